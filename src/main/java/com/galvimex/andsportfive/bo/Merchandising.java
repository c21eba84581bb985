package com.galvimex.andsportfive.bo;

/**
 * Shop teaser of a web page: its name, image and the page the image leads to.
 */
public class Merchandising {
    /**
     * No constructor: every field is null until a caller sets it.
     */
    public String name;
    public String imageUrl;
    public String pageUrl;
}
