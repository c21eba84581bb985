/*
 * Feeds a RecyclerView with a home stream of news, video and social posts, and can put a match
 * teaser at the head. setData rebuilds the list and may prepend a null entry when the set match is
 * near; addData appends a page and may clear the loading flag; setMatch re-runs setData so the
 * teaser is added or dropped. getItemViewType maps each entry to a view type, treating null as the
 * teaser. onCreateViewHolder inflates the matching holder, and onBindViewHolder converts the
 * item's source into a typed model through a Gson round trip before filling views. Social action
 * buttons carry their item as a view tag for the shared click listener.
 */
package com.galvimex.andpreussenmunster.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.galvimex.andpreussenmunster.R;
import com.galvimex.andpreussenmunster.activity.MenuPreussenActivity;
import com.galvimex.andpreussenmunster.activity.NewsDetailsActivity;
import com.galvimex.andpreussenmunster.fragment.MatchCenterContainerFragment;
import com.galvimex.andpreussenmunster.holder.HomeMatchHolder;
import com.galvimex.andpreussenmunster.holder.NewsHolder;
import com.galvimex.andpreussenmunster.holder.SocialFeedHolder;
import com.galvimex.andpreussenmunster.holder.StreamHolder;
import com.galvimex.andpreussenmunster.holder.TeaserHolder;
import com.galvimex.andpreussenmunster.holder.VideoViewHolder;
import com.galvimex.andpreussenmunster.util.AppHelper;
import com.galvimex.andsportfive.adapter.BaseAdapterWithLoader;
import com.galvimex.andsportfive.bo.ClubTournament;
import com.galvimex.andsportfive.bo.match.Match;
import com.galvimex.andsportfive.util.SocialUtils;
import com.galvimex.rxmaster.MediaCenterApiManager;
import com.galvimex.sportfive.model.news.NewsModel;
import com.galvimex.sportfive.model.stream.BaseSocialItemModel;
import com.galvimex.sportfive.model.stream.FacebookItemModel;
import com.galvimex.sportfive.model.stream.InstagramItemModel;
import com.galvimex.sportfive.model.stream.StreamItemModel;
import com.galvimex.sportfive.model.stream.TwitterItemModel;
import com.galvimex.sportfive.model.video.VideoModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class HomeAdapter extends BaseAdapterWithLoader {

    /**
     * Package names used to aim intents at the native apps, and to build store links when a post
     * cannot be opened in its app.
     */
    private static final String PACKAGE_NAME_FB = "com.facebook.katana";
    private static final String PACKAGE_NAME_TWITTER = "com.twitter.android";
    private static final String PACKAGE_NAME_INSTAGRAM = "com.instagram.android";

    /**
     * View-type codes returned by getItemViewType; TYPE_TEASER marks the null entry at the head of
     * the list.
     */
    public static final int TYPE_GENERIC = 0;
    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_NEWS = 2;
    public static final int TYPE_SOCIAL = 3;
    public static final int TYPE_MATCH = 4;
    public static final int TYPE_TEASER = 5;

    private final Context context;

    /**
     * Backing list, which may hold one null entry at index 0 standing for the match teaser. It
     * stays null until setData or addData first runs, and getItemCount treats that as empty.
     */
    private List<StreamItemModel> items;

    /**
     * Match that decides whether the teaser is shown; it is also passed to the match center when
     * the teaser is tapped.
     */
    private Match match;

    public HomeAdapter(final Context context) {
        this.context = context;
    }

    @Override
    public void onAttachedToRecyclerView(final RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Replaces the list with a new ArrayList holding the given entries, so later addData calls
     * change only the adapter's list and not the caller's.
     */
    public void setData(final List<StreamItemModel> items) {
        this.items = new ArrayList<>();
        // The teaser is considered only for a set match whose tournament type is neither FRIENDLY
        // nor OTHER; both getType calls use the same tournament id.
        if (match != null && ClubTournament.getType(context, match.fk_tournament_id) != ClubTournament.Type.FRIENDLY && ClubTournament.getType(context, match.fk_tournament_id) != ClubTournament.Type.OTHER) {
            Calendar currentCalendar = Calendar.getInstance();
            Calendar matchCalendar = Calendar.getInstance();
            matchCalendar.setTime(match.getDate());
            // Whole hours until kickoff, truncated toward zero by long division: a match 2.5 hours
            // away gives 2, and one that began 30 minutes ago gives 0, so both pass the check
            // below.
            long differenceHours = (matchCalendar.getTimeInMillis() - currentCalendar.getTimeInMillis()) / (3600 * 1000);
            // An unfinished, non-postponed match starting within three hours or already under way
            // gets the teaser; the null is added before the stream items so it lands at position
            // 0.
            if(!match.isFinished() && differenceHours <= 3 && !match.isPostponed()) {
                this.items.add(null);
            }
        }
        // The argument must be non-null, because addAll throws NullPointerException on null.
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Appends one page after the current entries and reports only the inserted range, so existing
     * rows keep their bindings. Unlike setData, it never adds a teaser entry.
     */
    public void addData(List<StreamItemModel> items) {
        int oldSize;
        if (this.items == null) {
            oldSize = 0;
            this.items = new ArrayList<>();
        } else {
            oldSize = this.items.size();
        }

        int newSize = 0;

        // A null page is treated as empty, so the insert notice covers zero rows.
        if (items == null) {
            newSize = 0;
            items = new ArrayList<>();
        } else {
            newSize = items.size();
        }

        this.items.addAll(items);
        // Only a page of at least getItemsPerPageCount (25) entries clears mIsLoading, a flag from
        // BaseAdapterWithLoader; a shorter, empty or null page leaves it as it was.
        if (items.size() >= getItemsPerPageCount()) {
            mIsLoading = false;
        }
        // oldSize is the index where the new rows begin: with 10 entries already present and 25
        // added, positions 10 through 34 are reported.
        notifyItemRangeInserted(oldSize, newSize);
    }

    @Override
    public int getItemViewType(final int position) {
        StreamItemModel item = items.get(position);

        if (item == null) {
            return TYPE_TEASER;
        } else if (item.isNews()) {
            return TYPE_NEWS;
        } else if (item.isVideo()) {
            return TYPE_VIDEO;
        } else if (item.isSocial()) {
            return TYPE_SOCIAL;
        } else {
            return TYPE_GENERIC;
        }
    }

    public String getLastItemTime() {
        String itemTime = null;
        if (items != null && !items.isEmpty() && items.get(items.size() - 1) != null) {
            // The last item's publish time is the paging cursor for the next request. A
            // teaser-only list has none, as its only entry is the null teaser.
            itemTime = items.get(items.size() - 1).getPublishedAt();
        }
        return itemTime;
    }

    @Override
    public StreamHolder onCreateViewHolder(final ViewGroup parent, final int type) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (type) {
            case TYPE_SOCIAL:
                return new SocialFeedHolder(inflater.inflate(R.layout.list_item_social_stream_feed_new, parent, false), mActionClick);
            case TYPE_NEWS:
                return new NewsHolder(inflater.inflate(R.layout.list_item_home_news, parent, false));
            case TYPE_VIDEO:
                return new VideoViewHolder(inflater.inflate(R.layout.list_item_videos, parent, false));
            case TYPE_MATCH:
                return new HomeMatchHolder(inflater.inflate(R.layout.list_item_home_match, parent, false));
            case TYPE_TEASER:
                return new TeaserHolder(inflater.inflate(R.layout.item_teaser, parent, false));
            case TYPE_GENERIC:
            default:
                return new StreamHolder(inflater.inflate(R.layout.list_item_home_base, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        super.onBindViewHolder(viewHolder, position);
        final StreamHolder holder = (StreamHolder) viewHolder;
        final int type = getItemViewType(position);

        final StreamItemModel item = items.get(position);
        if (type == TYPE_VIDEO) {
            fillVideo((VideoViewHolder) holder, item);
        } else if (type == TYPE_NEWS) {
            fillNews((NewsHolder) holder, item);
        } else if (type == TYPE_SOCIAL) {
            fillSocialItem((SocialFeedHolder) holder, item);
        } else if (type == TYPE_TEASER) {
            ((TeaserHolder) holder).container.setOnClickListener(new View.OnClickListener() {
                // The match field is read when the teaser is tapped, not when it is bound. The
                // hosting activity must be a MenuPreussenActivity for the cast to hold.
                @Override
                public void onClick(View v) {
                    ((MenuPreussenActivity) AppHelper.getActivity(viewHolder.itemView.getContext())).replaceFragment(MatchCenterContainerFragment.newInstance(match, true), "MATCH_CENTER_FRAGMENT", R.id.menu_match_center);
                }
            });
        }
    }

    /**
     * Shared listener for social action buttons. fillSocialItem stores the item as the button's
     * tag, and only a click on tv_action1 with a tagged item does anything. Each network opens the
     * post in its own app, and any exception while starting it sends the user to that app's store
     * page.
     */
    private View.OnClickListener mActionClick = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            final StreamItemModel model = (StreamItemModel) v.getTag();
            if (model == null) {
                return;
            }

            final Context context = v.getContext();

            if (v.getId() == R.id.tv_action1) {
                if (model.isFacebook()) {
                    try {
                        final Intent facebookAppIntent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(String.format("fb://post/%s", model.getExternalId())));
                        context.startActivity(facebookAppIntent);
                    } catch (Exception e) {
                        directlyOnMarket(context, PACKAGE_NAME_FB);
                    }
                } else if (model.isTwitter()) {
                    try {
                        // For Twitter, and for Instagram below, the external id itself is parsed
                        // as the URI and the intent is pinned to the app's package. If that app is
                        // absent, startActivity throws, and the catch opens the store.
                        final Intent twitterAppIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(model.getExternalId()));
                        twitterAppIntent.setPackage(PACKAGE_NAME_TWITTER);
                        context.startActivity(twitterAppIntent);
                    } catch (Exception e) {
                        directlyOnMarket(context, PACKAGE_NAME_TWITTER);
                    }

                } else if (model.isInstagram()) {
                    try {
                        final Intent instagramAppIntent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(model.getExternalId()));
                        instagramAppIntent.setPackage(PACKAGE_NAME_INSTAGRAM);
                        context.startActivity(instagramAppIntent);
                    } catch (Exception e) {
                        directlyOnMarket(context, PACKAGE_NAME_INSTAGRAM);
                    }

                }
            }

        }
    };

    /**
     * Opens the store listing for packageName through the market: scheme, and falls back to the
     * web listing when no activity handles that scheme. An exception thrown by the fallback is not
     * caught here.
     */
    private void directlyOnMarket(final Context context, String packageName) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * Renders one social post. The item's source is serialized and read back as the network's own
     * model to get its text and hashtags, while logos, names, date and main image come from the
     * StreamItemModel. An item from none of the three networks returns early and leaves the holder
     * untouched.
     */
    private void fillSocialItem(final SocialFeedHolder holder, final StreamItemModel item) {
        final Context context = holder.itemView.getContext();

        BaseSocialItemModel feed = null;

        if (item.isTwitter()) {
            // The JSON round trip turns the loosely typed source into a TwitterItemModel using the
            // shared GSON configuration.
            feed = MediaCenterApiManager.GSON.fromJson(new Gson().toJson(item.getSource()), TwitterItemModel.class);
        } else if (item.isFacebook()) {
            feed = MediaCenterApiManager.GSON.fromJson(new Gson().toJson(item.getSource()), FacebookItemModel.class);
        } else if (item.isInstagram()) {
            feed = MediaCenterApiManager.GSON.fromJson(new Gson().toJson(item.getSource()), InstagramItemModel.class);
        }

        if (feed == null) {
            return;
        }

        // The text block is hidden only when both text and hashtags are empty; otherwise each part
        // is shown or hidden separately, because a recycled holder keeps its earlier visibility.
        if (TextUtils.isEmpty(feed.getText()) && feed.getHashTags().isEmpty()) {
            holder.textContent.setVisibility(View.GONE);
        } else {
            holder.textContent.setVisibility(View.VISIBLE);

            if (TextUtils.isEmpty(feed.getText())) {
                holder.content.setVisibility(View.GONE);
            } else {
                holder.content.setText(Html.fromHtml(feed.getText()));
                SocialUtils.addLinks(holder.content, SocialUtils.getTypeFeed(item));
                holder.content.setVisibility(View.VISIBLE);
            }

            if (feed.getHashTags().isEmpty()) {
                holder.tvTags.setVisibility(View.GONE);
            } else {
                holder.tvTags.setVisibility(View.VISIBLE);
                StringBuilder tags = new StringBuilder();
                for (String tag : feed.getHashTags()) {
                    // Tags ["a", "b"] become "#a #b ", with a trailing space.
                    tags.append("#").append(tag).append(" ");
                }
                holder.tvTags.setText(tags.toString());
            }
        }
        String socialName;
        // An item that is neither Facebook nor Twitter reaches the last branch only as Instagram,
        // because any other kind returned early while feed was still null.
        if (item.isFacebook()) {
            holder.socialLogo.setImageResource(R.drawable.fb_icon);
            socialName = context.getString(R.string.facebook);
            Glide.with(context)
                    .load(item.getProfileImageUrl())
                    .placeholder(R.drawable.ic_placeholder)
                    .into(holder.authorLogo);
        } else if (item.isTwitter()) {
            holder.socialLogo.setImageResource(R.drawable.twitter);
            socialName = context.getString(R.string.twitter);

            // Swaps the _normal size suffix in the Twitter profile image URL for _bigger; a URL
            // without that suffix loads unchanged. The URL must not be null.
            final String biggerImageUrl = item.getProfileImageUrl().replace("_normal", "_bigger");
            Glide.with(context)
                    .load(biggerImageUrl)
                    .dontAnimate()
                    .placeholder(R.drawable.ic_placeholder)
                    .into(holder.authorLogo);
        } else {
            holder.socialLogo.setImageResource(R.drawable.insta);
            socialName = context.getString(R.string.instagram);
            Glide.with(context)
                    .load(item.getProfileImageUrl())
                    .placeholder(R.drawable.ic_placeholder)
                    .into(holder.authorLogo);
        }

        holder.tvTitleName.setText(item.getAccount().getUsername());
        // The subtitle is "@" plus the account name, the via string, the network name, " - " and a
        // relative age; the age is computed from the current time minus the post date.
        holder.tvDate.setText(new StringBuilder("@" + item.getAccount().getName()).append(" ")
                .append(context.getString(R.string.via)).append(" ")
                .append(socialName)
                .append(" - ")
                .append(getTimeAgoText(context, new Date().getTime() - item.getDate().getTime())));

        // The tag lets mActionClick get the item back when the button is tapped.
        holder.tvAction1.setText(context.getString(R.string.social_hub_button, socialName));
        holder.tvAction1.setTag(item);

        // hide image if url is not available
        if (TextUtils.isEmpty(item.getImageUrl())) {
            // The header divider shows only when there is no image, so the two always switch
            // visibility together.
            holder.feedImage.setVisibility(View.GONE);
            holder.vDividerHeader.setVisibility(View.VISIBLE);
        } else {
            holder.feedImage.setVisibility(View.VISIBLE);
            Glide.with(context).load(item.getImageUrl()).placeholder(R.drawable.ic_placeholder).dontAnimate().into(holder.feedImage);
            holder.vDividerHeader.setVisibility(View.GONE);
        }
    }

    /**
     * Fills a video row from the source converted to a VideoModel. Tapping the row passes the
     * video link to AppHelper.playYoutubeUrl.
     */
    private void fillVideo(final VideoViewHolder holder, final StreamItemModel item) {
        final VideoModel video = MediaCenterApiManager.GSON.fromJson(new Gson().toJson(item.getSource()), VideoModel.class);

        // German pattern: two-digit day, full month name, year, then hours and minutes followed by
        // the literal word Uhr.
        final SimpleDateFormat dateFormat = new SimpleDateFormat("dd. MMMM yyyy - HH:mm 'Uhr'", Locale.GERMAN);

        holder.newsDate.setText(dateFormat.format(video.getDate()));
        holder.newsTitle.setText(video.getTitle());

        Glide.with(holder.itemView.getContext())
                .load(video.getThumbnailUrl())
                .placeholder(R.drawable.ic_placeholder)
                .dontAnimate()
                .into(holder.newsImage);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                AppHelper.playYoutubeUrl(AppHelper.getActivity(v.getContext()), video.getVideoLink());
            }
        });
    }

    /**
     * Fills a news row from the source converted to a NewsModel. A null date leaves the date view
     * as it was.
     */
    private void fillNews(final NewsHolder holder, final StreamItemModel item) {
        final NewsModel mNews = MediaCenterApiManager.GSON.fromJson(new Gson().toJson(item.getSource()), NewsModel.class);

        final Context context = holder.itemView.getContext();

        final SimpleDateFormat dateFormat = new SimpleDateFormat("dd. MMMM yyyy - HH:mm 'Uhr'", Locale.GERMAN);

        if (mNews.getDate() != null) {
            holder.newsDate.setText(dateFormat.format(mNews.getDate()));
        }

        holder.newsName.setText(mNews.getCategory());
        holder.newsTitle.setText(mNews.getNewsModelTeaser().getTitle());

        String imageUrl = null;

        // Uses the first teaser image if there is one; otherwise Glide is given a null URL.
        if (!mNews.getNewsModelTeaser().getNewsModelImages().isEmpty()) {
            imageUrl = mNews.getNewsModelTeaser().getNewsModelImages().get(0).getUrl();
        }

        Glide.with(context).load(imageUrl).dontAnimate().placeholder(R.drawable.ic_placeholder).into(holder.newsImage);

        // Launches the details screen with a one-item list holding this article, at index 0.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                List<NewsModel> newsModelList = new ArrayList<>();
                newsModelList.add(mNews);
                Intent intent = NewsDetailsActivity.getLaunchIntent(context, newsModelList, 0, null);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Turns an age in milliseconds into a count and a unit string, using the largest unit whose
     * upper bound the age is under: seconds under a minute, minutes under an hour, hours under a
     * day, days under 30 days, else 30-day months. For 90 minutes (5,400,000 ms) it picks hours,
     * divides down to 1, and uses the singular hour string. Counts are truncated, and seconds and
     * months use one string whatever the count.
     */
    private String getTimeAgoText(final Context context, final long timeAgo) {
        String timeAgoString;
        long timeAgoValue;

        if (timeAgo < 60 * 1000) {
            timeAgoValue = timeAgo / 1000;
            timeAgoString = context.getString(R.string.twitter_seconds);
        } else if (timeAgo < 60 * 60 * 1000) {
            timeAgoValue = timeAgo / (60 * 1000);
            if (timeAgoValue == 1) {
                timeAgoString = context.getString(R.string.twitter_minute);
            } else {
                timeAgoString = context.getString(R.string.twitter_minutes);
            }
        } else if (timeAgo < 24 * 60 * 60 * 1000) {
            timeAgoValue = timeAgo / (60 * 60 * 1000);
            if (timeAgoValue == 1) {
                timeAgoString = context.getString(R.string.twitter_hour);
            } else {
                timeAgoString = context.getString(R.string.twitter_hours);
            }
        } else if (timeAgo < 30L * 24 * 60 * 60 * 1000) {
            timeAgoValue = timeAgo / (24 * 60 * 60 * 1000);
            if (timeAgoValue == 1) {
                timeAgoString = context.getString(R.string.twitter_day);
            } else {
                timeAgoString = context.getString(R.string.twitter_days);
            }
        } else {
            timeAgoValue = timeAgo / (30L * 24 * 60 * 60 * 1000);
            timeAgoString = context.getString(R.string.twitter_months);
        }
        return context.getString(R.string.social_time_ago_text, String.valueOf(timeAgoValue), timeAgoString);
    }

    @Override
    public int getItemCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    /**
     * Stores the match and rebuilds the list so the teaser is decided again. Removing the null
     * entry first keeps setData from carrying over an old teaser or adding a second one. setData
     * already notifies the RecyclerView, so the later notify refreshes a second time.
     */
    public void setMatch(Match match) {
        this.match = match;
        if(items != null) {
            items.remove(null);
            setData(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemsPerPageCount() {
        return 25;
    }

}
