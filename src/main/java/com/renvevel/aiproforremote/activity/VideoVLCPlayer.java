/*
 * Abstract activity base that plays one video path through a VideoViewer surface, with overlay
 * controls that differ between live and recorded playback. initOther takes the path from getUrl or
 * the intent, finds its index in an optional playlist extra, and sets up the live or recorded
 * controls; it relies on widgets that findWidget has already looked up. Each initVideoPlayer call
 * posts a delayed player start, which stop cancels or, once it has run, releases. VideoViewer
 * reports layout, position and end through mCameraStatusHandler, which drives the time seek bar
 * and labels. Broadcast recording states show or hide a flashing indicator.
 */
package com.renvevel.aiproforremote.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.core.content.ContextCompat;

import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.app.BaseActivity;
import com.renvevel.aiproforremote.appinterface.BaseVideoPlayerBarInt;
import com.renvevel.aiproforremote.appinterface.OnGetClassObjectInt;
import com.renvevel.aiproforremote.function.AmbaDeviceCommand;
import com.renvevel.aiproforremote.function.AutoHideTool;
import com.renvevel.aiproforremote.util.TimeUtil;
import com.renvevel.aiproforremote.widget.BaseVideoPlayerBar;
import com.renvevel.aiproforremote.widget.LockDialog;
import com.renvevel.aiproforremote.widget.VideoViewer;

import java.net.URL;
import java.util.ArrayList;

import org.videolan.libvlc.LibVLC;

import tw.com.pelnovan.IPCamViewer.CameraSnapShot;

public abstract class VideoVLCPlayer extends BaseActivity implements BaseVideoPlayerBarInt, OnGetClassObjectInt {
	public static final String TAG = "Aipro-VLCPlayer";
	/**
	 * Static, so one reference is shared by all instances of every subclass, and the latest
	 * findWidget call sets it.
	 */
	static ProgressBar pb;
	public static String mRecordStatus = "";
	
	static ImageView iv_next;
	static ImageView iv_pre;
	static ImageView iv_plaOrPause2;
	private FrameLayout mSurfaceFrame;
	private VideoViewer mSurface;
	public LibVLC mLibVLC;
	/**
	 * Becomes true only inside the delayed runnable in play, after createPlayer; stop releases the
	 * player only when it is true, so calling stop twice is harmless.
	 */
	private boolean mPlaying;
	public RelativeLayout rlayout_root;
	public RelativeLayout rl_live;
	public RelativeLayout rl_control, rl_seekbar, rl_seekbar_volumn, rl_alpha, rl_seekbar_time;
	ImageView iv_plaOrPause, iv_volumn, iv_takePhoto;
	public BaseVideoPlayerBar mBaseVideoPlayerBar;
	AutoHideTool mAutoHideTool_Control, mAutoHideTool_Top;
	AutoHideTool mAutoHideTool_SeekBar, mAutoHideTool_SeekBar_Volumn;
	protected String mPath;
	boolean isLive;
	CheckBox cb_bright;
	SeekBar sb_alpha, sb_volumn, sb_time;
	TextView tv_time_total, tv_time_current;
	ImageView iv_alpha;
	ImageView iv_warringPhoto;
	AudioManager mAudioManager;
	int currentVolume, maxVolume;
	LockDialog lDialog;
	/**
	 * Optional playlist from the intent; curPos is the index of mPath in it and stays 0 when no
	 * entry matches.
	 */
	ArrayList<String> paths;
	int curPos;
	/**
	 * Set by finishStatus when playback ends, so the play button rebuilds the player instead of
	 * resuming it.
	 */
	private boolean isFinish = false;

	/**
	 * Each of the three actions looks up the fs_flicker view: recording shows it and starts the
	 * blink, the other two hide it and stop the blink.
	 */
	private BroadcastReceiver RecordStatusReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("recording")) {
				ImageView tm = (ImageView) findViewById(R.id.fs_flicker);
				tm.setVisibility(View.VISIBLE);
				setFlickerAnimation(tm);
			}
			if (action.equals("stop_recording")) {
				ImageView tv = (ImageView) findViewById(R.id.fs_flicker);
				tv.setVisibility(View.GONE);
				stopFlickerAnimation((ImageView) findViewById(R.id.fs_flicker));
			}
			if (action.equals("wifi_close_state")) {
				ImageView tv = (ImageView) findViewById(R.id.fs_flicker);
				tv.setVisibility(View.GONE);
				stopFlickerAnimation((ImageView) findViewById(R.id.fs_flicker));
			}
		}
	};

	/**
	 * Fades from opaque to clear over 750 ms, then back again, forever, so one full blink takes
	 * 1500 ms.
	 */
	private void setFlickerAnimation(ImageView iv_chat_head) {
		Animation anim = new AlphaAnimation(1.0f, 0.0f); // Change alpha from fully visible - invisible
		anim.setDuration(750);
		anim.setInterpolator(new AccelerateDecelerateInterpolator());

		anim.setRepeatCount(Animation.INFINITE);

		anim.setRepeatMode(Animation.REVERSE); // Reverse animation at the end so the
		// image will fade back in
		iv_chat_head.setAnimation(anim);

	}

	/**
	 * Swaps the view's endless animation for a new one that is cancelled before it is attached.
	 */
	private void stopFlickerAnimation(ImageView iv_chat_head) {
		Animation anim = new AlphaAnimation(1.0f, 0.0f); // Change alpha from fully visible - invisible
		anim.cancel();
		iv_chat_head.setAnimation(anim);
	}

	/**
	 * Both Logd overloads forward to Application.Loge; this one takes the caller's tag, the other
	 * uses TAG.
	 */
	public void Logd(String tag, String text) {
		Application.Loge(tag, text);
	}

	@Override
	public void Logd(String text) {
		Application.Loge(TAG, text);
	}

	@Override
	protected void initMember() {
		// One receiver is registered three times on the application context, once for each action,
		// and it is unregistered in onDestroy.
		ContextCompat.registerReceiver(Application.getInstance(), RecordStatusReceiver, new IntentFilter("recording"), ContextCompat.RECEIVER_NOT_EXPORTED);
		ContextCompat.registerReceiver(Application.getInstance(), RecordStatusReceiver, new IntentFilter("stop_recording"), ContextCompat.RECEIVER_NOT_EXPORTED);
		ContextCompat.registerReceiver(Application.getInstance(), RecordStatusReceiver, new IntentFilter("wifi_close_state"), ContextCompat.RECEIVER_NOT_EXPORTED);
	}

	@Override
	protected void onResume() {
		// Every resume posts a fresh delayed start, so returning to the screen rebuilds the player
		// that onPause released.
		initVideoPlayer();
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		stop();
	}
	
	/**
	 * Removing the pending callbacks first means a start still waiting out its delay never runs.
	 */
	private void stop() {
		mPlayHandler.removeCallbacksAndMessages(null);
		if (mPlaying) {
			mPlaying = false;
			mSurface.releasePlayer();
		}
	}

	@Override
	protected void onDestroy() {
		Logd("--------VideoVLCPlayer  onDestroy------");
		stop();
		if (mLibVLC != null) {
			if (mPlaying) {
				mPlaying = false;
				mLibVLC = null;
			}
		}
		// Drops queued layout, position and end messages so they are not handled after destroy.
		mCameraStatusHandler.removeCallbacksAndMessages(null);
		// One call removes all three registrations, since they share the same receiver object.
		Application.getInstance().unregisterReceiver(RecordStatusReceiver);
		super.onDestroy();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch refreshes the bar's time; lifting the finger toggles the top bar, toggles
		// the control panel only for recorded video, and hides both slider panels.
		mBaseVideoPlayerBar.setTime();
		if (event.getAction() == MotionEvent.ACTION_UP) {
			mAutoHideTool_Top.viewShowStateChange();
			if (!isLive) {
				mAutoHideTool_Control.viewShowStateChange();
			}
			rl_seekbar.setVisibility(View.GONE);
			rl_seekbar_volumn.setVisibility(View.GONE);
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Takes the text after the last slash, e.g. "/DCIM/a.mp4" gives "a.mp4"; with no slash
	 * lastIndexOf is -1 and the whole string is used. A null path throws and is caught.
	 */
	public void setTitle(String path) {
		try {
			String filename = path.substring(path.lastIndexOf("/") + 1, path.length());
			mBaseVideoPlayerBar.setTitle(filename);
			// A name of exactly "av" gets a fixed title instead of the file name.
			if (filename.equals("av")) {
				mBaseVideoPlayerBar.setTitle("直播");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null here, so mPath comes from the "intent_extra_url" extra unless a subclass
	 * overrides this.
	 */
	public String getUrl() {
		return null;
	}
	/**
	 * Shows both bars, toggles the volume panel and hides the other slider panel, so at most one
	 * slider panel shows.
	 */
	public void showVolumnRL(View v) {
		mAutoHideTool_Top.viewToShow();
		mAutoHideTool_Control.viewToShow();
		mAutoHideTool_SeekBar_Volumn.viewShowStateChange();
		mAutoHideTool_SeekBar.viewToHide();
	}
	@Override
	protected void initOther() {
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		isLive = getIntent().getBooleanExtra("intent-extra_islive", false);
		Logd("---volume------max:" + maxVolume + " ,current:" + currentVolume);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		lDialog = new LockDialog(this);
		// A non-null getUrl result wins over the intent extra.
		if ((mPath = getUrl()) == null) {
			mPath = getIntent().getStringExtra("intent_extra_url");
		}
		Logd("mPath:" + mPath);
		// Recorded video hides the live panel and the first play button in favour of the second;
		// live video hides the control panel and the time bar.
		if (!isLive) {
			rl_live.setVisibility(View.GONE);
			iv_plaOrPause.setVisibility(View.GONE);
			iv_plaOrPause2.setVisibility(View.VISIBLE);
		} else {
			rl_live.setVisibility(View.VISIBLE);
			rl_control.setVisibility(View.GONE);
			rl_seekbar_time.setVisibility(View.GONE);
		}

		try {
			// Matching uses contains and the last hit wins, e.g. ["/a/1.mp4", "/a/2.mp4"] with
			// mPath "2.mp4" gives curPos 1.
			paths = getIntent().getStringArrayListExtra("intent-extra_playurl_all");
			if (paths != null) {
				int count = 0;
				for (String string : paths) {
					Logd(string);
					if (string.contains(mPath))
						curPos = count;
					count++;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (mPath.contains("live")) {
			sb_time.setVisibility(View.GONE);
		}
		if (mPath.contains("rtsp")) {
			sb_time.setEnabled(false);
		}
		// Without a player bar the four AutoHideTool fields stay null and the visibility listener
		// is not set.
		if (mBaseVideoPlayerBar == null) {
			Logd("mBaseVideoPlayerBar is null");
			return;
		}
		mAutoHideTool_Top = new AutoHideTool(mBaseVideoPlayerBar);
		mAutoHideTool_Control = new AutoHideTool(rl_control);
		mAutoHideTool_SeekBar = new AutoHideTool(rl_seekbar);
		mAutoHideTool_SeekBar_Volumn = new AutoHideTool(rl_seekbar_volumn);
		rl_control.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
			@Override
			public void onSystemUiVisibilityChange(int visibility) {
				Logd("---------visibility--change-------" + visibility);
				if (visibility == View.GONE) {
					rl_seekbar.setVisibility(View.GONE);
					rl_seekbar_volumn.setVisibility(View.GONE);
				}
			}
		});
	}

	public void setVideoPlayerBar(BaseVideoPlayerBar baseVideoPlayerBar) {
		mBaseVideoPlayerBar = baseVideoPlayerBar;
	}

	@Override
	protected void findWidget() {
		isLive = getIntent().getBooleanExtra("intent-extra_islive", false);
		cb_bright = (CheckBox) findViewById(R.id.cb_bright);
		rlayout_root = (RelativeLayout) findViewById(R.id.act_video_player_rlayout_root);
		rl_live = (RelativeLayout) findViewById(R.id.rl_live);
		pb = (ProgressBar) findViewById(R.id.PB_loading);
		tv_time_current = (TextView) findViewById(R.id.tv_time_current);
		tv_time_total = (TextView) findViewById(R.id.tv_time_total);

		rl_seekbar_time = (RelativeLayout) findViewById(R.id.rl_seekbar_time);
		rl_control = (RelativeLayout) findViewById(R.id.rl_control);
		rl_seekbar = (RelativeLayout) findViewById(R.id.rl_seekbar);
		rl_alpha = (RelativeLayout) findViewById(R.id.rl_alpha);
		rl_seekbar_volumn = (RelativeLayout)findViewById(R.id.rl_seekbar_volumn);
		iv_plaOrPause = (ImageView) findViewById(R.id.iv_plaOrPause);
		iv_plaOrPause2 = (ImageView) findViewById(R.id.iv_plaOrPause2);
		iv_volumn = (ImageView)findViewById(R.id.iv_volumn);
		iv_pre = (ImageView) findViewById(R.id.iv_pre);

		Log("yzy","------------findWidget----iv_pre");
		// Both labels start at zero until the layout message supplies the length.
		tv_time_current.setText("00:00");
		tv_time_total.setText("00:00");
		// Steps back one playlist entry, stops the current player, retitles and starts again; at
		// index 0 it only shows the bars. curPos rises above 0 only when paths was loaded, so
		// paths.get is reached only with a list.
		iv_pre.setOnClickListener(new View.OnClickListener() {
		@Override
			public void onClick(View v) {

			mAutoHideTool_Top.viewToShow();
			mAutoHideTool_Control.viewToShow();
			if (curPos <= 0)
			{
				return;
			}
			curPos--;
			mPath = paths.get(curPos);
			Logd("curPos:" + curPos);
			stop();
			setTitle(mPath);
			initVideoPlayer();
		}
	});
		iv_next = (ImageView)findViewById(R.id.iv_next);
		Log("yzy","------------findWidget----iv_next");
		iv_next.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Log("yzy","------------iv_next-----");
			mAutoHideTool_Top.viewToShow();
			mAutoHideTool_Control.viewToShow();
			// Does nothing without a playlist. The bounds check keeps curPos within 0 to size - 1.
			if (paths == null || curPos >= paths.size() - 1)
			{
				return;
			}
			curPos++;
			mPath = paths.get(curPos);
			Logd("curPos:" + curPos);
			stop();
			setTitle(mPath);
			initVideoPlayer();
		}
	});

		// Pauses a playing video and shows the play icon; otherwise resumes, or after the end
		// rebuilds the player through initVideoPlayer, and shows the stop icon.
		iv_plaOrPause2.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (mSurface.isPlaying()) {
				mSurface.pause();
				iv_plaOrPause2.setBackgroundResource(R.drawable.selector_devicefunctionbar_imagebtn_play);
			} else {
				if (!isFinish) {
					mSurface.play();
				} else {
					initVideoPlayer();
				}
				iv_plaOrPause2.setBackgroundResource(R.drawable.selector_devicefunctionbar_imagebtn_stop);
			}
		}
	});

		iv_takePhoto = (ImageView) findViewById(R.id.iv_takePhoto);
		iv_takePhoto.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Sends the camera's take-photo command and also runs a CameraSnapShot task with an
			// empty URL array; the control panel is shown only for recorded video.
			AmbaDeviceCommand.TakePhotoByUser();//send take photo command
			Log.e("hxx", "take photo-----");
			new CameraSnapShot(VideoVLCPlayer.this).execute(new URL[0]);
			mAutoHideTool_Top.viewToShow();
			if (!isLive)
				mAutoHideTool_Control.viewToShow();
		}
	});

		sb_alpha = (SeekBar) findViewById(R.id.sb_alpha);
		sb_volumn = (SeekBar) findViewById(R.id.sb_volumn);
		sb_time = (SeekBar) findViewById(R.id.sb_time);
		sb_time.setOnSeekBarChangeListener(onTimeSeekBarChangeListener);
		iv_alpha = (ImageView) findViewById(R.id.iv_alpha);
		mSurface = (VideoViewer) findViewById(R.id.player_surface2);
		mSurface.setHandler(mCameraStatusHandler);
		mSurfaceFrame = (FrameLayout) findViewById(R.id.player_surface_frame2);
		if (isLive) {
			mSurface.setAr(16.0 / 9.0);
		} else {
			mSurface.setAr(16.0 / 9.0);
		}
	}

	/**
	 * Resets the seek bar, icon, spinner and isFinish before scheduling the start 200 ms later;
	 * any exception is swallowed, so a missing widget leaves nothing scheduled.
	 */
	public void initVideoPlayer() {
		try {
			sb_time.setEnabled(true);
			iv_plaOrPause2.setBackgroundResource(R.drawable.selector_devicefunctionbar_imagebtn_stop);
			pb.setVisibility(View.VISIBLE);
			isFinish = false;
			playLiveStream();
		} catch (Exception e) {
		}
	};

	@Override
	public void clickBarExit() {
		finish();
	}

	@Override
	public void clickBarPauseOrPlay() {
		mAutoHideTool_Top.showDelay();
		mAutoHideTool_Control.showDelay();
	}

	/**
	 * Seeks only for user drags; the handler's own setProgress calls pass fromUser false and just
	 * update the bar.
	 */
	private SeekBar.OnSeekBarChangeListener onTimeSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			try {
				/** 设置VLC播放器的播放位置 */
				if (!mSurface.isSeekable() || totalTime == 0) {
					return;
				} else if (progress > totalTime) {
					progress = (int) totalTime;
				}
				if (fromUser) {
					mSurface.seekTo(progress);
					tv_time_current.setText(TimeUtil.getMediaTime(progress));
				}
			} catch (Exception e) {
				Log.d("vlc-time", e.toString());
			}
		}
	};

	/**
	 * Leaves the player idle at position zero with the play icon, so the next press restarts
	 * through initVideoPlayer.
	 */
	public void finishStatus() {
		iv_plaOrPause2.setBackgroundResource(R.drawable.selector_devicefunctionbar_imagebtn_play);
		sb_time.setEnabled(false);
		isFinish = true;
		sb_time.setProgress(0); // 播放完成，进度条需要归零
		tv_time_current.setText("00:00");
		if (isLive) {
			iv_plaOrPause2.setEnabled(false); // 直播结束，播放按钮需要禁止
		}
	}

	/**
	 * Length of the current video in the unit shared by the seek bar, VideoViewer positions and
	 * TimeUtil.getMediaTime; it is cast to int for the bar.
	 */
	private long totalTime;
	
	/**
	 * Dispatches on msg.arg1, not msg.what; unknown values fall through to the default handling.
	 */
	public Handler mCameraStatusHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case VideoViewer.MSG_VIDEOVIEWER_NEWLAYOUT: // new layout: the video is ready, read its length
				// Hides the loading spinner and sizes the seek bar to the video's length.
				pb.setVisibility(View.GONE);
				Log.d("tan", "VideoVLCPlayer MSG_VIDEOVIEWER_NEWLAYOUT");
				totalTime = VideoViewer.getTotalTime();
				sb_time.setMax((int) totalTime);
				tv_time_total.setText(TimeUtil.getMediaTime((int) totalTime));
				break;
			case VideoViewer.MSG_VIDEOVIEWER_TIME: // playback position changed
				// For MSG_VIDEOVIEWER_TIME, msg.obj must be an Integer position in the same unit as
				// totalTime; any other type throws a ClassCastException here.
				sb_time.setProgress((Integer) msg.obj);
				tv_time_current.setText(TimeUtil.getMediaTime((Integer) msg.obj));
				break;
			case VideoViewer.MSG_VIDEOVIEWER_END: // playback finished
				// Playback end resets the controls; see finishStatus.
				finishStatus();
				break;
			}
			super.handleMessage(msg);
		};
	};

	@Override
	public int getContentViewId() {
		return R.layout.act_vlc_player;
	}

	private void playLiveStream() {
		// The 200 ms delay is the window in which stop can still cancel the start; the surface
		// also keeps the screen on.
		play(200);
		mSurface.setKeepScreenOn(true);
	}

	/**
	 * Runs on the main thread after connectionDelay milliseconds. mPlaying only becomes true once
	 * the runnable has run, so a stop() inside that window cancels the pending runnable instead.
	 */
	private Handler mPlayHandler = new Handler();

	/**
	 * Paths containing "rtsp:" or "http:" are opened as network streams, anything else, such as
	 * "/sdcard/a.mp4", as a local file.
	 */
	public void play(int connectionDelay) {
		Handler h = mPlayHandler;
		h.postDelayed(new Runnable() {
			@Override
			public void run() {
				Log.d("tan", "播放" + mPath);
				if(mPath.contains("rtsp:")||mPath.contains("http:"))
					mSurface.createPlayer(mPath, true, 600);   //rtsp 或网络
				else{
					mSurface.createPlayer(mPath, false, 600); //mp4 或本地
				}
				
				// Set after createPlayer, so stop only releases a player that this runnable has
				// created.
				mPlaying = true;
			}
		}, connectionDelay);
	}
}
