package com.renvevel.aiproforremote.widget;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.SurfaceView;

import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;

import java.util.ArrayList;

/**
 * Plays a URL or a local file through libVLC on this surface, sized to the aspect ratio set by
 * setAr. The player's state goes to the handler set by setHandler in msg.arg1: 1001 playing, 1002
 * video ready (its length from getTotalTime), 1003 error, 1004 stopped, 1005 end reached, 1006
 * position changed with the time in ms as an Integer in msg.obj.
 */
public class VideoViewer extends SurfaceView implements MediaPlayer.EventListener {

	public static final int MSG_VIDEOVIEWER_PLAYING = 1001;
	public static final int MSG_VIDEOVIEWER_NEWLAYOUT = 1002;
	public static final int MSG_VIDEOVIEWER_ERROR = 1003;
	public static final int MSG_VIDEOVIEWER_STOPPED = 1004;
	public static final int MSG_VIDEOVIEWER_END = 1005;
	public static final int MSG_VIDEOVIEWER_TIME = 1006;

	/** Length in ms of the video last made ready; read through the class by the players. */
	private static long sTotalTime;

	private LibVLC mLibVLC;
	private MediaPlayer mMediaPlayer;
	private Handler mHandler;
	/** Width over height; 0 fills the space given. */
	private double mAr;

	public VideoViewer(Context context) {
		super(context);
	}

	public VideoViewer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setHandler(Handler handler) {
		mHandler = handler;
	}

	public void setAr(double ar) {
		mAr = ar;
		requestLayout();
	}

	/**
	 * Releases any player and starts a new one on url, a network location when isNetwork, else a
	 * file path, with cachingMs of caching.
	 */
	public void createPlayer(String url, boolean isNetwork, int cachingMs) {
		releasePlayer();
		ArrayList<String> options = new ArrayList<String>();
		options.add((isNetwork ? "--network-caching=" : "--file-caching=") + cachingMs);
		mLibVLC = new LibVLC(getContext(), options);
		mMediaPlayer = new MediaPlayer(mLibVLC);
		mMediaPlayer.setEventListener(this);
		mMediaPlayer.getVLCVout().setVideoView(this);
		mMediaPlayer.getVLCVout().attachViews();
		Media media = isNetwork ? new Media(mLibVLC, Uri.parse(url)) : new Media(mLibVLC, url);
		mMediaPlayer.setMedia(media);
		media.release();
		mMediaPlayer.play();
	}

	public void releasePlayer() {
		if (mMediaPlayer == null) {
			return;
		}
		mMediaPlayer.stop();
		mMediaPlayer.getVLCVout().detachViews();
		mMediaPlayer.release();
		mLibVLC.release();
		mMediaPlayer = null;
		mLibVLC = null;
	}

	public boolean isPlaying() {
		return mMediaPlayer != null && mMediaPlayer.isPlaying();
	}

	public void pause() {
		if (mMediaPlayer != null) {
			mMediaPlayer.pause();
		}
	}

	public void play() {
		if (mMediaPlayer != null) {
			mMediaPlayer.play();
		}
	}

	public boolean isSeekable() {
		return mMediaPlayer != null && mMediaPlayer.isSeekable();
	}

	public void seekTo(int ms) {
		if (mMediaPlayer != null) {
			mMediaPlayer.setTime(ms);
		}
	}

	public static long getTotalTime() {
		return sTotalTime;
	}

	@Override
	public void onEvent(MediaPlayer.Event event) {
		switch (event.type) {
		case MediaPlayer.Event.Playing:
			report(MSG_VIDEOVIEWER_PLAYING, null);
			break;
		case MediaPlayer.Event.Vout:
			sTotalTime = mMediaPlayer.getLength();
			report(MSG_VIDEOVIEWER_NEWLAYOUT, null);
			break;
		case MediaPlayer.Event.EncounteredError:
			report(MSG_VIDEOVIEWER_ERROR, null);
			break;
		case MediaPlayer.Event.Stopped:
			report(MSG_VIDEOVIEWER_STOPPED, null);
			break;
		case MediaPlayer.Event.EndReached:
			report(MSG_VIDEOVIEWER_END, null);
			break;
		case MediaPlayer.Event.TimeChanged:
			report(MSG_VIDEOVIEWER_TIME, Integer.valueOf((int) event.getTimeChanged()));
			break;
		default:
			break;
		}
	}

	private void report(int state, Object obj) {
		if (mHandler == null) {
			return;
		}
		Message msg = mHandler.obtainMessage();
		msg.arg1 = state;
		msg.obj = obj;
		mHandler.sendMessage(msg);
	}

	/** Keeps the aspect ratio inside the space given: full width, or full height when too tall. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		if (mAr > 0) {
			int fitHeight = (int) (width / mAr);
			if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED || fitHeight <= height) {
				height = fitHeight;
			} else {
				width = (int) (height * mAr);
			}
		}
		setMeasuredDimension(width, height);
	}
}
