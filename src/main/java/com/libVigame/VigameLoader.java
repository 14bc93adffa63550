package com.libVigame;

import android.app.Activity;

/**
 * Holds the Activity until the next one replaces it; AppState clears it between tests.
 */
public class VigameLoader {
    /** The game's current Activity; the start sets it before anything else runs. */
    public static Activity mActivity;
}
