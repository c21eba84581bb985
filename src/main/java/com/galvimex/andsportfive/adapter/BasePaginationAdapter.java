package com.galvimex.andsportfive.adapter;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of a paged list: when the last row of a full page shows, it asks for the next page.
 * A refresh (setData) replaces the rows, addData appends a page.
 */
public abstract class BasePaginationAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public interface OnPaginationListener {
        void onPagination(int page);
    }

    private final ArrayList<T> mData = new ArrayList<>();
    private OnPaginationListener mOnPaginationListener;
    /**
     * Row count at which the last page was asked for, -1 for none; keeps a rebind of the same last
     * row from asking twice.
     */
    private int mRequestedCount = -1;

    /**
     * Rows of one page; 0 for a list that is not paged.
     */
    protected abstract int getLimit();

    public void setPaginationListener(OnPaginationListener listener) {
        mOnPaginationListener = listener;
    }

    public void setData(List<T> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        // Reset so a refreshed list can ask for its pages again.
        mRequestedCount = -1;
        notifyDataSetChanged();
    }

    public void addData(List<T> data) {
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    public ArrayList<T> getData() {
        return mData;
    }

    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        int count = getItemCount();
        int limit = getLimit();
        // The last row of a full page asks once for the page after it.
        if (limit > 0 && position == count - 1 && count % limit == 0 && count != mRequestedCount
                && mOnPaginationListener != null) {
            mRequestedCount = count;
            // Pages count from 1, e.g. limit 20 and 40 rows ask for page 3. A short or empty page
            // leaves the count off a multiple or unchanged, which ends paging.
            mOnPaginationListener.onPagination(count / limit + 1);
        }
    }
}
