package com.renvevel.aiproforremote.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.appinterface.BaseVideoPlayerBarInt;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Top bar of the video players: back button, title and clock. Both constructors run initMemeber,
 * inflate getViewId() into this view, then findWidget. A subclass's layout holds the views
 * findWidget looks up here beside its own.
 */
public abstract class BaseVideoPlayerBar extends FrameLayout {

	BaseVideoPlayerBarInt mResponse;
	TextView mTvTitle;
	TextView mTvTime;

	public BaseVideoPlayerBar(Context context) {
		super(context);
		initView(context);
	}

	public BaseVideoPlayerBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		initMemeber();
		LayoutInflater.from(context).inflate(getViewId(), this);
		findWidget();
	}

	public void initMemeber() {
	}

	public abstract int getViewId();

	public void findWidget() {
		mTvTitle = (TextView) findViewById(R.id.videoplayerbar_tv_title);
		mTvTime = (TextView) findViewById(R.id.videoplayerbar_tv_time);
		findViewById(R.id.videoplayerbar_btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mResponse != null) {
					mResponse.clickBarExit();
				}
			}
		});
	}

	public void setResponse(BaseVideoPlayerBarInt response) {
		mResponse = response;
	}

	public void setTitle(String title) {
		mTvTitle.setText(title);
	}

	/** Shows the current clock time. */
	public void setTime() {
		mTvTime.setText(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date()));
	}
}
