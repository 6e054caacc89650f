/*
 * Fetches a user's past location requests with an authenticated POST form and hands the listener
 * the parsed list. execute takes email, token and user id, in that order, and they travel in the
 * form body, not the URI. doInBackground returns the reply text, or null with the cause in mError.
 * onPostExecute turns the text into a JSON object and passes it to
 * ParseJsonUtils.parseLocationList. A JSONException from that parse, or a missing reply, goes to
 * the error callback instead.
 */
package com.jalbevio.application.download.taks;

import com.jalbevio.application.download.utils.DownloadUtils;
import com.jalbevio.application.download.utils.ParseJsonUtils;
import com.jalbevio.application.models.Location;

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

public class GetPastLocation extends GenericPostDownload {

    /* Data */
    private static final String GET_LOCATION_URL = "location/get_past_request";
    /**
     * Form keys for the body; the endpoint path above is appended to mBaseUrl with no separator
     * added.
     */
    private static final String GET_LOCATION_EMAIL = "e";
    private static final String GET_LOCATION_TOKEN = "t";
    private static final String GET_LOCATION_USER_ID = "u";
    /* Members */
    private String mBaseUrl;
    /* Listener */
    private GetPastLocationListener mListener;

    /**
     * The base URL must end in a slash, as the service-root template produces, because the path is
     * appended to it directly.
     */
    public GetPastLocation(String baseUrl) {
        mBaseUrl = baseUrl;
    }

    /**********************************************************************************************
     * Methods Private
     **********************************************************************************************/

    private ArrayList<NameValuePair> getParams(String email, String token, String id) {
        // Clears the shared query list and returns it empty, so the URI carries only a trailing
        // "?".
        mGetParameters = getParamsValue();

        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair(GET_LOCATION_EMAIL, email));
        parameters.add(new BasicNameValuePair(GET_LOCATION_TOKEN, token));
        parameters.add(new BasicNameValuePair(GET_LOCATION_USER_ID, id));

        try {
            // Puts the three pairs in the POST body; if the encoding throws, the stack trace is
            // printed and the post goes without a body.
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

        // Needs at least three arguments to execute; param[0] is the email, param[1] the token and
        // param[2] the user id.
        mHttpPost.setURI(getUriWithParam(mBaseUrl + GET_LOCATION_URL, getParams(param[0], param[1], param[2])));

        try {
            mResponse = mHttpClient.execute(mHttpPost);
            if (mResponse == null ) {
                mError = "Response status error, in httpClient get";
            } else {
                // Every caught exception below leaves result null and records its toString in
                // mError.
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
        JSONObject jsonObject;
        super.onPostExecute(result);
        // A null result is reported with what doInBackground caught. Unlike GetLocation, the reply
        // is not checked for "request":"success" and goes straight to the list parser.
        if (result != null && mListener != null) {
            // The reply is turned into an object before parsing; the list parser gets the whole
            // reply, not a nested array.
            jsonObject = DownloadUtils.getJsonObjectFromString(result);
            try {
                if (mListener != null && jsonObject != null) {
                    // Both the parse and the callback happen inside the try, so only a
                    // JSONException from parseLocationList leads to the error callback.
                    mListener.onGetPastlocationListenerFinished(ParseJsonUtils.parseLocationList(jsonObject));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                if (mListener != null) {
                    // The message is the JSONException's toString, not the server's own text.
                    mListener.onGetPastlocationListenerError(e.toString());
                }
            }
        } else if (mListener != null) {
            // Reached with no reply; the message is what doInBackground caught, or null if nothing
            // was caught.
            mListener.onGetPastlocationListenerError(mError);
        }
        // Called after any callback, even when no listener is set.
        cancel(true);
    }

    /**********************************************************************************************
     * Getters and Setters
     **********************************************************************************************/

    public void setOnGetPastLocationListener(GetPastLocationListener listener) {
        mListener = listener;
    }

    /**********************************************************************************************
     * Interfaces
     **********************************************************************************************/

    public interface GetPastLocationListener {
        /**
         * Called from the UI thread for transport and parse failures.
         */
        public void onGetPastlocationListenerError(String message);
        /**
         * Gets the list built by ParseJsonUtils.parseLocationList from the reply object, on the UI
         * thread, at most once per task.
         */
        public void onGetPastlocationListenerFinished(ArrayList<Location> location);
    }

}
