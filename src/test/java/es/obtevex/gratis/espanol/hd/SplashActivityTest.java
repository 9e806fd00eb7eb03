/*
 * End-to-end launch tests. launch() resolves the real launcher intent from the manifest, starts
 * that SplashActivity, and polls until either a started activity appears (the download succeeded)
 * or a toast appears (it failed). The first test serves stubs/server with Python's http.server on
 * the port named in config_url, so the real download runs. It then checks the listed films and
 * saves a screenshot rendered with native graphics at 360x640 dp. The second starts no server, so
 * the download fails.
 */
package es.obtevex.gratis.espanol.hd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.time.Duration;

/**
 * The start; its first test is also the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class SplashActivityTest {

    // Taps the launcher icon; returns the screen that the launcher opens, or null if it stays

    static Intent launch() throws Exception {
        // getLaunchIntentForPackage finds the manifest's launcher activity; asSubclass throws if
        // that activity is not a SplashActivity.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("es.obtevex.gratis.espanol.hd");
        SplashActivity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(SplashActivity.class), launch).setup().get();
        // The download runs on a plain thread, so each pass sleeps to give it time, then idles the
        // main looper to run the posted onDownloadComplete.
        while (ShadowToast.getLatestToast() == null) {
            Intent next = shadowOf(splash).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // On failure the splash must still be open, not finishing.
        assertFalse(splash.isFinishing());
        return null;
    }

    @Test
    public void launcherOpensTheMainScreenListingTheDownloadedFilms() throws Exception {
        // config_url must name an explicit port, because Uri.getPort gives -1 when it has none.
        int port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.config_url)).getPort();
        // -u makes Python unbuffered, so its "Serving HTTP" line reaches readLine at once instead
        // of waiting in a buffer.
        Process server = new ProcessBuilder("python3", "-u", "-m", "http.server", "" + port, "--bind", "127.0.0.1",
                "--directory", "stubs/server").start();
        MainActivity activity;
        try {
            // Its first line says it serves; with serve.sh's server already up, it ends at once.
            new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
            // MainActivity is built from the intent the splash started, as the launcher flow would
            // start it.
            activity = Robolectric.buildActivity(MainActivity.class, launch()).setup().get();
            // This adds up to about two seconds of wall time and looper time.
            for (int i = 0; i < 20; i++) { // the covers come from the server through Picasso's threads
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
        } finally {
            // Waiting for the process to end frees the port before any later test.
            server.destroy();
            server.waitFor();
        }
        String titles = MainActivityTest.titles(activity);
        System.out.println("Films listed: " + titles);
        assertEquals(MainActivityTest.ALL, titles);
        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's size, which comes from the w360dp-h640dp qualifiers.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new android.graphics.Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void launcherStaysWithAMessageWhenTheDownloadFails() throws Exception {
        // Null means no activity was started and a toast ended the polling.
        assertNull(launch());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.config_error),
                ShadowToast.getTextOfLatestToast());
    }
}
