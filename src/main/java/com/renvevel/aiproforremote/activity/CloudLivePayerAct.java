/*
 * Video player screen built on VideoVLCPlayer. initMember reads the live flag, title, play URL and
 * local flag from the launching intent. initWidget adds a CloudLivePlayerBar along the top of
 * rlayout_root and registers it as the player's bar, and getUrl hands the intent's URL to the base
 * player. For local playback the bar's share control is hidden. initOther sets the title before
 * the base setup runs; isPlay returns false and rePlay does nothing.
 */
package com.renvevel.aiproforremote.activity;

import android.content.res.Configuration;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.renvevel.aiproforremote.widget.CloudLivePlayerBar;

public class CloudLivePayerAct extends VideoVLCPlayer {

	private String playUrl;

	CloudLivePlayerBar mCloudLivePlayerBar;
	private boolean bIsLive;

	private String title;

	private boolean mIsLocal;

	ProgressBar pb;

	@Override
	public void initVideoPlayer() {
		super.initVideoPlayer();
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
	}

	@Override
	public boolean isPlay() {
		return false;
	}

	@Override
	public void rePlay() {

	}

	@Override
	protected void initMember() {
		super.initMember();

		// Absent extras fall back to false for the flags and null for the strings, so a missing
		// URL reaches the base player through getUrl as null.
		bIsLive = getIntent().getBooleanExtra("intent-extra_islive", false);
		title = getIntent().getStringExtra("intent-extra_playfilename");
		playUrl = getIntent().getStringExtra("intent-extra_playurl");
		mIsLocal = getIntent().getBooleanExtra("NTENT_EXTRA_ISLOCAL", false);
		Log.d("tanzy", "bIsLive:"+bIsLive);
		Log.d("tanzy", "playUrl:"+playUrl);
	}

	@Override
	public void initWidget() {
		// The bar spans the full width, wraps its height and is pinned to the top of the root
		// layout.
		mCloudLivePlayerBar = new CloudLivePlayerBar(this);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		Logd("------------initWidget:"+bIsLive);
		rlayout_root.addView(mCloudLivePlayerBar, layoutParams);	

		setVideoPlayerBar();
		
	}

	@Override
	public void initImmerse() {
		Logd("-----cloud initImmerse----");
	}

	@Override
	protected void initOther() {
		Logd("-----cloud initother----");
		// Uses the title read in initMember, which is null when the extra was not supplied.
		setTitle(title);
		super.initOther();
	}

	/**
	 * Hands the bar to the base player, then sends its callbacks to this activity. Hiding the
	 * share control depends on mIsLocal, so initMember must have run first.
	 */
	public void setVideoPlayerBar(){
		super.setVideoPlayerBar(mCloudLivePlayerBar);
		mCloudLivePlayerBar.setResponse(this);
		if (mIsLocal) {
			mCloudLivePlayerBar.setVideoShare(View.GONE);
		}
	}
	
	@Override
	public String getUrl() {
		return playUrl;
	}

	@Override
	public Object getClassInstance() {
		return this;
	}

}
