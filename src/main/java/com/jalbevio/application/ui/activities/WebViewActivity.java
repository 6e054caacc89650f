/*
 * Sets the app name as the title and loads the page from the WEB_URL extra. Subclasses such as
 * DemoActivity put that extra on their own intent before calling super.onCreate.
 */
package com.jalbevio.application.ui.activities;

import android.os.Bundle;
import android.webkit.WebView;

import com.jalbevio.application.R;

/**
 * Shows the page whose address comes in the WEB_URL extra.
 */
public class WebViewActivity extends GenericActivity {

	public static final String WEB_URL = "com.jalbevio.application.WEB_URL";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);

		setCustomTitle(getString(R.string.app_name));

		((WebView) findViewById(R.id.web_view)).loadUrl(getIntent().getStringExtra(WEB_URL));
	}
}
