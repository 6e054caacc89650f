/*
 * Digit-wise cipher over character codes. encrypt first passes the message through HTMLEntities,
 * then combines each character's code with the code of the matching key character, cycling through
 * the key, and emits each resulting code as hex. decrypt applies the inverse digit step to raw
 * characters and reads the result back through Html.fromHtml.
 */
package com.jalbevio.application.download.utils;

import android.text.Html;

public class Crypto {

	/**
	 * The key must be non-empty when the escaped message is non-empty, or asciiKey[0] is out of
	 * bounds. An empty message gives "".
	 */
	public static String encrypt (String message, String key) {
		HTMLEntities htmlEntities = new HTMLEntities();
		String htmlMessage = htmlEntities.htmlentities(message);

		int[] asciiMessage = new int[htmlMessage.length()];
		int[] asciiKey = new int[key.length()];
		for (int i=0; i<htmlMessage.length(); i++) {
			asciiMessage[i] = htmlMessage.charAt(i);
		}
		for (int i=0; i<key.length(); i++) {
			asciiKey[i] = key.charAt(i);
		}
		int counter = 0;
		String result = "";
		for (int codeMessage: asciiMessage) {
			String resultInt = "";
			String stringCodeMessage = String.valueOf(codeMessage);
			String stringCodeKey = String.valueOf(asciiKey[counter]);
			// Both codes are padded to three decimal digits and added digit by digit mod 10. For
			// example, 'A' (065) with key 'k' (107) gives digits 1, 6, 2, so code 162 and hex
			// "a2". For codes above 999, only the first three digits are used.
			while (stringCodeMessage.length() < 3)
				stringCodeMessage = '0' + stringCodeMessage;
			while (stringCodeKey.length() < 3)
				stringCodeKey = '0' + stringCodeKey;
			for (int i=0; i<3; i++) {
				resultInt += String.valueOf((Character.getNumericValue(stringCodeMessage.charAt(i))
						+ Character.getNumericValue(stringCodeKey.charAt(i))) % 10);
			}
			result += convertCharToHex((char)Integer.parseInt(resultInt));
			counter ++;
			if (counter == asciiKey.length)
				counter = 0;
		}
		return result;
	}

	/**
	 * Encrypted codes lie in 0–999, so the hex has two or three digits: 7 gives "07" and 999 gives
	 * "3e7". Only a one-digit hex value is padded.
	 */
	public static String convertCharToHex(char ch){
		String hex = Integer.toHexString(ch);
		if(hex.length() == 1)
			hex = "0" + Integer.toHexString(ch);
		return hex;
	}

	public static String decrypt (String message, String key) {
		int[] asciiMessage = new int[message.length()];
		int[] asciiKey = new int[key.length()];
		for (int i=0; i<message.length(); i++) {
			asciiMessage[i] = message.charAt(i);
		}
		for (int i=0; i<key.length(); i++) {
			asciiKey[i] = key.charAt(i);
		}
		int counter = 0;
		String result = "";
		for (int codeMessage: asciiMessage) {
			String resultInt = "";
			String stringCodeMessage = String.valueOf(codeMessage);
			String stringCodeKey = String.valueOf(asciiKey[counter]);
			while (stringCodeMessage.length() < 3)
				stringCodeMessage = '0' + stringCodeMessage;
			while (stringCodeKey.length() < 3)
				stringCodeKey = '0' + stringCodeKey;
			for (int i=0; i<3; i++) {
				// Adding 10 before subtracting keeps each digit non-negative. Code 162 with key
				// 107 gives (1+10-1)%10=0, then 6, then 5, so 065, which is 'A' again.
				resultInt += String.valueOf((Character.getNumericValue(stringCodeMessage.charAt(i))
						+ 10
						- Character.getNumericValue(stringCodeKey.charAt(i))) % 10);
			}
			result += (char)Integer.parseInt(resultInt);
			counter ++;
			if (counter == asciiKey.length)
				counter = 0;
		}
		// Html.fromHtml interprets the rebuilt text as HTML, turning entity sequences back into
		// characters.
		return Html.fromHtml(result).toString();
	}
}
