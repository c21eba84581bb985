/*
 * Gives a match-centre events fragment the same ad handling: a toolbar ad, banner and toaster
 * slots that are reused or replaced, and an interstitial launched with each banner.
 * showBannerAndToaster resolves the page string resource. It then shows both slots, or removes
 * them when the id is not positive or there is no connection. The latest interstitial manager
 * lives in a field that showInterstitial and onDestroy release.
 */
package com.galvimex.andpreussenmunster.fragment;

import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.foxykeep.datadroid.helpers.Util;
import com.galvimex.andpreussenmunster.R;
import com.galvimex.andpreussenmunster.fragment.ad.AdPhoneFragment;
import com.galvimex.andpreussenmunster.fragment.ad.AdToasterFragment;
import com.galvimex.andpreussenmunster.fragment.ad.AdToolbarFragment;
import com.galvimex.andsportfive.bo.match.Match;
import com.galvimex.andsportfive.fragment.match.BaseEventsFragment;
import com.smartadserver.android.library.model.SASAdElement;
import com.smartadserver.android.library.model.SASAdPlacement;
import com.smartadserver.android.library.ui.SASInterstitialManager;

public abstract class BaseMatchCenterFragment extends BaseEventsFragment {

    protected abstract Match getMatch();

    /**
     * Most recent interstitial manager, released when a new one replaces it and in onDestroy.
     */
    private SASInterstitialManager interstitialManager;

    /**
     * A loaded ad is shown; the other callbacks only log under the "kek" tag, so failures do not
     * affect the screen.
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
        // Returns 0 unless a subclass overrides it with its layout.
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs during onCreate; the toolbar ad is added only when findViewById finds its container
        // at that point, and replace keeps a single fragment in it.
        if (findViewById(R.id.toolbar_ad_container) != null) {
            getChildFragmentManager().beginTransaction().replace(
                    R.id.toolbar_ad_container, AdToolbarFragment.newInstance(getResources().getInteger(R.integer.ad_toolbar_format_id))
            ).commit();
        }
    }

    protected void showBannerAndToaster() {
        // -1 sends showBannerAndToaster to getAdPageResourceId for the page id.
        showBannerAndToaster(-1);
    }

    public void showAdToaster(int pageResourceId) {
        if (findViewById(R.id.ad_toaster) != null) {
            AdToasterFragment adToasterFragment = (AdToasterFragment) getChildFragmentManager().findFragmentById(R.id.ad_toaster);
            // A resumed toaster is reloaded with the new page string; otherwise a new one replaces
            // whatever is in the container. The cast assumes only AdToasterFragment is placed
            // there.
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
            // Same reuse rule for the banner: reload a resumed AdPhoneFragment, else replace it
            // with a new instance for this page.
            if (adPhoneFragment != null && adPhoneFragment.isResumed()) {
                adPhoneFragment.loadAd(getString(pageResourceId));
            } else {
                getChildFragmentManager().beginTransaction().replace(
                        R.id.ad_container, AdPhoneFragment.newInstance(getString(pageResourceId))
                ).commit();
            }

            // Every banner request also starts an interstitial, but only when the banner container
            // exists.
            showInterstitial(pageResourceId);
        }
    }

    @Override
    public void onDestroy() {
        // Releases the current interstitial manager before the fragment is destroyed.
        if (interstitialManager != null) {
            interstitialManager.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * Builds a placement from the site id, page string and rich-media format id with empty
     * targeting, and releases any previous manager. It then stores, wires and loads a new one. The
     * field is set before loadAd, so onDestroy always reaches the manager that is loading.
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
        manager.setInterstitialListener(interstitialListener);
        manager.loadAd();
    }

    public void removeAdToaster() {
        Fragment toaster = getChildFragmentManager().findFragmentById(R.id.ad_toaster);
        // Does nothing when no toaster is attached.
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
        // Example: showBannerAndToaster() passes -1, which becomes getAdPageResourceId(). If that
        // is not positive or there is no connection, both slots are removed.
        pageResourceId = pageResourceId < 1 ? getAdPageResourceId() : pageResourceId;
        if (pageResourceId > 0 && Util.hasConnection(getActivity())) {
            showAdBanner(pageResourceId);
            showAdToaster(pageResourceId);
        } else {
            removeAdBanner();
            removeAdToaster();
        }
    }

    /**
     * String resource id of this screen's ad page; values below 1 make showBannerAndToaster remove
     * the ads.
     */
    public abstract int getAdPageResourceId();

}
