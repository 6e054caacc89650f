package com.jalbevio.application.download.utils;

/**
 * Base64 for the HTTP Basic Authorization header, handed on to Android's encoder (API 8), on one
 * line.
 */
public class Base64 {

	public static String encodeBytes(byte[] source) {
		return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
	}
}
