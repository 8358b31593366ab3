package com.renvevel.aiproforremote.util.thumbnail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.io.File;
import java.util.Locale;

/**
 * Previews for the album tiles: a picture of the newest file of a kind in a folder. A folder with
 * no such file, or a file that gives no picture, leaves the ImageView as it is.
 */
public class Thumbnail {

	/** Shows a frame of the newest MP4 or MOV video in dirPath. */
	public static void setVideoThumbnail(ImageView imageView, String dirPath) {
		File video = newestFile(dirPath, ".MP4", ".MOV");
		if (video == null) {
			return;
		}
		Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(video.getPath(),
				MediaStore.Images.Thumbnails.MINI_KIND);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		}
	}

	/** Shows the newest JPG picture in dirPath, decoded at about scale times its size. */
	public static void setImageThumbnail(ImageView imageView, String dirPath, Context context, float scale) {
		File picture = newestFile(dirPath, ".JPG");
		if (picture == null) {
			return;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = Math.max(1, Math.round(1 / scale));
		Bitmap bitmap = BitmapFactory.decodeFile(picture.getPath(), options);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		}
	}

	private static File newestFile(String dirPath, String... suffixes) {
		File[] files = new File(dirPath).listFiles();
		if (files == null) {
			return null;
		}
		File newest = null;
		for (File file : files) {
			String name = file.getName().toUpperCase(Locale.US);
			for (String suffix : suffixes) {
				if (file.isFile() && name.endsWith(suffix)
						&& (newest == null || file.lastModified() > newest.lastModified())) {
					newest = file;
				}
			}
		}
		return newest;
	}
}
