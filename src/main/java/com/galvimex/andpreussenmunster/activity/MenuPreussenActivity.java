/*
 * Runs the app's main screen: a menu grid switches fragments in one container, and the activity
 * also handles launches from a push, push-token refresh, an alarm for Notification1906Receiver and
 * a consent banner. onCreate starts loading the remote config, and initViews builds the layout,
 * refreshes the Firebase token (which then starts alert registration), logs push opens, shows the
 * home fragment and, for a match push, swaps in the match center. Each fragment switch goes
 * through replaceFragment, which keeps currentMenuItem and the adapter's active id in step. Both
 * Rx subscriptions live in fields, so a new request or onDestroy releases the old one.
 */
package com.galvimex.andpreussenmunster.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.FacebookSdk;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.galvimex.andpreussenmunster.R;
import com.galvimex.andpreussenmunster.adapter.MenuAdapter;
import com.galvimex.andpreussenmunster.fragment.HomeFragment;
import com.galvimex.andpreussenmunster.fragment.MatchCenterContainerFragment;
import com.galvimex.andpreussenmunster.fragment.MenuMoreFragment;
import com.galvimex.andpreussenmunster.fragment.NewsListFragment;
import com.galvimex.andpreussenmunster.fragment.SocialListFragment;
import com.galvimex.andpreussenmunster.fragment.ad.AdToolbarFragment;
import com.galvimex.andpreussenmunster.util.AppHelper;
import com.galvimex.andpreussenmunster.util.MenuClickListener;
import com.galvimex.andpreussenmunster.util.Notification1906Receiver;
import com.galvimex.andsportfive.push.GCMPrefsHelper;
import com.galvimex.andsportfive.util.FirebaseAnalyticsUtils;
import com.galvimex.andsportfive.util.PreferenceUtils;
import com.galvimex.rxmaster.SportfiveApi;
import com.galvimex.rxmaster.SportfiveRxApplication;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableCompletableObserver;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.Locale;

public class MenuPreussenActivity extends BasePreussenActivity implements MenuClickListener {

    public static final String EXTRA_PUSH = "com.galvimex.andduisburg.activity";

    public static final String HOME_TAG = "HOME_FRAGMENT_TAG";
    private static final String EXTRA_MATCH_ID = "extra_match_id";
    private static final String EXTRA_TOURNAMENT_ID = "extra_tournament_id";
    private static final String EXTRA_IS_PUSH = "extra_is_from_push";
    private static final String EXTRA_IS_BREAKING = "extra_is_breaking_push";
    private static final String EXTRA_MESSAGE = "extra_message";

    /**
     * The one menu adapter for the grid; besides drawing the items it holds the active menu id,
     * which onMenuClicked compares against to ignore repeated taps.
     */
    private final MenuAdapter adapter = new MenuAdapter();
    private Toolbar toolbar;

    public static final String MATCH_CENTER_TAG = "MATCH_CENTER_FRAGMENT";
    public static final String MORE_TAG = "MORE_FRAGMENT_TAG";

    public static final String SOCIAL_TAG = "SOCIAL_FRAGMENT_TAG";
    public static final String NEWS_TAG = "NEWS_FRAGMENT_TAG";

    /**
     * Subscription for the remote config load started in onCreate.
     */
    private Disposable disposable;
    /**
     * Subscription for the alert registration; refreshAlerts releases the previous one before it
     * stores a new one, so one registration at most is tracked here.
     */
    private Disposable alertsDisposable;

    /**
     * @param context      Context
     * @param matchId      match id
     * @param tournamentId tournament id
     * @param isPush       whether the activity is opened from a push
     * @param message      push message
     * @return Intent to start activity
     */
    public static Intent getLaunchIntent(final Context context, final long matchId, final int tournamentId, final boolean isPush, final String message) {
        // FLAG_ACTIVITY_CLEAR_TOP makes Android finish any activities above a running instance of
        // this screen instead of stacking a second one on top.
        return new Intent(context, MenuPreussenActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .putExtra(EXTRA_MATCH_ID, matchId)
                .putExtra(EXTRA_TOURNAMENT_ID, tournamentId)
                .putExtra(EXTRA_MESSAGE, message)
                .putExtra(EXTRA_IS_PUSH, isPush);
    }

    /**
     * Builds a launch intent without CLEAR_TOP and without match or tournament extras, so
     * initViews reads both ids as 0.
     */
    public static Intent getLaunchIntent(final Context context, final boolean isBreaking, final String message) {
        return new Intent(context, MenuPreussenActivity.class)
                .putExtra(EXTRA_MESSAGE, message)
                .putExtra(EXTRA_IS_BREAKING, isBreaking);
    }

    public static Intent getLaunchIntent(final Context context) {
        return new Intent(context, MenuPreussenActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    @Override
    public void onDestroy() {
        // Both subscriptions are released before super.onDestroy so no callback reaches a
        // destroyed activity.
        SportfiveRxApplication.releaseDisposable(this.disposable);
        SportfiveRxApplication.releaseDisposable(this.alertsDisposable);
        super.onDestroy();
    }

    @Override
    public void onCreate(
        final Bundle savedInstanceState
    ) {
        super.onCreate(savedInstanceState);
        // Drops a config subscription that may still be pending before starting the new load.
        SportfiveRxApplication.releaseDisposable(this.disposable);
        // Result and error are both ignored here; the load is only started, and nothing on this
        // screen waits for it.
        this.disposable = SportfiveApi.getMediaCenterApiManager()
                                      .loadConfig()
                                      .observeOn(AndroidSchedulers.mainThread())
                                      .subscribeWith(new DisposableCompletableObserver() {
                                          @Override
                                          public void onComplete() {
                                          }

                                          @Override
                                          public void onError(
                                              final Throwable e
                                          ) {
                                          }
                                      });
    }

    /**
     * Nothing is opened when the intent is null.
     */
    private void openHomeFragment(final Intent intent) {
        if (intent != null) {
            replaceFragment(HomeFragment.newInstance(), HOME_TAG, R.id.menu_home);
        }
    }

    private void refreshRegId() {
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {

            @Override
            public void onComplete(@NonNull Task<InstanceIdResult> task) {
                // On failure nothing is stored and no alerts are registered, so the previously
                // stored registration id stays in use.
                if (!task.isSuccessful()) {
                    return;
                }

                if (task.getResult() != null) {
                    final String token = task.getResult().getToken();
                    GCMPrefsHelper.setRegistrationId(MenuPreussenActivity.this, token);
                    // Alerts are registered only after a new token has been stored, so the
                    // registration uses the current id; a screen already gone starts none.
                    if (!isDestroyed()) {
                        refreshAlerts();
                    }
                }
            }
        });
    }

    /**
     * Registers the alerts for the current registration id
     */
    protected void refreshAlerts() {
        SportfiveRxApplication.releaseDisposable(this.alertsDisposable);
        // Registers alerts with the fixed language tag "de-DE"; the returned string and any error
        // are ignored.
        alertsDisposable = SportfiveApi.getMediaCenterApiManager()
                                       .registerAlerts("de-DE")
                                       .observeOn(AndroidSchedulers.mainThread())
                                       .subscribeWith(new DisposableSingleObserver<String>() {
                                           @Override
                                           public void onError(final Throwable e) {
                                           }

                                           @Override
                                           public void onSuccess(final String value) {
                                           }
                                       });
    }


    @Override
    protected void initViews() {
        setContentView(R.layout.activity_base_menu);
        // Starts the asynchronous token refresh first; alert registration follows from its
        // callback, not from here.
        refreshRegId();

        final long matchId = getIntent().getLongExtra(EXTRA_MATCH_ID, 0);
        final boolean isPush = getIntent().getBooleanExtra(EXTRA_IS_PUSH, false);
        final boolean isBreaking = getIntent().getBooleanExtra(EXTRA_IS_BREAKING, false);
        // The tournament id is stored as an int extra, so it is read with getIntExtra and widened
        // to long.
        final long tournamentId = getIntent().getIntExtra(EXTRA_TOURNAMENT_ID, 0);
        final String message = getIntent().getStringExtra(EXTRA_MESSAGE);
        // Push opens are logged only when the push flag is set, with the breaking flag choosing
        // the label format.
        if (isPush) {
            if (isBreaking) {
                // Logs a label such as "Breaking News: Kickoff moved", formatted with a fixed
                // German locale so it does not depend on the device language.
                FirebaseAnalyticsUtils.INSTANCE.trackEvent("app_opened_by_push", "Open_push", String.format(Locale.GERMAN, "%s: %s", "Breaking News", message));


            } else {
                // For match id 123 and message "Goal!" the label becomes "Match 123: Goal!".
                FirebaseAnalyticsUtils.INSTANCE.trackEvent("app_opened_by_push", "Open_push", String.format(Locale.GERMAN, "%s %s: %s", "Match", String.valueOf(matchId), message));


            }



        }
        toolbar = findViewById(R.id.toolbar);
        // The ad fragment is added only when the layout has both a toolbar and an ad container.
        if (toolbar != null && findViewById(R.id.toolbar_ad_container) != null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.toolbar_ad_container, AdToolbarFragment.newInstance(getResources().getInteger(R.integer.ad_toolbar_format_id)))
                    .commit();
        }

        final RecyclerView view = findViewById(R.id.menu_recycler_view);
        // Lays the menu items out in a grid with five columns.
        view.setLayoutManager(new GridLayoutManager(this, 5));
        view.setAdapter(adapter);
        adapter.setMenuClickListener(this);
        // Goes through the same active-id check as a tap, so home is loaded here only if the
        // adapter does not already report it as active.
        onMenuClicked(R.id.menu_home);


        // For a match push the match center replaces home right after it; both transactions are
        // committed in order, so the match center ends up shown and marked active.
        if (isPush) {
            final Fragment fragment = MatchCenterContainerFragment.newInstance(matchId, tournamentId, isPush);
            replaceFragment(fragment, MATCH_CENTER_TAG, R.id.menu_match_center);
        }

        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);


                // The same receiver intent with request code 0 always resolves to the same
                // PendingIntent, so cancel removes any alarm set by an earlier start; at most one
                // is then pending.
                Intent receiver = new Intent(MenuPreussenActivity.this, Notification1906Receiver.class);
                PendingIntent pendingIntent =
                        PendingIntent.getBroadcast(MenuPreussenActivity.this, 0, receiver, PendingIntent.FLAG_CANCEL_CURRENT);
        alarmManager.cancel(pendingIntent);

            // The alarm is set again only while the stored setting is on; with it off, the cancel
            // above leaves none.
            if (PreferenceUtils.isPrefSetting1907() ==true) {

            // From Marshmallow setExactAndAllowWhileIdle also fires in Doze; from KitKat setExact
            // is needed because set became inexact; before KitKat plain set is already exact.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,
                        AppHelper.get1906(), pendingIntent);

            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                alarmManager.setExact(AlarmManager.RTC_WAKEUP,
                        AppHelper.get1906(), pendingIntent);

            } else {

                alarmManager.set(AlarmManager.RTC_WAKEUP,
                        AppHelper.get1906(), pendingIntent);
            }


        }

        // Consent banner views; the banner stays hidden unless the check below makes it visible.
        View buttonAlertView = findViewById(R.id.bottomAlertView);
        TextView alertText = findViewById(R.id.text);
        View okButton = findViewById(R.id.ok);

        // Appends an underlined white "hier" to the banner text; the whole text view, not only
        // that word, reacts to taps.
        alertText.setText(Html.fromHtml(getString(R.string.analyse_alert_text)+" <font color='#FFFFFF'><u>hier</u></font>"));
        // The banner shows when it was never acknowledged or when the stored version code is not
        // 45, for example 44 after an update.
        if (!PreferenceUtils.wasCookiesAlertShown() ||
                45 != PreferenceUtils.getLastVersionCode()) {

            // Only a first start, with no version stored yet, turns every collection switch on; after
            // an update the banner shows again and the user's choices stay.
            if (PreferenceUtils.getLastVersionCode() == 0) {
                checkSwitchesTrue();
            }
            // Storing 45 at once means the next start shows the banner only if it has not been
            // acknowledged.
            PreferenceUtils.setVersionCode(45);

            buttonAlertView.setVisibility(View.VISIBLE);

            // Tapping the text counts as acknowledging, opens the privacy page in WebPagesActivity
            // and hides the banner.
            alertText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    PreferenceUtils.setCookiesAlertShown();
                    startActivity(WebPagesActivity.getLaunchIntent(view.getContext(), "datenschutz_scp"));
                    buttonAlertView.setVisibility(View.GONE);

                }
            });

            // OK only records the acknowledgement and hides the banner.
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PreferenceUtils.setCookiesAlertShown();
                    buttonAlertView.setVisibility(View.GONE);
                }
            });

        }

    }

    /**
     * Stores true in each of the four PreferenceUtils flags and turns collection on at once in
     * Crashlytics, Firebase Analytics and the Facebook SDK, so the current run does not wait for a
     * restart.
     */
    private void checkSwitchesTrue() {
            PreferenceUtils.setDesaibleCrash(true);
            FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);

            FirebaseAnalyticsUtils.INSTANCE.setAnalyticsCollectionEnabled(true);

            PreferenceUtils.setDesaibleGA(true);
            PreferenceUtils.setDesaibleFacebook(true);
            FacebookSdk.setAutoLogAppEventsEnabled(true);
            PreferenceUtils.setDesaibleSmart(true);

    }

    @Override
    public void setContentView(final int layoutResID) {
        super.setContentView(layoutResID);
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    /**
     * Menu id of the fragment last put in the container; replaceFragment and onBackPressed keep it
     * current.
     */
    int currentMenuItem = 0;

    /**
     * Replaces the container without adding to the back stack, so back navigation is handled only
     * by onBackPressed; the tag argument is not given to the transaction.
     */
    public void replaceFragment(final Fragment fragment, final String tag, final int menuItem) {
        final FragmentManager fragmentManager = getSupportFragmentManager();
        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.main_container, fragment);
        transaction.commit();

        currentMenuItem = menuItem;

        // Updates the adapter so the highlighted item matches the fragment just shown.
        adapter.setActiveMenuId(menuItem);

    }

    @Override
    public void onBackPressed() {
        final Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_container);
        final WebView webView = findViewById(R.id.web_view);
        // Back first steps back inside a web view found in the current layout; only when it has no
        // history does it go on to the fragment rules.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else if (fragment instanceof HomeFragment) {
            finish();
        } else {
            currentMenuItem = R.id.menu_home;
            replaceFragment(HomeFragment.newInstance(), HOME_TAG, currentMenuItem);
        }
    }

    @Override
    public void onMenuClicked(final int menuId) {
        // A tap on the item already active does nothing, so its fragment is not recreated and
        // keeps its state.
        if (menuId == adapter.getActiveMenuId()) {
            return;
        }
        getFragment(menuId);
    }

    /**
     * Chooses the fragment by menu id and swaps it in through replaceFragment; an id not listed
     * changes nothing, and null is returned on every path.
     */
    private Fragment getFragment(final int menuId) {
        switch (menuId) {
            case R.id.menu_home:
                replaceFragment(HomeFragment.newInstance(), HOME_TAG, menuId);
                break;
            case R.id.menu_more:
                replaceFragment(MenuMoreFragment.newInstance(), MORE_TAG, menuId);
                break;

            case R.id.menu_match_center:
                // Opens the match center with a null argument, unlike the push path, which passes
                // match id, tournament id and the push flag.
                replaceFragment(MatchCenterContainerFragment.newInstance(null), MATCH_CENTER_TAG, menuId);
                return null;


            case R.id.menu_social:
                replaceFragment(SocialListFragment.newInstance(), SOCIAL_TAG, menuId);
                break;
            case R.id.menu_news:
                replaceFragment(NewsListFragment.newInstance(), NEWS_TAG, menuId);
                break;
        }

        return null;
    }


}
