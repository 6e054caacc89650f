/*
 * Sends a location request for one user as an authenticated POST form and tells the listener
 * whether the server accepted it. execute takes email, token and user id, in that order. The form
 * also carries a fixed os field. doInBackground returns the reply text, or null with the cause in
 * mError. onPostExecute then reduces this to a single success flag and message for the listener.
 * The reply is only checked for "request":"success" and is not parsed any further.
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

public class GetLocation extends GenericPostDownload {

    /* Data */
    private static final String GET_LOCATION_URL = "location/get_location";
    /**
     * Short form field names: the values go in the POST body under these keys, not in the URI.
     */
    private static final String GET_LOCATION_EMAIL = "e";
    private static final String GET_LOCATION_TOKEN = "t";
    private static final String GET_LOCATION_USER_ID = "u";
    private static final String GET_LOCATION_OS = "os";
    /**
     * Sent as the os field with every request from this class.
     */
    private static final String OS = "android";
    /* Members */
    private String mBaseUrl;
    /* Listener */
    private GetLocationListener mListener;

    public GetLocation(String baseUrl) {
        mBaseUrl = baseUrl;
    }

    /**********************************************************************************************
     * Methods Private
     **********************************************************************************************/

    private ArrayList<NameValuePair> getParams(String email, String token, String id) {
        // Only resets the shared query list; the returned list stays empty, so the URI ends in a
        // bare "?".
        mGetParameters = getParamsValue();

        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair(GET_LOCATION_EMAIL, email));
        parameters.add(new BasicNameValuePair(GET_LOCATION_TOKEN, token));
        parameters.add(new BasicNameValuePair(GET_LOCATION_USER_ID, id));
        parameters.add(new BasicNameValuePair(GET_LOCATION_OS, OS));

        try {
            // Attaches the four pairs as the form body. This must happen after onPreExecute has
            // created mHttpPost, which AsyncTask ensures before doInBackground.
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
        String result = null;

        // param[0], param[1] and param[2] are email, token and user id; fewer than three arguments
        // throws before any request is sent.
        mHttpPost.setURI(getUriWithParam(mBaseUrl + GET_LOCATION_URL, getParams(param[0], param[1], param[2])));

        try {
            mResponse = mHttpClient.execute(mHttpPost);
            if (mResponse == null ) {
                mError = "Response status error, in httpClient get";
            } else {
                // mError stays null on this path, so a null body read here reaches the listener
                // with a null message.
                result = DownloadUtils.httpResponseToString(mResponse);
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
        return (result);
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // A null result is reported with what doInBackground caught.
        if (result != null && mListener != null) {
            // Success only when the reply's "request" field is "success"; a missing field, "error"
            // or any other value goes to the else branch.
            if (checkErrorInJson(result)) {
                // On success the message is an empty string, not null.
                mListener.onGetlocationListenerResult(true, "");
            } else {
                // The message is the reply's "message" field, or "" if it has none.
                mListener.onGetlocationListenerResult(false, getErrorString(result));
            }
        } else if (mListener != null) {
            // Reached when there was no reply; the message is whatever doInBackground stored,
            // which may be null.
            mListener.onGetlocationListenerResult(false, mError);
        }
        // Runs after the callback, whether or not a listener was set.
        cancel(true);
    }

    /**********************************************************************************************
     * Getters and Setters
     **********************************************************************************************/

    public void setOnGetLocationListener(GetLocationListener listener) {
        mListener = listener;
    }

    /**********************************************************************************************
     * Interfaces
     **********************************************************************************************/

    public interface GetLocationListener {
        /**
         * Called at most once per task, on the UI thread, with success false for both server
         * refusals and transport failures.
         */
        public void onGetlocationListenerResult(boolean success, String message);
    }

}
