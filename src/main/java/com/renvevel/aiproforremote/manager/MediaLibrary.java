package com.renvevel.aiproforremote.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.format.Formatter;

import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.database.LocalMediaDatabaseControl;
import com.renvevel.aiproforremote.function.FileUtils;
import com.renvevel.aiproforremote.function.ShareSdkUtils;
import com.renvevel.aiproforremote.function.Thumbnailer;
import com.renvevel.aiproforremote.function.UtilAssist;
import com.renvevel.aiproforremote.media.AiproMedia;
import com.renvevel.aiproforremote.media.LocalMedia;
import com.renvevel.aiproforremote.media.LocalPicture;
import com.renvevel.aiproforremote.media.LocalVideo;
import com.renvevel.aiproforremote.media.Media;
import com.renvevel.aiproforremote.media.NormalMedia;
import com.renvevel.aiproforremote.media.UrgencyMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Index of the pictures and videos downloaded to the phone. The picture list is the one the album
 * grid shows, so positions handed in are grid positions. Every entry also has a row in
 * LocalMediaDatabaseControl, which keeps its thumbnail; Thumbnailer makes the missing ones.
 * Sends "localmedia_addnewmedia" (key_string = path) after addLocalMedia, "localmedia_delmedia"
 * after a delete and "search_completely" after a load.
 */
public class MediaLibrary {

	static final String TAG = "Aipro-MediaLibrary";

	void Logd(String msg) {
		Application.Logd(TAG, msg);
	}

	/**
	 * Changed only on the main thread, because the grid's adapter reads it there.
	 */
	ArrayList<AiproMedia> mPictureItems = new ArrayList<AiproMedia>();
	Handler mHandler = new Handler(Looper.getMainLooper());

	private static class MediaLibraryProduce {
		static MediaLibrary instance = new MediaLibrary();
	}

	public static MediaLibrary getInstance() {
		return MediaLibraryProduce.instance;
	}

	private MediaLibrary() {
		Thumbnailer.getInstance().start(Application.getInstance());
		loadMediaItems(Application.getInstance());
	}

	public ArrayList<AiproMedia> getPictureItems() {
		return mPictureItems;
	}

	/**
	 * Rebuilds the picture list from the pictures in the download folder, newest name first.
	 * Database rows of files that are gone are dropped, new files get a row.
	 */
	public void loadMediaItems(Context context) {
		List<Map<String, Object>> files = FileUtils.getInstance().getLocalFile(new ArrayList<Map<String, Object>>(), ".JPG");
		HashMap<String, AiproMedia> known = LocalMediaDatabaseControl.getInstance().getPicture();
		mPictureItems.clear();
		if (files != null) {
			for (Map<String, Object> map : files) {
				String location = map.get("fileName").toString();
				AiproMedia item = known.remove(location);
				if (item == null) {
					item = addMedia(location.substring(location.lastIndexOf('/') + 1), location, AiproMedia.TYPE_NORMAL, Media.TYPE_PICTURE);
				}
				mPictureItems.add(item);
			}
		}
		LocalMediaDatabaseControl.getInstance().removeMedia(known.keySet());
		Collections.sort(mPictureItems, new Comparator<AiproMedia>() {
			@Override
			public int compare(AiproMedia a, AiproMedia b) {
				return b.getLocation().compareTo(a.getLocation());
			}
		});
		for (AiproMedia item : mPictureItems) {
			Thumbnailer.getInstance().addJob(item);
		}
		Logd("loadMediaItems - pictures = " + mPictureItems.size());
		UtilAssist.Util_SendBroadCast("search_completely");
	}

	/**
	 * Deletes the files at these grid positions, their database rows and list entries.
	 */
	public void deleteMediaList(List<Integer> positions) {
		ArrayList<AiproMedia> items = new ArrayList<AiproMedia>();
		Set<String> locations = new HashSet<String>();
		for (int i : positions) {
			AiproMedia item = mPictureItems.get(i);
			items.add(item);
			locations.add(item.getLocation());
		}
		for (String location : locations) {
			FileUtils.getInstance().deleteFileByLocation(location);
		}
		LocalMediaDatabaseControl.getInstance().removeMedia(locations);
		mPictureItems.removeAll(items);
		UtilAssist.Util_SendBroadCast("localmedia_delmedia");
	}

	/**
	 * Shares the pictures at these grid positions through the system share sheet.
	 */
	public void shareUtil(Activity activity, List<Integer> positions) {
		ArrayList<String> paths = new ArrayList<String>();
		for (int i : positions) {
			paths.add(mPictureItems.get(i).getLocation());
		}
		if (paths.size() < 1) {
			Application.showToast(Application.getAppString(R.string.tip_chose_file));
			return;
		}
		new ShareSdkUtils(activity).toShareImageMul(paths);
	}

	/**
	 * Adds a downloaded file and tells the listeners. urgency is AiproMedia.TYPE_NORMAL or
	 * TYPE_URGENCY, mediaType Media.TYPE_VIDEO or TYPE_PICTURE.
	 */
	public void addLocalMedia(final String name, final String path, final int urgency, final int mediaType) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				addToList(addMedia(name, path, urgency, mediaType));
				UtilAssist.Util_SendBroadCast("localmedia_addnewmedia", path);
			}
		});
	}

	/**
	 * Same as addLocalMedia without the broadcast.
	 */
	public void addLocalMediaNoTip(final String name, final String path, final int urgency, final int mediaType) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				addToList(addMedia(name, path, urgency, mediaType));
			}
		});
	}

	/**
	 * Puts a picture first in the list, in place of an older entry at the same location.
	 */
	void addToList(AiproMedia item) {
		if (item.getType() != Media.TYPE_PICTURE) {
			return;
		}
		for (int i = 0; i < mPictureItems.size(); i++) {
			if (mPictureItems.get(i).getLocation().equals(item.getLocation())) {
				mPictureItems.remove(i);
				break;
			}
		}
		mPictureItems.add(0, item);
		Thumbnailer.getInstance().addJob(item);
	}

	/**
	 * Writes the database row (one per location) and returns the entry. The title is the name
	 * without its extension.
	 */
	AiproMedia addMedia(String name, String path, int urgency, int mediaType) {
		String size = Formatter.formatFileSize(Application.getInstance(), new File(path).length());
		String title = name.lastIndexOf('.') > 0 ? name.substring(0, name.lastIndexOf('.')) : name;
		LocalMedia media;
		int dbType;
		if (mediaType == Media.TYPE_PICTURE) {
			media = new LocalPicture(title, size, path);
			dbType = LocalMediaDatabaseControl.MEDIA_TYPE_PICTURE_NORMAL + urgency;
		} else {
			media = new LocalVideo(title, size, path);
			dbType = LocalMediaDatabaseControl.MEDIA_TYPE_VIDEO_NORMAL + urgency;
		}
		LocalMediaDatabaseControl.getInstance().removeMedia(path);
		LocalMediaDatabaseControl.getInstance().addMedia(media, dbType);
		if (urgency == AiproMedia.TYPE_URGENCY) {
			return new UrgencyMedia(media);
		}
		return new NormalMedia(media);
	}

}
