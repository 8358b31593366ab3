package com.renvevel.aiproforremote.app;

import android.app.Activity;
import android.util.Log;

/**
 * Base of Application: onCreate runs initMember, then init (Application overrides both), and the
 * page record is kept in ActivityRecord, which calls addFirstActivity when it goes from empty to
 * one page and callActivityEmpty when it is empty again.
 */
public class BaseApplication extends android.app.Application implements ActivityRecord.ActivityRecordCallback {

	public static void Logd(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void Loge(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public void Logd(String msg) {
		Logd(getClass().getCanonicalName(), msg);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		ActivityRecord.getInstance().setRecordCallback(this);
		// init uses what initMember sets up, so initMember runs first.
		initMember();
		init();
	}

	void initMember() {
	}

	void init() {
	}

	@Override
	public void addFirstActivity() {
	}

	@Override
	public void callActivityEmpty() {
	}

	public void addActivity(Activity activity, String actName) {
		ActivityRecord.getInstance().addActivity(activity, actName);
	}

	public void deleteActivity(String actName) {
		ActivityRecord.getInstance().deleteActivity(actName);
	}

	public void deleteLastActivity() {
		ActivityRecord.getInstance().deleteLastActivity();
	}

	/**
	 * The top page, or null when none is recorded.
	 */
	public Activity getLastActivity() {
		return ActivityRecord.getInstance().getLastActivity();
	}

	/**
	 * The top page's class name, or "" when none is recorded.
	 */
	public String getLastActivityName() {
		return ActivityRecord.getInstance().getLastActivityName();
	}
}
