/*
 * Turns camera settings into Config.cgi URLs on the address held in Application.DVR_IP and sends
 * them over HTTP. Each public builder composes its query with get or set, and commandUrl joins
 * that query to the base address. The indexed setters first look their value up in a fixed table.
 * The builders only make URLs; nothing is sent until a caller hands the URL to sendRequest, which
 * blocks, or to SendRequest, which runs it in the background and can toast the outcome on the UI
 * thread.
 */
package tw.com.pelnovan.IPCamViewer;

import android.os.AsyncTask;
import android.util.Log;

import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.Application;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Calendar;

/**
 * Builds the camera's Config.cgi requests, http://DVR_IP/cgi-bin/Config.cgi?action=get|set&property=P[&value=V]
 * (pairs may repeat), and sends them. A get is answered "0", "OK", "P=value" per property; a set
 * "0", "OK"; an error starts with its code, e.g. "709". Each builder returns null when no URL can
 * be made. Settings are read and written under the same property name.
 */
public class CameraCommand {

	private static final String TAG = "CameraCommand";

	public static final String CGI_PATH = "/cgi-bin/Config.cgi";

	/**
	 * commandWifiInfoUrl reads these two Wi-Fi properties together, and commandUpdateUrl writes
	 * them together.
	 */
	public static final String PROPERTY_SSID = "Net.WIFI_AP.SSID";
	public static final String PROPERTY_ENCRYPTION_KEY = "Net.WIFI_AP.CryptoKey";

	private static final String PROPERTY_VIDEO = "Video";
	private static final String PROPERTY_RECORD_STATUS = "Camera.Preview.MJPEG.status.record";
	private static final String PROPERTY_RTSP_AV = "Camera.Preview.RTSP.av";
	private static final String PROPERTY_REAR_CAMERA = "Camera.Menu.status.rearCam";
	private static final String PROPERTY_CAMERA = "Camera.Preview.Source.1.Camid";
	private static final String PROPERTY_TIME = "TimeSettings";
	private static final String PROPERTY_SD_STATUS = "Camera.Menu.SDIsExist";
	private static final String PROPERTY_SD_FORMAT = "SD0";
	private static final String PROPERTY_GSENSOR = "Camera.Menu.GSensor";
	private static final String PROPERTY_PSENSOR = "Camera.Menu.PSensor";
	private static final String PROPERTY_RECORD_VOLUME = "Camera.Menu.RecordVolume";
	private static final String PROPERTY_EV = "Camera.Menu.EV";
	private static final String PROPERTY_LOOPING_VIDEO = "Camera.Menu.LoopingVideo";
	private static final String PROPERTY_LCD_POWER = "Camera.Menu.LCDPower";
	private static final String PROPERTY_DATE_STAMP = "Camera.Menu.DateStamp";
	private static final String PROPERTY_DATE_FORMAT = "Camera.Menu.DateFormat";
	private static final String PROPERTY_ADAS = "Camera.Menu.ADAS";
	private static final String PROPERTY_SPEED_LIMIT = "Camera.Menu.SpeedLimit";
	private static final String PROPERTY_GPS_INFO = "Camera.Menu.GPSInfo";
	/**
	 * A wildcard property: commandGetMenuSettingsValuesUrl uses it to ask for every Camera.Menu
	 * value in one request.
	 */
	private static final String PROPERTY_MENU_ALL = "Camera.Menu.*";
	private static final String PROPERTY_NET = "Net";
	private static final String PROPERTY_VIDEO_RES = "Camera.Menu.VideoRes";
	private static final String PROPERTY_IMAGE_RES = "Camera.Menu.ImageRes";
	private static final String PROPERTY_MTD = "Camera.Menu.MTD";
	private static final String PROPERTY_FLICKER = "Camera.Menu.Flicker";
	private static final String PROPERTY_AWB = "Camera.Menu.AWB";
	private static final String PROPERTY_PLAYBACK = "Playback";

	// The seek bar's 0..12 and the spinners' positions, in the order their screens show them.
	private static final String[] EV_VALUES = {"EVN200", "EVN167", "EVN133", "EVN100", "EVN067", "EVN033",
			"EV0", "EVP033", "EVP067", "EVP100", "EVP133", "EVP167", "EVP200"};
	/**
	 * Array positions are the index arguments of the matching setters. For example, index 2 of
	 * VIDEO_RES_VALUES sends 720P60, so reordering an array changes what each position sets.
	 */
	private static final String[] VIDEO_RES_VALUES = {"1080P30", "720P30", "720P60", "VGA"};
	private static final String[] IMAGE_RES_VALUES = {"VGA", "1.2M", "2M", "3M"};
	private static final String[] MTD_VALUES = {"OFF", "LOW", "MIDDLE", "HIGH"};
	private static final String[] FLICKER_VALUES = {"50Hz", "60Hz"};
	private static final String[] AWB_VALUES = {"AUTO", "DAYLIGHT", "CLOUDY", "FLUORESCENT1", "FLUORESCENT2",
			"FLUORESCENT3", "INCANDESCENT"};

	public static String getCameraIp() {
		// Read on each call, so a change to Application.DVR_IP applies to every URL built after
		// it.
		return Application.DVR_IP;
	}

	private static URL commandUrl(String query) {
		try {
			// Property names go into the query as written; only set values pass through encode. If
			// the address cannot form a URL, the builder returns null, so callers must check for
			// null before sending.
			return new URL("http://" + getCameraIp() + CGI_PATH + "?" + query);
		} catch (MalformedURLException e) {
			Log.w(TAG, "bad camera URL", e);
			return null;
		}
	}

	private static String get(String property) {
		return "action=get&property=" + property;
	}

	private static String set(String property, String value) {
		// Example: set(PROPERTY_LOOPING_VIDEO, "1MIN") gives
		// action=set&property=Camera.Menu.LoopingVideo&value=1MIN, while a value such as DATE+TIME
		// is sent as DATE%2BTIME.
		return "action=set&property=" + property + "&value=" + encode(value);
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// The Java platform always supports UTF-8, so this branch only converts the checked
			// exception and is not expected to run.
			throw new IllegalStateException(e);
		}
	}

	private static URL setIndexed(String property, String[] values, int index) {
		// An out-of-range index, for example -1 or 13 for EV_VALUES, returns null instead of
		// throwing.
		return index >= 0 && index < values.length ? commandUrl(set(property, values[index])) : null;
	}

	/**
	 * Blocking GET; the reply's lines joined with "\n", or null when the request fails.
	 */
	public static String sendRequest(URL url) {
		try {
			// openConnection does not contact the camera yet; the request goes out when
			// getInputStream is called.
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// The request fails after 3 s if the camera cannot be reached, and after 10 s of
			// silence while the reply is being read.
			conn.setConnectTimeout(3000);
			conn.setReadTimeout(10000);
			conn.setUseCaches(false);
			BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
			try {
				// Starts as null so that '\n' goes only between lines: a reply of "0" and "OK"
				// gives "0\nOK" with no trailing newline.
				StringBuilder reply = null;
				String line;
				while ((line = reader.readLine()) != null) {
					reply = reply == null ? new StringBuilder(line) : reply.append('\n').append(line);
				}
				// An empty body yields "" rather than null, so a null result means the request
				// itself failed.
				return reply == null ? "" : reply.toString();
			} finally {
				reader.close();
			}
		} catch (Exception e) {
			Log.w(TAG, "request " + url + " failed", e);
			return null;
		}
	}

	/**
	 * Sends one request off the UI thread. Made without an argument it tells the user whether the
	 * camera took the setting; made with false it stays silent.
	 */
	public static class SendRequest extends AsyncTask<URL, Integer, String> {
		private final boolean mShowResult;

		public SendRequest() {
			this(true);
		}

		public SendRequest(boolean showResult) {
			mShowResult = showResult;
		}

		@Override
		protected String doInBackground(URL... urls) {
			// Only the first URL is sent; any further arguments to execute are ignored.
			return sendRequest(urls[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			Log.d(TAG, "reply: " + result);
			if (mShowResult) {
				// Success is judged by "OK" appearing anywhere in the reply, and a null reply from
				// a failed request counts as a failure.
				Application.showToast(result != null && result.contains("OK")
						? R.string.message_setting_succeed : R.string.message_setting_failed);
			}
			super.onPostExecute(result);
		}
	}

	public static URL commandCameraSnapshotUrl() {
		// Capture and record use the same Video property; only the value chooses the action.
		return commandUrl(set(PROPERTY_VIDEO, "capture"));
	}

	public static URL commandSetdeletesinglefileUrl(String path) {
		// Uses action=del instead of set. The path is encoded, so its slashes reach the camera as
		// %2F.
		return commandUrl("action=del&property=" + encode(path));
	}

	/** Starts recording when the camera is idle and stops it when it records. */
	public static URL commandCameraRecordUrl() {
		return commandUrl(set(PROPERTY_VIDEO, "record"));
	}

	public static URL commandRecordStatusUrl() {
		return commandUrl(get(PROPERTY_RECORD_STATUS));
	}

	public static URL commandQueryAV1Url() {
		return commandUrl(get(PROPERTY_RTSP_AV));
	}

	public static URL commandGetRearCamera() {
		return commandUrl(get(PROPERTY_REAR_CAMERA));
	}

	public static URL commandGetCamera() {
		return commandUrl(get(PROPERTY_CAMERA));
	}

	/** camera: "front" or "rear". */
	public static URL commandChangeCamera(String camera) {
		return commandUrl(set(PROPERTY_CAMERA, camera));
	}

	/** time: year$month$day$hour$minute$[second], unpadded. */
	public static URL commandCameraTimeSettingsUrl(String time) {
		return commandUrl(set(PROPERTY_TIME, time));
	}

	/** Sets the camera's clock to the phone's. */
	public static URL commandCameraTimeSettingsUrl() {
		Calendar c = Calendar.getInstance();
		// Calendar.MONTH counts from 0, hence the +1, so March is sent as 3. The fields are not
		// padded, so 9:07 becomes 9$7, and encode then turns each $ into %24.
		return commandCameraTimeSettingsUrl(c.get(Calendar.YEAR) + "$" + (c.get(Calendar.MONTH) + 1) + "$"
				+ c.get(Calendar.DAY_OF_MONTH) + "$" + c.get(Calendar.HOUR_OF_DAY) + "$"
				+ c.get(Calendar.MINUTE) + "$" + c.get(Calendar.SECOND));
	}

	public static URL commandGetSDStatus() {
		return commandUrl(get(PROPERTY_SD_STATUS));
	}

	public static URL commandSetFormatUrl() {
		return commandUrl(set(PROPERTY_SD_FORMAT, "format"));
	}

	public static URL commandGetGSensor() {
		return commandUrl(get(PROPERTY_GSENSOR));
	}

	/** level: OFF, LEVEL0 .. LEVEL4. */
	public static URL commandSetGSensor(String level) {
		return commandUrl(set(PROPERTY_GSENSOR, level));
	}

	public static URL commandGetPSensor() {
		return commandUrl(get(PROPERTY_PSENSOR));
	}

	/** value: ON, OFF. */
	public static URL commandSetPSensor(String value) {
		return commandUrl(set(PROPERTY_PSENSOR, value));
	}

	public static URL commandGetRecordVolume() {
		return commandUrl(get(PROPERTY_RECORD_VOLUME));
	}

	/** volume: OFF, LOW, MID, HIGHT. */
	public static URL commandSetRecordVolume(String volume) {
		return commandUrl(set(PROPERTY_RECORD_VOLUME, volume));
	}

	public static URL commandGetEV() {
		return commandUrl(get(PROPERTY_EV));
	}

	/** index 0..12: EVN200 .. EV0 .. EVP200. */
	public static URL commandSetEVUrl(int index) {
		return setIndexed(PROPERTY_EV, EV_VALUES, index);
	}

	public static URL commandGetLoopingVideo() {
		return commandUrl(get(PROPERTY_LOOPING_VIDEO));
	}

	/** length: 1MIN, 2MIN, 3MIN, 5MIN. */
	public static URL commandSetLoopingVideo(String length) {
		return commandUrl(set(PROPERTY_LOOPING_VIDEO, length));
	}

	public static URL commandGetLCDPower() {
		return commandUrl(get(PROPERTY_LCD_POWER));
	}

	/** value: OFF, 30SEC, 1MIN, 5MIN. */
	public static URL commandSetLCDPower(String value) {
		return commandUrl(set(PROPERTY_LCD_POWER, value));
	}

	public static URL commandGetDateStamp() {
		return commandUrl(get(PROPERTY_DATE_STAMP));
	}

	/** stamp: DATE, DATE+TIME, OFF. */
	public static URL commandSetDateStamp(String stamp) {
		return commandUrl(set(PROPERTY_DATE_STAMP, stamp));
	}

	public static URL commandGetDateFormat() {
		return commandUrl(get(PROPERTY_DATE_FORMAT));
	}

	/** format: OFF, YMD, MDY, DMY. */
	public static URL commandSetDateFormat(String format) {
		return commandUrl(set(PROPERTY_DATE_FORMAT, format));
	}

	public static URL commandGetADAS() {
		return commandUrl(get(PROPERTY_ADAS));
	}

	/** value: ON, OFF. */
	public static URL commandSetADAS(String value) {
		return commandUrl(set(PROPERTY_ADAS, value));
	}

	/**
	 * limit is passed through unchanged apart from URL encoding; no allowed values are listed for
	 * it here.
	 */
	public static URL commandSetSpeedLimit(String limit) {
		return commandUrl(set(PROPERTY_SPEED_LIMIT, limit));
	}

	/** Answered "N-db1-...-db12-fix-firmware" after the property name. */
	public static URL commandGetGPSInfoValuesUrl() {
		return commandUrl(get(PROPERTY_GPS_INFO));
	}

	/** Every Camera.Menu setting, one "0", "OK", "P=value" group each. */
	public static URL commandGetMenuSettingsValuesUrl() {
		return commandUrl(get(PROPERTY_MENU_ALL));
	}

	public static URL commandWifiSsidUrl() {
		return commandUrl(get(PROPERTY_SSID));
	}

	public static URL commandWifiInfoUrl() {
		// Two property parameters in one get request; the reply carries a P=value line for each of
		// them.
		return commandUrl(get(PROPERTY_SSID) + "&property=" + PROPERTY_ENCRYPTION_KEY);
	}

	public static URL commandUpdateUrl(String ssid, String password) {
		// Both values are encoded, so an SSID or password that contains &, = or spaces does not
		// break the query.
		return commandUrl(set(PROPERTY_SSID, ssid) + "&property=" + PROPERTY_ENCRYPTION_KEY + "&value=" + encode(password));
	}

	/** Restarts the camera's Wi-Fi with the settings last written. */
	public static URL commandReactivateUrl() {
		return commandUrl(set(PROPERTY_NET, "reset"));
	}

	/** index: 1080P30, 720P30, 720P60, VGA. */
	public static URL commandSetmovieresolutionUrl(int index) {
		return setIndexed(PROPERTY_VIDEO_RES, VIDEO_RES_VALUES, index);
	}

	/** index: VGA, 1.2M, 2M, 3M. */
	public static URL commandSetimageresolutionUrl(int index) {
		return setIndexed(PROPERTY_IMAGE_RES, IMAGE_RES_VALUES, index);
	}

	/** index: OFF, LOW, MIDDLE, HIGH. */
	public static URL commandSetmotiondetectionUrl(int index) {
		return setIndexed(PROPERTY_MTD, MTD_VALUES, index);
	}

	/** index: 50Hz, 60Hz. */
	public static URL commandSetflickerfrequencyUrl(int index) {
		return setIndexed(PROPERTY_FLICKER, FLICKER_VALUES, index);
	}

	/** index: AUTO, DAYLIGHT, CLOUDY, FLUORESCENT1-3, INCANDESCENT. */
	public static URL commandSetAWBUrl(int index) {
		return setIndexed(PROPERTY_AWB, AWB_VALUES, index);
	}

	public static URL setPlaybackEnter() {
		// Entering and leaving playback share the Playback property; only the value differs.
		return commandUrl(set(PROPERTY_PLAYBACK, "enter"));
	}

	public static URL setPlaybackExit() {
		return commandUrl(set(PROPERTY_PLAYBACK, "exit"));
	}
}
