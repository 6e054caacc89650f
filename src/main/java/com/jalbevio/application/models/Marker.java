/*
 * Holds one map point: latitude, longitude, an integer radius, a date string, a name and an
 * optional request id, all changeable through setters.
 */
package com.jalbevio.application.models;

public class Marker {
	
	private double mLat;
	private double mLon;
	private int mRadius;
	private String mDate;
	private String mName;
	private String mIdRequest;

	/**
	 * Leaves mIdRequest null; use the six-argument constructor or setIdRequest to attach a request
	 * id.
	 */
	public Marker(double lat, double lon, int radius, String date, String name) {
		super();
		this.mLat = lat;
		this.mLon = lon;
		this.mRadius = radius;
		this.mDate = date;
		this.mName = name;
	}
	
	public Marker(double lat, double lon, int radius, String date, String name, String idRequest) {
		super();
		this.mLat = lat;
		this.mLon = lon;
		this.mRadius = radius;
		this.mDate = date;
		this.mName = name;
		this.mIdRequest = idRequest;
	}
	
	/**
	 * Leaves the coordinates and radius at 0 and the strings null until the setters fill them.
	 */
	public Marker() {
		super();
	}

	public double getLat() {
		return mLat;
	}

	public void setLat(double lat) {
		this.mLat = lat;
	}

	public double getLon() {
		return mLon;
	}

	public void setLon(double lon) {
		this.mLon = lon;
	}

	public int getRadius() {
		return mRadius;
	}

	public void setRadius(int radius) {
		this.mRadius = radius;
	}

	public String getDate() {
		return mDate;
	}

	public void setDate(String date) {
		this.mDate = date;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		this.mName = name;
	}
	
	public String getIdRequest() {
		return mIdRequest;
	}

	public void setIdRequest(String idRequest) {
		this.mIdRequest = idRequest;
	}

	/**
	 * Omits mIdRequest, so two markers that differ only in request id print the same text.
	 */
	@Override
	public String toString() {
		return "Marker [mLat=" + mLat + ", mLon=" + mLon + ", mRadius="
				+ mRadius + ", mDate=" + mDate + ", mName=" + mName + "]";
	}

	
	

}
