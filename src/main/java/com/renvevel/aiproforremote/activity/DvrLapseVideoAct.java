/*
 * Shows the recorded files listed by the camera over HTTP, and lets the user select, download or
 * delete them. initOther registers the broadcast receivers, sends a playback-enter request, waits
 * 500 ms and then calls getData. getData runs two DownloadFileListTask requests one after the
 * other against Config.cgi and appends both results to the shared list before sorting and
 * redrawing. The list and the selection state (SelectItem, showCheckBox, selectAllBoolean, mySet,
 * dialogHint) live in DvrLapseVideoAdapter and are changed directly from here. onDestroy sends
 * playback-exit, calls AmbaDeviceCommand.startRecord and unregisters every receiver registered in
 * mRegisterReceiver.
 */
package com.renvevel.aiproforremote.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.content.ContextCompat;

import com.renvevel.aiproforremote.adapter.DvrLapseVideoAdapter;
import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.ambajson.AmbaJsonCommand;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.app.BaseActivity;
import com.renvevel.aiproforremote.app.BaseApplication;
import com.renvevel.aiproforremote.app.MessageName;
import com.renvevel.aiproforremote.appinterface.OnDataFinishedListener;
import com.renvevel.aiproforremote.appinterface.TopFunctionBarInterface;
import com.renvevel.aiproforremote.data.DeviceAllInfo;
import com.renvevel.aiproforremote.factory.IntentFilterFactory;
import com.renvevel.aiproforremote.function.AiproInternet;
import com.renvevel.aiproforremote.function.AmbaDeviceCommand;
import com.renvevel.aiproforremote.function.FileList;
import com.renvevel.aiproforremote.function.ThumbnailCache;
import com.renvevel.aiproforremote.function.UtilAssist;
import com.renvevel.aiproforremote.manager.FileSystemManager;
import com.renvevel.aiproforremote.manager.ManagerHandler;
import com.renvevel.aiproforremote.widget.CustomDialog;
import com.renvevel.aiproforremote.widget.LockDialog;
import com.renvevel.aiproforremote.widget.TopFunctionBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.SyncHttpClient;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import tw.com.pelnovan.IPCamViewer.CameraCommand;
import tw.com.pelnovan.IPCamViewer.CameraDeleteFile;
import tw.com.pelnovan.IPCamViewer.DownloadFileListTask;
import tw.com.pelnovan.IPCamViewer.FileBrowser.FileBrowser;
import tw.com.pelnovan.IPCamViewer.FileBrowser.Model.FileNode;

/**
 * 事件录制
 */
public class DvrLapseVideoAct extends BaseActivity implements
		TopFunctionBarInterface,View.OnClickListener{
	/** 列表刷新控件 */
	public PullToRefreshListView myPullRefreshListView;
	/** 视频列表数据 */
	public List<FileNode> list;

	/**
	 * Built in initWidget around the same list object, so changes to list followed by
	 * notifyDataSetChanged show up in the rows; receivers that run before initWidget would see it
	 * null.
	 */
	public DvrLapseVideoAdapter adapter = null;
	// 当前第一个可见项的position
	private int mFirstVisibleItem;
	// 当前可视区域内可见项的总数
	private int mVisibleItemCount;
	/**
	 * Handles message 1 (refresh timeout), LOAD_START and LOAD_SUCCESS; it is also registered with
	 * ManagerHandler in initWidget.
	 */
	private MyHandler myHandler;
	// 全局变量，刷新是否成功 默认未使用 false
	private boolean flag = false;

	/**
	 * Read from the "showCollect" intent extra, default 0, and handed to the adapter constructor.
	 */
	private int showCollect = 0;
	
	/**
	 * Passed unchanged to the adapter constructor and as offsetPosition to IsSureDel.
	 */
	private final int LAPSE_INDEX = 4;
	
	/**
	 * Reset to true by dialogDismiss once a download ends or fails; the adapter receives its
	 * starting value.
	 */
	public boolean allowCollect = true;
	
	private volatile boolean loadingVideoThumb = false;

	/**
	 * Created in initWidget and shared with the adapter; dialogDismiss calls dismiss on it, so it
	 * must exist before any download broadcast arrives.
	 */
	public LockDialog lDialog;
	private boolean isFirstEnter = true;

	/** 视频明细项数量 */
	private TextView videoAmount;
	private Context mContext;

	public Button deleteBtn;
	public RelativeLayout relativeLayout;
	// 底部选择按钮
	public Button selectAllBtn;
	/**
	 * Holds only the latest list task: getData replaces it when the second request starts, so
	 * onDestroy cancels whichever request is still current.
	 */
	private DownloadFileListTask task;// 获取文件列表
	
	private ImageView back;
	private ImageView download;
	private ImageView delete;
	private ImageView choose;
	private View divide;
	private TopFunctionBar topFunctionBar;
	private ProgressBar video_loading_progress;//加载进度条
	
	@Override
	public Object getClassInstance() {
		return this;
	}

	@Override
	protected int getContentViewId() {
		return R.layout.video_title_list;
	}

	/**
	 * Registers five non-exported receivers, so only broadcasts sent from inside this app reach
	 * them. onDestroy unregisters all five, and unregisterReceiver throws IllegalArgumentException
	 * for a receiver that was never registered, so this must run before the activity can be
	 * destroyed.
	 */
	public void mRegisterReceiver() {
		IntentFilter filter = IntentFilterFactory.getIntentFilter(IntentFilterFactory.INTENTFILTER_LOCALFILEUPDATE);
		filter.addAction("File_Transfer_Fail");
		filter.addAction("get_recordfile_success");
		ContextCompat.registerReceiver(this, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
		IntentFilter filter2 = new IntentFilter();//下载过程中
		filter2.addAction("file_downloading");
		ContextCompat.registerReceiver(this, receiverDownloading, filter2, ContextCompat.RECEIVER_NOT_EXPORTED);
		IntentFilter filter3 = new IntentFilter();//下载文件大小
		filter3.addAction("file_download_size");
		ContextCompat.registerReceiver(this, receiverDoanloadSize, filter3, ContextCompat.RECEIVER_NOT_EXPORTED);

		IntentFilter filter4 = new IntentFilter();
		// parseRecordFile sends this action after rebuilding the event list, so a parsed record
		// file ends up in broadcastReceiver.
		filter4.addAction("com.renvevel.aiproforremot.fragment.event");
		ContextCompat.registerReceiver(this, broadcastReceiver, filter4, ContextCompat.RECEIVER_NOT_EXPORTED);
		
		IntentFilter localFilter = new IntentFilter();
		localFilter.addAction("com.renvevel.aiproforremote.image.success");
		ContextCompat.registerReceiver(this, broadcastReceiverThumb, localFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

	}

	/**
	 * Receives the IntentFilterFactory actions plus File_Transfer_Fail and get_recordfile_success;
	 * onReceive also checks for localmedia_addnewmedia and localmedia_addnewmedia_collect.
	 */
	BroadcastReceiverForFileToPreview receiver = new BroadcastReceiverForFileToPreview();

	class BroadcastReceiverForFileToPreview extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("localmedia_addnewmedia_collect") || 
				intent.getAction().equals("localmedia_addnewmedia")) {// 下载或者保存文件，（刷新本地列表）
				BaseApplication.Logd("yzy", "下载完！dismiss");
				String filename = intent.getStringExtra("key_string");
				// Keeps only the last path segment, upper-cased, e.g. "/DCIM/clip01.mp4" becomes
				// "CLIP01.MP4"; the loop below then matches it with contains against the
				// upper-cased mName.
				filename = filename.substring(filename.lastIndexOf('/') + 1).toUpperCase();
				
				adapter.addLocalList(filename);//----把新下载的文件在本地已下载列表中记录
				if (adapter != null) {
					HashMap<String, Object> items = new HashMap<String, Object>();
					items.put("fileName", filename);
					adapter.addLocalList(filename);
					int index = -1;
					for(int i = 0 ;i < list.size(); i ++) {
						FileNode item = list.get(i);
						if(item.mName.toUpperCase().contains(filename)) {
							index = i;
							break;
						}
					}
					// Shifts the match by one for the list header view. With no match the index
					// goes from -1 to 0, and the index > 0 check below skips the update. For
					// example, a match at 2 with first visible position 1 selects child 2. A row
					// scrolled off screen gives null and is left unchanged.
					index += 1;
					View viewForIndex = myPullRefreshListView.getRefreshableView().getChildAt(index
								- myPullRefreshListView.getRefreshableView().getFirstVisiblePosition());
					if (viewForIndex != null && index > 0) {
						if(intent.getAction().equals("localmedia_addnewmedia")) {
							ImageButton imageButton = (ImageButton) viewForIndex.findViewById(R.id.preview_download_btn);// 下载按钮
							imageButton.setBackgroundResource(R.drawable.download_sel);
						} else if (intent.getAction().equals("localmedia_addnewmedia_collect")) {
							ImageButton imageButton = (ImageButton) viewForIndex.findViewById(R.id.preview_collect_btn);// 收藏按钮
							imageButton.setBackgroundResource(R.drawable.collect_sel);
						}
					}
				}
				// Runs on both the saved and the failed path, so the lock dialog and progress
				// dialog close either way.
				dialogDismiss();
			} else if (intent.getAction().equals("File_Transfer_Fail")) {// 下载失败,下载中断
				BaseApplication.Logd("yzy", "下载失败！dismiss");
				dialogDismiss();
			} else if (intent.getAction().equals("get_recordfile_success")) {
				BaseApplication.Logd("150208 -- recordFile -- ", intent.getStringExtra("key_string"));
				// Called on the receiver's thread, so the file is read and parsed before onReceive
				// returns.
				parseRecordFile(intent.getStringExtra("key_string"));

			}
		}
	}
	
	/**
	 * Clearing adapter.dialogHint makes later progress and size broadcasts fall through the null
	 * checks in dialogUpdate and dialogSetMax.
	 */
	public void dialogDismiss() {
		lDialog.dismiss();
		allowCollect = true;
		if(adapter != null && adapter.dialogHint != null) {
			adapter.dialogHint.dismiss();
			adapter.dialogHint = null;
		}
	}
	/**
	 * Progress broadcasts that arrive with no dialog open are ignored; a missing extra arrives
	 * here as -1.
	 */
	public void dialogUpdate(int p) {
		if(adapter != null && adapter.dialogHint != null) {
			adapter.dialogHint.setProgress(p);
		}
	}
	private void dialogSetMax(int m) {
		if(adapter != null && adapter.dialogHint != null) {
			adapter.dialogHint.setMax(m);
		}
	}
	BroadcastReceiverForFileToPreviewDownloadSize receiverDoanloadSize = new BroadcastReceiverForFileToPreviewDownloadSize();
	class BroadcastReceiverForFileToPreviewDownloadSize extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("file_download_size")) {// 下载文件大小
				// A broadcast without the extra passes -1 straight through to setMax.
				int m = intent.getIntExtra("key_int", -1);
				dialogSetMax(m);
			}
		}
	}
	BroadcastReceiverForFileToPreviewDownloadProgress receiverDownloading = new BroadcastReceiverForFileToPreviewDownloadProgress();
	class BroadcastReceiverForFileToPreviewDownloadProgress extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("file_downloading")) {// 下载过程中
				int p = intent.getIntExtra("key_int", -1);
				dialogUpdate(p);
			}
		}
	}

	/**
	 * Reads the text file, splits it on "\n", strips "\r" and skips lines that are empty before
	 * stripping. Only a path containing lowercase "event" (the check is case-sensitive) replaces
	 * the emergency list and broadcasts the event action. For example, "A.MP4\r\nB.MP4\n" gives
	 * entries "A.MP4" and "B.MP4", and the empty piece after the final newline is skipped.
	 */
	public void parseRecordFile(String file) {//EVENT.txt
		String ReadTxtString = UtilAssist.ReadTxtFile(file);
		BaseApplication.Logd("------------解析txt文件 ", file);
		if (null != ReadTxtString) {
			String[] mFileArray = ReadTxtString.split("\n");
			if (file.contains("event")) {// event
				FileList.getInstance().clearEmergList();
				for (String content : mFileArray) {
					if (content.equals("")) {
						continue;
					}
					Map<String, Object> eventItem = new HashMap<String, Object>();
					content = content.replace("\r", "");
					eventItem.put("fileName", content);// 在SD卡中的文件路径
					FileList.getInstance().addEmergListItem(eventItem);
				}
				UtilAssist.Util_SendBroadCast("com.renvevel.aiproforremot.fragment.event");
			}
		}
	}

	/**
	 * Ends a refresh in progress and removes the pending timeout message 1 so the failure toast
	 * does not appear; the adapter is redrawn whether or not a refresh was running.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			BaseApplication.Logd("yzy", "----------PreviewVideo---BroadcastReceiver event--------intent.getaction="
					+ intent.getAction());

			if (flag) {
				myHandler.removeMessages(1);
				myPullRefreshListView.onRefreshComplete();
				flag = false;
			}
			adapter.notifyDataSetChanged();
		}

	};
	
	/**
	 * Refreshes one row's thumbnail after the image broadcast. The name must equal mName exactly,
	 * with no case folding, unlike the download receiver. Any exception, such as a null list or a
	 * row without a holder tag, is swallowed.
	 */
	private BroadcastReceiver broadcastReceiverThumb = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				BaseApplication.Logd("yzy","----------PreviewPicture---broadcastReceiverThumb --------intent.getaction="
										+ intent.getAction()
										+ "intentExtra" + intent.getStringExtra("key_string"));
				String name = intent.getStringExtra("key_string");
				int index = -1;
				for(int i = 0; i < list.size(); i ++) {
					FileNode item = list.get(i);
					if(item.mName.equals(name)) {
						index = i;
						break;
					}
				}
				Logd("-----------PreviewPicture---broadcastReceiverThumb :"+name+",index:"+index);
				View viewForIndex = myPullRefreshListView.getRefreshableView().getChildAt(
						index + 1// header view takes 1
								- myPullRefreshListView.getRefreshableView().getFirstVisiblePosition());
				// Returns without touching any view when the name was not found or the row is off
				// screen; the adapter fills that row when it is next drawn.
				if (index < 0 || viewForIndex == null) {
					return;
				}
				DvrLapseVideoAdapter.Item holder = (DvrLapseVideoAdapter.Item) viewForIndex.getTag();
				Bitmap bm = ThumbnailCache.getInstance().getThumbFromCache(name);
				if (null == bm) {
					// A cache miss after the broadcast shows the broken-picture image rather than
					// the old thumbnail.
					holder.thumbBtn.setImageResource(R.drawable.pic_broken);
				} else {
					holder.thumbBtn.setImageBitmap(bm);
				}
			} catch (Exception e) {
			}
		}
	};

	/**
	 * Creates list and looks up every view used later; initWidget builds the adapter from list and
	 * wires these views, so it depends on this having run.
	 */
	@Override
	protected void findWidget() {
		mContext = this;
		relativeLayout = (RelativeLayout) findViewById(R.id.preview_functionBar);
		topFunctionBar = (TopFunctionBar) findViewById(R.id.act_res_topfunctionbar);
		topFunctionBar.getChooseAll().setOnClickListener(this);
		video_loading_progress = (ProgressBar) findViewById(R.id.video_loading);
		myPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_video_list);
		list = new ArrayList<FileNode>();
		videoAmount = (TextView) findViewById(R.id.tv_video_number);
		selectAllBtn = (Button) findViewById(R.id.select_all_btn);
		selectAllBtn.setOnClickListener(this);
		deleteBtn = (Button) findViewById(R.id.iv_checkboxDel);
		deleteBtn.setOnClickListener(this);

		back = (ImageView) findViewById(R.id.ic_back);
		download = (ImageView) findViewById(R.id.ic_download);
		delete = (ImageView) findViewById(R.id.ic_delete);
		choose = (ImageView) findViewById(R.id.ic_choose);
		divide = findViewById(R.id.divider_vertical);
	}

	@Override
	protected void initWidget() {
		topFunctionBar.setResponse(this);
		topFunctionBar.SetTitle(Application.getAppString(R.string.lapse));

		lDialog = new LockDialog(this);

		showCollect = getIntent().getIntExtra("showCollect", 0);
		
		// The adapter keeps the list reference, so every later list.clear or addAll changes what
		// it shows.
		adapter = new DvrLapseVideoAdapter(this , list, LAPSE_INDEX, showCollect, allowCollect, lDialog);
		myHandler = new MyHandler();
		// Besides the local reference, the handler is registered with ManagerHandler.
		ManagerHandler.getManagerHandler().addHanlder(myHandler);

		myPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						// 全局变量，刷新是否成功 默认未使用 false
						flag = true;
						// Update the LastUpdatedLabel
						String label = DateUtils.formatDateTime(DvrLapseVideoAct.this,
								System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE);
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

						try {
							// Clearing before getData makes the two new results replace the old
							// rows rather than add to them.
							list.clear();
							adapter.notifyDataSetChanged();
							getData();
						} catch (MalformedURLException e) {
							e.printStackTrace();
						}

						// Message 1 fires after 10 s as a refresh failure unless a success path
						// removes it first. LOAD_START shows the loading bar and LOAD_SUCCESS hides it.
						myHandler.sendEmptyMessageDelayed(1, 1000 * 10);
						myHandler.sendEmptyMessage(MessageName.LOAD_START);
					}
				});

		myPullRefreshListView.setAdapter(adapter);
		adapter.setTextView(videoAmount);
		 //边界视图渐隐时的渐变缩放动画
		Animation listviewAnimation = AnimationUtils.loadAnimation(this,R.anim.scale_animation);//加载定义的渐变缩放动画
		LayoutAnimationController lac = new LayoutAnimationController(listviewAnimation);//给布局或视图绑定一个动画效果的管理器（用于动画在视图上的实现）
		lac.setDelay(0.5f);//控制渐变缩放动画时间
		lac.setOrder(LayoutAnimationController.ORDER_NORMAL);
		myPullRefreshListView.setLayoutAnimation(lac);//myListview配置渐变动画	
		DeviceAllInfo.getInstance().pathTransform("event.txt");
		BaseApplication.Logd("PreviewVideoTitle", "onCreateView");
		
		back.setOnClickListener(this);
		download.setOnClickListener(this);
		delete.setOnClickListener(this);
		choose.setOnClickListener(this);
		
	}

	/**
	 * Registers receivers first so broadcasts sent during loading are caught. The playback-enter
	 * request runs asynchronously, then this thread sleeps 500 ms before the list request starts.
	 */
	@Override
	protected void initOther() {
		mRegisterReceiver();
		URL url = CameraCommand.setPlaybackEnter();
		if (null != url) {
			new CameraCommand.SendRequest(false).execute(url);
		}
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		try {
			// The loading bar is shown before the request. Only message LOAD_SUCCESS hides it.
			myHandler.sendEmptyMessage(MessageName.LOAD_START);
			getData();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Chains two list requests. The first result is appended, and only its success starts the
	 * second request (same arguments plus true). Only the second success sorts, redraws, removes
	 * the timeout and completes the refresh. A first failure hides the loading bar and ends any
	 * refresh. A second failure acts only during a pull-to-refresh.
	 */
	private void getData() throws MalformedURLException {
		task = new DownloadFileListTask("Lapse", 0, this);
		task.setOnDataFinishedListener(new OnDataFinishedListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onDataSuccessfully(Object dataObject) {
				// Added without sorting; the rows are sorted only once both results are in.
				list.addAll((List<FileNode>) dataObject);
				Logd("-----------listdata:" + list.toString());
				task = new DownloadFileListTask("Lapse", 0, mContext);
				task.setOnDataFinishedListener(new OnDataFinishedListener() {
					@Override
					public void onDataSuccessfully(Object dataObject) {
						list.addAll((List<FileNode>) dataObject);
						Collections.sort(list);
						Logd("-----------listdata:" + list.toString());
						// Removing message 1 cancels the pending 10-second refresh-failure toast.
						myHandler.removeMessages(1);
						adapter.notifyDataSetChanged();
						myHandler.sendEmptyMessage(MessageName.LOAD_SUCCESS);
						myPullRefreshListView.onRefreshComplete();
						flag = false;
					}

					@Override
					public void onDataFailed() {
						// During a refresh, a second failure still shows the sorted rows from the
						// first request.
						if (flag) {
							Collections.sort(list);
							adapter.notifyDataSetChanged();
							myHandler.sendEmptyMessage(MessageName.LOAD_SUCCESS);
							myPullRefreshListView.onRefreshComplete();
							flag = false;
						}
					}
				});
				try {
					task.execute(new FileBrowser(new URL("http://" + Application.DVR_IP
							+ "/cgi-bin/Config.cgi"), 16, true));
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onDataFailed() {
				// Hides the loading bar whether or not a refresh was running.
				myHandler.sendEmptyMessage(MessageName.LOAD_SUCCESS);
				if (flag) {
					myPullRefreshListView.onRefreshComplete();
					flag = false;
				}
			}
		});
		task.execute(new FileBrowser(new URL("http://" + Application.DVR_IP + "/cgi-bin/Config.cgi"), 16));
	}

	/**
	 * Runs on the thread whose Looper created it. Message 1 shows the failure toast and ends the
	 * refresh. The other two messages only toggle the loading bar, with null checks in case the
	 * view was not found.
	 */
	class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// 获取刷新数据失败
				Toast.makeText(Application.getInstance(),Application.getAppString(R.string.tip_refresh_failure),Toast.LENGTH_SHORT).show();
				myPullRefreshListView.onRefreshComplete();
				flag = false;
				break;
			case MessageName.LOAD_START:
				if(video_loading_progress != null) {
					video_loading_progress.setVisibility(View.VISIBLE);	
				}
				break;
			case MessageName.LOAD_SUCCESS:
				if(video_loading_progress != null) {
					video_loading_progress.setVisibility(View.GONE);	
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Cancels the current list task, leaves playback mode on the camera, restarts recording,
	 * empties the shared emergency list and unregisters the five receivers before calling the
	 * superclass.
	 */
	@Override
	public void onDestroy() {
		if (null != task) {
			task.cancel(true);
		}
		URL url = CameraCommand.setPlaybackExit();
		if (null != url) {
			new CameraCommand.SendRequest(false).execute(url);
		}
		AmbaDeviceCommand.startRecord();//开始录制
		FileList.getInstance().getEmergList().clear();
		Application.getInstance().deleteLastActivity();
		unregisterReceiver(broadcastReceiver);
		unregisterReceiver(receiver);
		unregisterReceiver(receiverDownloading);
		unregisterReceiver(receiverDoanloadSize);
		unregisterReceiver(broadcastReceiverThumb);
		BaseApplication.Logd("Preview", "onDestroy");
		super.onDestroy();
	}

	@Override
	public void onResume() {
		BaseApplication.Logd("PreviewVideoTitle", "onResume");
		super.onResume();
	}

	@Override
	public void onClickBack() {
		this.finish();
	}

	@Override
	public void onClickFunctionBtn() {
		
	}

	@Override
	public void onClickChooseBtn() {
		chooseItem();
	}

	@Override
	public void onClickMore(boolean isShowMoreList) {
	}
	
	/**
	 * preview_back_btn and tv_choose are handled too, although no listener is set on them here.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			default:
				break;
			case R.id.select_all_btn://全选
			case R.id.topfunctionbar_btn_choose_all:
			case R.id.ic_choose:
				selectAll();
				break;
			case R.id.preview_back_btn://返回
			case R.id.ic_back:
				// In selection mode, back leaves selection mode and resets the count text to zero
				// selected instead of finishing; chooseItem then flips showCheckBox back to false.
				if (adapter.showCheckBox) {
					choose.setVisibility(View.GONE);
					divide.setVisibility(View.GONE);
					adapter.SelectItem.clear();
					videoAmount.setText(getString(R.string.video_number, list.size(), 0));
					chooseItem();
				} else {
					this.finish();
				}
				break;
			case R.id.iv_checkboxDel:
			case R.id.ic_delete:
				deleteMul();
				break;
			case R.id.ic_download:
				clickDownload(download);//下载
				break;
			case R.id.tv_choose://选择
				chooseItem();
				break;
		}
	}
	
	@Override
//	 返回键
	public void onBackPressed() {
		// Same rule as the back button in onClick: the first press only leaves selection mode.
		if (adapter.showCheckBox) {
			choose.setVisibility(View.GONE);
			divide.setVisibility(View.GONE);
			adapter.SelectItem.clear();
			videoAmount.setText(getString(R.string.video_number, list.size(), 0));
			chooseItem();
		} else {
			this.finish();
		}
	}
	// 点击删除文件
	public void deleteMul() {
		// The first call, with choose hidden, only enters selection mode. A later call asks for
		// confirmation when at least one item is selected, and otherwise shows the choose-a-file
		// toast.
		if(choose.getVisibility() == View.GONE) {
			choose.setVisibility(View.VISIBLE);
			divide.setVisibility(View.VISIBLE);
			chooseItem();
		} else {
			Application.getInstance();

			/************** 删除文件 *********************/
			if (adapter.showCheckBox && adapter.SelectItem.size() >= 1) {
				IsSureDel(adapter.SelectItem,AmbaJsonCommand.EVENT_DIRECTORY,LAPSE_INDEX);
			} else {
				Application.showToast(Application.getAppString(R.string.tip_chose_file));
			}
		}
	}

	/**
	 * On confirm, the matching rows are gathered, removed from the adapter's data and handed to
	 * CameraDeleteFile with a progress dialog. The selection is then cleared and selection mode is
	 * left.
	 */
	public void IsSureDel(final ArrayList<FileNode> fileNames, String dvrDir, int offsetPosition) {
		CustomDialog.Builder bulider = new CustomDialog.Builder(this);
		bulider.setTitle(Application.getAppString(R.string.del))
				.setMessage(Application.getAppString(R.string.tip_sure_del))
				.setIcon(R.drawable.ic_launcher)
				.setPositiveButton(Application.getAppString(R.string.confirm),new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int whichButton) {
								// The selection is copied because SelectItem is cleared below;
								// CameraDeleteFile works through the matching rows in tmp2.
								List<FileNode> tmp = new ArrayList<FileNode>();
								tmp.addAll(fileNames);
								ProgressDialog mProgDlg = new ProgressDialog(DvrLapseVideoAct.this);
								mProgDlg.setCancelable(false);
								mProgDlg.setMax(tmp.size());
								mProgDlg.setProgress(0);
								mProgDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
								mProgDlg.setTitle(R.string.delete_head);
								mProgDlg.setMessage(Application.getAppString(R.string.tip_wait));
								mProgDlg.show();
								
								ArrayList<FileNode>tmp2 = new ArrayList<FileNode>();
								int fsize = fileNames.size();
								int lsize = list.size();
								for(int i = 0; i < fsize; i ++) {
									for(int j = 0; j < lsize; j ++) {
										String name1 = fileNames.get(i).mName;
										name1 = name1.substring(name1.lastIndexOf("/") + 1);
										String name2 = list.get(j).mName;
										name2 = name2.substring(name2.lastIndexOf("/") + 1);
										// Compares names with their last five characters cut off,
										// so "CLIP01A.MP4" and "CLIP01B.MP4" both reduce to
										// "CLIP01"; selecting one also deletes the other. The
										// contains check keeps a row from being added twice when
										// two selected names share a stem.
										if (name1.substring(0, name1.length() - 5).equals(name2.substring(0, name2.length() - 5))) {
											if(!tmp2.contains(list.get(j))){
												tmp2.add(list.get(j));
											}
										}
									}
								}
								// The rows leave the view before the device delete runs, so they
								// disappear even if deleting on the camera later fails.
								adapter.dataList.removeAll(tmp2);
								
								adapter.SelectItem.clear();
								adapter.notifyDataSetChanged();
								// The maximum is reset because tmp2 can hold more rows than were
								// selected.
								mProgDlg.setMax(tmp2.size());
								new CameraDeleteFile(DvrLapseVideoAct.this, tmp2, mProgDlg).execute();
								
								choose.setVisibility(View.GONE);
								divide.setVisibility(View.GONE);
								chooseItem();
							}
						})
				.setNegativeButton(Application.getAppString(R.string.cancel2), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int whichButtom) {
								dialog.dismiss();
							}
						}).create().show();
	}

	public void clickDel(View view) {
		deleteMul();
	}

	// 点击下载
	public void clickDownload(View v) {
		// The first call only enters selection mode. After that, it downloads each selected file
		// whose name is not in adapter.mySet as written, lower-cased or upper-cased. All downloads
		// share one SyncHttpClient and one progress dialog, and i, the number of files to fetch,
		// is passed to every call. For example, with 3 selected and 1 already in mySet, i is 2 and
		// two downloads start.
		if(choose.getVisibility() == View.GONE) {
			choose.setVisibility(View.VISIBLE);
			divide.setVisibility(View.VISIBLE);
			chooseItem();
		} else {
			if (adapter.SelectItem.size() == 0) {
				Application.showToast(Application.getAppString(R.string.tip_chose_file));
				return;
			}
			// Reset before the batch starts so progress counting begins from zero.
			AiproInternet.downloadCount = 0;
			final AsyncHttpClient client = new SyncHttpClient();
			ProgressDialog dialogHint = new ProgressDialog(this);
			dialogHint.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);// 设置风格为水平进度条
			dialogHint.setCancelable(false);// 不可取消
			dialogHint.setCanceledOnTouchOutside(false);
			// 这个是最大数量
			dialogHint.setMax(adapter.SelectItem.size());
			dialogHint.setButton(DialogInterface.BUTTON_NEGATIVE, Application.getAppString(R.string.cancel2), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// 请求取消
						client.cancelAllRequests(true);
						AiproInternet.cancelFileDownLoad();
						AiproInternet.setIsShowing(false);
					}
			});
			int i =  0;
			for (FileNode e : adapter.SelectItem) {
				String filename = e.mName.substring(e.mName.lastIndexOf("/") + 1);
				if (!adapter.mySet.contains(filename) && !adapter.mySet.contains(filename.toLowerCase(Locale.US)) && !adapter.mySet.contains(filename.toUpperCase(Locale.US))) {
					i ++;
				}
			}
			// Set even when nothing is left to download.
			AiproInternet.setIsShowing(true);
			if(i == 0) {
				Application.showToast("All selected items have been downloaded");
			} else {
				for (FileNode e : adapter.SelectItem) {
					String filename = e.mName.substring(e.mName.lastIndexOf("/") + 1);
					if (!adapter.mySet.contains(filename) && !adapter.mySet.contains(filename.toLowerCase(Locale.US)) && !adapter.mySet.contains(filename.toUpperCase(Locale.US))) {
						AiproInternet.DownloadFile(client, dialogHint, e.mName, i, FileSystemManager.getInstance().getLapseFileDownDirectory(), this, false);
					}
				}
			}
			// Selection mode is left as soon as the downloads start, without waiting for them to
			// finish.
			choose.setVisibility(View.GONE);
			divide.setVisibility(View.GONE);
			adapter.SelectItem.clear();
			adapter.selectAllBoolean = false;
			videoAmount.setText(getString(R.string.video_number, list.size(), 0));
			chooseItem();
		}
	}

	/**
	 * Toggles selection mode: the bottom bar visibility and adapter.showCheckBox flip together, so
	 * any caller flips both. Leaving the mode also clears the selection. notifyDataSetInvalidated
	 * rebuilds the rows so the checkboxes appear or disappear.
	 */
	public void chooseItem() {
		int visibility = relativeLayout.getVisibility();
		if (visibility == View.GONE) {
			relativeLayout.setVisibility(View.VISIBLE);
			topFunctionBar.setBtnTextString(Application.getAppString(R.string.cancel2));
			topFunctionBar.getChooseAll().setVisibility(View.VISIBLE);
		} else if (visibility == View.VISIBLE) {
			relativeLayout.setVisibility(View.GONE);
			topFunctionBar.setBtnTextString(Application.getAppString(R.string.chose));
			topFunctionBar.getChooseAll().setVisibility(View.GONE);
			adapter.SelectItem.clear();
			adapter.selectAllBoolean = false;
		}
		adapter.showCheckBox = !adapter.showCheckBox;
		adapter.notifyDataSetInvalidated();
	}

	public void selectAll() {
		// Each call toggles the flag. Turning it on adds every adapter item not already selected,
		// so there are no duplicates. Turning it off clears the whole selection, including items
		// picked one by one.
		adapter.selectAllBoolean = !adapter.selectAllBoolean;
		if (adapter.selectAllBoolean) {
			int number = adapter.getCount();
			for (int i = 0; i < number; i++) {
				FileNode item = adapter.getItem(i);
				if (!adapter.SelectItem.contains(item)) {
					adapter.SelectItem.add(item);
				}
			}
			adapter.notifyDataSetChanged();
			Log.d("MYZ", "---selectitem---is enter------"+ adapter.SelectItem.size());
		} else {
			adapter.SelectItem.clear();
			adapter.notifyDataSetChanged();
		}
	}
}
