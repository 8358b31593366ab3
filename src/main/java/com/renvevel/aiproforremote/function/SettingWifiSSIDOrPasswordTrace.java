/*
 * Tracks one request to change the device's Wi-Fi SSID or password, held in a process-wide
 * singleton. startTrace records the old and new credentials and sends the command. changeSuccess
 * passes both pairs to DeviceLinkManager and sets the link flag. closeTrace clears the in-progress
 * flag and asks DeviceWifiManager to connect with the new credentials. openLinkTimer gives up
 * after 20 s, resetting the flags and asking for a Wi-Fi state refresh. Progress reaches the rest
 * of the app through broadcasts.
 */
package com.renvevel.aiproforremote.function;

import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.manager.DeviceLinkManager;
import com.renvevel.aiproforremote.manager.DeviceWifiManager;

import java.util.Timer;
import java.util.TimerTask;

public class SettingWifiSSIDOrPasswordTrace {
    public void Logd(String msg) {
        Application.Logd(getClass().getCanonicalName(), msg);
    }

    // static method to get the singleton instance
    public static SettingWifiSSIDOrPasswordTrace getInstance() {
        return SettingWifiSSIDOrPasswordTraceProduce.instance;
    }

    /**
     * Holder class whose static field is created when the class is first used, which is the first
     * getInstance call.
     */
    public static class SettingWifiSSIDOrPasswordTraceProduce {
        public static SettingWifiSSIDOrPasswordTrace instance = new SettingWifiSSIDOrPasswordTrace();
    }

    /**
     * In milliseconds.
     */
    public static final int RESTART_WAITTIME = 20000;

    boolean bSettingWifiSSIDState;
    boolean bLinkState;

    public boolean isbSettingWifiSSIDState() {
        return bSettingWifiSSIDState;
    }

    public void setbSettingWifiSSIDState(boolean bSettingWifiSSIDState) {
        this.bSettingWifiSSIDState = bSettingWifiSSIDState;
    }

    public void setAutoContectNewWifi(boolean bContectNewWifi) {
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
        // A call made while a change is pending is ignored, and the first credentials are kept.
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

    /**
     * Acts only after startTrace and before any failure, close or timeout has cleared the flag.
     */
    public void changeSuccess() {
        if (bSettingWifiSSIDState) {
            Logd("150328 -- closeCommandSocket -- 4");
            DeviceLinkManager.getInstance().changeContent(oldWifiSSID, oldWifiPassword, newWifiSSID, newwifiPassword);
            bLinkState = true;
            UtilAssist.Util_SendBroadCast("changewifiinfo_success");
        }
    }

    /**
     * Each call creates a new Timer whose task runs once, on that timer's background thread, after
     * 20 s.
     */
    public void openLinkTimer() {
        LinkStateTimer = new Timer();
        LinkStateTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Logd("150324 -- run -- schedule");
                setbSettingWifiSSIDState(false);
                setAutoContectNewWifi(false);

                bLinkState = false;
                // Cancelling from inside its own task lets the timer thread finish after this run.
                closeLinkTimer();
                UtilAssist.Util_SendBroadCast("wifirestart_end");
                DeviceWifiManager.getInstance().updateDeviceWifiState();
                setbSettingWifiSSIDState(false);
            }
        }, RESTART_WAITTIME);
    }

    private Timer LinkStateTimer;

    public void closeLinkTimer() {
        if (LinkStateTimer != null) {
            LinkStateTimer.cancel();
            LinkStateTimer = null;
        }
    }

    public boolean isbLinkState() {
        return bLinkState;
    }

    /**
     * Resets the state without any broadcast or reconnect.
     */
    public void clearState() {
        this.closeLinkTimer();
        bSettingWifiSSIDState = false;
        bLinkState = false;
    }
}
