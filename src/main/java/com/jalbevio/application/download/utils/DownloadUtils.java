/*
 * Static helpers that read an HTTP response body, either as text or as one char per byte, and
 * parse JSON text into org.json objects. Each helper catches its own failures, prints the stack
 * trace and returns null.
 */
package com.jalbevio.application.download.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.commons.io.IOUtils;
import org.apache.http.HttpResponse;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadUtils {

	public static String httpResponseToString(final HttpResponse response) {
		try {
			// The bytes are decoded with the platform default charset. readLine strips line
			// terminators, so a multi-line body comes back joined without newlines.
			final BufferedReader reader = new BufferedReader(
					new InputStreamReader(response.getEntity().getContent()), 4096);
			final StringBuffer stringBuffer = new StringBuffer();
			String ligne = "";
			while ((ligne = reader.readLine()) != null) {
				stringBuffer.append(ligne);
			}
			reader.close();
			return stringBuffer.toString();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String httpResponseToAscii(final HttpResponse response) {
		try {
			InputStream content = response.getEntity().getContent();
			byte[] byteList = IOUtils.toByteArray(content);
			content.close();
			String ascii = "";
			for (int i=0; i<byteList.length; i++) {
				// Masking with 0xFF maps each byte to a code from 0 to 255 instead of
				// sign-extending it. For example, byte -94 becomes char 162.
				ascii += (char) (byteList[i] & 0xFF);
			}
			return ascii;
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static JSONArray getJsonArrayFromString(String json) {
		JSONArray jsonArray = null;
		try {
			jsonArray = new JSONArray(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonArray;
	}

	public static JSONObject getJsonObjectFromString(String json) {
		JSONObject jsonObject = null;
		try {
			// Malformed JSON yields null rather than an exception, which is why Login checks
			// jsonObject for null.
			jsonObject = new JSONObject(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
}
