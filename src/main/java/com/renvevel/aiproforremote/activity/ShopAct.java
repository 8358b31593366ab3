/*
 * Shows a fixed shop web page in a WebView below the top function bar; the bar's back button
 * closes the screen and its other buttons do nothing. initWidget relies on both views having been
 * looked up by findWidget.
 */
package com.renvevel.aiproforremote.activity;

import android.webkit.WebView;

import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.BaseActivity;
import com.renvevel.aiproforremote.appinterface.TopFunctionBarInterface;
import com.renvevel.aiproforremote.widget.TopFunctionBar;

public class ShopAct extends BaseActivity implements TopFunctionBarInterface {

	WebView webView1;
	TopFunctionBar act_main_topfunctionbar;

	@Override
	protected void initMember() {
	}

	@Override
	protected void findWidget() {
		webView1 = (WebView) super.findViewById(R.id.webView1);
		act_main_topfunctionbar = (TopFunctionBar) findViewById(R.id.act_main_topfunctionbar);
	}

	@Override
	protected void initWidget() {
		act_main_topfunctionbar.setResponse(this);
		// No WebSettings are changed, so the page loads with WebView defaults.
		webView1.loadUrl("http://ok.jd.com/m/index-48189.htm");
	}

	@Override
	public Object getClassInstance() {
		return this;
	}

	@Override
	public void onClickBack() {
		this.finish();
	}

	@Override
	public void onClickChooseBtn() {

	}

	@Override
	public void onClickMore(boolean bState) {

	}

	@Override
	public void onClickFunctionBtn() {

	}

	@Override
	protected int getContentViewId() {
		return R.layout.act_shop;
	}
}
