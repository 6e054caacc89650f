/*
 * Single shared entry point that stores account settings in the default SharedPreferences and
 * starts each server task. getInstance creates the one instance from the first Context it
 * receives. Every preference getter and setter fetches the default preferences again from that
 * stored context and writes with commit, so values are on disk when the setter returns. Each task
 * method builds a fresh task with getBaseUrl(), attaches the caller's listener where the task has
 * one, and calls execute with arguments in the order that task reads them. An error counter and a
 * connection flag are kept in memory only.
 */
package com.jalbevio.application.download.taks;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.jalbevio.application.models.User;

public class DownloadManager {

	// Base url
	public static final String BASE_URL = "https://www.service-host.example";
	/**
	 * Format for the web service root: the host goes in at %s, and the trailing slash lets
	 * endpoint paths such as address/get_address be appended directly.
	 */
	public static final String BASE_URL_WEBSERVICE = "%s/api_0_1/"; 
	public static final String BASE_URL_KEY = "com.jalbevio.application.BASE_URL_KEY";
	
	// Preference keys
	public static final String EMAIL_KEY = "com.jalbevio.application.EMAIL_KEY";
	public static final String PASSWORD_KEY = "com.jalbevio.application.PASSWORD_KEY";
	private static final String TOKEN_KEY = "com.jalbevio.application.TOKEN_KEY";
	private static final String PRIVATE_TOKEN_KEY = "com.jalbevio.application.PRIVATE_TOKEN_KEY";
	
	// API
	public static final String API_VERSION = "api_0_1";
	public static final String API_OS = "android";
	// Member
	private static SharedPreferences mPreferences;
	private SharedPreferences.Editor mEditor;
	private boolean mIsConnected = false;
	
	// Download
	private static DownloadManager sDownloadManager;
	private static Context sContext;
	private Login mLogin;
	private DownloadInfo mDownloadInfo;
	private DownloadUserInfo mDownloadUserInfo;
	private DownloadAddress mDownloadAddress;
	private SendInfoModification mSendInfoModification;
	private AddAddress mAddAddress;
	private EditAddress mEditAddress;
	private DeleteAddress mDeleteAddress;
	private GetLocation mGetLocation;
	private GetPastLocation mGetPastLocation;
	private SendSponsor mSendSponsor;
	private DownloadVersion mDownloadVersion;
	
	// Error
	private int mNbError = 0;
	
	/**
	 * Throws UnsupportedOperationException on a null context, which can only happen on the first
	 * getInstance call because later calls never reach the constructor.
	 */
	private DownloadManager (Context context) {
		if (context != null) {
			sContext = context;
		} else {
			throw new UnsupportedOperationException("Error context is null");
		}
	}
	
	public static DownloadManager getInstance(Context context) {
		// Only the first call's context is kept; later calls return the existing instance and
		// ignore their argument.
		if (sDownloadManager == null) {
			sDownloadManager = new DownloadManager(context);
		}
		return sDownloadManager;
	}
	
	// Error wrapper
	
	public void addError () {
		// Counts errors reported by callers until resetNbError sets it back to zero; the value is
		// not persisted.
		mNbError++;
	}
	
	public int getNbError () {
		return mNbError;
	}
	
	public void resetNbError () {
		mNbError = 0;
	}
	
	// Shared preferences
	
	public void setBaseUrl (String baseUrl) {
		mPreferences = PreferenceManager.getDefaultSharedPreferences(sContext);
		mEditor = mPreferences.edit();
		mEditor.putString(BASE_URL_KEY, baseUrl);
		mEditor.commit();
	}
	
	public String getBaseUrl () {
		mPreferences = PreferenceManager.getDefaultSharedPreferences(sContext);
		String baseUrl = mPreferences.getString(BASE_URL_KEY, null);
		return baseUrl != null ? String.format(BASE_URL_WEBSERVICE, baseUrl) : String.format(BASE_URL_WEBSERVICE, BASE_URL);
	}
	
	public void setPrivateToken (String token) {
		mPreferences = PreferenceManager.getDefaultSharedPreferences(sContext);
		mEditor = mPreferences.edit();
		mEditor.putString(PRIVATE_TOKEN_KEY, token);
		mEditor.commit();
	}
	
	public String getPrivateToken () {
		mPreferences = PreferenceManager.getDefaultSharedPreferences(sContext);
		// Returns null until setPrivateToken has stored a value.
		return mPreferences.getString(PRIVATE_TOKEN_KEY, null);
	}
	
	public void setToken (String token) {
		mPreferences = PreferenceManager.getDefaultSharedPreferences(sContext);
		mEditor = mPreferences.edit();
		mEditor.putString(TOKEN_KEY, token);
		mEditor.commit();
	}
	
	public String getToken () {
		mPreferences = PreferenceManager.getDefaultSharedPreferences(sContext);
		return mPreferences.getString(TOKEN_KEY, null);
	}
	
	public void setEmail (String email) {
		mPreferences = PreferenceManager.getDefaultSharedPreferences(sContext);
		mEditor = mPreferences.edit();
		mEditor.putString(EMAIL_KEY, email);
		mEditor.commit();
	}
	
	public String getEmail () {
		mPreferences = PreferenceManager.getDefaultSharedPreferences(sContext);
		return mPreferences.getString(EMAIL_KEY, null);
	}
	
	public void setPassword (String password) {
		mPreferences = PreferenceManager.getDefaultSharedPreferences(sContext);
		mEditor = mPreferences.edit();
		mEditor.putString(PASSWORD_KEY, password);
		mEditor.commit();
	}
	
	public String getPassword () {
		mPreferences = PreferenceManager.getDefaultSharedPreferences(sContext);
		return mPreferences.getString(PASSWORD_KEY, null);
	}
	
	
	
	// Getter and setter
	public boolean isIsConnected() {
		// Held only in this instance, so it starts as false again when the process restarts.
		return mIsConnected;
	}

	public void setIsConnected(boolean mIsConnected) {
		this.mIsConnected = mIsConnected;
	}

	// Login
	
	public void login (Login.LoginListener listener, String email, String password) {
		// A new Login task replaces the previous reference on every call; earlier tasks are not
		// cancelled here.
		mLogin = new Login(getBaseUrl());
		mLogin.setOnDownloadLoginListener(listener);
		mLogin.execute(email, password);
	}
	
	// Info
	
	public void downloadInfo (DownloadInfo.DownloadInfoListener listener, String email, String token, String privateToken) {
		mDownloadInfo = new DownloadInfo(getBaseUrl(), privateToken);
		mDownloadInfo.setOnDownloadInfoListener(listener);
		mDownloadInfo.execute(email, token);
	}
	
	// Download user info
	
	public void downloadUserInfo (DownloadUserInfo.DownloadUserInfoListener listener, String email, String token, String privateToken, User user) {
		// user must not be null, since its id is read for the third execute argument.
		mDownloadUserInfo = new DownloadUserInfo(getBaseUrl(), privateToken, user);
		mDownloadUserInfo.setOnDownloadUserInfoListener(listener);
		mDownloadUserInfo.execute(email, token, user.getId());
	}
	
	// Download address
	public void downloadAddress (DownloadAddress.DownloadAddressListener listener, String email, String id, String token, String privateToken) {
		// The method takes id before token, but execute passes email, token, id, the order
		// DownloadAddress reads them.
		mDownloadAddress = new DownloadAddress(getBaseUrl(), privateToken);
		mDownloadAddress.setOnDownloadAddressListener(listener);
		mDownloadAddress.execute(email, token, id);
	}
	
	// Send info's modification
	public void sendInfoModification (String email, String token, String firstname, String lastname, String phone1, String phone2, int civility, String birthday, String privateToken) {
		mSendInfoModification = new SendInfoModification(getBaseUrl(), privateToken);
		// civility is turned into a string because every task argument is a String; this method
		// sets no listener and returns nothing, so the caller gets no result from it.
		mSendInfoModification.execute(email, token, firstname, lastname, phone1, phone2, String.valueOf(civility), birthday);
	}
	
	//Add address
	public void addAddress (String email, String token, String title, String name, String address, String moreAddress, String city, String country, String zipcode, String phone, String privateToken) {
		mAddAddress = new AddAddress(getBaseUrl(), privateToken);
		// Ten values go to execute in the order AddAddress reads them; privateToken only reaches
		// the constructor.
		mAddAddress.execute(email, token, title, name, address, moreAddress, city, country, zipcode, phone);
	}
	
	// Edit address
	public void editAddress (String email, String token, String id, String title, String name, String address, String moreAddress, String city, String country, String zipcode, String phone, String privateToken) {
		mEditAddress = new EditAddress (getBaseUrl(), privateToken);
		// Same as addAddress with the address id inserted third, giving eleven execute arguments.
		mEditAddress.execute(email, token, id, title, name, address, moreAddress, city, country, zipcode, phone);
	}
	
	// Delete address
	public void deleteAddress (String email, String token, String id, String privateToken) {
		mDeleteAddress = new DeleteAddress(getBaseUrl(), privateToken);
		// Runs with email, token and id, matching the three values DeleteAddress reads.
		mDeleteAddress.execute(email, token, id);
	}
	
	// Get location
	public void getLocation (String email, String token, String userId) {
		// Starts the location task without a listener.
		mGetLocation = new GetLocation(getBaseUrl());
		mGetLocation.execute(email, token, userId);
	}
	/**
	 * Same request as the overload above, with a listener attached before execute.
	 */
	public void getLocation (GetLocation.GetLocationListener getLocationListener, String email, String token, String userId) {
		mGetLocation = new GetLocation(getBaseUrl());
		mGetLocation.setOnGetLocationListener(getLocationListener);
		mGetLocation.execute(email, token, userId); 
	}
	
	// Get past location
	public void getPastLocation (GetPastLocation.GetPastLocationListener getPastLocationListener, String email, String token, String userId) {
		mGetPastLocation = new GetPastLocation(getBaseUrl());
		mGetPastLocation.setOnGetPastLocationListener(getPastLocationListener);
		mGetPastLocation.execute(email, token, userId);
	}
	
	// Send sponsor
	public void sendSponsor (SendSponsor.SendSponsorListener sendSponsorListener, String email, String token, String sponsor) {
		mSendSponsor = new SendSponsor(getBaseUrl());
		mSendSponsor.setOnSendSponsorListener(sendSponsorListener);
		mSendSponsor.execute(email, token, sponsor);
	}
	
	// Get version, always from the default base url
	
	public void getVersion (DownloadVersion.DownloadVersionListener downloadVersionListener) {
		// execute is called with no arguments, so the task relies only on the URL given here.
		mDownloadVersion = new DownloadVersion(String.format(BASE_URL_WEBSERVICE, BASE_URL));
		mDownloadVersion.setOnDownloadVersionListener(downloadVersionListener);
		mDownloadVersion.execute();
	}
	
}
