/*
 * Base for dialog fragments that fill the screen: it builds a dialog with no title bar, whose
 * window spans the whole screen with a background color from a subclass resource, and it inflates
 * the subclass layout as the dialog's view. It can also report a screen view to the analytics
 * tracker, either in onStart or when the fragment is marked visible, depending on getTrackTime.
 * The data request callbacks inherited from DataDialogFragment do nothing here.
 */
package com.galvimex.andsportfive.fragment;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.foxykeep.datadroid.activity.DataDialogFragment;
import com.google.android.gms.analytics.Tracker;
import com.galvimex.andsportfive.util.AnalyticsUtils;

public abstract class FullScreenDialogFragment extends DataDialogFragment {

    /**
     * Selects when trackScreen fires: ON_START fires in onStart, ON_USER_VISIBLE fires when
     * setUserVisibleHint(true) is received, and DO_NOT_TRACK, the default, never fires.
     */
    public enum TrackTime {
        ON_START, ON_USER_VISIBLE, DO_NOT_TRACK
    }

    /**
     * Both request callbacks do nothing; subclasses override them to handle results.
     */
    @Override
    public void onRequestFinishedSuccess(int requestId, Bundle resultData) {

    }

    @Override
    public void onRequestFinishedError(int requestId, Bundle resultData) {

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        FrameLayout frameLayout = new FrameLayout(getActivity());
        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title feature has to be requested before setContentView, because the platform throws
        // an exception once content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(frameLayout);
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(ContextCompat.getColor(getContext(), getColorBackgroundRes())));
        // The window size is set after the content, so the dialog fills the screen in both
        // directions.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        return view;
    }

    protected abstract int getLayoutId();

    protected abstract int getColorBackgroundRes();

    /**
     * Returns null by default; trackScreen passes the value on to AnalyticsUtils unchanged.
     */
    public String getScreenName() {
        return null;
    }

    protected void trackScreen() {
        trackScreen(getScreenName());
    }

    protected void trackScreen(String screenName) {
        AnalyticsUtils.trackScreen(getTracker(), screenName);
    }

    protected Tracker getTracker() {
        // The application object must implement AnalyticsUtils.TrackerInterface, or the cast
        // throws ClassCastException; getActivity returns null once the fragment is detached.
        return ((AnalyticsUtils.TrackerInterface) getActivity().getApplicationContext()).getTracker();
    }

    protected TrackTime getTrackTime() {
        return TrackTime.DO_NOT_TRACK;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Tracks the screen each time the hint turns true, so repeated visibility changes report
        // repeated views.
        if (getTrackTime() == TrackTime.ON_USER_VISIBLE && isVisibleToUser) {
            trackScreen();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getTrackTime() == TrackTime.ON_START) {
            trackScreen();
        }
    }
}
