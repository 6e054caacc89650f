/*
 * Sends a sponsor request for the text typed in the field. A click on the send button passes that
 * text, with the email and token stored in the DownloadManager, to sendSponsor. The reply comes
 * back in onSendSponsorListenerResult and its message is shown as a toast.
 */
package com.jalbevio.application.ui.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.jalbevio.application.R;
import com.jalbevio.application.download.taks.DownloadManager;
import com.jalbevio.application.download.taks.SendSponsor;

public class SponsorFragment extends GenericFragment implements View.OnClickListener, SendSponsor.SendSponsorListener {

    private static final boolean DEBUG_MODE = false;
    public static final String TAG = SponsorFragment.class.getSimpleName();

    private Button mSend;
    private EditText mSponsor;

    private DownloadManager mDownloadManager;

    public static SponsorFragment newInstance() {
	return new SponsorFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	View fragmentView = inflater.inflate(R.layout.fragment_sponsor, container, false);

	bindView(fragmentView);
	return fragmentView;
    }

    private void bindView(View v) {
	mDownloadManager = DownloadManager.getInstance(getActivity());

	mSponsor = (EditText) v.findViewById(R.id.sponsor);
	mSend = (Button) v.findViewById(R.id.send);
	mSend.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
	if (v == mSend) {
	    String sponsor = mSponsor.getText().toString();
	    // Empty text makes no request and only shows an error toast.
	    if (!TextUtils.isEmpty(sponsor)) {
		mDownloadManager.sendSponsor(this, mDownloadManager.getEmail(), mDownloadManager.getToken(), sponsor);
	    } else {
		if (getActivity() != null && !isDetached())
		Toast.makeText(getActivity(), getString(R.string.sponsor_error_empty_email), Toast.LENGTH_LONG).show();
	    }
	}
    }

    @Override
    public void onSendSponsorListenerResult(boolean success, String message) {
	if (getActivity() != null && !isDetached())
	    Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }

}
