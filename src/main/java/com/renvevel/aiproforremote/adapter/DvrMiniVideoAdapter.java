/*
 * Backs a list of files stored on a networked camera, where each row shows a file name, a
 * thumbnail for video lists, and buttons to download, favourite, delete or play the file. Rows
 * come from FileNode entries whose mName is a path on the device. The last segment of that path is
 * matched against local copies under Aipro/ and Aipro/emer/, and against Collect rows in a
 * greenDAO table, to choose each row's icons. Per-row listeners carry the file name and position
 * into confirmation dialogs, which then start DownloadTask or CameraDeleteFile with URLs built
 * from Application.DVR_IP. Selection mode is shared state: showCheckBox makes taps toggle
 * membership in SelectItem, and the counter TextView is refreshed after every change.
 */
package com.renvevel.aiproforremote.adapter;

import android.annotation.SuppressLint;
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

public class DvrMiniVideoAdapter extends ArrayAdapter<FileNode> {
	/**
	 * Must be assigned by the owner before the handler receives messages; the handler reads its
	 * children and first visible position to find the row a thumbnail belongs to.
	 */
	AbsListView Listview;
	private LayoutInflater listContainer; // 视图容器
	private Context mcontext;
	/**
	 * The list kind, compared against VIDEO_INDEX to decide whether rows show thumbnails and
	 * whether a row tap opens playback.
	 */
	private int index;
	private int showCollect;
	private List<Collect> collectList;

	public List<FileNode> dataList;
	private SQLiteDatabase db;
	private static DaoMaster.DevOpenHelper sHelper;
	private DaoMaster daoMaster;
	private DaoSession daoSession;
	private CollectDao collectDao;
	/**
	 * Items chosen in selection mode, compared with equals; getView re-checks a row's box when an
	 * equal FileNode is present, and deleted items are removed from it.
	 */
	public ArrayList<FileNode> SelectItem;
	public boolean showCheckBox = false;
	public boolean selectAllBoolean = false;
	public PreviewVideoTitle fragment;
	public PreviewEmergencyTitle fragEmergencyTitle;
	public CustomDialog.Builder gBuilder;
	private TextView textView;
	/**
	 * Values used for index and for the what field of handler messages; a message whose what is
	 * neither VIDEO_INDEX nor EMERGENCY_INDEX leaves child null and is ignored.
	 */
	private final int PICTURE_INDEX = 0;
	private final int VIDEO_INDEX = 1;
	private final int EMERGENCY_INDEX = 2;
	Handler handler;
	boolean allowCollect;
	LockDialog lDialog;
	public ProgressDialog dialogHint;
	/**
	 * Counters of thumbnail jobs expected and finished; the handler adds one to afterThread per
	 * message and resets both to zero when they meet.
	 */
	volatile int beforeThread = 0, afterThread = 0;;

	/**
	 * 控件类:它包含每个列表项的各种控件
	 *
	 */
	public class Item {
		private ImageButton previewBtn;
		private ImageButton downloadBtn;
		private ImageView delBtn;
		private ImageView collectBtn;
		private TextView textView;
		public ImageView thumbBtn;
		private CheckBox cb_select;
	}

	private int mFirstVisibleItem;
	private int mVisibleItemCount;

	/**
	 * Sets only the inflater and context; dataList, the database, cache and handler stay unset, so
	 * getCount and getView depend on the other constructor.
	 */
	public DvrMiniVideoAdapter(Context context) {
		super(context, 0);
		listContainer = LayoutInflater.from(context);
		mcontext = context;
	}

	@SuppressLint("HandlerLeak")
	public DvrMiniVideoAdapter(Context context, List<FileNode> list, int i,
			int showcollect, boolean allowcollect, LockDialog lockDialog) {
		super(context, 0, list);
		showCollect = showcollect;
		listContainer = LayoutInflater.from(context);
		mcontext = context;
		index = i;
		// dataList is the same list object handed to ArrayAdapter, so getItem, getCount and the
		// removals in this class all act on one list.
		dataList = list;

		// The greenDAO database named "db" is opened for writing through one helper shared by
		// every instance of this adapter.
		if (sHelper == null) {
			sHelper = new DaoMaster.DevOpenHelper(context.getApplicationContext(),
					"db", null);
		}
		DaoMaster.DevOpenHelper helper = sHelper;
		db = helper.getWritableDatabase();
		daoMaster = new DaoMaster(db);
		daoSession = daoMaster.newSession();
		collectDao = daoSession.getCollectDao();
		SelectItem = new ArrayList<FileNode>();
		allowCollect = allowcollect;
		lDialog = lockDialog;
		// Fills mySet from local storage before any row is drawn, so download icons are correct on
		// first display.
		searchLocalFile();
		try {
			File cacheDir = getDiskCacheDir(context, "bitmap");
			if (!cacheDir.exists()) {
				cacheDir.mkdirs();
			}
			// Opens a disk cache of at most 10 * 1024 * 1024 = 10485760 bytes with one value per
			// entry, using the app version code; on IOException mDiskLruCache stays null.
			mDiskLruCache = DiskLruCache.open(cacheDir, getAppVersion(context),
					1, 10 * 1024 * 1024);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Loading dialog whose progress is set by the handler to the count of finished thumbnail
		// jobs.
		dialogHint2 = new ProgressDialog(context);
		dialogHint2.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialogHint2.setTitle("加载视频中...");
		dialogHint2.setCancelable(true);
		dialogHint2.setCanceledOnTouchOutside(false);
		dialogHint2.setIcon(R.drawable.ic_launcher);
		// Cancelling casts mcontext to Activity and finishes it, so this constructor expects an
		// Activity as its context.
		dialogHint2.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface arg0) {
				Log.d("yzy", "---------onCancel-----");
				arg0.dismiss();
				((Activity) mcontext).finish();
			}
		});

		// Created without a Looper argument, the Handler runs on the thread that built the
		// adapter, so row views are only touched from that thread.
		handler = new Handler() {

			@SuppressWarnings("deprecation")
			@Override
			public void handleMessage(Message msg) {
				afterThread++;

				try
				{
					dialogHint2.setProgress(afterThread);
					// When the finished count equals the expected count, the dialog closes, and
					// both counters and loadingVideoThumb reset for the next batch.
					if (beforeThread == afterThread) {
						dialogHint2.dismiss();
						beforeThread = 0;
						afterThread = 0;
						loadingVideoThumb = false;
					}
					View child = null;
					// msg.arg1 is the row position; the child index adds one and subtracts the
					// first visible position, e.g. arg1 5 with first visible 3 gives child 3. Rows
					// scrolled off screen give null and are skipped.
					if(msg.what == VIDEO_INDEX)
						child = Listview.getChildAt(msg.arg1+1 - Listview.getFirstVisiblePosition());
					else if(msg.what == EMERGENCY_INDEX)
						child = Listview.getChildAt(msg.arg1+1 - Listview.getFirstVisiblePosition());
					if(child==null)
						return;
					Item viewholder = (Item) child.getTag();
					// A null obj marks a failed thumbnail and shows the broken-picture image
					// instead.
					if (msg.obj == null) {
						viewholder.thumbBtn.setImageResource(R.drawable.pic_broken);
					} else {
						viewholder.thumbBtn.setImageBitmap((Bitmap) (msg.obj));
					}
				}catch(Exception e)
				{
					e.printStackTrace();
				}
				super.handleMessage(msg);
			}
		};
	}

	private NetImage netImage = new NetImage();
	private boolean isFirstEnter = true;
	DiskLruCache mDiskLruCache = null;
	private volatile boolean loadingVideoThumb = false;

	public ProgressDialog dialogHint2;

	/**
	 * Short file names present locally; getView matches each row's name against this set in exact,
	 * lower and upper case to pick the downloaded icon.
	 */
	public Set<String> mySet = new HashSet<String>();

	/**
	 * 增加要下载的文件到集合中
	 * 
	 * @param fileName
	 */
	public void addLocalList(String fileName) {
		// Lets callers mark a name as local without rescanning storage; rows built afterwards show
		// the downloaded icon.
		mySet.add(fileName);
	}

	/**
	 * 从本地加载文件到集合当中
	 */
	public void searchLocalFile() {
		// Makes sure Aipro/ and Aipro/emer/ exist, then rebuilds mySet from both, so a file in
		// either folder counts as downloaded. Without external storage, mySet is left unchanged.
		FileUtils myFileUtils = FileUtils.getInstance();
		if (myFileUtils.externalIsExist()) {
			File dir = new File(myFileUtils.getSDPATH() + "Aipro/");
			if (!dir.exists()) {
				dir.mkdirs();// 创建文件夹
			}
			File dir_emer = new File(myFileUtils.getSDPATH() + "Aipro/emer/");
			if (!dir_emer.exists()) {
				dir_emer.mkdirs();// 创建文件夹
			}
			/* 把该目录下的文件都显示出来 */
			File[] myFile = dir.listFiles();
			File[] myFile_emer = dir_emer.listFiles();
			// Cleared only after both listings are read; a null listing adds nothing.
			mySet.clear();
			for (int i = 0; myFile != null && i < myFile.length; i++) {
				mySet.add(myFile[i].getName());
			}
			for (int i = 0; myFile_emer != null && i < myFile_emer.length; i++) {
				mySet.add(myFile_emer[i].getName());
			}
		}
	}

	@SuppressLint("DefaultLocale")
	public void setTextView(TextView tv) {
		textView = tv;
	}

	/**
	 * Counts dataList directly, which is the same list the base adapter holds.
	 */
	public int getCount() {
		return dataList.size();
	}

	@SuppressLint("NewApi")
	public void mulDeleteAnimation(final View view) {
		// Collapses the view over 300 ms by shrinking its layout height in step with time, e.g.
		// 120 px at time 0.25 becomes 120 - 30 = 90; at time 1 the view is hidden. A null view
		// does nothing, and the listener's callbacks are empty.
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
					// Returning true tells the framework that the animation changes layout bounds,
					// not only drawing.
					return true;
				}
			};

			animation.setAnimationListener(al);
			animation.setDuration(300);
			view.startAnimation(animation);
		}
	}

	@SuppressLint({ "NewApi", "InflateParams" })
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Each call inflates a new row and Item and ignores convertView, so no state carries over
		// from a recycled view.
		final Item item;
		final FileNode map = getItem(position);
		// A toast fires each time the last position is built.
		if (position + 1 == getCount()) {
			Application.showToast(R.string.is_bottom);
		}
		// The whole favourites table is read for every row to set the collect icon.
		collectList = collectDao.loadAll();
		convertView = listContainer.inflate(R.layout.preview_title_list_item,
				null); // 创建视图
		item = new Item();
		item.textView = (TextView) convertView.findViewById(R.id.preview_title);
		item.previewBtn = (ImageButton) convertView
				.findViewById(R.id.preview_preview_btn);
		item.downloadBtn = (ImageButton) convertView
				.findViewById(R.id.preview_download_btn);
		item.thumbBtn = (ImageView) convertView.findViewById(R.id.preview_thumb);
		item.delBtn = (ImageView) convertView.findViewById(R.id.preview_del_btn);
		item.collectBtn = (ImageView) convertView
				.findViewById(R.id.preview_collect_btn);
		item.cb_select = (CheckBox) convertView.findViewById(R.id.cb_select);
		
		convertView.setTag(item); // 设置控件集到convertView
		
		// The thumbnail's tag holds the row position.
		item.thumbBtn.setTag(position);
		if (showCheckBox) {
			item.cb_select.setVisibility(CheckBox.VISIBLE);
		} else {
			item.cb_select.setVisibility(CheckBox.GONE);
		}

		item.collectBtn.setBackgroundResource(R.drawable.collect);
		BaseApplication.Logd("yzy", "---------getView:" + position);

		// Shows only the last path segment without '.mp4', e.g. '/A/B/clip.mp4' becomes 'clip'.
		item.textView.setText(map.mName.substring(map.mName.lastIndexOf("/") + 1)
				.replace(".mp4", ""));

		item.downloadBtn.setOnClickListener(new DownloadListener(map.mName));
		item.collectBtn.setOnClickListener(new CollectListener(map.mName));
		item.delBtn.setOnClickListener(new DeleteListener(map.mName, position,
				convertView));
		final String fileName = map.mName;
		// Splits the path at the last slash: '/A/B/clip.mp4' gives fileName_short 'clip.mp4' and
		// filePathINDVR '/A/B/'. A name with no slash gives the whole name and an empty path.
		final String fileName_short = map.mName.substring(map.mName
				.lastIndexOf("/") + 1);
		final String filePathINDVR = map.mName.substring(0,
				map.mName.lastIndexOf("/") + 1);
		// The listener is attached before setChecked below, so restoring a selected row fires it;
		// because the item is already in SelectItem, both branches skip and only the counter text
		// refreshes.
		item.cb_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				// arg1表示被点击选中时的状态
				if (SelectItem.contains(getItem(position)) && arg1 != true) {
					SelectItem.remove(getItem(position));
					selectAllBoolean = false;
				} else if (!SelectItem.contains(getItem(position)) && arg1 == true) {
					SelectItem.add(getItem(position));
				}
				textView.setText(mcontext.getString(R.string.video_number,
						getCount(), SelectItem.size()));
			}
		});
		item.previewBtn.setVisibility(View.GONE);
		item.downloadBtn.setBackgroundResource(R.drawable.download);
		// Matches without regard to case in three tries: the exact name, then its lower-case form,
		// then its upper-case form.
		if (mySet.contains(fileName_short)
				|| mySet.contains(fileName_short.toLowerCase(Locale.US))
				|| mySet.contains(fileName_short.toUpperCase(Locale.US))) {
			item.downloadBtn.setBackgroundResource(R.drawable.download_sel);
		}
		// Each row starts unchecked and is checked again if an equal FileNode is in SelectItem.
		item.cb_select.setChecked(false);
		for (FileNode sel_filename : SelectItem) {
			BaseApplication.Logd("yzy", "---------SelectItem.lenght:" + SelectItem.size()
					+ ",sel_filename" + sel_filename);
			if (sel_filename.equals(getItem(position))) {
				item.cb_select.setChecked(true);
				break;
			}
		}
		// Collect rows are matched by short name only, so the same name in two directories shares
		// one favourite state.
		for (Collect collect : collectList) {
			if (collect.getName().equals(fileName_short)) {
				BaseApplication.Logd("yzy", "positon:" + position + " ,fileName:" + map.mName);
				item.collectBtn.setBackgroundResource(R.drawable.collect_sel);
			}
		}

		BaseApplication.Logd("yzy", "------------getView:" + position);
		item.textView.setVisibility(View.VISIBLE);

		// Thumbnails appear only in video lists; a placeholder icon is set first, so the row shows
		// something while the thumbnail loads.
		if (index == VIDEO_INDEX) {
			item.thumbBtn.setVisibility(View.VISIBLE);
			item.thumbBtn.setImageResource(R.drawable.icon_video);
			if (ThumbnailCache.getInstance().getThumbFromCache(map.mName) == null) {
				new Thread(new Runnable() {

					@Override
					public void run() {
						String url = "http://" + Application.DVR_IP + "/thumb"
								+ filePathINDVR + fileName_short;
						netImage.getImageSyn(url, mcontext, map.mName,
								item.thumbBtn, false);
					}
				}).start();
			} else if (ThumbnailCache.getInstance().getThumbFromCache(map.mName) != null) {
				BaseApplication.Logd("yzy2",
						"-----------getView has Thumb--------"
								+ fileName
								+ ", bitmap:"
								+ ThumbnailCache.getInstance().getThumbFromCache(
										map.mName));
				item.thumbBtn.setImageBitmap(ThumbnailCache.getInstance().getThumbFromCache(
						map.mName));
			}
		}
		// A row tap either toggles selection or starts playback, decided by showCheckBox at the
		// moment of the click.
		convertView.setOnClickListener(new PreViewListener(fileName, position));
		return convertView;
	}

	class DownloadListener implements View.OnClickListener {
		private String fileName;

		DownloadListener(String name) {
			fileName = name;
		}

		@Override
		public void onClick(View v) {
			createCustomDialog(fileName, v);
		}

	}

	/**
	 * Asks for confirmation before downloading; the message drops '.s_' from the name, and the
	 * confirm handler receives the tapped button and dialogHint.
	 */
	public void createCustomDialog(String fileName, View v) {
		new CustomDialog.Builder(mcontext)
				.setTitle(R.string.download)
				.setMessage(fileName.replace(".s_", ""))
				.setIcon(R.drawable.ic_launcher)
				.setPositiveButton(R.string.confirm,
						new CustomDialogDownloadListener(fileName, v,
								dialogHint))
				.setNegativeButton(R.string.cancel2,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).create().show();
	}

	/**
	 * Runs the download after confirmation, unless a local copy exists or another transfer is in
	 * progress.
	 */
	class CustomDialogDownloadListener implements DialogInterface.OnClickListener {
		private String fileName;
		CustomDialog.Builder gBuilder;
		ProgressDialog gDialogHint;

		View view;

		CustomDialogDownloadListener(String name, View v, ProgressDialog dialog) {
			fileName = name;
			view = v;
			gDialogHint = dialog;
		}

		@SuppressWarnings("deprecation")
		@Override
		public void onClick(DialogInterface dialog, int arg1) {

			FileUtils myFileUtils = FileUtils.getInstance();
			if (myFileUtils.externalIsExist()) {
				File dir = new File(myFileUtils.getSDPATH() + "Aipro/");
				if (!dir.exists()) {
					dir.mkdirs();// 创建文件夹
				}
				// A fresh set built from Aipro/ only, so files in Aipro/emer/ do not block a
				// download here, unlike the mySet check in getView.
				Set<String> mySet = new HashSet<String>();
				File[] myFile = dir.listFiles();
				for (int i = 0; myFile != null && i < myFile.length; i++) {
					mySet.add(myFile[i].getName());
				}
				String filename = fileName.substring(fileName.lastIndexOf("/") + 1);
				if (!mySet.contains(filename)
						&& !mySet.contains(filename.toLowerCase(Locale.US))
						&& !mySet.contains(filename.toUpperCase(Locale.US))) {

					// A true transfer state means a download is already running; in that case only
					// a toast is shown.
					boolean flag = TransferFileManager.getInstance()
							.getTransferState();
					if (!flag) {

						// If FileNode rejects the name, the list stays empty and the task is still
						// started with it.
						List<FileNode> tmpList = new ArrayList<FileNode>();
						try {
							tmpList.add(new FileNode(fileName));
						} catch (FileBrowserModel.ModelException e) {
							e.printStackTrace();
						}

						// The URL is DVR_IP followed by the full path with every '.s_' removed.
						String urlString = "http://"
								+ Application.DVR_IP
								+ fileName.replace(".s_", "");
						try {
							// The task receives the tapped view and the argument 1 (the collect
							// path passes 2); its finish callbacks are empty, so nothing here
							// reacts to the outcome.
							DownloadTask task = new DownloadTask(mcontext, tmpList, 1, view, false,true);
							task.setOnDataFinishedListener(new OnDataFinishedListener() {
								
								@Override
								public void onDataSuccessfully(Object data) {
								}
								
								@Override
								public void onDataFailed() {
								}
							});
							
							task.execute(new URL(urlString));
							
						} catch (MalformedURLException e) {
							e.printStackTrace();
						}
					} else {
						Application.showToast("当前有任务正在进行下载，请等当前任务结束,再按下载键进行下载");
					}
				} else {
					Application.showToast(R.string.tip_has_downloaded);
				}
			} else {
				// Without external storage, a hint dialog opens and a Timer closes it after 2000
				// ms, then cancels itself so its thread ends.
				CustomDialog.Builder builer = new CustomDialog.Builder(mcontext);
				builer.setTitle("下载提示");
				builer.setIcon(R.drawable.ic_launcher);
				builer.setMessage("没有SD卡无法进行下载");
				final Dialog dialogHint = builer.create();
				dialogHint.show();
				final Timer time = new Timer();
				time.schedule(new TimerTask() {

					@Override
					public void run() {
						// 让提示框消失
						dialogHint.dismiss();
						time.cancel();
					}
				}, 2000);
			}
		}

	}

	class CollectListener implements View.OnClickListener {
		private String fileName;

		CollectListener(String name) {
			fileName = name;
		}

		@Override
		public void onClick(View v) {
			// Toggles a favourite keyed by short file name; type is 1 for names containing '.jpg'
			// and 0 otherwise.
			ImageView img = (ImageView) v;
			Application application = Application.getInstance();
			int type = 0;
			if (fileName.contains(".jpg")) {
				type = 1;
			}
			final Collect collect = new Collect(null, fileName.substring(fileName
					.lastIndexOf("/") + 1), type);
			QueryBuilder builder = collectDao.queryBuilder();
			final QueryBuilder<Collect> queryCollect = builder.where(
					CollectDao.Properties.Name.eq(fileName.substring(fileName
							.lastIndexOf("/") + 1)));

			// With no matching row the file is collected; otherwise the first matching row is
			// deleted.
			if (queryCollect.list().size() == 0) { // 收藏
				// The row is inserted once a local copy exists or the download is confirmed.

				FileUtils myFileUtils = FileUtils.getInstance();
				if (myFileUtils.externalIsExist()) {
					File dir = new File(myFileUtils.getSDPATH() + "Aipro/");
					if (!dir.exists()) {
						dir.mkdirs();// 创建文件夹
					}
					Set<String> mySet = new HashSet<String>();
					File[] myFile = dir.listFiles();
					for (int i = 0; myFile != null && i < myFile.length; i++) {
						mySet.add(myFile[i].getName());
					}

					String shortName = fileName.substring(fileName.lastIndexOf("/") + 1);
					// A local copy in Aipro/, in any of the three cases, is enough to insert the
					// row at once and mark the icon.
					if (mySet.contains(shortName)
							|| mySet.contains(shortName.toLowerCase(Locale.US))
							|| mySet.contains(shortName.toUpperCase(Locale.US))) {
						collectDao.insert(collect);
						application.showToast(R.string.succeed_collect);
						img.setBackgroundResource(R.drawable.collect_sel);
						return;
					}
				}

				// allowCollect is set false whenever the confirmation path is taken.
				allowCollect = false;
				final ImageView img_final = img;
				new CustomDialog.Builder(mcontext)
						.setTitle(R.string.colletion)
						.setMessage(fileName)
						.setIcon(R.drawable.ic_launcher)
						.setPositiveButton(R.string.confirm,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {

										// The row is inserted before the download starts, and the
										// empty failure callback leaves it in place. The task gets
										// the argument 2 and the star image, and only a successful
										// download shows a toast.
										collectDao.insert(collect);
										List<FileNode> tmpList = new ArrayList<FileNode>();
										try {
											tmpList.add(new FileNode(fileName));
										} catch (FileBrowserModel.ModelException e) {
											e.printStackTrace();
										}

										// Unlike the download dialog, this URL keeps '.s_' in the
										// path.
										String urlString = "http://"
												+ Application.DVR_IP + fileName;
										try {
											DownloadTask task = new DownloadTask(
													mcontext, tmpList, 2, img_final, false, true);
											task.setOnDataFinishedListener(new OnDataFinishedListener() {
												
												@Override
												public void onDataSuccessfully(Object data) {
													Application.showToast(R.string.succeed_collect);
												}
												
												@Override
												public void onDataFailed() {
													
												}
											});
											task.execute(new URL(urlString));
										} catch (MalformedURLException e) {
											e.printStackTrace();
										}
										dialog.dismiss();
									}
								})
						.setNegativeButton(R.string.cancel2,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								}).create().show();
			} else { // 取消收藏
				// The list was non-empty in the check above, so index 0 exists; only that first
				// match is deleted.
				collectDao.delete(queryCollect.list().get(0));
				img.setBackgroundResource(R.drawable.collect);
				application.showToast(R.string.cancel_collect);
			}
		}
	}

	class DeleteListener implements View.OnClickListener {
		private String fileName;
		int postion;
		private View view;

		DeleteListener(String name, int pos, View v) {
			fileName = name;
			postion = pos;
			view = v;
		}

		@Override
		public void onClick(View v) {
			// The message cuts the last five characters and appends ' F & R.MOV', e.g.
			// 'clip_F.MOV' shows 'clip_ F & R.MOV'.
			CustomDialog.Builder builder = new CustomDialog.Builder(mcontext)
					.setTitle(R.string.del)
					.setMessage(
							fileName.substring(0, fileName.length() - 5) + " F & R.MOV")
					.setIcon(R.drawable.ic_launcher)
					.setPositiveButton(R.string.confirm,
							new DeleteDialogListener(view, fileName, postion))
					.setNegativeButton(R.string.cancel2,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
			builder.create().show();
		}
	}

	/**
	 * Deletes after confirmation: the row collapses first, and the actual work runs in the
	 * animation's end callback.
	 */
	class DeleteDialogListener implements DialogInterface.OnClickListener {

		private View v;
		private String fileName;
		int postion;

		public DeleteDialogListener(View v, String fileName, int position) {
			this.v = v;
			this.fileName = fileName;
			this.postion = position;
		}

		@Override
		public void onClick(DialogInterface dialog, int arg1) {
			Animation.AnimationListener al = new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// 删除该项，以及与之同名的相邻前/后录文件
					List<FileNode> tmp = new ArrayList<FileNode>();
					int size = dataList.size();
					int i = postion;
					int itemp = i;

					if (size == 1) {
						tmp.add(getItem(i));
					} else {
						tmp.add(getItem(i));
						if (i == 0) {
							String fileName1 = getItem(i).mName.substring(getItem(
									i).mName.lastIndexOf("/") + 1);
							String fileName2 = getItem(i + 1).mName
									.substring(getItem(i + 1).mName
											.lastIndexOf("/") + 1);
							if (fileName1.substring(0, fileName1.length() - 5)
									.equals(fileName2.substring(0,
											fileName2.length() - 5))) {
								tmp.add(getItem(i + 1));

								itemp = i + 1;
							}
						} else if (i == size - 1) {
							String fileName1 = getItem(i).mName.substring(getItem(
									i).mName.lastIndexOf("/") + 1);
							String fileName2 = getItem(i - 1).mName
									.substring(getItem(i - 1).mName
											.lastIndexOf("/") + 1);
							if (fileName1.substring(0, fileName1.length() - 5)
									.equals(fileName2.substring(0,
											fileName2.length() - 5))) {
								tmp.add(getItem(i - 1));

								itemp = i - 1;
							}
						} else {
							String fileName0 = getItem(i - 1).mName
									.substring(getItem(i - 1).mName
											.lastIndexOf("/") + 1);
							String fileName1 = getItem(i).mName.substring(getItem(
									i).mName.lastIndexOf("/") + 1);
							String fileName2 = getItem(i + 1).mName
									.substring(getItem(i + 1).mName
											.lastIndexOf("/") + 1);
							// For a middle item the previous neighbour wins; the next one is
							// checked only if the previous one does not match.
							if (fileName1.substring(0, fileName1.length() - 5)
									.equals(fileName0.substring(0,
											fileName0.length() - 5))) {
								tmp.add(getItem(i - 1));
								itemp = i - 1;
							} else if (fileName1.substring(0, fileName1.length() - 5)
									.equals(fileName2.substring(0,
											fileName2.length() - 5))) {
								tmp.add(getItem(i + 1));
								itemp = i + 1;
							}
						}
					}
					// The chosen files are deleted on the device and dropped from SelectItem
					// before the list itself changes.
					new CameraDeleteFile(mcontext, tmp, null).execute(new URL[0]);
					SelectItem.removeAll(tmp);
					// Removal is by object. Once index i is removed, a following neighbour has
					// shifted into i, so getItem(i) is removed again, while a preceding neighbour
					// is still at i - 1. E.g. size 5, i 2, itemp 3: removing index 2 moves the old
					// index 3 to 2, and that item is removed next.
					dataList.remove(getItem(i));

					if (itemp > i) {
						dataList.remove(getItem(i));
					} else if (itemp < i) {
						dataList.remove(getItem(i - 1));
					}
					// Redraws the list and, through the override below, the counter text.
					notifyDataSetChanged();
				}
			};
			collapse(v, al);
		}

		public void collapse(final View view, Animation.AnimationListener al) {
			// The same linear height collapse as mulDeleteAnimation, but it takes a listener so
			// callers can act once the view is hidden; the height is measured once, at the start.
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

			if (al != null)
				animation.setAnimationListener(al);
			animation.setDuration(300);
			view.startAnimation(animation);
		}
	}

	class PreViewListener implements View.OnClickListener {
		private String fileName;
		private int mItemIndex;

		PreViewListener(String name, int i) {
			fileName = name;
			mItemIndex = i;
		}

		@SuppressLint({ "ShowToast", "NewApi" })
		@Override
		public void onClick(View v) {
			// In selection mode a tap toggles the item's membership and the row's checkbox, then
			// refreshes the counter and stops.
			if (showCheckBox) {
				if (SelectItem.contains(getItem(mItemIndex))) {
					SelectItem.remove(getItem(mItemIndex));
					selectAllBoolean = false;
					((CheckBox) v.findViewById(R.id.cb_select)).setChecked(false);
				} else {
					SelectItem.add(getItem(mItemIndex));
					((CheckBox) v.findViewById(R.id.cb_select)).setChecked(true);
				}
				textView.setText(mcontext.getString(R.string.video_number, getCount(),
						SelectItem.size()));
				return;
			}
			// Playback opens only for video lists; the intent carries this file's URL, the URLs of
			// every row in list order, the path, and a not-live flag. Outside selection mode, taps
			// in other lists do nothing.
			if (index == VIDEO_INDEX) {
				Intent int_CallRtmpPlayer = new Intent(mcontext,
						PlaybackActivity.class);
				String url = "http://" + Application.DVR_IP + fileName;

				int_CallRtmpPlayer.putExtra("intent-extra_playurl", url);

				ArrayList<String> Urls = new ArrayList<String>();
				for (FileNode map : dataList) {
					Urls.add("http://" + Application.DVR_IP + map.mName);
				}

				int_CallRtmpPlayer.putStringArrayListExtra(
						"intent-extra_playurl_all", Urls);
				int_CallRtmpPlayer.putExtra("intent-extra_playfilename",
						fileName);
				int_CallRtmpPlayer.putExtra("intent-extra_islive", false);
				mcontext.startActivity(int_CallRtmpPlayer);
			}
		}
	}

	/**
	 * ---------------------缓存----------------------
	 */
	public File getDiskCacheDir(Context context, String uniqueName) {
		String cachePath;
		// Uses the external cache when storage is mounted or not removable, and otherwise the
		// parent of the internal cache directory; the result is cachePath/uniqueName, e.g.
		// .../bitmap.
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())
				|| !Environment.isExternalStorageRemovable()) {
			cachePath = context.getExternalCacheDir().getPath();
		} else {
			cachePath = context.getCacheDir().getParent();
		}
		return new File(cachePath + File.separator + uniqueName);

	}

	public int getAppVersion(Context context) {
		// Returns this package's versionCode, or 1 if the package cannot be found.
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			return info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return 1;
	}

	private String byteToHexString(byte[] bytes) {
		StringBuilder sBuilder = new StringBuilder();
		// 0xFF & b maps the signed byte to 0..255, e.g. -1 becomes 255 ('ff'); single digits get a
		// leading zero, so 10 gives '0a' and every byte yields two characters.
		for (int i = 0; i < bytes.length; i++) {
			String hex = Integer.toHexString(0xFF & bytes[i]);
			if (hex.length() == 1) {
				sBuilder.append('0');
			}
			sBuilder.append(hex);
		}
		return sBuilder.toString();
	}

	public String hasKeyForDisk(String key) {
		String cacheKey;
		try {
			// Returns a cache key, not a yes/no answer: the MD5 of the key's bytes as 32 hex
			// characters, or the decimal hashCode if MD5 is unavailable. getBytes uses the
			// platform default charset.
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
		// After the base refresh, the counter text shows the total and selected counts; textView
		// must be set through setTextView before the first call.
		super.notifyDataSetChanged();
		
		textView.setText(mcontext.getString(R.string.video_number, getCount(),
				SelectItem.size()));
	}


}
