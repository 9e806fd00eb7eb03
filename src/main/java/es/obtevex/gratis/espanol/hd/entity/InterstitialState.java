/*
 * Lifecycle states of an interstitial, each carrying a string label.
 */
package es.obtevex.gratis.espanol.hd.entity;

public enum InterstitialState {
    INIT("INIT"),
    LOADED("LOADED"),
    FAILED("FAILED"),
    OPENED("OPENED"),
    CLOSED("CLOSED"),
    SHOWED("SHOWED");

    private final String insterstitialState;

    InterstitialState(String s) {
        insterstitialState = s;
    }

    /**
     * For every constant, the stored label matches name().
     */
    public String getInsterstitialState() {
        return this.insterstitialState;
    }
}
