/*
 * Hosts the login fragment: initMember creates a MainFragmentManager, findWidget looks up the top
 * bar, and initWidget registers this activity as the bar's listener and adds the login fragment to
 * its container. Of the top-bar callbacks only back does anything, and it finishes the screen;
 * titles passed to setTitle are ignored.
 */
package com.renvevel.aiproforremote.activity;

import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.BaseActivity;
import com.renvevel.aiproforremote.appinterface.MainFragmentManagerInterface;
import com.renvevel.aiproforremote.appinterface.TopFunctionBarInterface;
import com.renvevel.aiproforremote.manager.MainFragmentManager;
import com.renvevel.aiproforremote.widget.TopFunctionBar;
import com.renvevel.aiproforremote.factory.MainFragmentFactory;

public class LoginAct extends BaseActivity implements TopFunctionBarInterface,
		MainFragmentManagerInterface 
{
	// 顶部功能栏
	TopFunctionBar topFunctionBar;
	// 主的Fragment管理器
	MainFragmentManager mainFragmentManager;
	
	@Override
	public Object getClassInstance() {
		return this;
	}
	
	@Override
	protected int getContentViewId() {
		return R.layout.act_login;
	}
	
	@Override
	protected void initMember() {
		mainFragmentManager = new MainFragmentManager(this);
		super.initMember();
	}

	@Override
	protected void findWidget() {
		topFunctionBar = (TopFunctionBar)findViewById(R.id.act_login_topfunctionbar);
	}

	@Override
	protected void initWidget() {
		topFunctionBar.setResponse(this);
		// The FragmentManager and container are set first, then the login fragment is added into
		// that container.
		mainFragmentManager.SetFragmentManager(this.getSupportFragmentManager(), R.id.act_login_fragment_container);
		mainFragmentManager.addFragment(MainFragmentFactory.LOGIN_FRAGEMENT);
	}
	
	/**
	 * 顶部功能栏的响应
	 * */
	@Override
	public void setTitle(String title) {
	}

	@Override
	public void onClickBack() {
		finish();
	}

	/**
	 * Choose, more and function clicks are left empty on this screen.
	 */
	@Override
	public void onClickChooseBtn() {
		
	}

	@Override
	public void onClickMore(boolean bState) {
		
	}

	@Override
	public void onClickFunctionBtn() {
		
	}

}
