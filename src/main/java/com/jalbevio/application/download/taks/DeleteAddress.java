/*
 * Asks the server to delete one address by POSTing to address/delete_address. doInBackground
 * builds the form body with getInfosValue, sets the URI with the getParamsValue parameters, runs
 * the request and returns the response text, or null after a protocol or I/O failure.
 */
package com.jalbevio.application.download.taks;

import com.jalbevio.application.download.utils.Crypto;
import com.jalbevio.application.download.utils.DownloadUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

public class DeleteAddress extends GenericPostDownload {
	
	private static final String DELETE_ADDRESS_URL = "address/delete_address";
	private static final String TAG_EMAIL = "email";
	private static final String TAG_TOKEN = "token";
	private static final String TAG_ID = "id";
	private String mBaseUrl;
	private String mPrivateToken;
	
	public DeleteAddress (String baseUrl, String privateToken) {
		mBaseUrl = baseUrl;
		mPrivateToken = privateToken;
	}
	
	/**
	 * Sets the form body on mHttpPost and returns the query parameters, not the body pairs.
	 */
	private ArrayList<NameValuePair> getInfosValue(String email, String token, String id) {
		mGetParameters = getParamsValue();
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair(TAG_TOKEN, token));
		nameValuePairs.add(new BasicNameValuePair(TAG_EMAIL, email));
		// Only the address id is encrypted with mPrivateToken; token and email go in plain, as in
		// AddAddress.
		nameValuePairs.add(new BasicNameValuePair(TAG_ID, Crypto.encrypt(id, mPrivateToken)));
		try {
			mHttpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return mGetParameters;
	}
	
	@Override
	protected String doInBackground(String... params) {
		// Expects three values ordered email, token, id, which is how
		// DownloadManager.deleteAddress runs this task.
		mHttpPost.setURI(getUriWithParam(mBaseUrl + DELETE_ADDRESS_URL, getInfosValue(params[0], params[1], params[2])));
		try {
			mResponse = mHttpClient.execute(mHttpPost);
			return DownloadUtils.httpResponseToString(mResponse);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
}
