/*
 * Inflates the recall layout and makes its phone text clickable. A click opens the dialer on the
 * recall number only when refreshData returns true.
 */
package com.jalbevio.application.ui.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalbevio.application.R;

/**
 * Reminds how to reach the service; its number opens the dialer.
 */
public class RecallFragment extends GenericFragment implements View.OnClickListener {

    public static final String TAG = RecallFragment.class.getSimpleName();

    private TextView mPhone;

    /**
     * This factory passes no arguments, because the fragment reads none.
     */
    public static RecallFragment newInstance() {
	return new RecallFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	View fragmentView = inflater.inflate(R.layout.fragment_recall, container, false);

	mPhone = (TextView) fragmentView.findViewById(R.id.recall_phone);
	mPhone.setOnClickListener(this);
	return fragmentView;
    }

    @Override
    public void onClick(View v) {
	// The dialer opens only when the click comes from the phone view and refreshData returns true;
	// otherwise nothing happens.
	if (v == mPhone && refreshData()) {
	    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getString(R.string.recall_phone))));
	}
    }
}
