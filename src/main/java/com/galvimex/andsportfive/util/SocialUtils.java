/*
 * Maps a feed item to its social network and turns the text in a TextView into links for that
 * network. getTypeFeed chooses the network from the item's flags. addLinks then uses that choice
 * to pick the base urls that the mention and hashtag names are appended to.
 */
package com.galvimex.andsportfive.util;

import android.text.util.Linkify;
import android.widget.TextView;

import com.galvimex.andsportfive.bo.match.MatchDayItem;
import com.galvimex.sportfive.model.stream.StreamItemModel;

import java.util.regex.Pattern;

/**
 * Links in the text of social posts: web addresses, and the @mentions and #hashtags of the post's
 * network.
 */
public final class SocialUtils {

    /**
     * Each constant holds the base urls that a captured name is appended to; OTHER has none, so
     * its posts get web links only.
     */
    public enum TypeFeed {
        TWITTER("https://twitter.com/", "https://twitter.com/hashtag/"),
        FACEBOOK("https://www.facebook.com/", "https://www.facebook.com/hashtag/"),
        INSTAGRAM("https://www.instagram.com/", "https://www.instagram.com/explore/tags/"),
        OTHER(null, null);

        private final String mentionUrl;
        private final String hashtagUrl;

        TypeFeed(String mentionUrl, String hashtagUrl) {
            this.mentionUrl = mentionUrl;
            this.hashtagUrl = hashtagUrl;
        }
    }

    /**
     * Mentions may hold letters, digits, underscores and dots; group 1 is the name without the @.
     */
    private static final Pattern MENTION = Pattern.compile("@([A-Za-z0-9_.]+)");
    /**
     * \p{L} lets a hashtag contain letters of any script, so #Fútbol matches as a whole.
     */
    private static final Pattern HASHTAG = Pattern.compile("#([\\p{L}0-9_]+)");

    private SocialUtils() {
    }

    public static TypeFeed getTypeFeed(MatchDayItem item) {
        // The flags are checked in order, so an item flagged for more than one network is taken as
        // Twitter first, then Facebook.
        return item.isTwitter() ? TypeFeed.TWITTER : item.isFacebook() ? TypeFeed.FACEBOOK
                : item.isInstagram() ? TypeFeed.INSTAGRAM : TypeFeed.OTHER;
    }

    public static TypeFeed getTypeFeed(StreamItemModel item) {
        return item.isTwitter() ? TypeFeed.TWITTER : item.isFacebook() ? TypeFeed.FACEBOOK
                : item.isInstagram() ? TypeFeed.INSTAGRAM : TypeFeed.OTHER;
    }

    public static void addLinks(TextView textView, TypeFeed typeFeed) {
        Linkify.addLinks(textView, Linkify.WEB_URLS);
        // Only the mention url is tested, because every constant that has one also has a hashtag
        // url.
        if (typeFeed.mentionUrl != null) {
            Linkify.TransformFilter name = new Linkify.TransformFilter() {
                @Override
                public String transformUrl(java.util.regex.Matcher match, String url) {
                    // Drops the @ or # sign: for "@club_x" on TWITTER the link becomes the mention
                    // base url followed by club_x.
                    return match.group(1);
                }
            };
            Linkify.addLinks(textView, MENTION, typeFeed.mentionUrl, null, name);
            Linkify.addLinks(textView, HASHTAG, typeFeed.hashtagUrl, null, name);
        }
    }
}
