/*
 * Lets a user reset a forgotten password in two server steps. getCheckCode asks the server to send
 * a check code to the typed mobile number and runs a 60-second countdown on the pressed button,
 * while the register button's click handler validates the form and submits the account, new
 * password, confirmation and code. On success the screen logs in with the new credentials through
 * loginAccount, which stores the session and login data in UserInfoRecord, then getUserInfo loads
 * the account and closes the screen. A receiver registered in onResume and unregistered in onPause
 * fills the code field from an incoming SMS. One blocking-dialog handler is passed along the whole
 * chain and hidden at each failure.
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
import android.widget.EditText;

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

public class FindPwd extends BaseActivity implements TopFunctionBarInterface{
	public static final String TAG = "HappyPlayer-LoginAct";

	/**
	 * Inclusive bounds on password length checked by checkUserAndPassword: 6 and 18 characters
	 * pass, 5 and 19 fail.
	 */
	public static final int PASSWORD_MIN_LENGTH = 6;
	public static final int PASSWORD_MAX_LENGHT = 18;

	TopFunctionBar topFunctionBar;
	Button mBtnRegister;
	EditText mETAccount, mETPassword,mETPasswordAffirm, mETCheckCode;
	AutoHideTip mAutoHideTip;
	/**
	 * Countdown timer created by getCheckCode; it is cancelled when the countdown ends, when the
	 * reset succeeds, or in onDestroy.
	 */
	Timer timer;
	/**
	 * Seconds left in the countdown, changed only inside the timer's UI-thread runnable and put
	 * back to 60 when the countdown ends, so the next press starts again from 60.
	 */
	int count = 60;
	/**
	 * Created in initOther and registered in onResume, so initOther has to run before the first
	 * onResume or registration gets no receiver.
	 */
	SmsReciver smsreciver ;
	
	@Override
	public void Logd(String info){
		Log.d(TAG, info);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}
	
	void initMemeber(){
		
	}

	@Override
	protected void onStop() {
		Logd("150321 -- onStop");
		super.onStop();
	}


	@Override
	protected void onPause() {
		Logd("150321 -- onPause");
		// Pairs with the registration in onResume, so SMS codes are only caught while the screen
		// is in the foreground.
		unregisterReceiver(smsreciver);
		super.onPause();
	}


	@Override
	protected void onResume() {
			IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
        // Listens for the system broadcast sent for each incoming SMS.
        registerReceiver(smsreciver, intentFilter);                              
        super.onResume();	
	}
	
	protected void onDestroy() {
		 // Stops the countdown so its task no longer posts updates to the button of a finished
		 // screen.
		 if(timer != null){
			 timer.cancel();
			 timer = null;
		 }
		 super.onDestroy();
	 }



	@Override
	protected void findWidget() {
		topFunctionBar = (TopFunctionBar) findViewById(R.id.act_register_topfunctionbar);
		mBtnRegister = (Button) findViewById(R.id.act_register_btn_register);
		mETAccount = (EditText) findViewById(R.id.act_register_et_account);
		mETPassword = (EditText) findViewById(R.id.act_register_et_password);
		mETPasswordAffirm = (EditText) findViewById(R.id.act_register_et_password_affirm);
		mETCheckCode = (EditText) findViewById(R.id.act_register_et_CheckCode);
		mAutoHideTip = (AutoHideTip) findViewById(R.id.act_register_autohidetip);
	}

	String getUserName(){
		return mETAccount.getText().toString();
	}

	String getUserPassword(){
		return mETPassword.getText().toString();
	}

	void clearRegisterInfo(){
		mETAccount.setText("");
		mETPassword.setText("");
		mETPasswordAffirm.setText((String)null);
	}

	/**
	 * Takes the pressed button as v. Only an account that UtilAssist.isMobileNO accepts goes on;
	 * any other shows a format tip and sends nothing.
	 */
	public void getCheckCode(View v) {
		final String userAccount = mETAccount.getText().toString();
		if (!UtilAssist.isMobileNO(userAccount)) {
			mAutoHideTip.showTip(R.string.dialog_tip_accountformaterror_mobile);
			return;
		} else {
			final Button bt_view = (Button) v;
			// The button stays disabled and grey until the countdown ends, so no second code can
			// be requested meanwhile.
			bt_view.setEnabled(false);
			bt_view.setBackgroundResource(R.color.gray);
			timer = new Timer();
			TimerTask task = new TimerTask() {
				public void run() {
					Logd("timer is in");
					// TimerTask runs on a background thread, so the button changes are posted to
					// the UI thread.
					runOnUiThread(new Runnable() { // UI thread
						@Override
						public void run() {
							// With count at 60 the ticks show 59, 58, … down to 1; on the tick
							// after "1" the button is enabled again with its original label and
							// count returns to 60.
							if (count <=1) {
								timer.cancel();
								bt_view.setEnabled(true);
								bt_view.setBackgroundResource(R.drawable.text_btn);
								bt_view.setText(R.string.et_register_tip_get_check_code);
								count = 60;
							} else {
								count--;
								bt_view.setText(String.valueOf(count));
							}
						}
					});
				}
			};
			// The first tick runs at once, then one per second.
			timer.schedule(task, 0, 1000);

			// The countdown has already started and runs whatever this request returns.
			AiproInternet.userFindPwd(userAccount, new RegisterResponseHandler() {
				
				@Override
				public void registerObject(String state) {
					Logd("150410 -- registerObject - state = "+state);
					NormalReturn loginReturnObject = (NormalReturn)GsonDeal.jsonObjectFromString(state, NormalReturn.class);
					// A reply with success false shows the server's error text; otherwise the
					// reply's data field is shown as the tip.
					if (!loginReturnObject.isSuccess()) {
						mAutoHideTip.showTip(loginReturnObject.getErrorMessage());
						return;
					}
					
					mAutoHideTip.showTip(loginReturnObject.getData());
				}
				@Override
				public void onFailure(String arg2) {
					super.onFailure(arg2);
				}
			});
		}

	}

	/**
	 * The first failing rule shows its tip and returns false. The account may be either a mobile
	 * number or an email, and the confirmation must match the password exactly. The check code is
	 * not validated here.
	 */
	boolean checkUserAndPassword(String strAccount, String strPassword, String strPasswordAffirm){
		if( !UtilAssist.isMobileNO(strAccount) 
				&& !UtilAssist.isEmail(strAccount)){
			mAutoHideTip.showTip(R.string.dialog_tip_accountformaterror);
			return false;
		}
		if( strPassword.length() < PASSWORD_MIN_LENGTH 
				|| strPassword.length() > PASSWORD_MAX_LENGHT){
			mAutoHideTip.showTip(R.string.dialog_tip_passwordlengtherror);
			return false;
		}
		
		if( !strPasswordAffirm.equals(strPassword)){
			mAutoHideTip.showTip(R.string.dialog_tip_passwordifdiffrent);
			return false;
		}
		
		return true;
	}
	
	@Override
	protected void initOther() {
		topFunctionBar.setResponse(this);
		
        smsreciver  = new SmsReciver() ;
		
		mBtnRegister.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				final String strAccount = mETAccount.getText().toString();
				final String strPassword = mETPassword.getText().toString();
				final String strPasswordAffirm = mETPasswordAffirm.getText().toString();
				final String strActiationCode = mETCheckCode.getText().toString();
				// Invalid input stops here before any dialog is shown or request is sent.
				if( !checkUserAndPassword(strAccount, strPassword, strPasswordAffirm)){
					return;
				}
                
				// The dialog stays up until a later callback hides it, which is why its handler is
				// passed on to loginAccount and getUserInfo.
				final UtilAssist.ObstructControlHandler obstructControlHandler = UtilAssist.obstructTipDialog(FindPwd.this, 
						R.string.aipro_findpwd, 
						R.string.dialog_tip_findpwd);
			
				// Submits the four form values as they were read at click time.
				AiproInternet.userFindPwd(strAccount, strPassword, strPasswordAffirm, strActiationCode, new RegisterResponseHandler() {
					
					@Override
					public void registerObject(String state) {
						Logd("150410 -- registerObject - state = "+state);
						NormalReturn loginReturnObject = (NormalReturn)GsonDeal.jsonObjectFromString(state, NormalReturn.class);
						if (!loginReturnObject.isSuccess()) {
							obstructControlHandler.ObstructDialogHide();
							mAutoHideTip.showTip(loginReturnObject.getErrorMessage());
							return;
						}
						// Once the server accepts the reset, the countdown is stopped.
						if (timer != null) {
							timer.cancel();
						}
						obstructControlHandler.ObstructDialogChangeTitle(R.string.dialog_tip_getuser_info);
						// Logs in with the account and the password the server has just accepted.
						loginAccount(strAccount, strPassword, obstructControlHandler);
					}
					@Override
					public void onFailure(String arg2) {
						obstructControlHandler.ObstructDialogHide();
						Logd("150303 - onFailure - arg2 = "+arg2);
						super.onFailure(arg2);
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
	public void onClickMore(boolean bState) {
		
	}

	@Override
	public void onClickChooseBtn() {
		
	}

	@Override  
	protected int getContentViewId() {  
		return R.layout.act_findpwd;  
	} 

	@Override
	public void onClickBack() {
		finish();
	}

	@Override
	public void onClickFunctionBtn() {
		
	}

	/**
	 * Third step of the chain. On success it stores the session id, the credentials, the login
	 * time and a hand-logout value of 0 in UserInfoRecord, then hands the same dialog on to
	 * getUserInfo. On failure it hides the dialog and shows a login-fail toast.
	 */
	public void loginAccount(final String account, final String password, final UtilAssist.ObstructControlHandler obstructControlHandler){
		obstructControlHandler.ObstructDialogChangeTitle(R.string.dialog_tip_registertologin_info);
		AiproInternet.userLogin(account, password, new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				Logd("150310 -- Header -- arg1 = "+arg1);
				
				// Reads the session id from a Set-Cookie header that contains JSESSIONID. The
				// value between the first "=" and the first ";" (or the end) is kept, so
				// "JSESSIONID=ab12; Path=/" gives "ab12". If several headers match, the last one wins.
				for(int i=0; i<arg1.length; i++){
					if( arg1.clone()[i].getName().equals("Set-Cookie") ){
						if( arg1.clone()[i].getValue().indexOf("JSESSIONID=") != -1 ){
							String strSessionID = arg1.clone()[i].getValue();
							int sessionIdEnd = strSessionID.indexOf(";");
							UserInfoRecord.getInstance().setSessionId(
									strSessionID.substring(strSessionID.indexOf("=")+1, sessionIdEnd == -1 ? strSessionID.length() : sessionIdEnd));
						}
					}
				}
				
				UserInfoRecord.getInstance().setLoginUserNameAndPassword(account, password, true);
				// Login time is kept in whole seconds: 12345 ms divided by 1000 gives 12.
				UserInfoRecord.getInstance().setLoginTime(new Date().getTime() / 1000);
				UserInfoRecord.getInstance().setHandLogout(0);
				getUserInfo(account, password, obstructControlHandler);
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
					Throwable arg3) {
				obstructControlHandler.ObstructDialogHide();
				Application.showToast(R.string.dialog_tip_login_fail);
				Logd("150305 - arg2 = "+arg2);
			}
		});
	}

	/**
	 * Last step of the chain. strAccount and strPassword are not read; the request is made without
	 * them. On success the reply is parsed as AccountInfoReturn, its data is stored in
	 * UserInfoRecord and the screen finishes.
	 */
	public void getUserInfo(String strAccount, String strPassword, final UtilAssist.ObstructControlHandler obstructControlHandler){
		AiproInternet.getUserInfo(new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				Logd("150303 - onSuccess - arg2 = "+arg2);
				boolean bSuccess = false;
				try {
					JSONObject jsonObject = new JSONObject(arg2);
					// The screen closes only when "success" is true. Otherwise it stays open with
					// the dialog hidden and a failure toast shown.
					bSuccess = jsonObject.getBoolean("success");
					if( bSuccess ){
						AccountInfoReturn loginReturnObject = (AccountInfoReturn)GsonDeal.jsonObjectFromString(arg2, AccountInfoReturn.class);
						UserInfoRecord.getInstance().setAccount(loginReturnObject.getData());
						finish();
					}
				} catch (JSONException e) {
					// A reply that is not valid JSON, or has no boolean "success", leaves bSuccess
					// false, so the failure toast below is shown.
					e.printStackTrace();
				}
				if(!bSuccess){
					Application.showToast(R.string.dialog_tip_login_fail);
				}
				// Reached on both outcomes, so the dialog is always closed after this reply.
				obstructControlHandler.ObstructDialogHide();
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
				obstructControlHandler.ObstructDialogHide();
				Application.showToast(R.string.dialog_tip_login_fail);
				Logd("150303 - onFailure - arg2 = "+arg2);
			}
		});
	}
	
    /**
     * An inner class so it can write straight into mETCheckCode. For each PDU it builds a message
     * and, only when the sender equals one fixed number, takes the first run of four digits in the
     * body as the code. For example, "code 4821 valid" gives "4821", and "code 123456" gives
     * "1234".
     */
    public class SmsReciver extends BroadcastReceiver {         

        @Override
        public void onReceive(Context context, Intent intent) { 

            Bundle bundle = intent.getExtras();       
            Logd("----------SmsReciver " + "----------onReceive");
            
            if (bundle != null) {
                // The message data comes as an array of byte arrays under the "pdus" extra. A long
                // SMS spans several of them, and each one is checked on its own.
                Object[] smsObj = (Object[]) bundle.get("pdus");       
                for (Object obj : smsObj) {
                    SmsMessage message = SmsMessage.createFromPdu((byte[]) obj);
                    Date date = new Date(message.getTimestampMillis());
                    SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                    format.format(date);
                    System.out.println("number:" + message.getOriginatingAddress()
                      +"  time:"+ message.getTimestampMillis()); 
                 if(message.getOriginatingAddress().equals("10600000000000"))
                 {
                  Pattern p = Pattern.compile("[0-9]{4}");  
                  Matcher m = p.matcher(message.getDisplayMessageBody());   
                  if(m.find())   
                  {   
                   String res = m.group();   
                   //Auto fill the textbox
                   mETCheckCode.setText(res);  
                  } 
                 }               
                }                
            }        
        }         
    }	
}
