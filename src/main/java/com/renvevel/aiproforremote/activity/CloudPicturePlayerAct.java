package com.renvevel.aiproforremote.activity;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.BaseActivity;
import com.renvevel.aiproforremote.widget.CloudImageView;

/**
 * Shows one cloud picture, named by the extra "resourceID" (a map marker's title), in a
 * CloudImageView: the cached file, else its thumbnail, else the loading image. The extra "type"
 * is 2 (picture).
 */
public class CloudPicturePlayerAct extends BaseActivity {

	CloudImageView imageView;

	@Override
	protected int getContentViewId() {
		return R.layout.act_cloud_picture_player;
	}

	@Override
	protected void initWidget() {
		String resourceID = getIntent().getStringExtra("resourceID");
		imageView = new CloudImageView(this, resourceID, resourceID, null);
		((FrameLayout) findViewById(R.id.act_cloud_picture_player_container)).addView(imageView,
				new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		imageView.loadImage();
	}

	@Override
	public Object getClassInstance() {
		return this;
	}

}
