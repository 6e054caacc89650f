/*
 * Shows one user's details as a read-only form. The User comes from the saved state or the
 * USER_TAG extra, and the activity closes at once when neither holds one. The views are bound and
 * locked first. Then, when the network is up, DownloadManager fetches the full record with its
 * stored email and tokens, and the progress spinner is shown. The finished callback replaces mUser
 * and fills the views, while a failure hides the spinner and closes the screen.
 */
package com.jalbevio.application.ui.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jalbevio.application.R;
import com.jalbevio.application.download.taks.DownloadManager;
import com.jalbevio.application.download.taks.DownloadUserInfo;
import com.jalbevio.application.models.User;
import com.jalbevio.application.ui.views.FloatingLabelView;

public class UserDetailActivity extends GenericActivity implements DownloadUserInfo.DownloadUserInfoListener {

	/**
	 * Key for the User in both the launching intent's extras and the saved instance state.
	 */
	public static final String USER_TAG = "com.jalbevio.application.USER_TAG";

	/**
	 * Set from the saved state or the intent, then replaced by the downloaded user when the fetch
	 * finishes.
	 */
	private User mUser;

	// Component
	private DownloadManager mDownloadManager;

	// Views
	private FloatingLabelView mFirstName;
	private FloatingLabelView mLastName;
	private FloatingLabelView mPhone1;
	private FloatingLabelView mPhone2;
	private FloatingLabelView mBirthday;
	private FloatingLabelView mSize;
	private FloatingLabelView mWeight;
	private FloatingLabelView mEyesColor;
	private FloatingLabelView mSign;
	private FloatingLabelView mProfil;
	private FloatingLabelView mCredits;
	private RadioGroup mSexGroup;
	private RadioButton mMale;
	private RadioButton mFemale;
	private CheckBox mSupport;
	private CheckBox mHome;
	private CheckBox mButton;
	private CheckBox mChoc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_detail);

		Bundle bundle = getIntent().getExtras();

		// After recreation this holds the user written by onSaveInstanceState.
		if (savedInstanceState != null) {
			mUser = (User) savedInstanceState.getSerializable(USER_TAG);
		}

		// The saved user, downloaded before recreation, takes precedence over the intent's.
		if (mUser == null && bundle != null) {
			mUser = (User) bundle.getSerializable(USER_TAG);
		}

		// Without a user the screen closes. Otherwise initComponent must run before setData, which
		// reads mDownloadManager. bindView must run before the download can finish, since the
		// callback writes into the bound views.
		if (mUser != null) {
			// Action bar
			initCustomActionBar();

			// Init Component
			initComponent();
			bindView();

			setData();
		} else {
			finish();
		}
	}

	/**
	 * *****************************************************************************************
	 * Custom Action bar
	 * ******************************************************************************************
	 */

	private void initCustomActionBar() {
		// *****************************************************
		// Load Action bar
		// *****************************************************

		initActionBar();

		// *****************************************************
		// Custom view
		// *****************************************************
		TextView titleTextView = (TextView) getLayoutInflater()
				.inflate(R.layout.view_custom_action_bar_title, (ViewGroup) getSupportActionBar()
						.getCustomView()
				);

		// Set title
		titleTextView.setText(getResources().getString(R.string.user_details));
		titleTextView.setTextColor(getResources().getColor(R.color.app_color));

		titleTextView.setGravity(Gravity.CENTER);

		getSupportActionBar().setCustomView(titleTextView, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));

		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_HOME);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable(USER_TAG, mUser);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle your other action bar items...
		boolean isClickHandled;
		switch (item.getItemId()) {
			// The home button closes this screen; every other item returns false without reaching
			// super.
			case android.R.id.home:
				finish();
				isClickHandled = true;
				break;

			default:
				isClickHandled = false;
				break;
		}

		return isClickHandled;
	}

	/**
	 * *****************************************************************************************
	 * Layout
	 * ******************************************************************************************
	 */

	private void initComponent() {
		mDownloadManager = DownloadManager.getInstance(this);
	}

	/**
	 * Binds every field, check box and radio button, then locks them; manageEditable needs the
	 * views bound first.
	 */
	private void bindView() {
		mFirstName = (FloatingLabelView) findViewById(R.id.first_name);
		mLastName = (FloatingLabelView) findViewById(R.id.last_name);
		mBirthday = (FloatingLabelView) findViewById(R.id.birthday);
		mPhone1 = (FloatingLabelView) findViewById(R.id.phone1);
		mPhone2 = (FloatingLabelView) findViewById(R.id.phone2);
		mSize = (FloatingLabelView) findViewById(R.id.size);
		mWeight = (FloatingLabelView) findViewById(R.id.weight);
		mEyesColor = (FloatingLabelView) findViewById(R.id.eyes);
		mSign = (FloatingLabelView) findViewById(R.id.sign);
		mProfil = (FloatingLabelView) findViewById(R.id.profil);
		mCredits = (FloatingLabelView) findViewById(R.id.credits);
		mSupport = (CheckBox) findViewById(R.id.support);
		mHome = (CheckBox) findViewById(R.id.home);
		mButton = (CheckBox) findViewById(R.id.button);
		mChoc = (CheckBox) findViewById(R.id.choc);
		mSexGroup = (RadioGroup) findViewById(R.id.sex_group);
		mMale = (RadioButton) findViewById(R.id.sex_male);
		mFemale = (RadioButton) findViewById(R.id.sex_female);

		manageEditable();
	}

	private void setData() {
		// With no network or no download manager, nothing is requested and the views stay empty,
		// since setUserInfo runs only from the download callback.
		if (isNetworkAvailable(false)
				&& mDownloadManager != null) {

			setSupportProgressBarIndeterminateVisibility(true);

			// Passes the current user with the stored credentials; the result comes back to this
			// activity through onDownloadUserInfoListenerFinished.
			mDownloadManager.downloadUserInfo(this, mDownloadManager.getEmail(),
					mDownloadManager.getToken(), mDownloadManager.getPrivateToken(), mUser
			);
		}
	}

	/**
	 * Copies the user into the views. Size and weight get a unit suffix, so a size of 175 shows
	 * "175 cm". A flag counts as checked only when it equals 1, so 0 or 2 leave its box unchecked.
	 * Sex 1 checks male and 2 checks female, while any other value leaves both unchecked.
	 */
	private void setUserInfo() {
		mFirstName.setText(mUser.getFirstname());
		mLastName.setText(mUser.getLastname());
		mBirthday.setText(mUser.getBirthday());
		mPhone1.setText(mUser.getPhone1());
		mPhone2.setText(mUser.getPhone2());
		mSize.setText(mUser.getSize() + " cm");
		mWeight.setText(mUser.getWeight() + " kg");
		mEyesColor.setText(mUser.getEyesColor());
		mSign.setText(mUser.getDistinctiveSign());
		mProfil.setText(mUser.getProfil());
		mCredits.setText(String.valueOf(mUser.getCredits()));
		mSupport.setChecked((mUser.getMedicalSupport() == 1));
		mHome.setChecked((mUser.getHomeHelp() == 1));
		mButton.setChecked((mUser.getAlertButton() == 1));
		mChoc.setChecked((mUser.getAlertChoc() == 1));
		mMale.setChecked(mUser.getSex() == 1);
		mFemale.setChecked(mUser.getSex() == 2);
	}

	/**
	 * Every field is set up for display only: text fields go through makeReadOnly, and the check
	 * boxes and radio buttons are disabled.
	 */
	private void manageEditable() {
		makeReadOnly(mLastName);
		makeReadOnly(mFirstName);
		makeReadOnly(mPhone1);
		makeReadOnly(mPhone2);
		makeReadOnly(mBirthday);
		makeReadOnly(mSize);
		makeReadOnly(mWeight);
		makeReadOnly(mEyesColor);
		makeReadOnly(mSign);
		makeReadOnly(mProfil);
		makeReadOnly(mCredits);
		mSupport.setEnabled(false);
		mHome.setEnabled(false);
		mButton.setEnabled(false);
		mChoc.setEnabled(false);
		mMale.setEnabled(false);
		mFemale.setEnabled(false);
	}

	/**
	 * Locks one field through setIsActivated(false) and shows it with a black hint and gray text.
	 */
	private void makeReadOnly(FloatingLabelView editText) {
		editText.setIsActivated(false);
		editText.setHintTextColor(getResources().getColor(R.color.black));
		editText.setTextColor(getResources().getColor(R.color.gray));
	}

	/**
	 * *****************************************************************************************
	 * Download Listener
	 * ******************************************************************************************
	 */

	@Override
	public void onDownloadUserInfoListenerFinished(User user) {
		setSupportProgressBarIndeterminateVisibility(false);
		// Replaced before the views are filled, so a later onSaveInstanceState keeps the
		// downloaded user.
		mUser = user;
		setUserInfo();
	}

	@Override
	public void onDownloadUserInfoListenerFailed(String exception) {
		// Any failure hides the spinner and closes the screen; the exception text is not shown.
		setSupportProgressBarIndeterminateVisibility(false);
		finish();
	}
}
