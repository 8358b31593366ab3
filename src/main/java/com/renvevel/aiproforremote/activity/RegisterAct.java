/*
 * Runs the account sign-up screen. The register button checks the account, password, confirmation
 * and protocol checkbox, then sends a register request; on success it chains a login request and
 * an account-info request before closing the screen. A separate check-code button asks the server
 * to send a code and becomes a 60-second countdown, driven by a Timer whose ticks are posted to
 * the UI thread. While the screen is resumed, an SMS receiver watches messages from one sender and
 * copies the first four-digit run into the check-code field. Each register attempt creates one
 * blocking progress dialog handler, passed down the register, login and account-info callbacks.
 * The Timer and the countdown counter are fields shared by the countdown ticks, the register
 * callback and onDestroy.
 */
package com.renvevel.aiproforremote.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.renvevel.aiproforcloud.aiprohttpResponseHandler.RegisterResponseHandler;
import com.renvevel.aiproforcloud.httpreturn.NormalReturn;
import com.renvevel.aiproforcloud.jsonobject.AccountInfoReturn;
import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.app.BaseActivity;
import com.renvevel.aiproforremote.appinterface.TopFunctionBarInterface;
import com.renvevel.aiproforremote.function.AiproInternet;
import com.renvevel.aiproforremote.function.GsonDeal;
import com.renvevel.aiproforremote.function.UtilAssist;
import com.renvevel.aiproforremote.manager.UserInfoRecord;
import com.renvevel.aiproforremote.widget.AutoHideTip;
import com.renvevel.aiproforremote.widget.TopFunctionBar;
import com.loopj.android.http.TextHttpResponseHandler;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterAct extends BaseActivity implements TopFunctionBarInterface{
    /**
     * Tag for every Logd message written by this screen.
     */
    public static final String TAG = "HappyPlayer-LoginAct";
    /**
     * Inclusive password length bounds used by checkUserAndPassword: a 5-character password is
     * rejected, 6 through 18 pass, and 19 is rejected.
     */
    public static final int PASSWORD_MIN_LENGTH = 6;
    public static final int PASSWORD_MAX_LENGHT = 18;
    
    TopFunctionBar topFunctionBar;
    TextView mTVRenvevelProtocol;
    Button mBtnRegister;
    
    EditText mETAccount;
    EditText mETPassword;
    EditText mETPasswordAffirm;
    CheckBox mCBReadProtocol;
    
    EditText mETCheckCode;
    
    @Override
    public void Logd(String string) {
        Log.d(TAG, string);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }
    
    void initMemeber() {
        
    }
    
    /**
     * Created in initOther, registered for SMS_RECEIVED in onResume and unregistered in onPause,
     * so codes are only picked up while the screen is in the foreground.
     */
    SmsReciver smsreciver;
    /**
     * Replaced by a new Timer on each getCheckCode call; cancelled when the countdown ends, when
     * registration succeeds, and in onDestroy.
     */
    Timer timer;

    @Override
    protected void onStop() {
        Logd("150321 -- onStop");
        super.onStop();
    }

    @Override
    protected void onPause() {
        Logd("150321 -- onPause");
        // Pairs with the registration in onResume; each pause unregisters the same receiver
        // instance that the next resume registers again.
        unregisterReceiver(smsreciver);
        super.onPause();
    }

    @Override
    protected void onResume() {
        //注册广播接收
        IntentFilter intentFilter = new IntentFilter();
        // System broadcast sent when an SMS arrives; its extras carry the raw PDUs that SmsReciver
        // decodes.
        intentFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
        registerReceiver(smsreciver, intentFilter);
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Stops any running countdown so no more ticks reach the button after destruction; nulling
        // the field also makes the tick's own null check skip the cancel.
        if(timer != null){
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }

    @Override
    protected void findWidget() {
        topFunctionBar = (TopFunctionBar)findViewById(R.id.act_register_topfunctionbar);
        mTVRenvevelProtocol = (TextView)findViewById(R.id.act_register_tv_apicalprotocol);
        mBtnRegister = (Button)findViewById(R.id.act_register_btn_register);
        mCBReadProtocol = (CheckBox)findViewById(R.id.act_register_cb_readprotoclo);
        mETAccount = (EditText)findViewById(R.id.act_register_et_account);
        mETPassword = (EditText)findViewById(R.id.act_register_et_password);
        mETPasswordAffirm = (EditText)findViewById(R.id.act_register_et_password_affirm);
        mETCheckCode = (EditText)findViewById(R.id.act_register_et_CheckCode);
        mAutoHideTip = (AutoHideTip)findViewById(R.id.act_register_autohidetip);
    }
    
    
    String getUserName() {
        return mETAccount.getText().toString();
        
    }

    String getUserPassword() {
        return mETPassword.getText().toString();
    }
    
    void clearRegisterInfo() {
        mETAccount.setText("");
        mETPassword.setText("");
        mETPasswordAffirm.setText(null);
    }
    
    /**
     * Bottom tip view used for every validation message and server message on this screen.
     */
    AutoHideTip mAutoHideTip;
    /**
     * Seconds left on the check-code button; shared by every countdown tick and set back to 60
     * when the countdown finishes.
     */
    int count = 60;
    /**
     * Click handler for the check-code button, which arrives as the view. It refuses non-mobile
     * accounts, then disables and greys the button, starts the countdown and sends the code
     * request side by side, so the countdown runs even if the request fails.
     */
    public void getCheckCode(final View view){
        String userAccount = mETAccount.getText().toString();
        // Only a mobile number is accepted here, whereas registration also allows an email.
        if(!UtilAssist.isMobileNO(userAccount)) {
            mAutoHideTip.showTip(R.string.dialog_tip_accountformaterror_mobile);
            return;
        }
        Button bt_view  = (Button)view;
        bt_view.setEnabled(false);
        bt_view.setBackgroundResource(R.color.gray);
        timer = new Timer();
        final Button bt = (Button)view;
        // 倒计时：每秒刷新按钮文字，结束后恢复按钮
        TimerTask task = new TimerTask(){
            public void run() {
                Logd("timer is in");
                // Timer tasks run on a background thread, so every button update is posted to the
                // UI thread.
                runOnUiThread(new Runnable() {
                    public void run() {
                        // The first tick fires at once and turns 60 into 59. The button then shows
                        // 59 down to 1, and on the tick after 1 (about 59 seconds in) the timer is
                        // cancelled and the original background and label return.
                        if(count <= 1){
                            if(timer != null) {
                                timer.cancel();
                            }
                            bt.setEnabled(true);
                            bt.setBackgroundResource(R.drawable.text_btn);
                            bt.setText(R.string.et_register_tip_get_check_code);
                            count = 60;
                        }else{
                            count--;
                            bt.setText(String.valueOf(count));
                        }
                    }
                });
            }  
        };   
        // No initial delay, then one tick every 1000 ms until the tick code cancels the timer.
        timer.schedule(task, 0, 1000);
        

        //向服务器请求验证码
       AiproInternet.userRegisterGetCheckCode(userAccount, new RegisterResponseHandler()  {
            
            @Override
            public void registerObject(String state) {
                Logd("150410 -- registerObject -"
                        + " state = " + state);
                // The reply string is parsed into NormalReturn; a failed result shows the server's
                // error message, and a successful one shows its data text as the tip.
                NormalReturn normalReturn = (NormalReturn)GsonDeal.jsonObjectFromString(state, NormalReturn.class);
                if(!normalReturn.isSuccess()) {
                    mAutoHideTip.showTip(normalReturn.getErrorMessage());
                    return;
                }

                mAutoHideTip.showTip(normalReturn.getData());
            }

            @Override
            public void onFailure(String state) {
                super.onFailure(state);
            }
        });
    }
    /**
     * check user and password match 
     */
    boolean checkUserAndPassword(String strAccount, String strPassword, String strPasswordAffirm) {
        // Checks run in order and stop at the first failure, so the user sees one tip at a time.
        // An account that is neither a mobile number nor an email shows the format tip, and the
        // password is never examined.
        if(UtilAssist.isMobileNO(strAccount) || UtilAssist.isEmail(strAccount)) {
        } else {
            mAutoHideTip.showTip(R.string.dialog_tip_accountformaterror);
            
            return false;
        }
        
        // Length is counted in chars with both ends allowed, so exactly 6 or exactly 18 characters
        // pass.
        if(strPassword.length() >= PASSWORD_MIN_LENGTH && strPassword.length() <= PASSWORD_MAX_LENGHT) {
        } else {
            mAutoHideTip.showTip(R.string.dialog_tip_passwordlengtherror);
            return false;
        }
        // Exact, case-sensitive comparison; an empty confirmation only matches an empty password,
        // which the length check has already rejected.
        if(strPasswordAffirm.equals(strPassword)) {
        } else {
            mAutoHideTip.showTip(R.string.dialog_tip_passwordifdiffrent);
            return false;
        }

        // 判断用户是否勾选协议
        if(mCBReadProtocol.isChecked()) {            
        } else {
            mAutoHideTip.showTip(R.string.dialog_tip_nocheckprotocol);
            return false;
        }
        return true;
    }
    
    @Override
    protected void initOther() {
        topFunctionBar.setResponse(this);
        // onResume registers this instance, so it has to exist by the first resume.
        smsreciver=new SmsReciver();
        // The click body is empty, so tapping the protocol text has no effect.
        mTVRenvevelProtocol.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
            }
        });
        
        mBtnRegister.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                
                // 获取帐号和密码。
                String strAccount = mETAccount.getText().toString();
                String strPassword = mETPassword.getText().toString();
                String strPasswordAffirm = mETPasswordAffirm.getText().toString();
                // The check code is sent as typed, or as filled in by SmsReciver, with no local
                // validation.
                String strActiationCode = mETCheckCode.getText().toString();
                //检验匹配
                if(!checkUserAndPassword(strAccount, strPassword, strPasswordAffirm)) {
                    return;
                }
                                
                // 障碍控制对话框提示
                final UtilAssist.ObstructControlHandler obstructControlHandler = UtilAssist.obstructTipDialog(RegisterAct.this,
                        R.string.title_register_aipro, R.string.dialog_tip_register);
                
             // 向服务器发起注册指令
                AiproInternet.userRegister(strAccount, strPassword, strPasswordAffirm, strActiationCode, new RegisterResponseHandler() {
                    @Override
                    public void registerObject(String state) {
                        Logd("150410 -- registerObject -"
                                + " state = " + state);
                        // Same NormalReturn parsing as the code request. On failure the dialog is
                        // hidden and the server's message shown, and the form keeps its input for
                        // another try.
                        NormalReturn normalReturn = (NormalReturn)GsonDeal.jsonObjectFromString(state, NormalReturn.class);
                        if(!normalReturn.isSuccess()) {
                            obstructControlHandler.ObstructDialogHide();
                            mAutoHideTip.showTip(normalReturn.getErrorMessage());
                            return;
                        }
                        // A successful register stops the check-code countdown ticks.
                        if(timer != null) {
                            timer.cancel();
                        }
                        obstructControlHandler.ObstructDialogChangeTitle(R.string.dialog_tip_getuser_info);
                        // Logs in with the account and password just registered, reusing the same
                        // dialog.
                        loginAccount(strAccount, strPassword, obstructControlHandler);
                    }
                    @Override
                    public void onFailure(String state) {
                        // The dialog is hidden before the base handler runs, so a transport
                        // failure never leaves the screen blocked.
                        obstructControlHandler.ObstructDialogHide();
                        Logd("150303 - onFailure - arg2 = " + state);
                        super.onFailure(state);
                    }
                });
            }
        });
    }
    
    @Override
    public Object getClassInstance() {
        return this;
    }
    
    @Override
    protected int getContentViewId() {
        return R.layout.act_register;
    }

    @Override
    public void onClickBack() {
        finish();
    }

    @Override
    public void onClickFunctionBtn() {
        
    }

    @Override
    public void onClickChooseBtn() {
        
    }

    @Override
    public void onClickMore(boolean bState) {
        
    }
    
    /**
     * An inner, non-static receiver, so it can write straight into this activity's mETCheckCode;
     * dynamically registered receivers run on the main thread, where setText is allowed.
     */
    public class SmsReciver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            Logd("----------SmsReciver ----------onReceive");
            if (bundle != null) {
                // The "pdus" extra holds one byte-array PDU per message part; each is decoded
                // separately.
                Object[] smsObj = (Object[]) bundle.get("pdus");
                for (Object object : smsObj) {
                    SmsMessage msg = SmsMessage.createFromPdu((byte[]) object);
                    Date date = new Date(msg.getTimestampMillis());//时间

                    SimpleDateFormat format = new SimpleDateFormat(
                            "dd-MM-yyyy HH:mm:ss");

                    format.format(date);

                    System.out.println("number:" + msg.getOriginatingAddress()
                            + "  time:" + msg.getTimestampMillis());
                    // 来自验证码短信号码时，提取4位验证码填入输入框
                    if(msg.getOriginatingAddress().equals("10690000000000")){
                        // Takes the first run of four digits anywhere in the body: "code 4821,
                        // valid 5 min" gives "4821", and "123456" gives "1234".
                        String regex = "[0-9]{4}";
                        Pattern p = Pattern.compile(regex);
                        Matcher m =p.matcher(msg.getDisplayMessageBody());
                        
                        if(m.find()){
                            String res = m.group();
                            mETCheckCode.setText(res);
                        }
                    }
                }
            }
        
        }
    }
    
    /**
     * Second step of the chain: logs in, keeps the session id and credentials in UserInfoRecord,
     * then calls getUserInfo. A login failure hides the dialog and shows a toast instead.
     */
    public void loginAccount(final String account, final String password, final UtilAssist.ObstructControlHandler obstructControlHandler) {
        obstructControlHandler.ObstructDialogChangeTitle(R.string.dialog_tip_registertologin_info);
        // 方法说明: 用户登陆请求，服务器反馈JSONObject
        AiproInternet.userLogin(account, password, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(final int arg0, final Header[] arg1, final String arg2) {
                Logd("150310 -- Header -- arg1 = " + arg1);
                
                //提取响应头信息里的sessionID
                for(int i = 0; i < arg1.length; i++) {
                    Header[] headerInfo = arg1.clone();
                    if(headerInfo[i].getName().equals("Set-Cookie") && headerInfo[i].getValue().indexOf("JSESSIONID=") != -1) {
                        String sessionId = headerInfo[i].getValue();
                        int sessionIdEnd = sessionId.indexOf(";");
                        UserInfoRecord.getInstance().setSessionId(sessionId.substring(sessionId.indexOf("=") + 1, sessionIdEnd == -1 ? sessionId.length() : sessionIdEnd));
                    }
                }
                UserInfoRecord.getInstance().setLoginUserNameAndPassword(account, password, true);
                // Login time is stored in whole seconds since the epoch, not milliseconds.
                UserInfoRecord.getInstance().setLoginTime(new Date().getTime() / 1000);
                UserInfoRecord.getInstance().setHandLogout(0);
                // Account info is only requested after the session id and credentials have been
                // stored.
                getUserInfo(account, password, obstructControlHandler);
            }
            
            @Override
            public void onFailure(final int arg0, final Header[] arg1, final String arg2, final Throwable arg3) {
                obstructControlHandler.ObstructDialogHide();
                Application.showToast(R.string.dialog_tip_login_fail);
                Logd("150305 - arg2 = " + arg2);
            }
        });
    }
    
    /**
     * If the reply has "success" true, stores the account data and closes the screen. The dialog
     * is hidden after any successful HTTP reply; when success is false or the JSON cannot be
     * parsed, a failure toast is shown as well.
     */
    public void getUserInfo(final String strAccount, final String strPassword, final UtilAssist.ObstructControlHandler obstructControlHandler){
        AiproInternet.getUserInfo(new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, String arg2) {
                Logd("150303 - onSuccess - arg2 = " + arg2);
                JSONObject jsonObject;
                boolean bSuccess = false;
                try {
                    jsonObject = new JSONObject(arg2);
                    bSuccess = jsonObject.getBoolean("success");
                    if (bSuccess) {
                        // 记录信息并存储用户信息
                        AccountInfoReturn loginReturnObject = (AccountInfoReturn)GsonDeal.jsonObjectFromString(arg2, AccountInfoReturn.class);
                        UserInfoRecord.getInstance().setAccount(loginReturnObject.getData());
                        // finish() only queues the close, so the dialog hide below still runs.
                        finish();
                    }
                    
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (!bSuccess) {
                    Application.showToast(R.string.dialog_tip_login_fail);
                }
                
                obstructControlHandler.ObstructDialogHide();
            }
            
            @Override
            public void onFailure(int arg0, Header[] arg1, String arg2,
                    Throwable arg3) {
                // Transport failure gets the same toast as a reply whose "success" is false.
                obstructControlHandler.ObstructDialogHide();
                Application.showToast(R.string.dialog_tip_login_fail);
                Logd("150303 - onFailure - arg2 = " + arg2);
            }
        });
    }
}
