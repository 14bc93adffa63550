package com.norneVio;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.libVigame.VigameLoader;
import com.libVigame.VigameLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Places the ad views on the current Activity's screen, by name, and reports ad events. */
public class ADManager {
    public static final String TAG = "ADManager";
    public static ADManager instance;
    /**
     * Views are listed by name; several can share a name and are closed together.
     */
    public Map<String, List<View>> views = new HashMap<>();

    public static ADManager getInstance() {
        if (instance == null) {
            instance = new ADManager();
        }
        return instance;
    }

    /** A full-screen container on the current screen, e.g. for the splash. */
    public ViewGroup getLayout(String name) {
        // Matches the parent on both sides, so it covers the whole content area.
        FrameLayout layout = new FrameLayout(VigameLoader.mActivity);
        addView(name, layout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return layout;
    }

    /** Adds the view at the bottom of the screen, as a banner. */
    public void addView(String name, View view) {
        addView(name, view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void addView(String name, View view, FrameLayout.LayoutParams params) {
        // Views go on the Activity's content root, over its own layout; VigameLoader.mActivity
        // must be set and shown.
        ViewGroup content = VigameLoader.mActivity.findViewById(android.R.id.content);
        content.addView(view, params);
        List<View> named = views.get(name);
        // The first view under a name starts its list.
        if (named == null) {
            named = new ArrayList<>();
            views.put(name, named);
        }
        named.add(view);
    }

    /** Adds the plaque in the middle of the screen. */
    public void addPlaque(View view, ADParam adParam, FrameLayout.LayoutParams params) {
        // The caller's params are changed in place: their gravity becomes CENTER whatever it was.
        params.gravity = Gravity.CENTER;
        addView("plaque", view, params);
    }

    /** Removes what was added under name. */
    public void closeAd(String name) {
        // The list is removed first, so a second close with the same name returns at once.
        List<View> named = views.remove(name);
        if (named == null) {
            return;
        }
        for (View view : named) {
            ViewGroup parent = (ViewGroup) view.getParent();
            // A view already taken off its parent is skipped.
            if (parent != null) {
                parent.removeView(view);
            }
        }
    }

    /** Reports an ad event: step 0 load, 1 show, 2 click; result 1 ok, 0 failed. */
    public void onADTJ(ADParam adParam, int step, int result) {
        // Only logs the event.
        VigameLog.i(TAG, "onADTJ type=" + adParam.getType() + " id=" + adParam.getId() + " step=" + step + " result=" + result);
    }
}
