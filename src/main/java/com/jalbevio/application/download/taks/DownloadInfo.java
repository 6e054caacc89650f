/*
 * Downloads the signed-in customer's details with a GET to user/get_infos and delivers a Customer
 * to a listener. doInBackground sends email and token as query parameters and returns the response
 * text or null, storing the failure reason in mError. onPostExecute decrypts the text with the
 * private token, checks it with checkErrorInJson and parses it with ParseJsonUtils.parseInfo. The
 * flow matches DownloadAddress apart from the endpoint, the parameters and the result type.
 */
package com.jalbevio.application.download.taks;

import com.jalbevio.application.download.utils.Crypto;
import com.jalbevio.application.download.utils.DownloadUtils;
import com.jalbevio.application.download.utils.ParseJsonUtils;
import com.jalbevio.application.models.Customer;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadInfo extends GenericDownload {

	private static final String GET_INFO_URL = "user/get_infos";
	private static final String GET_INFO_EMAIL = "e";
	private static final String GET_INFO_TOKEN = "t";
	
	private String mBaseUrl;
	private String mPrivateToken;
	private DownloadInfoListener mListener;
	
	public DownloadInfo (String baseUrl, String privateToken) {
		mPrivateToken = privateToken;
		mBaseUrl = baseUrl;
	}
	
	protected ArrayList<NameValuePair> getParams(String email, String token) {
		mGetParameters = getParamsValue();
		mGetParameters.add(new BasicNameValuePair(GET_INFO_EMAIL, email));
		mGetParameters.add(new BasicNameValuePair(GET_INFO_TOKEN, token));
		return mGetParameters;
	}
	
	@Override
	protected String doInBackground(String... params) {
		// Reads two values, email then token, in the order DownloadManager.downloadInfo passes
		// them.
		mHttpGet.setURI(getUriWithParam(mBaseUrl + GET_INFO_URL, getParams(params[0], params[1])));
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
		// Null signals onPostExecute to report mError instead of parsing.
		return null;
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// Decryption happens before checkErrorInJson, so the error check and the parsing both see
		// plain text.
		result = result != null ? Crypto.decrypt(result, mPrivateToken) : null;
		if (result != null) {
			if (checkErrorInJson(result)) {
				JSONObject jsonObject = DownloadUtils.getJsonObjectFromString(result);
				try {
					if (mListener != null && jsonObject != null) {
						// A JSONException from parseInfo becomes a failure callback carrying the
						// exception text; a null JSON object produces no callback.
						mListener.onDownloadInfoListenerFinished(ParseJsonUtils.parseInfo(jsonObject));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if (mListener != null) {
						mListener.onDownloadInfoListenerFailed(e.toString());
					}
				}
			} else {
				if (mListener != null) {
					mListener.onDownloadInfoListenerFailed(getErrorString(result));
				}
			}
		} else {
			if (mListener != null) {
				mListener.onDownloadInfoListenerFailed(mError != null ? mError : "Error, cannot acces to Relay server");
			}
		}
		// Cancels the task after each path, whether or not a callback ran.
		cancel(true);
	}
	
	public void setOnDownloadInfoListener(DownloadInfoListener listener) {
		mListener = listener;
	}
	
	public interface DownloadInfoListener {
		public void onDownloadInfoListenerFinished(Customer customer);
		public void onDownloadInfoListenerFailed(String result);
	}
}
