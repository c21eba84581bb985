/*
 * Shows a pull-to-refresh, paginated list of social posts and video rows for one feed type, which
 * is chosen by the fragment arguments and may be tied to a match. loadData picks an RxJava Single
 * from getSocialStreamFeeds and hands the result to the nested SocialFeedsAdapter. The adapter
 * then renders each entry as a social card or a video row. Three triggers reload from page 1:
 * swipe refresh, a local broadcast and a preference change. Later pages come from the adapter's
 * pagination callback. With a match, feeds are requested only when less than two hours remain
 * before it or once it has started, and an empty list shows a message naming the kickoff time.
 */
package com.galvimex.andpreussenmunster.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.galvimex.andpreussenmunster.PreussenApplication;
import com.galvimex.andpreussenmunster.R;
import com.galvimex.andpreussenmunster.holder.SocialFeedHolder;
import com.galvimex.andpreussenmunster.holder.VideoViewHolder;
import com.galvimex.andpreussenmunster.util.AppHelper;
import com.galvimex.andpreussenmunster.util.TopRoundImageTransform;
import com.galvimex.andsportfive.adapter.BaseAdapterWithLoader;
import com.galvimex.andsportfive.bo.match.Match;
import com.galvimex.andsportfive.bo.match.MatchDayItem;
import com.galvimex.andsportfive.bo.social.BaseSocialItem;
import com.galvimex.andsportfive.fragment.NetcoDataFragment;
import com.galvimex.andsportfive.util.FirebaseAnalyticsUtils;
import com.galvimex.andsportfive.util.SocialUtils;
import com.galvimex.rxmaster.SportfiveApi;
import com.galvimex.rxmaster.SportfiveRxApplication;
import com.smartadserver.android.library.model.SASAdElement;
import com.smartadserver.android.library.model.SASAdPlacement;
import com.smartadserver.android.library.ui.SASBannerView;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Implements the shared-preference listener so that a change to the social filters reloads the
 * list; the listener is registered only between onStart and onStop.
 */
public class SocialFragment extends NetcoDataFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Network filter values passed to the feed request; the Facebook, Twitter and Instagram values
     * also prefix the analytics label in the adapter's click handler.
     */
    public static final String NETWORK_TWITTER = "twitter";
    public static final String NETWORK_INSTAGRAM = "instagram";
    public static final String NETWORK_FACEBOOK = "facebook";
    public static final String NETWORK_YOUTUBE = "youtube";
    public static final String NETWORK_ALL = "";

    /**
     * Accepted values for the feed-type argument; each one selects both the request in
     * getSocialStreamFeeds and the tracked screen path in onViewCreated.
     */
    public static final String FEEDS_TYPE_TWITER = "tw";
    public static final String FEEDS_TYPE_YOUTUBE = "youtube";
    public static final String FEEDS_TYPE_LIVETICKER = "live";
    public static final String FEEDS_TYPE_INSTAGRAM = "inst";
    public static final String FEEDS_TYPE_FACEBOOK = "fb";

    private static final String PARAM_FEEDS_TYPE = "param_feeds_type";
    private static final String PARAM_MATCH = "param_match";

    /**
     * Read from the arguments in onCreate; it must not be null, because switching on a null String
     * in onViewCreated and getSocialStreamFeeds throws NullPointerException.
     */
    private String mFeedsType;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private SocialFeedsAdapter mAdapter;

    private TextView noDataView;

    private Disposable disposable;

    /**
     * Always reloads page 1 with 10 items, which is the same size the adapter reports from
     * getItemsPerPageCount.
     */
    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            loadData(1, 10);
        }
    };

    /**
     * Reloads page 1 when the local broadcast arrives; onStart registers the receiver and onStop
     * unregisters it, so broadcasts sent while stopped are missed.
     */
    private IntentFilter mPlayersFilter;
    private BroadcastReceiver mPlayersReceiver;
    {
        mPlayersFilter = new IntentFilter("ACTION_FILTERS_LIST_UPDATED");
        mPlayersReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                loadData(1, 10);
            }
        };
    }

    /**
     * Derives the next page from the current item count using integer division, for example 20
     * items at 10 per page give 20 / 10 + 1 = 3. A short last page of 25 items also gives page 3.
     */
    private BaseAdapterWithLoader.OnPaginationListener mOnPaginationListener = new BaseAdapterWithLoader.OnPaginationListener() {
        @Override
        public void onPagination() {
            int itemsPerPage = mAdapter.getItemsPerPageCount();
            int page = mAdapter.getItemCount() / itemsPerPage + 1;
            loadData(page, itemsPerPage);
        }
    };

    /**
     * Null when the one-argument factory was used; otherwise it enables the kickoff time window in
     * loadData and the no-data message.
     */
    private Match mMatch;

    public static SocialFragment newInstance(String network) {
        SocialFragment fragment = new SocialFragment();
        Bundle bundle = new Bundle();
        bundle.putString(PARAM_FEEDS_TYPE, network);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Same as the one-argument factory, but also stores the match, which must be Parcelable for
     * the bundle.
     */
    public static SocialFragment newInstance(String network, Match match) {
        SocialFragment fragment = new SocialFragment();
        Bundle bundle = new Bundle();
        bundle.putString(PARAM_FEEDS_TYPE, network);
        bundle.putParcelable(PARAM_MATCH, match);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on the arguments bundle that both factories set; a fragment created without one
        // would fail here.
        mFeedsType = getArguments().getString(PARAM_FEEDS_TYPE);
        // The adapter is created here rather than with the view, so loaded items survive a
        // destroyed and recreated view.
        mAdapter = new SocialFeedsAdapter(getContext());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_social_stream;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAdapter.setPaginationListener(mOnPaginationListener);
        final RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(mAdapter);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        AppHelper.initSwipeRefresh(mSwipeRefreshLayout, mOnRefreshListener);
        noDataView = view.findViewById(R.id.no_results_view);
        // The match is read here, before the first loadData call at the end of this method,
        // because loadData depends on it.
        mMatch = getArguments().getParcelable(PARAM_MATCH);
        if (mMatch != null) {
            // German pattern giving day, full month name, year, the literal "um", hour:minute and
            // the literal "UHR".
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MMMM yyyy 'um' HH:mm 'UHR'", Locale.GERMAN);
            final Date date = mMatch.getDate();
            noDataView.setText(getString(R.string.no_tweets, dateFormat.format(date)));
        }

        final SASBannerView banner = view.findViewById(R.id.item_banner);

        // Only the live ticker type starts with the banner visible, but a successful ad load below
        // makes it visible for any type.
        if (TextUtils.equals(mFeedsType, FEEDS_TYPE_LIVETICKER))
            banner.setVisibility(View.VISIBLE);
        else
            banner.setVisibility(View.GONE);

        final SASAdPlacement adPlacement = new SASAdPlacement(136881, "754527",35784,"");

        // We handle the feedback from the banner through a BannerListener
        banner.setBannerListener(new SASBannerView.BannerListener(){

            @Override
            public void onBannerAdLoaded(final SASBannerView bannerView, final SASAdElement loadedBannerAd) {
                // Called by the SDK when an ad has successfully been loaded by the banner.

                // Let's execute this on the UI thread.
                Log.d("kek", " onBannerAdLoaded 754527 35784");
                banner.executeOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // if the banner is still valid, make it visible and size it to the ad's aspect ratio.
                        if (banner != null) {
                            banner.setVisibility(View.VISIBLE);
                            int adWidth = loadedBannerAd.getPortraitWidth();
                            int adHeight = loadedBannerAd.getPortraitHeight();

                            final int newWidth = banner.getWidth();
                            // Scales the ad's portrait aspect ratio to the current banner width
                            // and rounds up, for example a 320x50 ad in a 1080-pixel banner gives
                            // ceil(50.0 / 320 * 1080) = ceil(168.75) = 169.
                            final int newHeight = (int) Math.ceil(((double)adHeight/adWidth)* banner.getWidth());

                            int borderSize = 0;

                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(newWidth + borderSize, newHeight + borderSize, Gravity.CENTER);
                            banner.setLayoutParams(params);

                            // These params replace the ones set just above, so the banner ends up
                            // matching its parent's width at the computed height.
                            ViewGroup.LayoutParams bannerParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, newHeight, Gravity.CENTER);
                            banner.setLayoutParams(bannerParams);
                        }
                    }
                });
            }

            @Override
            public void onBannerAdFailedToLoad(SASBannerView bannerView, Exception e) {
                // Called by the SDK when an ad has failed to be loaded by the banner.
                Log.d("kek", " onBannerAdFailedToLoad 754527 35784");
            }

            @Override
            public void onBannerAdClosed(SASBannerView bannerView){
                // Called by the SDK when the banner is closed and /or destroyed.

            }


            @Override public void onBannerAdClicked(SASBannerView bannerView){}
            @Override public void onBannerAdCollapsed(SASBannerView bannerView){}
            @Override public void onBannerAdExpanded(SASBannerView bannerView){}
            @Override public void onBannerAdResized(SASBannerView bannerView){}
            @Override public void onBannerAdVideoEvent(SASBannerView bannerView, int eventType){}
        });

        // Now that the listener is set, we can load an ad from the banner view
        banner.loadAd(adPlacement);

        // Starts the first load through the refresh listener; this has to come after
        // mSwipeRefreshLayout is assigned, because loadData uses it at once.
        mOnRefreshListener.onRefresh();

        String type = null;
        // Only Twitter, Facebook, YouTube and Instagram map to a screen path; the live ticker and
        // any other type send no screen event.
        switch (mFeedsType) {
            case FEEDS_TYPE_TWITER:
                type = "/social/twitter";
                break;
            case FEEDS_TYPE_FACEBOOK:
                type = "/social/facebook";
                break;
            case FEEDS_TYPE_YOUTUBE:
                type = "/social/youtube";
                break;
            case FEEDS_TYPE_INSTAGRAM:
                type = "/social/instagram";
                break;
        }
        if (type != null) {
            FirebaseAnalyticsUtils.INSTANCE.trackScreen(getActivity(), type);
        }
    }

    /**
     * Forwards results to the application's callback manager so that a flow started from this
     * fragment receives its outcome.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ((PreussenApplication) getApplicationContext()).getCallbackManager().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns a raw Single that loadData casts and subscribes to as a list of MatchDayItem. Live
     * ticker and Instagram use the overload without a network filter, and an unrecognised type
     * falls through to the general stream with NETWORK_ALL.
     */
    private Single getSocialStreamFeeds(int page, int pageSize) {
        switch (mFeedsType) {
            case FEEDS_TYPE_LIVETICKER:
                return SportfiveApi.getMediaCenterApiManager().getSocialStreamFeeds("twitter_live_ticker_scp", page, pageSize);
            case FEEDS_TYPE_FACEBOOK:
                return SportfiveApi.getMediaCenterApiManager().getSocialStreamFeeds("SCP_FACEBOOK", page, pageSize, NETWORK_FACEBOOK);
            case FEEDS_TYPE_INSTAGRAM:
                return SportfiveApi.getMediaCenterApiManager().getSocialStreamFeeds("SCP_Instagram", page, pageSize);
            case FEEDS_TYPE_TWITER:
                return SportfiveApi.getMediaCenterApiManager().getSocialStreamFeeds("scp_social", page, pageSize, NETWORK_TWITTER);
            case FEEDS_TYPE_YOUTUBE:
                return SportfiveApi.getMediaCenterApiManager().getSocialStreamFeeds("scp_social", page, pageSize, NETWORK_YOUTUBE);
        }
        return SportfiveApi.getMediaCenterApiManager().getSocialStreamFeeds("scp_social", page, pageSize, NETWORK_ALL);
    }

    private void loadData(int page, int pageSize) {
        // The spinner is turned on for every load path, and each of the three outcomes below turns
        // it off again.
        if (!mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(true);
        }
        long hour = 100;
        if(mMatch != null){
            Calendar now = Calendar.getInstance();
            Calendar matchTime = Calendar.getInstance();
            matchTime.setTime(mMatch.getDate());
            long diff;
            diff = matchTime.getTimeInMillis() - now.getTimeInMillis();

            // Integer division truncates toward zero. With 90 minutes left, 5,400,000 / 3,600,000
            // = 1, so the feed loads; with 150 minutes left the result is 2 and no request is
            // made. After kickoff the difference is negative, which is always below 2.
            hour = diff / (1000 * 60 * 60);
        }
        if (mMatch == null || (mMatch != null && hour < 2)) {
            // Releases the previous request so only the latest response reaches the adapter; a
            // late pagination result cannot append after a refresh has replaced the list.
            SportfiveRxApplication.releaseDisposable(disposable);
            disposable = (Disposable) getSocialStreamFeeds(
                    page, pageSize)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableSingleObserver<List<MatchDayItem>>() {
                        @Override
                        public void onSuccess(List<MatchDayItem> data) {

                            // A null result leaves the adapter and the no-data view unchanged, but
                            // the spinner is still stopped below.
                            if (data != null) {
                                // Page 1 replaces the list and any later page appends to it, which
                                // is what lets pull-to-refresh discard earlier pages.
                                if (page == 1) {
                                    mAdapter.setData(data);
                                } else {
                                    mAdapter.addData(data);
                                }
                                // The no-data message appears only when a match is set; without a
                                // match an empty list simply shows nothing.
                                if (mAdapter.getItemCount() == 0 && mMatch != null) {
                                    noDataView.setVisibility(View.VISIBLE);
                                } else {
                                    noDataView.setVisibility(View.GONE);
                                }
                            }
                            mSwipeRefreshLayout.setRefreshing(false);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A failed request keeps the items already shown and updates only the
                            // no-data message.
                            mSwipeRefreshLayout.setRefreshing(false);
                            if (mAdapter.getItemCount() == 0 && mMatch != null) {
                                noDataView.setVisibility(View.VISIBLE);
                            } else {
                                noDataView.setVisibility(View.GONE);
                            }
                        }
                    });
        } else {
            // Outside the match time window no request is made; the list keeps its current items
            // and the empty message is shown only if there are none.
            mSwipeRefreshLayout.setRefreshing(false);
            if (mAdapter.getItemCount() == 0 && mMatch != null) {
                noDataView.setVisibility(View.VISIBLE);
            } else {
                noDataView.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void onDestroyView() {
        // Disposing first stops a pending response from touching views that are being destroyed;
        // the banner is then destroyed through the view that still exists at this point.
        SportfiveRxApplication.releaseDisposable(disposable);
        ((SASBannerView) getView().findViewById(R.id.item_banner)).onDestroy();
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration here is paired with unregistration in onStop, so reloads from preferences
        // or broadcasts happen only while the fragment is started.
        PreferenceManager.getDefaultSharedPreferences(getActivity()).registerOnSharedPreferenceChangeListener(this);
        mBroadcastManager.registerReceiver(mPlayersReceiver, mPlayersFilter);
    }

    @Override
    public void onStop() {
        super.onStop();
        mBroadcastManager.unregisterReceiver(mPlayersReceiver);
        PreferenceManager.getDefaultSharedPreferences(getActivity()).unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only the social filters trigger a reload from page 1; other preference changes are ignored.
        if ("pref_disabled_FILTERS".equals(key)) {
            loadData(1, 10);
        }
    }

    /**
     * Holds the feed entries and binds each one either as a social card or as a video row, and it
     * reports a page size of 10 to its loader base class.
     */
    private static class SocialFeedsAdapter extends BaseAdapterWithLoader {

        /**
         * Package names used to open each post in its native app and, when that fails, to open the
         * app's store page.
         */
        private static final String PACKAGE_NAME_FB = "com.facebook.katana";
        private static final String PACKAGE_NAME_TWITTER = "com.twitter.android";
        private static final String PACKAGE_NAME_INSTAGRAM = "com.instagram.android";

        /**
         * View types returned by getItemViewType and checked in onCreateViewHolder.
         */
        private static final int SOCIAL_TYPE = 2;
        private static final int VIDEO_TYPE = 1;

        /**
         * Null until the first setData or addData call. setData stores the caller's list itself,
         * so later addData calls append into that same list.
         */
        private List<MatchDayItem> mFeeds;
        private TopRoundImageTransform mCircleTrans;

        /**
         * Handles the action button, whose tag is set to its feed in onBindViewHolder. Only
         * tv_action1 is acted on, and a post from any other network sends no analytics event.
         */
        private View.OnClickListener mActionClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MatchDayItem item = (MatchDayItem) v.getTag();
                if (item == null) return;
                String type = null;
                final Context context = v.getContext();
                final int id = v.getId();
                if (id == R.id.tv_action1) {
                    if (item.isFacebook()) {
                        type = NETWORK_FACEBOOK;
                        try {
                            // Opens the post by its external id through the fb scheme and sets no
                            // package, so any app handling that scheme may receive it. When no
                            // handler exists the exception leads to the store page.
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("fb://post/%s", item.externalId)));
                            context.startActivity(intent);
                        } catch (Exception e) {
                            directlyOnMarket(context, PACKAGE_NAME_FB);
                        }
                    } else if (item.isTwitter()) {
                        type = NETWORK_TWITTER;
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.extrernalUrl));
                            // Restricting the intent to the package makes startActivity throw when
                            // that app is missing, and the catch then opens the store page
                            // instead.
                            intent.setPackage(PACKAGE_NAME_TWITTER);
                            context.startActivity(intent);
                        } catch (Exception e) {
                            directlyOnMarket(context, PACKAGE_NAME_TWITTER);
                        }
                    } else if (item.isInstagram()) {
                        type = NETWORK_INSTAGRAM;
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.extrernalUrl));
                            intent.setPackage(PACKAGE_NAME_INSTAGRAM);
                            context.startActivity(intent);
                        } catch (Exception e) {
                            directlyOnMarket(context, PACKAGE_NAME_INSTAGRAM);
                        }
                    }
                    if (type != null) {
                        // Produces labels such as "twitter: " followed by the post URL, formatted
                        // with a fixed locale so the label does not change with the device
                        // language.
                        final String label = String.format(Locale.ENGLISH, "%s: %s", type, item.extrernalUrl);
                        FirebaseAnalyticsUtils.INSTANCE.trackEvent(
                                "Content_Interaction",
                                "View",
                                label);
                    }
                }
            }
        };

        public SocialFeedsAdapter(Context context) {
            mCircleTrans = new TopRoundImageTransform(context);
        }

        /**
         * The loading flag is cleared only when a full page of 10 or more items arrives; after a
         * shorter or null page it keeps its previous value.
         */
        public void setData(List<MatchDayItem> feeds) {
            mFeeds = feeds;
            if (mFeeds != null && mFeeds.size() >= getItemsPerPageCount()) {
                mIsLoading = false;
            }
            notifyDataSetChanged();
        }

        /**
         * Null lists on either side are replaced with empty lists, so appending never fails. A
         * batch of 7 items, for example, is appended but leaves the loading flag unchanged.
         */
        public void addData(List<MatchDayItem> feeds) {
            if (mFeeds == null) {
                mFeeds = new ArrayList<>();
            }
            if (feeds == null) {
                feeds = new ArrayList<>();
            }
            mFeeds.addAll(feeds);
            if (feeds != null && feeds.size() >= getItemsPerPageCount()) {
                mIsLoading = false;
            }
            notifyDataSetChanged();
        }

        public MatchDayItem getItem(int position) {
            return mFeeds.get(position);
        }

        @Override
        public int getItemViewType(int position) {
            // The layout is chosen by isSocialItem; onBindViewHolder must see the same
            // distinction, or its holder cast fails.
            final MatchDayItem item = mFeeds.get(position);
            if (item.isSocialItem()) {
                return SOCIAL_TYPE;
            } else {
                return VIDEO_TYPE;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == SOCIAL_TYPE) {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_social_stream_feed_new, parent, false);
                return new SocialFeedHolder(itemView, mActionClick);
            } else {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_videos, parent, false);
                return new VideoViewHolder(itemView);
            }
        }

        @Override
        public int getItemCount() {
            // Returns 0 before any data has been set, which the pagination listener and the
            // no-data checks depend on.
            return (mFeeds != null) ? mFeeds.size() : 0;
        }

        @Override
        public int getItemsPerPageCount() {
            return 10;
        }

        @Override
        public int getLimitCount() {
            return 300;
        }

        /**
         * Tries the store app's market scheme first and falls back to the web store page; the
         * fallback call is not guarded, so a device with neither handler throws from here.
         */
        private void directlyOnMarket(Context context, String packageName) {
            try {
                context.startActivity(
                        new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + packageName)));
            } catch (ActivityNotFoundException anfe) {
                context.startActivity(
                        new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
            }
        }

        private void setColorAccountName(TextView tv, String text, String toColor) {
            tv.setText(text, TextView.BufferType.SPANNABLE);
            Spannable s = (Spannable) tv.getText();
            int start = text.indexOf(toColor);
            s.setSpan(new ForegroundColorSpan(ContextCompat.getColor(tv.getContext(), R.color.app_new_light_green)), start, start + toColor.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        /**
         * Branches on whether feed.item is non-null rather than on the view type. Each entry with
         * a non-null item must also be one that getItemViewType marks as social, or the
         * SocialFeedHolder cast throws ClassCastException.
         */
        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            // The cast assumes the RecyclerView was inflated with an Activity context, which this
            // fragment's view provides.
            final Activity activity = (Activity) holder.itemView.getContext();
            final MatchDayItem feed = getItem(position);
            BaseSocialItem item = (BaseSocialItem) feed.item;
            if (item != null) {
                SocialFeedHolder viewHolder = (SocialFeedHolder) holder;

                final BaseSocialItem finalSocialItem = item;
                // Tapping anywhere on the card opens the post URL in a custom tab, while the
                // action button opens the native app instead.
                viewHolder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppHelper.openCustomTab(activity, feed.extrernalUrl);
                    }
                });
                // Hides the whole text block only when there is neither text nor any hashtags;
                // getHashTags must not return null.
                boolean gone = TextUtils.isEmpty(finalSocialItem.getText()) && finalSocialItem.getHashTags().isEmpty();
                if (gone) {
                    viewHolder.textContent.setVisibility(View.GONE);
                } else {
                    viewHolder.textContent.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(finalSocialItem.getText())) {
                        viewHolder.content.setVisibility(View.GONE);
                    } else {
                        // The text is parsed as HTML first, and links are then added according to
                        // the network detected for the feed.
                        viewHolder.content.setText(Html.fromHtml(finalSocialItem.getText()));
                        SocialUtils.addLinks(viewHolder.content, SocialUtils.getTypeFeed(feed));
                        viewHolder.content.setVisibility(View.VISIBLE);
                    }

                    if (finalSocialItem.getHashTags().isEmpty()) {
                        viewHolder.tvTags.setVisibility(View.GONE);
                    } else {
                        viewHolder.tvTags.setVisibility(View.VISIBLE);
                        StringBuilder builder = new StringBuilder();
                        // Each tag gets a leading "#" and a trailing space, for example ["club",
                        // "matchday"] gives "#club #matchday ".
                        for (String hash : finalSocialItem.getHashTags()) {
                            builder.append("#");
                            builder.append(hash);
                            builder.append(" ");
                        }
                        viewHolder.tvTags.setText(builder.toString());
                    }
                }

                String socialString;
                // Picks the logo and network name; any entry that is not video, Facebook or
                // Twitter is shown as Instagram.
                if (feed.isVideo()) {
                    viewHolder.socialLogo.setImageResource(R.drawable.ic_launcher);
                    socialString = activity.getString(R.string.social_youtube);
                } else if (feed.isFacebook()) {
                    viewHolder.socialLogo.setImageResource(R.drawable.fb_icon);
                    socialString = activity.getString(R.string.facebook);
                } else if (feed.isTwitter()) {
                    viewHolder.socialLogo.setImageResource(R.drawable.twitter);
                    socialString = activity.getString(R.string.twitter);
                } else {
                    viewHolder.socialLogo.setImageResource(R.drawable.insta);
                    socialString = activity.getString(R.string.instagram);
                }


                // String.replace swaps every occurrence of "normal" in the profile URL;
                // profileImageUrl must not be null.
                String imgUrl = feed.profileImageUrl.replace("normal", "200x200");
                Glide.with(activity)
                        .load(imgUrl)
                        .dontAnimate()
                        .placeholder(R.drawable.ic_placeholder)
                        .into(viewHolder.authorLogo);

                viewHolder.tvTitleName.setText(feed.accountName);

                // feed.date is used as epoch milliseconds, so the value passed on is the post's
                // age in milliseconds. The string starts with "@" plus the account name, which
                // setColorAccountName needs in order to find the part to colour.
                String content = "@" + feed.accountName + " " + activity.getString(R.string.via) + " " + socialString + " - " + AppHelper.getTimeAgoText(activity, new Date().getTime() - feed.date);

                setColorAccountName(viewHolder.tvDate, content, "@" + feed.accountName);

                viewHolder.tvAction1.setText(activity.getString(R.string.social_hub_button, socialString));
                viewHolder.tvAction1.setTag(feed);
                // Facebook images use their own view, and the header divider is hidden only when
                // an image is shown in the generic feedImage view.
                if (TextUtils.isEmpty(feed.imageUrl)) {
                    viewHolder.feedImage.setVisibility(View.GONE);
                    viewHolder.facebookImage.setVisibility(View.GONE);
                    viewHolder.vDividerHeader.setVisibility(View.VISIBLE);
                } else if (feed.isFacebook()) {
                    viewHolder.facebookImage.setVisibility(View.VISIBLE);
                    viewHolder.feedImage.setVisibility(View.GONE);
                    Glide.with(activity)
                            .load(feed.imageUrl)
                            .placeholder(R.drawable.ic_placeholder)
                            .dontAnimate()
                            .into(viewHolder.facebookImage);
                    viewHolder.vDividerHeader.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.facebookImage.setVisibility(View.GONE);
                    viewHolder.feedImage.setVisibility(View.VISIBLE);
                    Glide.with(activity)
                            .load(feed.imageUrl)
                            .placeholder(R.drawable.ic_placeholder)
                            .dontAnimate()
                            .into(viewHolder.feedImage);
                    viewHolder.vDividerHeader.setVisibility(View.GONE);
                }


            } else {
                VideoViewHolder viewHolder = (VideoViewHolder) holder;

                // SimpleDateFormat.format accepts a Number as epoch milliseconds, so the long
                // feed.date can be formatted directly with this German pattern.
                SimpleDateFormat date = new SimpleDateFormat("dd. MMMM yyyy - HH:mm 'Uhr'", Locale.GERMAN);
                viewHolder.newsDate.setText(date.format(feed.date));
                viewHolder.newsTitle.setText(feed.userName);
                Glide.with(viewHolder.itemView.getContext())
                        .load(feed.imageUrl)
                        .placeholder(R.drawable.ic_placeholder)
                        .dontAnimate()
                        .into(viewHolder.newsImage);

                // Tapping a video row plays its external URL through the activity resolved from
                // the row's context.
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppHelper.playYoutubeUrl(AppHelper.getActivity(v.getContext()), feed.extrernalUrl);
                    }
                });
            }
        }
    }

}
