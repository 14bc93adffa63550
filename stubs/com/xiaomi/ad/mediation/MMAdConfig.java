// Stand-in for the Xiaomi mediation ad SDK (not served by any registry): the request settings,
// and what all stand-in loaders share: answers posted to the main thread, the error or empty
// list a test sets for the next loads, and the placeholder shown in a container (filling it, or
// at the requested or a plain ad size where the container wraps its content).
package com.xiaomi.ad.mediation;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MMAdConfig {
    public enum Orientation { ORIENTATION_HORIZONTAL, ORIENTATION_VERTICAL }

    /** Set by a test: the next loads answer this error. */
    public static MMAdError nextError;
    /** Set by a test: the next loads answer an empty list. */
    public static boolean nextEmpty;

    public boolean supportDeeplink;
    public int imageWidth;
    public int imageHeight;
    public int viewWidth;
    public int viewHeight;
    public int splashAdTimeOut;
    public int sloganColor;
    public int adCount;
    public int rewardCount;
    public String rewardName;
    public String userId;
    public Orientation videoOrientation;
    public ViewGroup container;

    public void setSplashActivity(Activity activity) {
    }

    public void setSplashContainer(ViewGroup container) {
        this.container = container;
    }

    public void setRewardVideoActivity(Activity activity) {
    }

    public void setInsertActivity(Activity activity) {
    }

    public void setBannerActivity(Activity activity) {
    }

    public void setBannerContainer(ViewGroup container) {
        this.container = container;
    }

    public void setTemplateContainer(ViewGroup container) {
        this.container = container;
    }

    /** Posts an answer to the main thread, as a network answer would arrive. */
    public static void answer(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    /** The loaded list: one ad, or none when a test asked for an empty list. */
    public static <T> List<T> one(T ad) {
        return nextEmpty ? Collections.<T>emptyList() : new ArrayList<>(Collections.singletonList(ad));
    }

    /** Puts the ad's placeholder into the container the config hands over, if any. */
    public void place() {
        if (container == null) {
            return;
        }
        TextView placeholder = new TextView(container.getContext());
        placeholder.setText("AD");
        placeholder.setTextColor(Color.WHITE);
        placeholder.setBackgroundColor(Color.DKGRAY);
        placeholder.setGravity(Gravity.CENTER);
        // It fills a container that has a size; in one that wraps it, it takes the requested view
        // size in dp, or else a plain 300x250 dp ad size.
        float density = container.getResources().getDisplayMetrics().density;
        placeholder.setMinWidth((int) ((viewWidth > 0 ? viewWidth : 300) * density));
        placeholder.setMinHeight((int) ((viewHeight > 0 ? viewHeight : 250) * density));
        container.removeAllViews();
        container.addView(placeholder, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
