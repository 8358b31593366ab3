/*
 * Application subclass that sets up the app-wide singletons and then runs several background flows
 * around a DVR camera and a cloud account. initMember builds the managers, toast and login
 * handlers and the broadcast receiver, schedules the session-expiry timer and starts an async
 * query for the camera's RTSP stream type. Started and stopped activities are counted so that
 * HeartbeatService runs only while some activity is visible, and a WiFi-off command is sent to the
 * DVR when the count drops back to zero. Static toast helpers post to ToastHandler and read the
 * static app reference, so they work only after initMember has run. A session timer leads through
 * AutoLoginHandler to IsSessionUseble and then autoLogin, which refreshes the stored session id
 * and login time.
 */
package com.renvevel.aiproforremote.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.net.DhcpInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import androidx.multidex.MultiDex;

import com.renvevel.aiproforcloud.httpreturn.NormalReturn;
import com.renvevel.aiproforcloud.jsonobject.UserLoginAddress;
import com.renvevel.aiproforremote.activity.MainAct;
import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.data.DeviceAllInfo;
import com.renvevel.aiproforremote.data.DeviceLinkState;
import com.renvevel.aiproforremote.fragment.RemoteFragment;
import com.renvevel.aiproforremote.function.AiproInternet;
import com.renvevel.aiproforremote.function.FileDb;
import com.renvevel.aiproforremote.function.FileUtils;
import com.renvevel.aiproforremote.function.GsonDeal;
import com.renvevel.aiproforremote.function.SettingWifiSSIDOrPasswordTrace;
import com.renvevel.aiproforremote.function.SharedPreferencesDeal;
import com.renvevel.aiproforremote.function.SharedPreferencesDealRemote;
import com.renvevel.aiproforremote.function.UtilAssist;
import com.renvevel.aiproforremote.function.networkStatus;
import com.renvevel.aiproforremote.manager.DeviceLinkManager;
import com.renvevel.aiproforremote.manager.DeviceWifiManager;
import com.renvevel.aiproforremote.manager.FileSystemManager;
import com.renvevel.aiproforremote.manager.MediaLibrary;
import com.renvevel.aiproforremote.manager.RemoteManager;
import com.renvevel.aiproforremote.manager.TransferFileManager;
import com.renvevel.aiproforremote.manager.UserInfoRecord;
import com.renvevel.aiproforremote.service.HeartbeatService;
import com.renvevel.aiproforremote.widget.CustomDialog;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import tw.com.pelnovan.IPCamViewer.CameraCommand;

public class Application extends com.renvevel.aiproforremote.app.BaseApplication
{
	// used for message handle
	public static final int TOAST_MSG = -1;
	/**
	 * ToastHandler tests the same literal codes, -1 for short string toasts and -2 for long ones;
	 * any other code is read as a string resource id.
	 */
	public static final int TOAST_MSG_LONG = -2;
	public static final String STRING_KEY = "string_key";
	/**
	 * Assigned in initMember; every static helper that goes through app fails with a
	 * NullPointerException if called before that.
	 */
	static Application app;
	public MediaLibrary mediaLibrary;
	private static String mPlatform;
	static ToastHandler toastHandler;

	/**
	 * Only tags the message sent by the session timer; AutoLoginHandler ignores what and reacts to
	 * any message.
	 */
	int LoginMessageWhat = 88;
	AutoLoginHandler loginHandler;
	/**
	 * Pushed to RemoteFragment by listentHotSpot: set to the success text when a usable IP is
	 * found, then cleared about 1.5 seconds later.
	 */
	public static String ConnectTip = "连接设备中，请稍候...";
	public static Handler GpsHandler;

	public static boolean bTest = false;
	/**
	 * The system property can redirect the DVR address; listentHotSpot may later replace this
	 * value with an address found in the ARP table.
	 */
	public static String DVR_IP=System.getProperty("aipro.dvr.ip", "192.72.1.1");//default dvr ip; the property points it elsewhere
	/**
	 * The PCM path is a compile-time constant, so it is already set here although it is declared
	 * below; the URL uses DVR_IP as it stands at class load, and GetRTPS_AV1 may replace it.
	 */
	public static String DEFAULT_H264_URL = "rtsp://" + DVR_IP + Application.DEFAULT_RTSP_H264_PCM_URL;
	public static final String DEFAULT_RTSP_MJPEG_AAC_URL = "/liveRTSP/av1";
	public static final String DEFAULT_RTSP_H264_URL = "/liveRTSP/v1";
	public static final String DEFAULT_RTSP_H264_AAC_URL = "/liveRTSP/av2";
	public static final String DEFAULT_RTSP_H264_PCM_URL = "/liveRTSP/av4";
	public static final String DEFAULT_MJPEG_PUSH_URL = "/cgi-bin/liveMJPEG";
	public static final String DEFAULT_MJPEG_PULL_URL = "/cgi-bin/staticMJPEG";

	public static String CUR_SN="";
	public static String CUR_PIC="";
	public static String DVR_VER="2.7";
	/**
	 * Loaded from the "cur_ver" preference in initMember; getDvrVersion returns early while it is
	 * empty.
	 */
	public static String FwVer="";
	UserInfoRecord userInfoRecord;
	public static boolean isSTA=true;
	public static boolean isConnect=false;
	public static String mRecordStatus="";
	DeviceAllInfo deviceAllInfo;
	FileSystemManager fileSystemManager;
	TransferFileManager transferFileManager;
	DeviceLinkManager deviceLinkManager;
	DeviceLinkState deviceLinkState;

	private static boolean kptRearCam = false;
	public static final String EXCEPTIONDIRECTORY = "/AiproException";
	BroadCastApplication br_app;
	private Intent mHeartbeatIntent;
	/**
	 * Activities started minus activities stopped; the 0-to-1 and 1-to-0 transitions start and
	 * stop the heartbeat service.
	 */
	private int mActivityCount;
	public static boolean isUpdateUploadFileList=false;
	/**
	 * Incremented on each hotspot poll whose last ARP entry is too short while DVR_IP still holds
	 * the literal address compared in listentHotSpot.
	 */
	public static int HotSpotConnectNum=0;

	/**
	 * At most one progress dialog at a time; createDialog refuses to open a new one while this is
	 * non-null, and the media-added and transfer-fail broadcasts dismiss it and set it back to
	 * null.
	 */
	ProgressDialog pictureSaveProgressDialog;
	public static String moboplayerVersion = "";
	RemoteManager remoteManager;
	FileDb fileDb;

	@Override
	void initMember()
	{
		Logd("-----------application oncreate!-----");
		app = this;
		// should first preference
		SharedPreferencesDealRemote.getInstance(this);
		deviceLinkState = DeviceLinkState.getInstance();
		FwVer= SharedPreferencesDealRemote.getInstance().getKeyValue("cur_ver", "");
		deviceAllInfo = DeviceAllInfo.getInstance();
		fileSystemManager = FileSystemManager.getInstance();
		transferFileManager = TransferFileManager.getInstance();

		mediaLibrary = MediaLibrary.getInstance();
		deviceLinkManager = DeviceLinkManager.getInstance();
		// A Handler made with the no-argument constructor binds to the Looper of the thread
		// running initMember, so toasts posted from timer or network threads are shown on that
		// thread.
		toastHandler = new ToastHandler();
		loginHandler=new AutoLoginHandler();
		fileDb=new FileDb(this,false);
		br_app = new BroadCastApplication();
		// br_app is created on the line above because initReceiver registers it.
		initReceiver();
		remoteManager=RemoteManager.getInstance();
		//login
		userInfoRecord = UserInfoRecord.getInstance();
		// The record is initialized before timerInit reads its login time and expiry.
		userInfoRecord.init();
		timerInit();
		// Starts the background query that may rewrite DEFAULT_H264_URL with the camera's reported
		// stream type.
		new GetRTPS_AV1().execute();
		super.initMember();
	}
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Installs the secondary dex files at the earliest application callback, before classes
		// that live in them are loaded.
		MultiDex.install(this);
	}

	@Override
	void init()
	{
		fileSystemManager.init();
		super.init();
	}

	public int getActivityCount() {
		return mActivityCount;
	}

	@Override
	public void onCreate() {
		//得到Context
		FileUtils.setContext(this);
		super.onCreate();
		this.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			@Override
			public void onActivityPaused(Activity arg0) {
			}
			@Override
			public void onActivityDestroyed(Activity arg0) {
			}
			@Override
			public void onActivityCreated(Activity arg0, Bundle arg1) {
			}
			@Override
			public void onActivityStarted(Activity arg0) {
				// When activity A opens B, B starts (count 2) before A stops (count 1), so the
				// service keeps running across the switch.
				mActivityCount++;
				if (mActivityCount == 1) {
					// 程序切换到前台，启动后台服务
					mHeartbeatIntent = new Intent(app,HeartbeatService.class);
					Application.this.startService(mHeartbeatIntent);
				}
			}
			@Override
			public void onActivityStopped(Activity arg0) {
				mActivityCount--;
				// Reached only when no started activity remains, meaning the app went to the
				// background.
				if (mActivityCount == 0) {
					// 程序切换到后台，关掉后台服务
					Application.this.stopService(mHeartbeatIntent);
					// The request is fire-and-forget: OkHttp runs it on its own thread, and its
					// success or failure is only logged.
					String url = "http://"+DVR_IP+CameraCommand.CGI_PATH+"?action=set&property=WiFi&value=off";
					OkHttpClient client = new OkHttpClient();
					Request request = new Request.Builder().url(url).build();
					client.newCall(request).enqueue(new Callback() {
						@Override
						public void onFailure(Call call, IOException e) {
							Log.d("wifi_off", "onFailure: "+e.toString());
						}
						@Override
						public void onResponse(Call call, Response response) throws IOException {
							try {
								Log.d("wifi_off", "onResponse: "+response.body().string());
							} finally {
								// Closing in finally releases the connection even if reading the
								// body throws.
								response.close();
							}
						}
					});
				}
			}
			public void onActivityResumed(Activity arg0) {
			}
			@Override
			public void onActivitySaveInstanceState(Activity arg0,
					Bundle arg1) {
			}
		});
	}
	
	public static Application getInstance()
	{
		return app;
	}

	public static void setPlatform(String pPlatform)
	{
		mPlatform = pPlatform;
	}

	public static String getPlatform()
	{

		return "2k";
	}
	public static boolean getKptRearCam() {

		return kptRearCam;
	}
	public static void setKptRearCam(boolean k) {
		kptRearCam = k;
	}
	public static String getAppString(int id)
	{
		// Works only after initMember has set app.
		return app.getResources().getString(id);
	}



	/**
	 * The top of the last activity's visible display frame is the height taken by the status bar;
	 * 0 is returned when there is no last activity.
	 */
	public int getNotificationHeight() {
		if (getLastActivity() != null) {
			Rect frame = new Rect();
			getLastActivity().getWindow().getDecorView()
					.getWindowVisibleDisplayFrame(frame);
			return frame.top;
		}

		return 0;
	}
	
	

	String visitor = "Customer";
	/**
	 * The identity lives on the app instance, so these static accessors need app to be set.
	 */
	public static String getVisitor_Identity() {
		return app.visitor;
	}

	public static void setVisitor_Identity(String mVisitor) {
		app.visitor = mVisitor;
	}

	//first activity
	@Override
	public void addFirstActivity() {
		// Paired with the onPause call in callActivityEmpty, so DeviceWifiManager is active only
		// while the app has activities.
		DeviceWifiManager.getInstance().onResume();
	}

	//called when activity 0	
	@Override
	public void callActivityEmpty() {
		DeviceWifiManager.getInstance().onPause();
		SettingWifiSSIDOrPasswordTrace.getInstance().clearState();;
	}

	public static void showToast(int id)
	{
		// The id becomes msg.what with no Bundle, so it must be a string resource id and never -1
		// or -2, or the handler would read a missing string.
		toastHandler.sendEmptyMessage(id);
	}

	public static void showNetWorkConnectToast()
	{
		// Same path as showToast(String), with a fixed loading message.
		Message msg = toastHandler.obtainMessage();
		msg.what = -1;

		Bundle data = new Bundle();
		data.putString(STRING_KEY, "数据加载中...");
		msg.setData(data);

		toastHandler.sendMessage(msg);
	}
	
	public static void showToast(String strContent)
	{
		// Safe to call from any thread holding the class, because the toast is shown only when
		// toastHandler processes the message on its own Looper.
		Message msg = toastHandler.obtainMessage();
		msg.what = -1;

		Bundle data = new Bundle();
		data.putString(STRING_KEY, strContent);
		msg.setData(data);

		toastHandler.sendMessage(msg);
	}

	public static void showToastLong(String strContent)
	{
		Message msg = toastHandler.obtainMessage();
		// Code -2 selects Toast.LENGTH_LONG in ToastHandler.
		msg.what = -2;

		Bundle data = new Bundle();
		data.putString(STRING_KEY, strContent);
		msg.setData(data);

		toastHandler.sendMessage(msg);
	}
	
	public void initReceiver() {
		// These action strings must match exactly the ones broadcast elsewhere;
		// BroadCastApplication dispatches on the same literals.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("TAKE_PHOTO_OVER");
		intentFilter.addAction("localmedia_addnewmedia");
		intentFilter
				.addAction("localmedia_addnewmedia_NoUpload");
		intentFilter.addAction("file_download_size");
		intentFilter.addAction("file_downloading");

		intentFilter.addAction("thumbnail_completely");
		intentFilter.addAction("bind_device");
		intentFilter.addAction("start_download");
		intentFilter.addAction("video_complete");
		intentFilter.addAction("File_Transfer_Fail");

		// From API 33 the receiver is registered as not exported, so broadcasts from other apps do
		// not reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(br_app, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(br_app, intentFilter);
		}
	}
	public static void showNoDataToast()
	{
		// Short toast with a fixed no-data text.
		Message msg = toastHandler.obtainMessage();
		msg.what = -1;

		Bundle data = new Bundle();
		data.putString(STRING_KEY, "暂无数据");
		msg.setData(data);
		toastHandler.sendMessage(msg);
	}
	/**
	 * onPreExecute reads the camera IP, doInBackground queries the camera for its AV setting, and
	 * onPostExecute turns the reported stream type into DEFAULT_H264_URL.
	 */
	private class GetRTPS_AV1 extends AsyncTask<URL, Integer, String> {
		String CamIp;
		@Override
		protected void onPostExecute(String result) {
			String streamurl = "";
			WifiManager wifimanager = (WifiManager)app.getSystemService(WIFI_SERVICE);
			DhcpInfo dhcpinfo = wifimanager.getDhcpInfo();

			// A gateway of 0 means no DHCP lease; the task gives up only when there is also no
			// camera IP.
			if(dhcpinfo==null||dhcpinfo.gateway==0){
				if(CamIp==null){
					Log.d("yzy", "----dhcpInfo=null");
					return;
				}
			}

			if (result != null)
			{
				Log.d("yzy", "--------result:" + result);

				try
				{
					String StringBefore = "Camera.Preview.RTSP.av=";
					String check = StringBefore;
					String RTSP_streamTypeString = result.split(check)[1].split(System.getProperty("line.separator"))[0];
					int RTSP_streamTypeNo = Integer.valueOf(RTSP_streamTypeString);
					switch (RTSP_streamTypeNo)
					{
						case 1:
							streamurl = "rtsp://" + CamIp + DEFAULT_RTSP_MJPEG_AAC_URL;
							break;
						case 2:
							streamurl = "rtsp://" + CamIp + DEFAULT_RTSP_H264_URL;
							break;
						case 3:
							streamurl = "rtsp://" + CamIp + DEFAULT_RTSP_H264_AAC_URL;
							break;
						case 4:
							streamurl = "rtsp://" + CamIp + DEFAULT_RTSP_H264_PCM_URL;
							break;
						// A number outside 1 to 4 leaves streamurl empty, and that empty string is
						// what gets stored.
						default:
							break;
					}
					DEFAULT_H264_URL = streamurl;
				}
				catch (Exception e)
				{
				}

			}
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			CamIp = CameraCommand.getCameraIp();
			Log.d("Get Camera IP","IP="+CamIp);
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(URL... params) {
			// A null command URL yields a null result, which onPostExecute skips.
			URL url = CameraCommand.commandQueryAV1Url();
			if(url!=null){
				return CameraCommand.sendRequest(url);
			}
			return null;
		}
	}

	class ToastHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			// -1 and -2 carry their text in the Bundle under STRING_KEY; any other value is looked
			// up as a string resource id.
			if (msg.what == -1)
			{
				Toast.makeText(app, msg.getData().getString(STRING_KEY), Toast.LENGTH_SHORT).show();
			}
			else if (msg.what == -2)
			{
				Toast.makeText(app, msg.getData().getString(STRING_KEY), Toast.LENGTH_LONG).show();
			}
			else
			{
				Toast.makeText(app, getAppString(msg.what), Toast.LENGTH_SHORT).show();
			}

			super.handleMessage(msg);
		}
	}
	public void scanFileAsync(String filePath) {  
		// The broadcast asks the media scanner to index the file and returns at once; the scan
		// itself runs elsewhere.
		Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		scanIntent.setData(Uri.fromFile(new java.io.File(filePath)));
		app.sendBroadcast(scanIntent);
	}
	
	
	//get connect hotwifi ip
	@SuppressWarnings("unused")
	private ArrayList<String> getConnectedHotIP() {
		ArrayList<String> connectedIP = new ArrayList<String>();
		BufferedReader br = null;
		try {
			br = new BufferedReader(new FileReader("/proc/net/arp"));
			String line;
			while ((line = br.readLine()) != null) {
				Logd(" hot wifi :line:" + line);
				String[] splitted = line.split(" +");
				if (splitted != null && splitted.length >= 4) {
					String ip = splitted[0];
					String Mac = splitted[3];
					Logd("hotIP:" + ip);
					if (!Mac.isEmpty()) {
						Logd("Mac:" + Mac);
						String[] address = Mac.split(":");
						if (address[0].equals("00")
								&& address[1].equals("00")
								&& address[2].equals("00")) {
							// ip is not usable
							continue;
						}
					}

					// add IP
					connectedIP.add(ip);
				}
			}

			br.close();

		} catch (Exception e) {
			e.printStackTrace();
			try {
				if (br != null)
					br.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}

		return connectedIP;
	}
	
	Timer timerToGetHotWifiIP;
	public void listentHotSpot() {
		// Polls every 3000 ms, starting at once, until a usable IP cancels the timer.
		timerToGetHotWifiIP = new Timer();
		timerToGetHotWifiIP.schedule(new TimerTask() {

			@Override
			public void run() {
				Logd("---start listenhotSpot--:"+Application.DVR_IP);
				ArrayList<String> IPList = getConnectedHotIP();
				SharedPreferencesDealRemote.getInstance().getKeyValue("sta_ip", "");
				if(IPList.isEmpty()) return;
				// Only the last ARP entry is examined. One of seven characters or fewer, such as
				// the header's "IP", is counted as unusable only while DVR_IP still equals the
				// literal address; otherwise the branch below runs.
				if(IPList.get(IPList.size()-1).toString().length()<=7&&Application.DVR_IP.equals("192.168.42.1")){
					BaseApplication.Logd("unusable IP:",IPList.get(IPList.size()-1).toString());
					HotSpotConnectNum=HotSpotConnectNum+1;
				}else{//这里是获取到热点ip时
					// One-shot timer: 1500 ms after the success tip is shown, it clears the tip,
					// broadcasts "hotspotconnect" and cancels itself.
					final Timer timer = new Timer();
					TimerTask task = new TimerTask() {
						@Override
						public void run() {
							try{
								Application.ConnectTip="";
								// The casts assume MainAct's current fragment is a RemoteFragment;
								// a failed cast or a null is swallowed by the catch.
								if(getInstance().getLastActivityName().contains("MainAct")){
									((RemoteFragment)((MainAct)Application.getInstance()
											.getLastActivity())
											.mainFragmentManager.mCurrentFragment).HandlerSend(Application.ConnectTip);
								}
							}catch(Exception e){}
							UtilAssist.Util_SendBroadCast("hotspotconnect");
							timer.cancel();
						}
					};
					try{
						if(IPList.get(IPList.size()-1).toString().length()>7){
							// The entry is stored as sta_ip only when it is longer than seven
							// characters.
							SharedPreferencesDealRemote.getInstance().setKeyValue("sta_ip", IPList.get(IPList.size()-1));
						}
						Application.ConnectTip="热点连接成功！";//只有界面UI会显示，执行下面的设置ip、获取状态、预览等不能停止
						if(getInstance().getLastActivityName().contains("MainAct")){
							((RemoteFragment)((MainAct)Application.getInstance()
											.getLastActivity())
											.mainFragmentManager.mCurrentFragment).HandlerSend(Application.ConnectTip);
						}
					}catch(Exception e){}
					timer.schedule(task, 1500);
					BaseApplication.Logd("usable IP:",IPList.get(IPList.size()-1)+","+Application.DVR_IP);
					// DVR_IP takes the detected address only while it still holds the literal
					// default; any other configured address is kept.
					if (Application.DVR_IP.equals("192.168.42.1")) {
						Application.DVR_IP = IPList.get(IPList.size()-1);
					}
					RemoteManager.getInstance().startNetwork();
					// Cancelling here means only the first usable result starts the network.
					timerToGetHotWifiIP.cancel();
				}
			}
		}, 0, 3000);
	}
	
	
	public void addUserLoginInfo() {
		// Two-step chain: fetch the login location, and when ret is 1, post it as
		// "country,province,city" (for example "A,B,C") to the login history; both outcomes are
		// only logged.
		AiproInternet.requestUserLoginAddress(new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				UserLoginAddress address=(UserLoginAddress) GsonDeal.jsonObjectFromString(arg2, UserLoginAddress.class);
				if(address.getRet()==1){
					//获取地址成功
					String mLoginAddress=address.getCountry()+","+address.getProvince()+","+address.getCity();
					AiproInternet.userLoginHistory(mLoginAddress, new TextHttpResponseHandler() {

						@Override
						public void onSuccess(int arg0, Header[] arg1, String arg2) {
							Logd("-----userLoginHistory  onSuccess:"+arg2);
						}

						@Override
						public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
							Logd("-----userLoginHistory  onFailure:"+arg2);
						}
					});
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
				Logd("获取地址失败");
			}
		});
	}
	/**
	 * Moves the session check from the timer thread onto this handler's Looper.
	 */
	class AutoLoginHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {

			IsSessionUseble();
			super.handleMessage(msg);
		}
	}
	/**
	 * 登录后定时检查会话是否过期，过期则检查会话并自动重新登录
	 */
	Timer timer;
	/**
	 * Times are in seconds. With an expiry of 3600 and a login 1000 s ago, the task first runs
	 * after (3600-1000)*1000 = 2600000 ms and then every 3600000 ms. If 4000 s have passed, it
	 * runs at once and then every 3600000 ms. With no login time, or with an elapsed time exactly
	 * equal to the expiry, nothing is scheduled, but the timer is still created, so later calls do
	 * nothing until timerDestory clears it.
	 */
	public void timerInit() {
		if (timer == null) {
			timer = new Timer();
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					Logd("-----session TimerTask run----");
					long NowTime = System.currentTimeMillis() / 1000;
					long loginTime = UserInfoRecord.getInstance().getLoginTime();
					// Fires only once the session age reaches the expiry; a successful autoLogin
					// resets the login time, so later ticks stay quiet until the next expiry.
					if (NowTime - loginTime >= UserInfoRecord.getInstance()
							.getLoginExpires() && loginTime > 0) {
						Logd("logintime:"+loginTime+"; plus:"+String.valueOf(NowTime - loginTime));
						loginHandler.sendEmptyMessage(LoginMessageWhat);
					}
				}
			};
			long NowTime = System.currentTimeMillis() / 1000;
			long loginTime = UserInfoRecord.getInstance().getLoginTime();
			long plusTime = (NowTime - loginTime);

			Logd("plusTime:" + (plusTime));
			if (loginTime > 0&& plusTime > 0
					&& UserInfoRecord.getInstance()
					.getLoginExpires() - plusTime > 0) {
				Logd("------schedule 1:"+String.valueOf(UserInfoRecord.getInstance()
						.getLoginExpires() - plusTime));
				timer.schedule(
						task,
						(UserInfoRecord.getInstance().getLoginExpires()
								- plusTime) * 1000,
						UserInfoRecord.getInstance().getLoginExpires() * 1000);

			} else if (loginTime > 0 && plusTime > 0
					&& UserInfoRecord.getInstance().getLoginExpires() - plusTime < 0) {
				timer.schedule(task, 0,
						UserInfoRecord.getInstance().getLoginExpires() * 1000);
				Logd("------schedule 2");
			}

		}
	}
	/**
	 * Both a valid and an invalid session lead to autoLogin; a valid one first records a logout. A
	 * failed check does nothing, so the next timer tick retries.
	 */
	public void IsSessionUseble(){

		AiproInternet.IsUsebleOfSession( new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				NormalReturn normalReturn=(NormalReturn)GsonDeal.jsonObjectFromString(arg2, NormalReturn.class);
				if(normalReturn.isSuccess()){
					//Session有效
					AiproInternet.userLogoutHistory(new TextHttpResponseHandler() {

						@Override
						public void onSuccess(int arg0, Header[] arg1, String arg2) {
						}

						@Override
						public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
						}
					});
					//自动登录
					autoLogin();
				}else{
					//Session无效，重新自动登录
					autoLogin();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
								  Throwable arg3) {

			}
		});
	}
	public void autoLogin(){
		// Uses the stored user name and password; a network-level failure drops the user to the
		// logged-out state and broadcasts the timeout action.
		Logd("getLoginUserName():"+UserInfoRecord.getInstance().getLoginUserName());
		AiproInternet.userLogin(UserInfoRecord.getInstance().getLoginUserName(),
				UserInfoRecord.getInstance().getLoginUserPassword(),
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, String arg2) {
						Logd("自动登陆succeed！");
						// The login location is recorded on any HTTP success, before the response
						// data is checked.
						addUserLoginInfo();
						NormalReturn normalReturn=(NormalReturn) GsonDeal.jsonObjectFromString(arg2, NormalReturn.class);
						if(normalReturn.getData()!=null&&normalReturn.getData().equals("登录成功"))
						{

							for(int i=0;i<arg1.length;i++)
							{
								Log.d("yzy", "head:"+arg1.clone()[i].getName()+" ="+arg1.clone()[i].getValue());

								// For example, "JSESSIONID=abc; Path=/" stores "abc", the text
								// between the first '=' and the first ';', or the end of the
								// value when it has no ';'.
								if(arg1.clone()[i].getName().equals("Set-Cookie")&&arg1.clone()[i].getValue().indexOf("JSESSIONID=")!=-1)
								{
									String sessionId=(String) arg1.clone()[i].getValue();
									int sessionIdEnd=sessionId.indexOf(";");
									UserInfoRecord.getInstance().setSessionId((String) sessionId.subSequence(sessionId.indexOf("=")+1,sessionIdEnd==-1?sessionId.length():sessionIdEnd));
								}
							}
							// Stored in seconds, the same unit timerInit and its task compare
							// against.
							Date dt = new Date();
							long lSysTime = dt.getTime() / 1000;
							UserInfoRecord.getInstance().setLoginTime(lSysTime);
						}
					}


					@Override
					public void onFailure(int arg0, Header[] arg1, String arg2,
							Throwable arg3) {
						Logd("自动登陆失败！");
						//置空
						UserInfoRecord.getInstance().toLogoutState();
						RemoteManager.getInstance().netWorkLogout();
						UtilAssist.Util_SendBroadCast("aiproforcloud_logout_timeout");
					}
				});

	}
	/**
	 * Nulling the field lets a later timerInit create and schedule a fresh timer.
	 */
	public void timerDestory() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
	/**
	 * Dispatches on the action strings registered in initReceiver, opening, updating or dismissing
	 * the single download progress dialog and recording finished files.
	 */
	class BroadCastApplication extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			Logd("-------------BroadCastApplication:" + arg1.getAction());

			// The extra carries a path; only the part after the last '/' is kept, so
			// "/a/b/IMG1.JPG" becomes "IMG1.JPG", and a value without '/' is kept whole.
			if (arg1.getAction().equals("TAKE_PHOTO_OVER")) {
				Logd("---------------TAKE_PHOTO_OVER--- "
						+ arg1.getStringExtra("key_string"));
				if (SharedPreferencesDeal.getInstance().getKeyValue(
						"download_by_takePhoto", true)) {
					if (!arg1.getStringExtra("key_string").equals("")) {
						String fileName = arg1.getStringExtra(
								"key_string");
						fileName = fileName
								.substring(fileName.lastIndexOf('/') + 1);
						createDialog(fileName, "下载刚才拍摄的照片");
						// 照片下载
						DeviceAllInfo.getInstance().addPicture(fileName);
					}
				}
			} else if (arg1.getAction().equals("video_complete")) {
				Logd("---------------video generate--- "
						+ arg1.getStringExtra("key_string"));
				if (SharedPreferencesDeal.getInstance().getKeyValue(
						"download_by_takePhoto", true)) {
					if (!arg1.getStringExtra("key_string").equals("")) {

						String fileName = arg1
								.getStringExtra("key_string");
						fileName = fileName
								.substring(fileName.lastIndexOf('/') + 1);
						createDialog(fileName, "下载刚才拍摄的微视频");
						// 视频下载
						DeviceAllInfo.getInstance().addNormalVideo(fileName);

					}
				}
			} else if (arg1.getAction().equals(
					"start_download")) {
				// 默认自动下载,在断开打开wifi期间，进行自动下载
				String fileName = arg1.getStringExtra("key_string");
				fileName = fileName.substring(fileName.lastIndexOf('/') + 1);
				createDialog(fileName, "下载断开DVR后的新文件");
			} else if (arg1.getAction().equals(
					"localmedia_addnewmedia")
					|| arg1.getAction()
							.equals("localmedia_addnewmedia_NoUpload")) {
				// A saved file ends the download, so the progress dialog is closed first.
				if (pictureSaveProgressDialog != null) {
					pictureSaveProgressDialog.dismiss();
					pictureSaveProgressDialog = null;
				}
				// 同步到本地数据库
				String filename = arg1.getStringExtra("key_string");
				Logd("-------Application-----BROADCAST_LOCALMEDIA_ADDNEWMEDIA----"
						+ filename);
				de.greenrobot.daoexample.File file = new de.greenrobot.daoexample.File();
				// The name is stored in upper case, so ".../img1.jpg" is recorded as "IMG1.JPG"
				// with the downloaded flag set.
				file.setFileName((filename.substring(filename.lastIndexOf('/') + 1,
								filename.length())).toUpperCase());
				file.setIsDownload(true);
				fileDb.insert(file);
				if(filename.toUpperCase().contains(".JPG")){

					Logd("-------Application-----insert file--"+filename.substring(filename.lastIndexOf('/') + 1,
							filename.length()));
					if (!arg1.getAction().equals("localmedia_addnewmedia_NoUpload")) {
						SharedPreferencesDealRemote.getInstance().getKeyValue("upload_auto", true);
					}

				}

			} else if (arg1.getAction().equals(
					"file_download_size")) {
				// Sets the real size once the download reports it; -1 is used when the extra is
				// missing.
				if (pictureSaveProgressDialog != null) {
					Logd("---------BROADCAST_DOWNLOAD_SIZE:"+arg1.getIntExtra("key_int", -1));
					pictureSaveProgressDialog.setMax(arg1.getIntExtra(
							"key_int", -1));
				}
			} else if (arg1.getAction().equals("file_downloading")) {
				if (pictureSaveProgressDialog != null) {
					pictureSaveProgressDialog.setProgress(arg1.getIntExtra(
							"key_int", -1));
				}
			} 
			else if (arg1.getAction()
					.equals("File_Transfer_Fail")) {
				// 文件传输失败，把进度条关闭
				if (pictureSaveProgressDialog != null) {
					// The dialog cannot be cancelled by the user, so this broadcast and the
					// media-added ones are the only paths here that close it.
					pictureSaveProgressDialog.dismiss();
					pictureSaveProgressDialog = null;
				}
			} else if (arg1.getAction().equals("bind_device")) {
				Logd("---------BROADCAST_BIND_DEVICE-----");
				// Runs the firmware check silently, with no toasts.
				getDvrVersion(false);
				if (SharedPreferencesDealRemote.getInstance().getKeyValue("download_by_takePhoto", true)) {
					DeviceAllInfo.getInstance().pathTransform("photo.txt");
					DeviceAllInfo.getInstance().pathTransform("share.txt");
				}
			} 
		}

		private void createDialog(String fileName, String title) {
			Logd("--------" + fileName);
			// A second download event that arrives while a dialog is already open is ignored, as
			// is one that arrives when the last activity is missing, finishing or not a MainAct.
			if (getLastActivity() != null && pictureSaveProgressDialog == null&& !getLastActivity().isFinishing()) {
				String tem = getLastActivityName();
				if (tem.contains(".MainAct")) {
					Logd("----getLastActivity-:" + getLastActivityName());
					if (pictureSaveProgressDialog != null) {
						pictureSaveProgressDialog.dismiss();
					}

					pictureSaveProgressDialog = new ProgressDialog(
							getLastActivity());
					pictureSaveProgressDialog
							.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					pictureSaveProgressDialog.setCancelable(false); // 设置进度条对话框在点击后退键时的响应
					pictureSaveProgressDialog.setCanceledOnTouchOutside(false);// 设置在点击Dialog外是否取消Dialog进度条
					pictureSaveProgressDialog
							.setIcon(R.drawable.ic_launcher);
					pictureSaveProgressDialog.setTitle(title);
					pictureSaveProgressDialog.setMessage(fileName);
					pictureSaveProgressDialog.show();
					// The dialog starts at 0 of 200000; a later file_download_size broadcast
					// overwrites the maximum.
					pictureSaveProgressDialog.setMax(200000);
					pictureSaveProgressDialog.setProgress(0);
				}
			}
		}
	}
	
	public void getDvrVersion(final boolean showTip){
		// FwVer comes from the stored "cur_ver" value, so the check needs the DVR to have reported
		// a version at least once.
		if (FwVer.isEmpty()) {
			if(showTip)
				Application.showToast("请连接DVR以便正确获取当前固件版本号");
			Logd("请连接DVR以便正确获取当前固件版本号");
			return;
		}
		// Only firmware strings containing "397." or "591A." are checked against the server; any
		// other value ends in the else branch below.
		if (FwVer.contains("397.")
				|| FwVer.contains("591A.")) {
			AiproInternet.getDvrVersion(new TextHttpResponseHandler() {
				@Override
				public void onSuccess(int arg0, Header[] arg1, String arg2) {
					try {
						JSONObject jsonObj = new JSONObject(arg2);
						// Despite its name, a true value here means the server call succeeded.
						boolean isFail = jsonObj.getBoolean("success");
						String targetProduct="";
						String currentProduct="";
						if (isFail) {// 成功返回
							String verStr = "";
							String VersionNum = FwVer.substring(FwVer.lastIndexOf(".") + 1, FwVer.length());
							
							if (FwVer.contains("397.")){
								if (VersionNum.equals("15090216"))
									currentProduct = "M17W";
								else if (VersionNum.equals("15090217")
										|| VersionNum.equals("15091511")) {
									currentProduct = "M17W-costdown";
								}
								
								// For "397." firmware the suffix after the last '.' decides the
								// product by parity, overriding the matches above: an even suffix
								// such as 15090216 selects the cost-down name and an odd one the
								// base name. A non-numeric suffix makes Long.valueOf throw.
								if(!VersionNum.isEmpty()){
									if((Long.valueOf(VersionNum))%2==0)
										currentProduct = "M17W-costdown";
									else 
										currentProduct = "M17W";	
								}	
							}else if (FwVer.contains("591A.")){
								currentProduct="591A";
							}
							
							if(jsonObj.getJSONArray("data") != null
									&& jsonObj.getJSONArray("data").length() > 0) {
								// Takes the version from the first entry whose product equals
								// currentProduct; non-matching entries reset verStr, so if none
								// match it ends empty and the method returns.
								for(int i =0;i<jsonObj.getJSONArray("data").length();i++)
								{
									String strProduct = jsonObj.getJSONArray("data").getJSONObject(i).getString("product");
									verStr = jsonObj.getJSONArray("data").getJSONObject(i).getString("version");
									if (strProduct.isEmpty()
											|| !strProduct.equals(currentProduct))
										verStr = "";
										else
									{
										targetProduct = strProduct;
										break;
									}
										
								}
							}

							if (verStr.isEmpty()) {
								Logd("获取版本信息为空");
								return;
							}
							// An exact match with FwVer means no update. Both this path and the
							// update path store the suffix after the last '.' as newest_ver, for
							// example "15091511".
							if (FwVer.equals(verStr)) {// 已是最新版本
								if(showTip)
									showToast("当前已是最新版本");
								Logd("当前已是最新版本");
								SharedPreferencesDealRemote.getInstance().setKeyValue("newest_ver", verStr.substring(verStr.lastIndexOf(".") + 1,verStr.length()));
								return;
							}
							SharedPreferencesDealRemote.getInstance().setKeyValue("newest_ver", verStr.substring(verStr.lastIndexOf(".") + 1,verStr.length()));
							networkStatus netStatus = new networkStatus();// 判断是否在Wifi中
							String tipMsg = "";
							// A status of 1 is treated as WiFi; the value only changes the
							// confirmation wording.
							if (netStatus.getNetStatus() != 1) {
								tipMsg =  "您当前的网络不在wifi中,确定下载？";
							} else 
								tipMsg =  "您当前的网络在wifi中,确定下载？";
							
						   	final String final_verStr=verStr;
						   	final String final_targetProduct=targetProduct;
        					// Built on the last activity. Confirming opens a non-cancellable
        					// progress dialog and passes it, with the version and product, to
        					// UpdateDvrDownload.
        					new CustomDialog.Builder(getLastActivity())
            				.setTitle("检查到有新的固件版本")
            				.setMessage(tipMsg)
            				.setIcon(R.drawable.ic_launcher)
            				.setPositiveButton("确定",
            		                new DialogInterface.OnClickListener() {
            		                    public void onClick(DialogInterface dialog, int which) {
            		                    	ProgressDialog dialogHint;
                							dialogHint = new ProgressDialog(getLastActivity());
                							dialogHint.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                							dialogHint.setCancelable(false);
                							dialogHint.setCanceledOnTouchOutside(false);
                							dialogHint.setTitle("更新");
                							dialogHint.setMessage("下载更新包...");
                    						dialogHint.show();
                    						AiproInternet.UpdateDvrDownload( dialogHint, final_verStr,final_targetProduct);
                    						dialog.dismiss();
            		                    }
            		                })
            				.setNegativeButton("取消",
            		                new DialogInterface.OnClickListener() {
            		                    public void onClick(DialogInterface dialog, int which) {
            		                    	dialog.dismiss();
            		                    }
            		                }).create().show();
						}else
							Logd("----noSucceed---");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
					if(showTip)
						Application.showToast("获取服务器最新固件版本号失败，请切换网络到我的栏目进行检查更新");
				}
			});
		} else {
			if(showTip)
				showToast("当前产品号不对，无法更新");
			return;
		}
	}

}
