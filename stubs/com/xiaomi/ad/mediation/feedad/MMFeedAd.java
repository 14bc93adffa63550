// Stand-in for the Xiaomi mediation ad SDK (not served by any registry): a loaded feed ad. Its
// content is what a run or a test sets in the static fields below, none by default. A click on a
// registered view reports onAdClicked; the ad's view reports onAdShown when it is attached to a
// window; download states and video events are calls a run or a test makes on the listeners.
package com.xiaomi.ad.mediation.feedad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xiaomi.ad.mediation.MMAdError;

import java.util.ArrayList;
import java.util.List;

public class MMFeedAd {
    public static final int PATTERN_VIDEO = 5;
    /** The content of the ads loaded next. */
    public static String title, description, iconUrl, imageUrl, ctaText;
    public static int patternType;
    public static Bitmap adLogo;
    /** The last feed ad made, for a run or a test to act on as the user would. */
    public static MMFeedAd last;

    public FeedAdInteractionListener interactionListener;
    public FeedAdVideoListener videoListener;
    public FeedAdAppDownLoadListener downLoadListener;

    public interface FeedAdInteractionListener {
        void onAdClicked(MMFeedAd ad);

        void onAdShown(MMFeedAd ad);

        void onAdError(MMFeedAd ad, MMAdError error);
    }

    public interface FeedAdVideoListener {
        void onVideoLoaded(int duration);

        void onVideoStart();

        void onVideoPause();

        void onVideoResume();

        void onVideoCompleted();

        void onVideoError(MMAdError error);
    }

    public interface FeedAdAppDownLoadListener {
        void onIdle(MMFeedAd ad);

        void onDownloadPause(MMFeedAd ad);

        void onDownLoadProgress(MMFeedAd ad, int progress);

        void onDownLoadFinished(MMFeedAd ad);

        void onDownloadFailed(MMFeedAd ad);

        void onInstalled(MMFeedAd ad);
    }

    public MMFeedAd() {
        last = this;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getCTAText() {
        return ctaText;
    }

    public int getPatternType() {
        return patternType;
    }

    public Bitmap getAdLogo() {
        return adLogo;
    }

    public MMAdImage getIcon() {
        return new MMAdImage(iconUrl);
    }

    public List<MMAdImage> getImageList() {
        List<MMAdImage> images = new ArrayList<>();
        if (imageUrl != null) {
            images.add(new MMAdImage(imageUrl));
        }
        return images;
    }

    /** The video of a video ad, a plain dark view here; none for other ads. */
    public View getVideoView(Context context) {
        if (patternType != PATTERN_VIDEO) {
            return null;
        }
        View video = new View(context);
        video.setBackgroundColor(Color.BLACK);
        return video;
    }

    public void setDownLoadListener(FeedAdAppDownLoadListener listener) {
        downLoadListener = listener;
    }

    public void registerView(Context context, ViewGroup rootView, View adView, List<View> clickViews,
                             List<View> creativeViews, FrameLayout.LayoutParams logoParams,
                             final FeedAdInteractionListener interactionListener, FeedAdVideoListener videoListener) {
        this.interactionListener = interactionListener;
        this.videoListener = videoListener;
        List<View> clickable = new ArrayList<>(clickViews);
        clickable.addAll(creativeViews);
        for (View view : clickable) {
            view.setOnClickListener(v -> interactionListener.onAdClicked(this));
        }
        adView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                interactionListener.onAdShown(MMFeedAd.this);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }
}
