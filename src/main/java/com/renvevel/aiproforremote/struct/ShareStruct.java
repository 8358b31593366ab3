/*
 * Holds one flag, isAllowShare, which stays false until it is set.
 */
package com.renvevel.aiproforremote.struct;

public class ShareStruct {
	
	public boolean isAllowShare;

	
}
