/*
 * Base screen fragment that places ads into optional child containers: a toolbar ad when the view
 * is created, and on request a banner, a toaster and a full-screen interstitial for one page.
 * showBannerAndToaster picks the page resource, then shows both ads or removes both depending on
 * connectivity. Showing the banner also starts an interstitial load. The single
 * interstitialManager is replaced on each load and destroyed in onDestroy, and the shared listener
 * shows the interstitial as soon as it loads.
 */
package com.galvimex.andpreussenmunster.fragment.ad;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.foxykeep.datadroid.helpers.Util;
import com.galvimex.andpreussenmunster.R;
import com.galvimex.andsportfive.fragment.NetcoDataFragment;
import com.smartadserver.android.library.model.SASAdElement;
import com.smartadserver.android.library.model.SASAdPlacement;
import com.smartadserver.android.library.ui.SASInterstitialManager;

public abstract class BaseFCAAdFragment extends NetcoDataFragment {

    /**
     * At most one manager is held at a time; showInterstitial destroys the previous one before
     * replacing it.
     */
    private SASInterstitialManager interstitialManager;

    /**
     * Shared listener that shows a loaded interstitial and logs its other lifecycle events.
     */
    SASInterstitialManager.InterstitialListener interstitialListener = new SASInterstitialManager.InterstitialListener() {

        @Override
        public void onInterstitialAdLoaded(SASInterstitialManager sasInterstitialManager, SASAdElement sasAdElement) {
            Log.d("kek", "Interstitial loading completed");
            // The interstitial is shown directly from the load callback, so each successful load
            // is displayed at once.
            sasInterstitialManager.show();
        }

        @Override
        public void onInterstitialAdFailedToLoad(SASInterstitialManager sasInterstitialManager, Exception e) {
            Log.d("kek", "Interstitial loading failed (" + e.getMessage() + ")");
        }

        @Override
        public void onInterstitialAdShown(SASInterstitialManager sasInterstitialManager) {
            Log.d("kek", "Interstitial was shown");
        }

        @Override
        public void onInterstitialAdFailedToShow(SASInterstitialManager sasInterstitialManager, Exception e) {
            Log.d("kek", "Interstitial failed to show (" + e.getMessage() + ")");
        }

        @Override
        public void onInterstitialAdClicked(SASInterstitialManager sasInterstitialManager) {
            Log.d("kek", "Interstitial was clicked");
        }

        @Override
        public void onInterstitialAdDismissed(SASInterstitialManager sasInterstitialManager) {
            Log.d("kek", "Interstitial was dismissed");
        }

        @Override
        public void onInterstitialAdVideoEvent(SASInterstitialManager sasInterstitialManager, int i) {
            Log.d("kek", "Video event " + i + " was triggered on Interstitial");
        }
    };

    @Override
    protected int getLayoutId() {
        return 0;
    }


    /**
     * Returns the string resource id of this screen's ad page; a value of 0 or less makes
     * showBannerAndToaster remove the ads.
     */
    public abstract int getAdPageResourceId();

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The toolbar ad is added only when the layout contains its container.
        if (view.findViewById(R.id.toolbar_ad_container) != null) {
            getChildFragmentManager().beginTransaction().replace(R.id.toolbar_ad_container,
                    AdToolbarFragment.newInstance(getResources().getInteger(R.integer.ad_toolbar_format_id))).commit();
        }
    }

    protected void showBannerAndToaster() {
        showBannerAndToaster(-1);
    }

    public void showAdToaster(final int pageResourceId) {
        // A resumed toaster already in the container reloads with the new page id; otherwise,
        // including when one exists but is not resumed, a new instance replaces it.
        if (findViewById(R.id.ad_toaster) != null) {
            final AdToasterFragment fragment = (AdToasterFragment) getChildFragmentManager().findFragmentById(R.id.ad_toaster);
            if (fragment != null && fragment.isResumed()) {
                fragment.loadAd(getString(pageResourceId));
            } else {
                getChildFragmentManager().beginTransaction().replace(R.id.ad_toaster,
                        AdToasterFragment.newInstance(getString(pageResourceId))).commit();
            }
        }
    }

    public void showAdBanner(final int pageResourceId) {
        if (findViewById(R.id.ad_container) != null) {
            final AdPhoneFragment fragment = (AdPhoneFragment) getChildFragmentManager().findFragmentById(R.id.ad_container);
            if (fragment != null && fragment.isResumed()) {
                fragment.loadAd(getString(pageResourceId));
            } else {
                getChildFragmentManager().beginTransaction().replace(R.id.ad_container,
                        AdPhoneFragment.newInstance(getString(pageResourceId))).commit();
            }
            // The interstitial is requested whenever the banner container exists, whether the
            // banner was reloaded or replaced.
            showInterstitial(pageResourceId);
        }
    }

    public void removeAdToaster() {
        final Fragment fragment = getChildFragmentManager().findFragmentById(R.id.ad_toaster);
        if (fragment != null) {
            getChildFragmentManager().beginTransaction().remove(fragment).commit();
        }
    }

    public void removeAdBanner() {
        final Fragment fragment = getChildFragmentManager().findFragmentById(R.id.ad_container);
        if (fragment != null) {
            getChildFragmentManager().beginTransaction().remove(fragment).commit();
        }
    }

    /**
     * Example: showBannerAndToaster() passes -1, which is below 1, so getAdPageResourceId() is
     * used. If that returns 0, both ads are removed. With a positive id but no connection, they
     * are removed as well.
     */
    public void showBannerAndToaster(int pageId) {
        if(pageId < 1){
            pageId = getAdPageResourceId();
        }
        if (pageId > 0) {
            if (Util.hasConnection(getActivity())) {
                showAdBanner(pageId);
                showAdToaster(pageId);
            } else {
                removeAdBanner();
                removeAdToaster();
            }
        } else {
            removeAdBanner();
            removeAdToaster();
        }
    }

    @Override
    public void onDestroy() {
        // The manager is null if no banner was ever shown, so the null check is needed before
        // destroying it.
        if (interstitialManager != null) {
            interstitialManager.onDestroy();
        }
        super.onDestroy();
    }

    private void showInterstitial(int resource) {
        // The placement combines the site id and rich-media format id from integer resources with
        // the page string resolved from the given resource id.
        SASAdPlacement placement = new SASAdPlacement(getResources().getInteger(R.integer.ad_site_id), getString(resource),
                getResources().getInteger(R.integer.ad_richmedia_format_id), "");

        // The previous manager is destroyed first, so only the newest one is kept.
        if (interstitialManager != null) {
            interstitialManager.onDestroy();
        }
        SASInterstitialManager sasInterstitialManager = new SASInterstitialManager(getContext(), placement);
        interstitialManager = sasInterstitialManager;
        sasInterstitialManager.setInterstitialListener(interstitialListener);
        sasInterstitialManager.loadAd();
    }
}
