/*
 * Launches the HTML5 activity under Robolectric with a config sent as an intent extra, and fetches
 * pages from its local server on port 12345; Html5ActivityTest reuses both. Its own test prints
 * the loaded URL and index page, then pauses to free the port.
 */
package com.renriria.relibue.html5;

import android.content.Intent;

import com.renriria.relibue.model.config.Html5Config;

import java.io.IOException;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

// The start: plays the host's part under Robolectric. Run it by `mvn -B test -Dtest=Html5Start`.
@RunWith(RobolectricTestRunner.class)
public class Html5Start {
    static ActivityController<Html5Activity_> launch(Html5Config config) {
        Intent intent = new Intent().putExtra(Html5Activity_.CONFIG_EXTRA, config);
        // setup runs create, start and resume, so the server answers as soon as launch returns.
        return Robolectric.buildActivity(Html5Activity_.class, intent).setup();
    }

    static String get(String path) throws IOException {
        return new String(new URL("http://localhost:12345/" + path).openStream().readAllBytes());
    }

    @Test
    public void start() throws IOException {
        ActivityController<Html5Activity_> controller = launch(new Html5Config());
        System.out.println(Shadows.shadowOf(controller.get().webView).getLastLoadedUrl());
        System.out.println(get("index.html"));
        controller.pause();
    }
}
