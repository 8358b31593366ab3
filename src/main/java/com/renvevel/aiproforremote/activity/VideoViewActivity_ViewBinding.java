/*
 * Looks up each bound view id under a source view and assigns it to the matching activity field.
 * findRequiredViewAsType fails with a message naming the field if a view is missing or of the
 * wrong type. unbind then clears the fields once.
 */
package com.renvevel.aiproforremote.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.widget.MyVideoView;

public class VideoViewActivity_ViewBinding implements Unbinder {
  private VideoViewActivity target;

  public VideoViewActivity_ViewBinding(VideoViewActivity target) {
    // Uses the window's decor view as the source, so the content layout must already be set when
    // this is constructed.
    this(target, target.getWindow().getDecorView());
  }

  public VideoViewActivity_ViewBinding(VideoViewActivity target, View source) {
    this.target = target;

    target.mVideoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'mVideoView'", MyVideoView.class);
    target.mCurrentTimeTv = Utils.findRequiredViewAsType(source, R.id.tv_current_position, "field 'mCurrentTimeTv'", TextView.class);
    target.mTotalTimeTv = Utils.findRequiredViewAsType(source, R.id.tv_duration, "field 'mTotalTimeTv'", TextView.class);
    target.mSeekbar = Utils.findRequiredViewAsType(source, R.id.sb_video, "field 'mSeekbar'", SeekBar.class);
    target.mPlayIbtn = Utils.findRequiredViewAsType(source, R.id.ibtn_play, "field 'mPlayIbtn'", ImageButton.class);
    target.mPreviousIbtn = Utils.findRequiredViewAsType(source, R.id.ibtn_previous, "field 'mPreviousIbtn'", ImageButton.class);
    target.mNextIbtn = Utils.findRequiredViewAsType(source, R.id.ibtn_next, "field 'mNextIbtn'", ImageButton.class);
    target.mBibPlayIbtn = Utils.findRequiredViewAsType(source, R.id.ibtn_big_play, "field 'mBibPlayIbtn'", ImageButton.class);
    target.mLoadingPb = Utils.findRequiredViewAsType(source, R.id.pb_loading, "field 'mLoadingPb'", ProgressBar.class);
    target.mBackLly = Utils.findRequiredViewAsType(source, R.id.lly_back, "field 'mBackLly'", RelativeLayout.class);
    target.mVideoNameTv = Utils.findRequiredViewAsType(source, R.id.server_video_name, "field 'mVideoNameTv'", TextView.class);
    target.mBackIbtn = Utils.findRequiredViewAsType(source, R.id.ibtn_back, "field 'mBackIbtn'", ImageButton.class);
  }

  @Override
  public void unbind() {
    VideoViewActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing each field drops this object's hold on the views. Any later access through these
    // fields will see null.
    target.mVideoView = null;
    target.mCurrentTimeTv = null;
    target.mTotalTimeTv = null;
    target.mSeekbar = null;
    target.mPlayIbtn = null;
    target.mPreviousIbtn = null;
    target.mNextIbtn = null;
    target.mBibPlayIbtn = null;
    target.mLoadingPb = null;
    target.mBackLly = null;
    target.mVideoNameTv = null;
    target.mBackIbtn = null;
  }
}
