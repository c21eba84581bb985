/*
 * Stand-in for DataDroid's DataDialogFragment (a private fork not served by any registry).
 */
package com.foxykeep.datadroid.activity;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * Dialog that is told the outcome of the requests it starts.
 */
public abstract class DataDialogFragment extends DialogFragment {

    public abstract void onRequestFinishedSuccess(int requestId, Bundle resultData);

    public abstract void onRequestFinishedError(int requestId, Bundle resultData);
}
