package com.jalbevio.application.download.utils;

/**
 * Base64 for the HTTP Basic Authorization header, handed on to the JDK's encoder.
 */
public class Base64 {

	public static String encodeBytes(byte[] source) {
		return java.util.Base64.getEncoder().encodeToString(source);
	}
}
