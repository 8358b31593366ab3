/*
 * Shows how the camera's SD card space is split across kinds of files, and offers actions for the
 * manual, the support page and disconnecting. initOther requests the DBFileSize property from the
 * CGI path at Application.DVR_IP. The reply's lines are parsed into a free/total string plus four
 * per-kind sizes, and these are written into the TextViews. Clicks on the manual, disconnect and
 * support views all arrive at onClick, which opens the manual dialog, the disconnect dialog or a
 * web page.
 */
package com.renvevel.aiproforremote.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.renvevel.aiproforremote.activity.WebViewActivity;
import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.app.MainFragment;
import com.renvevel.aiproforremote.function.AiproInternet;
import com.renvevel.aiproforremote.manager.DeviceWifiManager;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import tw.com.pelnovan.IPCamViewer.CameraCommand;

public class ProFileFragment extends MainFragment implements View.OnClickListener {

    /**
     * The first five fields display sizes. mManual, mDisconnect and mSupport are the clickable
     * entries wired in initWidget.
     */
    private TextView mEventSpace, mNormalSpace, mParkingSpace, mPhotoSpace, mTotalSpace, mManual, mDisconnect, mSupport;

    @Override
    public void initMember() {

    }

    @Override
    public int getLayoutViewId() {
        return R.layout.fragment_pro_file;
    }

    @Override
    public void findWidget() {
        // The lookups read from mView, so the fragment's view must already be inflated. An id
        // missing from fragment_pro_file leaves its field null, and initWidget or the size update
        // then fails on it.
        mEventSpace = (TextView) mView.findViewById(R.id.events_space);
        mNormalSpace = (TextView) mView.findViewById(R.id.normal_space);
        mParkingSpace = (TextView) mView.findViewById(R.id.parking_space);
        mPhotoSpace = (TextView) mView.findViewById(R.id.photo_space);
        mTotalSpace = (TextView) mView.findViewById(R.id.total_space);
        mManual = (TextView) mView.findViewById(R.id.manual);
        mDisconnect = (TextView) mView.findViewById(R.id.disconnect);
        mSupport = (TextView) mView.findViewById(R.id.support);
    }

    @Override
    public void initWidget() {
        // All three views share this fragment as their listener, and onClick tells them apart by
        // view id.
        mDisconnect.setOnClickListener(this);
        mManual.setOnClickListener(this);
        mSupport.setOnClickListener(this);
    }

    @Override
    public void initOther() {
        // The space query is sent only from here, so the size views keep whatever text the layout
        // gives them until a valid reply arrives.
        getSpace();
    }

    private void getSpace() {
        String url = "http://" + Application.DVR_IP + CameraCommand.CGI_PATH + "?action=get&property=DBFileSize";
        AiproInternet.OkhttpGet(url, new Callback() {    // 获取SD卡各类文件占用空间
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("ZZZ", "状态获取onFailure" + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                Logd("--------getSdcardSpace onSuccess:" + result);
                // A reply without "OK" leaves every view unchanged, and a network failure is only
                // logged, so neither case reports an error to the user.
                if (!result.contains("OK")) {
                    return;
                }
                // Lines are read by position: tmp[2] holds the card total, and tmp[3] to tmp[6]
                // hold the normal, event, parking and photo sizes. Each value is the text after
                // the first "=". A reply with fewer than seven lines throws
                // ArrayIndexOutOfBoundsException.
                String[] tmp = result.split("\n");
                // The reply arrives on OkHttp's thread, so the views are updated on the main thread.
                // It can arrive after the fragment is detached, and getString in totalSizeFormat
                // throws when the fragment is not attached. So the views are only updated while
                // the fragment is added.
                mTotalSpace.post(() -> {
                if (isAdded()) {
                    mTotalSpace.setText(totalSizeFormat(tmp));
                    mNormalSpace.setText(sizeFormat(tmp[3].substring(tmp[3].indexOf("=") + 1)));
                    mEventSpace.setText(sizeFormat(tmp[4].substring(tmp[4].indexOf("=") + 1)));
                    mParkingSpace.setText(sizeFormat(tmp[5].substring(tmp[5].indexOf("=") + 1)));
                    mPhotoSpace.setText(sizeFormat(tmp[6].substring(tmp[6].indexOf("=") + 1)));
                }
                });
            }
        });
    }

    /**
     * The unit is chosen by digit count, so up to 8 digits (below 100,000,000) is shown in MB and
     * anything longer in GB. For example, "52428800" gives 52428800/1024/1024 = 50.00MB, and
     * "104857600" (9 digits) gives 0.10GB.
     */
    private String sizeFormat(String size) {
        if (size.length() <= 8) {
            return String.format("%.2f", (Float.parseFloat(size) / 1024 / 1024)) + "MB";
        } else {
            return String.format("%.2f", (Float.parseFloat(size) / 1024 / 1024 / 1024)) + "GB";
        }
    }

    /**
     * Every line from index 3 to the end is summed as used space and subtracted from the tmp[2]
     * total to get the free space, which is always shown in GB. For example, a total of
     * 10737418240 with 2147483648 used gives "8.00GB /10.00GB " followed by the tips text.
     */
    private String totalSizeFormat(String[] tmp) {
        float size = 0;
        for (int i = 3; i < tmp.length; i++) {
            size += Float.parseFloat(tmp[i].substring(tmp[i].indexOf("=") + 1));
        }
        float size1 = Float.parseFloat(tmp[2].substring(tmp[2].indexOf("=") + 1)) - size;
        return String.format("%.2f", (size1 / 1024 / 1024 / 1024)) + "GB /"
                + sizeFormat(tmp[2].substring(tmp[2].indexOf("=") + 1)) + " " + getString(R.string.total_size_tips);
    }

    /**
     * Only the agree button stops the device Wi-Fi connection through DeviceWifiManager. Cancel
     * just closes the dialog.
     */
    private void showDisconnectDialog() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.disconnect_dialog_layout, null, false);
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setView(view)
                .create();

        Button btn_cancel = view.findViewById(R.id.btn_cancel);
        Button btn_agree = view.findViewById(R.id.btn_agree);

        btn_cancel.setOnClickListener(v -> dialog.dismiss());
        btn_agree.setOnClickListener(v -> {
            DeviceWifiManager.getInstance().stopConnect(getContext());
            dialog.dismiss();
        });
        dialog.show();
        // The width is applied after show so that it acts on the window the dialog actually
        // displays. Height wraps the content.
        dialog.getWindow().setLayout((int) getContext().getResources().getDimension(R.dimen.disconnect_dialog_width), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void showManualDialog() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.manual_dialog_layout, null, false);
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setView(view)
                .create();

        Button btn_cancel = view.findViewById(R.id.btn_cancel);
        Button btn_2k = view.findViewById(R.id.ncp_dvr_2k);
        Button btn_4k = view.findViewById(R.id.ncp_dvr_4k);

        btn_cancel.setOnClickListener(v -> dialog.dismiss());

        // Each button opens the bundled PDF asset in WebViewActivity, passed under the
        // "intent-extra_PDF_URI" extra, and then closes the dialog.
        btn_2k.setOnClickListener(v -> {
            Intent intent = new Intent(getContext(), WebViewActivity.class);
            intent.putExtra("intent-extra_PDF_URI",
                    "file:///android_asset/1820.pdf");
            startActivity(intent);
            dialog.dismiss();
        });
        btn_4k.setOnClickListener(v -> {
            Intent intent = new Intent(getContext(), WebViewActivity.class);
            intent.putExtra("intent-extra_PDF_URI",
                    "file:///android_asset/1820.pdf");
            startActivity(intent);
            dialog.dismiss();
        });

        dialog.show();
        dialog.getWindow().setLayout((int) getContext().getResources().getDimension(R.dimen.disconnect_dialog_width), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onClick(View v) {
        // Ids other than the three registered views fall to the default branch and do nothing.
        switch (v.getId()) {
            case R.id.disconnect:
                showDisconnectDialog();
                break;
            case R.id.manual:
                showManualDialog();
                break;
            case R.id.support:
                // 用浏览器打开支持页面
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse("https://www.dashcam.example/support/");
                intent.setData(content_url);
                startActivity(intent);
                break;
            default:
                break;

        }
    }
}
