/*
 * Shows an ad banner from the Smart AdServer SDK, loads an ad for a placement built from ids that
 * subclasses supply, and then resizes or hides the banner once the result comes back. onAttach
 * caches the application context and resources. onViewCreated calls init, which finds the banner
 * and gives it a fixed starting height, and then calls loadAd, which registers this fragment as
 * the listener and sends the request. The load callbacks change the layout on the UI thread, and
 * onDestroy releases the banner.
 */
package com.galvimex.andsportfive.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.galvimex.andsportfive.R;
import com.smartadserver.android.library.model.SASAdElement;
import com.smartadserver.android.library.model.SASAdPlacement;
import com.smartadserver.android.library.ui.SASBannerView;

public abstract class AdPhoneFragment extends Fragment implements SASBannerView.BannerListener {

    public static final String TAG = "AdPhoneFragment";

    /**
     * Stays null until init runs on a created view, and loadAd does nothing while it is null.
     */
    protected SASBannerView mBanner;
    protected Context mAppContext;
    protected Resources mResources;
    private int marging1dp;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The application context is kept so the cached references do not hold on to the hosting
        // activity.
        mAppContext = context.getApplicationContext();
        mResources = mAppContext.getResources();
        marging1dp = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ad_phone, container, false);
    }

    @Override
    public void onDestroy() {
        if (mBanner != null) {
            // Lets the banner free what it holds before the fragment goes away.
            mBanner.onDestroy();
        }
        super.onDestroy();
    }

    protected abstract int getSiteId();

    protected abstract int getFormatId();

    protected abstract String getPageId();

    /**
     * Gives the height that init reserves before any ad arrives; subclasses can override it to use
     * another dimension resource.
     */
    protected int getHeightId() {
        return R.dimen.height_ad_banner;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // init must come first, because loadAd only sends a request once mBanner is set.
        init(view);
        loadAd(getPageId());
    }

    protected void init(View view) {
        // A banner of an earlier view of this fragment is released before it is replaced.
        if (mBanner != null) {
            mBanner.onDestroy();
        }
        mBanner = (SASBannerView) view.findViewById(R.id.banner);

        int adHeight = getResources().getDimensionPixelSize(getHeightId());
        mBanner.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, adHeight));
    }

    public void loadAd(String pageId) {
        if (mBanner != null) {
            mBanner.setBannerListener(this);
            // The listener is set before every request so that each result reaches this fragment's
            // callbacks.
            mBanner.loadAd(new SASAdPlacement(getSiteId(), pageId, getFormatId(), ""));
            Log.d("kek", "LOAD for page: " + pageId + " with format: " + getFormatId());
        }
    }

    @Override
    public void onBannerAdLoaded(SASBannerView sasBannerView, final SASAdElement sasAdElement) {
        Log.d("kek", "onBannerAdLoaded");
        // The result is handled through the banner's executeOnUIThread, so the view changes below
        // run on the UI thread.
        mBanner.executeOnUIThread(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams layoutParams = mBanner.getLayoutParams();

                // When the ad is missing or has a non-positive size, the banner collapses to zero
                // height and is hidden, so it takes no space and the scaling below never divides
                // by zero.
                if (sasAdElement == null || sasAdElement.getPortraitHeight() <= 0 || sasAdElement.getPortraitWidth() <= 0) {
                    mBanner.setVisibility(View.GONE);
                    layoutParams.height = 0;
                    mBanner.setLayoutParams(layoutParams);
                } else {
                    // scale the ad height to the banner's measured width, keeping the ad's aspect ratio
                    layoutParams.height = Math.round((float) mBanner.getMeasuredWidth() / sasAdElement.getPortraitWidth() * sasAdElement.getPortraitHeight());
                    // For example, a measured width of 1080 px and a 320x50 ad give round(1080 /
                    // 320 * 50) = round(168.75) = 169 px; a banner that has not been measured yet
                    // has width 0 and gets height 0.
                    mBanner.setLayoutParams(layoutParams);
                    // The ad element gets the banner's layout width and the scaled height, so its
                    // size matches the space now reserved for it.
                    sasAdElement.setPortraitWidth(layoutParams.width);
                    sasAdElement.setPortraitHeight(layoutParams.height);
                    mBanner.setVisibility(View.VISIBLE);
                    mBanner.setClickable(true);
                }

                // Redraws and re-lays out the banner so that the new height and visibility take
                // effect.
                mBanner.invalidate();
                mBanner.requestLayout();


            }
        });
    }

    @Override
    public void onBannerAdFailedToLoad(SASBannerView sasBannerView, Exception e) {
        Log.d("kek", "onBannerAdFailedToLoad");
        Log.d("kek", "onBannerAdFailedToLoad for page: " + e.getMessage());
        mBanner.executeOnUIThread(new Runnable() {
            @Override
            public void run() {
                // A failure hides the fragment's whole view, not just the banner; the null check
                // covers a view that was destroyed before this runnable ran.
                if (getView() != null) {
                    getView().setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * This and the remaining listener callbacks take no action.
     */
    @Override
    public void onBannerAdCollapsed(SASBannerView sasBannerView) {

    }

    @Override
    public void onBannerAdExpanded(SASBannerView sasBannerView) {

    }

    @Override
    public void onBannerAdResized(SASBannerView sasBannerView) {

    }

    @Override
    public void onBannerAdClosed(SASBannerView sasBannerView) {

    }

    @Override
    public void onBannerAdVideoEvent(SASBannerView sasBannerView, int i) {

    }

    @Override
    public void onBannerAdClicked(SASBannerView sasBannerView) {

    }
}
