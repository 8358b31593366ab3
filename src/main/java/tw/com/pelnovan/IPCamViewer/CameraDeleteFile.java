/*
 * Deletes camera files one by one from a shared selection list, each task removing only the head
 * of that list. doInBackground sends a delete request for the first node. onPostExecute then
 * removes that node and, while entries remain, starts a new task on the same list, progress dialog
 * and fixed total. For responses that are not null, not equal to one code string and not
 * containing "723", it also clears the node's selection and publishes progress. The dialog is
 * dismissed once the list is empty.
 */
package tw.com.pelnovan.IPCamViewer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.net.URL;
import java.util.List;

import tw.com.pelnovan.IPCamViewer.FileBrowser.Model.FileNode;

public class CameraDeleteFile extends AsyncTask<URL, Integer, String> {
	Context mContext;

	String TAG = "CameraDeleteFile";

	List<FileNode> sSelectedFiles;
	private ProgressDialog mProgDlg;
	FileNode fileNode;
	int mTotalFile;

	public CameraDeleteFile(Context context, List<FileNode> selectedFiles,
                            ProgressDialog progDlg) {
		mContext = context;
		sSelectedFiles = selectedFiles;
		mProgDlg = progDlg;
		// The total comes from the initial list size here; chained tasks use the other constructor
		// so the total stays fixed across the chain.
		mTotalFile = selectedFiles.size();
	}

	public CameraDeleteFile(Context context, List<FileNode> selectedFiles,
							ProgressDialog progDlg, int total) {
		mContext = context;
		sSelectedFiles = selectedFiles;
		mProgDlg = progDlg;
		mTotalFile = total;
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(URL... urls)
	{
		// The list must be non-empty; the node is read here but only removed later in
		// onPostExecute on the UI thread.
		fileNode = sSelectedFiles.get(0);
		URL url = CameraCommand.commandSetdeletesinglefileUrl(fileNode.mName);
		if (url != null)
		{
			String result = CameraCommand.sendRequest(url);
			return result;
		}

		return null;
	}

	protected void onProgressUpdate(Integer... progress)
	{
		if (mProgDlg != null) {
			Log.d(TAG, "delete file onProgressUpdate");
			mProgDlg.setMessage(fileNode.mName);
			// Progress is the count already handled: with a total of 5 and 4 left after the
			// removal, the bar shows 1.
			mProgDlg.setProgress(mTotalFile - sSelectedFiles.size());
		}

		super.onProgressUpdate(progress);
	}

	@Override
	protected void onPostExecute(String result)
	{
		Activity activity = (Activity)mContext;

		// The head is removed whatever the result, so the list shrinks on every step and the chain
		// ends even if every delete fails.
		FileNode fileNode = sSelectedFiles.remove(0);

		Log.d(TAG, "delete file response:"+result);
		// These responses leave mSelected set and publish no progress, but the chain still
		// continues.
		if (result == null || result.equals("709\n?") || result.contains("723")) {
			if (activity != null) {
				if(sSelectedFiles.size() > 0){
					new CameraDeleteFile(mContext, sSelectedFiles, mProgDlg, mTotalFile).execute();
				}else {
					if(mProgDlg != null){
						//删除完毕dissmiss掉loding
						mProgDlg.dismiss();
						mProgDlg = null;
					}
				}
			}
		}else {
			fileNode.mSelected = false;
			try {
				publishProgress(new Integer[0]);
			} catch (Exception e) {
				e.printStackTrace();

			}

			if (sSelectedFiles.size() > 0) {
				new CameraDeleteFile(mContext, sSelectedFiles, mProgDlg, mTotalFile).execute();
			} else {
				if (mProgDlg != null) {
					Log.d(TAG, "---------mProgDlg  dismiss---" + result);
					//删除完毕dissmiss掉loding
					mProgDlg.dismiss();
					mProgDlg = null;
				}
			}
		}

		super.onPostExecute(result);
	}
}
