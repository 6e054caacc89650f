/*
 * Saves one postal address by POSTing an authenticated form to the address endpoint. The caller
 * passes eleven strings to execute, in this order: email, token, id, title, name, address, address
 * more, city, country, zip code and phone. Token and email are sent as given; each of the other
 * nine is first run through Crypto.encrypt with the private token from the constructor.
 * doInBackground builds the form, sends it and returns the reply as text, or null when the request
 * throws. No listener or onPostExecute is defined in this class, so the returned string goes to no
 * callback here.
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

public class EditAddress extends GenericPostDownload {

    /* Data */
    private static final String EDIT_ADDRESS_URL = "address/set_address";
    private static final String TAG_TOKEN = "token";
    private static final String TAG_EMAIL = "email";
    private static final String TAG_ID = "id";
    private static final String TAG_TITLE = "title";
    private static final String TAG_NAME = "name";
    private static final String TAG_ADDRESS = "address";
    private static final String TAG_ADDRESS_MORE = "address_more";
    private static final String TAG_CITY = "city";
    private static final String TAG_COUNTRY = "country";
    private static final String TAG_ZIPCODE = "zipcode";
    private static final String TAG_PHONE = "phone";
    /* Members */
    private String mBaseUrl;
    /**
     * Key for every encrypted form field; only token and email are sent without it.
     */
    private String mPrivateToken;

    public EditAddress(String baseUrl, String privateToken) {
        mBaseUrl = baseUrl;
        mPrivateToken = privateToken;
    }

    /**********************************************************************************************
     * Methods Private
     **********************************************************************************************/

    private ArrayList<NameValuePair> getInfosValue(String email, String token, String id, String title, String name,
            String address, String addressMore, String city, String country, String zipcode, String phone) {
        // Resets the shared query list to empty and returns it with nothing added, so the request
        // URI gets only a trailing "?" and every value travels in the POST body.
        mGetParameters = getParamsValue();

        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair(TAG_TOKEN, token));
        parameters.add(new BasicNameValuePair(TAG_EMAIL, email));
        // Each field from id to phone is encrypted on its own with the same key before it is
        // added.
        parameters.add(new BasicNameValuePair(TAG_ID, Crypto.encrypt(id, mPrivateToken)));
        parameters.add(new BasicNameValuePair(TAG_TITLE, Crypto.encrypt(title, mPrivateToken)));
        parameters.add(new BasicNameValuePair(TAG_NAME, Crypto.encrypt(name, mPrivateToken)));
        parameters.add(new BasicNameValuePair(TAG_ADDRESS, Crypto.encrypt(address, mPrivateToken)));
        parameters.add(new BasicNameValuePair(TAG_ADDRESS_MORE, Crypto.encrypt(addressMore, mPrivateToken)));
        parameters.add(new BasicNameValuePair(TAG_CITY, Crypto.encrypt(city, mPrivateToken)));
        parameters.add(new BasicNameValuePair(TAG_COUNTRY, Crypto.encrypt(country, mPrivateToken)));
        parameters.add(new BasicNameValuePair(TAG_ZIPCODE, Crypto.encrypt(zipcode, mPrivateToken)));
        parameters.add(new BasicNameValuePair(TAG_PHONE, Crypto.encrypt(phone, mPrivateToken)));
        try {
            // The form is attached to mHttpPost here, so this method must run after onPreExecute
            // has created mHttpPost; if the encoding throws, the stack trace is printed and the
            // post is sent without this form.
            mHttpPost.setEntity(new UrlEncodedFormEntity(parameters));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return mGetParameters;
    }

    /**********************************************************************************************
     * Methods Override
     **********************************************************************************************/

    @Override
    protected String doInBackground(String... param) {
        // getInfosValue is called for its side effect of setting the POST body; the list it
        // returns is empty, so the URI is the endpoint followed by "?". param needs at least
        // eleven entries, or the array access throws.
        mHttpPost.setURI(getUriWithParam(mBaseUrl + EDIT_ADDRESS_URL, getInfosValue(param[0], param[1], param[2],
                param[3], param[4], param[5], param[6], param[7], param[8], param[9], param[10])));

        String result = null;
        try {
            mResponse = mHttpClient.execute(mHttpPost);
            // Unlike the other tasks, a failure here sets no mError; result simply stays null.
            result = DownloadUtils.httpResponseToString(mResponse);
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return (result);
    }
}
