/*
 * Runs the camera screen: a 16:9 live-video area with a device function bar, a Baidu map showing
 * the device's GPS position, an upload progress line, and a pull-to-refresh placeholder list shown
 * when the video area is removed. The base-class hooks initMember, findWidget, initWidget and
 * initOther build the map manager, handlers, receiver and views. A broadcast receiver, registered
 * in showFragment and unregistered in hideFragment, reacts to hotspot connection, photo results
 * and upload progress. GPS strings posted to the handler published as Application.GpsHandler are
 * parsed, shown as text, converted from WGS84 to BD09 and plotted. Function-bar callbacks open the
 * preview, settings or full-screen player, take a snapshot, or swap the video area for the list.
 */
package com.renvevel.aiproforremote.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;

import com.renvevel.aiproforcloud.gps.CoordinateConvert;
import com.renvevel.aiproforcloud.gps.MapCoordinate;
import com.renvevel.aiproforcloud.networklibrary.LibNetwork;
import com.renvevel.aiproforremote.activity.CloudLivePayerAct;
import com.renvevel.aiproforremote.activity.DeviceSettingAct;
import com.renvevel.aiproforremote.activity.Preview;
import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.app.BaseApplication;
import com.renvevel.aiproforremote.app.MainFragment;
import com.renvevel.aiproforremote.appinterface.DeviceFunctionBarInterface;
import com.renvevel.aiproforremote.appinterface.StateListener;
import com.renvevel.aiproforremote.data.DeviceLinkState;
import com.renvevel.aiproforremote.data.GpsInfo;
import com.renvevel.aiproforremote.factory.IntentFilterFactory;
import com.renvevel.aiproforremote.function.GetRecordStatus;
import com.renvevel.aiproforremote.function.GpsInfoFromNetwork;
import com.renvevel.aiproforremote.manager.MapManager;
import com.renvevel.aiproforremote.manager.MapManagerForBaidu;
import com.renvevel.aiproforremote.manager.RemoteManager;
import com.renvevel.aiproforremote.widget.BottomNavigationBar;
import com.renvevel.aiproforremote.widget.DeviceFunctionBar;
import com.renvevel.aiproforremote.widget.DeviceWifiBar;
import com.renvevel.aiproforremote.widget.LockDialog;
import com.renvevel.aiproforremote.widget.MultiImageTextTipView;
import com.renvevel.aiproforremote.widget.RelativeLayoutListenerMeasure;
import com.renvevel.aiproforremote.widget.TopFunctionBar;
import com.renvevel.aiproforremote.widget.homeVideoAdapter;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.net.URL;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import tw.com.pelnovan.IPCamViewer.CameraSnapShot;

public class RemoteFragment extends MainFragment implements StateListener, MultiImageTextTipView.MultiImageTextResponse,DeviceFunctionBarInterface {


	/**
	 * Created only in initOther, so HandlerSend and RefreshVideo(true) need initOther to have run
	 * first. Message 1 ends the pull-to-refresh spinner and message 2 carries a connect-tip
	 * string.
	 */
	private MyHandler myHandler;

	static final int HEIGHT = 9;
	static final int WIDTH = 16;

	boolean allowTakePhoto = true; //是否允许拍照

	/**
	 * Built once from Application.DVR_IP when the class loads; onResume replaces it with the
	 * /liveRTSP/av1 address, which is the value onClickFullScreen hands to the player.
	 */
	static String LIVE_URL = "rtsp://" +  Application.DVR_IP + "/live" ;
	ProgressBar content_view_progress;
	TextView tv_gps_content;
	TextView tv_speed_content;
	TextView tv_upload;

	boolean bPlayState ;

	RelativeLayoutListenerMeasure rl_video;
	BottomNavigationBar bottomNavigationBar;
	BroadcastReceiverForRemoteFragment broadcastReceiverForRemoteFragment;

	ProgressDialog pictureSaveProgressDialog;
	ProgressBar pb;

	LockDialog lDialog;

	TopFunctionBar topFunctionBar;
	TextView tv_connectTip;
	MapManager mapManager;
	MapView mapView;
	DeviceFunctionBar deviceFunctionBar;
	DeviceWifiBar deviceWifiBar;
	PullToRefreshListView myPullRefreshListView;

	RelativeLayout mainLayout;
    LinearLayout ll_mapInfo;

	public RemoteFragment() {
		super("摄像机");
	}
	//----------------------------------------------生命周期---------------------------------------------
	@Override
	public void onResume() {
		BaseApplication.Logd("yzy","-------remoteFragment----onResume");
		// Rebuilt on every resume so that a DVR_IP changed since the last visit is used for
		// full-screen playback.
		LIVE_URL = "rtsp://" +  Application.DVR_IP + "/liveRTSP/av1";
		Log.d("ddddddddddd","onResume: ");
		allowTakePhoto = true;

		// Passes false so no completion message goes to myHandler; only a pull-to-refresh has a
		// spinner to stop.
		RefreshVideo(false);

		super.onResume();
	}

	@Override
	public void Logd(String msg) {
		Application.Logd(getClass().getCanonicalName(), msg);
	}

	/**
	 * Lets code on any thread change the connect tip: the text is set in MyHandler on the thread
	 * that created myHandler, and the stray progress bar pb is hidden there as well.
	 */
	public void HandlerSend(String string) {
		Message msg = new Message();
		msg.what = 2;
		msg.obj = string;
		myHandler.sendMessage(msg);
	}
	@Override
	public void initMember() {
		// The same GPSInfoHandler is kept in this fragment and published statically, so code
		// holding only Application.GpsHandler can post GPS strings here.
		Application.GpsHandler = gpsInfoHandler = new GPSInfoHandler();
		mapManager = new MapManagerForBaidu();
		mapManager.initMap();
		broadcastReceiverForRemoteFragment = new BroadcastReceiverForRemoteFragment();
		lDialog  = new LockDialog(getActivity()) ;
	}

	@Override
	public int getLayoutViewId() {
		return R.layout.fragment_remote;
	}

	@Override
	public void showFragment() {
		// Registers the receiver every time the fragment is shown; hideFragment unregisters it, so
		// each show must be paired with one hide.
		initReceiver();
		super.showFragment();
	}

	@Override
	public void onPause() {
		BaseApplication.Logd("yzy","-------remoteFragment----onPause");
		super.onPause();
	}

	@Override
	public void hideFragment() {
		BaseApplication.Logd("yzy","-------remoteFragment----hide");
		// Android throws IllegalArgumentException when unregistering a receiver that is not
		// registered, so this relies on showFragment having registered it while an activity was
		// attached.
		getActivity().unregisterReceiver(broadcastReceiverForRemoteFragment);
		super.hideFragment();
	}

	//----------------------------------------------生命周期---------------------------------------------

	//----------------------------------初始化函数---------------------------------------------
	public void initReceiver(){
		if (getActivity() != null) {
			IntentFilter intentFilterLocal = IntentFilterFactory.getIntentFilter(IntentFilterFactory.INTENTFILTER_WIFISTATE);
			// The second call is given the filter built by the first call, so one filter carries
			// both the Wi-Fi-state and the link-trace actions before the custom actions are added.
			IntentFilterFactory.getIntentFilter(IntentFilterFactory.INTENTFILTER_LINKTRACE,intentFilterLocal);
			intentFilterLocal.addAction("TAKE_PHOTO_OVER");
			intentFilterLocal.addAction("upload_complete");
			intentFilterLocal.addAction("TAKE_PHOTO_FAILTURE");
			intentFilterLocal.addAction("android.net.wifi.WIFI_AP_STATE_CHANGED");
			intentFilterLocal.addAction("hotspotconnect");
			// RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent by this app.
			ContextCompat.registerReceiver(getActivity(), broadcastReceiverForRemoteFragment, intentFilterLocal, ContextCompat.RECEIVER_NOT_EXPORTED);
		}
	}
	//----------------------------------初始化函数---------------------------------------------

	//----------------------------------工具函数---------------------------------------------
	public void setConnectTip(String string){
		tv_connectTip.setText( string );
	}
	//----------------------------------工具函数---------------------------------------------

	@Override
	public void findWidget() {
		tv_connectTip =  (TextView) mView.findViewById(R.id.tv_connectTip);


		//map
		ll_mapInfo = (LinearLayout) mView.findViewById(R.id.ll_mapInfo);
        // The map info block starts hidden and nothing in this fragment shows it again.
        ll_mapInfo.setVisibility(View.GONE);

		content_view_progress = (ProgressBar)mView.findViewById(R.id.content_view_progress);
		tv_upload = (TextView)mView.findViewById(R.id.tv_upload);

		tv_gps_content = (TextView)mView.findViewById(R.id.tv_gps_content);
		tv_speed_content = (TextView)mView.findViewById(R.id.tv_speed_content);
		rl_video = (RelativeLayoutListenerMeasure)mView.findViewById(R.id.fragment_remote_rl_video);
	    mapView = (MapView) mView.findViewById(R.id.fragment_livetime_mapview);

		deviceFunctionBar = (DeviceFunctionBar) mView.findViewById(R.id.fragement_remote_devicefunctionbar);

		mainLayout = (RelativeLayout) getActivity().findViewById(R.id.act_main);



		deviceWifiBar = (DeviceWifiBar) mView.findViewById(R.id.fragment_remote_devicewifibar);

		myPullRefreshListView = (PullToRefreshListView) mView.findViewById(R.id.pull_refresh_emergency_list);

		// A one-item list ("1") so the adapter renders a single placeholder row in the list shown
		// after onClickDelete.
		ArrayList<String> noDeviceList = new ArrayList<>();
		noDeviceList.add("1");
		homeVideoAdapter homeDeviceAdapter = new homeVideoAdapter(getActivity(), noDeviceList);
		myPullRefreshListView.setAdapter(homeDeviceAdapter);
		myPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pulling the list restores the video area and sends message 1, which calls
				// onRefreshComplete to stop the refresh animation.
				RefreshVideo(true);
			}
		});

	}

	/**
	 * Shows the video area and function bar, labelled with the current Wi-Fi SSID, and hides the
	 * list; this reverses onClickDelete.
	 */
	public void RefreshVideo(boolean isSendMsg){
		Logd("----reFreshVideo:" + DeviceLinkState.getInstance().getSessionState()+"");
		playVideo();
		deviceFunctionBar.setWifiName(DeviceLinkState.getInstance().getWifiSSID());

		deviceFunctionBar.setVisibility(View.VISIBLE);
		rl_video.setVisibility(View.VISIBLE);
		myPullRefreshListView.setVisibility(View.GONE);
		if (isSendMsg) {
			myHandler.sendEmptyMessage(1);
		}

	}

	@Override
	public void initWidget() {

		mapManager.setView(mapView);

		tv_upload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
						.setTitle("上传")
						.setMessage("是否取消正在上传的文件" )
						.setIcon(R.drawable.ic_launcher)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// Cancels the upload and then the current file, and zeroes the
								// shared counters so the next upload_complete broadcast takes the
								// idle branch and clears the progress line.
								int ret = LibNetwork.getInstance().CancleUpload();

								int j = LibNetwork.getInstance().CancleCurrentFile("");
								RemoteManager.uploadTotalCount = 0;
								RemoteManager.hasUploadCount = 0;
								Logd(" on backkey-----showCancelDialog ---:" + ret + "," + j);
								dialog.dismiss();

							}
						})
						.setNegativeButton("后台继续上传", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).create();

				alertDialog.show();
			}
		});


	}

	@Override
	public void initOther() {

		setConnectTip(Application.ConnectTip);

		mapManager.hideMagnifyShrink();

		DisplayMetrics dm = getResources().getDisplayMetrics();

		// 16:9 video area across the full screen width
		RelativeLayout.LayoutParams layoutParams =  new RelativeLayout.LayoutParams(dm.widthPixels, dm.widthPixels / WIDTH * HEIGHT  );
		rl_video.setLayoutParams(layoutParams);

		deviceFunctionBar.setDeviceFunctionBarInterface(this);

		myHandler = new MyHandler();

		Timer T = new Timer();
		T.schedule(new TimerTask() {


			@Override
			public void run() {
			}
		}, 3000);

		new GetRecordStatus(1).execute(new URL[0]);
	}

	public void initVideo() {
	}
	public void playVideo() {
		initVideo();
		Logd("-----------playVideo------------");
	}

	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Runs on the thread that called initOther. Message codes other than 1 and 2 are ignored.
	 */
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					myPullRefreshListView.onRefreshComplete();
					break;
				case 2: {
					String tip = (String) msg.obj;
					setConnectTip(tip);
					if (pb != null) {
						pb.setVisibility(View.GONE);
					}
					break;
				}
				default:
					break;
			}
		}
	}

	GPSInfoHandler gpsInfoHandler;
	/**
	 * Handles only what == 1 with a Bundle string under "gpsinfo"; a missing string, a parse
	 * result of null, or data flagged as not valid leaves the views and the map unchanged.
	 */
	class GPSInfoHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			Logd("-----------in handler-----");
			switch(msg.what) {
				case 1 : {
					String strGPSInfo = msg.getData().getString("gpsinfo");
					if (strGPSInfo != null) {
						Logd("strGPSInfo:" + strGPSInfo);
						GpsInfo gpsInfo = GpsInfoFromNetwork.getInstance().parseGPSInfoStr(strGPSInfo);
						if (gpsInfo != null && gpsInfo.mbGPSDataValid) {
							//输出speed值到界面
							MapCoordinate transedGPS = null;
							// If setting the text or converting the coordinates throws, transedGPS
							// stays null, so the map is not touched, though the raw WGS84 text may
							// already be on screen.
							try {
								tv_speed_content.setText( gpsInfo.mdSpeed + "km/h" );
								tv_gps_content.setText( gpsInfo.mfLatitude + "," + gpsInfo.mfLongitude);

								transedGPS = CoordinateConvert.WGS84_To_BD09(gpsInfo.mfLatitude, gpsInfo.mfLongitude);

							} catch (Exception e) {
								e.printStackTrace();
								Log.d("yzy","GPS TRANS FAILURE");
							}
							if ( transedGPS != null ) {
								Logd("----------------transedGPS!=null---------");
								// Overwrites the parsed WGS84 values with BD09 values, because the
								// Baidu map expects its own coordinate system.
								gpsInfo.mfLatitude = transedGPS.getLatitude();
								gpsInfo.mfLongitude = transedGPS.getLongitude();
								mapManager.addPoint(gpsInfo.mfLatitude, gpsInfo.mfLongitude,0.0, true);
								// The point is first added to the manager's list, then the drawn
								// overlays are cleared and redrawn from that list before the map
								// is centred on the new position.
								mapManager.getBaiduMap().clear();
								mapManager.updatePointView();
								LatLng startLatLng = new LatLng(gpsInfo.mfLatitude, gpsInfo.mfLongitude);
								mapManager.setCenter(startLatLng);
								Log.d("yzy", "mfLatitude:" + gpsInfo.mfLatitude + " ,mfLongitude:" + gpsInfo.mfLongitude);

							}
						}
					}

					break;
				}
			}
		}
	}



	//----------------------------------BroadcastReciver---------------------------------------------
	class BroadcastReceiverForRemoteFragment extends BroadcastReceiver {
		public void onReceive(Context arg0, Intent arg1) {
			Logd("---------BroadcastReceiverForRemoteFragment--------arg1.getAction():"+arg1.getAction());
			// Waits 2000 ms on a Timer thread, then posts RefreshVideo to the UI thread, because
			// views may only be changed there. The activity check skips the refresh if the
			// fragment has been detached in the meantime.
			if ( arg1.getAction().equals("hotspotconnect") ) {
				final Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run(){
						// Cancelling inside the task ends this one-shot Timer's thread after its
						// single run.
						timer.cancel();
						Activity activity = getActivity();
						if (activity == null) {
							return;
						}
						activity.runOnUiThread(new Runnable(){
							@Override
							public void run(){
								RefreshVideo(false);
							}
						});
					}
				},2000);
			} else if ( arg1.getAction().equals("wifi_close_state") ) {
				// nothing to do when the wifi is closed
			} else if (arg1.getAction().equals("TAKE_PHOTO_OVER") || arg1.getAction().equals("TAKE_PHOTO_FAILTURE")) {
				Logd("---------------TAKE_PHOTO_OVER--- ");
				lDialog.dismiss();
				// Either photo result closes the lock dialog and allows a new photo.
				allowTakePhoto = true;
			}else if (arg1.getAction().equals("upload_complete") ) {
				// With no total (0), the line is cleared whatever the done count is; for example
				// 0/0 or 2/0 both clear the text and the bar.
				if(RemoteManager.hasUploadCount >= RemoteManager.uploadTotalCount && RemoteManager.uploadTotalCount == 0 ){
					tv_upload.setText("");
					content_view_progress.setProgress(0);
					return;
				}

				tv_upload.setText("上传中:"+RemoteManager.hasUploadCount+"/"+RemoteManager.uploadTotalCount);
				// The bar's progress comes from the "key_int" extra, or 1 when the extra is
				// absent.
				content_view_progress.setProgress(arg1.getIntExtra("key_int", 1));
				// On completion, for example 5/5, the counters are reset to 0/0 and the line is
				// cleared; a 0/0 state never reaches this point because the branch above returns
				// first.
				if(RemoteManager.hasUploadCount == RemoteManager.uploadTotalCount && RemoteManager.hasUploadCount != 0){
					RemoteManager.hasUploadCount = 0;
					RemoteManager.uploadTotalCount = 0;
					tv_upload.setText("");
					content_view_progress.setProgress(0);
				}
			}
		}
	}

	@Override
	public void beforeChange(String url) {

	}

	@Override
	public void afterChanged(String position) {
		BaseApplication.Logd("yzy","vedio---------afterChanged:" + position);


	}


	@Override
	public void playFailed(String info,int PlayMode) {
	}

	@Override
	public void onPlayFinished(String url) {
	}

	@Override
	public void clickImage(int index) {

	}

	@Override
	public void onClickPreview() {
		Logd("-----------onClickPreview-----");
		Intent intent = new Intent(getActivity(), Preview.class);
		startActivity(intent);
	}



	@Override
	public void onClickPauseOrPlay(View v) {
	}

	@Override
	public void onClickPhotograph() {
		Log.e("hxx","--onClickPhotograph--take photo--");
		// Starts a CameraSnapShot task for the attached activity. The photo-result broadcasts
		// handled in the receiver are what dismiss lDialog and reset allowTakePhoto.
		new  CameraSnapShot(getActivity()).execute(new URL[0]);

	}

	@Override
	public void onClickFullScreen() {
		onClickStop();
		Intent int_CallRtmpPlayer = new Intent(getActivity(), CloudLivePayerAct.class);
		// The player receives the RTSP address rebuilt in onResume, the screen title and a flag
		// marking the stream as live.
		int_CallRtmpPlayer.putExtra("intent-extra_playurl", LIVE_URL  );
		int_CallRtmpPlayer.putExtra("intent-extra_playfilename", Application.getAppString(R.string.aipro_title_view));
		int_CallRtmpPlayer.putExtra("intent-extra_islive",true);
		startActivity(int_CallRtmpPlayer);
	}

	@Override
	public void onClickDelete() {
		onClickStop();

		// Replaces the video area and function bar with the placeholder list; a pull-to-refresh on
		// that list calls RefreshVideo(true) to bring them back.
		rl_video.setVisibility(View.GONE);
		deviceFunctionBar.setVisibility(View.GONE);

		myPullRefreshListView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClickStop() {

	}

	@Override
	public void onClickSetting() {
		Intent int_callDeviceSetting = new Intent(getActivity(), DeviceSettingAct.class);
		getActivity().startActivity(int_callDeviceSetting);
	}

	

	@Override
	public void onClickChangeDevice() {

	}

}
