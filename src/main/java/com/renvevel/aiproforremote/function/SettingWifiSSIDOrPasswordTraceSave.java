/*
 * A change-tracking singleton like SettingWifiSSIDOrPasswordTrace, with a 50 s wait and a
 * reconnect phase. After startTrace and changeSuccess, oldWifiBreak reacts once to the device's
 * network dropping. It broadcasts a restart, then either finishes at once or arms a timer with
 * auto-connect on. newWifiOnline ends that wait early when the new SSID appears. Three flags gate
 * these steps in order: in-progress, then setting-success, then auto-connect.
 */
package com.renvevel.aiproforremote.function;

import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.manager.DeviceLinkManager;
import com.renvevel.aiproforremote.manager.DeviceWifiManager;

import java.util.Timer;
import java.util.TimerTask;

public class SettingWifiSSIDOrPasswordTraceSave {
    public void Logd(String msg) {
        Application.Logd(getClass().getCanonicalName(), msg);
    }

    // static method to get the singleton instance
    public static SettingWifiSSIDOrPasswordTraceSave getInstance() {
        return SettingWifiSSIDOrPasswordTraceProduce.instance;
    }

    public static class SettingWifiSSIDOrPasswordTraceProduce {
        public static SettingWifiSSIDOrPasswordTraceSave instance = new SettingWifiSSIDOrPasswordTraceSave();
    }

    /**
     * In milliseconds.
     */
    public static final int RESTART_WAITTIME = 50000;

    boolean bSettingWifiSSIDState;
    boolean bAutoContectNewWifi;
    boolean bSettingSuccess;

    public boolean isbSettingWifiSSIDState() {
        return bSettingWifiSSIDState;
    }

    /**
     * Clearing in-progress also clears auto-connect, so after a failure, close or timeout
     * newWifiOnline no longer acts.
     */
    public void setbSettingWifiSSIDState(boolean bSettingWifiSSIDState) {
        this.bSettingWifiSSIDState = bSettingWifiSSIDState;
        if (!bSettingWifiSSIDState) {
            bAutoContectNewWifi = false;
        }
    }

    public boolean isAutoContectNewWifi() {
        return bAutoContectNewWifi;
    }

    public void setAutoContectNewWifi(boolean bContectNewWifi) {
        this.bAutoContectNewWifi = bContectNewWifi;
    }

    public void changeWifiInfoFailue() {
        setbSettingWifiSSIDState(false);
        UtilAssist.Util_SendBroadCast("changewifiinfo_failue");
    }

    String oldWifiSSID;
    String oldWifiPassword;

    String newWifiSSID;
    String newwifiPassword;

    public void startTrace(String oldWifiSSID, String oldWifiPassword, String newWifiSSID, String newWifiPassword) {
        if (!bSettingWifiSSIDState) {
            setbSettingWifiSSIDState(true);
            this.oldWifiSSID = oldWifiSSID;
            this.oldWifiPassword = oldWifiPassword;
            this.newWifiSSID = newWifiSSID;
            this.newwifiPassword = newWifiPassword;
            AmbaDeviceCommand.setWifiSSIDOrPassword(newWifiSSID, newWifiPassword);
        }
    }

    public void closeTrace() {
        setbSettingWifiSSIDState(false);

        UtilAssist.Util_SendBroadCast("wifirestart_success_link");
        DeviceWifiManager.getInstance().Connect(newWifiSSID, newwifiPassword);
    }

    public void changeSuccess() {
        if (bSettingWifiSSIDState) {
            DeviceLinkManager.getInstance().changeContent(oldWifiSSID, oldWifiPassword, newWifiSSID, newwifiPassword);
            UtilAssist.Util_SendBroadCast("changewifiinfo_success");
            // Arms oldWifiBreak for a single reaction.
            bSettingSuccess = true;
        }
    }

    /**
     * Needs auto-connect, which only openLinkTimer sets, and needs both the reported and the
     * current link SSID to equal the new one. It then cancels the timeout and closes the trace.
     * strSSID must not be null.
     */
    public void newWifiOnline(String strSSID) {
        if (bAutoContectNewWifi) {
            if (strSSID.equals(newWifiSSID)) {
                if (DeviceLinkManager.getInstance().getCurrentDeviceLinkInfo().deviceLinkInfo.ssid.equals(newWifiSSID)) {
                    closeLinkTimer();
                    closeTrace();
                }
            }
        }
    }

    /**
     * Accepts either SSID, so the drop counts under the old or the new name. bSettingSuccess is
     * cleared first so that later drops are ignored. Link state 0 closes at once; any other state
     * waits for newWifiOnline or the timeout.
     */
    public void oldWifiBreak(String strSSID) {
        if (bSettingSuccess) {
            if (strSSID.equals(oldWifiSSID) || strSSID.equals(newWifiSSID)) {
                if (DeviceLinkManager.getInstance().getCurrentDeviceLinkInfo().deviceLinkInfo.ssid.equals(newWifiSSID)) {
                    bSettingSuccess = false;
                    UtilAssist.Util_SendBroadCast("wifi_restart");
                    if (DeviceLinkManager.getInstance().getCurrentDeviceLinkInfo().state == 0) {
                        closeTrace();
                    } else {
                        openLinkTimer();
                    }
                }
            }
        }
    }

    private Timer timerToRestartTimer;

    /**
     * If newWifiOnline does not close the trace within 50 s, the task clears the flags and
     * broadcasts the time-out.
     */
    public void openLinkTimer() {
        bAutoContectNewWifi = true;
        timerToRestartTimer = new Timer();
        timerToRestartTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                setbSettingWifiSSIDState(false);
                closeLinkTimer();
                UtilAssist.Util_SendBroadCast("wifirestart_outtime");
                setAutoContectNewWifi(false);
            }
        }, RESTART_WAITTIME);
    }

    public void closeLinkTimer() {
        if (timerToRestartTimer != null) {
            timerToRestartTimer.cancel();
            timerToRestartTimer = null;
        }
    }
}
