/*
 * Places Smart AdServer ads on a fragment's screen: a toolbar ad once the view exists, a banner
 * and a toaster in their own containers, and an interstitial launched with each banner.
 * showBannerAndToaster is the entry point. It resolves the page string resource, then either shows
 * both slots or removes them when there is no page id or no connection. Each slot reuses a resumed
 * child fragment by asking it to reload, and otherwise swaps in a fresh one through the child
 * fragment manager. The current interstitial manager is kept in a field so that the next
 * interstitial or onDestroy can release it.
 */
package com.galvimex.andpreussenmunster.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.foxykeep.datadroid.helpers.Util;
import com.galvimex.andpreussenmunster.R;
import com.galvimex.andpreussenmunster.fragment.ad.AdPhoneFragment;
import com.galvimex.andpreussenmunster.fragment.ad.AdToasterFragment;
import com.galvimex.andpreussenmunster.fragment.ad.AdToolbarFragment;
import com.galvimex.andsportfive.fragment.NetcoDataFragment;
import com.smartadserver.android.library.model.SASAdElement;
import com.smartadserver.android.library.model.SASAdPlacement;
import com.smartadserver.android.library.ui.SASInterstitialManager;

public abstract class BaseAdFragment extends NetcoDataFragment {

    /**
     * Holds only the most recent interstitial manager; showInterstitial and onDestroy both release
     * it, so at most one is held at a time.
     */
    private SASInterstitialManager interstitialManager;

    /**
     * A loaded ad is shown; the other callbacks only log under the "kek" tag, so load or show
     * failures never reach the user or change the screen.
     */
    SASInterstitialManager.InterstitialListener interstitialListener = new SASInterstitialManager.InterstitialListener() {
        @Override
        public void onInterstitialAdLoaded(SASInterstitialManager sasInterstitialManager, SASAdElement sasAdElement) {
            Log.d("kek", "Interstitial loading completed");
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
        // Returns 0; subclasses that inflate a screen, such as HomeFragment, override it with
        // their layout.
        return 0;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The toolbar ad is added only when the inflated layout has its container, and replace
        // swaps out any fragment already there, so the slot holds a single toolbar ad.
        if (view.findViewById(R.id.toolbar_ad_container) != null) {
            getChildFragmentManager().beginTransaction().replace(
                    R.id.toolbar_ad_container, AdToolbarFragment.newInstance(getResources().getInteger(R.integer.ad_toolbar_format_id))
            ).commit();
        }
    }

    protected void showBannerAndToaster() {
        // -1 is below 1, so showBannerAndToaster falls back to getAdPageResourceId for the page
        // id.
        showBannerAndToaster(-1);
    }

    public void showAdToaster(int pageResourceId) {
        if (findViewById(R.id.ad_toaster) != null) {
            AdToasterFragment adToasterFragment = (AdToasterFragment) getChildFragmentManager().findFragmentById(R.id.ad_toaster);
            // A resumed toaster is reused and reloaded with the new page string; a missing or
            // non-resumed one is replaced by a new instance built with that string. The cast
            // assumes the container only ever holds an AdToasterFragment.
            if (adToasterFragment != null && adToasterFragment.isResumed()) {
                adToasterFragment.loadAd(getString(pageResourceId));
            } else {
                getChildFragmentManager().beginTransaction().replace(
                        R.id.ad_toaster, AdToasterFragment.newInstance(getString(pageResourceId))
                ).commit();
            }
        }
    }

    public void showAdBanner(int pageResourceId) {
        if (findViewById(R.id.ad_container) != null) {
            AdPhoneFragment adPhoneFragment = (AdPhoneFragment) getChildFragmentManager().findFragmentById(R.id.ad_container);
            if (adPhoneFragment != null && adPhoneFragment.isResumed()) {
                adPhoneFragment.loadAd(getString(pageResourceId));
            } else {
                getChildFragmentManager().beginTransaction().replace(
                        R.id.ad_container, AdPhoneFragment.newInstance(getString(pageResourceId))
                ).commit();
            }

            // Each banner request also launches an interstitial for the same page, and only when
            // the banner container exists.
            showInterstitial(pageResourceId);
        }
    }

    public void removeAdToaster() {
        Fragment toaster = getChildFragmentManager().findFragmentById(R.id.ad_toaster);
        // Does nothing when the slot is empty, so removing twice has no effect.
        if (toaster != null) {
            getChildFragmentManager().beginTransaction().remove(toaster).commit();
        }
    }

    public void removeAdBanner() {
        Fragment container = getChildFragmentManager().findFragmentById(R.id.ad_container);
        if (container != null) {
            getChildFragmentManager().beginTransaction().remove(container).commit();
        }
    }

    public void showBannerAndToaster(int pageResourceId) {
        // A value below 1 means use this screen's default: -1 from the no-argument overload
        // becomes getAdPageResourceId(), which is R.string.ad_page_id_home in HomeFragment. If the
        // resolved id is still not positive, or Util.hasConnection reports no connection, both
        // slots are removed instead of shown.
        pageResourceId = pageResourceId < 1 ? getAdPageResourceId() : pageResourceId;
        if (pageResourceId > 0 && Util.hasConnection(getActivity())) {
            showAdBanner(pageResourceId);
            showAdToaster(pageResourceId);
        } else {
            removeAdBanner();
            removeAdToaster();
        }
    }

    @Override
    public void onDestroy() {
        // Releases the last interstitial manager before the fragment itself is destroyed; the
        // field is null when no banner was ever shown.
        if (interstitialManager != null) {
            interstitialManager.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * Builds the placement from the site id, the page string and the rich-media format id, with an
     * empty targeting string. A new manager is created on every call, releasing the one before.
     */
    private void showInterstitial(int pageResourceId) {
        SASAdPlacement placement =
                new SASAdPlacement(getResources().getInteger(R.integer.ad_site_id), getString(pageResourceId),
                        getResources().getInteger(R.integer.ad_richmedia_format_id), "");

        if (interstitialManager != null) {
            interstitialManager.onDestroy();
        }
        SASInterstitialManager manager = new SASInterstitialManager(getContext(), placement);
        interstitialManager = manager;
        // The listener is attached before loadAd, so the loaded callback can call show() on this
        // manager.
        manager.setInterstitialListener(interstitialListener);
        manager.loadAd();
    }

    /**
     * String resource id naming this screen's ad page; a value below 1 makes showBannerAndToaster
     * remove the ads.
     */
    public abstract int getAdPageResourceId();
}
