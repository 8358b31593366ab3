/*
 * Shows the camera's event (emergency) video list and lets the user refresh, select, download and
 * delete entries. On start the activity registers its broadcast receivers, sends a playback-enter
 * request to the camera and calls getData. getData runs two chained DownloadFileListTask passes
 * that append FileNode entries to the shared list, which the adapter displays. MyHandler shows and
 * hides the loading spinner and ends pull-to-refresh on timeout. Broadcasts from other components
 * then update thumbnails, the download progress dialog and the row icons. The field flag is true
 * only while a pull-to-refresh is running; the handler timeout, the list callbacks and the event
 * receiver all clear it.
 */
package com.renvevel.aiproforremote.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.content.ContextCompat;

import com.renvevel.aiproforremote.adapter.DvrEmergencyVideoAdapter;
import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.ambajson.AmbaJsonCommand;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.app.BaseActivity;
import com.renvevel.aiproforremote.app.BaseApplication;
import com.renvevel.aiproforremote.app.MessageName;
import com.renvevel.aiproforremote.appinterface.OnDataFinishedListener;
import com.renvevel.aiproforremote.appinterface.TopFunctionBarInterface;
import com.renvevel.aiproforremote.data.DeviceAllInfo;
import com.renvevel.aiproforremote.factory.IntentFilterFactory;
import com.renvevel.aiproforremote.function.AiproInternet;
import com.renvevel.aiproforremote.function.AmbaDeviceCommand;
import com.renvevel.aiproforremote.function.FileList;
import com.renvevel.aiproforremote.function.ThumbnailCache;
import com.renvevel.aiproforremote.function.UtilAssist;
import com.renvevel.aiproforremote.manager.FileSystemManager;
import com.renvevel.aiproforremote.manager.ManagerHandler;
import com.renvevel.aiproforremote.widget.CustomDialog;
import com.renvevel.aiproforremote.widget.LockDialog;
import com.renvevel.aiproforremote.widget.TopFunctionBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.SyncHttpClient;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import tw.com.pelnovan.IPCamViewer.CameraCommand;
import tw.com.pelnovan.IPCamViewer.CameraDeleteFile;
import tw.com.pelnovan.IPCamViewer.DownloadFileListTask;
import tw.com.pelnovan.IPCamViewer.FileBrowser.FileBrowser;
import tw.com.pelnovan.IPCamViewer.FileBrowser.Model.FileNode;

public class DvrEmergenVideoAct extends BaseActivity implements TopFunctionBarInterface, View.OnClickListener {

    /**
     * Backing rows for the adapter: filled by getData, emptied on each pull-to-refresh, and
     * searched by name by the receivers and the delete dialog.
     */
    public List<FileNode> list;
    public DvrEmergencyVideoAdapter adapter = null;
    public PullToRefreshListView myPullRefreshListView;
    private TextView videoAmount;
    private TopFunctionBar topFunctionBar;
    private DownloadFileListTask task;

    private MyHandler myHandler;
    /**
     * True from the start of a pull-to-refresh until a list callback, the timeout message or the
     * event broadcast completes it; those paths call onRefreshComplete only when it is set.
     */
    private boolean flag = false;
    public Button deleteBtn;
    public Button selectAllBtn;
    public RelativeLayout relativeLayout;
    /**
     * Read from the "showCollect" intent extra (0 when absent) and handed to the adapter.
     */
    private int showCollect = 0;
    private ProgressBar video_loading_progress;
    private Context mContext;
    /**
     * Passed to the adapter and to IsSureDel to mark this screen's list kind.
     */
    private final int EMERGENCY_INDEX = 2;
    /**
     * Cleared by code outside this file and set back to true by dialogDismiss when a transfer ends
     * or fails.
     */
    public boolean allowCollect = true;
    public LockDialog lDialog;
    private ImageView back, download, delete, choose;

    private View divide;

    private volatile boolean loadingVideoThumb = false;
    private boolean isFirstEnter = true;

    @Override
    protected int getContentViewId() {
        return R.layout.video_title_list;
    }

    /**
     * Registers five receivers, all non-exported: file added or transfer failed or record list
     * ready, download progress, download size, event list updated, and thumbnail ready. onDestroy
     * unregisters the same five, so the two lists must change together.
     */
    public void mRegisterReceiver(){
        IntentFilter filter = IntentFilterFactory.getIntentFilter(IntentFilterFactory.INTENTFILTER_LOCALFILEUPDATE);
        filter.addAction("File_Transfer_Fail");
        filter.addAction("get_recordfile_success");
        ContextCompat.registerReceiver(this, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);

        IntentFilter filter1 = new IntentFilter();
        filter1.addAction("file_downloading");
        ContextCompat.registerReceiver(this, receiverDownloading, filter1, ContextCompat.RECEIVER_NOT_EXPORTED);

        IntentFilter filterSize = new IntentFilter();
        filterSize.addAction("file_download_size");
        ContextCompat.registerReceiver(this, receiverDoanloadSize, filterSize, ContextCompat.RECEIVER_NOT_EXPORTED);

        IntentFilter filterFragment = new IntentFilter();
        filterFragment.addAction("com.renvevel.aiproforremot.fragment.event");
        ContextCompat.registerReceiver(this, broadcastReceiver, filterFragment, ContextCompat.RECEIVER_NOT_EXPORTED);

        IntentFilter filterImage = new IntentFilter();
        filterImage.addAction("com.renvevel.aiproforremote.image.success");
        ContextCompat.registerReceiver(this, broadcastReceiverThumb, filterImage, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onResume() {
        BaseApplication.Logd("PreviewVideoTitle", "onResume");
        super.onResume();
    }

    @Override
    protected void findWidget() {
        mContext = this;
        relativeLayout = (RelativeLayout) findViewById(R.id.preview_functionBar);
        topFunctionBar = (TopFunctionBar) findViewById(R.id.act_res_topfunctionbar);
        topFunctionBar.getChooseAll().setOnClickListener(this);
        video_loading_progress = (ProgressBar) findViewById(R.id.video_loading);

        myPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_video_list);
        // The same list instance is handed to the adapter in initWidget, so the code here calls
        // notifyDataSetChanged after each change to it.
        list = new ArrayList<FileNode>();

        videoAmount = (TextView) findViewById(R.id.tv_video_number);

        selectAllBtn = (Button) findViewById(R.id.select_all_btn);
        selectAllBtn.setOnClickListener(this);
        deleteBtn = (Button) findViewById(R.id.iv_checkboxDel);
        deleteBtn.setOnClickListener(this);
        back = (ImageView) findViewById(R.id.ic_back);
        download = (ImageView) findViewById(R.id.ic_download);
        delete = (ImageView) findViewById(R.id.ic_delete);
        choose = (ImageView) findViewById(R.id.ic_choose);

        divide = findViewById(R.id.divider_vertical);
    }

    @Override
    protected void initWidget() {
        topFunctionBar.setResponse(this);
        topFunctionBar.SetTitle(Application.getAppString(R.string.event));
        // Pop up a dialog box, can not operate the other.
        lDialog = new LockDialog(this);

        // Must be read before the adapter is built, because the adapter receives the value in its
        // constructor.
        this.showCollect = getIntent().getIntExtra("showCollect", 0);

        adapter = new DvrEmergencyVideoAdapter(DvrEmergenVideoAct.this, list, EMERGENCY_INDEX, showCollect,
                allowCollect, lDialog);

        // The handler is created here and registered with ManagerHandler. initOther and the
        // refresh listener post to it, so this method has to run before either of them.
        myHandler = new MyHandler();
        ManagerHandler.getManagerHandler().addHanlder(myHandler);

        myPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Marks a refresh in progress so the list callbacks and MyHandler know to call
                // onRefreshComplete.
                flag = true;
                // Do work to refresh the list here.
                String label = DateUtils.formatDateTime(DvrEmergenVideoAct.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE);

                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                try {
                    // Rows are emptied first because getData only appends; without the clear a
                    // refresh would duplicate every entry.
                    list.clear();
                    adapter.notifyDataSetChanged();
                    getData();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }

                // message 1 reports a refresh failure if no data arrives within 10 seconds
                myHandler.sendEmptyMessageDelayed(1, 10 * 1000);
                // The spinner is shown after the timeout is queued; whichever list callback
                // arrives first hides it again with LOAD_SUCCESS.
                myHandler.sendEmptyMessage(MessageName.LOAD_START);
            }
        });

        myPullRefreshListView.setAdapter(adapter);

        // The adapter receives the count label so it can update the "n videos, m selected" text.
        adapter.setTextView(videoAmount);
        // Rows animate in with the scale animation, each starting half a row's duration after the
        // previous one.
        Animation am = AnimationUtils.loadAnimation(this, R.anim.scale_animation);
        LayoutAnimationController lac = new LayoutAnimationController(am);
        lac.setDelay(0.5f);
        lac.setOrder(LayoutAnimationController.ORDER_NORMAL);
        myPullRefreshListView.setLayoutAnimation(lac);

        // Prepares the device info for the event record file before any list arrives.
        DeviceAllInfo.getInstance().pathTransform("event.txt");
        BaseApplication.Logd("PreviewVideoTitle", "onCreateView");

        back.setOnClickListener(this);
        download.setOnClickListener(this);
        delete.setOnClickListener(this);
        choose.setOnClickListener(this);
    }

    @Override
    protected void initOther() {
        mRegisterReceiver();
        // The playback-enter request is sent asynchronously only when CameraCommand returns a URL;
        // onDestroy sends the matching playback-exit.
        URL url = CameraCommand.setPlaybackEnter();
        if (url != null) {
            CameraCommand.SendRequest request = new CameraCommand.SendRequest(false);
            request.execute(url);
        }

        try {
            // Inserts a 500 ms pause between sending the asynchronous playback-enter request and
            // starting the first listing.
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        try {
            // LOAD_START shows the spinner; the list callbacks in getData post LOAD_SUCCESS to
            // hide it.
            myHandler.sendEmptyMessage(MessageName.LOAD_START);
            getData();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs two listing passes in sequence against the camera's Config.cgi. The first pass appends
     * its nodes. Its success handler then starts the second pass, which appends more nodes, sorts
     * the whole list and refreshes the UI. The second FileBrowser differs only by its extra true
     * argument.
     */
    private void getData() throws MalformedURLException {
        // task always holds the latest pass so onDestroy can cancel whichever request is pending.
        task = new DownloadFileListTask("Emergency", 0, this);

        task.setOnDataFinishedListener(new OnDataFinishedListener() {
            @Override
            public void onDataSuccessfully(Object data) {
                // The callback payload is cast unchecked to a list of FileNode and appended, not
                // replaced; the caller must clear the list beforehand when reloading.
                list.addAll((List<FileNode>) data);
                Logd("-----------listdata:" + list.toString());

                // Replacing task here means that from this point onDestroy cancels the second
                // pass, not the finished first one.
                task = new DownloadFileListTask("Emergency", 0, mContext);

                task.setOnDataFinishedListener(new OnDataFinishedListener() {
                    @Override
                    public void onDataSuccessfully(Object data) {
                        list.addAll((List<FileNode>) data);
                        // Sorting after both passes interleaves the two result sets by FileNode's
                        // natural order.
                        Collections.sort(list);
                        Logd("-----------listdata:" + list.toString());

                        // Drops the pending 10-second timeout so the failure toast does not appear
                        // after a successful refresh.
                        myHandler.removeMessages(1);
                        adapter.notifyDataSetChanged();
                        myHandler.sendEmptyMessage(MessageName.LOAD_SUCCESS);
                        myPullRefreshListView.onRefreshComplete();
                        flag = false;
                    }

                    @Override
                    public void onDataFailed() {
                        // Outside a pull-to-refresh this failure path does nothing; during a
                        // refresh it still sorts and shows the first pass's rows and ends the
                        // refresh.
                        if (flag) {
                            Collections.sort(list);
                            adapter.notifyDataSetChanged();
                            myHandler.sendEmptyMessage(MessageName.LOAD_SUCCESS);
                            myPullRefreshListView.onRefreshComplete();
                            flag = false;
                        }
                    }
                });

                try {
                    task.execute(new FileBrowser(new URL("http://" + Application.DVR_IP + "/cgi-bin/Config.cgi"), 16, true));
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            }

            // A failure of the first pass never starts the second one, so only the spinner and, during
            // a pull-to-refresh, the refresh indicator are reset here.
            @Override
            public void onDataFailed() {
                // LOAD_SUCCESS is used here only to hide the spinner, even though the load failed.
                myHandler.sendEmptyMessage(MessageName.LOAD_SUCCESS);
                if (flag) {
                    myPullRefreshListView.onRefreshComplete();
                    flag = false;
                }
            }
        });
        // Starts the first pass; everything else in getData runs later from its callbacks.
        task.execute(new FileBrowser(new URL("http://" + Application.DVR_IP + "/cgi-bin/Config.cgi"), 16));
    }

    /**
     * Message codes: 1 ends a refresh that timed out, LOAD_START shows the loading spinner, LOAD_SUCCESS hides
     * it.
     */
    class MyHandler extends Handler {
        /**
         * The Handler is built with no Looper argument, so it runs on the thread that creates it
         * in initWidget, which lets every case touch views directly.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                // Posted with a 10-second delay by the refresh listener and removed on success, so
                // it fires only when the second pass or the event broadcast has not completed the
                // refresh in time.
                case 1:
                    Toast.makeText(Application.getInstance(), Application.getAppString(R.string.tip_refresh_failure),
                            Toast.LENGTH_SHORT).show();
                    myPullRefreshListView.onRefreshComplete();
                    flag = false;
                    break;

                case MessageName.LOAD_START:
                    if (video_loading_progress != null) {
                        video_loading_progress.setVisibility(View.VISIBLE);
                    }
                    break;
                case MessageName.LOAD_SUCCESS:
                    if (video_loading_progress != null) {
                        video_loading_progress.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Ends a transfer from the UI side: closes the lock dialog, allows collecting again, and
     * closes and drops the adapter's progress dialog if one exists.
     */
    public void dialogDismiss() {
        lDialog.dismiss();
        allowCollect = true;
        if (adapter != null && adapter.dialogHint != null) {
            adapter.dialogHint.dismiss();
            adapter.dialogHint = null;
        }
    }

    /**
     * Called with the "key_int" extra of a file_downloading broadcast; does nothing when the
     * adapter has no progress dialog.
     */
    public void dialogUpdate(int prog) {
        if (adapter != null && adapter.dialogHint != null) {
            adapter.dialogHint.setProgress(prog);
        }
    }

    /**
     * Called with the "key_int" extra of a file_download_size broadcast, which defaults to -1 when
     * the extra is missing.
     */
    private void dialogSetMax(int max) {
        if (adapter != null && adapter.dialogHint != null) {
            adapter.dialogHint.setMax(max);
        }
    }

    /**
     * Handles three actions: a file saved locally (plain or collected), a failed transfer, and a
     * ready record file whose path is parsed into the event list.
     */
    class BroadcastReceiverForFileToPreview extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // receive the broadcast from the utility
            if (intent.getAction().equals("localmedia_addnewmedia_collect")
                    || intent.getAction().equals("localmedia_addnewmedia")) {
                BaseApplication.Logd("yzy", "下载完！dismiss");

                String imageName = intent.getStringExtra("key_string");
                // Keeps only the name after the last slash, upper-cased, so it can be matched
                // against upper-cased row names; for "/dl/ev01.mov" the key is "EV01.MOV".
                imageName = imageName.substring(imageName.lastIndexOf('/') + 1).toUpperCase();
                adapter.addLocalList(imageName);
                if (adapter != null) {
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("fileName", imageName);
                    adapter.addLocalList(imageName);
                    // update listview

                    int postion = -1;
                    // Takes the first row whose upper-cased name contains the key, so a key that
                    // is a substring of several names picks the earliest of them.
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).mName.toUpperCase().contains(imageName)) {
                            postion = i;
                            break;
                        }
                    }
                    // The +1 accounts for the row the pull-to-refresh list keeps ahead of the data
                    // rows. A miss gives -1 + 1 = 0, which the postion > 0 test rejects.
                    postion = postion + 1;
                    // getChildAt uses indexes among visible children, so the first visible
                    // position is subtracted; data row 4 with first visible position 2 gives child
                    // (4 + 1) - 2 = 3. Off-screen rows give null and are left to the adapter.
                    View view = myPullRefreshListView.getRefreshableView().getChildAt(
                            postion - myPullRefreshListView.getRefreshableView().getFirstVisiblePosition());
                    if (view != null && postion > 0) {
                        // The action decides which button turns to its selected drawable: the
                        // download button for a plain save, the collect button for a collected
                        // one.
                        if (intent.getAction().equals("localmedia_addnewmedia")) {
                            ImageButton btnDownload = (ImageButton) view.findViewById(R.id.preview_download_btn);
                            btnDownload.setBackgroundResource(R.drawable.download_sel);
                        } else if (intent.getAction().equals("localmedia_addnewmedia_collect")) {
                            ImageButton btnCollect = (ImageButton) view.findViewById(R.id.preview_collect_btn);
                            btnCollect.setBackgroundResource(R.drawable.collect_sel);
                        }
                    }
                }
                dialogDismiss();
            } else if (intent.getAction().equals("File_Transfer_Fail")) {
                BaseApplication.Logd("yzy", "下载失败！dismiss");
                dialogDismiss();
            } else if (intent.getAction().equals("get_recordfile_success")) { // 获取到录像文件列表
                BaseApplication.Logd("150208 -- recordFile -- ", intent.getStringExtra("key_string"));
                // The "key_string" extra is the record file's path; parseRecordFile reads it and
                // rebuilds the event list.
                parseRecordFile(intent.getStringExtra("key_string"));
            }
        }
    }

    /**
     * Updates the thumbnail of one visible row when a thumbnail finishes loading. Rows that are
     * off screen or not in the list are skipped, and any exception is swallowed.
     */
    private BroadcastReceiver broadcastReceiverThumb = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {

                BaseApplication.Logd("yzy", "----------PreviewPicture---broadcastReceiverThumb --------intent.getaction=" + intent.getAction() + "intentExtra"
                        + intent.getStringExtra("key_string"));
                // receive the broadcast, set the new icon to the
                // ImageButton
                String itemName = intent.getStringExtra("key_string");

                // Row names here are compared exactly with the broadcast name, unlike the
                // case-insensitive contains match in the file receiver.
                int index = -1;
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).mName.equals(itemName)) {
                        index = i;
                        break;
                    }
                }
                Logd("-----------PreviewPicture---broadcastReceiverThumb :" + itemName + ",index:" + index);

                // Uses the same +1 and first-visible-position offset as the file receiver to find
                // the row view.
                View view = myPullRefreshListView.getRefreshableView().getChildAt(
                        index + 1 - myPullRefreshListView.getRefreshableView().getFirstVisiblePosition());
                if (index < 0 || view == null)
                    return;
                DvrEmergencyVideoAdapter.Item viewholder = (DvrEmergencyVideoAdapter.Item) view.getTag();

                // A cache miss shows the broken-picture image instead of leaving the old thumbnail
                // in place.
                Bitmap videoBitmap = ThumbnailCache.getInstance().getThumbFromCache(itemName);
                if (videoBitmap == null) {

                    viewholder.thumbBtn.setImageResource(R.drawable.pic_broken);
                    return;
                }
                viewholder.thumbBtn.setImageBitmap(videoBitmap);
            } catch (Exception e) {
            }
        }
    };

    /**
     * Reads a text file and, only when its path contains "event", replaces the FileList emergency
     * entries with one map per non-empty line, each under "fileName". It then broadcasts the event
     * action that this activity's broadcastReceiver handles.
     */
    public void parseRecordFile(String recordFile) {
        String recordName = UtilAssist.ReadTxtFile(recordFile);

        BaseApplication.Logd("------------解析txt文件 ", recordFile);
        if (recordName != null) { // 不为空
            // Lines split on "\n"; the "\r" of CRLF endings is stripped per line below, so
            // "A.MOV\r\nB.MOV" yields "A.MOV" and "B.MOV".
            String[] videoFiles = recordName.split("\n");
            if (recordFile.contains("event")) {
                FileList.getInstance().clearEmergList();
                for (String file : videoFiles) {
                    if (!file.equals("")) {
                        Map<String, Object> map = new HashMap<String, Object>();
                        file = file.replace("\r", "");
                        map.put("fileName", file);
                        FileList.getInstance().addEmergListItem(map);
                    }
                }
                // Triggers broadcastReceiver, which ends a pending refresh and redraws the list.
                UtilAssist.Util_SendBroadCast("com.renvevel.aiproforremot.fragment.event");
            }
        }
    }

    /**
     * Undoes the setup: cancels the pending listing, sends playback-exit, asks the device to start
     * recording, empties the event list and unregisters the five receivers.
     */
    @Override
    public void onDestroy() {
        if (task != null) {
            task.cancel(true);
        }

        URL url = CameraCommand.setPlaybackExit();
        if (url != null) {
            CameraCommand.SendRequest request = new CameraCommand.SendRequest(false);
            request.execute(url);
        }
        AmbaDeviceCommand.startRecord();
        // The FileList emergency list is a shared instance, so it is emptied here rather than left
        // for the next screen.
        FileList.getInstance().getEmergList().clear();
        Application.getInstance().deleteLastActivity();
        unregisterReceiver(broadcastReceiver);
        unregisterReceiver(receiver);
        unregisterReceiver(receiverDownloading);
        unregisterReceiver(receiverDoanloadSize);
        unregisterReceiver(broadcastReceiverThumb);
        BaseApplication.Logd("Preview", "onDestroy");
        super.onDestroy();
    }

    @Override
    public Object getClassInstance() {
        return this;
    }

    @Override
    public void onClickBack() {
        finish();
    }

    @Override
    public void onClickChooseBtn() {
        chooseItem();
    }

    @Override
    public void onClickFunctionBtn() {
    }

    @Override
    public void onClickMore(boolean bState) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.preview_back_btn:
            case R.id.ic_back:
                // While selection mode is on, back leaves selection mode instead of closing: it
                // hides the choose controls, clears the selection, resets the count to "total, 0"
                // and lets chooseItem turn the checkboxes off.
                if (adapter.showCheckBox) {
                    choose.setVisibility(View.GONE);
                    divide.setVisibility(View.GONE);
                    adapter.SelectItem.clear();
                    videoAmount.setText(getString(R.string.video_number, list.size(), 0));
                    chooseItem();
                } else {
                    finish();
                }
                break;

            // The first tap only enters selection mode; deleting happens on a later tap (see
            // deleteMul).
            case R.id.ic_delete:
            case R.id.iv_checkboxDel:
                deleteMul();
                break;

            case R.id.ic_download:
                clickDownload(download);
                break;

            // The three select-all controls all toggle through selectAll.
            case R.id.ic_choose:
            case R.id.topfunctionbar_btn_choose_all:
            case R.id.select_all_btn:
                selectAll();
                break;

            case R.id.tv_choose:
                chooseItem();
                break;

            default:
                break;
        }

    }

    /**
     * Mirrors the back-button branch of onClick so the system back key behaves the same way.
     */
    @Override
    public void onBackPressed() {
        if (adapter.showCheckBox) {
            choose.setVisibility(View.GONE);
            divide.setVisibility(View.GONE);
            adapter.SelectItem.clear();
            videoAmount.setText(getString(R.string.video_number, list.size(), 0));
            chooseItem();
        } else {
            finish();
        }
    }

    /**
     * Two-step action keyed on the choose icon: while it is hidden, the tap enters selection mode
     * and returns. While it is visible, the tap opens the confirm dialog if at least one item is
     * selected, and otherwise shows a "choose a file" toast.
     */
    public void deleteMul() {// Execute the batch delete
        Application.getInstance();

        if (choose.getVisibility() == View.GONE) {
            choose.setVisibility(View.VISIBLE);
            divide.setVisibility(View.VISIBLE);
            chooseItem();
            return;
        } else {

            if (adapter.showCheckBox && adapter.SelectItem.size() >= 1) {
                IsSureDel(adapter.SelectItem, AmbaJsonCommand.EVENT_DIRECTORY, EMERGENCY_INDEX);
            } else {
                Application.showToast(Application.getAppString(R.string.tip_chose_file));
                return;
            }
        }
    }

    /**
     * Builds the confirm dialog. On confirm, every list row whose base name matches a selected
     * name (ignoring the last 5 characters) is removed from the adapter and handed to
     * CameraDeleteFile together with a progress dialog. Cancel only closes the dialog.
     */
    public void IsSureDel(final ArrayList<FileNode> fileNames, String directory, int PWhat) {

        CustomDialog.Builder bulider = new CustomDialog.Builder(this);
        bulider.setTitle(Application.getAppString(R.string.del)).setMessage(Application.getAppString(R.string.tip_sure_del))
                .setIcon(R.drawable.ic_launcher)
                .setPositiveButton(Application.getAppString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Copy the selection first: SelectItem is cleared below. Every matching
                        // row leaves the list before the camera replies, and all of them are sent
                        // for deletion.
                        List<FileNode> tmp = new ArrayList<FileNode>();
                        tmp.addAll(fileNames);

                        ProgressDialog mProgDlg = new ProgressDialog(DvrEmergenVideoAct.this);
                        mProgDlg.setCancelable(false);
                        // The progress maximum is the number of selected files until the matching
                        // rows, which the delete task receives, are known.
                        mProgDlg.setMax(tmp.size());
                        mProgDlg.setProgress(0);
                        mProgDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        mProgDlg.setTitle(R.string.delete_head);
                        mProgDlg.setMessage(Application.getAppString(R.string.tip_wait));
                        mProgDlg.show();

                        // collect every list entry whose name matches a selected file, ignoring the last 5 characters
                        ArrayList<FileNode> tmp2 = new ArrayList<FileNode>();
                        // Both sizes are taken once before the loops; neither list changes inside
                        // them.
                        int fsize = fileNames.size();
                        int lsize = list.size();
                        for (int i = 0; i < fsize; i++) {
                            for (int j = 0; j < lsize; j++) {
                                String name1 = fileNames.get(i).mName;
                                name1 = name1.substring(name1.lastIndexOf("/") + 1);
                                String name2 = list.get(j).mName;
                                name2 = name2.substring(name2.lastIndexOf("/") + 1);
                                // Names are compared after the last slash without their last 5
                                // characters, so "EVT0001A.MOV" and "EVT0001B.MOV" both reduce to
                                // "EVT0001" and selecting one deletes both. The contains check
                                // keeps a row from being added twice when two selected files share
                                // a stem.
                                if (name1.substring(0, name1.length() - 5).equals(name2.substring(0, name2.length() - 5))
                                        && !tmp2.contains(list.get(j))) {
                                    tmp2.add(list.get(j));
                                }

                            }
                        }
                        // Rows leave the adapter before the camera confirms, and the selection is
                        // cleared so the checkboxes reset.
                        adapter.dataList.removeAll(tmp2);
                        adapter.SelectItem.clear();
                        adapter.notifyDataSetChanged();
                        // Progress is measured against the matched rows, which can outnumber the
                        // selection, as in the "EVT0001" pair above.
                        mProgDlg.setMax(tmp2.size());
                        new CameraDeleteFile(DvrEmergenVideoAct.this, tmp2, mProgDlg).execute();
                    }
                }).setNegativeButton(Application.getAppString(R.string.cancel2), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                return;
            }
        }).create().show();
    }

    public void clickDel(View view) {
        // Execute the batch delete
        deleteMul();
    }

    /**
     * Same two-step pattern as deleteMul. Once selection mode is on, each selected file not yet
     * stored locally is queued for download into the event download folder, and then selection
     * mode is left.
     */
    public void clickDownload(View view) {
        if (choose.getVisibility() == View.GONE) {
            choose.setVisibility(View.VISIBLE);
            divide.setVisibility(View.VISIBLE);
            chooseItem();
            return;
        } else {
            if (adapter.SelectItem.size() == 0) {
                Application.showToast(Application.getAppString(R.string.tip_chose_file));
                return;
            }
            // Resets the shared download counter before a new batch starts.
            AiproInternet.downloadCount = 0;
            // A SyncHttpClient is used through the AsyncHttpClient type; the cancel button stops
            // every request on this one client.
            final AsyncHttpClient client = new SyncHttpClient();
            final ProgressDialog dialogHint = new ProgressDialog(this);
            dialogHint.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            dialogHint.setCancelable(false);
            dialogHint.setCanceledOnTouchOutside(false);
            // The dialog maximum starts as the selection size, including files skipped below as
            // already downloaded.
            dialogHint.setMax(adapter.SelectItem.size());
            dialogHint.setButton(DialogInterface.BUTTON_NEGATIVE, Application.getAppString(R.string.cancel2),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancel stops the HTTP requests, the AiproInternet download and its
                            // showing state together.
                            client.cancelAllRequests(true);
                            AiproInternet.cancelFileDownLoad();
                            AiproInternet.setIsShowing(false);
                        }
                    });

            // count the selected files that are not downloaded yet
            int i = 0;
            // A file counts as downloaded if mySet holds its name exactly, lower-cased or
            // upper-cased (US locale). With 3 selected and one already in mySet, i ends at 2.
            for (FileNode filenode : adapter.SelectItem) {
                String filename = filenode.mName.substring(filenode.mName.lastIndexOf("/") + 1);
                if (adapter.mySet.contains(filename))
                    continue;
                if (adapter.mySet.contains(filename.toLowerCase(Locale.US)))
                    continue;
                if (adapter.mySet.contains(filename.toUpperCase(Locale.US)))
                    continue;
                i++;
            }

            AiproInternet.setIsShowing(true);
            // With nothing left to fetch only a toast is shown. Otherwise each remaining file is
            // passed to DownloadFile together with the total i, for example 2 in the case above.
            if (i == 0) {
                Application.showToast("All selected items have been downloaded");
            } else {
                for (FileNode filenode : adapter.SelectItem) {
                    String filename = filenode.mName.substring(filenode.mName.lastIndexOf("/") + 1);
                    if (adapter.mySet.contains(filename))
                        continue;
                    if (adapter.mySet.contains(filename.toLowerCase(Locale.US)))
                        continue;
                    if (adapter.mySet.contains(filename.toUpperCase(Locale.US)))
                        continue;
                    AiproInternet.DownloadFile(client, dialogHint, filenode.mName, i,
                            FileSystemManager.getInstance().getEmerFileDownDirectory(), this, false);
                }
            }
            // Runs whether or not anything was queued: selection mode is left and the count text
            // shows the full list with 0 selected.
            choose.setVisibility(View.GONE);
            divide.setVisibility(View.GONE);
            adapter.SelectItem.clear();
            adapter.selectAllBoolean = false;
            videoAmount.setText(getString(R.string.video_number, list.size(), 0));
            chooseItem();
        }

    }

    /**
     * Toggles selection mode. The bottom bar's visibility and adapter.showCheckBox flip together,
     * and leaving the mode also clears the selection and the select-all state.
     */
    public void chooseItem() {
        if (relativeLayout.getVisibility() == View.GONE) {
            relativeLayout.setVisibility(View.VISIBLE);
            topFunctionBar.setBtnTextString(Application.getAppString(R.string.cancel2));
            topFunctionBar.getChooseAll().setVisibility(View.VISIBLE);
        } else if (relativeLayout.getVisibility() == View.VISIBLE) {
            relativeLayout.setVisibility(View.GONE);
            topFunctionBar.setBtnTextString(Application.getAppString(R.string.chose));
            topFunctionBar.getChooseAll().setVisibility(View.GONE);
            adapter.SelectItem.clear();
            adapter.selectAllBoolean = false;
        }
        adapter.showCheckBox = !adapter.showCheckBox;
        // notifyDataSetInvalidated makes the list rebuild its rows so every row picks up the new
        // checkbox visibility.
        adapter.notifyDataSetInvalidated();
    }

    /**
     * Toggles select-all. Turning it on adds each adapter item not already selected, so repeated
     * taps add no duplicates. Turning it off empties the selection, including items picked by
     * hand.
     */
    public void selectAll() {
        adapter.selectAllBoolean = !adapter.selectAllBoolean;
        if (adapter.selectAllBoolean) {
            int count = adapter.getCount();
            for (int i = 0; i < count; i++) {
                FileNode fileNode = adapter.getItem(i);
                if (!adapter.SelectItem.contains(fileNode)) {
                    adapter.SelectItem.add(fileNode);
                }
            }
            adapter.notifyDataSetChanged();
            Log.d("MYZ", "---selectitem---is enter------" + adapter.SelectItem.size());
        } else {
            adapter.SelectItem.clear();
            adapter.notifyDataSetChanged();
        }
    }
    /**
     * These receiver instances are created with the activity and registered in mRegisterReceiver.
     */
    BroadcastReceiverForFileToPreview receiver = new BroadcastReceiverForFileToPreview();
    BroadcastReceiverForFileToPreviewDownloadProgress receiverDownloading = new BroadcastReceiverForFileToPreviewDownloadProgress();

    class BroadcastReceiverForFileToPreviewDownloadProgress extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // A missing progress extra falls back to -1, which is passed on unchanged to
            // dialogUpdate.
            if (intent.getAction().equals("file_downloading")) {
                // receive the broadcast from the utility
                dialogUpdate(intent.getIntExtra("key_int", -1));
            }
        }

    }

    BroadcastReceiverForFileToPreviewDownloadSize receiverDoanloadSize = new BroadcastReceiverForFileToPreviewDownloadSize();

    class BroadcastReceiverForFileToPreviewDownloadSize extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("file_download_size")) {
                // receive the broadcast from the utility
                dialogSetMax(intent.getIntExtra("key_int", -1));
            }
        }

    }

    /**
     * Receives the event action broadcast by parseRecordFile. If a pull-to-refresh is pending, it
     * cancels the timeout and ends the refresh.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BaseApplication.Logd("yzy", "----------PreviewVideo---BroadcastReceiver event--------intent.getaction=" + intent.getAction());
            if (flag == true) {
                myHandler.removeMessages(1);
                myPullRefreshListView.onRefreshComplete();
                flag = false;
            }

            // Redraws the rows in every case, whether or not a refresh was pending.
            adapter.notifyDataSetChanged();
        }

    };

}
