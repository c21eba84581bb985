/*
 * Shows one news article: the title and a date with the month written out in German go into text
 * views, and the article body is built into an HTML page with generated CSS and loaded into a
 * WebView that runs JavaScript. Reading progress is reported as Read-50% and Read-100% analytics
 * events from two sources that share the isHalfTracked and isFullTracked flags. One source is a
 * one-time layout check that compares the measured WebView height with the screen height; the
 * other is a scroll listener on the surrounding NestedScrollView. Text zoom follows a stored
 * font-size preference, applied in onStart and on each later change until onStop. A share button
 * opens a share dialog and logs analytics.
 */
package com.galvimex.andpreussenmunster.fragment;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import com.galvimex.andpreussenmunster.R;
import com.galvimex.andpreussenmunster.util.AppHelper;
import com.galvimex.andsportfive.fragment.NetcoDataFragment;
import com.galvimex.andsportfive.share.ShareData;
import com.galvimex.andsportfive.share.ShareDialogFragment;
import com.galvimex.andsportfive.share.TypeSharing;
import com.galvimex.andsportfive.util.FirebaseAnalyticsUtils;
import com.galvimex.andsportfive.util.PreferenceUtils;
import com.galvimex.sportfive.model.news.NewsModel;
import com.galvimex.sportfive.model.news.NewsModelComponent;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Instances must be created through newInstance, because onCreate reads the article and type
 * straight from the arguments bundle.
 */
public class NewsDetailsFragment extends NetcoDataFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    public static final String BASE_URL = "http://www.club.example/";

    private static final String TAG_NEWS = "news";
    private static final String TAG_TYPE = "type";

    private static final String SCRIPT_TWITTER = "<script type=\"text/javascript\" src=\"https://platform.twitter.com/widgets.js\"></script>";
    private static final String SCRIPT_INSTAGRAM = "<script type=\"text/javascript\" src=\"https://platform.instagram.com/en_US/embeds.js\"></script>";

    public static final String SQUAD = "SQUAD";

    /**
     * Text zoom percentage used when no font size is stored; 100 leaves WebView text at its normal
     * size.
     */
    public static final int DEFAULT_SIZE = 100;
    public static final int TEXT_SIZE_SMALL = 100;
    public static final int TEXT_SIZE_STEP = 15;

    /**
     * Shared by checkReadNews and NewsOnScrollListener so that each progress event is sent at most
     * once while the page stays visible; setUserVisibleHint clears both when the page is shown
     * again.
     */
    public boolean isHalfTracked = false;
    public boolean isFullTracked = false;

    private NewsModel mNews;
    private String mType;

    private WebView mWebView;

    /**
     * Zero until the layout listener records a positive measured height; setUserVisibleHint skips
     * the re-check while it is still zero.
     */
    private int webViewContentHeight;

    /**
     * Set by composeNewsComponents and read by composeHumanReadableHtml, so the components must be
     * composed before the scripts are chosen.
     */
    private boolean mContainsTwitter = false;
    private boolean mContainsInstagram = false;

    public static NewsDetailsFragment newInstance(NewsModel news, String type) {
        final Bundle bundle = new Bundle();
        bundle.putParcelable(TAG_NEWS, news);
        bundle.putString(TAG_TYPE, type);

        NewsDetailsFragment fragment = new NewsDetailsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNews = getArguments().getParcelable(TAG_NEWS);
        mType = getArguments().getString(TAG_TYPE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_news_details;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mWebView = view.findViewById(R.id.web_view);
        // JavaScript, window opening and DOM storage are enabled for the embed scripts that
        // composeHumanReadableHtml may add to the page head.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setWebViewClient(mWebViewClient);
        TextView title = view.findViewById(R.id.news_title);
        if (mNews != null) {
            title.setText(mNews.getNewsModelTeaser().getTitle());
            String html;
            // 14 is the base CSS pixel size; the user's font preference is applied on top of it as
            // text zoom in onStart.
            html = composeHumanReadableHtml(14, mNews, view.getResources());
            // Loading with BASE_URL as base lets relative links and image paths in the article
            // markup resolve against it.
            mWebView.loadDataWithBaseURL(BASE_URL, html, "text/html", "UTF-8", null);
            TextView date = view.findViewById(R.id.news_date);

            if (mNews.getDate() != null) {
                SimpleDateFormat sdfNew = new SimpleDateFormat("dd. MMMM yyyy - HH:mm 'Uhr'", Locale.GERMAN);
                date.setText(sdfNew.format(mNews.getDate()));
            }


            NestedScrollView nestedScrollView = view.findViewById(R.id.scroll);
            nestedScrollView.setOnScrollChangeListener(new NewsOnScrollListener(mNews));


            // Global layout fires many times, so the listener waits for a positive measured height
            // while the fragment is visible, stores it, removes itself so the check runs once, and
            // then evaluates reading progress.
            mWebView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {

                    int currentHeight = mWebView.getMeasuredHeight();

                    if (currentHeight > 0 && getUserVisibleHint()) {
                        webViewContentHeight = currentHeight;

                        // removeOnGlobalLayoutListener exists only from Jelly Bean on; older
                        // versions need the deprecated removeGlobalOnLayoutListener.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            mWebView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            mWebView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }

                        checkReadNews(webViewContentHeight);
                    }
                }
            });


            view.findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    final String title = mNews.getNewsModelTeaser().getTitle();

                    final ShareData.Builder builder = new ShareData.Builder(TypeSharing.PHOTO)
                            .setTitle(title)
                            .addLinkMarket(getString(R.string.share_for_market_link))
                            .setBody(mNews.getUrl());
                    // The first component's first image is shared; an article without one is
                    // shared without an image.
                    if (!mNews.getNewsComponents().isEmpty() && !mNews.getNewsComponents().get(0).getNewsModelImages().isEmpty()
                            && mNews.getNewsComponents().get(0).getNewsModelImages().get(0) != null) {
                        builder.setImageUrls(mNews.getNewsComponents().get(0).getNewsModelImages().get(0).getUrl());
                    }


                    // Both the dialog and the analytics calls need the host activity, so a click
                    // after detaching does nothing.
                    if (getActivity() != null) {
                        ShareDialogFragment.newInstance(builder.build()).show(getActivity().getSupportFragmentManager(), "ShareDialogFragment");

                        String screenTitle = String.format(Locale.ENGLISH, "/news/%s/teilen", mNews.getNewsModelTeaser().getTitle());
                        FirebaseAnalyticsUtils.INSTANCE.trackScreen(getActivity(), screenTitle);

                        String artTitle = String.format(Locale.ENGLISH, "NewsModel:_%s", mNews.getNewsModelTeaser().getTitle());

                        FirebaseAnalyticsUtils.INSTANCE.trackEvent(
                                "Content_Interaction",
                                "Share",
                                artTitle);
                    }
                }
            });
        }

    }

    public boolean isHalfTracked() {
        return isHalfTracked;
    }

    public void setHalfTracked(boolean halfTracked) {
        isHalfTracked = halfTracked;
    }

    public boolean isFullTracked() {
        return isFullTracked;
    }

    public void setFullTracked(boolean fullTracked) {
        isFullTracked = fullTracked;
    }

    /**
     * Decides from the content height alone whether the article is already fully or half visible
     * without scrolling; getActivity must be non-null here. With a display height of 2000: content
     * 1800 is at most 1900, so both events are sent; content 3600 halves to 1800, at most 2000, so
     * only Read-50% is sent; content 5000 halves to 2500 and sends nothing, leaving progress to
     * the scroll listener.
     */
    private void checkReadNews(int currentHeight) {
        int displayHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight();

        if (currentHeight <= displayHeight * 0.95) {
            if (!isFullTracked) {

                isFullTracked = true;

                String artTitle = String.format(Locale.ENGLISH, "NewsModel:_%s", mNews.getNewsModelTeaser().getTitle());

                FirebaseAnalyticsUtils.INSTANCE.trackEvent(
                        "Engagement",
                        "Read-100%",
                        artTitle);

                // A fully visible article is also half read, so the half flag and event are set as
                // well, which keeps the scroll listener from sending Read-50% later.
                isHalfTracked = true;

                FirebaseAnalyticsUtils.INSTANCE.trackEvent(
                        "Engagement",
                        "Read-50%",
                        artTitle);
            }
        } else {
            if ((currentHeight / 2) <= displayHeight) {
                if (!isHalfTracked) {

                    isHalfTracked = true;
                    String artTitle = String.format(Locale.ENGLISH, "NewsModel:_%s", mNews.getNewsModelTeaser().getTitle());

                    FirebaseAnalyticsUtils.INSTANCE.trackEvent(
                            "Engagement",
                            "Read-50%",
                            artTitle);
                }
            }
        }
    }

    /**
     * The value is a WebView text zoom percentage: 100 is normal size, and 115 enlarges text by
     * 15%.
     */
    public void changeTextSize(int percent) {
        mWebView.getSettings().setTextZoom(percent);
    }

    /**
     * The visibility hint can arrive before the view exists, hence the null guard. On becoming
     * visible again the flags are cleared and the stored height is checked again, so each showing
     * counts as a fresh read; a hidden page pauses its WebView.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (mWebView == null) return;

        if (isVisibleToUser) {
            mWebView.onResume();

            if (webViewContentHeight > 0) {

                setHalfTracked(false);
                setFullTracked(false);

                checkReadNews(webViewContentHeight);
            }
        } else {
            mWebView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume and onPause pass the fragment lifecycle on to the WebView and rely on the view
        // having been created.
        mWebView.onResume();
    }

    @Override
    public void onPause() {
        mWebView.onPause();
        super.onPause();
    }

    /**
     * Builds a complete HTML page: the component markup in the body, generated CSS in a style
     * block, and optional embed scripts in the head. A null news gives an empty body.
     */
    protected String composeHumanReadableHtml(int textSize, NewsModel news, Resources resources) {
        // main text
        StringBuilder text = new StringBuilder();
        if (news != null) {
            // This must run before the scripts are chosen below, because it is what sets the embed
            // flags.
            text.append(composeNewsComponents(news));
        }

        // colors
        String colorHex = String.format("#%06X", (0x00FFFFFF & ContextCompat.getColor(getApplicationContext(), R.color.colorAccent)));

        // fonts
        String fontFamilyRegular = getString(R.string.font_path_regular);
        String fontFamilyBold = getString(R.string.font_path_roboto_bold);

        // css
        String css = String.format(Locale.ENGLISH, "@font-face {font-family: titleFont;src: url(file:///android_asset/" + fontFamilyBold + ")}@font-face {font-family: bodyFont;src: url(file:///android_asset/" + fontFamilyRegular + ")}html { font-size: %dpx; }p {text-align: left; } img {max-width: 100%%; width:auto; height: auto;} a { color: %s; }body { font-family: bodyFont;}.figure { margin: 10px 0px; border: 1px solid #808080; padding: 2px; }.title {font-family: titleFont; font-size: %dpx; font-weight: bold; color: %s} .bodytext {color: %s} .image {margin-bottom: 0px; margin-top: 0px;}.hertha_text_date{float:right;padding-left:6px;height:%dpx;}.container { border-bottom:solid 1px gray; height:%dpx; }", textSize, colorHex, textSize + 8, colorHex, colorHex, textSize, textSize / 2);

        // injected scripts
        String twitterScript = mContainsTwitter ? SCRIPT_TWITTER : "";
        String instagramScript = mContainsInstagram ? SCRIPT_INSTAGRAM : "";

        // final html
        return String.format(Locale.ENGLISH, "<html><head>%s%s<style>%s</style></head><body>%s</body></html>", twitterScript, instagramScript, css, text.toString());
    }

    /**
     * Concatenates the raw textOriginal of every component in list order, with a null text treated
     * as empty. A plain substring match anywhere in the markup, links included, sets the embed
     * flags, and nothing here clears them.
     */
    protected String composeNewsComponents(NewsModel news) {
        StringBuilder result = new StringBuilder();
        if (news != null) {
            for (NewsModelComponent newsComponent : news.getNewsComponents()) {
                String comp = newsComponent.getTextOriginal() != null ? newsComponent.getTextOriginal() : "";

                if (comp.contains("twitter")) {
                    mContainsTwitter = true;
                }

                if (comp.contains("instagram")) {
                    mContainsInstagram = true;
                }

                result.append(comp);
            }

        }
        return result.toString();
    }

    /**
     * Returning true keeps the WebView on the article, while the requested URL is opened in a
     * custom tab through AppHelper.
     */
    private WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            AppHelper.openCustomTab(getActivity(), url);
            return true;
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        // Applied in onStart because the preference may have changed while the fragment was
        // stopped; the listener added here is removed in onStop, so changes only reach a started
        // fragment.
        final int fontSize = PreferenceUtils.getFontSize(DEFAULT_SIZE);
        changeTextSize(fontSize);
        PreferenceUtils.addPreferenceChangeListener(this);
    }

    @Override
    public void onStop() {
        PreferenceUtils.removereferenceChangeListener(this);
        super.onStop();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only the "extra_font_size" key changes the zoom; changes to other keys are ignored.
        if (TextUtils.equals("extra_font_size", key)) {
            int fontSize = PreferenceUtils.getFontSize(DEFAULT_SIZE);
            changeTextSize(fontSize);
        }
    }

    /**
     * Reports reading progress as the user scrolls, using the fragment's flags so that events
     * already sent by the layout check are not repeated.
     */
    private class NewsOnScrollListener implements NestedScrollView.OnScrollChangeListener {

        private NewsModel news;

        public NewsOnScrollListener(NewsModel news) {
            this.news = news;
        }

        @Override
        public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

            // Example: a scroll range of 5000 with a visible extent of 2000 gives 3000, so
            // Read-100% fires at scrollY 2850 or more and Read-50% at 1500 or more; one fast
            // scroll can fire both in the same callback, 100% first.
            int scrollableExtent = v.computeVerticalScrollRange() - v.computeVerticalScrollExtent();
            int scrollableHalf = scrollableExtent / 2;

            if (scrollY >= scrollableExtent * 0.95 && !isFullTracked()) {

                setFullTracked(true);
                String artTitle = String.format(Locale.ENGLISH, "NewsModel:_%s", news.getNewsModelTeaser().getTitle());

                FirebaseAnalyticsUtils.INSTANCE.trackEvent(
                        "Engagement",
                        "Read-100%",
                        artTitle);
            }

            if (scrollY >= scrollableHalf && !isHalfTracked()) {
                setHalfTracked(true);
                String artTitle = String.format(Locale.ENGLISH, "NewsModel:_%s", news.getNewsModelTeaser().getTitle());

                FirebaseAnalyticsUtils.INSTANCE.trackEvent(
                        "Engagement",
                        "Read-50%",
                        artTitle);
            }
        }
    }
}
