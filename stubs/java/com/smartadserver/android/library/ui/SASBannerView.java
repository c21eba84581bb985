/*
 * Stand-in for the Smart AdServer display SDK (an ad service, not served by any registry): a plain
 * replacement with only the members the app calls. A load is answered on the main thread, as an
 * ad server can answer: with a placeholder creative of the format's size, or with no ad when the
 * placement names no site or page.
 */
package com.smartadserver.android.library.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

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
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private BannerListener bannerListener;
    private SASAdElement adElement;

    public SASBannerView(Context context) {
        this(context, null);
    }

    public SASBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public void setBannerListener(BannerListener bannerListener) {
        this.bannerListener = bannerListener;
    }

    public SASAdElement getAdElement() {
        return adElement;
    }

    public void loadAd(final SASAdPlacement placement) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (placement.getSiteId() <= 0 || placement.getPageId() == null || placement.getPageId().isEmpty()) {
                    adElement = null;
                    if (bannerListener != null) {
                        bannerListener.onBannerAdFailedToLoad(SASBannerView.this, new Exception("No ad for this placement"));
                    }
                } else {
                    adElement = new SASAdElement(AD_WIDTH, AD_HEIGHT);
                    invalidate();
                    if (bannerListener != null) {
                        bannerListener.onBannerAdLoaded(SASBannerView.this, adElement);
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

    /**
     * The placeholder creative: a grey frame with the word "Anzeige".
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (adElement == null) {
            return;
        }
        paint.setColor(Color.rgb(224, 224, 224));
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        paint.setColor(Color.rgb(66, 66, 66));
        paint.setTextSize(Math.max(12f, getHeight() / 3f));
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText("Anzeige", getWidth() / 2f, getHeight() / 2f - (paint.descent() + paint.ascent()) / 2f, paint);
    }
}
