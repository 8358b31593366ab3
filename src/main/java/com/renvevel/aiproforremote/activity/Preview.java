package com.renvevel.aiproforremote.activity;

import android.view.View;

import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.BaseActivity;
import com.renvevel.aiproforremote.appinterface.MainFragmentManagerInterface;
import com.renvevel.aiproforremote.factory.MainFragmentFactory;
import com.renvevel.aiproforremote.manager.MainFragmentManager;

/**
 * The camera's files, opened from the live view: the DVR album fragment (its tiles open the five
 * camera lists) on a page of its own.
 */
public class Preview extends BaseActivity implements MainFragmentManagerInterface {

	MainFragmentManager mainFragmentManager;

	@Override
	protected int getContentViewId() {
		return R.layout.act_preview;
	}

	@Override
	protected void initMember() {
		mainFragmentManager = new MainFragmentManager(this);
	}

	@Override
	protected void initWidget() {
		mainFragmentManager.SetFragmentManager(getSupportFragmentManager(), R.id.act_preview_fragment_container);
		mainFragmentManager.addFragment(MainFragmentFactory.DVR_FRAGMENT);
	}

	/**
	 * The fragment's DVR/local switch buttons belong to MainAct's album tab, so they are hidden here.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		View view = mainFragmentManager.mCurrentFragment.getView();
		if (view != null) {
			view.findViewById(R.id.bt_dvr).setVisibility(View.GONE);
			view.findViewById(R.id.bt_local).setVisibility(View.GONE);
		}
	}

	@Override
	public Object getClassInstance() {
		return this;
	}

	@Override
	public void setTitle(String title) {
	}

}
