package com.jalbevio.application.ui.activities;

import android.os.Bundle;

/**
 * The service's demo page, shown as the presentation pages are.
 */
public class DemoActivity extends WebViewActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra(WEB_URL, "http://www.vendor.example/demo");
		super.onCreate(savedInstanceState);
	}
}
