/*
 * Actions a video player bar exposes: pause or play, exit, replay, playing-state query.
 */
package com.renvevel.aiproforremote.appinterface;

public interface BaseVideoPlayerBarInt {

	public void clickBarPauseOrPlay();
	public void clickBarExit();
	public void rePlay();
	public boolean isPlay();

}
