/*
 * Turns the app's own progress broadcasts into calls on one listener. A client binds, gets the
 * service from MsgBinder.getService, then calls setOnProgressListener. The receiver lives from
 * onCreate to onDestroy, and a later setOnProgressListener replaces the earlier listener.
 */
package com.renvevel.aiproforremote.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;
import androidx.core.content.ContextCompat;

import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.appinterface.OnProgressListener;

/**
 * Bound service that passes upload progress on to its listener: each "upload_complete"
 * broadcast carries the percentage under "key_int".
 */
public class UploadService extends Service {
	OnProgressListener onProgressListener;
	MsgBinder msgBinder = new MsgBinder();

	BroadcastReceiver uploadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (onProgressListener != null) {
				// A broadcast without the extra reports -1, and broadcasts that arrive before a
				// listener is set are dropped.
				onProgressListener.onProgress(intent.getIntExtra("key_int", -1));
			}
		}
	};

	public class MsgBinder extends Binder {
		public UploadService getService() {
			return UploadService.this;
		}
	}

	public void Logd(String text) {
		Application.Logd(getClass().getCanonicalName(), text);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Registered as not exported, so broadcasts from other apps are not delivered; onDestroy
		// unregisters it.
		ContextCompat.registerReceiver(this, uploadReceiver, new IntentFilter("upload_complete"), ContextCompat.RECEIVER_NOT_EXPORTED);
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(uploadReceiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		Logd("onBind " + intent.getAction());
		// Every bind gets the same binder.
		return msgBinder;
	}

	public void setOnProgressListener(OnProgressListener onProgressListener) {
		this.onProgressListener = onProgressListener;
	}
}
