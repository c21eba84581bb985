/*
 * Stand-in for the Smart AdServer display SDK (an ad service, not served by any registry): a plain
 * replacement with only the members the app calls.
 */
package com.smartadserver.android.library.model;

/**
 * Where an ad is asked for: site, page and format.
 */
public class SASAdPlacement {

    private final long siteId;
    private final String pageId;
    private final long formatId;

    public SASAdPlacement(long siteId, String pageId, long formatId, String keywordTargeting) {
        this.siteId = siteId;
        this.pageId = pageId;
        this.formatId = formatId;
    }

    public long getSiteId() {
        return siteId;
    }

    public String getPageId() {
        return pageId;
    }

    public long getFormatId() {
        return formatId;
    }
}
