/*
 * Completion callback, plus setters that report a progress value and its maximum.
 */
package com.renvevel.aiproforremote.appinterface;

public interface ICallbackUpdateComplete {

	void callback();
	void SetProgress(int value);
	void SetMaxValue(int value);
}
