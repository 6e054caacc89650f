/*
 * onCreate fills the form from the shared DownloadManager and asks for the version. The version
 * callback sets the base url, may block the form, and may log in automatically. A successful login
 * stores the tokens and credentials in the DownloadManager, opens MenuActivity at the TYPE_VIEW
 * entry the screen was started with, or HomeActivity when there is none, and then finishes. login
 * turns the progress indicator on, and both login callbacks turn it off.
 */
package com.jalbevio.application.ui.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.jalbevio.application.R;
import com.jalbevio.application.download.taks.DownloadManager;
import com.jalbevio.application.download.taks.DownloadVersion;
import com.jalbevio.application.download.taks.Login;
import com.jalbevio.application.models.TokenValue;
import com.jalbevio.application.models.Version;

/**
 * Launcher: checks the app's version, then logs in from the form, or by itself with the stored
 * e-mail and password when a drawer screen's download failed while connected.
 */
public class LoginActivity extends GenericActivity implements View.OnClickListener,
		Login.LoginListener, DownloadVersion.DownloadVersionListener {

	/**
	 * This is the Intent extra key for the drawer entry index. HomeActivity sends 0 or 1, and
	 * onLoginFinished passes the value on to MenuActivity.
	 */
	public static final String TYPE_VIEW = "com.jalbevio.application.TYPE_VIEW";

	private EditText mEmail;
	private EditText mPassword;
	private Button mLogin;

	private DownloadManager mDownloadManager;

	/**
	 * True while the login was started by the activity itself, which keeps the error count.
	 */
	private boolean mIsAutomaticLogin = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		// The instance is shared, so the tokens and credentials kept in it outlive this activity.
		mDownloadManager = DownloadManager.getInstance(this);

		mEmail = (EditText) findViewById(R.id.email);
		mPassword = (EditText) findViewById(R.id.password);
		mLogin = (Button) findViewById(R.id.login);
		mLogin.setOnClickListener(this);

		// Prefills the form with the credentials saved by an earlier successful login.
		mEmail.setText(mDownloadManager.getEmail());
		mPassword.setText(mDownloadManager.getPassword());

		// The version check runs on every creation, and an automatic login is only tried from its
		// callback.
		mDownloadManager.getVersion(this);
	}

	@Override
	public void onClick(View v) {
		if (v == mLogin) {
			// A login from the button resets the error count when it succeeds; an automatic login
			// leaves the count as it is.
			mIsAutomaticLogin = false;
			login();
		}
	}

	private void login() {
		setSupportProgressBarIndeterminateVisibility(true);
		mDownloadManager.login(this, mEmail.getText().toString(), mPassword.getText().toString());
	}

	/**
	 * When the own package is not found, this returns 0, so any positive deprecated version
	 * disables the form.
	 */
	private int getVersionCode() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * A deprecated version closes the login screen once the message is read.
	 */
	private void showVersionMessage(String message, final boolean isDeprecated) {
		new AlertDialog.Builder(this)
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						if (isDeprecated) {
							finish();
						}
					}
				})
				.show();
	}

	@Override
	public void onDownloadVersionListenerFinished(String baseUrl, Version version) {
		// The base url is set before any login below so that the login uses the address from the
		// version answer.
		mDownloadManager.setBaseUrl(baseUrl);
		int versionCode = getVersionCode();
		// With installed code 5 and deprecated 6, login is disabled and the screen closes after
		// Ok. With deprecated 4 and production 7, only an information message shows and the flow
		// goes on.
		if (versionCode < version.getDeprecatedVersion()) {
			mLogin.setEnabled(false);
			showVersionMessage(version.getDeprecatedVersionMessage(), true);
			return;
		}
		if (versionCode < version.getProductionVersion()) {
			showVersionMessage(version.getProductionVersionMessage(), false);
		}
		// Still connected with stored credentials: a drawer screen's download failed.
		if (mDownloadManager.isIsConnected() && mDownloadManager.getEmail() != null
				&& mDownloadManager.getPassword() != null) {
			mIsAutomaticLogin = true;
			login();
		}
	}

	@Override
	public void onDownloadVersionListenerFailed(String error) {
		// The form stays usable with the default base url.
	}

	@Override
	public void onLoginFinished(TokenValue tokenValue) {
		setSupportProgressBarIndeterminateVisibility(false);
		// The credentials are taken from the form fields. For an automatic login, these still hold
		// the values prefilled in onCreate unless the user edited them.
		mDownloadManager.setToken(tokenValue.getToken());
		mDownloadManager.setPrivateToken(tokenValue.getPrivateToken());
		mDownloadManager.setEmail(mEmail.getText().toString());
		mDownloadManager.setPassword(mPassword.getText().toString());
		mDownloadManager.setIsConnected(true);
		if (!mIsAutomaticLogin) {
			mDownloadManager.resetNbError();
		}

		Intent intent;
		// With a TYPE_VIEW extra, the user goes to that drawer entry (0 when the int reads back
		// empty); without it, to the home tiles.
		if (getIntent().hasExtra(TYPE_VIEW)) {
			intent = new Intent(this, MenuActivity.class);
			intent.putExtra(TYPE_VIEW, getIntent().getIntExtra(TYPE_VIEW, 0));
		} else {
			intent = new Intent(this, HomeActivity.class);
		}
		startActivity(intent);
		// Finishing removes the login screen, so Back does not return to it.
		finish();
	}

	@Override
	public void onLoginFailed(String error) {
		setSupportProgressBarIndeterminateVisibility(false);
		// The error text from the Login task is shown as it is, and the form keeps its content for
		// another try.
		Toast.makeText(this, error, Toast.LENGTH_LONG).show();
	}
}
