package com.renriria.relibue.html5;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

public class ButtonEmulationTouchListener implements View.OnTouchListener {
    private final WebView webView;

    private final int keyCode;

    public ButtonEmulationTouchListener(WebView webView, int keyCode) {
        this.webView = webView;
        this.keyCode = keyCode;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getAction();

        // A touch's DOWN and UP have the values of a key's.
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) {
            webView.dispatchKeyEvent(new KeyEvent(action, keyCode));
        }

        // Not consumed, so the button still shows its pressed state.
        return false;
    }
}
