/*
 * Runs an HTML5 game in a WebView and adds an on-screen gamepad whose buttons send key events to
 * the page. onCreate fixes the screen orientation from the config. init links each gamepad button
 * view to the key code the config gives it, hides the buttons that have none, and shows a banner
 * ad. onResume extracts the bundled game into external storage the first time, then starts a local
 * HTTP server on a background thread, waits for the start to finish and loads the game's index
 * page. onPause stops the server.
 */
package com.renriria.relibue.html5;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.renriria.relibue.AdActivity;
import com.renriria.relibue.model.config.Html5Config;

import fi.iki.elonen.SimpleWebServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(resName = "l_gamepad")
public class Html5Activity extends AdActivity {
    private SimpleWebServer webServer;

    @Extra
    protected Html5Config config;

    @ViewById(resName = "webView")
    protected WebView webView;

    @ViewById(resName = "buttonUp")
    protected ImageButton buttonUp;

    @ViewById(resName = "buttonDown")
    protected ImageButton buttonDown;

    @ViewById(resName = "buttonLeft")
    protected ImageButton buttonLeft;

    @ViewById(resName = "buttonRight")
    protected ImageButton buttonRight;

    @ViewById(resName = "button1")
    protected ImageButton button1;

    @ViewById(resName = "button2")
    protected ImageButton button2;

    @ViewById(resName = "button3")
    protected ImageButton button3;

    @ViewById(resName = "button4")
    protected ImageButton button4;

    @ViewById(resName = "adContainer")
    protected FrameLayout adContainer;

    /**
     * Pairs each logical gamepad button with its on-screen view. X maps to button2, B to button3,
     * Y to button1 and A to button4.
     */
    private Map<Html5Config.GamepadButton, ImageButton> buttonMap = new HashMap<Html5Config.GamepadButton, ImageButton>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Any orientation other than LANDSCAPE, including null, falls through to portrait.
        setRequestedOrientation(config.getOrientation() == Html5Config.Orientation.LANDSCAPE
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

    }

    @AfterViews
    protected void init() {

        // button4 is also the A entry below. When A has a key code, the loop replaces this Space
        // listener. When it has none, button4 is made invisible, so this listener never gets a
        // touch.
        button4.setOnTouchListener(new ButtonEmulationTouchListener(webView, KeyEvent.KEYCODE_SPACE));

        buttonMap.put(Html5Config.GamepadButton.Y, button1);
        buttonMap.put(Html5Config.GamepadButton.A, button4);
        buttonMap.put(Html5Config.GamepadButton.X, button2);
        buttonMap.put(Html5Config.GamepadButton.B, button3);
        buttonMap.put(Html5Config.GamepadButton.LEFT, buttonLeft);
        buttonMap.put(Html5Config.GamepadButton.RIGHT, buttonRight);
        buttonMap.put(Html5Config.GamepadButton.UP, buttonUp);
        buttonMap.put(Html5Config.GamepadButton.DOWN, buttonDown);

        // Buttons without a configured key code are hidden
        for (Map.Entry<Html5Config.GamepadButton, ImageButton> entry : buttonMap.entrySet()) {
            Html5Config.GamepadButton buttonType = entry.getKey();
            ImageButton button = entry.getValue();

            // A null key code marks the button as unused. For example, if the config has no code
            // for X, button2 is hidden but keeps its layout space, because INVISIBLE is used
            // rather than GONE.
            Integer keyCode = config.getKeyCode(buttonType);

            if (keyCode != null) {
                button.setOnTouchListener(new ButtonEmulationTouchListener(webView, keyCode));
            }
            else {
                button.setVisibility(View.INVISIBLE);
            }
        }

        showBannerInView(adContainer);
    }

    private File getGameDir() {
        return new File(getExternalFilesDir(null), "html5game6");
    }

    private void unzipGameIfNeeded() {

        File gameDir = getGameDir();

        // Only the final directory's existence is checked, so a directory left by an earlier run
        // is reused without extracting again.
        if (!gameDir.exists()) {
            try {
                // Extracted beside it and renamed when whole, so a failed extraction is retried.
                File partDir = new File(gameDir + ".part");
                partDir.mkdirs();
                InputStream zipStream = this.getAssets().open("html5game.zip");

                Decompress.unzip(zipStream, partDir);
                partDir.renameTo(gameDir);
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        unzipGameIfNeeded();

        if (webServer == null) {

            // Created once per activity instance and reused across pause/resume cycles. The port
            // here must match the one in the URL loaded below.
            webServer = new SimpleWebServer("localhost", 12345, getGameDir(), true);
        }

        final CountDownLatch latch = new CountDownLatch(1);

        // Start the server off the main thread, but wait until the start attempt has finished
        Thread webThread = new Thread() {

            @Override
            public void run() {
                try {
                    webServer.start();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
                finally {
                    // Counting down in finally releases the waiting main thread even when start
                    // throws. Without it, latch.await would block forever.
                    latch.countDown();
                }
            }
        };

        webThread.start();

        try {
            // Blocks the main thread until the start attempt returns, so the page is not requested
            // before the server is up. After an interrupt or a failed start, the page is still
            // loaded.
            latch.await();
        }
        catch (InterruptedException e) {
            e.printStackTrace();
        }

        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setJavaScriptEnabled(true);

        webView.loadUrl("http://localhost:12345/index.html");

    }

    @Override
    protected void onPause() {
        super.onPause();

        if (webServer != null) {
            // Stopped on each pause and started again by the next onResume on the same server
            // object.
            webServer.stop();
        }
    }
}
