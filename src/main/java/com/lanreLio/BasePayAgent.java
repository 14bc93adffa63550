package com.lanreLio;

import android.app.Activity;
import android.content.Context;

import com.libVigame.VigameLog;

/** The base of a channel's pay agent; PayManager keeps it and gives it the Activity. */
public abstract class BasePayAgent {
    public Activity mActivity;
    public FeeInfo mFeeInfo;
    /**
     * Only onInitFinish sets it, and nothing here sets it back to false.
     */
    private boolean inited = false;

    public abstract boolean init(Activity activity);

    public abstract void pay(Activity activity, PayParams payParams);

    public abstract String getFeeInfoFileName();

    public abstract int getPayType();

    public abstract int getPayAttribute();

    public boolean isInited() {
        return inited;
    }

    public void onInitFinish() {
        inited = true;
    }

    /** Reads the fee items from the assets file the agent names. */
    public boolean initFeeInfo(Context context) {
        try {
            // On a missing file or unreadable XML this returns false and mFeeInfo keeps its
            // earlier value.
            mFeeInfo = new FeeInfo(context.getAssets().open(getFeeInfoFileName()));
            return true;
        } catch (Exception e) {
            VigameLog.e("BasePayAgent", "fee file " + getFeeInfoFileName() + " not read: " + e);
            return false;
        }
    }

    /** Hands a finished payment to the game. */
    public void onPayFinish(PayParams payParams) {
        // Goes through PayManager, so the game hears of it only if a result callback is set.
        PayManager.getInstance().onPayFinish(payParams);
    }

    /**
     * Empty defaults; an agent overrides the lifecycle calls its SDK needs.
     */
    public void onPause(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }
}
