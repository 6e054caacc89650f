/*
 * Logs a user in by posting an email and password as a form to the base URL plus "user/login",
 * then turns the JSON reply into a TokenValue for a LoginListener. doInBackground fills the shared
 * mHttpPost, executes it on mHttpClient and returns the raw body. onPostExecute then fires exactly
 * one of the listener's two callbacks, or none when no listener is set.
 */
package com.jalbevio.application.download.taks;

import com.jalbevio.application.download.utils.DownloadUtils;
import com.jalbevio.application.download.utils.ParseJsonUtils;
import com.jalbevio.application.models.TokenValue;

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

public class Login extends GenericPostDownload {
	// URL additionnal
	private final static String	LOGIN_URL = "user/login";
	private String mBaseUrl;
	// Paramaters
	private final static String LOGIN_EMAIL = "e";
	private final static String LOGIN_PASSWORD = "pw";

	private LoginListener mListener;

	public Login(final String baseUrl) {
		mBaseUrl = baseUrl;
	}

	/**
	 * Besides returning the query parameters for the URI, this sets mHttpPost's body as a side
	 * effect, so it must run before the request is executed. The form keys are "e" and "pw",
	 * encoded as UTF-8.
	 */
	protected ArrayList<NameValuePair> getLoginParams(String email, String password) {
		mGetParameters = getParamsValue();
		// Sent in the POST body, so the password stays out of the address.
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair(LOGIN_EMAIL, email));
		nameValuePairs.add(new BasicNameValuePair(LOGIN_PASSWORD, password));
		try {
			mHttpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return mGetParameters;
	}

	@Override
	protected String doInBackground(String... params) {
		String json = null;
		// params must hold at least two values: params[0] is the email and params[1] the password.
		// Building the URI argument is also what fills the POST body.
		mHttpPost.setURI(getUriWithParam(mBaseUrl+LOGIN_URL, getLoginParams(params[0], params[1])));
		try {
			mResponse = mHttpClient.execute(mHttpPost);
			// Each failure path sets mError, so onPostExecute can say why json stayed null.
			if (mResponse == null)  {
				mError = "Response status error, in httpClient get";
			} else {
				json = DownloadUtils.httpResponseToString(mResponse);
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
		return json;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// A missing body reports mError or a fixed text. A body that checkErrorInJson accepts
		// yields the parsed tokens. Any other body reports getErrorString. A reply lacking "token"
		// or "private_token" throws JSONException and also ends in onLoginFailed.
		if (result != null) {
			if(checkErrorInJson(result)) {
				JSONObject jsonObject = DownloadUtils.getJsonObjectFromString(result);
				try {
					// Parsing from JSON
					if(mListener != null && jsonObject != null)
						mListener.onLoginFinished(ParseJsonUtils.parseLogin(jsonObject));
				} catch (JSONException e) {
					e.printStackTrace();
					if(mListener != null) mListener.onLoginFailed(e.toString());
				}
			} else {
				if(mListener != null) mListener.onLoginFailed(getErrorString(result));
			}
		} else {
			if(mListener != null) mListener.onLoginFailed(mError != null ? mError : "Error, cannot acces to Kestrel server");
		}
		// Runs after whichever callback fired, in every branch.
		this.cancel(true);
	}

	public void setOnDownloadLoginListener(LoginListener listener) {
		this.mListener = listener;
	}

	public interface LoginListener {
		public void onLoginFinished(TokenValue tokenValue);
		public void onLoginFailed(String error);
	}
}
