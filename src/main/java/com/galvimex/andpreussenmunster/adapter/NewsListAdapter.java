/*
 * Loads news pages into a list, hides categories the user has disabled, and opens the details
 * screen for a tapped item. setData and addData store or extend the unfiltered list mNews. Both
 * clear the inherited loading flag once a full page of 25 items arrives, and both call filterData.
 * filterData rebuilds mFilteredNews, which is the list that binding and counting use. If filtering
 * leaves nothing while no load is running, it asks the pagination listener for another page.
 */
package com.galvimex.andpreussenmunster.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galvimex.andpreussenmunster.R;
import com.galvimex.andpreussenmunster.activity.NewsDetailsActivity;
import com.galvimex.andpreussenmunster.holder.NewsHolder;
import com.galvimex.andsportfive.adapter.BaseAdapterWithLoader;
import com.galvimex.andsportfive.util.PreferenceUtils;
import com.galvimex.sportfive.model.news.NewsModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Rows and counts come from mFilteredNews, while getTotalCount reports the unfiltered size.
 */
public class NewsListAdapter extends BaseAdapterWithLoader {

    private final String mType;
    private List<NewsModel> mNews;
    private final SimpleDateFormat mDateFormat = new SimpleDateFormat("EEEE, dd.MM.yy ", Locale.GERMAN);
    private List<NewsModel> mFilteredNews;

    /**
     * A page of 25 or more items clears mIsLoading so that more pages can be requested; a shorter
     * page or null leaves the flag as it was.
     */
    public void setData(List<NewsModel> data) {
        mNews = data;
        if (data != null && data.size() >= getItemsPerPageCount()) {
            mIsLoading = false;
        }

        filterData();
    }

    /**
     * A null page counts as empty. For example, appending 25 items clears mIsLoading, while
     * appending 10 leaves the flag unchanged.
     */
    public void addData(List<NewsModel> data) {
        if (mNews == null) {
            mNews = new ArrayList<>();
        }

        if (data == null) {
            data = new ArrayList<>();
        }
        mNews.addAll(data);

        if (data.size() >= getItemsPerPageCount()) {
            mIsLoading = false;
        }

        filterData();
    }

    /**
     * Rebuilds the filtered list from scratch on each call, so it picks up changes to the disabled
     * categories; while mNews is null the filtered list is left untouched.
     */
    public void filterData() {
        if (mNews != null) {
            if (mFilteredNews == null) {
                mFilteredNews = new ArrayList<>();
            }

            mFilteredNews.clear();
            Set<String> disableCategories = PreferenceUtils.getDisabledNewsFilters();

            // A null or empty disabled set keeps every item.
            if (disableCategories != null && disableCategories.isEmpty() == false) {
                for (NewsModel news : mNews) {
                    if (disableCategories.contains(news.getCategory()) == false) {
                        mFilteredNews.add(news);
                    }
                }
            } else {
                mFilteredNews.addAll(mNews);
            }
        }

        // When every loaded item has been filtered out, this asks for the next page so that the
        // list does not stay empty while more data may exist.
        if (mFilteredNews != null && mFilteredNews.isEmpty() && mIsLoading == false && mOnPaginationListener != null) {
            mOnPaginationListener.onPagination();
        }

        notifyDataSetChanged();
    }

    public NewsListAdapter(String type) {
        mType = type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View itemView = inflater.inflate(R.layout.list_item_home_news, parent, false);
        holder = new NewsHolder(itemView);

        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Lets BaseAdapterWithLoader run its own binding before this item's views are filled.
        super.onBindViewHolder(holder, position);

        final NewsHolder newsHolder = (NewsHolder) holder;
        final NewsModel news = mFilteredNews.get(position);
        final Context context = newsHolder.itemView.getContext();

        // Formats the date with German month names and a 24-hour time, followed by the literal
        // word Uhr.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd. MMMM yyyy - HH:mm 'Uhr'", Locale.GERMAN);

        if (news.getDate() != null) {
            newsHolder.newsDate.setText(dateFormat.format(news.getDate()));
        }

        newsHolder.newsName.setText(news.getCategory());
        newsHolder.newsTitle.setText(news.getNewsModelTeaser().getTitle());

        String imageUrl = null;

        // Only the first teaser image is shown; with no image the URL stays null and Glide shows
        // the placeholder.
        if (!news.getNewsModelTeaser().getNewsModelImages().isEmpty()) {
            imageUrl = news.getNewsModelTeaser().getNewsModelImages().get(0).getUrl();
        }

        Glide.with(context)
                .load(imageUrl)
                .dontAnimate()
                .placeholder(R.drawable.ic_placeholder)
                .into(newsHolder.newsImage);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final List<NewsModel> single = new ArrayList<NewsModel>();
                single.add(news);
                context.startActivity(NewsDetailsActivity.getLaunchIntent(context, single, 0, null));
            }
        });
        // Passes the whole filtered list and the holder's current adapter position, read at tap
        // time, so the details screen opens on the tapped item even if rows have moved since
        // binding.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(NewsDetailsActivity.getLaunchIntent(context, mFilteredNews, holder.getAdapterPosition(), mType));
            }
        });
    }

    @Override
    public int getItemCount() {
        return mFilteredNews != null ? mFilteredNews.size() : 0;
    }

    public int getTotalCount() {
        return mNews != null ? mNews.size() : 0;
    }

    @Override
    public int getItemsPerPageCount() {
        // Page size that setData and addData compare each incoming page against.
        return 25;
    }
}
