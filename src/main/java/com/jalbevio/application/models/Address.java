/*
 * Holds one address as nine text fields that the constructor sets once and that no method changes
 * afterwards. The getters hand the values back as they were given, and toString joins every field
 * into one line. Because there are no setters, a changed address has to be built as a new object.
 */
package com.jalbevio.application.models;

/**
 * One postal address of the customer, as the address web service sends it.
 */
public class Address {

	private String mId;
	private String mPhone;
	private String mTitle;
	private String mCity;
	private String mZipcode;
	private String mAddress;
	private String mCountry;
	private String mName;
	private String mAddressMore;

	/**
	 * The arguments come in the order id, phone, title, city, zipcode, address, country, name,
	 * addressMore, which differs from the field order. Callers passing plain strings by position
	 * must follow this order.
	 */
	public Address(String id, String phone, String title, String city,
			String zipcode, String address, String country, String name,
			String addressMore) {
		super();
		this.mId = id;
		this.mPhone = phone;
		this.mTitle = title;
		this.mCity = city;
		this.mZipcode = zipcode;
		this.mAddress = address;
		this.mCountry = country;
		this.mName = name;
		this.mAddressMore = addressMore;
	}

	public String getId() {
		return mId;
	}

	public String getPhone() {
		return mPhone;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getCity() {
		return mCity;
	}

	public String getZipcode() {
		return mZipcode;
	}

	public String getAddress() {
		return mAddress;
	}

	public String getCountry() {
		return mCountry;
	}

	public String getName() {
		return mName;
	}

	public String getAddressMore() {
		return mAddressMore;
	}

	@Override
	public String toString() {
		return "Address [mId=" + mId + ", mPhone=" + mPhone + ", mTitle="
				+ mTitle + ", mCity=" + mCity + ", mZipcode=" + mZipcode
				+ ", mAddress=" + mAddress + ", mCountry=" + mCountry
				+ ", mName=" + mName + ", mAddressMore=" + mAddressMore + "]";
	}

}
