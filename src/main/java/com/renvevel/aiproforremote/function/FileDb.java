/*
 * Tracks which device recordings have been downloaded and which local pictures have been uploaded,
 * using the greenDAO File, FileUpload and Update tables in "db", and asks the user once whether to
 * do both automatically. queryLocalDb reads a device listing file and queues names missing from
 * File into noDownLoadFiles. Depending on the dialog flags, it then queues those downloads,
 * records them as skipped, or shows the confirm dialog, and then requests the server's uploaded
 * names. UploadFileResponseHandler stores those names in FileUpload and starts dealUploadBusiness,
 * which finds local pictures missing from FileUpload and uploads them or shows the same dialog.
 * isShowDialog, isConfirm and isCancel are shared by both paths.
 */
package com.renvevel.aiproforremote.function;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import androidx.core.content.ContextCompat;

import com.renvevel.aiproforremote.activity.MainAct;
import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.app.BaseApplication;
import com.renvevel.aiproforremote.data.DeviceAllInfo;
import com.renvevel.aiproforremote.manager.RemoteManager;
import com.renvevel.aiproforremote.manager.UserInfoRecord;
import com.renvevel.aiproforremote.factory.MainFragmentFactory;
import com.loopj.android.http.TextHttpResponseHandler;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.daoexample.DaoMaster;
import de.greenrobot.daoexample.DaoSession;
import de.greenrobot.daoexample.File;
import de.greenrobot.daoexample.FileDao;
import de.greenrobot.daoexample.FileUpload;
import de.greenrobot.daoexample.FileUploadDao;
import de.greenrobot.daoexample.Update;
import de.greenrobot.daoexample.UpdateDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class FileDb {
	Context mcontext;
	private SQLiteDatabase db;
	private DaoMaster daoMaster;
	private DaoSession daoSession;
	private FileDao fileDao;
	private FileUploadDao fileUploadDao;
	private UpdateDao updateDao;
	private List<File> fileList;
	Timer timer;
	boolean isShowDialog = false;
	boolean isCancel = false;
	boolean isConfirm = false;
	BroadcastReceiverFile reciver = new BroadcastReceiverFile();
	/**
	 * mcontext is cast to Activity in several places and to MainAct in queryLocalDb, so it must be
	 * a MainAct. The receiver is registered only when flag is true.
	 */
	public FileDb(Context mcontext,boolean flag) {
		this.mcontext = mcontext;
		DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(mcontext, "db", null);  
		db = helper.getWritableDatabase();
	    daoMaster = new DaoMaster(db);  
	    daoSession = daoMaster.newSession();
	    fileDao = daoSession.getFileDao();
	    fileUploadDao = daoSession.getFileUploadDao();
	    updateDao = daoSession.getUpdateDao();
	    noDownLoadFiles = new ArrayList<>();
	    final_noUploadFiles = new ArrayList<>();
	    if(flag){//flag为true时才注册广播
		    IntentFilter mFilter = new IntentFilter();
			mFilter.addAction("get_recordfile_success");
			ContextCompat.registerReceiver(mcontext, reciver, mFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
	    }
	}
	
	/**
	 * Only valid on an instance built with flag true; unregistering a receiver that was never
	 * registered throws IllegalArgumentException.
	 */
	public void finish(){
		((Activity)mcontext).unregisterReceiver(reciver);
	}
	
	class BroadcastReceiverFile extends BroadcastReceiver{

		@Override
		public void onReceive(Context arg0, Intent intent) {
			if (intent.getAction().equals("get_recordfile_success")) {
				parseRecordFile(intent.getStringExtra("key_string"));	
			}
		}
		
	}
	
	
	/**
	 * Acts only on paths containing "photo": it empties the video list and the whole File table,
	 * then records any currently queued names as skipped.
	 */
	public void parseRecordFile(String camlistDeviceRecord) {
		String camlistDeviceRecordContext = UtilAssist.ReadTxtFile(camlistDeviceRecord);
		BaseApplication.Logd("------------解析txt文件 ", camlistDeviceRecord);
		if (camlistDeviceRecordContext != null) {// 解析成功
			String[] fileContentArray = camlistDeviceRecordContext.split("\n");
			if(camlistDeviceRecord.contains("photo")){
				FileList.getInstance().clearVideoList();
				fileDao.deleteAll();
				BaseApplication.Logd("--------fileContentArray.length:", fileContentArray.length+"");				
		        cancelDownload();
			}
		}
	}
	
	ArrayList<String> noDownLoadFiles ;
	
	/**
	 * Runs only for "photo" or "share" listings, and only while the last activity name contains
	 * ".MainAct".
	 */
	public void queryLocalDb(String camlistDeviceRecord){	
		if(camlistDeviceRecord.contains("photo")||camlistDeviceRecord.contains("share")){
			if(Application.getInstance().getLastActivityName().contains(".MainAct")){
				String camlistDeviceRecordContext = UtilAssist.ReadTxtFile(camlistDeviceRecord);
				BaseApplication.Logd("--------FileDB----检查更新，解析txt文件 ", camlistDeviceRecord);
				if (camlistDeviceRecordContext != null) {// 解析成功
					String[] fileContentArray = camlistDeviceRecordContext.split("\n");
					BaseApplication.Logd("--------fileContentArray.length:", fileContentArray.length+"");
					// Lines are read from last to first, and the "\r" of CRLF files is stripped
					// ("a.JPG\r" becomes "a.JPG"). A non-empty name is queued once if no File row
					// has it.
					for (int i = fileContentArray.length-1 ; i >= 0; i--) {
						QueryBuilder<File> qb = fileDao.queryBuilder();
						String fileName = fileContentArray[i].replace("\r", "");
						Log.d("yzy","------------filename:"+fileName);
						qb.where(FileDao.Properties.FileName.eq(fileName));
						List<File> list = qb.list();
						if(!fileName.isEmpty()){
							if(list.size()<1){
								if(!noDownLoadFiles.contains(fileName)){
									noDownLoadFiles.add(fileName);
									
									Log.d("yzy1","no down load :"+fileName);
								}
							}	
						}
					}
					
					// The "upload_auto" preference defaults to true. When it is off, names are
					// still collected, but no dialog or server query follows.
					if(!SharedPreferencesDealRemote.getInstance().getKeyValue("upload_auto", true))
						return;
					/*
					 * 在dvr页面，而且正在显示dvr文件列表的时候，不显示自动下载确认框，免得干扰
					 */
					Log.d("yzy","((MainAct)mcontext).mainFragmentManager.mCurrentFragmentId:"+((MainAct)mcontext).mainFragmentManager.mCurrentFragmentId+",MainFragmentFactory.DVR_FRAGMENT:11");
					if(((MainAct)mcontext).mainFragmentManager.mCurrentFragmentId == MainFragmentFactory.DVR_FRAGMENT){
						return;
					}
					
					// Once the dialog has been shown, a cancel records the queue as skipped and
					// clears it, and a confirm queues the downloads. While it is still unanswered,
					// the method returns before the server query. An empty queue skips all four
					// branches.
					if(noDownLoadFiles.size()>0&&isShowDialog&&isCancel&&!isConfirm){
						cancelDownload();
						noDownLoadFiles.clear();
					}else if(noDownLoadFiles.size()>0&&isShowDialog&&isConfirm&&!isCancel){
						confrimDownload();
					}else if(noDownLoadFiles.size()>0&&isShowDialog){
						return;
					}else if(noDownLoadFiles.size()>0&&!isShowDialog){
						new AlertDialog.Builder(mcontext)
						.setTitle("上传和下载")
						.setMessage("您已设置自动下载和上传文件，是否确认下载和上传？")
						.setIcon(R.drawable.ic_launcher)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								
								  isConfirm = true;
								  confrimDownload(); 
	                		      // Confirming here also starts the upload of any pictures
	                		      // dealUploadBusiness has already found.
	                		      if(final_noUploadFiles!=null&&final_noUploadFiles.size()>0)
	        						 RemoteManager.getInstance().uploadFile(final_noUploadFiles, "", "", 1, mcontext,false);
								
							}
						})
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								isCancel = true;
								cancelDownload();
								noDownLoadFiles.clear();
								cancelUpload();
								dialog.dismiss();
							}
						}).create().show();
						 // Set right after showing so that later calls take the branches above
						 // instead of opening a second dialog.
						 isShowDialog = true;
					}	
					// The server query runs only while the user has not answered.
					if(!isConfirm&&!isCancel){
						getServerUploadPicture();
					}
				}
			}
			
		}
		
	}
	
	//可以下载的没有确认下载的没有下载的文件
	private void confrimDownload(){			
		    		// Names are routed by a case-insensitive match: ".JPG" to addPicture, ".MP4"
		    		// to addNormalVideo, and any other name is ignored. The queue is not cleared,
		    		// so each call passes every queued name again.
		    		if(noDownLoadFiles!=null&&noDownLoadFiles.size()>0){
		    	    	for(String fileName:noDownLoadFiles){
		    	    		if(fileName.toUpperCase().contains(".JPG")){
		    	    			  DeviceAllInfo.getInstance().addPicture(fileName);
		    	    		}else if(fileName.toUpperCase().contains(".MP4")){
		    	    			  DeviceAllInfo.getInstance().addNormalVideo(fileName);
		    	    		}
		    	    	}
    		       }
			
		
	}
	
	//不可以下载的没有去做下载的文件
	private void cancelDownload(){
			
            // Each name gets a File row with isDownload false and status 1, so the next
            // queryLocalDb finds it in the table and does not queue it again.
            if(noDownLoadFiles!=null&&noDownLoadFiles.size()>0){
    		    for(String fileName:noDownLoadFiles){
        				File file = new File();
        				file.setFileName(fileName);
        				file.setIsDownload(false);
        				file.setStatus(1);
    				    insert(file);
    				}
    			}   	   
	}
	
	public void insert(File file){
		fileDao.insert(file);
	}
	
	/**
	 * Returns early when "upload_auto" is off, or when "upload_forbid" (default true) is on and
	 * the network status is 2 or 3. Nothing is requested while Application.isUpdateUploadFileList
	 * is set.
	 */
	public void getServerUploadPicture(){
		networkStatus status = new networkStatus();
		Log.d("yzy","-------status.getNetStatus():"+status.getNetStatus());
		if(SharedPreferencesDealRemote.getInstance().getKeyValue("upload_auto", true))
			;
		else
			return;
        if(SharedPreferencesDealRemote.getInstance().getKeyValue("upload_forbid", true)&&(status.getNetStatus() == 2||status.getNetStatus()==3))
        	return;
        if(!Application.isUpdateUploadFileList){
		   	  List<Update> list = updateDao.loadAll();
			  if(list.size()>0){
				  //调用条件查询接口，只需要查询自上次调用过后新上传的文件
				  long endtime = System.currentTimeMillis();
				  // The last row returned by loadAll supplies the window start. A null date, like
				  // an empty table, falls back to the full query.
				  if(list.get(list.size()-1).getDate()==null){
					  AiproInternet.getResourceName(new UploadFileResponseHandler());
				  }else{
					  long starttime = list.get(list.size()-1).getDate();
					  AiproInternet.getResourceName(starttime, endtime, new UploadFileResponseHandler());
				  }
				  
			  }else{
				  //第一次调用整个查询接口
				  AiproInternet.getResourceName(new UploadFileResponseHandler());	
			  }
        }
	}
	
	/**
	 * A failed request only logs, so dealUploadBusiness is not started on that path.
	 */
	class UploadFileResponseHandler extends TextHttpResponseHandler{
		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			Log.d("yzy","onFailure:"+responseString);
            
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseString) {
			Log.d("yzy","onSuccess:"+responseString);
			  try{
	         	  JSONObject jsonData = new JSONObject(responseString);
	         	  // The Update timestamp is written before "data" is read, so the next query
	         	  // starts from this moment even if reading the array then throws.
	         	  boolean success = jsonData.getBoolean("success");
	         	  if(success){
					  Update entity = new Update();
					  entity.setDate(System.currentTimeMillis());
			    	  updateDao.insert(entity);
	         		  JSONArray list =  jsonData.getJSONArray("data");
	        			for(int i = 0;i<list.length();i++){
	        				 // Quote characters are stripped, and a row is inserted only if none
	        				 // exists for this name and the logged-in user, which keeps the pair
	        				 // unique.
	        				 String filename = list.getString(i).replace("\"", "");
       					 QueryBuilder qb = fileUploadDao.queryBuilder();
	        				 qb.where(FileUploadDao.Properties.FileName.eq(filename),FileUploadDao.Properties.UserId.eq(UserInfoRecord.getInstance().getLoginUserId()));
	        				 List listTemp = qb.list();
	        				 if(listTemp.size()<1){
	        					FileUpload file = new FileUpload();
	       					    file.setIsUpload(true);
	       					    file.setFileName(filename);
	       					    file.setUserId(UserInfoRecord.getInstance().getLoginUserId());
	           					fileUploadDao.insert(file);
	        				 }
	        			}     
	         	  }
	        }catch (Exception e){
	        	e.printStackTrace();
	        }finally{
	        	 Log.d("----------fileDb", "----------fileDb---finally");
	        	 // Runs even when success is false or parsing throws.
	        	 dealUploadBusiness();
	        }
		}
	}
	
	
	ArrayList<String> final_noUploadFiles ;
	/**
	 * Each call makes a new Timer and overwrites the timer field, which both the tick and the UI
	 * runnable read when cancelling.
	 */
	private void dealUploadBusiness(){
		// Ticks every 3000 ms. The first tick that reaches the UI thread cancels the timer. A tick
		// while the activity is finishing cancels the timer.
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				Log.d("---------dealUploadBusiness", "--------dealUploadBusiness1");
				if (((Activity)mcontext).isFinishing() && timer != null)
					timer.cancel();
				if (!((Activity)mcontext).isFinishing()) {
					((Activity)mcontext).runOnUiThread(new Runnable(){

						@Override
						public void run() {
							Log.d("---------dealUploadBusiness", "--------dealUploadBusiness2");
							if(timer!= null)
								timer.cancel();
							try{
						    	FileUtils fu = new FileUtils();
						    	fu.searchAllFile(mcontext);
						    	// PictureList holds the paths found by searchAllFile. Each path is
						    	// checked by its name after the last "/" against FileUpload rows
						    	// for the current user.
						    	List<String> noUploadList = fu.PictureList;
						    	ArrayList<String> added = new ArrayList<>();
						    	//把没有上传的图片找出来	
									  for(String name:noUploadList){
										  QueryBuilder qb = fileUploadDao.queryBuilder();
										  String fileName = name.substring(name.lastIndexOf('/')+1,name.length());
										  qb.where(FileUploadDao.Properties.FileName.eq(fileName),FileUploadDao.Properties.UserId.eq(UserInfoRecord.getInstance().getLoginUserId()));
										  List dbList = qb.list();
										  if(dbList.size()<1){
											  // A path is queued once across passes. added holds
											  // only this pass's new paths, so a confirmed dialog
											  // uploads each path a single time.
											  if(!final_noUploadFiles.contains(name)){
												  final_noUploadFiles.add(name);
												  added.add(name);
											  }
											  
										  }
									  }
								
								// With nothing pending, no dialog is shown.
								if(final_noUploadFiles.size()==0)
									 return;
								// Only one dialog is ever shown. Once it has appeared, newly found
								// files found in this pass are uploaded if it was confirmed, else they wait.
								if(isShowDialog){
									if(isConfirm && added.size()>0)
										RemoteManager.getInstance().uploadFile(added, "", "", 1, mcontext,false);
									return;
								}
			    		      new AlertDialog.Builder(mcontext)
		    				  .setTitle("上传和下载")
		    				  .setMessage("您已设置自动下载和上传文件，是否确认下载和上传？")
		    				  .setIcon(R.drawable.ic_launcher)
		    				  .setPositiveButton("确定", new DialogInterface.OnClickListener() {
		    					  @Override
		    					  public void onClick(DialogInterface arg0, int arg1) {
		    						 isConfirm = true;
		    						 // Confirming from this dialog uploads every pending picture
		    						 // and queues the pending downloads.
		    						 RemoteManager.getInstance().uploadFile(final_noUploadFiles, "", "", 1, mcontext,false);
		    						 confrimDownload();
		    					  }
		    				  })
		    				  .setNegativeButton("取消", new DialogInterface.OnClickListener() {
		    					  @Override
		    					  public void onClick(DialogInterface dialog, int which) {
		    							isCancel = true;
		    							// Cancelling marks every pending picture as uploaded and
		    							// every pending download as skipped, so later passes do
		    							// not offer them again.
		    							cancelUpload();
		    							cancelDownload();
		    							noDownLoadFiles.clear();
		    							dialog.dismiss();
		    							
		    					   }
		    				  }).create().show();
		    				isShowDialog = true;
						}catch (Exception e) {
							e.printStackTrace();
					}

						}});
					 
					
				}
			}
		}, 0, 3000);
	}
	
	//没有上传确认的没有上传的文件
	private void cancelUpload(){
		
            // Each path's file name is stored with isUpload true for the current user.
            // final_noUploadFiles itself is not cleared.
            if(final_noUploadFiles!=null&&final_noUploadFiles.size()>0){
    		    for(String name:final_noUploadFiles){
    		    	String fileName = name.substring(name.lastIndexOf('/')+1,name.length());
               		 FileUpload file = new FileUpload();
					 file.setIsUpload(true);
					 file.setFileName(fileName);
   					 file.setUserId(UserInfoRecord.getInstance().getLoginUserId());
       				 fileUploadDao.insert(file);
    				}
    			}
		
	}
	
	
}
