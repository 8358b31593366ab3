/*
 * Shows the camera's image list as a full-screen swipe pager that opens on the file named in the
 * launch intent, and lets the user save, favourite, share or delete the current picture. Each page
 * shows the copy in the download cache when fileSet holds its name. Otherwise it shows the
 * thumbnail and starts a DownloadTask against the DVR, and the receivers registered in onResume
 * later swap the finished image into the page whose view id equals its list position. fileName and
 * mCurPicItem follow the current page and are shared by the pager listener, the buttons and the
 * receivers. mySet, fileSet and collectList hold which names are saved, cached or favourited, so
 * button states are refreshed on each page change without touching disk or database.
 */
package com.renvevel.aiproforremote.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.core.content.ContextCompat;

import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.app.BaseActivity;
import com.renvevel.aiproforremote.app.BaseApplication;
import com.renvevel.aiproforremote.appinterface.OnDataFinishedListener;
import com.renvevel.aiproforremote.appinterface.TopFunctionBarInterface;
import com.renvevel.aiproforremote.factory.IntentFilterFactory;
import com.renvevel.aiproforremote.function.FileList;
import com.renvevel.aiproforremote.function.FileUtils;
import com.renvevel.aiproforremote.function.ShareSdkUtils;
import com.renvevel.aiproforremote.function.ThumbnailCache;
import com.renvevel.aiproforremote.function.UtilAssist;
import com.renvevel.aiproforremote.manager.FileSystemManager;
import com.renvevel.aiproforremote.widget.CustomDialog;
import com.renvevel.aiproforremote.widget.HackyViewPager;
import com.renvevel.aiproforremote.widget.TopFunctionBar;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.daoexample.Collect;
import de.greenrobot.daoexample.CollectDao;
import de.greenrobot.daoexample.DaoMaster;
import de.greenrobot.daoexample.DaoSession;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import tw.com.pelnovan.IPCamViewer.CameraDeleteFile;
import tw.com.pelnovan.IPCamViewer.DownloadTask;
import tw.com.pelnovan.IPCamViewer.FileBrowser.Model.FileBrowserModel;
import tw.com.pelnovan.IPCamViewer.FileBrowser.Model.FileNode;

import uk.co.senab.photoview.PhotoView;

/**
 * Of the top-bar callbacks, only onClickBack does anything; the choose, function and more
 * callbacks are left empty.
 */
public class PreviewPicture extends BaseActivity implements TopFunctionBarInterface {
	private ProgressDialog progressDialog;
	private ImageButton backBtn;

	/**
	 * Directory of the picture on the camera. Both the download URL and the delete path append the
	 * file name directly to it, so it must end with a separator.
	 */
	String DVRPath;
	ProgressBar PB_loading;
	HackyViewPager picturePage;
	TopFunctionBar topFunctionBar;
	private Button downloadBtn;
	private String fileName;
	private DaoMaster daoMaster;
	private DaoSession daoSession;
	private SQLiteDatabase db;
	private CollectDao collectDao;
	private List<Collect> collectList;
	TextView tv_filename;
	Button bt_collect ;

	private int countBroadcast = 0;
	/**
	 * Index into FileList's image list of the page on screen. It stays 0 when the launch file name
	 * is not found in that list.
	 */
	int mCurPicItem = 0;

	BroadcastReceiverForFileToPreview CacheReceiver = new BroadcastReceiverForFileToPreview();
	BroadcastReceiverForFileToPreviewDownloadProgress receiverDownloading = new BroadcastReceiverForFileToPreviewDownloadProgress();
	BroadcastReceiverForFileToPreviewDownloadSize receiverDoanloadSize = new BroadcastReceiverForFileToPreviewDownloadSize();
	PictureViewPageAdapter pageAdapter;
	FileUtils myFileUtils;
	/**
	 * Exact-case names found in the cache directory. The download-finished receiver adds to it, so
	 * a revisited page is built from the cached file.
	 */
	Set<String> fileSet;
	/**
	 * Upper-cased names in the Aipro home directory, so the saved check ignores case, unlike
	 * fileSet.
	 */
	Set<String> mySet = new HashSet<String>();
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
		}
	};
	@Override
	protected void onStop() {
		// Each receiver here is registered in onResume. The pairing matters because
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not currently
		// registered.
		this.unregisterReceiver(CacheReceiver);
		this.unregisterReceiver(receiverDownloading);
		this.unregisterReceiver(receiverDoanloadSize);
		this.unregisterReceiver(broadcastReceiver);
		super.onStop();
	}

	@Override
	protected void onResume() {
		// The success branch of CacheReceiver matches "localmedia_addnewmedia_NoUpload", so
		// finished downloads only reach the pager if the factory filter carries that action. The
		// fail action is added here by hand.
		IntentFilter intentFilter = IntentFilterFactory.getIntentFilter(IntentFilterFactory.INTENTFILTER_LOCALFILEUPDATE);
		intentFilter.addAction("File_Transfer_Fail");
		// RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from inside this app.
		ContextCompat.registerReceiver(this, CacheReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

		IntentFilter intentFilterDownloading = new IntentFilter();
		intentFilterDownloading.addAction("file_downloading");
		ContextCompat.registerReceiver(this, receiverDownloading, intentFilterDownloading, ContextCompat.RECEIVER_NOT_EXPORTED);

		IntentFilter intentFilterDownloadSize = new IntentFilter();
		intentFilterDownloadSize.addAction("file_download_size");
		ContextCompat.registerReceiver(this, receiverDoanloadSize, intentFilterDownloadSize, ContextCompat.RECEIVER_NOT_EXPORTED);

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.renvevel.aiproforremote.image.success");
		ContextCompat.registerReceiver(this, broadcastReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
		super.onResume();

	}

	@Override
	public Object getClassInstance() {
		return this;
	}

	@Override
	protected void initMember() {
		// The short file name, e.g. "IMG001.JPG". Every later lookup compares against it.
		fileName = getIntent().getStringExtra("file_name");
		// Camera-side directory that gets prefixed to file names for downloading and deleting.
		DVRPath = getIntent().getStringExtra("file_path");
		Logd("---------fileName:" + fileName);
		setTitle(R.string.preview_pic);
		// The adapter reads its page count from FileList on every call, so creating it here,
		// before the list is searched, is harmless.
		pageAdapter = new PictureViewPageAdapter(this);

		super.initMember();
	}

	@Override
	protected void initOther() {
		//下载到缓存中，用于判断缓存中是否已经有了这个图片
		myFileUtils = FileUtils.getInstance();
		// Reads PB_loading and downloadBtn, so it relies on findWidget having already run.
		if (myFileUtils.externalIsExist()) {
			File cahcheDir = new File(myFileUtils.getSDPATH() + "Aipro/"+"cache/");
			if (!cahcheDir.exists()) {
				cahcheDir.mkdirs();
			}

			fileSet = new HashSet<>();
			File[] myFile = cahcheDir.listFiles();
			// listFiles returns null when the directory cannot be read, so the null test keeps the
			// loop from throwing.
			for (int i = 0; myFile != null && i < myFile.length; i++) {
				fileSet.add(myFile[i].getName());
			}
			// This compare is case-sensitive: a cached "img001.jpg" does not count for
			// "IMG001.JPG".
			if(fileSet.contains(fileName)){
				PB_loading.setVisibility(View.GONE);
			}else{
				PB_loading.setVisibility(View.VISIBLE);
			}
		}


		//本地收藏文件home
		myFileUtils = FileUtils.getInstance();
		if (myFileUtils.externalIsExist()) {
			File homeDir = new File(myFileUtils.getSDPATH() + "Aipro/");
			if (!homeDir.exists()) {
				homeDir.mkdirs();
			}

			File[] myFile = homeDir.listFiles();
			for (int i = 0; myFile != null && i < myFile.length; i++) {
				// Upper-casing both sides makes the saved check case-insensitive; "img001.jpg" on
				// disk matches "IMG001.JPG".
				mySet.add(myFile[i].getName().toUpperCase());
			}
		}
		// A saved copy also hides the spinner, even when the cache check above turned it on.
		if(mySet.contains(fileName.toUpperCase())){
			downloadBtn.setBackgroundResource(R.drawable.download_sel);
			PB_loading.setVisibility(View.GONE);
		}else{
			downloadBtn.setBackgroundResource(R.drawable.download);
		}

		// 数据库相关
		DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, "db", null);
		//得到可以读写数据库的对象
		db = helper.getWritableDatabase();
		//获取相应数据库对象
		daoMaster = new DaoMaster(db);
		//获取数据库会话
		daoSession = daoMaster.newSession();
		//获取数据库操作类
		collectDao = daoSession.getCollectDao();
		//查询数据库数据信息
		collectList = collectDao.loadAll();

		// No break, so any matching row marks the favourite button as selected.
		for(Collect coll : collectList){
			if(coll.getName().equals(fileName)){
				bt_collect.setBackgroundResource(R.drawable.collect_sel);
			}

		}
	}

	@Override
	protected void initWidget() {
		// 下载按钮
		downloadBtn.setOnClickListener(new MyButtonListener());
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("fileName", fileName);
		List<Map<String, Object>> imageList = FileList.getInstance()
				.getImageList();
		// Linear search by exact name. For the names A, B, C and fileName "C", mCurPicItem becomes
		// 2; with no match it stays 0.
		int i = 0;
		for (Map<String, Object> imageMap : imageList) {
			String tempFileName = (String) imageMap.get("fileName");
			if (tempFileName.equals(fileName)) {
				mCurPicItem = i;
				break;
			}
			i++;
		}

		Logd("--------mCurPicItem:" + mCurPicItem);

		// Keeps one page on each side alive, so up to three pages can be instantiated and each may
		// start its own download.
		picturePage.setOffscreenPageLimit(1);
		picturePage.setAdapter(pageAdapter);
		// The listener is attached after this call, so the first page does not go through
		// onPageSelected; its button and spinner state came from initOther.
		picturePage.setCurrentItem(mCurPicItem);
		picturePage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				Logd("--------------onPageSelected--------" + arg0);
				mCurPicItem = arg0;
				// fileName now tracks the shown page, so delete, favourite, share and save all act
				// on it.
				fileName = FileList.getInstance().getImageList()
						.get(arg0).get("fileName").toString();
				tv_filename.setText(fileName);
				// Reset first, then select only if some favourite matches the new name.
				bt_collect.setBackgroundResource(R.drawable.collect);
				for(Collect coll : collectList){
					if(coll.getName().equals(fileName)){
						bt_collect.setBackgroundResource(R.drawable.collect_sel);
					}
				}

				if(mySet.contains(fileName.toUpperCase())){
					downloadBtn.setBackgroundResource(R.drawable.download_sel);
				}else{
					downloadBtn.setBackgroundResource(R.drawable.download);
				}

				// Cached pages hide the spinner. For pages not yet cached it stays visible until
				// the download receiver hides it.
				if(fileSet.contains(fileName)){
					PB_loading.setVisibility(View.GONE);
				}else{
					PB_loading.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		// 上方Bar回调函数初始化
		topFunctionBar.setResponse(this);
		super.initWidget();
	}

	@Override
	protected void findWidget() {
		picturePage = (HackyViewPager) findViewById(R.id.act_cloud_picture_player_picturepage);
		topFunctionBar = (TopFunctionBar) findViewById(R.id.act_main_topfunctionbar);
		downloadBtn = (Button) findViewById(R.id.preview_pricture_bar_download_btn);
		PB_loading= (ProgressBar) findViewById(R.id.PB_loading);
		tv_filename = (TextView) findViewById(R.id.tv_filename);
		bt_collect= (Button) findViewById(R.id.bt_collect);
		// Uses fileName, so initMember must run before this.
		tv_filename.setText(fileName);
		super.findWidget();
	}

	@Override
	protected void onDestroy() {
		// Releases the writable handle opened in initOther.
		if (db != null) {
			db.close();
		}
		super.onDestroy();
	}

	@Override
	protected int getContentViewId() {
		return R.layout.preview_picture;
	}

	public class PictureViewPageAdapter extends PagerAdapter {
		Context mcontext;

		public PictureViewPageAdapter(Context context) {
			mcontext = context;
		}

		@Override
		public int getCount() {
			// Read live, so entries removed by clickDel change the count.
			return FileList.getInstance().getImageList().size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The wrapper layout returned from initData is the page key, so a view matches only
			// its own wrapper.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the wrapper that initData added at index 0.
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(View container, int position) {
			Logd("150402 -- instantiateItem -- position = "
					+ position);
			// Builds the page and starts a download if one is needed.
			return initData(container, position);
		}

		private Object initData(View container, int position) {
			String filename = FileList.getInstance().getImageList()
					.get(position).get("fileName").toString();
			PhotoView image = new PhotoView(PreviewPicture.this);
			// The view id is set to the list position, which is how the download receiver later
			// finds this page with findViewById(pos).
			image.setId(position);
			// Cached: the full bitmap is decoded from the download cache directory and no network
			// request is made.
			if (fileSet.contains(filename)) {
				image.setImageBitmap(UtilAssist
						.getLoacalBitmap(FileSystemManager.getInstance()
								.getFileDownCacheDirectory() + filename));
			} else {
				// Not cached: the thumbnail, if ThumbnailCache has one, fills the page until the
				// full image arrives.
				Bitmap thumb = ThumbnailCache.getInstance().getThumbFromCache(
						filename);
				if (thumb != null) {
					image.setImageBitmap(thumb);
				}

				// 下载图片到本地
				List<FileNode> tmpList = new ArrayList<FileNode>();
				try {
					// If FileNode rejects the name, the list stays empty but the task below is
					// still created and run.
					FileNode tmpNode = new FileNode(filename);
					tmpList.add(tmpNode);
				} catch (FileBrowserModel.ModelException e) {
					e.printStackTrace();
				}
				// Built from the DVR address, the camera directory and the bare file name, with no
				// encoding of any part.
				String urlString = "http://" + Application.DVR_IP + DVRPath
						+ filename;
				try {
					DownloadTask downloadTask = new DownloadTask(mcontext,
							tmpList, 1, null,
							true, false);
					// Both callbacks are empty; completion and failure reach the page only through
					// the broadcasts handled by CacheReceiver.
					downloadTask
							.setOnDataFinishedListener(new OnDataFinishedListener() {

								@Override
								public void onDataSuccessfully(Object obj) {
								}

								@Override
								public void onDataFailed() {

								}

							});

					// A malformed URL is only logged, so the page keeps showing the thumbnail or
					// nothing.
					downloadTask.execute(new URL[] { new URL(urlString) });
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
			}
			// The image is centred inside a full-size RelativeLayout, and that wrapper is what
			// gets added to the pager and returned as the page key.
			RelativeLayout rl_image = new RelativeLayout(mcontext);
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);

			RelativeLayout.LayoutParams image_param = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			image_param.addRule(RelativeLayout.CENTER_IN_PARENT);
			rl_image.addView(image, image_param);
			((ViewPager) container).addView(rl_image, 0, param);
			return rl_image;
		}

	}

	/**
	 * The tapped view is not used; everything acts on fileName and mCurPicItem.
	 */
	public void clickDel(View v) {
		CustomDialog.Builder customBuilder = new CustomDialog.Builder(
				this);
		customBuilder
				.setTitle(com.renvevel.aiproforremote.app.Application.getAppString(R.string.del))
				.setMessage(com.renvevel.aiproforremote.app.Application.getAppString(R.string.tip_sure_del))
				.setIcon(R.drawable.ic_launcher)
				.setPositiveButton(
						com.renvevel.aiproforremote.app.Application.getAppString(R.string.confirm),
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
												int which) {
								List<FileNode> tmp = new ArrayList<FileNode>();
								try {
									// The delete path is the camera directory plus the current
									// name.
									tmp.add(new FileNode(DVRPath + fileName));

								} catch (FileBrowserModel.ModelException e) {
									e.printStackTrace();
								}
								CameraDeleteFile task = new CameraDeleteFile(
										PreviewPicture.this, tmp, null);
								// Runs asynchronously; the activity removes the entry and finishes
								// without waiting for the camera's answer.
								task.execute(new URL[]{});
								// Removes the entry at mCurPicItem by object, which drops the
								// current page from the shared list.
								FileList.getInstance().getImageList().remove(FileList.getInstance().getImageList().get(mCurPicItem));
								Intent intent = new Intent();
								intent.putExtra("index", mCurPicItem);
								// Result code 200 together with the removed index lets the caller
								// drop the same row from its own view.
								setResult(200, intent);
								finish();
							}
						})

				.setNegativeButton(
						R.string.cancel2,
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
												int which) {
								dialog.dismiss();
							}
						}).create().show();




	}

	/**
	 * Toggles the favourite: it inserts a row when no row has this name and deletes the first
	 * matching row otherwise.
	 */
	public void clickCollect(View v){
		Collect collect = new Collect(null,fileName,1);
		QueryBuilder<Collect> queryCollect = collectDao.queryBuilder().where(CollectDao.Properties.Name.eq(fileName));
		if ( queryCollect.list().size() == 0) {
			collectDao.insert(collect);
			// The in-memory list is updated alongside the table so page changes show the new
			// state.
			collectList.add(collect);
			v.setBackgroundResource(R.drawable.collect_sel);
			com.renvevel.aiproforremote.app.Application.showToast(R.string.succeed_collect);
		}else{
			collectDao.delete(queryCollect.list().get(0));
			// Only the first in-memory match is removed, mirroring the single row deleted above.
			for (int i = 0; i < collectList.size(); i++) {
				if (collectList.get(i).getName().equals(fileName)) {
					collectList.remove(i);
					break;
				}
			}
			v.setBackgroundResource(R.drawable.collect);
			com.renvevel.aiproforremote.app.Application.showToast(R.string.cancel_collect);
		}

		try {
			// The copy to the download directory happens on both add and remove; any failure is
			// only logged.
			moveFile();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * 将缓存目录中的当前图片复制到下载目录.
	 * @throws IOException
	 */
	public boolean moveFile() throws IOException {
		// Copies rather than moves: the cache file is left in place, so fileSet and the pager keep
		// using it. The result is whatever copyFile returns, and callers read false as "already
		// downloaded".
		String fromFile = FileSystemManager.getInstance()
				.getFileDownCacheDirectory() + fileName;
		String toFile = FileSystemManager.getInstance()
				.getFileDownDirectory() + fileName;
		Logd("toFile:" + toFile + " ;fromFile:" + fromFile);
		return FileUtils.getInstance().copyFile(new File(toFile), new File(fromFile));
	}
	public void clickShared(View v){
		ShareSdkUtils shareUtils = new ShareSdkUtils(PreviewPicture.this);
		// Shares the cache-directory path of the current picture.
		shareUtils.toShareImage("","行车图片分享",FileSystemManager.getInstance()
				.getFileDownCacheDirectory() + fileName,false,null,null);
	}


	@Override
	public void onClickChooseBtn() {

	}

	@Override
	public void onClickFunctionBtn() {

	}

	@Override
	public void onClickMore(boolean bState) {

	}

	@Override
	public void onClickBack() {
		finish();
	}

	/**
	 * Does the same as the save button, but it does not update mySet or the button background. Its
	 * fileName field is not read, because moveFile uses the activity's fileName.
	 */
	class AlertDialogDownloadListener implements DialogInterface.OnClickListener {

		private String fileName = null;
		ProgressDialog gDialogHint = null;

		AlertDialogDownloadListener(String name, ProgressDialog dialoghint) {
			this.fileName = name;
			this.gDialogHint = dialoghint;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			try {
				boolean isSuccess = moveFile();
				if (isSuccess) {
					Application.showToast(R.string.download_succeed);
				} else {
					Application.showToast(R.string.tip_has_downloaded);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Application.showToast(R.string.tip_try_again_later);
			}

		}

	}

	class MyButtonListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			try {
				// On success the name is added to mySet upper-cased, so returning to this page
				// keeps the saved icon.
				boolean isSuccess = moveFile();
				if (isSuccess) {
					Application.showToast(R.string.download_succeed);
					mySet.add(fileName.toUpperCase());
					downloadBtn.setBackgroundResource(R.drawable.download_sel);
				} else {
					Application.showToast(R.string.tip_has_downloaded);
				}

			} catch (Exception e) {
				e.printStackTrace();
				Application.showToast(R.string.tip_try_again_later);
			}
		}


	}



	class BroadcastReceiverForFileToPreview extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Download finished: the extra carries the bare file name that was stored in the
			// cache.
			if (intent.getAction().equals("localmedia_addnewmedia_NoUpload")) {
				String filename = intent
						.getStringExtra("key_string");
				BaseApplication.Logd("yzy", "下载完！dismiss:" + filename);

				Map<String, Object> map = new HashMap<String, Object>();
				map.put("fileName", filename);
				// Recorded first, so a page rebuilt later by instantiateItem loads the cached file
				// instead of downloading again.
				fileSet.add(filename);

				// indexOf relies on HashMap equality, so it only matches a list entry holding
				// exactly the one fileName key with this value; any other shape gives -1.
				int pos = FileList.getInstance().getImageList().indexOf(map);
				Logd("-------------pos:" + pos);
				// The spinner is hidden only when the finished file belongs to the page on screen.
				if(mCurPicItem == pos){
					PB_loading.setVisibility(View.GONE);
				}
				// Finds the page only while the pager still holds it; pages outside the offscreen
				// limit return null and pick up the cached file when rebuilt.
				PhotoView image = (PhotoView) picturePage.findViewById(pos);
				if (image != null) {
					try {
						Logd("---------------find file pos-----------");
						image.invalidate();
						image.setImageBitmap(UtilAssist
								.getLoacalBitmap(FileSystemManager
										.getInstance()
										.getFileDownCacheDirectory() + filename));
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Logd("-------------image is null-------");
				}
				// Both branches close any progress dialog, so a failed transfer does not leave it
				// open.
				dismissProgressDialog();
			} else if (intent.getAction().equals(
					"File_Transfer_Fail")) {
				BaseApplication.Logd("yzy", "下载失败！dismiss");
				dismissProgressDialog();
			}
		}
	}

	class BroadcastReceiverForFileToPreviewDownloadProgress extends
			BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("file_downloading")) {
				int downloadingInt = intent
						.getIntExtra("key_int", -1);
				updateProgressDialog(downloadingInt);
			}
		}
	}

	class BroadcastReceiverForFileToPreviewDownloadSize extends
			BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("file_download_size")) {
				int downloadingSize = intent
						.getIntExtra("key_int", -1);
				// Sets the total the progress updates are measured against.
				setMaxProgressDialog(downloadingSize);
			}
		}
	}

	public void updateProgressDialog(int value) {
		// Progress broadcasts may arrive when no dialog is shown, so they are ignored then.
		if (progressDialog != null) {
			progressDialog.setProgress(value);
		}
	}

	public void setMaxProgressDialog(int value) {
		if (progressDialog != null) {
			progressDialog.setMax(value);
		}
	}

	public void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Clearing the field makes later progress, size and dismiss calls do nothing until a
			// new dialog is assigned.
			progressDialog = null;
		}
	}
}
