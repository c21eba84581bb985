/*
 * Fetches one named page of the club from the media center and loads its HTML into a WebView. On
 * failure the WebView shows the error string instead. The request is subscribed in initViews,
 * delivered on the main thread, held in disposable and released in onDestroy. The screen is logged
 * as CREDITS when the page is HANDLE_CREDITS and as CONFIDENTIAL for any other page.
 */
package com.galvimex.andpreussenmunster.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;

import com.galvimex.andpreussenmunster.R;
import com.galvimex.andpreussenmunster.util.AnalyticsTags;
import com.galvimex.andpreussenmunster.util.AppHelper;
import com.galvimex.andsportfive.util.FirebaseAnalyticsUtils;
import com.galvimex.rxmaster.SportfiveApi;
import com.galvimex.rxmaster.SportfiveRxApplication;
import com.galvimex.sportfive.model.web.SinglePageContainer;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;

/**
 * A page of the club's media center (privacy, imprint), shown as HTML.
 */
public class WebPagesActivity extends BasePreussenActivity {

    private static final String EXTRA_PAGE = "extra_page";

    private Disposable disposable;

    public static Intent getLaunchIntent(Context context, String page) {
        // The page key travels as a string extra and is passed unchanged to getWebPage.
        return new Intent(context, WebPagesActivity.class).putExtra(EXTRA_PAGE, page);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_web_pages);
        final WebView webView = findViewById(R.id.web_view);
        final String page = getIntent().getStringExtra(EXTRA_PAGE);
        disposable = SportfiveApi.getMediaCenterApiManager().getWebPage(AppHelper.getCurrentClubId(), page)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<SinglePageContainer>() {
                    @Override
                    public void onSuccess(SinglePageContainer container) {
                        // The fetched page goes through AppHelper.combineHtmlPage before it is
                        // loaded. A null base URL makes the WebView use about:blank as the
                        // document's base.
                        webView.loadDataWithBaseURL(null, AppHelper.combineHtmlPage(container.getPage()),
                                "text/html", "UTF-8", null);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The error string is loaded as HTML in the same WebView, in place of the
                        // page.
                        webView.loadDataWithBaseURL(null, getString(R.string.error), "text/html", "UTF-8", null);
                    }
                });
        // TextUtils.equals accepts a null page, which then counts as not the credits page.
        FirebaseAnalyticsUtils.INSTANCE.trackScreen(this, TextUtils.equals(page, AppHelper.HANDLE_CREDITS)
                ? AnalyticsTags.CREDITS : AnalyticsTags.CONFIDENTIAL);
    }

    @Override
    protected void onDestroy() {
        SportfiveRxApplication.releaseDisposable(disposable);
        super.onDestroy();
    }
}
