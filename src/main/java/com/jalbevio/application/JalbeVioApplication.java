/*
 * Application subclass that creates a single NetworkChangeReceiver in onCreate and hands that same
 * instance to any caller through getNetworkChangeReceiver.
 */
package com.jalbevio.application;

import android.app.Application;

import com.jalbevio.application.receivers.NetworkChangeReceiver;

public class JalbeVioApplication extends Application {

	public static final boolean DEBUG_MODE = false;
	
	private NetworkChangeReceiver mNetworkChangeReceiver;
	
	@Override
	public void onCreate() {
		super.onCreate();
		mNetworkChangeReceiver = new NetworkChangeReceiver();
	}

	public NetworkChangeReceiver getNetworkChangeReceiver () {
		return mNetworkChangeReceiver;
	}
	
}
