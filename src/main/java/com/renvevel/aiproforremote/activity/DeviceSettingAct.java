/*
 * Lets the user change the linked device's Wi-Fi name and password. At start the name is fetched
 * by an OkHttp request, and name and key by the GetWifiInfo task, filling both fields; text
 * watchers then enable the send and confirm buttons only for valid input. A send button issues a
 * device command and locks the form through enterWifiSetting, until trace broadcasts unlock it
 * through leaveWifiSetting or report progress. Confirm sends an update request and then a
 * reactivate request, and closes the screen once both succeed.
 */
package com.renvevel.aiproforremote.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import androidx.core.content.ContextCompat;

import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.app.BaseActivity;
import com.renvevel.aiproforremote.app.BaseApplication;
import com.renvevel.aiproforremote.appinterface.OnDataFinishedListener;
import com.renvevel.aiproforremote.appinterface.TopFunctionBarInterface;
import com.renvevel.aiproforremote.data.DeviceLinkState;
import com.renvevel.aiproforremote.factory.IntentFilterFactory;
import com.renvevel.aiproforremote.fragment.PromptDialogFragment;
import com.renvevel.aiproforremote.function.AiproInternet;
import com.renvevel.aiproforremote.function.AmbaDeviceCommand;
import com.renvevel.aiproforremote.widget.AutoHideTip;
import com.renvevel.aiproforremote.widget.TopFunctionBar;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.IOException;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.http.Header;

import tw.com.pelnovan.IPCamViewer.CameraCommand;

/**
 * wifi ssid 和wifi密码设置
 * */
public class DeviceSettingAct extends BaseActivity implements TopFunctionBarInterface {
    /**
     * Message code the receiver posts to the handler to dismiss the prompt dialog one second after
     * a link-state change.
     */
    public static final int MESSAGE_WHAT_MODIFY_WIFI_SUCCESSFUL=4368;

    /**
     * Values stored in SSID0rPassword to record which send button locked the form, so
     * leaveWifiSetting knows what to re-enable; ALL_ENABLE means both.
     */
    public static final  int SETTING_SSID=0;
    public static final  int SETTING_PASSWORD=1;
    public static final  int ALL_ENABLE=3;
    /**
     * Name length bound: the watchers accept a name only if it is non-empty and strictly shorter
     * than this.
     */
    int wifiLength=20;
    /**
     * Name and key as last loaded by GetWifiInfo; confirm compares the fields with these to skip
     * sending unchanged values.
     */
    String wifiNameTemp="";
    String wifiPassWordTemp="";
    /**
     * True from enterWifiSetting until leaveWifiSetting; setBtnEnable checks it so typing cannot
     * turn confirm back on during a change.
     */
    boolean bChangeWifiInfo=false;
    /**
     * One-shot timeout created by timerStart; null when none is pending.
     */
    Timer timerToLinkTimer;

    int SSID0rPassword;

    EditText et_New_Ssid;
    EditText et_New_Password;

    Button btn_New_Ssid;
    Button btn_New_Password;
    Button btn_confirm;

    TopFunctionBar topFunctionBar;
    AutoHideTip autoHideTip;
    PromptDialogFragment mDialog = null;

    String currentSsid;
    String currentPassword;


    public Object getClassInstance() {
        return this;
    }

    BroadcastReceiverForDeviceSettingAct broadcastReceiverForDeviceSettingAct;


    @Override
    protected void onDestroy() {
        unregisterReceiver(broadcastReceiverForDeviceSettingAct);
        super.onDestroy();
    }

    protected int getContentViewId() {
        return R.layout.act_device_setting;
    }

    protected void initMember() {
        broadcastReceiverForDeviceSettingAct=new BroadcastReceiverForDeviceSettingAct();
        super.initMember();
    }

    protected void findWidget() {
        et_New_Ssid = findViewById(R.id.act_devicesetting_et_newwifissid);
        et_New_Password = findViewById(R.id.act_devicesetting_et_newwifipassword);

        btn_New_Ssid = findViewById(R.id.act_devicesetting_btn_newwifissid);
        btn_New_Password = findViewById(R.id.act_devicesetting_btn_newwifipassword);
        topFunctionBar = findViewById(R.id.act_devicesetting_topfunctionbar);
        autoHideTip = findViewById(R.id.act_devicesetting_autohidetip);
        btn_confirm=findViewById(R.id.act_devicesetting_btn_confirm);

        super.findWidget();
    }


    protected void initWidget() {

        btn_New_Ssid.setEnabled(false);//初始加载数据时，不能点击按钮
        btn_New_Password.setEnabled(false);//初始加载数据时，不能点击按钮


        // 第一步：定义URL
        URL url = CameraCommand.commandWifiSsidUrl();
        // 第二步：实例化OkHttpClient
        OkHttpClient client = new OkHttpClient();
        // 第三步：实例化Request.Builder并赋值给request
        Request request = new Request.Builder().url(url).build();
        // 第四步：通过client的方法来封装发送请求
        Call call = client.newCall(request);
        // 第五步：异步发送请求
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call arg0, IOException arg1) {
            }

            @Override
            public void onResponse(Call arg0, Response arg1) throws IOException {
               // OkHttp runs this callback on a background thread, so the body is read here and
               // the view is changed only through runOnUiThread. The field gets everything after
               // the first '=': a body "a=b" shows "b", and with no '=' indexOf gives -1, so the
               // whole body is shown.
               final String  responseStr = arg1.body().string();
               Log.d("wifi_off", "onResponse: "+responseStr);
               runOnUiThread(()->{
                   et_New_Ssid.setText(   responseStr.substring(responseStr.indexOf("=") + 1));
                   // Non-focusable, so the name filled in from the device cannot be edited from
                   // the keyboard.
                   et_New_Ssid.setFocusable( false );
               });

            }
        });

        et_New_Ssid.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String Password=et_New_Password.getText().toString();
                // The name button needs a non-empty name shorter than wifiLength; confirm also
                // needs the password to be exactly 8 characters. For example, name "Car1" with
                // "abcdefgh" enables both, while a 7-character password leaves confirm off.
                if(!charSequence.toString().equals("")&&charSequence.toString().length()< wifiLength){
                    btn_New_Ssid.setEnabled(true);
                }else{
                    btn_New_Ssid.setEnabled(false);
                }
                if(!charSequence.toString().equals("")&&charSequence.toString().length()<wifiLength&&Password.length()==8){
                    setBtnEnable(btn_confirm);
                }else{
                    btn_confirm.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        et_New_Password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Both values are read from the views, so this watcher applies the same confirm
                // test as the name watcher whichever field changes.
                String New_Password = et_New_Password.getText().toString();
                String New_Ssid = et_New_Ssid.getText().toString();
                // The password button needs exactly 8 characters; 7 or 9 disable it.
                if(New_Password.length()==8){
                    btn_New_Password.setEnabled(true);
                }else {
                    btn_New_Password.setEnabled(false);
                }
                if(!New_Ssid.equals("")&&New_Ssid.length()<wifiLength&&New_Password.length()==8){
                    setBtnEnable(btn_confirm);
                }else{
                    btn_confirm.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        topFunctionBar.setResponse(this);
        btn_New_Ssid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Commands go out only while the device session is up; otherwise only a tip is
                // shown and the form stays unlocked.
                if(!DeviceLinkState.getInstance().getSessionState()){
                    autoHideTip.showTip(R.string.tip_device_not_link);
                }else{
                    // The typed name is sent with a prefix, e.g. "Car1" becomes "Renvevel_Car1", so
                    // the 19-character limit applies before the prefix.
                    AmbaDeviceCommand.SetWifiName("Renvevel_"+et_New_Ssid.getText().toString());
                    // This tip stays up until a broadcast or the timeout replaces it, and the form
                    // stays locked until leaveWifiSetting runs.
                    autoHideTip.showTipNoHide(R.string.tip_wifi_ssid_changeinig);
                    enterWifiSetting(SETTING_SSID);
                }
            }
        });

        btn_New_Password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!DeviceLinkState.getInstance().getSessionState()){
                    autoHideTip.showTip(R.string.tip_device_not_link);
                }else{
                    AmbaDeviceCommand.SetWifiPWD(et_New_Password.getText().toString());
                    autoHideTip.showTipNoHide(R.string.tip_wifi_password_changeinig);
                    enterWifiSetting(SETTING_PASSWORD);
                }
            }
        });
        super.initWidget();
    }

    /**
     * When both fields still match the values GetWifiInfo loaded, nothing is sent and the button
     * is simply re-enabled. Otherwise the update request carries both values, and resetWifi runs
     * only on its success, so a failed update never sends the reactivate request. A null URL sends
     * nothing.
     */
    public void confirm(View v){
        if (wifiNameTemp.equals(et_New_Ssid.getText().toString())  ){
            if (wifiPassWordTemp.equals(et_New_Password.getText().toString())){
                btn_confirm.setEnabled(true);
                return;
            }
        }
        URL url=CameraCommand.commandUpdateUrl(et_New_Ssid.getText().toString(),et_New_Password.getText().toString());
        if (url!=null){
            AiproInternet.AsyncHttpGet(url.toString(), new TextHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers,
                                      String responseString) {

                    Logd("----onSuccess:" + responseString);
                    resetWifi();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers,
                                      String responseString, Throwable throwable) {
                    Logd("----onFailure:" + responseString);
                }
            });
        }
    }

    /**
     * Second step after a successful update. It asks the device to reactivate Wi-Fi and, on
     * success, shows a toast and closes the activity; on failure it only logs, leaving the screen
     * open.
     */
    public void resetWifi(){
        URL url=CameraCommand.commandReactivateUrl();

            AiproInternet.AsyncHttpGet(url.toString(), new TextHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers,
                                      String responseString) {

                    Logd("----onSuccess:" + responseString);
                    Application.getInstance().showToast(R.string.tip_wifi_change_succeed);
                    finish();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers,
                                      String responseString, Throwable throwable) {
                    Logd("----onFailure:" + responseString);
                }
            });

    }

    /**
     * Schedules a single task 6000 ms ahead that posts message 1, which shows the failure tip
     * unless deleteCommandLinkTimer cancels it first. The task runs on the Timer thread, so it
     * reaches the UI only through handler.
     */
    public void timerStart(){
        timerToLinkTimer=new Timer();
        TimerTask task=new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(1);
            }
        };

        timerToLinkTimer.schedule(task,1000*6);
    }

    public void deleteCommandLinkTimer(){
        if(timerToLinkTimer!=null){
            timerToLinkTimer.cancel();
            timerToLinkTimer=null;
        }
    }

    /**
     * Enables the button only while no change is in progress, so watchers that fire during a
     * change leave confirm disabled.
     */
    public void setBtnEnable(Button btn){
        if(!bChangeWifiInfo){
            btn.setEnabled(true);
        }

    }

    /**
     * Locks both fields and confirm, disables the pressed button and records what to restore. If
     * the other button is enabled at that moment, ALL_ENABLE is stored: pressing the name button
     * while an 8-character password has enabled the password button stores 3, so leaveWifiSetting
     * later re-enables both.
     */
    public void enterWifiSetting(int SSIDOrPassword){
        bChangeWifiInfo=true;
        SSID0rPassword=SSIDOrPassword;

        et_New_Ssid.setEnabled(false);
        et_New_Password.setEnabled(false);
        btn_confirm.setEnabled(false);


        switch (SSIDOrPassword){
            case SETTING_SSID:
                btn_New_Ssid.setEnabled(false);
                if(btn_New_Password.isEnabled()){
                    SSID0rPassword=ALL_ENABLE;
                }

                break;
            case SETTING_PASSWORD:
                btn_New_Password.setEnabled(false);
                if(btn_New_Ssid.isEnabled()){
                    SSID0rPassword=ALL_ENABLE;
                }
                break;
        }


    }

    /**
     * Undoes enterWifiSetting by cancelling the timeout, unlocking both fields, clearing the flag
     * and re-enabling the buttons recorded in SSID0rPassword. Confirm is left off here; the
     * watchers turn it on at the next valid edit, once the flag is false.
     */
    public void leaveWifiSetting(){
        deleteCommandLinkTimer();
        et_New_Ssid.setEnabled(true);
        et_New_Password.setEnabled(true);
        bChangeWifiInfo=false;

        switch (SSID0rPassword){
            case SETTING_SSID:
                btn_New_Ssid.setEnabled(true);
                break;
            case SETTING_PASSWORD:
                btn_New_Password.setEnabled(true);
                break;
            case ALL_ENABLE:
                btn_New_Ssid.setEnabled(true);
                btn_New_Password.setEnabled(true);
                break;
        }

    }

    /**
     * Starts reading the Wi-Fi info, then registers for the Wi-Fi change and link trace actions
     * plus devicelink_state_change. The receiver object must already exist from initMember, and it
     * is unregistered in onDestroy. RECEIVER_NOT_EXPORTED keeps broadcasts from other apps away
     * from it.
     */
    protected void initOther() {
        new GetWifiInfo().execute();
        currentSsid=DeviceLinkState.getInstance().getWifiSSID();
        currentPassword="";
        IntentFilter filter= IntentFilterFactory.getIntentFilter(IntentFilterFactory.INTENTFILTER_WIFICHANGETRACE);

        IntentFilterFactory.getIntentFilter(IntentFilterFactory.INTENTFILTER_LINKTRACE,filter);

        filter.addAction("devicelink_state_change");

        ContextCompat.registerReceiver(this, broadcastReceiverForDeviceSettingAct,filter, ContextCompat.RECEIVER_NOT_EXPORTED);

        super.initOther();
    }


    /**
     * Fetches the device's Wi-Fi settings off the UI thread, then fills both fields and the temp
     * values that confirm compares against in onPostExecute, which runs on the UI thread. Setting
     * the text fires the watchers, which update the buttons.
     */
    private class GetWifiInfo extends AsyncTask<URL, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(URL... uLists) {
            String response = null;
            URL url = CameraCommand.commandWifiInfoUrl();
            if (url != null) {
                response = CameraCommand.sendRequest(url);
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            if (result != null) {
                // The reply is read as groups of three lines: the second line must contain OK, and
                // the third is KEY=VALUE, split at the first '=' only, so a value may itself
                // contain '='. An incomplete final group is skipped: with 7 lines, the groups at 0
                // and 3 are read and the last line is ignored.
                String lines[] = result.split(System.getProperty("line.separator"));

                for (int i = 0; (i + 2) < lines.length; i += 3) {
                    if (lines[i+1].contains("OK")) {    // check status
                        String[] property = lines[i+2].split("=", 2);
                        if (property.length == 2) {
                        	  if (property[0].equalsIgnoreCase(CameraCommand.PROPERTY_SSID)) {
                                  et_New_Ssid.setText(property[1]);
                                  wifiNameTemp=property[1];
                                  // Set directly after setText, so confirm is on even if the
                                  // watcher has just turned it off because the key is not filled
                                  // yet.
                                  btn_confirm.setEnabled(true);
                              } else if (property[0].equalsIgnoreCase(CameraCommand.PROPERTY_ENCRYPTION_KEY)) {
                                  et_New_Password.setText(property[1]);
                                  wifiPassWordTemp=property[1];
                              }
                        }
                    }
                }
            }

            super.onPostExecute(result);
        }
    }

    /**
     * Passes its result to an optional listener before the base onPostExecute runs; with no
     * listener set, the result goes only to the base.
     */
    private class NetworkConfigurationSendRequest extends CameraCommand.SendRequest {

        OnDataFinishedListener onDataFinishedListener;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            if (onDataFinishedListener != null) {
                onDataFinishedListener.onDataSuccessfully(result);
            }

            super.onPostExecute(result);
        }

        public void setOnDataFinishedListener(OnDataFinishedListener onDataFinishedListener) {
            this.onDataFinishedListener = onDataFinishedListener;
        }
    }

    /**
     * Handles trace broadcasts on the main thread. Progress actions cancel the timeout and show a
     * tip that stays up, and failure actions call leaveWifiSetting to unlock the form and show a
     * tip that hides itself.
     */
    public  class BroadcastReceiverForDeviceSettingAct extends BroadcastReceiver{

        @Override
        public void onReceive(Context arg0, Intent arg1) {
            Logd("------reciver---------arg1.getAction():"+arg1.getAction());
            if (arg1.getAction().equals("changewifiinfo_success")){
                deleteCommandLinkTimer();
                try {
                    autoHideTip.showTipNoHide(R.string.tip_wifi_password_change_success);
                    // mDialog is null unless showPromptDialog has run; in that case the catch logs
                    // the error, and the tip set just before still shows.
                    mDialog.changeDialogMessage("修改成功");
                }catch (NullPointerException e){
                    Logd(e.toString());
                }
            }else if (arg1.getAction().equals("changewifiinfo_failue")){
                leaveWifiSetting();
                autoHideTip.showTip(R.string.tip_wifi_change_failue);
            }else if (arg1.getAction().equals("wifirestart_outtime")){
                leaveWifiSetting();
                autoHideTip.showTip(R.string.tip_wifi_restart_outtime);
            }else if (arg1.getAction().equals("wifirestart_success_link")){
                deleteCommandLinkTimer();
                autoHideTip.showTipNoHide(R.string.tip_wifi_restart_success_link);
            }else if (arg1.getAction().equals("aiproforremote_link_device_failue")){
                leaveWifiSetting();
                autoHideTip.showTip(R.string.tip_link_device_fail);
            }else if (arg1.getAction().equals("start_link_device")){
                deleteCommandLinkTimer();
                autoHideTip.showTipNoHide(R.string.tip_wifi_linked_link_device);
            }else if (arg1.getAction().equals("link_device_success")){

            }else if (arg1.getAction().equals("devicelink_state_change")){
                BaseApplication.Logd(getClass().getCanonicalName(), "devicelink_state_change");

               leaveWifiSetting();
                try {
                    autoHideTip.showTipNoHide(R.string.tip_wifi_password_change_success);
                    mDialog.changeDialogMessage("修改成功");
                }catch (NullPointerException e){
                    Logd(e.toString());
                }

                // The dialog is dismissed through handler one second later, so the changed message
                // stays visible for that second.
                handler.sendEmptyMessageDelayed(MESSAGE_WHAT_MODIFY_WIFI_SUCCESSFUL, 1000);
            }
        }
    }

    /**
     * Built without a Looper argument, so it runs messages on the thread that creates the
     * activity. Message 1 is the timeout from timerStart; MESSAGE_WHAT_MODIFY_WIFI_SUCCESSFUL
     * dismisses the dialog if one exists.
     */
    public Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {

            if(msg.what == 1){
                autoHideTip.showTip(R.string.tip_wifi_change_failue);
            }
            else if(MESSAGE_WHAT_MODIFY_WIFI_SUCCESSFUL == msg.what){
                if(null != mDialog){
                    mDialog.dismiss();
                }
            }
        }
    };

    /**
     * Back on the top bar closes the screen; the other bar callbacks below do nothing.
     */
    public void onClickBack() {
        finish();
        
    }

    public void onClickFunctionBtn() {
        
    }

    public void onClickMore(boolean bState) {
        
    }

    public void onClickChooseBtn() {
        
    }

    /**
     * Reuses a dialog already registered under the promptDialog tag, or else creates one, and then
     * shows it; the receiver later updates this same mDialog.
     */
    public void showPromptDialog()
    {
        if(getSupportFragmentManager().findFragmentByTag("promptDialog") != null){
            mDialog = ((PromptDialogFragment)(getSupportFragmentManager().findFragmentByTag("promptDialog")));
        }else{
            String title = "修改wifi";
            String message = "修改中...";
            mDialog = PromptDialogFragment.newInstance(title, message);
        }
        mDialog.show(getSupportFragmentManager().beginTransaction(), "promptDialog");
    }
}
