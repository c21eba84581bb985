/*
 * Base application that sets up shared services when the process starts: the Facebook SDK, the
 * static contexts of the preference and helper utilities, the ad SDK, a fixed German locale, the
 * API layer and font injection through ViewPump. Subclasses supply the push-tag and tracker
 * behaviour; the defaults return an empty locale and a null tracker and leave tags unchanged.
 */
package com.galvimex.rxmaster;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.facebook.FacebookSdk;
import com.google.android.gms.analytics.Tracker;
import com.galvimex.andsportfive.R;
import com.galvimex.andsportfive.push.AlertsTagInterface;
import com.galvimex.andsportfive.util.AnalyticsUtils;
import com.galvimex.andsportfive.util.AppHelper;
import com.galvimex.andsportfive.util.PreferenceUtils;
import com.smartadserver.android.library.util.SASConfiguration;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.Locale;

public abstract class SportfiveRxApplication extends MultiDexApplication implements AlertsTagInterface, AnalyticsUtils.TrackerInterface {

    @Override
    public void onCreate() {
        super.onCreate();
        final Context context = getApplicationContext();
        FacebookSdk.sdkInitialize(getApplicationContext());
        // These utilities keep the application context statically and get it before
        // SportfiveApi.init runs.
        PreferenceUtils.setContext(context);
        AppHelper.setContext(context);
        // Configures the ad SDK with the site id of R.integer.ad_site_id.
        SASConfiguration.getSharedInstance().configure(this, getResources().getInteger(R.integer.ad_site_id));
        // Forces German resources whatever the device language is.
        setLocale(context.getResources(), Locale.GERMAN);

        SportfiveApi.init(this);
        MultiDex.install(this);
        // An empty CalligraphyConfig builder means the interceptor runs with its default settings.
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                                new CalligraphyConfig.Builder()
                                        .build()
                        )
                ).build());
    }

    public String getPushLocale() {
        return "";
    }

    @Override
    public Tracker getTracker() {
        // Null means no analytics tracker unless a subclass overrides this.
        return null;
    }

    /**
     * Accepts null, so callers can release a subscription that was never started.
     */
    public static void releaseDisposable(Disposable disposable) {
        if (disposable != null) {
            disposable.dispose();
        }
    }

    /**
     * Changes the shared Configuration in place and applies it with the current display metrics.
     */
    private void setLocale(Resources res, Locale locale) {
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = locale;
        res.updateConfiguration(conf, dm);
    }

    /**
     * Left empty, so the tag list is kept as given.
     */
    @Override
    public void filterRedundantTags(List<String> tags) {

    }
}
