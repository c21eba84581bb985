/*
 * Shows a paged list of club news in a RecyclerView together with a banner ad. Pages come from the
 * media center API for the club id. A swipe refresh, also run once when the view is created, loads
 * page 1 and replaces the adapter data, while the adapter's pagination callback appends later
 * pages. The shared isExistMore flag stops pagination after an empty page or an error until the
 * next refresh. Only the latest request subscription is kept, and it is released when the view is
 * destroyed.
 */
package com.galvimex.andpreussenmunster.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galvimex.andpreussenmunster.R;
import com.galvimex.andpreussenmunster.activity.MenuPreussenActivity;
import com.galvimex.andpreussenmunster.adapter.NewsListAdapter;
import com.galvimex.andpreussenmunster.util.AppHelper;
import com.galvimex.andsportfive.adapter.BaseAdapterWithLoader;
import com.galvimex.andsportfive.bo.match.Match;
import com.galvimex.andsportfive.util.FirebaseAnalyticsUtils;
import com.galvimex.rxmaster.SportfiveApi;
import com.galvimex.rxmaster.SportfiveRxApplication;
import com.galvimex.sportfive.model.news.NewsContainer;
import com.smartadserver.android.library.model.SASAdElement;
import com.smartadserver.android.library.model.SASAdPlacement;
import com.smartadserver.android.library.ui.SASBannerView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.ArrayList;

public class NewsListFragment extends BaseAdFragment {

    public static final String SQUAD = "SQUAD";
    private static final String PARAM_FEEDS_TYPE = "PARAM_FEEDS_TYPE";
    private SwipeRefreshLayout swipeRefreshLayout;
    private NewsListAdapter adapter;
    /**
     * The one outstanding news request; loadData replaces and releases it, and onDestroyView
     * releases it.
     */
    private Disposable newsSubscription;

    private BaseAdapterWithLoader.OnPaginationListener paginationListener = new BaseAdapterWithLoader.OnPaginationListener() {
        @Override
        public void onPagination() {
            // The next page is the loaded count divided by the page size, plus one: 20 items at 10
            // per page gives page 3.
            int nextPage = (adapter.getTotalCount() / adapter.getItemsPerPageCount()) + 1;
            // Once a load returns no items or fails, pagination stops until a refresh, which
            // starts again from page 1.
            if (isExistMore) {
                loadData(nextPage, adapter.getItemsPerPageCount());
            }
        }
    };

    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Refresh turns pagination back on and reloads page 1, whose result replaces the list
            // in onSuccess.
            isExistMore = true;
            loadData(1, adapter.getItemsPerPageCount());
        }
    };


    /**
     * Shared by the refresh and pagination listeners and by the loadData callbacks.
     */
    private boolean isExistMore = true;
    private ArrayList<Match> matches = new ArrayList<>();

    public static NewsListFragment newInstance() {
        Bundle args = new Bundle();
        NewsListFragment fragment = new NewsListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_news_list;
    }

    private String newsType;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        newsType = getArguments().getString(PARAM_FEEDS_TYPE);
        // The adapter is created in onCreate, before any view exists, and is attached to the
        // RecyclerView in onViewCreated.
        adapter = new NewsListAdapter(newsType);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        AppHelper.initSwipeRefresh(swipeRefreshLayout, onRefreshListener);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);

        view.findViewById(R.id.view_logo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The logo leads to the home menu entry only when the host is a
                // MenuPreussenActivity; in any other host the click does nothing.
                if (getActivity() instanceof MenuPreussenActivity) {
                    ((MenuPreussenActivity) getActivity()).onMenuClicked(R.id.menu_home);
                }
            }
        });
        SASBannerView item_banner = (SASBannerView) view.findViewById(R.id.item_banner);
        // The banner stays hidden until an ad has loaded, so no empty space is shown.
        item_banner.setVisibility(View.GONE);
        // site id, page id, format id, targeting
        SASAdPlacement sasAdPlacement = new SASAdPlacement(0L, "YOUR_PAGE_ID", 0L, "");

        item_banner.setBannerListener(new SASBannerView.BannerListener() {
            @Override
            public void onBannerAdLoaded(@NonNull SASBannerView sasBannerView, @NonNull final SASAdElement sasAdElement) {
                // Layout changes have to run on the UI thread, so the resize is handed to
                // executeOnUIThread.
                item_banner.executeOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (item_banner != null) {
                            item_banner.setVisibility(View.VISIBLE);
                            int width = sasAdElement.getPortraitWidth();
                            final int height = sasAdElement.getPortraitHeight();
                            double ratio = (double) height / width;
                            // Keeps the ad's aspect ratio at the banner's current width: a 320 by
                            // 50 ad in a 1080-pixel-wide banner gives a ratio of 0.15625, 168.75,
                            // rounded up to 169. The final layout params use match_parent width
                            // with that height.
                            final int newHeight = (int) Math.ceil(ratio * item_banner.getWidth());
                            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(item_banner.getWidth() + 0, newHeight + 0, Gravity.CENTER);
                            item_banner.setLayoutParams(lp);
                            item_banner.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, newHeight, Gravity.CENTER));
                        }
                    }
                });
            }

            @Override
            public void onBannerAdFailedToLoad(@NonNull SASBannerView sasBannerView, @NonNull Exception e) {

            }

            @Override
            public void onBannerAdClicked(@NonNull SASBannerView sasBannerView) {

            }

            @Override
            public void onBannerAdExpanded(@NonNull SASBannerView sasBannerView) {

            }

            @Override
            public void onBannerAdCollapsed(@NonNull SASBannerView sasBannerView) {

            }

            @Override
            public void onBannerAdClosed(@NonNull SASBannerView sasBannerView) {

            }

            @Override
            public void onBannerAdResized(@NonNull SASBannerView sasBannerView) {

            }

            @Override
            public void onBannerAdVideoEvent(@NonNull SASBannerView sasBannerView, int i) {

            }
        });

        item_banner.loadAd(sasAdPlacement);

        // The pagination listener is set before the first load, which calls the refresh listener
        // directly so page 1 loads with the spinner showing.
        adapter.setPaginationListener(paginationListener);
        onRefreshListener.onRefresh();
        showBannerAndToaster();


        FirebaseAnalyticsUtils.INSTANCE.trackScreen(getActivity(), "/news/index");
    }

    private void setRefreshing(final boolean refresh) {
        // Posting to the layout queues the change on its UI thread, so it also takes effect when
        // called during onViewCreated or from a callback.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(refresh);
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Releasing here stops a pending response from updating views that have been destroyed.
        SportfiveRxApplication.releaseDisposable(newsSubscription);
        super.onDestroyView();
    }

    private void loadData(final int page, final int numberPerPage) {
        setRefreshing(true);

        // Any earlier request is dropped first, so an older response, such as a pagination result,
        // cannot land after a newer refresh.
        SportfiveRxApplication.releaseDisposable(newsSubscription);

        newsSubscription = SportfiveApi.getMediaCenterApiManager()
                .getNews(getApplicationContext().getString(R.string.club_id), page, numberPerPage)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<NewsContainer>() {
                    @Override
                    public void onSuccess(NewsContainer news) {
                        Log.d("zzz", "onNext:" + news);

                        // An empty page ends pagination but is still applied, so an empty page 1
                        // clears the list.
                        if (news.getNewsList().size() == 0) {
                            isExistMore = false;
                        }

                        if (page == 1) {
                            adapter.setData(news.getNewsList());
                        } else {
                            adapter.addData(news.getNewsList());
                        }
                        setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d("zzz", "onError:" + e);
                        setRefreshing(false);
                        // After an error the items already loaded stay, and pagination is off
                        // until the next refresh.
                        isExistMore = false;
                    }
                });
    }

    @Override
    public int getAdPageResourceId() {
        return R.string.ad_page_id_news;
    }

}
