/*
 * Lists favourite files and lets the user preview, uncollect, delete or select them. The
 * four-argument constructor opens the greenDAO "db" database and keeps a CollectDao; getView
 * reloads every Collect entry on each call to choose a row's icon, and restores its checkbox from
 * SelectItem. Per-row listeners capture the row's path and position at bind time. The uncollect
 * and delete paths remove from datalist, which is also the adapter's backing list, and then call
 * notifyDataSetChanged so that rows and captured positions are rebuilt. index picks the content
 * type: 0 video, 1 picture, 2 emergency video.
 */
package com.renvevel.aiproforremote.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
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

import com.renvevel.aiproforremote.activity.CloudLivePayerAct;
import com.renvevel.aiproforremote.activity.PicturePlayerAct;
import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.app.BaseApplication;
import com.renvevel.aiproforremote.data.DeviceAllInfo;
import com.renvevel.aiproforremote.function.FileUtils;
import com.renvevel.aiproforremote.function.ThumbUtils;
import com.renvevel.aiproforremote.function.ThumbnailCache;
import com.renvevel.aiproforremote.manager.TransferFileManager;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;
import de.greenrobot.daoexample.Collect;
import de.greenrobot.daoexample.CollectDao;
import de.greenrobot.daoexample.DaoMaster;
import de.greenrobot.daoexample.DaoSession;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Favourites list. Each row is a map whose "fileName" holds a full path. A row counts as a
 * favourite when a Collect entry holds its base name, in any case.
 */
public class CollectAdapter  extends ArrayAdapter<Map<String, Object>> {
	private Context context;
	
	private LayoutInflater listContainer;         //视图容器,将给定的内容显示到屏幕上
	public List<Map<String,Object>> datalist;
	/**
	 * Content type read by preview and download: 0 normal video, 1 picture, 2 emergency video;
	 * preview acts only on 0 and 1.
	 */
	private int index;
	private int showCollect;
	/**
	 * Cleared whenever a selected row's checkbox is turned off.
	 */
	public boolean selectAllBoolean = false;
	/**
	 * Read by getView, so a change takes effect for rows built afterwards, for example after
	 * notifyDataSetChanged.
	 */
	public boolean showCheckBox = false;
    ThumbUtils thumbUtils;
	public CustomDialog.Builder gBuilder;
	public Dialog dialogHint;

	private SQLiteDatabase db; 
	private CollectDao collectDao;
	private DaoSession daoSession;
	private DaoMaster daoMaster;
	private List<Collect> collectList;
	/**
	 * Full paths of checked rows, with no duplicates because the checkbox listener checks contains
	 * before adding; it outlives row views, so checks survive rebuilding.
	 */
	public  ArrayList<String> SelectItem;
	/**
	 * Rebuilt from datalist on each video preview click and sent as the playlist.
	 */
	public  ArrayList<String> datalist2;
	 /**
	  * Sets only the inflater and context; getCount, getView and the listeners use datalist,
	  * collectDao and SelectItem, which only the four-argument constructor creates.
	  */
	 public CollectAdapter(Context context) {
	      super(context, 0);
	      listContainer = LayoutInflater.from(context);   //创建视图容器并设置上下文
	      this.context = context;
	    
	 }
	/**
	 * The list passed in becomes both datalist and ArrayAdapter's backing list, so removing from
	 * datalist also changes what getItem returns. The download hint dialog is built once here and
	 * shared by every download confirmation.
	 */
	public CollectAdapter(Context context, List<Map<String,Object>> data,int index,int collect) { 
	   super(context, 0,data);
	   this.datalist = data;
	   this.showCollect = collect;
	   listContainer = LayoutInflater.from(context);   //创建视图容器并设置上下文
	   this.context = context;
	   this.index = index;
	   gBuilder = new CustomDialog.Builder(context);	
	   gBuilder.setTitle("下载提示");	   
	   gBuilder.setIcon(R.drawable.ic_launcher);
	   gBuilder.setMessage("正在进行后台下载...");

	   dialogHint = gBuilder.create();
	   // DevOpenHelper opens or creates the database named "db"; the writable handle is kept in db
	   // for the DAO session.
	   DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, "db", null);
	   db = helper.getWritableDatabase();
	   daoMaster = new DaoMaster(db);
	   daoSession = daoMaster.newSession();
	   collectDao = daoSession.getCollectDao();
	   SelectItem = new ArrayList<String>();
	   thumbUtils=new ThumbUtils();
	   
	}
	/**
	 * Collapses a row from its measured height to zero over 300 ms, then hides it. Example: with a
	 * measured height of 120 px, a quarter of the way through (interpolatedTime 0.25) the height
	 * becomes 120 - 30 = 90. The listener is empty, so nothing else follows the animation.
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
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    // At the final frame the view is set GONE rather than left at zero height.
                    if (interpolatedTime == 1) {
                        view.setVisibility(View.GONE);
                    } else {
                        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                        layoutParams.height = originHeight - (int) (originHeight * interpolatedTime);
                        view.requestLayout();
                    }
                }

                // Returning true tells the framework that this animation alters layout bounds.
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
	 * Counts datalist rather than asking ArrayAdapter; after the four-argument constructor both
	 * refer to the same list.
	 */
	public int getCount() {                    //返回ListView的长度
		return datalist.size();
	}

	 /**
	  * Inflates a fresh row on every call and ignores convertView, so no state carries over from a
	  * recycled view; the Item holder is set as the tag but not read back.
	  */
	 public View getView(int position, View convertView, ViewGroup parent)   {
		 Map<String,Object> item = getItem(position);
		 // Reloaded for every row, so the collect icon reflects entries added or deleted since the
		 // last bind.
		 collectList=collectDao.loadAll();
		 final Item views = new Item();
		 View view = listContainer.inflate(R.layout.preview_title_list_item, null);
	     views.textView = (TextView)view.findViewById(R.id.preview_title);
	     views.previewBtn = (ImageButton)view.findViewById(R.id.preview_preview_btn);
	     views.downloadBtn = (ImageButton)view.findViewById(R.id.preview_download_btn);
	     views.thumbBtn=(ImageView)view.findViewById(R.id.preview_thumb);	
	     views.delBtn=(ImageView)view.findViewById(R.id.preview_del_btn);
	     views.collectBtn=(ImageView)view.findViewById(R.id.preview_collect_btn);
	     views.cb_select=(CheckBox)view.findViewById(R.id.cb_select);
		 view.setTag(views);
		 if(showCheckBox)
		 	views.cb_select.setVisibility(View.VISIBLE);
		 else 
		    views.cb_select.setVisibility(View.GONE);
	     views.collectBtn.setBackgroundResource(R.drawable.collect);
	     views.downloadBtn.setVisibility(View.GONE);
	     BaseApplication.Logd("yzy", "---------getView:"+position);
	     // Base name after the last "/": "/mnt/sdcard/Aipro/A1.jpg" gives "A1.jpg"; with no "/",
	     // lastIndexOf is -1 and the whole string is kept.
	     String DealFileName = item.get("fileName").toString().substring(item.get("fileName").toString().lastIndexOf("/")+1, item.get("fileName").toString().length());
	     views.textView.setText(DealFileName);
	     // The preview button gets the base name, while the row click set at the end gets the full
	     // path; the button is hidden further down, so the row click is the one that acts.
	     views.previewBtn.setOnClickListener(new  PreViewListener(views.textView.getText().toString(),position));
	     views.downloadBtn.setOnClickListener(new DownloadListener(views.textView.getText().toString()));
	     views.collectBtn.setOnClickListener(new CollectListener(item.get("fileName").toString(),position));
	     views.delBtn.setOnClickListener(new DeleteListener(item.get("fileName").toString(), position, view));
	     final String fileName=item.get("fileName").toString();
	     // Attached before the checked state is restored, so restoring fires it; the contains
	     // checks make that a no-op, and unchecking a selected row also clears selectAllBoolean.
	     views.cb_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton arg0,boolean arg1){
			      if(SelectItem.contains(fileName)&& arg1==false){
			    	  SelectItem.remove(fileName);
					  selectAllBoolean = false;
			      }
				  else
				  if(!SelectItem.contains(fileName)&&arg1==true)
				    SelectItem.add(fileName);		
			}		
		});
	     views.previewBtn.setVisibility(View.GONE);
	     // A new row starts unchecked and is checked only if its full path is in SelectItem.
	     views.cb_select.setChecked(false);
		 for(String sel_filename : SelectItem){		 
	         BaseApplication.Logd("yzy","---------SelectItem.lenght:"+SelectItem.size()+",sel_filename"+sel_filename);
			 if(sel_filename.equals(fileName)) {				
				 views.cb_select.setChecked(true);	
				 break;
			 }
	     }
	    for( Collect collect : collectList)
	    {
	    	// Compared without regard to case, because stored names keep the case they were collected in.
	    	if(collect.getName().toUpperCase().equals(DealFileName.toUpperCase()))
	    	{
	    		BaseApplication.Logd("yzy","positon:"+position+" ,fileName:"+ item.get("fileName").toString());
	    		views.collectBtn.setBackgroundResource(R.drawable.collect_sel);			
	    	}		    	
	    }    	    
	     // Without a cached thumbnail, createThumb is started for this path with index as the type
	     // and the row position; the else branch repeats the same cache lookup.
	     if(ThumbnailCache.getInstance().getThumbFromCache(item.get("fileName").toString())==null)
	       createThumb(fileName,index,position);
	     else    
	        if(ThumbnailCache.getInstance().getThumbFromCache(item.get("fileName").toString())!=null)
	        {
	            BaseApplication.Logd("yzy","-----------getView has Thumb--------");
	     	    views.thumbBtn.setImageBitmap(ThumbnailCache.getInstance().getThumbFromCache(item.get("fileName").toString()));                  
	        }
	     views.thumbBtn.setVisibility(View.VISIBLE);
	     views.delBtn.setVisibility(View.VISIBLE);	
	     view.setOnClickListener(new PreViewListener(fileName,position));
		 return view;
	}

	/**
	 * Deletes the first Collect entry whose name equals the base name of fileName, ignoring case.
	 * When no entry matches, this is only logged.
	 */
	public void removeCollectDb(String fileName,int i){
		
		//fileName: e:/xxxx.jpg   变为xxx.jpg 	
		String FileName_upper = fileName.substring(fileName.lastIndexOf("/")+1, fileName.length()).toUpperCase();
		BaseApplication.Logd("yzy","-------fileName disCollect "+FileName_upper);   
		Collect TempCollect = new Collect(null,FileName_upper,i);
		// COLLATE NOCASE makes SQLite compare ASCII letters without case, so "ABC.JPG" matches a
		// stored "abc.jpg"; only the first result is deleted, so duplicate entries remain.
		QueryBuilder<Collect> queryCollect = collectDao.queryBuilder().where(new WhereCondition.StringCondition("NAME = ? COLLATE NOCASE", FileName_upper));
		if(queryCollect.count()>0){
			collectDao.delete(queryCollect.list().get(0));}
		else
			 BaseApplication.Logd("yzy","-----delete failture------");
		
	}

      
	/**
	 * Asks for confirmation before downloading filename; confirming runs
	 * CustomDialogDownloadListener with the shared hint dialog.
	 */
	public   void   createCustomDialog(String filename){  
		  CustomDialog.Builder builder=new CustomDialog.Builder(context);
		  builder.setTitle("确定下载？");
		  builder.setMessage("您确定下载 "+filename+"?");
		  builder.setIcon(R.drawable.ic_launcher);
		  builder.setPositiveButton("确定", new CustomDialogDownloadListener(filename,gBuilder,dialogHint));
		  builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {      
		          @Override
		          public void onClick(DialogInterface dialog, int which) { 
		        	  dialog.dismiss();
		          }
		      });
		  builder.create().show();   
		}
	
	/**
	 * Starts a download of fileName into the Aipro folder on external storage, unless the file is
	 * already there, another transfer is running, or there is no external storage.
	 */
	class CustomDialogDownloadListener implements DialogInterface.OnClickListener{
		private String fileName;
		Dialog gDialogHint;
		CustomDialog.Builder gBuilder;
		CustomDialogDownloadListener(String name,CustomDialog.Builder Builder,Dialog dialoghint)
		{
			fileName = name;
			gBuilder = Builder;
			gDialogHint =dialoghint;
			
		}
		@Override
		public void onClick(DialogInterface dialog, int which) {
			FileUtils myFileUtils = FileUtils.getInstance();
			if(myFileUtils.externalIsExist())
			{
				File dir = new File(myFileUtils.getSDPATH()+"Aipro/");
				if(!dir.exists())
					dir.mkdirs();
				// Matches by exact file name against the folder listing: a file "abc.mp4" already
				// in Aipro/ stops a second download of "abc.mp4". listFiles can return null, which
				// the loop condition handles.
				Set<String> mySet = new HashSet<String>();
				File[] myFile = dir.listFiles();
				for(int mm = 0; myFile != null && mm < myFile.length;mm++)
					mySet.add(myFile[mm].getName());
				if (mySet.contains(fileName)){
					
					Application.getInstance().showToast("已下载过该文件");
				}
				else
				{		
					// True means a transfer is running; the request is then refused with a toast
					// instead of being queued.
					boolean flag = TransferFileManager.getInstance().getTransferState();
					if(!flag){
						gDialogHint.show();					
						// index decides which DeviceAllInfo list receives the name; any value
						// other than 0, 1 or 2 shows the hint dialog but queues nothing.
						switch(index)
						{
						case 0:
							DeviceAllInfo.getInstance().addNormalVideo(fileName);
							break;
						case 1:
							DeviceAllInfo.getInstance().addPicture(fileName);
							break;
						case 2:
							DeviceAllInfo.getInstance().addEmergencyVideo(fileName);	
							break;
							
						default:
							break;
					    }
					}
					else
						Application.getInstance().showToast("当前有任务正在进行下载，请等当前任务结束,再按下载键进行下载");					
				}
			}else
			{
				CustomDialog.Builder builer = new CustomDialog.Builder(context);
				builer.setTitle("下载提示");
				builer.setIcon(R.drawable.ic_launcher);
				builer.setMessage("没有SD卡无法进行下载");  
			    final Dialog dialogHint = builer.create();
			    dialogHint.show();
			    // The no-storage notice dismisses itself after 2000 ms, and the timer is cancelled
			    // inside its own task so its thread ends.
			    final Timer time = new Timer();
			    time.schedule(new TimerTask() 
			    {
					@Override
					public void run() 
					{
						dialogHint.dismiss();
						time.cancel();
					}
				}, 2000);
			}	
			
		}	
		
		
	}  
	class DownloadListener implements View.OnClickListener{
		private String fileName;
		DownloadListener(String name){
			fileName = name;
		}
		
		@Override
		public void onClick(View v) 
		{	
			createCustomDialog(fileName);
		}
	}
	
	/**
	 * Opens the matching player for the clicked row, using the position and fileName captured when
	 * the row was bound.
	 */
	class PreViewListener implements View.OnClickListener{
		private String fileName;
		private int position;
		PreViewListener(String name,int position){
			this.fileName = name;
			this.position = position;
			
		}
		
		@Override
		public void onClick(View v) {
			// Pictures: PicturePlayerAct receives the row position and IsCollect 1, not a path.
			// FLAG_ACTIVITY_NEW_TASK allows starting it from a context that is not an activity.
			if(index == 1)
			{
				BaseApplication.Logd("yzy", " ----------- click  index 1---------");
		    	Intent int_callPictrue = new Intent(context, PicturePlayerAct.class);
		    	int_callPictrue.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    	int_callPictrue.putExtra("PicIndexInList", position);
                int_callPictrue.putExtra("IsCollect", 1);
		    	context.startActivity(int_callPictrue);
			}
			else if(index == 0)
		    {
		    	// Videos: passes the clicked path as the play url, its base name, and every row's
		    	// path as the playlist, with islive sent as false.
		    	Intent int_CallRtmpPlayer = new Intent(context,CloudLivePayerAct.class);
		    	datalist2 = new ArrayList<String>();
		    	for(Map<String,Object> map : datalist){
		    		datalist2.add((String) map.get("fileName"));
		    	}
		    	final String url = fileName;
		    	int_CallRtmpPlayer.putExtra("intent-extra_playurl", url);
		    	int_CallRtmpPlayer.putExtra("intent-extra_playfilename", fileName.substring(fileName.lastIndexOf("/")+1, fileName.length()));
		    	int_CallRtmpPlayer.putStringArrayListExtra("intent-extra_playurl_all",datalist2);
		    	int_CallRtmpPlayer.putExtra("intent-extra_islive", false);
		    	context.startActivity(int_CallRtmpPlayer);
		    }
			
		}
	}
	/**
	 * Uncollects a row by deleting its Collect entry and removing it from the list.
	 */
	class CollectListener implements View.OnClickListener{
		private String fileName;
		private int postion;
		CollectListener(String name,int pos){
			this.fileName = name;
			this.postion = pos;
		}
		
		@Override
		public void onClick(View v) {
			
		    final ImageView img = (ImageView)v;	
			Application.getInstance();
			  // The fileName field is overwritten below with the upper-cased base name. Repeating
			  // this on a later click is harmless, because with no "/" left lastIndexOf is -1 and
			  // the name stays the same.
			  int i=0;
			   //fileName: e:/xxxx.jpg   变为xxx.jpg 
			   fileName = fileName.substring(fileName.lastIndexOf("/")+1, fileName.length()).toUpperCase();
			   BaseApplication.Logd("yzy","-------fileName disCollect "+fileName);   
				if(fileName.contains(".jpg"))
					i = 1;
				final Collect TempCollect = new Collect(null,fileName,i);
		        QueryBuilder<Collect> queryCollect = collectDao.queryBuilder().where(new WhereCondition.StringCondition("NAME = ? COLLATE NOCASE", fileName));
				// The row is removed only when an entry was found. postion is the bind-time index,
				// kept current because notifyDataSetChanged rebinds every row.
				if(queryCollect.count()>0){
					collectDao.delete(queryCollect.list().get(0));
					datalist.remove(postion);
				}
				else
					 BaseApplication.Logd("yzy","-----delete failture------");
		       // The icon is reset and the list refreshed even when no entry was found.
		       img.setBackgroundResource(R.drawable.collect);					
				notifyDataSetChanged();	      	
			
		 }		
		
	}
	
	/**
	 * Runs when the delete confirmation is accepted: it collapses the row, then deletes the file
	 * on disk once the animation ends.
	 */
	class MyDialogInterface implements DialogInterface.OnClickListener {
        private String fileName;
        private int position;
        private View view;

        public MyDialogInterface(View view, String fileName, int position) {
            this.view = view;
            this.fileName = fileName;
            this.position = position;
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

                @Override
                public void onAnimationEnd(Animation animation) {
                    // fileName is the full path taken from datalist, so this deletes the listed
                    // file itself.
                    File file = new File(fileName);
                    // Only a successful delete removes the row and its Collect entry. The row
                    // leaves datalist before the database entry is removed, and removeCollectDb
                    // needs only the path.
                    if (file.delete()) {
                    	int type=0;
                    	if(fileName.contains(".jpg"))
                    		type = 1;
                         datalist.remove(position);   
                         removeCollectDb(fileName, type);
                         notifyDataSetChanged();                     
                    } else {
                         // On failure the list is still refreshed; because getView always inflates
                         // new rows, the collapsed GONE view is replaced by a full one.
                         notifyDataSetChanged();
                    }
                }
            };

            // Same height collapse as mulDeleteAnimation, with the measured height captured before
            // the animation starts.
            final int originHeight = view.getMeasuredHeight();
            Animation animation = new Animation() {

                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    if (interpolatedTime == 1) {
                        view.setVisibility(View.GONE);
                    } else {
                        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                        layoutParams.height = originHeight - (int) (originHeight * interpolatedTime);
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
	 * Shows a confirm/cancel dialog; only confirming reaches MyDialogInterface, which deletes the
	 * file and the row.
	 */
	class DeleteListener implements View.OnClickListener {
		private String fileName;
        private int position;
        private View view;
		DeleteListener(String name,int pos,View view){
			this.fileName = name;
			this.position = pos;
			this.view = view;
		}
        @Override
        public void onClick(View v) {
            new CustomDialog.Builder(context).setTitle(R.string.del).setMessage(R.string.tip_sure_del).setIcon(R.drawable.ic_launcher)
                    .setPositiveButton(R.string.confirm,
                      new MyDialogInterface(view, fileName, position)).setNegativeButton(R.string.cancel2, new DialogInterface.OnClickListener() {
                          @Override
                          public void onClick(DialogInterface dialog, int which) {
                              dialog.dismiss();
                          }
                      }).create().show();
        }
	}
	

	/**
	 * Holder for one row's widgets, filled and used only inside getView.
	 */
	class Item{                                              //每个preview的属性
		private TextView textView;
		private ImageButton previewBtn;
		private ImageButton  downloadBtn;
		private ImageView thumbBtn;
		private ImageView delBtn;
		private ImageView collectBtn;
		private CheckBox cb_select;
	}

	/**
	 * Bound to the thread that created the adapter, so messages from createThumb's worker are
	 * handled there. A message with what 1 carries the row position in arg2 and triggers a list
	 * refresh.
	 */
	final Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
            
			if(1==msg.what){
				
				 getView(msg.arg2, null, null);
			     
			     notifyDataSetChanged();
				
				super.handleMessage(msg);
			}
			
		}      	     
	};
	
/**
 * Starts a worker thread that stores a cache entry under filename and posts a what=1 message (arg1
 * type, arg2 position, obj bitmap) only when the bitmap is non-null; the try/catch covers only
 * starting the thread.
 */
public void  createThumb(String filename, int type, int position){
		 try {	
			 final Handler handler2 = handler;
			 final String filename2 = filename;
			 final int type2 = type;
			 final int position2 = position; 
			 
			 new Thread(new Runnable() {
	                    @Override
	                    public void run() {
	                    Bitmap bitmap=null;                                   	                                                       	
                        Point thumbSize= new Point(125,70);
                        ThumbnailCache.getInstance().addThumbToCache(filename2,bitmap);
                        Message msg = new Message();
            		    msg.what=1;msg.arg1=type2;msg.arg2=position2;msg.obj=bitmap;
            		    if(bitmap!=null)handler2.sendMessage(msg);	            		 

	                    }
	             }).start();	             	 	        	 
	          } catch (Exception e) {
		         e.printStackTrace();
		      }
	}
	
}
