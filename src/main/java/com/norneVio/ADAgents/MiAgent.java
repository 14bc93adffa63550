/*
 * Wraps an ad mediation SDK so an Activity can load and show rewarded videos, interstitials,
 * full-screen interstitials, banners and splash ads, each driven by an ADParam. Each load method
 * asks the SDK for an ad and caches the result in a map keyed by adParam.getId(). The matching
 * open method looks the ad up there, attaches an interaction listener and reports each outcome
 * both to the ADParam status methods and to ADManager.onADTJ. In this class the second argument of
 * onADTJ is 1 for success and 0 for failure, and the first is 0 for load, 1 for show and 2 for
 * click. init must run before the other SDK calls, since it sets mActivity, mHandler and width,
 * which most methods use.
 */
package com.norneVio.ADAgents;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.norneVio.ADManager;
import com.norneVio.ADParam;
import com.libVigame.VigameLog;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.bannermimo.MMAdBanner;
import com.xiaomi.ad.mediation.bannermimo.MMBannerAd;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMAdFullScreenInterstitial;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMFullScreenInterstitialAd;
import com.xiaomi.ad.mediation.interstitialad.MMAdInterstitial;
import com.xiaomi.ad.mediation.interstitialad.MMInterstitialAd;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdReward;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdRewardVideo;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;

import java.util.HashMap;
import java.util.List;

public class MiAgent {
	public static final String TAG = "MiAgent";
	public static final String AGENTNAME = "MiAd";
	/**
	 * Interstitial ads cached by loadIntersitial under the ADParam id; an entry is removed and
	 * destroyed when its ad is dismissed or fails to render.
	 */
	public SparseArray<MMInterstitialAd> plaqueMap = new SparseArray<>();
	/**
	 * Full-screen interstitial ads cached by loadFullIntersitial under the ADParam id; entries are
	 * removed on close or render failure, and all are destroyed in onDestroy.
	 */
	public SparseArray<MMFullScreenInterstitialAd> plaqueVideoMap = new SparseArray<>();
	public Activity mActivity;
	public int currentVol = 0;
	public Handler mHandler;
	/**
	 * Reloads the full-screen interstitial for plaqueParam; it is posted 10 seconds after a failed
	 * load and cancelled in onDestroy.
	 */
	public Runnable plaqueRunnable = new Runnable() {
		@Override
		public void run() {
			loadFullIntersitial(plaqueParam);
		}
	};

	/**
	 * The ADParam most recently passed to loadFullIntersitial; only failed loads of this param
	 * schedule a retry.
	 */
	public ADParam plaqueParam;
	/**
	 * Created anew by each openBanner and registered with ADManager as "banner50"; closeBanner
	 * sets it to null.
	 */
	public FrameLayout mBannerContainer;
	public MMBannerAd mmBannerAd;
	/**
	 * Set true when openBanner starts a request and false by closeBanner, so load and show
	 * callbacks that arrive after a close hide the banner instead of showing it.
	 */
	public boolean canLoadBanner;
	/**
	 * Screen width in physical pixels, captured once in init and used to size the banner.
	 */
	public int width;
	/**
	 * Rewarded video ads keyed by ADParam id; a later successful load for the same id replaces the
	 * earlier ad.
	 */
	public HashMap<Integer, MMRewardVideoAd> videoMap = new HashMap<>();
	/**
	 * Reward video loader, recreated by loadVideo whenever the requested code differs from
	 * codeIdVideo.
	 */
	public MMAdRewardVideo mAdRewardVideo;

	/**
	 * Created on the first loadFullIntersitial with that param's code and reused for all later
	 * loads.
	 */
	public MMAdFullScreenInterstitial mmAdFullScreenInterstitial;
	/**
	 * Created on the first loadIntersitial with that param's code and reused for all later loads.
	 */
	public MMAdInterstitial mmAdInterstitial;


	public boolean init(Activity activity) {
		mActivity = activity;
		mHandler = new Handler();
		WindowManager wm = activity.getWindowManager();
		DisplayMetrics metric = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels;
		return true;
	}

	/**
	 * Divides by the display density and adds 0.5 before truncating, so the result rounds to the
	 * nearest dp: 1080 px at density 3.0 gives 360.
	 */
	private int px2dip(float pxValue) {
		final float scale = mActivity.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * Converts 50 dp to pixels with the same rounding: at density 2.75, 137.5 + 0.5 truncates to
	 * 138.
	 */
	private int dip2px50() {
		final float scale = mActivity.getResources().getDisplayMetrics().density;
		// 50dp
		return (int) (50 * scale + 0.5f);
	}

	/**
	 * Ad code of the current mAdRewardVideo; it stays empty until the first loadVideo.
	 */
	public String codeIdVideo = "";

	public void loadVideo(final ADParam adParam) {
		// The loader is rebuilt only when none exists or the code changed, so repeated loads with
		// one code share a single instance.
		if (mAdRewardVideo == null || !adParam.getCode().equals(codeIdVideo)) {
			mAdRewardVideo = new MMAdRewardVideo(mActivity.getApplication(), adParam.getCode());
			mAdRewardVideo.onCreate();
			codeIdVideo = adParam.getCode();
		}

		Log.i(TAG, "loadVideo");
		MMAdConfig mmAdConfig = new MMAdConfig();
		// 本次广告请求奖励数量
		mmAdConfig.rewardCount = 5;
		// 本次广告请求奖励名称
		mmAdConfig.rewardName = "金币";
		// 发放激励的用户 id
		mmAdConfig.userId = "test1234";


		// Landscape selects the horizontal 1920x1080 layout.
		boolean isLandscape = mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		// The sizes are fixed pixel values that depend only on orientation, not on the real screen
		// size.
		if (isLandscape) {
			// 激励视频广告横竖屏
			mmAdConfig.videoOrientation = MMAdConfig.Orientation.ORIENTATION_HORIZONTAL;
			mmAdConfig.imageHeight = 1080;
			mmAdConfig.imageWidth = 1920;
			mmAdConfig.viewWidth = 1920;
			mmAdConfig.viewHeight = 1080;
		} else {
			// 激励视频广告横竖屏
			mmAdConfig.videoOrientation = MMAdConfig.Orientation.ORIENTATION_VERTICAL;
			mmAdConfig.imageHeight = 1920;
			mmAdConfig.imageWidth = 1080;
			mmAdConfig.viewWidth = 1080;
			mmAdConfig.viewHeight = 1920;
		}
		// 设置展示激励视频的Activity
		mmAdConfig.setRewardVideoActivity(mActivity);

		//调用load方法，请求激励视频广告数据
		mAdRewardVideo.load(mmAdConfig, new MMAdRewardVideo.RewardVideoAdListener() {
			@Override
			public void onRewardVideoAdLoadError(MMAdError error) {
				VigameLog.e(TAG, "Video load error,errorCode=" + error.errorCode + ",externalErrorCode=" + error.externalErrorCode + ",errorMsg=" + error.errorMessage);
				// On error nothing is cached, so a later openVideo for this id reports openFail
				// unless an earlier ad is still stored.
				adParam.setStatusLoadFail();
				ADManager.getInstance().onADTJ(adParam, 0, 0);
			}

			@Override
			public void onRewardVideoAdLoaded(MMRewardVideoAd rewardVideoAd) {
				VigameLog.i(TAG, "Video load success");
				adParam.setStatusLoadSuccess();
				// Stored under the param id so that openVideo can find this ad later.
				videoMap.put(adParam.getId(), rewardVideoAd);
				ADManager.getInstance().onADTJ(adParam, 0, 1);
			}
		});
	}


	public void openVideo(ADParam adParam) {
		final MMRewardVideoAd mmRewardVideoAd = videoMap.get(adParam.getId());
		if (mmRewardVideoAd != null) {
			// A one-element array lets the anonymous listener change the flag, because locals
			// captured by inner classes must be effectively final.
			final boolean[] isVideoReward = {false};

			mmRewardVideoAd.setInteractionListener(new MMRewardVideoAd.RewardVideoAdInteractionListener() {
				@Override
				public void onAdError(MMRewardVideoAd ad, MMAdError error) {
					VigameLog.e(TAG, "Video interaction error,errorCode=" + error.errorCode + ",externalErrorCode=" + error.externalErrorCode + ",errorMsg=" + error.errorMessage);

					adParam.openFail();
				}

				@Override
				public void onAdReward(MMRewardVideoAd ad, MMAdReward reward) {
					VigameLog.i(TAG, "Video onAdReward");
					// A reward callback alone is enough to count the view as rewarded.
					isVideoReward[0] = true;
				}

				@Override
				public void onAdShown(MMRewardVideoAd ad) {
					VigameLog.i(TAG, "Video onAdShown");
				}

				@Override
				public void onAdVideoSkipped(MMRewardVideoAd ad) {
					VigameLog.i(TAG, "Video onAdVideoSkipped");
				}

				@Override
				public void onAdVideoComplete(MMRewardVideoAd ad) {
					VigameLog.i(TAG, "Video onAdVideoComplete");
					// A completed video also counts as rewarded, even if no reward callback
					// arrived.
					isVideoReward[0] = true;

				}

				@Override
				public void onAdClicked(MMRewardVideoAd ad) {
					VigameLog.i(TAG, "Video onAdClicked");
					// 向广告主打点
					adParam.onClicked();
					ADManager.getInstance().onADTJ(adParam, 2, 1);

				}

				@Override
				public void onAdClosed(MMRewardVideoAd ad) {

					// The result is decided only at close: a close without a reward or a completed
					// video reports openFail.
					if (isVideoReward[0]) {
						adParam.openSuccess();
						ADManager.getInstance().onADTJ(adParam, 1, 1);
					} else {
						adParam.openFail();
					}

					VigameLog.i(TAG, "Video onAdClosed,isVideoReward:" + isVideoReward[0]);
					adParam.setStatusClosed();

				}

			});

			// The listener is attached before showAd so that no callback from the show is missed.
			mmRewardVideoAd.showAd(mActivity);
		} else {
			// No loaded ad exists for this id, so the open fails at once.
			adParam.openFail();
		}
	}

	public void loadIntersitial(final ADParam adParam) {
		if (mmAdInterstitial == null) {
			mmAdInterstitial = new MMAdInterstitial(mActivity, adParam.getCode());
			mmAdInterstitial.onCreate();
		}

		VigameLog.i(TAG, "loadIntersitial,id=" + adParam.getId());

		MMAdConfig mmAdConfig = new MMAdConfig();
		// 设置是否支持deep link深度链接功能
		mmAdConfig.supportDeeplink = true;
		// 设置展示插屏广告的Activity
		mmAdConfig.setInsertActivity(mActivity);

		// Width fills the parent in landscape, while in portrait height fills it.
		boolean isLandscape = mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		if (isLandscape) {
			// 插屏广告横竖屏
			mmAdConfig.videoOrientation = MMAdConfig.Orientation.ORIENTATION_HORIZONTAL;
			mmAdConfig.imageHeight = 1080;
			mmAdConfig.imageWidth = 1920;
			mmAdConfig.viewWidth = ViewGroup.LayoutParams.MATCH_PARENT;
			mmAdConfig.viewHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
		} else {
			// 插屏广告横竖屏
			mmAdConfig.videoOrientation = MMAdConfig.Orientation.ORIENTATION_VERTICAL;
			mmAdConfig.imageHeight = 1920;
			mmAdConfig.imageWidth = 1080;
			mmAdConfig.viewWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
			mmAdConfig.viewHeight = ViewGroup.LayoutParams.MATCH_PARENT;
		}

		mmAdInterstitial.load(mmAdConfig, new MMAdInterstitial.InsertAdListener() {
			@Override
			public void onInsertAdLoadError(MMAdError error) {
				VigameLog.e(TAG, "Intersitial error,errorCode=" + error.errorCode + ",externalErrorCode=" + error.externalErrorCode + ",errorMsg=" + error.errorMessage);
				adParam.setStatusLoadFail();
				ADManager.getInstance().onADTJ(adParam, 0, 0);
			}

			@Override
			public void onInsertAdLoaded(List<MMInterstitialAd> ads) {
				// A null or empty list counts as a load failure; when there are several ads, only
				// the first is kept.
				if (ads != null && ads.size() > 0) {
					VigameLog.i(TAG, "Intersitial load success,id=" + adParam.getId());
					// 将获取的ad，放入到map中
					plaqueMap.put(adParam.getId(), ads.get(0));
					adParam.setStatusLoadSuccess();
					ADManager.getInstance().onADTJ(adParam, 0, 1);
				} else {
					VigameLog.e(TAG, "Intersitial onInsertAdLoaded, NO AD");
					adParam.setStatusLoadFail();
					ADManager.getInstance().onADTJ(adParam, 0, 0);
				}
			}
		});
	}

	public void openIntersitial(ADParam adParam) {
		VigameLog.i(TAG, "openIntersilial,id=" + adParam.getId());
		final MMInterstitialAd mmInterstitialAd = plaqueMap.get(adParam.getId());
		if (mmInterstitialAd != null) {


			mmInterstitialAd.show(new MMInterstitialAd.AdInsertActionListener() {
				@Override
				public void onAdShow() {
					VigameLog.i(TAG, "Intersitial opened,id=" + adParam.getId());
					// For interstitials, success is reported when the ad appears, not when it is
					// closed.
					adParam.openSuccess();
					ADManager.getInstance().onADTJ(adParam, 1, 1);
				}

				@Override
				public void onAdClicked() {
					VigameLog.i(TAG, "Intersitial clicked");
					adParam.onClicked();
					ADManager.getInstance().onADTJ(adParam, 2, 1);
				}

				@Override
				public void onAdDismissed() {
					VigameLog.i(TAG, "Intersitial closed");
					adParam.setStatusClosed();
					// Each cached ad is shown once: it is removed and destroyed on dismiss, so the
					// next open needs a new load.
					plaqueMap.remove(adParam.getId());
					mmInterstitialAd.onDestroy();
				}

				@Override
				public void onAdRenderFail(int errorCode, String errorMessage) {
					VigameLog.i(TAG, "Intersitial render fail,errorCode=" + errorCode + ",errorMsg=" + errorMessage);
					adParam.openFail();
					// The map entry is also dropped on render failure, so a later open for this id
					// finds nothing until it is loaded again.
					plaqueMap.remove(adParam.getId());
					mmInterstitialAd.onDestroy();
				}
			});
		}
	}

	public void loadFullIntersitial(final ADParam adParam) {
		if (mmAdFullScreenInterstitial == null) {
			mmAdFullScreenInterstitial = new MMAdFullScreenInterstitial(mActivity, adParam.getCode());
			mmAdFullScreenInterstitial.onCreate();
		}
		VigameLog.i(TAG, "loadFullIntersitial,id=" + adParam.getId());
		// Recording the param here makes the retry always target the most recent full-screen
		// request.
		plaqueParam = adParam;
		MMAdConfig mmAdConfig = new MMAdConfig();
		// 设置是否支持deep link深度链接功能
		mmAdConfig.supportDeeplink = true;
		// 设置展示插屏广告的Activity
		mmAdConfig.setInsertActivity(mActivity);

		boolean isLandscape = mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		if (isLandscape) {
			// 插屏广告横竖屏
			mmAdConfig.videoOrientation = MMAdConfig.Orientation.ORIENTATION_HORIZONTAL;
			mmAdConfig.imageHeight = 1080;
			mmAdConfig.imageWidth = 1920;
			mmAdConfig.viewWidth = 1920;
			mmAdConfig.viewHeight = 1080;
		} else {
			// 插屏广告横竖屏
			mmAdConfig.videoOrientation = MMAdConfig.Orientation.ORIENTATION_VERTICAL;
			mmAdConfig.imageHeight = 1920;
			mmAdConfig.imageWidth = 1080;
			mmAdConfig.viewWidth = 1080;
			mmAdConfig.viewHeight = 1920;
		}

		mmAdFullScreenInterstitial.load(mmAdConfig, new MMAdFullScreenInterstitial.FullScreenInterstitialAdListener() {
			@Override
			public void onFullScreenInterstitialAdLoadError(MMAdError error) {
				VigameLog.e(TAG, "FullIntersitial error,errorCode=" + error.errorCode + ",externalErrorCode=" + error.externalErrorCode + ",errorMsg=" + error.errorMessage);
				adParam.setStatusLoadFail();
				ADManager.getInstance().onADTJ(adParam, 0, 0);
				// The retry only runs if no newer load has replaced plaqueParam. Clearing old
				// callbacks first keeps at most one retry pending. Since each retry calls this
				// method again, a failing load is retried every 10 seconds until it succeeds, a
				// newer param takes over or onDestroy cancels it.
				if (adParam == plaqueParam) {
					mHandler.removeCallbacks(plaqueRunnable);
					mHandler.postDelayed(plaqueRunnable, 10000);
				}
			}

			@Override
			public void onFullScreenInterstitialAdLoaded(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
				VigameLog.i(TAG, "FullIntersitial load success,id=" + adParam.getId());
				plaqueVideoMap.put(adParam.getId(), mmFullScreenInterstitialAd);
				adParam.setStatusLoadSuccess();
				ADManager.getInstance().onADTJ(adParam, 0, 1);
			}
		});
	}

	public void openFullIntersitial(final ADParam adParam) {
		VigameLog.i(TAG, "openFullIntersitial,id=" + adParam.getId());
		final MMFullScreenInterstitialAd mmFullScreenInterstitialAd = plaqueVideoMap.get(adParam.getId());
		if (mmFullScreenInterstitialAd != null) {
			// The listener is attached before showAd so that the shown and closed callbacks reach
			// it.
			mmFullScreenInterstitialAd.setInteractionListener(new MMFullScreenInterstitialAd.FullScreenInterstitialAdInteractionListener() {
				@Override
				public void onAdShown(MMFullScreenInterstitialAd ad) {
					VigameLog.i(TAG, "FullIntersitial opened,id=" + adParam.getId());
					adParam.openSuccess();
					ADManager.getInstance().onADTJ(adParam, 1, 1);
				}

				@Override
				public void onAdClicked(MMFullScreenInterstitialAd ad) {
					VigameLog.i(TAG, "FullIntersitial clicked");
					adParam.onClicked();
					ADManager.getInstance().onADTJ(adParam, 2, 1);

				}

				@Override
				public void onAdVideoSkipped(MMFullScreenInterstitialAd ad) {
					VigameLog.i(TAG, "FullIntersitial skipped");
				}

				@Override
				public void onAdVideoComplete(MMFullScreenInterstitialAd ad) {
					VigameLog.i(TAG, "FullIntersitial play complete");
				}

				@Override
				public void onAdClosed(MMFullScreenInterstitialAd ad) {
					VigameLog.i(TAG, "FullIntersitial closed");
					adParam.setStatusClosed();
					// Removing and destroying the ad on close means each full-screen ad is shown
					// at most once.
					plaqueVideoMap.remove(adParam.getId());
					ad.onDestroy();
				}

				@Override
				public void onAdRenderFail(MMFullScreenInterstitialAd ad, int errorCode, String errorMessage) {
					VigameLog.i(TAG, "FullIntersitial render fail,errorCode=" + errorCode + ",errorMsg=" + errorMessage);
					adParam.openFail();
					plaqueVideoMap.remove(adParam.getId());
					ad.onDestroy();
				}
			});
			mmFullScreenInterstitialAd.showAd(mActivity);
		} else {
			// No full-screen ad is cached for this id, so the open fails at once.
			adParam.openFail();
			VigameLog.i(TAG, "mmFullScreenInterstitialAd is null,id=" + adParam.getId());
		}
	}

	/**
	 * Marked loaded without any request; MiSplash does the real work when the splash is opened.
	 */
	public void loadSplash(ADParam adParam) {
		adParam.setStatusLoadSuccess();
	}

	public void openSplash(ADParam adParam) {
		MiSplash.getInstance().openSplash(adParam);
	}

	/**
	 * Marked loaded without any request; the actual banner request is made by openBanner.
	 */
	public void loadBanner(ADParam adParam) {
		adParam.setStatusLoadSuccess();
	}

	public void openBanner(final ADParam adParam) {

		MMAdConfig mmAdConfig = new MMAdConfig();
		// Set before the request so callbacks can tell whether closeBanner ran while the load was
		// in flight.
		canLoadBanner = true;
		// 设置是否支持deep link深度链接功能
		mmAdConfig.supportDeeplink = true;
		// 广告请求的图片大小
		mmAdConfig.imageWidth = 640;
		mmAdConfig.imageHeight = 100;
		// View size is in dp, with the height fixed at 54/360 of the width: 1080 px at density 3.0
		// gives a width of 360 and a height of 360 * 54 / 360 = 54.
		mmAdConfig.viewWidth = px2dip(width);
		mmAdConfig.viewHeight = px2dip(width) * 54 / 360;
		// A new container is created and registered under "banner50" on every open, so the banner
		// view hosts the latest request.
		mBannerContainer = new FrameLayout(mActivity);
		ADManager.getInstance().addView("banner50", mBannerContainer);
		mmAdConfig.setBannerContainer(mBannerContainer);
		mmAdConfig.setBannerActivity(mActivity);
		// A fresh loader is built for every open, using this param's code.
		MMAdBanner mimoAdBanner = new MMAdBanner(mActivity.getApplication(), adParam.getCode());
		mimoAdBanner.onCreate();
		mimoAdBanner.load(mmAdConfig, new MMAdBanner.BannerAdListener() {
			@Override
			public void onBannerAdLoadError(MMAdError error) {
				VigameLog.e(TAG, "Banner error,errorCode=" + error.errorCode + ",externalErrorCode=" + error.externalErrorCode + ",errorMsg=" + error.errorMessage);
				// Banner has no separate load step, so a load error is reported as a failed open.
				adParam.openFail();
				ADManager.getInstance().onADTJ(adParam, 0, 0);

			}

			@Override
			public void onBannerAdLoaded(List<MMBannerAd> ads) {
				if (ads != null && ads.size() > 0) {
					VigameLog.i(TAG, "Banner loaded");
					// Kept in a field so that closeBanner can destroy it.
					mmBannerAd = ads.get(0);
					// If closeBanner ran before the load finished, the ad is not shown and the
					// "banner50" view is closed again.
					if (!canLoadBanner) {
						ADManager.getInstance().closeAd("banner50");
					} else {
						bannerShow(adParam, ads.get(0));
					}
					ADManager.getInstance().onADTJ(adParam, 0, 1);
				} else {
					VigameLog.e(TAG, "Banner loaded, ad is null");
					adParam.openFail();
					ADManager.getInstance().onADTJ(adParam, 0, 0);
				}

			}
		});
	}

	private void bannerShow(final ADParam adParam, final MMBannerAd mmBannerAd) {
		mmBannerAd.show(new MMBannerAd.AdBannerActionListener() {
			@Override
			public void onAdShow() {
				VigameLog.i(TAG, "Banner showed");
				adParam.openSuccess();

				// Covers a close that happens while the banner is rendering: the view is closed
				// again right after it appears.
				if (!canLoadBanner) {
					ADManager.getInstance().closeAd("banner50");
				}
				ADManager.getInstance().onADTJ(adParam, 1, 1);
			}

			@Override
			public void onAdClicked() {
				VigameLog.i(TAG, "Banner clicked");
				ADManager.getInstance().onADTJ(adParam, 2, 1);
				adParam.onClicked();
			}

			@Override
			public void onAdDismissed() {
				VigameLog.i(TAG, "Banner dismissed");
				adParam.setStatusClosed();
			}

			@Override
			public void onAdRenderFail(int errorCode, String errorMessage) {
				VigameLog.i(TAG, "Banner renderFail");
				adParam.openFail();

			}
		});
	}

	public void setBannerVisibility(boolean visible) {
		// The container is null before the first openBanner and after closeBanner, and then the
		// call does nothing.
		if (mBannerContainer != null)
			mBannerContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void closeBanner(ADParam adParam) {
		VigameLog.i(TAG, "closeBanner");
		// 关闭时销毁banner广告
		canLoadBanner = false;
		if (mmBannerAd != null)
			mmBannerAd.destroy();
		if (adParam != null)
			adParam.setStatusClosed();
		ADManager.getInstance().closeAd("banner50");
		// After this, setBannerVisibility does nothing until the next openBanner.
		mBannerContainer = null;
	}


	/**
	 * Only full-screen interstitials, and a pending retry of their load, are destroyed here.
	 * Entries in videoMap and plaqueMap are left as they are.
	 */
	public void onDestroy(Activity activity) {
		mHandler.removeCallbacks(plaqueRunnable);
		if (plaqueVideoMap != null && plaqueVideoMap.size() > 0) {
			// Iterates by index with valueAt, since SparseArray keys are ids, not positions.
			for (int i = 0; i < plaqueVideoMap.size(); i++) {
				MMFullScreenInterstitialAd ad = plaqueVideoMap.valueAt(i);
				if (ad != null) {
					ad.onDestroy();
				}
			}
			plaqueVideoMap.clear();
		}
	}
}
