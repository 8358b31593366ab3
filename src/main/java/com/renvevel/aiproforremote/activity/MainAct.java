/*
 * Hosts the app's main screen: a bottom navigation bar switches fragments through
 * MainFragmentManager, and several broadcast receivers react to record-file, UDP, device-update
 * and home-key events. initMember creates the receivers, the fragment manager, the hotspot timer
 * and FileDb. onResume and onDestroy depend on those objects, so initMember has to have run first.
 * listentHotSpot polls the kernel ARP table until a connected client appears, stores its IP as the
 * DVR address and starts networking. onDestroy unregisters the receivers, stops the timer and ends
 * the whole process through exit().
 */
package com.renvevel.aiproforremote.activity;

import android.Manifest;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.renvevel.aiproforcloud.networklibrary.LibNetwork;
import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.app.BaseActivity;
import com.renvevel.aiproforremote.app.BaseApplication;
import com.renvevel.aiproforremote.appinterface.BottomNavigationBarInterface;
import com.renvevel.aiproforremote.appinterface.ICallbackUpdateComplete;
import com.renvevel.aiproforremote.appinterface.MainFragmentManagerInterface;
import com.renvevel.aiproforremote.appinterface.OnProgressListener;
import com.renvevel.aiproforremote.appinterface.TopFunctionBarInterface;
import com.renvevel.aiproforremote.factory.IntentFilterFactory;
import com.renvevel.aiproforremote.function.AiproInternet;
import com.renvevel.aiproforremote.function.AmbaDeviceCommand;
import com.renvevel.aiproforremote.function.FileDb;
import com.renvevel.aiproforremote.function.FileList;
import com.renvevel.aiproforremote.function.FileUtils;
import com.renvevel.aiproforremote.function.UtilAssist;
import com.renvevel.aiproforremote.function.WifiAdmin2;
import com.renvevel.aiproforremote.manager.CommandSocket;
import com.renvevel.aiproforremote.manager.MainFragmentManager;
import com.renvevel.aiproforremote.manager.RemoteManager;
import com.renvevel.aiproforremote.manager.UserInfoRecord;
import com.renvevel.aiproforremote.service.UploadService;
import com.renvevel.aiproforremote.util.StringUtil;
import com.renvevel.aiproforremote.widget.BottomNavigationBar;
import com.renvevel.aiproforremote.widget.CustomDialog;
import com.renvevel.aiproforremote.wifi.WifiApAdmin;
import com.renvevel.aiproforremote.factory.MainFragmentFactory;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;

import tw.com.pelnovan.IPCamViewer.CameraCommand;

public class MainAct extends BaseActivity implements TopFunctionBarInterface, BottomNavigationBarInterface,MainFragmentManagerInterface{
    public static Boolean doHeart=true;//是否需要去发心跳
    /**
     * Created in initMember, registered in onResume and unregistered in onPause, so it only
     * receives while the activity is in the foreground.
     */
    BroadcastReceiverForMainAct broadcastReciverForMainAct;
    /**
     * Registered once in initMember and unregistered in onDestroy, so update progress keeps
     * arriving while the activity is paused.
     */
    BroadcastReceiverForUpdateDVR broadcastReceiverForUpdateDVR;

    public MainFragmentManager mainFragmentManager;
    BottomNavigationBar bottomNavigationBar;
    /**
     * Has to be assigned before any update broadcast arrives, because
     * BroadcastReceiverForUpdateDVR calls it directly without checking it.
     */
    public ICallbackUpdateComplete iCallbackUpdateComplete;

    private  boolean isShow=true;

    /**
     * Time of the last back press that only showed the exit toast; 0 means the first press always
     * shows the toast.
     */
    private long firstTime = 0;
    /**
     * Set only once the service binding connects, so it stays null until bindService has been
     * called and the connection has completed.
     */
    private UploadService msgService;

    FileDb fileDb;

    /**
     * Holds the most recently created MainAct and is read through getAppContext.
     */
    private static Context mContext;

    /**
     * Created in initMember; once cancelled, either in onDestroy or after an IP is found, a
     * java.util.Timer rejects new schedules, so listentHotSpot can't be restarted on the same
     * instance.
     */
    Timer timerToGetHotWifiIP;

    /**
     * Evaluated once, when the activity object is built, so it keeps the login user id from that
     * moment even if the user changes later.
     */
    String urlBase = "http://www.vendor.example/download/flv/"+ UserInfoRecord.getInstance().getLoginUserId()+"/";

    ServiceConnection conn=new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logd("---------onServiceDisconnected");
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logd("---------onServiceConnected--------");
            // The cast works only when the bound service returns an UploadService.MsgBinder;
            // upload progress is then only logged.
            msgService=((UploadService.MsgBinder)service).getService();
            msgService.setOnProgressListener(new OnProgressListener() {
                @Override
                public void onProgress(int progress) {
                    Logd("---------onProgress:"+progress);
                }
            });
        }
    };

    /**
     * Built without a Looper argument, so it posts to the thread that constructs the activity.
     */
    private Handler handler = new Handler();

    // Periodically polls the DVR's EV value while connected to it
    private Runnable task = new Runnable() {
        @Override
        public void run() {
            // Reposts itself before doing any work, so the 5-second cycle continues even when the
            // device check fails or no URL is returned.
            handler.postDelayed(this, 5000);
            URL url = CameraCommand.commandGetEV();
            if (WifiAdmin2.getInstance().isConnectedDVR(MainAct.this) && url != null) {
                AiproInternet.AsyncHttpGet(url.toString(), new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                    }
                });
            }
        }
    };

    /**
     * Stops the application's timers and switches the Wi-Fi access point off before System.exit
     * ends the process.
     */
    private void exit(){

        Application.getInstance().timerDestory();

        WifiApAdmin wifiAp = new WifiApAdmin(this);
        wifiAp.stratWifiAp(false, null);


        System.exit(0);
    }

    /**
     * Asks for confirmation; the positive button cancels the running uploads in the network
     * library and the negative button only closes the dialog.
     */
    public void showCancelDialog(){
        CustomDialog dialog = new CustomDialog.Builder(this)
                .setTitle("")
                .setMessage("\u662f\u5426\u53d6\u6d88\u6b63\u5728\u4e0a\u4f20\u7684\u6587\u4ef6")
                .setIcon(R.drawable.ic_launcher)
                .setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The value returned by the cancel call is only logged.
                        int number= LibNetwork.getInstance().CancleUpload();

                        Logd("MainAct on backkey-----showCancelDialog ---:"+number);

                        dialog.dismiss();
                    }

                }).setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        dialog.show();



    }

    @Override
    protected void onPause(){

        // Balances the registration made in onResume.
        unregisterReceiver(broadcastReciverForMainAct);
        super.onPause();


    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any menu resource, so this activity adds no items to the
        // options menu.
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sets the orientation before super.onCreate so that the layout is built in portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);

        MainAct.mContext = this;

        // Makes sure the update folder and its parent folders exist under the storage root; the
        // result of mkdirs is not checked.
        File file = new File(FileUtils.getInstance().getSDPATH() + "NCPBDVR/Update/");
        if(!file.exists()){
            Log.i("MYZ_File","Create File");
            file.mkdirs();
            Log.i("MYZ_File","make dirFinish");
        }

        // Starts from the identity held by Application; if visitor.txt can be read, its content
        // replaces it and is written back to Application.
        String vistor = Application.getVisitor_Identity();



        if(com.renvevel.aiproforremote.util.FileUtils.getFile("visitor.txt") != null){

            vistor = com.renvevel.aiproforremote.util.FileUtils.getFile("visitor.txt");
            Application.setVisitor_Identity(vistor);
        }
        Log.i("MYZ_visitor","visitor onCreate = "+vistor);

        try {
            // A failure to create the Wi-Fi lock is only printed, and onCreate carries on.
            WifiAdmin2.getInstance().creatWifiLock();
        }catch (Exception e){
            e.printStackTrace();
        }



    }



    @Override
    public void onBackPressed() {
        // Two presses within 2 s leave the activity: a press at 10000 ms is 10000 after firstTime
        // 0, so it shows the toast and stores 10000; a press at 11500 ms is 1500 later and calls
        // finish.
        long secondTime = System.currentTimeMillis();
        if (secondTime - firstTime > 2000) {
            Toast.makeText(this, R.string.exit_app, Toast.LENGTH_SHORT).show();
            firstTime = secondTime;

            return;
        } else {
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logd("-----------onActivityResult------");

    }

    @Override
    protected void onResume(){
        // Builds one filter for local-file changes, then the second call adds the record-file
        // actions into that same filter, so a single receiver covers both.
        IntentFilter intentFilter =  IntentFilterFactory.getIntentFilter(IntentFilterFactory.INTENTFILTER_LOCALFILE_CHANGE);
        IntentFilterFactory.getIntentFilter(IntentFilterFactory.INTENTFILTER_RECORDFILE, intentFilter);

        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from inside this app.
        ContextCompat.registerReceiver(this, broadcastReciverForMainAct, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);


        super.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

    }

    /**
     * Registered on the Application context in initMember and removed there in onDestroy. It tells
     * a plain home press apart from a long press by the "reason" extra, but both branches are
     * empty.
     */
    private BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {
        String SYSTEM_REASON = "reason";
        String SYSTEM_HOME_KEY = "homekey";//home key
        String SYSTEM_HOME_KEY_LONG = "recentapps";//long home key
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
                    //表示按了home键,程序到了后台
                } else if (TextUtils.equals(reason, SYSTEM_HOME_KEY_LONG)) {
                  //表示长按home键,显示最近使用的程序列表
                }
            }
        }
    };



    @Override
    protected void onDestroy(){
        Logd("-------MainAct is ondestory");
        // Each unregister matches the context used for registering: the activity for the update
        // receiver and Application for the home-key receiver.
        unregisterReceiver(broadcastReceiverForUpdateDVR);
        Application.getInstance().unregisterReceiver(mHomeKeyEventReceiver);

        // The null check lets onDestroy run even if initMember never created the timer.
        if (null != timerToGetHotWifiIP)
            timerToGetHotWifiIP.cancel();

        exit();
        super.onDestroy();
    }


    @Override
    public Object getClassInstance(){
        return this;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.act_main;
    }

    @Override
    protected void initMember() {

        broadcastReciverForMainAct=new BroadcastReceiverForMainAct();

        broadcastReceiverForUpdateDVR = new BroadcastReceiverForUpdateDVR();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("update_device");
        intentFilter.addAction("push_loading");
        intentFilter.addAction("push_max_value");
        ContextCompat.registerReceiver(this, broadcastReceiverForUpdateDVR, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

        // Registered on the application context, not on the activity, so it must also be
        // unregistered through Application, as onDestroy does.
        Application.getInstance().registerReceiver(mHomeKeyEventReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

        mainFragmentManager = new MainFragmentManager(this);


        timerToGetHotWifiIP = new Timer();


        fileDb = new FileDb(this,false);


        CommandSocket.getInstance().init();

        super.initMember();
    }

    @Override
    protected void findWidget() {
        // The layout from getContentViewId has to contain this id, or the later setResponse call
        // fails on null.
        bottomNavigationBar = (BottomNavigationBar) findViewById(R.id.act_main_bottomnavigationbar);

    }

    @Override
    protected void initWidget() {
        Logd("++++++ LHP 初始化 MainAct Fragment ++++++ ："+1);
        bottomNavigationBar.setResponse(this);
        // The container has to be set before addFragment, because fragments are placed into this
        // view id.
        mainFragmentManager.SetFragmentManager(getSupportFragmentManager(),R.id.act_main_fragment_container);

        // The remote fragment is shown first, which matches the remote button that initOther marks
        // as selected.
        mainFragmentManager.addFragment(MainFragmentFactory.REMOTE_FRAGEMENT);
    }

    @Override
    protected void initOther() {

        bottomNavigationBar.setInitBtn(R.id.fragment_item_remote);

        super.initOther();

        // Neither branch changes any state: both only log, and the second one also posts an empty
        // runnable after 1.5 s.
        if(!Application.isSTA){

            Logd("-----MainAct  isSTA  true");

        }else{
            Logd("-----MainAct  isSTA  false");
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                }
            },1500);
        }
    }

    public void bindService(){
        // The implicit action is limited to this app's package by setPackage, and BIND_AUTO_CREATE
        // starts the service if it is not running; conn receives the binder.
        Intent intent=new Intent("com.renvevel.aiproforremote.service.MSG_ACTION");
        intent.setPackage(getPackageName());
        bindService(intent,conn,Service.BIND_AUTO_CREATE);

    }


    public void listentHotSpot(){
        // Runs immediately and then every 4 s on the timer's own thread until a usable IP stops
        // it.
        timerToGetHotWifiIP.schedule(new TimerTask() {
            @Override
            public void run() {
                /**
                 * 读取/proc/net/arp 文件获取链接的热点
                 *
                 */
                ArrayList<String> IPList = getConnectedHotIP();

                // With no entries this run ends and the next one comes 4 s later.
                if(IPList.isEmpty()){
                    return;
                }
                if(IPList.get(IPList.size()-1).toString().length()>7) {

                    // This extra timer only cancels itself after 1.5 s; it does nothing else.
                    final Timer timer = new Timer();
                    TimerTask task = new TimerTask() {
                        @Override
                        public void run() {
                            timer.cancel();
                        }
                    };
                    timer.schedule(task,1500);

                    Log( "usable IP:", IPList.get(IPList.size() - 1) );

                    //如果此IP可用，则取消监听
                    Application.DVR_IP = IPList.get(IPList.size()-1);

                    RemoteManager.getInstance().startNetwork();

                    // Cancelling from inside its own task lets this run finish and stops every
                    // later run.
                    timerToGetHotWifiIP.cancel();
                }else{
                    Log( "unusable IP:", IPList.get(IPList.size()-1).toString() );
                }

            }
        },0,4000);
    }

    @Override
    public void onClickBack() {

        Log.e("onClickBack","onClickBack");
        finish();
    }

    @Override
    public void setTitle(String Title) {

    }

    @Override
    public void onClickFunctionBtn() {
        Intent int_CallConnectAct=new Intent(this, LinkAct.class);
        startActivity(int_CallConnectAct);
    }

    @Override
    public void onClickMore(boolean bState) {

    }

    @Override
    public void onClickChooseBtn() {

    }


    /**
     * Reads the kernel ARP table line by line, splits each line on runs of spaces and takes column
     * 0 as the IP and column 3 as the hardware address. Entries whose address starts with 00:00:00
     * are skipped. The header line also has at least four columns, and its column 3 contains no
     * colon, so "IP" is added as the first element. Any exception ends the read and returns the
     * IPs collected so far.
     */
    private ArrayList<String> getConnectedHotIP() {
        ArrayList<String> connectedIP = new ArrayList<String>();
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader("/proc/net/arp"));
            String line;
            while ((line = br.readLine()) != null) {
                Logd( " hot wifi :line:"+line );
                String[] splitted = line.split(" +");
                if ((splitted != null) && (splitted.length >= 4)) {
                    // Basic sanity check
                    String ip = splitted[0];
                    String Mac = splitted[3];
                        Logd( "hotIP:" + ip );
                        if (!Mac.isEmpty()) {
                            Logd( "Mac:" + Mac );
                            String address[] = Mac.split(":");
                            // Only the first three octets are compared; an address that begins
                            // with "00" but has fewer than three parts raises an index exception,
                            // which the outer catch handles.
                            if (address[0].equals("00") && address[1].equals("00") && address[2].equals("00")) {
                                continue;
                            }
                        }
                        connectedIP.add(ip);
                }
            }

            // Closed here on success; the catch block closes it when reading fails.
            br.close();

        } catch (Exception e) {
            e.printStackTrace();
            try {
                if (br != null) {
                    br.close();
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        return connectedIP;
    }



    @Override
    public void onClickNavigationBtn(int navigationId) {

        Logd("++++++ LHP onClickNavigationBtn ++++++");

        switch (navigationId) {
            case R.id.fragment_item_file:
                Logd("++++++ LHP 相册 ++++++");
                //Permission Authority
                try{
                    // Both storage permissions must be granted; otherwise the user gets a toast
                    // and the app's system settings page, because no runtime permission request is
                    // made here.
                    boolean isAllGranted=checkPermissionAllGranted(
                            new String[]{
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                            }
                    );
                    if(isAllGranted){
                        mainFragmentManager.addFragment(MainFragmentFactory.FILE_FRAGEMENT);
                    }else {
                        Application.showToast(R.string.permission_prompt);
                        getAppDetailSettingIntent(this);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case R.id.fragment_item_remote:
                Logd("++++++ LHP 摄像机 ++++++");
                mainFragmentManager.addFragment(MainFragmentFactory.REMOTE_FRAGEMENT);
                break;
            case R.id.fragment_item_setting:
                Logd("++++++ LHP 设置 ++++++");
                mainFragmentManager.addFragment(MainFragmentFactory.SETTING_FRAGEMENT);
                break;
            case R.id.fragment_item_brower:
                Logd("++++++ LHP 20702新增功能页 ++++++");
                mainFragmentManager.addFragment(MainFragmentFactory.PRO_FILE_FRAGMENT);
                break;
            default:
                break;
        }

    }


    /**
     * Only paths containing "track" are parsed. The video list is cleared and each non-empty line,
     * with its carriage return stripped, is added as a GPS item under "fileName", last line first.
     * For "a\r\nb\r\n" the split gives ["a\r","b\r"], because String.split drops trailing empty
     * strings, so "b" is added before "a".
     */
    public void parseRecordFile(String path) {

        String filecontext = UtilAssist.ReadTxtFile(path);
        BaseApplication.Logd("------------解析txt文件 ", path);
        if(filecontext!=null){
            String[] filecontext_array = filecontext.split("\n");
            if(path.contains("track")){
                FileList.getInstance().clearVideoList();
                BaseApplication.Logd("--------fileContentArray.length:", filecontext_array.length+"");
                for(int i = filecontext_array.length-1; i >= 0; i--){
                    String filename = filecontext_array[i];
                    if(filename.equals(""))
                        continue;
                    Map<String, Object> gpsItem = new HashMap<String, Object>();
                    filename = filename.replace("\r","");
                    gpsItem.put("fileName", filename);
                    FileList.getInstance().addGpsListItem(gpsItem);

                }
            }


        }
    }


    public class BroadcastReceiverForMainAct extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Logd("---------BroadcastReceiverForMainAct---" +intent.getAction());
            // Several actions are matched only to do nothing; only the UDP and record-file
            // branches act.
            if(intent.getAction().equals("search_completely")){

            } else if(intent.getAction().equals("udpRcvMsg")){

                Message msg=new Message();
                msg.obj=intent.getStringExtra("udpRcvMsg");
                msg.what=1;
                // A UDP message without "CHKSUM=" is ignored. Only the first
                // line after the marker is kept, with blanks removed.
                String[] lines_temp = msg.obj.toString().split("CHKSUM=");
                if (lines_temp.length > 1) {
                    // On Android the line separator is "\n", so this keeps the text after the
                    // checksum marker up to the first newline.
                    String[] lines = lines_temp[1].split(System.getProperty("line.separator"));
                    lines[0] = StringUtil.replaceBlank(lines[0]);
                    Logd("LHP CHKSUM : " + lines[0]);
                }
            }
            else if(intent.getAction().equals("localmedia_addnewmedia")){

            }
            else if(intent.getAction().equals("thumbnail_completely")){

            }else if(intent.getAction().equals("get_recordfile_success")){

                // The extra carries the record file's path; after it is parsed, paths naming photo
                // or share files also trigger a local database query.
                String name = intent.getStringExtra("key_string");
                parseRecordFile(name);
                if(name.contains("photo")||name.contains("share")){
                    fileDb.queryLocalDb(name);
                }

            }
        }
    }

    /**
     * Returns the last MainAct created in onCreate, or null if none has been created yet.
     */
    public static Context getAppContext(){
        return MainAct.mContext;

    }

    /**
     * Returns false at the first permission that is not granted; an empty array returns true.
     */
    private boolean checkPermissionAllGranted(String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Opens the system's app-details page for this package; FLAG_ACTIVITY_NEW_TASK lets the call
     * work from any context.
     */
    private void getAppDetailSettingIntent(Context context) {
        Intent localIntent = new Intent();
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        localIntent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(localIntent);
    }

    /**
     * For "update_device" it reports completion through the callback, deletes both update folders
     * and, 2 s later, tells the device that the update is complete. For "push_loading" it forwards
     * the progress value, and for "push_max_value" it forwards the maximum value. When the extra
     * is missing, the value is 0.
     */
    public class BroadcastReceiverForUpdateDVR extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {

            if(intent.getAction().equals("update_device")){
                iCallbackUpdateComplete.callback();
                FileUtils fu = new FileUtils();
                fu.RecursionDeleteFile(new File(fu.getSDPATH()+"Aipro/update/"));
                fu.RecursionDeleteFile(new File(fu.getSDPATH()+"Aipro/update2/"));
                // A new Timer runs this on a background thread, not on the main thread.
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        AmbaDeviceCommand.CompleteUpdate();
                    }
                }, 2000);
            }else if(intent.getAction().equals("push_loading")){
                int int_progress = intent.getIntExtra("key_int",0);
                iCallbackUpdateComplete.SetProgress(int_progress);


            }else if(intent.getAction().equals("push_max_value")){
                int int_max = intent.getIntExtra("key_int",0);
                iCallbackUpdateComplete.SetMaxValue(int_max);



            }
        }
    }
}
