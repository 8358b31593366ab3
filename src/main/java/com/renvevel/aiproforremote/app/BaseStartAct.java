/*
 * Gives start screens a base that, after the shared BaseActivity setup, schedules a one-shot Timer
 * task. After callNextActivityTimeInterval milliseconds the task opens the subclass's next
 * activity and finishes this one. It also resets connection state through Application and the
 * socket singletons. The isExit flag links the timer thread and onDestroy: destroy sets it so a
 * pending task skips its body, and the task sets it after launching. Native declarations expose
 * local IP lookup, HTTP GET, a UDP broadcast IP probe and command sending; the static block here
 * only logs.
 */
package com.renvevel.aiproforremote.app;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.renvevel.aiproforremote.manager.CommandSocket;
import com.renvevel.aiproforremote.manager.FileSocket;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public abstract class BaseStartAct extends BaseActivity {

	//native
	public static native String getLocalIp();

	public static native String httpGet(String strPostData);

	public static native int getIpFromUdpBroadcast();

	public static native int sendCommand(String command);

	/**
	 * Delay in milliseconds used when scheduling; init assigns CALLMAINACTDELAY to it, so any
	 * value set before onCreate is overwritten.
	 */
	protected int callNextActivityTimeInterval;

	private Timer timerToCallNextActivity;
	private Timer timerToGetHotWifiIP;
	/**
	 * False after init; true once the next screen is launched or this activity is destroyed.
	 */
	private boolean isExit=false;//是否退出
	private static final int CALLMAINACTDELAY = 4000; // 4s 启动等待延时

	public abstract Class<?> getStartNextActivity();

	private static Locale sSelectedLocale;
	private static Locale sDefaultLocale = Locale.getDefault();

	public static String intToIp(int i) {  
        return (i & 0xFF ) + "." +  
        ((i >> 8 ) & 0xFF) + "." +  
        ((i >> 16 ) & 0xFF) + "." +   
        ( i >> 24 & 0xFF) ;  
	} 

	static{  
		Log.d("yzy", "-------System.loadLibrary---------");
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// super.onCreate already runs the BaseActivity hooks including initOther, so with init and
		// the call below, initOther runs twice here.
		super.onCreate(savedInstanceState);
		init();
		initOther();
	}

	@Override
    protected void onPause() {
        super.onPause();
        
    }
	
	public void setCallActivityInterval(int timeInterval){
	}
	
	@Override
	protected void initOther() {

	}
	
	/*
	 * 初始化数据，创建启动定时任务。
	 */
	void init(){
		callNextActivityTimeInterval = CALLMAINACTDELAY;
		//--创建启动任务定时器
		timerToCallNextActivity = new Timer();
		//--提示并启动定时器，在指定延时后调用启动下一个页面
		Logd("------------hello user-------------");
		isExit=false;
		// The task body runs on the Timer's background thread, so startActivity and finish are
		// called from there.
		timerToCallNextActivity.schedule(new TimerTask() {  
            @Override  
            public void run() {  
        		if(!isExit){
        			// 进入启动后的第一个界面

        			Intent int_CallMainAct = new Intent(BaseStartAct.this, getStartNextActivity());
        			startActivity(int_CallMainAct);
        			finish();
        			isExit = true;
        		}
            }  
        }, callNextActivityTimeInterval);//设置延时调用启动下一个页面的时间间隔.

		// These resets run right after scheduling, well inside the 4000 ms delay, so they finish
		// before the jump.
		Application.isSTA = true;
		Application.HotSpotConnectNum = 0;
		CommandSocket.getInstance().init();
		FileSocket.getInstance().startPush = false;
	}
	
	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onDestroy() {
		//--启动Activity被销毁的debug打印信息
		Logd("-------BaseStartAct----ondestroy");
		//--阻止下一个页面的跳转，为退出当前页做准备
		isExit=true;
		super.onDestroy();
	}
}
