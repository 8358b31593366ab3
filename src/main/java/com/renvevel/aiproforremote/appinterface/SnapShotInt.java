/*
 * Snapshot result callback: a path string on success, no details on failure.
 */
package com.renvevel.aiproforremote.appinterface;

public interface SnapShotInt {

	public void SnapShotSuccess(String path);

	public void SnapShotFailue();
}
