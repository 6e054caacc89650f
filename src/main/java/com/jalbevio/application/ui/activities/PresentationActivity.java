/*
 * Shows four buttons, each opening WebViewActivity on a fixed page passed as the
 * WebViewActivity.WEB_URL extra. The action bar title is a centered custom TextView with the
 * presentation label.
 */
package com.jalbevio.application.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.jalbevio.application.R;

public class PresentationActivity extends GenericActivity implements View.OnClickListener {

	private Button mHowWork;
	private Button mKid;
	private Button mCare;
	private Button mRescue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_presentation);

		bindView();
		initCustomActionBar();
	}

	/**
	 * Same custom title setup as the other activities; DISPLAY_SHOW_CUSTOM is what makes the
	 * inflated TextView appear.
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
		titleTextView.setText(getResources().getString(R.string.home_presentation));
		titleTextView.setTextColor(getResources().getColor(R.color.app_color));

		titleTextView.setGravity(Gravity.CENTER);

		getSupportActionBar().setCustomView(titleTextView, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));

		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_HOME);
	}

	/**
	 * Binds the four buttons and routes all their taps to this activity's onClick, where the
	 * tapped view decides which page opens.
	 */
	private void bindView() {
		mHowWork = (Button) findViewById(R.id.how_work);
		mKid = (Button) findViewById(R.id.kid);
		mCare = (Button) findViewById(R.id.care);
		mRescue = (Button) findViewById(R.id.rescue);

		mHowWork.setOnClickListener(this);
		mKid.setOnClickListener(this);
		mCare.setOnClickListener(this);
		mRescue.setOnClickListener(this);
	}

	@Override
	public void onClick(View v){
		// One intent is built per tap. Each button is matched by reference, and a view that is
		// none of the four starts nothing.
		Intent toWebview = new Intent(this, WebViewActivity.class);
		if(v == mHowWork){
			toWebview.putExtra(WebViewActivity.WEB_URL, "http://www.vendor.example/how-it-works/geolocation");
			startActivity(toWebview);
		}
		if(v == mKid){
			toWebview.putExtra(WebViewActivity.WEB_URL, "http://www.vendor.example/solutions/kids");
			startActivity(toWebview);
		}
		if(v == mCare){
			toWebview.putExtra(WebViewActivity.WEB_URL, "http://www.vendor.example/solutions/care");
			startActivity(toWebview);
		}
		if(v == mRescue){
			toWebview.putExtra(WebViewActivity.WEB_URL, "http://www.vendor.example/solutions/rescue");
			startActivity(toWebview);
		}
	}
}
