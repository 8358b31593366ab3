/*
 * Callback pair for hiding and showing a tool element automatically.
 */
package com.renvevel.aiproforremote.appinterface;

public interface AutoHideToolInterface {
	public void autoHide();
	public void autoShow();
}
