/*
 * Single callback that receives a title string to set.
 */
package com.renvevel.aiproforremote.appinterface;

public interface MainFragmentManagerInterface {

	public void setTitle(String title);
	
}
