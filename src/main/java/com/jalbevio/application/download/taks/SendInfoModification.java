/*
 * Sends a user's profile changes as a POST form to the base URL plus "user/set_infos". The token
 * and email go as plain text. First name, last name, both phones, civility and birthday are each
 * run through Crypto.encrypt, keyed with the private token given at construction, so the server
 * receives them as hex strings. This class has no listener; the reply body is simply returned from
 * doInBackground.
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

public class SendInfoModification extends GenericPostDownload {

	// URL additionnal
	private final static String	SEND_INFO_MODIF_URL = "user/set_infos";
	private String mBaseUrl;

	// Paramaters
	private final static String TAG_EMAIL = "email";
	private final static String TAG_TOKEN = "token";
	private final static String TAG_FIRST_NAME = "firstname";
	private final static String TAG_LAST_NAME = "lastname";
	private final static String TAG_PHONE_1 = "phone1";
	private final static String TAG_PHONE_2 = "phone2";
	private final static String TAG_CIVILITY = "civility";
	private final static String TAG_BIRTHDAY = "birthday";

	/**
	 * Key for Crypto.encrypt. It must be non-empty whenever any encrypted field is non-empty,
	 * since Crypto indexes the key by position.
	 */
	private String mPrivateToken;

	public SendInfoModification (String baseUrl, String privateToken) {
		mBaseUrl = baseUrl;
		mPrivateToken = privateToken;
	}

	/**
	 * Sets mHttpPost's body as a side effect before returning the query parameters, so the body is
	 * ready when doInBackground executes the request.
	 */
	private ArrayList<NameValuePair> getInfosValue(String email, String token,
			String firstName, String lastName,
			String phone1, String phone2,
			String civility, String birthday) {
		mGetParameters = getParamsValue();

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair(TAG_TOKEN, token));
		nameValuePairs.add(new BasicNameValuePair(TAG_EMAIL, email));
		nameValuePairs.add(new BasicNameValuePair(TAG_FIRST_NAME, Crypto.encrypt(firstName, mPrivateToken)));
		nameValuePairs.add(new BasicNameValuePair(TAG_LAST_NAME, Crypto.encrypt(lastName, mPrivateToken)));
		nameValuePairs.add(new BasicNameValuePair(TAG_PHONE_1, Crypto.encrypt(phone1, mPrivateToken)));
		nameValuePairs.add(new BasicNameValuePair(TAG_PHONE_2, Crypto.encrypt(phone2, mPrivateToken)));
		nameValuePairs.add(new BasicNameValuePair(TAG_CIVILITY, Crypto.encrypt(civility, mPrivateToken)));
		nameValuePairs.add(new BasicNameValuePair(TAG_BIRTHDAY, Crypto.encrypt(birthday, mPrivateToken)));

		try {
			// No charset is passed, so HttpClient's default form encoding applies. The encrypted
			// fields are hex digits and are unaffected by it.
			mHttpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return mGetParameters;
	}

	@Override
	protected String doInBackground(String... params) {
		// params needs eight values in this order: email, token, first name, last name, phone 1,
		// phone 2, civility, birthday.
		mHttpPost.setURI(getUriWithParam(mBaseUrl+SEND_INFO_MODIF_URL,
				getInfosValue(params[0], params[1],
						params[2], params[3],
						params[4], params[5],
						params[6], params[7])));
		String json = null;
		try {
			mResponse = mHttpClient.execute(mHttpPost);
			json = DownloadUtils.httpResponseToString(mResponse);
		} catch (ClientProtocolException e) {
			// Unlike Login and SendSponsor, a failure here leaves mError untouched and only makes
			// the result null.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return json;
	}
}
