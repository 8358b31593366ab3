/*
 * Callbacks for a top bar's function, back, multi-select and more buttons; only the more callback
 * receives whether something is shown.
 */
package com.renvevel.aiproforremote.appinterface;

public interface TopFunctionBarInterface {
	/**
	 * 点击了功能选项按钮时候的回调函数
	 */
	public void onClickFunctionBtn();
	/**
	 * 点击返回按钮的回调函数
	 */
	public void onClickBack();
	/**
	 *点击了多选按钮的回调函数 
	 */
	public void onClickChooseBtn();
	/**
	 * 点击了更多按钮的回调函数
	 */
	public void onClickMore(boolean is_show);
}
