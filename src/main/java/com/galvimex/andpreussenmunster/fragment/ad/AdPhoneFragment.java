/*
 * Banner ad fragment that gives the inherited ad logic a page id from its arguments, and site and
 * format ids from integer resources. newInstance stores the page id in the argument bundle and
 * onCreate copies it into mPageId, so getPageId returns null until onCreate has run or when no
 * arguments were set.
 */
package com.galvimex.andpreussenmunster.fragment.ad;

import android.os.Bundle;

import com.galvimex.andpreussenmunster.R;

public class AdPhoneFragment extends com.galvimex.andsportfive.fragment.AdPhoneFragment {
    protected static final String PARAM_PAGE_ID = "param_page_id";

    protected String mPageId;

    public static AdPhoneFragment newInstance(final String pageId) {
        final AdPhoneFragment fragment = new AdPhoneFragment();
        final Bundle args = new Bundle();
        args.putString(PARAM_PAGE_ID, pageId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mPageId = getArguments().getString(PARAM_PAGE_ID);
        }
    }

    @Override
    protected String getPageId() {
        return mPageId;
    }

    @Override
    protected int getSiteId() {
        // Without resources, both id getters return 0 instead of throwing.
        if (mResources != null) {
            return mResources.getInteger(R.integer.ad_site_id);
        }
        return 0;
    }

    @Override
    protected int getFormatId() {
        if (mResources != null) {
            return mResources.getInteger(R.integer.ad_banner_format_id);
        }
        return 0;
    }
}
