/*
 * Settings screen that reads the recorder's menu values over HTTP, shows them in checkboxes, radio
 * groups and an exposure slider, and sends a set command when the user changes one. initOther
 * starts every status query at once. Most success callbacks apply the fetched value first and
 * attach the sending listener afterwards, so showing the current value sends nothing back. Results
 * from other threads reach the UI through mHandler message codes. A firmware update runs as a
 * chain: a server query on a worker thread, a download to the SD card, a chunked upload to the
 * recorder, a completion call, then an optional power reset.
 */
package com.renvevel.aiproforremote.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.renvevel.aiproforremote.activity.AboutAct;
import com.renvevel.aiproforremote.activity.AdjustTime;
import com.renvevel.aiproforremote.activity.DeviceSettingAct;
import com.renvevel.aiproforremote.activity.GPSInfoAct;
import com.renvevel.aiproforremote.activity.HelpAct;
import com.renvevel.aiproforremote.activity.SDStatus;
import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.app.MainFragment;
import com.renvevel.aiproforremote.appinterface.TopFunctionBarInterface;
import com.renvevel.aiproforremote.data.DeviceAllInfo;
import com.renvevel.aiproforremote.function.AiproInternet;
import com.renvevel.aiproforremote.function.FileUtils;
import com.renvevel.aiproforremote.function.GetRecordStatus;
import com.renvevel.aiproforremote.function.SharedPreferencesDealRemote;
import com.renvevel.aiproforremote.function.WifiAdmin2;
import com.renvevel.aiproforremote.util.DownloadUtil;
import com.renvevel.aiproforremote.util.LoadingDialog;
import com.renvevel.aiproforremote.widget.CustomDialog;
import com.renvevel.aiproforremote.widget.FlowRadioGroup;
import com.renvevel.aiproforremote.widget.TopFunctionBar;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

import tw.com.pelnovan.IPCamViewer.CameraCommand;

/**
 * The top bar callbacks are empty, and every fixed row or button registered in findWidget is
 * handled by onClick, which switches on the view id. Most settings controls are wired in two
 * stages: a placeholder listener in findWidget, then the sending listener once the matching get
 * method has read the recorder's value.
 */
public class SettingFragment extends MainFragment implements
        TopFunctionBarInterface, View.OnClickListener {
    ConnectivityManager connectivityManager;
    /**
     * Holds the callback registered by req so that a later req or inreq can unregister it. It is
     * null when no cellular request is outstanding, because inreq clears it after unregistering.
     */
    ConnectivityManager.NetworkCallback networkCallback;
    /**
     * Message codes for mHandler. handleMessage switches on msg.what, so every code it handles has
     * to stay distinct from the others.
     */
    public static final int SHOW_PROGRESS = 272;
    public static final int DIMISS_PROGRESS = 288;
    public static final int CB_SOUND_SET_CHECK_TRUE = 304;
    public static final int CB_SOUND_SET_CHECK_FALSE = 320;
    public static final int SET_CB_SOUND_LISTENER = 336;
    /**
     * Spinner for a single setting change. Only the SHOW_PROGRESS case assigns it, and it creates
     * a fresh dialog each time, so the field refers to the most recent spinner and is null before
     * the first change.
     */
    private LoadingDialog dialog;
    private OkHttpClient okHttpClient;
    TopFunctionBar topFunctionBar;
    private Thread postThread;
    RelativeLayout rl_reset;
    CheckBox cb_sound;
    CheckBox cb_adas;
    TextView tv_FwVer;
    TextView tv_Sn;
    RelativeLayout rl_upload;
    RelativeLayout rl_forbid;
    RelativeLayout rl_download;
    private String useVer = null;
    CheckBox cb_download;
    CheckBox cb_upload;
    private static final String TAG = "SettingFragment";
    public static final int SHOW_READ = 273;
    RelativeLayout rl_wifi;
    public static final int NO_ACC = 368;
    public static final int NO_ACC1 = 369;
    public static final int DVR_RESET = 384;
    public static final int UPLOAD_FILE = 352;
    public static final int UPLOAD_FILE_COMPLETE = 353;
    RelativeLayout rl_edog;
    public static final int NO_DATA = 400;
    public static final int LATEST_VERSION = 401;
    public static final int DOWNLOAD_FILE = 402;
    public static final int TIME_OUT = 403;
    public static final int NO_INTERNET = 404;
    public static final int SERVER_EXCEPTION = 405;
    /**
     * Set once in initMember from WifiAdmin2. The click and change handlers ask WifiAdmin2 again
     * at the moment of use rather than reading this field.
     */
    private boolean isConnectedDVR;
    boolean firstGetSetting = false;
    int requestNumTotal = 7;
    int requestNumSend = 0;
    /**
     * Firmware version text. initWidget sets it from the recorder's reply, and getInformation
     * reads it back from dvr_Fwversion.txt when it is still null. getInformation URL-encodes it as
     * the version parameter of the update query.
     */
    private String DVR_FW;
    /**
     * Exposure slider index from 0 to 12, last read from or sent to the recorder. getEV maps
     * EVN200 to 0, EV0 to 6 and EVP200 to 12. The slider sends a command only when the released
     * position differs from this value.
     */
    private int mEVRet = 0;
    private String mFWVersionRet = "";
    private String Device_IP = null;
    private String Aviable_IP;
    private String Now_IP = null;
    /**
     * The sound flag, together with the flags below it, holds the last known on/off state fetched
     * by the matching get method. setTimeLapse and setMotionDetection send the opposite of their
     * flag and flip it on success, so for those two the flag decides the value sent, not the
     * checkbox.
     */
    private boolean mSoundStatus;
    private boolean mEdogStatus = false;
    private boolean mParkStatus = false;
    private boolean mTimeLapseStatus = false;
    private boolean mMotionDetectionStatus = false;
    private boolean MenuRefresh = false;
    /**
     * Update file address. The worker thread in onClick builds it, and the confirm button of the
     * DOWNLOAD_FILE dialog passes it to DownLoadFile.
     */
    private String downLoad_Url = "";
    /**
     * Spinner created by SHOW_READ while the update server is queried. Every outcome of that check
     * dismisses it; the download outcome does so 1.2 s later, inside the DOWNLOAD_FILE handler.
     */
    private LoadingDialog dialog2;
    /**
     * Set to true by the upload thread and to false by the Cancel button of the upload dialog.
     * upLoadFile checks it after each chunk attempt and returns when it is false.
     */
    private Boolean postRun = false;

    RadioGroup rg_recordTime;
    RadioGroup rg_gsensor;
    RadioGroup pk_gsensor;
    RadioGroup rg_volume;
    RadioGroup rg_lcdPowerSave;
    RadioGroup rg_dateStamp;
    RadioGroup rg_speed_limit;
    FlowRadioGroup rg_dateFormat;

    private Spinner motiondetection;
    private ArrayAdapter<String> motiondetectionAdapter;

    private Spinner AWB;
    private ArrayAdapter<String> AWBAdapter;

    private Spinner flickerfrequency;
    private ArrayAdapter<String> flickerfrequencyAdapter;

    private Spinner videoResolution;
    private ArrayAdapter<String> videoResolutionAdapter;

    private Spinner imageResolution;
    private ArrayAdapter<String> imageResolutionAdapter;

    private SeekBar exposure;

    CheckBox cb_edog;
    CheckBox cb_park_mode;
    CheckBox cb_time_lapse;
    CheckBox cb_motionDetection;
    /**
     * Alternates on consecutive replies to setTimeLapse that start with 701. While it is true, the
     * progress dialog is shown and a 701 reply leads to NO_ACC. While it is false, no dialog is
     * opened and the next 701 leads to NO_ACC1.
     */
    private boolean isTipForAcc = true;

    /**
     * The upload and download progress bars both run from 0 to 100. The download bar is fed by
     * DownloadUtil, and the upload bar is fed by the chunk index in upLoadFile.
     */
    private ProgressDialog upload_progressDialog;
    private ProgressDialog download_progressDialog;

    @Override
    public void initMember() {
        // Only when the phone is on the recorder's network is the first non-loopback IPv4 address
        // looked up. Its InetAddress.toString() form, host name and slash followed by the address,
        // is stored in Device_IP.
        isConnectedDVR = WifiAdmin2.getInstance().isConnectedDVR(getContext());
        if (isConnectedDVR) {
            Device_IP = getLocalInetAddress().toString();
            Log.i("MYZ_", "ip = " + Device_IP);
        }
        Log.i("MYZ_", "isConnectedDVR = " + isConnectedDVR);
        Log.i("MYZ_", "Device_IP2 = " + Device_IP);
    }

    @Override
    public int getLayoutViewId() {
        return R.layout.mine_common_set;
    }

    @Override
    public void findWidget() {
        // These rows and buttons all share onClick, which tells them apart by view id.
        mView.findViewById(R.id.rl_about).setOnClickListener(this);
        mView.findViewById(R.id.rl_gps_db_test).setOnClickListener(this);
        mView.findViewById(R.id.rl_help).setOnClickListener(this);
        mView.findViewById(R.id.rl_wifi).setOnClickListener(this);
        mView.findViewById(R.id.bt_SDManager).setOnClickListener(this);
        mView.findViewById(R.id.bt_adjustTime).setOnClickListener(this);
        mView.findViewById(R.id.bt_format).setOnClickListener(this);
        mView.findViewById(R.id.ota_update).setOnClickListener(this);
        // The top bar reports its clicks back through the TopFunctionBarInterface methods, which
        // are empty here. All of its buttons are hidden straight away.
        topFunctionBar = (TopFunctionBar) mView.findViewById(R.id.act_main_topfunctionbar);
        topFunctionBar.setResponse(this);

        topFunctionBar.hideBackBtn();
        topFunctionBar.hideAllBtn();

        // Placeholder listener: it only warns when the recorder is not connected and sends
        // nothing. getVideoRecordLength replaces it with the sending listener after it has read
        // the current loop length.
        rg_recordTime = (RadioGroup) mView.findViewById(R.id.rg_recordTime);
        rg_recordTime
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        if (WifiAdmin2.getInstance().isConnectedDVR(getContext())) {

                        } else {
                            Application.showToast(R.string.tip_dvr_not_connect);
                        }
                    }
                });
        // Placeholder until getGSenser succeeds. Checking a button here changes only the UI, and
        // the sending listener installed later maps the buttons to LEVEL0, LEVEL2, LEVEL4 or OFF.
        rg_gsensor = (RadioGroup) mView.findViewById(R.id.rg_gsensor);
        rg_gsensor
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        if (WifiAdmin2.getInstance().isConnectedDVR(getContext())) {

                        } else {
                            Application.showToast(R.string.tip_dvr_not_connect);
                        }
                    }
                });
        // Placeholder until getPSenser has read the parking sensor state. A failed read leaves
        // this listener in place, so changes in that case are never sent.
        pk_gsensor = (RadioGroup) mView.findViewById(R.id.pk_gsensor);
        pk_gsensor.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        if (WifiAdmin2.getInstance().isConnectedDVR(getContext())) {                        }
                        else {
                            Application.showToast(R.string.tip_dvr_not_connect);
                        }
                    }
                });
        // Placeholder until getRecordVolume succeeds. Its only effect is the not-connected toast.
        rg_volume = (RadioGroup) mView.findViewById(R.id.rg_recordVolume);
        rg_volume.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        if (WifiAdmin2.getInstance().isConnectedDVR(getContext())) {
                        } else {
                            Application.showToast(R.string.tip_dvr_not_connect);
                        }
                    }
                });
        // These three groups and the motion detection checkbox get no listener here. They stay
        // silent until their get method succeeds and attaches one.
        rg_lcdPowerSave = (RadioGroup) mView.findViewById(R.id.rg_lcdPowerSave);
        rg_dateStamp = (RadioGroup) mView.findViewById(R.id.rg_dateStamp);
        rg_dateFormat = (FlowRadioGroup) mView.findViewById(R.id.rg_dateFormat);

        exposure = (SeekBar) mView.findViewById(R.id.ExposureseekBar1);
        // Thirteen positions, 0 to 12, one for each exposure value that getEV recognises.
        exposure.setMax(12);
        exposure.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {//滑动条改变时用的方法
            //停止滑动时触发
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Only the released position is sent, so one drag produces at most one request,
                // and releasing at the position already held sends nothing. For example, a move
                // from 6 (EV0) to 8 stores 8 in mEVRet and sends commandSetEVUrl(8).
                int pos = exposure.getProgress();
                if (mEVRet == pos) {
                    return;
                }
                mEVRet = pos;
                // mEVRet is updated before the URL is built, so a null URL still counts the new
                // position as the current one.
                URL url = CameraCommand.commandSetEVUrl(mEVRet);
                if (url != null) {
                    new CameraSettingsSendRequest().execute(url);
                }
            }

            //开始滑动时触发
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            //进度改变时触发
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {

            }
        });

        // Placeholder listener. The sending listener is attached later through the
        // SET_CB_SOUND_LISTENER message that getMuteStatus posts once the recorder's recording
        // state is known.
        cb_sound = (CheckBox) mView.findViewById(R.id.cb_sound);
        cb_sound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (WifiAdmin2.getInstance().isConnectedDVR(getContext())) {


                } else {
                    Application.showToast(R.string.tip_dvr_not_connect);
                }
            }
        });
        cb_edog = (CheckBox) mView.findViewById(R.id.cb_edog);
        RelativeLayout rl_edog = (RelativeLayout) mView.findViewById(R.id.rl_edog2);
        if (Application.getPlatform().equals("2k")) {
            rl_edog.setVisibility(View.GONE);
        } else {
            rl_edog.setVisibility(View.GONE);
        }
        // Placeholder until getParkModeStatus succeeds. setParkMode is called only by the listener
        // installed there.
        cb_park_mode = (CheckBox) mView.findViewById(R.id.cb_park_mode);
        cb_park_mode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (WifiAdmin2.getInstance().isConnectedDVR(getContext())) {

                } else {
                    Application.showToast(R.string.tip_dvr_not_connect);
                }
            }
        });
        cb_time_lapse = (CheckBox) mView.findViewById(R.id.cb_time_lapse);
        cb_adas = (CheckBox) mView.findViewById(R.id.cb_adas);
        // Placeholder until getTimeLapseStatus succeeds. The listener installed there calls
        // setTimeLapse, which depends on mTimeLapseStatus having been read first.
        cb_time_lapse.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (WifiAdmin2.getInstance().isConnectedDVR(getContext())) {
                } else {
                    Application.showToast(R.string.tip_dvr_not_connect);
                }
            }
        });
        cb_motionDetection = (CheckBox) mView
                .findViewById(R.id.cb_motion_detection);

        // Filled in by initWidget with the firmware label followed by the version from the
        // recorder.
        tv_FwVer = (TextView) mView.findViewById(R.id.tv_FwVer);
        tv_Sn = (TextView) mView.findViewById(R.id.tv_Sn);

        rl_download = (RelativeLayout) mView.findViewById(R.id.rl_download);
        rl_upload = (RelativeLayout) mView.findViewById(R.id.rl_upload);
        rl_forbid = (RelativeLayout) mView.findViewById(R.id.rl_forbid);

        // The upload, download and forbid rows are hidden, while the download and upload
        // checkboxes below still load their stored flags.
        rl_forbid.setVisibility(View.GONE);
        rl_upload.setVisibility(View.GONE);
        rl_download.setVisibility(View.GONE);

        cb_download = (CheckBox) mView.findViewById(R.id.cb_download);
        cb_upload = (CheckBox) mView.findViewById(R.id.cb_upload);

        rl_wifi = (RelativeLayout) mView.findViewById(R.id.rl_wifi);
        this.rl_edog = (RelativeLayout) mView.findViewById(R.id.rl_edog);

        // Stored flags are applied before any listener is attached, so restoring them writes
        // nothing back and does not call pathTransform.
        if (SharedPreferencesDealRemote.getInstance().getKeyValue("download_by_takePhoto", false)) {
            cb_download.setChecked(true);
        }
        if (SharedPreferencesDealRemote.getInstance().getKeyValue("upload_auto", false)) {
            cb_upload.setChecked(true);
        }

        cb_download
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        // Checking calls pathTransform with photo.txt and then stores true.
                        // Unchecking only stores false.
                        if (isChecked) {
                            DeviceAllInfo.getInstance().pathTransform("photo.txt");
                            SharedPreferencesDealRemote.getInstance().setKeyValue("download_by_takePhoto", true);
                        } else {
                            SharedPreferencesDealRemote.getInstance().setKeyValue("download_by_takePhoto", false);
                        }
                    }
                });

        rl_reset = (RelativeLayout) mView.findViewById(R.id.rl_reset);
        rl_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (WifiAdmin2.getInstance().isConnectedDVR(getContext())) {
                } else {
                    Application.showToast(R.string.tip_dvr_not_connect);
                    return;
                }
                // The factory reset needs both the recorder connection, checked above, and this
                // confirmation. Cancel only closes the dialog.
                CustomDialog.Builder bulider = new CustomDialog.Builder(getActivity());
                CustomDialog dialog = bulider
                        .setTitle(Application.getAppString(R.string.reset))
                        .setMessage(Application.getAppString(R.string.tip_sure))
                        .setIcon(R.drawable.ic_launcher)
                        .setPositiveButton(Application.getAppString(R.string.confirm),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // setStandby stops recording first and, when recording was
                                        // running, sleeps one second on this UI thread before the
                                        // FactoryReset request goes out.
                                        setStandby();
                                        String url2 = "http://" + Application.DVR_IP + CameraCommand.CGI_PATH + "?action=set&property=FactoryReset&value=Camera";
                                        AiproInternet.AsyncHttpGet(url2, new TextHttpResponseHandler() {
                                            @Override
                                            public void onSuccess(int statusCode, Header[] headers, String response) {
                                                Logd("--------onSuccess:" + response);
                                                Application.showToast(R.string.message_setting_succeed);
                                            }

                                            @Override
                                            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                                                Application.showToast(R.string.message_setting_failed);
                                                Log.e("MYZ_F", "-->onFailed16-->");
                                            }
                                        });
                                        dialog.dismiss();
                                    }
                                })
                        .setNegativeButton(Application.getAppString(R.string.cancel2),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).create();
                dialog.show();
            }
        });

    }

    @Override
    public void initWidget() {
        // Fetches the firmware version as soon as the widgets exist. The reply is plain text and
        // is parsed by splitting on the property marker.
        String url = "http://" + CameraCommand.getCameraIp() + "/cgi-bin/Config.cgi?action=get&property=Camera.Menu.FWversion";
        AiproInternet.AsyncHttpGet(url, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                if (response != null && !response.isEmpty()) {
                    // Everything after the marker becomes the version. A reply without the marker
                    // splits into a single piece and is ignored, which leaves DVR_FW and the label
                    // unchanged.
                    String[] con = response.split("Camera.Menu.FWversion=");
                    if (con.length < 2)
                        return;
                    Log.i("MYZ_Fwver", "Fwver= " + con[1]);
                    DVR_FW = con[1];
                    tv_FwVer.setText(Application.getAppString(R.string.firmware) + DVR_FW);
                    con[1].split(" ");
                    useVer = null;

                    if (useVer == null) {
                        useVer = com.renvevel.aiproforremote.util.FileUtils.getFile("customer_version.txt");
                        Log.i("MYZ_useVer", "useVer= " + useVer);
                    } else {
                        com.renvevel.aiproforremote.util.FileUtils.saveFile(useVer, "customer_version.txt");
                        Log.i("MYZ_useVer", "save ver ");
                    }

                    // DVR_FW was just assigned from the reply, so it is written to
                    // dvr_Fwversion.txt. That file is what getInformation falls back to in a
                    // session where this query did not succeed.
                    if (DVR_FW == null) {
                        DVR_FW = com.renvevel.aiproforremote.util.FileUtils.getFile("dvr_Fwversion.txt");
                        Log.i("MYZ_DVR_FW", "dvr_Fwversion= " + DVR_FW);
                    } else {
                        com.renvevel.aiproforremote.util.FileUtils.saveFile(DVR_FW, "dvr_Fwversion.txt");
                        Log.i("MYZ_DVR_FW", "保存DVR版本");
                    }

                }
            }

            // A failed query shows nothing. The update check then depends on the cached version
            // file.
            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {

            }
        });
    }

    @Override
    public void onDestroy() {
        // Any cellular binding left from the update flow is released first. Then, unless the
        // status is Recording, the same record command that setStandby sends is issued before the
        // fragment is destroyed.
        inreq(getContext());
        Log.i("MYZ_onDestroy", "onDestroy!!!!");
        if (!Application.mRecordStatus.equals("Recording")) {
            URL url = CameraCommand.commandCameraRecordUrl();
            if (url != null) {
                new CameraCommand.SendRequest(false).execute(url);
            }
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_SDManager://SD卡状态
                if (WifiAdmin2.getInstance().isConnectedDVR(getContext())) {
                } else {
                    Application.showToast(R.string.tip_dvr_not_connect);
                    return;
                }
                // Asks whether a card is present. The SD status screen opens only when the reply
                // contains true in any letter case. Any other reply, or a network failure, shows
                // the same check-failure toast.
                AsyncHttpClient client = new AsyncHttpClient();
                String gitUrl = "http://" + Application.DVR_IP + "/cgi-bin/Config.cgi?action=get&property=Camera.Menu.SDIsExist";
                client.get(gitUrl, new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                        Application.showToast(Application.getAppString(R.string.tip_check_sd_failure));
                    }

                    @Override
                    public void onSuccess(int i, Header[] headers, String s) {
                        Logd("----------onSuccess:" + s);
                        if (s.toLowerCase().contains("true")) {
                            Intent intent_sd = new Intent(getActivity(), SDStatus.class);
                            startActivity(intent_sd);
                        } else {
                            Application.showToast(Application.getAppString(R.string.tip_check_sd_failure));
                        }
                    }
                });

                break;
            case R.id.bt_adjustTime://校准时间
                if (WifiAdmin2.getInstance().isConnectedDVR(getContext())) {
                } else {
                    Application.showToast(R.string.tip_dvr_not_connect);
                    return;
                }
                Intent intent_adjust = new Intent(getActivity(), AdjustTime.class);
                startActivity(intent_adjust);
                break;
            case R.id.bt_format:  //格式化SD卡
                if (WifiAdmin2.getInstance().isConnectedDVR(getContext())) {
                } else {
                    Application.showToast(R.string.tip_dvr_not_connect);
                    return;
                }
                // Formatting needs confirmation and then sends two requests in sequence: an SD
                // status query, and only after it succeeds the format command. When the status
                // query fails, the failure is only logged and the user gets no toast.
                new CustomDialog.Builder(getActivity()).setIcon(
                        R.drawable.ic_launcher).setTitle(
                        Application.getAppString(R.string.formatSD))
                        .setMessage(Application.getAppString(R.string.tip_sure))
                        .setPositiveButton(
                                Application.getAppString(R.string.confirm),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        // The dialog is closed before setStandby, which can block
                                        // this thread for one second while recording is being
                                        // stopped.
                                        dialog.dismiss();
                                        setStandby();
                                        String gitUrl = CameraCommand.commandGetSDStatus().toString();
                                        AiproInternet.AsyncHttpGet(gitUrl, new TextHttpResponseHandler() {
                                            @Override
                                            public void onSuccess(int statusCode, Header[] headers, String response) {
                                                // When no format URL can be built, the chain ends
                                                // without a message.
                                                URL url = CameraCommand.commandSetFormatUrl();
                                                if (url == null) {
                                                    return;
                                                }
                                                Log.e("MYZ_F", "--------commandSetFormatUrl\ufffd\ufffd" + url);
                                                AiproInternet.AsyncHttpGet(url.toString(), new TextHttpResponseHandler() {
                                                    @Override
                                                    public void onSuccess(int statusCode, Header[] headers, String response) {
                                                        Log.e("MYZ_F", "-->onSuccess--???" + response);
                                                        Application.showToast(R.string.message_setting_succeed);
                                                    }

                                                    @Override
                                                    public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                                                        Log.e("MYZ_F", "-->onFailed1");
                                                        Application.showToast(R.string.message_setting_failed);
                                                    }
                                                });
                                            }

                                            @Override
                                            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                                                Log.e("MYZ_F", "-->onFailed2-->");
                                            }
                                        });
                                    }
                                }).setNegativeButton(
                        Application.getAppString(R.string.cancel2),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        }).create().show();
                break;

            case R.id.rl_about: //关于
                // About and Help open without a recorder connection, while the GPS, Wi-Fi, SD,
                // time and format entries each return early with a toast when it is missing.
                Intent about = new Intent(getActivity(), AboutAct.class);
                startActivity(about);
                break;
            case R.id.rl_gps_db_test: //gps&db dvr未连接提示
                if (WifiAdmin2.getInstance().isConnectedDVR(getContext())) {
                } else {
                    Application.showToast(R.string.tip_dvr_not_connect);
                    return;
                }
                Intent gps = new Intent(getActivity(), GPSInfoAct.class);
                startActivity(gps);
                break;
            case R.id.rl_help: //帮助
                Intent help = new Intent(getActivity(), HelpAct.class);
                startActivity(help);
                break;
            case R.id.rl_wifi://DVR wifi设置
                if (WifiAdmin2.getInstance().isConnectedDVR(getContext())) {
                } else {
                    Application.showToast(R.string.tip_dvr_not_connect);
                    return;
                }
                Intent intent = new Intent(getActivity(), DeviceSettingAct.class);
                startActivity(intent);
                break;

            case R.id.ota_update:
                // Update check, part one on the UI thread: req asks for a cellular network and
                // binds the process to it once one appears, and SHOW_READ shows the reading
                // spinner. The return value of isNetSystemUsable is not used.
                if (WifiAdmin2.getInstance().isConnectedDVR(getContext())) {
                } else {
                    Application.showToast(R.string.tip_dvr_not_connect);
                    return;
                }
                Log.i("MYZ_ota", "ota_update!!!");
                req(getContext());
                isNetSystemUsable(getContext());
                mHandler.sendEmptyMessage(SHOW_READ);
                // The remaining steps run 1.5 s later, which leaves time for the cellular request
                // to bind before the internet probe. The blocking HTTP calls are then moved to a
                // new thread by runOnWorkThread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isNetSystemUsable(getContext());
                        File Local_File = new File(FileUtils.getInstance().getSDPATH() + "NCPBDVR/Update/SD_CarDV.lzm");
                        Log.i("MYZ_", "文件是否存在：" + Local_File.exists());
                        runOnWorkThread(new Runnable() {
                            @Override
                            public void run() {
                                // isNetworkOnline is called once for this log line and again for
                                // the branch below, so two probes are made.
                                Log.i(TAG, "isNetworkOnline：" + isNetworkOnline());
                                if (isNetworkOnline()) {
                                    String path = getInformation();
                                    // getInformation's reply selects the outcome. Two fixed server
                                    // texts map to NO_DATA and LATEST_VERSION. An empty string,
                                    // from a failed request or an empty body, maps to
                                    // SERVER_EXCEPTION. The literal text null, meaning no firmware
                                    // version is known, gives a not-connected toast. Any other
                                    // reply is treated as the path of the file to download.
                                    switch (path) {
                                        case "无发布版本":
                                            dialog2.dismiss();
                                            inreq(getContext());
                                            mHandler.sendEmptyMessage(NO_DATA);
                                            break;
                                        case "已是最新版本！":
                                            dialog2.dismiss();
                                            inreq(getContext());
                                            mHandler.sendEmptyMessage(LATEST_VERSION);
                                            break;
                                        // Each of these failure branches except the null one also
                                        // calls inreq, so the process is unbound from mobile data
                                        // again.
                                        case "":
                                            dialog2.dismiss();
                                            inreq(getContext());
                                            mHandler.sendEmptyMessage(SERVER_EXCEPTION);
                                            Log.i("MYZ_path", "服务器异常！！！");
                                            break;
                                        case "null":
                                            dialog2.dismiss();
                                            Application.showToast(R.string.tip_dvr_not_connect);
                                            break;
                                        default:
                                            Log.i("MYZ_path", "path = " + path);
                                            // The server path is URL-encoded as UTF-8 before it
                                            // becomes the path query parameter. If encoding
                                            // throws, downloadPath stays null and is appended as
                                            // text.
                                            String downloadPath = null;
                                            try {
                                                downloadPath = URLEncoder.encode(path, "utf-8");
                                                Log.i("MYZ_path", "downloadPath = " + downloadPath);
                                            } catch (UnsupportedEncodingException e) {
                                                e.printStackTrace();
                                            }
                                            // The host comes from the aipro.ota.host system
                                            // property, with a built-in default when the property
                                            // is unset.
                                            downLoad_Url = "http://" + System.getProperty("aipro.ota.host", "203.0.113.10:8000") + "/getfile/?path=" + downloadPath;
                                            Log.i("MYZ_downLoad", "downUrl = " + downLoad_Url);
                                            mHandler.sendEmptyMessage(DOWNLOAD_FILE);
                                            break;
                                    }

                                } else {
                                    dialog2.dismiss();
                                    inreq(getContext());
                                    mHandler.sendEmptyMessage(NO_INTERNET);
                                    Log.i("MYZ_path", "当前网络不可用！！！");
                                }
                            }
                        });
                    }
                }, 1500);
                break;
            default:
                break;
        }
    }

    /**
     * Before a setting that changes the recording, the recorder is taken out of Recording. Only
     * then is the record command sent and the cached status set to Standby. Whenever the status
     * was Recording, the caller's thread then sleeps one second, even if no URL could be built,
     * before the caller sends its own request.
     */
    private void setStandby() {
        if (Application.mRecordStatus.equals("Recording")) {//Recording 从摄像头获取对应录像状态
            URL url = CameraCommand.commandCameraRecordUrl();
            if (url != null) {
                new CameraCommand.SendRequest(false).execute(url);
                Application.mRecordStatus = "Standby";
            }
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A Handler built with no Looper argument binds to the thread that constructs the fragment.
     * Network callbacks and worker threads therefore post here to touch views and dialogs.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_PROGRESS:
                    // Each change gets a fresh non-cancelable spinner stored in dialog.
                    // DIMISS_PROGRESS or the setters' failure paths close it.
                    LoadingDialog.Builder builder = new LoadingDialog.Builder(getContext()).setMessage(getString(R.string.setting_up)).setCancelable(false);
                    dialog = builder.create();
                    dialog.show();
                    break;
                case SHOW_READ:
                    // The spinner is kept in dialog2 so that the worker thread and the
                    // DOWNLOAD_FILE handler can dismiss it.
                    LoadingDialog.Builder builder2 = new LoadingDialog.Builder(getContext()).setMessage(getString(R.string.read_server)).setCancelable(false);
                    dialog2 = builder2.create();
                    dialog2.show();
                    break;
                // Besides closing the spinner, this case always shows the success toast, so a
                // setter that also toasts on success shows the message twice.
                case DIMISS_PROGRESS:
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    Application.showToast(R.string.message_setting_succeed);
                    break;
                // These two cases set the checkbox on this handler's thread for getMuteStatus,
                // whose OkHttp callback runs on a background thread. At that point cb_sound still
                // has the placeholder listener, so nothing is sent.
                case CB_SOUND_SET_CHECK_TRUE:
                    cb_sound.setChecked(true);
                    break;
                case CB_SOUND_SET_CHECK_FALSE:
                    cb_sound.setChecked(false);
                    break;
                case SET_CB_SOUND_LISTENER:
                    // The sending listener is attached 500 ms later, after the queued
                    // CB_SOUND_SET_CHECK message has already set the box. Each change opens the
                    // spinner and sends unmute when checked or mute when unchecked.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            cb_sound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean checkedState) {
                                    mHandler.sendEmptyMessage(SHOW_PROGRESS);
                                    // Calling setChecked with the state the box already has does
                                    // not call the listener again, because CompoundButton only
                                    // notifies on an actual change.
                                    if (checkedState == true) {
                                        cb_sound.setChecked(true);
                                        Log.e("MYZ_S", "true");
                                        String url = "http://" + Application.DVR_IP + CameraCommand.CGI_PATH + "?action=set&property=Video&value=unmute";
                                        AiproInternet.AsyncHttpGet(url, new TextHttpResponseHandler() {
                                            @Override
                                            public void onSuccess(int statusCode, Header[] headers, String response) {
                                                Logd("--------onSuccess:" + response);
                                                if (dialog != null) {
                                                    dialog.dismiss();
                                                }
                                                Application.showToast(R.string.message_setting_succeed);
                                            }

                                            @Override
                                            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                                                if (dialog != null) {
                                                    dialog.dismiss();
                                                }
                                                Application.showToast(R.string.message_setting_failed);
                                            }
                                        });

                                    } else {
                                        Log.e("MYZ_S", "false");
                                        cb_sound.setChecked(false);

                                        String url = "http://" + Application.DVR_IP + CameraCommand.CGI_PATH + "?action=set&property=Video&value=mute";
                                        AiproInternet.AsyncHttpGet(url, new TextHttpResponseHandler() {
                                            @Override
                                            public void onSuccess(int statusCode, Header[] headers, String response) {
                                                Logd("--------onSuccess:" + response);
                                                if (dialog != null) {
                                                    dialog.dismiss();
                                                }
                                                Application.showToast(R.string.message_setting_succeed);
                                            }

                                            @Override
                                            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                                                if (dialog != null) {
                                                    dialog.dismiss();
                                                }

                                                Application.showToast(R.string.message_setting_failed);
                                            }
                                        });

                                    }
                                }
                            });
                        }
                    }, 500);
                    break;
                // Sent by DownLoadFile's success callback. upload_judge then starts the chunked
                // upload on its own thread.
                case UPLOAD_FILE:
                    upload_judge();
                    break;
                case UPLOAD_FILE_COMPLETE:
                    uploadComplete();
                    break;
                // The box is put back to mTimeLapseStatus. Because that is a real change, the
                // time-lapse listener fires again and calls setTimeLapse a second time, this time
                // without a spinner, since isTipForAcc is already false.
                case NO_ACC:
                    cb_time_lapse.setChecked(mTimeLapseStatus);
                    Application.showToast(R.string.no_acc);
                    break;
                // Reached on the second 701 reply. It closes the spinner still open from the first
                // attempt, and resetting the box here changes nothing, because NO_ACC already
                // reverted it.
                case NO_ACC1:
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    cb_time_lapse.setChecked(mTimeLapseStatus);
                    break;

                // Shown after uploadComplete gets a reply containing Success. Confirm asks the
                // recorder for a PowerReset, and the other button only closes the dialog.
                case DVR_RESET:
                    CustomDialog upload_dialog = new CustomDialog.Builder(getActivity())
                            .setTitle(R.string.firmware_update)
                            .setMessage(R.string.upload_success_tips)
                            .setIcon(R.drawable.ic_launcher)
                            .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // The reset result is only logged. Nothing on screen reports
                                    // whether the recorder restarted.
                                    String url = "http://" + Application.DVR_IP + "/cgi-bin/Config.cgi?action=set&property=PowerReset&value=Camera";
                                    AiproInternet.AsyncHttpGet(url, new TextHttpResponseHandler() {
                                        @Override
                                        public void onSuccess(int statusCode, Header[] headers, String response) {
                                            Log.d("MYZ_", "---重启成功---:" + response);
                                        }

                                        @Override
                                        public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                                            Log.e("MYZ_", "-->重启失败-->");
                                        }
                                    });
                                }
                            })
                            .setNegativeButton(R.string.known, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create();
                    upload_dialog.show();
                    break;
                case NO_DATA:
                    Toast.makeText(getContext(), R.string.server_no_data, Toast.LENGTH_SHORT).show();
                    break;
                case LATEST_VERSION:
                    Toast.makeText(getContext(), R.string.latest_version, Toast.LENGTH_SHORT).show();
                    break;
                // After a 1.2 s delay, dialog2 is closed and the user is asked to confirm the
                // download.
                case DOWNLOAD_FILE:
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog2.dismiss();
                            new CustomDialog.Builder(getActivity())
                                    .setIcon(R.drawable.ic_launcher)
                                    .setTitle(R.string.firmware_update)
                                    .setMessage(R.string.update_tips)
                                    .setPositiveButton(Application.getAppString(R.string.confirm), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            // The confirmed download starts with the URL the
                                            // worker thread stored in downLoad_Url before it sent
                                            // this message.
                                            DownLoadFile(downLoad_Url);
                                        }
                                    }).setNegativeButton(Application.getAppString(R.string.cancel2), new DialogInterface.OnClickListener() {
                                // Declining releases the cellular binding that req set up for the
                                // update check.
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    inreq(getContext());
                                    dialog.dismiss();
                                }
                            }).create().show();
                        }
                    }, 1200);

                    break;
                // The timeout, no-internet and server-exception codes each show a single short
                // toast and change no state.
                case TIME_OUT:
                    Toast.makeText(getContext(), R.string.time_out, Toast.LENGTH_SHORT).show();
                    break;
                case NO_INTERNET:
                    Toast.makeText(getContext(), R.string.no_internet, Toast.LENGTH_SHORT).show();
                    break;
                case SERVER_EXCEPTION:
                    Toast.makeText(getContext(), R.string.server_exception, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The top bar's buttons are hidden in findWidget, so these callbacks do nothing.
     */
    @Override
    public void onClickBack() {
    }

    @Override
    public void onClickMore(boolean bState) {
    }

    @Override
    public void onClickFunctionBtn() {
    }

    @Override
    public void onClickChooseBtn() {

    }

    //删除字符串中的空格
    public static String replaceBlank(String str) {
        String dest = "";
        if (str != null) {
            // The \s* branch matches every run of whitespace, and also the empty string between
            // characters, and replaceAll turns all of these matches into nothing. The result is
            // the input with all whitespace removed; for example, a value followed by a carriage
            // return and newline comes back without them. A null input returns the empty string.
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(str);
            dest = m.replaceAll("");
        }
        return dest;
    }

    @Override
    public void initOther() {
        // All queries start at once and complete in any order. Each one touches only its own
        // control, so their order does not matter; a control whose query fails keeps its
        // placeholder listener or no listener at all.
        new GetRecordStatus().execute(new URL[]{});
        getMuteStatus();
        getEdogStatus();
        getParkModeStatus();
        getTimeLapseStatus();
        getVideoRecordLength();
        getGSenser();
        getPSenser();
        getRecordVolume();
        getMotionDetection();
        getLCDPowe();
        getDateStamp();
        getDateFormat();
        getEV();
        getADAS();
    }

    /**
     * Unlike the other get methods, this one uses OkHttp: the blocking call runs on the RxJava io
     * scheduler and the result is delivered on the main thread. The client is kept in okHttpClient
     * so that the change listener below can reuse it.
     */
    private void getADAS() {
        okHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .url(CameraCommand.commandGetADAS())
                .build();
        // Any reply body containing ON checks the box. A network error goes to onError, which
        // leaves the box unchanged.
        Single.<Boolean>create(emitter -> {
            Response response = okHttpClient.newCall(request).execute();
            emitter.onSuccess(response.body().string().contains("ON"));
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        cb_adas.setChecked(aBoolean);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
        // This listener is attached straight away rather than after the query returns. It sends ON
        // or OFF through the shared client, and only an error is reported; the OK check result is
        // ignored.
        cb_adas.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (WifiAdmin2.getInstance().isConnectedDVR(getContext())) {
                    Single.<Boolean>create(emitter -> {
                        String params;
                        if (isChecked) {
                            params = "ON";
                        } else {
                            params = "OFF";
                        }
                        Request request1 = new Request.Builder()
                                .url(CameraCommand.commandSetADAS(params))
                                .build();
                        Response response1 = okHttpClient.newCall(request1).execute();
                        emitter.onSuccess(response1.body().string().contains("OK"));
                    })
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new SingleObserver<Boolean>() {
                                @Override
                                public void onSubscribe(Disposable d) {

                                }

                                @Override
                                public void onSuccess(Boolean aBoolean) {

                                }

                                @Override
                                public void onError(Throwable e) {
                                    Application.showToast(R.string.message_setting_failed);
                                }
                            });
                } else {
                    Application.showToast(R.string.tip_dvr_not_connect);
                }
            }
        });
    }

    /**
     * Reads the G-sensor setting and reduces it to one of four buttons, then attaches the listener
     * that writes it back.
     */
    public void getGSenser() {
        URL url = CameraCommand.commandGetGSensor();
        if (url == null) {
            return;
        }
        AiproInternet.AsyncHttpGet(url.toString(), new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                Logd("-----getGSenser---onSuccess:" + response);
                try {
                    // The index is taken from the original reply but applied to its upper-cased
                    // copy. The two have the same length for ASCII text, so the cut falls right
                    // after the equals sign; with no equals sign, indexOf gives -1 and the whole
                    // reply is kept.
                    String param = response.toUpperCase().substring(response.indexOf("=") + 1);
                    param = replaceBlank(param);

                    Logd("-----getGSenser---onSuccess2:" + param);

                    int level = 0;
                    // The level is the single character at index 5, just after LEVEL. For LEVEL3
                    // this gives 3, which is below 4, so rb_gsensor2 is checked. A non-digit there
                    // throws, which is caught, and the listener is still attached.
                    if (param.contains("LEVEL")) {
                        level = Integer.valueOf(param.substring(5, 6));
                    }
                    // Levels are grouped in pairs: 0 and 1 select button 1, 2 and 3 select button
                    // 2, and 4 or more select button 3. Any text that is neither OFF nor a LEVEL
                    // value leaves level at 0 and also selects button 1.
                    if (param.equals("OFF")) {
                        rg_gsensor.check(R.id.rb_gsensor0);
                    } else if (level < 2) {
                        rg_gsensor.check(R.id.rb_gsensor1);
                    } else if (level < 4) {
                        rg_gsensor.check(R.id.rb_gsensor2);
                    } else {
                        rg_gsensor.check(R.id.rb_gsensor3);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // The writes use one level per button, so a round trip can change the value. For
                // example, LEVEL3 is shown as button 2, and touching button 2 afterwards writes
                // LEVEL2.
                rg_gsensor.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        if (WifiAdmin2.getInstance().isConnectedDVR(getContext())) {
                        } else {
                            Application.showToast(R.string.tip_dvr_not_connect);
                            return;
                        }
                        switch (rg_gsensor.getCheckedRadioButtonId()) {
                            case R.id.rb_gsensor1:
                                setGSenser("LEVEL0");
                                break;
                            case R.id.rb_gsensor2:
                                setGSenser("LEVEL2");
                                break;
                            case R.id.rb_gsensor3:
                                setGSenser("LEVEL4");
                                break;
                            case R.id.rb_gsensor0:
                                setGSenser("OFF");
                                break;
                        }
                    }
                });
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {

            }
        });
    }

    /**
     * Only the exact values OFF and ON select a button. Any other reply leaves the group as it
     * was, but the sending listener is still attached.
     */
    public void getPSenser() {
        URL url = CameraCommand.commandGetPSensor();
        if (url == null) {
            return;
        }
        AiproInternet.AsyncHttpGet(url.toString(), new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                Logd("-----getPSenser---onSuccess:" + response);
                try {
                    String param = response.toUpperCase().substring(response.indexOf("=") + 1);
                    param = replaceBlank(param);
                    Logd("-----getPSenser---onSuccess2:" + param);

                    // pk_gsensor1 stands for OFF and pk_gsensor2 for ON, in both directions.
                    if (param.equals("OFF")) {
                        pk_gsensor.check(R.id.pk_gsensor1);
                    }
                    if (param.equals("ON")) {
                        pk_gsensor.check(R.id.pk_gsensor2);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                pk_gsensor.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        if (WifiAdmin2.getInstance().isConnectedDVR(getContext())) {
                        } else {
                            Application.showToast(R.string.tip_dvr_not_connect);
                            return;
                        }
                        switch (pk_gsensor.getCheckedRadioButtonId()) {
                            case R.id.pk_gsensor1:
                                setPSenser("OFF");
                                break;
                            case R.id.pk_gsensor2:
                                setPSenser("ON");
                                break;
                        }
                    }
                });
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {

            }
        });
    }

    /**
     * Maps four volume values to four buttons and writes them back with the same texts.
     */
    public void getRecordVolume() {
        URL url = CameraCommand.commandGetRecordVolume();
        if (url == null) {
            return;
        }
        AiproInternet.AsyncHttpGet(url.toString(), new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                Logd("-----getRecordVolume---onSuccess:" + response);
                try {
                    String param = response.toUpperCase().substring(response.indexOf("=") + 1);
                    param = replaceBlank(param);
                    Logd("-----GetRecordVolume---onSuccess2___:" + param);

                    if (param.equals("LOW")) {
                        rg_volume.check(R.id.rb_volume_low);
                    } else if (param.equals("MID")) {
                        rg_volume.check(R.id.rb_volume_mid);
                    } else if (param.equals("HIGHT")) {
                        rg_volume.check(R.id.rb_volume_high);
                    } else if (param.equals("OFF")) {
                        rg_volume.check(R.id.rb_volume_off);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                rg_volume.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        if (WifiAdmin2.getInstance().isConnectedDVR(getContext())) {
                        } else {
                            Application.showToast(R.string.tip_dvr_not_connect);
                            return;
                        }
                        switch (rg_volume.getCheckedRadioButtonId()) {
                            case R.id.rb_volume_off:
                                setVolume("OFF");
                                break;
                            case R.id.rb_volume_low:
                                setVolume("LOW");
                                break;
                            case R.id.rb_volume_mid:
                                setVolume("MID");
                                break;
                            case R.id.rb_volume_high:
                                setVolume("HIGHT");
                                break;
                        }
                    }
                });
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {

            }
        });
    }

    /**
     * The thirteen exposure values are placed on the slider in order, one third of a step apart.
     * Reading the value calls setProgress, but this sends nothing, because the slider only sends
     * in onStopTrackingTouch.
     */
    public void getEV() {
        URL url = CameraCommand.commandGetEV();
        if (url == null) {
            return;
        }
        AiproInternet.AsyncHttpGet(url.toString(), new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                Logd("-----commandGetEV---onSuccess:" + response);
                try {
                    String param = response.toUpperCase().substring(response.indexOf("=") + 1);
                    param = replaceBlank(param);
                    // For example, EVN067 maps to 4 and EVP133 to 10. An unrecognised value leaves
                    // mEVRet unchanged, so the slider simply repeats its previous position.
                    if (param.equals("EVP200")) {
                        mEVRet = 12;
                    } else if (param.equals("EVP167")) {
                        mEVRet = 11;
                    } else if (param.equals("EVP133")) {
                        mEVRet = 10;
                    } else if (param.equals("EVP100")) {
                        mEVRet = 9;
                    } else if (param.equals("EVP067")) {
                        mEVRet = 8;
                    } else if (param.equals("EVP033")) {
                        mEVRet = 7;
                    } else if (param.equals("EV0")) {
                        mEVRet = 6;
                    } else if (param.equals("EVN033")) {
                        mEVRet = 5;
                    } else if (param.equals("EVN067")) {
                        mEVRet = 4;
                    } else if (param.equals("EVN100")) {
                        mEVRet = 3;
                    } else if (param.equals("EVN133")) {
                        mEVRet = 2;
                    } else if (param.equals("EVN167")) {
                        mEVRet = 1;
                    } else if (param.equals("EVN200")) {
                        mEVRet = 0;
                    }
                    exposure.setProgress(mEVRet);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {

            }
        });
    }

    /**
     * Shows the spinner and sends the level. Success closes the spinner through DIMISS_PROGRESS
     * 500 ms later, which also shows the success toast, while failure closes it at once and shows
     * the failure toast.
     */
    public void setGSenser(String param) {
        mHandler.sendEmptyMessage(SHOW_PROGRESS);
        URL url = CameraCommand.commandSetGSensor(param);
        if (url == null) {
            return;
        }
        AiproInternet.AsyncHttpGet(url.toString(), new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                Logd("--------onSuccess:" + response);
                mHandler.sendEmptyMessageDelayed(DIMISS_PROGRESS, 500);
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                dialog.dismiss();
                Application.showToast(R.string.message_setting_failed);
            }
        });
    }

    /**
     * Both outcomes close the spinner through a delayed DIMISS_PROGRESS rather than dismissing it
     * directly.
     */
    public void setPSenser(String param) {
        mHandler.sendEmptyMessage(SHOW_PROGRESS);
        URL url = CameraCommand.commandSetPSensor(param);
        if (url == null) {
            return;
        }
        AiproInternet.AsyncHttpGet(url.toString(), new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                mHandler.sendEmptyMessageDelayed(DIMISS_PROGRESS, 500);
                Logd("----setPSenser----onSuccess----:" + response);
                Application.showToast(R.string.message_setting_succeed);
                Log.e("MYZ_F", "-->onFailed4-->");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                mHandler.sendEmptyMessageDelayed(DIMISS_PROGRESS, 500);
                Application.showToast(R.string.message_setting_failed);
                Log.e("MYZ_F", "-->onFailed5-->");
            }
        });
    }

    /**
     * Follows the same pattern as setGSenser: a delayed DIMISS_PROGRESS on success, a direct
     * dismiss and failure toast on error.
     */
    public void setVolume(String param) {
        mHandler.sendEmptyMessage(SHOW_PROGRESS);
        URL url = CameraCommand.commandSetRecordVolume(param);
        if (url == null) {
            return;
        }
        AiproInternet.AsyncHttpGet(url.toString(), new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                Logd("--------onSuccess:" + response);
                mHandler.sendEmptyMessageDelayed(DIMISS_PROGRESS, 500);
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                dialog.dismiss();
                Application.showToast(R.string.message_setting_failed);
            }
        });
    }

    /**
     * Unlike the other setters, this one opens no spinner and reports only through toasts.
     */
    public void setSpeedLimit(String param) {
        URL url = CameraCommand.commandSetSpeedLimit(param);
        if (url == null) {
            return;
        }
        AiproInternet.AsyncHttpGet(url.toString(), new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                Logd("--------onSuccess:" + response);
                Application.showToast(R.string.message_setting_succeed);
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                Application.showToast(R.string.message_setting_failed);
                Log.e("MYZ_F", "-->onFailed7-->");
            }
        });
    }

    /**
     * Called from the LCD power-save listener with OFF, 30SEC, 1MIN or 5MIN, the same texts that
     * getLCDPowe matches.
     */
    public void setLCDPower(String param) {
        mHandler.sendEmptyMessage(SHOW_PROGRESS);
        URL url = CameraCommand.commandSetLCDPower(param);
        if (url == null) {
            return;
        }
        AiproInternet.AsyncHttpGet(url.toString(), new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                Logd("--------onSuccess:" + response);
                mHandler.sendEmptyMessageDelayed(DIMISS_PROGRESS, 500);
                Application.showToast(R.string.message_setting_succeed);
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                mHandler.sendEmptyMessageDelayed(DIMISS_PROGRESS, 500);
                Application.showToast(R.string.message_setting_failed);
            }
        });
    }

    /**
     * setStandby runs before the request, because a date-format change is sent only after
     * recording has been stopped. When recording was on, this blocks the calling thread for one
     * second.
     */
    public void setDateFormat(String param) {
        mHandler.sendEmptyMessage(SHOW_PROGRESS);
        setStandby();
        URL url = CameraCommand.commandSetDateFormat(param);
        if (url == null) {
            return;
        }
        AiproInternet.AsyncHttpGet(url.toString(), new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                Logd("--------onSuccess:" + response);
                mHandler.sendEmptyMessageDelayed(DIMISS_PROGRESS, 500);
                Application.showToast(R.string.message_setting_succeed);
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                mHandler.sendEmptyMessageDelayed(DIMISS_PROGRESS, 500);
                Application.showToast(R.string.message_setting_failed);
            }
        });
    }

    /**
     * Reads the loop length and checks rb1, rb2 or rb3 for 1, 2 or 3 minutes.
     */
    public void getVideoRecordLength() {
        URL url = CameraCommand.commandGetLoopingVideo();
        if (url == null) {
            return;
        }
        AiproInternet.AsyncHttpGet(url.toString(), new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                Logd("-----getVideoRecordLength---onSuccess:" + response);
                try {
                    // The value is the text between the equals sign and MIN. For example, a reply
                    // ending in =3MIN gives 3. A reply without MIN makes substring throw, which is
                    // caught, so no button changes, but the listener below is still attached.
                    String param = response.toUpperCase().substring(response.indexOf("=") + 1, response.indexOf("MIN"));
                    Logd("-----getVideoRecordLength---onSuccess2:" + param);

                    if (param.equals("1")) {
                        rg_recordTime.check(R.id.rb1);
                    } else if (param.equals("2")) {
                        rg_recordTime.check(R.id.rb2);
                    } else if (param.equals("3")) {
                        rg_recordTime.check(R.id.rb3);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // Each button writes the number together with its MIN suffix, which is the form
                // the read side strips.
                rg_recordTime.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        if (WifiAdmin2.getInstance().isConnectedDVR(getContext())) {
                        } else {
                            Application.showToast(R.string.tip_dvr_not_connect);
                            return;
                        }
                        switch (rg_recordTime.getCheckedRadioButtonId()) {
                            case R.id.rb1:
                                setVideoRecordLength("1MIN");
                                break;
                            case R.id.rb2:
                                setVideoRecordLength("2MIN");
                                break;
                            case R.id.rb3:
                                setVideoRecordLength("3MIN");
                                break;
                        }
                    }
                });
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {

            }
        });
    }

    /**
     * Reads the date stamp mode; setDateStamp also calls setStandby before writing.
     */
    public void getDateStamp() {
        URL url = CameraCommand.commandGetDateStamp();
        if (url == null) {
            return;
        }
        AiproInternet.AsyncHttpGet(url.toString(), new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                Logd("-----getDateStamp---onSuccess:" + response);
                try {
                    String param = response.toUpperCase().substring(response.indexOf("=") + 1);
                    Logd("-----getDateStamp---onSuccess2:" + param);
                    param = replaceBlank(param);
                    // The plus sign in DATE+TIME survives replaceBlank, because only whitespace is
                    // removed.
                    if (param.equals("DATE+TIME")) {
                        rg_dateStamp.check(R.id.rg_dateStamp_DandV);
                    } else if (param.equals("DATE")) {
                        rg_dateStamp.check(R.id.rg_dateStamp_D);
                    } else if (param.equals("OFF")) {
                        rg_dateStamp.check(R.id.rg_dateStamp_F);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // This listener, like the LCD and date-format ones, has no connection check. A
                // change made while disconnected is still attempted and ends in the failure toast.
                rg_dateStamp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {

                        switch (rg_dateStamp.getCheckedRadioButtonId()) {
                            case R.id.rg_dateStamp_D:
                                setDateStamp("DATE");
                                break;
                            case R.id.rg_dateStamp_DandV:
                                setDateStamp("DATE+TIME");
                                break;
                            case R.id.rg_dateStamp_F:
                                setDateStamp("OFF");
                                break;
                        }
                    }
                });
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {

            }
        });
    }

    /**
     * The checkbox named for motion detection reads the LogoStampStatus property, and
     * setMotionDetection writes the LogoStamp property.
     */
    public void getMotionDetection() {
        String url = "http://" + Application.DVR_IP + CameraCommand.CGI_PATH + "?action=get&property=Camera.Menu.LogoStampStatus";
        AiproInternet.AsyncHttpGet(url, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                Logd("--------getMotionDetection onSuccess:" + response);
                // Any reply without =off in it, in any letter case, counts as on, and that
                // includes an error reply.
                if (response.toLowerCase().contains("=off")) {
                    mMotionDetectionStatus = false;
                    cb_motionDetection.setChecked(false);
                } else {
                    mMotionDetectionStatus = true;
                    cb_motionDetection.setChecked(true);
                }
                cb_motionDetection
                        .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView,
                                                         boolean isChecked) {
                                setMotionDetection();
                            }
                        });
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
            }
        });
    }

    /**
     * Maps OFF, 30SEC, 1MIN and 5MIN to the four power-save buttons, and setLCDPower writes the
     * same texts back.
     */
    public void getLCDPowe() {
        URL url = CameraCommand.commandGetLCDPower();
        if (url == null) {
            return;
        }
        AiproInternet.AsyncHttpGet(url.toString(), new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                Logd("-----getLCDPowe---onSuccess:" + response);
                try {
                    String param = response.toUpperCase().substring(response.indexOf("=") + 1);
                    param = replaceBlank(param);
                    Logd("-----getLCDPower---onSuccess2:" + param);

                    if (param.equals("OFF")) {
                        rg_lcdPowerSave.check(R.id.rg_lcdPowerSave_off);
                    } else if (param.equals("30SEC")) {
                        rg_lcdPowerSave.check(R.id.rg_lcdPowerSave_30);
                    } else if (param.equals("1MIN")) {
                        rg_lcdPowerSave.check(R.id.rg_lcdPowerSave_1);
                    } else if (param.equals("5MIN")) {
                        rg_lcdPowerSave.check(R.id.rg_lcdPowerSave_5);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                rg_lcdPowerSave.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        switch (rg_lcdPowerSave.getCheckedRadioButtonId()) {
                            case R.id.rg_lcdPowerSave_off:
                                setLCDPower("OFF");
                                break;
                            case R.id.rg_lcdPowerSave_30:
                                setLCDPower("30SEC");
                                break;
                            case R.id.rg_lcdPowerSave_1:
                                setLCDPower("1MIN");
                                break;
                            case R.id.rg_lcdPowerSave_5:
                                setLCDPower("5MIN");
                                break;
                        }
                    }
                });
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {

            }
        });
    }

    /**
     * Maps OFF, YMD, MDY and DMY to the four date-format buttons, and setDateFormat writes the
     * same texts back.
     */
    public void getDateFormat() {
        URL url = CameraCommand.commandGetDateFormat();
        if (url == null) {
            return;
        }
        AiproInternet.AsyncHttpGet(url.toString(), new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                Logd("-----getDateFormat---onSuccess:" + response);
                try {
                    String param = response.toUpperCase().substring(response.indexOf("=") + 1);
                    param = replaceBlank(param);
                    Logd("-----getLCDPower---onSuccess2:" + param);

                    if (param.equals("OFF")) {
                        rg_dateFormat.check(R.id.rg_dateFormat_F);
                    } else if (param.equals("YMD")) {
                        rg_dateFormat.check(R.id.rg_dateFormat_YMD);
                    } else if (param.equals("MDY")) {
                        rg_dateFormat.check(R.id.rg_dateFormat_MDY);
                    } else if (param.equals("DMY")) {
                        rg_dateFormat.check(R.id.rg_dateFormat_DMY);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                rg_dateFormat.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {

                        switch (rg_dateFormat.getCheckedRadioButtonId()) {
                            case R.id.rg_dateFormat_F:
                                setDateFormat("OFF");
                                break;
                            case R.id.rg_dateFormat_YMD:
                                setDateFormat("YMD");
                                break;
                            case R.id.rg_dateFormat_MDY:
                                setDateFormat("MDY");
                                break;
                            case R.id.rg_dateFormat_DMY:
                                setDateFormat("DMY");
                                break;
                        }
                    }
                });
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {

            }
        });
    }

    /**
     * Follows the same pattern as setGSenser, and the value is the minutes text with its MIN
     * suffix.
     */
    public void setVideoRecordLength(String param) {
        mHandler.sendEmptyMessage(SHOW_PROGRESS);
        URL url = CameraCommand.commandSetLoopingVideo(param);
        if (url == null) {
            return;
        }
        AiproInternet.AsyncHttpGet(url.toString(), new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                Logd("--------onSuccess:" + response);
                mHandler.sendEmptyMessageDelayed(DIMISS_PROGRESS, 500);
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                dialog.dismiss();
                Application.showToast(R.string.message_setting_failed);
            }
        });
    }

    /**
     * The recording is stopped through setStandby first, and both outcomes close the spinner
     * through DIMISS_PROGRESS after 500 ms.
     */
    public void setDateStamp(String param) {
        mHandler.sendEmptyMessage(SHOW_PROGRESS);
        setStandby();
        URL url = CameraCommand.commandSetDateStamp(param);
        if (url == null) {
            return;
        }
        AiproInternet.AsyncHttpGet(url.toString(), new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                Logd("--------onSuccess:" + response);
                mHandler.sendEmptyMessageDelayed(DIMISS_PROGRESS, 500);
                Application.showToast(R.string.message_setting_succeed);
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                mHandler.sendEmptyMessageDelayed(DIMISS_PROGRESS, 500);
                Application.showToast(R.string.message_setting_failed);
            }
        });
    }

    /**
     * This callback runs on an OkHttp background thread, so it does not touch cb_sound itself. It
     * posts a check message and then SET_CB_SOUND_LISTENER, in that order, to mHandler. A failed
     * request posts nothing, so the placeholder listener stays.
     */
    public void getMuteStatus() {
        String url = "http://" + Application.DVR_IP + CameraCommand.CGI_PATH + "?action=get&property=Camera.Menu.SoundRecord";
        AiproInternet.OkhttpGet(url, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("MYZZZZ", "录音设置状态获取onFailure");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.i("MYZZZZ", "录音设置状态获取onResponse");
                String result = response.body().string();
                Logd("--------getMuteStatus onSuccess:" + result);
                // Any reply containing =on, in any letter case, counts as sound on; every other
                // reply counts as off.
                if (result.toLowerCase().contains("=on")) {
                    mSoundStatus = true;
                    mHandler.sendEmptyMessage(CB_SOUND_SET_CHECK_TRUE);

                } else {
                    mSoundStatus = false;
                    mHandler.sendEmptyMessage(CB_SOUND_SET_CHECK_FALSE);
                }
                mHandler.sendEmptyMessage(SET_CB_SOUND_LISTENER);
            }
        });
    }

    /**
     * Reads the e-dog state. The listener passes the box's new value straight to setEdogSound
     * instead of relying on the stored flag.
     */
    public void getEdogStatus() {
        String url = "http://" + Application.DVR_IP + CameraCommand.CGI_PATH + "?action=get&property=Camera.Menu.Edog";
        AiproInternet.AsyncHttpGet(url, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                Logd("--------getEdogStatus onSuccess:" + response);
                if (response.toLowerCase().contains("=on")) {
                    mEdogStatus = true;
                    cb_edog.setChecked(true);
                } else {
                    mEdogStatus = false;
                    cb_edog.setChecked(false);
                }
                // The listener is attached after setChecked, so showing the fetched state sends
                // nothing.
                cb_edog.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        if (WifiAdmin2.getInstance().isConnectedDVR(getContext())) {
                        } else {
                            Application.showToast(R.string.tip_dvr_not_connect);
                            return;
                        }
                        setEdogSound(isChecked);
                    }
                });
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

            }
        });
    }

    /**
     * The parking mode checkbox reads and writes the PowerOnGsensorSensitivity property as ON or
     * OFF.
     */
    public void getParkModeStatus() {
        String url = "http://" + Application.DVR_IP + CameraCommand.CGI_PATH + "?action=get&property=Camera.Menu.PowerOnGsensorSensitivity";
        AiproInternet.AsyncHttpGet(url, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                Logd("--------getParkStatus onSuccess:" + response);
                if (response.toLowerCase().contains("=on")) {
                    mParkStatus = true;
                    cb_park_mode.setChecked(true);
                } else {
                    mParkStatus = false;
                    cb_park_mode.setChecked(false);
                }
                // setParkMode uses isChecked directly, so the value sent always matches the box.
                cb_park_mode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {

                        if (WifiAdmin2.getInstance().isConnectedDVR(getContext())) {
                        } else {
                            Application.showToast(R.string.tip_dvr_not_connect);
                            return;
                        }
                        setParkMode(isChecked);
                    }
                });
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

            }
        });
    }

    /**
     * Reads the time-lapse state into mTimeLapseStatus, which setTimeLapse relies on to decide
     * what to send.
     */
    public void getTimeLapseStatus() {
        String url = "http://" + Application.DVR_IP + CameraCommand.CGI_PATH + "?action=get&property=Camera.Menu.Timelapse";
        AiproInternet.AsyncHttpGet(url, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                Log.d("MYZ_TimeLapse", "--------getTimeLapseStatus onSuccess:" + response);
                if (response.toLowerCase().contains("=on")) {
                    mTimeLapseStatus = true;
                    cb_time_lapse.setChecked(true);
                } else {
                    mTimeLapseStatus = false;
                    cb_time_lapse.setChecked(false);
                }
                // The listener ignores isChecked and calls setTimeLapse, which works from
                // mTimeLapseStatus.
                cb_time_lapse.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {

                        if (WifiAdmin2.getInstance().isConnectedDVR(getContext())) {
                        } else {
                            Application.showToast(R.string.tip_dvr_not_connect);
                            return;
                        }
                        setTimeLapse();
                    }
                });
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

            }
        });
    }

    /**
     * Both overrides only call the superclass, so requests sent through this type behave like
     * CameraCommand.SendRequest.
     */
    private class CameraSettingsSendRequest extends CameraCommand.SendRequest {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Sends unmute while mSoundStatus is true and mute while it is false, and inverts the flag on
     * success.
     */
    public void setVideoSound() {
        mHandler.sendEmptyMessage(SHOW_PROGRESS);
        String mValue;
        if (mSoundStatus) {
            mValue = "unmute";
        } else {
            mValue = "mute";
        }
        String url = "http://" + Application.DVR_IP + CameraCommand.CGI_PATH + "?action=set&property=Video&value=" + mValue;
        AiproInternet.AsyncHttpGet(url, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                Logd("--------onSuccess:" + response);
                mHandler.sendEmptyMessage(DIMISS_PROGRESS);
                mSoundStatus = !mSoundStatus;
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

                dialog.dismiss();
                Application.showToast(R.string.message_setting_failed);
            }
        });
    }

    /**
     * The value sent comes from newStatus, but on success mEdogStatus is inverted rather than set
     * to newStatus.
     */
    public void setEdogSound(boolean newStatus) {
        mHandler.sendEmptyMessage(SHOW_PROGRESS);
        String mValue;
        if (newStatus) {
            mValue = "ON";
        } else {
            mValue = "OFF";
        }
        String url = "http://" + Application.DVR_IP + CameraCommand.CGI_PATH + "?action=set&property=Camera.Menu.EDOG&value=" + mValue;
        AiproInternet.AsyncHttpGet(url, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                Logd("--------onSuccess:" + response);
                mHandler.sendEmptyMessageDelayed(DIMISS_PROGRESS, 500);
                mEdogStatus = !mEdogStatus;
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                dialog.dismiss();
                Application.showToast(R.string.message_setting_failed);
            }
        });
    }

    /**
     * A reply containing -1 counts as a refusal: the spinner closes, the failure toast appears and
     * the box returns to unchecked.
     */
    public void setParkMode(boolean newStatus) {
        mHandler.sendEmptyMessage(SHOW_PROGRESS);
        String mValue;
        if (newStatus) {
            mValue = "ON";
        } else {
            mValue = "OFF";
        }
        String url = "http://" + Application.DVR_IP + CameraCommand.CGI_PATH + "?action=set&property=Camera.Menu.PowerOnGsensorSensitivity&value=" + mValue;
        AiproInternet.AsyncHttpGet(url, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                Logd("--------onSuccess:" + response);
                // The listener is removed before setChecked(false), so the revert does not start
                // another request. The same sending listener is then attached again.
                if (response.contains("-1")) {
                    dialog.dismiss();
                    Application.showToast(R.string.message_setting_failed);
                    cb_park_mode.setOnCheckedChangeListener(null);
                    cb_park_mode.setChecked(false);
                    cb_park_mode.setOnCheckedChangeListener(((buttonView, isChecked) -> {

                        if (WifiAdmin2.getInstance().isConnectedDVR(getContext())) {
                        } else {
                            Application.showToast(R.string.tip_dvr_not_connect);
                            return;
                        }
                        setParkMode(isChecked);
                    }));
                    return;
                }
                mHandler.sendEmptyMessageDelayed(DIMISS_PROGRESS, 500);
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                dialog.dismiss();
                Application.showToast(R.string.message_setting_failed);

            }
        });
    }

    /**
     * The spinner opens only while isTipForAcc is true, so the automatic retry after a 701 reply
     * runs without one.
     */
    public void setTimeLapse() {
        if (isTipForAcc) {
            mHandler.sendEmptyMessage(SHOW_PROGRESS);
        }
        String mValue;
        // With mTimeLapseStatus false, ON is sent. The flag is inverted only when the reply does
        // not start with 701.
        if (mTimeLapseStatus) {
            mValue = "OFF";
        } else {
            mValue = "ON";
        }
        String url = "http://" + Application.DVR_IP + CameraCommand.CGI_PATH + "?action=set&property=Camera.Menu.Timelapse&value=" + mValue;
        AiproInternet.AsyncHttpGet(url, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                Log.d("MYZ_TimeLapse", "--------返回值-----:" + response);

                // Trace of two 701 replies: the first, with isTipForAcc true, schedules NO_ACC
                // after 500 ms and sets isTipForAcc to false. NO_ACC reverts the box, which fires
                // the listener and calls setTimeLapse again. The second 701 then sends NO_ACC1,
                // which closes the spinner and sets isTipForAcc back to true.
                if (response.substring(0, 3).equals("701") && isTipForAcc) {
                    Log.i("MYZ_TimeLapse", "111111111");
                    mHandler.sendEmptyMessageDelayed(NO_ACC, 500);
                    isTipForAcc = false;
                } else if (response.substring(0, 3).equals("701") && !isTipForAcc) {
                    mHandler.sendEmptyMessage(NO_ACC1);
                    isTipForAcc = true;
                } else {
                    Log.i("MYZ_TimeLapse", "222222222");
                    mHandler.sendEmptyMessageDelayed(DIMISS_PROGRESS, 500);
                    mTimeLapseStatus = !mTimeLapseStatus;
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                dialog.dismiss();
                Application.showToast(R.string.message_setting_failed);
            }
        });
    }

    /**
     * Sends ON when mMotionDetectionStatus is false and OFF when it is true, and inverts the flag
     * on success.
     */
    public void setMotionDetection() {
        mHandler.sendEmptyMessage(SHOW_PROGRESS);
        String mValue;
        if (!mMotionDetectionStatus) {
            mValue = "ON";
        } else {
            mValue = "OFF";
        }
        String url = "http://" + Application.DVR_IP + CameraCommand.CGI_PATH + "?action=set&property=LogoStamp&value=" + mValue;
        AiproInternet.AsyncHttpGet(url, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                Logd("--------onSuccess:" + response);
                mHandler.sendEmptyMessage(DIMISS_PROGRESS);
                mMotionDetectionStatus = !mMotionDetectionStatus;
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                dialog.dismiss();
                Application.showToast(R.string.message_setting_failed);
                Log.e("MYZ_F", "-->onFailed15-->");
            }
        });
    }

    /**
     * Downloads the update image to NCPBDVR/Update/SD_CarDV.lzm on the SD card, which is the same
     * file that filePath later uploads. A failure is only logged, so the progress dialog stays
     * open until the user presses Cancel.
     */
    public void DownLoadFile(String url) {
        download_progressDialog = new ProgressDialog(getActivity());
        download_progressDialog.setTitle("Downloading...");
        download_progressDialog.setMessage("Please wait");
        download_progressDialog.setCancelable(false);
        download_progressDialog.setMax(100);
        download_progressDialog.setProgress(0);
        download_progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Cancel stops DownloadUtil and releases the cellular binding, and no UPLOAD_FILE message
        // is sent.
        download_progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DownloadUtil.get().cancel();
                inreq(getContext());
                Log.i("MYZ-", "取消下载");
            }
        });
        download_progressDialog.show();
        // DownloadUtil reports progress as a value from 0 to 100, which is written straight into
        // the progress bar.
        DownloadUtil.get().download(url, FileUtils.getInstance().getSDPATH() + "/NCPBDVR/Update/", "SD_CarDV.lzm", new DownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(File file) {
                if (download_progressDialog != null && download_progressDialog.isShowing()) {
                    download_progressDialog.dismiss();
                }
                Log.i("OTA", "DownLoad success!");
                // A finished download immediately starts the upload through the handler.
                mHandler.sendEmptyMessage(UPLOAD_FILE);
            }

            @Override
            public void onDownloading(int progress) {
                download_progressDialog.setProgress(progress);
            }

            @Override
            public void onDownloadFailed(Exception e) {
                Log.i("MYZ_download_", "下载异常请重试");
            }
        });
    }

    /**
     * Performs a blocking HTTP GET of the update query and returns the body with its lines joined
     * without separators. It returns the text null when no firmware version is known, and an empty
     * string when the request fails, so it has to be called off the UI thread.
     */
    private String getInformation() {

        String downPath = "";

        String visitor = Application.getVisitor_Identity();
        Log.i("MYZ_visitor", "visitor getInformation = " + visitor);

        String FW_URL = null;
        // A version that was never fetched in this session is loaded from the file that initWidget
        // saves. If that file yields nothing either, the method returns before any network call.
        if (DVR_FW == null) {
            DVR_FW = com.renvevel.aiproforremote.util.FileUtils.getFile("dvr_Fwversion.txt");
            if (DVR_FW == null) {
                return "null";
            }
            Log.i("MYZ_DVR_FW", "dvr_Fwversion= " + DVR_FW);
            try {
                FW_URL = URLEncoder.encode(DVR_FW, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        Log.i("MYZ_DVR_FW", "DVR_FW = " + DVR_FW);
        // The version is URL-encoded as UTF-8 so that any spaces or symbols in it do not break the
        // query string.
        if (DVR_FW != null) {
            try {
                FW_URL = URLEncoder.encode(DVR_FW, "utf-8");
                FW_URL.length();

                Log.i("MYZ_DVR_FW", "FW_URL = " + FW_URL);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        String deviceModelStr = null;
        // The 4k and 2k platforms send the same product parameters.
        if ("4k".equals(Application.getPlatform())) {
            deviceModelStr = "pr=2505&cus=Vendor";
        } else if ("2k".equals(Application.getPlatform())) {
            deviceModelStr = "pr=2505&cus=Vendor";
        }
        // The query carries the product parameters, the encoded firmware version and the visitor
        // identity from Application.
        String urlStr = "http://ota.example/download/?" + deviceModelStr + "&version=" + FW_URL + "&visitor=" + visitor;
        Log.i("MYZ_urlStr", "urlStr  = " + urlStr);


        BufferedReader in = null;
        try {
            URL url = new URL(urlStr);
            // The connect and read timeouts are each 60 seconds, so a server that does not answer
            // can hold the worker thread for up to a minute in each phase.
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(60 * 1000);
            conn.setReadTimeout(60 * 1000);
            InputStream input = conn.getInputStream();
            in = new BufferedReader(new InputStreamReader(input));
            StringBuilder sb = new StringBuilder();
            String temp;
            // readLine drops line endings, so the path in a multi-line reply comes back as one
            // concatenated string.
            while ((temp = in.readLine()) != null) {
                sb.append(temp);
            }
            Log.i("getPath", "path = " + sb.toString());
            downPath = sb.toString();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Log.i("MYZ_getInformatica", "downPath = " + downPath);
        // Any I/O failure leaves downPath at its initial empty string, which onClick treats as a
        // server exception.
        return downPath;
    }

    /**
     * Starts a plain new thread for each call, with no pooling and no way to cancel it.
     */
    private void runOnWorkThread(Runnable action) {
        new Thread(action).start();
    }

    /**
     * Returns whether the active network is marked validated. It returns false below Android M,
     * and also when no network is active, because then getNetworkCapabilities gives null.
     */
    public static boolean isNetSystemUsable(Context context) {
        boolean isNetUsable = false;
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // NET_CAPABILITY_VALIDATED means the system has confirmed internet access on that network,
        // not merely that a link exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //获取网络连接状态
            NetworkCapabilities networkCapabilities = manager.getNetworkCapabilities(manager.getActiveNetwork());
            if (networkCapabilities != null) {
                isNetUsable = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
            }
        }
        return isNetUsable;
    }

    /**
     * Walks the interfaces in enumeration order and returns the first address that is not loopback
     * and has no colon in its text form. Textual IPv6 addresses contain colons, so this picks an
     * IPv4 address. It returns null when none is found or when listing the interfaces fails.
     */
    public static InetAddress getLocalInetAddress() {
        InetAddress ip = null;
        try {
            //列举
            Enumeration<NetworkInterface> en_netInterface = NetworkInterface.getNetworkInterfaces();
            while (en_netInterface.hasMoreElements()) {//是否还有元素
                NetworkInterface ni = en_netInterface.nextElement();//得到下一个元素
                Enumeration<InetAddress> en_ip = ni.getInetAddresses();//得到一个ip地址的列举
                while (en_ip.hasMoreElements()) {
                    ip = en_ip.nextElement();
                    // A rejected address resets ip to null, so the outer check breaks out only
                    // after an acceptable address has been found.
                    if (!ip.isLoopbackAddress() && !ip.getHostAddress().contains(":"))
                        break;
                    else
                        ip = null;
                }
                if (ip != null) {
                    break;
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return ip;
    }

    /**
     * Sets up the upload dialog and starts the upload thread. It runs only while the fragment is
     * attached, because the dialog needs a context.
     */
    private void upload_judge() {
        if (isAdded()) {
            upload_progressDialog = new ProgressDialog(getContext());
            upload_progressDialog.setTitle("Uploading...");
            upload_progressDialog.setMessage("Please wait");
            upload_progressDialog.setCancelable(false);
            upload_progressDialog.setMax(100);
            upload_progressDialog.setProgress(0);
            upload_progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // Cancel clears postRun and interrupts the thread. The loop in upLoadFile notices the
            // flag only after the current chunk attempt has finished.
            upload_progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (postThread != null) {
                        postRun = false;
                        postThread.interrupt();
                    }
                }
            });
            // The cellular binding is released before uploading, so that requests to the
            // recorder's address are no longer tied to mobile data.
            inreq(getContext());
            upload_progressDialog.show();
            // upLoadFile blocks on file and HTTP work, so it runs on this dedicated thread.
            // postThread is kept so that Cancel can interrupt it.
            postThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    postRun = true;
                    upLoadFile(targetUrl, filePath, upload_report);
                }
            });
            postThread.start();
        }
    }

    // 将文件切成 100KB 的分片逐个上传到记录仪，上传失败的分片会重新读取并重传，读写失败则结束上传
    private void upLoadFile(String api_url, String file, HttpPostProgressHandler reporter) {
        // The chunk size is 102400 bytes. It is also the size of the shared buffer, which is why
        // no chunk can be larger.
        long packet_len = 1024 * 100;
        int file_cnt = 0;
        int file_cnt_max;
        long offset = 0;
        File mainFile;
        RandomAccessFile fileread;
        byte[] buffer;
        String filepath;
        int len;
        Boolean file_seek = false;
        Log.d("MYZ_", "file----->" + file);
        mainFile = new File(file);
        Log.d("MYZ_", "file Size----->" + mainFile.length());
        // Example: for a 256000-byte file, 256000 divided by 102400 is 2 with 51200 left over, so
        // file_cnt_max becomes 3 and the chunks are 102400, 102400 and 51200 bytes. An empty file
        // that exists gives 0 chunks, so the loop is skipped and completion is still reported.
        file_cnt_max = (int) (mainFile.length() / packet_len);
        if ((int) (mainFile.length() % packet_len) != 0)
            file_cnt_max++;
        Log.d("MYZ_upLoadFile", "File cnt:" + file_cnt_max);
        try {
            fileread = new RandomAccessFile(mainFile, "r");
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
            Log.d("MYZ_upLoadFile", "Main File not found:" + file);
            return;
        }
        // One buffer is reused for every chunk. Only the first packet_len bytes of it are written
        // out each time.
        buffer = new byte[(int) packet_len];

        for (int file_start = 0; file_start < file_cnt_max; file_start++) {
            // The bar shows the share of chunk indices started. With three chunks it reads 0, 33
            // and 66, and it never reaches 100 before the dialog closes.
            upload_progressDialog.setProgress((int) ((float) file_start / (float) file_cnt_max * 100));
            // Only the final chunk gets smaller. With 51200 bytes left, packet_len becomes 51200
            // and stays that way for any retries of that chunk.
            if (mainFile.length() - offset < packet_len)
                packet_len = mainFile.length() - offset;
            try {
                // After a failed send, the read pointer has already moved past the chunk, so it is
                // moved back to offset, the start of the first unacknowledged chunk. After a
                // success, the pointer is already at offset and no seek is needed.
                if (file_seek) {
                    fileread.seek(offset);
                }
                len = fileread.read(buffer, 0, (int) packet_len);
                // Chunk names add a two-digit counter to the source path, and the last chunk also
                // gets end. For three chunks this gives path00, path01 and path02end; counters
                // from 10 up are written without padding, such as path10.
                if (file_start == file_cnt_max - 1) {
                    if (file_cnt < 10)
                        filepath = file + "0" + file_cnt + "end";
                    else
                        filepath = file + file_cnt + "end";
                } else {
                    if (file_cnt < 10)
                        filepath = file + "0" + file_cnt;
                    else
                        filepath = file + file_cnt;
                }
                FileOutputStream fout = new FileOutputStream(filepath);
                Log.d("MYZ_F", "filepath = " + filepath);
                // Each chunk is written to its own file next to the source, so that it can be sent
                // as a FileBody part of a multipart request.
                fout.write(buffer, 0, (int) packet_len);
                fout.close();
                System.out.println("File found:" + filepath);

                File mFile = new File(filepath);
                if (!mFile.exists()) {
                    Log.d("MYZ_", "file not exists");
                    return;
                }
                // The multipart entity gets the progress reporter, and the chunk is sent under the
                // form field name file.
                HttpPostMultipartUpload entity = new HttpPostMultipartUpload(
                        HttpMultipartMode.BROWSER_COMPATIBLE, reporter);
                entity.addPart("file", new FileBody(mFile));
                HttpPost mHttpPost = new HttpPost(api_url);
                mHttpPost.setEntity(entity);
                // The reporter is given the length of each chunk's request body; upload_report
                // only stores this value.
                if (reporter != null) {
                    reporter.setPostDataSize(entity.getContentLength());
                    Log.i("MYZ_getContentLength", "getContentLength = " + entity.getContentLength());
                }
                // Each attempt uses a new client with 30-second connect and socket timeouts.
                HttpParams params = new BasicHttpParams();
                HttpConnectionParams.setConnectionTimeout(params, 30 * 1000);
                HttpConnectionParams.setSoTimeout(params, 30 * 1000);
                HttpClient mHttpClient = new DefaultHttpClient(params);
                HttpContext mHttpContext = new BasicHttpContext();
                try {
                    HttpResponse mHttpResponse = mHttpClient.execute(mHttpPost, mHttpContext);
                    Log.d("LHP Upload", "Result: " + " ,code:" + mHttpResponse.getStatusLine().toString());
                    // Any status line whose text contains 200, such as HTTP/1.1 200 OK, counts as
                    // success. Only then do the chunk counter and offset move on, by the number of
                    // bytes actually read.
                    if (mHttpResponse.getStatusLine().toString().contains("200")) {
                        file_cnt++;
                        offset = offset + len;
                        file_seek = false;
                    } else {
                        // Decrementing file_start makes the for loop repeat the same index. The
                        // same chunk is re-read and re-sent under the same name until a 200
                        // arrives or postRun is cleared, because this loop has no retry limit.
                        file_start--;
                        file_seek = true;
                    }
                } catch (Exception e) {
                    file_start--;
                    file_seek = true;
                    Log.d("MYZ_upLoadFile", "Failed for mHttpClient.execute :!!!");
                    e.printStackTrace();
                }
                // The staged chunk file is deleted after every attempt, whether or not it
                // succeeded. A retry writes it again.
                mFile.delete();
                Log.d("MYZ_upLoadFile", "offset: " + offset);
                // The flag is checked after each attempt, so a Cancel takes effect once the
                // request in progress has returned or thrown.
                if (!postRun) {
                    // 上传被取消：关闭文件后直接结束，不通知记录仪
                    try {
                        fileread.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                    return;
                }
            } catch (IOException e) {
                e.printStackTrace();
                Log.i("MYZ_up", "Failed");
                Log.d("MYZ_upLoadFile", "Failed:!!!");
                try {
                    fileread.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                // 分片读写失败：关闭文件后直接结束，不通知记录仪
                upload_progressDialog.dismiss();
                getActivity().runOnUiThread(() -> Application.showToast(R.string.ota_update_failed));
                return;
            }
        }
        // offset now equals the total number of bytes acknowledged, which for a complete run is
        // the file length.
        Log.i("MYZ_up", "finished = " + offset);
        try {
            fileread.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        upload_progressDialog.dismiss();
        // UPLOAD_FILE_COMPLETE is reached only when every chunk got a 200 reply, since
        // cancellation and read or write errors return earlier.
        mHandler.sendEmptyMessage(UPLOAD_FILE_COMPLETE);
    }

    /**
     * Tells the recorder that the firmware upload is complete. A reply containing Success leads to
     * the DVR_RESET dialog, any other reply shows the update-failed toast, and a network failure
     * is only logged.
     */
    private void uploadComplete() {
        String url = "http://" + Application.DVR_IP + "/cgi-bin/Config.cgi?action=BY1&property=ApkOtaFwComplete";
        AiproInternet.AsyncHttpGet(url, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                Log.d("MYZ_", "---推送成功---:" + response);
                // The check is a case-sensitive substring match on the reply text.
                if (response.contains("Success")) {
                    mHandler.sendEmptyMessage(DVR_RESET);
                } else {
                    getActivity().runOnUiThread(() -> Application.showToast(R.string.ota_update_failed));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                Log.e("MYZ_", "-->重启失败-->");
            }
        });
    }

    /**
     * Only records the total size passed to it, and its progress callback does nothing, so the
     * upload bar is driven by the chunk index in upLoadFile.
     */
    private HttpPostProgressHandler upload_report = new HttpPostProgressHandler() {
        long total_size = 0;

        @Override
        public void postStatusReport(long downloaded) {
        }

        @Override
        public void setPostDataSize(long size) {
            total_size = size;
        }
    };

    /**
     * Both targets are computed once, when the fragment object is created, so targetUrl keeps
     * whatever Application.DVR_IP held at that moment.
     */
    private String targetUrl = "http://" + Application.DVR_IP + "/FWupload.cgi";
    private String filePath = FileUtils.getInstance().getSDPATH() + "NCPBDVR/Update/SD_CarDV.lzm";//download target path

    /**
     * Asks the system for a cellular network with internet capability. When one appears,
     * onAvailable binds the whole process to it, so later sockets, such as those used by the
     * server query, go over mobile data. Below Android M this does nothing, and errors are only
     * printed.
     */
    public void req(Context context) {//联网
        Log.e("##########test", "-----req------");
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkRequest.Builder builder = new NetworkRequest.Builder();
                //设置仅使用蜂窝数据网络(即数据流量)
                builder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
                // Both the cellular transport and the internet capability are required, so a Wi-Fi
                // network cannot satisfy this request.
                builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
                NetworkRequest request = builder.build();
                // Only onAvailable acts: it binds the process. Losing the network or never getting
                // one is only logged, and the binding stays until inreq runs.
                ConnectivityManager.NetworkCallback callback = new ConnectivityManager.NetworkCallback() {
                    @Override
                    public void onAvailable(Network network) {//得到可用网络
                        super.onAvailable(network);
                        Log.i("test", "已根据功能和传输类型找到合适的网络");
                        //将进程绑定到该网络
                        boolean bindprocess_status = connectivityManager.bindProcessToNetwork(network);

                    }

                    @Override
                    public void onUnavailable() {
                        super.onUnavailable();
                        Log.e("##########test", "onUnavailable");

                    }

                    //丢失
                    @Override
                    public void onLost(Network network) {

                        Log.e("##########test", "onLost");

                    }
                };
                // A callback left from an earlier req is unregistered first, so repeated update
                // checks keep at most one outstanding request.
                if (networkCallback != null)
                    connectivityManager.unregisterNetworkCallback(networkCallback);
                networkCallback = callback;
                connectivityManager.requestNetwork(request, callback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Undoes req. The update flow calls it on each of its exits, and onDestroy calls it as well.
     */
    public void inreq(Context context) {//解除进程与网络的绑定
        Log.e("##########test", "-----req------");
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                // Binding to null returns the process to the default network. This happens even
                // when no callback is registered, and after that only the outstanding request, if
                // there is one, is released.
                connectivityManager.bindProcessToNetwork(null);
                //释放 req 的蜂窝数据网络请求
                if (networkCallback != null) {
                    connectivityManager.unregisterNetworkCallback(networkCallback);
                    networkCallback = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Probes internet access by opening a connection to a fixed public web site with a 2-second
     * connect timeout. It returns true only when the connection succeeds and the reply carries a
     * Date header.
     */
    private boolean isNetworkOnline() {
        Boolean result = false;
        long timeStamp = 0;
        try {
            URL url = new URL("http://www.baidu.com/");
            URLConnection uc = url.openConnection();
            uc.setConnectTimeout(2000);  //设置连接主机超时（单位：毫秒）
            uc.connect();
            // URLConnection.getDate returns 0 when the Date header is missing. A reply without
            // that header therefore counts as offline, even though the connection succeeded.
            timeStamp = uc.getDate();
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        Log.d(TAG, "timeStamp = " + timeStamp);
        if (timeStamp != 0) {//时间戳不为零
            result = true;
        }
        return result;
    }
}
