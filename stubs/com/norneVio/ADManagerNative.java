// Stand-in for the game engine's native side of the ad manager (its JNI bridge), which is not
// part of this project: it reports what it is handed.
package com.norneVio;

import com.libVigame.VigameLog;

public class ADManagerNative {
    public static void splashOnResult(int result) {
        VigameLog.i("ADManagerNative", "splashOnResult " + result);
    }
}
