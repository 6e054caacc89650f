package com.jalbevio.application.ui.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.jalbevio.application.JalbeVioApplication;
import com.jalbevio.application.R;
import com.jalbevio.application.receivers.NetworkChangeReceiver;

/**
 * Parent class of the activities: action bar, network state, progress and the emergency call.
 */
public class GenericActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Before the screens' setContentView, so that they can show their progress.
		supportRequestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
	}

	@Override
	protected void onResume() {
		super.onResume();
		registerReceiver(((JalbeVioApplication) getApplication()).getNetworkChangeReceiver(),
				new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(((JalbeVioApplication) getApplication()).getNetworkChangeReceiver());
	}

	/**
	 * Leaves the custom view null: the screens inflate their title with it as root.
	 */
	public void initActionBar() {
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
	}

	/**
	 * Centred title in the app's colour, as the other screens draw theirs.
	 */
	protected void setCustomTitle(String title) {
		initActionBar();
		TextView titleTextView = (TextView) getLayoutInflater().inflate(
				R.layout.view_custom_action_bar_title, (ViewGroup) getSupportActionBar().getCustomView());
		titleTextView.setText(title);
		titleTextView.setTextColor(getResources().getColor(R.color.app_color));
		titleTextView.setGravity(Gravity.CENTER);
		getSupportActionBar().setCustomView(titleTextView, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_HOME);
	}

	public boolean isNetworkAvailable(boolean show) {
		return NetworkChangeReceiver.isNetworkAvailable(this, show);
	}

	public void setRefreshingState(boolean state) {
		setSupportProgressBarIndeterminateVisibility(state);
	}

	/**
	 * Asks for confirmation, then opens the dialer on the emergency number.
	 */
	public void emergencyCallDialog() {
		new AlertDialog.Builder(this)
				.setMessage(getString(R.string.emergency_call_message))
				.setPositiveButton(getString(R.string.yes),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								startActivity(new Intent(Intent.ACTION_DIAL,
										Uri.parse("tel:" + getString(R.string.emergency_number))));
							}
						})
				.setNegativeButton(getString(R.string.no), null)
				.show();
	}
}
