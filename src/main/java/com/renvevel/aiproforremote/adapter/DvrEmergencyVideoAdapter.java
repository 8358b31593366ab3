/*
 * Lists files from a camera device as rows, each showing a thumbnail, a name and buttons to play,
 * download, collect or delete the file. getView builds a new row for every position. It marks
 * files already saved under the SD folders "Aipro/" and "Aipro/emer/" (names held in mySet), files
 * recorded in the greenDAO Collect table, and rows in SelectItem. Thumbnails come from
 * ThumbnailCache or are fetched on a new thread through NetImage. Listeners created per row carry
 * the file path and position into dialogs that start DownloadTask or CameraDeleteFile. setTextView
 * must be called before selection changes or notifyDataSetChanged, because both write the count
 * into that TextView.
 */
package com.renvevel.aiproforremote.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvevel.aiproforremote.activity.PlaybackActivity;
import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.app.BaseApplication;
import com.renvevel.aiproforremote.appinterface.OnDataFinishedListener;
import com.renvevel.aiproforremote.fragment.PreviewEmergencyTitle;
import com.renvevel.aiproforremote.fragment.PreviewVideoTitle;
import com.renvevel.aiproforremote.function.DiskLruCache;
import com.renvevel.aiproforremote.function.FileUtils;
import com.renvevel.aiproforremote.function.NetImage;
import com.renvevel.aiproforremote.function.ThumbnailCache;
import com.renvevel.aiproforremote.manager.TransferFileManager;
import com.renvevel.aiproforremote.widget.CustomDialog;
import com.renvevel.aiproforremote.widget.LockDialog;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.daoexample.Collect;
import de.greenrobot.daoexample.CollectDao;
import de.greenrobot.daoexample.DaoMaster;
import de.greenrobot.daoexample.DaoSession;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import tw.com.pelnovan.IPCamViewer.CameraDeleteFile;
import tw.com.pelnovan.IPCamViewer.DownloadTask;
import tw.com.pelnovan.IPCamViewer.FileBrowser.Model.FileBrowserModel;
import tw.com.pelnovan.IPCamViewer.FileBrowser.Model.FileNode;

/**
 * 紧急录像适配器
 */
public class DvrEmergencyVideoAdapter extends ArrayAdapter<FileNode> {

	// 上下文
	private Context mcontext;
	/**
	 * Inflates preview_title_list_item for every row in getView.
	 */
	private LayoutInflater listContainer; // 视图容器
	/**
	 * Receives the "video_number" text (total count and selected count). It is set only through
	 * setTextView and is used without a null check.
	 */
	private TextView textView;

	private int showCollect;
	private int index;
	public PreviewVideoTitle fragment;
	public PreviewEmergencyTitle fragEmergencyTitle;
	public ProgressDialog dialogHint;
	public CustomDialog.Builder gBuilder;
	public ProgressDialog dialogHint2;
	public List<FileNode> dataList;
	public boolean showCheckBox = false;
	public boolean selectAllBoolean = false;
	public ArrayList<FileNode> SelectItem;
	private DaoMaster daoMaster;
	private DaoSession daoSession;
	LockDialog lDialog;
	private CollectDao collectDao;
	boolean allowCollect;
	private SQLiteDatabase db;
	Handler handler;
	private List<Collect> collectList;
	/**
	 * Progress counters read by the handler: afterThread rises by one per message, and both reset
	 * to zero once it equals beforeThread.
	 */
	volatile int beforeThread = 0;
	volatile int afterThread = 0;

	private NetImage netImage = new NetImage();

	/**
	 * One helper shared by every adapter instance. It is built from the application context so the
	 * shared helper does not keep the first caller's Context.
	 */
	private static DaoMaster.DevOpenHelper sHelper;

	private AbsListView mListview;

	private int mFirstVisibleItem;
	private int mVisibleItemCount;

	DiskLruCache mDiskLruCache = null;
	private boolean isFirstEnter = true;
	/**
	 * Cleared by the handler when the counters meet.
	 */
	private volatile boolean loadingVideoThumb = false;

	// 自定义控件集合
	public class Item {
		/**
		 * Holds the views of one row. It is stored as the row's tag, which lets the handler find
		 * the thumbnail view again from a child view.
		 */
		public ImageView thumbBtn;
		private TextView textView;
		private ImageButton previewBtn;
		private ImageButton downloadBtn;
		private ImageView delBtn;
		private ImageView collectBtn;
		private CheckBox cb_select;
	}

	/**
	 * Leaves dataList, collectDao, SelectItem and handler unset, so getCount, getView and
	 * notifyDataSetChanged only work with an adapter built by the other constructor.
	 */
	public DvrEmergencyVideoAdapter(Context context) {
		super(context, 0);
		this.listContainer = LayoutInflater.from(context);
		this.mcontext = context;
	}

	/**
	 * dataList is the same list handed to ArrayAdapter, so removing items from dataList changes
	 * what getItem returns.
	 */
	public DvrEmergencyVideoAdapter(Context context, List<FileNode> data,
			int fragIndex, int showCollect, boolean allowCollect,
			LockDialog lDialog) {
		super(context, 0, data);

		this.showCollect = showCollect;
		this.listContainer = LayoutInflater.from(context);
		this.mcontext = context;
		this.index = fragIndex;

		dataList = data;

		String DB_NAME = "db";
		if (sHelper == null) {
			sHelper = new DaoMaster.DevOpenHelper(context.getApplicationContext(), DB_NAME,
					null); // 帮助类会自动生成数据库表格
		}
		DaoMaster.DevOpenHelper helper = sHelper;

		// The database, session and CollectDao are opened here, once per adapter. getView and the
		// collect listeners query them on the UI thread.
		db = helper.getWritableDatabase();
		daoMaster = new DaoMaster(db);
		// 指定session
		daoSession = daoMaster.newSession();
		collectDao = daoSession.getCollectDao(); // 获取CollectDao

		SelectItem = new ArrayList<FileNode>();
		// 是否允许收藏
		this.allowCollect = allowCollect;

		this.lDialog = lDialog;
		// Fills mySet before the first getView, so the download markers are correct on the first
		// draw.
		searchLocalFile();
		try {
			File cacheDir = getDiskCacheDir(context, "bitmap");
			if (!cacheDir.exists()) {
				cacheDir.mkdirs();
			}
			// Opens a disk cache of at most 10 MB with one value per entry, keyed to the app
			// version returned by getAppVersion. If IOException is thrown the error is only logged
			// and mDiskLruCache stays null.
			mDiskLruCache = DiskLruCache.open(cacheDir, getAppVersion(context),
					1, 10 * 1024 * 1024);
		} catch (IOException e) {
			e.printStackTrace();
		}
		dialogHint2 = new ProgressDialog(mcontext);
		dialogHint2.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialogHint2.setTitle("加载视频中...");
		dialogHint2.setCancelable(true);
		dialogHint2.setCanceledOnTouchOutside(false);
		dialogHint2.setIcon(R.drawable.ic_launcher);
		// Cancelling the loading dialog also finishes the screen. The cast means mcontext must be
		// an Activity.
		dialogHint2.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface arg0) {
				Log.d("yzy", "---------onCancel-----");
				arg0.dismiss();
				((Activity) mcontext).finish();
			}

		});
		// The handler is created on the constructing thread, so the thumbnail messages it handles
		// run there.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				View view = null;
				afterThread++;
				dialogHint2.setProgress(afterThread);
				// When every expected message has arrived, the dialog closes and the counters
				// return to zero for the next batch.
				if (beforeThread == afterThread) {
					dialogHint2.dismiss();
					beforeThread = 0;
					afterThread = 0;
					loadingVideoThumb = false;
				}

				try {

					if(msg.what == VIDEO_INDEX){
						// Maps the adapter position in arg1 to a visible child index: arg1 + 1 -
						// first visible position. For example, arg1 = 3 with first visible
						// position 2 gives child 2. A row that is off screen yields null, and the
						// message is then dropped.
						view = mListview.getChildAt(msg.arg1
								+ 1 - mListview.getFirstVisiblePosition());

					}else if(msg.what == EMERGENCY_INDEX){
						view = mListview.getChildAt(msg.arg1
								+ 1 - mListview.getFirstVisiblePosition());						

					}

					if (view == null) {
						return;
					}

					Item viewholder = (Item) view.getTag();
					// A null obj means the thumbnail could not be loaded, so the broken-picture
					// icon is shown instead.
					if (msg.obj == null) {
						viewholder.thumbBtn.setImageResource(R.drawable.pic_broken);
					} else {
						viewholder.thumbBtn.setImageBitmap((Bitmap) msg.obj);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				super.handleMessage(msg);
			}

		};

	}

	/**
	 * Values for Message.what. The handler treats VIDEO_INDEX and EMERGENCY_INDEX the same way and
	 * ignores PICTURE_INDEX.
	 */
	private static final int PICTURE_INDEX  = 0;
	private static final int VIDEO_INDEX  = 1;
	private static final int EMERGENCY_INDEX = 2;
	/**
	 * Bare file names, without paths, of local copies. getView compares row names against this set
	 * to choose the download icon.
	 */
	public Set<String> mySet =new HashSet<String>();
	
	public void addLocalList(String fileItem ){
		mySet.add(fileItem);
	}
	
	/**
	 * Rebuilds mySet from both local folders, creating them if missing. If external storage is
	 * absent, mySet is left unchanged. listFiles may return null, and the loop conditions guard
	 * against that.
	 */
	public void searchLocalFile(){

		FileUtils myFileUtils=FileUtils.getInstance();

		/*判断SD是否存在*/
		if(myFileUtils.externalIsExist()){
			/*得到Aipro文件夹下所有的文件名*/
			
			File dir = new File(myFileUtils.getSDPATH()+"Aipro/");
			if(!dir.exists()){
				dir.mkdirs();
			}
			
			File dir_emer = new File(myFileUtils.getSDPATH()+"Aipro/emer/");
			if(!dir_emer.exists()){
				dir_emer.mkdirs();
			}
			
			File[] myFile=dir.listFiles();
			File[] myFile_emer = dir_emer.listFiles();
			mySet.clear();
			for (int i=0; myFile != null && i<myFile.length;i++){
				mySet.add(myFile[i].getName());
			}
			
			for (int i=0; myFile_emer != null && i<myFile_emer.length;i++){
				mySet.add(myFile_emer[i].getName());
			}
		}
		
	}
	

	public void setTextView(TextView textView) {
		this.textView = textView;
	}

	// 完整的图片记录数
	@Override
	public int getCount() {
		return dataList.size();
	}

	/**
	 * Collapses a row over 300 ms by shrinking its height from the measured height. For example,
	 * originHeight 200 at interpolatedTime 0.25 gives 200 - 50 = 150. At time 1 the row becomes
	 * GONE instead of height 0.
	 */
	public void mulDeleteAnimation(final View view) {
		if (view != null) {
			final int originHeight = view.getMeasuredHeight();
			Animation.AnimationListener al = new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
				}

			};
			Animation animation = new Animation() {
				@Override
				protected void applyTransformation(float interpolatedTime,
						Transformation t) {
					if (interpolatedTime == 1) {
						view.setVisibility(View.GONE);
					} else {
						ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
						layoutParams.height = originHeight
								- (int) (originHeight * interpolatedTime);
						view.requestLayout();
					}
				}

				@Override
				public boolean willChangeBounds() {
					return true;
				}
			};
			animation.setAnimationListener(al);
			animation.setDuration(300);
			view.startAnimation(animation);
		}
	}

	/**
	 * ListView Item设置
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// 自定义视图
		final FileNode map = getItem(position);
		// Building the last position's row shows the "is_bottom" toast. This happens each time
		// that row is rebuilt.
		if (position + 1 == getCount()) {
			Application.showToast(R.string.is_bottom);
		}
		// 集合数据
		collectList = collectDao.loadAll();
		// The passed convertView is ignored and a new row is inflated on every call. Each row
		// therefore gets its own Item and its own listeners.
		convertView = listContainer
				.inflate(R.layout.preview_title_list_item, null);
		final Item item = new Item();

		// 获取控件对象（TextView和ImageView）
		item.textView = (TextView) convertView.findViewById(R.id.preview_title);
		item.previewBtn = (ImageButton) convertView
				.findViewById(R.id.preview_preview_btn);
		item.downloadBtn = (ImageButton) convertView
				.findViewById(R.id.preview_download_btn);
		item.thumbBtn = (ImageView) convertView
				.findViewById(R.id.preview_thumb);
		item.delBtn = (ImageView) convertView
				.findViewById(R.id.preview_del_btn);
		item.collectBtn = (ImageView) convertView
				.findViewById(R.id.preview_collect_btn);
		item.cb_select = (CheckBox) convertView.findViewById(R.id.cb_select);
		// 绑定数据
		convertView.setTag(item);
		// Tags the thumbnail view with its adapter position.
		item.thumbBtn.setTag(position);

		if (showCheckBox) {
			item.cb_select.setVisibility(View.VISIBLE);
		} else
			item.cb_select.setVisibility(View.GONE);
		item.collectBtn.setBackgroundResource(R.drawable.collect);
		BaseApplication.Logd("yzy", "---------getView:" + position);
		item.collectBtn.setVisibility(View.INVISIBLE);
		// Shows only the part after the last '/'. For example, "/a/b/clipF.MOV" shows as
		// "clipF.MOV".
		item.textView.setText(map.mName.substring(map.mName.lastIndexOf("/")+1));

		item.previewBtn.setOnClickListener(new PreViewListener(map.mName,
				position));
		item.downloadBtn.setOnClickListener(new DownloadListener(map.mName));
		item.collectBtn.setOnClickListener(new CollectListener(map.mName));
		item.delBtn.setOnClickListener(new DeleteListener(map.mName, position,
				convertView));
		
		final String fileName = map.mName;
		// 文件名
		final String fileName_short = map.mName.substring(map.mName.lastIndexOf("/")+1);
		// The directory part including the trailing '/'. It is joined with fileName_short after
		// "/thumb" to build the thumbnail URL.
		final String filePathINDVR = map.mName.substring(0, (map.mName.lastIndexOf("/")+1));
		// The listener is attached before the setChecked calls below, so those calls can run it.
		// For an item already in SelectItem, checking it again only refreshes the count text.
		item.cb_select
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton arg0,
							boolean arg1) {
						// Adds an item only when it is absent and removes it only when present, so
						// SelectItem never holds duplicates. Unchecking any row also clears
						// selectAllBoolean.
						if (SelectItem.contains(getItem(position)) && !arg1) {
							SelectItem.remove(getItem(position));
							selectAllBoolean = false;
						} else if (!SelectItem.contains(getItem(position))
								&& arg1){
							SelectItem.add(getItem(position));

						}
						textView.setText(mcontext.getString(R.string.video_number,
								getCount(), SelectItem.size()));
					}
				});

		item.previewBtn.setVisibility(View.GONE);
		item.downloadBtn.setBackgroundResource(R.drawable.download);
		item.cb_select.setChecked(false);
		// A local copy matches by exact, lower-case or upper-case name (Locale.US). For example,
		// "ClipF.MOV" matches a saved "CLIPF.MOV".
		if (mySet.contains(fileName_short) || mySet.contains(fileName_short.toLowerCase(Locale.US)) || mySet.contains(fileName_short.toUpperCase(Locale.US))) {
	
			item.downloadBtn.setBackgroundResource(R.drawable.download_sel);
		}
		// Selection is matched by full path, so a rebuilt row shows its earlier checked state.
		for (FileNode sel_filename : SelectItem) {
			BaseApplication.Logd("yzy", "---------SelectItem.lenght:" + SelectItem.size()
					+ ",sel_filename" + sel_filename.mName );
			if (sel_filename.mName.equals(fileName)) {				
				item.cb_select.setChecked(true);
				break;
				
			}
		}

		// Only the short name is stored in Collect, so files with the same name in different
		// folders share one collect state.
		for (Collect collect : collectList) {
			if (collect.getName().equals(fileName_short)) {
				BaseApplication.Logd("yzy", "positon:" + position + " ,fileName:" + map.mName);
				item.collectBtn
						.setBackgroundResource(R.drawable.collect_sel);
			}
		}
		BaseApplication.Logd("yzy", "------------getView:" + position);
		item.textView.setVisibility(View.VISIBLE);
		item.thumbBtn.setVisibility(View.VISIBLE);
		// The lock icon stays as a placeholder until a cached or fetched thumbnail replaces it.
		item.thumbBtn.setImageResource(R.drawable.icon_lock);
		
		if(ThumbnailCache.getInstance().getThumbFromCache(map.mName) == null){
			// 子线程用来请求 Thumbnail
			new Thread(new Runnable() {
				@Override
				public void run() {
					String url = "http://" + Application.DVR_IP + "/thumb"
							+ filePathINDVR + fileName_short;
					netImage.getImageSyn(url, mcontext, map.mName, item.thumbBtn, false);

				}
			}).start();
			
			
		}else if(ThumbnailCache.getInstance().getThumbFromCache(map.mName) != null){
			
				BaseApplication.Logd("yzy2", "-----------getView has Thumb--------"
						+ fileName + ", bitmap:" + ThumbnailCache.getInstance()
						.getThumbFromCache(map.mName));
				item.thumbBtn.setImageBitmap(ThumbnailCache.getInstance()
						.getThumbFromCache(map.mName));								
		}
		// The whole row reacts to a tap through the same listener as the preview button, which is
		// hidden above.
		convertView.setOnClickListener(new PreViewListener(fileName,position));
		return convertView;
	}

	/**
	 * 自定义对话框
	 */
	public void createCustomDialog(String fileName) {

		new CustomDialog.Builder(mcontext)
				.setTitle(R.string.download)
				.setMessage(fileName.replace(".s_", ""))
				.setIcon(R.drawable.ic_launcher)
				.setPositiveButton(R.string.confirm,
						new CustomDialogDownloadListener(fileName, gBuilder,
								dialogHint))
				.setNegativeButton(R.string.cancel2, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					} })
				.create().show();
	}

	/**
	 * 预览
	 */
	class PreViewListener implements View.OnClickListener {
		private String fileName;
		private int mItemIndex;

		PreViewListener(String name, int i) {
			this.fileName = name;
			this.mItemIndex = i;
		}

		/**
		 * In selection mode a tap toggles the row in SelectItem and updates its checkbox and the
		 * count text. It only plays the file when selection mode is off.
		 */
		@Override
		public void onClick(View v) {
			if (showCheckBox) {
				if (SelectItem.contains(getItem(mItemIndex))) {
					SelectItem.remove(getItem(mItemIndex));
					selectAllBoolean = false;
					// For a tap on the row, v is the row itself, so its own checkbox is found
					// here.
					CheckBox cb_select = (CheckBox) v.findViewById(R.id.cb_select);
					cb_select.setChecked(false);
				} else {
					SelectItem.add(getItem(mItemIndex));
					CheckBox cb_select = (CheckBox) v.findViewById(R.id.cb_select);
					cb_select.setChecked(true);
				}
				
				textView.setText(mcontext.getString(R.string.video_number,
						getCount(), SelectItem.size()));

				return;
			}

			// 启动影片播放发送Intent请求
			Intent int_CallRtmpPlayer = new Intent(mcontext,
					PlaybackActivity.class);
			// 传递URI
			String url = "http://" + Application.DVR_IP + ""
					+ fileName;
			int_CallRtmpPlayer.putExtra("intent-extra_playurl", url);
			// 传递视频列表
			ArrayList<String> Urls = new ArrayList<String>();
			// Passes the URL of every listed file, in list order, so the player can move between
			// files. The selected file is also passed separately by URL and by name.
			for (FileNode map : dataList) {
				Urls.add("http://" + Application.DVR_IP + ""
						+ map.mName);
			}
			int_CallRtmpPlayer.putStringArrayListExtra(
					"intent-extra_playurl_all", Urls);
			// 传递姓名
			int_CallRtmpPlayer.putExtra("intent-extra_playfilename",
					fileName);
			// 设置传递标志
			int_CallRtmpPlayer.putExtra("intent-extra_islive", false);
			mcontext.startActivity(int_CallRtmpPlayer);
		}
	}


	/**
	 * 下载监听
	 */
	class CustomDialogDownloadListener implements DialogInterface.OnClickListener {

		private String fileName;
		CustomDialog.Builder gBuilder;
		ProgressDialog gDialogHint;

		CustomDialogDownloadListener(String name, CustomDialog.Builder gBuilder,
				ProgressDialog gDialogHint) {
			this.fileName = name;
			this.gBuilder = gBuilder;
			this.gDialogHint = gDialogHint;
		}

		/**
		 * Checks for a local copy in "Aipro/emer/" only, by reading that folder now rather than
		 * using mySet. It starts a download only when no matching copy exists and
		 * TransferFileManager reports no transfer in progress.
		 */
		@Override
		public void onClick(DialogInterface dialog, int which) {

			FileUtils myFileUtils = FileUtils.getInstance();
			if (myFileUtils.externalIsExist()) {
				File dir = new File(myFileUtils.getSDPATH() + "Aipro/emer/");
				if (!dir.exists()) {
					dir.mkdirs();
				}

				Set<String> mySet = new HashSet<String>();
				File[] myFile = dir.listFiles();

				for (int i = 0; myFile != null && i < myFile.length; i++) {
					mySet.add(myFile[i].getName());
				}
				String fileName_short = fileName.substring(fileName
						.lastIndexOf("/") + 1);

				if (!mySet.contains(fileName_short)
						&& !mySet.contains(fileName_short.toLowerCase(Locale.US))
						&& !mySet.contains(fileName_short.toUpperCase(Locale.US))) {
					boolean flag = TransferFileManager.getInstance().getTransferState();
					if(!flag){
						List<FileNode> tmpList = new ArrayList<FileNode>();
						try {
							tmpList.add(new FileNode(fileName));
						} catch (FileBrowserModel.ModelException e) {
							e.printStackTrace();
						}
						// ".s_" is removed from the path to form the download URL, while the
						// FileNode keeps the original name.
						String urlString = "http://" + Application.DVR_IP + fileName.replace(".s_", "");


						try {
							// Downloads a single file in mode 1 with no target view. The
							// completion listener takes no action.
							DownloadTask downloadTask = new DownloadTask(mcontext,
									tmpList, 1, null, true,true);
							
							downloadTask.setOnDataFinishedListener(new OnDataFinishedListener() {

								@Override
								public void onDataSuccessfully(Object result) {

								}

								@Override
								public void onDataFailed() {
									
								}
								
							});
							downloadTask
									.execute(new URL(urlString));
						} catch (MalformedURLException e) {
							e.printStackTrace();
						}
					}else{
						Application.getInstance().showToast("当前有任务正在进行下载，请等当前任务结束,再按下载键进行下载");
					}

				} else {
					Application.getInstance()
							.showToast(R.string.tip_has_downloaded);
				}
			} else {
				CustomDialog.Builder builer = new CustomDialog.Builder(mcontext);
				builer.setTitle("下载提示");
				builer.setIcon(R.drawable.ic_launcher);
				builer.setMessage("没有SD卡无法进行下载");

				final Dialog dialogHint = builer.create();
				dialogHint.show();
				// With no external storage, a notice is shown and closed after 2000 ms. The Timer
				// is cancelled inside its own task so its thread ends after that one run.
				final Timer time = new Timer();
				time.schedule(new TimerTask() {

					@Override
					public void run() {
						dialogHint.dismiss();
						time.cancel();
					}
				}, 2000);

			}
		}
	}

	/**
	 * 下载监听
	 */
	class DownloadListener implements View.OnClickListener {

		private String fileName;

		DownloadListener(String name) {
			this.fileName = name;
		}

		/**
		 * Prepares a fresh progress dialog named after the file before opening the confirmation.
		 * createCustomDialog hands this dialog to the confirm listener.
		 */
		@Override
		public void onClick(View v) {
			dialogHint = new ProgressDialog(mcontext);
			dialogHint.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			dialogHint.setCancelable(false);
			dialogHint.setCanceledOnTouchOutside(false);
			dialogHint.setIcon(R.drawable.ic_launcher);
			dialogHint.setTitle("下载");

			dialogHint.setMessage(fileName);

			createCustomDialog(fileName);
		}
	}

	/**
	 * 收藏监听接口
	 */
	class CollectListener implements View.OnClickListener {
		private String fileName;

		CollectListener(String name) {
			this.fileName = name;
		}

		@Override
		public void onClick(View v) {

			// 获取视图
			final ImageView img = (ImageView) v;
			Application app = Application.getInstance();
			// Type is 1 for paths containing ".jpg" and 0 otherwise.
			int type = 0;
			if (fileName.contains(".jpg")) {
				type = 1;
			}
			final Collect collect = new Collect(null,
					fileName.substring(fileName.lastIndexOf("/") + 1), type);
			// 获取Collect类的QueryBuilder
			QueryBuilder<Collect> queryBuilder = collectDao.queryBuilder();
			QueryBuilder<Collect> queryCollect = queryBuilder
					.where(CollectDao.Properties.Name.eq(fileName
							.substring(fileName.lastIndexOf("/") + 1)));

			// Tapping toggles: a new name is inserted, an existing record is deleted and the icon
			// reset. The insert happens only once a local copy exists or the download below is
			// confirmed, so choosing cancel leaves no record.
			if (queryCollect.list().size() != 0) {
				// the collect has already existed in the db. so directly remove
				// from db.
				collectDao.delete(queryCollect.list().get(0));
				img.setBackgroundResource(R.drawable.collect);
				Application.showToast(R.string.cancel_collect);
				return;
			}
			// A local copy in "Aipro/" (not "Aipro/emer/") lets the file be collected at once
			// without downloading it. Names match by exact, lower-case or upper-case form.
			FileUtils myFileUtils = FileUtils.getInstance();
			if (myFileUtils.externalIsExist()) {
				File dir = new File(myFileUtils.getSDPATH() + "Aipro/");
				if (!dir.exists()) {
					dir.mkdirs();
				}
				Set<String> mySet = new HashSet<String>();
				File[] myFile = dir.listFiles();

				for (int i = 0; myFile != null && i < myFile.length; i++) {
					mySet.add(myFile[i].getName());
				}

				String shortName = fileName.substring(fileName.lastIndexOf("/") + 1);
				if (mySet.contains(shortName)
						|| mySet.contains(shortName.toLowerCase(Locale.US))
						|| mySet.contains(shortName.toUpperCase(Locale.US))) {
					collectDao.insert(collect);
					app.showToast(R.string.succeed_collect);
					img.setBackgroundResource(R.drawable.collect_sel);
					return;

				}
			}

			// Without a local copy, confirming inserts the record first and then downloads the
			// file in mode 2, with the icon view passed to DownloadTask. The success toast is
			// shown only after the download reports success.
			allowCollect = false;

			final ImageView img_final = img;
			CustomDialog.Builder gBuilder = new CustomDialog.Builder(mcontext);

			gBuilder.setTitle(R.string.colletion).setMessage(fileName)
					.setIcon(R.drawable.ic_launcher)
					.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							collectDao.insert(collect);
							List<FileNode> tmpList = new ArrayList<FileNode>();
							try {
								tmpList.add(new FileNode(fileName));
							} catch (FileBrowserModel.ModelException e) {
								e.printStackTrace();
							}
							String urlString = "http://" + Application.DVR_IP
									+ fileName;

							try {
								DownloadTask downloadTask = new DownloadTask(
										mcontext, tmpList, 2, img_final, true,true);
								downloadTask.setOnDataFinishedListener(new OnDataFinishedListener() {
									
									@Override
									public void onDataSuccessfully(Object result) {
										 Application.showToast(R.string.succeed_collect);
									}

									@Override
									public void onDataFailed() {
										
									}
								});
								downloadTask.execute(new URL(urlString));

							} catch (MalformedURLException e1) {
								e1.printStackTrace();
							}

							dialog.dismiss();
						}
					})
					.setNegativeButton(R.string.cancel2, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						} }).create().show();

		}

	}

	/**
	 * 删除对话框监听
	 */
	class DeleteDialogListener implements DialogInterface.OnClickListener {

		private View v;
		int postion;
		private String fileName;

		public DeleteDialogListener(View v, String fileName, int postion) {
			this.v = v;
			this.fileName = fileName;
			this.postion = postion;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {

			// Runs after the collapse finishes. It gathers the tapped file plus a neighbour whose
			// name has the same stem, sends them to CameraDeleteFile, and drops them from
			// SelectItem and dataList.
			Animation.AnimationListener al = new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {

					List<FileNode> tmp = new ArrayList<FileNode>();
					int size = dataList.size();
					int itemp = postion;
					// The stem is the short name without its last five characters, so "clipF.MOV"
					// and "clipR.MOV" pair through "clip". Names must be at least five characters
					// long. Only the one neighbour on the available side is checked at either end
					// of the list.
					if (size == 1) {
						tmp.add(getItem(postion));

					} else {
						tmp.add(getItem(postion));
						if (postion == 0) {// |
							String fileName1 = getItem(postion).mName.substring(getItem(postion).mName.lastIndexOf("/")+1);
							String fileName2 = getItem(postion + 1).mName.substring(getItem(postion + 1).mName.lastIndexOf("/") + 1);
							if(fileName1.substring(0, fileName1.length() - 5).equals(fileName2.substring(0, fileName2.length() - 5))){
								tmp.add(getItem(postion + 1));
								itemp = postion + 1;
							}

						} else if (postion == size - 1) {// ||
							String fileName1 = getItem(postion).mName.substring(getItem(postion).mName.lastIndexOf("/")+1);
							String fileName2 = getItem(postion - 1).mName.substring(getItem(postion - 1).mName.lastIndexOf("/") + 1);
							if(fileName1.substring(0, fileName1.length() - 5).equals(fileName2.substring(0, fileName2.length() - 5))){
								tmp.add(getItem(postion - 1));
								itemp = postion - 1;
							
							}

						} else {
							String fileName0 = getItem(postion - 1).mName.substring(getItem(postion - 1).mName.lastIndexOf("/")+1);
							String fileName1 = getItem(postion).mName.substring(getItem(postion).mName.lastIndexOf("/")+1);
							String fileName2 = getItem(postion + 1).mName.substring(getItem(postion + 1).mName.lastIndexOf("/")+1);
							// In the middle of the list, the previous item is checked first. The
							// next item is paired only when the previous one does not match.
							if(fileName1.substring(0, fileName1.length() - 5).equals(fileName0.substring(0, fileName0.length() - 5))){
								tmp.add(getItem(postion - 1));
								itemp = postion - 1;
							}else if(fileName1.substring(0, fileName1.length() - 5).equals(fileName2.substring(0, fileName2.length() - 5))){
								tmp.add(getItem(postion + 1));
								itemp = postion + 1;
							}
						}
					}

					new CameraDeleteFile(mcontext, tmp, null).execute();
					SelectItem.removeAll(tmp);
																
					// The first removal shifts later items left. A partner after postion is then
					// also at postion, so it is removed by index postion again. A partner before
					// stays at postion - 1. For example, for [aF, aR, b] with postion 0: removing
					// aF leaves [aR, b], then getItem(0) removes aR.
					dataList.remove(getItem(postion));
					if (itemp > postion) {
						dataList.remove(getItem(postion));

					} else if (itemp < postion) {
						dataList.remove(getItem(postion - 1));
					}
					
					// Calls the overridden notifyDataSetChanged, which also refreshes the count
					// text.
					notifyDataSetChanged();

				}

			};
	
			collapse(v, al);
			
		}

		/**
		 * Uses the same 300 ms height collapse as mulDeleteAnimation, but runs the given listener
		 * so the data is removed only after the row has disappeared.
		 */
		public void collapse(final View view, Animation.AnimationListener al) {

			final int originHeight = view.getMeasuredHeight();
			Animation animation = new Animation() {
				@Override
				protected void applyTransformation(float interpolatedTime,
						Transformation t) {
					if (interpolatedTime == 1) {
						view.setVisibility(View.GONE);
					} else {
						ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
						layoutParams.height = originHeight
								- (int) (originHeight * interpolatedTime);
						view.requestLayout();
					}
				}

				@Override
				public boolean willChangeBounds() {
					return true;
				}
			};
			if (al!=null) {
				animation.setAnimationListener(al);
				
			}
			
			animation.setDuration(300);
			view.startAnimation(animation);
		}

	}

	/**
	 * 删除监听接口
	 */
	class DeleteListener implements View.OnClickListener {

		private String fileName;
		int postion;
		private View view;

		DeleteListener(String name, int postion, View view) {
			this.fileName = name;
			this.postion = postion;
			this.view = view;
		}

		@Override
		public void onClick(View v) {
			CustomDialog.Builder gBuilder = new CustomDialog.Builder(mcontext);
			// The message drops the last five characters and appends " F & R.MOV". It names both
			// files of a pair, even though the pair is only looked for after confirmation.
			gBuilder.setTitle(R.string.del)
					.setMessage(fileName.substring(0, fileName.length()-5)+" F & R.MOV")
					.setIcon(R.drawable.ic_launcher)
					.setPositiveButton(R.string.confirm, new DeleteDialogListener(view, fileName, postion))
					.setNegativeButton(R.string.cancel2, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create().show();
		}

	}

	/**
	 * Get a usable cache directory (external if available, internal otherwise).
	 * 
	 * @param context
	 *            The context to use
	 * @param uniqueName
	 *            A unique directory name to append to the cache dir
	 * @return The cache dir
	 */
	public File getDiskCacheDir(Context context, String uniqueName) {
		// Check if media is mounted or storage is built-in, if so, try and use
		// external cache dir
		// otherwise use internal cache dir
		final String cachePath = Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())
				|| !Environment.isExternalStorageRemovable() ? context.getExternalCacheDir()
				.getPath() : context.getCacheDir().getParent();

		// When external storage is mounted or not removable, the folder is placed under the
		// external cache dir. Otherwise it is placed under the parent of the internal cache dir.
		return new File(cachePath + File.separator + uniqueName);
	}

	/**
	 * return the app version
	 */
	public int getAppVersion(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			// Used as the disk cache's version argument. It falls back to 1 if the package cannot
			// be found.
			return info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return 1;
	}

	/**
	 * Writes each byte as two lower-case hex digits. Masking with 0xFF turns negative bytes
	 * positive: -1 becomes "ff", and 10 becomes "a", padded to "0a".
	 */
	private String byteToHexString(byte[] digest) {
		StringBuilder sBuilder = new StringBuilder();
		for (int i = 0; i < digest.length; i++) {
			String hex = Integer.toHexString(digest[i] & 0xFF);
			if (hex.length() == 1) {
				sBuilder.append('0');
			}
			sBuilder.append(hex);
		}
		return sBuilder.toString();

	}

	/**
	 * Returns a 32-character MD5 hex string of the key's bytes in the default charset. If MD5 is
	 * unavailable, it returns the decimal form of key.hashCode() instead.
	 */
	public String hasKeyForDisk(String key) {
		String cacheKey;
		try {
			final MessageDigest mDigest = MessageDigest.getInstance("MD5");
			mDigest.update(key.getBytes());
			cacheKey = byteToHexString(mDigest.digest());
		} catch (NoSuchAlgorithmException e) {
			cacheKey = String.valueOf(key.hashCode());
		}
		return cacheKey;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();

		// Every data change also rewrites the count label, so textView must already be set.
		textView.setText(mcontext.getString(R.string.video_number, getCount(),
				SelectItem.size()));
	}

}
