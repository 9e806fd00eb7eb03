/*
 * Base activity that runs one screen's banner and interstitial ads from the static appConfig.
 * initAds does the AppCompatActivity onCreate and setContentView steps itself, then picks this
 * screen's interstitials by id and starts loading each. AdListener callbacks move each
 * Interstitial's state through LOADED, FAILED and OPENED. showLoadedInterstitial marks the first
 * LOADED one SHOWED and shows it, and a close comes back through onInterstitialClosed, which
 * subclasses can override. appConfig must be set before initAds runs. The Interstitial objects are
 * appConfig's own, so their state changes are visible through appConfig too.
 */
package es.obtevex.gratis.espanol.hd;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import es.obtevex.gratis.espanol.hd.entity.AppConfig;
import es.obtevex.gratis.espanol.hd.entity.Interstitial;
import es.obtevex.gratis.espanol.hd.entity.InterstitialState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseAdActivity extends AppCompatActivity {

    // Set by SplashActivity once the config is downloaded
    protected static AppConfig appConfig;

    /**
     * loadBannerAd adds its AdView to this container, so it must be set before that call; nothing
     * in this class sets it.
     */
    protected RelativeLayout adContainer;
    protected String pendingAction;

    /**
     * This screen's interstitials in the order of the config row; firstLoadedInterstitial relies
     * on that order.
     */
    private List<Interstitial> interstitials = new ArrayList<Interstitial>();
    /**
     * AdMob objects keyed by Interstitial id. Only admob interstitials get an entry, and only
     * their listeners ever set LOADED.
     */
    private Map<Integer, InterstitialAd> interstitialAds = new HashMap<Integer, InterstitialAd>();

    /**
     * Row screen of the interstitial order lists this screen's interstitials by id, in order.
     */
    protected void initAds(Bundle savedInstanceState, int layout, int screen) {
        super.onCreate(savedInstanceState);
        setContentView(layout);
        // For each id in the row, every configured interstitial with that id is added and loaded;
        // ids with no match are skipped. For example, row {3, 1} lists interstitial 3 before 1,
        // and an id listed twice is added twice.
        for (int id : appConfig.getInterstitialOrder()[screen]) {
            for (Interstitial interstitial : appConfig.getInterstitials()) {
                if (interstitial.getId() == id) {
                    interstitials.add(interstitial);
                    loadInterstitial(interstitial);
                }
            }
        }
    }

    protected void loadBannerAd(String network, String placementId) {
        // Only the admob network makes a banner; with any other value, or null, the container
        // stays empty, since the constant is the receiver of equalsIgnoreCase.
        if ("admob".equalsIgnoreCase(network)) {
            AdView adView = new AdView(this);
            adView.setAdUnitId(placementId);
            adContainer.addView(adView);
            adView.loadAd(new AdRequest.Builder().build());
        }
    }

    protected void loadInterstitial(final Interstitial interstitial) {
        // A non-admob interstitial stays in the list but gets no ad object and no listener, so it
        // never becomes LOADED.
        if (!"admob".equalsIgnoreCase(interstitial.getNetworkType())) {
            return;
        }
        InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(interstitial.getPlacementId());
        // The callbacks only change the shared Interstitial's state, which is what
        // firstLoadedInterstitial polls; a close is routed to the overridable
        // onInterstitialClosed.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                interstitial.setState(InterstitialState.LOADED);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                interstitial.setState(InterstitialState.FAILED);
            }

            @Override
            public void onAdOpened() {
                interstitial.setState(InterstitialState.OPENED);
            }

            @Override
            public void onAdClosed() {
                onInterstitialClosed(interstitial);
            }
        });
        // The map entry is made before loadAd because a listener may fire during loadAd itself
        // (the stub fires at once), and showLoadedInterstitial looks the ad up here.
        interstitialAds.put(interstitial.getId(), interstitialAd);
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    protected boolean hasLoadedInterstitial() {
        return firstLoadedInterstitial() != null;
    }

    /**
     * Shows the first loaded interstitial of this screen and returns it, or null when none is.
     */
    protected Interstitial showLoadedInterstitial() {
        Interstitial interstitial = firstLoadedInterstitial();
        if (interstitial != null) {
            // SHOWED is set before show() because show() can call onAdOpened synchronously. That
            // sets OPENED, and setting SHOWED afterwards would overwrite it.
            interstitial.setState(InterstitialState.SHOWED);
            interstitialAds.get(interstitial.getId()).show();
        }
        return interstitial;
    }

    /**
     * Returns the earliest LOADED entry in config-row order, so a FAILED or SHOWED one ahead of it
     * is passed over.
     */
    private Interstitial firstLoadedInterstitial() {
        for (Interstitial interstitial : interstitials) {
            if (interstitial.getState() == InterstitialState.LOADED) {
                return interstitial;
            }
        }
        return null;
    }

    public void onInterstitialClosed(Interstitial interstitial) {
        // Once CLOSED, the interstitial is not picked again until something sets it back to
        // LOADED.
        interstitial.setState(InterstitialState.CLOSED);
    }
}
