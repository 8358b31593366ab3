/*
 * Holds a user's name, description, gender, region and account. The four-argument constructor
 * takes gender before region and sets userAccount to an empty string rather than null. The no-arg
 * constructor leaves every field null.
 */
package com.renvevel.aiproforcloud.jsonobject;

public class UserBasicInfo {
	private String name;
	private String description;
	private String userGender;
	private String userRegion;
	private String userAccount;

	public UserBasicInfo() {
	}

	public UserBasicInfo(String name, String description, String userGender,
			String userRegion) {
		this.name = name;
		this.description = description;
		this.userGender = userGender;
		this.userRegion = userRegion;
		this.userAccount = "";
	}

	public String getUserAccount() {
		return userAccount;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getUserRegion() {
		return userRegion;
	}

	public String getUserGender() {
		return userGender;
	}
}
