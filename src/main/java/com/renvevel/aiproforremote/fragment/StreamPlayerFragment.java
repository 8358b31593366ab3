/*
 * Plays a live video stream from a camera recorder reached over Wi-Fi, and lets the user take a
 * photo, switch between the recorder's front and rear cameras, and open a full-screen player.
 * onResume calls playLiveStream, which asks play to create the player after a delay on
 * mPlayHandler. stop cancels that pending task and releases the player, and the pause, stop, hide
 * and destroy callbacks all call it. After each resume, delayed HTTP queries read the rear-camera
 * status and the active camera id into iRearCamStatus and mCareamid, and setCameraIDStatus turns
 * those two values into the switch button's label. Broadcast receivers re-enable the photo button
 * and show a blinking recording indicator. mMediaUrl, mCareamid and myView are static, so every
 * instance shares them.
 */
package com.renvevel.aiproforremote.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.renvevel.aiproforremote.activity.CloudLivePayerAct;
import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.app.MainFragment;
import com.renvevel.aiproforremote.appinterface.DeviceFunctionBarInterface;
import com.renvevel.aiproforremote.factory.IntentFilterFactory;
import com.renvevel.aiproforremote.function.AiproInternet;
import com.renvevel.aiproforremote.function.WifiAdmin2;
import com.renvevel.aiproforremote.widget.DeviceFunctionBar;
import com.renvevel.aiproforremote.widget.VideoViewer;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.IOException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.http.Header;

import tw.com.pelnovan.IPCamViewer.CameraCommand;
import tw.com.pelnovan.IPCamViewer.CameraSnapShot;

public class StreamPlayerFragment extends MainFragment implements
		DeviceFunctionBarInterface {
	/**
	 * Request code passed to ActivityCompat.requestPermissions when initOther asks for the storage
	 * permissions.
	 */
	private static final int MY_PERMISSION_REQUEST_CODE111 = 10000;
	public static final String TAG = "VLC/VideoPlayerActivity";

	public static String mRecordStatus = "";

	/**
	 * Static, so the receivers and handlers can reach the inflated layout. Each onCreateView
	 * replaces it with the newest inflated view.
	 */
	private static View myView;

	private VideoViewer mSurface;

	private static final String KEY_MEDIA_URL = "mediaUrl";
	/**
	 * Static, so the URL outlives this instance. onCreate sets it from the argument of each new
	 * instance.
	 */
	public static String mMediaUrl = null;
	/**
	 * Takes the value 0 when the device reports front, or any id other than rear, and 1 when it
	 * reports rear. changeCamera reads it to pick the target of a switch, and setCameraIDStatus
	 * reads it to pick the button label.
	 */
	private static int mCareamid = 0;  // 前后置摄像头标识

	ImageButton ib_EmerRecord;
	TextView tv_connectTip, tv_take_photo, preview_ncp_slogan, tv_front,
			tv_time_right_now;
	RelativeLayout ib_takePhoto;
	/**
	 * Set back to true by the photo-result branch of BroadcastReceiverForRemoteFragment. The
	 * button itself is enabled and disabled through ib_takePhoto.
	 */
	boolean allowTakePhoto = true;

	/**
	 * Only play's delayed task sets this to true, after createPlayer. stop sets it to false, so
	 * releasePlayer runs only for a player that was actually created.
	 */
	private boolean mPlaying;

	/**
	 * A dedicated handler, so stop can remove every pending play task with
	 * removeCallbacksAndMessages(null) without touching the clock loop on myHandler or the status
	 * messages.
	 */
	private final Handler mPlayHandler = new Handler();

	private Button bt_change_camera;  // 切主摄\副摄按钮

	private AlertDialog mConnectDialog; // 连接摄像头提示框

	private BroadcastReceiverForRemoteFragment broadcastReceiverForRemoteFragment; // 接收广播的内部类

	private boolean isFontCamera = false;      //当前的摄像头是否是前置摄像头，默认是后置摄像头
	//拍照结果及录像状态广播接收器
	ReceiverForStreamFragment receiver = new ReceiverForStreamFragment();
	/**
	 * Takes 1 when the device reports the rear camera as ok, -1 for nosignal, and 0 for any other
	 * value. At 0, setCameraIDStatus blanks the switch button.
	 */
	private int iRearCamStatus = 0; //后置摄像头连接状态

	/**
	 * Both formats use the default locale. "hh" is the 12-hour clock with no AM/PM marker, so
	 * 14:05 is shown as "02:05".
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("dd.MM.yyyy");
	private SimpleDateFormat mTimeFormat = new SimpleDateFormat("hh:mm");

	// 设备连接状态
	public Handler mCameraStatusHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Status codes come in arg1, not what. PLAYING and NEWLAYOUT clear the tip, ERROR,
			// STOPPED and END show the connect prompt, and other codes are ignored.
			switch (msg.arg1) {
			case VideoViewer.MSG_VIDEOVIEWER_PLAYING:
				setConnectTip("");
				break;
			case VideoViewer.MSG_VIDEOVIEWER_NEWLAYOUT:
				setConnectTip("");
				break;
			case VideoViewer.MSG_VIDEOVIEWER_ERROR:
			case VideoViewer.MSG_VIDEOVIEWER_STOPPED:
			case VideoViewer.MSG_VIDEOVIEWER_END:
				setConnectTip(Application.getAppString(R.string.tip_camera_connect));
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	// 重置拍照按钮状态
	public void allowTakePhoto(boolean isallow) {
		// Callable only after onCreateView has assigned ib_takePhoto.
		ib_takePhoto.setEnabled(isallow);
	}

	public StreamPlayerFragment() {
		super("摄像机");
	}

	/**
	 * Puts the URL into the arguments Bundle so that it survives when the fragment is recreated.
	 * onCreate copies it into the static mMediaUrl.
	 */
	public static StreamPlayerFragment newInstance(String mediaUrl) {
		StreamPlayerFragment fragment = new StreamPlayerFragment();
		Bundle args = new Bundle();
		args.putString(KEY_MEDIA_URL, mediaUrl);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("yzy","--------StramPlayer----onCreate------");
		// The fragment must be built through newInstance. The default constructor alone sets no
		// arguments, and then getArguments() returns null.
		mMediaUrl = getArguments().getString(KEY_MEDIA_URL);

		// Adds the photo-result and recording actions to the wifi-state filter. The receiver is
		// registered on the activity with RECEIVER_NOT_EXPORTED, so only broadcasts from this app
		// arrive. onDestroy unregisters it, which pairs with this registration.
		IntentFilter filter = IntentFilterFactory.getIntentFilter(IntentFilterFactory.INTENTFILTER_WIFISTATE);
		filter.addAction("TAKE_PHOTO_OVER");
		filter.addAction("TAKE_PHOTO_FAILTURE");
		filter.addAction("recording");
		filter.addAction("stop_recording");

		// 开启接收器
		ContextCompat.registerReceiver(getActivity(), receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
	}

	/**
	 * Fades from fully opaque to transparent over 750 ms, then back again without end, so one full
	 * blink takes 1500 ms.
	 */
	private void setFlickerAnimation(final ImageView iv_chat_head) {
		final Animation animation = new AlphaAnimation(1, 0);
		animation.setDuration(750);
		animation.setInterpolator(new AccelerateDecelerateInterpolator());
		animation.setRepeatCount(Animation.INFINITE);
		animation.setRepeatMode(Animation.REVERSE);
		iv_chat_head.setAnimation(animation);
	}

	/**
	 * Attaches a new, cancelled AlphaAnimation to the view in place of the repeating one from
	 * setFlickerAnimation, so the old animation is no longer attached to the view.
	 */
	private void stopFlickerAnimation(final ImageView iv_chat_head) {
		Animation animation = new AlphaAnimation(1, 0);
		animation.cancel();
		iv_chat_head.setAnimation(animation);
	}

	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		myView = inflater.inflate(getLayoutViewId(), container, false);

		tv_connectTip = (TextView) myView.findViewById(R.id.tv_connectTip);
		tv_take_photo = (TextView) myView.findViewById(R.id.tv_take_photo);
		preview_ncp_slogan = (TextView) myView
				.findViewById(R.id.preview_ncp_slogan);
		tv_front = (TextView) myView.findViewById(R.id.tv_front);
		tv_time_right_now = (TextView) myView.findViewById(R.id.tv_time_right_now);

		// Without the rear-camera flag the 2K slogan is shown. With it, the 4K slogan is shown,
		// and tv_front stays hidden but gets a click listener that toggles the stream between av4
		// and av5.
		if(!Application.getKptRearCam()) {
			preview_ncp_slogan.setText(getString(R.string.ncp_dvr2k));
		}else {
			preview_ncp_slogan.setText(getString(R.string.ncp_dvr4k));
			tv_front.setVisibility(View.GONE);  // 先隐藏掉切换前后摄像头按钮
			tv_front.setOnClickListener(v -> {     // 切换前后摄像头逻辑
				if (!WifiAdmin2.getInstance().isConnectedDVR(getContext())) return;
				stop();
				// A URL ending in "av4" has every "av4" in it replaced by "av5". Any other URL has
				// every "av5" replaced by "av4". For example, ".../av5" becomes ".../av4".
				mMediaUrl = mMediaUrl.endsWith("av4") ? mMediaUrl.replace("av4", "av5") : mMediaUrl.replace("av5", "av4");
				// Called after stop, so the old player is released before the new one is created
				// 500 ms later.
				play(500);
			});
		}
		// Turns on fake bold on the Paint and redraws the view. Both views are null-checked,
		// unlike the other views looked up here.
		if (tv_take_photo != null) {
			Paint tp = tv_take_photo.getPaint();
			if (tp != null)
				tp.setFakeBoldText(true);
			tv_take_photo.postInvalidate();
		}
		if (preview_ncp_slogan != null) {
			Paint tp = preview_ncp_slogan.getPaint();
			if (tp != null)
				tp.setFakeBoldText(true);
			preview_ncp_slogan.postInvalidate();
		}

		// 视频底部导航栏按钮执行的操作
		DeviceFunctionBar deviceFunctionBar = (DeviceFunctionBar) myView.findViewById(R.id.fragement_remote_devicefunctionbar);
		// Button presses on the function bar come back to the onClick* methods of this fragment.
		deviceFunctionBar.setDeviceFunctionBarInterface(StreamPlayerFragment.this);

		// 初始化播放控件
		mSurface = (VideoViewer) myView.findViewById(R.id.player_surface);
		// Status messages from the viewer drive the connect tip through mCameraStatusHandler.
		mSurface.setHandler(mCameraStatusHandler);
		mSurface.setAr(16.0/9.0);
		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getMetrics(dm);

		ib_takePhoto = (RelativeLayout) myView.findViewById(R.id.ib_takePhoto);
		ib_takePhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Disabled at once to block repeated taps. It is enabled again 300 ms after a
				// TAKE_PHOTO_OVER or TAKE_PHOTO_FAILTURE broadcast reaches
				// ReceiverForStreamFragment, or right away when no recorder is connected.
				ib_takePhoto.setEnabled(false);

				if(WifiAdmin2.getInstance().isConnectedDVR(getContext())) {
					// The snapshot's result is not read here. The button waits for the
					// photo-result broadcasts registered in onCreate.
					new CameraSnapShot(getActivity()).execute();
				}else {
					ib_takePhoto.setEnabled(true);
					Application.showToast(R.string.tip_dvr_not_connect);
				}
			}
		});

		bt_change_camera = (Button) myView.findViewById(R.id.bt_change_camera);
		bt_change_camera.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Re-enabled by changeCamera when no switch request is sent, or in the change-camera
				// request callbacks inside changeCamera and getRearCameraStatus.
				bt_change_camera.setEnabled(false);
				changeCamera();
			}
		});

		// mTime writes the date and time, then posts itself again after 10000 ms, so the clock
		// refreshes every ten seconds. onDestroyView removes it.
		myHandler = new MyHandler();
		mTime = () -> {
			tv_time_right_now.setText(Html.fromHtml("<font color=\"#58595B\"><b>DATE: </b></font>" + mDateFormat.format(new Date())
					+ "<font color=\"#58595B\"><b> | TIME: </b></font>" + mTimeFormat.format(new Date())));
			myHandler.postDelayed(mTime, 10000);
		};
		// The first update is posted with no delay, so the clock shows as soon as the view is laid
		// out.
		myHandler.post(mTime);

		// 进入页面需要做的操作
		initOther();
		return myView;
	}

	@Override
	public void onResume() {
		// Starts playback, or shows the connect prompt when no recorder is connected, before the
		// handler is bound again below.
		playLiveStream();
		// Binds the status handler and the 16:9 ratio again on each resume. onClickFullScreen
		// clears the message queue of mCameraStatusHandler before it leaves.
		if (mSurface != null && mCameraStatusHandler != null) {
			mSurface.setHandler(mCameraStatusHandler);
			mSurface.setAr(16.0 / 9.0);
		}

		try {
			// Two queries are staggered. At 200 ms, getRearCameraStatus runs in full. At 800 ms,
			// an inline copy reads the same rear status and, only when that status is ok, follows
			// with getCameraCamid.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					getRearCameraStatus();
				}
			}, 200);

			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// Unlike getRearCameraStatus, this copy does nothing for a nosignal status or
					// any status other than ok.
					final URL url = CameraCommand.commandGetRearCamera();
					if (WifiAdmin2.getInstance().isConnectedDVR(getContext())) {
						if (url != null) {
							AiproInternet.AsyncHttpGet(url.toString(),
									new TextHttpResponseHandler() {
										@Override
										public void onSuccess(int arg0,
												Header[] arg1, String arg2) {
											final Activity activity = getActivity();
											String result = arg2;
											try {
												if (result != null) {
													// A reply starting with 709 resets mCareamid to 0.
													// Parsing of the same reply then goes on.
													if (result.substring(0, 3).equals("709")) {
														mCareamid = 0;
													}
												}
												if (result.toLowerCase()
														.contains("ok")) {
													// The text after the key, cut at the system line
													// separator, is the status. For example,
													// "...rearCam=OK\n..." gives "OK", which compares as
													// "ok" after lowercasing. A reply without the key
													// throws an index error, which the catch below
													// absorbs.
													String status = result.split("Camera.Menu.status.rearCam=")[1];
													status = status.split(System
															.getProperty("line.separator"))[0];
													Logd(new StringBuilder(
															"LHP RearCamStatus : ")
															.append(status)
															.toString());
													if (status != null) {
														if (activity != null) {
															if (status.toLowerCase().equals("ok")) {
																iRearCamStatus = 1;

																getCameraCamid();


															}
														}
													}
												}
											} catch (Exception e) {
												e.printStackTrace();
											}
											Logd(new StringBuilder(
													"LHP GetCameraCamid Response : ")
													.append(result)
													.toString());
										}

										@Override
										public void onFailure(int arg0,
												Header[] arg1, String arg2,
												Throwable arg3) {
											Application.showToast(R.string.message_setting_failed);
											Log.e("MYZ","onFail 777777777");
											Logd(new StringBuilder(
													"LHP GetCameraCamid Error!")
													.toString());
										}
									});
						}
					}
				}
			}, 800);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// super.onResume runs last, after playback and the queries have been scheduled.
		super.onResume();
	}

	@Override
	public void onPause() {
		// onPause and onStop both call stop. The mPlaying check inside stop makes the second call
		// do nothing.
		stop();
		super.onPause();
	}

	@Override
	public void onStop() {
		stop();
		super.onStop();
	}

	/**
	 * Releases only when play's delayed task has already set mPlaying, so calling this twice, as
	 * onPause then onStop do, frees the player once. A stop issued inside play's delay cancels
	 * the pending task, so no player is created afterwards.
	 */
	private void stop() {
		mPlayHandler.removeCallbacksAndMessages(null);
		if (mPlaying) {
			mPlaying = false;
			mSurface.releasePlayer();
			// Puts back the 16:9 ratio after the release, ready for the next createPlayer.
			mSurface.setAr(16.0 / 9.0);
		}
	}

	@Override
	public void onDestroyView() {
		// Ends the self-reposting clock loop, whose runnable writes to tv_time_right_now.
		myHandler.removeCallbacks(mTime);
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		stop();
		// Unregisters the receiver that onCreate registered, once for each instance.
		getActivity().unregisterReceiver(receiver);
	}

	// Fragment隐藏状态改变时调用
	@Override
	public void onHiddenChanged(boolean hidden) {
		Logd("----------onHiddenChanged---" + hidden);
		// Hiding stops playback. Showing only registers the receiver, through showFragment, and
		// does not restart playback here.
		if (hidden) {
			stop();
		}
		super.onHiddenChanged(hidden);
	}

	/**
	 * Sets the camera label at once and creates the player connectionDelay ms later on
	 * mPlayHandler. The callers use 500 ms on resume and on the av4/av5 toggle, and 800 ms after a
	 * camera switch. mMediaUrl must be set, and onCreateView must have run.
	 */
	public void play(int connectionDelay) {
		final Activity activity = getActivity();
		if (activity == null) {
			return;
		}


		// Any URL that does not end in av4 is labelled with the literal text "Rear".
		String cam = mMediaUrl.endsWith("av4") ? getString(R.string.front) : "Rear";  // av4为前录  av5 为后录     如果是av4时，需要显示前
		// 设置摄像头显示
		tv_front.setText(cam);

		Handler handler = mPlayHandler;
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				Log.d("tan", "播放" + mMediaUrl);
				// mMediaUrl is read when the task runs, not when it was scheduled, so a toggle
				// made during the delay is used.
				mSurface.createPlayer(mMediaUrl,true,600);
				mPlaying = true;
			}
		}, connectionDelay);
	}

	/**
	 * When a recorder is connected, this starts playback and sends the phone's current time to the
	 * device. Otherwise it shows the connect tip and the dialog.
	 */
	private void playLiveStream() {


		if(WifiAdmin2.getInstance().isConnectedDVR(getContext())) {
			play(500);

			Calendar calendar = Calendar.getInstance();
			// The fields are joined by "$" without zero padding. For example, MONTH 0, day 3, hour
			// 9, minute 5 and second 7 give "<year>$1$3$9$5$7".
			String time = calendar.get(Calendar.YEAR)  +"$"+(calendar.get(Calendar.MONTH)+1) +"$"+calendar.get(Calendar.DAY_OF_MONTH)+"$"+calendar.get(Calendar.HOUR_OF_DAY)   // 日历的 月份是从零开始的，所以后面
																																							+"$"+calendar.get(Calendar.MINUTE)+"$"+calendar.get(Calendar.SECOND);
			URL url  = CameraCommand.commandCameraTimeSettingsUrl(time);

			// A new OkHttp client is made for each call. enqueue runs the request off the main
			// thread, and both callbacks only log. response.body().string() reads the whole body.
			OkHttpClient client = new OkHttpClient();
			Request request = new Request.Builder()
					.url(url)
					.build();
			client.newCall(request).enqueue(new okhttp3.Callback() {
				@Override
				public void onFailure(Call call, IOException e) {
					Log.d("wifi_off", "onFailure: "+e.toString());
				}

				@Override
				public void onResponse(Call call, Response response) throws IOException {
					Log.d("wifi_off", "onResponse: "+response.body().string());
				}
			});


		}else {
			setConnectTip(Application.getAppString(R.string.tip_camera_connect));
			showConnectDialog();  // 显示连接摄像头提示框
		}
	}

	private void showConnectDialog() {
		// Only one dialog at a time. Any dismissal clears the reference so the dialog can be shown
		// again.
		if (mConnectDialog != null) return;
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.disconnect_dialog_layout, null, false);
		mConnectDialog = new AlertDialog.Builder(getActivity()).setView(view).create();
		mConnectDialog.setOnDismissListener(d -> {
			if (mConnectDialog == d) mConnectDialog = null;
		});
		Button btn_cancel = view.findViewById(R.id.btn_cancel);
		Button btn_agree = view.findViewById(R.id.btn_agree);
		TextView tv_content = view.findViewById(R.id.content);

		btn_agree.setText(R.string.dialog_connect_agree);
		tv_content.setText(R.string.dialog_connect_content);

		btn_cancel.setOnClickListener(v -> {
			mConnectDialog.dismiss();
			mConnectDialog = null;
		});

		btn_agree.setOnClickListener(v -> {
			// Opens the system Wi-Fi settings so the user can join the recorder's network.
			Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
			getContext().startActivity(intent);

			mConnectDialog.dismiss();
			mConnectDialog = null;
		});

		mConnectDialog.show();

		// Sized after show(), so the width from disconnect_dialog_width applies to the window that
		// now exists. The height wraps the content.
		mConnectDialog.getWindow().setLayout((int) getContext().getResources().getDimension(R.dimen.disconnect_dialog_width), WindowManager.LayoutParams.WRAP_CONTENT);
	}

	@Override
	// 点击其它fragment，该fragment被隐藏
	public void hideFragment() {
		super.hideFragment();
		// Unregisters the receiver that initReceiver registered from showFragment. Without an
		// earlier showFragment, Android's unregisterReceiver throws IllegalArgumentException.
		getActivity().unregisterReceiver(broadcastReceiverForRemoteFragment);

		stop();
	}

	@Override
	public void showFragment() {
		super.showFragment();
		initReceiver();
	}

	public void setConnectTip(String str) {
		tv_connectTip.setText(str);
	}

	@Override
	public void initMember() {
		// Creates the receiver that initReceiver registers and hideFragment unregisters. It must
		// exist before showFragment runs.
		broadcastReceiverForRemoteFragment = new BroadcastReceiverForRemoteFragment();
	}

	@Override
	public int getLayoutViewId() {
		return R.layout.preview_player;
	}

	@Override
	public void findWidget() {

	}

	@Override
	public void initWidget() {

	}

	// 进入界面后首先做的操作
	@Override
	public void initOther() {
		// Requests the storage permissions only if at least one of them is missing. An exception
		// is printed and not thrown further.
		try {
			// 申请读写卡的权限
			boolean flag = checkPermissionAllGranted(new String[] {
					Manifest.permission.READ_EXTERNAL_STORAGE,
					Manifest.permission.WRITE_EXTERNAL_STORAGE });
			if (!flag) {
				ActivityCompat.requestPermissions(getActivity(), new String[] {
						Manifest.permission.READ_EXTERNAL_STORAGE,
						Manifest.permission.WRITE_EXTERNAL_STORAGE },
						MY_PERMISSION_REQUEST_CODE111);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClickChangeDevice() {

	}

	// 点击DeviceFunctionBar的全屏按钮，进入全屏播放界面
	@Override
	public void onClickFullScreen() {
		Log.e("hxx","--onClickFullScreen--");
		// Only when a recorder is connected: it hands the stream URL, a title and the live flag to
		// the full-screen player, using request code 100.
		if(WifiAdmin2.getInstance().isConnectedDVR(getContext())) {
			Intent int_CallRtmpPlayer = new Intent(getActivity(), CloudLivePayerAct.class);
			int_CallRtmpPlayer.putExtra("intent-extra_playurl",mMediaUrl);
			int_CallRtmpPlayer.putExtra("intent-extra_playfilename",Application.getAppString(R.string.camera));
			int_CallRtmpPlayer.putExtra("intent-extra_islive",true);
			// Clears the pending status messages so that none of them updates the tip after the
			// full-screen player opens.
			mCameraStatusHandler.removeCallbacksAndMessages(null);
			getActivity().startActivityForResult(int_CallRtmpPlayer,100);
		}else {
			Log.d("tanzy","未连接DVR");
		}
	}

	@Override
	public void onClickDelete() {

	}

	@Override
	public void onClickStop() {

	}

	@Override
	public void onClickSetting() {
		// Unlike the button's listener, this path does not disable bt_change_camera first.
		// changeCamera enables it again on every path.
		changeCamera();
	}

	@Override
	public void onClickPreview() {

	}

	@Override
	public void onClickPhotograph() {

	}

	@Override
	public void onClickPauseOrPlay(View view) {
		// While playing, the icon turns to "play" and the viewer pauses. Otherwise the icon turns
		// to "pause" and playback resumes.
		if (mSurface.isPlaying()) {
			((ImageButton)view).setImageResource(R.drawable.ic_play_video);
			mSurface.pause();
		} else {
			((ImageButton)view).setImageResource(R.drawable.ic_pause_video);
			mSurface.play();
		}
	}

	/**
	 * Registered only while the fragment is shown, from showFragment until hideFragment. Actions
	 * that match no branch return at once.
	 */
	class BroadcastReceiverForRemoteFragment extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			Log.d("MYZ", "---onReceive---" + intent.getAction());

			if (intent.getAction().equals("hotspotconnect")) {
				Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						timer.cancel();
						// The Timer fires on its own thread after 2000 ms, so the fragment may be
						// detached by then. A null activity ends the task. cancel() stops the
						// Timer thread after this one run.
						Activity activity = getActivity();
						if (activity == null) return;
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {

							}
						});
					}
				}, 2000);
				return;
			} else if (intent.getAction().equals("wifi_close_state")) {
				// 连接Wifi异常断开
			} else if (intent.getAction().equals("TAKE_PHOTO_OVER")
					|| intent.getAction().equals("TAKE_PHOTO_FAILTURE")) {
				Logd("---------------TAKE_PHOTO_OVER--- ");
				// The photo success and failure actions both set the flag back to true.
				allowTakePhoto = true;
				return;
			} else if (intent.getAction().equals("upload_complete")) {
				return;
			} else if (intent.getAction().equals("udpRcvMsg")) {

				Message msg = new Message();
				msg.obj = intent.getStringExtra("udpRcvMsg");
				msg.what = 1;
				String str = msg.obj.toString();

			} else {
				return;
			}

		}
	}

	/**
	 * Builds one filter from the wifi-state factory group, passes the same filter to the
	 * link-trace factory call, and adds the listed actions. Nothing is registered when the
	 * fragment has no activity.
	 */
	public void initReceiver() {

		final Activity activity = getActivity();
		if (activity != null) {
			final IntentFilter intentFilter = IntentFilterFactory
					.getIntentFilter(IntentFilterFactory.INTENTFILTER_WIFISTATE);
			IntentFilterFactory.getIntentFilter(IntentFilterFactory.INTENTFILTER_LINKTRACE, intentFilter);

			intentFilter.addAction("TAKE_PHOTO_OVER");// 拍照结果回调
			intentFilter.addAction("upload_complete");
			intentFilter.addAction("TAKE_PHOTO_FAILTURE");// 拍照结果回调
			intentFilter.addAction("android.net.wifi.WIFI_AP_STATE_CHANGED");// Wifi热点状态回调
			intentFilter.addAction("udpRcvMsg");
			intentFilter.addAction("hotspotconnect");

			ContextCompat.registerReceiver(activity, broadcastReceiverForRemoteFragment,
					intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

		}
	}

	/**
	 * 检查权限
	 */
	private boolean checkPermissionAllGranted(String[] permissions) {
		// Returns false at the first permission not granted. An empty array returns true.
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(getActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}


	/**
	 * Reads the active camera id and maps it: front gives 0, rear gives 1, and anything else gives
	 * 0. For example, "Camera.Preview.Source.1.Camid=rear\n" gives "rear", so mCareamid becomes 1.
	 * The label is refreshed 100 ms later, but only when the reply contains "ok".
	 */
	private void getCameraCamid() {

		final URL url = CameraCommand.commandGetCamera();
		if (WifiAdmin2.getInstance().isConnectedDVR(getContext())) {
			if (url != null) {
				AiproInternet.AsyncHttpGet(url.toString(),
						new TextHttpResponseHandler() {

							@Override
							public void onSuccess(int arg0, Header[] arg1,
												  String arg2) {
								final Activity activity = getActivity();
								String result = arg2;
								try {
									if (result != null) {
										if (result.substring(0, 3).equals("709")) {
											mCareamid = 0;
										}
									}
									if (result.toLowerCase().contains("ok")) {
										String camid = result
												.split("Camera.Preview.Source.1.Camid=")[1];
										camid = camid.split(System
												.getProperty("line.separator"))[0];
										Logd(new StringBuilder(
												"LHP Camid : ")
												.append(camid).toString());
										if (camid != null) {
											if (activity != null) {
												if (camid.equals("front")) {
													mCareamid = 0;
												} else if (camid.equals("rear")) {
													mCareamid = 1;
												} else {
													mCareamid = 0;
												}
											} else {
												mCareamid = 0;
											}

										} else {
											mCareamid = 0;
										}

										// The label is refreshed 100 ms after mCareamid has been
										// set from the reply.
										new Handler().postDelayed(new Runnable() {
											@Override
											public void run() {
												setCameraIDStatus();
											}
										}, 100);

									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								Logd(new StringBuilder(
										"LHP GetCameraCamid Response : ")
										.append(result).toString());
							}

							@Override
							public void onFailure(int arg0, Header[] arg1,
												  String arg2, Throwable arg3) {
								Application.showToast(R.string.message_setting_failed);
								Log.e("MYZ","onFail 8888888");
								Logd(new StringBuilder(
										"LHP GetCameraCamid Error!")
										.toString());
							}
						});
			}
		}

	}

	/**
	 * Reads the rear-camera status. For ok, it sets status 1 and calls getCameraCamid. For
	 * nosignal, it sets -1 and refreshes the label. For any other status, it sets 0, reads the
	 * camera id, and if the id is rear, switches the device to front and restarts playback.
	 */
	private void getRearCameraStatus() {

		final URL url = CameraCommand.commandGetRearCamera();
		if (WifiAdmin2.getInstance().isConnectedDVR(getContext())) {
			if (url != null) {
				AiproInternet.AsyncHttpGet(url.toString(),
						new TextHttpResponseHandler() {

							@Override
							public void onSuccess(int arg0, Header[] arg1,
												  String arg2) {
								final Activity activity = getActivity();
								String result = arg2;
								try {
									if (result != null) {
										if (result.substring(0, 3).equals("709")) {
											mCareamid = 0;
										}
									}
									if (result.toLowerCase().contains("ok")) {
										String status = result.split("Camera.Menu.status.rearCam=")[1];
										status = status.split(System
												.getProperty("line.separator"))[0];
										Logd(new StringBuilder(
												"LHP RearCamStatus : ")
												.append(status)
												.toString());
										if (status != null) {
											if (activity != null) {
												if (status.toLowerCase()
														.equals("ok")) {
													iRearCamStatus = 1;

													// The label is refreshed only after getCameraCamid's
													// reply has set mCareamid.
													getCameraCamid();


												} else if (status
														.toLowerCase().equals(
																"nosignal")) {
													iRearCamStatus = -1;

													new Handler()
															.postDelayed(
																	new Runnable() {

																		@Override
																		public void run() {
																			setCameraIDStatus();
																		}
																	}, 100);
												} else {
													iRearCamStatus = 0;

													// 后置摄像头未连接时，若当前为后摄则切回前摄
													final URL url = CameraCommand
															.commandGetCamera();
													if (WifiAdmin2.getInstance()
															.isConnectedDVR(
																	getContext())) {
														if (url != null) {
															AiproInternet
																	.AsyncHttpGet(
																			url.toString(),
																			new TextHttpResponseHandler() {

																				@Override
																				public void onSuccess(
																						int arg0,
																						Header[] arg1,
																						String arg2) {
																					final Activity activity = getActivity();
																					String result = arg2;
																					try {
																						if (result != null) {
																							if (result
																									.substring(
																											0,
																											3)
																									.equals("709")) {
																								mCareamid = 0;
																							}
																						}
																						if (result
																								.toLowerCase()
																								.contains("ok")) {
																							String camid = result
																									.split("Camera.Preview.Source.1.Camid=")[1];
																							camid = camid
																									.split(System
																											.getProperty("line.separator"))[0];
																							Logd(new StringBuilder(
																									"LHP Camid : ")
																									.append(camid)
																									.toString());
																							if (camid != null) {
																								if (activity != null) {
																									// The condition is true only when the id is exactly
																									// "rear".
																									if (!camid
																											.equals("front")
																											&& camid.equals("rear")) {
																										final URL url = CameraCommand
																												.commandChangeCamera("front");
																										if (url != null) {

																											AiproInternet
																													.AsyncHttpGet(
																															url.toString(),
																															new TextHttpResponseHandler() {

																																@Override
																																public void onSuccess(
																																		int arg0,
																																		Header[] arg1,
																																		String arg2) {
																																	String result = arg2;
																																	if (result != null
																																			&& result
																																			.toLowerCase()
																																			.contains("ok")) {
																																		// The device has just been switched to front.
																																		mCareamid = 0;
																																		Application
																																				.showToast(R.string.message_setting_succeed);
																																		setCameraIDStatus();

																																		// Stops and plays again 800 ms later, so the stream
																																		// shows the camera now selected on the device.
																																		stop();

																																		play(800);

																																	} else {
																																		Application
																																				.showToast(R.string.message_setting_failed);
																																		Log.e("MYZ", "onFail 99999999");
																																	}
																																	Logd(new StringBuilder(
																																			"LHP ChangeCamera Response : ")
																																			.append(result)
																																			.toString());
																																	// The button is enabled again here, whatever the
																																	// reply, even though this path did not start from a
																																	// button press.
																																	bt_change_camera
																																			.setEnabled(true);

																																	// The label is set at once above and set again 100
																																	// ms later.
																																	new Handler()
																																			.postDelayed(
																																					new Runnable() {

																																						@Override
																																						public void run() {
																																							setCameraIDStatus();
																																						}
																																					},
																																					100);
																																}

																																@Override
																																public void onFailure(
																																		int arg0,
																																		Header[] arg1,
																																		String arg2,
																																		Throwable arg3) {
																																	Application
																																			.showToast(R.string.message_setting_failed);
																																	Log.e("MYZ", "onFail 1010");
																																	bt_change_camera
																																			.setEnabled(true);
																																}
																															});

																										}
																									}
																								}
																							}
																						}
																					} catch (Exception e) {
																						e.printStackTrace();
																					}
																					Logd(new StringBuilder(
																							"LHP GetCameraCamid Response : ")
																							.append(result)
																							.toString());
																				}

																				@Override
																				public void onFailure(
																						int arg0,
																						Header[] arg1,
																						String arg2,
																						Throwable arg3) {
																					Application
																							.showToast(R.string.message_setting_failed);
																					Log.e("MYZ", "onFail 11-11-11");
																					Logd(new StringBuilder(
																							"LHP GetCameraCamid Error!")
																							.toString());
																				}
																			});
														}
													}

													// Refreshes the label for status 0 without waiting
													// for the camera-id query above. With status 0,
													// setCameraIDStatus blanks the text.
													new Handler().postDelayed(
															new Runnable() {

																@Override
																public void run() {
																	setCameraIDStatus();
																}
															}, 100);
												}

											}
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								Logd(new StringBuilder(
										"LHP GetCameraCamid Response : ")
										.append(result).toString());
							}

							@Override
							public void onFailure(int arg0, Header[] arg1,
												  String arg2, Throwable arg3) {
								Log.e("MYZ_F", "onFail:" + "GetCameraCamid Error!");
								Logd(new StringBuilder(
										"LHP GetCameraCamid Error!")
										.toString());
							}
						});
			}
		}

	}

	/**
	 * Reads the rear-camera status first. Only when it is ok does it ask the device to switch to
	 * the camera opposite mCareamid. For nosignal or any other status, it only updates
	 * iRearCamStatus and refreshes the label. Every path enables bt_change_camera again, either
	 * here or in a callback.
	 */
	public void changeCamera() {

		final URL url = CameraCommand.commandGetRearCamera();
		if (WifiAdmin2.getInstance().isConnectedDVR(getContext())) {
			if (url != null) {
				AiproInternet.AsyncHttpGet(url.toString(),
						new TextHttpResponseHandler() {

							@Override
							public void onSuccess(int arg0, Header[] arg1,
												  String arg2) {
								final Activity activity = getActivity();
								String result = arg2;
								// Becomes true once the switch request is sent, so that request's
								// own callbacks, not this method, enable the button again.
								boolean switching = false;
								try {
									if (result != null) {
										if (result.substring(0, 3).equals("709")) {
											mCareamid = 0;
										}
									}
									if (result.toLowerCase().contains("ok")) {
										String status = result.split("Camera.Menu.status.rearCam=")[1];
										status = status.split(System
												.getProperty("line.separator"))[0];
										Logd(new StringBuilder(
												"LHP RearCamStatus : ")
												.append(status)
												.toString());

										if (status != null) {
											if (activity != null) {
												if (status.toLowerCase()
														.equals("ok")) {
													iRearCamStatus = 1;
													// 在前摄与后摄之间切换
													final URL url = mCareamid == 0 ? CameraCommand
															.commandChangeCamera("rear")
															: CameraCommand
																	.commandChangeCamera("front");
													if (url != null) {
														switching = true;

														AiproInternet
																.AsyncHttpGet(
																		url.toString(),
																		new TextHttpResponseHandler() {

																			@Override
																			public void onSuccess(
																					int arg0,
																					Header[] arg1,
																					String arg2) {
																				String result = arg2;
																				if (result != null
																						&& result
																						.toLowerCase()
																						.contains("ok")) {
																					// Flipped only after the device answers ok. For
																					// example, 0 becomes 1, so the next press requests
																					// front.
																					mCareamid = mCareamid == 0 ? 1
																							: 0;
																					setCameraIDStatus();


																					// Releases the current player and creates a new one
																					// 800 ms later for the camera just selected.
																					stop();

																					play(800);
																				} else {
																					Application
																							.showToast(R.string.message_setting_failed);
																					Log.e("MYZ", "onFail 13131313131");
																				}
																				Logd(new StringBuilder(
																						"LHP ChangeCamera Response : ")
																						.append(result)
																						.toString());
																				bt_change_camera
																						.setEnabled(true);

																				new Handler()
																						.postDelayed(
																								new Runnable() {

																									@Override
																									public void run() {
																										setCameraIDStatus();
																									}
																								},
																								100);
																			}

																			@Override
																			public void onFailure(
																					int arg0,
																					Header[] arg1,
																					String arg2,
																					Throwable arg3) {

																				Application
																						.showToast(R.string.message_setting_failed);
																				Log.e("MYZ", "onFail 14141414141");

																				bt_change_camera
																						.setEnabled(true);
																			}
																		});

													}

												} else if (status
														.toLowerCase().equals(
																"nosignal")) {
													iRearCamStatus = -1;
													new Handler()
															.postDelayed(
																	new Runnable() {

																		@Override
																		public void run() {
																			setCameraIDStatus();
																		}
																	}, 100);
												} else {
													iRearCamStatus = 0;
													new Handler()
															.postDelayed(
																	new Runnable() {

																		@Override
																		public void run() {
																			setCameraIDStatus();
																		}
																	}, 100);
												}

											}
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								Logd(new StringBuilder(
										"LHP GetCameraCamid Response : ")
										.append(result).toString());
								// Covers the cases where no switch request was sent: nosignal,
								// another status, a null URL, or an exception during parsing.
								if (!switching) {
									bt_change_camera.setEnabled(true);
								}
							}

							@Override
							public void onFailure(int arg0, Header[] arg1,
												  String arg2, Throwable arg3) {
								Application.showToast(R.string.message_setting_failed);
								Log.e("MYZ", "onFail 15151515151");
								Logd(new StringBuilder(
										"LHP GetCameraCamid Error!")
										.toString());
								bt_change_camera.setEnabled(true);
							}
						});
				// The request is asynchronous, so returning here skips the immediate enable below.
				// The callbacks enable the button instead.
				return;
			}
		}
		// Reached when no recorder is connected or when the command URL is null.
		bt_change_camera.setEnabled(true);
	}

	// 根据后置摄像头状态和当前摄像头设置切换按钮文字
	private void setCameraIDStatus() {
		// With status -1, nothing is written, so the button keeps whatever text it had before.
		if (iRearCamStatus == 0) {
			bt_change_camera.setText("");
			return;
		}
		if (mCareamid == 0 && iRearCamStatus == 1) {
			bt_change_camera.setText(R.string.remote_camera_f);
		} else if (mCareamid == 1 && iRearCamStatus == 1) {
			bt_change_camera.setText(R.string.remote_camera_r);
		}
	}

	/**
	 * Registered in onCreate and unregistered in onDestroy, so broadcasts arrive even while the
	 * fragment is hidden. It reaches the views through the static myView, so onCreateView must
	 * have run first.
	 */
	class ReceiverForStreamFragment extends BroadcastReceiver {


		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d("MYZ", "---onReceive---" + intent.getAction());
			if (intent.getAction().equals("TAKE_PHOTO_OVER")){

				Logd("---------------TAKE_PHOTO_OVER--- ");

				try {
					// The button is enabled again 300 ms after the result arrives.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							ib_takePhoto.setEnabled(true);
						}
					}, 300);
				} catch (Exception e) {
					e.printStackTrace();
				}

				Application.showToast(R.string.tip_remote_photo_success);
			}

			if (intent.getAction().equals("TAKE_PHOTO_FAILTURE")){

				try {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							ib_takePhoto.setEnabled(true);
						}
					}, 300);
				} catch (Exception e) {
					e.printStackTrace();
				}

				Application.showToast(R.string.tip_remote_photo_failure);
			}

			if (intent.getAction().equals("recording")) {
				// Shows the flicker view and starts it blinking while the device reports that it
				// is recording.
				ImageView iv_chat_head = (ImageView) myView.findViewById(R.id.flicker);
				iv_chat_head.setVisibility(View.VISIBLE);
				setFlickerAnimation((ImageView) myView.findViewById(R.id.flicker));
			}
			if (intent.getAction().equals("stop_recording")) {
				ImageView iv_chat_head = (ImageView) myView.findViewById(R.id.flicker);
				iv_chat_head.setVisibility(View.GONE);
				stopFlickerAnimation((ImageView) myView.findViewById(R.id.flicker));
			}

			// 连接Wifi异常断开
			if (intent.getAction().equals("wifi_close_state")) {
				// On a broken Wi-Fi link, the recording indicator is hidden the same way as for
				// stop_recording.
				ImageView iv_chat_head = (ImageView) myView
						.findViewById(R.id.flicker);
				iv_chat_head.setVisibility(View.GONE);
				stopFlickerAnimation((ImageView) myView
						.findViewById(R.id.flicker));
			}

		}

	}

	/**
	 * Created in onCreateView. It runs the clock loop and also handles what==2 messages.
	 */
	MyHandler myHandler;
	private Runnable mTime;

	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A what==2 message puts the String in obj into the connect tip and hides
			// mProgressDialog. The null check covers the case where mProgressDialog was never set.
			switch (msg.what) {
				case 2:
					String str = (String) msg.obj;
					setConnectTip(str);
					if (mProgressDialog != null) {
						mProgressDialog.setVisibility(View.GONE);
					}
					break;
				default:
					break;
			}
		}
	}

	ProgressBar mProgressDialog;
}
