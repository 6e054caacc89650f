/*
 * Holds one person's profile: identity, contact details, a physical description, several integer
 * service settings, a credit count, a list of locations and a count of past requests available.
 * The constructor sets only the id and the names. Every other field starts at its Java default
 * (null or 0) or as an empty list, and is filled through setters. The class is Serializable, so
 * when the locations list is not empty its Location elements must be serializable too for a User
 * to serialize.
 */
package com.jalbevio.application.models;

import java.io.Serializable;
import java.util.ArrayList;

public class User implements Serializable {
	/**
	 * Fixed serialization id; changing it makes previously serialized User data fail to
	 * deserialize with an InvalidClassException.
	 */
	private static final long serialVersionUID = 1409291532L;
	
	private String mId;
	private String mFirstname;
	private String mLastname;
	private String mBirthday;
	private String mPhone1;
	private String mPhone2;
	private String mAddress;
	/**
	 * Kept as a raw int; this class gives its values no meaning and checks no range.
	 */
	private int mSex;
	/**
	 * Size and weight are kept as text rather than numbers, so no unit or parsing is applied here.
	 */
	private String mSize;
	private String mWeight;
	private String mEyesColor;
	private String mDistinctiveSign;
	private String mProfil;
	private int mCredits;
	/**
	 * Integer settings with no range checks; each stays 0 until its setter is called.
	 */
	private int mMedicalSupport;
	private int mHomeHelp;
	private int mAlertButton;
	private int mAlertChoc;
	
	/**
	 * Starts empty rather than null, so getLocationsList can be iterated on a new user;
	 * setLocationsList may replace it with any list, null included.
	 */
	private ArrayList<Location> mLocationsList = new ArrayList<Location>();
	
	/**
	 * Defaults to 0 and changes only through its setter.
	 */
	private int mNumberPastRequestAvailable = 0;
	
	/**
	 * Sets only the id and names; every other field keeps its default until a setter is called.
	 */
	public User(String id, String firstname, String lastname) {
		super();
		this.mId = id;
		this.mFirstname = firstname;
		this.mLastname = lastname;
	}

	public String getId() {
		return mId;
	}

	public void setId(String id) {
		this.mId = id;
	}

	public String getFirstname() {
		return mFirstname;
	}

	public void setFirstname(String firstname) {
		this.mFirstname = firstname;
	}

	public String getLastname() {
		return mLastname;
	}

	public void setLastname(String lastname) {
		this.mLastname = lastname;
	}

	public String getPhone1() {
		return mPhone1;
	}

	public void setPhone1(String phone1) {
		this.mPhone1 = phone1;
	}

	public String getPhone2() {
		return mPhone2;
	}

	public void setPhone2(String phone2) {
		this.mPhone2 = phone2;
	}

	public String getBirthday() {
		return mBirthday;
	}

	public void setBirthday(String birthday) {
		this.mBirthday = birthday;
	}

	public int getSex() {
		return mSex;
	}

	public void setSex(int sex) {
		this.mSex = sex;
	}

	public String getSize() {
		return mSize;
	}

	public void setSize(String size) {
		this.mSize = size;
	}

	public String getWeight() {
		return mWeight;
	}

	public void setWeight(String weight) {
		this.mWeight = weight;
	}

	public String getEyesColor() {
		return mEyesColor;
	}

	public void setEyesColor(String eyesColor) {
		this.mEyesColor = eyesColor;
	}

	public String getDistinctiveSign() {
		return mDistinctiveSign;
	}

	public void setDistinctiveSign(String distinctiveSign) {
		this.mDistinctiveSign = distinctiveSign;
	}

	public String getProfil() {
		return mProfil;
	}

	public void setProfil(String profil) {
		this.mProfil = profil;
	}

	public int getMedicalSupport() {
		return mMedicalSupport;
	}

	public void setMedicalSupport(int medicalSupport) {
		this.mMedicalSupport = medicalSupport;
	}

	public int getHomeHelp() {
		return mHomeHelp;
	}

	public void setHomeHelp(int homeHelp) {
		this.mHomeHelp = homeHelp;
	}

	public int getAlertButton() {
		return mAlertButton;
	}

	public void setAlertButton(int alertButton) {
		this.mAlertButton = alertButton;
	}

	public int getAlertChoc() {
		return mAlertChoc;
	}

	public void setAlertChoc(int alertChoc) {
		this.mAlertChoc = alertChoc;
	}

	/**
	 * Returns the stored list itself, so callers that add locations through it change this user.
	 */
	public ArrayList<Location> getLocationsList() {
		return mLocationsList;
	}

	public void setLocationsList(ArrayList<Location> locationsList) {
		this.mLocationsList = locationsList;
	}

	public int getNumberPastRequestAvailable() {
		return mNumberPastRequestAvailable;
	}

	public void setNumberPastRequestAvailable(int numberPastRequestAvailable) {
		this.mNumberPastRequestAvailable = numberPastRequestAvailable;
	}
	
	public int getCredits() {
		return mCredits;
	}
	
	public void setCredits(int credits) {
		this.mCredits = credits;
	}

	public String getAddress() {
		return mAddress;
	}

	public void setAddress(String address) {
		this.mAddress = address;
	}

	/**
	 * Prints every field, including each element of the locations list through its own toString.
	 */
	@Override
	public String toString() {
		return "User [mId=" + mId + ", mFirstname=" + mFirstname
				+ ", mLastname=" + mLastname + ", mBirthday=" + mBirthday
				+ ", mPhone1=" + mPhone1 + ", mPhone2=" + mPhone2
				+ ", mAddress=" + mAddress + ", mSex=" + mSex + ", mSize="
				+ mSize + ", mWeight=" + mWeight + ", mEyesColor="
				+ mEyesColor + ", mDistinctive_sign=" + mDistinctiveSign
				+ ", mProfil=" + mProfil + ", mCredits=" + mCredits
				+ ", mMedicalSupport=" + mMedicalSupport + ", mHomeHelp="
				+ mHomeHelp + ", mAlertButton=" + mAlertButton
				+ ", mAlertChoc=" + mAlertChoc + ", mLocationsList="
				+ mLocationsList + ", mNumberPastRequestAvailable="
				+ mNumberPastRequestAvailable + "]";
	}

}
