/*
 * Shows the photos of one album in a three-column grid and loads them page by page from the media
 * center API. newInstance stores the album id and title in the arguments; onCreate builds the
 * paging adapter, and onViewCreated wires the grid, the pull-to-refresh control and the scroll
 * listener. A pull, the first start, or the adapter's pagination callback all go through
 * requestAlbum, which holds at most one request in subscription and replaces or extends the
 * adapter's list on success. After recreation the photo list comes back from the saved bundle
 * rather than the network. A tap opens PhotoPagerFragment at the tapped position.
 */
package com.galvimex.andpreussenmunster.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galvimex.andpreussenmunster.R;
import com.galvimex.andpreussenmunster.util.AppHelper;
import com.galvimex.andsportfive.adapter.BasePaginationAdapter;
import com.galvimex.andsportfive.data.RequestManagerHelper;
import com.galvimex.andsportfive.fragment.NetcoDataFragment;
import com.galvimex.andsportfive.view.DividerItemDecoration;
import com.galvimex.andsportfive.view.FadeFullWidthImageView;
import com.galvimex.rxmaster.SportfiveApi;
import com.galvimex.rxmaster.SportfiveRxApplication;
import com.galvimex.sportfive.model.gallery.GalleryContainer;
import com.galvimex.sportfive.model.news.NewsModelImage;
import com.squareup.picasso.Picasso;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.ArrayList;

public class AlbumDetailsFragment extends NetcoDataFragment implements View.OnClickListener {
    public static final String TAG_FG = "AlbumDetailsFragment";
    public static final int LIMIT = 25;
    public static final String TAG_ID = "albumDetailId";
    public static final String TAG_TITLE = "albumDetailTitle";
    public static final String TAG_LIST = "albumDetailList";
    /**
     * The adapter is created in onCreate, so it and its data outlive a recreated view.
     */
    private RecyclerView mRv;
    private PhotoAdapter mAdapter;
    private Disposable subscription;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private String mAlbumTitle;
    private boolean isSavedState;

    /**
     * Both values go into the arguments so they survive fragment recreation; requestAlbum reads
     * the id back from them each time.
     */
    public static AlbumDetailsFragment newInstance(long albumId, String albumTitle) {
        final Bundle args = new Bundle();
        args.putLong(TAG_ID, albumId);
        args.putString(TAG_TITLE, albumTitle);

        final AlbumDetailsFragment fg = new AlbumDetailsFragment();
        fg.setArguments(args);
        return fg;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle args = getArguments();
        mAlbumTitle = args.getString(TAG_TITLE);

        // The pagination listener is a field initialised at construction, so it is already set
        // when passed here.
        mAdapter = new PhotoAdapter();
        mAdapter.setPaginationListener(mImplPagination);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl_list);
        AppHelper.initSwipeRefresh(mSwipeRefreshLayout, mOnRefreshListener);

        mRv = (RecyclerView) view.findViewById(R.id.rv_list);
        mRv.setHasFixedSize(true);
        // Three columns, and the same spacing is applied on all four sides of each cell.
        mRv.setLayoutManager(new GridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL, false));
        final int space = view.getContext().getResources().getDimensionPixelSize(R.dimen.m6);
        mRv.addItemDecoration(new DividerItemDecoration(space, space, space, space));

        // The fragment itself handles taps; each cell's tag carries its adapter position.
        mAdapter.setOnClickItem(this);
        mRv.addOnScrollListener(mScrollListenerList);

        mRv.setAdapter(mAdapter);

        final TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvTitle.setText(mAlbumTitle);
    }

    /**
     * Any pending request is released before the new one starts, so only the latest page's result
     * reaches the adapter. Results are delivered on the main thread, where the adapter and the
     * refresh control can be touched.
     */
    private void requestAlbum(int page) {
        // -1 is the fallback when the arguments hold no id.
        final long albumId = getArguments().getLong(TAG_ID, -1);
        final Bundle bundle = RequestManagerHelper.getAlbumBundle(albumId, page);
        if (page == 1) {
            bundle.putBoolean("force_refresh", true);
        }
        SportfiveRxApplication.releaseDisposable(subscription);

        subscription = SportfiveApi.getMediaCenterApiManager()
                .getGalleryDetail(getApplicationContext().getString(R.string.club_id), albumId, page)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<GalleryContainer>() {
                    @Override
                    public void onSuccess(GalleryContainer galleryContainer) {
                        Log.d("zzz", "onNext() called with: " + "galleryContainer = [" + galleryContainer.getImages() + "]");
                        // The first page, or any page into an empty adapter, replaces the list;
                        // later pages are appended.
                        if (page == 1 || mAdapter.getData().size() == 0) {
                            mAdapter.setData(galleryContainer.getImages());
                        } else {
                            mAdapter.addData(galleryContainer.getImages());
                        }
                        mSwipeRefreshLayout.setRefreshing(false);
                    }

                    // A failed page only stops the spinner; the list already shown stays as it is.
                    @Override
                    public void onError(Throwable e) {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A fresh start shows the spinner and loads page 1. A restored start reuses the list saved
        // in onSaveInstanceState and makes no request.
        if (savedInstanceState == null) {
            // The spinner is switched on through the view's message queue rather than directly.
            mSwipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshLayout.setRefreshing(true);
                }
            });
            mOnRefreshListener.onRefresh();
        } else {
            ArrayList<NewsModelImage> images = savedInstanceState.getParcelableArrayList(TAG_LIST);
            mAdapter.setData(images);
        }
    }

    @Override
    public void onDestroyView() {
        // Releasing here stops a late result from touching views that no longer exist.
        SportfiveRxApplication.releaseDisposable(subscription);
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The adapter's whole list is stored so that onActivityCreated can restore it without a
        // network call.
        outState.putParcelableArrayList(TAG_LIST, mAdapter.getData());
        isSavedState = true;
    }

    @Override
    public void onClick(View v) {
        // The tag is the int position set in onBindViewHolder, so it indexes the same list given
        // to the pager.
        int position = (int) v.getTag();
        PhotoPagerFragment.newInstance(mAdapter.getData(), position, mAlbumTitle).show(getChildFragmentManager(), "PhotoPagerFragment");
    }

    /**
     * Each cell's click listener is set when the cell is created, so setOnClickItem must be called
     * before the grid creates its first cells, as onViewCreated does.
     */
    private static class PhotoAdapter extends BasePaginationAdapter<NewsModelImage, PhotoAdapter.PhotoHolder> {
        private View.OnClickListener mImplOnClick;
        public static final String TAG_PICASSO = "tagPhotoAdapter";

        public void setOnClickItem(View.OnClickListener listener) {
            mImplOnClick = listener;
        }

        @Override
        public PhotoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_album_details, parent, false);
            v.setOnClickListener(mImplOnClick);
            return new PhotoHolder(v);
        }

        @Override
        public void onBindViewHolder(PhotoHolder holder, int position) {
            // The base adapter's bind runs first, before this class sets the tag and the image.
            super.onBindViewHolder(holder, position);
            NewsModelImage image = getItem(position);
            holder.itemView.setTag(position);
            // The Picasso tag ties each load to the scroll listener, which pauses and resumes all
            // loads with this tag together.
            Picasso.with(holder.itemView.getContext()).load(image.getUrl()).fit()
                    .placeholder(R.drawable.ic_placeholder)
                    .centerCrop()
                    .tag(TAG_PICASSO)
                    .into(holder.image);
        }

        @Override
        protected int getLimit() {
            return LIMIT;
        }

        protected static class PhotoHolder extends RecyclerView.ViewHolder {
            private FadeFullWidthImageView image;

            public PhotoHolder(View itemView) {
                super(itemView);
                image = (FadeFullWidthImageView) itemView.findViewById(R.id.iv_item);
            }
        }
    }

    /**
     * Called by the adapter with the page to fetch; it shows the spinner and requests that page.
     */
    private BasePaginationAdapter.OnPaginationListener mImplPagination = new BasePaginationAdapter.OnPaginationListener() {
        @Override
        public void onPagination(final int page) {
            mSwipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshLayout.setRefreshing(true);
                }
            });
            requestAlbum(page);
        }
    };

    /**
     * Image loads pause while the grid is moving and resume once it settles to idle.
     */
    private RecyclerView.OnScrollListener mScrollListenerList = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            final Picasso picasso = Picasso.with(recyclerView.getContext());
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                picasso.resumeTag(PhotoAdapter.TAG_PICASSO);
            } else {
                picasso.pauseTag(PhotoAdapter.TAG_PICASSO);
            }
        }
    };

    /**
     * A pull always reloads from page 1, which replaces the list in requestAlbum.
     */
    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            requestAlbum(1);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_album_details;
    }
}
