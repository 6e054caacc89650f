/*
 * Pairs a token string with a private token string; the constructor sets both and the setters can
 * replace either.
 */
package com.jalbevio.application.models;

public class TokenValue {

	private String mToken;
	private String mPrivateToken;

	public TokenValue(String token, String privateToken) {
		super();
		this.mToken = token;
		this.mPrivateToken = privateToken;
	}

	public String getToken() {
		return mToken;
	}

	public void setToken(String token) {
		this.mToken = token;
	}

	public String getPrivateToken() {
		return mPrivateToken;
	}

	public void setPrivateToken(String privateToken) {
		this.mPrivateToken = privateToken;
	}

	/**
	 * Prints both token values in full.
	 */
	@Override
	public String toString() {
		return "TokenValue [mToken=" + mToken + ", mPrivateToken="
				+ mPrivateToken + "]";
	}
	
	

}
