/*
 * A picture player toolbar with a title, a more toggle, and back, previous, next and share
 * buttons. Clicks on the four image buttons are forwarded by id to a PicturePlayerBarInterface.
 * Layout, listener creation and widget lookup come from CustomGroupWidget hooks. setBtnOnListener
 * needs both the listener from initMember and the buttons from findWidget. autoHide and autoShow
 * switch the bar's visibility for AutoHideToolInterface.
 */
package com.renvevel.aiproforremote.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.appinterface.AutoHideToolInterface;
import com.renvevel.aiproforremote.appinterface.PicturePlayerBarInterface;

public class PicturePlayerBar extends CustomGroupWidget implements AutoHideToolInterface {
	TextView mTitle;
	ToggleButton mToggleBtnMore;
	ImageButton mImageBtnBack, mImageBtnShared, mImageBtnPre, mImageBtnNext;
	private PicturePlayerBarBtnListener mPicturePlayerBarBtnListener;
	PicturePlayerBarInterface picturePlayerBarInterface;

	/**
	 * Dispatches by view id. The response interface is used without a null check, so
	 * setResponseInterface must be called before the first click.
	 */
	class PicturePlayerBarBtnListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.pictureplayerbar_back) {
				picturePlayerBarInterface.clickBack();
			} else if (v.getId() == R.id.pictureplayerbar_next) {
				picturePlayerBarInterface.clickNext();
			} else if (v.getId() == R.id.pictureplayerbar_pre) {
				picturePlayerBarInterface.clickPre();
			} else if (v.getId() == R.id.pictureplayerbar_shared) {
				picturePlayerBarInterface.clickShared();
			}
		}
	}

	public PicturePlayerBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTitle(String title) {
		mTitle.setText(title);
	}

	/**
	 * Only the four image buttons get the listener. The more toggle gets no listener here.
	 */
	@Override
	public void setBtnOnListener() {
		mImageBtnBack.setOnClickListener(mPicturePlayerBarBtnListener);
		mImageBtnPre.setOnClickListener(mPicturePlayerBarBtnListener);
		mImageBtnNext.setOnClickListener(mPicturePlayerBarBtnListener);
		mImageBtnShared.setOnClickListener(mPicturePlayerBarBtnListener);
	}

	@Override
	public Object getClassInstance() {
		return this;
	}

	/**
	 * GONE also frees the space the bar takes in its parent's layout.
	 */
	@Override
	public void autoHide() {
		this.setVisibility(View.GONE);
	}

	@Override
	public void autoShow() {
		this.setVisibility(View.VISIBLE);
	}

	@Override
	protected int getViewsId() {
		return R.layout.picture_player_bar;
	}

	@Override
	protected void initMember() {
		mPicturePlayerBarBtnListener = new PicturePlayerBarBtnListener();
	}

	@Override
	protected void findWidget() {
		mTitle = (TextView) findViewById(R.id.pictureplayerbar_title);
		mImageBtnBack = (ImageButton) findViewById(R.id.pictureplayerbar_back);
		mToggleBtnMore = (ToggleButton) findViewById(R.id.pictureplayerbar_more);
		mImageBtnPre = (ImageButton) findViewById(R.id.pictureplayerbar_pre);
		mImageBtnNext = (ImageButton) findViewById(R.id.pictureplayerbar_next);
		mImageBtnShared = (ImageButton) findViewById(R.id.pictureplayerbar_shared);

	}

	public void setResponseInterface(PicturePlayerBarInterface responseInterface) {
		this.picturePlayerBarInterface = responseInterface;
	}

	/**
	 * Hides previous and next, leaving back, share and the title. Nothing in this class shows them
	 * again.
	 */
	public void setSimpleState() {
		mImageBtnPre.setVisibility(View.GONE);
		mImageBtnNext.setVisibility(View.GONE);
	}

}
