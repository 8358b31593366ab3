/*
 * Shows collected local videos and pictures as two pages of a ViewPager: page 0 is a
 * CollectLocalVideo fragment and page 1 is a CollectLocalPicture fragment, switched by swiping or
 * by buttons in a custom action bar. A "choose" toggle puts the current page's CollectAdapter into
 * checkbox mode and slides in a function bar whose actions (select all, delete, share, upload) all
 * act on that adapter's SelectItem list. The currIndex field, each adapter's showCheckBox,
 * selectAllBoolean and SelectItem, and the bar's visibility are shared state that every handler
 * resets or reads. setActionBarLayout must run before any handler touches iv_video, iv_picture or
 * bt_choose. Deletion runs in three steps: a confirm dialog, row animations, then a delayed
 * handler that deletes the files and their database and list entries.
 */
package com.renvevel.aiproforremote.activity;

import android.app.ActionBar;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.ambajson.AmbaJsonCommand;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.app.BaseApplication;
import com.renvevel.aiproforremote.fragment.CollectLocalPicture;
import com.renvevel.aiproforremote.fragment.CollectLocalVideo;
import com.renvevel.aiproforremote.fragment.PreviewEmergencyTitle;
import com.renvevel.aiproforremote.function.FileList;
import com.renvevel.aiproforremote.manager.MediaLibrary;
import com.renvevel.aiproforremote.manager.RemoteManager;
import com.renvevel.aiproforremote.widget.CollectAdapter;
import com.renvevel.aiproforremote.widget.CustomDialog;
import com.renvevel.aiproforremote.widget.FragmentAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Collect extends FragmentActivity implements View.OnClickListener {
	Button iv_video, iv_picture,iv_urgentVideo;
	Button bt_choose;
	/**
	 * Index of the page last reported by onPageSelected. selectAll, the delete confirmation,
	 * shareTo and uploadTo read it instead of asking the ViewPager.
	 */
	private int currIndex;// 当前页卡编号

	/**
	 * The function bar and its buttons are public, so other classes can reach them.
	 */
	public Button selectAllBtn, deleteBtn;
	public RelativeLayout myRelativeLayout;
	/**
	 * Slide-in and slide-out animations for the function bar. They are loaded once in onCreate and
	 * reused on every toggle.
	 */
	Animation mHiddenAction, mShowAction;

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private ViewPager viewPager;
	private FragmentAdapter adapter;
	CollectLocalPicture previewPicture;
	CollectLocalVideo previewVideo;
	PreviewEmergencyTitle previewEmergency;
	/**
	 * Pager pages in order: video at position 0, picture at position 1. Every switch on a page
	 * index depends on this order.
	 */
	private List<Fragment> list;
	private ActionBar actionBar;
	private ActionBar.Tab videoTab, pictureTab,emergTab;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collect);

		// Registers this activity with the application's activity record. onDestroy undoes this
		// with deleteLastActivity.
		Application.getInstance().addActivity(this, getClass().getCanonicalName());
		mShowAction = AnimationUtils.loadAnimation(this, R.anim.activity_open_enter);
		mHiddenAction = AnimationUtils.loadAnimation(this, R.anim.activity_close_out);
		viewPager = (ViewPager) findViewById(R.id.preview_container);
		myRelativeLayout = (RelativeLayout) findViewById(R.id.preview_functionBar);
		selectAllBtn = (Button) findViewById(R.id.select_all_btn);
		selectAllBtn.setOnClickListener(this);
		deleteBtn = (Button) findViewById(R.id.iv_checkboxDel);
		deleteBtn.setOnClickListener(this);
		list = new ArrayList<Fragment>();
		previewPicture = new CollectLocalPicture();
		previewVideo = new CollectLocalVideo();
		previewEmergency = new PreviewEmergencyTitle();
		
		BaseApplication.Logd("devtag", " ------Preview onCreate-----previewPicture=" + previewPicture);
		// Must come before the pager listener can fire, since it assigns the action-bar buttons
		// that setSelectStyle and onClick use.
		setActionBarLayout(R.layout.actionbar_collect);

		list.add(previewVideo);
		list.add(previewPicture);

		adapter = new FragmentAdapter(getSupportFragmentManager(), list);

		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(0);
		currIndex = 0;
		// On each page change this hides the function bar and resets the page being left, so
		// selection mode never carries over to another tab.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int position) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
				BaseApplication.Logd("devtag", "----------onPageSelected----------" + position);
				setSelectStyle(position);
				myRelativeLayout.setVisibility(View.GONE);
				switch (position) {
				case 0:
					// Example: a swipe from video (currIndex 0) to picture (position 1) goes to
					// the inner case 0 and clears the video adapter's selection and checkboxes.
					// Arriving from any other index only records the new position.
					switch (currIndex) {
					case 1:
						previewPicture.adapter.SelectItem.clear();
						previewPicture.adapter.selectAllBoolean = false;
						previewPicture.adapter.showCheckBox = false;
						previewPicture.adapter.notifyDataSetChanged();
						currIndex = position;
						break;
					default:
						currIndex = position;
						break;
					}
					break;
				case 1:
					switch (currIndex) {
					case 0:
						previewVideo.adapter.SelectItem.clear();
						previewVideo.adapter.selectAllBoolean = false;
						previewVideo.adapter.showCheckBox = false;
						previewVideo.adapter.notifyDataSetChanged();
						currIndex = position;
						break;
					default:
						currIndex = position;
						break;
					}
					break;
				}
				// Records the new page on every path, including positions that no case above
				// handles.
				currIndex = position;
			}
		});

	}

	/**
	 * Highlights the video button for index 0 and the picture button for index 1, using left and
	 * right segment backgrounds with white text on the selected one. Any other index changes
	 * nothing.
	 */
	public void setSelectStyle(int index) {
		switch (index) {
		case 0:
			iv_video.setBackgroundResource(R.drawable.bg_text_left_sel);
			iv_picture.setBackgroundResource(R.drawable.bg_text_right);
			iv_video.setTextColor(getResources().getColorStateList(R.color.white));
			iv_picture.setTextColor(getResources().getColorStateList(R.color.gray));
			break;
		case 1:
			iv_video.setBackgroundResource(R.drawable.bg_text_left);
			iv_picture.setBackgroundResource(R.drawable.bg_text_right_sel);
			iv_video.setTextColor(getResources().getColorStateList(R.color.gray));
			iv_picture.setTextColor(getResources().getColorStateList(R.color.white));
			break;
		}
	}

	public void getTopActivty() {
		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		// get the info from the currently running task
		List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);

		// getRunningTasks(1) returns at most one task. It has been deprecated since API 21 and
		// returns only the caller's own tasks, so the top activity logged here can only come from
		// this app.
		ComponentName componentInfo = taskInfo.get(0).topActivity;

		BaseApplication.Logd("devtag", "pkg:" + componentInfo.getPackageName());
		BaseApplication.Logd("devtag", "cls:" + componentInfo.getClassName());
	}


	/**
	 * Calls finish() after the default back handling.
	 */
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	// 修改布局
	public void setActionBarLayout(int layoutId) {
		// The action-bar buttons are assigned only inside this null check, so without an action
		// bar they stay null.
		ActionBar actionBar = getActionBar();
		if (null != actionBar) {
			actionBar.setTitle("");
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowCustomEnabled(true);
			LayoutInflater inflator = (LayoutInflater) this
					.getSystemService(LAYOUT_INFLATER_SERVICE);
			View v = inflator.inflate(layoutId, null);
			iv_picture = (Button) v.findViewById(R.id.iv_picture);
			iv_video = (Button) v.findViewById(R.id.iv_video);
			bt_choose = (Button) v.findViewById(R.id.tv_choose);

			// The custom view fills the whole action bar, which makes the title and home icon
			// turned off above redundant.
			ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
					ActionBar.LayoutParams.MATCH_PARENT);
			actionBar.setCustomView(v, layout);
		}
	}

	/**
	 * Handles the back, tab, choose, select-all, delete and emergency buttons. The tab cases also
	 * leave selection mode on the page they show.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		// Switching tabs here hides the function bar, resets the choose label and clears the
		// target page's checkbox state. notifyDataSetInvalidated makes the list rebuild its rows.
		case R.id.iv_video:
			viewPager.setCurrentItem(0);
			myRelativeLayout.startAnimation(mHiddenAction);
			myRelativeLayout.setVisibility(View.GONE);
			bt_choose.setText(Application.getAppString(R.string.chose));
			previewVideo.adapter.showCheckBox = false;
			previewVideo.adapter.SelectItem.clear();
			previewVideo.adapter.selectAllBoolean = false;
			previewVideo.adapter.notifyDataSetInvalidated();
			break;
		case R.id.iv_picture:
			viewPager.setCurrentItem(1);
			myRelativeLayout.startAnimation(mHiddenAction);
			myRelativeLayout.setVisibility(View.GONE);
			bt_choose.setText(Application.getAppString(R.string.chose));
			previewPicture.adapter.showCheckBox = false;
			previewPicture.adapter.SelectItem.clear();
			previewPicture.adapter.selectAllBoolean = false;
			previewPicture.adapter.notifyDataSetInvalidated();
			break;
		// These actions act on the ViewPager's current page, while selectAll and the delete dialog
		// pick their adapter from currIndex.
		case R.id.tv_choose:
			chooseItem(viewPager.getCurrentItem());
			break;
		case R.id.select_all_btn:
			selectAll(viewPager.getCurrentItem());
			break;
		case R.id.iv_checkboxDel:
			deleteMul(viewPager.getCurrentItem());
			break;
		case R.id.iv_urgentVideo:
			viewPager.setCurrentItem(2);
			break;
		}
	}

	/**
	 * Chooses the adapter from the currIndex field.
	 */
	public void selectAll(int index) {
		CollectAdapter collectAdapter = null;
		switch (currIndex) {
		case 0:
			collectAdapter = previewVideo.adapter;
			break;
		case 1:
			collectAdapter = previewPicture.adapter;
			break;
		}
		// Flips the select-all flag. Turning it on adds every row's fileName that is not already
		// selected, so nothing is added twice. Example: 3 rows with 1 already selected adds 2,
		// leaving 3. Turning it off empties SelectItem.
		collectAdapter.selectAllBoolean = !collectAdapter.selectAllBoolean;
		if(collectAdapter.selectAllBoolean){
			int count = collectAdapter.getCount();
			for (int i = 0; i < count; i++) {
				Map<String,Object> map = collectAdapter.getItem(i);
				if (!collectAdapter.SelectItem.contains(map.get("fileName").toString())) {
		            collectAdapter.SelectItem.add(map.get("fileName").toString());
		        }
			}
			collectAdapter.notifyDataSetChanged();
		}else{
			collectAdapter.SelectItem.clear();
			collectAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * The parameter hides the currIndex field. A delete is offered only while checkboxes are shown
	 * and at least one file is selected; otherwise a toast asks the user to choose a file.
	 */
	public void deleteMul(int currIndex) {
		Application app = Application.getInstance();
		switch (currIndex) {
		case 0:
			if (previewVideo.adapter.showCheckBox&& previewVideo.adapter.SelectItem.size()>=1)
				IsSureDel(previewVideo.adapter.SelectItem,AmbaJsonCommand.SHARE_DIRECTORY);
			else {
				Application.showToast(app
						.getAppString(R.string.tip_chose_file));
			}
			break;
		case 1:
			if (previewPicture.adapter.showCheckBox&& previewPicture.adapter.SelectItem.size()>=1)
				IsSureDel(previewPicture.adapter.SelectItem,AmbaJsonCommand.DEAFAULT_DIRECTORY);
			else {
				Application.showToast(app.getAppString(R.string.tip_chose_file));
			}
			break;
		case 2:
			if (previewEmergency.adapter.showCheckBox&& previewEmergency.adapter.SelectItem.size()>=1)
				IsSureDel(previewEmergency.adapter.SelectItem,AmbaJsonCommand.EVENT_DIRECTORY);
			else {
				Application.showToast(app.getAppString(R.string.tip_chose_file));
			}
			break;
		}
	}

	// 是否删除
    public void IsSureDel(final ArrayList<String> fileNames,String dvrDir) {
	// Builds a two-button confirm dialog. Cancel only dismisses it; Confirm animates the selected
	// rows and then schedules the real deletion.
	CustomDialog.Builder bulider = new CustomDialog.Builder(this);
	bulider.setTitle(Application.getAppString(R.string.del)).setMessage(Application.getAppString(R.string.tip_sure_del))
			.setIcon(R.drawable.ic_launcher)
			.setPositiveButton(Application.getAppString(R.string.confirm), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Chooses the adapter, its data list and its list view from currIndex.
					CollectAdapter adapter = null;
					List<Map<String,Object>> temp = null;
					PullToRefreshListView view = null;
					switch (currIndex) {
					case 0:
						adapter = previewVideo.adapter;
						temp = previewVideo.list;
						view = previewVideo.myPullRefreshListView;
						break;
					case 1:
						temp = previewPicture.list;
						adapter = previewPicture.adapter;
						view = previewPicture.myPullRefreshListView;
						break;
					}
					// getChildAt takes a position among the rows on screen, so each data index is
					// shifted by the first visible position.
					ListView listView = view.getRefreshableView();
					int visibleIndex = listView.getFirstVisiblePosition();
					for(String fileName : fileNames){
						BaseApplication.Logd("devtag", "--------delete fileName:"+fileName);
						Map<String,Object> map = new HashMap<String,Object>();
						map.put("fileName", fileName);
						// indexOf uses Map.equals, so it matches only an entry whose map is
						// exactly {fileName: name}; otherwise it returns -1.
						int realIndex = temp.indexOf(map);
						// The +1 offset places the view one slot after the data index. Example:
						// realIndex 5 with first visible position 3 gives child 3. A row that is
						// off screen gives a null view.
						View childView = listView.getChildAt(realIndex + 1 - visibleIndex);
						adapter.mulDeleteAnimation(childView);
					}
					// 删除动画播放后再真正删除文件和数据
					class MyHandler extends Handler {
			            /**
			             * Each handler keeps its own copies of the selected names, the adapter and
			             * the page index, so changes to those after the dialog closes do not
			             * affect the pending deletion.
			             */
			            private ArrayList<String> fileNames ;
					    private CollectAdapter adapter;
					    private int currIndex;

			            public MyHandler(ArrayList<String> fileNames, CollectAdapter adapter, int currIndex) {
			                this.fileNames = fileNames;
			                this.adapter = adapter;
			                this.currIndex = currIndex;
			            }

					   /**
					    * Collects a single-key map for each file actually deleted, shaped like the
					    * entries that removeAll must match.
					    */
					   List<Map<String, Object>> mapList = new ArrayList<>();
						@Override
						public void handleMessage(Message msg1) {
							// Runs after the delay. Only names whose File.delete() returns true
							// are removed from the collect database and from the adapter's
							// datalist; a failed delete leaves its row in place.
							for(String fileName : fileNames){
								File file = new File(fileName);
						    	if(file.delete()){
						    		Map<String,Object> map = new HashMap<String,Object>();
						    		map.put("fileName", fileName);
						    		mapList.add(map);
						    		// The type passed to removeCollectDb is 1 when the name
						    		// contains ".jpg" and 0 otherwise.
						    		int type = 0;
						    		if(fileName.contains(".jpg")){
						    			type = 1;
						    		}
						    		adapter.removeCollectDb(fileName,type);
						    	}
							}
							// Any index other than 0 is treated as the picture page.
							if(currIndex==0){
								previewVideo.adapter.datalist.removeAll(mapList);
							}else{
								previewPicture.adapter.datalist.removeAll(mapList);
							}
							adapter.notifyDataSetInvalidated();
						}
					}
					// The no-argument Handler constructor binds to the main looper of this click
					// callback. The 1000 ms delay lets the row animations finish before the rows
					// disappear.
					new MyHandler(new ArrayList<String>(fileNames),adapter,currIndex).sendEmptyMessageDelayed(0, 1000L);
					
				}
			})
			.setNegativeButton(Application.getAppString(R.string.cancel2), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).create().show();
    }

	// 切换选择模式
	public void chooseItem(int currIndex) {
		BaseApplication.Logd("devtag", "----------chooseItem------");
		// The list's bottom margin is 400 while the function bar is shown and 10 while it is
		// hidden, so the bar does not cover the last rows.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// The bar's visibility and the adapter's showCheckBox are flipped separately, so they stay
		// in step only while the other handlers keep resetting both together.
		if (myRelativeLayout.getVisibility() == View.GONE) {
			myRelativeLayout.startAnimation(mShowAction);
			myRelativeLayout.setVisibility(View.VISIBLE);
			bt_choose.setText(Application.getAppString(R.string.cancel2));
			lp.setMargins(0, 10, 0, 400);
		} else if (myRelativeLayout.getVisibility() == View.VISIBLE) {
			myRelativeLayout.startAnimation(mHiddenAction);
			myRelativeLayout.setVisibility(View.GONE);
			bt_choose.setText(Application.getAppString(R.string.chose));
			lp.setMargins(0, 10, 0, 10);
		}
		// Entering or leaving selection mode clears any selection and select-all flag.
		// hasChangeMargin is set to false after the margin is applied here.
		switch (currIndex) {
		case 0:
			previewVideo.adapter.showCheckBox = previewVideo.adapter.showCheckBox ? false: true;
			previewVideo.adapter.SelectItem.clear();
			previewVideo.adapter.selectAllBoolean = false;
			previewVideo.adapter.notifyDataSetInvalidated();
			previewVideo.myPullRefreshListView.setLayoutParams(lp);
			previewVideo.hasChangeMargin = false;
			break;
		case 1:
			previewPicture.adapter.showCheckBox = previewPicture.adapter.showCheckBox ? false
					: true;
			previewPicture.adapter.SelectItem.clear();
			previewPicture.adapter.selectAllBoolean = false;
			previewPicture.adapter.notifyDataSetInvalidated();
			previewPicture.myPullRefreshListView.setLayoutParams(lp);
			previewPicture.hasChangeMargin = false;
			break;
		case 2:
			previewEmergency.adapter.showCheckBox = previewEmergency.adapter.showCheckBox ? false
					: true;
			previewEmergency.adapter.notifyDataSetInvalidated();
			break;
		}
	}

	
	public void showCheckbox(){
		
	}
	
	/**
	 * Sharing needs selection mode and at least one selected file. A video share allows at most
	 * one file and a picture share at most nine; larger selections only show a toast.
	 */
	public void shareTo(View v){
		switch (currIndex) {
		case 0:
			if (previewVideo.adapter.showCheckBox&& previewVideo.adapter.SelectItem.size()>=1 ){
				if(previewVideo.adapter.SelectItem.size()>1){
					Application.showToast("分享最多只能选择1个视频");
				}else{
					RemoteManager.getInstance().showShareDialog(previewVideo.adapter.SelectItem, 2,Collect.this);
				}
			}
			else{
				Application.showToast("请选择要分享的文件");
			}	
			break;
		case 1:
			if (previewPicture.adapter.showCheckBox&& previewPicture.adapter.SelectItem.size()>=1 ){
				if(previewPicture.adapter.SelectItem.size()>9){
					Application.showToast("分享最多只能选择9张图片");
				}else{
					RemoteManager.getInstance().showShareDialog(previewPicture.adapter.SelectItem, 1,Collect.this);
				}
			}
			else{
				Application.showToast("请选择要分享的文件");
			}
			break;
		}	
	}
	
	/**
	 * Uploads the whole selection with no count limit. Video and picture pass different type codes
	 * (3 and 1) to uploadFile.
	 */
	public void uploadTo(View v){
		switch (currIndex) {
		case 0:
			if (previewVideo.adapter.showCheckBox&& previewVideo.adapter.SelectItem.size()>=1 ){
				RemoteManager.getInstance().uploadFile(previewVideo.adapter.SelectItem,"","",3,Collect.this,true);
			}
			else{
				Application.showToast("请选择要上传的文件");
			}	
			break;
		case 1:
			if (previewPicture.adapter.showCheckBox&& previewPicture.adapter.SelectItem.size()>=1 ){
				RemoteManager.getInstance().uploadFile(previewPicture.adapter.SelectItem,"","",1,Collect.this,true);
			}else{
				Application.showToast("请选择要上传的文件");
			}
			break;
		}	
	}
	/**
	 * Click listener that moves the pager to the fixed page index given at construction.
	 */
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		MyOnClickListener(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			viewPager.setCurrentItem(index);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Empties the shared FileList image, video and emergency lists and removes this activity
		// from the app's record. The media library is then reloaded before the platform teardown.
		FileList.getInstance().getImageList().clear();
		FileList.getInstance().getVideoList().clear();
		FileList.getInstance().getEmergList().clear();
		Application.getInstance().deleteLastActivity();
		MediaLibrary.getInstance().loadMediaItems(Application.getInstance());
		super.onDestroy();
	}
	
}
