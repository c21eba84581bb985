/*
 * Toolbar ad fragment whose format id comes from the caller and whose page id comes from the
 * caller or, failing that, a string resource. onCreate reads the arguments into this class's own
 * mFormatId and mPageId, which hide the parent's fields; super.onCreate still fills the parent's
 * mPageId from the same key. When a banner loads, the fragment view is made visible and resized on
 * the UI thread.
 */
package com.galvimex.andpreussenmunster.fragment.ad;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.galvimex.andpreussenmunster.R;
import com.smartadserver.android.library.model.SASAdElement;
import com.smartadserver.android.library.ui.SASBannerView;

public class AdToolbarFragment extends AdPhoneFragment {

    public static final String PARAM_FORMAT_ID = "param_format_id";
    public static final String PARAM_PAGE_ID = "param_page_id";
    private int mFormatId;
    private String mPageId;

    public static AdToolbarFragment newInstance(final int formatId) {
        // The page id is stored as null, so getPageId uses the resource fallback.
        return newInstance(formatId, null);
    }

    public static AdToolbarFragment newInstance(final int formatId, String pageId) {
        final AdToolbarFragment fragment = new AdToolbarFragment();
        final Bundle args = new Bundle();
        args.putInt(PARAM_FORMAT_ID, formatId);
        args.putString(PARAM_PAGE_ID, pageId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFormatId = getArguments().getInt(PARAM_FORMAT_ID);
        mPageId = getArguments().getString(PARAM_PAGE_ID, null);
    }

    @Override
    protected String getPageId() {
            if (!TextUtils.isEmpty(mPageId)) {
                return mPageId;
            }
        // An empty string is returned when no context is attached, because getString needs one.
        return getContext() != null ? getString(R.string.ad_page_id_toolbar) : "";
    }

    @Override
    protected void init(View view) {
        super.init(view);
        view.setBackgroundResource(android.R.color.transparent);
    }

    @Override
    protected int getFormatId() {
        return mFormatId;
    }

    @Override
    public void onBannerAdLoaded(final SASBannerView bannerView, final SASAdElement sasAdElement) {
        mBanner.executeOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (getView() != null) {
                    getView().setVisibility(View.VISIBLE);
                    // Scale the ad height to the banner width, keeping the creative's aspect ratio
                    int width = sasAdElement.getPortraitWidth();
                    // Example: a 320x50 creative on a 1080 px wide banner gives floor(50 / 320.0 *
                    // 1080) = floor(168.75) = 168.
                    int height = (int) Math.floor(sasAdElement.getPortraitHeight()
                            / (double) width * AdToolbarFragment.this.mBanner.getWidth());
                    // The banner gets 12 px more than its current width and 2 px more than the
                    // scaled height, while the fragment view below is set to exactly the scaled
                    // height.
                    FrameLayout.LayoutParams viewParam = new FrameLayout.LayoutParams(
                            AdToolbarFragment.this.mBanner.getWidth() + 2 * 6, height + 2 * 1, Gravity.CENTER);

                    AdToolbarFragment.this.mBanner.setLayoutParams(viewParam);
                    AdToolbarFragment.this.getView().setLayoutParams(new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT, height, Gravity.CENTER));

                }
            }
        });
    }
}
