/*
 * Holds an in-progress flag and the new SSID and password for a Wi-Fi change; startTrace sets them
 * and closeTrace clears the flag.
 */
package com.renvevel.aiproforremote.function;

public class SettingWifiSSIDTrace {
    boolean bSettingWifiSSIDState;

    public boolean isbSettingWifiSSIDState() {
        return bSettingWifiSSIDState;
    }

    public void setbSettingWifiSSIDState(boolean bSettingWifiSSIDState) {
        this.bSettingWifiSSIDState = bSettingWifiSSIDState;
    }

    String newWifiSSID;
    String wifiPassword;

    /**
     * Runs unconditionally, so a second call overwrites the stored values.
     */
    public void startTrace(String newWifiSSID, String wifiPassword) {
        setbSettingWifiSSIDState(true);
        this.newWifiSSID = newWifiSSID;
        this.wifiPassword = wifiPassword;
    }

    public void closeTrace() {
        setbSettingWifiSSIDState(false);
    }
}
