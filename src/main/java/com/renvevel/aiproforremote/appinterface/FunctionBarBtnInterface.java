package com.renvevel.aiproforremote.appinterface;

public interface FunctionBarBtnInterface {
	/**
	 * 点击了按钮的回调函数
	 * 
	 * @param btnIndex
	 *            指代按钮索引
	 */
	public void onClickBtn(int btnIndex);
	/**
	 * 当WIdow隐藏的时候执行该函数
	 */
	public void barHide();
}
