/*
 * Holds two integer version numbers, one deprecated and one production, each with its own message.
 * The constructor sets all four values together, and the setters can change them one at a time.
 * The class does not compare the two numbers with each other or with any running version; callers
 * decide how they are used. It is Serializable with a fixed id.
 */
package com.jalbevio.application.models;

import java.io.Serializable;

public class Version implements Serializable {
	/**
	 * Fixed serialization id; changing it makes previously serialized Version objects fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 1525011937L;

	private int mDeprecatedVersion;
	private int mProductionVersion;

	private String mDeprecatedVersionMessage;
	private String mProductionVersionMessage;

	/**
	 * Accepts any pair of numbers; nothing checks that the deprecated version is lower than the
	 * production one.
	 */
	public Version(int deprecatedVersion, int productionVersion,
			String deprecatedVersionMessage, String productionVersionMessage) {
		super();
		this.mDeprecatedVersion = deprecatedVersion;
		this.mProductionVersion = productionVersion;
		this.mDeprecatedVersionMessage = deprecatedVersionMessage;
		this.mProductionVersionMessage = productionVersionMessage;
	}

	public int getDeprecatedVersion() {
		return mDeprecatedVersion;
	}

	public void setDeprecatedVersion(int deprecatedVersion) {
		this.mDeprecatedVersion = deprecatedVersion;
	}

	public int getProductionVersion() {
		return mProductionVersion;
	}

	public void setProductionVersion(int productionVersion) {
		this.mProductionVersion = productionVersion;
	}

	public String getDeprecatedVersionMessage() {
		return mDeprecatedVersionMessage;
	}

	public void setDeprecatedVersionMessage(String deprecatedVersionMessage) {
		this.mDeprecatedVersionMessage = deprecatedVersionMessage;
	}

	public String getProductionVersionMessage() {
		return mProductionVersionMessage;
	}

	public void setProductionVersionMessage(String productionVersionMessage) {
		this.mProductionVersionMessage = productionVersionMessage;
	}

	@Override
	public String toString() {
		return "Version [mDeprecatedVersion=" + mDeprecatedVersion
				+ ", mProductionVersion=" + mProductionVersion
				+ ", mDeprecatedVersionMessage=" + mDeprecatedVersionMessage
				+ ", mProductionVersionMessage=" + mProductionVersionMessage
				+ "]";
	}
}
