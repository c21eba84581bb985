/*
 * Binds each settings switch, the font size seek bar and the news filter switches to its stored
 * value in PreferenceUtils, and writes the value back on each change. The two alert switches also
 * register the push topics again with the media center. Each toggle releases the previous
 * registration through releaseDisposable before it starts a new one, and onDestroy releases the
 * last one. The analytics, crash and Facebook switches also pass the new value to their SDK at
 * once. Social filters are rendered by SocialFilterAdapter from AppHelper.getSettingsData.
 */
package com.galvimex.andpreussenmunster.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.FacebookSdk;
import com.galvimex.andpreussenmunster.PreussenApplication;
import com.galvimex.andpreussenmunster.R;
import com.galvimex.andpreussenmunster.adapter.SocialFilterAdapter;
import com.galvimex.andpreussenmunster.fragment.NewsDetailsFragment;
import com.galvimex.andpreussenmunster.util.AnalyticsTags;
import com.galvimex.andpreussenmunster.util.AppHelper;
import com.galvimex.andsportfive.bo.news.NewsFilter;
import com.galvimex.andsportfive.util.FirebaseAnalyticsUtils;
import com.galvimex.andsportfive.util.PreferenceUtils;
import com.galvimex.rxmaster.SportfiveApi;
import com.galvimex.rxmaster.SportfiveRxApplication;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import io.reactivex.disposables.Disposable;

/**
 * Settings: push alerts, the 19:06 reminder, the consent to analytics, crash reports, Facebook
 * and ads, the news font size and the news and social filters.
 */
public class SettingsActivity extends BasePreussenActivity {

    /** Font size of the news, in percent. */
    private static final int MIN_FONT_SIZE = 80;
    /**
     * Together with MIN_FONT_SIZE this gives a seek bar of 160 - 80 = 80 steps of one percent.
     */
    private static final int MAX_FONT_SIZE = 160;

    /**
     * The alert registration started by the latest alert toggle, or null before any toggle.
     */
    private Disposable disposable;

    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, SettingsActivity.class);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_settings);
        final PreussenApplication app = (PreussenApplication) getApplication();
        // Read once, only to set the initial state of both alert switches. The listeners read the
        // stored list again, so each one sees the other's later change.
        final List<String> selectedAlerts = PreferenceUtils.getAlertsTags(app.getAllTags());
        // The same list is passed to both switches, and each one is checked when its topic is in
        // the list.
        bindAlert((SwitchCompat) findViewById(R.id.switch_news), PreussenApplication.ALERT_NEWS, selectedAlerts);
        bindAlert((SwitchCompat) findViewById(R.id.switch_highlights), PreussenApplication.ALERT_HIGHLIGHTS, selectedAlerts);

        bind(R.id.switch_1906, PreferenceUtils.isPrefSetting1907(), new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The alarm is set (or cancelled) at the next start of the menu.
                PreferenceUtils.setPrefSetting1907(isChecked);
            }
        });
        // The checked value goes both to the stored preference and to Firebase Analytics
        // collection, so the SDK follows the switch right away.
        bind(R.id.switch_ga, PreferenceUtils.isGADesaible(), new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferenceUtils.setDesaibleGA(isChecked);
                FirebaseAnalyticsUtils.INSTANCE.setAnalyticsCollectionEnabled(isChecked);
            }
        });
        // Same pattern as the analytics switch, applied to Crashlytics collection.
        bind(R.id.switch_crash, PreferenceUtils.isCrashDesaible(), new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferenceUtils.setDesaibleCrash(isChecked);
                FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(isChecked);
            }
        });
        // Also turns automatic app event logging of the Facebook SDK on or off.
        bind(R.id.switch_facebook, PreferenceUtils.isFacebookDesaible(), new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferenceUtils.setDesaibleFacebook(isChecked);
                FacebookSdk.setAutoLogAppEventsEnabled(isChecked);
            }
        });
        // Only the preference is written here, and no SDK is told of the change.
        bind(R.id.switch_smart, PreferenceUtils.isSmartDesaible(), new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferenceUtils.setDesaibleSmart(isChecked);
            }
        });

        SeekBar fontSize = findViewById(R.id.seek_font_size);
        // The bar runs from 0 to 80 and maps to 80 to 160 percent by adding MIN_FONT_SIZE.
        fontSize.setMax(MAX_FONT_SIZE - MIN_FONT_SIZE);
        // Example: a stored size of 100 puts the thumb at 100 - 80 = 20.
        // NewsDetailsFragment.DEFAULT_SIZE is passed as the fallback value.
        fontSize.setProgress(PreferenceUtils.getFontSize(NewsDetailsFragment.DEFAULT_SIZE) - MIN_FONT_SIZE);
        fontSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Changes not made by the user are ignored. Example: a drag to progress 45 stores
                // 80 + 45 = 125 percent.
                if (fromUser) {
                    PreferenceUtils.setFontSize(MIN_FONT_SIZE + progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        LinearLayout newsFilters = findViewById(R.id.news_filters);
        // One switch per news category is built at run time. It starts checked unless the
        // category's name is in the disabled set.
        for (final NewsFilter filter : PreferenceUtils.getNewsFilter()) {
            SwitchCompat category = new SwitchCompat(this);
            category.setText(filter.name);
            category.setChecked(!PreferenceUtils.getDisabledNewsFilters().contains(filter.name));
            category.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The set is copied into a new HashSet before it is edited, and only this copy
                    // is written back. Adding a name that is already there, or removing one that
                    // is absent, leaves the set as it was.
                    Set<String> disabled = new HashSet<>(PreferenceUtils.getDisabledNewsFilters());
                    if (isChecked) {
                        disabled.remove(filter.name);
                    } else {
                        disabled.add(filter.name);
                    }
                    // Categories are keyed by name, so two filters with the same name share one
                    // entry.
                    PreferenceUtils.setDisabledNewsFilters(disabled);
                }
            });
            newsFilters.addView(category);
        }

        RecyclerView socialFilters = findViewById(R.id.social_filters);
        socialFilters.setLayoutManager(new LinearLayoutManager(this));
        socialFilters.setAdapter(new SocialFilterAdapter(AppHelper.getSettingsData()));
        FirebaseAnalyticsUtils.INSTANCE.trackScreen(this, AnalyticsTags.SETTINGS);
    }

    /**
     * The stored state is set before the listener is attached, so this first setChecked does not
     * reach the listener and does not write the value back.
     */
    private void bind(int switchId, boolean checked, CompoundButton.OnCheckedChangeListener listener) {
        SwitchCompat switchView = findViewById(switchId);
        switchView.setChecked(checked);
        switchView.setOnCheckedChangeListener(listener);
    }

    /**
     * A push topic: switching it stores the chosen topics and registers them anew.
     */
    private void bindAlert(SwitchCompat switchView, final String alert, List<String> selectedAlerts) {
        // The initial state comes from the list read once in initViews.
        switchView.setChecked(selectedAlerts.contains(alert));
        switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreussenApplication app = (PreussenApplication) getApplication();
                // Reads the stored topics again instead of using the list from initViews, so the
                // other alert's latest state is kept. The topic is removed first and added back
                // only when checked, so checking appends it at the end and unchecking drops it.
                List<String> selected = new ArrayList<>(PreferenceUtils.getAlertsTags(app.getAllTags()));
                selected.remove(alert);
                if (isChecked) {
                    selected.add(alert);
                }
                PreferenceUtils.saveAlertsTags(app.getAllTags(), selected);
                // The previous registration is released first, so only the latest toggle's request
                // stays subscribed. Errors end quietly through onErrorComplete, and any result is
                // ignored by ignoreElement.
                SportfiveRxApplication.releaseDisposable(disposable);
                disposable = SportfiveApi.getMediaCenterApiManager().registerAlerts(app.getPushLocale())
                        .ignoreElement().onErrorComplete().subscribe();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Releases the last alert registration, if one was started, when the activity goes away.
        SportfiveRxApplication.releaseDisposable(disposable);
        super.onDestroy();
    }
}
