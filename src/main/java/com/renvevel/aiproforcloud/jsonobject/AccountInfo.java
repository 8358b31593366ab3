/*
 * Holds one account's profile in package-level fields. telePhone, createOwner, lastModifyTime,
 * salt and disabled have getters only, so outside this package only reflection, such as a JSON
 * reader, can fill them.
 */
package com.renvevel.aiproforcloud.jsonobject;

/**
 * The account as the cloud returns it in AccountInfoReturn.data; also rebuilt from the stored
 * preferences. JSON keys are the field names.
 */
public class AccountInfo {
	/**
	 * Kept as an int, while the request classes carry user ids as Long; an unset id reads as 0.
	 */
	int id;
	int version;
	String name;
	String userAccount;
	String userPassword;
	/**
	 * Dates are kept as the text received, without parsing.
	 */
	String createDate;
	String email;
	String telePhone;
	String description;
	String region;
	String photo;
	int gender;
	String createOwner;
	String lastModifyTime;
	String salt;
	/**
	 * Defaults to false when absent; it is read through getDisabled.
	 */
	boolean disabled;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUserAccount() {
		return userAccount;
	}

	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}

	public String getUserPassword() {
		return userPassword;
	}

	public void setUserPassword(String userPassword) {
		this.userPassword = userPassword;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	/**
	 * 0 male, 1 female.
	 */
	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public String getTelePhone() {
		return telePhone;
	}

	public String getCreateOwner() {
		return createOwner;
	}

	public String getLastModifyTime() {
		return lastModifyTime;
	}

	public String getSalt() {
		return salt;
	}

	/**
	 * Named get rather than is, unlike the usual bean convention for booleans.
	 */
	public boolean getDisabled() {
		return disabled;
	}
}
