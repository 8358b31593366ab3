/*
 * Receives progress updates as a single integer percentage value.
 */
package com.renvevel.aiproforremote.appinterface;

public interface OnProgressListener {
	
	void onProgress(final int percentage);
}
