/*
 * Runs the account-and-device screen: it shows login state and avatar, opens other screens, and
 * drives firmware updates for a connected device. onResume picks the logged-in or logged-out
 * display from UserInfoRecord's expiry data. findWidget attaches every view to the one ClickEvent
 * created in initMember, so initMember must run first. Firmware updates either ask the server for
 * the latest version list and offer a download, or push a stored update file and a companion text
 * file to the device through AmbaDeviceCommand. The fragment also registers with MainAct as the
 * update-complete callback, whose methods act on the progressDialog field.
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
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvevel.aiproforcloud.httpreturn.NormalReturn;
import com.renvevel.aiproforremote.activity.AboutAct;
import com.renvevel.aiproforremote.activity.Collect;
import com.renvevel.aiproforremote.activity.HelpAct;
import com.renvevel.aiproforremote.activity.LoginAct;
import com.renvevel.aiproforremote.activity.MainAct;
import com.renvevel.aiproforremote.activity.MineCamera;
import com.renvevel.aiproforremote.activity.ShopAct;
import com.renvevel.aiproforremote.activity.UserBasicInfoAct;
import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.ambajson.AmbaJsonCommand;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.app.MainFragment;
import com.renvevel.aiproforremote.appinterface.ICallbackUpdateComplete;
import com.renvevel.aiproforremote.function.AiproInternet;
import com.renvevel.aiproforremote.function.AmbaDeviceCommand;
import com.renvevel.aiproforremote.function.FileUtils;
import com.renvevel.aiproforremote.function.GsonDeal;
import com.renvevel.aiproforremote.function.NetImage;
import com.renvevel.aiproforremote.function.SharedPreferencesDealRemote;
import com.renvevel.aiproforremote.function.ThumbnailCache;
import com.renvevel.aiproforremote.function.UtilAssist;
import com.renvevel.aiproforremote.function.networkStatus;
import com.renvevel.aiproforremote.manager.FileSocket;
import com.renvevel.aiproforremote.manager.FileSystemManager;
import com.renvevel.aiproforremote.manager.RemoteManager;
import com.renvevel.aiproforremote.manager.UserInfoRecord;
import com.renvevel.aiproforremote.widget.RoundAngleImageView;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MineFragmentCloud extends MainFragment 
		implements ICallbackUpdateComplete 
	{
	Button bt_shop,bt_camera , bt_help , bt_about , bt_set ;
	LinearLayout ll_userImage;
	TextView tv_loginOrOut , tv_logout ;
	RoundAngleImageView iv_userImage;
	/**
	 * Loads the avatar over the network, and is used only when the thumbnail cache has no bitmap
	 * for the user.
	 */
	NetImage UserImage;
	
	Button bt_update ;	//更新按钮
	Button bt_update_dvr;  //更新远程DVR按钮
	Button bt_share;
	Button bt_collect;
	Button bt_update_dvr2;  //更新远程DVR按钮
	
	/**
	 * One listener shared by every clickable view; it stays null until initMember runs.
	 */
	ClickEvent clickEvent;
	public ArrayList<String> mStrList;
	/**
	 * The callback methods below act only while this is non-null, so progress reports that arrive
	 * with no dialog are dropped.
	 */
	ProgressDialog progressDialog;
	
	/**
	 * The screen title is read from a string resource and handed to MainFragment.
	 */
	public MineFragmentCloud() {
		super(Application.getAppString(R.string.aipro_title_setting));
	}

	/**
	 * A login counts as valid only if all four checks pass: seconds since login are below the
	 * expiry, the login time is positive, the manual-logout flag is 0, and the user id is
	 * positive. Example: login at 1000 s with expiry 3600; at 4000 s the gap is 3000 < 3600, so it
	 * is valid; at 5000 s the gap is 4000, so the logged-out branch runs.
	 */
	@Override
	public void onResume() {
		// 登录是否仍在有效期内
			long NowTime = System.currentTimeMillis() / 1000L ;
			long loginTime = UserInfoRecord.getInstance().getLoginTime() ;
			
			if( (NowTime - loginTime < UserInfoRecord.getInstance().getLoginExpires() )
					&& ( loginTime > 0 )
					&& 	UserInfoRecord.getInstance().getHandLogout() == 0
					&& UserInfoRecord.getInstance().getLoginUserId() > 0 
				){ //登录状态有效
					//只显示用户本机用户名 无需连Internet 
					if( UserInfoRecord.getInstance().getLoginUserName() !=null
							&& ! UserInfoRecord.getInstance().getLoginUserName().isEmpty()){
						//显示上一次登录的用户名
						tv_loginOrOut.setText(UserInfoRecord.getInstance().getLoginUserName()) ;
					}
					
					tv_logout.setVisibility(View.VISIBLE);
					// 获取头像  先获取cache 如果无cache 则用 新链接获取
					String UserId = "head_image_" + UserInfoRecord.getInstance().getLoginUserId() ;
					if( ThumbnailCache.getInstance().getThumbFromCache(UserId) != null ){
						Logd("-----------has Head_Image_key cache");
						iv_userImage.setImageBitmap( ThumbnailCache.getInstance().getThumbFromCache(UserId) ) ;
					}else{
						Logd("-----------no Head_Image_key cache");
						// The image is fetched only when account info and its photo path both
						// exist; otherwise the image view is left as it was.
						if( (UserInfoRecord.getInstance().getAccountInfo() != null )
								&& (UserInfoRecord.getInstance().getAccountInfo().getPhoto() != null ) 
								){
							UserImage.getImage("http://www.photo-cloud.example" + UserInfoRecord.getInstance().getAccountInfo().getPhoto(),
									this.getActivity(), UserId, iv_userImage, false) ;
						}
					}
					
			}else{ // 未登录或登录已过期
				// ClickEvent compares the label with this exact string to detect the logged-out
				// state.
				tv_loginOrOut.setText(R.string.tv_nologin) ;
				tv_logout.setVisibility(View.GONE);
				iv_userImage.setImageResource( R.drawable.user_default_photo ) ; // 不显示头像
			}
		
		

		// The parent runs only after the login display has been updated.
		super.onResume() ;
	}
	
	@Override
	public void findWidget() {
		// Relies on clickEvent already being built by initMember; without it every listener set
		// here would be null.
		bt_update_dvr2 = (Button) mView.findViewById( R.id.bt_update_dvr2 ) ;
		bt_update_dvr2.setOnClickListener( clickEvent ) ;
		bt_shop = (Button) mView.findViewById( R.id.bt_shop ) ;
		bt_shop.setOnClickListener( clickEvent ) ;
		
		bt_camera = (Button) mView.findViewById( R.id.bt_camera ) ;
		bt_camera.setOnClickListener( clickEvent ) ;
		
		bt_help = (Button) mView.findViewById( R.id.bt_help ) ;
		bt_help.setOnClickListener( clickEvent );
		bt_about = (Button) mView.findViewById( R.id.bt_about ) ;
		bt_about.setOnClickListener( clickEvent ) ;
		ll_userImage = (LinearLayout) mView.findViewById( R.id.ll_userImage ) ;
		ll_userImage.setOnClickListener( clickEvent ) ;
		iv_userImage = (RoundAngleImageView) mView.findViewById( R.id.iv_userImage ) ;
		iv_userImage.setOnClickListener( clickEvent ) ;
		tv_loginOrOut = (TextView) mView.findViewById(R.id.tv_loginOrOut) ; 
		tv_loginOrOut.setOnClickListener( clickEvent ) ;
		tv_logout = (TextView) mView.findViewById( R.id.tv_logout ) ; 
		tv_logout.setOnClickListener( clickEvent ) ;
		bt_set = (Button) mView.findViewById( R.id.bt_set ) ;  
		bt_set.setOnClickListener( clickEvent ) ;
		bt_update = (Button) mView.findViewById( R.id.bt_update ) ;
		bt_update.setOnClickListener( clickEvent ) ;
		bt_share = (Button) mView.findViewById( R.id.bt_share ) ;
		bt_share.setOnClickListener( clickEvent ) ;
		bt_collect = (Button) mView.findViewById( R.id.bt_collect ) ;
		bt_collect.setOnClickListener( clickEvent ) ;
		bt_update_dvr = (Button) mView.findViewById( R.id.bt_update_dvr ) ;
		bt_update_dvr.setOnClickListener( clickEvent ) ;
	}
	
	/**
	 * Dispatches each tap by view id; ids with no case are ignored.
	 */
	public class ClickEvent implements View.OnClickListener {
		@Override
		public void onClick(View arg0) {
			switch( arg0.getId() ){
			case R.id.ll_userImage:
				// Login state is read from the label text, not from UserInfoRecord, so the avatar
				// area opens user info only when the label shows something other than the
				// not-logged-in string.
				if( ! tv_loginOrOut.getText().toString().equals(getActivity().getResources().getString(R.string.tv_nologin)) ){
					Intent intentLogin = new Intent(getActivity() , UserBasicInfoAct.class );
					getActivity().startActivity( intentLogin );
				}
				break ;
			case R.id.tv_loginOrOut:
				//未登录则跳转登录，已登录则查看用户信息
				if( tv_loginOrOut.getText().toString().equals(getActivity().getResources().getString(R.string.tv_nologin)) ){ //未登录 跳转到 登录界面	
					Intent intentLogin = new Intent(getActivity() , LoginAct.class );
					getActivity().startActivity( intentLogin );
				}else{ //已登录 查看用户信息
					Intent intentLogin = new Intent(getActivity() ,UserBasicInfoAct.class  );
					getActivity().startActivity( intentLogin );
				}
				break; 
			case R.id.tv_logout:
				logout() ;
				break ;
			case R.id.bt_camera:
				Intent intentCamera = new Intent( getActivity(),
						MineCamera.class);
				getActivity().startActivity(intentCamera) ;
				break;
			case R.id.bt_update_dvr:
				// Pushes a stored update to the device. The file name saved under "newest_ver" is
				// looked up in the update directory for the firmware's marker, and "397." wins
				// when both markers appear. Example: FwVer "A.397.5" and newest_ver "7" checks
				// getFileUpdateDirectory()+"7".
				try {
					String newest_ver = SharedPreferencesDealRemote.getInstance().getKeyValue("newest_ver", "");
					Logd("newest_ver:"+newest_ver);
					if(Application.FwVer.contains("397.") || Application.FwVer.contains("591A.")){
						if((Application.FwVer.contains("397.") && (newest_ver.equals("") || !FileUtils.getInstance().isFilePathExist(FileSystemManager.getInstance().getFileUpdateDirectory()+newest_ver) && Application.FwVer.contains("397."))) ){
							Application.showToast("没有找到更新程序");
						}else if(!Application.FwVer.contains("397.") && (Application.FwVer.contains("591A.") && (newest_ver.equals("") || !FileUtils.getInstance().isFilePathExist(FileSystemManager.getInstance().getFileUpdateDirectory591()+newest_ver) && Application.FwVer.contains("591A.")))){
							Application.showToast("没有找到更新程序");
						}
						else{
							// Keeps the text after the last dot, e.g. "X.397.15090216" gives
							// "15090216". This matches the suffix form that getDvrVersion saves
							// into "newest_ver".
							String CurVersion = Application.FwVer.substring(Application.FwVer.lastIndexOf(".")+1,Application.FwVer.length()) ;
							if(CurVersion.equals(newest_ver)){
								Application.showToast("当前固件版本已是最新，无需更新");
							}else{
								new AlertDialog.Builder(getActivity()).setTitle("检查到本地有新版本").setMessage("是否确认推送")
								.setIcon(R.drawable.ic_launcher)
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// The path is rebuilt when the user confirms, from the
										// same stored name and the firmware marker.
										String fileName = FileSystemManager.getInstance().getFileUpdateDirectory()+newest_ver;
										if(Application.FwVer.contains("591A"))
											fileName = FileSystemManager.getInstance().getFileUpdateDirectory591()+newest_ver;
										// The device is notified, and recording and the viewfinder
										// are stopped, before any file is sent.
										AmbaDeviceCommand.notifyUpdate();
										AmbaDeviceCommand.stopRecord();
										AmbaDeviceCommand.StopViewFinder();
										try {
											// The companion text file goes first, then the
											// firmware image, each with its MD5 and byte size. The
											// firmware size is then broadcast as "push_max_value".
											int fileSize2= (int)FileUtils.getInstance().getFileSize(FileSystemManager.getInstance().getFileDownDirectory()+"android_update.txt" );
											AmbaDeviceCommand.putFile(FileSocket.getInstance().getMd5ByFile(new File(FileSystemManager.getInstance().getFileDownDirectory()+"android_update.txt")), AmbaJsonCommand.ROOT_DIRECTORY+"android_update.txt", fileSize2);
											int fileSize= (int)FileUtils.getInstance().getFileSize(fileName);
											AmbaDeviceCommand.putFile(FileSocket.getInstance().getMd5ByFile(new File(fileName)), AmbaJsonCommand.ROOT_DIRECTORY+"firmware1.bin", fileSize);
											UtilAssist.Util_SendBroadCast("push_max_value", fileSize);
										} catch (FileNotFoundException e) {
											e.printStackTrace();
											Application.showToast("没有找到更新程序");
										}
									}
								})
								.setNegativeButton("取消", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								}).create().show();
							}	
						}
					}else{
						Application.showToast("当前固件型号不对");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.bt_update_dvr2:
				// If searchUpdatePacket finds a packet, the system Wi-Fi settings open; otherwise
				// the server is asked for the zipped package.
				FileUtils fu=new FileUtils();
				if(fu.searchUpdatePacket()){
					Intent wifiSettingsIntent = new Intent(
							android.provider.Settings.ACTION_WIFI_SETTINGS);
					getActivity().startActivity(wifiSettingsIntent);
				}else{
					getDvrVersionFromOld( true );
				}
				break;
				
			case R.id.bt_update: 
				// If the current Wi-Fi name begins with the fixed prefix (index 0), the phone
				// counts as joined to the device and the server check is refused with a long
				// toast. A prefix elsewhere, or absent (-1), falls through.
				WifiManager mWifiManager = (WifiManager) Application.getInstance().getSystemService(Context.WIFI_SERVICE);
				WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
				if( wifiInfo != null && wifiInfo.getSSID() != null ){
					String wifiSSID = wifiInfo.getSSID() ;
					int index = UtilAssist.getWifiNameFromSSID( wifiSSID ).indexOf("Renvevel");//返回子字符串所在位置 没有为-1
				    if(index == 0){ //以Apical开头即连接的是DVR
				    	Application.showToastLong("请断开与DVR的连接，在wifi或4G网络下下载最新固件版本，下载完后再与DVR连接，点击更新固件推送最新固件升级");
				    	break;
				    }
				}
				// Calls the Application-level version check, not ClickEvent's private
				// getDvrVersion below.
				Application.getInstance().getDvrVersion( true );
				break;
			case R.id.bt_help: 
				//去帮助
				Intent intentHelp = new Intent(getActivity(), HelpAct.class);
				getActivity().startActivity(intentHelp);
				break;
			case R.id.bt_collect:
				Intent intentCollect = new Intent(getActivity() , Collect.class) ;
				getActivity().startActivity( intentCollect);
				break;
			case R.id.bt_about:
				Intent intentAbout = new Intent(getActivity() , AboutAct.class) ;
				getActivity().startActivity( intentAbout);
				break;
			case R.id.bt_shop:
				Intent intentShop = new Intent(getActivity() , ShopAct.class) ;
				getActivity().startActivity( intentShop);
				break;
			default:
				break;
			}
		}
		
		/**
		 * Checks three things before asking the server: a known firmware version, a supported
		 * marker, and a phone not joined to the device's Wi-Fi.
		 */
		private void getDvrVersion(){
			if( Application.FwVer.isEmpty() ){
				Application.showToast("请连接DVR以便正确获取当前固件版本号");
				return ;
			}else if(!Application.FwVer.contains("397.") && !Application.FwVer.contains("591A.")){
				Application.showToast("当前产品号不对，无法更新");
				return ;
			}
			
			WifiManager mWifiManager = (WifiManager) Application.getInstance().getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
			if( wifiInfo != null && wifiInfo.getSSID() != null ){
				String wifiSSID = wifiInfo.getSSID() ;
				int index = UtilAssist.getWifiNameFromSSID( wifiSSID ).indexOf("Renvevel");//返回子字符串所在位置 没有为-1
			    if(index == 0){ //以Apical开头即连接的是DVR
			    	Application.showToastLong("请断开与DVR的连接，在wifi或4G网络下下载最新固件版本，下载完后再与DVR连接，点击更新固件推送最新固件升级");
			    	return;
			    }
			}
			
			
			AiproInternet.getDvrVersion(
					new TextHttpResponseHandler(){
					@Override
					public void onSuccess(int arg0, Header[] hearder, String arg2) {
						JSONObject jsonObj;
						try {
							jsonObj = new JSONObject( arg2 ) ;
							if( jsonObj.getBoolean("success") ){ //请求成功则判断列表
									String verStr = "";
									String targetProduct = "";
									
									// The target product comes from the version suffix. Explicit
									// matches run first, then parity overrides them for any
									// non-empty suffix: even picks the second target string, odd
									// picks the first. Example: "15090217" first matches the
									// second target, then, being odd, ends on the first.
									String VersionNum = Application.FwVer.substring(Application.FwVer.lastIndexOf(".")+1,Application.FwVer.length()) ;
									if(VersionNum.equals("15090216")) {
										targetProduct = "M17W";
									} else if (VersionNum.equals("15090217") || VersionNum.equals("15091511")) {
										targetProduct = "M17W-costdown" ;
									}
									if(!VersionNum.isEmpty()){
										if(Long.valueOf(VersionNum) % 2 == 0){
											targetProduct = "M17W-costdown" ;
										} else {
											targetProduct = "M17W" ;
										}
									}
									// verStr is reset to "" for each entry that does not match, so
									// after the loop it is non-empty only if a matching entry
									// broke out of it.
									if( (jsonObj.getJSONArray( "data" ) != null) && (jsonObj.getJSONArray( "data" ).length() > 0) ){
										for( int i = 0 ; i < jsonObj.getJSONArray( "data" ).length() ; i++ ){ //对比产品号
											String strProduct = jsonObj.getJSONArray( "data" ).getJSONObject(
													i).getString("product") ;
											verStr = jsonObj.getJSONArray( "data" ).getJSONObject(
													i).getString("version") ;			
											if( ! strProduct.isEmpty() && strProduct.equals( targetProduct ) ){
												// The full version equals the server's, so only its
												// suffix is saved before returning.
												if( Application.FwVer.equals(verStr) ){
													Application.showToast("当前已是最新版本"  ) ;
													SharedPreferencesDealRemote.getInstance().setKeyValue("newest_ver",
													verStr.substring(verStr.lastIndexOf(".")+1, verStr.length()));
													return ;
												}else{ // 不一致则 弹出 
													break ;
												}
											}else{
												verStr = "";
											}
										}
									}
									
									//未找到对应产品的版本
									if( verStr.isEmpty() ){
										Application.showToast("获取版本信息为空" ) ;
										return ;
									}
									
									// Saves only the text after the last dot, the form that the
									// local push path compares against.
									SharedPreferencesDealRemote.getInstance().setKeyValue("newest_ver",
											verStr.substring(verStr.lastIndexOf(".")+1, verStr.length()));
									networkStatus netStatus = new networkStatus() ;
									// A status of 1 counts as Wi-Fi; it only changes the wording
									// of the confirmation.
									if( netStatus.getNetStatus() != 1 ){
										createAlertDialog(verStr , targetProduct , false) ;
										Log.i("MYZ_up", "verStr");
										Log.i("MYZ_up", "targetProduct");
									}else{
										createAlertDialog(verStr , targetProduct , true) ;
									}
							}else{
								// A response whose "success" is false is shown as already up to
								// date.
								Application.showToast("当前已是最新版本"  ) ;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onFailure(int arg0, Header[] hearder, String arg2, Throwable arg3) {
						Logd("onFailure:" + arg0);
						Application.showToast("检查更新失败，请在wifi或4G网络下下载最新固件版本，下载完后再与DVR连接，点击更新固件推送最新固件升级");
					}
				 });
			
		
		}
		
		//多处调用 所以做成方法
		public void createAlertDialog(final String verStr , final String targetProduct , boolean isWifi ){
			AlertDialog.Builder bulider = new AlertDialog.Builder( getActivity() ) ;
			
			String tip = "" ;
			if(!isWifi ){
				tip =  "您当前的网络不在wifi中,确定下载？"  ;
			}else{
				tip = "您当前的网络在wifi中,确定下载？" ;
			}
			bulider.setTitle("检查到有新版本").setMessage(tip)
			.setIcon(R.drawable.ic_launcher)
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					//直接下载更新包
					ProgressDialog dialogHint = new ProgressDialog( getActivity() );
			        dialogHint.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			        dialogHint.setCancelable(true);
			        dialogHint.setCanceledOnTouchOutside(true);
			        dialogHint.setIcon(R.drawable.ic_launcher);
			        dialogHint.setTitle("更新");
			        dialogHint.setMessage("下载更新包...");
			        dialogHint.show();
			        
			        AiproInternet.UpdateDvrDownload(dialogHint, verStr , targetProduct) ;
			        // The confirmation dialog closes only after the download has been started.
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
	}
	
	
	@Override
	public boolean onBack() {
		return false;
	}

	@Override
	public void initMember() { 
		// Registering with MainAct routes update-complete callbacks here; the cast needs the host
		// activity to be a MainAct.
		clickEvent = new ClickEvent() ;
		UserImage = new NetImage() ;
		((MainAct)this.getActivity()).iCallbackUpdateComplete = this;
	}
	
	@Override
	public void showFragment(){ Logd("----MineFragmentCloud show!");
		super.showFragment() ;  
	}
	
	@Override
	public void hideFragment(){ Logd("----MineFragmentCloud hide!");
		super.hideFragment() ;
	}

	@Override
	public void initWidget() {}

	@Override
	public int getLayoutViewId() {
		return R.layout.fragment_mine_cloud;
	}

	@Override
	public void initOther() {
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
	}
	/**
	 * Like getDvrVersion, but it looks for the fixed zip target product and compares the full
	 * version strings. It saves nothing to preferences, only logs an empty result, and its
	 * progress dialog cannot be cancelled.
	 */
	public void getDvrVersionFromOld(boolean push ){
		
	AiproInternet.getDvrVersion(
		new TextHttpResponseHandler(){
		@Override
		public void onSuccess(int arg0, Header[] hearder, String arg2) {
			JSONObject jsonObj;
			try {
				jsonObj = new JSONObject( arg2 ) ;
				if( jsonObj.getBoolean("success") ){
					
					// verStr ends non-empty only when an entry's product equals the target,
					// because each mismatch clears it.
					String verStr = "";
					String targetProduct = "M17W-zip";
					String VersionNum = Application.FwVer.substring(Application.FwVer.lastIndexOf(".")+1,Application.FwVer.length()) ;
					if( (jsonObj.getJSONArray( "data" ) != null) && (jsonObj.getJSONArray( "data" ).length() > 0) ){
						for( int i = 0 ; i < jsonObj.getJSONArray( "data" ).length() ; i++ ){ //对比产品号
							String strProduct = jsonObj.getJSONArray( "data" ).getJSONObject(
									i).getString("product") ;
							verStr = jsonObj.getJSONArray( "data" ).getJSONObject(
									i).getString("version") ;			
							if( ! strProduct.isEmpty() && strProduct.equals( targetProduct ) ){
								break ;
							}else{
								verStr = "";
							}
						}
					}
					if( verStr.isEmpty() ){
						Logd("获取版本信息为空" ) ;
						return ;
					}
					// Compares the whole firmware version string with the server's version string.
					if( Application.FwVer.equals(verStr) ){
						Application.showToast("当前已是最新版本"  ) ;
						return ;
					}
					
					
					networkStatus netStatus = new networkStatus() ;
					String tipMsg="";
					if( netStatus.getNetStatus() != 1 ){
						tipMsg = "您当前的网络不在wifi中,确定下载？" ;
					}else{
						tipMsg = "您当前的网络在wifi中,确定下载？" ;
					}
					// Final copies so the anonymous listener can use them.
					final String final_verStr = verStr;
					final String final_targetProduct = targetProduct;
					new AlertDialog.Builder(MineFragmentCloud.this.getActivity()).setTitle("检查到有新的固件版本" ).setMessage(tipMsg)
							.setIcon(R.drawable.ic_launcher)
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {

									ProgressDialog dialogHint = new ProgressDialog( getActivity() );
									dialogHint.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
									dialogHint.setCancelable(false);
									dialogHint.setCanceledOnTouchOutside(false);
									dialogHint.setTitle("更新");
									dialogHint.setMessage("下载更新包...");
									dialogHint.show();
									
									AiproInternet.UpdateDvrDownloadZip(dialogHint, final_verStr , final_targetProduct) ;
									dialog.dismiss();
								}
							})
							.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).create().show();
				} else {
					Logd("----noSucceed---") ;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
			
		@Override
		public void onFailure(int arg0, Header[] hearder, String arg2, Throwable arg3) {
			// A request failure shows a toast and no dialog.
			Application.showToast("获取服务器最新固件版本号失败，请切换网络到我的栏目进行检查更新");
		}
	 });
}
	@Override
	public void callback() {
		// Clears FileSocket's push flag before closing the progress dialog.
		if(progressDialog != null){
			FileSocket.getInstance().startPush = false;
			progressDialog.dismiss();
		}
	}
	@Override
	public void SetMaxValue(int value) {
		if(progressDialog != null){
			progressDialog.setMax(value);
		}
	}
	@Override
	public void SetProgress(int value) {
		if(progressDialog != null){
			progressDialog.setProgress(progressDialog.getProgress()+value);
		}
	}
	/**
	 * A local push only for "397." firmware, using a per-product folder on external storage
	 * instead of the stored "newest_ver".
	 */
	public void updateBox2(){
		try {
			if(!Application.FwVer.contains("397.")) {
				Application.showToast("当前固件型号不对");
				return;
			}
			String targetProduct = "";
			if(Application.FwVer.isEmpty()){
				Application.showToast("获取版本号失败！");
				return;
			}
			// The target product is chosen as in getDvrVersion: explicit suffix matches, then
			// parity overrides them.
			String VersionNum = Application.FwVer.substring(Application.FwVer.lastIndexOf(".")+1,Application.FwVer.length()) ;
			if(VersionNum.equals("15090216")) {
				targetProduct = "M17W";
			} else if (VersionNum.equals("15090217") || VersionNum.equals("15091511")) {
				targetProduct = "M17W-costdown" ;
			}
			if(!VersionNum.isEmpty()){
				if(Long.valueOf(VersionNum) % 2 == 0){
					targetProduct = "M17W-costdown" ;
				} else {
					targetProduct = "M17W" ;
				}
			}
			FileUtils fu=new FileUtils();
	    	File dir=new File(fu.getSDPATH()+"Aipro/update/"+targetProduct);
	    	// A missing folder is created and the method returns, since it cannot hold a file to
	    	// push yet.
	    	if(!dir.exists()){
	    		dir.mkdirs();
	    		return;
	    	}
	    	// Stores the first file's "target/name" under "newest_ver_form_old". File.listFiles
	    	// gives no fixed order, and an empty folder leaves the earlier saved value in place.
	    	File[] myFile=dir.listFiles();
	    	if(myFile.length>0)
	    		SharedPreferencesDealRemote.getInstance().setKeyValue("newest_ver_form_old",targetProduct+"/"+myFile[0].getName());
	    	
	    	String newest_ver = SharedPreferencesDealRemote.getInstance().getKeyValue("newest_ver_form_old", "");
			Logd("newest_ver:"+newest_ver);
			if(Application.FwVer.equals("") ||!FileUtils.getInstance().isFilePathExist(FileSystemManager.getInstance().getFileUpdateDirectory()+newest_ver)){
				Application.showToast("没有找到更新程序！");
				return;
			}
			String CurVersion = Application.FwVer ;
			// Compares the full firmware version with the file name after the last slash, e.g.
			// "T/abc.bin" gives "abc.bin".
			if(CurVersion.equals(newest_ver.substring(newest_ver.lastIndexOf("/")+1,newest_ver.length()))){
				Application.showToast("当前固件版本已是最新，无需更新");
				return;
			}
			new AlertDialog.Builder(MineFragmentCloud.this.getActivity()).setTitle("检查到本地有新版本").setMessage("是否确认推送")
			.setIcon(R.drawable.ic_launcher)
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				
					// Sets FileSocket's updateOld397 flag before the device is notified and the
					// files are sent. As in the other push path, the text file goes first, then
					// the firmware.
					FileSocket.getInstance().updateOld397 = true;
					String fileName = FileSystemManager.getInstance().getFileUpdateDirectory()+newest_ver;
					AmbaDeviceCommand.notifyUpdate();
					AmbaDeviceCommand.stopRecord();
					AmbaDeviceCommand.StopViewFinder();
					try {
						int fileSize= (int)FileUtils.getInstance().getFileSize(fileName);
						int fileSize2= (int)FileUtils.getInstance().getFileSize(FileSystemManager.getInstance().getFileDownDirectory()+"android_update.txt" );
						AmbaDeviceCommand.putFile(FileSocket.getInstance().getMd5ByFile(new File(FileSystemManager.getInstance().getFileDownDirectory()+"android_update.txt")), AmbaJsonCommand.ROOT_DIRECTORY+"android_update.txt", fileSize2);
						AmbaDeviceCommand.putFile(FileSocket.getInstance().getMd5ByFile(new File(fileName)), AmbaJsonCommand.ROOT_DIRECTORY+"firmware1.bin", fileSize);
						UtilAssist.Util_SendBroadCast("push_max_value", fileSize);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						Application.showToast("没有找到更新程序");
					}
				}
			})
			.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).create().show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	   /**
	    * Shows a blocking wait dialog, then calls the logout service and, in both outcomes, the
	    * logout-history service. Local login state is cleared whether or not the server call
	    * succeeds.
	    */
	   public void logout(){
	        final UtilAssist.ObstructControlHandler obstructControlHandler
	                = UtilAssist.obstructTipDialog( getActivity() ,
                    R.string.title_logout_aipro,
                    R.string.dialog_tip_wait);
	        
	        AiproInternet.userLogout(
	                new TextHttpResponseHandler() {
	                    @Override
	                    public void onSuccess(int arg0, Header[] arg1, String arg2) {
	                        AiproInternet.userLogoutHistory(
	                                new TextHttpResponseHandler() {
	                                    @Override
	                                    public void onSuccess(int arg0, Header[] arg1, String arg2) {
	                                        Logd("150321 --logout2 onSuccess -- arg2 = " + arg2);
	                                    }

	                                    @Override
	                                    public void onFailure(int arg0, Header[] arg1, String arg2,
	                                                          Throwable arg3) {
	                                        Logd("150321 --logout2 onFailure -- arg2 = " + arg2);
	                                    }
	                                });
	                        
	                        NormalReturn normalReturn
	                                = (NormalReturn) GsonDeal.jsonObjectFromString(arg2, 
	                                        NormalReturn.class) ;
	                        Logd("150323 -- normalReturn.isSuccess() = " + normalReturn.isSuccess());          
	                        // isSuccess only changes the log; the logout steps below run either
	                        // way.
	                        if( normalReturn.isSuccess() ){
	                            Logd("150323 -- fragment_userinfo_logout -- toLogoutState -- ");
	                        }
	                        
	                        // The manual-logout flag of 1 makes onResume's validity check fail
	                        // even while the stored login has not expired.
	                        UserInfoRecord.getInstance().setHandLogout(1) ;
	                        UserInfoRecord.getInstance().toLogoutState() ;
	                        RemoteManager.getInstance().netWorkLogout() ;
	                        obstructControlHandler.ObstructDialogHide() ; // 成功后hide掉
	                        
	                        Intent intentLogin = new Intent(getActivity() , LoginAct.class );
	                        getActivity().startActivity( intentLogin );

	                        Logd("150321 --logout onSuccess -- arg2 = " + arg2);
	                    }

	                    @Override
	                    public void onFailure(int arg0, Header[] arg1, String arg2,
	                                          Throwable arg3) {
	                        Logd("150321 --logout onFailure -- arg2 = " + arg2);
	                        // The failure path clears local state but does not set the
	                        // manual-logout flag, and it stays on this screen instead of opening
	                        // LoginAct.
	                        UserInfoRecord.getInstance().toLogoutState() ; // 失败也清空本机用户信息
	                    	Application.showToast( R.string.tip_logout_fail );
	                        obstructControlHandler.ObstructDialogHide() ;
	                        
	                        AiproInternet.userLogoutHistory(
	                                new TextHttpResponseHandler() {
	                                    @Override
	                                    public void onSuccess(int arg0, Header[] arg1, String arg2) {
	                                        Logd("150321 --logout2 onSuccess -- arg2 = " + arg2);
	                                    }

	                                    @Override
	                                    public void onFailure(int arg0, Header[] arg1, String arg2,
	                                                          Throwable arg3) {
	                                        Logd("150321 --logout2 onFailure -- arg2 = " + arg2);
	                                    }
	                                });
	                    }
	        });
	    }
	 
}
