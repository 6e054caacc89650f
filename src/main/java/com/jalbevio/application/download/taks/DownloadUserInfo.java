package com.jalbevio.application.download.taks;

import com.jalbevio.application.download.utils.Crypto;
import com.jalbevio.application.download.utils.DownloadUtils;
import com.jalbevio.application.download.utils.ParseJsonUtils;
import com.jalbevio.application.models.User;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches a user's profile with a GET request. The reply is decrypted with the private token
 * before being parsed into the User given to the constructor. Every callback runs once, from
 * onPostExecute on the UI thread.
 */
public class DownloadUserInfo extends GenericDownload {

    /* Data */
    private static final String GET_INFO_URL = "user/get_user_infos";
    /* Parameters */
    private static final String GET_USER_INFO_EMAIL = "e";
    private static final String GET_USER_INFO_ID = "u";
    private static final String GET_USER_INFO_TOKEN = "t";
    /* Members */
    private String mBaseUrl;
    private String mPrivateToken;
    private User mUser;
    /* Listener */
    private DownloadUserInfoListener mListener;

    public DownloadUserInfo(String baseUrl, String privateToken, User user) {
        mBaseUrl = baseUrl;
        mPrivateToken = privateToken;
        mUser = user;
    }

    /**
     * Builds the query in the order e, t, u. Each call starts from a fresh list, so repeated calls
     * never pile up duplicate keys. Example: ("a@b", "tk", "7") gives "e=a%40b&t=tk&u=7".
     */
    protected ArrayList<NameValuePair> getParams(String email, String userToken, String id) {
        mGetParameters = getParamsValue();

        mGetParameters.add(new BasicNameValuePair(GET_USER_INFO_EMAIL, email));
        mGetParameters.add(new BasicNameValuePair(GET_USER_INFO_TOKEN, userToken));
        mGetParameters.add(new BasicNameValuePair(GET_USER_INFO_ID, id));
        return mGetParameters;
    }

    /**********************************************************************************************
     * Methods Override
     **********************************************************************************************/

    @Override
    protected String doInBackground(String... param) {
        String result = null;

        // Expects at least three params: email, user token and user id, in that order. Fewer
        // throws ArrayIndexOutOfBoundsException here, outside the try. mHttpGet is only set
        // because onPreExecute ran first.
        mHttpGet.setURI(getUriWithParam(mBaseUrl + GET_INFO_URL, getParams(param[0], param[1], param[2])));

        try {
            mResponse = mHttpClient.execute(mHttpGet);
            if (mResponse == null ) {
                mError = "Response status error, in httpClient get";
            } else {
                // On every failure path result stays null, and onPostExecute still runs with it.
                result = DownloadUtils.httpResponseToAscii(mResponse);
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
        // The body is encrypted with the same private token passed to the constructor. A null
        // reply is reported as a server access failure, with what doInBackground caught.
        String decrypted = result != null ? Crypto.decrypt(result, mPrivateToken) : null;
        if (decrypted != null) {
            jsonObject = DownloadUtils.getJsonObjectFromString(decrypted);
            try {
                if (mListener != null && jsonObject != null) {
                    // parseUserInfo fills the User passed to the constructor. A reply that is not
                    // JSON, or lacks one of the user's objects, is reported as a failure.
                    mListener.onDownloadUserInfoListenerFinished(ParseJsonUtils.parseUserInfo(jsonObject, mUser));
                } else if (mListener != null) {
                    mListener.onDownloadUserInfoListenerFailed("Error, the reply is not JSON");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                if (mListener != null) {
                    mListener.onDownloadUserInfoListenerFailed(e.toString());
                }
            }
        } else {
            if (mListener != null) {
                mListener.onDownloadUserInfoListenerFailed(mError != null ? mError : "Error, cannot acces to Corvane server");
            }
        }
        
        cancel(true);
    }

    /**********************************************************************************************
     * Getters and Setters
     **********************************************************************************************/

    public void setOnDownloadUserInfoListener(DownloadUserInfoListener listener) {
        mListener = listener;
    }

    /**********************************************************************************************
     * Interfaces
     **********************************************************************************************/

    public interface DownloadUserInfoListener {
        /**
         * Event method called when an error happened
         */
        public void onDownloadUserInfoListenerFailed(String error);

        /**
         * Event method called when DownloadUserInfo is finished
         */
        public void onDownloadUserInfoListenerFinished(User user);
    }
}
