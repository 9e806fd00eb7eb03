/*
 * Robolectric tests for MainActivity built on stubs/server/config.json. Each test edits the JSON
 * by plain string replace before parsing it into BaseAdActivity.appConfig, so one fixture covers
 * several variants. The stub ads call back at once, or by a main-looper post on close, so tests
 * idle the main looper to run posted work. They read the next started activity's data URI to see
 * what a tap played. appConfig is static and its Interstitial objects carry state, so each start()
 * parses afresh.
 */
package es.obtevex.gratis.espanol.hd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;

import es.obtevex.gratis.espanol.hd.entity.AppConfig;
import es.obtevex.gratis.espanol.hd.entity.Interstitial;
import es.obtevex.gratis.espanol.hd.entity.InterstitialState;
import es.obtevex.gratis.espanol.hd.util.RatingDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * All four titles in list order, each followed by ";", matching the format titles() builds.
     */
    static final String ALL = "Nosferatu;Metrópolis;El maquinista de la General;La noche de los muertos vivientes;";

    // MainActivity on the stub server's config.json, with from replaced by to
    static MainActivity start(String from, String to) throws Exception {
        // The path is relative to the working directory of the test run.
        String json = new String(Files.readAllBytes(Paths.get("stubs/server/config.json")), "UTF-8");
        // start("", "") parses the file unchanged, because replacing the empty string with itself
        // leaves every character in place.
        BaseAdActivity.appConfig = new Gson().fromJson(json.replace(from, to), AppConfig.class);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static View row(MainActivity activity, int position) {
        // Idling lets the RecyclerView's posted layout run so that rows exist. getChildAt counts
        // laid-out children, so it gives null past the last one.
        shadowOf(Looper.getMainLooper()).idle();
        return ((RecyclerView) activity.findViewById(R.id.recyclerViewFilms)).getChildAt(position);
    }

    static String titles(MainActivity activity) {
        String titles = "";
        // Stops at the first missing row, so only laid-out rows are counted.
        for (int i = 0; row(activity, i) != null; i++) {
            titles += ((TextView) row(activity, i).findViewById(R.id.filmTitle)).getText() + ";";
        }
        return titles;
    }

    static String started(MainActivity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Robolectric removes each intent as it is returned, so repeated calls see successive
        // starts, and null means nothing new was started.
        return intent == null ? null : intent.getData().toString();
    }

    @Test
    public void showFilmsNHidesTheFilmsTab() throws Exception {
        // Every quoted "Y" anywhere in the JSON becomes "n", not just one key.
        assertEquals(View.GONE, start("\"Y\"", "\"n\"").findViewById(R.id.navigation_films).getVisibility());
    }

    @Test
    public void withTheInterstitialFailedATappedFilmPlaysAtOnceInYouTubeOrElseTheBrowser() throws Exception {
        // With that ad unit id emptied, the stub InterstitialAd fails its load at once, so the
        // state is already FAILED and the tap plays with nothing in front.
        MainActivity activity = start("ca-app-pub-0000000000000000/2000000001", "");
        assertEquals(InterstitialState.FAILED, BaseAdActivity.appConfig.getInterstitials().get(0).getState());
        row(activity, 1).performClick();
        assertEquals("vnd.youtube:metropolis2", started(activity));

        // With checkActivities on, starting an intent that nothing resolves throws
        // ActivityNotFoundException. Only the web URL is made resolvable here, so the YouTube-app
        // intent fails and the tap is expected to open the web URL.
        shadowOf(activity.getApplication()).checkActivities(true);
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=metropolis2")), new ResolveInfo());
        row(activity, 1).performClick();
        assertEquals("http://www.youtube.com/watch?v=metropolis2", started(activity));
    }

    @Test
    public void bannerLoadsAndALoadedInterstitialShowsBeforeTheFilmPlays() throws Exception {
        MainActivity activity = start("", "");
        // The stub AdView shows "Ad" when its unit id is not empty.
        assertEquals("Ad", ((AdView) ((ViewGroup) activity.findViewById(R.id.ad)).getChildAt(0)).getText());
        Interstitial interstitial = BaseAdActivity.appConfig.getInterstitials().get(0);
        assertEquals(InterstitialState.LOADED, interstitial.getState());
        row(activity, 0).performClick();
        // The stub show() reports opened synchronously but only posts the close, so the film has
        // not started yet.
        assertEquals(InterstitialState.OPENED, interstitial.getState());
        assertNull(started(activity));

        // Running the posted onAdClosed lets the film start; the test then expects the
        // interstitial to be LOADED again.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("vnd.youtube:nosferatu01", started(activity));
        assertEquals(InterstitialState.LOADED, interstitial.getState());
    }

    @Test
    public void searchKeepsMatchingTitlesAndPlaysTheTappedResult() throws Exception {
        MainActivity activity = start("", "");
        SearchView search = (SearchView) activity.findViewById(R.id.searcher);
        // A case-insensitive substring match: "LA" is found in "de la General" and "La noche" but
        // not in Nosferatu or Metrópolis.
        search.setQuery("LA", false);
        assertEquals("El maquinista de la General;La noche de los muertos vivientes;", titles(activity));
        // Only "La noche ..." contains "la n".
        search.setQuery("la n", false);
        assertEquals("La noche de los muertos vivientes;", titles(activity));
        row(activity, 0).performClick();
        // Row 0 is now the single result; idling runs the interstitial's posted close so the film
        // starts.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("vnd.youtube:lanochemv04", started(activity));
        search.setQuery("", false);
        // An empty query brings back the full list in its original order.
        assertEquals(ALL, titles(activity));
    }

    @Test
    public void containsIgnoreCaseRules() {
        // A null on either side gives false, an empty needle gives true, and a needle longer than
        // the text gives false.
        assertFalse(MainActivity.containsIgnoreCase(null, "a"));
        assertFalse(MainActivity.containsIgnoreCase("Matrix", null));
        assertTrue(MainActivity.containsIgnoreCase("Matrix", ""));
        assertTrue(MainActivity.containsIgnoreCase("Matrix", "TRIX"));
        assertTrue(MainActivity.containsIgnoreCase("Matrix", "mat"));
        assertFalse(MainActivity.containsIgnoreCase("Matrix", "Matrix 2"));
    }

    @Test
    public void markedFilmsAreListedAndPlayedInTheFavouritesTab() throws Exception {
        MainActivity activity = start("", "");
        BottomNavigationView navigation = (BottomNavigationView) activity.findViewById(R.id.navigation);
        ListView favourites = (ListView) activity.findViewById(R.id.listViewFavourites);
        navigation.setSelectedItemId(R.id.navigation_favourites);
        // With nothing stored, the empty-state text shows and the list is hidden.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textViewNoFavs).getVisibility());
        assertEquals(View.GONE, favourites.getVisibility());

        navigation.setSelectedItemId(R.id.navigation_films);
        // Rows 1 and 3 are Metrópolis and La noche de los muertos vivientes; each tap toggles the
        // checkbox, which writes FavouriteStore.
        row(activity, 1).findViewById(R.id.filmFavourite).performClick();
        row(activity, 3).findViewById(R.id.filmFavourite).performClick();
        navigation.setSelectedItemId(R.id.navigation_favourites);
        assertEquals(View.VISIBLE, favourites.getVisibility());
        assertEquals(2, favourites.getAdapter().getCount());
        // Position 1 is La noche, because setFavourite appends, so it was stored after Metrópolis.
        favourites.performItemClick(null, 1, 1);
        assertEquals("vnd.youtube:lanochemv04", started(activity));

        navigation.setSelectedItemId(R.id.navigation_films);
        // Unticking Metrópolis removes it, leaving a count of 1.
        row(activity, 1).findViewById(R.id.filmFavourite).performClick();
        navigation.setSelectedItemId(R.id.navigation_favourites);
        assertEquals(1, favourites.getAdapter().getCount());
    }

    static RatingDialog rate(MainActivity activity, int stars) {
        // Idling lets the dialog fragment be shown. Its lookup by tag gives null when no prompt
        // appeared, and then nothing is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        RatingDialog dialog = (RatingDialog) activity.getFragmentManager().findFragmentByTag("plain-dialog");
        if (dialog != null) {
            ((RatingBar) dialog.getView().findViewById(R.id.ratingBar)).setRating(stars);
            dialog.getView().findViewById(R.id.ratingSend).performClick();
        }
        return dialog;
    }

    @Test
    public void ratingPromptShowsAtEachLaunchUntilAHighRatingOpensTheStore() throws Exception {
        MainActivity activity = start("", "");
        rate(activity, 2);
        assertEquals("mailto:" + activity.getString(R.string.email_contact), started(activity));
        activity = start("", "");
        rate(activity, 5);
        assertEquals("market://details?id=es.obtevex.gratis.espanol.hd", started(activity));
        assertNull(rate(start("", ""), 5));
    }
}
