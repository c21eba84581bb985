package com.galvimex.andsportfive.bo.social;

import android.os.Parcelable;

import java.util.List;

/**
 * Post of a social network as the feeds show it: its text, hashtags and author.
 */
public interface BaseSocialItem extends Parcelable {

    /**
     * MatchDayItem writes its item into its parcel, so every implementation must stay Parcelable.
     */
    String getText();

    List<String> getHashTags();

    String getName();
}
