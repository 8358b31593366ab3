/*
 * Single callback telling observers that a camera address source has updated.
 */
package com.renvevel.aiproforremote.appinterface;

/**
 * camera ip地址源更新模块的回调接口
 *
 */
public interface CameraUrlObservers {

	void cameraUrlUpdate();
}
