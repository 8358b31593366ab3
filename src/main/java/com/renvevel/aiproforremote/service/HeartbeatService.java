package com.renvevel.aiproforremote.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.renvevel.aiproforremote.activity.MainAct;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.function.GetRecordStatus;
import com.renvevel.aiproforremote.function.WifiAdmin2;

/**
 * Runs while the app is in the foreground (Application starts and stops it). Every
 * HEARTBEAT_PERIOD it asks the camera for its record status, which keeps the link alive and
 * Application.mRecordStatus current; only while MainAct.doHeart is on and the phone is on the
 * camera's Wi-Fi.
 */
public class HeartbeatService extends Service {
	public static final int HEARTBEAT_PERIOD = 5000;

	Handler handler;

	Runnable heartbeat = new Runnable() {
		@Override
		public void run() {
			handler.postDelayed(this, HEARTBEAT_PERIOD);
			if (MainAct.doHeart && WifiAdmin2.getInstance().isConnectedDVR(HeartbeatService.this)) {
				new GetRecordStatus().execute();
			}
		}
	};

	public void Logd(String text) {
		Application.Logd(getClass().getCanonicalName(), text);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Logd("heartbeat start");
		handler = new Handler();
		handler.post(heartbeat);
	}

	@Override
	public void onDestroy() {
		Logd("heartbeat stop");
		handler.removeCallbacks(heartbeat);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
