/*
 * Describes one interstitial by id, placement and network, plus a mutable state that starts at
 * INIT and changes only through setState. Two instances are equal when their ids match.
 */
package es.obtevex.gratis.espanol.hd.entity;

public class Interstitial {

    private int id;
    private String placementId;
    private String networkType;

    private InterstitialState state = InterstitialState.INIT;

    public int getId() {
        return id;
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getNetworkType() {
        return networkType;
    }

    public InterstitialState getState() {
        return state;
    }

    public void setState(InterstitialState state) {
        this.state = state;
    }

    @Override
    public boolean equals(Object obj) {
        // Equality uses only the id and ignores placement, network and state.
        Interstitial other = (Interstitial) obj;
        return this.id == other.getId();
    }

    @Override
    public String toString() {
        // Builds multi-line text that starts with a dashed line and puts one field on each line.
        return "-------------------\n" +
                " id: " + id + "\n" +
                " placementId: " + placementId + "\n" +
                " networkType: " + networkType + "\n" +
                " state: " + state.toString() + "\n";
    }
}
