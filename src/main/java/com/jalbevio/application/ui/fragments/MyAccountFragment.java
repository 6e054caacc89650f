/*
 * Shows the signed-in customer's account details and lets them be edited and sent back. bindView
 * wires the views, then, if an activity is attached and the network is up, shows the progress
 * spinner and requests the customer through DownloadManager.downloadInfo. The result arrives in
 * onDownloadInfoListenerFinished, which stores mCustomer, enables the edit icon and fills the
 * fields. onClick switches mIsEditable and calls manageEditable to restyle the fields. The
 * birthday field opens a date dialog seeded from its text, and onDateSet writes the chosen date
 * back in the same year-month-day form.
 */
package com.jalbevio.application.ui.fragments;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.Spinner;

import com.jalbevio.application.R;
import com.jalbevio.application.download.taks.DownloadInfo;
import com.jalbevio.application.download.taks.DownloadManager;
import com.jalbevio.application.models.Customer;
import com.jalbevio.application.ui.activities.GenericActivity;
import com.jalbevio.application.ui.activities.LoginActivity;
import com.jalbevio.application.ui.views.FloatingLabelView;

public class MyAccountFragment extends Fragment implements View.OnClickListener, DownloadInfo.DownloadInfoListener, DatePickerDialog.OnDateSetListener {

    private static final boolean DEBUG_MODE = false;
    public static final String TAG = MyAccountFragment.class.getSimpleName();

    private FloatingLabelView mLastName;
    private FloatingLabelView mFirstName;
    private FloatingLabelView mPhone1;
    private FloatingLabelView mPhone2;
    private Spinner mCivility;
    private FloatingLabelView mBirthDay;
    private ImageView mEdit;
    private Button mValidModif;
    private Button mDeclineModif;

    /**
     * Read by manageEditable to pick the look and state of every field; only onClick changes it.
     */
    private boolean mIsEditable = false;

    /**
     * Null until the download succeeds; the edit icon stays unclickable until then, so edit mode
     * and the decline path that reads this field cannot start first.
     */
    private Customer mCustomer;

    private DownloadManager mDownloadManager;

    private DialogFragment mDateDialogFragment;

    public static MyAccountFragment newInstance() {
	return new MyAccountFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	View fragmentView = inflater.inflate(R.layout.fragment_my_account, container, false);

	bindView(fragmentView);
	return fragmentView;
    }

    private void bindView(View v) {
	mLastName = (FloatingLabelView) v.findViewById(R.id.last_name);
	mFirstName  = (FloatingLabelView) v.findViewById(R.id.first_name);
	mPhone1 = (FloatingLabelView) v.findViewById(R.id.phone1);
	mPhone2  = (FloatingLabelView) v.findViewById(R.id.phone2);
	mCivility = (Spinner) v.findViewById(R.id.civility);
	mBirthDay  = (FloatingLabelView) v.findViewById(R.id.birthday);
	// The birthday starts in read-only style (black hint, gray text, not clickable), matching what
	// manageEditable applies when mIsEditable is false.
	mBirthDay.setIsActivated(false);
	mBirthDay.setHintTextColor(getResources().getColor(R.color.black));
	mBirthDay.setTextColor(getResources().getColor(R.color.gray));
	mBirthDay.setOnClickListener(this);
	mBirthDay.setClickable(false);

	mEdit = (ImageView) v.findViewById(R.id.edit);
	mEdit.setOnClickListener(this);

	mDeclineModif = (Button) v.findViewById(R.id.decline_modif);
	mValidModif = (Button) v.findViewById(R.id.valid_modif);

	// Enabled only in onDownloadInfoListenerFinished, so without a loaded customer the user cannot
	// enter edit mode.
	mEdit.setClickable(false);

	mDeclineModif.setOnClickListener(this);
	mValidModif.setOnClickListener(this);

	mLastName.setOnClickListener(this);
	mFirstName.setOnClickListener(this);

	// One dialog instance is reused for every birthday click; onClick replaces its arguments
	// before each show.
	mDateDialogFragment = new DateDialogFragment();
	((DateDialogFragment) mDateDialogFragment).setOnDateSetListener(this);

	// Without an attached activity or without network no request is made, so the fields stay empty
	// and the edit icon stays disabled; the spinner shown here is hidden by either download
	// callback.
	if (getActivity() != null && !this.isDetached()) {
	    mDownloadManager = DownloadManager.getInstance(getActivity());
	    if (((GenericActivity) getActivity()).isNetworkAvailable(false)) {
		((ActionBarActivity) getActivity()).setSupportProgressBarIndeterminateVisibility(true);
		mDownloadManager.downloadInfo(this, mDownloadManager.getEmail(), mDownloadManager.getToken(), mDownloadManager.getPrivateToken());
	    }
	}
    }

    private void setData() {
	setClientInformations();
    }

    private void setClientInformations() {
	mFirstName.setText(mCustomer.getFirstname());
	mLastName.setText(mCustomer.getLastname());
	mPhone1.setText(mCustomer.getPhone1());
	mPhone2.setText(mCustomer.getPhone2());
	mBirthDay.setText(mCustomer.getBirthDay());

	// Civility is 1-based in the customer but the spinner is 0-based, so civility 2 selects
	// position 1; onClick adds 1 back when sending.
	mCivility.setSelection(mCustomer.getCivility() -1 );

	// Also re-styles the fields, which is what puts them back to read-only after a decline.
	manageEditable();
    }

    /**
     * Expects text like "1985-07-04" and stores year 1985, month 6, day 4, since the date picker
     * counts months from 0. If a part is not a number the error is printed and only the keys set
     * before it are in the bundle.
     */
    private Bundle parseBirthDay(String birthday) {
	Bundle bundle = new Bundle();
	String []dateParams = birthday.split("-");
	try {
	    bundle.putInt("year", Integer.parseInt(dateParams[0]));
	    bundle.putInt("month", Integer.parseInt(dateParams[1]) - 1);
	    bundle.putInt("day", Integer.parseInt(dateParams[2]));
	} catch (NumberFormatException e) {
	    e.printStackTrace();
	}
	return bundle;
    }

    @Override
    public void onClick(View v) {
	// mBirthDay is only clickable in edit mode, so this opens the dialog only while editing.
	if (v == mBirthDay && !isDetached() && getActivity() != null) {
	    mDateDialogFragment.setArguments(parseBirthDay(mBirthDay.getTextString()));
	    mDateDialogFragment.show(getActivity().getSupportFragmentManager(), DateDialogFragment.TAG);
	}
	// The mIsEditable check makes repeated taps on the edit icon do nothing once editing.
	if (v == mEdit && !mIsEditable) {
	    mIsEditable = true;

	    mEdit.setVisibility(View.GONE);
	    mValidModif.setVisibility(View.VISIBLE);
	    mDeclineModif.setVisibility(View.VISIBLE);

	    manageEditable();
	}
	// Leaves edit mode first, then sends the current field texts with the stored email and tokens;
	// no listener is passed, so this screen gets no result for the send.
	if (v == mValidModif) {
	    mEdit.setVisibility(View.VISIBLE);
	    mValidModif.setVisibility(View.GONE);
	    mDeclineModif.setVisibility(View.GONE);
	    mIsEditable = false;

	    manageEditable();

	    mDownloadManager.sendInfoModification(mDownloadManager.getEmail(), mDownloadManager.getToken(), mFirstName.getTextString(),
		    mLastName.getTextString(), mPhone1.getTextString(), mPhone2.getTextString(), mCivility.getSelectedItemPosition() + 1,
		    mBirthDay.getTextString(), mDownloadManager.getPrivateToken());
	}
	// Drops the edits by refilling every field from mCustomer, which also restores the read-only
	// styling.
	if (v == mDeclineModif) {
	    mEdit.setVisibility(View.VISIBLE);
	    mValidModif.setVisibility(View.GONE);
	    mDeclineModif.setVisibility(View.GONE);
	    mIsEditable = false;

	    setClientInformations();
	}
    }

    @Override
    public void onDownloadInfoListenerFinished(Customer customer) {
	// When the fragment is no longer attached the customer is ignored and the edit icon stays
	// disabled.
	if (getActivity() != null && !isDetached()) {
	    ((ActionBarActivity) getActivity()).setSupportProgressBarIndeterminateVisibility(false);
	    mCustomer = customer;
	    mEdit.setClickable(true);
	    setData();
	}
    }

    @Override
    public void onDownloadInfoListenerFailed(String error) {
	// Counted before the attach check, so failures while detached still raise the count kept by
	// the DownloadManager.
	mDownloadManager.addError();
	if (getActivity() != null && !isDetached()) {
	    ((ActionBarActivity) getActivity()).setSupportProgressBarIndeterminateVisibility(false);
	    // While the count is at most 3, the activity is replaced by the login screen; from the
	    // fourth failure on, the spinner is only hidden and the screen stays.
	    if (mDownloadManager.getNbError() <= 3) {
		Intent i = new Intent(getActivity(), LoginActivity.class);
		i.putExtra(LoginActivity.TYPE_VIEW, 0);
		getActivity().startActivity(i);
		getActivity().finish();
	    }
	}
    }

    private void manageEditable() {
	makeEditable(mLastName);
	makeEditable(mFirstName);
	makeEditable(mPhone1);
	makeEditable(mPhone2);
	mBirthDay.setClickable(mIsEditable);
	mBirthDay.setHintTextColor(mIsEditable ? getResources().getColor(R.color.app_color) : getResources().getColor(R.color.black));
	mBirthDay.setTextColor(mIsEditable ? getResources().getColor(R.color.black) : getResources().getColor(R.color.gray));

	// Both the spinner and its currently shown item view are toggled, so the item text also looks
	// disabled.
	mCivility.getSelectedView().setEnabled(mIsEditable);
	mCivility.setEnabled(mIsEditable);
    }

    private void makeEditable(FloatingLabelView editText) {
	// getResources needs an attached activity, so the field is left as is when the fragment is
	// detached.
	if (getActivity() != null && !isDetached()) {
	    editText.setIsActivated(mIsEditable);
	    editText.setHintTextColor(mIsEditable ? getResources().getColor(R.color.app_color) : getResources().getColor(R.color.black));
	    editText.setTextColor(mIsEditable ? getResources().getColor(R.color.black) : getResources().getColor(R.color.gray));
	}
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
	int month = monthOfYear + 1;
	String date = String.valueOf(year);

	if (month > 9) {
	    date += "-"+String.valueOf(month);
	} else {
	    date += "-0"+String.valueOf(month);
	}
	if (dayOfMonth > 9) { 
	    date += "-"+String.valueOf(dayOfMonth);
	} else {
	    date += "-0"+String.valueOf(dayOfMonth);
	}

	mBirthDay.setText(date);
    }
}
