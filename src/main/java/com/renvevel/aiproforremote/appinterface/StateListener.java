/*
 * Playback state callbacks, each given the URL; a failure also carries an integer error code.
 */
package com.renvevel.aiproforremote.appinterface;

public interface StateListener {
	public void playFailed(String url, int error);
	public void onPlayFinished(String url);
	public void beforeChange(String url);
	public void afterChanged(String url);
}
