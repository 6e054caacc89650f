package com.jalbevio.application.ui.fragments;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;

import com.jalbevio.application.ui.activities.GenericActivity;

/**
 * Parent class of all the Fragment of the application
 */
public abstract class GenericFragment extends Fragment {

    protected static final String TAG = GenericFragment.class.getSimpleName();
    protected static final boolean DEBUG_MODE = false;

    /**
     * Used to check whether the fragment can safely access its resources (thanks to getActivity and
     * isDetached)
     * 
     * @return true if the fragment is attached to its activity
     */
    protected boolean refreshData() {
        // getActivity is null before attach and after detach. isDetached also covers a fragment
        // detached while its activity still holds it.
        if (getActivity() == null || isDetached()) {
            return false;
        }
        return true;
    }

    /**
     * Called when the fragment attaches to the application. Makes sure that the activity embedding
     * the fragment is a GenericActivity
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast exists only to fail at attach time. Subclasses can then cast getActivity()
            // to GenericActivity without checking.
            GenericActivity a = (GenericActivity) activity;
        } catch (ClassCastException e) {
            throw new IllegalStateException(
                    "The Activity attaching this fragment should be a GenericActivity. Activity class : "
                            + activity.getLocalClassName());
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

/**
     * Used to display/hide the refreshing state, which is handled by the GenericActivity
     * 
     * @param state
     *            to set
     */
    protected void setActivityRefreshingState(boolean state) {
        // Same condition as refreshData. Calls made while detached are silently dropped.
        if (getActivity() != null && !isDetached()) {
            ((GenericActivity) getActivity()).setRefreshingState(state);
        }
    }

    /**
     * Used to restart the data displayed by a Loader.
     * 
     * @param loaderId
     *            to restart
     * @param args
     *            to use to instantiate the Loader
     * @param callbacks
     *            for the Loader
     */
    protected void restartLoader(int loaderId, Bundle args, LoaderManager.LoaderCallbacks<Cursor> callbacks) {
        // When detached the loader is not restarted and the callbacks never run.
        if (getActivity() != null && !isDetached()) {
            LoaderManager l = getActivity().getSupportLoaderManager();
            if (l != null) {
                l.restartLoader(loaderId, args, callbacks);
            }
        }

    }

}
