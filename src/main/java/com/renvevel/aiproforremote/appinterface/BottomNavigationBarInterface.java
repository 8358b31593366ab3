package com.renvevel.aiproforremote.appinterface;

public interface BottomNavigationBarInterface{

	/**
	 * 当点击底部导航栏上的按钮时的回掉函数
	 * @param index 按钮索引
	 */
	void onClickNavigationBtn(int index);
}
