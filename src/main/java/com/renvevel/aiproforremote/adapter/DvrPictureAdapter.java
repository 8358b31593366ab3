/*
 * Backs a list of picture files stored on a camera device reached over HTTP at Application.DVR_IP,
 * with one row per FileNode path. getView builds each row and marks it downloaded if its short
 * name is in mySet (the names found under the local Aipro/ and Aipro/emer/ folders) and collected
 * if a greenDAO Collect record has that name; thumbnails come from ThumbnailCache or are fetched
 * on a background thread. Inner listener classes handle the row actions: download after a confirm
 * dialog, collect or uncollect, delete with a collapse animation, and select or preview.
 * SelectItem is shared by the checkbox, row clicks and delete, and setTextView must be called
 * before notifyDataSetChanged or any selection change, because each of them writes the counts into
 * that TextView.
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
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvevel.aiproforremote.activity.PreviewPicture;
import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.app.BaseApplication;
import com.renvevel.aiproforremote.appinterface.OnDataFinishedListener;
import com.renvevel.aiproforremote.data.DeviceAllInfo;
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

public class DvrPictureAdapter extends ArrayAdapter<FileNode>
{
	/**
	 * Inflates a fresh row layout on every getView call.
	 */
	private LayoutInflater listContainer; // container ctx
	private Context context = null;
	/**
	 * Tab index passed in by the caller; PreViewListener opens a preview only when it equals
	 * PICTURE_INDEX.
	 */
	private int index;
	/**
	 * Directory part of the path of the row most recently built, overwritten on every getView and
	 * handed to that row's click listener.
	 */
	String DVRPath;
	Handler handler;
	private DaoMaster daoMaster;
	private DaoSession daoSession;
	private CollectDao collectDao;
	private SQLiteDatabase db;
	/**
	 * Static, so every adapter instance in the process reuses one helper for the database named
	 * "db".
	 */
	private static DaoMaster.DevOpenHelper sHelper;
	/**
	 * Nodes checked in selection mode, compared by contains and equals, and pruned by removeAll
	 * when rows are deleted.
	 */
	public ArrayList<FileNode> SelectItem;
	/**
	 * Reloaded from the Collect table on every getView call.
	 */
	private List<Collect> collectList;
	private TextView textView;
	private int mFirstVisibleItem;
	private int mVisibleItemCount;
	volatile int beforeThread = 0;
	volatile int afterThread = 0;
	/**
	 * When true, rows show their checkbox and row clicks toggle selection instead of opening a
	 * preview.
	 */
	public boolean showCheckBox = false;
	/**
	 * Cleared whenever any item is unselected.
	 */
	public boolean selectAllBoolean = false;
	private NetImage netImage = new NetImage();
	private boolean isFirstEnter = true;
	private int showCollect;
	/**
	 * The same list handed to super, so removals here change both getCount and getItem.
	 */
	public List<FileNode> dataList;
	public ProgressDialog dialogHint2;
	public PreviewVideoTitle fragment;
	public PreviewEmergencyTitle fragEmergencyTitle;
	public CustomDialog.Builder gBuilder;
	public ProgressDialog dialogHint;
	/**
	 * Remains null if opening the disk cache throws IOException.
	 */
	DiskLruCache mDiskLruCache = null;
	private volatile boolean loadingVideoThumb = false;
	private final int PICTURE_INDEX = 0;
	private final int VIDEO_INDEX = 1;
	private final int EMERGENCY_INDEX = 2;
	/**
	 * Plain file names of local copies; getView and addLocalList use it to mark rows as
	 * downloaded.
	 */
	public Set<String> mySet = new HashSet<String>();
	/**
	 * Set to false when the collect confirmation dialog is shown.
	 */
	boolean allowCollect;
	LockDialog lDialog;

	public DvrPictureAdapter(Context context)
	{
		super(context, 0);
		listContainer = LayoutInflater.from(context);
		this.context = context;
	}

	/**
	 * Opens the shared writable database and a DAO session, fills mySet from local storage, and
	 * opens a 10 MB disk cache (10 * 1024 * 1024 = 10485760 bytes) with one value per key,
	 * versioned by the app's versionCode.
	 */
	public DvrPictureAdapter(Context context, List<FileNode> list,
							 int index, int show, boolean allowCollect, LockDialog lDialog)
	{
		super(context, 0, list);
		showCollect = show;
		listContainer = LayoutInflater.from(context);
		this.context = context;
		this.index = index;
		dataList = list;
		if (sHelper == null) {
			sHelper = new DaoMaster.DevOpenHelper(context.getApplicationContext(), "db", null);
		}
		DaoMaster.DevOpenHelper helper = sHelper;
		db = helper.getWritableDatabase();
		daoMaster = new DaoMaster(db);
		daoSession = daoMaster.newSession();
		collectDao = daoSession.getCollectDao();
		SelectItem = new ArrayList<FileNode>();
		this.allowCollect = allowCollect;
		this.lDialog = lDialog;
		searchLocalFile();
		try {
			File diskCacheDir = getDiskCacheDir(context, "bitmap");
			if (!diskCacheDir.exists()) {
				diskCacheDir.mkdirs();
			}
			mDiskLruCache = DiskLruCache.open(diskCacheDir, getAppVersion(context), 1, 10 * 1024 * 1024);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Records a newly saved local file so later rows show it as downloaded without rescanning the
	 * folders.
	 */
	public void addLocalList(String str1)
	{
		mySet.add(str1);
	}

	/**
	 * Rebuilds mySet from both local folders, creating them if absent; only names are kept, so one
	 * name in both folders counts once. Without external storage mySet keeps its previous
	 * contents.
	 */
	public void searchLocalFile()
	{
		FileUtils myFileUtils = FileUtils.getInstance();
		if (myFileUtils.externalIsExist()) {
			File file = new File(myFileUtils.getSDPATH() + "Aipro/");
			if (file.exists() == false) {
				file.mkdirs();
			}
			File file_emer = new File(myFileUtils.getSDPATH() + "Aipro/emer/");
			if (file_emer.exists() == false) {
				file_emer.mkdirs();
			}
			File[] fs = file.listFiles();
			File[] fs_emer = file_emer.listFiles();
			// Cleared before refilling so files removed locally drop out of the set.
			mySet.clear();
			for (int i = 0; fs != null && i < fs.length; i++) {
				mySet.add(fs[i].getName());
			}
			for (int i = 0; fs_emer != null && i < fs_emer.length; i++) {
				mySet.add(fs_emer[i].getName());
			}
		}
	}

	public void setTextView(TextView textView)
	{
		this.textView = textView;
	}

	@Override
	public int getCount()
	{
		// Counts from dataList directly, which is the list delete removes from.
		return dataList.size();
	}

	/**
	 * Shrinks the view's height linearly over 300 ms; for a 120 px row at interpolatedTime 0.25
	 * the height becomes 120 - 30 = 90. The attached listener does nothing.
	 */
	public void mulDeleteAnimation(final View view)
	{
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
				protected void applyTransformation(float interpolatedTime, Transformation t) {
					// On the final frame the view is hidden with GONE rather than left at height
					// 0.
					if (interpolatedTime == 1) {
						view.setVisibility(View.GONE);
					} else {
						view.getLayoutParams().height = originHeight - (int) (originHeight * interpolatedTime);
						view.requestLayout();
					}
				}

				@Override
				public boolean willChangeBounds() {
					// Tells the animation framework that this animation alters layout bounds.
					return true;
				}
			};
			animation.setAnimationListener(al);
			animation.setDuration(300);
			view.startAnimation(animation);
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		// Builds a new row on every call and ignores convertView, so each row's listeners capture
		// this position and path.
		final FileNode map = getItem(position);
		// Reaching the last position, e.g. position 9 of 10 rows, shows the "bottom" toast.
		if (position + 1 == getCount()) {
			Application.showToast(R.string.is_bottom);
		}
		collectList = collectDao.loadAll();
		View videoItem = listContainer.inflate(R.layout.preview_title_list_item, null);
		final Item item = new Item();
		item.textView = (TextView) videoItem.findViewById(R.id.preview_title);
		item.previewBtn = (ImageButton) videoItem.findViewById(R.id.preview_preview_btn);
		item.downloadBtn = (ImageButton) videoItem.findViewById(R.id.preview_download_btn);
		item.thumbBtn = (ImageView) videoItem.findViewById(R.id.preview_thumb);
		item.delBtn = (ImageView) videoItem.findViewById(R.id.preview_del_btn);
		item.collectBtn = (ImageView) videoItem.findViewById(R.id.preview_collect_btn);
		item.cb_select = (CheckBox) videoItem.findViewById(R.id.cb_select);
		videoItem.setTag(item);
		item.thumbBtn.setTag(position);
		if (showCheckBox) {
			item.cb_select.setVisibility(View.VISIBLE);
		} else {
			item.cb_select.setVisibility(View.GONE);
		}
		item.collectBtn.setBackgroundResource(R.drawable.collect);
		BaseApplication.Logd("yzy", "---------getView:" + position);
		// Title drops the directory and every ".jpg", so "/SD/Photo/ABC.jpg" shows as "ABC"; an
		// upper-case ".JPG" suffix stays.
		item.textView.setText(map.mName.substring(map.mName.lastIndexOf("/") + 1).replace(".jpg", ""));
		// The preview button gets the full path, but the button is hidden further down.
		item.previewBtn.setOnClickListener(new PreViewListener(map.mName, position,
			map.mName.substring(0, map.mName.lastIndexOf("/") + 1)));
		item.downloadBtn.setOnClickListener(new DownloadListener(map.mName));
		item.collectBtn.setOnClickListener(new CollectListener(map.mName));
		item.delBtn.setOnClickListener(new DeleteListener(map.mName, position, videoItem));
		final String fileName = map.mName;
		final String fileName_short = map.mName.substring(map.mName.lastIndexOf("/") + 1);
		String fileName_to = map.mName.substring(map.mName.indexOf("/SD") + 1, map.mName.lastIndexOf("/") + 1);
		// Directory with trailing slash, e.g. "/SD/Photo/" for "/SD/Photo/ABC.jpg".
		DVRPath = map.mName.substring(0, map.mName.lastIndexOf("/") + 1);

		// Attached before the checked state is restored, so setChecked(true) below fires it; the
		// item is already in SelectItem then, so the call only refreshes the count label.
		item.cb_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				int tmp = position;
				if (SelectItem.contains(getItem(tmp)) && arg1 == false) {
					SelectItem.remove(getItem(tmp));
					selectAllBoolean = false;
				} else if (SelectItem.contains(getItem(tmp)) == false && arg1 == true) {
					SelectItem.add(getItem(tmp));
				}
				textView.setText(context.getString(R.string.photo_number, getCount(), SelectItem.size()));
			}
		});
		item.previewBtn.setVisibility(View.GONE);
		item.downloadBtn.setBackgroundResource(R.drawable.download);
		item.cb_select.setChecked(false);
		item.thumbBtn.setImageResource(R.drawable.default_icon);
		// A local copy counts if its name matches exactly, fully lower-cased or fully upper-cased.
		if (mySet.contains(fileName_short) || mySet.contains(fileName_short.toLowerCase(Locale.US)) || mySet.contains(fileName_short.toUpperCase(Locale.US))) {
			item.downloadBtn.setBackgroundResource(R.drawable.download_sel);
		}
		// Restores the checked state by matching full paths against SelectItem.
		for (FileNode sel_filename : SelectItem) {
			BaseApplication.Logd("yzy", "---------SelectItem.lenght:" + SelectItem.size() + ",sel_filename" + sel_filename.mName);
			if (sel_filename.mName.equals(fileName)) {
				item.cb_select.setChecked(true);
				break;
			}
		}
		// Collect records are keyed by short file name, the same key CollectListener stores.
		for (Collect collect : collectList) {
			if (collect.getName().equals(fileName_short)) {
				BaseApplication.Logd("yzy", "positon:" + position + " ,fileName:" + map.mName);
				item.collectBtn.setBackgroundResource(R.drawable.collect_sel);
			}
		}
	/*--------------------------获取缩略图------------------------------*/
		BaseApplication.Logd("yzy", "------------getView:" + position);
		if (ThumbnailCache.getInstance().getThumbFromCache(map.mName) == null) {
			new Thread(new Runnable() {
				public void run() {
					{
						String url = "http://" + Application.DVR_IP + map.mName;
						netImage.getImageSyn(url, context, map.mName, item.thumbBtn, false);
					}
				}
			}).start();
		} else if (ThumbnailCache.getInstance().getThumbFromCache(map.mName) != null) {
			BaseApplication.Logd("yzy2", "-----------getView has Thumb--------" + fileName + ", bitmap:" +
				ThumbnailCache.getInstance().getThumbFromCache(map.mName));
			item.thumbBtn.setImageBitmap(ThumbnailCache.getInstance().getThumbFromCache(map.mName));
		}
		// A row click passes the short file name, with the directory given separately. The preview
		// button passes the full path instead.
		videoItem.setOnClickListener(new PreViewListener(fileName_short, position, DVRPath));
		return videoItem;
	}

	/**
	 * Confirm dialog for downloading one file; the positive listener receives the gBuilder and
	 * dialogHint fields as they are when the dialog is built.
	 */
	public void createCustomDialog(String fileName)
	{
		new CustomDialog.Builder(context)
				.setTitle(R.string.download)
				.setMessage(fileName)
				.setIcon(R.drawable.ic_launcher)
				.setPositiveButton(R.string.confirm, new CustomDialogDownloadListener(fileName, gBuilder, dialogHint))
				.setNegativeButton(R.string.cancel2, new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
	}


	/**
	 * Holder for one row's views, stored as the row's tag.
	 */
	public class Item
	{
		public ImageView thumbBtn;
		private TextView textView;
		private ImageButton previewBtn;
		private ImageButton downloadBtn;
		private ImageView delBtn;
		private ImageView collectBtn;
		private CheckBox cb_select;
	}

	/**
	 * Uses the external cache dir when storage is mounted or not removable, else the parent of the
	 * internal cache dir; with "bitmap" the result is that directory plus "/bitmap".
	 */
	public File getDiskCacheDir(Context context, String uniqueName)
	{
		String cachePath;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
			cachePath = context.getExternalCacheDir().getPath();
		} else {
			cachePath = context.getCacheDir().getParent();
		}
		return new File(cachePath + File.separator + uniqueName);
	}

	/**
	 * Returns versionCode, or 1 if the package lookup fails.
	 */
	public int getAppVersion(Context context)
	{
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionCode;
		} catch (PackageManager.NameNotFoundException exception) {
			exception.printStackTrace();
		}
		return 1;
	}

	/**
	 * Writes two lowercase hex digits per byte: 0x0A becomes "a" padded to "0a", and -1 masked to
	 * 255 becomes "ff"; a 16-byte MD5 digest gives 32 characters.
	 */
	private String byteToHexString(byte[] bytes)
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < bytes.length; i++) {
			String hex = Integer.toHexString(0xFF & bytes[i]);
			if (hex.length() == 1) {
				sb.append('0');
			}
			sb.append(hex);
		}
		return sb.toString();
	}

	/**
	 * Turns a key into the MD5 hex of its default-charset bytes, or the decimal hashCode if MD5 is
	 * unavailable; it does not touch the disk cache.
	 */
	public String hasKeyForDisk(String key)
	{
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

	/**
	 * Besides redrawing, writes the total and selected counts into textView.
	 */
	@Override
	public void notifyDataSetChanged()
	{
		super.notifyDataSetChanged();
		textView.setText(context.getString(R.string.photo_number, getCount(), SelectItem.size()));
	}

	/**
	 * Downloads one file on confirm, unless a local copy exists in Aipro/ or another transfer is
	 * running.
	 */
	class CustomDialogDownloadListener implements DialogInterface.OnClickListener
	{
		private String fileName;
		CustomDialog.Builder gBuilder;
		ProgressDialog gDialogHint;

		CustomDialogDownloadListener(String name, CustomDialog.Builder Builder_download, ProgressDialog Dialog_download)
		{
			this.fileName = name;
			this.gBuilder = Builder_download;
			this.gDialogHint = Dialog_download;
		}

		@Override
		public void onClick(DialogInterface dialog, int which)
		{

			FileUtils myFileUtils = FileUtils.getInstance();
			if (myFileUtils.externalIsExist()) {
				File file = new File(myFileUtils.getSDPATH() + "Aipro/");
				if (file.exists() == false) {
					file.mkdirs();
				}
				// A fresh scan rather than mySet, so files saved since construction are seen; only
				// Aipro/ is scanned, not Aipro/emer/.
				Set<String> selfSet = new HashSet<String>();
				File[] fs = file.listFiles();
				for (int i = 0; fs != null && i < fs.length; i++) {
					selfSet.add(fs[i].getName());
				}
				String substring = fileName.substring(fileName.lastIndexOf("/") + 1);
				if (selfSet.contains(substring) || selfSet.contains(substring.toLowerCase(Locale.US)) || selfSet.contains(substring.toUpperCase(Locale.US))) {
					Application.getInstance();
					Application.showToast(R.string.tip_has_downloaded);
				} else {

					// Only one transfer runs at a time; while one is active the user gets a toast
					// instead.
					boolean flag = TransferFileManager.getInstance().getTransferState();
					if (flag == false) {
						List<FileNode> tmpList = new ArrayList<FileNode>();
						try {
							tmpList.add(new FileNode(this.fileName));
						} catch (FileBrowserModel.ModelException ex) {
							ex.printStackTrace();
						}
						String urlString = "http://" + Application.DVR_IP + this.fileName;
						URL url;
						try {
							// A one-node list with mode 1 and no view; CollectListener uses mode 2
							// with the icon view.
							DownloadTask downloadTask = new DownloadTask(context, tmpList, 1, null, false, true);
							downloadTask.setOnDataFinishedListener(new OnDataFinishedListener() {
								@Override
								public void onDataSuccessfully(Object data) {
								}

								@Override
								public void onDataFailed() {
								}
							});
							url = new URL(urlString);
							downloadTask.execute(url);
						} catch (MalformedURLException ex) {
							ex.printStackTrace();
						}
					} else {
						Application.getInstance();
						Application.showToast("当前有任务正在进行下载，请等当前任务结束," +
								"再按下载键进行下载");
					}
				}
			} else {

				// Without external storage a notice is shown and dismissed by a timer after 2000
				// ms, and the timer then cancels itself.
				CustomDialog.Builder builer = new CustomDialog.Builder(context);
				builer.setTitle("下载提示");
				builer.setIcon(R.drawable.ic_launcher);
				builer.setMessage("没有SD卡无法进行下载");
				final Dialog dialogHint = builer.create();
				dialogHint.show();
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
	 * Opens the download confirmation for this row's full path.
	 */
	class DownloadListener implements View.OnClickListener
	{
		private String fileName;

		DownloadListener(String name)
		{
			this.fileName = name;
		}

		@Override
		public void onClick(View v)
		{
			createCustomDialog(fileName);
		}
	}

	/**
	 * Row and preview-button click: toggles selection in selection mode, otherwise opens
	 * PreviewPicture for picture tabs.
	 */
	class PreViewListener implements View.OnClickListener
	{
		private String fileName;
		private String dirName;
		private int mItemIndex;

		PreViewListener(String fileName, int itemIndex, String dirName)
		{
			this.fileName = fileName;
			this.mItemIndex = itemIndex;
			this.dirName = dirName;
		}

		@Override
		public void onClick(View v)
		{
			if (showCheckBox) {
				if (SelectItem.contains(getItem(mItemIndex))) {
					SelectItem.remove(getItem(mItemIndex));
					selectAllBoolean = false;
					CheckBox cb_select = (CheckBox) v.findViewById(R.id.cb_select);
					// setChecked also fires the row checkbox listener, which finds SelectItem
					// already updated and only refreshes the label.
					cb_select.setChecked(false);
				} else {
					SelectItem.add(getItem(mItemIndex));
					CheckBox cb_select = (CheckBox) v.findViewById(R.id.cb_select);
					cb_select.setChecked(true);
				}
				textView.setText(context.getString(R.string.photo_number, getCount(), SelectItem.size()));
			} else {
				if (index == PICTURE_INDEX) {
					// Registers the file with DeviceAllInfo when no thumbnail is cached yet.
					if (ThumbnailCache.getInstance().getThumbFromCache(fileName) == null) {
						DeviceAllInfo.getInstance().addThumb(fileName);
					}
					Intent intent = new Intent(context, PreviewPicture.class);
					intent.putExtra("file_name", fileName);
					intent.putExtra("file_path", dirName);
					((Activity) context).startActivityForResult(intent, 1);
				}
			}
		}
	}

	/**
	 * Toggles a Collect record keyed by short name; type is 1 when the path contains ".jpg", else
	 * 0.
	 */
	class CollectListener implements View.OnClickListener
	{
		private String fileName;

		CollectListener(String name)
		{
			this.fileName = name;
		}

		@Override
		public void onClick(View v)
		{
			ImageView img = (ImageView) v;
			Application.getInstance();
			int type = 0;
			if (fileName.contains(".jpg"))
				type = 1;
			final Collect collect = new Collect(null, fileName.substring(fileName.lastIndexOf("/") + 1), type);
			QueryBuilder<Collect> queryCollect = collectDao.queryBuilder().where(CollectDao.Properties.Name.eq(
					this.fileName.substring(this.fileName.lastIndexOf("/") + 1)));

			// If a local copy exists in Aipro/ the record is inserted at once; otherwise a dialog
			// asks to confirm, and on confirm inserts the record and starts a download.
			if (queryCollect.list().size() == 0) {
				// The record is inserted once a local copy exists or the download is confirmed.

				//-------------如果没下载-----则下载
				FileUtils myFileUtils = FileUtils.getInstance();
				if (myFileUtils.externalIsExist()) {
					File file = new File(myFileUtils.getSDPATH() + "Aipro/");
					if (file.exists() == false) {
						file.mkdirs();
					}
					Set<String> selfSet = new HashSet<String>();
					File[] fs = file.listFiles();
					for (int i = 0; fs != null && i < fs.length; i++) {
						selfSet.add(fs[i].getName());
					}
					String shortName = fileName.substring(fileName.lastIndexOf("/") + 1);
					if (selfSet.contains(shortName) || selfSet.contains(shortName.toLowerCase(Locale.US)) || selfSet.contains(shortName.toUpperCase(Locale.US))) {
						collectDao.insert(collect);
						Application.getInstance();
						Application.showToast(R.string.succeed_collect);
						img.setBackgroundResource(R.drawable.collect_sel);
						return;
					}
				}

				allowCollect = false;
				final ImageView img_final = img;
				new CustomDialog.Builder(context)
						.setTitle(R.string.colletion)
						.setMessage(fileName)
						.setIcon(R.drawable.ic_launcher)
						.setPositiveButton(R.string.confirm, new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The record is inserted before the download task is started.
								collectDao.insert(collect);
								List<FileNode> tmpList = new ArrayList<FileNode>();
								try {
									tmpList.add(new FileNode(fileName));
								} catch (FileBrowserModel.ModelException ex) {
									ex.printStackTrace();
								}
								String urlString = "http://" + Application.DVR_IP + fileName;
								URL url;
								try {
									DownloadTask downloadTask = new DownloadTask(context, tmpList, 2, img_final, false, true);
									downloadTask.setOnDataFinishedListener(new OnDataFinishedListener() {
										@Override
										public void onDataSuccessfully(Object data) {
											Application.showToast(R.string.succeed_collect);
										}

										@Override
										public void onDataFailed() {
										}
									});

									url = new URL(urlString);
									downloadTask.execute(url);
								} catch (MalformedURLException ex) {
									ex.printStackTrace();
								}
								dialog.dismiss();
							}
						}).setNegativeButton(R.string.cancel2, new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
			} else {
				// An existing record is deleted and the icon reset; the local file is left as is.
				collectDao.delete(queryCollect.list().get(0));
				img.setBackgroundResource(R.drawable.collect);
				Application.showToast(R.string.cancel_collect);
			}
		}
	}

	/**
	 * On confirm, collapses the row, then in onAnimationEnd deletes the file and its paired
	 * neighbour on the camera and drops both from the list.
	 */
	class DeleteDialogListener implements DialogInterface.OnClickListener
	{

		private View v;
		int postion;
		private String fileName;

		public DeleteDialogListener(View v, String fileName, int position)
		{
			this.v = v;
			this.fileName = fileName;
			postion = position;
		}

		@Override
		public void onClick(DialogInterface dialog, int which)
		{

			Animation.AnimationListener al = new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation)
				{

				}

				@Override
				public void onAnimationRepeat(Animation animation)
				{

				}

				@Override
				public void onAnimationEnd(Animation animation)
				{
					List<FileNode> tmp = new ArrayList<FileNode>();

					// Pairs are found by comparing names without their last five characters:
					// "ABC123F.JPG" and "ABC123R.JPG" both reduce to "ABC123".
					final int num_of_size = dataList.size();
					int i = postion;
					int itemp = i;

					if (num_of_size == 1) {
						tmp.add(getItem(postion));
					} else {
						tmp.add(getItem(postion));
						// The first row checks only the next row, the last only the previous one,
						// and middle rows check the previous row before the next.
						if (i == 0) {
							String file1 = getItem(i).mName.substring(getItem(i).mName.lastIndexOf("/") + 1);
							String file2 = getItem(i + 1).mName.substring(getItem(i + 1).mName.lastIndexOf("/") + 1);
							String time1 = file1.substring(0, file1.length() - 5);
							String time2 = file2.substring(0, file2.length() - 5);
							if (time1.equals(time2)) {
								tmp.add(getItem(i + 1));
								itemp = i + 1;
							}

						} else if (i == num_of_size - 1) {
							String file1 = getItem(i).mName.substring(getItem(i).mName.lastIndexOf("/") + 1);
							String file3 = getItem(i - 1).mName.substring(getItem(i - 1).mName.lastIndexOf("/") + 1);
							String time1 = file1.substring(0, file1.length() - 5);
							String time3 = file3.substring(0, file3.length() - 5);
							if (time1.equals(time3)) {
								tmp.add(getItem(i - 1));
								itemp = i - 1;
							}
						} else {
							String file1 = getItem(i).mName.substring(getItem(i).mName.lastIndexOf("/") + 1);
							String file2 = getItem(i + 1).mName.substring(getItem(i + 1).mName.lastIndexOf("/") + 1);
							String file3 = getItem(i - 1).mName.substring(getItem(i - 1).mName.lastIndexOf("/") + 1);
							String time1 = file1.substring(0, file1.length() - 5);
							String time2 = file2.substring(0, file2.length() - 5);
							String time3 = file3.substring(0, file3.length() - 5);
							if (time1.equals(time3)) {
								tmp.add(getItem(i - 1));
								itemp = i - 1;
							} else if (time1.equals(time2)) {
								tmp.add(getItem(i + 1));
								itemp = i + 1;
							}
						}
					}
					// Sends the one or two collected nodes to the camera delete task.
					CameraDeleteFile deleteFileTask = new CameraDeleteFile(context, tmp, null);
					deleteFileTask.execute(new URL[0]);
					SelectItem.removeAll(tmp);
					// Removes by position after the first removal: for [A, B, C] with i = 1 and
					// partner 2, removing B gives [A, C] and getItem(1) is C; with partner 0 the
					// second removal takes getItem(0), which is A.
					dataList.remove(getItem(i));
					if (itemp > i) {
						dataList.remove(getItem(i));
					}
					if (itemp < i) {
						dataList.remove(getItem(i - 1));
					}
					notifyDataSetChanged();
				}
			};
			collapse(v, al);

		}

		/**
		 * Same height collapse as mulDeleteAnimation, with an optional listener; null skips the
		 * listener.
		 */
		public void collapse(final View view, Animation.AnimationListener al)
		{
			final int originHeight = view.getMeasuredHeight();

			Animation animation = new Animation() {
				@Override
				protected void applyTransformation(float interpolatedTime, Transformation t) {
					if (interpolatedTime == 1) {
						view.setVisibility(View.GONE);
					} else {
						view.getLayoutParams().height = originHeight - (int) (originHeight * interpolatedTime);
						view.requestLayout();
					}
				}

				@Override
				public boolean willChangeBounds() {
					return true;
				}
			};

			if (al != null) {
				animation.setAnimationListener(al);
			}
			animation.setDuration(300);
			view.startAnimation(animation);

		}

	}

	/**
	 * Opens a delete confirmation naming the pair; "/SD/ABC123F.JPG" is shown as "/SD/ABC123 F &
	 * R.JPG".
	 */
	class DeleteListener implements View.OnClickListener
	{
		private String fileName;
		private View view;
		int postion;

		DeleteListener(String name, int pos, View v)
		{
			this.fileName = name;
			postion = pos;
			view = v;
		}

		@Override
		public void onClick(View v)
		{
			new CustomDialog.
					Builder(context)
					.setTitle(R.string.del).
					setMessage(fileName.substring(0, fileName.length() - 5) + " F & R.JPG").
					setIcon(R.drawable.ic_launcher).
					setPositiveButton(R.string.confirm, new DeleteDialogListener(view, fileName, postion)).
					setNegativeButton(R.string.cancel2, new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create().show();

		}
	}
}
