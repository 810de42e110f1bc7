/*
 * Serializable settings for the HTML5 game screen: an optional orientation and a map from gamepad
 * buttons to the key codes they send.
 */
package com.renriria.relibue.model.config;

import java.io.Serializable;
import java.util.HashMap;

public class Html5Config implements Serializable {
    public enum Orientation {
        PORTRAIT, LANDSCAPE
    }

    public enum GamepadButton {
        UP, DOWN, LEFT, RIGHT, A, B, X, Y
    }

    public Orientation orientation;

    public HashMap<GamepadButton, Integer> keyCodes = new HashMap<GamepadButton, Integer>();

    public Orientation getOrientation() {
        return orientation;
    }

    /**
     * Null when the button has no key code set.
     */
    public Integer getKeyCode(GamepadButton button) {
        return keyCodes.get(button);
    }
}
