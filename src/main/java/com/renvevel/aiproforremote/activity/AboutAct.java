/*
 * About screen showing the app version, the player version and the camera firmware version. The
 * firmware version is fetched asynchronously from the camera's CGI config endpoint and also stored
 * in Application.FwVer. Tapping the logo seven times within two seconds toggles tester mode. Each
 * toggle updates the global visitor identity, saves it to visitor.txt and switches the background
 * colour between white and the tester colour.
 */
package com.renvevel.aiproforremote.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.appinterface.TopFunctionBarInterface;
import com.renvevel.aiproforremote.function.AiproInternet;
import com.renvevel.aiproforremote.function.UtilAssist;
import com.renvevel.aiproforremote.util.FileUtils;
import com.renvevel.aiproforremote.widget.TopFunctionBar;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

import tw.com.pelnovan.IPCamViewer.CameraCommand;

public class AboutAct extends Activity implements TopFunctionBarInterface {
	
	TopFunctionBar topFunctionBar;
	TextView tv_version;	// 版本号
	TextView tv_playerVersion; // 播放器版本号
	TextView tv_FwVer;  //固件版本号

	/**
	 * Refreshed from the global visitor identity in onCreate and again on every logo tap, so it
	 * can never drift from the saved identity.
	 */
	private boolean Tester = false;
	private int COUNTS = 7;// 点击次数
	/**
	 * Queue of the last COUNTS tap times with the oldest at index 0. A slot still at 0 means fewer
	 * than COUNTS taps have been recorded since the last reset.
	 */
	private long[] mHits = new long[COUNTS];// 点击时间缓存
	LinearLayout linearLayout; 
	ImageView about_dvr_logo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_about);
		// Tester mode is on only when the stored identity equals "Tester" exactly, case included.
		Tester = Application.getVisitor_Identity().equals("Tester") ? true : false;

		topFunctionBar = (TopFunctionBar) findViewById(R.id.act_main_topfunctionbar);
		linearLayout = (LinearLayout) findViewById(R.id.about);
		if (Tester) {
			linearLayout
					.setBackgroundColor(getResources().getColor(R.color.tester_background));
		}
		about_dvr_logo = (ImageView) findViewById(R.id.about_dvr_logo);
		about_dvr_logo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Open_Or_Close_Tester();
			}
		});

		topFunctionBar.hideAllBtn();
		topFunctionBar.setResponse(this);
		tv_version = (TextView) findViewById(R.id.tv_version);
		tv_playerVersion = (TextView) findViewById(R.id.tv_playerVersion);
		tv_FwVer = (TextView) findViewById(R.id.tv_FwVer);
		// 本地版本号
		String appVersion = getResources().getString(R.string.app_name) + "  " + UtilAssist.getVersion();

		// 播放器版本号
		try {
			// Takes Application.moboplayerVersion from index 2 up to its last space, turns dashes
			// into dots and appends the result after the fixed prefix. For example, "ab1-2 x"
			// gives "1.2". If the value has no space, lastIndexOf returns -1 and substring throws,
			// and the catch leaves the field as it was.
			tv_playerVersion.append("V 15.12.29." + Application.moboplayerVersion
					.substring(2, Application.moboplayerVersion.lastIndexOf(" "))
					.replace("-", ".")
					);
		} catch (Exception e) {
		}
		tv_version.setText(appVersion);
		Log.i("MYZ_appVersion", "appVersion = " + appVersion);

		// The firmware query goes to whatever IP CameraCommand currently reports. A failed request
		// is ignored and the field keeps its layout text.
		String url_begin = new String("http://" + CameraCommand.getCameraIp()
				+ "/cgi-bin/Config.cgi?action=get&property=Camera.Menu.");
		String _url =  url_begin + "FWversion";
		AiproInternet.AsyncHttpGet(_url, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				if (responseString == null || responseString.isEmpty())
					return;
				// Everything after the first "Camera.Menu.FWversion=" becomes the firmware
				// version, so "Camera.Menu.FWversion=1.0" yields "1.0". Any trailing text, such as
				// a newline, is kept, and a response without the key is ignored.
				String[] con = responseString.split("Camera.Menu.FWversion=");
				if (con.length < 2)
					return;
				Application.FwVer = new String(con[1]);
				tv_FwVer.setText(Application.getAppString(R.string.Firmware_version) + Application.FwVer);
			}
		});
	}
	
	
	@Override
	public void onClickBack() 
	{
		finish();
	}

	@Override
	public void onClickChooseBtn() 
	{

	}

	@Override
	public void onClickMore(boolean bState) 
	{

	}

	@Override
	public void onClickFunctionBtn() 
	{

	}

	/**
	 * Records the tap time, and once seven taps fall within 2000 ms it flips the tester identity,
	 * both in memory and in visitor.txt.
	 */
	private void Open_Or_Close_Tester() {
		Tester = Application.getVisitor_Identity().equals("Tester") ? true
				: false;
		/*快速连续点击开启*/
        // 循环移位实现数组缓存点击时间
        System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
        // 填充新毫秒时间至点击数组
        mHits[mHits.length - 1] = SystemClock.uptimeMillis();
        // 如果连续点击间隔不超过2000毫秒
        if (
        		mHits[0] >= SystemClock.uptimeMillis() - 2000
                
                ) {
            if (!Tester) {
				Toast.makeText(AboutAct.this, "测试者模式已打开", Toast.LENGTH_SHORT)
						.show();
				Application.setVisitor_Identity("Tester");
				FileUtils.saveFile("Tester",
						"visitor.txt");
				String visitor = Application.getVisitor_Identity();
				Log.i("MYZ_visitor", "visitor Tester Open = " + visitor);
				linearLayout.setBackgroundColor(getResources().getColor(
						R.color.tester_background));
				// Clearing the buffer means another full run of seven quick taps is needed before
				// the next toggle.
				mHits = new long[COUNTS];
			} else {
				Toast.makeText(AboutAct.this, "测试者模式已关闭", Toast.LENGTH_SHORT)
						.show();
				Application.setVisitor_Identity("Customer");
				FileUtils.saveFile("Customer",
						"visitor.txt");
				String visitor = Application.getVisitor_Identity();
				Log.i("MYZ_visitor", "visitor Tester Close = " + visitor);
				// Resetting here as well keeps the next toggle at seven fresh taps in either
				// direction.
				mHits = new long[COUNTS];
				linearLayout.setBackgroundColor(getResources().getColor(
						R.color.white));
			}
        }
	}
	
	

}
