/*
 * Fetches the app's settings with an authenticated GET to a fixed path under the base URL, then
 * gives the listener a base URL and a Version, both read from the reply. doInBackground ignores
 * the arguments passed to execute. It builds the URI, sends the request and returns the body as
 * text, leaving any failure text in mError. onPostExecute runs on the UI thread, parses the body
 * and, when a listener is set, fires exactly one of its two callbacks before calling cancel(true).
 */
package com.jalbevio.application.download.taks;

import com.jalbevio.application.download.utils.DownloadUtils;
import com.jalbevio.application.download.utils.ParseJsonUtils;
import com.jalbevio.application.models.Version;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadVersion extends GenericDownload {

    /* Data */
    private static final String GET_INFO_URL = "settings/get_settings";
    /* Members */
    private String mBaseUrl;
    /* Listener */
    private DownloadVersionListener mListener;

    public DownloadVersion(String baseUrl) {
        mBaseUrl = baseUrl;
    }

    /**********************************************************************************************
     * Methods Override
     **********************************************************************************************/

    @Override
    protected String doInBackground(String... param) {
        String result = null;
        try {
            // A base URL that is not a valid URI throws URISyntaxException here, before any
            // request is sent; the catch below records it in mError and result stays null.
            mHttpGet.setURI(new URI(mBaseUrl + GET_INFO_URL));

            // mHttpClient and mHttpGet come from GenericDownload.onPreExecute, which AsyncTask
            // runs before this method.
            mResponse = mHttpClient.execute(mHttpGet);
            if (mResponse == null ) {
                mError = "Response status error, in httpClient get";
            } else {
                // Every catch below leaves result null and stores the exception's toString in
                // mError, which onPostExecute passes on as the failure message.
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
        } catch (URISyntaxException e) {
            e.printStackTrace();
            mError = e.toString();
        }
        return (result);
    }

    @Override
    protected void onPostExecute(String result) {
        JSONObject jsonObject;
        super.onPostExecute(result);
        // A null result skips getJsonObjectFromString and goes straight to the failure branch.
        jsonObject = result != null ? DownloadUtils.getJsonObjectFromString(result) : null;
        try {
            if (mListener != null && jsonObject != null) {
                // The new base URL and the version are both read from the same JSON object. A
                // JSONException from either parser, or no object, ends in the failure callback.
                mListener.onDownloadVersionListenerFinished(ParseJsonUtils.getBaseUrl(jsonObject), ParseJsonUtils.parseVersion(jsonObject));
            } else if (mListener != null) {
                // mError carries the transport error when there was no body; when it is null, the
                // fixed text is sent, as for a body that is not JSON.
                mListener.onDownloadVersionListenerFailed(mError != null ? mError : "Error, the settings are not JSON");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (mListener != null) {
                mListener.onDownloadVersionListenerFailed(e.toString());
            }
        }

        // Runs whether or not a listener is set; doInBackground has already returned by this
        // point.
        cancel(true);
    }

    /**********************************************************************************************
     * Getters and Setters
     **********************************************************************************************/

    public void setOnDownloadVersionListener(DownloadVersionListener listener) {
        // The listener must be set before onPostExecute runs; with none set, the reply is dropped
        // and only cancel runs.
        mListener = listener;
    }

    /**********************************************************************************************
     * Interfaces
     **********************************************************************************************/

    public interface DownloadVersionListener {
        /**
         * Event method called when an error happened
         */
        public void onDownloadVersionListenerFailed(String error);

        /**
         * Event method called when onDownloadVersionListener is finished
         */
        public void onDownloadVersionListenerFinished(String baseUrl, Version version);
    }
}
