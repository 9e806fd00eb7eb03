/*
 * Signals that the config download has finished; the method passes no result or error.
 */
package es.obtevex.gratis.espanol.hd.entity;

public interface AppConfigDownloadCallback {
    void onDownloadComplete();
}
