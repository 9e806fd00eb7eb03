/*
 * Downloads and parses the JSON config on a background thread and stores it in
 * BaseAdActivity.appConfig, then returns to the UI thread to decide what comes next. Any failure
 * leaves the config null. In that case onDownloadComplete shows config_error and stays on this
 * screen instead of opening MainActivity.
 */
package es.obtevex.gratis.espanol.hd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;

import es.obtevex.gratis.espanol.hd.entity.AppConfig;
import es.obtevex.gratis.espanol.hd.entity.AppConfigDownloadCallback;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;

/**
 * Launcher: downloads the config from config_url, then opens MainActivity.
 */
public class SplashActivity extends Activity implements AppConfigDownloadCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String configUrl = getString(R.string.config_url);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays null on any exception (network or malformed JSON), and Gson also gives
                // null for an empty body.
                AppConfig config = null;
                try (Reader reader = new InputStreamReader(new URL(configUrl).openStream(), "UTF-8")) {
                    config = new Gson().fromJson(reader, AppConfig.class);
                } catch (Exception e) {
                    Log.e("SPLASH_ACTIVITY", "ERROR DOWNLOADING CONFIG: " + e.getMessage());
                }
                // Assigned even when null, so a failed download clears any earlier config.
                BaseAdActivity.appConfig = config;
                // The Toast and startActivity in onDownloadComplete are UI work, so the result is
                // posted back to the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onDownloadComplete();
                    }
                });
            }
        }).start();
    }

    @Override
    public void onDownloadComplete() {
        if (BaseAdActivity.appConfig == null) {
            Toast.makeText(this, R.string.config_error, Toast.LENGTH_LONG).show();
        } else {
            startActivity(new Intent(this, MainActivity.class));
            // Finishing keeps the splash off the back stack, so Back from MainActivity does not
            // return here.
            finish();
        }
    }
}
