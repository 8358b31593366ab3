package tw.com.pelnovan.IPCamViewer.FileBrowser.Model;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads one page of the camera's folder listing. The reply to
 * Config.cgi?action=dir&property=DIR&format=all&count=N&from=K&cam=front|rear is made of lines:
 * "0", "OK", "amount=TOTAL" (files of that camera in the folder), then one full camera path per
 * line, at most N of them, starting at the K-th file. An error reply starts with its code, e.g.
 * "709" and "?".
 */
public class FileBrowserModel {

	public static class ModelException extends Exception {
		public ModelException(String message) {
			super(message);
		}
	}

	private final List<FileNode> mFileList = new ArrayList<FileNode>();
	private int mAmount;

	public FileBrowserModel(String reply) throws ModelException {
		if (reply == null) {
			throw new ModelException("no reply");
		}
		String[] lines = reply.split("\n");
		if (lines.length < 3 || !lines[1].trim().equals("OK") || !lines[2].startsWith("amount=")) {
			throw new ModelException("listing failed: " + reply);
		}
		mAmount = Integer.parseInt(lines[2].substring("amount=".length()).trim());
		for (int i = 3; i < lines.length; i++) {
			String path = lines[i].trim();
			if (path.startsWith("/")) {
				mFileList.add(new FileNode(path));
			}
		}
	}

	public List<FileNode> getFileList() {
		return mFileList;
	}

	public int getAmount() {
		return mAmount;
	}
}
