/*
 * Fetches a user's saved addresses with a GET to address/get_address and hands the parsed list to
 * a listener. doInBackground puts email, token and user id in the query string, executes the
 * request and returns the response as text, recording any failure in mError. onPostExecute
 * decrypts that text with the private token, checks it with checkErrorInJson, parses it with
 * ParseJsonUtils.parseAddressList and reports success or a failure message. The listener must be
 * set before execute for either callback to fire.
 */
package com.jalbevio.application.download.taks;

import com.jalbevio.application.download.utils.Crypto;
import com.jalbevio.application.download.utils.DownloadUtils;
import com.jalbevio.application.download.utils.ParseJsonUtils;
import com.jalbevio.application.models.Address;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadAddress extends GenericDownload {

	private static final String GET_ADDRESS_URL = "address/get_address";
	private static final String GET_ADDRESS_EMAIL = "e";
	private static final String GET_ADDRESS_ID = "u";
	private static final String GET_ADDRESS_TOKEN = "t";
	
	private String mBaseUrl;
	private String mPrivateToken;
	private DownloadAddressListener mListener;
	
	public DownloadAddress (String baseUrl, String privateToken) {
		mBaseUrl = baseUrl;
		mPrivateToken = privateToken;
	}
	
	protected ArrayList<NameValuePair> getParams(String email, String token, String user_id) {
		mGetParameters = getParamsValue();
		mGetParameters.add(new BasicNameValuePair(GET_ADDRESS_EMAIL, email));
		mGetParameters.add(new BasicNameValuePair(GET_ADDRESS_TOKEN, token));
		mGetParameters.add(new BasicNameValuePair(GET_ADDRESS_ID, user_id));
		return mGetParameters;
	}
	
	@Override
	protected String doInBackground(String... params) {
		// params are read as email, token, user id; DownloadManager.downloadAddress reorders its
		// own arguments to match.
		mHttpGet.setURI(getUriWithParam(mBaseUrl + GET_ADDRESS_URL, getParams(params[0], params[1], params[2])));
		try {
			mResponse = mHttpClient.execute(mHttpGet);
			if (mResponse == null) {
				mError = "Response status error, in httpClient get";
			} else {
				return DownloadUtils.httpResponseToAscii(mResponse);
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			mError = e.toString();
		} catch (IOException e) {
			e.printStackTrace();
			mError = e.toString();
		} catch (NullPointerException e) {
			e.printStackTrace();
			mError = e.toString();
		}
		// A null return tells onPostExecute to report mError, which each failure path above has
		// set.
		return null;
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// The body is decrypted before any JSON check, and a null from doInBackground skips
		// decryption and falls to the error branch.
		result = result != null ? Crypto.decrypt(result, mPrivateToken) : null;
		if (result != null) {
			if (checkErrorInJson(result)) {
				JSONObject jsonObject = DownloadUtils.getJsonObjectFromString(result);
				try {
					// If the string does not yield a JSON object, neither callback is called.
					if (mListener != null && jsonObject != null) {
						mListener.onDownloadAddressListenerFinished(ParseJsonUtils.parseAddressList(jsonObject));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if (mListener != null) {
						mListener.onDownloadAddressListenerFailed(e.toString());
					}
				}
			} else {
				if (mListener != null) {
					mListener.onDownloadAddressListenerFailed(getErrorString(result));
				}
			}
		} else {
			if (mListener != null) {
				// mError is sent when set; otherwise a fixed message is sent.
				mListener.onDownloadAddressListenerFailed(mError != null ? mError : "Error, cannot acces to Relay server");
			}
		}
		// The task cancels itself after every outcome, once the listener has been told.
		cancel(true);
	}
	
	public void setOnDownloadAddressListener(DownloadAddressListener listener) {
		mListener = listener;
	}
	
	public interface DownloadAddressListener {
		public void onDownloadAddressListenerFinished(ArrayList<Address> addressList);
		public void onDownloadAddressListenerFailed(String result);
	}
}
