/*
 * Lists the video files held on a DVR as rows with a thumbnail, name, download button, collect
 * button, delete button and selection checkbox, and acts on those rows. getView builds every row
 * from the FileNode list, marks files already saved under Aipro/ or Aipro/parking/ (gathered into
 * mySet by searchLocalFile), and fills thumbnails from ThumbnailCache or from a background
 * NetImage fetch. The listeners start downloads through DownloadTask, store or remove Collect
 * records through a greenDAO session, and delete a file together with its pair through
 * CameraDeleteFile. Clicks and checkbox changes share the SelectItem list and the showCheckBox
 * flag. setTextView must be called before any checkbox change or notifyDataSetChanged, because
 * both write the selection count to that TextView without a check.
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
 * ArrayAdapter over FileNode rows whose mName is a full DVR path; the same list is also kept in
 * dataList, which getCount, playback and deletion read.
 */
public class DvrParkingVideoAdapter extends ArrayAdapter<FileNode> {
	private LayoutInflater listContainer;
	private List<Collect> collectList;
	private CollectDao collectDao;
	public List<FileNode> dataList;
	private Context mcontext;
	boolean allowCollect;
	private int index;
	private int showCollect;
	LockDialog lDialog;
	/**
	 * Counters for thumbnail messages: the handler increments afterThread once per message, and
	 * when it reaches beforeThread it closes the progress dialog and sets both back to zero.
	 */
	volatile int beforeThread = 0;
	volatile int afterThread = 0;
	public ProgressDialog dialogHint;
	public ProgressDialog dialogHint2;
	private NetImage netImage = new NetImage();
	public CustomDialog.Builder gBuilder;
	public boolean showCheckBox = false;
	/**
	 * Nodes the user has ticked in selection mode, kept across row rebuilds so getView can restore
	 * each checkbox.
	 */
	public ArrayList<FileNode> SelectItem;
	public boolean selectAllBoolean = false;
	public PreviewVideoTitle fragment;
	private boolean isFirstEnter = true;
	
	
	DiskLruCache mDiskLruCache = null;
	/**
	 * Short names of files found on local storage, compared against a row's name as is, in lower
	 * case and in upper case to mark it as downloaded.
	 */
	public Set<String> mySet = new HashSet<String>();
	
	/**
	 * Message codes for the thumbnail handler; only the video, emergency and parking codes map to
	 * a row, so a message with any other code finds no view and is dropped.
	 */
	private final int PICTURE_INDEX = 0;
	private final int VIDEO_INDEX = 1;
	private final int EMERGENCY_INDEX = 2;
	private final int PARKING_INDEX = 3;
	/**
	 * Builds the adapter without a list, database session, cache or handler, so only inherited
	 * ArrayAdapter behaviour works on an instance made this way.
	 */
	public DvrParkingVideoAdapter(Context context) {
		super(context,0);
		this.listContainer = LayoutInflater.from(context);
		mcontext = context;
	}

	private SQLiteDatabase db;
	/**
	 * One open helper on the "db" database, kept in a static so each adapter instance reuses it;
	 * each instance still opens its own DaoSession.
	 */
	private static DaoMaster.DevOpenHelper sHelper;
	private DaoMaster daoMaster;
	private DaoSession daoSession;
	Handler handler;
	/**
	 * Opens the Collect DAO, scans local storage into mySet, opens a 10 MB disk cache under the
	 * "bitmap" cache directory, and prepares the thumbnail-loading dialog and its handler. If the
	 * cache cannot be opened, the IOException is logged and mDiskLruCache stays null.
	 */
	public DvrParkingVideoAdapter(Context context, List<FileNode> list,int index,int showCollect,boolean allowCollect,LockDialog lDialog){
		super(context,0,list);
		this.showCollect = showCollect;
		this.listContainer = LayoutInflater.from(context);
		this.mcontext = context;
		this.index = index;
		dataList = list;
		if (sHelper == null) {
			sHelper = new DaoMaster.DevOpenHelper(context.getApplicationContext(), "db", null);
		}
		DaoMaster.DevOpenHelper helper1 = sHelper;
		db=helper1.getWritableDatabase();		
		daoMaster = new DaoMaster(db);
		daoSession = daoMaster.newSession();
		collectDao = daoSession.getCollectDao();
		SelectItem = new ArrayList<FileNode>();
		this.allowCollect = allowCollect;
		this.lDialog = lDialog;
		searchLocalFile();
		try {
	        File cacheDir = getDiskCacheDir(context, "bitmap");
	        if (!cacheDir.exists()) {
	            cacheDir.mkdirs();
	        }
	        mDiskLruCache = DiskLruCache.open(cacheDir, getAppVersion(context), 1, 10 * 1024 * 1024);
	    } catch (IOException e) {
	        e.printStackTrace();
	    }
		 dialogHint2 = new ProgressDialog(context);  
	     dialogHint2.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);  
	     dialogHint2.setTitle("加载视频中...");  
	     dialogHint2.setCancelable(true);  
	     dialogHint2.setCanceledOnTouchOutside(false);
	     dialogHint2.setIcon(R.drawable.ic_launcher);
	     // Cancelling the loading dialog also finishes the hosting screen, so the context passed
	     // in must be an Activity or the cast throws.
	     dialogHint2.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				
				Log.d("yzy","---------onCancel-----");
				dialog.dismiss();
				((Activity)mcontext).finish();
			}
		});
	     // Runs on the thread that built the adapter and draws one fetched thumbnail per message:
	     // arg1 is the item position and obj the bitmap, or null for a broken image.
	     handler=new Handler(){
		        @Override  
		        public void handleMessage(Message msg)  {
		        	View view = null;  
		        	afterThread++;
		        	dialogHint2.setProgress(afterThread);
		        	if(beforeThread == afterThread){
		        		
		        		dialogHint2.dismiss();
		        		beforeThread = 0;
		        		afterThread = 0;
		        		loadingVideoThumb = false;
		        	}
		        	try {
		        		if (msg.what == VIDEO_INDEX) {
		        			 // The position is shifted by one before the first visible position is
		        			 // subtracted: for arg1 4 and first visible position 2, child 3 is
		        			 // used. This depends on mListview having been set by an earlier
		        			 // getView.
		        			 view = mListview.getChildAt(msg.arg1 + 1 - mListview.getFirstVisiblePosition());
		        		} else if (msg.what == EMERGENCY_INDEX) {
		        			view = mListview.getChildAt(msg.arg1 + 1 - mListview.getFirstVisiblePosition());
		        		} else if (msg.what == PARKING_INDEX) {
		        			view = mListview.getChildAt(msg.arg1 + 1 - mListview.getFirstVisiblePosition());
		        		}
		        		// A row scrolled off screen has no child view, so its thumbnail is
		        		// dropped; the early return also skips super.handleMessage.
		        		if(view == null) return ;
		        		Item viewholder = (Item)view.getTag();
		        		if(msg.obj == null) {
		        			viewholder.thumbBtn.setImageResource(R.drawable.pic_broken);
		        		} else {
		        			viewholder.thumbBtn.setImageBitmap((Bitmap)msg.obj);
		        		}
					} catch (Exception e) {
						e.printStackTrace();
					}
					super.handleMessage(msg);  
		        }  
		    };  
	}
	/**
	 * Marks one more file name as saved locally, so later rows for it show the downloaded icon
	 * without a new directory scan.
	 */
	public void addLocalList(String fileName) {
		mySet.add(fileName);
	}
	/**
	 * Rebuilds mySet from the names in Aipro/ and Aipro/parking/, creating both directories first.
	 * Without external storage the set is left as it was; a null listing adds nothing.
	 */
	public void searchLocalFile() {
        FileUtils myFileUtils = FileUtils.getInstance();
        if(myFileUtils.externalIsExist()) {
    		File dir = new File(myFileUtils.getSDPATH() + "Aipro/");
    		if(!(dir.exists())) {
    			dir.mkdirs();
    		}
    		File dir_parking = new File(myFileUtils.getSDPATH() + "Aipro/parking/");
    		if(!(dir_parking.exists())) {
    			dir_parking.mkdirs();
    		}
    		File myFile[] = dir.listFiles();
    		File myFile_parking[] = dir_parking.listFiles();
    		mySet.clear();
    		for(int i = 0;myFile != null && i < myFile.length;i++) {
    			mySet.add(myFile[i].getName());
    		}
    		for(int i = 0;myFile_parking != null && i < myFile_parking.length;i++) {
    			mySet.add(myFile_parking[i].getName());
    		}

        }
		
		
	}
	private TextView textView;
	public void setTextView(TextView textView) {
		this.textView = textView;
	}
	@Override
    public int getCount() {
        return dataList.size();
    }
	/**
	 * The list view that owns the rows, taken from getView's parent; the thumbnail handler uses it
	 * to find the child view for a position.
	 */
	private AbsListView mListview;
	private int mFirstVisibleItem;
	private int mVisibleItemCount;
	
	/**
	 * Shrinks the view's height linearly to zero over 300 ms and then hides it; for a measured
	 * height of 120 at a quarter of the time the height is 120 - 30 = 90.
	 */
	public void mulDeleteAnimation(final View view) {
        if (view != null) {
        	final int originHeight = view.getMeasuredHeight();
        	Animation.AnimationListener al = new Animation.AnimationListener() {

        		public void onAnimationStart(Animation animation) {

                }

                public void onAnimationRepeat(Animation animation) {

                }

                public void onAnimationEnd(Animation animation) {
                }
            };
            Animation animation = new Animation(){
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    if(interpolatedTime == 1){
                    	view.setVisibility(View.GONE);
                    }else{
                        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                        layoutParams.height = originHeight - (int)(originHeight*interpolatedTime);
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
	private volatile boolean loadingVideoThumb = false;
	 /**
	  * Inflates a new row on every call instead of reusing convertView, fills it from the node at
	  * this position, and attaches listeners that capture this position. The node list must
	  * therefore not change before these listeners run.
	  */
	 @Override
	    public View getView(final int position, View convertView, final ViewGroup parent) {
	        final FileNode map;
	        map = this.getItem(position);
	        if (parent instanceof AbsListView) {
	        	mListview = (AbsListView) parent;
	        }
	        // Showing the bottom-of-list toast whenever the last row is built means it appears
	        // again each time that row is rebuilt.
	        if(position + 1 == getCount()) {
	        	Application.showToast(R.string.is_bottom);
	        }
	        
	        // Every Collect record is reloaded from the database for each row so the collect icon
	        // follows inserts and deletes made by CollectListener.
	        collectList = collectDao.loadAll();
    		convertView = listContainer.inflate(R.layout.preview_title_list_item, null);
    		final Item item1 = new Item();
    		item1.textView=(TextView) convertView.findViewById(R.id.preview_title);
    		item1.previewBtn=(ImageButton) convertView.findViewById(R.id.preview_preview_btn);
    		item1.downloadBtn=(ImageButton) convertView.findViewById(R.id.preview_download_btn);
    		item1.thumbBtn=(ImageView)convertView.findViewById(R.id.preview_thumb);
    		item1.delBtn=(ImageView) convertView.findViewById(R.id.preview_del_btn);
    		item1.collectBtn=(ImageView) convertView.findViewById(R.id.preview_collect_btn);
    		item1.cb_select = (CheckBox) convertView.findViewById(R.id.cb_select);
    		
    		convertView.setTag(item1);
    		item1.thumbBtn.setTag(position);
    		if(showCheckBox){
        		item1.cb_select.setVisibility(View.VISIBLE);
        	}
        	else{
        		item1.cb_select.setVisibility(View.GONE);
        	}
    		item1.collectBtn.setBackgroundResource(R.drawable.collect);
    		BaseApplication.Logd("yzy","---------getView:" + position);
    		item1.collectBtn.setVisibility(View.INVISIBLE);
		    item1.textView.setText(map.mName.substring(map.mName.lastIndexOf("/") + 1));
		    item1.previewBtn.setOnClickListener(new PreViewListener(map.mName, position));
		    item1.downloadBtn.setOnClickListener(new DownloadListener(map.mName));
		    item1.collectBtn.setOnClickListener(new CollectListener(map.mName));
		    item1.delBtn.setOnClickListener(new DeleteListener(map.mName, position, convertView));
		    // For a path such as /SD/Parking/FILE0001.MOV, the short name is FILE0001.MOV and the
		    // directory part is /SD/Parking/ with its trailing slash.
		    final String fileName = map.mName;
		    final String fileName_short = map.mName.substring(map.mName.lastIndexOf("/") + 1);
		    final String filePathINDVR = map.mName.substring(0, map.mName.lastIndexOf("/")+1);
        	// The listener is attached before the saved state is restored, so the setChecked(true)
        	// below runs it; it finds the node already selected and only refreshes the count text.
        	item1.cb_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        		@Override
        		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        			// Unticking any row clears selectAllBoolean, since the list is no longer fully
        			// selected.
        			if(SelectItem.contains(getItem(position)) && isChecked == false){
        				SelectItem.remove(getItem(position));
        				selectAllBoolean = false;
        			}
        			else if(!SelectItem.contains(getItem(position)) && isChecked == true){
        				SelectItem.add(getItem(position));
        			}
        			textView.setText(mcontext.getString(R.string.video_number,getCount(),SelectItem.size()));
        		}
        	});
        	item1.previewBtn.setVisibility(View.GONE);
        	item1.downloadBtn.setBackgroundResource(R.drawable.download);
        	item1.cb_select.setChecked(false);
        	if(this.mySet.contains(fileName_short)||mySet.contains(fileName_short.toLowerCase(Locale.US))||mySet.contains(fileName_short.toUpperCase(Locale.US))) {
        		item1.downloadBtn.setBackgroundResource(R.drawable.download_sel);
        	}
        	for (FileNode sel_filename : SelectItem) {
        		BaseApplication.Logd("yzy","---------SelectItem.lenght:" + SelectItem.size() + ",sel_filename" + sel_filename.mName);
        		if(sel_filename.mName.equals(fileName)) {
        			
        			item1.cb_select.setChecked(true);
        			break;
        		}
        		
        	}
        	for (Collect collect : collectList) {
    			if(collect.getName().equals(fileName_short)) {
    				BaseApplication.Logd("yzy","positon:"+position+" ,fileName:"+map.mName);
    				item1.collectBtn.setBackgroundResource(R.drawable.collect_sel);
    			}
    		}
			BaseApplication.Logd("yzy","------------getView:" +  position);
	        item1.textView.setVisibility(View.VISIBLE);
	        
	        item1.thumbBtn.setVisibility(View.VISIBLE);
	        // The lock icon stays as a placeholder until a cached or fetched thumbnail replaces
	        // it.
	        item1.thumbBtn.setImageResource(R.drawable.icon_lock);
	       
	        if (ThumbnailCache.getInstance().getThumbFromCache(map.mName) == null) {
	        	new Thread(new Runnable() {
					
					@Override
					public void run() {
						String url = "http://" + Application.DVR_IP + "/thumb" + filePathINDVR + fileName_short;
				        netImage.getImageSyn(url, mcontext, map.mName, item1.thumbBtn,false);
					}
				}).start();
	        } else if (ThumbnailCache.getInstance().getThumbFromCache(map.mName) != null) {
	        	BaseApplication.Logd("yzy2","-----------getView has Thumb--------" + fileName + ", bitmap:" + ThumbnailCache.getInstance().getThumbFromCache(map.mName));
	        	item1.thumbBtn.setImageBitmap(ThumbnailCache.getInstance().getThumbFromCache(map.mName));
	        }
	        // A click on the row itself opens playback or, in selection mode, toggles the row's
	        // selection.
	        convertView.setOnClickListener(new PreViewListener(fileName, position));
	        return convertView;
	    }

	/**
	 * Asks for confirmation before a download, showing the name with every ".s_" removed; the
	 * confirm listener receives the current gBuilder and dialogHint, so DownloadListener builds
	 * dialogHint before calling this.
	 */
	public void createCustomDialog(String fileName) {
		CustomDialog.Builder customBuilder = new
				CustomDialog.Builder(mcontext);
		customBuilder.setTitle(R.string.download)
		.setMessage(fileName.replace(".s_", ""))
		.setIcon(R.drawable.ic_launcher)
		.setPositiveButton(R.string.confirm, new 
				CustomDialogDownloadListener(fileName, gBuilder, dialogHint))
				.setNegativeButton(R.string.cancel2,
						new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show(); 
		
	}
	/**
	 * Uses the app's external cache directory when external storage is mounted or cannot be
	 * removed, otherwise the parent of the internal cache directory, and appends the given folder
	 * name.
	 */
	public File getDiskCacheDir(Context context, String uniqueName) {
        String cachePath;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ||
                !Environment.isExternalStorageRemovable()) {
            cachePath = context.getExternalCacheDir().getPath();
        } else {
            cachePath = context.getCacheDir().getParent();
        }
        return new File(cachePath + File.separator + uniqueName);
    }
	/**
	 * Returns the installed versionCode for the disk cache version, or 1 if the package lookup
	 * fails.
	 */
	public int getAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 1;
    }
	/**
	 * Writes each byte as two lower-case hex digits, padding single digits with a leading zero:
	 * byte 0x0A gives "0a" and byte -1 gives "ff".
	 */
	private String byteToHexString(byte[] bytes) {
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
	 * Turns a key into a cache file name: the 32-character hex MD5 of its bytes, or the decimal
	 * String.hashCode of the key if MD5 is not available.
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
	/**
	 * Confirm action of the download dialog: downloads the file into local storage unless it is
	 * already in Aipro/parking/ or another transfer is running.
	 */
	class CustomDialogDownloadListener implements DialogInterface.OnClickListener{
		ProgressDialog gDialogHint;
		CustomDialog.Builder gBuilder;
		private String fileName;
		CustomDialogDownloadListener(String name, CustomDialog.Builder Builder,ProgressDialog dialoghint){
			this.fileName=name;
			gBuilder = Builder;
			gDialogHint = dialoghint;
		}
		@Override
		public void onClick(DialogInterface dialog, int which) {
			FileUtils myFileUtils = FileUtils.getInstance();
			if(myFileUtils.externalIsExist()) {
				File dir = new File(myFileUtils.getSDPATH() + "Aipro/parking/");
				if(!(dir.exists())) {
					dir.mkdirs();
				}
				// A fresh scan of the parking folder only, separate from the adapter's mySet, so a
				// file that only exists in Aipro/ is not treated as downloaded here.
				Set<String> mySet = new HashSet<String>();
	    		File myFile[] = dir.listFiles();
	    		for(int i = 0;myFile != null && i < myFile.length;i++) {
	    			mySet.add(myFile[i].getName());
	    		}
	    		String fileName = this.fileName;
	    		String fileName_short = fileName.substring(fileName.lastIndexOf("/")+1);
	    		if(!(mySet.contains(fileName_short)||mySet.contains(fileName_short.toLowerCase(Locale.US))||mySet.contains(fileName_short.toUpperCase(Locale.US)))) {
	    			// Only one transfer is allowed at a time; while TransferFileManager reports
	    			// one running, a toast is shown instead of a new download.
	    			boolean flag = TransferFileManager.getInstance().getTransferState();
	    		    if(!flag) {
	    		    	List<FileNode> tmpList = new ArrayList<FileNode>();;
	        			try {
	    					tmpList.add(new FileNode(this.fileName));
	    				} catch (FileBrowserModel.ModelException e) {
	    					e.printStackTrace();
	    				}
	        			// The FileNode keeps the name as given, while the URL drops every ".s_"
	        			// and is fetched from the DVR's address.
	        			String url = this.fileName.replace(".s_", "");
	        			String urlString =  "http://" + Application.DVR_IP + url;
	        			try {
	        				DownloadTask task = new DownloadTask(mcontext, tmpList, null, 3, true);
	        				task.setOnDataFinishedListener(new OnDataFinishedListener() {
								
								@Override
								public void onDataSuccessfully(Object data) {
									
								}
								@Override
								public void onDataFailed() {}
	        				});
	        				task.execute(new URL[] {new URL(urlString)});
	        			} catch (MalformedURLException e1) {
	        				e1.printStackTrace();
	        			}
	    		    } else {
	    		    	Application.getInstance();
	    		    	Application.showToast("当前有任务正在进行下载，请等当前任务结束,再按下载键进行下载");
	    		    }
	    		} else {
	    			Application.getInstance();
	    			Application.showToast(R.string.tip_has_downloaded);
	    		}
	    		
			} else {
				CustomDialog.Builder builer = new CustomDialog.Builder(mcontext);
				builer.setTitle("下载提示");
				builer.setIcon(R.drawable.ic_launcher);
				builer.setMessage("没有SD卡无法进行下载");
				final Dialog dialogHint = builer.create();
				dialogHint.show();
				// Without external storage an error dialog is shown and a Timer closes it after
				// 2000 ms, then cancels itself so its thread ends.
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
	 * Refreshes the rows and then writes the total count and the selected count into the text view
	 * set by setTextView.
	 */
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		textView.setText(mcontext.getString(R.string.video_number,getCount(),SelectItem.size()));
	}
    /**
     * Holds a row's views as the row's tag; thumbBtn is public because the thumbnail handler
     * reaches it through the tag.
     */
    public class Item {
    	 public ImageView thumbBtn;
    	 private TextView textView;
    	 private ImageButton previewBtn;
    	 private ImageButton downloadBtn;
    	 private ImageView delBtn;
    	 private ImageView collectBtn;
    	 private CheckBox cb_select;
    }
    /**
     * Handles clicks on a row: in selection mode it toggles the node at the captured position,
     * otherwise it opens PlaybackActivity on that file.
     */
    class PreViewListener implements View.OnClickListener{
    	private String fileName;
    	private int mItemIndex;
    	PreViewListener(String name, int position) {
    		fileName = name;
    		mItemIndex= position;
    	}

		@Override
		public void onClick(View v) {

			if(showCheckBox){
				if(SelectItem.contains(getItem(mItemIndex))){
					SelectItem.remove(getItem(mItemIndex));
					selectAllBoolean = false;
					// The view clicked is the whole row, so its checkbox is looked up inside it
					// and updated to match the selection.
					CheckBox checkBox = (CheckBox) v.findViewById(R.id.cb_select);
					checkBox.setChecked(false);
				}
				else{
					SelectItem.add(getItem(mItemIndex));
					CheckBox checkBox = (CheckBox) v.findViewById(R.id.cb_select);
					checkBox.setChecked(true);
				}
				textView.setText(mcontext.getString(R.string.video_number,getCount(),SelectItem.size()));
			}
			else{
				Intent int_CallRtmpPlayer = new Intent(mcontext,
						PlaybackActivity.class);
				String url = "http://" + Application.DVR_IP + fileName;
				int_CallRtmpPlayer.putExtra("intent-extra_playurl", url);
				// Every file in the list is passed as a URL along with the chosen one, so the
				// player has the whole list available.
				ArrayList<String> Urls = new ArrayList<String>();
				for (FileNode map : dataList) {
					url = map.mName;
					Urls.add("http://" + Application.DVR_IP + url);
				}
				int_CallRtmpPlayer.putStringArrayListExtra("intent-extra_playurl_all", Urls);
				int_CallRtmpPlayer.putExtra("intent-extra_playfilename", fileName);
				int_CallRtmpPlayer.putExtra("intent-extra_islive", false);
				mcontext.startActivity(int_CallRtmpPlayer);
			}

		}
	}
	/**
	 * Toggles whether a file is collected: an existing Collect record with the same short name is
	 * deleted, otherwise one is added, with type 1 for names containing ".jpg" and 0 for all
	 * others.
	 */
	class CollectListener implements View.OnClickListener{
		private String fileName;
		CollectListener(String name) {
			fileName = name;
		}
		@Override
		public void onClick(View v) {
			final ImageView img = (ImageView)v;
			Application.getInstance();
			int type = 0;
			if(fileName.contains(".jpg")) {
				type = 1;
			}
			final Collect collect = new Collect(null, fileName.substring(fileName.lastIndexOf("/")+1), type);
			QueryBuilder<Collect> queryCollect = collectDao.queryBuilder().where(CollectDao.Properties.Name.eq(fileName.substring(fileName.lastIndexOf("/")+1)));
			if(queryCollect.list().size()==0){
				// The record is inserted once a local copy exists or the download is confirmed.
				FileUtils myFileUtils = FileUtils.getInstance();
				if(myFileUtils.externalIsExist()) {
					// This scan looks only in Aipro/, not in Aipro/parking/, so a file saved only
					// to the parking folder still goes through the download prompt.
					File dir = new File(myFileUtils.getSDPATH() + "Aipro/");
					if(!(dir.exists())) {
						dir.mkdirs();
					}
					Set<String> mySet = new HashSet<String>();
		    		File myFile[] = dir.listFiles();
		    		for(int i = 0;myFile != null && i < myFile.length;i++) {
		    			mySet.add(myFile[i].getName());
		    		}
		    		String fileName_short = fileName.substring(fileName.lastIndexOf("/")+1);
		    		if(mySet.contains(fileName_short)||mySet.contains(fileName_short.toLowerCase(Locale.US))||mySet.contains(fileName_short.toUpperCase(Locale.US))) {
		    			collectDao.insert(collect);
		    			Application.getInstance();
		    	        Application.showToast(R.string.succeed_collect);
		    	        img.setBackgroundResource(R.drawable.collect_sel);
		    			return;
		    		}
				}
				
				allowCollect = false;
				//讓使用者決定是否下載至collect
				final ImageView img_final = img;
				new CustomDialog.Builder(mcontext)
				.setTitle(R.string.colletion)
				.setMessage(fileName)
				.setIcon(R.drawable.ic_launcher)
				.setPositiveButton(R.string.confirm, new 
						DialogInterface.OnClickListener() {
					// The record is inserted before the download starts, so it stays even if the
					// download then fails.
					public void onClick(DialogInterface dialog, int which) {
						collectDao.insert(collect);
						//url處理
						List<FileNode> tmpList = new ArrayList<FileNode>();;
	        			try {
	    					tmpList.add(new FileNode(fileName));
	    				} catch (FileBrowserModel.ModelException e) {
	    					e.printStackTrace();
	    				}
	        			String urlString =  "http://" + Application.DVR_IP + fileName;;
						//download
	    				try {
	    					DownloadTask task = new DownloadTask(mcontext, tmpList, 2, img_final, true, true);
	    					task.setOnDataFinishedListener(new OnDataFinishedListener() {
								@Override
								public void onDataSuccessfully(Object data) {
									
									Application.showToast(R.string.succeed_collect);
								}
								@Override
								public void onDataFailed() {}
	    					});
							task.execute(new URL[] {new URL(urlString)});
						} catch (MalformedURLException e1) {
							e1.printStackTrace();
						}		
						dialog.dismiss();
					}
				}).setNegativeButton(R.string.cancel2,
						new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
			}else{
				// The record was found by short name, so un-collecting a file also removes the
				// entry for any other file with the same short name.
				collectDao.delete(queryCollect.list().get(0));
				img.setBackgroundResource(R.drawable.collect);
				Application.showToast(R.string.cancel_collect);
			}
		}
	}
	
	/**
	 * Prepares a fresh, non-cancellable progress dialog titled with the file path on each click,
	 * then opens the download confirmation that receives it.
	 */
	class DownloadListener implements View.OnClickListener{
		private String fileName;
		DownloadListener(String name) {
			fileName = name;
		}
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
	 * Deletes a file once its row has collapsed, together with the neighbouring file that forms
	 * its pair, and removes both from the list.
	 */
	class DeleteDialogListener implements DialogInterface.OnClickListener{
		private String fileName;
		private View v;
		int postion;
		public DeleteDialogListener(View v, String fileName, int position){
			this.v=v;
			this.fileName=fileName;
			this.postion=position;
		}
		@Override
		public void onClick(DialogInterface dialog, int which) {
			Animation.AnimationListener al = new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				// A pair is two files whose short names match apart from their last five
				// characters: FILE0001F.MOV and FILE0001R.MOV both become FILE0001. The previous
				// neighbour is tested before the next one, and only one partner is taken. Short
				// names must be at least five characters long or substring throws.
				@Override
				public void onAnimationEnd(Animation animation) {
					List<FileNode> tmp = new ArrayList<FileNode>();
					int size = dataList.size();
					int i = postion;
					int itemp = i;
					if (size == 1) {
						tmp.add(getItem(i));
					} else {
						tmp.add(getItem(i));
						if (i == 0) {
							String fileName1 = getItem(i).mName.substring(getItem(i).mName.lastIndexOf("/") + 1);
							String fileName2 = getItem(i+1).mName.substring(getItem(i+1).mName.lastIndexOf("/") + 1);
							
							if (fileName1.substring(0, fileName1.length() - 5).equals(fileName2.substring(0, fileName2.length() - 5))) {
								tmp.add(getItem(i+1));
								itemp = i+1;
							}
						} else if (i == size - 1) {
							String fileName1 = getItem(i).mName.substring(getItem(i).mName.lastIndexOf("/") + 1);
							String fileName2 = getItem(i-1).mName.substring(getItem(i-1).mName.lastIndexOf("/") + 1);
							
							if (fileName1.substring(0, fileName1.length() - 5).equals(fileName2.substring(0, fileName2.length() - 5))) {
								tmp.add(getItem(i-1));
								itemp = i-1;
							}
						} else {
							String fileName0 = getItem(i-1).mName.substring(getItem(i-1).mName.lastIndexOf("/") + 1);
							String fileName1 = getItem(i).mName.substring(getItem(i).mName.lastIndexOf("/") + 1);
							String fileName2 = getItem(i+1).mName.substring(getItem(i+1).mName.lastIndexOf("/") + 1);
							
							if (fileName1.substring(0, fileName1.length() - 5).equals(fileName0.substring(0, fileName0.length() - 5))) {
								tmp.add(getItem(i-1));
								itemp = i-1;
							} else if (fileName1.substring(0, fileName1.length() - 5).equals(fileName2.substring(0, fileName2.length() - 5))) {
								tmp.add(getItem(i+1));
								itemp =  i+1;
							}
						}
					}
					// The DVR delete runs for the file and its partner, and both leave the
					// selection, before the local list changes.
					new CameraDeleteFile(mcontext, tmp, null).execute(new URL[0]);
					SelectItem.removeAll(tmp);
					
					// After the first removal, a partner that came next has moved into index i, so
					// i is removed again; a partner that came before is still at i-1.
					dataList.remove(getItem(i));
					if (itemp > i) {
						dataList.remove(getItem(i));
						
					} else if (itemp < i) {
						dataList.remove(getItem(i-1));
						
					}
					notifyDataSetChanged();
				}
			};
			
			
			collapse(v, al);
		}
		/**
		 * Shrinks the row over 300 ms and hides it when the animation ends; the listener, when
		 * given, runs the deletion from onAnimationEnd.
		 */
		public void collapse(final View view,Animation.AnimationListener al) {
	        	final int originHeight = view.getMeasuredHeight();
	            Animation animation = new Animation(){
	                @Override
	                protected void applyTransformation(float interpolatedTime, Transformation t) {
	                    if(interpolatedTime == 1){
	                    	view.setVisibility(View.GONE);
	                    }else{
	                        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
	                        layoutParams.height = originHeight - (int)(originHeight*interpolatedTime);
	                        view.requestLayout();
	                    }
	                }
	                @Override
	                public boolean willChangeBounds() {
	                    return true;
	                }
	            };
	          
	            if(al != null){
	            	animation.setAnimationListener(al);
	            }
	        	animation.setDuration(300);
	            view.startAnimation(animation);
		}
	}
	/**
	 * Asks for confirmation before deleting; the message shows the path without its last five
	 * characters followed by " F & R.MOV", naming the pair that will go.
	 */
	class DeleteListener implements View.OnClickListener{
		private View view;
		private String fileName;
		int postion;
		DeleteListener(String name, int pos, View v) {
			fileName = name;
			postion = pos;
			view = v;
		}
		@Override
		public void onClick(View v) {

			new CustomDialog.Builder(mcontext)
			.setTitle(R.string.del)
			.setMessage(fileName.substring(0,fileName.length()-5)+" F & R.MOV")
			.setIcon(R.drawable.ic_launcher)
			.setPositiveButton(R.string.confirm, new 
					DeleteDialogListener(view, fileName,postion))
					.setNegativeButton(R.string.cancel2,
							new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create().show();
		}
	}
	
   
}
