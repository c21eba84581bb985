package com.galvimex.andsportfive.adapter;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Adapter of a list that loads its next page when its last row shows. Subclasses clear
 * mIsLoading when a full page arrives, so a short page ends the paging.
 */
public abstract class BaseAdapterWithLoader extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnPaginationListener {
        void onPagination();
    }

    protected boolean mIsLoading;
    protected OnPaginationListener mOnPaginationListener;

    public void setPaginationListener(OnPaginationListener listener) {
        mOnPaginationListener = listener;
    }

    /**
     * Rows one page of the server holds.
     */
    public abstract int getItemsPerPageCount();

    /**
     * Rows past which no further page is asked for.
     */
    public int getLimitCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int count = getItemCount();
        // Asks only from the last row, once per load: mIsLoading stays set until a subclass clears
        // it, and a count at the limit stops paging.
        if (position == count - 1 && !mIsLoading && count < getLimitCount() && mOnPaginationListener != null) {
            // Set before the call, so a rebind during the call cannot ask again.
            mIsLoading = true;
            mOnPaginationListener.onPagination();
        }
    }
}
