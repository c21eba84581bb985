/*
 * Shows a full-screen dialog that pages through a list of news images, each one zoomable, starting
 * at a chosen index, with a share button and a close button. The image list, start index and album
 * title travel in the fragment arguments. The current page and the activity's earlier requested
 * orientation go into instance state, so both survive re-creation. While the dialog is open the
 * sensor picks the orientation, and the earlier orientation is put back on cancel or on the close
 * button. The nested adapter builds each page as a frame around an image view that Picasso loads
 * at a fixed width.
 */
package com.galvimex.andpreussenmunster.fragment;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galvimex.andpreussenmunster.R;
import com.galvimex.andsportfive.fragment.FullScreenDialogFragment;
import com.galvimex.andsportfive.share.ShareData;
import com.galvimex.andsportfive.share.ShareDialogFragment;
import com.galvimex.andsportfive.share.TypeSharing;
import com.galvimex.andsportfive.util.HackyViewPager;
import com.galvimex.andsportfive.view.DepthTransformation;
import com.galvimex.sportfive.model.news.NewsModelImage;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoPagerFragment extends FullScreenDialogFragment implements View.OnClickListener {

    public static final String TAG_FG = "PhotoPagerFragment";

    private static final String TAG_POSITION = "position";
    private static final String TAG_LIST = "list";
    private static final String TAG_ALBUM_TITLE = "albumTitle";
    private static final String TAG_ORIENTATION = "orientation";

    private PhotosAdapter mAdapter;
    private ViewPager mVpPhoto;
    private int mCurPosition;
    private String mAlbumTitle;
    private int mOldOrientation;

    /**
     * Packs everything into the arguments Bundle, so a re-created fragment gets the same album
     * title, start index and image list back from the framework.
     */
    public static PhotoPagerFragment newInstance(ArrayList<NewsModelImage> photos, int position, String albumTitle) {
        Bundle args = new Bundle();
        args.putString(TAG_ALBUM_TITLE, albumTitle);
        args.putInt(TAG_POSITION, position);
        args.putParcelableArrayList(TAG_LIST, photos);
        final PhotoPagerFragment f = new PhotoPagerFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mAlbumTitle = getArguments().getString(TAG_ALBUM_TITLE);

        // On re-creation the page the user had reached, saved in onSaveInstanceState, wins over
        // the start index that was passed to newInstance.
        Bundle bundle = savedInstanceState == null ? getArguments() : savedInstanceState;
        mCurPosition = bundle.getInt(TAG_POSITION);

        // The list is always taken from the arguments and never from saved state, so the page
        // indices stay valid for that same list.
        ArrayList<NewsModelImage> items = getArguments().getParcelableArrayList(TAG_LIST);
        mAdapter = new PhotosAdapter(items);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_photo_pager;
    }

    @Override
    protected int getColorBackgroundRes() {
        return R.color.app_black;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mVpPhoto = (HackyViewPager) view.findViewById(R.id.vp_images);
        mVpPhoto.setPageTransformer(true, new DepthTransformation());
        mVpPhoto.setPageMargin(getResources().getDimensionPixelSize(R.dimen.m3));
        mVpPhoto.setAdapter(mAdapter);
        // This has to follow setAdapter, because ViewPager ignores a current item while it has no
        // adapter or no pages.
        mVpPhoto.setCurrentItem(mCurPosition);

        mVpPhoto.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(final int position, final float positionOffset,
                                       final int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(final int state) {
            }

            @Override
            public void onPageSelected(final int position) {
            }
        });

        view.findViewById(R.id.ib_dismiss).setOnClickListener(this);
        view.findViewById(R.id.ib_share).setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // save current screen orientation to restore when dialog closes
        mOldOrientation = savedInstanceState == null ? getActivity().getRequestedOrientation()
                : savedInstanceState.getInt(TAG_ORIENTATION);
        // On re-creation the requested orientation is already SENSOR from the first run, so the
        // saved value is used above instead of reading it again.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Covers back press and outside touches; the close button restores the orientation itself
        // because dismiss() does not go through onCancel.
        getActivity().setRequestedOrientation(mOldOrientation);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Reads the live pager position, so the view must still exist when state is saved;
        // onCreate reads this value back.
        outState.putInt(TAG_POSITION, mVpPhoto.getCurrentItem());
        outState.putInt(TAG_ORIENTATION, mOldOrientation);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_share:
                // Shares the image on the visible page, titled with the app name, a colon and the
                // album title, so an album "Training" gives "<app name>: Training".
                NewsModelImage image = mAdapter.getItem(mVpPhoto.getCurrentItem());
                ShareData shareData = new ShareData.Builder()
                        .setTypeSharing(TypeSharing.PHOTO)
                        .setTitle(getString(R.string.app_name) + ": " + mAlbumTitle)
                        .setImageUrls(image.getUrl())
                        .addLinkMarket()
                        .build();
                final ShareDialogFragment shareDialogFragment = ShareDialogFragment.newInstance(shareData);
                shareDialogFragment.show(getFragmentManager(), "ShareDialogFragment");
                break;
            case R.id.ib_dismiss:
                getActivity().setRequestedOrientation(mOldOrientation);
                dismiss();
                break;
        }
    }

    /**
     * Each page is a FrameLayout that is returned as the page key, which is why isViewFromObject
     * compares by identity and destroyItem removes that same view.
     */
    public static class PhotosAdapter extends PagerAdapter {

        private List<NewsModelImage> mData;

        public PhotosAdapter(List<NewsModelImage> data) {
            mData = data;
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            final ImageView imageView = new ImageView(container.getContext(), null);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

            final NewsModelImage item = getItem(position);
            // A zero height makes the ratio infinite and the computed height 0; a missing width
            // gives no ratio, and a height of 0 too. Picasso scales a 0 side with the image.
            float ratio = (float) item.getWidth() / (float) item.getHeight();
            int DESIRED_WIDTH = 576;
            // The width is fixed at 576 and the height follows the ratio: a 1200x800 image gives a
            // ratio of 1.5 and a height of 576 / 1.5 = 384.
            int height = ratio > 0 ? (int) (DESIRED_WIDTH / ratio) : 0;

            View rootView = new FrameLayout(container.getContext());
            ((FrameLayout) rootView).addView(imageView);
            // instantiateItem has to add its own page to the container; the pager only keeps the
            // returned object.
            container.addView(rootView);


            // The attacher is bound before loading so that the placeholder can already be zoomed.
            final PhotoViewAttacher photoViewAttacher = new PhotoViewAttacher(imageView);
            Picasso.with(container.getContext()).load(item.getUrl())
                    .resize(576, height)
                    .placeholder(R.drawable.ic_placeholder)
                    .into(imageView, new Callback() {
                        @Override
                        public void onSuccess() {
                            // Makes the attacher re-measure once the real bitmap replaces the
                            // placeholder, so that zoom and fit match the new image size.
                            photoViewAttacher.update();
                        }

                        @Override
                        public void onError() {

                        }
                    });
            return rootView;
        }

        public NewsModelImage getItem(int position) {
            return mData.get(position);
        }

        @Override
        public void destroyItem(final ViewGroup container, final int position, final Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public boolean isViewFromObject(final View view, final Object object) {
            return view == object;
        }
    }
}
