package com.renvevel.aiproforcloud.jsonobject;

import com.renvevel.aiproforremote.data.AiproUrl;

/**
 * A login record for the place given as "country,province,city", made from this phone. The user
 * is the one of the session the record is sent with.
 */
public class loginHistory extends SaveLoginHistoryObject {
	
	public loginHistory(String place){
		super(place,AiproUrl.SAVE_HISTORY_DEVICE,AiproUrl.SAVE_HISTORY_OS,null,System.currentTimeMillis());
	}
}
