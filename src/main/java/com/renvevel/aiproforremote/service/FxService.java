/*
 * Shows or hides a floating overlay according to the Wi-Fi state. A timer polls connectivity every
 * two seconds on a background thread and posts message 1 (show) or 2 (hide) to a handler. The
 * handler touches the window manager on the thread that created the service. hasAddview and
 * mFloatLayout track whether the view is showing, and onDestroy removes it.
 */
package com.renvevel.aiproforremote.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.function.UtilAssist;

import java.util.Timer;
import java.util.TimerTask;

public class FxService extends Service {

	private static final String TAG="FxService";
	
	WindowManager.LayoutParams wmParams;
	WindowManager mWindowManager;
	Button mFloatView;
	
	LinearLayout mFloatLayout;
	
	/**
	 * Scales the overlay's bottom offset; it stays at 2.0 when no last activity exists at
	 * creation.
	 */
	float density =2.0f;
	boolean hasAddview = false;
	private Timer mTimer;
	
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// Message 1 adds the overlay only when it is not already showing, so repeated polls
			// don't stack views. Any other message removes it and nulls mFloatLayout, so removal
			// happens once.
			if(msg.what==1){
				try{
					if(!hasAddview)
						createFloatView();	
				}catch (Exception e) {
				}

			}else{
					hasAddview = false;
					if(mWindowManager!=null&&mFloatLayout!=null){
						Log.d("yzy", "-----remove float view ----");
						 mWindowManager.removeView(mFloatLayout);
						 mFloatLayout = null;
						
					}
			}
			super.handleMessage(msg);
		}
		
	};
	
	@Override
	public void onCreate() {
		super.onCreate();
		Log.i(TAG,"oncreat");
		if(Application.getInstance().getLastActivity()!=null){
			DisplayMetrics metric = new DisplayMetrics();  
			Application.getInstance().getLastActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);  
			density = metric.density;
		}
		mTimer = new Timer();
		mTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				try{
					ConnectivityManager cm = (ConnectivityManager)Application.getInstance().getLastActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo info = cm.getActiveNetworkInfo();

					WifiManager mWifiManager = (WifiManager) Application.getInstance().getSystemService(Context.WIFI_SERVICE);
					WifiInfo wifiInfo =mWifiManager.getConnectionInfo();
					// No active network, an unconnected network, or Wi-Fi whose name starts with
					// the fixed prefix shows the overlay; any other connected network hides it.
					// Any exception, such as a missing last activity, ends the tick silently.
					if(info == null){
						handler.sendEmptyMessage(1);
						return;
					}else if(NetworkInfo.State.CONNECTED==info.getState()){
						if(wifiInfo!=null&&wifiInfo.getSSID()!=null){
							String wifiSSID = wifiInfo.getSSID(); 
							wifiSSID = UtilAssist.getWifiNameFromSSID(wifiSSID);
							// Index 0 means the name begins with the prefix; the prefix appearing
							// later gives a positive index and the overlay is hidden.
							int index = wifiSSID.indexOf("Renvevel");
							if(index==0){
								handler.sendEmptyMessage(1);
								return;
							}
						}
						handler.sendEmptyMessage(2);

					}else{
						handler.sendEmptyMessage(1);
						return;
					}
				}catch (Exception e) {
				}
			}
		}, 0, 2000);
		
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private void createFloatView(){
		wmParams = new WindowManager.LayoutParams();  
		mWindowManager = (WindowManager) Application.getInstance().getSystemService(Context.WINDOW_SERVICE);  
		Log.i(TAG, "mWindowManager--->" + mWindowManager);  
		// A phone-type system window that never takes key focus, so input keeps reaching the app
		// underneath.
		wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		wmParams.format = PixelFormat.RGBA_8888;

		wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		wmParams.gravity = Gravity.BOTTOM|Gravity.CENTER;
		Log.d("yzy", "density:"+density);
		wmParams.x = 0;
		// Raised 55 dp above the bottom center; at density 3.0 that is 165 pixels.
		wmParams.y = (int)(55*density);
		wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;  
		wmParams.height =WindowManager.LayoutParams.WRAP_CONTENT;  
		LayoutInflater inflater = LayoutInflater.from(getApplication());  
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.float_layout, null);
		Log.d("yzy", "windows add float view !");
		mWindowManager.addView(layout, wmParams);
		mFloatLayout = layout;
		mFloatView = (Button)mFloatLayout.findViewById(R.id.float_id);
		mFloatLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)); 
		Log.i(TAG, "Width/2--->" + mFloatView.getMeasuredWidth()/2);  
		Log.i(TAG, "Height/2--->" + mFloatView.getMeasuredHeight()/2);  
		hasAddview = true;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(mTimer!=null)
			mTimer.cancel();
		// Queued show and hide messages are dropped so none is handled after destruction.
		handler.removeCallbacksAndMessages(null);
		if(mFloatLayout!=null)
			mWindowManager.removeView(mFloatLayout); 
		
	}
	
}
