package com.renvevel.aiproforremote.function;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.renvevel.aiproforremote.app.Application;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * Static helpers: app-internal broadcasts (extras under "key_string", "key_int", "key_boolean"),
 * text and picture files, input checks, and a blocking tip dialog.
 */
public class UtilAssist {

	/********************************广播********************************/
	public static void Util_SendBroadCast(Intent intent) {
		Application.getInstance().sendBroadcast(intent);
	}

	public static void Util_SendBroadCast(String action) {
		Util_SendBroadCast(new Intent(action));
	}

	public static void Util_SendBroadCast(String action, String value) {
		Intent intent = new Intent(action);
		intent.putExtra("key_string", value);
		Util_SendBroadCast(intent);
	}

	public static void Util_SendBroadCast(String action, int value) {
		Intent intent = new Intent(action);
		intent.putExtra("key_int", value);
		Util_SendBroadCast(intent);
	}

	public static void Util_SendBroadCast(String action, boolean value) {
		Intent intent = new Intent(action);
		intent.putExtra("key_boolean", value);
		Util_SendBroadCast(intent);
	}

	/**
	 * Plays a raw sound resource once and releases the player when it ends.
	 */
	public static void Util_PlaySound(int rawRes) {
		MediaPlayer mediaPlayer = MediaPlayer.create(Application.getInstance(), rawRes);
		if (mediaPlayer == null) {
			return;
		}
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
		mediaPlayer.start();
	}

	/********************************文件********************************/
	/**
	 * The whole file as text, line breaks kept; null when the file can't be read.
	 */
	public static String ReadTxtFile(String path) {
		File file = new File(path);
		if (!file.isFile()) {
			return null;
		}
		try (FileInputStream in = new FileInputStream(file)) {
			byte[] buffer = new byte[(int) file.length()];
			int read = 0;
			while (read < buffer.length) {
				int len = in.read(buffer, read, buffer.length - read);
				if (len < 0) {
					break;
				}
				read += len;
			}
			return new String(buffer, 0, read, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The picture at a local path, or null when it is missing or not a picture.
	 */
	public static Bitmap getLoacalBitmap(String path) {
		try (FileInputStream in = new FileInputStream(path)) {
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Rotation in degrees (0, 90, 180 or 270) recorded in the picture's EXIF orientation.
	 */
	public static int readPictureDegree(String path) {
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * A copy of the bitmap rotated clockwise by angle degrees; null stays null.
	 */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		if (bitmap == null || angle == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * A dialog with the title, one line per entry and the bitmap as its icon.
	 */
	public static void showInfoDialog(Context context, String title, String[] lines, Bitmap bitmap) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(TextUtils.join("\n", lines))
				.setPositiveButton(android.R.string.ok, null);
		if (bitmap != null) {
			builder.setIcon(new BitmapDrawable(context.getResources(), bitmap));
		}
		builder.create().show();
	}

	/********************************检查********************************/
	/**
	 * A mainland China mobile number: 11 digits starting with 13 to 19.
	 */
	public static boolean isMobileNO(String mobiles) {
		return mobiles != null && Pattern.matches("^1[3-9]\\d{9}$", mobiles);
	}

	public static boolean isEmail(String email) {
		return email != null
				&& Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", email);
	}

	/**
	 * WifiInfo.getSSID puts a UTF-8 name in double quotes; this removes them.
	 */
	public static String getWifiNameFromSSID(String ssid) {
		if (ssid != null && ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
			return ssid.substring(1, ssid.length() - 1);
		}
		return ssid;
	}

	public static String DoubleFormat(double value) {
		return new DecimalFormat("0.00").format(value);
	}

	/**
	 * The app's versionName, "" when it can't be read.
	 */
	public static String getVersion() {
		Context context = Application.getInstance();
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * The phone's clock as the camera takes it, e.g. "2015-03-28 16:05:09".
	 */
	public static String getSystemtime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/********************************阻塞提示框********************************/
	/**
	 * Shows a tip dialog that the user can't dismiss; the returned handler changes its text and
	 * hides it, from any thread.
	 */
	public static ObstructControlHandler obstructTipDialog(Activity activity, int titleRes, int msgRes) {
		ProgressDialog dialog = new ProgressDialog(activity);
		dialog.setTitle(titleRes);
		dialog.setMessage(activity.getString(msgRes));
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		return new ObstructControlHandler(dialog);
	}

	public static class ObstructControlHandler extends Handler {
		static final int MSG_HIDE = 0;
		static final int MSG_CHANGE_TITLE = 1;
		ProgressDialog dialog;

		ObstructControlHandler(ProgressDialog dialog) {
			super(Looper.getMainLooper());
			this.dialog = dialog;
		}

		public void ObstructDialogHide() {
			sendEmptyMessage(MSG_HIDE);
		}

		/**
		 * Replaces the tip text under the title.
		 */
		public void ObstructDialogChangeTitle(int resId) {
			sendMessage(obtainMessage(MSG_CHANGE_TITLE, resId, 0));
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_HIDE) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			} else if (msg.what == MSG_CHANGE_TITLE) {
				dialog.setMessage(dialog.getContext().getString(msg.arg1));
			}
		}
	}
}
