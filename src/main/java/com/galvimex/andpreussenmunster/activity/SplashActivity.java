/*
 * Runs the startup screen: it shows a cached splash picture, an ad banner, the device's distance
 * from fixed stadium coordinates when location access is granted, and a card for one match, then
 * opens the menu activity after a fixed delay. initViews starts three independent flows: the file
 * read, the splash request and the permission request. Either permission answer leads to loadData,
 * with location requests started first when access is granted. loadData picks a match and fills
 * either the countdown card or the score card of the ViewSwitcher, and on success or failure it
 * schedules launchNextActivity. Each asynchronous step keeps its Disposable in a field and
 * releases the previous one before replacing it, and onDestroy releases them.
 */
package com.galvimex.andpreussenmunster.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.galvimex.andpreussenmunster.R;
import com.galvimex.andpreussenmunster.fragment.ad.AdToolbarFragment;
import com.galvimex.andpreussenmunster.util.AppHelper;
import com.galvimex.andsportfive.bo.match.Match;
import com.galvimex.andsportfive.util.FirebaseAnalyticsUtils;
import com.galvimex.rxmaster.SportfiveApi;
import com.galvimex.rxmaster.SportfiveRxApplication;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import jp.wasabeef.glide.transformations.CropTransformation;

public class SplashActivity extends BasePreussenActivity {

    /**
     * Pending match-list request from loadData, released before a new request replaces it.
     */
    private Disposable disposable;
    /**
     * Per-second refresh of the match card. Both fillStartedMatch and fillNotStartedMatch store
     * into it, so starting one stops the other.
     */
    private Disposable fillDataDisposable;
    /**
     * Pending delay that opens the menu.
     */
    private Disposable launchDisposable;
    private Disposable splashDisposable;
    private Disposable fileDisposable;
    /**
     * Countdown created in onResume and cancelled in onPause.
     */
    private MatchCountDownTimer timer;
    /**
     * Match picked by loadData. While it is null the card stays hidden and onResume starts no
     * countdown.
     */
    private Match match;
    private ViewSwitcher viewSwitcher;
    private ImageView splashBg;

    private View locationContainer;
    private TextView distanceView;

    private FusedLocationProviderClient fusedLocationProviderClient;

    public static final int LOCATION_REQUEST_CODE = 1;
    /**
     * Fixed point that bindLocation measures the device's distance against.
     */
    public static final double STADIUM_LATITUDE = 51.9297;
    public static final double STADIUM_LONGITUDE = 7.6245;

    /**
     * Delay in milliseconds between the match result, or its failure, and opening the menu.
     * Through MAX_DELAY_TIME it is also the request timeout, so the menu opens at most about 10 s
     * after loadData starts.
     */
    public final static int SHOW_MATCHES_TIME = 5000;
    public final static int MAX_DELAY_TIME = SHOW_MATCHES_TIME;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_splash);
        locationContainer = findViewById(R.id.location_container);
        distanceView = findViewById(R.id.text_distance);
        viewSwitcher = findViewById(R.id.view_switcher);
        splashBg = findViewById(R.id.splashBg);
        File dir = getFilesDir();
        // Only a picture already stored under this name in internal storage is shown. The read
        // runs on the io scheduler because of subscribeOn, and the result returns to the main
        // thread for Glide.
        File splashFile = new File(dir, "Splash.jpg");
        if (splashFile.exists()) {
            fileDisposable = Single.just(splashFile)
                    .subscribeOn(Schedulers.io())
                    .map(new Function<File, SplashImage>() {
                        @Override
                        public SplashImage apply(File file) throws Exception {
                            // The map step needs a value object, so the bytes are wrapped in
                            // SplashImage.
                            byte[] data = read(file);
                            return new SplashImage(data);
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableSingleObserver<SplashImage>() {
                        @Override
                        public void onSuccess(SplashImage data) {
                            // Crops to the full screen width and 80% of the screen height, keeping
                            // the top. For example, a 1080x1920 display gives a 1080x1536 region.
                            Glide
                                    .with(SplashActivity.this)
                                    .fromBytes()
                                    .load(data.data)
                                    .bitmapTransform(new CropTransformation(splashBg.getContext(),
                                                    getResources().getDisplayMetrics().widthPixels,
                                                    getResources().getDisplayMetrics().heightPixels * 8 / 10,
                                                    CropTransformation.CropType.TOP))
                                    .into(splashBg);
                        }

                        // A failed read leaves splashBg as the layout defines it.
                        @Override
                        public void onError(Throwable e) {

                        }
                    });
        }
        // Requested whether or not a cached file exists; its result is not used by this screen.
        loadSplashImage();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.splash_banner_container, AdToolbarFragment.newInstance(getResources().getInteger(R.integer.ad_splash_format_id), getString(R.string.ad_page_id_splash)))
                .commit();
        // The client is created once and then shared by requestLocation, startLocationUpdates and
        // onStop.
        if (fusedLocationProviderClient == null)
            fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);
        RxPermissions rxPermissions = new RxPermissions(this);
        // Both branches call loadData, so the match card loads whether or not location is allowed.
        // Only a grant adds requestLocation before it.
        rxPermissions
                .requestEachCombined(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                .subscribe(new DisposableObserver<Permission>() {
                    @Override
                    public void onNext(Permission permission) {
                        if (permission.granted) {
                            requestLocation();
                            loadData();
                        } else {
                            loadData();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
        FirebaseAnalyticsUtils.INSTANCE.trackScreen(this, "/splash");
    }

    private void loadSplashImage() {
        // Releases any earlier splash request so two never run at once.
        SportfiveRxApplication.releaseDisposable(splashDisposable);
        splashDisposable = SportfiveApi.getMediaCenterApiManager()
                .getSplash()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<Boolean>() {
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onSuccess(Boolean data) {

                    }
                });
    }

    @Override
    protected void onStop() {
        // Stops the updates started by startLocationUpdates when the screen is no longer visible.
        fusedLocationProviderClient.removeLocationUpdates(locationCallback);
        super.onStop();
    }

    private void loadData() {
        SportfiveRxApplication.releaseDisposable(disposable);
        // The timeout follows observeOn, so a list that takes longer than MAX_DELAY_TIME reaches
        // onError instead of onSuccess.
        disposable = SportfiveApi.getMediaCenterApiManager().getMatches(1, 1)
                .observeOn(AndroidSchedulers.mainThread())
                .timeout(MAX_DELAY_TIME, TimeUnit.MILLISECONDS)
                .subscribeWith(new DisposableSingleObserver<List<Match>>() {
                    @Override
                    public void onSuccess(List<Match> matches) {
                        Log.d("PreuSS", "onSuc " + matches);
                        // Choice rule: if the first match is over 24 h past and a second exists,
                        // the second is used; if the first is under 24 h past, the first is used;
                        // otherwise match keeps its current value. For example, a first match 30 h
                        // ago with two entries gives the second, 3 h ago gives the first, and a
                        // single entry 30 h ago leaves match unchanged.
                        if (matches != null && !matches.isEmpty()) {
                            // Once the first match is more than a day old, show the next one instead
                            if (matches.size() > 1 && System.currentTimeMillis() - matches.get(0).getDate().getTime() > 24*60*60*1000) {
                                match = matches.get(1);
                            } else if (System.currentTimeMillis() - matches.get(0).getDate().getTime() < 24*60*60*1000) {
                                match = matches.get(0);
                            }
                        }
                        if (match != null) {
                            // A match not yet started shows the countdown card; any other state
                            // shows scores on child 1.
                            if (match.isNotStarted()) {
                                fillNotStartedMatch();
                            } else {
                                fillStartedMatch();
                                viewSwitcher.setDisplayedChild(1);
                            }
                            viewSwitcher.setVisibility(View.VISIBLE);
                        }
                        // The menu delay starts whether or not a match was found.
                        launchNextActivity();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d("PreuSS", "onErr " + e);
                        // Network failures and the 5000 ms timeout both end here, so the menu
                        // still opens.
                        launchNextActivity();
                    }
                });
    }


    /**
     * Returns false right after asking; the answer arrives later in onRequestPermissionsResult.
     */
    public boolean checkPermission(String permission, int requestCode) {
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            requestPermission(permission, this, requestCode);
                return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode){
            case LOCATION_REQUEST_CODE:{
                // Only the first result is checked; loadData runs whether or not access was
                // granted.
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    requestLocation();
                }
                loadData();
                break;
            }
            default:{
                break;
            }
        }
        Log.d("zzz", "onRequestPermissionsResult() called with: requestCode = [" + requestCode + "], permissions = [" + permissions + "], grantResults = [" + grantResults + "]");
    }

    @SuppressLint("MissingPermission")
    private void requestLocation() {
        // Returns only when neither fine nor coarse access is granted, so either one is enough to
        // continue.
        if( ActivityCompat.checkSelfPermission( this, Manifest.permission.ACCESS_FINE_LOCATION ) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission( this, Manifest.permission.ACCESS_COARSE_LOCATION ) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        // Shows the last known position at once if one exists, while the continuous updates
        // started next keep refining it.
        fusedLocationProviderClient.getLastLocation().addOnSuccessListener((location) -> {
            if (location != null) {
                bindLocation(location);
            }
        });
        startLocationUpdates(fusedLocationProviderClient);
    }

    private void bindLocation(Location location) {
        float[] distance = new float[1];
        // distanceBetween writes the distance in meters into distance[0].
        Location.distanceBetween(location.getLatitude(), location.getLongitude(), STADIUM_LATITUDE, STADIUM_LONGITUDE, distance);
        // The value is divided by 1000 and truncated. Values above 1000 print as thousands, a dot
        // and a three-digit remainder; others print plainly. For example, 2,345,678 gives 2345,
        // shown as "2.345", and 812,000 gives "812".
        int distanceMeters = (int) ( distance[0]/1000 );
        StringBuilder builder = new StringBuilder(  );
        if(distanceMeters > 1000){
            builder.append( distanceMeters/1000 ).append( "." );
            builder.append( String.format( Locale.ENGLISH, "%03d", distanceMeters%1000 ) );
        } else {
            builder.append( distanceMeters%1000 );
        }
        distanceView.setText( builder.toString() );
        locationContainer.setVisibility( View.VISIBLE );
    }

    /**
     * Each update rewrites the distance text from the newest fix.
     */
    private final LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            if (locationResult != null && locationResult.getLastLocation() != null) {
                Location updatedLocation = locationResult.getLastLocation();
                bindLocation(updatedLocation);
            }
        }
    };
    
    private void startLocationUpdates(FusedLocationProviderClient fusedLocationProviderClient) {
        // Requests updates every 2 s, never faster than 1 s, at high accuracy. Delivery on the
        // main looper lets bindLocation change views.
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setInterval( 2000 );
        locationRequest.setFastestInterval( 1000 );
        locationRequest.setPriority( LocationRequest.PRIORITY_HIGH_ACCURACY );
        fusedLocationProviderClient.requestLocationUpdates( locationRequest, locationCallback, Looper.getMainLooper() );
    }

    private void requestPermission(String permissionName, Activity activity, int requestCode) {
        ActivityCompat.requestPermissions( activity, new String[]{permissionName}, requestCode );
    }

    public static void relaunch(@NonNull Context context) {
        // CLEAR_TASK together with NEW_TASK starts a fresh task with the splash as its only
        // activity, and NEW_TASK also allows a non-activity context.
        context.startActivity(new Intent(context, SplashActivity.class)
                .addFlags( Intent.FLAG_ACTIVITY_CLEAR_TASK )
                .addFlags( Intent.FLAG_ACTIVITY_NEW_TASK ) );
    }

    private void launchNextActivity() {
        SportfiveRxApplication.releaseDisposable(launchDisposable);
        // After SHOW_MATCHES_TIME the menu starts and finish removes the splash, so Back does not
        // return to it.
        launchDisposable = Single.timer(SHOW_MATCHES_TIME, TimeUnit.MILLISECONDS)
                .subscribeWith(new DisposableSingleObserver<Long>() {
                    @Override
                    public void onSuccess(Long data) {
                        startActivity(MenuPreussenActivity.getLaunchIntent(SplashActivity.this));
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Remaining time comes from match_date and the clock. fillLeftTime runs first so the
        // digits are filled before the first tick.
        if (match != null && match.isNotStarted()) {
            long time = match.match_date.getTime() - System.currentTimeMillis();
            fillLeftTime(time);
            timer = new MatchCountDownTimer(time, 1000);
            timer.start();
        }
    }

    private boolean checkWinMatch(@NonNull Match match) {
        return match.isNotStarted() || (match.isTeamWin(AppHelper.getCurrentClubIdInt()) && System.currentTimeMillis() - match.getDate().getTime() < 24*60*60*1000);
    }

    private void fillStartedMatch() {
        SportfiveRxApplication.releaseDisposable(fillDataDisposable);
        // Emits immediately and then each second, redrawing both logos and scores from the current
        // match fields.
        fillDataDisposable = Observable.interval(0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Long>() {
                    @Override
                    public void onNext(Long data) {
                        AppHelper.loadLogo((ImageView) findViewById(R.id.image_home_team_last), match.homeTeam);
                        AppHelper.loadLogo((ImageView) findViewById(R.id.image_away_team_last), match.awayTeam);
                        ((TextView) findViewById(R.id.text_score_home)).setText(String.valueOf(match.homeTeam.score));
                        ((TextView) findViewById(R.id.text_score_away)).setText(String.valueOf(match.awayTeam.score));
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    @Override
    public void onDestroy() {
        // Disposes pending requests, the file read and intervals so their callbacks cannot touch
        // views or start the menu after the activity is destroyed.
        SportfiveRxApplication.releaseDisposable(disposable);
        SportfiveRxApplication.releaseDisposable(fillDataDisposable);
        SportfiveRxApplication.releaseDisposable(launchDisposable);
        SportfiveRxApplication.releaseDisposable(splashDisposable);
        SportfiveRxApplication.releaseDisposable(fileDisposable);
        super.onDestroy();
    }

    private void fillNotStartedMatch() {
        SportfiveRxApplication.releaseDisposable(fillDataDisposable);
        ImageView logoHome = findViewById(R.id.logo_home);
        // The club id is compared as text with the configured club_id. That club gets the
        // logo_home_back view, and any other club gets its logo loaded.
        if (String.valueOf(match.homeTeam.clubId).equals(getString(R.string.club_id))) {
            findViewById(R.id.logo_home_back).setVisibility(View.VISIBLE);
            findViewById(R.id.logo_home).setVisibility(View.INVISIBLE);
        } else {
            findViewById(R.id.logo_home_back).setVisibility(View.INVISIBLE);
            findViewById(R.id.logo_home).setVisibility(View.VISIBLE);
            AppHelper.loadLogo(logoHome, match.homeTeam);
        }
        if (String.valueOf(match.awayTeam.clubId).equals(getString(R.string.club_id))) {
            findViewById(R.id.logo_away_back).setVisibility(View.VISIBLE);
            findViewById(R.id.logo_away).setVisibility(View.INVISIBLE);
        } else {
            findViewById(R.id.logo_away_back).setVisibility(View.INVISIBLE);
            findViewById(R.id.logo_away).setVisibility(View.VISIBLE);
            AppHelper.loadLogo((ImageView) findViewById(R.id.logo_away), match.awayTeam);
        }
        // Child 0 is the countdown card.
        viewSwitcher.setDisplayedChild(0);
        // Remaining time is recomputed from the clock each second, so the digits keep moving even
        // without the CountDownTimer.
        fillDataDisposable = Observable.interval(0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Long>() {
                    @Override
                    public void onNext(Long data) {
                        long time = match.match_date.getTime() - System.currentTimeMillis();
                        fillLeftTime(time);
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    /**
     * Passes the remaining milliseconds to fillLeftTime on each tick, one second apart as set in
     * onResume.
     */
    private class MatchCountDownTimer extends CountDownTimer {

        public MatchCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long time) {
            fillLeftTime(time);
        }

        @Override
        public void onFinish() {

        }
    }

    private void fillLeftTime(long millisUntilFinished) {
        // A match time already passed shows as all zeros instead of negative digits.
        if (millisUntilFinished < 0) {
            millisUntilFinished = 0;
        }
        // Splits the milliseconds into days, hours, minutes and seconds, each padded to two
        // digits. For example, 90,061,000 ms gives 1 day, 1 hour, 1 minute and 1 second, shown as
        // "01" four times. The day and hour counts also choose the plural unit labels.
        long days = millisUntilFinished / (24 * 60 * 60 * 1000);
        ((TextView) findViewById(R.id.text_time_days)).setText(String.format(Locale.ENGLISH, "%02d", days));
        ((TextView) findViewById(R.id.tv_unit_days)).setText(getResources().getQuantityString(R.plurals.numberDays, (int) days));
        long hours = millisUntilFinished % (24 * 60 * 60 * 1000) / (60 * 60 * 1000);
        ((TextView) findViewById(R.id.text_time_hours)).setText(String.format(Locale.ENGLISH, "%02d", hours));
        ((TextView) findViewById(R.id.tv_unit_hours)).setText(getResources().getQuantityString(R.plurals.numberHours, (int) hours));
        long minutes = millisUntilFinished % (60 * 60 * 1000) / (60 * 1000);
        ((TextView) findViewById(R.id.text_time_minutes)).setText(String.format(Locale.ENGLISH, "%02d", minutes));
        long seconds = millisUntilFinished % (60 * 1000) / 1000;
        ((TextView) findViewById(R.id.text_time_seconds)).setText(String.format(Locale.ENGLISH, "%02d", seconds));
    }


    private byte[] read(final File file) throws Exception {
        ByteArrayOutputStream ous = null;
        InputStream ios = null;
        try {
            // Reads in 4 KB chunks and writes only the count actually read, because the last chunk
            // is usually shorter.
            byte[] buffer = new byte[4096];
            ous = new ByteArrayOutputStream();
            ios = new FileInputStream(file);
            int read = 0;
            while ((read = ios.read(buffer)) != -1) {
                ous.write(buffer, 0, read);
            }
        } finally {
            // Errors while closing are ignored, but failures opening or reading still propagate to
            // the Single's onError.
            try {
                if (ous != null)
                    ous.close();
            } catch (IOException e) {
            }

            try {
                if (ios != null)
                    ios.close();
            } catch (IOException e) {
            }
        }
        // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns everything
        // written.
        return ous.toByteArray();
    }

    /**
     * Holds the file bytes handed from the io thread to the Glide call on the main thread.
     */
    private static class SplashImage {
        public final byte[] data;

        public SplashImage(byte[] data) {
            this.data = data;
        }
    }
}
