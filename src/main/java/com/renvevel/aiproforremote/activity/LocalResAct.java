/*
 * Screen that lists local photos or videos inside a fragment container run by MainFragmentManager;
 * the intent's "type" extra picks which (1, the default, for photos; 2 for videos). initMember
 * builds the manager and the animations, findWidget looks up the top bar and the bottom function
 * bar, and initWidget registers this activity as the top bar's listener and adds the fragment. The
 * top-bar callbacks and the share, delete and choose-all actions all read the same "type" extra.
 * Each then casts mainFragmentManager.mCurrentFragment to the matching fragment class and reaches
 * into its adapter to toggle selection mode or edit the selected items.
 */
package com.renvevel.aiproforremote.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.app.BaseActivity;
import com.renvevel.aiproforremote.appinterface.MainFragmentManagerInterface;
import com.renvevel.aiproforremote.appinterface.TopFunctionBarInterface;
import com.renvevel.aiproforremote.fragment.LocalPictureFragment;
import com.renvevel.aiproforremote.fragment.LocalVedioFragment;
import com.renvevel.aiproforremote.manager.MainFragmentManager;
import com.renvevel.aiproforremote.manager.MediaLibrary;
import com.renvevel.aiproforremote.widget.CustomDialog;
import com.renvevel.aiproforremote.widget.FileListView;
import com.renvevel.aiproforremote.widget.MediaDisplayAdapter;
import com.renvevel.aiproforremote.widget.TopFunctionBar;
import com.renvevel.aiproforremote.factory.MainFragmentFactory;

public class LocalResAct extends BaseActivity implements TopFunctionBarInterface,		// 顶部功能栏的接口
		MainFragmentManagerInterface										// 主Fragment管理器的接口
{

	// 主的Fragment管理器
	MainFragmentManager mainFragmentManager;
	public TopFunctionBar topFunctionBar;
	/**
	 * Bottom action bar, shown only while selection mode is on and hidden again when it ends.
	 */
	RelativeLayout rl_functionBar;
	/**
	 * Enter and exit animations played on rl_functionBar when video selection mode is switched on
	 * or off; the photo path shows and hides the bar without animation.
	 */
	Animation mShowAction,mHiddenAction;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	protected int getContentViewId() {
		return R.layout.act_localres;
	}
	
	@Override
	protected void initMember() {
		// Created here because initWidget and every click handler reach the current fragment
		// through mainFragmentManager.mCurrentFragment.
		mainFragmentManager = new MainFragmentManager(this);
		mShowAction = AnimationUtils.loadAnimation(this, R.anim.activity_open_enter);
		mHiddenAction = AnimationUtils.loadAnimation(this, R.anim.activity_close_out);
		super.initMember();
	}

	@Override
	protected void findWidget() {
		topFunctionBar = (TopFunctionBar)findViewById(R.id.act_res_topfunctionbar);
		// Choose-all works per fragment type: photos call the adapter's own setAllSelect, while
		// for videos the toggle is done here directly on the adapter's public fields.
		topFunctionBar.getChooseAll().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(LocalResAct.this.getIntent().getIntExtra("type", 1)==1){
					FileListView fileListView = ((LocalPictureFragment) mainFragmentManager.mCurrentFragment).fileListView;
					MediaDisplayAdapter adapter = fileListView.mPictureAdapter; 
					adapter.setAllSelect();
				}else{
					LocalVedioFragment fragment = (LocalVedioFragment) mainFragmentManager.mCurrentFragment;
					LocalVedioFragment.ChildAdapter choiceModeAdapter = fragment.adapter;
			          int count = choiceModeAdapter.getCount();
			          // Each click flips selectAllBoolean, so clicks alternate between selecting
			          // every item and clearing the selection.
			          choiceModeAdapter.selectAllBoolean = !choiceModeAdapter.selectAllBoolean;
			          if (choiceModeAdapter.selectAllBoolean) {
			              for (int ii = 0; ii < count; ii++) {
			            	  String fileName = choiceModeAdapter.getItem(ii);
			                  // The contains check keeps SelectItem free of duplicates: with 3
			                  // items of which 1 is already selected, only the other 2 are added,
			                  // leaving 3 in total.
			                  if (!choiceModeAdapter.SelectItem.contains(fileName)) {
			                	  choiceModeAdapter.SelectItem.add(fileName);
			                  }
			              }
			              choiceModeAdapter.notifyDataSetChanged();
			          } else {
			        	  choiceModeAdapter.SelectItem.clear();
			        	  choiceModeAdapter.notifyDataSetChanged();
			          }
				}
			}
		});
		rl_functionBar = (RelativeLayout) findViewById(R.id.preview_functionBar);
	}

	@Override
	protected void initWidget() {
		// Uses topFunctionBar from findWidget and mainFragmentManager from initMember, so both
		// must have run before this.
		topFunctionBar.setResponse(this);
		// The container is set before the switch adds a fragment into it; a type other than 1 or 2
		// matches no case, so no fragment is added.
		mainFragmentManager.SetFragmentManager(getSupportFragmentManager(), R.id.act_res_fragment_container);
		
		// 根据与上一个Activity传过来的type状态来确定当前的本地资源Fragment类型
		switch(getIntent().getIntExtra("type", 1)){
		// 照片
		case 1:
			mainFragmentManager.addFragment(MainFragmentFactory.PIC_FRAGEMENT);
			break;
		// 视频
		case 2:
			mainFragmentManager.addFragment(MainFragmentFactory.RES_Video_Fragment);
			break;
		}
	}

	/**
	 * 分享
	 * @param view
	 */
	public void clickShare(View view){
		Log.i("MYZ_clickShare","点击了分享按钮");
		if(getIntent().getIntExtra("type", 1) == 1){
			// Photo sharing first checks for a usable network through the video fragment's static
			// helper and shows a toast instead when there is none; the video path leaves all of
			// that to the fragment's own clickShareVideo.
			if(LocalVedioFragment.isNetSystemUsable(getApplicationContext())) {
				FileListView fileListView = ((LocalPictureFragment) mainFragmentManager.mCurrentFragment).fileListView;
				MediaLibrary.getInstance().shareUtil(this,fileListView.mPictureAdapter.getSelectItemList());
			}else{
				Toast.makeText(getApplicationContext(),getApplicationContext().getResources().getString(R.string.please_connect_available_network),Toast.LENGTH_SHORT).show();
			}
		}else {
			((LocalVedioFragment)mainFragmentManager.mCurrentFragment).clickShareVideo(null);
		}
	}

	/**
	 * 删除
	 * @param view
	 */
	public void clickDel(View view){
		Log.i("MYZ_clickDel","点击了删除按钮");
		if(getIntent().getIntExtra("type", 1) == 1){
			// Photo deletion asks for confirmation first; cancelling only closes the dialog and
			// leaves the selection untouched.
			final CustomDialog.Builder builder = new CustomDialog.Builder(this);
			builder.setTitle(Application.getAppString(R.string.del))
					.setMessage(Application.getAppString(R.string.tip_sure_del))
					.setPositiveButton(Application.getAppString(R.string.confirm),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.dismiss();
									FileListView fileListView = ((LocalPictureFragment) mainFragmentManager.mCurrentFragment).fileListView;
									// Deletes the selected files, then clears the selection while
									// setting mIsOptionState to true so the list stays in
									// selection mode afterwards.
									MediaLibrary.getInstance().deleteMediaList(fileListView.mPictureAdapter.getSelectItemList());
									fileListView.mPictureAdapter.clearSelect();
									fileListView.mPictureAdapter.mIsOptionState = true;
								}
							}).setNegativeButton(Application.getAppString(R.string.cancel2),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.dismiss();
								}
							});
			builder.create().show();
		}else {
			((LocalVedioFragment)mainFragmentManager.mCurrentFragment).clickDel(null);
		}
	}
	
	@Override
	protected void initOther() {
		super.initOther();
	}

	@Override
	public Object getClassInstance() {
		return this;
	}
	
	
	/**
	 * 顶部功能栏的响应
	 * */
	@Override
	public void setTitle(String title) {
		// An isUrgent extra of 1, 2 or 6 replaces whatever title the fragment passes in; any other
		// value keeps it.
		if(getIntent().getIntExtra("isUrgent", 0)==1){
			topFunctionBar.SetTitle(Application.getAppString(R.string.event));
		}else if(getIntent().getIntExtra("isUrgent", 0)==2){
			topFunctionBar.SetTitle(Application.getAppString(R.string.parking));
		}else if(getIntent().getIntExtra("isUrgent", 0)==6){
			topFunctionBar.SetTitle(Application.getAppString(R.string.lapse));
		}else{
			topFunctionBar.SetTitle(title);
		}
	}

	@Override
	public void onClickBack() {
		// Back closes this screen whether or not selection mode is on.
		finish();
	}

	@Override
	public void onClickChooseBtn() {
		Log.d("MYZ_onClickTextBtn","点击了选择按钮");
		if(getIntent().getIntExtra("type", 1) == 1){
			Log.d("MYZ_onClickTextBtn","type==1");
			FileListView fileListView = ((LocalPictureFragment) mainFragmentManager.mCurrentFragment).fileListView;
			MediaDisplayAdapter adapter = fileListView.mPictureAdapter;
			// mIsOptionState sets the direction: when off, selection mode is turned on with the
			// bottom bar, the choose-all button and a cancel label; when on, the selection is
			// cleared and the choose label returns.
			if(!adapter.mIsOptionState){
				rl_functionBar.setVisibility(View.VISIBLE);
				topFunctionBar.setBtnTextString(Application.getAppString(R.string.cancel2));
				topFunctionBar.getChooseAll().setVisibility(View.VISIBLE);
				adapter.mIsOptionState = true;
			}else {
				adapter.clearSelect();
				rl_functionBar.setVisibility(View.GONE);
				topFunctionBar.setBtnTextString(Application.getAppString(R.string.chose));
				topFunctionBar.getChooseAll().setVisibility(View.GONE);
				adapter.mIsOptionState = false;
			}
		}else{
			Log.d("MYZ_onClickTextBtn","type==？？？");
			LocalVedioFragment.ChildAdapter adapter = ((LocalVedioFragment) mainFragmentManager.mCurrentFragment).adapter;
			// For videos the checkbox flag itself is the selection-mode state;
			// notifyDataSetInvalidated redraws the list so the checkboxes appear or disappear.
			adapter.showCheckBox = !adapter.showCheckBox;
			adapter.notifyDataSetInvalidated();
			if (adapter.showCheckBox) {
				rl_functionBar.startAnimation(mShowAction);
				rl_functionBar.setVisibility(View.VISIBLE);
				topFunctionBar.setBtnTextString(Application.getAppString(R.string.cancel2));
				topFunctionBar.getChooseAll().setVisibility(View.VISIBLE);
			} else {
				rl_functionBar.startAnimation(mHiddenAction);
				rl_functionBar.setVisibility(View.GONE);
				topFunctionBar.setBtnTextString(Application.getAppString(R.string.chose));
				topFunctionBar.getChooseAll().setVisibility(View.GONE);
				adapter.SelectItem.clear();
				// Resetting selectAllBoolean makes the next choose-all click select everything
				// rather than clear.
				adapter.selectAllBoolean = false;
			}
		}
	}

	/**
	 * The more button has no action on this screen.
	 */
	@Override
	public void onClickMore(boolean bState) {
	}

	@Override
	public void onClickFunctionBtn() {
		// The function button opens LinkAct on top of this screen without finishing it.
		Intent int_CallConnectAct = new Intent(this,LinkAct.class);
		startActivity(int_CallConnectAct);
	}
	
}
