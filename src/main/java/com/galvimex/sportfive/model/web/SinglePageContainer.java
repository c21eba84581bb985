/*
 * Unwraps one WebPage from the data key; returns null when the answer lacks it.
 */
package com.galvimex.sportfive.model.web;

import com.google.gson.annotations.SerializedName;

public class SinglePageContainer {

    @SerializedName("data")
    private WebPage page;

    public WebPage getPage() {
        return page;
    }
}
