/*
 * Fetches a camera directory listing in pages. The first task retrieves from offset 0. Each
 * ContiunedDownloadTask calls retrieveFileList again from the offset the previous call returned,
 * kept in the shared field mfrom. This repeats until the browser reports completion or the
 * accumulated list is empty. Every page is added to fileList, which is then handed to the
 * listener. The listener must be set before execution because both result paths call it directly.
 */
package tw.com.pelnovan.IPCamViewer;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.renvevel.aiproforremote.appinterface.OnDataFinishedListener;

import java.util.ArrayList;
import java.util.List;

import tw.com.pelnovan.IPCamViewer.FileBrowser.FileBrowser;
import tw.com.pelnovan.IPCamViewer.FileBrowser.Model.FileNode;

public class DownloadFileListTask  extends AsyncTask<FileBrowser, Integer, FileBrowser>{
	
    String mDirectory;
    int mfrom;
    Context mcontext;
    
    List<FileNode> fileList;
    OnDataFinishedListener onDataFinishedListener;
    
	public void setOnDataFinishedListener(
			OnDataFinishedListener onDataFinishedListener) {
		this.onDataFinishedListener = onDataFinishedListener;
	}
	
	public DownloadFileListTask(String directory, int from,Context context){
        mDirectory = directory;
        mfrom = from;
        mcontext = context;
        fileList = new  ArrayList<FileNode>();
	}
	@Override
	protected void onPreExecute()
	{
		// The offset passed to the constructor is overwritten here, and the first fetch also
		// passes 0 literally.
		mfrom = 0;
		super.onPreExecute();
	}
	
	@Override
	protected FileBrowser doInBackground(FileBrowser... dataList) {
		Log.i("Browser", "From"+mfrom);
	    // The returned value is the next offset that the continuation task resumes from.
	    mfrom = dataList[0].retrieveFileList(mDirectory, FileNode.Format.all, 0);
		return dataList[0];
	}
	@Override
	protected void onPostExecute(FileBrowser result)
	{
	    Activity activity = (Activity)mcontext;
		
	    if (activity != null) {
			fileList.addAll(result.getFileList());
			// An empty accumulated list ends the listing even when the browser is not completed,
			// so no further pages are requested.
			if (!result.isCompleted()  && fileList.size() != 0){
				 new ContiunedDownloadTask().execute(result);
			}else {
				onDataFinishedListener.onDataSuccessfully(fileList);
			}
	      }else{
	    	  // Casting a null context yields null, which is reported as a failure.
	    	  onDataFinishedListener.onDataFailed();
	      }
	  }
	
	private class ContiunedDownloadTask extends
			AsyncTask<FileBrowser, Integer, FileBrowser> {

		@Override
		protected FileBrowser doInBackground(FileBrowser... dataList) {
			mfrom = dataList[0].retrieveFileList(mDirectory,FileNode.Format.all, mfrom);
			return dataList[0];
		}

		@Override
		protected void onPostExecute(FileBrowser result) {
			Activity activity = (Activity) mcontext;

			if (activity == null) {
				return;
			}
			if (activity != null) {
				// Unlike the first page, later pages skip nodes that contains() already finds in
				// the list.
				for (FileNode fileNode : result.getFileList()) {
					if (!fileList.contains(fileNode)) {
						fileList.add(fileNode);
					}
				}
				if (!result.isCompleted()  && fileList.size() != 0) {
					new ContiunedDownloadTask().execute(result);
				} else {
					onDataFinishedListener.onDataSuccessfully(fileList);
				}
			}
		}
	}
}
