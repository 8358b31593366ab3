/*
 * Signs a user in from a name and password form, then loads the account details before closing the
 * host activity. A click on the login button opens a blocking dialog from UtilAssist and calls
 * loginAccount. That callback stores the session id, login time and credentials in the
 * UserInfoRecord singleton, then calls getUserInfo, which finishes the activity on success. The
 * dialog is hidden when either request fails or is refused, and after getUserInfo's reply is
 * handled. A receiver registered in onAttach and unregistered in onDetach shows a toast when a
 * logout timeout broadcast arrives.
 */
package com.renvevel.aiproforremote.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import androidx.core.content.ContextCompat;

import com.renvevel.aiproforcloud.httpreturn.NormalReturn;
import com.renvevel.aiproforcloud.jsonobject.AccountInfoReturn;
import com.renvevel.aiproforremote.activity.FindPwd;
import com.renvevel.aiproforremote.activity.RegisterAct;
import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.app.MainFragment;
import com.renvevel.aiproforremote.factory.IntentFilterFactory;
import com.renvevel.aiproforremote.function.AiproInternet;
import com.renvevel.aiproforremote.function.GsonDeal;
import com.renvevel.aiproforremote.function.UtilAssist;
import com.renvevel.aiproforremote.manager.UserInfoRecord;
import com.renvevel.aiproforremote.widget.AutoHideTip;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.Date;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class UserLoginFragment extends MainFragment{
	
	Button btn_UserLogin;
	EditText et_login_name;
	EditText et_login_password;
	/**
	 * Created in onAttach and unregistered in onDetach; the same instance must reach both calls.
	 */
	BroadcastReceiverForLogin broadcastReciver;
	TextView tv_ForgetPwd;
	TextView tv_UserRegister;
	public UserLoginFragment(){
		// Hands MainFragment the aipro_title_user string, resolved through Application when the
		// fragment is constructed.
		super(Application.getAppString(R.string.aipro_title_user));
	}
	
	/**
	 * Assigned in findWidget and null before it runs.
	 */
	public AutoHideTip mAutoHideTip;
	
	@Override
	public void initMember() {
		
	}
	
	@Override
	public void onAttach(Activity activity) {
		broadcastReciver = new BroadcastReceiverForLogin();
		// RECEIVER_NOT_EXPORTED admits only broadcasts sent from inside this app. The filter is
		// IntentFilterFactory's login-or-logout change entry.
		ContextCompat.registerReceiver(activity, broadcastReciver,IntentFilterFactory.getIntentFilter(IntentFilterFactory.INTENTFILTER_LOGINORLOGOUT_CHANGE), ContextCompat.RECEIVER_NOT_EXPORTED);
		super.onAttach(activity);
	}
	
	@Override
	public void onDetach() {
		// Unregisters the instance created in onAttach. unregisterReceiver throws
		// IllegalArgumentException for a receiver that is not registered, so this relies on
		// onAttach having run on the same fragment.
		getActivity().unregisterReceiver(broadcastReciver);
		super.onDetach();
	}
	@Override
	public int getLayoutViewId() {
		return R.layout.fragment_userlogin;
	}

	@Override
	public void findWidget() {
		tv_UserRegister = (TextView) mView.findViewById(R.id.fragment_login_btn_register);
		// Wraps the layout's own text in u tags so that Html.fromHtml renders it underlined. The
		// forgot-password text below gets the same treatment.
		tv_UserRegister.setText(Html.fromHtml("<u>"+tv_UserRegister.getText().toString()+"</u>"));
		
		tv_ForgetPwd = (TextView) mView.findViewById(R.id.fragment_login_btn_forgetPWD);
		tv_ForgetPwd.setText(Html.fromHtml("<u>"+tv_ForgetPwd.getText().toString()+"</u>"));
		
		btn_UserLogin = (Button) mView.findViewById(R.id.fragment_login_btn_login);
		
		et_login_name = (EditText) mView.findViewById(R.id.fragment_login_et_username);
		et_login_password = (EditText) mView.findViewById(R.id.fragment_login_et_userpasswd);
		
		mAutoHideTip = (AutoHideTip) mView.findViewById(R.id.act_autohidetip);
		// Prefills the fields from the last stored credentials. A null name or password leaves
		// that field with whatever text the layout set.
		if(UserInfoRecord.getInstance().getLoginUserName()!=null){
			et_login_name.setText(UserInfoRecord.getInstance().getLoginUserName());
		}
		if(UserInfoRecord.getInstance().getLoginUserPassword()!=null){
			et_login_password.setText(UserInfoRecord.getInstance().getLoginUserPassword());
		}
	}

	@Override
	public void initWidget() {
		tv_UserRegister.setOnClickListener(
			new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent int_CallRegister = new Intent(getActivity(),RegisterAct.class);
					getActivity().startActivity(int_CallRegister);
				}
			}
		);
		tv_ForgetPwd.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent int_CallRegister = new Intent(getActivity(),FindPwd.class);
						getActivity().startActivity(int_CallRegister);
					}
				}
			);
		btn_UserLogin.setOnClickListener(
			new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The blocking dialog is shown before the request starts. loginAccount takes
					// over the handler, and its callbacks hide it.
					UtilAssist.ObstructControlHandler obstructControlHandler = UtilAssist.obstructTipDialog(getActivity(),R.string.title_login_aipro,R.string.dialog_tip_register);
					// The fields' text is sent as typed. Empty strings are not checked here and go
					// to the server unchanged.
					loginAccount(et_login_name.getText().toString(), et_login_password.getText().toString(), obstructControlHandler);
				}});
		
	}

	@Override
	public void initOther() {
		if((UserInfoRecord.getInstance().getHandLogout()!=1)&&(UserInfoRecord.getInstance().getLoginUserName()!=null)){
			UserInfoRecord.getInstance().getLoginUserPassword();
		}
	}


	class BroadcastReceiverForLogin extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only this action is handled; any other action the filter lets through is ignored.
			if (intent.getAction().equals("aiproforcloud_logout_timeout")) {
				Logd("recevierForTimeOut:"+"succeed2");
				Application.showToast("登录超时，请重新登录！");
			}
		}
	}

	public void loginAccount(String account ,String password,UtilAssist.ObstructControlHandler obstructControlHandler){
		Logd("150325 -- loginAccount -- account = " + account);
		
		// These final copies let the anonymous response handler below read the arguments.
		final String accountEx = account;
		final String passwordEx = password;
		final UtilAssist.ObstructControlHandler obstructControlHandlerEx = obstructControlHandler;
		// Retitles the dialog that is already showing while the request runs.
		obstructControlHandler.ObstructDialogChangeTitle(R.string.dialog_tip_login_info);
		
		AiproInternet.userLogin(account, password, new TextHttpResponseHandler() {	
				@Override
				public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
					obstructControlHandlerEx.ObstructDialogHide();
					Application.showToast(R.string.dialog_tip_login_fail);
					Logd("150321 - arg2 = "+arg2);
				}
				
				@Override
				public void onSuccess(int arg0,Header[] headers, String arg2) {
					Logd("150321 -- onSuccess -- arg2 = " + arg2);
					NormalReturn normalReturn = (NormalReturn) GsonDeal.jsonObjectFromString(arg2, NormalReturn.class);
					// Success requires getData to equal the server's success text exactly. Any
					// other reply, including a null data field, takes the else branch and shows
					// getErrorMessage.
					if((normalReturn.getData()!=null)&&(normalReturn.getData().equals("登录成功")))  {	//Login success
						// Keep the session id from the JSESSIONID cookie
						for (int i = 0; i < headers.length; i++) {
							Log.d("yzy", "head:" + headers.clone()[i].getName()+ " =" + headers.clone()[i].getValue());
							// Only Set-Cookie headers that contain JSESSIONID= are read. If
							// several match, the last one wins, because each match overwrites the
							// stored id.
							if(headers.clone()[i].getName().equals("Set-Cookie")&&(headers.clone()[i].getValue().indexOf("JSESSIONID=")!=-1)){
								String sessionId = headers.clone()[i].getValue();
								int sessionIdEnd = sessionId.indexOf(";");
								// Takes the text after the first '=' up to the first ';', or to
								// the end when there is no ';'. For "JSESSIONID=abc123; Path=/",
								// '=' is at 10 and ';' at 17, so substring(11, 17) gives "abc123".
								UserInfoRecord.getInstance().setSessionId(sessionId.substring(sessionId.indexOf("=")+1, sessionIdEnd == -1 ? sessionId.length() : sessionIdEnd));
							}
						} 
						Logd("150321 -yzy- username = "+accountEx);
						Date dt = new Date();
						
						// The login time is stored in whole seconds: 5250 ms becomes 5 after
						// integer division.
						long lSysTime1 = dt.getTime()/1000;
						UserInfoRecord.getInstance().setLoginTime(lSysTime1);
						
						// Clears the hand-logout flag, so it no longer holds the value 1 that
						// initOther tests.
						UserInfoRecord.getInstance().setHandLogout(0);
						UserInfoRecord.getInstance().setLoginUserNameAndPassword(accountEx, passwordEx, true);
						Application.getInstance().addUserLoginInfo();
						// The dialog stays open across this second request, and getUserInfo hides
						// it.
						getUserInfo(accountEx, passwordEx,obstructControlHandlerEx);
					}
					else{
						Application.showToast(normalReturn.getErrorMessage());
						obstructControlHandlerEx.ObstructDialogHide();
					}
				}
		});
}

	
	public void getUserInfo(String strAccount,String strPassword,UtilAssist.ObstructControlHandler obstructControlHandler){
		final UtilAssist.ObstructControlHandler obstructControlHandlerEx = obstructControlHandler;
		AiproInternet.getUserInfo(new TextHttpResponseHandler() {	
			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				Logd("150303 - onSuccess - arg2 = "+arg2);
				boolean bSuccess = false;
				try {
					JSONObject rtnJson = new JSONObject(arg2);
					// A reply that is not JSON, or that lacks a boolean success key, throws
					// JSONException. bSuccess then stays false, so the failure toast below is
					// shown.
					bSuccess = rtnJson.getBoolean("success");
					if(bSuccess){
						// The same reply is parsed again with Gson to get the typed account data.
						AccountInfoReturn loginReturnObject = (AccountInfoReturn) GsonDeal.jsonObjectFromString(arg2, AccountInfoReturn.class);
						UserInfoRecord.getInstance().setAccount(loginReturnObject.getData());
						
						// Closes the host activity only after the account has been stored.
						getActivity().finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if(!bSuccess){
					Application.showToast(R.string.dialog_tip_login_fail);
				}
				
				// Runs after both the success path and the handled JSONException path, so the
				// dialog closes either way.
				obstructControlHandlerEx.ObstructDialogHide();
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
				obstructControlHandlerEx.ObstructDialogHide();
				Application.showToast(R.string.dialog_tip_login_fail);
			}
		});
	}

}
