/*
 * Creates an app-wide Facebook callback manager and gives the analytics helper its context when
 * the app starts. It also supplies the push-notification tags and locale that the base application
 * asks for.
 */
package com.galvimex.andpreussenmunster;

import com.facebook.CallbackManager;
import com.galvimex.andsportfive.util.FirebaseAnalyticsUtils;
import com.galvimex.rxmaster.SportfiveRxApplication;

import java.util.Arrays;
import java.util.List;

public class PreussenApplication extends SportfiveRxApplication {
    public static final String ALERT_NEWS = "scpm_news";
    public static final String ALERT_HIGHLIGHTS = "scpm_match_highlights";
    private CallbackManager mCallbackManager;

    @Override
    public void onCreate() {
        super.onCreate();
        mCallbackManager = CallbackManager.Factory.create();
        FirebaseAnalyticsUtils.context = this;
    }

    public CallbackManager getCallbackManager() {
        return mCallbackManager;
    }

    @Override
    public List<String> getAllTags() {
        // Both alert topics go back in a fixed-size list, highlights first.
        return Arrays.asList(ALERT_HIGHLIGHTS, ALERT_NEWS);
    }

    @Override
    public String getPushLocale() {
        return "de-DE";
    }
}
