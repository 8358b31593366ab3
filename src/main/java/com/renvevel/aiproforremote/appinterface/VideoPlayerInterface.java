/*
 * Declares the operations a video player component exposes: setup with a context and a measuring
 * layout container, optionally with layout parameters and a progress bar, then a source address
 * and a state listener. After that come playback control, total and current time, subtitle lookup
 * by time, showing or hiding a waiting indicator, live mode and time setting. It extends
 * RelativeMeasureUpdateInt, so every implementation must also handle redraw requests, with or
 * without a new width and height.
 */
package com.renvevel.aiproforremote.appinterface;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.renvevel.aiproforremote.widget.RelativeLayoutListenerMeasure;

public interface VideoPlayerInterface extends RelativeMeasureUpdateInt{

	/**初始化*/
	public void init(Context context);
	/**初始化*/
	public void setView(RelativeLayoutListenerMeasure videoView);
	/**初始化*/
	public void setView(RelativeLayoutListenerMeasure videoView,ViewGroup.LayoutParams videoViewLayoutParams,ProgressBar videoProgressBar);
	/**设置路径*/
	public void setUrl(String url);
	/**设置播放状态监听接口*/
	public void setStateListener(StateListener stateListener);
	/**是否是播放状态*/
	public boolean isplay();
	/**播放和暂停之间切换*/
	public boolean pauseOrPlay();
	/**停止*/
	public boolean stop();
	/**重头播放*/
	public void play();
	/**暂停*/
	public void pause();
	/**释放资源*/
	public void release(); 
	/**获取总时间*/
    public int getTotalTime();
    /**获取当前时间*/
    public int getCurrentTime();
    /**获取当前时间的字幕*/
    public String getSubtitle(int time );
    /**显示等待图标*/
    public void show();
    /**隐藏等待图标*/
    public void hide();
    /**返回VideoPlayer控件*/
    public View getView();
   
    /**设置播放的文件是否是直播形式*/
    public void isLive(boolean isLive);
    /**设置时间*/
    public void setTime();
}
