/*
 * Drives the main screen, where a bottom navigation bar switches between a searchable film grid
 * and a list of stored favourites. Tapping a film records the list shown, the tapped index and a
 * pending action. It then either shows an interstitial that is already loaded or plays at once,
 * and when the interstitial closes the same shared state is used to play the film. Search builds a
 * new grid adapter from a filtered list of the configured films on each query change. Startup also
 * loads a banner and shows a rate-the-app dialog while a stored preference flag is still true.
 */
package es.obtevex.gratis.espanol.hd;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rating.dialog.RatingDialogListener;

import es.obtevex.gratis.espanol.hd.adapter.FavouritesAdapter;
import es.obtevex.gratis.espanol.hd.adapter.FilmAdapter;
import es.obtevex.gratis.espanol.hd.entity.Film;
import es.obtevex.gratis.espanol.hd.entity.Interstitial;
import es.obtevex.gratis.espanol.hd.util.FavouriteStore;
import es.obtevex.gratis.espanol.hd.util.RatingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Main Activity
 */
public class MainActivity extends BaseAdActivity {

    /**
     * Variables
     */
    private List<Film> favourites;
    /**
     * Rebuilt by loadFavourites each time the favourites tab is opened.
     */
    private FavouritesAdapter favouritesAdapter;
    private SearchView searchView;
    /**
     * Query handled by the previous text change, used to decide whether the next search can narrow
     * the last result instead of scanning every film.
     */
    private String lastQuery;
    private List<Film> filteredFilms = new ArrayList<Film>();
    private RelativeLayout searchLayout;
    private ListView favouritesList;
    private TextView noFavouritesText;
    /**
     * Index into selectedFilms. Both are set together before playSelectedFilm runs, and the index
     * must lie within that list.
     */
    private int selectedIndex = 0;
    private RecyclerView filmsRecycler;
    private FilmAdapter filmsAdapter;
    /**
     * Kept so each adapter built by the search listener gets the same click handling as the first
     * one.
     */
    private FilmAdapter.OnFilmClickListener filmClickListener;
    private List<Film> selectedFilms;

    /**
     * Preference key whose stored value is true (the default) until the user rates or opts out,
     * and which decides whether the rating prompt appears.
     */
    private String rateKey = "app_rate";

    /**
     * On create method.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Call super method
        super.initAds(savedInstanceState, R.layout.activity_main, 1);

        // Set content view
        setContentView(R.layout.activity_main);

        BottomNavigationView navigation = (BottomNavigationView) findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(navigationListener);

        // Hides the films tab only for "N". The films adapter below is built only for "Y", so any
        // other value leaves the tab visible with filmsAdapter still null.
        if (appConfig.getShowFilms().equalsIgnoreCase("N")) {
            navigation.findViewById(R.id.navigation_films).setVisibility(View.GONE);
        }

        searchLayout = (RelativeLayout) findViewById(R.id.layoutSearcher);
        searchView = (SearchView) findViewById(R.id.searcher);
        adContainer = (RelativeLayout) findViewById(R.id.ad);

        noFavouritesText = (TextView) findViewById(R.id.textViewNoFavs);
        favouritesList = (ListView) findViewById(R.id.listViewFavourites);

        filmsRecycler = (RecyclerView) findViewById(R.id.recyclerViewFilms);
        //films are well displayed in 2 column if orientation is landscape
        filmsRecycler.setHasFixedSize(true);

        // Every orientation other than portrait, including an undefined one, gets two columns.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            filmsRecycler.setLayoutManager(new GridLayoutManager(this, 1));
        } else {
            filmsRecycler.setLayoutManager(new GridLayoutManager(this, 2));
        }

        //check if you can show the films-tab
        if (appConfig.getShowFilms().equalsIgnoreCase("Y")) {
            try {
                filmsAdapter = new FilmAdapter(appConfig.getFilms(), this);

                filmsAdapter.notifyDataSetChanged();
                // The listener is stored in the field as it is set, so the search listener can
                // attach it to the adapters it creates later.
                filmsAdapter.setOnFilmClickListener(filmClickListener = new FilmAdapter.OnFilmClickListener() {
                    @Override
                    public void onFilmClick(int position, View v) {
                        try {
                            selectedIndex = position;
                            // Reads the films from whichever adapter is in the field at tap time
                            // (the full list or a search result), so the index matches the list
                            // the user actually sees.
                            selectedFilms = filmsAdapter.getFilms();
                            // Set before the interstitial is shown so onInterstitialClosed can
                            // still play the film after the ad.
                            pendingAction = "VIEW_FILM";
                            if (hasLoadedInterstitial()) {
                                showLoadedInterstitial();
                            } else {
                                playSelectedFilm();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFilmLongClick(int position, View v) {

                    }
                });
                filmsRecycler.setAdapter(filmsAdapter);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                Log.e("queryText", s);
                // Returning false leaves the SearchView's default submit handling in place.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Narrow the previous results when the query extends the last one
                List<Film> sourceFilms;
                // Narrowing gives the same result as a full scan because any title that contains
                // the new query also contains the old one. For example, going from "ma" to "mat"
                // filters only the previous "ma" matches, while deleting back from "mat" to "ma"
                // fails the test and scans all films again. The test is case-sensitive, so a
                // change in letter case alone starts again from the full list.
                if (lastQuery != null && s.contains(lastQuery)) {
                    sourceFilms = filteredFilms;
                } else {
                    sourceFilms = appConfig.getFilms();
                }
                // A new list is built rather than cleared, because sourceFilms may be the old
                // filteredFilms that is still being iterated.
                filteredFilms = new ArrayList<Film>();
                for (Film f : sourceFilms) {
                    if (MainActivity.containsIgnoreCase(f.getTitre(), s)) {
                        filteredFilms.add(f);
                    }
                }
                // A new adapter is created on each change and given the shared click listener, so
                // taps on search results go through the same interstitial-then-play path.
                filmsAdapter = new FilmAdapter(filteredFilms, MainActivity.this);
                filmsAdapter.setOnFilmClickListener(filmClickListener);
                filmsAdapter.notifyDataSetChanged();
                filmsRecycler.setAdapter(filmsAdapter);
                lastQuery = s;
                Log.e("queryText", s);
                return false;
            }
        });

        // Fills the favourites list at startup, even though it stays hidden until its tab is
        // chosen.
        loadFavourites();

        // Find banner container view
        adContainer = (RelativeLayout) findViewById(R.id.ad);

        // Exist banner container?
        if (adContainer != null) {
            try {
                // Load banner
                loadBannerAd(appConfig.getFirstBannerNetwork(), appConfig.getFirstBannerPlacementId());
            } catch (Exception e) {
                Log.e("MAIN_ACTIVITY", "ERROR SHOWING BANNER: " + e.getMessage());
            }
        }

        // Runs on every creation of the activity, so the prompt returns on each launch until the
        // stored flag becomes false.
        showRatingPrompt();
    }

    /**
     * Case-insensitive substring test. It returns false if either argument is null and true for an
     * empty search string. Otherwise it tries each start offset from src.length() - what.length()
     * down to 0. For example, src "Matrix" and what "TRIX" start at offset 2, where regionMatches
     * succeeds. If what is longer than src, the first offset is negative, the loop never runs and
     * the result is false.
     */
    public static boolean containsIgnoreCase(String src, String what) {
        if (src == null || what == null) {
            return false;
        }

        final int length = what.length();
        if (length == 0)
            return true; // Empty string is contained

        for (int i = src.length() - length; i >= 0; i--) {
            if (src.regionMatches(true, i, what, 0, length))
                return true;
        }

        return false;
    }

    /**
     * Loads the stored favourites into the favourites list.
     */
    private void loadFavourites() {
        // Reads the favourites again from the store, so changes made since the last load appear.
        favourites = FavouriteStore.getFavourites(getApplicationContext());

        favouritesAdapter = new FavouritesAdapter(this, R.layout.row_favourite, favourites);

        favouritesList = (ListView) findViewById(R.id.listViewFavourites);

        favouritesList.setAdapter(favouritesAdapter);

        //Listen at favourites item click
        favouritesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap on a favourite plays straight away without going through the interstitial
                // check used by the film grid.
                selectedIndex = position;
                selectedFilms = favourites;
                pendingAction = "VIEW_FILM";
                playSelectedFilm();
            }
        });
    }

    /*Rate this app*/
    private void showRatingPrompt() {
        // Uses a preference file named after the app, so the opt-out flag persists across
        // launches.
        final SharedPreferences myPrefs = this.getSharedPreferences(this.getString(R.string.app_name), MODE_PRIVATE);
        final SharedPreferences.Editor editor = myPrefs.edit();

        boolean showRatePrompt = myPrefs.getBoolean(rateKey, true);

        if (showRatePrompt) {
            // On Marshmallow and later the rating dialog library is used, and only a high rating
            // that leads to Google Play clears the flag. Other results leave the prompt enabled
            // for the next launch.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { //only >= Marshmallow
                try {
                    new RatingDialog.Builder(this.getPackageName(), this.getString(R.string.app_name))
                            .setEmail(this.getString(R.string.email_contact))
                            .setHeaderColor(getResources().getColor(R.color.colorPrimaryDark))
                            .setHeaderTextColor(getResources().getColor(R.color.colorWhite))
                            .setTextColor(getResources().getColor(R.color.textColor))
                            .setButtonColor(getResources().getColor(R.color.colorPrimaryDark))
                            .setAccentColor(getResources().getColor(R.color.colorPrimary))
                            .setShowIcon(true)
                            .setIcon(R.drawable.ic_launcher)
                            .setListener(new RatingDialogListener() {
                                @Override public void onRatingResult(RatingDialogListener.Response response, float v) {
                                    if (response.equals(RatingDialogListener.Response.HIGH_RATING_WENT_TO_GOOGLE_PLAY)) {
                                        editor.putBoolean(rateKey, false);
                                        editor.apply();
                                    }
                                }

                                // The listener type also requires the Parcelable methods, and this
                                // implementation writes nothing to the parcel.
                                @Override public int describeContents() {
                                    return 0;
                                }

                                @Override public void writeToParcel(Parcel parcel, int i) {}
                            })
                            .build()
                            .show(getFragmentManager(), "plain-dialog");
                } catch (Exception e) {
                    Log.e("BASE_ACTIVITY", e.getMessage());
                }
            } else {
                // The fallback dialog cannot be dismissed by tapping outside it, so the user must
                // press one of its two buttons, and both of them clear the flag.
                AlertDialog dialog = new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.voteAppTitle))
                        .setCancelable(false)
                        .setNegativeButton(getString(R.string.voteAppDontShow), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                editor.putBoolean(rateKey, false);
                                editor.apply();
                                dialog.cancel();
                            }
                        })
                        .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                editor.putBoolean(rateKey, false);
                                // Writes the flag synchronously with commit before leaving for the
                                // store, while the negative button uses apply.
                                editor.commit();
                                try {
                                    // Tries the store app's market scheme first. If startActivity
                                    // throws, the same page is opened through its web address.
                                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    startActivity(intent);
                                } catch (Exception e) {
                                    Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    startActivity(intent);
                                }
                            }
                        })
                        .create();
                dialog.show();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is inflated after the base class has added its own items, and returning true
        // makes the menu visible.
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu, menu);
        return true;
    }

    /**
     * On interstitial closed.
     */
    @Override
    public void onInterstitialClosed(Interstitial interstitial) {
        // The closed interstitial is loaded again for the next tap, then the film chosen before
        // the ad is played, using the saved pendingAction and index.
        super.onInterstitialClosed(interstitial);

        // Load interstitial ad
        loadInterstitial(interstitial);

        //Play selected film
        playSelectedFilm();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Play selected film
     */
    private void playSelectedFilm() {
        // Does nothing unless pendingAction equals "VIEW_FILM", ignoring case.
        if (pendingAction.equalsIgnoreCase("VIEW_FILM")) {
            //Trying with the youtube app
            Intent vidIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                    "vnd.youtube:" + selectedFilms.get(selectedIndex).getCode()));

            //Trying with the browser app
            Intent webIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://www.youtube.com/watch?v="
                            + selectedFilms.get(selectedIndex).getCode()));

            // Tries the YouTube app scheme first and opens the web watch page only when no
            // activity can handle that scheme.
            try {
                startActivity(vidIntent);
            } catch (ActivityNotFoundException ex) {
                startActivity(webIntent);
            }
        }
    }

    /**
     * Listener to navigation events
     */
    private BottomNavigationView.OnNavigationItemSelectedListener navigationListener = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            // Returning true marks the item as selected in the bar, while false for an unknown id
            // leaves the selection unchanged.
            switch (item.getItemId()) {
                case R.id.navigation_films:
                    searchLayout.setVisibility(View.VISIBLE);
                    favouritesList.setVisibility(View.GONE);
                    filmsRecycler.setVisibility(View.VISIBLE);
                    noFavouritesText.setVisibility(View.GONE);
                    return true;
                case R.id.navigation_favourites:
                    // The favourites are reloaded before visibility is decided, so the empty-list
                    // message reflects the current contents of the store.
                    loadFavourites();
                    searchLayout.setVisibility(View.GONE);
                    filmsRecycler.setVisibility(View.GONE);
                    // A null or empty list shows the no-favourites text in place of the list.
                    if (favourites != null && favourites.size() > 0) {
                        favouritesList.setVisibility(View.VISIBLE);
                        noFavouritesText.setVisibility(View.GONE);
                    } else {
                        favouritesList.setVisibility(View.GONE);
                        noFavouritesText.setVisibility(View.VISIBLE);
                    }
                    return true;
            }
            return false;
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
