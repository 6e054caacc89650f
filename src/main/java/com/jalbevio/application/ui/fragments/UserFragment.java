/*
 * Lists the users of the signed-in customer, one UserView per user. onCreateView binds the list
 * container, gets the DownloadManager and, when the network is available, requests the customer
 * with the stored email and tokens. On success each user is added as a row; on failure the error
 * count is raised and the first failures send the app back to the login screen.
 */
package com.jalbevio.application.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jalbevio.application.R;
import com.jalbevio.application.download.taks.DownloadInfo;
import com.jalbevio.application.download.taks.DownloadManager;
import com.jalbevio.application.models.Customer;
import com.jalbevio.application.models.User;
import com.jalbevio.application.ui.activities.GenericActivity;
import com.jalbevio.application.ui.activities.LoginActivity;
import com.jalbevio.application.ui.views.UserView;

public class UserFragment extends GenericFragment implements DownloadInfo.DownloadInfoListener {

    private static final boolean DEBUG_MODE = false;
    public static final String TAG = UserFragment.class.getSimpleName();

    private LinearLayout mUserList;

    private Customer mCustomer;

    private DownloadManager mDownloadManager;

    public static UserFragment newInstance() {
	return new UserFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	View fragmentView = inflater.inflate(R.layout.fragment_user, container, false);

	bindView(fragmentView);

	// Must run before setData, which skips the request while mDownloadManager is null.
	initComponent();

	setData();
	return fragmentView;
    }

    private void bindView(View v) {
	mUserList = (LinearLayout) v.findViewById(R.id.user_list);
    }

    private void initComponent() {
	if (getActivity() != null && !isDetached()) {
	    mDownloadManager = DownloadManager.getInstance(getActivity());
	}
    }

    private void setData() {
	if (getActivity() != null && !isDetached()) {
	    // Offline, or with no manager, no request is made and the list stays empty.
	    if (((GenericActivity) getActivity()).isNetworkAvailable(false) && mDownloadManager != null) {
		((ActionBarActivity) getActivity()).setSupportProgressBarIndeterminateVisibility(true);
		mDownloadManager.downloadInfo(this, mDownloadManager.getEmail(), mDownloadManager.getToken(), mDownloadManager.getPrivateToken());
	    }
	}
    }

    private void setCustomersInformations() {
	// Rows are appended without clearing the container, so each successful callback adds a full
	// set of rows after any already shown.
	for (final User user: mCustomer.getUsersList())
	{
	    final UserView userView = new UserView(getActivity());
	    userView.setData(user);
	    mUserList.addView(userView);
	}
    }

    @Override
    public void onDownloadInfoListenerFinished(Customer customer) {
	if (getActivity() != null && !isDetached()) {
	    ((ActionBarActivity) getActivity()).setSupportProgressBarIndeterminateVisibility(false);
	    mCustomer = customer;
	    setCustomersInformations();
	}
    }

    @Override
    public void onDownloadInfoListenerFailed(String error) {
	// The count lives in the DownloadManager, not the fragment, and is raised even when the
	// fragment is detached.
	mDownloadManager.addError();
	if (getActivity() != null && !isDetached()) {
	    ((ActionBarActivity) getActivity()).setSupportProgressBarIndeterminateVisibility(false);
	    // Failures one to three replace the activity with the login screen; later failures only
	    // hide the spinner.
	    if (mDownloadManager.getNbError() <= 3) {
		Intent i = new Intent(getActivity(), LoginActivity.class);
		i.putExtra(LoginActivity.TYPE_VIEW, 0);
		getActivity().startActivity(i);
		getActivity().finish();
	    }
	}
    }

}
