/*
 * Stand-in for the Smart AdServer display SDK (an ad service, not served by any registry): a plain
 * replacement with only the members the app calls. A load is answered on the main thread, with a
 * placeholder creative of full-screen size, or with no ad when the placement names no site or page.
 */
package com.smartadserver.android.library.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.smartadserver.android.library.model.SASAdElement;
import com.smartadserver.android.library.model.SASAdPlacement;

/**
 * Loads a full-screen ad for a placement.
 */
public class SASInterstitialManager {

    public interface InterstitialListener {
        void onInterstitialAdLoaded(SASInterstitialManager manager, SASAdElement adElement);

        void onInterstitialAdFailedToLoad(SASInterstitialManager manager, Exception e);

        void onInterstitialAdShown(SASInterstitialManager manager);

        void onInterstitialAdFailedToShow(SASInterstitialManager manager, Exception e);

        void onInterstitialAdClicked(SASInterstitialManager manager);

        void onInterstitialAdDismissed(SASInterstitialManager manager);

        void onInterstitialAdVideoEvent(SASInterstitialManager manager, int videoEvent);
    }

    private final SASAdPlacement placement;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private InterstitialListener listener;

    public SASInterstitialManager(Context context, SASAdPlacement placement) {
        this.placement = placement;
    }

    public void setInterstitialListener(InterstitialListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                boolean hasAd = placement.getSiteId() > 0 && placement.getPageId() != null && !placement.getPageId().isEmpty();
                SASAdElement adElement = hasAd ? new SASAdElement(320, 480) : null;
                if (listener == null) {
                    return;
                }
                if (hasAd) {
                    listener.onInterstitialAdLoaded(SASInterstitialManager.this, adElement);
                } else {
                    listener.onInterstitialAdFailedToLoad(SASInterstitialManager.this, new Exception("No ad for this placement"));
                }
            }
        });
    }

    /**
     * Shows the loaded ad. The stand-in draws no creative and reports the ad as shown.
     */
    public void show() {
        // Reports the ad shown even after a failed or missing load, where the real manager reports
        // a failure to show.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onInterstitialAdShown(SASInterstitialManager.this);
                }
            }
        });
    }

    /**
     * Releases the manager: pending answers are dropped.
     */
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
    }
}
