/*
 * Maps server JSON replies to the app's model objects: login tokens, a customer with its users,
 * version info, per-user details, location requests, addresses and the base URL. Each method reads
 * the keys named by the constants below from an already parsed JSONObject. Keys read with get...
 * are required and throw JSONException when absent; callers such as Login turn that into a failure
 * callback. Keys read with opt... fall back to "" for strings, 0 for ints, false for booleans and
 * NaN for doubles, so a missing optional field never aborts parsing.
 */
package com.jalbevio.application.download.utils;

import com.jalbevio.application.models.Address;
import com.jalbevio.application.models.Customer;
import com.jalbevio.application.models.Location;
import com.jalbevio.application.models.TokenValue;
import com.jalbevio.application.models.User;
import com.jalbevio.application.models.Version;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseJsonUtils {

	// Login
	private static final String JSON_LOGIN_TOKEN_KEY = "token";
	private static final String JSON_LOGIN_PRIVATE_TOKEN_KEY = "private_token";
	// Information
	private static final String JSON_INFO_USER = "users";
	private static final String JSON_INFO_ID = "id";
	private static final String JSON_INFO_REGISTER_DATE = "register_date";
	private static final String JSON_INFO_LAST_LOGIN = "last_login";
	private static final String JSON_INFO_IS_BUYER = "is_buyer";
	private static final String JSON_INFO_IS_USER = "is_user";
	private static final String JSON_INFO_IS_LEAD = "is_lead";
	private static final String JSON_INFO_IS_SUBSCRIBER = "is_subscriber";
	private static final String JSON_INFO_STATE = "state";
	private static final String JSON_INFO_FIRSTNAME = "firstname";
	private static final String JSON_INFO_LASTNAME = "lastname";
	private static final String JSON_INFO_PHONE1 = "phone1";
	private static final String JSON_INFO_PHONE2 = "phone2";
	private static final String JSON_INFO_REFERER = "referer";
	private static final String JSON_INFO_CIVILITY = "civility";
	private static final String JSON_INFO_BIRTHDAY = "birthday";
	// Version
	private static final String JSON_VERSION_TAG = "version";
	private static final String JSON_VERSION_DEPRECATED = "deprecated";
	private static final String JSON_VERSION_PROD = "production";
	private static final String JSON_VERSION_MESSAGES_TAG = "messages";
	private static final String JSON_VERSION_MESSAGES_DEPRECATED = "deprecated";
	private static final String JSON_VERSION_MESSAGES_OLD = "old";
	// User
	private static final String JSON_USER_INFO_GLOBAL = "global";
	private static final String JSON_USER_INFO_SEX = "sexe";
	private static final String JSON_USER_INFO_SIZE = "size";
	private static final String JSON_USER_INFO_WEIGHT = "weight";
	private static final String JSON_USER_INFO_MEDICAL_SUPPORT = "support";
	private static final String JSON_USER_INFO_HOME_HELP = "keys_keep";
	private static final String JSON_USER_INFO_EYESCOLOR = "eyes_color";
	private static final String JSON_USER_INFO_SIGN = "distinctive_sign";
	private static final String JSON_USER_INFO_DETAILS = "details";
	private static final String JSON_USER_INFO_CREDITS = "credits";
	private static final String JSON_USER_INFO_REMOTE = "remote";
	private static final String JSON_USER_INFO_ALERT_BUTTON = "bouton_actif";
	private static final String JSON_USER_INFO_ALERT_CHOC = "choc_actif";
	private static final String JSON_USER_INFO_PROFIL = "profil";
	// Address
	private static final String JSON_ADDRESS_ARRAY = "address";
	private static final String JSON_ADDRESS_ID = "id";
	private static final String JSON_ADDRESS_PHONE = "phone";
	private static final String JSON_ADDRESS_TITLE = "title";
	private static final String JSON_ADDRESS_CITY = "city";
	private static final String JSON_ADDRESS_ZIPCODE = "zipcode";
	private static final String JSON_ADDRESS_ADDRESS = "address";
	private static final String JSON_ADDRESS_COUNTRY = "country";
	private static final String JSON_ADDRESS_NAME = "name";
	private static final String JSON_ADDRESS_ADDRESS_MORE = "address_more";
	// Settings
	private static final String JSON_SETTINGS_TAG = "android";
	private static final String JSON_SETTINGS_BASE_URL = "base_url";
	// Location
	private static final String JSON_LOCATION_REQUESTS = "request";
	private static final String JSON_LOCATION_ID = "id";
	private static final String JSON_LOCATION_USER_ID = "user";
	private static final String JSON_LOCATION_LAT = "latitude";
	private static final String JSON_LOCATION_LON = "longitude";
	private static final String JSON_LOCATION_RADIUS = "radius";
	private static final String JSON_LOCATION_DATE = "date_result";

	/**
	 * Both tokens are required. A missing one throws, which Login reports through onLoginFailed.
	 */
	public static TokenValue parseLogin(JSONObject jsonObject) throws JSONException {
		return new TokenValue(
				jsonObject.getString(JSON_LOGIN_TOKEN_KEY),
				jsonObject.getString(JSON_LOGIN_PRIVATE_TOKEN_KEY));
	}

	/**
	 * Every scalar field is optional, but the "users" array is required, so its absence still
	 * throws through parseUsersList.
	 */
	public static Customer parseInfo(JSONObject jsonObject) throws JSONException {
		return new Customer(
				jsonObject.optString(JSON_INFO_ID),
				jsonObject.optString(JSON_INFO_REGISTER_DATE),
				jsonObject.optString(JSON_INFO_LAST_LOGIN),
				jsonObject.optBoolean(JSON_INFO_IS_BUYER),
				jsonObject.optBoolean(JSON_INFO_IS_USER),
				jsonObject.optBoolean(JSON_INFO_IS_LEAD),
				jsonObject.optBoolean(JSON_INFO_IS_SUBSCRIBER),
				jsonObject.optInt(JSON_INFO_STATE),
				jsonObject.optString(JSON_INFO_FIRSTNAME),
				jsonObject.optString(JSON_INFO_LASTNAME),
				jsonObject.optString(JSON_INFO_PHONE1),
				jsonObject.optString(JSON_INFO_PHONE2),
				jsonObject.optString(JSON_INFO_REFERER),
				jsonObject.optInt(JSON_INFO_CIVILITY),
				jsonObject.optString(JSON_INFO_BIRTHDAY),
				parseUsersList(jsonObject));
	}

	/**
	 * "android" and its "messages" and "version" objects must all be present. The numbers inside
	 * them default to 0.
	 */
	public static Version parseVersion(JSONObject jsonObject) throws JSONException {
		final JSONObject androidSettings = jsonObject.getJSONObject(JSON_SETTINGS_TAG);
		final JSONObject jsonMessage = androidSettings.getJSONObject(JSON_VERSION_MESSAGES_TAG);
		final JSONObject jsonVersion = androidSettings.getJSONObject(JSON_VERSION_TAG);
		return new Version(
				jsonVersion.optInt(JSON_VERSION_DEPRECATED),
				jsonVersion.optInt(JSON_VERSION_PROD),
				jsonMessage.optString(JSON_VERSION_MESSAGES_DEPRECATED),
				jsonMessage.optString(JSON_VERSION_MESSAGES_OLD));
	}

	/**
	 * Keeps the order of the JSON array, and an empty array gives an empty list. An element that
	 * is not an object makes getJSONObject throw, and no list is returned.
	 */
	public static ArrayList<User> parseUsersList(JSONObject jsonObject) throws JSONException {
		final ArrayList<User> usersList = new ArrayList<User>();
		final JSONArray jsonArray = jsonObject.getJSONArray(JSON_INFO_USER);
		for (int i = 0; i < jsonArray.length(); i ++) {
			final JSONObject json = jsonArray.getJSONObject(i);
			usersList.add(new User(
					json.optString(JSON_INFO_ID),
					json.optString(JSON_INFO_FIRSTNAME),
					json.optString(JSON_INFO_LASTNAME)));
		}
		return usersList;
	}

	/**
	 * Fills the passed-in user in place and returns the same instance. "details", "global" and
	 * "remote" must all exist. Only NumberFormatException is caught: it stops the remaining
	 * setters, but the partly updated user is still returned.
	 */
	public static User parseUserInfo(JSONObject jsonObject, User user) throws JSONException {
		try {
			final JSONObject jsonDetails = jsonObject.getJSONObject(JSON_USER_INFO_DETAILS);
			final JSONObject jsonGlobal = jsonObject.getJSONObject(JSON_USER_INFO_GLOBAL);
			final JSONObject jsonRemote = jsonObject.getJSONObject(JSON_USER_INFO_REMOTE);
			user.setBirthday(jsonGlobal.optString(JSON_INFO_BIRTHDAY));
			user.setPhone1(jsonGlobal.optString(JSON_INFO_PHONE1));
			user.setPhone2(jsonGlobal.optString(JSON_INFO_PHONE2));
			// The street address is read from "details", not from "global".
			user.setAddress(jsonDetails.optString(JSON_ADDRESS_ADDRESS));
			user.setSex(jsonDetails.optInt(JSON_USER_INFO_SEX));
			user.setMedicalSupport(jsonDetails.optInt(JSON_USER_INFO_MEDICAL_SUPPORT));
			user.setHomeHelp(jsonDetails.optInt(JSON_USER_INFO_HOME_HELP));
			user.setSize(jsonDetails.optString(JSON_USER_INFO_SIZE));
			user.setWeight(jsonDetails.optString(JSON_USER_INFO_WEIGHT));
			user.setEyesColor(jsonDetails.optString(JSON_USER_INFO_EYESCOLOR));
			user.setDistinctiveSign(jsonDetails.optString(JSON_USER_INFO_SIGN));
			user.setProfil(jsonDetails.optString(JSON_USER_INFO_PROFIL));
			user.setCredits(jsonDetails.optInt(JSON_USER_INFO_CREDITS));
			user.setAlertButton(jsonRemote.optInt(JSON_USER_INFO_ALERT_BUTTON));
			user.setAlertChoc(jsonRemote.optInt(JSON_USER_INFO_ALERT_CHOC));
		} catch (NumberFormatException e){
			e.printStackTrace();
		}
		return user;
	}

	/**
	 * A missing latitude or longitude becomes NaN and a missing radius becomes 0, so callers see
	 * these defaults rather than an exception.
	 */
	public static ArrayList<Location> parseLocationList(JSONObject jsonObject) throws JSONException {
		final ArrayList<Location> locationsList = new ArrayList<Location>();
		final JSONArray jsonArray = jsonObject.getJSONArray(JSON_LOCATION_REQUESTS);
		for (int i = 0; i < jsonArray.length(); i ++) {
			final JSONObject json = jsonArray.optJSONObject(i);
			locationsList.add(new Location(
					json.optString(JSON_LOCATION_ID),
					json.optString(JSON_LOCATION_USER_ID),
					json.optDouble(JSON_LOCATION_LAT),
					json.optDouble(JSON_LOCATION_LON),
					json.optInt(JSON_LOCATION_RADIUS),
					json.optString(JSON_LOCATION_DATE)));
		}
		return locationsList;
	}

	/**
	 * The "address" array itself is required; its elements are read with optJSONObject.
	 */
	public static ArrayList<Address> parseAddressList(JSONObject jsonObject) throws JSONException {
		final ArrayList<Address> addressList = new ArrayList<Address>();
		final JSONArray jsonArray = jsonObject.getJSONArray(JSON_ADDRESS_ARRAY);
		for (int i = 0; i < jsonArray.length(); i ++) {
			final JSONObject json = jsonArray.optJSONObject(i);
			addressList.add(new Address(
					json.optString(JSON_ADDRESS_ID),
					json.optString(JSON_ADDRESS_PHONE),
					json.optString(JSON_ADDRESS_TITLE),
					json.optString(JSON_ADDRESS_CITY),
					json.optString(JSON_ADDRESS_ZIPCODE),
					json.optString(JSON_ADDRESS_ADDRESS),
					json.optString(JSON_ADDRESS_COUNTRY),
					json.optString(JSON_ADDRESS_NAME),
					json.optString(JSON_ADDRESS_ADDRESS_MORE)));
		}
		return addressList;
	}

	/**
	 * Both the "android" object and its "base_url" value are required.
	 */
	public static String getBaseUrl(JSONObject jsonObject) throws JSONException {
		final JSONObject androidSettings = jsonObject.getJSONObject(JSON_SETTINGS_TAG);
		return androidSettings.getString(JSON_SETTINGS_BASE_URL);
	}
}
