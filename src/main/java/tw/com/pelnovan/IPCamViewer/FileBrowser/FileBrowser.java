package tw.com.pelnovan.IPCamViewer.FileBrowser;

import android.util.Log;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import tw.com.pelnovan.IPCamViewer.CameraCommand;
import tw.com.pelnovan.IPCamViewer.FileBrowser.Model.FileBrowserModel;
import tw.com.pelnovan.IPCamViewer.FileBrowser.Model.FileNode;

/**
 * Lists one camera folder page by page through Config.cgi (format in FileBrowserModel). The
 * front camera's files are listed unless the browser is made with rear set. getFileList holds
 * the last page only; the listing is completed when a page is empty, fails, or reaches the
 * folder's amount.
 */
public class FileBrowser {

	private static final String TAG = "FileBrowser";

	private final URL mUrl;
	private final int mCount;
	private final boolean mRear;
	private List<FileNode> mFileList = new ArrayList<FileNode>();
	private boolean mCompleted;

	public FileBrowser(URL url, int count) {
		this(url, count, false);
	}

	public FileBrowser(URL url, int count, boolean rear) {
		mUrl = url;
		mCount = count;
		mRear = rear;
	}

	/**
	 * Fetches the page of dir that starts at from and returns the offset of the next page.
	 */
	public int retrieveFileList(String dir, FileNode.Format format, int from) {
		mFileList = new ArrayList<FileNode>();
		mCompleted = true;
		try {
			URL url = new URL(mUrl + "?action=dir&property=" + dir + "&format=" + format
					+ "&count=" + mCount + "&from=" + from + "&cam=" + (mRear ? "rear" : "front"));
			FileBrowserModel model = new FileBrowserModel(CameraCommand.sendRequest(url));
			mFileList = model.getFileList();
			mCompleted = mFileList.isEmpty() || from + mFileList.size() >= model.getAmount();
			return from + mFileList.size();
		} catch (Exception e) {
			Log.w(TAG, "listing " + dir + " from " + from + " failed", e);
			return from;
		}
	}

	public List<FileNode> getFileList() {
		return mFileList;
	}

	public boolean isCompleted() {
		return mCompleted;
	}
}
