/*
 * A bottom-sheet dialog that lists, in a three-column grid, every activity able to handle
 * ACTION_SEND for the share data's MIME type, and shares to the one the user taps. The ShareData
 * comes from fragment arguments, and the adapter queries the package manager once in onCreate.
 * Each item view carries its adapter position as a tag, which onClick reads back. When the data
 * needs image URIs, an AsyncTask downloads each image URL, saves it as a JPEG and converts it to a
 * FileProvider content URI before sharing; otherwise sharing starts at once. Facebook gets its own
 * ShareDialog, every other target gets an explicit intent, and the sheet then dismisses itself.
 */
package com.galvimex.andsportfive.share;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.share.model.ShareContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.galvimex.andsportfive.R;
import com.galvimex.andsportfive.view.DividerItemDecoration;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ShareDialogFragment extends BottomSheetDialogFragment implements View.OnClickListener {

    /**
     * Public tag for the fragment, also used as the log tag when the Facebook dialog cannot be
     * shown.
     */
    public static final String TAG_FG = "ShareDialogFragment";

    /**
     * Bundle key under which newInstance stores the ShareData parcelable.
     */
    private static final String TAG_SHARE = "shareData";

    private ShareIntentAdapter mAdapter;

    /**
     * Kept so onDestroy can reach the progress dialog of the running download.
     */
    private ImageAsyncTask mTask;

    private ShareData mShareData;

    /**
     * Appends ".share_photo" to the package name, so package com.example.app yields
     * com.example.app.share_photo; FileProvider.getUriForFile only works if this matches the
     * authority the provider is registered under.
     */
    public static String getAuthority(Context context) {
        return context.getPackageName() + ".share_photo";
    }

    /**
     * Puts the data into arguments rather than a field, so a fragment recreated by the system
     * still finds its ShareData in onCreate.
     */
    public static ShareDialogFragment newInstance(ShareData shareData) {
        ShareDialogFragment shareDialogFragment = new ShareDialogFragment();
        Bundle arg = new Bundle();
        arg.putParcelable(TAG_SHARE, shareData);
        shareDialogFragment.setArguments(arg);
        return shareDialogFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is only filled when the fragment was built through newInstance.
        mShareData = getArguments().getParcelable(TAG_SHARE);
        // The adapter and its package-manager query are created once per fragment instance, before
        // any view exists, so the target list does not change while the sheet is open.
        mAdapter = new ShareIntentAdapter(getActivity(), mShareData);
        mAdapter.setOnItemClickListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_share_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RecyclerView rv = view.findViewById(R.id.rv);
        rv.setAdapter(mAdapter);
        rv.setHasFixedSize(true);
        // Three targets per row.
        final int spanCount = 3;
        rv.setLayoutManager(new GridLayoutManager(getActivity(), spanCount, RecyclerView.VERTICAL, false));
        final int dividerPadding = getResources().getDimensionPixelSize(R.dimen.m5);
        // The same padding is applied on all four sides of every grid cell.
        rv.addItemDecoration(new DividerItemDecoration(dividerPadding, dividerPadding, dividerPadding, dividerPadding));
    }

    @Override
    public void onClick(View view) {
        // The tag is the position written in onBindViewHolder, so it indexes the same list getItem
        // reads.
        final int position = (int) view.getTag();
        ResolveInfo resolveInfo = mAdapter.getItem(position);
        if (mShareData.isNeededImageUris()) {
            // Each tap starts a new task and replaces mTask, so onDestroy only reaches the dialog
            // of the latest task.
            mTask = new ImageAsyncTask(this, resolveInfo);
            mTask.execute(mShareData);
        } else {
            sharing(resolveInfo, mShareData);
        }
    }

    @Override
    public void onDestroy() {
        // The progress dialog lives in the activity's window, which goes away with it.
        if (mTask != null && mTask.mDlg != null) {
            mTask.mDlg.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Picks the share route by the tapped target's package name; only the Facebook package is
     * handled differently.
     */
    private void sharing(ResolveInfo resolveInfo, ShareData shareData) {
        switch (resolveInfo.activityInfo.packageName) {
            case ShareUtils.FACEBOOK:
                ShareContent fbShareContent = ShareUtils.getFbShareContent(getActivity(), shareData);
                // If the Facebook dialog cannot display this content class, the error is only
                // logged and the sheet is still dismissed below.
                if (ShareDialog.canShow(fbShareContent.getClass())) {
                    ShareDialog.show(this, fbShareContent);
                } else {
                    Log.e(TAG_FG, "not can show ShareDialog");
                }
                break;
            default:
                Intent shareIntent = ShareUtils.getShareIntent(getActivity(), shareData);
                // Setting the class name makes the intent explicit, so it opens the tapped
                // activity directly instead of a chooser.
                shareIntent.setClassName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
                // Once the fragment is detached, startActivity cannot be called on it, so the user
                // sees an error toast and the event is logged to Crashlytics.
                if (!isDetached()) {
                    startActivity(shareIntent);
                } else {
                    Toast.makeText(getContext(), R.string.error, Toast.LENGTH_SHORT).show();
                    FirebaseCrashlytics.getInstance().log("NO sharing, because ShareDialogFragment isDetached");
                }
                break;
        }
        // Runs after every branch, including the failure paths.
        dismiss();
    }

    /**
     * Holds the ResolveInfo list of share targets and binds each one's application label and icon
     * into a grid cell.
     */
    private static class ShareIntentAdapter extends RecyclerView.Adapter<ShareIntentAdapter.Holder> {

        private List<ResolveInfo> mData;

        private View.OnClickListener mItemClickListener;

        public ShareIntentAdapter(@NonNull Context context, @NonNull ShareData shareData) {
            // Flags 0 means no extra filtering; the MIME type comes from the sharing type, so text
            // and image shares can list different apps.
            mData = context.getApplicationContext().getPackageManager().queryIntentActivities(
                    new Intent(Intent.ACTION_SEND).setType(shareData.getTypeSharing().getMimeType()), 0);
        }

        public void setOnItemClickListener(View.OnClickListener l) {
            mItemClickListener = l;
        }

        public ResolveInfo getItem(int position) {
            return mData.get(position);
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_share, parent, false);
            // Every cell shares one listener, which tells the cells apart only by the position
            // tag.
            v.setOnClickListener(mItemClickListener);
            return new Holder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            // The tag is rewritten on each bind because holders are recycled, so it always matches
            // the row currently shown.
            holder.itemView.setTag(position);
            ResolveInfo resolveInfo = getItem(position);
            // Label and icon come from the application rather than the activity, so two share
            // activities of one app look the same.
            String name = resolveInfo.activityInfo.applicationInfo.loadLabel(holder.itemView.getContext().getPackageManager()).toString();
            Drawable icon = resolveInfo.activityInfo.applicationInfo.loadIcon(holder.itemView.getContext().getPackageManager());
            holder.tv.setText(name);
            holder.iv.setImageDrawable(icon);
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

        protected static class Holder extends RecyclerView.ViewHolder {

            private ImageView iv;

            private TextView tv;


            public Holder(@NonNull View itemView) {
                super(itemView);
                this.iv = itemView.findViewById(R.id.iv);
                this.tv = itemView.findViewById(R.id.tv);
            }
        }
    }

    /**
     * Downloads the images off the main thread, then shares to the chosen target; it holds the
     * fragment only weakly so a finished or destroyed fragment can be collected.
     */
    private static class ImageAsyncTask extends AsyncTask<ShareData, Void, ShareData> {

        private final WeakReference<ShareDialogFragment> mWeakFragment;

        private final ResolveInfo mInfo;

        private ProgressDialog mDlg;

        public ImageAsyncTask(ShareDialogFragment fg, ResolveInfo info) {
            mWeakFragment = new WeakReference<>(fg);
            mInfo = info;
        }

        @Override
        protected void onPreExecute() {
            ShareDialogFragment fg = mWeakFragment.get();
            // The progress dialog is only shown while the fragment is resumed; otherwise mDlg
            // stays null and later null checks skip it.
            if (fg != null && fg.isResumed()) {
                mDlg = new ProgressDialog(fg.getActivity());
                mDlg.setIndeterminate(true);
                mDlg.show();
            }
        }

        @Override
        protected ShareData doInBackground(ShareData... shareDataList) {
            // Only the first argument is used.
            ShareData shareData = shareDataList[0];
            String[] imageUrls = shareData.getImageUrls();
            ShareDialogFragment fg = mWeakFragment.get();
            // The application context is used for Picasso and file storage, so the background work
            // holds no reference to the activity.
            Context context = fg != null && fg.getContext() != null ? fg.getContext().getApplicationContext() : null;
            // If the fragment is gone or has left its activity, the data is returned unchanged,
            // with no bitmaps or URIs set.
            if (context != null && !fg.isDetached()) {
                ArrayList<Uri> uris = new ArrayList<>();
                ArrayList<Bitmap> bitmaps = new ArrayList<>();
                for (String url : imageUrls) {
                    try {
                        // The blocking Picasso get() is allowed here because this runs on the
                        // background thread. A failed download throws IOException, and only that
                        // URL is skipped: with three URLs and the second failing, two bitmaps and
                        // two URIs remain.
                        Bitmap bitmap = Picasso.with(context).load(url).get();
                        Uri uri = null;
                        if (bitmap != null) {
                            bitmaps.add(bitmap);
                            // The file name is the URL's hashCode, which may be negative, so the
                            // same URL always maps to the same file, for example -1234.jpeg.
                            uri = saveBitmapToDiskCache(context, bitmap, String.valueOf(url.hashCode()));
                        }
                        // A bitmap is kept even when saving it fails, so the bitmap and URI lists
                        // can differ in length.
                        if (uri != null) uris.add(uri);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Bitmaps and URIs are only set on this path; otherwise the data is returned
                // unchanged.
                shareData.setBitmaps(bitmaps);
                shareData.setImageUris(uris);
            }
            return shareData;
        }

        @Override
        protected void onPostExecute(ShareData shareData) {
            // The dialog is dismissed before the fragment check, so it closes even when sharing is
            // skipped.
            if (mDlg != null) mDlg.dismiss();
            ShareDialogFragment fg = mWeakFragment.get();
            // If the fragment is gone or not resumed, the downloaded result is dropped without
            // sharing.
            if (fg != null && fg.isResumed()) {
                fg.sharing(mInfo, shareData);
            }
        }

        /**
         * Writes the bitmap to files/images/<name>.jpeg and returns its FileProvider content URI,
         * or null on any exception.
         */
        private static Uri saveBitmapToDiskCache(final Context context, Bitmap bitmap, String fileName) {
            FileOutputStream out = null;
            try {
                File dir = new File(context.getFilesDir(), "images");
                // If the path is missing or a plain file has that name, it is deleted and
                // recreated as a directory.
                if (!dir.exists() || dir.isFile()) {
                    dir.delete();
                    dir.mkdirs();
                }

                File file = new File(dir, fileName + ".jpeg");

                // createNewFile leaves an existing file in place; the stream below then overwrites
                // its contents.
                file.createNewFile();

                out = new FileOutputStream(file);

                // JPEG at quality 100, the highest setting.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                Uri contentUri = FileProvider.getUriForFile(context, getAuthority(context), file);
                Log.d("ttt", "auhtority: " + getAuthority(context));
                Log.d("ttt", "uri: " + contentUri);
                return contentUri;
            } catch (Exception e) {
                return null;
            } finally {
                // If a step failed before the stream was opened, out is null, and the resulting
                // exception is swallowed here as well.
                try {
                    out.flush();
                    out.close();
                } catch (Exception ignore) {

                }
            }
        }
    }
}
