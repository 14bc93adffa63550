/*
 * Dispatches ad load, open and close requests to three agents chosen by the request's type string,
 * and starts the Xiaomi mediation SDK through MiInit. init(Activity) must run first, because the
 * dispatch methods call the agents it creates. Loads that arrive before the SDK is ready are kept
 * in mList, and an early splash is kept in firstSplashMap. The onSuccess callback in initSDK sets
 * isInit and replays both. loadAdSource and openSplash start the SDK init, and each call to them
 * retries it until it succeeds.
 */
package com.norneVio.ADAgents;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.norneVio.ADParam;
import com.norneVio.ADSourceParam;
import com.libVigame.VigameLoader;
import com.libVigame.VigameLog;
import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MMAdManager {
    public static MMAdManager mMMAdManager;
    public boolean isInit;
    public MiAgent mMiAgent;
    public MiNativeAgent mMiNativeAgent;
    public MiNativeMAgent mMiNativeMAgent;
    public String TAG = "MMAdManager";
    public List<ADParam> mList = new ArrayList<>();
    public Map<String, String> firstSplashMap = new HashMap<>();

    /**
     * Reads the app's label through the package manager of VigameLoader's activity; initSDK passes
     * it to MiInit as the app name.
     */
    public static String getAppName() {
        ApplicationInfo applicationInfo = null;
        PackageManager packageManager = null;
        try {
            packageManager = VigameLoader.mActivity.getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(VigameLoader.mActivity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return packageManager.getApplicationLabel(applicationInfo).toString();
    }

    public static MMAdManager getInstance() {
        if (mMMAdManager == null) {
            mMMAdManager = new MMAdManager();
        }
        return mMMAdManager;
    }

    /**
     * Each call asks MiInit for the SDK init; isInit only turns true in onSuccess, and MiInit
     * queues calls made while one is pending.
     */
    private void initSDK(String appId, String appKey) {
        MiInit.getInstance().init(appId, getAppName(), new IMediationConfigInitListener() {
            @Override
            public void onFailed(int code) {
                // Failure is only logged and isInit stays false, so queued requests wait until a
                // later loadAdSource or openSplash call starts an init that succeeds.
                VigameLog.i(TAG, "xiaomi init sdk failed -- code:" + code);
            }

            @Override
            public void onSuccess() {
                isInit = true;
                // show the splash that was requested before the SDK was ready
                if (firstSplashMap != null && firstSplashMap.size() > 0) {
                    // The pending splash is opened before queued loads are replayed, and the map
                    // is then emptied so that splash opens only once.
                    MiSplash.getInstance().openSplash(firstSplashMap.get("code"), firstSplashMap.get("appid"), firstSplashMap.get("appkey"));
                    firstSplashMap.clear();
                }
                if (mList == null || mList.size() <= 0) {
                    return;
                }
                // Requests are replayed in arrival order, and the list is cleared afterwards so
                // each queued request is loaded once.
                for (ADParam param : mList) {
                    loadAD(param);
                }
                mList.clear();
            }
        });
    }

    public void closeAD(ADParam param) {
        String type = param.getType();
        VigameLog.i(this.TAG, "closeAD type " + type);
        // Only five types can be closed; splash, plaque, plaqueVideo, video and unknown types do
        // nothing here.
        switch (type) {
            case "msg":
                this.mMiNativeAgent.closeMsg(param);
                break;
            case "banner":
                this.mMiAgent.closeBanner(param);
                break;
            case "natPlaque":
                this.mMiNativeAgent.closeIntersitial(param);
                break;
            case "natBanner":
                this.mMiNativeAgent.closeBanner(param);
                break;
            case "yuans":
                this.mMiNativeMAgent.closeMsg(param);
                break;
            default:
                break;
        }
    }

    public boolean init(Activity activity) {
        // Each agent is created and initialised only on the first call, so later calls do not pass
        // a new activity to the existing agents.
        if (this.mMiAgent == null) {
            this.mMiAgent = new MiAgent();
            this.mMiAgent.init(activity);
        }
        if (this.mMiNativeAgent == null) {
            this.mMiNativeAgent = new MiNativeAgent();
            this.mMiNativeAgent.init(activity);
        }
        if (this.mMiNativeMAgent == null) {
            this.mMiNativeMAgent = new MiNativeMAgent();
            this.mMiNativeMAgent.init(activity);
        }
        return true;
    }

    public boolean isInit() {
        return this.isInit;
    }

    public void loadAD(ADParam param) {
        // requests are queued until the SDK has been initialised
        if (!MiInit.getInstance().isInited()) {
            this.mList.add(param);
            return;
        }
        String type = param.getType();
        VigameLog.i(this.TAG, "loadAD type " + type);
        // splash, banner, plaque, plaqueVideo and video go to mMiAgent; msg, natPlaque and
        // natBanner go to mMiNativeAgent; yuans goes to mMiNativeMAgent; unknown types are
        // ignored.
        switch (type) {
            case "splash":
                this.mMiAgent.loadSplash(param);
                break;
            case "msg":
                this.mMiNativeAgent.loadMsg(param);
                break;
            case "banner":
                this.mMiAgent.loadBanner(param);
                break;
            case "natPlaque":
                this.mMiNativeAgent.loadIntersitial(param);
                break;
            case "natBanner":
                this.mMiNativeAgent.loadBanner(param);
                break;
            case "yuans":
                this.mMiNativeMAgent.loadMsg(param);
                break;
            case "plaque":
                this.mMiAgent.loadIntersitial(param);
                break;
            case "plaqueVideo":
                this.mMiAgent.loadFullIntersitial(param);
                break;
            case "video":
                this.mMiAgent.loadVideo(param);
                break;
            default:
                break;
        }
    }

    public void loadAdSource(ADSourceParam param) {
        // After the SDK has reported success, later ad sources do not start another init.
        if (this.isInit) {
            return;
        }
        initSDK(param.getAppId(), param.getAppKey());
    }

    public void onDestroy(Activity activity) {
        // Only mMiAgent is told of the destroy.
        this.mMiAgent.onDestroy(activity);
    }

    public void openAD(ADParam param) {
        String type = param.getType();
        VigameLog.i(this.TAG, "openAD type " + type);
        switch (type) {
            case "splash":
                this.mMiAgent.openSplash(param);
                break;
            case "msg":
                this.mMiNativeAgent.openMsg(param);
                break;
            case "banner":
                this.mMiAgent.openBanner(param);
                break;
            case "natPlaque":
                this.mMiNativeAgent.openIntersitial(param);
                break;
            case "natBanner":
                this.mMiNativeAgent.openBanner(param);
                break;
            case "yuans":
                this.mMiNativeMAgent.openMsg(param);
                break;
            case "plaque":
                this.mMiAgent.openIntersitial(param);
                break;
            case "plaqueVideo":
                this.mMiAgent.openFullIntersitial(param);
                break;
            case "video":
                this.mMiAgent.openVideo(param);
                break;
            default:
                break;
        }
    }

    public void openSplash(String code, String appId, String appKey, String loadType) {
        // Each call made before a successful init starts another SDK init.
        if (!this.isInit) {
            initSDK(appId, appKey);
        }
        // isInit is true here only if onSuccess has already run, possibly during the initSDK call
        // above. Otherwise the parameters are parked, and a second early call overwrites them, so
        // only the latest pending splash opens after init.
        if (this.isInit) {
            MiSplash.getInstance().openSplash(code, appId, appKey);
            return;
        }
        // kept until the SDK reports a successful init
        this.firstSplashMap.put("code", code);
        this.firstSplashMap.put("appid", appId);
        this.firstSplashMap.put("appkey", appKey);
        this.firstSplashMap.put("loadType", loadType);
    }

    public void setBannerVisibility(boolean visible) {
        this.mMiAgent.setBannerVisibility(visible);
        this.mMiNativeAgent.setBannerVisibility(visible);
    }
}
