/*
 * Sends a new address to the server as a POST to address/add_address under the given base URL.
 * doInBackground first builds the form body through getInfosValue, which also sets that body on
 * the inherited mHttpPost. It then sets the request URI with the parameters getParamsValue
 * supplies, executes the request with the inherited client and returns the response text. The
 * private token given to the constructor is the key for encrypting the address fields, while the
 * email and session token travel as plain form values.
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

public class AddAddress extends GenericPostDownload {
	
	private static final String ADD_ADDRESS_URL = "address/add_address";
	private String mBaseUrl;
	private String mPrivateToken;
	
	private static final String TAG_EMAIL = "email";
	private static final String TAG_TOKEN = "token";
	private static final String TAG_TITLE = "title";
	private static final String TAG_NAME = "name";
	private static final String TAG_COUNTRY = "country";
	private static final String TAG_ZIPCODE = "zipcode";
	private static final String TAG_ADDRESS_MORE = "address_more";
	private static final String TAG_PHONE = "phone";
	private static final String TAG_ADDRESS = "address";
	private static final String TAG_CITY = "city";
	
	public AddAddress (String baseUrl, String privateToken) {
		mBaseUrl = baseUrl;
		mPrivateToken = privateToken;
	}
		
	/**
	 * Sets mHttpPost's form body as a side effect and returns the query parameters from
	 * getParamsValue, not the body pairs; the body list itself stays local.
	 */
	private ArrayList<NameValuePair> getInfosValue(String email, String token, String title, String name, String address, String addressMore, String city, String country, String zipcode, String phone) {
		mGetParameters = getParamsValue();
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair(TAG_TOKEN, token));
		nameValuePairs.add(new BasicNameValuePair(TAG_EMAIL, email));
		// Each field from the title on passes through Crypto.encrypt with mPrivateToken before it
		// goes into the form.
		nameValuePairs.add(new BasicNameValuePair(TAG_TITLE, Crypto.encrypt(title, mPrivateToken)));
		nameValuePairs.add(new BasicNameValuePair(TAG_NAME, Crypto.encrypt(name, mPrivateToken)));
		nameValuePairs.add(new BasicNameValuePair(TAG_ADDRESS, Crypto.encrypt(address, mPrivateToken)));
		nameValuePairs.add(new BasicNameValuePair(TAG_ADDRESS_MORE, Crypto.encrypt(addressMore, mPrivateToken)));
		nameValuePairs.add(new BasicNameValuePair(TAG_CITY, Crypto.encrypt(city, mPrivateToken)));
		nameValuePairs.add(new BasicNameValuePair(TAG_COUNTRY, Crypto.encrypt(country, mPrivateToken)));
		nameValuePairs.add(new BasicNameValuePair(TAG_ZIPCODE, Crypto.encrypt(zipcode, mPrivateToken)));
		nameValuePairs.add(new BasicNameValuePair(TAG_PHONE, Crypto.encrypt(phone, mPrivateToken)));
		try {
			mHttpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return mGetParameters;
	}
	
	@Override
	protected String doInBackground(String... params) {
		// params must hold ten values in the order email, token, title, name, address,
		// addressMore, city, country, zipcode, phone, as DownloadManager.addAddress passes them;
		// fewer throws ArrayIndexOutOfBoundsException. getInfosValue runs inside the setURI
		// argument, so the body is set before the URI and both are in place before execute.
		mHttpPost.setURI(getUriWithParam(mBaseUrl + ADD_ADDRESS_URL, getInfosValue(params[0], params[1], params[2], params[3], params[4], params[5], params[6], params[7], params[8], params[9])));
		try {
			mResponse = mHttpClient.execute(mHttpPost);
			return DownloadUtils.httpResponseToString(mResponse);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Reached after a protocol or I/O failure: the stack trace is printed and null is returned
		// instead of a response string.
		return null;
	}
	
	
}
