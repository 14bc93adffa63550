/*
 * Shows a splash ad through the mediation SDK in ADManager's "splash" layout, using one shared
 * MiSplash instance. openSplash(ADParam) reports progress through that ADParam. openSplash with
 * ids clears mADParam, so the outcome goes to ADManagerNative.splashOnResult instead. Skip,
 * dismiss and error all end in removeSplash, which closes the layout and resets isAdOpen.
 */
package com.norneVio.ADAgents;

import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.norneVio.ADManager;
import com.norneVio.ADManagerNative;
import com.norneVio.ADParam;
import com.libVigame.VigameLoader;
import com.libVigame.VigameLog;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.splashad.MMAdSplash;

public class MiSplash {
	public String TAG = "MiSplash";
	
	public static MiSplash mSplash;

	public static MiSplash getInstance() {
		if (mSplash == null) {
			mSplash = new MiSplash();
		}
		return mSplash;
	}

	public void openSplash(ADParam adParam) {
		mADParam = adParam;
		requestSplashAd(adParam.getCode());
	}

	public ADParam mADParam;
	
	/**
	 * A null splashId returns without a request and without reporting any result.
	 */
	public void openSplash(String splashId, String appId, String appKey) {
		if (splashId == null) {
			return;
		}
		mADParam = null;
		requestSplashAd(splashId);
	}
	public static boolean isAdOpen = false;

	/**
	 * With no ADParam, reports 1 to splashOnResult if isAdOpen is still true and 0 otherwise.
	 * onError clears isAdOpen first, so a failed splash reports 0 while a skip or dismiss reports
	 * 1.
	 */
	private void removeSplash() {
		//remove the splash view
		ADManager.getInstance().closeAd("splash");
		if (mADParam != null){
			mADParam.setStatusClosed();
		} else {
			ADManagerNative.splashOnResult(isAdOpen ? 1 : 0);
		}
		isAdOpen = false;
	}

	/**
	 * 请求开屏广告
	 */
	private void requestSplashAd(String adId) {
		// Set before loading so that removeSplash can tell an error from a normal close.
		isAdOpen = true;
		//1.Instantiate the ad class.
		MMAdSplash mSplashAd = new MMAdSplash(VigameLoader.mActivity, adId);
		//2.Instantiate ad.
		mSplashAd.onCreate();
		//3.create the instance of ad config.
		MMAdConfig splashConfig = new MMAdConfig();
        //4.enable deeplink support.
		splashConfig.supportDeeplink = true;
		//5.portrait image size by default, landscape size if the screen is wider than high.
		splashConfig.imageHeight = 1920;
		splashConfig.imageWidth = 1080;
		WindowManager wm =  VigameLoader.mActivity.getWindowManager();
		DisplayMetrics outMetrics = new DisplayMetrics();  
		wm.getDefaultDisplay().getMetrics(outMetrics);
		// When the screen is wider than it is high, the requested image size swaps to 1920 wide by
		// 1080 high.
		if (outMetrics.widthPixels > outMetrics.heightPixels) {
		    splashConfig.imageHeight = 1080;
		    splashConfig.imageWidth = 1920;
		}
		//6.set the ad timeout in milliseconds.
		splashConfig.splashAdTimeOut = 1000;
		//7.set the splash activity.
		splashConfig.setSplashActivity(VigameLoader.mActivity);
		//8.set the container of splash ad.
		splashConfig.setSplashContainer(ADManager.getInstance().getLayout("splash"));
		//9.set the text color of slogan.
		splashConfig.sloganColor = Color.WHITE;

		VigameLog.i(TAG, "Splash load");
		mSplashAd.load(splashConfig, new MMAdSplash.SplashAdInteractionListener(){
             //Ad action listener.
			@Override
			public void onAdClicked() {
				VigameLog.i(TAG, "Splash clicked");
				if (mADParam != null) {
					mADParam.onClicked();
					ADManager.getInstance().onADTJ(mADParam, 2, 1);
				}
			}

			@Override
			public void onAdDismissed() {
				VigameLog.i(TAG, "Splash clicked");
				removeSplash();
			}

			@Override
			public void onAdShow() {
				VigameLog.i(TAG, "Splash showed");
				if (mADParam != null) {
					mADParam.openSuccess();
					ADManager.getInstance().onADTJ(mADParam, 0, 1);
					// Both the load report and the show report are sent here, because load and
					// show happen in one SDK call and onAdShow is the first success callback.
					ADManager.getInstance().onADTJ(mADParam, 1, 1);
				}
			}

			@Override
			public void onAdSkip() {
				VigameLog.i(TAG, "Splash skip");
				removeSplash();
			}

			@Override
			public void onError(final MMAdError error) {
				VigameLog.i(TAG, "Splash error,errorCode="+error.errorCode+",externalErrorCode"+error.externalErrorCode+",errorMsg="+error.errorMessage);
				if (mADParam != null) {
					mADParam.openFail();
					ADManager.getInstance().onADTJ(mADParam, 0, 0);
				}
				isAdOpen = false;
				removeSplash();
			}
		});
	}

}
