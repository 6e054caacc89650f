package com.jalbevio.application.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.jalbevio.application.R;

/**
 * Receives the connectivity changes while a screen shows, and tells the user when the network is
 * gone.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		isNetworkAvailable(context, true);
	}

	/**
	 * Answers from the ConnectivityManager; when show is true and there is no network, a toast
	 * tells the user.
	 */
	public static boolean isNetworkAvailable(Context context, boolean show) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		boolean isAvailable = networkInfo != null && networkInfo.isConnected();
		if (!isAvailable && show) {
			Toast.makeText(context, context.getString(R.string.network_unavailable), Toast.LENGTH_LONG).show();
		}
		return isAvailable;
	}
}
