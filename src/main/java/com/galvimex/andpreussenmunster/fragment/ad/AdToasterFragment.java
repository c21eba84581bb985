/*
 * Toaster variant of the banner fragment that keeps the parent's page-id handling but inflates a
 * transparent layout. It reads a toaster format id and a toaster height resource, and sets expand
 * policy 1 on the banner after the inherited init has run.
 */
package com.galvimex.andpreussenmunster.fragment.ad;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvimex.andpreussenmunster.R;

public class AdToasterFragment extends AdPhoneFragment {


    public static AdToasterFragment newInstance(String pageId) {
        final Bundle args = new Bundle();
        args.putString(PARAM_PAGE_ID, pageId);
        final AdToasterFragment fragment = new AdToasterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_ad_phone_transparent, container, false);
    }

    @Override
    protected void init(View view) {
        super.init(view);
        mBanner.setExpandPolicy(1);
    }

    @Override
    protected int getFormatId() {
        if (mResources != null) {
            return mResources.getInteger(R.integer.ad_toaster_format_id);
        }
        return 0;
    }

    @Override
    protected int getHeightId() {
        return R.dimen.height_ad_toaster;
    }


}
