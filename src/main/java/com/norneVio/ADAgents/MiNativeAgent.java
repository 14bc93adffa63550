/*
 * Loads Xiaomi mediation feed ads and draws each into a layout built here, for three placements: a
 * plaque, a banner and a message view. init must run first, because every load reads mActivity and
 * the plaque math reads plaqueWidth. For plaques and messages, a load call stores the ready view
 * in a SparseArray keyed by the ADParam id, the matching open call reads it back and hands it to
 * ADManager, and the close call drops it or removes it from screen. A banner is loaded and shown
 * in one openBanner call, and a Handler timer then reloads it every 30 seconds until closeBanner
 * cancels the timer. Status changes go to the ADParam, and events are reported through
 * ADManager.onADTJ.
 */
package com.norneVio.ADAgents;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.mediation_mimonew.R;
import com.norneVio.ADManager;
import com.norneVio.ADParam;
import com.norneVio.utils.NormalLoadPictrue;
import com.libVigame.VigameLog;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.feedad.MMAdFeed;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;

import java.util.ArrayList;
import java.util.List;

/**
 * Calls on one instance share its fields, so a second plaque or message load with the same id
 * replaces the stored view. All SDK and image callbacks touch views directly, so they are assumed
 * to arrive on the UI thread.
 */
public class MiNativeAgent {
    public static final String TAG = "MiNativeAgent";
    public Activity mActivity;
    /**
     * Plaque views keyed by ADParam id; an entry is added only once the big image has loaded, and
     * closeIntersitial removes it.
     */
    public SparseArray<RelativeLayout> plaqueViewArray = new SparseArray<>();
    /**
     * Plaque pixel heights keyed by the same id as plaqueViewArray; the two arrays are filled and
     * cleared together.
     */
    public SparseArray<Integer> plaqueHeightArray = new SparseArray<>();
    /**
     * The banner view built by the latest successful banner load, or null between an open request
     * and its load callback, and after a close.
     */
    public RelativeLayout mBannerView;
    public ADParam bannerParam;//当前使用中的banner参数
    /**
     * The no-argument Handler binds to the Looper of the thread that builds this agent, so the
     * agent must be created on a thread with a Looper (normally the main thread).
     */
    public Handler bannerHandler = new Handler();//判断广告心事存在30秒停留的计时器
    /**
     * Each run calls openBanner again, which posts this runnable again, so once started the banner
     * reloads every 30 seconds until closeBanner removes the callback.
     */
    public Runnable bannerRunnable = new Runnable() {//计时器退出后的执行内容，30秒不存在，自动轮播
        @Override
        public void run() {
            if (bannerParam != null) {
                openBanner(bannerParam);
            }
        }
    };
    /**
     * openBanner sets this to true and closeBanner sets it to false; a banner load that finishes
     * after a close sees false and does not attach its view.
     */
    public boolean canAddBanner = true;//30秒存在标志，马上删除/超时自动轮播
    /**
     * Message views keyed by ADParam id, filled by loadMsg and read by openMsg; entries are not
     * removed on close, so a later open with the same id reuses the view.
     */
    public SparseArray<RelativeLayout> msgViewMap = new SparseArray<>();//存放msg的View
    /**
     * Plaque width in pixels, set in init to 90% of the screen's shorter side; openIntersitial
     * also uses it as the cap on plaque height.
     */
    public int plaqueWidth;

    //成员-函数-初始化相关
    //初始化
    public boolean init(Activity activity) {
        // Kept so that every later load can reach the application, the resources, the layout
        // inflater and the display metrics.
        mActivity = activity;
        //获取分辨率
        WindowManager wm = activity.getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        // The shorter side is used so the plaque width is the same in portrait and landscape.
        int shorterSide;
        if (width > height) {
            shorterSide = height;
        } else {
            shorterSide = width;
        }
        // Integer math: a 1080x1920 screen gives 1080 * 9 / 10 = 972 px.
        plaqueWidth = shorterSide * 9 / 10;
        return true;
    }

    //插屏--加载
    public void loadIntersitial(final ADParam adParam) {
        // A new feed instance is made for each load with the placement code from the ADParam;
        // onCreate is called before load, as with the other placements here.
        MMAdFeed adFeed = new MMAdFeed(mActivity.getApplication(), adParam.getCode());
        adFeed.onCreate();
        MMAdConfig adConfig = new MMAdConfig();
        // Plaque asks for a 240x180 image, while the banner and message loads ask for 240x240.
        adConfig.imageWidth = 240;//为feed广告设置图标的宽高
        adConfig.imageHeight = 180;
        adConfig.adCount = 1;
        // The listener runs later; this method returns at once, and the caller learns the result
        // through the ADParam status.
        adFeed.load(adConfig, new MMAdFeed.FeedAdListener() {
            @Override
            public void onFeedAdLoadError(MMAdError error) {
                VigameLog.i(TAG, "Plaque load failed,errorCode=" + error.errorCode + ",externalErrorCode=" + error.externalErrorCode + ",errorMsg=" + error.errorMessage);
                adParam.setStatusLoadFail();
                ADManager.getInstance().onADTJ(adParam, 0, 0);
            }

            @Override
            public void onFeedAdLoaded(List<MMFeedAd> adData) {
                // An empty or null list counts the same as a load error: the status becomes failed
                // and a failed load is reported with (0, 0).
                if (adData == null || adData.size() <= 0 || adData.get(0) == null) {
                    adParam.setStatusLoadFail();
                    VigameLog.i(TAG, "Plaque adData is null");
                    ADManager.getInstance().onADTJ(adParam, 0, 0);
                    return;
                }
                // Only the first ad is used, which matches adCount = 1.
                final MMFeedAd ad = adData.get(0);
                // The ad data arrived, so a successful load is reported here, before any images
                // are fetched; the ADParam status still waits for the big image.
                ADManager.getInstance().onADTJ(adParam, 0, 1);
                LayoutInflater inflater = mActivity.getLayoutInflater();
                // The layout and view ids are looked up by name at run time, so the host app's
                // resources must hold these exact names.
                int layoutId = mActivity.getResources().getIdentifier("native_all_plaque", "layout", mActivity.getPackageName());
                final RelativeLayout rootView = (RelativeLayout) inflater.inflate(layoutId, null);
                int imgIconId = mActivity.getResources().getIdentifier("img_icon", "id", mActivity.getPackageName());
                final ImageView icon = rootView.findViewById(imgIconId);
                int tvTittleId = mActivity.getResources().getIdentifier("tv_tittle", "id", mActivity.getPackageName());
                TextView tvTittle = rootView.findViewById(tvTittleId);
                int tvDescId = mActivity.getResources().getIdentifier("tv_desc", "id", mActivity.getPackageName());
                TextView tvDesc = rootView.findViewById(tvDescId);
                int imgBigId = mActivity.getResources().getIdentifier("img_big", "id", mActivity.getPackageName());
                final ImageView imgBig = rootView.findViewById(imgBigId);
                int imgLogoId = mActivity.getResources().getIdentifier("img_logo", "id", mActivity.getPackageName());
                ImageView adLogo = rootView.findViewById(imgLogoId);
                int videoViewId = mActivity.getResources().getIdentifier("video_view", "id", mActivity.getPackageName());
                FrameLayout videoView = rootView.findViewById(videoViewId);
                int closeId = mActivity.getResources().getIdentifier("close", "id", mActivity.getPackageName());
                ImageView close = rootView.findViewById(closeId);
                // The SDK's video view is fetched now, but it is attached only when the pattern
                // type is 5.
                View adTypeView = ad.getVideoView(mActivity);

                VigameLog.i(TAG, "Plaque data loaded");
                //加载素材
                //图标
                String iconUrl = null;
                // The icon prefers the ad's icon URL and falls back to the first image URL, the
                // opposite order to the big image below; the icon is hidden when neither exists.
                if (ad.getIcon().getUrl() != null) {
                    iconUrl = ad.getIcon().getUrl();
                } else if (ad.getImageList() != null && ad.getImageList().size() > 0
                        && ad.getImageList().get(0) != null && ad.getImageList().get(0).getUrl() != null) {
                    iconUrl = ad.getImageList().get(0).getUrl();
                } else {
                    icon.setVisibility(View.GONE);
                }
                // The icon fetch does not affect the load status; if it fails, only the icon view
                // is hidden.
                if (iconUrl != null) {
                    NormalLoadPictrue iconLoader = new NormalLoadPictrue();
                    iconLoader.getPicture(iconUrl, new NormalLoadPictrue.PicLoadListener() {
                        @Override
                        public void onFail() {
                            VigameLog.i(TAG, "Plaque icon load failed");
                            icon.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoaded(Bitmap b) {
                            icon.setImageBitmap(b);
                            VigameLog.i(TAG, "Plaque icon loaded");
                        }
                    });
                }
                //ADlogo
                if (ad.getAdLogo() != null) {
                    //厂商返回图标，设置厂商图标
                    adLogo.setImageBitmap(ad.getAdLogo());
                } else {
                    //厂商未返回图标，设置默认图标
                    adLogo.setImageResource(R.drawable.mi_adlogo);
                }
                //大图
                String imgUrl;
                // The big image prefers the first image URL and falls back to the icon URL; with
                // neither, the load fails and the method returns before any click or close
                // binding.
                if (ad.getImageList() != null && ad.getImageList().size() > 0 && ad.getImageList().get(0) != null && ad.getImageList().get(0).getUrl() != null) {
                    imgUrl = ad.getImageList().get(0).getUrl();
                } else if (ad.getIcon().getUrl() != null) {
                    imgUrl = ad.getIcon().getUrl();
                } else {
                    //素材加载失败，无法显示图片，报错
                    VigameLog.i(TAG, "Plaque load failed; image url is null");
                    // No onADTJ call is made here, unlike the empty-data case, so this failure is
                    // seen only through the ADParam status.
                    adParam.setStatusLoadFail();
                    return;
                }
                // The plaque becomes openable only in onLoaded, so openIntersitial fails until
                // this fetch finishes.
                NormalLoadPictrue picLoader = new NormalLoadPictrue();
                picLoader.getPicture(imgUrl, new NormalLoadPictrue.PicLoadListener() {
                    @Override
                    public void onFail() {
                        adParam.setStatusLoadFail();
                        VigameLog.i(TAG, "Plaque image load fail");
                    }

                    @Override
                    public void onLoaded(Bitmap b) {
                        // The status turns successful only when the big image is set, so a plaque
                        // is never marked ready with an empty image.
                        imgBig.setImageBitmap(b);
                        adParam.setStatusLoadSuccess();

                        // Height is the 54dp text strip plus the image scaled to plaqueWidth. At
                        // density 3 with plaqueWidth 972 and a 600x400 bitmap: 162 + 400 * 972 /
                        // 600 = 162 + 648 = 810 px. The product is taken before the division to
                        // keep integer precision.
                        int plaqueHeight = dip2px(54) + b.getHeight() * plaqueWidth / b.getWidth();
                        plaqueHeightArray.put(adParam.getId(), plaqueHeight);
                        // The view is stored after the height so that openIntersitial can read
                        // both for the same id.
                        plaqueViewArray.put(adParam.getId(), rootView);

                        VigameLog.i(TAG, "Plaque image load success");
                    }
                });
                //判断是否是视频模板
                if (ad.getPatternType() == 5 && adTypeView != null) {
                    //进行videoView的添加和设置
                    videoView.addView(adTypeView);
                }

                //设置描述
                tvTittle.setText(ad.getTitle() != null ? ad.getTitle() : "");

                tvDesc.setText(ad.getDescription() != null ? ad.getDescription() : "");

                // Closing from the button goes through closeIntersitial, which also drops the
                // stored view and height.
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        closeIntersitial(adParam);
                    }
                });
                //具体的自渲染view lisenView绑定，这里根据需求绑定了不同的view
                List<View> clickViews = new ArrayList<>();
                // The whole root view is clickable, along with its main children; the title is
                // registered separately as a creative view.
                clickViews.add(rootView);
                clickViews.add(icon);
                clickViews.add(tvDesc);
                clickViews.add(imgBig);

                List<View> creativeViews = new ArrayList<>();
                creativeViews.add(tvTittle);
                FrameLayout.LayoutParams logoParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

                // Registration runs even while the big image is still loading, so show and click
                // events are wired before the plaque can be opened.
                ad.registerView(mActivity, rootView, rootView, clickViews, creativeViews, logoParams, new MMFeedAd.FeedAdInteractionListener() {
                    @Override
                    public void onAdClicked(MMFeedAd ad) {
                        VigameLog.i(TAG, "Plaque clicked");
                        adParam.onClicked();
                        ADManager.getInstance().onADTJ(adParam, 2, 1);
                    }

                    @Override
                    public void onAdShown(MMFeedAd ad) {
                        VigameLog.i(TAG, "Plaque opened");
                        adParam.openSuccess();
                        ADManager.getInstance().onADTJ(adParam, 1, 1);
                    }

                    @Override
                    public void onAdError(MMFeedAd ad, MMAdError error) {
                        VigameLog.i(TAG, "Plaque open error,errorCode=" + error.errorCode + ",externalErrorCode=" + error.externalErrorCode + ",errorMsg=" + error.errorMessage);
                        // A show error marks the open as failed and then closes, which also
                        // removes the stored view so it cannot be opened again.
                        adParam.openFail();
                        closeIntersitial(adParam);
                    }
                }, new MMFeedAd.FeedAdVideoListener() {
                    @Override
                    public void onVideoLoaded(int i) {
                        VigameLog.i(TAG, "Plaque video loaded");
                    }

                    @Override
                    public void onVideoStart() {
                        // Hides the static image once playback starts, so only the video stays
                        // visible in that space.
                        imgBig.setVisibility(View.GONE);
                        VigameLog.i(TAG, "Plaque video start");
                    }

                    @Override
                    public void onVideoPause() {
                        VigameLog.i(TAG, "Plaque video pause");
                    }

                    @Override
                    public void onVideoResume() {
                        VigameLog.i(TAG, "Plaque video resume");
                    }

                    @Override
                    public void onVideoCompleted() {
                        VigameLog.i(TAG, "Plaque video complete");
                    }

                    @Override
                    public void onVideoError(MMAdError error) {
                        VigameLog.i(TAG, "Plaque video play error,errorCode=" + error.errorCode + ",externalErrorCode=" + error.externalErrorCode + ",errorMsg=" + error.errorMessage);
                    }
                });
            }
        });
    }

    //插屏-打开
    public void openIntersitial(ADParam adParam) {
        // Opening needs a stored view from a finished load; without one the open fails at once.
        RelativeLayout rootView = plaqueViewArray.get(adParam.getId());
        if (rootView != null) {
            int plaqueHeight = plaqueHeightArray.get(adParam.getId());
            // The height is capped at the width, so the plaque is never taller than it is wide.
            // For a 400x600 bitmap the height would be 162 + 1458 = 1620 px, and it is cut to 972.
            if (plaqueHeight > plaqueWidth) {
                plaqueHeight = plaqueWidth;
            }
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(plaqueWidth, plaqueHeight);
            // The view stays stored after it is added, so the entry is cleared only by
            // closeIntersitial.
            ADManager.getInstance().addPlaque(rootView, adParam, params);
        } else {
            adParam.openFail();
        }
    }

    //插屏-删除
    public void closeIntersitial(ADParam adParam) {
        // ADManager.closeAd is called with the fixed key "plaque" rather than the id; the id is
        // used only to clear the two arrays.
        ADManager.getInstance().closeAd("plaque");
        plaqueViewArray.remove(adParam.getId());
        plaqueHeightArray.remove(adParam.getId());
        adParam.setStatusClosed();
    }

    //横幅-加载
    public void loadBanner(ADParam adParam) {
        // The banner has no separate preload: it is marked ready here, and the real fetch happens
        // in openBanner.
        adParam.setStatusLoadSuccess();
    }

    //横幅-打开（代码）
    public void openBanner(final ADParam adParam) {
        // Clears the old banner reference first, so setBannerVisibility does nothing while the new
        // load is pending.
        mBannerView = null;
        // Removes any banner on screen before the new load starts, so a failed reload leaves no
        // banner until the next rotation.
        ADManager.getInstance().closeAd("banner50");
        // Remembered so that the rotation runnable can reopen the same placement.
        bannerParam = adParam;
        // A pending timer is replaced, so only one rotation is ever scheduled.
        bannerHandler.removeCallbacks(bannerRunnable);
        // The timer starts before the load, so rotation continues even if this load fails.
        bannerHandler.postDelayed(bannerRunnable, 30000L);//30秒后，进行banner轮播
        // Set here so that an earlier closeBanner does not block this new load from showing.
        canAddBanner = true;
        MMAdFeed adFeed = new MMAdFeed(mActivity.getApplication(), adParam.getCode());
        adFeed.onCreate();
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.imageWidth = 240;//为feed广告设置图标的宽高
        adConfig.imageHeight = 240;
        adConfig.adCount = 1;
        adFeed.load(adConfig, new MMAdFeed.FeedAdListener() {
            @Override
            public void onFeedAdLoadError(MMAdError error) {
                VigameLog.i(TAG, "banner load failed,errorCode=" + error.errorCode + ",externalErrorCode=" + error.externalErrorCode + ",errorMsg=" + error.errorMessage);
                adParam.setStatusLoadFail();
                ADManager.getInstance().onADTJ(adParam, 0, 0);
            }

            @Override
            public void onFeedAdLoaded(List<MMFeedAd> adData) {
                // Unlike the plaque and message paths, an empty list here changes only the status
                // and reports nothing through onADTJ.
                if (adData == null || adData.size() <= 0 || adData.get(0) == null) {
                    adParam.setStatusLoadFail();
                    VigameLog.i(TAG, "banner adData is null");
                    return;
                }
                final MMFeedAd ad = adData.get(0);
                ADManager.getInstance().onADTJ(adParam, 0, 1);
                LayoutInflater inflater = mActivity.getLayoutInflater();
                int layoutId = mActivity.getResources().getIdentifier("native_all_banner", "layout", mActivity.getPackageName());
                // The new view is stored in the field at once, so closeBanner or
                // setBannerVisibility can act on it while its icon is still loading.
                mBannerView = (RelativeLayout) inflater.inflate(layoutId, null);

                int imgIconId = mActivity.getResources().getIdentifier("img_icon", "id", mActivity.getPackageName());
                final ImageView icon = mBannerView.findViewById(imgIconId);
                int tvTittleId = mActivity.getResources().getIdentifier("tv_tittle", "id", mActivity.getPackageName());
                TextView tvTittle = mBannerView.findViewById(tvTittleId);
                int tvDescId = mActivity.getResources().getIdentifier("tv_desc", "id", mActivity.getPackageName());
                TextView tvDesc = mBannerView.findViewById(tvDescId);
                int imgLogoId = mActivity.getResources().getIdentifier("img_logo", "id", mActivity.getPackageName());
                ImageView adLogo = mBannerView.findViewById(imgLogoId);
                int closeId = mActivity.getResources().getIdentifier("img_close", "id", mActivity.getPackageName());
                ImageView close = mBannerView.findViewById(closeId);

                VigameLog.i(TAG, "banner data loaded");
                //加载素材
                //图标
                String icoUrl = null;
                // The icon prefers the icon URL, then the first image URL; if both are missing the
                // icon is hidden, and the banner still shows with text only.
                if (ad.getIcon().getUrl() != null) {
                    icoUrl = ad.getIcon().getUrl();
                } else if (ad.getImageList() != null && ad.getImageList().size() > 0
                        && ad.getImageList().get(0).getUrl() != null) {
                    icoUrl = ad.getImageList().get(0).getUrl();
                }
                if (icoUrl != null) {
                    NormalLoadPictrue picLoader = new NormalLoadPictrue();
                    picLoader.getPicture(icoUrl, new NormalLoadPictrue.PicLoadListener() {
                        @Override
                        public void onFail() {
                            VigameLog.i(TAG, "banner icon load failed");
                        }

                        @Override
                        public void onLoaded(Bitmap b) {
                            VigameLog.i(TAG, "banner icon loaded");
                            icon.setImageBitmap(b);
                        }
                    });
                } else {
                    icon.setVisibility(View.GONE);
                }
                //ADlogo
                if (ad.getAdLogo() != null) {
                    //厂商返回图标，设置厂商图标
                    adLogo.setImageBitmap(ad.getAdLogo());
                } else {
                    //厂商未返回图标，设置默认图标
                    adLogo.setImageResource(R.drawable.mi_adlogo);
                }

                tvTittle.setText(ad.getTitle() != null ? ad.getTitle() : "");
                tvDesc.setText(ad.getDescription() != null ? ad.getDescription() : "");

                // The close button goes through closeBanner, which also stops the 30-second
                // rotation.
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        closeBanner(adParam);
                    }
                });
                //具体的自渲染view
                List<View> clickViews = new ArrayList<>();
                clickViews.add(mBannerView);
                clickViews.add(icon);
                clickViews.add(tvDesc);
                List<View> creativeViews = new ArrayList<>();
                creativeViews.add(tvTittle);
                FrameLayout.LayoutParams logoParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

                // The banner has no big image, so only the root view, icon and description are
                // clickable.
                ad.registerView(mActivity, mBannerView, mBannerView, clickViews, creativeViews, logoParams, new MMFeedAd.FeedAdInteractionListener() {
                    @Override
                    public void onAdClicked(MMFeedAd ad) {
                        VigameLog.i(TAG, "banner clicked");
                        adParam.onClicked();
                        ADManager.getInstance().onADTJ(adParam, 2, 1);
                    }

                    @Override
                    public void onAdShown(MMFeedAd ad) {
                        VigameLog.i(TAG, "banner opened");
                        // A shown event is only reported; openSuccess was already called when the
                        // view was added below.
                        ADManager.getInstance().onADTJ(adParam, 1, 1);
                    }

                    @Override
                    public void onAdError(MMFeedAd ad, MMAdError error) {
                        VigameLog.i(TAG, "banner open error,errorCode=" + error.errorCode + ",externalErrorCode=" + error.externalErrorCode + ",errorMsg=" + error.errorMessage);
                    }
                }, new MMFeedAd.FeedAdVideoListener() {
                    @Override
                    public void onVideoLoaded(int duration) {
                        VigameLog.i(TAG, "banner video loaded");
                    }

                    @Override
                    public void onVideoStart() {
                        VigameLog.i(TAG, "banner video start");
                    }

                    @Override
                    public void onVideoPause() {
                        VigameLog.i(TAG, "banner video pause");
                    }

                    @Override
                    public void onVideoResume() {
                        VigameLog.i(TAG, "banner video resume");
                    }

                    @Override
                    public void onVideoCompleted() {
                        //广告视频播放完成
                        VigameLog.i(TAG, "banner video complete");
                    }

                    @Override
                    public void onVideoError(MMAdError error) {
                        VigameLog.i(TAG, "banner video play error,errorCode=" + error.errorCode + ",externalErrorCode=" + error.externalErrorCode + ",errorMsg=" + error.errorMessage);
                    }
                });
                // False only when closeBanner ran after this load began, in which case the view is
                // built and registered but never attached.
                if (canAddBanner) {
                    ADManager.getInstance().addView("banner50", mBannerView);
                    adParam.openSuccess();
                }
            }
        });
    }

    //横幅-隐藏（代码）
    public void closeBanner(ADParam adParam) {
        // A null param is allowed: the banner is still removed and the rotation stopped.
        if (adParam != null) {
            adParam.setStatusClosed();
        }
        // Uses the same "banner50" key as addView in openBanner.
        ADManager.getInstance().closeAd("banner50");
        bannerHandler.removeCallbacks(bannerRunnable);//取消轮播
        // Blocks any load still in flight from adding its view after this close.
        canAddBanner = false;//取消循环轮播显示
        mBannerView = null;
    }

    /**
     * Converts dp to px and rounds to the nearest integer. At density 2.75, 30dp gives 30 * 2.75 +
     * 0.5 = 83.0, which becomes 83 px.
     */
    private int dip2px(float dpValue) {
        final float scale = mActivity.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Converts px to dp and rounds. At density 3, 110px gives 36.67 + 0.5 = 37.17, which becomes
     * 37.
     */
    private int px2dip(float pxValue) {
        final float scale = mActivity.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Acts only on the latest banner view; while a load is pending the field is null and the call
     * has no effect.
     */
    public void setBannerVisibility(boolean visible) {
        if (mBannerView != null) {
            mBannerView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    //消息-加载
    public void loadMsg(final ADParam adParam) {
        // Message ads use the same one-ad feed request as the banner, with a 240x240 image.
        MMAdFeed adFeed = new MMAdFeed(mActivity.getApplication(), adParam.getCode());
        adFeed.onCreate();
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.imageWidth = 240;//为feed广告设置图标的宽高
        adConfig.imageHeight = 240;
        adConfig.adCount = 1;
        adFeed.load(adConfig, new MMAdFeed.FeedAdListener() {
            @Override
            public void onFeedAdLoadError(MMAdError error) {
                VigameLog.i(TAG, "Msg load failed,errorCode=" + error.errorCode + ",externalErrorCode=" + error.externalErrorCode + ",errorMsg=" + error.errorMessage);
                adParam.setStatusLoadFail();
                ADManager.getInstance().onADTJ(adParam, 0, 0);
            }

            @Override
            public void onFeedAdLoaded(List<MMFeedAd> adData) {
                // Empty data is handled like a load error: the status becomes failed and (0, 0) is
                // reported.
                if (adData == null || adData.size() <= 0 || adData.get(0) == null) {
                    VigameLog.i(TAG, "Msg load failed, adData is empty");
                    adParam.setStatusLoadFail();
                    ADManager.getInstance().onADTJ(adParam, 0, 0);
                    return;
                }
                final MMFeedAd ad = adData.get(0);
                ADManager.getInstance().onADTJ(adParam, 0, 1);
                // The message layout must provide the ids looked up below, including rl_adContent,
                // rl_middle and ll_tittle, which openMsg resizes.
                int layoutId = mActivity.getResources().getIdentifier("native_msg", "layout", mActivity.getPackageName());
                LayoutInflater inflater = mActivity.getLayoutInflater();
                RelativeLayout rootView = (RelativeLayout) inflater.inflate(layoutId, null);

                int imgAdId = mActivity.getResources().getIdentifier("img_big", "id", mActivity.getPackageName());
                final ImageView imgAd = rootView.findViewById(imgAdId);
                int imgLogoId = mActivity.getResources().getIdentifier("img_logo", "id", mActivity.getPackageName());
                ImageView adLogo = rootView.findViewById(imgLogoId);
                if (ad.getAdLogo() != null) {
                    //厂商返回图标，设置厂商图标
                    adLogo.setImageBitmap(ad.getAdLogo());
                } else {
                    //厂商未返回图标，设置默认图标
                    adLogo.setImageResource(R.drawable.mi_adlogo);
                }

                int tvTittleId = mActivity.getResources().getIdentifier("tv_tittle", "id", mActivity.getPackageName());
                TextView tvTitle = rootView.findViewById(tvTittleId);
                int tvDescId = mActivity.getResources().getIdentifier("tv_desc", "id", mActivity.getPackageName());
                TextView tvDesc = rootView.findViewById(tvDescId);

                int imgIconId = mActivity.getResources().getIdentifier("img_icon", "id", mActivity.getPackageName());
                final ImageView headerIcon = rootView.findViewById(imgIconId);

                //通过广告返回的素材列表返回
                String imgUrl = null;
                // The main image prefers the first image URL and falls back to the icon URL; with
                // neither, the load fails before the view is stored.
                if (ad.getImageList() != null && ad.getImageList().size() > 0 && ad.getImageList().get(0).getUrl() != null) {
                    imgUrl = ad.getImageList().get(0).getUrl();
                } else if (ad.getIcon() != null && ad.getIcon().getUrl() != null) {
                    imgUrl = ad.getIcon().getUrl();
                }
                if (imgUrl == null) {
                    //广告素材为空，加载失败
                    adParam.setStatusLoadFail();
                    ADManager.getInstance().onADTJ(adParam, 0, 0);
                    return;
                }
                // The status turns successful only when the image arrives, but the view is stored
                // in msgViewMap below without waiting for it.
                NormalLoadPictrue picLoader = new NormalLoadPictrue();
                picLoader.getPicture(imgUrl, new NormalLoadPictrue.PicLoadListener() {

                    @Override
                    public void onFail() {
                        adParam.setStatusLoadFail();
                        ADManager.getInstance().onADTJ(adParam, 0, 0);
                        VigameLog.e(TAG, "Msg load fail,picture failed");
                    }

                    @Override
                    public void onLoaded(Bitmap b) {
                        VigameLog.i(TAG, "Msg load success,picture loaded");
                        imgAd.setImageBitmap(b);
                        imgAd.setScaleType(ImageView.ScaleType.FIT_XY);
                        // The status is set to success before the load event is reported.
                        adParam.setStatusLoadSuccess();
                        ADManager.getInstance().onADTJ(adParam, 0, 1);
                    }
                });
                // With no text, the layout's own text is left unchanged rather than cleared.
                if (ad.getDescription() != null) {
                    tvDesc.setText(ad.getDescription());
                }
                if (ad.getTitle() != null) {
                    tvTitle.setText(ad.getTitle());
                }

                //header
                //设置头像
                if (ad.getIcon() != null && ad.getIcon().getUrl() != null) {
                    // The header icon uses only the icon URL; a failed fetch leaves the view
                    // visible with its layout default.
                    new NormalLoadPictrue().getPicture(ad.getIcon().getUrl(), new NormalLoadPictrue.PicLoadListener() {
                        @Override
                        public void onFail() {

                        }

                        @Override
                        public void onLoaded(Bitmap b) {
                            headerIcon.setImageBitmap(b);
                        }
                    });
                } else {
                    headerIcon.setVisibility(View.GONE);
                }

                //设置广告操作
                int actionId = mActivity.getResources().getIdentifier("tv_action", "id", mActivity.getPackageName());
                final TextView action = rootView.findViewById(actionId);
                // The action button shows only when the ad supplies CTA text, and then gets the
                // native_msg_empty_button background looked up by name.
                if (!TextUtils.isEmpty(ad.getCTAText())) {
                    action.setText(ad.getCTAText());
                    int imgCtaId = mActivity.getResources().getIdentifier("native_msg_empty_button", "drawable", mActivity.getPackageName());
                    action.setBackgroundResource(imgCtaId);
                } else {
                    action.setVisibility(View.GONE);
                }
                // The download listener rewrites the action text to track app download state, for
                // example "下载45%" at 45 percent progress, so the button label follows the SDK's
                // events.
                ad.setDownLoadListener(new MMFeedAd.FeedAdAppDownLoadListener() {
                    @Override
                    public void onIdle(MMFeedAd ad) {

                    }

                    @Override
                    public void onDownloadPause(MMFeedAd ad) {
                        action.setText("继续下载");
                    }

                    @Override
                    public void onDownLoadProgress(MMFeedAd ad, int progress) {
                        Log.i(TAG, "progress=" + progress);
                        action.setText("下载" + progress + "%");
                    }

                    @Override
                    public void onDownLoadFinished(MMFeedAd ad) {
                        action.setText("点击安装");
                    }

                    @Override
                    public void onDownloadFailed(MMFeedAd ad) {
                        action.setText("重新下载");
                    }

                    @Override
                    public void onInstalled(MMFeedAd ad) {
                        action.setText("打    开");
                    }
                });

                //关闭按钮
                int closeId = mActivity.getResources().getIdentifier("close", "id", mActivity.getPackageName());
                ImageView close = rootView.findViewById(closeId);
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        closeMsg(adParam);
                    }
                });

                //video模板
                int patternType = ad.getPatternType();
                // The video frame id here is fl_videoView, not the video_view id used by the
                // plaque layout.
                int videoViewId = mActivity.getResources().getIdentifier("fl_videoView", "id", mActivity.getPackageName());
                FrameLayout videoView = rootView.findViewById(videoViewId);
                View adTypeView = ad.getVideoView(mActivity);
                if (patternType == 5 && adTypeView != null) {
                    //视频渲染
                    adTypeView.setBackgroundColor(mActivity.getResources().getColor(R.color.plaque_background));
                    // Clears the frame before adding, so the SDK view is its only child.
                    videoView.removeAllViews();
                    videoView.addView(adTypeView);
                } else {
                    videoView.setVisibility(View.GONE);
                }
                // The view is stored before registration and before the image finishes, so openMsg
                // can open it while the image is still loading.
                msgViewMap.put(adParam.getId(), rootView);//将View保存

                List<View> clickViews = new ArrayList<>();
                clickViews.add(rootView);
                clickViews.add(tvTitle);
                clickViews.add(tvDesc);
                clickViews.add(headerIcon);
                clickViews.add(imgAd);
                clickViews.add(videoView);

                List<View> creativeViews = new ArrayList<>();
                creativeViews.add(action);
                FrameLayout.LayoutParams logoParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

                // Unlike the other placements, the logo params fill the parent, and the action
                // button is the only creative view.
                ad.registerView(mActivity, rootView, rootView, clickViews, creativeViews, logoParams, new MMFeedAd.FeedAdInteractionListener() {
                    @Override
                    public void onAdClicked(MMFeedAd ad) {
                        adParam.onClicked();
                        ADManager.getInstance().onADTJ(adParam, 2, 1);
                        VigameLog.i(TAG, "Msg clicked");
                    }

                    @Override
                    public void onAdShown(MMFeedAd ad) {
                        ADManager.getInstance().onADTJ(adParam, 1, 1);
                        VigameLog.i(TAG, "Msg opened");
                    }

                    @Override
                    public void onAdError(MMFeedAd ad, MMAdError error) {
                        VigameLog.i(TAG, "Msg open error,errorCode=" + error.errorCode + ",externalErrorCode=" + error.externalErrorCode + ",errorMsg=" + error.errorMessage);
                        // A show error closes the message, and closeMsg also shows the banner
                        // again.
                        adParam.setStatusClosed();
                        closeMsg(adParam);
                    }
                }, new MMFeedAd.FeedAdVideoListener() {
                    @Override
                    public void onVideoLoaded(int i) {
                        VigameLog.i(TAG, "Msg video loaded");
                    }

                    @Override
                    public void onVideoStart() {
                        VigameLog.i(TAG, "Msg video start");
                    }

                    @Override
                    public void onVideoPause() {
                        VigameLog.i(TAG, "Msg video pause");
                    }

                    @Override
                    public void onVideoResume() {
                        VigameLog.i(TAG, "Msg video resume");
                    }

                    @Override
                    public void onVideoCompleted() {
                        VigameLog.i(TAG, "Msg video completed");
                    }

                    @Override
                    public void onVideoError(MMAdError error) {
                        VigameLog.i(TAG, "Msg video error,errorCode=" + error.errorCode + ",externalErrorCode=" + error.externalErrorCode + ",errorMsg=" + error.errorMessage);
                    }
                });
            }
        });
    }

    //消息-打开
    public void openMsg(ADParam adParam) {
        // Default is full width with wrapped height; a given width sets both sides, with the
        // height 3px larger than the width.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        String _width = adParam.getValue("width");
        // Without a width the view fills the screen's width, so its parts are scaled to that.
        int width = mActivity.getResources().getDisplayMetrics().widthPixels;
        // The size values are read as strings. An empty string means "not set" and keeps the
        // default. A non-empty value that is not a number makes Integer.parseInt throw, so the
        // caller must pass digits only.
        if (_width.length() > 0) {
            // For width 720 the view is 720x723 px.
            width = Integer.parseInt(_width);
            params.width = width;
            params.height = width + 3;
        }
        String _x = adParam.getValue("x");
        // x and y stay -1 when not given, and are passed to setMargins as they are.
        int x = -1;
        if (_x.length() > 0) {
            x = Integer.parseInt(_x);
        }
        String _y = adParam.getValue("y");
        int y = -1;
        if (_y.length() > 0) {
            // The y offset is moved up by the title height plus the gap, so the y passed in marks
            // the top of the image rather than the top of the view. For a width of 720 that is 84
            // + 6, so the view moves up 90px.
            int titleHeight = width * 28 * 3 / 720;//标题高度
            int titleGap = width * 2 * 3 / 720;//标题和内容间隙
            y = Integer.parseInt(_y) - (titleHeight + titleGap);
        }
        // Right and bottom margins are always -1; only left and top take values from the param.
        params.setMargins(x, y, -1, -1);
        VigameLog.i(TAG, "x=" + x + "  y=" + y + " with=" + params.width + " height=" + params.height);

        // These dp values are computed for the log line below; of them, only m10 is used as a
        // margin.
        int m30 = dip2px(30);
        int m20 = dip2px(20);
        int m11 = dip2px(11);
        int m10 = dip2px(10);//标题和内容左右间距
        // The button height uses a 598 reference width. A width of 598 gives a 110px button.
        int buttonHeight = width * 110 / 598;//按钮的高度

        VigameLog.i(TAG, "width=" + width + "  height=-1 30dp=" + m30 + " 20dp=" + m20 + " 描述11dp=" + m11 + " 标题10dp=" + m10 + "  按钮高度:" + buttonHeight);

        // All sizing below runs only when a stored view exists; otherwise the open fails and the
        // banner is left as it is.
        RelativeLayout rootView = msgViewMap.get(adParam.getId());
        if (rootView != null) {
            int rlAdContentId = mActivity.getResources().getIdentifier("rl_adContent", "id", mActivity.getPackageName());
            RelativeLayout rlAdContent = rootView.findViewById(rlAdContentId);
            // Every size below is scaled from a 720px reference width; the figures in these
            // comments assume width 720.
            RelativeLayout.LayoutParams rlContentParams = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT);
            rlAdContent.setLayoutParams(rlContentParams);

            int tvDescId = mActivity.getResources().getIdentifier("tv_desc", "id", mActivity.getPackageName());
            TextView tvDesc = rootView.findViewById(tvDescId);
            // The description strip is 720 * 28 * 3 / 720 = 84 px high with a 6 px bottom margin,
            // the same as the title height and gap used for y.
            RelativeLayout.LayoutParams paramsDesc = new RelativeLayout.LayoutParams(width, width * 28 * 3 / 720);
            paramsDesc.bottomMargin = width * 2 * 3 / 720;
            paramsDesc.leftMargin = m10;
            paramsDesc.rightMargin = m10;
            tvDesc.setLayoutParams(paramsDesc);
            // Text size is set in raw pixels: 33 px at width 720.
            tvDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 33 / 720);

            int rlMiddleId = mActivity.getResources().getIdentifier("rl_middle", "id", mActivity.getPackageName());
            RelativeLayout rlMiddle = rootView.findViewById(rlMiddleId);
            // The middle area is 426 px high at width 720 and sits 90 px from the top.
            RelativeLayout.LayoutParams paramsMiddle = new RelativeLayout.LayoutParams(width, width * 426 / 720);
            paramsMiddle.leftMargin = m10;
            paramsMiddle.rightMargin = m10;
            paramsMiddle.topMargin = width * 30 * 3 / 720;
            rlMiddle.setLayoutParams(paramsMiddle);

            int llTittleId = mActivity.getResources().getIdentifier("ll_tittle", "id", mActivity.getPackageName());
            LinearLayout llTittle = rootView.findViewById(llTittleId);
            // The title row is 54 px high at width 720, placed below the 84 px description, the
            // 426 px middle area and a 12 px gap, for a top margin of 522 px.
            RelativeLayout.LayoutParams paramsTittle = new RelativeLayout.LayoutParams(width, width * 18 * 3 / 720);
            int titleHeight = width * 28 * 3 / 720;//标题高度
            int middleHeight = width * 426 / 720;//中间部分高度
            int middleGap = width * 4 * 3 / 720;//中间部分和标题部分的间隙高度
            paramsTittle.topMargin = titleHeight + middleHeight + middleGap;
            paramsTittle.leftMargin = m10;
            paramsTittle.rightMargin = m10;
            llTittle.setLayoutParams(paramsTittle);
            int tvTittleId = mActivity.getResources().getIdentifier("tv_tittle", "id", mActivity.getPackageName());
            TextView tvTittle = rootView.findViewById(tvTittleId);
            // Title text is 30 px at width 720.
            tvTittle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (width * 30 / 720));

            int tvActionId = mActivity.getResources().getIdentifier("tv_action", "id", mActivity.getPackageName());
            TextView tvAction = rootView.findViewById(tvActionId);
            // The button is half the width wide and buttonHeight high, so 360 x 132 px at width
            // 720.
            RelativeLayout.LayoutParams paramsAction = new RelativeLayout.LayoutParams(width / 2, buttonHeight);
            // The size is in sp, the default unit of setTextSize(float). At width 720 and density
            // 2: 132.44 px becomes 66 dp, and 66 * 4 / 10 = 26 in integer math.
            tvAction.setTextSize(px2dip(width * 110.0f / 598.0f) * 4 / 10);
            paramsAction.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            paramsAction.addRule(RelativeLayout.CENTER_HORIZONTAL);
            // The button is pinned to the bottom and centred, with a 15 px top margin at width
            // 720.
            paramsAction.topMargin = width * 5 * 3 / 720;
            tvAction.setLayoutParams(paramsAction);

            // The banner is hidden while a message ad is on screen. Closing it shows the banner
            // again.
            MMAdManager.getInstance().setBannerVisibility(false);
            // The computed params position the view through ADManager under the "msg" key, which
            // closeMsg also uses.
            ADManager.getInstance().addView("msg", rootView, params);
            adParam.openSuccess();
        } else {
            // No view was stored for this id, because the load failed or has not finished.
            adParam.openFail();
        }
    }

    //消息-关闭
    public void closeMsg(ADParam adParam) {
        // The removal uses the fixed "msg" key; the view stays in msgViewMap for later opens.
        ADManager.getInstance().closeAd("msg");
        adParam.setStatusClosed();
        // Shows the banner again after it was hidden in openMsg; this runs even when the message
        // was never shown.
        MMAdManager.getInstance().setBannerVisibility(true);
    }
}
