package com.galvimex.andsportfive.bo;

/**
 * Item of a mixed timeline (ticker events, social posts) that sorts by its date.
 */
public interface ItemDateable {

    /**
     * The item's date in milliseconds.
     */
    long getItemDate();
}
