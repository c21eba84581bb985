/*
 * Unwraps the splash background under the data key into a nested model that holds only its url;
 * either one may be null when the answer lacks it.
 */
package com.galvimex.sportfive.model.splashBg;

import com.google.gson.annotations.SerializedName;

public class SplashBgContainer {

    @SerializedName("data")
    private SplashBackgroundModel splashBackgroundModel;

    public SplashBackgroundModel getSplashBackgroundModel() {
        return splashBackgroundModel;
    }

    public static class SplashBackgroundModel {
        @SerializedName("url")
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
