/*
 * Background service that cannot be bound; on creation it fetches the shared DeviceWifiManager and
 * passes this service to startWork.
 */
package com.renvevel.aiproforremote.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.manager.DeviceWifiManager;

public class AiproForRemoteService extends Service {

	DeviceWifiManager deviceWifiManager;

	public void Logd(String text) {
		Application.Loge(getClass().getCanonicalName(), text);
	}

	@Override
	public void onCreate() {
		// initMember must run first, because init uses the manager it assigns.
		initMember();
		init();
		super.onCreate();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	void initMember() {
		deviceWifiManager = DeviceWifiManager.getInstance();
	}

	void init() {

		deviceWifiManager.startWork(this);
	}

}
