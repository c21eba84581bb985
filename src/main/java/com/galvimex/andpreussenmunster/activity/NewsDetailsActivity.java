/*
 * Shows news articles in a swipeable pager, each page a NewsDetailsFragment, above a second pager
 * with the current article's images. The launch intents pass only a window of at most 16 items
 * around the tapped article, with the position rebased into that window. initViews reads them
 * back, builds both pagers and jumps to the position. Each news page change refills mListImages, a
 * list the image adapter holds by reference, then notifies the adapter so the image pages are
 * rebuilt.
 */
package com.galvimex.andpreussenmunster.activity;

import android.content.Context;
import android.content.Intent;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.galvimex.andpreussenmunster.R;
import com.galvimex.andpreussenmunster.fragment.NewsDetailsFragment;
import com.galvimex.andsportfive.util.FirebaseAnalyticsUtils;
import com.galvimex.sportfive.model.news.NewsModel;
import com.galvimex.sportfive.model.news.NewsModelComponent;
import com.galvimex.sportfive.model.news.NewsModelImage;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Activity for news details
 */
public class NewsDetailsActivity extends BasePreussenActivity {


    public static final String EXTRA_NEWS = "news";
    public static final String EXTRA_POSITION = "position";
    public static final String PARAM_IS_FROM_PUSH = "param_is_from_push";
    /**
     * Half the width of the window passed in the intent: up to 8 items before the position and 7
     * after it, 16 in total.
     */
    public static final int HALF_MAX_LIST_SIZE = 8;

    private static final String EXTRA_MESSAGE = "extra_message";
    public static final String EXTRA_TYPE = "type";
    private ViewPager viewPagerNews;
    private ViewPager viewPagerImages;
    private NewsImageAdapter mAdapterImage;
    CirclePageIndicator circlePageIndicator;
    public String mType;
    /**
     * Replaced in initViews by the list read from the intent; the page listener and the push
     * tracking index into it by page position.
     */
    private List<NewsModel> mListNews = new ArrayList<>();
    /**
     * Shared with mAdapterImage by reference; updateListImages clears and refills it rather than
     * assigning a new list, which the adapter would not see.
     */
    private List<NewsModelImage> mListImages = new ArrayList<>();
    private ViewPager.SimpleOnPageChangeListener mOnPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
        }
    };




    /**
     * Method to generate essential intent with all essential params
     *
     * @param context Context
     * @param news    news items
     * @param type    news type
     * @return Intent
     */
    public static Intent getLaunchIntent(final Context context, final List<NewsModel> news, final int position, final String type) {
        // only the items around the position are passed to the activity
        final Pair<ArrayList<NewsModel>, Integer> newsPosPair = trimNewsList(news, position);
        return new Intent(context, NewsDetailsActivity.class)
                .putParcelableArrayListExtra(EXTRA_NEWS, newsPosPair.first)
                .putExtra(EXTRA_TYPE, type)
                .putExtra(EXTRA_POSITION, newsPosPair.second);
    }


    /**
     * Method to generate essential intent with all essential params
     *
     * @param context      Context
     * @param news         news items
     * @param position     position
     * @param type         news type
     * @param isFromPush   is this request from Push
     * @param extraMessage push message
     * @return Intent
     */
    public static Intent getLaunchIntent(final Context context, final List<NewsModel> news, final int position, final String type,
                                         final boolean isFromPush, final String extraMessage) {
        // only the items around the position are passed to the activity
        final Pair<ArrayList<NewsModel>, Integer> newsPosPair = trimNewsList(news, position);
        return new Intent(context, NewsDetailsActivity.class)
                .putParcelableArrayListExtra(EXTRA_NEWS, newsPosPair.first)
                .putExtra(EXTRA_TYPE, type)
                .putExtra(EXTRA_POSITION, newsPosPair.second)
                .putExtra(PARAM_IS_FROM_PUSH, isFromPush)
                .putExtra(EXTRA_MESSAGE, extraMessage);
    }

    /**
     * For 30 items and position 12: start 4, end 20, 16 items, and the new position is 8, where
     * the original item 12 now sits; for position 3: start 0, end 11, position 3. The position
     * must lie inside the list or subList throws.
     */
    private static Pair<ArrayList<NewsModel>, Integer> trimNewsList(final List<NewsModel> news, final int position) {
        final int start = Math.max(0, position - HALF_MAX_LIST_SIZE);
        final int end = Math.min(news.size(), position + HALF_MAX_LIST_SIZE);
        // When position is above 8, start is position minus 8, so the item moves to index 8;
        // otherwise start is 0 and the index stays the same.
        final int pos = position > HALF_MAX_LIST_SIZE ? HALF_MAX_LIST_SIZE : position;
        return Pair.create(new ArrayList<>(news.subList(start, end)), pos);
    }


    @Override
    protected void initViews() {
        setContentView(R.layout.activity_news_detail);
        mListNews = getIntent().getParcelableArrayListExtra(EXTRA_NEWS);
        mType = getIntent().getStringExtra(EXTRA_TYPE);

        final Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.chevron_left_white);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                finish();
            }
        });

        this.viewPagerNews = findViewById(R.id.view_pager_news);
        // Keeps two article pages on each side alive, so a short swipe does not recreate their
        // fragments.
        viewPagerNews.setOffscreenPageLimit(2);
        // The pager adapter gets the same list object as mListNews, so both index the same items.
        final NewsPagerAdapter adapter = new NewsPagerAdapter(getSupportFragmentManager(), mListNews, this.mType);
        this.viewPagerNews.setAdapter(adapter);
        viewPagerNews.addOnPageChangeListener(onPageNewsListener);


        final int position = getIntent().getIntExtra(EXTRA_POSITION, 0);

        final String message = getIntent().getStringExtra(EXTRA_MESSAGE);
        final boolean fromPush = getIntent().getBooleanExtra(PARAM_IS_FROM_PUSH, false);
        if (fromPush) {
            // Logs a label such as "News 42: message" using the id of the article at the rebased
            // position.
            FirebaseAnalyticsUtils.INSTANCE.trackEvent("app_opened_by_push", "Open_push", String.format(Locale.GERMAN, "%s %s: %s", "News", String.valueOf(mListNews.get(position).getId()), message));
        }
        this.viewPagerImages = findViewById(R.id.view_pager);

        // Built on the still empty shared list; the call at the end of initViews fills it.
        this.mAdapterImage = new NewsImageAdapter(mListImages);
        this.viewPagerImages.setAdapter(mAdapterImage);
        this.circlePageIndicator = findViewById(R.id.circle_pager_indicator);
        // The indicator follows the image pager; updateListImages hides it unless there are at
        // least two images.
        this.circlePageIndicator.setViewPager(this.viewPagerImages);

        this.viewPagerImages.addOnPageChangeListener(mOnPageChangeListener);

        // Jumps without animation; at position 0 the pager is already there and no selection event
        // fires, so the images are loaded directly below for every case.
        viewPagerNews.setCurrentItem(position, false);
        updateListImages(mListNews.get(position));
    }

    /**
     * Collects the images of all components in order, for example 0, 2 and 1 images give three;
     * only when none are found are the teaser images used. A null article leaves the list empty
     * and hides the indicator.
     */
    private void updateListImages(NewsModel news) {
        mListImages.clear();
        if (news != null) {
            for (NewsModelComponent newsComponent : news.getNewsComponents()) {
                if (newsComponent.getNewsModelImages().size() > 0) {
                    mListImages.addAll(newsComponent.getNewsModelImages());
                }
            }
            if (mListImages.isEmpty()) {
                mListImages.addAll(news.getNewsModelTeaser().getNewsModelImages());
            }
            // Records one screen view per article shown, named from the teaser title.
            FirebaseAnalyticsUtils.INSTANCE.trackScreen(this,"/news/"+news.getNewsModelTeaser().getTitle());
        }
        if(mListImages.size() > 1) {
            circlePageIndicator.setVisibility(View.VISIBLE);
        } else {
            circlePageIndicator.setVisibility(View.GONE);
        }

        // With getItemPosition returning POSITION_NONE, this notify makes the pager drop every
        // image page and build new ones from the refilled list.
        mAdapterImage.notifyDataSetChanged();
    }
    private ViewPager.SimpleOnPageChangeListener onPageNewsListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int i) {
            // The page index matches the list index because the pager adapter is built on the same
            // list.
            NewsModel news = mListNews.get(i);
            updateListImages(news);
        }
    };
    @Override
    protected int getAdPageResourceId() {
        return R.string.ad_page_id_news_detail;
    }



    protected int getLayoutId() {
        return R.layout.activity_news_detail;
    }

    /**
     * Builds each image page as a plain ImageView and uses the view itself as the page object, so
     * isViewFromObject only compares identity.
     */
    private static class NewsImageAdapter extends PagerAdapter {
        private List<NewsModelImage> mNewsImages;

        public NewsImageAdapter(List<NewsModelImage> newsImages) {
            // A null list becomes an empty one, so getCount and get never see null.
            mNewsImages = newsImages == null ? new ArrayList<>() : newsImages;
        }

        @Override
        public int getCount() {
            return mNewsImages == null ? 0 : mNewsImages.size();
        }


        @NonNull
        @Override
        public Object instantiateItem(@NonNull final ViewGroup container, final int position) {
            final Context context = container.getContext();
            final ImageView imageView = new ImageView(context);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            container.addView(imageView);
            NewsModelImage newsModelImage = mNewsImages.get(position);
            // Glide loads the image URL into the new view, center-cropped to fill the page and
            // without a fade-in.
            Glide.with(context).load(newsModelImage.getUrl()).centerCrop().dontAnimate().into(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull final ViewGroup container, int position, @NonNull final Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(@NonNull final Object object) {
            // Reports every page as gone after a data change, so old images are never left on
            // screen for a new article.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

    }

    /**
     * Creates one NewsDetailsFragment per position; FragmentPagerAdapter calls getItem only when
     * the fragment for a position is not already held by the fragment manager.
     */
    private static class NewsPagerAdapter extends FragmentPagerAdapter {

        private final List<NewsModel> news;
        private final String mType;

        public NewsPagerAdapter(@NonNull final FragmentManager fm, final List<NewsModel> news, final String type) {
            super(fm);
            this.news = news;
            this.mType = type;
        }

        @Override
        public Fragment getItem(final int position) {
            return NewsDetailsFragment.newInstance(news.get(position), mType);
        }

        @Override
        public int getCount() {
            // A null list, for example when the intent had no news extra, gives an empty pager
            // instead of a crash here.
            if (news != null) {
                return news.size();
            }
            return 0;
        }
    }
}
