/*
 * Wires the three home tiles to a single click handler that compares the clicked view by identity.
 * Emergency and my account both start MenuActivity and differ only in the TYPE_VIEW int they pass,
 * 1 and 0. Presentation starts PresentationActivity.
 */
package com.jalbevio.application.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jalbevio.application.R;
import com.jalbevio.application.ui.views.HomeButton;

/**
 * Home tiles: emergency and my account open the drawer screen at their entry, presentation its
 * own screen.
 */
public class HomeActivity extends GenericActivity implements View.OnClickListener {

	private HomeButton mEmergency;
	private HomeButton mMyAccount;
	private HomeButton mPresentation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);

		mEmergency = (HomeButton) findViewById(R.id.emergency);
		mMyAccount = (HomeButton) findViewById(R.id.my_account);
		mPresentation = (HomeButton) findViewById(R.id.presentation);

		mEmergency.setOnClickListener(this);
		mMyAccount.setOnClickListener(this);
		mPresentation.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Identity checks against the stored fields mean that a click coming from any other view
		// does nothing.
		if (v == mEmergency) {
			startActivity(new Intent(this, MenuActivity.class).putExtra(LoginActivity.TYPE_VIEW, 1));
		} else if (v == mMyAccount) {
			startActivity(new Intent(this, MenuActivity.class).putExtra(LoginActivity.TYPE_VIEW, 0));
		} else if (v == mPresentation) {
			startActivity(new Intent(this, PresentationActivity.class));
		}
	}
}
