package com.galvimex.andpreussenmunster;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Picture;
import android.os.Looper;
import android.view.View;

import com.galvimex.andpreussenmunster.activity.MenuPreussenActivity;
import com.google.firebase.FirebaseApp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * What the device does around the app under Robolectric: the media-center stand-in, Firebase's
 * init provider, the user's "allow" on the location request, the launcher, and handing each
 * started activity on.
 */
public final class Host {

    /**
     * Activities that waitFor draws a frame of on each turn; every started activity joins it, and
     * each launch empties it first.
     */
    private static final List<Activity> SHOWN = new ArrayList<>();

    private Host() {
    }

    /**
     * Prepares the device and starts the launcher activity of the manifest.
     */
    public static Activity launch() throws Exception {
        // Drops the activities of an earlier launch, so no finished screen is drawn again.
        SHOWN.clear();
        MediaCenterStandIn.start();
        Application app = RuntimeEnvironment.getApplication();
        // Stands in for Firebase's init provider, which on a device has run before any activity is
        // created.
        FirebaseApp.initializeApp(app);
        // The user's "allow": both location permissions are granted up front, so no request dialog
        // waits for an answer.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The manifest's launcher entry; with none this is null and start fails on it.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start(launcher);
    }

    /**
     * Prepares the device and opens the menu as the splash does.
     */
    public static MenuPreussenActivity launchMenu() throws Exception {
        SHOWN.clear();
        MediaCenterStandIn.start();
        // Unlike launch, this grants no location permission.
        FirebaseApp.initializeApp(RuntimeEnvironment.getApplication());
        return (MenuPreussenActivity) start(MenuPreussenActivity.getLaunchIntent(RuntimeEnvironment.getApplication()));
    }

    /**
     * Creates, starts and resumes the activity the intent names.
     */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) throws Exception {
        // The intent must carry an explicit component naming a class on the test classpath; an
        // implicit intent fails here.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() takes the activity through create, start, post-create, resume and visible, as a
        // device does.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        SHOWN.add(controller.get());
        return controller.get();
    }

    /**
     * Draws a frame of each activity still shown, as the screen does: scrolls and animations
     * that advance while drawing move on.
     */
    private static void drawFrames() {
        for (Activity activity : SHOWN) {
            View decor = activity.getWindow().getDecorView();
            // Skips activities that are finishing or not laid out yet, since a width of 0 leaves
            // nothing to draw.
            if (!activity.isFinishing() && decor.getWidth() > 0) {
                Picture frame = new Picture();
                // Recording into a Picture runs the view's draw pass without pixels, which is what
                // moves draw-driven scrolls and animations on.
                decor.draw(frame.beginRecording(decor.getWidth(), decor.getHeight()));
                frame.endRecording();
            }
        }
    }

    /**
     * Runs the main looper until the condition holds, for at most the time given.
     */
    public static void waitFor(long millis, Callable<Boolean> condition) throws Exception {
        // The deadline is wall-clock time, not the looper's clock.
        long end = System.currentTimeMillis() + millis;
        while (!condition.call()) {
            // The condition is checked before the deadline, so a condition that already holds
            // returns without idling, even with millis 0.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Each turn moves the paused main looper 100 ms ahead; the 20 ms real sleep then gives
            // background threads time to post their results.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            drawFrames();
            Thread.sleep(20);
        }
    }

    /**
     * Lets the app run for the time given: its main looper and its background work.
     */
    public static void idle(long millis) throws Exception {
        final long end = System.currentTimeMillis() + millis;
        // A second of headroom, so waitFor's own timeout can't fire before this deadline; the
        // condition stays false until end, so this always idles the full millis.
        waitFor(millis + 1000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return System.currentTimeMillis() >= end;
            }
        });
    }

    /**
     * The user's pull on a swipe-to-refresh list.
     */
    public static void pullToRefresh(androidx.swiperefreshlayout.widget.SwipeRefreshLayout layout) throws Exception {
        // Calls the listener that the pull gesture would, with no touch sequence; it relies on the
        // library's private field name, and a null listener fails the cast call.
        java.lang.reflect.Field listener = layout.getClass().getDeclaredField("mListener");
        listener.setAccessible(true);
        ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /**
     * Waits for the activity to start another one and starts that one.
     */
    public static Activity next(final Activity from, long millis) throws Exception {
        // A one-element array, so the anonymous Callable can hand the intent back out.
        final Intent[] started = new Intent[1];
        waitFor(millis, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // getNextStartedActivity consumes the intent it returns, so each poll looks at the
                // next one.
                started[0] = shadowOf(from).getNextStartedActivity();
                return started[0] != null;
            }
        });
        // The new activity joins SHOWN like any other started one.
        return start(started[0]);
    }
}
