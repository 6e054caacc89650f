/*
 * Holds one customer's account record in mutable fields: role flags, a state code, personal
 * details, a civility code, and the lists of users and addresses attached to it. The constructor
 * fills every field except the address list. That list starts empty and changes only through
 * setAddressList or by filling the list that getAddressList returns. Both list getters return the
 * stored list itself, so changes made by a caller show up in this object. getCivilityString turns
 * the numeric civility code into a French title.
 */
package com.jalbevio.application.models;

import java.util.ArrayList;

public class Customer {

	/**
	 * Civility codes recognised by getCivilityString; any other value, including the field's
	 * default 0, maps to no title.
	 */
	private static final int CIVILITY_MAN = 1;
	private static final int CIVILITY_WOMAN = 2;
	private static final int CIVILITY_DAMSEL = 3;
	
	
	private String mId;
	private String mRegisterDate;
	private String mLastLogin;
	private boolean mIsBuyer;
	private boolean mIsUser;
	private boolean mIsLead;
	private boolean mIsSubscriber;
	private int mState;
	private String mFirstname;
	private String mLastname;
	private String mPhone1;
	private String mPhone2;
	private String mReferer;
	/**
	 * Starts at 0, which matches none of the three constants, but the constructor always
	 * overwrites it with its civility argument.
	 */
	private int mCivility = 0;
	private String mBirthDay;
	
	/**
	 * Created empty here and not set by the constructor, so a new customer has no addresses until
	 * setAddressList is called or the returned list is filled.
	 */
	private ArrayList<Address> mAddressList = new ArrayList<Address>();
	/**
	 * The constructor replaces this empty list with its usersList argument, which may be null.
	 */
	private ArrayList<User> mUsersList = new ArrayList<User>();
	

	public Customer(String id, String registerDate, String lastLogin,
			boolean isBuyer, boolean isUser, boolean isLead,
			boolean isSubscriber, int state, String firstname,
			String lastname, String phone1, String phone2, String referer,int civility, String birthDay,
			ArrayList<User> usersList) {
		super();
		this.mId = id;
		this.mRegisterDate = registerDate;
		this.mLastLogin = lastLogin;
		this.mIsBuyer = isBuyer;
		this.mIsUser = isUser;
		this.mIsLead = isLead;
		this.mIsSubscriber = isSubscriber;
		this.mState = state;
		this.mFirstname = firstname;
		this.mLastname = lastname;
		this.mPhone1 = phone1;
		this.mPhone2 = phone2;
		this.mCivility = civility;
		this.mReferer = referer;
		// Stores the caller's list reference without copying it, so later changes to that list are
		// visible through getUsersList.
		this.mUsersList = usersList;
		this.mBirthDay = birthDay;
	}

	public String getId() {
		return mId;
	}

	public void setId(String id) {
		this.mId = id;
	}

	public String getRegisterDate() {
		return mRegisterDate;
	}

	public void setRegisterDate(String registerDate) {
		this.mRegisterDate = registerDate;
	}

	public String getLastLogin() {
		return mLastLogin;
	}

	public void setLastLogin(String lastLogin) {
		this.mLastLogin = lastLogin;
	}

	public boolean isIsBuyer() {
		return mIsBuyer;
	}

	public void setIsBuyer(boolean isBuyer) {
		this.mIsBuyer = isBuyer;
	}

	public boolean isIsUser() {
		return mIsUser;
	}

	public void setIsUser(boolean isUser) {
		this.mIsUser = isUser;
	}

	public boolean isIsLead() {
		return mIsLead;
	}

	public void setIsLead(boolean isLead) {
		this.mIsLead = isLead;
	}

	public boolean isIsSubscriber() {
		return mIsSubscriber;
	}

	public void setIsSubscriber(boolean isSubscriber) {
		this.mIsSubscriber = isSubscriber;
	}

	public int getState() {
		return mState;
	}

	public void setState(int state) {
		this.mState = state;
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

	public String getReferer() {
		return mReferer;
	}

	public void setReferer(String referer) {
		this.mReferer = referer;
	}

	/**
	 * Returns the stored list itself; adding or removing users through it changes this customer.
	 */
	public ArrayList<User> getUsersList() {
		return mUsersList;
	}

	public void setUsersList(ArrayList<User> usersList) {
		this.mUsersList = usersList;
	}

	public int getCivility() {
		return mCivility;
	}
	
	/**
	 * Maps mCivility through the switch: 1 gives Monsieur, 2 Madame and 3 Mademoiselle. Any other
	 * code, such as 0 or 4, matches no case and leaves the result null, so callers must handle a
	 * null title.
	 */
	public String getCivilityString() {
		String civility=null;
		switch (mCivility) {
		case CIVILITY_MAN:
			civility = "Monsieur";
			break;
		case CIVILITY_WOMAN:
			civility = "Madame";
			break;
		case CIVILITY_DAMSEL:
			civility = "Mademoiselle";
			break;
		}
		return civility;
	}

	/**
	 * No range check: a value outside 1 to 3 is stored as given and makes getCivilityString return
	 * null.
	 */
	public void setCivility(int civility) {
		this.mCivility = civility;
	}

	public String getBirthDay() {
		return mBirthDay;
	}

	public void setBirthDay(String birthDay) {
		this.mBirthDay = birthDay;
	}

	/**
	 * Returns the live list, so adding to it adds addresses to this customer.
	 */
	public ArrayList<Address> getAddressList() {
		return mAddressList;
	}

	public void setAddressList(ArrayList<Address> addressList) {
		this.mAddressList = addressList;
	}

	/**
	 * The users list is printed through its own toString, but the address list is not part of this
	 * text.
	 */
	@Override
	public String toString() {
		return "Customer [mId=" + mId + ", mRegisterDate=" + mRegisterDate
				+ ", mLastLogin=" + mLastLogin + ", mIsBuyer=" + mIsBuyer
				+ ", mIsUser=" + mIsUser + ", mIsLead=" + mIsLead
				+ ", mIsSubscriber=" + mIsSubscriber + ", mState=" + mState
				+ ", mFirstname=" + mFirstname + ", mLastname=" + mLastname
				+ ", mPhone1=" + mPhone1 + ", mPhone2=" + mPhone2
				+ ", mReferer=" + mReferer + ", mCivility=" + mCivility
				+ ", mBirthDay=" + mBirthDay + ", mUsersList=" + mUsersList
				+ "]";
	}



}
