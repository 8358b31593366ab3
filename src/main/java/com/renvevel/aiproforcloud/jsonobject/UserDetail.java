/*
 * Holds public string fields for a user's personal profile, such as sex, education, birthday,
 * birthplace, address and interests.
 */
package com.renvevel.aiproforcloud.jsonobject;

public class UserDetail {
	public String userDetailId;
	public String userSex;
	public String userName;
	public String userEdu;
	public String userBirthday;
	public String user0ccupation;
	public String userBirthplace;
	public String userAddress;
	public String userInteresting;
}
