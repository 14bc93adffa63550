/*
 * Loads and shows two kinds of template ads from the mediation SDK: an interstitial ("plaque") and
 * an in-layout message ad ("msg"), each keyed by the ADParam id. A load call builds a FrameLayout
 * container and hands it to the SDK. On success it stores the returned MMTemplateAd and that
 * container in paired SparseArrays. The matching open call reads both back and reports
 * adParam.openFail when either is missing, so loading must come first for the same id. init must
 * set mActivity before any other call, since every view, resource and density lookup uses it.
 */
package com.norneVio.ADAgents;

import android.app.Activity;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.mediation_mimonew.R;
import com.norneVio.ADManager;
import com.norneVio.ADParam;
import com.libVigame.VigameLog;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.template.MMAdTemplate;
import com.xiaomi.ad.mediation.template.MMTemplateAd;

import java.util.List;

public class MiNativeMAgent {

  	public static final String TAG = "MiNativeMAgent";
	public Activity mActivity;
  
  	public boolean init(Activity context) {
  		mActivity = context; 
  		return true;
  	}
  
	/**
	 * Rounds dp to pixels by adding 0.5 before truncation: with density 1.5, 23 dp gives 34.5 +
	 * 0.5 = 35 px, and with density 2.0 it gives 46.5, truncated to 46.
	 */
	private int dip2px(float dpValue) {
		final float scale = mActivity.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
	
    //-----------------------plaque------------------------
  	public SparseArray<MMTemplateAd> plaqueArray = new SparseArray<MMTemplateAd>();
	/**
	 * Both plaque arrays are keyed by the ADParam id, filled together on a successful load and
	 * emptied together in closeIntersitial, so an id is either in both or in neither.
	 */
	public SparseArray<FrameLayout> plaqueViewArray = new SparseArray<FrameLayout>();
  	
  	/**
  	 * Each call creates a fresh SDK template instance. The container is built here because the SDK
  	 * renders into it through setTemplateContainer, so this same FrameLayout is the view that
  	 * openIntersitial later puts on screen.
  	 */
  	public void loadIntersitial(final ADParam adParam) {
		MMAdTemplate mPlaqueAd = new MMAdTemplate(mActivity, adParam.getCode());
		//init ad instance
		mPlaqueAd.onCreate();
		//create ad config
		MMAdConfig mPlaqueAdConfig = new MMAdConfig();
		mPlaqueAdConfig.imageHeight = -2;
		mPlaqueAdConfig.imageWidth = -2;
		//the container ad
		final FrameLayout plaqueContainer = new FrameLayout(mActivity);
		// The border drawable is looked up by name at run time, so the app's package must contain
		// a drawable called "native_border".
		plaqueContainer.setBackgroundResource(
				mActivity.getResources().getIdentifier("native_border", "drawable", mActivity.getPackageName())
				);
		mPlaqueAdConfig.setTemplateContainer(plaqueContainer);

		mPlaqueAd.load(mPlaqueAdConfig, new MMAdTemplate.TemplateAdListener() {
		   
			@Override
			public void onTemplateAdLoaded(List<MMTemplateAd> list) {
				// Only the first ad in the list is kept; a null or empty list counts as a load
				// failure and is reported the same way as onTemplateAdLoadError.
				if (list != null && list.size() > 0 && list.get(0) != null) {
					VigameLog.i(TAG, "Plaque data loaded");
					//load plaque data
					MMTemplateAd mAd = list.get(0);
					// A second successful load for the same id replaces the earlier ad and
					// container in both arrays.
					plaqueArray.put(adParam.getId(), mAd);
					plaqueViewArray.put(adParam.getId(), plaqueContainer);
					adParam.setStatusLoadSuccess();
					ADManager.getInstance().onADTJ(adParam, 0, 1);
				} else {
					adParam.setStatusLoadFail();
					ADManager.getInstance().onADTJ(adParam, 0, 0);
				}
	
			}

			@Override
			public void onTemplateAdLoadError(MMAdError error) {
				VigameLog.i(TAG, "Plaque load error,errorCode="+error.errorCode+",externalErrorCode="+error.externalErrorCode+",errorMsg="+error.errorMessage);
				adParam.setStatusLoadFail();
				ADManager.getInstance().onADTJ(adParam, 0, 0);
			}
		});
  	}
  
  	public void openIntersitial(final ADParam adParam) {
  		final MMTemplateAd mAd = plaqueArray.get(adParam.getId());
  		final FrameLayout plaqueContainer = plaqueViewArray.get(adParam.getId());
  		if (mAd == null || plaqueContainer == null) {
  			adParam.openFail();
  			return;
  		}
  		//show the plaque ad.
  		ADManager.getInstance().addPlaque(plaqueContainer, adParam, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
  		// The container is hidden right after being added. The posted task below reveals it 200 ms
  		// later and only then adds the close button, which, as the last child of the FrameLayout,
  		// draws on top of the rendered ad.
  		plaqueContainer.setVisibility(View.INVISIBLE);
		plaqueContainer.postDelayed(new Runnable() {
			@Override
			public void run() {
				plaqueContainer.setVisibility(View.VISIBLE);
				ImageView imgClose = new ImageView(mActivity);
				imgClose.setImageResource(mActivity.getResources().getIdentifier("native_close", "drawable", mActivity.getPackageName()));
				imgClose.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						closeIntersitial(adParam);
					}});
				imgClose.setScaleType(ImageView.ScaleType.FIT_XY);
				// The close button is 23 dp square and pinned 3 dp from the container's top-right
				// corner.
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dip2px(23),dip2px(23));
				params.rightMargin = dip2px(3);
        		params.topMargin = dip2px(3);
        		params.gravity = Gravity.RIGHT | Gravity.TOP;
        		plaqueContainer.addView(imgClose, params);
                }
		}, 200);
		mAd.showAd(new MMTemplateAd.TemplateAdInteractionListener() {
		   
			@Override
			public void onAdLoaded() {
				VigameLog.i(TAG, "Plaque open on Ad loaded");
			}
		   
			@Override
			public void onAdShow() {
				VigameLog.i(TAG, "Plaque opened");
				adParam.openSuccess();
				ADManager.getInstance().onADTJ(adParam, 1, 1);
			}
		   
			@Override
			public void onAdRenderFailed() {
				// Render failure, error and dismiss all close the plaque. They go through
				// runOnUiThread because closeIntersitial removes views, and that must happen on
				// the UI thread whichever thread delivers the callback.
				VigameLog.i(TAG, "Plaque open on Ad render fail");
				adParam.openFail();
				mActivity.runOnUiThread(new Runnable() {
		 			@Override
		 			public void run() {
		 				closeIntersitial(adParam);
		 			}
		 		});
			}
		   
			@Override
			public void onAdClicked() {
				VigameLog.i(TAG, "Plaque clicked");
				adParam.onClicked();
				ADManager.getInstance().onADTJ(adParam, 2, 1);
			}
		   
			@Override
			public void onAdDismissed() {
				VigameLog.i(TAG, "Plaque close");
				mActivity.runOnUiThread(new Runnable() {
	 				@Override
	 				public void run() {
	 					closeIntersitial(adParam);
	 				}
	 			});
			}
		   
			@Override
			public void onError(final MMAdError error) {
				VigameLog.i(TAG, "Plaque open error,errorCode="+error.errorCode+",externalErrorCode="+error.externalErrorCode+",errorMsg="+error.errorMessage);
				adParam.openFail();
				mActivity.runOnUiThread(new Runnable() {
	 				@Override
	 				public void run() {
	 					closeIntersitial(adParam);
	 				}
	 			});
			}
		});
  	}

	/**
	 * Clears the id from both arrays before detaching the container, so a later openIntersitial
	 * for this id fails until it is loaded again. The close button, dismiss, render failure and
	 * error can each reach this method for one ad. A repeat call finds no container, skips
	 * removeView, and only calls closeAd and setStatusClosed again.
	 */
	public void closeIntersitial(ADParam adParam) {
  		plaqueArray.remove(adParam.getId());
  		FrameLayout plaqueContainer = plaqueViewArray.get(adParam.getId());
  		plaqueViewArray.remove(adParam.getId());
  		if(plaqueContainer != null) {
			ViewGroup parent = (ViewGroup) plaqueContainer.getParent();
			if(parent != null) {
				parent.removeView(plaqueContainer);
			}
  		}
  		ADManager.getInstance().closeAd("plaque");
  		adParam.setStatusClosed();
  	}
  	
    //-----------------------msg------------------------

	public SparseArray<MMTemplateAd> msgDataArray = new SparseArray<MMTemplateAd>();
	public SparseArray<FrameLayout> msgViewArray = new SparseArray<FrameLayout>();

  	/**
  	 * Follows the same flow as loadIntersitial but gives the container no border. The msg view
  	 * gets its frame and close button from the layout inflated in openMsg.
  	 */
  	public void loadMsg(final ADParam adParam) {
		//init ad template
		MMAdTemplate mMsgAd = new MMAdTemplate(mActivity, adParam.getCode());
		//init ad instance
		mMsgAd.onCreate();
		//create ad config
		MMAdConfig mTemplateConfig = new MMAdConfig();
		mTemplateConfig.imageHeight = -1;
		mTemplateConfig.imageWidth = -1;
		final FrameLayout msgView = new FrameLayout(mActivity);
		mTemplateConfig.setTemplateContainer(msgView);
		mMsgAd.load(mTemplateConfig, new MMAdTemplate.TemplateAdListener(){

			@Override
			public void onTemplateAdLoaded(List<MMTemplateAd> list) {
				if (list != null && list.size() > 0 && list.get(0) != null) {
					VigameLog.i(TAG, "MSG data loaded");

					final MMTemplateAd msgData = list.get(0);
					msgDataArray.put(adParam.getId(), msgData);
					msgViewArray.put(adParam.getId(), msgView);
					adParam.setStatusLoadSuccess();
					ADManager.getInstance().onADTJ(adParam, 0, 1);
				} else {
					adParam.setStatusLoadFail();
				}
			}

			@Override
			public void onTemplateAdLoadError(MMAdError error) {
				VigameLog.i(TAG, "MSG load error,errorCode="+error.errorCode+",externalErrorCode="+error.externalErrorCode+",errorMsg="+error.errorMessage);
				adParam.setStatusLoadFail();
				ADManager.getInstance().onADTJ(adParam, 0, 0);
			}
		});
  	}
  	/**
  	 * These values persist across calls. When a later openMsg gets no "width" or "height" value,
  	 * the last parsed size is reused. Before any value has been parsed, -1 is used, which as a
  	 * layout size equals MATCH_PARENT.
  	 */
  	public int mBannerWidth = -1;
  	public int mBannerHeight = -1;

  	/**
  	 * Requires a prior successful loadMsg for this id. The values "width", "height", "x" and "y"
  	 * go through Integer.parseInt, so a non-numeric value throws NumberFormatException. x and y
  	 * become the left and top margins of the view added through ADManager.
  	 */
  	public void openMsg(final ADParam adParam) {
  		final MMTemplateAd mAd = msgDataArray.get(adParam.getId());
  		final FrameLayout adView = msgViewArray.get(adParam.getId());
  		if (mAd == null || adView == null) {
  			adParam.openFail();
  			return;
  		}
  		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		String width = adParam.getValue("width");
		if (width.length() > 0)
			mBannerWidth = Integer.parseInt(width);
		params.width = mBannerWidth;

		String height = adParam.getValue("height");
		if (height.length() > 0)
			mBannerHeight = Integer.parseInt(height);
		params.height = mBannerHeight;

		int xpos = -1;
		String sx = adParam.getValue("x");
		if (sx.length() > 0)
			xpos = Integer.parseInt(sx);
		int ypos = -1;
		String sy = adParam.getValue("y");
		if (sy.length() > 0)
			ypos = Integer.parseInt(sy);
		params.setMargins(xpos, ypos, -1, -1);

		VigameLog.i(TAG, "x="+xpos + "  y="+ypos + " with="+params.width+" height="+params.height);
		RelativeLayout rLayout = (RelativeLayout) mActivity.getLayoutInflater().inflate(R.layout.mi_native_m_msg, null);
  		
		// 获取ad父容器，用于添加mAd返回的view
		final FrameLayout adContainer = rLayout.findViewById(R.id.msg_container);

		// The SDK container may still be attached from an earlier open, and adding a view that
		// already has a parent throws IllegalStateException, so it is detached first.
		if (adView.getParent() != null) {
			((ViewGroup) adView.getParent()).removeView(adView);
		}
		adContainer.addView(adView);
		ImageView imgClose = rLayout.findViewById(R.id.img_close);
		imgClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeMsg(adParam);
			}
		});
  		// Set before showAd; only the pre-draw listener created in onAdShow clears it, once its
  		// 3-second window ends.
  		openMsgFlg = true;
  		mAd.showAd(new MMTemplateAd.TemplateAdInteractionListener() {
		   
			@Override
			public void onAdLoaded() {
				VigameLog.i(TAG, "MSG open on Ad loaded");
			}
		   
			@Override
			public void onAdShow() {
				VigameLog.i(TAG, "MSG opened");
				adParam.openSuccess();
				ADManager.getInstance().onADTJ(adParam, 1, 1);
				// One second after the ad shows, a pre-draw listener checks the ad size for up to
				// 3 seconds. If the SDK view is taller than mBannerHeight minus 4 dp, the
				// container is capped at that height. For example, with mBannerHeight 150 and
				// density 2.0 the cap is 150 - 8 = 142, so a 160 px ad view gets a 142 px
				// container.
				rLayout.postDelayed(new Runnable() {
					@Override
					public void run() {
						openMsgTime = System.currentTimeMillis();
						adView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
							@Override
							public boolean onPreDraw() {
								if (openMsgFlg){
									if (System.currentTimeMillis() - openMsgTime < 3000) {
										int adHeight = adView.getHeight();
										int adWidth = adView.getWidth();
										Log.i(TAG, "msg adView height=" + adHeight);
										Log.i(TAG, "msg adView width=" + adWidth);
										// A zero height means the view has not been laid out yet,
										// so the check waits for a later pre-draw inside the
										// window.
										if (adHeight == 0) {
											VigameLog.i(TAG, "msg adView height is 0,do not reset the size");
										} else if (mBannerHeight > 0 && adHeight > mBannerHeight - dip2px(4)) {
											// Resetting openMsgTime to 0 makes the next pre-draw
											// see more than 3000 ms elapsed. That clears
											// openMsgFlg and removes the listener, so each
											// listener resizes the container at most once.
											openMsgTime = 0;
											RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(
													FrameLayout.LayoutParams.MATCH_PARENT, mBannerHeight - dip2px(4));
											adContainer.setLayoutParams(containerParams);
										}
									} else {
										openMsgFlg = false;
									}
								}
								if (!openMsgFlg) {
									adView.getViewTreeObserver().removeOnPreDrawListener(this);
								}
								// Returning true lets every frame draw; the listener only observes
								// and resizes.
								return true;
							}
						});
					}
				}, 1000);
			}
		   
			@Override
			public void onAdRenderFailed() {
				VigameLog.i(TAG, "MSG open on Ad render fail");
				adParam.openFail();
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						closeMsg(adParam);
					}
				});
			}
		   
			@Override
			public void onAdClicked() {
				VigameLog.i(TAG, "MSG clicked");
				adParam.onClicked();
				ADManager.getInstance().onADTJ(adParam, 2, 1);
			}
		   
			@Override
			public void onAdDismissed() {
				VigameLog.i(TAG, "MSG close");
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						closeMsg(adParam);
					}
				});
			}
		   
			@Override
			public void onError(final MMAdError error) {
				VigameLog.i(TAG, "MSG open error,errorCode="+error.errorCode+",externalErrorCode="+error.externalErrorCode+",errorMsg="+error.errorMessage);
				adParam.openFail();
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						closeMsg(adParam);
					}
				});
			}
		});
  		// Banner visibility is turned off while the msg view is added and turned back on in
  		// closeMsg.
  		MMAdManager.getInstance().setBannerVisibility(false);
  		ADManager.getInstance().addView("msg", rLayout, params);
  	}
  	public long openMsgTime = 0;
  	public boolean openMsgFlg = false;

  	/**
  	 * Leaves msgDataArray and msgViewArray untouched, so the loaded ad and its container stay
  	 * stored for the id. The next openMsg detaches that container from its old parent before
  	 * reusing it.
  	 */
  	public void closeMsg(ADParam adParam) {
  		VigameLog.i(TAG, "closeMsg");
  		adParam.setStatusClosed();
  		ADManager.getInstance().closeAd("msg");
  		MMAdManager.getInstance().setBannerVisibility(true);
  	}
  
}
