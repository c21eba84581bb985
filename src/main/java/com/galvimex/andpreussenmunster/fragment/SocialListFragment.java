/*
 * Builds the social tab's pager when the view is created. It walks AppHelper.getSettingsData() in
 * its given order, keeps the items whose names are not in the stored disabled filters, and gives
 * the ViewPager one SocialFragment page per kept item, titled by its titleRes. The list is read
 * once here, so it reflects the filters as they were when the view was created. With every feed
 * disabled, the pager has no pages.
 */
package com.galvimex.andpreussenmunster.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galvimex.andpreussenmunster.R;
import com.galvimex.andpreussenmunster.adapter.SocialFilterAdapter;
import com.galvimex.andpreussenmunster.util.AppHelper;
import com.galvimex.andsportfive.util.PreferenceUtils;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The social tab: a page per social feed the user has not filtered out.
 */
public class SocialListFragment extends BaseAdFragment {

    public static SocialListFragment newInstance() {
        return new SocialListFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_social_list;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Final because the anonymous pager adapter below reads it for the count, the pages and
        // the titles.
        final List<SocialFilterAdapter.SocialTabItem> feeds = new ArrayList<>();
        Set<String> disabled = PreferenceUtils.getDisabledSocialFilters();
        for (SocialFilterAdapter.SocialTabItem item : AppHelper.getSettingsData()) {
            if (!disabled.contains(item.name())) {
                feeds.add(item);
            }
        }
        ViewPager viewPager = view.findViewById(R.id.view_pager);
        // Uses the child fragment manager because the pages live inside this fragment; with this
        // behavior only the page on screen is resumed.
        viewPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager(),
                FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return SocialFragment.newInstance(feeds.get(position).feedsType);
            }

            @Override
            public int getCount() {
                return feeds.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(feeds.get(position).titleRes);
            }
        });
        TabLayout tabLayout = view.findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(viewPager);
        // Runs after setupWithViewPager, which creates one tab per page from getPageTitle, so the
        // tabs already exist when setCustomTabs is called.
        AppHelper.setCustomTabs(getContext(), tabLayout, false);
    }

    /**
     * The social tab has no ad page of its own.
     */
    @Override
    public int getAdPageResourceId() {
        return 0;
    }
}
