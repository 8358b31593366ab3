/*
 * A settings screen for a dash camera that is reached over HTTP. It reads the device's current
 * values, shows them in spinners, radio groups, a check box and a seek bar, and sends a request
 * back when the user changes one. initOther starts the reads. The G-sensor, loop-length and mute
 * reads each tick their widget and only then attach the listener that pushes changes.
 * GetMenuSettingsValues fires seven property reads whose callbacks fill the *Ret fields and count
 * toward requestNumTotal, and mHandler applies the values and wires the spinners once the count is
 * reached. The G-sensor, loop-length, reset and format actions first call setStandby.
 */
package com.renvevel.aiproforremote.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.app.BaseActivity;
import com.renvevel.aiproforremote.appinterface.TopFunctionBarInterface;
import com.renvevel.aiproforremote.data.DeviceAllInfo;
import com.renvevel.aiproforremote.function.AiproInternet;
import com.renvevel.aiproforremote.function.FileDb;
import com.renvevel.aiproforremote.function.GetRecordStatus;
import com.renvevel.aiproforremote.function.SharedPreferencesDealRemote;
import com.renvevel.aiproforremote.widget.TopFunctionBar;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import java.net.URL;

import org.apache.http.Header;

import tw.com.pelnovan.IPCamViewer.CameraCommand;

/**
 * 设置界面
 *
 */
public class MineCamera extends BaseActivity implements TopFunctionBarInterface {
    /**
     * Bound in findWidget, which registers this activity as its response, so the bar's back action
     * reaches onClickBack below.
     */
    TopFunctionBar topFunctionBar;;
    /**
     * Created in initMember and handed back through finish() in onDestroy, before
     * super.onDestroy() runs.
     */
    FileDb fileDb;

    /**
     * tv_FwVer gets its text from mHandler once all menu reads are counted.
     */
    TextView tv_FwVer,tv_Sn;

    RelativeLayout rl_reset,rl_wifi, rl_edog, rl_download, rl_upload, rl_forbid;
    /**
     * Both groups are ticked from device replies before their listeners are attached; see
     * getVideoRecordLength and getGSenser.
     */
    RadioGroup rg_recordTime, rg_gsensor;
    /**
     * cb_sound, cb_download, cb_upload and cb_dog are bound in findWidget; cb_download and
     * cb_upload write only to shared preferences, never to the device.
     */
    CheckBox cb_sound, cb_dog, cb_download, cb_upload, cb_adas, cb_moveCheck, cb_powerOnSound, cb_record, cb_stopCar;

    /**
     * Each spinner's adapter order is the index sent to the device and also the index the reply
     * parsers in GetMenuSettingsValues produce, so reordering an adapter array means changing its
     * parser too.
     */
    private Spinner videoResolution;
    /**
     * Range 0..12 is set in findWidget, one position per EV token the EV reply parser knows.
     */
    private SeekBar exposure;
    private ArrayAdapter<String> videoResolutionAdapter;
    private Spinner imageResolution;
    private ArrayAdapter<String> imageResolutionAdapter;
    private Spinner motiondetection;
    private ArrayAdapter<String> motiondetectionAdapter;
    private Spinner flickerfrequency;
    private ArrayAdapter<String> flickerfrequencyAdapter;
    private Spinner AWB;
    private ArrayAdapter<String> AWBAdapter;
    
    /**
     * Message codes for handler below; either one dismisses progressDialog and clears the field.
     */
    public final static int ADJUST_TIME_FLAG = 0x0110;
    public final static int FORMAT_FLAG = 0x0120;
    /**
     * Must be non-null whenever handler receives either flag, since dismiss() is called on it
     * without a check.
     */
    private ProgressDialog progressDialog;
    /**
     * Created with the no-argument constructor while the activity is built, so handleMessage runs
     * on that thread's looper.
     */
    final Handler handler = new Handler(){
        public void handleMessage(Message msg){
            switch(msg.what){
                case ADJUST_TIME_FLAG:
                    progressDialog.dismiss();
                    progressDialog = null;
                    break;
                case FORMAT_FLAG:
                    progressDialog.dismiss();
                    progressDialog = null;
                    break;
            }
        }
    };

    @Override
    protected void initMember() {
        // The FileDb built here lives until onDestroy calls fileDb.finish().
        fileDb = new FileDb(MineCamera.this, true);
    }

    @Override
    protected void findWidget() {
        topFunctionBar = (TopFunctionBar) findViewById(R.id.act_main_topfunctionbar);
        // Registering this activity lets the bar call onClickBack and the other
        // TopFunctionBarInterface methods at the end of the class.
        topFunctionBar.setResponse(this);

        rg_recordTime = (RadioGroup) findViewById(R.id.rg_recordTime);
        rg_gsensor = (RadioGroup) findViewById(R.id.rg_gsensor);
        cb_sound = (CheckBox) findViewById(R.id.cb_sound);

        tv_FwVer = (TextView) findViewById(R.id.tv_FwVer);
        tv_Sn = (TextView) findViewById(R.id.tv_Sn);

        rl_download = (RelativeLayout) findViewById(R.id.rl_download);
        rl_upload = (RelativeLayout) findViewById(R.id.rl_upload);
        rl_forbid = (RelativeLayout) findViewById(R.id.rl_forbid);
        // The three rows are hidden, but the check boxes inside the download and upload rows are
        // still bound and wired below.
        rl_forbid.setVisibility(View.GONE);
        rl_upload.setVisibility(View.GONE);
        rl_download.setVisibility(View.GONE);

        cb_download = (CheckBox) findViewById(R.id.cb_download);
        cb_upload = (CheckBox) findViewById(R.id.cb_upload);

        rl_wifi = (RelativeLayout) findViewById(R.id.rl_wifi);
        rl_edog = (RelativeLayout) findViewById(R.id.rl_edog);
        // Stored flags are applied before the listeners are attached, so these setChecked calls
        // write nothing back to preferences and do not run pathTransform.
        if(SharedPreferencesDealRemote.getInstance().getKeyValue("download_by_takePhoto",false))
            cb_download.setChecked(true);
        if(SharedPreferencesDealRemote.getInstance().getKeyValue("upload_auto",false))
            cb_upload.setChecked(true);

        cb_download.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){//打开时先转换路径
                    // Runs only when the box turns on, and before the flag is saved; turning it
                    // off only stores false.
                    DeviceAllInfo.getInstance().pathTransform("photo.txt");
                    SharedPreferencesDealRemote.getInstance().setKeyValue("download_by_takePhoto",true);
                }
                else
                    SharedPreferencesDealRemote.getInstance().setKeyValue("download_by_takePhoto",false);
            }
        });
        cb_upload.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The box state is stored as it is; nothing else in this screen reads upload_auto.
                if(isChecked)
                    SharedPreferencesDealRemote.getInstance().setKeyValue("upload_auto",true);
                else
                    SharedPreferencesDealRemote.getInstance().setKeyValue("upload_auto",false);

            }
        });

        cb_dog = (CheckBox) findViewById(R.id.cb_dog);
        cb_dog.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            }
        });

        rl_reset = (RelativeLayout) findViewById(R.id.rl_reset);
        // Asks for confirmation first; only the positive button stops recording and sends the
        // reset request, and the outcome is reported only as a toast.
        rl_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(MineCamera.this);
                AlertDialog dialog = builder.setTitle(Application.getAppString(R.string.reset)).setMessage(Application.getAppString(R.string.tip_sure)).setIcon(R.drawable.ic_launcher)
                        .setPositiveButton(Application.getAppString(R.string.confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //正在录像，先停止
                                setStandby();

                                // Built by hand from Application.DVR_IP and CameraCommand.CGI_PATH
                                // with property FactoryReset and value Camera, not through a
                                // CameraCommand builder.
                                String url = "http://"+ Application.DVR_IP+ CameraCommand.CGI_PATH+"?action=set&property=FactoryReset&value=Camera";
                                AiproInternet.AsyncHttpGet(url,  new TextHttpResponseHandler() {
                                    @Override
                                    public void onSuccess(int statusCode, Header[] headers, String response) {
                                        Logd("--------onSuccess:" + response);
                                        Application.showToast(R.string.message_setting_succeed);
                                    }

                                    @Override
                                    public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                                        Application.showToast(R.string.message_setting_failed);
                                        Log.e("MYZ", "onFail 22222");
                                    }
                                });
                                // The dialog closes as soon as the request is started, so the
                                // result toast can appear after the dialog is gone.
                                dialog.dismiss();
                            }
                        }).setNegativeButton(Application.getAppString(R.string.cancel2), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create();
                dialog.show();

            }
        });

        //============================
        videoResolution = (Spinner) findViewById(R.id.cameraSettingsVideoResolutionSpinner);
        // Index order: 0 is 1080p 30, 1 is 720p 30, 2 is 720p 60, 3 is VGA;
        // commandSetmovieresolutionUrl(position) and the VideoRes parser both use these indices.
        videoResolutionAdapter = new ArrayAdapter<String>(
                MineCamera.this, android.R.layout.simple_spinner_item, new String[]{"1080p 30", "720p 30", "720p 60", "VGA"});
        videoResolutionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        videoResolution.setAdapter(videoResolutionAdapter);
        imageResolution = (Spinner) findViewById(R.id.cameraSettingsImageResolutionSpinner);
        // Index order: 0 is VGA, 1 is 1.2M, 2 is 2M, 3 is 3M; the ImageRes parser folds larger
        // sizes, which have no entry here, into 0.
        imageResolutionAdapter = new ArrayAdapter<String>(
                MineCamera.this, android.R.layout.simple_spinner_item, new String[]{"VGA", "1.2M", "2M", "3M"});

        imageResolutionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        imageResolution.setAdapter(imageResolutionAdapter);
        //=========================
        motiondetection = (Spinner) findViewById(R.id.cameraSettingsmotiondetectionSpinner);

        // Labels follow the MTD parser order: 0 off, 1 low, 2 middle, 3 high.
        motiondetectionAdapter = new ArrayAdapter<String>(
                MineCamera.this, android.R.layout.simple_spinner_item, new String[]{getResources().getString(R.string.label_Off),
                getResources().getString(R.string.label_Low),
                getResources().getString(R.string.label_Middle),
                getResources().getString(R.string.label_High)
        });
        motiondetectionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        motiondetection.setAdapter(motiondetectionAdapter);
        //================================
        flickerfrequency = (Spinner) findViewById(R.id.cameraSettingsflickerSpinner);

        // Index 0 is the 50 entry and 1 the 60 entry; the Flicker parser picks 0 for any reply
        // containing 50 and 1 for anything else.
        flickerfrequencyAdapter = new ArrayAdapter<String>(MineCamera.this,
                android.R.layout.simple_spinner_item, new String[]{
                getResources().getString(R.string.Flicker_50),
                getResources().getString(R.string.Flicker_60)
        });
        flickerfrequencyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        flickerfrequency.setAdapter(flickerfrequencyAdapter);

        //=============================================
        AWB = (Spinner) findViewById(R.id.cameraSettingswhitebalanceSpinner);

        // Seven entries whose positions 0..6 match the AWB parser and the index given to
        // commandSetAWBUrl.
        AWBAdapter = new ArrayAdapter<String>(MineCamera.this,
                android.R.layout.simple_spinner_item, new String[]{
                getResources().getString(R.string.AWB_Auto),
                getResources().getString(R.string.AWB_Daylight),
                getResources().getString(R.string.AWB_Cloudy),
                getResources().getString(R.string.AWB_Fluorescent_W),
                getResources().getString(R.string.AWB_Fluorescent_N),
                getResources().getString(R.string.AWB_Fluorescent_D),
                getResources().getString(R.string.AWB_Incandescent),
        });
        AWBAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        AWB.setAdapter(AWBAdapter);
        //============================================
        exposure = (SeekBar) findViewById(R.id.ExposureseekBar1);
        // A maximum of 12 gives thirteen positions, 0..12, matching the thirteen tokens the EV
        // reply parser tests.
        exposure.setMax(12);
        exposure.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // fromUser is not checked, so every change of progress, whether from a drag, a tap or
            // setProgress, starts its own CameraSettingsSendRequest; a drag across four steps
            // sends four requests.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                URL cameraSettingsSendUrl = CameraCommand
                        .commandSetEVUrl(progress);
                // A null URL from commandSetEVUrl means nothing is sent for that step.
                if (cameraSettingsSendUrl != null) {
                    new CameraSettingsSendRequest().execute(cameraSettingsSendUrl);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Application.mRecordStatus must be non-null, as equals is called on it. The same record
        // URL that setStandby sends while recording is sent here when the status is anything else.
        if(!Application.mRecordStatus.equals("Recording")){
            URL url = CameraCommand.commandCameraRecordUrl();
            if(url != null)
                new CameraCommand.SendRequest(false).execute(url);
        }
        // fileDb is released before super.onDestroy().
        fileDb.finish();
        super.onDestroy();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.mine_common_set;
    }

    /**
     * The *Ret fields hold indices parsed by GetMenuSettingsValues and read by mHandler; a failed
     * read or a reply that matches no pattern leaves the 0 default, which selects the first entry.
     */
    private int mFlicker = 0, mFlickerRet = 0, mAWB = 0, mAWBRet = 0, mMTD = 0, mMTDRet = 0, mVideores = 0, mVideoresRet = 0;
    private int mImageres = 0, mImageresRet = 0, mEVRet = 0;
    /**
     * Stays empty until a FWversion reply contains the key, so the label then shows only its
     * prefix.
     */
    private String mFWVersionRet = "";

    private boolean MenuRefresh = false;
    boolean firstGetSetting = false;

    /**
     * Dispatches by view id, and ids not listed here do nothing. Only the SD check and format
     * paths send requests to the device; the other cases open other screens.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_SDManager:
                // The SD check uses its own AsyncHttpClient and a fixed /cgi-bin/Config.cgi path
                // instead of AiproInternet and CameraCommand.CGI_PATH.
                AsyncHttpClient client = new AsyncHttpClient();
                String url = "http://"+Application.DVR_IP+"/cgi-bin/Config.cgi?action=get&property=Camera.Menu.SDIsExist";
                client.get(url, new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                        Application.showToast(Application.getAppString(R.string.tip_check_sd_failure));
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String response) {
                        Logd("----------onSuccess:"+response);
                        // A case-insensitive substring test: any reply containing true, such as
                        // one ending in =TRUE, opens SDStatus. Anything else, including an empty
                        // body, shows the failure toast.
                        if(response.toLowerCase().contains("true")){
                            Intent intent_sd = new Intent(MineCamera.this,SDStatus.class);
                            startActivity(intent_sd);
                        }else{
                            Application.showToast(Application.getAppString(R.string.tip_check_sd_failure));
                        }
                    }
                });
                break;
            case R.id.bt_adjustTime:
                Intent intent_adjust = new Intent(MineCamera.this,AdjustTime.class);
                startActivity(intent_adjust);
                break;
            case R.id.bt_format:
                // setCancelable(false) means back and outside taps do not close it; the user must
                // pick a button.
                new AlertDialog.Builder(MineCamera.this)
                        .setIcon(R.drawable.ic_launcher)
                        .setTitle(Application.getAppString(R.string.formatSD))
                        .setMessage(Application.getAppString(R.string.tip_sure))
                        .setCancelable(false)
                        .setPositiveButton(Application.getAppString(R.string.confirm),
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        //正在录像，先停止
                                        setStandby();
                                        URL url = CameraCommand.commandSetFormatUrl();
                                        // setStandby has already run at this point, so a null
                                        // format URL still leaves recording stopped, with no
                                        // toast.
                                        if (url == null)
                                            return;
                                        Logd("--------commandSetFormatUrl："+url);
                                        AiproInternet.AsyncHttpGet(url.toString(),  new TextHttpResponseHandler() {
                                            @Override
                                            public void onSuccess(int statusCode, Header[] headers, String response) {
                                                Logd("--------onSuccess:" + response);
                                                Application.showToast(R.string.message_setting_succeed);
                                            }

                                            @Override
                                            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                                                Application.showToast(R.string.message_setting_failed);
                                                Log.e("MYZ", "onFail 33333");
                                            }
                                        });
                                    }

                                }).setNegativeButton(Application.getAppString(R.string.cancel2),
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            dialog.dismiss();
                                        }

                                    }).create().show();

                break;
            // The about, help and wifi rows only start their activities; nothing is sent to the
            // device.
            case R.id.rl_about:
                Intent about = new Intent(MineCamera.this, AboutAct.class);
                startActivity(about);
                break;
            case R.id.rl_help:
                Intent help = new Intent(MineCamera.this, HelpAct.class);
                startActivity(help);
                break;
            case R.id.rl_wifi:
                Intent intent = new Intent(MineCamera.this, DeviceSettingAct.class);
                startActivity(intent);
                break;
        }
    }

    //待机状态.(关闭录像)
    private void setStandby(){
        //正在录像，先停止
        if(Application.mRecordStatus.equals("Recording")){
            // Acts only when the cached status is exactly "Recording"; otherwise it returns at
            // once without waiting.
            URL url = CameraCommand.commandCameraRecordUrl();
            if(url != null)
                new CameraCommand.SendRequest(false).execute(url);
            try {
                // Every caller in this class runs on the UI thread, which this sleep blocks; the
                // caller's own set request therefore starts at least one second after the stop
                // request is started.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early and is only logged; the caller still goes on
                // with its request.
                e.printStackTrace();
            }
        }
    }
    @Override
    protected void initOther() {
        // Reads the record status, the menu settings and the three settings shown on this screen.
        // Each reader attaches its own listener only after the device value is displayed.
        new GetRecordStatus().execute();
        // The five reads run at the same time and can answer in any order. Their callbacks write
        // into rg_gsensor, rg_recordTime, cb_sound and the spinners, so findWidget must have bound
        // those views first.
        new GetMenuSettingsValues().execute();
        getMuteStatus();
        getVideoRecordLength();
        getGSenser();
    }
    //G-sensor
    public void getGSenser(){
        // If there is no read URL, the method returns before any request, and rg_gsensor gets no
        // change listener on this screen.
        URL url = CameraCommand.commandGetGSensor();
        if (url == null)
            return;
        AiproInternet.AsyncHttpGet(url.toString(),  new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                Logd("-----getGSenser---onSuccess:" + response);
                try {
                    // Keeps the upper-cased text after the first '=', so a body ending "=level2"
                    // gives "LEVEL2". With no '=', indexOf gives -1 and the whole body is kept.
                    String param = response.toUpperCase().substring(response.indexOf("=")+1);
                    Logd("-----getGSenser---onSuccess2:" + param);
                    int level = 0;
                    if(param.contains("LEVEL")) {
                        // Reads the sixth character of param, which is the digit after LEVEL when
                        // param starts with it. A non-digit there throws, and the catch below
                        // leaves the group as it was.
                        level = Integer.valueOf(param.substring(5, 6));
                    }
                    // OFF ticks rb_gsensor0, levels 0 and 1 tick rb_gsensor1, 2 and 3 tick
                    // rb_gsensor2, and 4 or more ticks rb_gsensor3. For example, "LEVEL3" gives 3,
                    // which fails level<2 and passes level<4, so rb_gsensor2. Text with no LEVEL
                    // and not OFF keeps level 0 and ticks rb_gsensor1.
                    if(param.equals("OFF")){
                        rg_gsensor.check(R.id.rb_gsensor0);
                    }else if(level<2){
                        rg_gsensor.check(R.id.rb_gsensor1);
                    }else if(level<4){
                        rg_gsensor.check(R.id.rb_gsensor2);
                    }else{
                        rg_gsensor.check(R.id.rb_gsensor3);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Attached after check() and outside the try, so the ticked value is not sent
                // back, and the listener is added even when parsing threw.
                rg_gsensor.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Sends LEVEL0, LEVEL2 or LEVEL4. Each is the lowest level of its band on
                        // the read side, so a value written here reads back onto the same button.
                        switch (rg_gsensor.getCheckedRadioButtonId()) {
                            case R.id.rb_gsensor0:
                                setGSenser("OFF");
                                break;
                            case R.id.rb_gsensor1:
                                setGSenser("LEVEL0");
                                break;
                            case R.id.rb_gsensor2:
                                setGSenser("LEVEL2");
                                break;
                            case R.id.rb_gsensor3:
                                setGSenser("LEVEL4");
                                break;
                            default:
                                break;
                        }
                    }
                });
            }

            // A failed read leaves the group unticked and without a listener.
            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
            }
        });
    }
    /**
     * Stops a running recording, then sends the level; the toast reflects only whether the HTTP
     * request succeeded, not what the reply says.
     */
    public void setGSenser(String param){
        //正在录像，先停止
        setStandby();
        URL url = CameraCommand.commandSetGSensor(param);
        if (url == null)
            return;
        AiproInternet.AsyncHttpGet(url.toString(),  new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                Logd("--------onSuccess:" + response);
                Application.showToast(R.string.message_setting_succeed);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                Application.showToast(R.string.message_setting_failed);
                Log.e("MYZ", "onFail 44444");
            }
        });
    }
    //VideoRecordLength循环录像时长
    public void getVideoRecordLength(){
        // A null URL returns before the request, so the group then gets no listener.
        URL url = CameraCommand.commandGetLoopingVideo();
        if (url == null)
            return;
        AiproInternet.AsyncHttpGet(url.toString(),  new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                Logd("-----getVideoRecordLength---onSuccess:" + response);
                try {
                    // Takes the text between the first '=' and the first "MIN", so "=3MIN" gives
                    // "3". The indices come from the body before upper-casing, so a body with only
                    // lower-case "min" gives -1 as the end, and substring throws into the catch
                    // below.
                    String param = response.toUpperCase().substring(response.indexOf("=")+1,response.indexOf("MIN"));
                    Logd("-----getVideoRecordLength---onSuccess2:" + param);
                    // Only 1, 3 and 5 have buttons; any other length leaves the group unticked.
                    if(param.equals("1")){
                        rg_recordTime.check(R.id.rb1);
                    }else if(param.equals("3")){
                        rg_recordTime.check(R.id.rb2);
                    }else if(param.equals("5")){
                        rg_recordTime.check(R.id.rb3);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Added after the initial check so check() does not echo the read value back, and
                // added even when parsing threw.
                rg_recordTime.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // The strings sent, 1MIN, 3MIN and 5MIN, have the same form the read side
                        // parses, so a written value reads back onto its own button.
                        switch (rg_recordTime.getCheckedRadioButtonId()) {
                            case R.id.rb1:
                                setVideoRecordLength("1MIN");
                                break;
                            case R.id.rb2:
                                setVideoRecordLength("3MIN");
                                break;
                            case R.id.rb3:
                                setVideoRecordLength("5MIN");
                                break;
                            default:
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
     * Same order as setGSenser: standby first, then the set request, and a toast on the HTTP
     * outcome.
     */
    public void setVideoRecordLength(String param){
        //正在录像，先停止
        setStandby();
        URL url = CameraCommand.commandSetLoopingVideo(param);
        if (url == null)
            return;
        AiproInternet.AsyncHttpGet(url.toString(),  new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                Logd("--------onSuccess:" + response);
                Application.showToast(R.string.message_setting_succeed);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                Application.showToast(R.string.message_setting_failed);
                Log.e("MYZ", "onFail 5555555");
            }
        });
    }
    //Sound
    public void getMuteStatus(){
        // The URL is built directly here and is never null, so unlike the other reads this request
        // is always sent.
        String url = "http://"+Application.DVR_IP+ CameraCommand.CGI_PATH+"?action=get&property=Camera.Menu.MuteStatus";
        AiproInternet.AsyncHttpGet(url,  new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                Logd("--------onSuccess:" + response);
                // Checked when the lower-cased reply contains "=on", for example one ending "=ON".
                // Anything else, including an empty body, leaves the box unchecked.
                if(response.toLowerCase().contains("=on")){
                    cb_sound.setChecked(true);
                }else{
                    cb_sound.setChecked(false);
                }
                // Set after setChecked so the initial state is not sent back; every later toggle,
                // on or off, calls setVideoSound.
                cb_sound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        setVideoSound();
                    }
                });
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
            }
        });

    }
    /**
     * Takes no state, so the same value=mute request goes out whether the box was checked or
     * unchecked. Unlike the other set methods, it does not call setStandby first.
     */
    public void setVideoSound(){
        String url = "http://"+Application.DVR_IP+ CameraCommand.CGI_PATH+"?action=set&property=Video&value=mute";
        AiproInternet.AsyncHttpGet(url,  new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                Logd("--------onSuccess:" + response);
                Application.showToast(R.string.message_setting_succeed);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                Application.showToast(R.string.message_setting_failed);
                Log.e("MYZ", "onFail 66666");
            }
        });
    }

    /**
     * doInBackground runs one blocking menu request. onPostExecute then starts seven
     * single-property reads, and their callbacks report through updateHandler until the count
     * reaches requestNumTotal and mHandler is posted.
     */
    private class GetMenuSettingsValues extends AsyncTask<URL, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(URL... arg0) {
            // This combined query runs off the UI thread; onPostExecute receives its reply but
            // only passes it to super.
            URL cameraSettingsGetValuesUrl = CameraCommand
                    .commandGetMenuSettingsValuesUrl();
            if (cameraSettingsGetValuesUrl != null) {
                return CameraCommand.sendRequest(cameraSettingsGetValuesUrl);
            } else {
                return null;
            }
        }

        /**
         * Increments the shared counter and posts to mHandler only when it equals requestNumTotal.
         * The counter is never reset, so mHandler runs at most once per activity instance.
         */
        private void updateHandler() {
            requestNumSend++;
            if (requestNumSend == requestNumTotal) {
                mHandler.sendMessage(mHandler.obtainMessage());
            }
        }

        @Override
        protected void onPostExecute(String result) {
            MineCamera camera = MineCamera.this;
            String _url;
            // All seven reads share this prefix built from CameraCommand.getCameraIp(), and each
            // appends one property name.
            String url_begin = new String("http://" + CameraCommand.getCameraIp() + "/cgi-bin/Config.cgi?action=get&property=Camera.Menu.");
            try {
                _url = url_begin + "VideoRes";
                // The reads are started one after another without waiting, and they can finish in
                // any order. Each writes only its own field, so the order does not change the
                // result.
                AiproInternet.AsyncHttpGet(_url, new TextHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String response) {
                        if (response == null || response.isEmpty()) {
                            // Empty response
                        } else {
                            // Tested in this order: 1080 gives 0, 720 with 30 gives 1, 720 with 60
                            // gives 2, VGA gives 3. A reply with 720P60 skips 1080, fails the 30
                            // test and gets 2.
                            if (response.indexOf("1080") != -1) {
                                mVideoresRet = 0;
                            } else if (response.indexOf("720") != -1 && response.indexOf("30") != -1) {
                                mVideoresRet = 1;
                            } else if (response.indexOf("720") != -1 && response.indexOf("60") != -1) {
                                mVideoresRet = 2;
                            } else if (response.indexOf("VGA") != -1) {
                                mVideoresRet = 3;
                            }
                            updateHandler();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                        updateHandler();
                    }
                });

                _url = url_begin + "ImageRes";
                AiproInternet.AsyncHttpGet(_url, new TextHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String response) {
                        if (response == null || response.isEmpty()) {
                            // Empty response
                        } else {
                            // 12M is tested before 2M because "12M" contains "2M", and the 2M test
                            // also excludes "1.2M". For example, "=1.2M" matches none of the
                            // earlier tests, fails 2M through the exclusion and gets 1.
                            if (response.indexOf("14M") != -1) {
                                mImageresRet = 0;
                            } else if (response.indexOf("12M") != -1) {
                                mImageresRet = 0;
                            } else if (response.indexOf("8M") != -1) {
                                mImageresRet = 0;
                            } else if (response.indexOf("5M") != -1) {
                                mImageresRet = 0;
                            } else if (response.indexOf("3M") != -1) {
                                mImageresRet = 3;
                            } else if (response.indexOf("2M") != -1 && response.indexOf("1.2M") == -1) {
                                mImageresRet = 2;
                            } else if (response.indexOf("1.2M") != -1) {
                                mImageresRet = 1;
                            } else if (response.indexOf("VGA") != -1) {
                                mImageresRet = 0;
                            }
                            updateHandler();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                        updateHandler();
                    }
                });

                _url = url_begin + "MTD";
                AiproInternet.AsyncHttpGet(_url, new TextHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String response) {
                        if (response == null || response.isEmpty()) {
                            // Empty response
                        } else {
                            // OFF is tested first; the indices follow the motiondetection adapter
                            // order.
                            if (response.indexOf("OFF") != -1) {
                                mMTDRet = 0;// mvd_off
                            } else if (response.indexOf("LOW") != -1) {
                                mMTDRet = 1;// mvd_low
                            } else if (response.indexOf("MIDDLE") != -1) {
                                mMTDRet = 2;// mvd_middle
                            } else if (response.indexOf("HIGH") != -1) {
                                mMTDRet = 3;// mvd_high
                            }
                            updateHandler();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                        updateHandler();
                    }
                });
                _url = url_begin + "AWB";
                AiproInternet.AsyncHttpGet(_url, new TextHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String response) {
                        if (response == null || response.isEmpty()) {
                            // Empty response
                        } else {
                            // AUTO is tested first, so a reply containing AUTO anywhere gives 0;
                            // FLUORESCENT1 to FLUORESCENT3 give 3 to 5 in adapter order.
                            if (response.indexOf("AUTO") != -1) {  // 0:Auto
                                mAWBRet = 0;
                            } else if (response.indexOf("DAYLIGHT") != -1) { // 1:Daylight
                                mAWBRet = 1;
                            } else if (response.indexOf("CLOUDY") != -1) { // 2:CLOUDY
                                mAWBRet = 2;
                            } else if (response.indexOf("FLUORESCENT1") != -1) { // 3:Fluorescent W
                                mAWBRet = 3;
                            } else if (response.indexOf("FLUORESCENT2") != -1) { // 4:Fluorescent N
                                mAWBRet = 4;
                            } else if (response.indexOf("FLUORESCENT3") != -1) { // 5:Fluorescent D
                                mAWBRet = 5;
                            } else if (response.indexOf("INCANDESCENT") != -1) { // 6:Incandescent
                                mAWBRet = 6;
                            }
                            updateHandler();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                        updateHandler();
                    }
                });

                _url = url_begin + "Flicker";
                AiproInternet.AsyncHttpGet(_url, new TextHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String response) {
                        if (response == null || response.isEmpty()) {
                            // Empty response
                        } else {
                            // Any 50 in the reply gives 0, and every other non-empty reply gives
                            // 1, so an unexpected value selects the second entry.
                            if (response.indexOf("50") != -1) {
                                mFlickerRet = 0;
                            } else {
                                mFlickerRet = 1;
                            }
                            updateHandler();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                        updateHandler();
                    }
                });

                _url = url_begin + "FWversion";
                AiproInternet.AsyncHttpGet(_url, new TextHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String response) {
                        if (response == null || response.isEmpty()) {
                            // Empty response
                        } else {
                            // Whatever follows "Camera.Menu.FWversion=" is kept, e.g.
                            // "Camera.Menu.FWversion=1.0.2" gives "1.0.2". A body without the key,
                            // such as an error reply, keeps the previous version but is counted.
                            String con[] = response.split("Camera.Menu.FWversion=");
                            if (con.length > 1) {
                                mFWVersionRet = new String(con[1]);
                                Application.FwVer = mFWVersionRet;
                            }
                            updateHandler();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                        updateHandler();
                    }
                });

                _url = url_begin + "EV";
                AiproInternet.AsyncHttpGet(_url, new TextHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String response) {
                        if (response == null || response.isEmpty()) {
                            // Empty response
                        } else {
                            // The tokens map in order to seek-bar positions: EVN200 is 0, EV0 is 6
                            // and EVP200 is 12. For example, EVP067 gives 8.
                            if (response.indexOf("EVN200") != -1) {
                                mEVRet = 0;
                            } else if (response.indexOf("EVN167") != -1) {
                                mEVRet = 1;
                            } else if (response.indexOf("EVN133") != -1) {
                                mEVRet = 2;
                            } else if (response.indexOf("EVN100") != -1) {
                                mEVRet = 3;
                            } else if (response.indexOf("EVN067") != -1) {
                                mEVRet = 4;
                            } else if (response.indexOf("EVN033") != -1) {
                                mEVRet = 5;
                            } else if (response.indexOf("EV0") != -1) {
                                // None of the EVN or EVP tokens contains "EV0", so testing it here
                                // does not catch another token's reply.
                                mEVRet = 6;
                            } else if (response.indexOf("EVP033") != -1) {
                                mEVRet = 7;
                            } else if (response.indexOf("EVP067") != -1) {
                                mEVRet = 8;
                            } else if (response.indexOf("EVP100") != -1) {
                                mEVRet = 9;
                            } else if (response.indexOf("EVP133") != -1) {
                                mEVRet = 10;
                            } else if (response.indexOf("EVP167") != -1) {
                                mEVRet = 11;
                            } else if (response.indexOf("EVP200") != -1) {
                                mEVRet = 12;
                            }
                            updateHandler();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                        updateHandler();
                    }
                });

            } catch (Exception ex) {
                // Catches only exceptions thrown while the requests are started; exceptions inside
                // the callbacks do not reach this block.
                ex.printStackTrace();
            }

            super.onPostExecute(result);
        }
    }

    /**
     * Sends every spinner and seek-bar change; both overrides only call the parent, so it behaves
     * as a plain CameraCommand.SendRequest.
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
     * The message content is ignored. This applies each parsed index to its widget, then attaches
     * a listener that sends the chosen adapter position to the device.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {


            // The index comes from mVideoresRet, which is 0 when VideoRes gave no match.
            videoResolution.setSelection(mVideoresRet, true);
            videoResolution.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    //当前在录像 先暂停录像
                    if (Application.mRecordStatus.equals("Recording")) {
                        // Only this spinner stops recording itself. It sends the record command
                        // without setStandby's one-second pause, and the resolution request
                        // follows at once.
                        URL url = CameraCommand.commandCameraRecordUrl();
                        if (url != null)
                            new CameraCommand.SendRequest(false).execute(url);
                    }
                    // position is the adapter index, so picking the 720p 60 entry sends 2.
                    URL url = CameraCommand.commandSetmovieresolutionUrl(position);
                    if (url != null)
                        new CameraSettingsSendRequest().execute(url);
                }

                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            imageResolution.setSelection(mImageresRet, true);
            imageResolution.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Positions 0 to 3 follow the VGA, 1.2M, 2M, 3M order of
                    // imageResolutionAdapter.
                    URL url = CameraCommand.commandSetimageresolutionUrl(position);
                    if (url != null)
                        new CameraSettingsSendRequest().execute(url);
                }

                public void onNothingSelected(AdapterView<?> parent) {
                }
            });


            motiondetection.setSelection(mMTDRet, true);
            motiondetection.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parent, View view,
                                           int position, long id) {

                    // Positions 0 to 3 are off, low, middle, high, as listed in
                    // motiondetectionAdapter.
                    URL url = CameraCommand.commandSetmotiondetectionUrl(position);
                    if (url != null)
                        new CameraSettingsSendRequest().execute(url);
                }

                public void onNothingSelected(AdapterView<?> parent) {
                }
            });


            flickerfrequency.setSelection(mFlickerRet, true);
            flickerfrequency.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parent, View view,
                                           int position, long id) {

                    // Position 0 is the 50 entry and 1 the 60 entry.
                    URL url = CameraCommand.commandSetflickerfrequencyUrl(position);
                    if (url != null)
                        new CameraSettingsSendRequest().execute(url);
                }

                public void onNothingSelected(AdapterView<?> parent) {
                }
            });


            AWB.setSelection(mAWBRet, true);
            AWB.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Positions 0 to 6 follow the seven AWBAdapter labels.
                    URL url = CameraCommand.commandSetAWBUrl(position);
                    if (url != null)
                        new CameraSettingsSendRequest().execute(url);
                }

                public void onNothingSelected(AdapterView<?> parent) {
                }
            });


            // The seek-bar listener from findWidget is already attached, so when this changes the
            // progress, onProgressChanged also sends an EV request carrying the read value.
            exposure.setProgress(mEVRet);

            // Shows the firmware string after a fixed label; only the label appears when the
            // FWversion read found no key.
            tv_FwVer.setText("固件版本:"+mFWVersionRet);
        }
    };
    /**
     * Must equal the number of reads started in GetMenuSettingsValues.onPostExecute. A larger
     * value stops mHandler from ever running, and a smaller one makes it run before all values
     * have arrived.
     */
    int requestNumTotal = 7;//VideoRes,ImageRes,MTD,AWB,Flicker,FWversion,EV
    int requestNumSend = 0;


    private void showSuccess() {
    }

    /**
     * The top bar's back action finishes the activity, which leads to onDestroy and its record
     * command.
     */
    @Override
    public void onClickBack() {
        finish();
    }

    @Override
    public void onClickChooseBtn() {

    }

    @Override
    public void onClickMore(boolean bState) {

    }

    @Override
    public void onClickFunctionBtn() {

    }

    /**
     * Returns this activity itself as the instance the TopFunctionBarInterface asks for.
     */
    @Override
    public Object getClassInstance() {
        return this;
    }

}
