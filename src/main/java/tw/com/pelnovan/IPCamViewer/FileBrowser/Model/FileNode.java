package tw.com.pelnovan.IPCamViewer.FileBrowser.Model;

/**
 * One file on the camera. mName is its full camera path, e.g. "/SD/Normal/20240101_120000F.MP4";
 * two nodes are equal when their paths are. Lists sort newest first, by path in descending order,
 * so the front and rear file of one moment stay next to each other.
 */
public class FileNode implements Comparable<FileNode> {

	public enum Format {
		all
	}

	public String mName;
	public boolean mSelected;

	public FileNode(String path) throws FileBrowserModel.ModelException {
		if (path == null || path.length() == 0) {
			throw new FileBrowserModel.ModelException("empty file path");
		}
		mName = path;
	}

	@Override
	public int compareTo(FileNode another) {
		return another.mName.compareTo(mName);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof FileNode && ((FileNode) o).mName.equals(mName);
	}

	@Override
	public int hashCode() {
		return mName.hashCode();
	}

	@Override
	public String toString() {
		return mName;
	}
}
