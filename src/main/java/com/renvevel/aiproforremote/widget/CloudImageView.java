/*
 * Shows one remote picture in a zoomable PhotoView: first from the local cache file, otherwise a
 * cached thumbnail or a loading drawable, until a transfer result arrives. The three-argument
 * constructor records the cache file name and resource id and creates FileDownCompletelyHandler,
 * which getmReflushHandler exposes. Messages handled there replace whatever loadImage drew, so
 * whichever runs last decides the image.
 */
package com.renvevel.aiproforremote.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.function.FileUtils;
import com.renvevel.aiproforremote.function.ThumbnailCache;
import com.renvevel.aiproforremote.function.UtilAssist;
import com.renvevel.aiproforremote.manager.FileSystemManager;

import uk.co.senab.photoview.PhotoView;

public class CloudImageView extends PhotoView{

	ProgressBar PB = null;
	String resourceID;
	/**
	 * Set to true only once the handler has shown the full picture for this view's resource id;
	 * false from the constructor.
	 */
	boolean isLoading;
	
	String fileName ;
	static final String TAG = "Aipro-RemoteImageView";
	void Logd(String msg)
	{
		Application.Logd(TAG,msg);
	
	}
	
	public CloudImageView(Context ctx, AttributeSet attrs, int defStyle) {
		super(ctx, attrs, defStyle);
		setAdjustViewBounds(true);

	}

	public CloudImageView(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
		setAdjustViewBounds(true);
	}
	/**
	 * Only this constructor sets fileName, resourceID and the handler; views built by the two
	 * attribute-set constructors leave them null, so loadImage and the handler's id check need a
	 * view built here.
	 */
	public CloudImageView(Context ctx, String picPath, String resource_id, ProgressBar progressbar) {
		super(ctx);
		initMember();
		Logd("150402 -- " + "CloudImageView" + " -- fileName = " + picPath + " resourceID = " + resource_id);
		fileName = picPath;
		resourceID = resource_id;		
		
		isLoading = false;
	}
	void initMember()
	{
		 mReflushHandler = new FileDownCompletelyHandler();
	}
    /**
     * Returns true only when the full file exists under the cache directory and was shown. False
     * means a placeholder was shown (the thumbnail cached under fileName, else the loading
     * drawable), and the real image must still arrive through the handler.
     */
    public boolean loadImage(){
    	
    	if(FileUtils.getInstance().isFilePathExist(FileSystemManager.getInstance().getFileCacheDirectory() +fileName)){
			Logd("load localimage");
			setImageBitmap(UtilAssist.getLoacalBitmap(FileSystemManager.getInstance().getFileCacheDirectory() +fileName));
			return true;

		}else {
		  Logd("isexist:" + FileSystemManager.getInstance() .getFileCacheDirectory() + "thumb_" + fileName);
	       if (ThumbnailCache.getInstance().getThumbFromCache(fileName) != null) {	    	            
		       Logd("load smallimage");
		       this.setImageBitmap(ThumbnailCache.getInstance().getThumbFromCache(fileName));
				getLayoutParams();
	       } else {
	         this.setImageResource(R.drawable.remote_player_loading);
	       }
		}
		return false;
    }
	public FileDownCompletelyHandler getmReflushHandler() {
		return mReflushHandler;
	}

	/**
	 * The no-argument Handler constructor binds it to the Looper of the thread that built the
	 * view, so the drawing calls in handleMessage run on that thread.
	 */
	public class FileDownCompletelyHandler extends Handler {
		FileDownCompletelyHandler() {
		}

		@Override
		public void handleMessage(Message msg) {
			// 1: picture transfer finished, 2: picture transfer failed
			if ( msg.what == 1) {
				Bundle bundle = msg.getData();
				String str = bundle.getString("keyname_resource_id");
				String strFile = bundle
						.getString("keyname_filepath");
				Logd("150402 -- " + "FileDownCompletelyHandler" + " -- resourceID = " + resourceID + " str = " + str + "strFile = " + strFile);
				// A finished transfer is shown only when its resource id equals this view's
				// resourceID; messages with other ids change nothing here.
				if (resourceID.equals(str)) {
					isLoading = true;
                   // If decoding throws OutOfMemoryError the previous image stays, and invalidate
                   // still runs.
                   try{
					 setImageBitmap(UtilAssist.getLoacalBitmap(strFile));
                   }catch(java.lang.OutOfMemoryError e){
                      e.printStackTrace();
                   }
					invalidate();
				}
				
			}else if( msg.what == 2){
				// A failed transfer shows the failure drawable without comparing the resource id.
				Bundle bundle = msg.getData();
				String str = bundle.getString("keyname_resource_id");
				Logd("150402 -- " + "PICTRUE_FILE_TANSFER_FAILUE" + " - str = " + str);
				CloudImageView.this.setImageResource(R.drawable.remote_player_failue);
				
			}
			super.handleMessage(msg);
		}
	}

	public FileDownCompletelyHandler mReflushHandler ;

	

}
