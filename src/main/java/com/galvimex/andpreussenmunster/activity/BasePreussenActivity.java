/*
 * Base for portrait-only screens that show a banner ad, a toaster ad and a full-screen
 * interstitial for the current page. On creation it locks the orientation, lets the subclass build
 * its views, then sends the launch intent through onNewIntent, so every intent refreshes the ads.
 * The page is a string resource id. With a connection and a positive id, the banner and toaster
 * fragments are shown or reloaded, and the banner path also starts an interstitial. Otherwise both
 * fragments are removed. The activity holds one interstitial manager at a time and releases it on
 * destroy.
 */
package com.galvimex.andpreussenmunster.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.foxykeep.datadroid.helpers.Util;
import com.galvimex.andpreussenmunster.R;
import com.galvimex.andpreussenmunster.fragment.ad.AdPhoneFragment;
import com.galvimex.andpreussenmunster.fragment.ad.AdToasterFragment;
import com.galvimex.andsportfive.phone.NetcoDataActivity;
import com.smartadserver.android.library.model.SASAdElement;
import com.smartadserver.android.library.model.SASAdPlacement;
import com.smartadserver.android.library.ui.SASInterstitialManager;

public abstract class BasePreussenActivity extends NetcoDataActivity {


    /**
     * Holds the latest interstitial manager; showInterstitial replaces it and onDestroy releases
     * it.
     */
    private SASInterstitialManager interstitialManager;

    /**
     * Every manager this activity builds shares this listener; apart from showing a loaded ad, it
     * only logs events.
     */
    SASInterstitialManager.InterstitialListener interstitialListener = new SASInterstitialManager.InterstitialListener() {
        @Override
        public void onInterstitialAdLoaded(SASInterstitialManager manager, SASAdElement element) {
            Log.d("kek", "Interstitial loading completed");
            // The ad is shown as soon as it loads, so each successful load is displayed at once.
            manager.show();
        }

        @Override
        public void onInterstitialAdFailedToLoad(SASInterstitialManager manager, Exception e) {
            Log.d("kek", "Interstitial loading failed (" + e.getMessage() + ")");
        }

        @Override
        public void onInterstitialAdShown(SASInterstitialManager manager) {
            Log.d("kek", "Interstitial was shown");
        }

        @Override
        public void onInterstitialAdFailedToShow(SASInterstitialManager manager, Exception e) {
            Log.d("kek", "Interstitial failed to show (" + e.getMessage() + ")");
        }

        @Override
        public void onInterstitialAdClicked(SASInterstitialManager manager) {
            Log.d("kek", "Interstitial was clicked");
        }

        @Override
        public void onInterstitialAdDismissed(SASInterstitialManager manager) {
            Log.d("kek", "Interstitial was dismissed");
        }

        @Override
        public void onInterstitialAdVideoEvent(SASInterstitialManager manager, int eventId) {
            Log.d("kek", "Video event " + eventId + " was triggered on Interstitial");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requested before the superclass sets up the activity, so the screen starts in portrait.
        requestOrientation();
        super.onCreate(savedInstanceState);
        initViews();
        // The launch intent takes the same path as later intents, so ads appear on first start;
        // initViews runs first because the ad steps look up the slot views.
        onNewIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // updating original intent for screens dispatching their content based on Intent;
        setIntent(intent);
        showBannerAndToaster();
    }

    private void requestOrientation() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    protected abstract void initViews();

    private void removeAdToaster() {
        Fragment toaster = getSupportFragmentManager().findFragmentById(R.id.ad_toaster);
        if (toaster != null) {
            getSupportFragmentManager().beginTransaction().remove(toaster).commit();
        }
    }

    private void removeAdBanner() {
        Fragment banner = getSupportFragmentManager().findFragmentById(R.id.ad_container);
        if (banner != null) {
            getSupportFragmentManager().beginTransaction().remove(banner).commit();
        }
    }

    private void showAdToaster(int pageId) {
        // If the layout has no toaster slot, nothing happens.
        if (findViewById(R.id.ad_toaster) != null) {
            AdToasterFragment toaster = (AdToasterFragment) getSupportFragmentManager().findFragmentById(R.id.ad_toaster);
            // A resumed fragment just reloads for the new page; otherwise a fresh fragment
            // replaces whatever is in the slot.
            if (toaster != null && toaster.isResumed()) {
                toaster.loadAd(getString(pageId));
            } else {
                getSupportFragmentManager().beginTransaction().replace(R.id.ad_toaster, AdToasterFragment.newInstance(getString(pageId))).commit();
            }
        }
    }

    private void showAdBanner(int pageId) {
        if (findViewById(R.id.ad_container) != null) {
            AdPhoneFragment container = (AdPhoneFragment) getSupportFragmentManager().findFragmentById(R.id.ad_container);
            if (container != null && container.isResumed()) {
                container.loadAd(getString(pageId));
            } else {
                getSupportFragmentManager().beginTransaction().replace(R.id.ad_container, AdPhoneFragment.newInstance(getString(pageId))).commit();
            }
            // The interstitial only starts when the layout has a banner slot.
            showInterstitial(pageId);
        }
    }

    @Override
    protected void onDestroy() {
        // Stays null until the first interstitial request.
        if (interstitialManager != null) {
            interstitialManager.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * A new manager is built per call, releasing the one before; the listener shows its ad once
     * loaded.
     */
    private void showInterstitial(int pageId) {
        SASAdPlacement sasAdPlacement = new SASAdPlacement(
                getResources().getInteger(R.integer.ad_site_id),
                getString(pageId),
                getResources().getInteger(R.integer.ad_richmedia_format_id),
                "");
        // The previous manager is released before a new one is built, so only one is live.
        if (interstitialManager != null) {
            interstitialManager.onDestroy();
        }
        SASInterstitialManager sasInterstitialManager = new SASInterstitialManager(this, sasAdPlacement);
        interstitialManager = sasInterstitialManager;
        sasInterstitialManager.setInterstitialListener(interstitialListener);
        sasInterstitialManager.loadAd();
    }

    private void showBannerAndToaster(final int pageId) {
        // A pageId below 1 means use the screen's own ad page. For example, the public overload
        // passes -1, so getAdPageResourceId() decides, and a result of 0 leads to removal below.
        final int adPageId = pageId < 1 ? getAdPageResourceId() : pageId;

        // Without a connection or a page id, existing ad fragments are taken down instead of being
        // left in place.
        if ((adPageId > 0) && Util.hasConnection(this)) {
            showAdBanner(adPageId);
            showAdToaster(adPageId);
        } else {
            removeAdBanner();
            removeAdToaster();
        }
    }

    public void showBannerAndToaster() {
        showBannerAndToaster(-1);
    }
}
