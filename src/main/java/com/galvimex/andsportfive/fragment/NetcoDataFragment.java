/*
 * Base for content fragments that inflate a subclass layout, run refresh when a local
 * ACTION_REFRESH broadcast arrives while the fragment is started, and keep handler runnables in
 * step with pause and resume. onAttach caches the application context and a LocalBroadcastManager,
 * and onCreate creates the handler and the runnable maps and reads the live-scores flag. onStart
 * registers the receiver and onStop unregisters it. onPause removes every runnable in mRunnables
 * from the handler, and onResume posts them again with their stored delays. Screen tracking
 * follows getTrackTime, and a visibility hint that arrives before attachment is held back until
 * onStart.
 */
package com.galvimex.andsportfive.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.analytics.Tracker;
import com.galvimex.andsportfive.phone.NetcoDataActivity;
import com.galvimex.andsportfive.util.AnalyticsUtils;

import java.util.HashMap;

public abstract class NetcoDataFragment extends Fragment {

    public static final String ACTION_REFRESH = "com.andsportfive.ACTION_REFRESH";

    public enum TrackTime {
        ON_START, ON_USER_VISIBLE, DO_NOT_TRACK
    }

    protected static final String TAG_LIVE_SCORES = "gaLiveScores";

    protected Handler mHandler;
    protected boolean mIsPaused = false;
    private boolean mIsStoped = false;

    /**
     * Keys are runnables; each value is the delay in milliseconds that onResume passes to
     * postDelayed after a pause.
     */
    private HashMap<Runnable, Long> mRunnables;
    private SparseArray<Runnable> mWorkerTypesRunnables;
    private Context mAppContext;

    protected LocalBroadcastManager mBroadcastManager;

    /**
     * Calls refresh only for ACTION_REFRESH; since the receiver is registered only between onStart
     * and onStop, broadcasts sent while stopped are missed.
     */
    private BroadcastReceiver mRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), ACTION_REFRESH)) {
                refresh();
            }
        }
    };

    /**
     * Taken from the TAG_LIVE_SCORES argument in onCreate; it stays false when there are no
     * arguments or the key is absent.
     */
    protected boolean isLiveScores;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.d("zzz", "onAttach() called with: = [" + getClass().getName() + "]");
        mAppContext = context.getApplicationContext();
        mBroadcastManager = LocalBroadcastManager.getInstance(context.getApplicationContext());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mHandler = new Handler();
        mRunnables = new HashMap<>();
        mWorkerTypesRunnables = new SparseArray<>();

        if (getArguments() != null) {
            isLiveScores = getArguments().getBoolean(TAG_LIVE_SCORES);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reposting happens only after an onPause; each runnable is posted again with its full
        // stored delay, not the time that was left when it was removed.
        if (mIsPaused) {
            if (mRunnables != null && mRunnables.size() != 0) {
                for (Runnable runnable : mRunnables.keySet()) {
                    mHandler.postDelayed(runnable, mRunnables.get(runnable));
                }
            }
        }
        mIsPaused = false;
    }

    @Deprecated
    public View findViewById(int id) {
        if (getView() != null) {
            return getView().findViewById(id);
        }
        return null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removing the pending posts keeps all of them from running while the fragment is paused.
        if (mRunnables != null && mRunnables.size() != 0) {
            for (Runnable runnable : mRunnables.keySet()) {
                mHandler.removeCallbacks(runnable);
            }
        }
        mIsPaused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        mIsStoped = false;
        // Registered here and unregistered in onStop, so every start is paired with exactly one
        // unregister.
        mBroadcastManager.registerReceiver(mRefreshReceiver, new IntentFilter(ACTION_REFRESH));
        if (getTrackTime() == TrackTime.ON_START) {
            trackScreen();
        } else if (getTrackTime() == TrackTime.ON_USER_VISIBLE && shouldTrack) {
            shouldTrack = false;
            trackScreen();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        mIsStoped = true;
        mBroadcastManager.unregisterReceiver(mRefreshReceiver);
    }

    protected void refresh() {
    }

    /**
     * Notifies the hosting activity that this fragment has finished refreshing
     */
    protected void refreshCompeted() {
        // The host must be a NetcoDataActivity, or the cast throws ClassCastException; the
        // fragment identifies itself by its simple class name.
        if (getActivity() != null) {
            ((NetcoDataActivity) getActivity()).onRefreshCompleted(getClass().getSimpleName());
        }
    }

    public Context getApplicationContext() {
        return mAppContext;
    }

    protected abstract int getLayoutId();

    public String getScreenName() {
        return null;
    }

    public boolean isStopped() {
        return mIsStoped;
    }

    protected TrackTime getTrackTime() {
        return TrackTime.DO_NOT_TRACK;
    }

    /**
     * Holds the last visibility hint received before attachment so that onStart can act on it.
     */
    private boolean shouldTrack = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        Log.d("zzz", "setUserVisibleHint() called with: isVisibleToUser = [" + isVisibleToUser + "] " + getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
        // setUserVisibleHint can be called before onAttach. In that case tracking of a visible
        // screen is put off until onStart, which still checks the track time.
        if (mAppContext == null) {
            shouldTrack = isVisibleToUser;
        } else {
            if (getTrackTime() == TrackTime.ON_USER_VISIBLE && isVisibleToUser) {
                // Once attached, every true hint with ON_USER_VISIBLE tracks the screen right
                // away.
                trackScreen();
            }
        }
    }

    protected void trackScreen() {
        trackScreen(getScreenName());
    }

    protected void trackScreen(String screenName) {
        AnalyticsUtils.trackScreen(getTracker(), screenName);
    }

    /**
     * Returns null while not attached; after attachment the application context must implement
     * AnalyticsUtils.TrackerInterface.
     */
    protected Tracker getTracker() {
        Log.d("zzz", "getTracker() called with: " + getClass().getName());
        if (mAppContext != null) {
            return ((AnalyticsUtils.TrackerInterface) mAppContext).getTracker();
        }
        return null;
    }

    /**
     * A hook that does nothing by default; subclasses override it to show an empty state.
     */
    protected void displayNoResults() {

    }

}
