/*
 * Maps an integer screen index to a freshly built main fragment, so each call returns a new object
 * rather than a cached one. The indexes are not consecutive. Any index without a case, such as 3,
 * 7 or 8, returns null, and callers must handle that. The remote case decides its stream address
 * when the fragment is built.
 */
package com.renvevel.aiproforremote.factory;

import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.app.MainFragment;
import com.renvevel.aiproforremote.fragment.DVRFileFragment;
import com.renvevel.aiproforremote.fragment.FileResFragment;
import com.renvevel.aiproforremote.fragment.LocalPictureFragment;
import com.renvevel.aiproforremote.fragment.LocalVedioFragment;
import com.renvevel.aiproforremote.fragment.MineFragmentCloud;
import com.renvevel.aiproforremote.fragment.MineFragmentOld;
import com.renvevel.aiproforremote.fragment.ProFileFragment;
import com.renvevel.aiproforremote.fragment.SettingFragment;
import com.renvevel.aiproforremote.fragment.StreamPlayerFragment;
import com.renvevel.aiproforremote.fragment.UserBasicInfoFragment;
import com.renvevel.aiproforremote.fragment.UserLoginFragment;

public class MainFragmentFactory {
	/**
	 * Number of functions, per its own comment. It is separate from the index values below, which
	 * go up to 15.
	 */
	public final static int ITEMNUM = 3;//功能的数目

	public final static int FILE_FRAGEMENT = 0;// 文件管理界面
	public final static int REMOTE_FRAGEMENT = 1;// 远程监控界面
	public final static int SETTING_FRAGEMENT = 2;// 设置界面
	public final static int RES_Video_Fragment = 4;// 本地视频
	public final static int PIC_FRAGEMENT = 5;// 照片查看
	public final static int MINE_FRAGEMENT = 6;// 我的界面管理

	public final static int LOGIN_FRAGEMENT = 9;//账号登陆界面
	public final static int BASEINFO_FRAGEMENT = 10;//基本信息
	public final static int DVR_FRAGMENT = 11;//DVR info界面
	public final static int MINE_FRAGEMENT2 = 14;// 我的界面管理
	public final static int PRO_FILE_FRAGMENT = 15;// 资源页面
	/**
	 * Prints each requested index to standard output before choosing.
	 */
	public static MainFragment getFunctionItem(int itemIndex) {
		System.out.println("++++++ ABC MainFragmentFactory MainFragment getFunctionItem ++++++ : " + itemIndex);
		switch (itemIndex) {
		case FILE_FRAGEMENT:
			return new FileResFragment();
		case RES_Video_Fragment://本地视频
			return new LocalVedioFragment();
		case PIC_FRAGEMENT://本地照片
			return new LocalPictureFragment();
		case REMOTE_FRAGEMENT://远程媒体
			if(Application.DEFAULT_H264_URL.isEmpty())
				return StreamPlayerFragment.newInstance("rtsp://" + Application.DVR_IP + "/liveRTSP/v1");
			else
				return StreamPlayerFragment.newInstance(Application.DEFAULT_H264_URL);
		case SETTING_FRAGEMENT://设置页面
			return new SettingFragment();
		case MINE_FRAGEMENT://个人信息1
			return new MineFragmentCloud();
		case LOGIN_FRAGEMENT://账号
			return new UserLoginFragment();
		case BASEINFO_FRAGEMENT://基本信息
			return new UserBasicInfoFragment();
		case DVR_FRAGMENT://DVR相关
			return new DVRFileFragment();
		case MINE_FRAGEMENT2://个人信息2
			return new MineFragmentOld();
		case PRO_FILE_FRAGMENT://产品型号信息资料
			return new ProFileFragment();
		// Unmapped index: returns null.
		default:
			return null;
		}
	}
}
