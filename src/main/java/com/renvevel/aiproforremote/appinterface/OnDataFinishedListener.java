/*
 * Reports an outcome: an untyped Object on success, no details on failure.
 */
package com.renvevel.aiproforremote.appinterface;

public interface OnDataFinishedListener {

	public void onDataSuccessfully(Object object);
	
	public void onDataFailed();

}
