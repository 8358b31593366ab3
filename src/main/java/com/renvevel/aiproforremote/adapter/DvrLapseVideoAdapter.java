/*
 * Shows a list of files stored on a networked recorder, one row each, with a thumbnail, the short
 * file name, download, favourite and delete controls, and a selection checkbox that is visible
 * only in selection mode. getView builds each row: it marks files already saved under Aipro/ or
 * Aipro/lapse/ (the names gathered by searchLocalFile into mySet), marks favourites from the
 * greenDAO Collect table, and loads the thumbnail from ThumbnailCache or fetches it on a new
 * thread through NetImage. Clicks go to inner listener classes. Download asks for confirmation and
 * then starts a DownloadTask. Favourite adds or removes a Collect row, downloading the file first
 * when needed. Delete collapses the row, then removes the file and a matching partner from the
 * recorder and from dataList. SelectItem and the counter TextView are shared by the checkbox,
 * row-click and notifyDataSetChanged paths, so setTextView must be called before any of them runs.
 */
package com.renvevel.aiproforremote.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.Transformation;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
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
import com.renvevel.aiproforremote.widget.CustomDialog.Builder;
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
import tw.com.pelnovan.IPCamViewer.FileBrowser.Model.FileBrowserModel.ModelException;
import tw.com.pelnovan.IPCamViewer.FileBrowser.Model.FileNode;

/**
 * Keeps its rows in dataList, the same List object handed to ArrayAdapter, so removing from
 * dataList also changes what getItem returns; the delete path depends on that.
 */
public class DvrLapseVideoAdapter extends ArrayAdapter<FileNode> {
    /**
     * Reloaded from the database on every getView call, so favourites added elsewhere show up on
     * the next rebuild.
     */
    private List<Collect> collectList;
    private int index;
    private int showCollect;

    private SQLiteDatabase db;
    /**
     * Static, so every adapter instance in the process shares one helper; it is built from the
     * application context rather than the activity.
     */
    private static DaoMaster.DevOpenHelper sHelper;
    private CollectDao collectDao;
    private DaoMaster daoMaster;
    private DaoSession daoSession;
    private TextView textView;
    private LayoutInflater listContainer;

    boolean allowCollect;
    LockDialog lDialog;
    private Context mcontext;
    
    
    private int mFirstVisibleItem, mVisibleItemCount;
	private AbsListView mListview;
	public PreviewVideoTitle fragment;
	/**
	 * Thumbnail progress counters; the handler adds one to afterThread per message and resets both
	 * to zero once they become equal.
	 */
	volatile int beforeThread = 0;
	volatile int afterThread = 0;
	private NetImage netImage =  new NetImage();
	/**
	 * dialogHint is recreated by DownloadListener on each click and then handed to the download
	 * confirmation; dialogHint2 shows thumbnail loading progress.
	 */
	public ProgressDialog dialogHint, dialogHint2;
	public Builder gBuilder;
	public List<FileNode> dataList;
    public boolean showCheckBox = false;
    /**
     * Nodes picked while showCheckBox is on; getView re-ticks a row whose mName matches an entry
     * here.
     */
    public ArrayList<FileNode> SelectItem;
    public boolean selectAllBoolean = false;
    Handler handler;

	private boolean isFirstEnter = true;
	/**
	 * Opened in the constructor; it stays null if opening throws IOException.
	 */
	DiskLruCache mDiskLruCache = null;
	private volatile boolean loadingVideoThumb = false;
    /**
     * Sets only the inflater and context; getCount, getView and the delete path rely on dataList,
     * the DAO and the handler, which only the six-argument constructor sets.
     */
    public DvrLapseVideoAdapter(Context context) {
        super(context, 0);
        listContainer = LayoutInflater.from(context);
        mcontext = context;
    }
    
    /**
     * Codes for the handler's msg.what. It resolves a row for values 1 to 4; for PICTURE_INDEX no
     * row is looked up, so such a message only advances the progress dialog.
     */
    private final int PICTURE_INDEX = 0;
	private final int VIDEO_INDEX = 1;
	private final int EMERGENCY_INDEX = 2;
	private final int PARKING_INDEX = 3;
	private final int LAPSE_INDEX = 4;
	
    /**
     * Bare file names, without folders, from both local download folders. A name present in both
     * folders is stored once.
     */
    public Set<String> mySet = new HashSet<String>();
	/**
	 * Adds one name so later row builds show it as downloaded without scanning the folders again.
	 */
	public void addLocalList(String fileName){
		mySet.add(fileName);
	}
    
	/**
	 * Rebuilds mySet from Aipro/ and Aipro/lapse/, creating both folders if needed; when external
	 * storage is missing, mySet is left as it was.
	 */
	public void searchLocalFile() {
		FileUtils myFileUtils = FileUtils.getInstance();
		if (myFileUtils.externalIsExist()) {
			File dir = new File(myFileUtils.getSDPATH() + "Aipro/");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File dir_parking = new File(myFileUtils.getSDPATH() + "Aipro/lapse/");
            if(!dir_parking.exists()){
            	dir_parking.mkdirs();
            }
            
            // listFiles returns null on an I/O error, which the loop conditions below treat as an
            // empty folder.
            File[] myFile = dir.listFiles();
            File[] myFile_parking = dir_parking.listFiles();
            // Cleared only after both listings are taken, so the set is replaced in one pass
            // rather than merged with stale names.
            mySet.clear();
            for (int i = 0; myFile != null && i < myFile.length; i++) {
                mySet.add(myFile[i].getName());
            }
            for(int i = 0;myFile_parking != null && i < myFile_parking.length;i++){
            	mySet.add(myFile_parking[i].getName());
            }
		}
	}

    /**
     * Wires together the shared list, the Collect DAO, the local-file scan, the disk cache, the
     * thumbnail progress dialog and its handler. Because of searchLocalFile, the first rows built
     * already know which files exist locally.
     */
    public DvrLapseVideoAdapter(Context context, List<FileNode> list, int index, int showCollect , boolean allowCollect, LockDialog lDialog) {
        super(context, 0, list);
        this.showCollect = showCollect;
        this.listContainer = LayoutInflater.from(context);
        this.mcontext = context;
        this.index = index;
        this.dataList = list;
        
        if (sHelper == null) {
            sHelper = new DaoMaster.DevOpenHelper(context.getApplicationContext(), "db", null);
        }
        DaoMaster.DevOpenHelper helper = sHelper;
        // Opens (creating if absent) the database file named "db" through the shared helper; every
        // instance gets its own DaoSession over it.
        db = helper.getWritableDatabase();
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
			// 将cacheDir和指定的缓存大小传递给open函数来创建一个DiskLruCache的实例
			mDiskLruCache = DiskLruCache.open(cacheDir, getAppVersion(context),
					1, 10 * 1024 * 1024);

		} catch (IOException e) {
			e.printStackTrace();
		}
        // Back press cancels this dialog, which also finishes the hosting screen, so mcontext must
        // be an Activity; touches outside it do nothing.
        dialogHint2 = new ProgressDialog(context);
		dialogHint2.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialogHint2.setTitle("加载视频中...");
		dialogHint2.setCancelable(true);
		dialogHint2.setCanceledOnTouchOutside(false);
		dialogHint2.setIcon(R.drawable.ic_launcher);
		dialogHint2.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				Log.d("dvr","---------onCancel-----");
				arg0.dismiss();
				((Activity) mcontext).finish();
			}
		});
		// Each message reports one finished thumbnail. The counter step runs before the row
		// lookup, so progress advances even when the row is off-screen. msg.arg1 is a list
		// position: with arg1 = 5 and first visible position 3, the child index is 1 + 5 - 3 = 3.
		handler = new Handler() { // 加载缩略图完成后，需要改变加载缩略图的图标，在此不需要加载图片
			@Override
			public void handleMessage(Message msg) {
				View view = null;
				afterThread = afterThread + 1;
				dialogHint2.setProgress(afterThread);
				if (beforeThread == afterThread) {
					dialogHint2.dismiss();
					beforeThread = 0;
					afterThread = 0;
					loadingVideoThumb = false;
				}

				try {
					if (msg.what == VIDEO_INDEX) {
						view = mListview.getChildAt(1 + msg.arg1
								- mListview.getFirstVisiblePosition());
					} else if (msg.what == EMERGENCY_INDEX) {
						view = mListview.getChildAt(1 + msg.arg1
								- mListview.getFirstVisiblePosition());
					} else if (msg.what == PARKING_INDEX) {
						view = mListview.getChildAt(1 + msg.arg1
								- mListview.getFirstVisiblePosition());
					} else if(msg.what == LAPSE_INDEX){
						view = mListview.getChildAt(1 + msg.arg1
								- mListview.getFirstVisiblePosition());
					}

					// Positions scrolled out of view give null, and the bitmap in that message is
					// discarded.
					if (view == null) {
						return;
					}
					Item viewholder = (Item) view.getTag();
					// A null obj marks a failed load and shows the broken-picture icon instead.
					if (msg.obj == null) {
						viewholder.thumbBtn
								.setImageResource(R.drawable.pic_broken);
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
     * Must be called before notifyDataSetChanged or any selection change, since those write the
     * counter text into this view without a null check.
     */
    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }
    
    /**
     * Shrinks the view's height in a straight line over 300 ms and hides it at the end. For a
     * 120-pixel row at interpolated time 0.25, the height becomes 120 - 30 = 90. The height is not
     * restored afterwards, but getView never reuses a view, so a collapsed row is never shown
     * again.
     */
    public void mulDeleteAnimation(final View view){
		if(view != null) { // 检查传递的参数是否为null
			// 获得组件的最新高度
			final int originHeight = view.getMeasuredHeight();
			// 创建一个属性动画监听器
			AnimationListener al = new AnimationListener() {
				public void onAnimationStart(Animation animation) {
				}
				public void onAnimationRepeat(Animation animation) {
				}
				public void onAnimationEnd(Animation animation) {
				}
			};
			// 创建一个Animation对象，通过改变高度来实现折叠动画
			Animation animation = new Animation() {
				@Override
				protected void applyTransformation(float interpolatedTime, Transformation t) {
					if(interpolatedTime == 1) { // 当 interpolatedTime 为1，高度为0
						// 根据 interpolatedTime 确定视图的可见性
						view.setVisibility(View.GONE);
					} else { // 降低以实现折叠
						// 获得当前布局的参数
						ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
						// 设置当前的高度
						layoutParams.height = originHeight - (int) (originHeight * interpolatedTime);
						// 提交修改的布局参数
						view.requestLayout();
					}
				}
				@Override
				public boolean willChangeBounds() {
					// 必须重写这个方法才能启动动画
					return true;
				}
			};
			animation.setAnimationListener(al);
			animation.setDuration(300);
			view.startAnimation(animation);			
		}

	}
    
    @Override
    public View getView(final int position,  View convertView, ViewGroup parent) {
    	final FileNode map = getItem(position);

        // Fires each time the last row is built, including on every re-layout that rebuilds it.
        if (position + 1 == getCount()) {
            Application.showToast(R.string.is_bottom);
        }

        collectList = collectDao.loadAll();

        View convertView1 = listContainer.inflate(R.layout.preview_title_list_item, null);
        final Item item = new Item();

        item.textView = (TextView)convertView1.findViewById(R.id.preview_title);
        item.previewBtn = (ImageButton)convertView1.findViewById(R.id.preview_preview_btn);
        item.downloadBtn = (ImageButton)convertView1.findViewById(R.id.preview_download_btn);
        item.thumbBtn = (ImageView)convertView1.findViewById(R.id.preview_thumb);
        item.delBtn = (ImageView)convertView1.findViewById(R.id.preview_del_btn);
        item.collectBtn = (ImageView)convertView1.findViewById(R.id.preview_collect_btn);

        item.cb_select = (CheckBox) convertView1.findViewById(R.id.cb_select);
        
        convertView1.setTag(item);
        // Stores the row position on the thumbnail view before it is passed to NetImage below.
        item.thumbBtn.setTag(position);
        
        if(showCheckBox){
        	item.cb_select.setVisibility(View.VISIBLE);	
        }
        else{
        	item.cb_select.setVisibility(View.GONE);
        }

        item.collectBtn.setBackgroundResource(R.drawable.collect);
        BaseApplication.Logd("dvr", "---------getView:"+position);
        item.collectBtn.setVisibility(View.INVISIBLE);
        // Shows only the part after the last slash; for "/a/b/clip.mov" that is "clip.mov", and
        // filePathINDVR below becomes "/a/b/".
        item.textView.setText(map.mName.substring(map.mName.lastIndexOf("/") + 1));
        item.previewBtn.setOnClickListener(new PreViewListener(map.mName, position));
        item.downloadBtn.setOnClickListener(new DownloadListener(map.mName));
        item.collectBtn.setOnClickListener(new CollectListener(map.mName));
        item.delBtn.setOnClickListener(new DeleteListener(map.mName, position,convertView1));
        
        final String fileName = map.mName;
        final String fileName_short = map.mName.substring(map.mName.lastIndexOf("/")+1);
        // With no slash, lastIndexOf gives -1, so the prefix is empty and the short name is the
        // whole name.
        final String filePathINDVR = map.mName.substring(0,map.mName.lastIndexOf("/")+1);
        final int  currentposition = position;

        // Registered before the setChecked calls further down, so re-ticking a row runs this
        // listener too. Because the same node is already in SelectItem, the contains checks add
        // nothing, and only the counter text is rewritten.
        item.cb_select.setOnCheckedChangeListener(new OnCheckedChangeListener() {
    		@Override
    		public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
    			
    			// Unticking removes the node and clears selectAllBoolean; ticking adds it only
    			// when it is absent, so SelectItem never holds the same node twice.
    			if(SelectItem.contains(getItem(currentposition)) && !isChecked){
    	        	
    	        	SelectItem.remove(getItem(currentposition));
    	        	selectAllBoolean = false;
    	        }
    	        else if(!SelectItem.contains(getItem(currentposition)) && isChecked){
    	        	SelectItem.add(getItem(currentposition));
    	        }
    	        textView.setText(mcontext.getString(R.string.video_number, getCount(), SelectItem.size()));
    		}
    	});
        
        // The preview button is always hidden; preview is reached by clicking the whole row (see
        // the listener set at the end).
        item.previewBtn.setVisibility(View.GONE);
        item.downloadBtn.setBackgroundResource(R.drawable.download);
        item.cb_select.setChecked(false);
        // Matches the local name exactly, all lower case or all upper case: "Clip.MOV" matches a
        // local "clip.mov" or "CLIP.MOV", but not "cLIP.MOV".
        if(mySet.contains(fileName_short) || mySet.contains(fileName_short.toLowerCase(Locale.US))||mySet.contains(fileName_short.toUpperCase(Locale.US))){
        	item.downloadBtn.setBackgroundResource(R.drawable.download_sel);
        }
        // Matches by mName, so a selection survives the row being rebuilt from a fresh inflate.
        for(FileNode sel_filename : SelectItem){
        	BaseApplication.Logd("dvr", "---------SelectItem.lenght:"+SelectItem.size()+",sel_filename"+sel_filename.mName);
        	if(sel_filename.mName.equals(fileName)){
        		item.cb_select.setChecked(true);
        		break;
        	}        		
        }
        // Collect rows are keyed by short name, so a favourite marks every listed file with that
        // name, whatever its folder.
        for(Collect collect : collectList) {
        	if(collect.getName().equals(fileName_short)) {	
        		BaseApplication.Logd("dvr","positon:"+position+" ,fileName:"+map.mName);
        		item.collectBtn.setBackgroundResource(R.drawable.collect_sel);
        	}
            
        }
        
        BaseApplication.Logd("dvr", "------------getView:"+position);
        item.textView.setVisibility(View.VISIBLE);
        item.thumbBtn.setVisibility(View.VISIBLE);
        // The lock icon is a placeholder until a cached or fetched thumbnail replaces it.
        item.thumbBtn.setImageResource(R.drawable.icon_lock);
        // On a cache miss, a new thread fetches the thumbnail from the recorder at the file's own
        // path prefixed with /thumb; "/a/b/clip.mov" becomes "/thumb/a/b/clip.mov".
        if(ThumbnailCache.getInstance().getThumbFromCache(map.mName) == null) {
        	 new Thread(new Runnable() {
                 @Override
                 public void run() {
                	 String url = "http://" + Application.DVR_IP + "/thumb" + filePathINDVR + fileName_short;
                     netImage.getImageSyn(url, mcontext, map.mName, item.thumbBtn,false);
                 }
             }).start();	
        } else if(ThumbnailCache.getInstance().getThumbFromCache(map.mName) != null) {
        	BaseApplication.Logd("dvr2", "-----------getView has Thumb--------"+fileName+", bitmap:"+ThumbnailCache.getInstance().getThumbFromCache(map.mName));
        	item.thumbBtn.setImageBitmap(ThumbnailCache.getInstance().getThumbFromCache(map.mName));
        }
        
        // A row click either toggles selection or opens playback, depending on showCheckBox.
        convertView1.setOnClickListener(new PreViewListener(fileName,position));
              
        return convertView1;
    }
    
    /**
     * The dialog shows the name with every ".s_" removed, and its confirm button receives gBuilder
     * and dialogHint as they are when the dialog is built.
     */
    public void createCustomDialog(String fileName) {
		Dialog dialog = new CustomDialog.Builder(mcontext).setTitle(R.string.download)
				.setMessage(fileName.replace(".s_", "")).setIcon(R.drawable.ic_launcher)
				.setPositiveButton(R.string.confirm, new CustomDialogDownloadListener(fileName,gBuilder,dialogHint))
				.setNegativeButton(R.string.cancel2, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}
				}).create();
		dialog.show();
	}
    
    /**
     * On confirm, checks only Aipro/lapse/ for the file, in the same three letter cases as
     * getView. It starts a download only when the file is absent and TransferFileManager reports
     * no transfer in progress; otherwise it shows a toast. Without external storage, it shows a
     * notice dialog instead.
     */
    class CustomDialogDownloadListener implements DialogInterface.OnClickListener {
    	private String fileName;
    	Builder gBuilder;
    	ProgressDialog gDialogHint;
    	
    	CustomDialogDownloadListener(String name,Builder Builder,ProgressDialog dialoghint){
    		fileName = name;
    		gBuilder = Builder;
    		gDialogHint = dialoghint;
    	}

    	@Override
    	public void onClick(DialogInterface dialog, int which) {
    		FileUtils myFileUtils = FileUtils.getInstance();
    		if (myFileUtils.externalIsExist()) {
    			File dir = new File(myFileUtils.getSDPATH() + "Aipro/lapse/");
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // A local set that hides the mySet field and lists only the lapse folder, so a
                // copy saved only in Aipro/ does not block this download.
                Set<String> mySet = new HashSet<String>();
                File[] myFile = dir.listFiles();
                for (int i = 0; myFile != null && i < myFile.length; i++) {
                    mySet.add(myFile[i].getName());
                }
                String fileName1 = fileName.substring(fileName.lastIndexOf("/")+1);
                if(!mySet.contains(fileName1) && !mySet.contains(fileName1.toLowerCase(Locale.US)) && !mySet.contains(fileName1.toUpperCase(Locale.US))) {
                	// A true state means another transfer is running, and this request is turned
                	// away with a toast.
                	boolean flag = TransferFileManager.getInstance().getTransferState();
					if(!flag) {
						List<FileNode> tmpList = new ArrayList<FileNode>();
						try {
							tmpList.add(new FileNode(fileName));
						} catch (ModelException e) {
							e.printStackTrace();
						}
						// The request path drops every ".s_" in the same way as the dialog
						// message.
						String urlString = "http://" + Application.DVR_IP + fileName.replace(".s_", "");
						try {
							DownloadTask task = new DownloadTask(mcontext, tmpList, null, 4, true);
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
					}
					else {
						Application.getInstance();
						Application.showToast("当前有任务正在进行下载，请等当前任务结束,再按下载键进行下载");
					}
                }
                else {
                	Application.getInstance();
                	Application.showToast(R.string.tip_has_downloaded);
                }
    		}	
    		else {
    			// The notice closes itself after 2000 ms; the Timer cancels itself after firing
    			// once so its thread ends.
    			Builder builer = new Builder(mcontext);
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
     * Builds a fresh progress dialog on each click before opening the confirmation, so that
     * confirmation's listener receives this click's dialog.
     */
    class DownloadListener implements OnClickListener {
        private String fileName;

        DownloadListener(String name) {
            this.fileName = name;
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
     * Toggles the file's favourite row, looked up by short name. Removing a favourite deletes the
     * row right away. Adding one depends on whether the file is already saved in Aipro/, as the
     * comment inside explains.
     */
    class CollectListener implements OnClickListener {
        private String fileName;

        CollectListener(String name) {
            this.fileName = name;
        }

        @Override
        public void onClick(final View v) {
            final ImageView img = (ImageView)v;
            Application.getInstance();
            // Type is 1 only when the full name contains ".jpg" with that exact case; "clip.JPG"
            // gets 0.
            int type = 0;
            if (fileName.contains(".jpg")) {
                type = 1;
            }
            final Collect collect = new Collect(
                    null,
                    fileName.substring(fileName.lastIndexOf("/")+1),
                    type);
            
            QueryBuilder<Collect> queryCollect = collectDao.queryBuilder().where(CollectDao.Properties.Name.eq(fileName.substring(fileName.lastIndexOf("/")+1)));
            // When no row exists yet, either success is reported because the file is already in
            // Aipro/, or a dialog asks before downloading it. The row is inserted only in the first
            // case or once the download is confirmed, so cancelling that dialog leaves no row.
            if (queryCollect.list().size() == 0) {
                final FileUtils myFileUtils = FileUtils.getInstance();
                if (myFileUtils.externalIsExist()) {
                    // Only Aipro/ is scanned here; a copy that exists only in Aipro/lapse/ still
                    // leads to the download dialog.
                    File dir = new File(myFileUtils.getSDPATH() + "Aipro/");
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }

                    Set<String> mySet = new HashSet<String>();
                    File[] myFile = dir.listFiles();
                    for (int i = 0; myFile != null && i < myFile.length; i++) {
                        mySet.add(myFile[i].getName());
                    }
                    String shortName = fileName.substring(fileName.lastIndexOf("/")+1);
                    if (mySet.contains(shortName)||mySet.contains(shortName.toLowerCase(Locale.US)) ||mySet.contains(shortName.toUpperCase(Locale.US))) {
                        collectDao.insert(collect);
                    	Application.getInstance();
                    	Application.showToast(R.string.succeed_collect);
                        img.setBackgroundResource(R.drawable.collect_sel);
                        return;
                    }
                }
                
                allowCollect = false;

                	final ImageView img_final = img;
	                Dialog dialog = new CustomDialog.Builder(mcontext)
	                        .setTitle(R.string.colletion)
	                        .setMessage(fileName)
	                        .setIcon(R.drawable.ic_launcher)
	                        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
	                            @Override
	                            public void onClick(DialogInterface dialog, int which) {
	                            	// The row is written as soon as confirm is pressed, before the
	                            	// download's result is known; onDataFailed does not touch it.
	                            	collectDao.insert(collect);
	                            	List<FileNode> tmpList = new ArrayList<FileNode>();
	                            	try {
										tmpList.add(new FileNode(fileName));
									} catch (ModelException e) {
										e.printStackTrace();
									}
	                        		
	                                // Unlike the download dialog path, this request keeps the name
	                                // unchanged, ".s_" included.
	                                String urlString = "http://" + Application.DVR_IP + fileName;
	    							try {
	    								DownloadTask task = new DownloadTask(mcontext, tmpList, 2, img_final,true, true);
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
	                        }).setNegativeButton(R.string.cancel2, new DialogInterface.OnClickListener() {
	                            @Override
	                            public void onClick(DialogInterface dialog, int which) {
	                                dialog.dismiss();
	                            }
	                        }).create();

	                dialog.show();
            } else {
                // Deletes the first matching row only; if several rows share the name, the others
                // remain.
                collectDao.delete(queryCollect.list().get(0));
                
                img.setBackgroundResource(R.drawable.collect);
                Application.showToast(R.string.cancel_collect);
            }

        }
    }

    /**
     * The second constructor argument is the row position, stored as mItemIndex and used with
     * getItem.
     */
    class PreViewListener implements OnClickListener {
        private String fileName;
        private int mItemIndex;

        PreViewListener(String name, int type) {
            this.fileName = name;
            this.mItemIndex = type;
        }

        @Override
        public void onClick(View v) {
                if(showCheckBox){
					// Changes SelectItem first and then mirrors the state onto the row's checkbox.
					// The checkbox listener then finds nothing left to add or remove, and only
					// refreshes the counter.
					if(SelectItem.contains(getItem(mItemIndex))){
						SelectItem.remove(getItem(mItemIndex));
						selectAllBoolean = false;
						((CheckBox)v.findViewById(R.id.cb_select)).setChecked(false);
					}
					else{
						SelectItem.add(getItem(mItemIndex));
						((CheckBox)v.findViewById(R.id.cb_select)).setChecked(true);
					}
					
					textView.setText(mcontext.getString(R.string.video_number, getCount(), SelectItem.size()));
					
				}
				else{
					// Passes playback the clicked file's URL, the URLs of every row in dataList
					// order, the file name and a not-live flag.
					Intent int_CallRtmpPlayer = new Intent(mcontext, PlaybackActivity.class);
					String url = "http://" + Application.DVR_IP + fileName;
					int_CallRtmpPlayer.putExtra("intent-extra_playurl", url);
					
					ArrayList<String> Urls = new ArrayList<String>();
					for(FileNode map : dataList){
						Urls.add("http://" + Application.DVR_IP + map.mName);
					}
					int_CallRtmpPlayer.putStringArrayListExtra("intent-extra_playurl_all", Urls);
					
					int_CallRtmpPlayer.putExtra("intent-extra_playfilename", fileName);
					int_CallRtmpPlayer.putExtra("intent-extra_islive", false);
					mcontext.startActivity(int_CallRtmpPlayer);
				}
        }
    }
    /**
     * Uses the external cache folder when media is mounted or the storage is not removable;
     * otherwise it uses the parent of the internal cache folder, the app's data folder. uniqueName
     * "bitmap" gives "<folder>/bitmap".
     */
    public File getDiskCacheDir(Context context, String uniqueName) {
		String cachePath;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
			cachePath = context.getExternalCacheDir().getPath();
		} else {
			cachePath = context.getCacheDir().getParent();
		}
		return new File(cachePath + File.separator + uniqueName);
	}
    /**
     * Returns the installed versionCode, or 1 if the package lookup throws.
     */
    public int getAppVersion(Context context) {

		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionCode;
		} catch (NameNotFoundException exception) {
			exception.printStackTrace();
		}
		return 1;
	}
    /**
     * Writes two lowercase hex digits per byte. Masking with 0xFF stops sign extension, so byte -1
     * gives "ff"; a single digit is padded, so byte 10 gives "0a". A 16-byte digest becomes 32
     * characters.
     */
    private String byteToHexString(byte[] bytes) {

		StringBuilder sBuilder = new StringBuilder();
		for (int i = 0; i < bytes.length; i++) {
			String hex = Integer.toHexString(0xFF & bytes[i]);
			if (hex.length() == 1) {
				sBuilder.append('0');
			}
			sBuilder.append(hex);
		}

		return sBuilder.toString();
	}
    /**
     * Returns the MD5 of the key's bytes in the platform default charset, as hex. If MD5 is
     * unavailable, it falls back to the decimal String.hashCode, which can be negative and may
     * collide.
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
        textView.setText(mcontext.getString(R.string.video_number, getCount(), SelectItem.size()));
    }

    /**
     * The confirmation message drops the last five characters and appends " F & R.MOV":
     * "/a/X1234F.MOV" is shown as "/a/X1234 F & R.MOV". Names shorter than five characters would
     * throw here.
     */
    class DeleteListener implements OnClickListener {
        private String fileName;
        private View view;
        int postion;

        DeleteListener(String name, int pos, View v) {
            this.fileName = name;
            postion = pos;
            this.view = v;
        }

        @Override
        public void onClick(View v) {
        	CustomDialog.Builder builer = new CustomDialog.Builder(mcontext);
            builer.setTitle(R.string.del);
        	builer.setMessage(fileName.substring(0, fileName.length()-5) + " F & R.MOV");
		    builer.setIcon(R.drawable.ic_launcher);
		    builer.setPositiveButton(R.string.confirm, new DeleteDialogListener(view,fileName,postion));
		    builer.setNegativeButton(R.string.cancel2, new DialogInterface.OnClickListener() {
		        @Override
		        public void onClick(DialogInterface dialog, int which) {
		            dialog.dismiss();
		        }
		    });
		    builer.create().show();
        }
    }
    
    /**
     * On confirm, collapses the row, and only when the animation ends does it delete the data. Two
     * names are treated as a pair when they are equal after dropping their last five characters:
     * "X1234F.MOV" and "X1234R.MOV" both give "X1234". The clicked node and at most one such
     * neighbour are sent to CameraDeleteFile, and removed from SelectItem and dataList.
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
		public void onClick(DialogInterface dialog, int which) {
			AnimationListener al = new AnimationListener() {
				public void onAnimationStart(Animation animation) {
				}
				public void onAnimationRepeat(Animation animation) {
				}
				public void onAnimationEnd(Animation animation) {
					// 当动画结束之后移除该数据
					List<FileNode> tmp = new ArrayList<FileNode>();
					int size = dataList.size();
					int i = postion;
					int itemp = i;;
					if(size==1)
						tmp.add(getItem(i));
					else{
						tmp.add(getItem(i));
						// Only one neighbour can match: the next one when i is first, the previous
						// one when i is last, and the previous one before the next one in between.
						// itemp records which neighbour was taken.
						if(i==0){
							String fileName1 = getItem(i).mName.substring(getItem(i).mName.lastIndexOf("/")+1);
							String fileName2 = getItem(i+1).mName.substring(getItem(i+1).mName.lastIndexOf("/")+1);
							if((fileName1.substring(0, fileName1.length()-5)).equals(fileName2.substring(0, fileName2.length()-5))){	
								tmp.add(getItem(i+1));
								itemp = i + 1;
							}	
						}
						else if(i==size-1){
							String fileName1 = getItem(i).mName.substring(getItem(i).mName.lastIndexOf("/")+1);
							String fileName2 = getItem(i-1).mName.substring(getItem(i-1).mName.lastIndexOf("/")+1);
							if((fileName1.substring(0, fileName1.length()-5)).equals(fileName2.substring(0, fileName2.length()-5))){	
								tmp.add(getItem(i-1));
								itemp = i - 1;
							}							
						}
						else {
							String fileName0 = getItem(i-1).mName.substring(getItem(i-1).mName.lastIndexOf("/")+1);
							String fileName1 = getItem(i).mName.substring(getItem(i).mName.lastIndexOf("/")+1);
							String fileName2 = getItem(i+1).mName.substring(getItem(i+1).mName.lastIndexOf("/")+1);
							if((fileName1.substring(0, fileName1.length()-5)).equals(fileName0.substring(0, fileName0.length()-5))){	
								tmp.add(getItem(i-1));
								itemp = i - 1;
							}
							else if((fileName1.substring(0, fileName1.length()-5)).equals(fileName2.substring(0, fileName2.length()-5))){
								tmp.add(getItem(i+1));
								itemp = i + 1;
							}
						}
					}
						
					CameraDeleteFile deleteFile = new CameraDeleteFile(mcontext, tmp,null);
					deleteFile.execute(new URL[0]);
					SelectItem.removeAll(tmp);
					// 从列表移除当前指定的数据
					dataList.remove(getItem(i));

					// After the first removal, a following partner has shifted down to i, and a
					// preceding one is still at i-1. For [A,B,C] with i = 1 and partner C:
					// removing B gives [A,C], and getItem(1) is C.
					if(itemp > i)
						dataList.remove(getItem(i));
					else if(itemp < i)
						dataList.remove(getItem(i-1));
				
					// 数据已经改变，重绘原有列表
					notifyDataSetChanged();
				}
			};
			// 当对话框的确定按钮被按下之后，折叠组件，折叠结束之后删除数据
			collapse(v,al);
		}
		
		/**
		 * Same height-collapse animation as mulDeleteAnimation, with an optional listener. A null
		 * listener just collapses the row; a listener runs its removal only after the row has
		 * disappeared.
		 */
		public void collapse(final View view,AnimationListener al) {
				// 获得组件的最新高度
				final int originHeight = view.getMeasuredHeight();
				// 创建一个Animation对象，通过改变高度来实现折叠动画
				Animation animation = new Animation() {
					@Override
					protected void applyTransformation(float interpolatedTime, Transformation t) {
						if(interpolatedTime == 1) { // 当 interpolatedTime 为1，高度为0
							// 根据 interpolatedTime 确定视图的可见性
							view.setVisibility(View.GONE);
						} else { // 降低以实现折叠
							// 获得当前布局的参数
							ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
							// 设置当前的高度
							layoutParams.height = originHeight - (int) (originHeight * interpolatedTime);
							// 提交修改的布局参数
							view.requestLayout();
						}
					}
					@Override
					public boolean willChangeBounds() {
						// 必须重写这个方法才能启动动画
						return true;
					}
				};
				if(al != null) {
					animation.setAnimationListener(al);
				}
				
				animation.setDuration(300);
				
				// 启动该动画
				view.startAnimation(animation);			
		}
	}
    
    /**
     * Row view holder stored as the row's tag; thumbBtn is public because the handler reaches it
     * through that tag.
     */
    public class Item {
        private CheckBox cb_select;
        private TextView textView;
        private ImageButton previewBtn;
        private ImageButton downloadBtn;
        public ImageView thumbBtn;
        private ImageView delBtn;
        private ImageView collectBtn;
    }

}
