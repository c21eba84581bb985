/*
 * Stand-in for the Smart AdServer display SDK (an ad service, not served by any registry): a plain
 * replacement with only the members the app calls. A load is answered on the main thread, as an
 * ad server can answer: with a placeholder creative of the format's size, or with no ad when the
 * placement names no site or page.
 */
package com.smartadserver.android.library.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.smartadserver.android.library.model.SASAdElement;
import com.smartadserver.android.library.model.SASAdPlacement;

/**
 * Banner slot that shows the creative it loads.
 */
public class SASBannerView extends FrameLayout {

    /** Size of the placeholder creative: a 320 x 50 banner. */
    private static final int AD_WIDTH = 320;
    private static final int AD_HEIGHT = 50;

    public interface BannerListener {
        void onBannerAdLoaded(SASBannerView bannerView, SASAdElement adElement);

        void onBannerAdFailedToLoad(SASBannerView bannerView, Exception e);

        void onBannerAdClicked(SASBannerView bannerView);

        void onBannerAdExpanded(SASBannerView bannerView);

        void onBannerAdCollapsed(SASBannerView bannerView);

        void onBannerAdResized(SASBannerView bannerView);

        void onBannerAdClosed(SASBannerView bannerView);

        void onBannerAdVideoEvent(SASBannerView bannerView, int videoEvent);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    /** The placeholder creative: a grey frame with the word "Anzeige", shown once an ad has loaded. */
    private final TextView creative;
    private BannerListener bannerListener;

    public SASBannerView(Context context) {
        this(context, null);
    }

    public SASBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        creative = new TextView(context);
        creative.setText("Anzeige");
        creative.setGravity(Gravity.CENTER);
        creative.setBackgroundColor(Color.rgb(224, 224, 224));
        creative.setTextColor(Color.rgb(66, 66, 66));
        creative.setVisibility(GONE);
        addView(creative, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setBannerListener(BannerListener bannerListener) {
        this.bannerListener = bannerListener;
    }

    public void loadAd(final SASAdPlacement placement) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (placement.getSiteId() <= 0 || placement.getPageId() == null || placement.getPageId().isEmpty()) {
                    creative.setVisibility(GONE);
                    if (bannerListener != null) {
                        bannerListener.onBannerAdFailedToLoad(SASBannerView.this, new Exception("No ad for this placement"));
                    }
                } else {
                    creative.setVisibility(VISIBLE);
                    if (bannerListener != null) {
                        bannerListener.onBannerAdLoaded(SASBannerView.this, new SASAdElement(AD_WIDTH, AD_HEIGHT));
                    }
                }
            }
        });
    }

    /**
     * How an expandable creative may grow; the placeholder creative does not expand.
     */
    public void setExpandPolicy(int expandPolicy) {
    }

    /**
     * Releases the banner: pending answers are dropped.
     */
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        bannerListener = null;
    }

    public void executeOnUIThread(Runnable runnable) {
        handler.post(runnable);
    }
}
