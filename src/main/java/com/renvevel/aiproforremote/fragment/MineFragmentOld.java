/*
 * A settings screen whose camera, help and about buttons open their activities through one shared
 * ClickEvent listener. ClickEvent also holds a firmware update check. It needs a known
 * Application.FwVer with a supported prefix and a current Wi-Fi name that does not start with
 * "Renvevel". It then asks the server for versions, picks the entry for the product derived from
 * FwVer and stores the newest version suffix in shared preferences. When the version differs, it
 * asks for confirmation before starting the download under a progress dialog.
 */
package com.renvevel.aiproforremote.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvevel.aiproforremote.activity.AboutAct;
import com.renvevel.aiproforremote.activity.HelpAct;
import com.renvevel.aiproforremote.activity.MineCamera;
import com.renvevel.aiproforremote.activity.ShopAct;
import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.app.MainFragment;
import com.renvevel.aiproforremote.function.AiproInternet;
import com.renvevel.aiproforremote.function.NetImage;
import com.renvevel.aiproforremote.function.SharedPreferencesDealRemote;
import com.renvevel.aiproforremote.function.UtilAssist;
import com.renvevel.aiproforremote.function.networkStatus;
import com.renvevel.aiproforremote.widget.RoundAngleImageView;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MineFragmentOld extends MainFragment {
    /**
     * Passes the localized setting title string to the MainFragment constructor.
     */
    public MineFragmentOld() {
        super(Application.getAppString(R.string.aipro_title_setting));
    }

    RoundAngleImageView iv_userImage;
    NetImage UserImage;
    TextView tv_loginOrOut, tv_logout;
    LinearLayout ll_userImage;
    Button bt_set, bt_update, bt_update_dvr, bt_update_dvr2, bt_camera, bt_help, bt_about, bt_share, bt_collect, bt_shop;
    public ArrayList<String> mStrList;
    ProgressDialog progressDialog;

    /**
     * Created in initMember and attached in findWidget, so initMember has to run first; otherwise
     * each button gets a null listener and clicks do nothing.
     */
    ClickEvent clickEvent;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void findWidget() {
        // Each button is looked up in the fragment_mine2 layout and shares one listener, which
        // tells the buttons apart by view id.
        bt_camera = (Button) mView.findViewById(R.id.bt_camera);
        bt_camera.setOnClickListener(clickEvent);

        bt_help = (Button) mView.findViewById(R.id.bt_help);
        bt_help.setOnClickListener(clickEvent);

        bt_about = (Button) mView.findViewById(R.id.bt_about);
        bt_about.setOnClickListener(clickEvent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onBack() {
        /**
         * if back is finished backAction,return true, otherwise return false*
         */
        return false;
    }

    @Override
    public void initMember() {
        clickEvent = new ClickEvent();
    }

    @Override
    public void showFragment() {
        Logd("----MineFragmentOld show!");
        super.showFragment();
    }

    @Override
    public void hideFragment() {
        Logd("----MineFragmentOld hide!");
        super.hideFragment();
    }

    @Override
    public void initWidget() {
    }

    @Override
    public int getLayoutViewId() {
        return R.layout.fragment_mine2;
    }

    @Override
    public void initOther() {
    }

    /**
     * Routes clicks by view id to activities started from the host activity, and also carries the
     * update dialog and the firmware version check.
     */
    public class ClickEvent implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Ids not listed fall to default and do nothing.
            switch (view.getId()) {

                case R.id.bt_camera:
                    Intent intentCamera = new Intent(getActivity(), MineCamera.class);
                    getActivity().startActivity(intentCamera);
                    break;
                case R.id.bt_help:
                    Intent intentHelp = new Intent(getActivity(), HelpAct.class);
                    getActivity().startActivity(intentHelp);
                    break;
                case R.id.bt_about:
                    Intent intentAbout = new Intent(getActivity(), AboutAct.class);
                    getActivity().startActivity(intentAbout);
                    break;
                case R.id.bt_shop:
                    Intent intentShop = new Intent(getActivity(), ShopAct.class);
                    getActivity().startActivity(intentShop);
                    break;
                default:
                    break;

            }

        }

        /**
         * isWifi only picks the message text; verStr and targetProduct are passed unchanged to the
         * download once the user confirms.
         */
        public void createAlertDialog(final String verStr, final String targetProduct, boolean isWifi) {
            AlertDialog.Builder bulider = new AlertDialog.Builder(getActivity());
            String tip = "您当前的网络不在wifi中,确定下载？";
            if (isWifi == false) {
                tip = "您当前的网络不在wifi中,确定下载？";
            } else {
                tip = "您当前的网络在wifi中,确定下载？";
            }
            bulider.setTitle("检查到有新版本").setMessage(tip).setIcon(R.drawable.ic_launcher)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The progress dialog is shown before the download starts and is
                            // handed to UpdateDvrDownload, and the confirmation dialog is
                            // dismissed afterwards. The user can cancel the progress dialog with
                            // back or by touching outside it.
                            ProgressDialog dialogHint = new ProgressDialog(getActivity());
                            dialogHint.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL); //进度条风格，水平进度条
                            dialogHint.setCancelable(true);
                            dialogHint.setCanceledOnTouchOutside(true);
                            dialogHint.setIcon(R.drawable.ic_launcher);//提示图标
                            dialogHint.setTitle("更新");//标题
                            dialogHint.setMessage("下载更新包...");//提示消息
                            dialogHint.show();
                            AiproInternet.UpdateDvrDownload(dialogHint, verStr, targetProduct);
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create().show();
        }

        private void getDvrVersion() {
            // Without a firmware version from a connected DVR there is nothing to compare against,
            // so the check stops here.
            if(Application.FwVer.isEmpty())
            {
                Application.showToast("请连接DVR以便正确获取当前固件版本号");
                return ;
            }

            // Only versions containing "397." or "591A." continue; any other product string is
            // refused with a toast.
            if (!(Application.FwVer.contains("397.") || Application.FwVer.contains("591A.")))
            {
                Application.showToast("当前产品号不对，无法更新");
                return ;
            }
            final WifiManager mWifiManager = (WifiManager) Application.getInstance().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
            // The check only blocks if the current network name starts with "Renvevel" (indexOf ==
            // 0). A null connection info or SSID lets the request go ahead.
            if ((wifiInfo != null) && (wifiInfo.getSSID() != null)) {
                String wifiSSID = wifiInfo.getSSID();
                if (UtilAssist.getWifiNameFromSSID(wifiSSID).indexOf("Renvevel") == 0) {
                    Application.showToastLong("请断开与DVR的连接，" +
                            "在wifi或4G网络下下载最新固件版本，下载完后再与DVR" +
                            "连接，点击更新固件推送最新固件升级");
                    return;
                }
            }
            // The request runs asynchronously, and the handler's callbacks do the comparison and
            // show any toasts or dialogs.
            AiproInternet.getDvrVersion(new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, String s) {
                    try {
                        JSONObject jsonObj = new JSONObject(s);
                        boolean success = jsonObj.getBoolean("success");
                        if (success) {
                            String verStr = "";
                            String targetProduct = "";
                            // VersionNum is the text after the last dot of FwVer; for "397.A.101"
                            // it is "101".
                            String VersionNum = Application.FwVer.substring(Application.FwVer.lastIndexOf(".") + 1, Application.FwVer.length());
                            if (VersionNum.equals("15090216")) {
                                targetProduct = "M17W";
                            } else if ((VersionNum.equals("15090217")) || (VersionNum.equals("15091511"))) {
                                targetProduct = "M17W-costdown";
                            }
                            // Whenever VersionNum is non-empty, its parity sets targetProduct:
                            // "101" is odd and gives "M17W", and "102" is even and gives
                            // "M17W-costdown". An empty suffix, as from a version ending in a dot,
                            // keeps the value chosen by the comparisons above.
                            if (!VersionNum.isEmpty()) {
                                if ((Long.valueOf(VersionNum) % 2) == 0) {
                                    targetProduct = "M17W-costdown";
                                } else {
                                    targetProduct = "M17W";
                                }
                            }
                            if ((jsonObj.getJSONArray("data") != null) && (jsonObj.getJSONArray("data").length() > 0)) {
                                // Scans the data entries for the one whose product equals
                                // targetProduct. A match with the same version as FwVer reports up
                                // to date, stores its suffix and returns. A match with another
                                // version breaks out and keeps verStr. Each non-matching entry
                                // resets verStr to empty, so with no match the loop ends with an
                                // empty verStr.
                                for (int index = 0; index < jsonObj.getJSONArray("data").length(); index++) {

                                    String strProduct = jsonObj.getJSONArray("data").getJSONObject(index).getString("product");
                                    verStr = jsonObj.getJSONArray("data").getJSONObject(index).getString("version");
                                    if (!strProduct.isEmpty()) {
                                        if (strProduct.equals(targetProduct)) {
                                            if (Application.FwVer.equals(verStr)) {
                                                Application.showToast("当前已是最新版本");
                                                SharedPreferencesDealRemote.getInstance().setKeyValue("newest_ver", verStr.substring(verStr.lastIndexOf(".") + 1, verStr.length()));
                                                return;
                                            }
                                            break;
                                        }
                                    }

                                    verStr = "";
                                }
                            }

                            // An empty verStr here means no entry matched targetProduct or the
                            // data array had no entries.
                            if (verStr.isEmpty()) {
                                Application.showToast("获取版本信息为空");
                                return;
                            }
                            // Stores only the part after the last dot under newest_ver before
                            // asking the user, so "591A.X.205" is stored as "205".
                            SharedPreferencesDealRemote.getInstance().setKeyValue("newest_ver", verStr.substring(verStr.lastIndexOf(".") + 1, verStr.length()));
                            networkStatus netStatus = new networkStatus();
                            // A status of 1 is treated as Wi-Fi for the dialog wording; any other
                            // value gets the not-on-Wi-Fi message.
                            if (netStatus.getNetStatus() != 1) {
                                createAlertDialog(verStr, targetProduct, false);
                            } else {
                                createAlertDialog(verStr, targetProduct, true);
                            }

                        } else {
                            // A false success flag is reported to the user as already up to date.
                            Application.showToast("当前已是最新版本");
                        }

                    } catch (JSONException e) {
                        // Malformed JSON or a missing key ends the check after printing the stack
                        // trace, with nothing shown to the user.
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                    // On an HTTP failure only the status code is logged. The user is told to
                    // download over Wi-Fi or 4G before reconnecting to the DVR.
                    MineFragmentOld.this.Logd("onFailure:" + i);
                    Application.showToast("检查更新失败，请在wifi或4G网络下下载最新固件版本，下载完后再与DVR连接，点击更新固件推送最新固件升级");
                }
            });

        }

    }
}
