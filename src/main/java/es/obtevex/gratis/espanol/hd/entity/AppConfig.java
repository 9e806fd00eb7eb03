/*
 * Holds the app's settings for two banner slots, a cross-promotion, a film list and a set of
 * interstitials with an order table, and exposes them only through getters. No setter or
 * constructor assigns them, so the values must be filled in from outside these methods.
 */
package es.obtevex.gratis.espanol.hd.entity;

import java.util.List;

public class AppConfig {

    private String firstBannerNetwork;
    private String firstBannerPlacementId;
    private String secondBannerNetwork;
    private String secondBannerPlacementId;
    private String crossPromotionPackage;
    private String crossPromotionImage;
    private String showFilms;
    private String activateStreaming;

    private List<Film> films;
    private List<Interstitial> interstitials;

    /**
     * The getter returns this same array rather than a copy, so any write by a caller changes this
     * config.
     */
    private int interstitialOrder[][];

    public String getFirstBannerNetwork() {
        return firstBannerNetwork;
    }

    public String getFirstBannerPlacementId() {
        return firstBannerPlacementId;
    }

    public String getSecondBannerNetwork() {
        return secondBannerNetwork;
    }

    public String getSecondBannerPlacementId() {
        return secondBannerPlacementId;
    }

    public String getCrossPromotionPackage() {
        return crossPromotionPackage;
    }

    public String getCrossPromotionImage() {
        return crossPromotionImage;
    }

    public String getShowFilms() {
        return showFilms;
    }

    public List<Film> getFilms() {
        return films;
    }

    public List<Interstitial> getInterstitials() {
        return interstitials;
    }

    public int[][] getInterstitialOrder() {
        return interstitialOrder;
    }
}
