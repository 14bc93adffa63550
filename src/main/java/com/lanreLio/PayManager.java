package com.lanreLio;

import android.app.Activity;

/**
 * Keeps the pay agent, pays through it and hands each finished payment to the game; runs the
 * exit-game flow: the channel's exit dialog where an agent set one, else the plain exit.
 */
public class PayManager {
    public interface PayResultCallback {
        void onPayFinish(PayParams payParams);
    }

    /**
     * Created on first use; AppState sets it back to null between tests.
     */
    public static PayManager instance;
    public BasePayAgent mPayAgent;
    public PayResultCallback mPayResultCallback;
    public Runnable mOpenExitGameCallback;
    public Runnable mOpenCMExitGameCallback;

    public static PayManager getInstance() {
        if (instance == null) {
            instance = new PayManager();
        }
        return instance;
    }

    /**
     * The agent gets the Activity before its init; pay and the exit later use this same Activity.
     */
    public void init(Activity activity, BasePayAgent agent) {
        mPayAgent = agent;
        agent.mActivity = activity;
        agent.init(activity);
    }

    public void setPayResultCallback(PayResultCallback callback) {
        mPayResultCallback = callback;
    }

    public void pay(PayParams payParams) {
        // pay, the lifecycle calls and the exit need init first, as mPayAgent is null until then.
        mPayAgent.pay(mPayAgent.mActivity, payParams);
    }

    public void onPayFinish(PayParams payParams) {
        // With no callback set, a finished payment goes nowhere.
        if (mPayResultCallback != null) {
            mPayResultCallback.onPayFinish(payParams);
        }
    }

    public void onResume(Activity activity) {
        mPayAgent.onResume(activity);
    }

    public void onPause(Activity activity) {
        mPayAgent.onPause(activity);
    }

    public void onDestroy(Activity activity) {
        mPayAgent.onDestroy(activity);
    }

    public void setOpenExitGameCallback(Runnable callback) {
        mOpenExitGameCallback = callback;
    }

    public void setOpenCMExitGameCallback(Runnable callback) {
        mOpenCMExitGameCallback = callback;
    }

    public boolean isOpenCMExitGameCallback() {
        return mOpenCMExitGameCallback != null;
    }

    public void openCmExitGame() {
        // Call only when isOpenCMExitGameCallback is true; otherwise there is nothing to run.
        mOpenCMExitGameCallback.run();
    }

    /** The player asked to leave: the channel's exit dialog if one is set, else the plain exit. */
    public void openExitGame() {
        // A set exit callback takes over entirely; it must itself lead to onConfirmExitGame for
        // the game to end.
        if (mOpenExitGameCallback != null) {
            mOpenExitGameCallback.run();
        } else {
            onConfirmExitGame();
        }
    }

    /** The player confirmed leaving: the game's Activity ends. */
    public void onConfirmExitGame() {
        // Finishes the Activity that was given to init.
        mPayAgent.mActivity.finish();
    }
}
