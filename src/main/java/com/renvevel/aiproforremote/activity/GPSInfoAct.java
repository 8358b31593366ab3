/*
 * Shows GPS and signal readings fetched from a camera once a second. onCreate posts a Runnable
 * after one second; it sends message 1 to the handler and reposts itself every 1000 ms. Each
 * message 1 logs the time, starts a GetGPSInfoValues task and increments i. The task gets a URL
 * from CameraCommand and sends the request on a background thread, then on the UI thread splits
 * the reply into dash-separated fields that fill the text views. Polling stops when the return
 * button removes the callback or the activity is destroyed.
 */
package com.renvevel.aiproforremote.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.renvevel.aiproforremote.ait.R;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import tw.com.pelnovan.IPCamViewer.CameraCommand;

public class GPSInfoAct extends AppCompatActivity {
    Context mContext;
    /** 取消键 */
    ImageButton mReturnButton;

    TextView tv_J;
    TextView tv_V;
    TextView tv_N;
    TextView tv_db1;
    TextView tv_db2;
    TextView tv_db3;
    TextView tv_db4;
    TextView tv_db5;
    TextView  tv_db6;
    TextView tv_db7;
    TextView tv_db8;
    TextView tv_db9;
    TextView tv_db10;
    TextView tv_db11;
    TextView tv_db12;
    TextView tv_location;
    TextView tv_fw_version;
    /**
     * Poll counter incremented for each message 1; it is read only in the test branch, where it is
     * appended to each field.
     */
    int i = 0;

    /**
     * When true, the task requests the menu-settings URL and then replaces the reply's fields with
     * a fixed sample string.
     */
    boolean isTest = false;

    /**
     * Created during construction on the main thread, so handleMessage, and with it each task
     * start, runs there.
     */
    private Handler mHanlder = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {

                    Locale currentLocale = Locale.getDefault();  // get the current Locale
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", currentLocale);
                    Date currentDate = new Date();
                    String displayTime1 = dateFormat.format(currentDate);
                    Log.d("LHP DisPlayTime",  displayTime1);

                    // A new task is created every second because an AsyncTask instance can be
                    // executed only once.
                    new GetGPSInfoValues().execute();
                    i++;
                    break;
                }

                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Posts back to the same handler, so both the message and the next run happen on the main
     * thread; only removeCallbacks(task) ends the loop.
     */
    private Runnable task = new Runnable() {
        @Override
        public void run() {
            // 要做的事情
            mHanlder.sendEmptyMessage(1);
            mHanlder.postDelayed(this, 1000);
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gpsinfo);
        mContext = this;

        mReturnButton = (ImageButton) findViewById(R.id.returnButton);

        mReturnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops polling before leaving so no further tasks start.
                mHanlder.removeCallbacks(task);
                finish();
            }
        });
        tv_J        = (TextView)findViewById(R.id.et_J);
        tv_V        = (TextView)findViewById(R.id.et_V);
        tv_N        = (TextView)findViewById(R.id.et_N);
        tv_db1      = (TextView) findViewById(R.id.et_db1);
        tv_db2      = (TextView) findViewById(R.id.et_db2);
        tv_db3      = (TextView) findViewById(R.id.et_db3);
        tv_db4      = (TextView) findViewById(R.id.et_db4);
        tv_db5      = (TextView) findViewById(R.id.et_db5);
        tv_db6      = (TextView) findViewById(R.id.et_db6);
        tv_db7      = (TextView) findViewById(R.id.et_db7);
        tv_db8      = (TextView) findViewById(R.id.et_db8);
        tv_db9      = (TextView) findViewById(R.id.et_db9);
        tv_db10      = (TextView) findViewById(R.id.et_db10);
        tv_db11      = (TextView) findViewById(R.id.et_db11);
        tv_db12      = (TextView) findViewById(R.id.et_db12);
        tv_location = (TextView) findViewById(R.id.et_location);
        tv_fw_version = (TextView) findViewById(R.id.et_fw_version);

        // 一秒以后要做的事情
        mHanlder.postDelayed(task, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHanlder.removeCallbacks(task);
    }

    private class GetGPSInfoValues extends AsyncTask<URL, Integer, String>  {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * params is not read; the URL comes from CameraCommand. A null URL gives a null result,
         * and onPostExecute ignores a null result.
         */
        @Override
        protected String doInBackground(URL... params) {
            URL url = null;
            if (isTest) {
                url = CameraCommand.commandGetMenuSettingsValuesUrl();
            }
            else {
                url = CameraCommand.commandGetGPSInfoValuesUrl();
            }
            if (url != null)
                return CameraCommand.sendRequest(url);
            else
                return null;

        }

        @Override
        protected void onPostExecute(String result) {
            if (result != null) {
                try {
                    // Keeps the part after the first "=" (up to any later "=") and then only its
                    // first line. For example, "key=1.2-3.4\nrest" gives SSIDs[0] = "1.2-3.4".
                    String[] tmpArray = result.split("=");
                    String[] SSIDs = tmpArray[1].split(System.getProperty("line.separator"));
                    Log.d("LHP GPSInfo", SSIDs[0]);

                    if (isTest) {
                        // The sample splits on "-" into 16 fields. Indexes 0 to 14 fill the 15
                        // views, and index 15 decides between Success and Failed.
                        SSIDs[0] = "1.201248215-2.1024521530-5-1-2-3-4-5-6-7-8-9-10-11-12-1";
                        String[] GPSInfos = SSIDs[0].split("-");
                        Log.d("LHP", Arrays.toString(GPSInfos));
                        tv_J.setText(GPSInfos[0]+ i);
                        tv_V.setText(GPSInfos[1]+ i);
                        tv_N.setText(GPSInfos[2]+ i);
                        tv_db1.setText(GPSInfos[3]+ i);
                        tv_db2.setText(GPSInfos[4]+ i);
                        tv_db3.setText(GPSInfos[5]+ i);
                        tv_db4.setText(GPSInfos[6]+ i);
                        tv_db5.setText(GPSInfos[7]+ i);
                        tv_db6.setText(GPSInfos[8]+ i);
                        tv_db7.setText(GPSInfos[9]+ i);
                        tv_db8.setText(GPSInfos[10]+ i);
                        tv_db9.setText(GPSInfos[11]+ i);
                        tv_db10.setText(GPSInfos[12]+ i);
                        tv_db11.setText(GPSInfos[13]+ i);
                        tv_db12.setText(GPSInfos[14]+ i);
                        if (GPSInfos[15].equals("1")) {
                            tv_location.setText("Success");
                        }
                        else
                            tv_location.setText("Failed");

                    }
                    else {

                        // Index 0 goes to tv_N and indexes 1 to 12 go to the twelve db views, each
                        // with "." shown as " - ", so "3.45" reads "3 - 45". Index 13 decides
                        // Success or Failed. tv_J and tv_V are not filled in this branch. A reply
                        // with fewer than 14 fields throws an out-of-bounds exception, caught
                        // below, after the earlier views have been set.
                        String[] GPSInfos = SSIDs[0].split("-");
                        Log.d("LHP", Arrays.toString(GPSInfos));
                        tv_N.setText(GPSInfos[0].replace(".", " - "));
                        tv_db1.setText(GPSInfos[1].replace(".", " - "));
                        tv_db2.setText(GPSInfos[2].replace(".", " - "));
                        tv_db3.setText(GPSInfos[3].replace(".", " - "));
                        tv_db4.setText(GPSInfos[4].replace(".", " - "));
                        tv_db5.setText(GPSInfos[5].replace(".", " - "));
                        tv_db6.setText(GPSInfos[6].replace(".", " - "));
                        tv_db7.setText(GPSInfos[7].replace(".", " - "));
                        tv_db8.setText(GPSInfos[8].replace(".", " - "));
                        tv_db9.setText(GPSInfos[9].replace(".", " - "));
                        tv_db10.setText(GPSInfos[10].replace(".", " - "));
                        tv_db11.setText(GPSInfos[11].replace(".", " - "));
                        tv_db12.setText(GPSInfos[12].replace(".", " - "));
                        if (GPSInfos[13].equals("1")) {
                            tv_location.setText("Success");
                        }
                        else
                            tv_location.setText("Failed");
                        // Uses the last field, so with exactly 14 fields this shows the same field
                        // as index 13.
                        tv_fw_version.setText((GPSInfos[GPSInfos.length-1]));
                    }
                }
                catch (Exception e) {
                    // Any parse error is only printed; views not yet reached keep their previous
                    // text until the next poll.
                    e.printStackTrace();
                }
            }
            super.onPostExecute(result);
        }
    }
}
