package com.renvevel.aiproforremote.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.app.MessageName;
import com.renvevel.aiproforremote.data.DeviceLinkState;
import com.renvevel.aiproforremote.function.DeviceLinkStateTrace;
import com.renvevel.aiproforremote.function.SettingWifiSSIDOrPasswordTraceSave;
import com.renvevel.aiproforremote.function.UtilAssist;
import com.renvevel.aiproforremote.struct.DeviceContectState;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's Wi-Fi: its state, the scan list and joining a device (camera) network.
 * Joining the network being linked, or a saved device's network, records the device in
 * DeviceLinkManager and opens the session in DeviceLinkState; leaving it closes the session.
 * Messages to the handler: 4 Wi-Fi state changed, 5 the phone joined a device Wi-Fi, 6 the scan
 * list changed (only while list notification is on).
 */
public class DeviceWifiManager {

	public static class DeviceWifiManagerProduce {
		public static DeviceWifiManager instance = new DeviceWifiManager();
	}

	public static DeviceWifiManager getInstance() {
		return DeviceWifiManagerProduce.instance;
	}

	public void Logd(String str) {
		Application.Logd(getClass().getCanonicalName(), str);
	}

	Context context;
	WifiManager wifiManager;
	Handler handler;
	Handler mainHandler = new Handler(Looper.getMainLooper());
	boolean bNotifacationWifiListChange;
	boolean bReceiverRegistered;
	ArrayList<DeviceContectState> deviceContectStateList = new ArrayList<DeviceContectState>();
	WifiReceiver wifiReceiver = new WifiReceiver();
	/** The request for the device network on Android 10 and later; null when none. */
	ConnectivityManager.NetworkCallback networkCallback;

	private DeviceWifiManager() {
		setContext(Application.getInstance());
	}

	void setContext(Context context) {
		this.context = context.getApplicationContext();
		wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	void sendHandlerMessage(int what) {
		if (handler != null) {
			handler.sendEmptyMessage(what);
		}
	}

	//----------------------------- Wi-Fi state -----------------------------
	public boolean getWifiState() {
		return wifiManager.isWifiEnabled();
	}

	/**
	 * Apps may switch Wi-Fi themselves only before Android 10; later the system's Wi-Fi panel
	 * opens instead.
	 */
	public void setWifiState(boolean bOpen) {
		if (!wifiManager.setWifiEnabled(bOpen) && bOpen && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			Intent intent = new Intent(Settings.Panel.ACTION_WIFI);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	/**
	 * One of WifiManager.WIFI_STATE_*.
	 */
	public int getWifiStateValue() {
		return wifiManager.getWifiState();
	}

	public void setNotifacationWifiListChange(boolean bNotifacation) {
		bNotifacationWifiListChange = bNotifacation;
	}

	//----------------------------- work -----------------------------
	/**
	 * Starts following the Wi-Fi broadcasts (from the service, with its context).
	 */
	public void startWork(Context context) {
		onPause();
		setContext(context);
		onResume();
	}

	/**
	 * The first page opened: follow Wi-Fi state, scan results and connection changes. The
	 * sticky state broadcasts arrive at once and report the current connection.
	 */
	public void onResume() {
		if (!bReceiverRegistered) {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
			intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
			intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
			context.registerReceiver(wifiReceiver, intentFilter);
			bReceiverRegistered = true;
		}
	}

	/**
	 * The last page closed: stop following Wi-Fi.
	 */
	public void onPause() {
		if (bReceiverRegistered) {
			context.unregisterReceiver(wifiReceiver);
			bReceiverRegistered = false;
		}
	}

	class WifiReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
				int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
				Logd("wifi state = " + state);
				DeviceLinkState.mWifiIsOpen = (state == WifiManager.WIFI_STATE_ENABLED);
				if (state == WifiManager.WIFI_STATE_DISABLED) {
					wifiDisconnected();
				}
				sendHandlerMessage(MessageName.WIFI_STATE_CHANGE);
			} else if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
				updateDeviceWifiState();
				if (bNotifacationWifiListChange) {
					sendHandlerMessage(MessageName.WIFI_LIST_CHANGE);
				}
			} else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
				NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
				if (networkInfo == null) {
					return;
				}
				if (networkInfo.isConnected()) {
					// Without location permission the system hides the name; the link is then
					// followed through the network request alone.
					String ssid = wifiManager.getConnectionInfo().getSSID();
					if (ssid != null && !WifiManager.UNKNOWN_SSID.equals(ssid)) {
						wifiConnected(UtilAssist.getWifiNameFromSSID(ssid));
					}
				} else if (networkInfo.getState() == NetworkInfo.State.DISCONNECTED) {
					wifiDisconnected();
				}
			}
		}
	}

	//----------------------------- link -----------------------------
	/**
	 * Joins the device network ssid and follows the link: DeviceLinkStateTrace fails it when
	 * the phone is not on that network within its timer.
	 */
	public void Connect(String ssid, String password) {
		Logd("Connect ssid = " + ssid);
		DeviceLinkStateTrace.getInstance().openLinkState(ssid, password);
		DeviceLinkStateTrace.getInstance().openLinkTimer();
		if (ssid.equals(DeviceLinkState.getInstance().getWifiSSID())) {
			wifiConnected(ssid);
			return;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			requestNetwork(ssid, password);
		} else {
			WifiConfiguration config = new WifiConfiguration();
			config.SSID = "\"" + ssid + "\"";
			config.preSharedKey = "\"" + password + "\"";
			int netId = wifiManager.addNetwork(config);
			wifiManager.disconnect();
			wifiManager.enableNetwork(netId, true);
			wifiManager.reconnect();
		}
	}

	/**
	 * Android 10 and later: the system asks the user to join, and once joined all of the app's
	 * traffic goes through that network, which has no internet.
	 */
	void requestNetwork(final String ssid, String password) {
		final ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		releaseNetwork(connectivityManager);
		WifiNetworkSpecifier specifier = new WifiNetworkSpecifier.Builder()
				.setSsid(ssid)
				.setWpa2Passphrase(password)
				.build();
		NetworkRequest request = new NetworkRequest.Builder()
				.addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
				.removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
				.setNetworkSpecifier(specifier)
				.build();
		networkCallback = new ConnectivityManager.NetworkCallback() {
			@Override
			public void onAvailable(Network network) {
				connectivityManager.bindProcessToNetwork(network);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						wifiConnected(ssid);
					}
				});
			}

			@Override
			public void onLost(Network network) {
				connectivityManager.bindProcessToNetwork(null);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						wifiDisconnected();
					}
				});
			}
		};
		connectivityManager.requestNetwork(request, networkCallback);
	}

	void releaseNetwork(ConnectivityManager connectivityManager) {
		if (networkCallback != null) {
			connectivityManager.bindProcessToNetwork(null);
			connectivityManager.unregisterNetworkCallback(networkCallback);
			networkCallback = null;
		}
	}

	/**
	 * Leaves the device network: the link attempt ends and the session closes.
	 */
	public void stopConnect(Context context) {
		Logd("stopConnect");
		DeviceLinkStateTrace.getInstance().closeLinkTimer();
		DeviceLinkStateTrace.getInstance().init();
		if (networkCallback != null) {
			releaseNetwork((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
		} else {
			wifiManager.disconnect();
		}
		wifiDisconnected();
	}

	DeviceContectState findDevice(String ssid) {
		for (DeviceContectState deviceContectState : deviceContectStateList) {
			if (deviceContectState.deviceLinkInfo.ssid.equals(ssid)) {
				return deviceContectState;
			}
		}
		return null;
	}

	/**
	 * The phone is on Wi-Fi ssid. The network being linked, or a saved device's network not yet
	 * in session, becomes the current device with an open session.
	 */
	void wifiConnected(String ssid) {
		Logd("wifiConnected ssid = " + ssid);
		DeviceLinkState.getInstance().setWifiSSID(ssid);
		DeviceLinkStateTrace trace = DeviceLinkStateTrace.getInstance();
		DeviceContectState savedDevice = findDevice(ssid);
		if (trace.getLinkState() && ssid.equals(trace.getStrSSID())) {
			linkDevice(new DeviceContectState(ssid, trace.getStrPassword(), DeviceContectState.STATE_LINKED));
		} else if (savedDevice != null && !DeviceLinkState.getInstance().getSessionState()) {
			linkDevice(savedDevice);
		}
		updateDeviceWifiState();
	}

	void linkDevice(DeviceContectState deviceContectState) {
		sendHandlerMessage(MessageName.WIFI_LINK_STATE_CHANGE);
		DeviceLinkState.getInstance().setWifiIsLink(true);
		DeviceLinkManager.getInstance().addDeviceLinkInfo(deviceContectState);
		DeviceLinkState.getInstance().setSessionState(true);
	}

	/**
	 * The phone left its Wi-Fi: the session closes, and a device restarting with new Wi-Fi
	 * settings is told its old network broke.
	 */
	void wifiDisconnected() {
		String oldSSID = DeviceLinkState.getInstance().getWifiSSID();
		if (oldSSID.length() == 0) {
			return;
		}
		Logd("wifiDisconnected ssid = " + oldSSID);
		DeviceLinkState.getInstance().setWifiIsLink(false);
		DeviceLinkState.getInstance().setWifiSSID("");
		SettingWifiSSIDOrPasswordTraceSave.getInstance().oldWifiBreak(oldSSID);
		updateDeviceWifiState();
	}

	//----------------------------- device states -----------------------------
	/**
	 * Takes the saved device list (DeviceLinkManager's own list) and sets each entry's state.
	 */
	public void updateDeviceWifiState(ArrayList<DeviceContectState> deviceContectStateList) {
		this.deviceContectStateList = deviceContectStateList;
		updateDeviceWifiState();
	}

	/**
	 * Each saved device is linked (its network is in session), online (in the scan list) or
	 * not online; then "device_state_change" is broadcast.
	 */
	public void updateDeviceWifiState() {
		List<ScanResult> scanResultList = null;
		try {
			scanResultList = wifiManager.getScanResults();
		} catch (SecurityException e) {
			Logd("getScanResults: " + e);
		}
		ArrayList<String> onlineSSIDs = new ArrayList<String>();
		for (DeviceContectState deviceContectState : deviceContectStateList) {
			String ssid = deviceContectState.deviceLinkInfo.ssid;
			if (DeviceLinkState.getInstance().getSessionState()
					&& ssid.equals(DeviceLinkState.getInstance().getWifiSSID())) {
				deviceContectState.state = DeviceContectState.STATE_LINKED;
			} else if (inScanList(scanResultList, ssid)) {
				deviceContectState.state = DeviceContectState.STATE_ONLINE;
				onlineSSIDs.add(ssid);
			} else {
				deviceContectState.state = DeviceContectState.STATE_NOT_ONLINE;
			}
		}
		for (String ssid : onlineSSIDs) {
			SettingWifiSSIDOrPasswordTraceSave.getInstance().newWifiOnline(ssid);
		}
		UtilAssist.Util_SendBroadCast("device_state_change");
	}

	boolean inScanList(List<ScanResult> scanResultList, String ssid) {
		if (scanResultList != null) {
			for (ScanResult result : scanResultList) {
				if (ssid.equals(result.SSID)) {
					return true;
				}
			}
		}
		return false;
	}
}
