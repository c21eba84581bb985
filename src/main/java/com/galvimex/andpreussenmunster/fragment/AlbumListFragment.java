/*
 * Lists the photo albums returned by the media center API as a vertical list with a title, a photo
 * count and a thumbnail per row. Pull-to-refresh and the first start both run mOnRefreshListener,
 * which keeps at most one request in galerySubscription and replaces the whole list on success.
 * After recreation the list comes back from the saved bundle instead. A tap hands the tapped album
 * to PicturesActivity, and the toolbar's back icon closes the activity.
 */
package com.galvimex.andpreussenmunster.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galvimex.andpreussenmunster.R;
import com.galvimex.andpreussenmunster.activity.PicturesActivity;
import com.galvimex.andpreussenmunster.util.AppHelper;
import com.galvimex.andsportfive.fragment.NetcoDataFragment;
import com.galvimex.andsportfive.view.FadeFullWidthImageView;
import com.galvimex.rxmaster.SportfiveApi;
import com.galvimex.rxmaster.SportfiveRxApplication;
import com.galvimex.sportfive.model.gallery.Gallery;
import com.galvimex.sportfive.model.gallery.GalleryListContainer;
import com.squareup.picasso.Picasso;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.ArrayList;
import java.util.List;

public class AlbumListFragment extends NetcoDataFragment implements View.OnClickListener {
    public static final String TAG_FG = "AlbumListFragment";
    public static final String TAG_LIST = "albumList";
    private RecyclerView mRv;
    /**
     * Created with the fragment, so it exists before any view or saved state is handled.
     */
    private AlbumsAdapter mAdapter = new AlbumsAdapter();
    /**
     * Holds the current gallery request, which is released before a new one starts and when the
     * view is destroyed.
     */
    private Disposable galerySubscription;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    public static AlbumListFragment newInstance() {
        return new AlbumListFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        AppHelper.initSwipeRefresh(mSwipeRefreshLayout, mOnRefreshListener);

        mRv = (RecyclerView) view.findViewById(R.id.rv_list);
        mRv.setHasFixedSize(true);
        mRv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        // The listener must be set before the list creates rows, because each row picks it up in
        // onCreateViewHolder.
        mAdapter.setOnClickItem(this);
        mRv.addOnScrollListener(mScrollListenerList);

        mRv.setAdapter(mAdapter);
        // The toolbar's navigation icon finishes the activity rather than popping a fragment.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.chevron_left);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Both the listener and the pending request are dropped with the view, so neither outlives
        // it.
        mRv.removeOnScrollListener(mScrollListenerList);
        SportfiveRxApplication.releaseDisposable(galerySubscription);
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // On a fresh start the spinner goes on through the view's queue and the list is fetched.
        // On a restored start the saved list is used and no request is made.
        if (savedInstanceState == null) {
            mSwipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshLayout.setRefreshing(true);
                }
            });
            mOnRefreshListener.onRefresh();
        } else {
            final List<Gallery> list = savedInstanceState.getParcelableArrayList(TAG_LIST);
            mAdapter.setData(list);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the adapter's own list; setData copies from it again on restore.
        outState.putParcelableArrayList(TAG_LIST, mAdapter.getData());
    }

    /**
     * Keeps its own copy of the galleries; setData clears it and copies in the new list, and a
     * null list leaves it empty.
     */
    private static class AlbumsAdapter extends RecyclerView.Adapter<AlbumsAdapter.AlbumHolder> {

        public static final String TAG_PICASSO = "tagAlbumsAdapter";
        private ArrayList<Gallery> mData = new ArrayList<>();
        private View.OnClickListener mImplOnClick;

        public void setData(List<Gallery> data) {
            mData.clear();
            if (data != null) {
                mData.addAll(data);
            }
            notifyDataSetChanged();
        }

        public void setOnClickItem(View.OnClickListener listener) {
            mImplOnClick = listener;
        }

        @Override
        public AlbumHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View v = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.list_item_albums, parent, false);
            v.setOnClickListener(mImplOnClick);
            return new AlbumHolder(v);
        }

        @Override
        public void onBindViewHolder(AlbumHolder holder, int position) {
            // The row's tag is the Gallery itself, which onClick reads back.
            final Gallery gallery = getItem(position);
            holder.itemView.setTag(gallery);
            holder.tvCount.setText(String.valueOf(gallery.getImagesCount()));
            holder.tvTitle.setText(gallery.getTitle());
            // Loads are tagged so the scroll listener can pause and resume them together.
            Picasso.with(holder.itemView.getContext())
                    .load(gallery.getThumbnail())
                    .placeholder(R.drawable.ic_placeholder)
                    .centerCrop()
                    .tag(TAG_PICASSO)
                    .fit()
                    .into(holder.ivBg);
        }

        /**
         * Returns the adapter's live list, not a copy.
         */
        public ArrayList<Gallery> getData() {
            return mData;
        }

        public Gallery getItem(int position) {
            return mData.get(position);
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

        protected static class AlbumHolder extends RecyclerView.ViewHolder {
            private TextView tvTitle;
            private FadeFullWidthImageView ivBg;
            private TextView tvCount;

            public AlbumHolder(View itemView) {
                super(itemView);
                tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
                ivBg = (FadeFullWidthImageView) itemView.findViewById(R.id.iv_bg);
                tvCount = (TextView) itemView.findViewById(R.id.tv_count);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // A null tag is ignored. The cast requires the host activity to be a PicturesActivity.
        Gallery gallery = (Gallery) v.getTag();
        if (gallery != null) {
            ((PicturesActivity) getActivity()).showAlbumDetailsFragment(gallery);
        }
    }

    /**
     * Pauses thumbnail loads while the list moves and resumes them once it is idle.
     */
    private RecyclerView.OnScrollListener mScrollListenerList = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            final Picasso picasso = Picasso.with(recyclerView.getContext());
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                picasso.resumeTag(AlbumsAdapter.TAG_PICASSO);
            } else {
                picasso.pauseTag(AlbumsAdapter.TAG_PICASSO);
            }
        }
    };

    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // The previous request is released first, so a slow older result cannot overwrite a
            // newer one.
            SportfiveRxApplication.releaseDisposable(galerySubscription);
            galerySubscription = SportfiveApi.getMediaCenterApiManager().getGallery()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableSingleObserver<GalleryListContainer>() {
                        @Override
                        public void onSuccess(GalleryListContainer galleryListContainer) {
                            Log.d("zzz", "onNext:" + galleryListContainer);
                            // Each success replaces the whole list, since the gallery list is not
                            // paged.
                            mAdapter.setData(galleryListContainer.getGalleries());
                            mSwipeRefreshLayout.setRefreshing(false);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A failure only stops the spinner and leaves the current list in
                            // place.
                            Log.d("zzz", "onError:" + e);
                            mSwipeRefreshLayout.setRefreshing(false);
                        }

                    });
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_album_list;
    }
}
