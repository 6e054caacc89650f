/*
 * Holds one past position: latitude, longitude, radius and date. After construction, only the user
 * name can change, through setUserName, because the constructor leaves it null. MapsActivity reads
 * an instance back from an Intent extra.
 */
package com.jalbevio.application.models;

import java.io.Serializable;

/**
 * One past position of a user's box. Serializable, as it travels in User and in an Intent extra.
 */
public class Location implements Serializable {

	/**
	 * A fixed serialVersionUID lets a serialized Location be read back while the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1412171010L;

	private String mId;
	private String mUserId;
	private double mLat;
	private double mLon;
	private int mRadius;
	private String mDate;
	private String mUserName;

	/**
	 * The constructor takes no user name, so mUserName stays null until setUserName runs.
	 */
	public Location(String id, String userId, double lat, double lon,
			int radius, String date) {
		super();
		this.mId = id;
		this.mUserId = userId;
		this.mLat = lat;
		this.mLon = lon;
		this.mRadius = radius;
		this.mDate = date;
	}

	public String getId() {
		return mId;
	}

	public double getLat() {
		return mLat;
	}

	public double getLon() {
		return mLon;
	}

	public int getRadius() {
		return mRadius;
	}

	public String getDate() {
		return mDate;
	}

	public String getUserName() {
		return mUserName;
	}

	public void setUserName(String userName) {
		this.mUserName = userName;
	}

	@Override
	public String toString() {
		return "Location [mId=" + mId + ", mUserId=" + mUserId + ", mLat="
				+ mLat + ", mLon=" + mLon + ", mRadius=" + mRadius
				+ ", mDate=" + mDate + ", mUserName=" + mUserName + "]";
	}

}
