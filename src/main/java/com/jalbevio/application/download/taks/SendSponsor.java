/*
 * Posts a sponsor value for a user to the base URL plus "user/send_sponsor" and reports the
 * outcome to a SendSponsorListener as a success flag plus a text. doInBackground sends email,
 * token and sponsor as a plain form, returns the reply body and records mError on network failure.
 * onPostExecute turns that body, or its absence, into a single callback.
 */
package com.jalbevio.application.download.taks;

import com.jalbevio.application.download.utils.DownloadUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SendSponsor extends GenericPostDownload {

	// URL additionnal
	private final static String	SEND_SPONSOR_URL = "user/send_sponsor";
	private String mBaseUrl;

	// Parameters
	private final static String TAG_EMAIL = "email";
	private final static String TAG_TOKEN = "token";
	private final static String TAG_SPONSOR = "sponsor";

	private SendSponsorListener mListener;

	public SendSponsor (final String baseUrl) {
		mBaseUrl = baseUrl;
	}

	private ArrayList<NameValuePair> getInfosValue(String email,
			String token,
			String sponsor) {
		// Like Login.getLoginParams, this fills mHttpPost's body as a side effect. All three
		// values are sent unencrypted.
		mGetParameters = getParamsValue();

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair(TAG_TOKEN, token));
		nameValuePairs.add(new BasicNameValuePair(TAG_EMAIL, email));
		nameValuePairs.add(new BasicNameValuePair(TAG_SPONSOR, sponsor));

		try {
			mHttpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return mGetParameters;
	}

	@Override
	protected String doInBackground(String... params) {
		// params[0] is the email, params[1] the token and params[2] the sponsor.
		mHttpPost.setURI(getUriWithParam(mBaseUrl+SEND_SPONSOR_URL,
				getInfosValue(params[0], params[1],	params[2])));
		String json = null;
		try {
			mResponse = mHttpClient.execute(mHttpPost);
			json = DownloadUtils.httpResponseToString(mResponse);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			mError = e.toString();
		} catch (IOException e) {
			e.printStackTrace();
			mError = e.toString();
		}
		return json;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if(result != null) {
			if(mListener != null) {
				// If checkErrorInJson accepts the body, the result is success, with the reply's
				// "message" field as the text. Otherwise the server's error string is passed with
				// false.
				if(checkErrorInJson(result)){
					mListener.onSendSponsorListenerResult(true, getMessage(result));
				} else {
					mListener.onSendSponsorListenerResult(false, getErrorString(result));
				}
			}
		} else if(mListener != null) {
			mListener.onSendSponsorListenerResult(false, mError != null ? mError : "Error, cannot acces to server");
		}
		// Called in every branch, including when no listener is set and nothing was reported.
		this.cancel(true);
	}

	/**
	 * Returns "" when the reply has no "message" field, and null only when the body is not a JSON
	 * object.
	 */
	protected String getMessage(String json) {
		String message = null;
		try {
			JSONObject jsonObject = new JSONObject(json);
			message = jsonObject.optString("message");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return message;
	}

	public void setOnSendSponsorListener(SendSponsorListener listener) {
		this.mListener = listener;
	}

	public interface SendSponsorListener {
		public void onSendSponsorListenerResult(boolean isSuccess, String message);
	}
}
