/*
 * Downloads one camera file over HTTP into a local directory chosen at construction, holding a
 * Wi-Fi lock and a partial wake lock the whole time. onPreExecute removes and deselects the head
 * of the shared list, acquires the locks and optionally shows a cancellable progress dialog.
 * doInBackground streams the URL into the file and publishes progress. After the copy it notifies
 * the listener and sends media broadcasts by type. onPostExecute or onCancelled dismisses the
 * dialog and releases both locks. The dialog's Cancel button sets a volatile flag that the read
 * loop checks, and it empties the remaining list.
 */
package tw.com.pelnovan.IPCamViewer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;

import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.appinterface.OnDataFinishedListener;
import com.renvevel.aiproforremote.function.UtilAssist;
import com.renvevel.aiproforremote.manager.FileSystemManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.List;

import tw.com.pelnovan.IPCamViewer.FileBrowser.Model.FileNode;

public class DownloadTask extends AsyncTask<URL, Integer, Boolean> {
    /**
     * Only this videoType selects the parking directory; any other value selects the lapse
     * directory.
     */
    public static final int PARKING_VIDEO = 3;
	Context mContext;
	private ProgressDialog mProgressDialog;
	PowerManager.WakeLock mWakeLock;
	WifiManager.WifiLock mWifiLock;
	/**
	 * Volatile because the Cancel button sets it on the UI thread while the background read loop
	 * polls it.
	 */
	volatile boolean mCancelled;
    String mFileName;
    String mIp;
    List<FileNode> mfileList;
    /**
     * Type 1 and type 2 pick the broadcasts sent after a successful copy; the second constructor
     * always uses 1.
     */
    int mType;
    View mview;
    DownloadTask sDownloadTask ;
    String  DownLoadPath;
    String urlString;
    OnDataFinishedListener onDataFinishedListener;
    boolean mIsShowDialog;

    public void setOnDataFinishedListener(
            OnDataFinishedListener onDataFinishedListener) {
        this.onDataFinishedListener = onDataFinishedListener;
    }

    public DownloadTask(Context _context, List<FileNode> fileList, int Type, View view, boolean isEmer, boolean isShowdialog)
    {
        mContext = _context;
        mfileList = fileList;
        mType = Type;
        mview = view;
        mIsShowDialog = isShowdialog;
        if (isEmer) {
            DownLoadPath = FileSystemManager.getInstance().getEmerFileDownDirectory();
        }else {
            DownLoadPath = FileSystemManager.getInstance().getFileDownDirectory();
        }

        // Without a dialog, the cache directory overrides whichever download directory was chosen
        // above.
        if (!isShowdialog) {
            DownLoadPath = FileSystemManager.getInstance().getFileCacheDirectory();
        }
    }

    public DownloadTask(Context _context, List<FileNode> fileList, View view, int videoType, boolean isShowdialog)
    {
        mContext = _context;
        mfileList = fileList;
        mType = 1;
        mview = view;
        mIsShowDialog = isShowdialog;
        if (videoType ==PARKING_VIDEO) {
            DownLoadPath = FileSystemManager.getInstance().getParkingFileDownDirectory();
        }else {
            DownLoadPath = FileSystemManager.getInstance().getLapseFileDownDirectory();
        }
        if (!isShowdialog) {
            DownLoadPath = FileSystemManager.getInstance().getFileCacheDirectory();
        }
    }

    @Override
    protected void onPreExecute() {
    	 // The list must be non-empty. The file actually fetched comes from the URL given to
    	 // execute, not from this node.
    	 FileNode file = mfileList.remove(0);
    	 file.mSelected = false;
    	 
        Log.i("DownloadTask","onPreExecute");
        WifiManager wm = (WifiManager)mContext.getSystemService(Context.WIFI_SERVICE);
        mWifiLock = wm.createWifiLock(WifiManager.WIFI_MODE_FULL, "DownloadTask");
        mWifiLock.acquire();
        PowerManager pm = (PowerManager)mContext.getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "DownloadTask");
        mWakeLock.acquire();
        mCancelled = false;
        if (mIsShowDialog) {
            // onPreExecute runs on the UI thread, so runOnUiThread runs the dialog setup at once,
            // before doInBackground starts.
            showProgress(mContext);
        }
        super.onPreExecute();
    }
    
    @Override
    protected Boolean doInBackground(URL... args) {
    	Log.i("DownloadTask","doInBackground "+args[0]);
    	boolean downloadSucc = false;
    	try 
		{   mIp = args[0].getHost();
			HttpURLConnection urlConnection = (HttpURLConnection) args[0].openConnection();
			urlConnection.setRequestMethod("GET");
			// Connecting may take up to 3 s, and each individual read may block for up to 300 s.
			urlConnection.setConnectTimeout(3000);
			urlConnection.setReadTimeout(300000);
			urlConnection.setUseCaches(false);
			urlConnection.setDoInput(true);
			urlConnection.connect();
			
			InputStream inputStream = urlConnection.getInputStream();
			// The local name is the last path segment of the URL's file part, e.g. "/DCIM/A.MP4"
			// gives "A.MP4".
			mFileName = args[0].getFile().substring(args[0].getFile().lastIndexOf(File.separator) + 1);// 通过URL截取文件名
			File appDir = new File(DownLoadPath);
            File file = new File(appDir, mFileName);
            Log.i("Path",appDir.getPath() + File.separator +mFileName);
			FileOutputStream fileOutput;
			try {
				if (file.exists())
					file.delete();
				file.createNewFile();
				fileOutput = new FileOutputStream(file);
			} catch (IOException e) {
				inputStream.close();
				urlConnection.disconnect();
				throw e;
			}
			byte[] buffer = new byte[1048576];
			int readByte;
			float progressOld = 0.0f, progressNew;
			boolean readFinished = false;
			// the streams are closed and the listener notified even when reading fails
			try {
				while ((readByte = inputStream.read(buffer)) > 0) {
					fileOutput.write(buffer, 0, readByte);
					if (mProgressDialog != null) {
						Log.d("yzy", "------progress1:" + (int) file.length() + "," + urlConnection.getContentLength());
						// The fraction compares bytes already on disk with the reported length. An
						// unknown length of -1 makes it negative, so nothing is published.
						progressNew =  (float)file.length() / urlConnection.getContentLength();
						Log.d("yzy", "------progress2:" + progressNew + "," + progressOld + "," + (progressNew - progressOld));
						// Updates go out only after a gain of at least 1%: for a 200,000,000-byte
						// file, at least 2,000,000 more bytes must be written since the last
						// update.
						if (progressNew - progressOld >= 0.01) {
							progressOld = progressNew;
							publishProgress(urlConnection.getContentLength(), (int)file.length());
						}
					}

	                // Cancellation is noticed only between chunks, so one read of up to 1,048,576
	                // bytes may finish first.
	                if (mCancelled) {
	                    urlConnection.disconnect();
	                    break;
	                }
				}
				// This is also reached when the loop breaks on cancel, so success below depends on
				// mCancelled as well.
				readFinished = true;
			} finally {
				Log.i("DownloadTask","doInBackground close START");
				inputStream.close();
				fileOutput.close();
				Log.i("DownloadTask","doInBackground disconnect START");
				urlConnection.disconnect();
				Log.i("DownloadTask","doInBackground disconnect FINISHED");
	            // The listener runs on the background thread and must be set before execute.
	            if (mCancelled == false && readFinished) {
	            	 onDataFinishedListener.onDataSuccessfully(mType);
	                 if (mType == 1) {
	                     UtilAssist.Util_SendBroadCast("localmedia_addnewmedia", mFileName);
	                     UtilAssist.Util_SendBroadCast("localmedia_addnewmedia_NoUpload", mFileName);

					 } else if (mType == 2) {
	                     UtilAssist.Util_SendBroadCast("localmedia_addnewmedia_collect", mFileName);
					 }
	             }
	             else {
	            	 onDataFinishedListener.onDataFailed();
	            	 // A partial file is deleted here only when reading threw; that exception then
	            	 // reaches the outer catch.
	            	 if (!readFinished) file.delete();
	             } 
			}
			downloadSucc = true; 
			
            // A cancelled download removes its file and reports false, even though the copy loop
            // ended normally.
            if (mCancelled && file.exists()) {
                file.delete();
                downloadSucc = false;
            }
			
		} catch (IOException e) {
			e.printStackTrace();	
		}
    	
        return downloadSucc;
    }

    protected void onProgressUpdate(Integer... progress)
    {
        if (mProgressDialog != null) {
            int max = progress[0];
            int value = progress[1];
            String unit = "Bytes";
            mProgressDialog.setMessage(mFileName);
            Log.d("yzy", "-----------max:" + max + ",progress:" + value);
            // Units are scaled in integer steps: 50,000,000 bytes gives 48,828 KB, which exceeds
            // 10,240, so it becomes 47 MB. 5,000,000 bytes stays at 4,882 KB.
            if (max > 1024) {
                max = max / 1024;
                value = value / 1024;
                unit = "KB";
            }
            if (max > 10 * 1024) {
                max = max / 1024;
                value = value / 1024;
                unit = "MB";
            }

            mProgressDialog.setMax(max);
            mProgressDialog.setProgress(value);
            mProgressDialog.setProgressNumberFormat("%1d/%2d " + unit);
        }

        super.onProgressUpdate(progress);
    }


    /**
     * This does not call cancel(), so the task still ends through onPostExecute rather than
     * onCancelled. Clearing the shared list leaves nothing for callers that process it afterwards.
     */
    private void cancelDownload() {
        mCancelled = true;

        //清空下载列表
        Iterator it = mfileList.iterator();
        while (it.hasNext()) {
            FileNode fileNode = (FileNode) it.next();
            fileNode.mSelected = false;
        }

        mfileList.clear();

    }
    
    @Override
    protected void onCancelled() {
    	Log.i("DownloadTask","onCancelled");
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
        
        sDownloadTask = null;
        
        // AsyncTask runs either onCancelled or onPostExecute, so each run releases the locks once.
        mWakeLock.release();
        mWifiLock.release();
    	super.onCancelled();
    }
    
    @Override
    protected void onPostExecute(Boolean result) {
         // Unboxing is fine here because doInBackground always returns a non-null Boolean.
         Log.i("DownloadTask","onPostExecute " + mFileName + " "+(mCancelled? "CANCELLED" : 
    	                                                      (result.booleanValue() ? "SUCCESS" : "FAIL")));

        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
        
        sDownloadTask = null;
        
        mWakeLock.release();
        mWifiLock.release();
    	super.onPostExecute(result);
    }
    
    void showProgress(final Context context) {
    	((Activity)mContext).runOnUiThread(new Runnable() {
    		public void run() {
    			
        		// Any dialog still showing is dismissed before being replaced, so only one stays
        		// on screen.
        		if (mProgressDialog != null && mProgressDialog.isShowing()) {
        			mProgressDialog.dismiss();
        		}
        		
           		mProgressDialog = new ProgressDialog(mContext);
        		
        	    mProgressDialog.setTitle(Application.getAppString(R.string.download));
        	    mProgressDialog.setMessage(Application.getAppString(R.string.tip_wait));
        	    // The back key cannot close the dialog; only the Cancel button stops the download.
        	    mProgressDialog.setCancelable(false);
        	    mProgressDialog.setMax(100);
        	    mProgressDialog.setProgress(0);
        	    mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        	    mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
        				public void onClick(DialogInterface dialog, int id) {
        					cancelDownload();
                            dialog.dismiss();
        				}
        		});
        	    
        	    mProgressDialog.show();    		

    		}
    	});
    }
    
    void hideProgress() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }
}
