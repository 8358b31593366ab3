/*
 * Plays a list of video paths passed in through the intent, starting at the entry that equals the
 * given path, with play/pause, previous/next, seeking and an auto-hiding top bar. initWidget
 * relies on mPlays, mIndex and mCurPlayUrl set by initMember, and initOther relies on mAutoView
 * created in initWidget. The flags mPlaying and mFinished choose what each play button does.
 * videoTotalTime, read when the player is prepared, sets the seek bar range and the time labels.
 * Progress display is a loop of message 1 on BarHandler: it is started after prepare, resume or
 * seek, and removed on pause, track change, stop and destroy.
 */
package com.renvevel.aiproforremote.activity;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.view.MotionEventCompat;

import butterknife.BindView;

import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.app.FullActivity;
import com.renvevel.aiproforremote.function.AutoHideTool;
import com.renvevel.aiproforremote.widget.MyVideoView;

import java.util.ArrayList;

/**
 * 视频浏览
 */
public class VideoViewActivity extends FullActivity implements
        SeekBar.OnSeekBarChangeListener {
    private static final String TAG = "VideoViewActivity";

    @BindView(R.id.video_view)
    MyVideoView mVideoView;

    @BindView(R.id.tv_current_position)
    TextView mCurrentTimeTv;

    @BindView(R.id.tv_duration)
    TextView mTotalTimeTv;

    @BindView(R.id.sb_video)
    SeekBar mSeekbar;

    @BindView(R.id.ibtn_play)
    ImageButton mPlayIbtn;

    @BindView(R.id.ibtn_previous)
    ImageButton mPreviousIbtn;

    @BindView(R.id.ibtn_next)
    ImageButton mNextIbtn;

    @BindView(R.id.ibtn_big_play)
    ImageButton mBibPlayIbtn;

    @BindView(R.id.pb_loading)
    ProgressBar mLoadingPb;

    @BindView(R.id.lly_back)
    RelativeLayout mBackLly;

    @BindView(R.id.server_video_name)
    TextView mVideoNameTv;

    @BindView(R.id.ibtn_back)
    ImageButton mBackIbtn;

    /** 播放链表列表 */
    private ArrayList<String> mPlays;

    /** 当前播放索引 */
    private int mIndex;

    /** 播放的url */
    private String mCurPlayUrl;

    /** 是否在播放 */
    private boolean mPlaying;

    /** 播放结束 */
    private boolean mFinished;

    /** 顶部自动隐藏浮动窗口 */
    private AutoHideTool mAutoView;

    /** 处理点击事件 */
    private ViewConfiguration mViewConfiguration;

    /** 保存按下屏幕时的点 x 值 */
    private float mDownX;
    /** 保存按下屏幕时的点 y 值 */
    private float mDownY;
    /** 手指是否有移动 */
    private boolean mIsMoved;

    /**
     * Duration in milliseconds taken from getDuration in onPrepared. It is reset to 0 on
     * previous/next, and it bounds the progress loop and the error-recovery seek.
     */
    private int videoTotalTime;

    /**
     * Created on the activity's thread, so it handles messages on that looper and can touch the
     * views. Each message reads the position in ms and shows it as mm:ss. For example, 75300 ms
     * gives real_time 75, shown as "01:15".
     */
    Handler BarHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            int progress = mVideoView.getCurrentPosition();
            Logd("ServerVideoActivityBarHandler:" + progress);
            mSeekbar.setProgress(progress);
            int real_time = progress / 1000;
            mCurrentTimeTv.setText(String.format("%02d:%02d", real_time / 60,
                    real_time % 60));
            mTotalTimeTv.setText(String.format("%02d:%02d", videoTotalTime
                    / 1000 / 60, videoTotalTime / 1000 % 60));
            // The loop reschedules itself every 100 ms only while playing. Once playback stops it
            // ends until something sends message 1 again.
            if (mVideoView.isPlaying() && progress <= videoTotalTime) {
                BarHandler.sendEmptyMessageDelayed(1, 100);
            }
        }
    };
    /**
     * Runs on a new thread from onPrepared only to post one what=1 message. The UI work itself
     * happens in BarHandler on its own thread.
     */
    Runnable updateThread = new Runnable() {
        int i = 0;

        public void run() {
            i = 0;
            Message message = BarHandler.obtainMessage();
            message.what = 1;
            message.arg1 = i++;
            i *= 1000;
            BarHandler.sendMessage(message);
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_video_view;
    }

    @Override
    public Object getClassInstance() {
        return this;
    }

    /**
     * Reads the "list" and "path" extras and counts entries until one equals the path. With list
     * [a, b, c] and path b, mIndex becomes 1. When nothing matches, mIndex ends equal to the list
     * size.
     */
    @Override
    public void initMember() {
        // 得到全部列表
        mPlays = getIntent().getStringArrayListExtra("list");
        // 得到当前播放url
        mCurPlayUrl = getIntent().getStringExtra("path");
        Logd("VideoViewActivity" + mCurPlayUrl);
        mIndex = 0;
        for (String path : mPlays) {
            if (path.equals(mCurPlayUrl)) {
                break;
            }
            mIndex++;
        }
        // Used only for the touch slop in dispatchTouchEvent.
        mViewConfiguration = ViewConfiguration.get(this);
    }

    /**
     * Shows the pause icon and sets mPlaying before the video is prepared. The loading bar from
     * initVideoView stays up until onPrepared or the error path hides it.
     */
    @Override
    public void initWidget() {
        // 创建自动隐藏的浮动窗口
        mAutoView = new AutoHideTool(mBackLly, 6000);
        mPlayIbtn.setImageResource(android.R.drawable.ic_media_pause);
        mPlaying = true;
        initVideoView(mCurPlayUrl);
        mBibPlayIbtn.setVisibility(View.GONE);
        mVideoView.start();
        //发生错误重新播放
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Reloads the same path and resumes 1 s past the failure point. With duration
                // 60000, a failure at 58000 seeks to 59000, while one at 59500 gives 60500 and
                // takes the finished branch.
                Application.showToast(R.string.prompt_video_error);
                int mCurrentPosition = mp.getCurrentPosition();
                Logd("播放错误，当前进度:"+mCurrentPosition);
                Logd("播放错误，what:"+what+" extra:"+extra);

                //出错误时尝试重新连接
                mVideoView.stopPlayback();
                initVideoView(mCurPlayUrl);
                mVideoView.start();
                Logd("播放错误，----"+(mCurrentPosition +1000));
                //从当前位置加1秒播放
                if(mCurrentPosition + 1000 < videoTotalTime) {
                    mVideoView.seekTo(mCurrentPosition+1000);
                }else{//如果已经到末尾了,直接提示播放结束
                    mFinished = true;
                    mPlayIbtn.setImageResource(android.R.drawable.ic_media_play);
                    mBibPlayIbtn.setVisibility(View.VISIBLE);
                    // 停止播放
                    mVideoView.stopPlayback();
                    mSeekbar.setEnabled(false);
                    mLoadingPb.setVisibility(View.GONE);
                    Application.showToast(R.string.prompt_video_finished);
                    // Both labels show the total duration, so the display reads as reaching the
                    // end.
                    mCurrentTimeTv.setText(String.format("%02d:%02d", videoTotalTime
                            /1000/60, videoTotalTime/1000%60));
                    mTotalTimeTv.setText(String.format("%02d:%02d", videoTotalTime
                            /1000/60, videoTotalTime/1000%60));
                }
                // Returning true marks the error as handled, so VideoView shows no error dialog
                // and does not call the completion listener.
                return true;
            }
        });
        //初始化监听准备的事件
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mLoadingPb.setVisibility(View.GONE);
                mPlaying = true;
                mFinished = false;
                videoTotalTime = mVideoView.getDuration();
                mSeekbar.setProgress(0);
                mSeekbar.setMax(videoTotalTime);
                mSeekbar.setEnabled(true);
                new Thread(updateThread).start();
                // 按比例进行缩放视频
                int vWidth = mp.getVideoWidth();
                int vHeight = mp.getVideoHeight();
                // Shrinks only a video larger than the view, dividing both sides by the larger
                // ratio to keep the aspect. A 1920x1080 video in a 960x720 view gives ratios 2 and
                // 1.5, so it becomes 960x540.
                if (vWidth > mVideoView.getWidth()
                        || vHeight > mVideoView.getHeight()) {
                    float wRatio = (float) vWidth / (float) mVideoView.getWidth();
                    float hRatio = (float) vHeight
                            / (float) mVideoView.getHeight();
                    float ratio = Math.max(wRatio, hRatio);
                    vWidth = (int) Math.ceil((float) vWidth / ratio);
                    vHeight = (int) Math.ceil((float) vHeight / ratio);
                    mVideoView.setLayoutParams(new LinearLayout.LayoutParams(vWidth,
                            vHeight));
                    mp.start();
                }
            }
        });
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mFinished = true;
                mPlayIbtn.setImageResource(android.R.drawable.ic_media_play);
                mBibPlayIbtn.setVisibility(View.VISIBLE);
                // 停止播放
                mVideoView.stopPlayback();
                mSeekbar.setEnabled(false);
                Application.showToast(R.string.prompt_video_finished);
            }
        });
        // 播放/暂停按钮点击事件
        mPlayIbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Clicks are ignored while the loading bar is visible. The three branches reload
                // after finishing, pause and stop the loop while playing, or resume and restart
                // the loop.
                if (mLoadingPb.getVisibility() == View.GONE) {
                    if (mFinished) {
                        mBibPlayIbtn.setVisibility(View.GONE);
                        mSeekbar.setEnabled(false);
                        initVideoView(mCurPlayUrl);
                        mVideoView.start();
                        mVideoView.refreshDrawableState();
                        mPlayIbtn.setImageResource(android.R.drawable.ic_media_pause);
                        mPlaying = true;
                        Logd("VideoViewActivity重新初始化播放");
                    } else if (mPlaying) {
                        // 暂停播放
                        mVideoView.pause();
                        mPlayIbtn
                                .setImageResource(android.R.drawable.ic_media_play);
                        mPlaying = false;
                        mBibPlayIbtn.setVisibility(View.VISIBLE);
                        mSeekbar.setEnabled(false);
                        Logd("VideoViewActivity暂停");
                        BarHandler.removeMessages(1);
                    } else {
                        mVideoView.start();
                        mBibPlayIbtn.setVisibility(View.GONE);
                        mPlayIbtn
                                .setImageResource(android.R.drawable.ic_media_pause);
                        mPlaying = true;
                        mSeekbar.setEnabled(true);
                        BarHandler.sendEmptyMessage(1);
                        Logd("VideoViewActivity继续播放");
                    }
                }
            }

        });
        mBibPlayIbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same three-way logic as the small play button, but without the loading
                // check.
                if (mFinished) {
                    mSeekbar.setEnabled(false);
                    initVideoView(mCurPlayUrl);
                    mVideoView.start();
                    mVideoView.refreshDrawableState();
                    mPlaying = true;
                    mPlayIbtn
                            .setImageResource(android.R.drawable.ic_media_pause);
                    mBibPlayIbtn.setVisibility(View.GONE);
                } else if (mPlaying) {
                    // 暂停播放
                    mVideoView.pause();
                    mPlayIbtn.setImageResource(android.R.drawable.ic_media_play);
                    mPlaying = false;
                    mBibPlayIbtn.setVisibility(View.VISIBLE);
                    mSeekbar.setEnabled(false);
                    BarHandler.removeMessages(1);
                    Logd("VideoViewActivity暂停");
                } else {
                    mVideoView.start();
                    mBibPlayIbtn.setVisibility(View.GONE);
                    mPlayIbtn
                            .setImageResource(android.R.drawable.ic_media_pause);
                    mPlaying = true;
                    mSeekbar.setEnabled(true);
                    BarHandler.sendEmptyMessage(1);
                    Logd("VideoViewActivity继续播放");
                }
            }
        });
        // 上一曲
        mPreviousIbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Index 0 has no previous entry, so a toast is shown and the list is left
                // unchanged.
                if (mIndex == 0) {
                    Application.showToast(R.string.prompt_no_previous_video);
                    return;
                }
                mCurrentTimeTv.setText("00:00");
                mTotalTimeTv.setText("00:00");

                videoTotalTime = 0;
                mCurPlayUrl = mPlays.get(--mIndex);
                mVideoNameTv.setText(getVieoName(mPlays.get(mIndex)));
                mPlayIbtn.setImageResource(android.R.drawable.ic_media_pause);
                mPlaying = true;
                mBibPlayIbtn.setVisibility(View.GONE);
                mSeekbar.setEnabled(false);
                // The progress loop and the current playback are stopped before the new path
                // loads. This keeps stale positions from being written to the reset labels.
                BarHandler.removeMessages(1);
                mVideoView.stopPlayback();
                initVideoView(mCurPlayUrl);
                mVideoView.start();
            }
        });
        // 下一曲
        mNextIbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The last index has no next entry. Unlike previous, this path also resets the
                // seek bar progress to 0.
                if (mIndex == (mPlays.size() - 1)) {
                    Application.showToast(R.string.prompt_no_next_vide);
                    return;
                }
                mCurrentTimeTv.setText("00:00");
                mTotalTimeTv.setText("00:00");
                mSeekbar.setProgress(0);

                videoTotalTime = 0;
                mCurPlayUrl = mPlays.get(++mIndex);
                mVideoNameTv.setText(getVieoName(mPlays.get(mIndex)));
                mPlayIbtn.setImageResource(android.R.drawable.ic_media_pause);
                mPlaying = true;
                mSeekbar.setEnabled(false);
                BarHandler.removeMessages(1);
                Logd("ServerVideoActivity: 下一曲");
                mBibPlayIbtn.setVisibility(View.GONE);
                mVideoView.stopPlayback();

                initVideoView(mCurPlayUrl);
                mVideoView.start();
            }
        });
        // 返回键
        mBackIbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // 拖动进度条
        mSeekbar.setOnSeekBarChangeListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops playback and shows the paused state: play icon, big play button visible and seek
        // bar disabled.
        if (mVideoView != null) {
            mVideoView.stopPlayback();
            mPlayIbtn.setImageResource(android.R.drawable.ic_media_play);
            mPlaying = false;
            mBibPlayIbtn.setVisibility(View.VISIBLE);
            mSeekbar.setEnabled(false);
            BarHandler.removeMessages(1);
        }
    }

    @Override
    public void initOther() {
        // Shows the current file name. It hides the top bar after 6000 ms through a Handler on
        // this thread.
        mVideoNameTv.setText(getVieoName(mPlays.get(mIndex)));
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                mAutoView.viewToHide();
            }
        }, 6000);
    }

    /**
     * @param name
     * @return 获取文件名称
     */
    private String getVieoName(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        int index = name.lastIndexOf("/");
        String videoName;
        if (index != -1) {
            videoName = name.substring(index + 1);
        } else {
            videoName = name;
        }
        return videoName;
    }

    /**
     * @param path 设置视频文件地址并显示加载进度
     */
    private void initVideoView(String path) {
        // The bar shown here is hidden again in onPrepared or in the error listener's finished
        // branch.
        mLoadingPb.setVisibility(View.VISIBLE);
        mVideoView.setVideoPath(path);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logd("ServerViActivityonDestroy");
        if (mVideoView != null) {
            mVideoView.stopPlayback();
        }
        // removeCallbacksAndMessages(null) clears every pending message and runnable on
        // BarHandler, covering the two calls before it.
        BarHandler.removeMessages(1);
        BarHandler.removeCallbacks(updateThread);
        BarHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Left empty: the progress loop moves the bar, and a user drag seeks only on release in
     * onStopTrackingTouch.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stops the loop so its updates do not move the thumb while the user drags it.
        Logd("ServerVideoActivityonStartTrackingTouch");
        BarHandler.removeMessages(1);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        Logd("ServerVideoActivityonStopTrackingTouch:" + seekBar.getProgress());
        Logd("ServerVideoActivitySeekTo:" + (mSeekbar.getProgress() / 1000));
        // Progress is already in milliseconds because the bar's max is the duration, so it is
        // passed to seekTo unchanged. The log divides by 1000 to show seconds.
        mVideoView.seekTo(mSeekbar.getProgress());
        BarHandler.sendEmptyMessage(1);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Detects taps on the whole screen. A release with no movement beyond the touch slop on
        // either axis shows the top bar. For example, with a slop of 16 px, a move of 10 px across
        // and 20 px down counts as moved.
        int action = MotionEventCompat.getActionMasked(ev);
        switch (action) {
            case MotionEvent.ACTION_DOWN://按下的时候
                mDownX = ev.getX();
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE://手指滑动的时候
                float x = ev.getX();
                float y = ev.getY();
                float detlaX = Math.abs(mDownX - x);
                float detlaY = Math.abs(mDownY - y);

                //移动的距离是否超出最短的滑动距离   为了防止用户在点击的时候有轻微的移动
                int touchSlop = mViewConfiguration.getScaledTouchSlop();
                if (detlaX > touchSlop || detlaY > touchSlop) {
                    mIsMoved = true;
                }
                break;
            case MotionEvent.ACTION_UP://离开的时候
                if (!mIsMoved) {
                    mAutoView.viewToShow();
                }else {
                    // The flag is cleared only here, on release after a move, so the next gesture
                    // starts unmoved.
                    mIsMoved = false;
                }
                break;
        }
        // Always forwards the event, so child views and buttons still receive every touch.
        return super.dispatchTouchEvent(ev);
    }
}
