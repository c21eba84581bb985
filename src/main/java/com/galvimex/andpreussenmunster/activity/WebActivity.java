/*
 * Shows a web address in a WebView with JavaScript enabled, placed inside a swipe refresh layout.
 * Pull to reload is enabled only when the enable-swipe extra is true, and each finished page load
 * clears the refresh indicator. The screen is logged under the tag format when a tag is given,
 * otherwise under the raw address when the track flag is set, and otherwise not at all. Back walks
 * the WebView's history before it leaves the activity.
 */
package com.galvimex.andpreussenmunster.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galvimex.andpreussenmunster.R;
import com.galvimex.andpreussenmunster.util.AppHelper;
import com.galvimex.andsportfive.util.FirebaseAnalyticsUtils;

/**
 * In-app browser for a web address (shop, tickets, links without a Custom Tabs browser). The
 * extras "url", "tag" (a screen name format taking the address) and "extra_enable_swipe" (pull to
 * reload) are those the menu writes.
 */
public class WebActivity extends BasePreussenActivity {

    private static final String EXTRA_URL = "url";
    private static final String EXTRA_TAG = "tag";
    private static final String EXTRA_ENABLE_SWIPE = "extra_enable_swipe";
    private static final String EXTRA_TRACK_URL = "extra_track_url";

    private WebView webView;

    /**
     * Sets only the address and the track flag. Tag and swipe stay unset, so pull to reload is
     * off, and the bare address is logged only when trackUrl is true.
     */
    public static Intent getLaunchIntent(Context context, String url, boolean trackUrl) {
        return new Intent(context, WebActivity.class).putExtra(EXTRA_URL, url).putExtra(EXTRA_TRACK_URL, trackUrl);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_web);
        final String url = getIntent().getStringExtra(EXTRA_URL);
        final SwipeRefreshLayout swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Called after every finished load, including reloads started by a swipe, so the
                // spinner always stops.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        // A missing extra counts as false, so pull to reload stays off.
        swipeRefreshLayout.setEnabled(getIntent().getBooleanExtra(EXTRA_ENABLE_SWIPE, false));
        AppHelper.initSwipeRefresh(swipeRefreshLayout, new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                webView.reload();
            }
        });
        webView.loadUrl(url);

        String tag = getIntent().getStringExtra(EXTRA_TAG);
        if (!TextUtils.isEmpty(tag)) {
            // The tag is a format string that receives the address. Example: a tag of "web/%s"
            // with the address x logs "web/x".
            FirebaseAnalyticsUtils.INSTANCE.trackScreen(this, String.format(tag, url));
        } else if (getIntent().getBooleanExtra(EXTRA_TRACK_URL, false)) {
            FirebaseAnalyticsUtils.INSTANCE.trackScreen(this, url);
        }
    }

    @Override
    public void onBackPressed() {
        // The null check covers a back press that comes before initViews has assigned the view.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
