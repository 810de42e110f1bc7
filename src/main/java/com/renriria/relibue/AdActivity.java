/*
 * Gives subclass activities one call that adds a fresh banner view to a container.
 */
package com.renriria.relibue;

import android.app.Activity;
import android.widget.FrameLayout;

import adnetwork.BannerView;

public class AdActivity extends Activity {
    protected void showBannerInView(FrameLayout container) {
        container.addView(new BannerView(this));
    }
}
