/*
 * Lists the customer's emergency users. bindView finds the list and, when an activity is attached
 * and the network is available, starts a customer info request through the shared DownloadManager
 * while a progress indicator is shown. The response fills the list with an EmergencyListAdapter
 * built from the customer's users list. A failure is counted in the manager and, while the count
 * is 3 or less, replaces this activity with the login screen.
 */
package com.jalbevio.application.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.jalbevio.application.R;
import com.jalbevio.application.download.taks.DownloadInfo;
import com.jalbevio.application.download.taks.DownloadManager;
import com.jalbevio.application.models.Customer;
import com.jalbevio.application.ui.activities.GenericActivity;
import com.jalbevio.application.ui.activities.LoginActivity;
import com.jalbevio.application.ui.adapters.EmergencyListAdapter;

public class EmergencyFragment extends GenericFragment implements View.OnClickListener,
        DownloadInfo.DownloadInfoListener {

    public static final String TAG = EmergencyFragment.class.getSimpleName();

    private static final boolean DEBUG_MODE = false;

    private DownloadManager mDownloadManager;

    private ListView mListView;

    public static EmergencyFragment newInstance() {
        return new EmergencyFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        
        View fragmentView = inflater.inflate(R.layout.fragment_emergency, container, false);

        bindView(fragmentView);

        return fragmentView;
    }

    private void bindView(View v) {
        mListView = (ListView)v.findViewById(R.id.list);
        if (refreshData()) {
            // The manager is fetched only when an activity is attached;
            // onDownloadInfoListenerFailed uses the reference stored here.
            mDownloadManager = DownloadManager.getInstance(getActivity());
            GenericActivity activity = (GenericActivity)getActivity();
            if (activity.isNetworkAvailable(false)) {
                ((ActionBarActivity)getActivity())
                .setSupportProgressBarIndeterminateVisibility(true);
                mDownloadManager.downloadInfo(this, mDownloadManager.getEmail(),
                        mDownloadManager.getToken(), mDownloadManager.getPrivateToken());

            }
        }
    }

    // //////////////////////////////////////////////////////////
    //
    // ON CLICK
    //
    // //////////////////////////////////////////////////////////


    @Override
    public void onClick(View v) {
        /* do nothing */
    }

    @Override
    public void onDownloadInfoListenerFinished(Customer info) {
        if (refreshData()) {
            ((ActionBarActivity)getActivity()).setSupportProgressBarIndeterminateVisibility(false);
            // A new adapter is set for each response, replacing any earlier list content.
            mListView.setAdapter(new EmergencyListAdapter(getActivity(), info.getUsersList()));
        }
    }

    @Override
    public void onDownloadInfoListenerFailed(String error) {
        mDownloadManager.addError();
        if (refreshData()) {
            ((ActionBarActivity)getActivity()).setSupportProgressBarIndeterminateVisibility(false);
            if (mDownloadManager.getNbError() <= 3) {
                Intent i = new Intent(getActivity(), LoginActivity.class);
                // Passes view type 1, where AddressFragment passes 0 for the same login redirect.
                i.putExtra(LoginActivity.TYPE_VIEW, 1);
                getActivity().startActivity(i);
                getActivity().finish();
            }
        }
    }
}
