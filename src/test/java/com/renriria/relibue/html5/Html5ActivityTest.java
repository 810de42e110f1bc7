/*
 * Robolectric tests that launch the HTML5 game activity with a config and check the page served
 * locally on port 12345, the orientation, gamepad key emulation, the ad banner, and freeing the
 * port on pause. Each test fills its config before launch, and the After hook pauses the last
 * launched controller so the server's port is free for the next test.
 */
package com.renriria.relibue.html5;

import static org.junit.Assert.*;

import android.content.pm.ActivityInfo;
import android.view.*;
import android.webkit.WebView;

import com.renriria.relibue.model.config.Html5Config;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.*;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Html5ActivityTest.KeyRecordingWebView.class)
public class Html5ActivityTest {
    // Records keys as "action keyCode", which Robolectric's WebView drops.
    @Implements(WebView.class)
    public static class KeyRecordingWebView extends ShadowWebView {
        /**
         * Static and shared by every WebView, so it keeps the keys from all tests in the run.
         */
        static List<String> keys = new ArrayList<String>();

        @Implementation
        protected boolean dispatchKeyEvent(KeyEvent event) {
            // Returns add's result, which is true for an ArrayList, so the key counts as handled.
            return keys.add(event.getAction() + " " + event.getKeyCode());
        }
    }

    private Html5Config config = new Html5Config();

    private ActivityController<Html5Activity_> controller;

    private Html5Activity launch() {
        controller = Html5Start.launch(config);
        return controller.get();
    }

    // Frees the port for the next test.
    @After
    public void pause() {
        controller.pause();
    }

    @Test
    public void playsTheGameFromTheZip() throws IOException {
        WebView webView = launch().webView;
        // The page comes over HTTP from the activity's own server on port 12345.
        assertEquals("http://localhost:12345/index.html", Shadows.shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertTrue(Html5Start.get("index.html").contains("HTML5 game"));
        // The zip lists no folder for it.
        assertTrue(Html5Start.get("js/game.js").contains("onkeydown"));
    }

    @Test
    public void landscapeOnlyWhenConfigured() {
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, launch().getRequestedOrientation());
        // Pausing frees the port before the second launch binds it again.
        controller.pause();
        config.orientation = Html5Config.Orientation.LANDSCAPE;
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, launch().getRequestedOrientation());
    }

    @Test
    public void gamepadSendsConfiguredKeysAndHidesTheRest() {
        config.keyCodes.put(Html5Config.GamepadButton.UP, KeyEvent.KEYCODE_DPAD_UP);
        Html5Activity activity = launch();
        activity.buttonUp.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        activity.buttonUp.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // 19 is KEYCODE_DPAD_UP, and the DOWN then UP touches arrive as key actions 0 then 1.
        assertEquals(Arrays.asList("0 19", "1 19"), KeyRecordingWebView.keys);
        assertEquals(View.INVISIBLE, activity.button4.getVisibility());
    }

    @Test
    public void showsBanner() {
        // Exactly one child: the banner view.
        assertEquals(1, launch().adContainer.getChildCount());
    }

    @Test
    public void pauseFreesThePortAndResumeServesAgain() throws IOException {
        launch();
        controller.pause();
        // Binding the port succeeds only if pause released it, and close frees it again for
        // resume.
        new ServerSocket(12345).close();
        controller.resume();
        assertTrue(Html5Start.get("index.html").contains("HTML5 game"));
    }
}
