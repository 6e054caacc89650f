/*
 * Base AsyncTask for authenticated POST requests that return text, matching GenericDownload except
 * that it uses HttpPost. onPreExecute builds a new client and HttpPost and sets a Basic
 * Authorization header. A subclass then sets the form body and URI in doInBackground, keeping the
 * response in mResponse and any failure text in mError. Its checkErrorInJson is stricter than the
 * GET version's: a reply counts as good only when it says success.
 */
package com.jalbevio.application.download.taks;

import android.os.AsyncTask;

import com.jalbevio.application.download.utils.Base64;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Generic class of Async task too use with http request POST to get
 * info like json etc... Needs a subclass
 */
public abstract class GenericPostDownload extends AsyncTask<String, Integer, String> {

    /* Data */
    private static final String TAG = GenericPostDownload.class.getName();

    protected static final String BASE_URL = "%s/api_0_1/";
    
    private static final boolean DEBUG_MODE = false;
    /* Parameters json */
    private final String JSON_REQUEST_TAG = "request";
    private final String JSON_REQUEST_ERROR_REASON = "reason";
    private final String JSON_REQUEST_SUCCES = "success";
    private final String JSON_REQUEST_ERROR = "error";
    /* Members */
    protected ArrayList<NameValuePair> mGetParameters;
    protected HttpClient mHttpClient;
    protected HttpPost mHttpPost;
    protected HttpResponse mResponse;
    /** Why doInBackground gave no reply: onPostExecute reports it once, on the UI thread. */
    protected String mError;

    /**********************************************************************************************
     * Methods Public
     **********************************************************************************************/

    
    protected ArrayList<NameValuePair> getParamsValue() {
        // Replaces the shared list with a new empty one on every call; POST subclasses return it
        // unchanged, so their URIs carry no query.
        mGetParameters = new ArrayList<NameValuePair>();
        return mGetParameters;
    }

    protected URI getUriWithParam(String url, ArrayList<NameValuePair> parameters) {
        URI uri = null;
        try {
            // With an empty list, the URI is the endpoint plus a bare "?"; on URISyntaxException
            // the stack trace is printed and null is returned.
            uri = new URI(url + "?" + URLEncodedUtils.format(parameters, "utf-8"));
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        return (uri);
    }

    protected boolean checkErrorInJson(String json) {
        JSONObject jsonobj;
        boolean result = false;
        try {
            jsonobj = new JSONObject(json);
            // True only when "request" equals "success"; "error", any other value, a missing key
            // or text that does not parse all give false.
            if (jsonobj.optString(JSON_REQUEST_TAG).compareTo(JSON_REQUEST_SUCCES) == 0) {
                result = true;
            } else if (jsonobj.optString(JSON_REQUEST_TAG).compareTo(JSON_REQUEST_ERROR) == 0) {
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return (result);
    }

    protected String getErrorString(String json) {
        JSONObject jsonobj;
        String error = null;
        try {
            jsonobj = new JSONObject(json);
            // Gives "" when "message" is missing, and null only when the text is not a JSON
            // object.
            error = jsonobj.optString("message");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return (error);
    }

    /**********************************************************************************************
     * Methods Override
     **********************************************************************************************/

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // A new client and request are made for each task, so no connection state or entity
        // carries over between runs.
        mHttpClient = new DefaultHttpClient();
        mHttpPost = new HttpPost();
        setHttpHeader();
    }

    /**
     * Sets Basic Authorization on mHttpPost from a fixed Base64-encoded string; it runs from
     * onPreExecute, after mHttpPost exists.
     */
    protected void setHttpHeader() {
        // add here some http header
        mHttpPost.setHeader("Authorization", "Basic " + Base64.encodeBytes("API_USER:API_PASSWORD".getBytes()));
    }

}
