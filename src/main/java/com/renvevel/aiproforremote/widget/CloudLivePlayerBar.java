/*
 * Player bar variant that uses the cloudlive_player_bar layout and adds a share icon, looked up
 * after the base class's widgets in findWidget.
 */
package com.renvevel.aiproforremote.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.renvevel.aiproforremote.ait.R;

public class CloudLivePlayerBar extends BaseVideoPlayerBar {
	public ImageView videoplayerbar_iv_share;
    
	public CloudLivePlayerBar(Context context, AttributeSet attrs) {
		super(context,attrs);
		
	}
	
	public CloudLivePlayerBar(Context context) {
		super(context);
		Log.d("yzy", "----cloud init--");
	}	
	    
	@Override
	public void initMemeber() {
		Log.d("yzy", "----cloud initMemeber--");
	}
    
	@Override
	public void findWidget() {
		super.findWidget();
		videoplayerbar_iv_share = (ImageView)findViewById(R.id.videoplayerbar_iv_share);
	}
	/**
	 * Needs findWidget to have run first, since videoplayerbar_iv_share is null until then; pass a
	 * View visibility constant.
	 */
	public void setVideoShare(int visiable){
		videoplayerbar_iv_share.setVisibility(visiable);
	}
	@Override
	public int getViewId() {
		return R.layout.cloudlive_player_bar;
	}
}
