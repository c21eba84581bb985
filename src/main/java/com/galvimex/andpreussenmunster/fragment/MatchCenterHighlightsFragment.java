/*
 * Shows match highlights in a vertical list and pauses or resumes any WebView in the visible rows
 * when the fragment's user-visible hint changes. The adapter is built once in the constructor and
 * set on each new RecyclerView in onViewCreated. The ad page id is a fixed string resource.
 */
package com.galvimex.andpreussenmunster.fragment;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvimex.andpreussenmunster.R;
import com.galvimex.andpreussenmunster.adapter.MatchCenterHighlightsAdapter;
import com.galvimex.andsportfive.bo.match.Match;

public class MatchCenterHighlightsFragment extends BaseMatchCenterFragment {

    private MatchCenterHighlightsAdapter adapter;
    private RecyclerView recyclerView;

    public static MatchCenterHighlightsFragment newInstance() {
        return new MatchCenterHighlightsFragment();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Before the view exists there are no rows to pause, so only the base class is told;
        // afterwards the WebViews are toggled too.
        super.setUserVisibleHint(isVisibleToUser);
        if (recyclerView != null) {
            updateUserVisibleHint(isVisibleToUser);
        }
    }

    /**
     * Walks only the children the RecyclerView currently holds, so rows that are scrolled off or
     * recycled are not touched. A row whose layout has no web_view is skipped.
     */
    private void updateUserVisibleHint(boolean isVisibleToUser) {
        WebView mWebView;
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            mWebView = recyclerView.getChildAt(i).findViewById(R.id.web_view);
            if (mWebView != null) {
                if (isVisibleToUser)
                    mWebView.onResume();
                else
                    mWebView.onPause();
            }
        }
    }

    /**
     * The adapter belongs to the fragment instance, not the view, so the same adapter object is
     * attached again each time the view is recreated.
     */
    public MatchCenterHighlightsFragment() {
        this.adapter = new MatchCenterHighlightsAdapter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_matchcenter_highlights;
    }

    @Override
    protected Match getMatch() {
        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Once this field is set, setUserVisibleHint also toggles the row WebViews.
        recyclerView = view.findViewById(R.id.recycler_view);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public int getAdPageResourceId() {
        return R.string.ad_page_id_bundesliga_table;
    }
}
