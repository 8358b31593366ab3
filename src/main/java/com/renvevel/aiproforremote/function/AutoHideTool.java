/*
 * Hides a view a set time after it is shown. A Handler posts MSG_AUTOHIDE with a delay and sets
 * the view GONE when the message arrives. viewToShow and showDelay remove any pending message
 * before posting a new one, so the countdown restarts. viewToHide and viewShowAlway cancel it.
 */
package com.renvevel.aiproforremote.function;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.renvevel.aiproforremote.app.Application;

public class AutoHideTool {
	static final String TAG = "Aipro-AutoHideTool";
	
	static final int MSG_AUTOHIDE = 1;
	static final int DEFAULT_AUTO_HIDE_TIME = 4000;
	
	int mAutoHideTime;
	
	View mView;
	public void Logd(String strMsg){
		Application.Logd(TAG, strMsg);
	}
	
	/**
	 * initMember must run before the visibility check, since mAutoHideHandler is null until then.
	 * A view already visible at this point starts its 4000 ms countdown.
	 */
	public AutoHideTool(View view){
		mView = view;
		mAutoHideTime = DEFAULT_AUTO_HIDE_TIME;
		initMember();
		if(view.getVisibility() == View.VISIBLE){
			Message msg = mAutoHideHandler.obtainMessage(MSG_AUTOHIDE);
			mAutoHideHandler.sendMessageDelayed(msg, mAutoHideTime);
		}
	}
	/**
	 * Unlike the one-argument constructor, schedules nothing; the view keeps its current state
	 * until a show call.
	 */
	public AutoHideTool(View view,int iAutoHideTime){
		mView = view;
		mAutoHideTime = iAutoHideTime;
		initMember();
	}	
		
	
	public void initMember(){
		mAutoHideHandler = new AutoHideHandler();
	}
	
	public void viewToHide(){
		mAutoHideHandler.removeMessages(MSG_AUTOHIDE);
		mView.setVisibility(View.GONE);
	}
	
	public void viewShowAlway(){
		mAutoHideHandler.removeMessages(MSG_AUTOHIDE);
		mView.setVisibility(View.VISIBLE);
	}
	
	public void viewToShow(){  //For Change View to Show , Delay  time to hide
		mView.setVisibility(View.VISIBLE);
		
		mAutoHideHandler.removeMessages(MSG_AUTOHIDE);
		Message msg = mAutoHideHandler.obtainMessage(MSG_AUTOHIDE);
		mAutoHideHandler.sendMessageDelayed(msg, mAutoHideTime);
	}
	
	/**
	 * Returns the new state: true when a view that was GONE or INVISIBLE is now shown and counting
	 * down.
	 */
	public boolean viewShowStateChange(){
		if(mView.getVisibility() == View.VISIBLE){
			viewToHide();
			return false;
		}
		else {
			viewToShow();
			return true;
		}
	}
	
	public void showDelay(){
		mAutoHideHandler.removeMessages(MSG_AUTOHIDE);
		Message msg = mAutoHideHandler.obtainMessage(MSG_AUTOHIDE);
		mAutoHideHandler.sendMessageDelayed(msg, mAutoHideTime);
		
	}
	
	AutoHideHandler mAutoHideHandler;
	/**
	 * The no-argument Handler constructor binds to the Looper of the thread that builds the tool.
	 * The tool must therefore be constructed on a thread with a Looper, such as the main thread.
	 */
	class AutoHideHandler extends Handler{
		@Override
        public void handleMessage(Message msg) {
			switch (msg.what){
			case MSG_AUTOHIDE:{
				mView.setVisibility(View.GONE);
				break;
			}
			default:{
				break;
			}
			}
			super.handleMessage(msg);
		}
	}
}
