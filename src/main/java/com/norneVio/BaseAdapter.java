package com.norneVio;

import android.app.Activity;

/** The base of an ad platform's adapter: the calls the game's ad manager makes on it. */
public abstract class BaseAdapter {
    /**
     * Set by setActivity, apart from init.
     */
    public Activity mActivity;
    /**
     * Becomes true only through onInitFinish and is never set back.
     */
    public boolean isInitFinished = false;

    public abstract String getName();

    public abstract boolean init(Activity activity);

    public abstract void loadAdSource(ADSourceParam param);

    public abstract void loadAD(ADParam param);

    public abstract void openAD(ADParam param);

    public abstract void checkAd(ADParam param);

    public abstract void closeAD(ADParam param);

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    public void onInitFinish() {
        isInitFinished = true;
    }

    /**
     * Empty default for adapters with nothing to release.
     */
    public void onDestroy(Activity activity) {
    }
}
