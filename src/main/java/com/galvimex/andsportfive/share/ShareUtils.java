/*
 * Builds outgoing share payloads from a ShareData: text or image ACTION_SEND intents, a Twitter
 * text intent and Facebook ShareContent. The intent builders join title and body with a blank
 * line. When the data asks for it, they append a Play Store details link built from the app's
 * package name, optionally preceded by custom text. ShareDialogFragment uses getShareIntent and
 * getFbShareContent.
 */
package com.galvimex.andsportfive.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

import java.util.List;
import java.util.Locale;

public class ShareUtils {

    public static final String TEXT_TYPE = "text/plain";

    public static final String IMAGE_TYPE = "image/*";

    public static final String FACEBOOK = "com.facebook.katana";

    public static final String TWITTER = "com.twitter.android";

    public static final String VKONTAKTE = "com.vkontakte.android";

    public static final String BASE_PLAY_STORE = "https://play.google.com/store/apps";

    /**
     * The format puts two newlines first, then the store base, then /details?id= and the package
     * name, so the link sits on its own paragraph after the text.
     */
    public static final String APP_MARKET_URL = "\n\n%s/details?id=%s";

    /**
     * Same as above, but the custom link text goes on its own line just before the link.
     */
    public static final String APP_MARKET_URL_WITH_TEXT = "\n\n%s\n%s/details?id=%s";

    public static Intent getShareIntent(@NonNull Context context, @NonNull ShareData shareData) {
        // Only PHOTO produces an image intent; every other type falls back to plain text.
        switch (shareData.getTypeSharing()) {
            case PHOTO:
                return getImageShareIntent(context, shareData);
            default:
                return getSimpleShareIntent(context, shareData);
        }
    }

    private static Intent getSimpleShareIntent(@NonNull Context context, @NonNull ShareData shareData) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(TEXT_TYPE);

        // With an empty body the text is the title alone; with title Goal and body 2:1 it becomes
        // Goal, a blank line, then 2:1.
        String text = TextUtils.isEmpty(shareData.getBody()) ? shareData.getTitle() : shareData.getTitle() + "\n\n" + shareData.getBody();
        if (shareData.isAddLinkMarket()) text += getUrlAppOnMarket(context, shareData);
        intent.putExtra(Intent.EXTRA_TITLE, shareData.getTitle());
        intent.putExtra(Intent.EXTRA_TEXT, text);
        return intent;
    }

    private static Intent getImageShareIntent(@NonNull Context context, @NonNull ShareData shareData) {
        // The action stays unset until URIs are found, so with no URIs the returned intent has a
        // type and extras but no action.
        Intent intent = new Intent();
        intent.setType(IMAGE_TYPE);

        String text = TextUtils.isEmpty(shareData.getBody()) ? shareData.getTitle() : shareData.getTitle() + "\n\n" + shareData.getBody();
        if (shareData.isAddLinkMarket()) text += getUrlAppOnMarket(context, shareData);
        intent.putExtra(Intent.EXTRA_TITLE, shareData.getTitle());
        intent.putExtra(Intent.EXTRA_SUBJECT, shareData.getTitle());
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // One URI is sent as a single Uri stream with ACTION_SEND; two or more are sent as a list
        // with ACTION_SEND_MULTIPLE.
        if (shareData.getImageUris() != null && shareData.getImageUris().size() > 0) {
            if (shareData.getImageUris().size() == 1) {
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_STREAM, shareData.getImageUris().get(0));
            } else {
                intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, shareData.getImageUris());
            }
        }
        return intent;
    }

    /**
     * Builds a text-only intent and lists image URLs as extra lines of text instead of attaching
     * files.
     */
    public static Intent getTwitterShareIntent(@NonNull Context context, @NonNull ShareData shareData) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(TEXT_TYPE);
        intent.putExtra(Intent.EXTRA_TITLE, shareData.getTitle());
        intent.putExtra(Intent.EXTRA_SUBJECT, shareData.getTitle());
        String text = TextUtils.isEmpty(shareData.getBody()) ? shareData.getTitle() : shareData.getTitle() + "\n\n" + shareData.getBody();
        StringBuilder sb = new StringBuilder(text);
        // CONTENT shares never get their image URLs appended, even when URLs are present.
        if (shareData.getTypeSharing() != TypeSharing.CONTENT &&
                shareData.getImageUrls() != null && shareData.getImageUrls().length > 0) {
            for (String url : shareData.getImageUrls()) {
                sb.append("\n").append(url);
            }
        }
        if (shareData.isAddLinkMarket()) sb.append(getUrlAppOnMarket(context, shareData));
        intent.putExtra(Intent.EXTRA_TEXT, sb.toString());
        return intent;
    }

    /**
     * Returns photo content from the downloaded bitmaps for PHOTO, and link content for other
     * types; a PHOTO share with no bitmaps returns null.
     */
    public static ShareContent getFbShareContent(@NonNull Context context, @NonNull ShareData shareData) {
        ShareContent shareContent = null;
        switch (shareData.getTypeSharing()) {
            case PHOTO:
                List<Bitmap> bitmaps = shareData.getBitmaps();
                if (bitmaps != null && bitmaps.size() > 0) {
                    SharePhotoContent.Builder builder = new SharePhotoContent.Builder();
                    for (Bitmap bitmap : bitmaps) {
                        builder.addPhoto(new SharePhoto.Builder()
                                .setCaption(shareData.getTitle()).setBitmap(bitmap).build());
                    }
                    shareContent = builder.build();
                }
                break;
            default:
                String[] urls = shareData.getImageUrls();
                ShareLinkContent.Builder linkBuilder = new ShareLinkContent.Builder()
                        .setContentTitle(shareData.getTitle());
                // With the market link requested, the link becomes the content URL and the body
                // becomes the description; otherwise a non-null body is itself parsed as the URL.
                if (shareData.isAddLinkMarket())
                    linkBuilder.setContentUrl(Uri.parse(getUrlAppOnMarket(context, shareData)))
                            .setContentDescription(shareData.getBody());
                else if (shareData.getBody() != null)
                    linkBuilder.setContentUrl(Uri.parse(shareData.getBody()));
                if (urls != null && urls.length > 0) {
                    // Only the first image URL is used as the link preview image.
                    linkBuilder.setImageUrl(Uri.parse(urls[0]));
                }
                shareContent = linkBuilder.build();
                break;
        }

        return shareContent;
    }

    private static String getUrlAppOnMarket(@NonNull Context context, @NonNull ShareData shareData) {
        // A null or empty custom text selects the shorter format, which has the link alone.
        if (TextUtils.isEmpty(shareData.getTextLinkMarket())) {
            return String.format(Locale.ENGLISH, APP_MARKET_URL, BASE_PLAY_STORE, context.getApplicationContext().getPackageName());
        } else {
            return String.format(Locale.ENGLISH, APP_MARKET_URL_WITH_TEXT, shareData.getTextLinkMarket(), BASE_PLAY_STORE, context.getApplicationContext().getPackageName());

        }
    }
}
