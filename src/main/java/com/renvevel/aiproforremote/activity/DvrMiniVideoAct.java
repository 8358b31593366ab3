/*
 * Shows the camera's normal video files in a pull-to-refresh list and lets the user select,
 * download and delete them. findWidget, initWidget and initOther bind the views, build the adapter
 * over the shared list and queue the first load. Every load goes through MyHandler: its LOAD_START
 * case clears the list and calls getData, which chains two DownloadFileListTask fetches that
 * append to the list. Broadcast receivers registered in mRegisterReceiver feed download progress,
 * finished downloads, record-file paths and thumbnails back into the adapter and the visible rows.
 * The flag field marks a pull-refresh in progress, and the delayed message 1 reports a timeout
 * unless a successful load removes it first.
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

import com.renvevel.aiproforremote.adapter.DvrMiniVideoAdapter;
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
import java.util.function.Consumer;

import tw.com.pelnovan.IPCamViewer.CameraCommand;
import tw.com.pelnovan.IPCamViewer.CameraDeleteFile;
import tw.com.pelnovan.IPCamViewer.DownloadFileListTask;
import tw.com.pelnovan.IPCamViewer.FileBrowser.FileBrowser;
import tw.com.pelnovan.IPCamViewer.FileBrowser.Model.FileNode;

/**
 * Implements TopFunctionBarInterface so the top bar's back and choose callbacks land here, and
 * View.OnClickListener for the bottom bar icons and the select-all and delete buttons.
 */
public class DvrMiniVideoAct extends BaseActivity implements TopFunctionBarInterface, View.OnClickListener {
    public PullToRefreshListView myPullRefreshListView;
    /**
     * Backing list of file nodes handed to the adapter. It is cleared on each LOAD_START, refilled
     * by the two fetches in getData, and sorted once the second fetch succeeds.
     */
    public List<FileNode> list;
    public DvrMiniVideoAdapter adapter = null;
    private TopFunctionBar topFunctionBar;
    public RelativeLayout relativeLayout;
    public Button selectAllBtn;
    private ImageView back, download, delete, choose;
    private View divide;
    public Button deleteBtn;
    /**
     * True while a pull-to-refresh is running. It blocks a second pull and decides whether the
     * failure callbacks and the video-list receiver end the refresh animation.
     */
    private boolean flag = false;
    /**
     * Read from the launching intent's showCollect extra, 0 when absent, and passed to the
     * adapter.
     */
    private int showCollect = 0;
    public LockDialog lDialog;
    private TextView videoAmount;
    private ProgressBar video_loading_progress;
    /**
     * Type index passed to the adapter and, through deleteMul, to IsSureDel.
     */
    private final int VIDEO_INDEX = 1;
    /**
     * Handed to the adapter at construction and set back to true by dialogDismiss once a download
     * finishes or a transfer fails.
     */
    public boolean allowCollect = true;
    private volatile boolean loadingVideoThumb = false;
    private boolean isFirstEnter = true;
    /**
     * When set, the next chooseItem call restores the list's 10-pixel top and bottom margins and
     * clears it.
     */
    public boolean hasChangeMargin = false;

    /**
     * Created and registered with the shared ManagerHandler in initWidget. Every load start,
     * timeout and spinner change in this class passes through it.
     */
    private MyHandler myHandler;
    /**
     * Holds the fetch currently running. getData replaces it with the second fetch, so onDestroy
     * cancels whichever one is live.
     */
    private DownloadFileListTask task;
    private  Context mContext;

    // 1: refresh timed out, LOAD_START: reload the file list, LOAD_SUCCESS: hide the loading indicator
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Reached only when no successful load removed the 10-second timeout that
                // onRefresh posted. It ends the refresh animation and clears flag so the user can
                // pull again.
                case 1:
                    Toast.makeText(Application.getInstance(), Application.getAppString(R.string.tip_refresh_failure), Toast.LENGTH_SHORT).show();
                    myPullRefreshListView.onRefreshComplete();
                    flag = false;
                    break;
                case MessageName.LOAD_START:
                    if(video_loading_progress !=null)
                        video_loading_progress.setVisibility(View.VISIBLE);
                    try {
                        // Clearing and notifying first removes the old rows before the fetches
                        // append new ones, so repeated loads do not duplicate entries.
                        list.clear();
                        adapter.notifyDataSetChanged();
                        getData();

                        list.forEach(new Consumer<FileNode>() {
                            @Override
                            public void accept(FileNode fileNode) {
                                fileNode.toString();
                            }
                        });
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }
                    break;
                // Sent by both outcomes of the first fetch and by the successful second fetch in
                // getData, to hide the spinner that LOAD_START showed.
                case MessageName.LOAD_SUCCESS:
                    if(video_loading_progress !=null)
                        video_loading_progress.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * Each receiver instance is registered once in mRegisterReceiver and unregistered in
     * onDestroy. The two anonymous receivers further down follow the same pairing.
     */
    BroadcastReceiverForFileToPreview receiver = new BroadcastReceiverForFileToPreview();
    BroadcastReceiverForFileToPreviewDownloadProgress receiverDownloading = new BroadcastReceiverForFileToPreviewDownloadProgress();
    BroadcastReceiverForFileToPreviewDownloadSize receiverDoanloadSize = new BroadcastReceiverForFileToPreviewDownloadSize();

   /**
    * Registers five receivers: downloads and record files, download progress, download size, the
    * video-list reload, and thumbnail arrival. Each one is matched by an unregisterReceiver call
    * in onDestroy.
    */
   public void mRegisterReceiver() {
       IntentFilter intentFilter = IntentFilterFactory.getIntentFilter(IntentFilterFactory.INTENTFILTER_LOCALFILEUPDATE);
         intentFilter.addAction("File_Transfer_Fail");
        intentFilter.addAction("get_recordfile_success");
        // RECEIVER_NOT_EXPORTED keeps these filters from receiving broadcasts sent by other apps.
        ContextCompat.registerReceiver(this, receiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

        IntentFilter intentFilterDownloading = new IntentFilter();
        intentFilterDownloading.addAction("file_downloading");
        ContextCompat.registerReceiver(this, receiverDownloading, intentFilterDownloading, ContextCompat.RECEIVER_NOT_EXPORTED);

        IntentFilter intentFilterDownloadSize = new IntentFilter();
        intentFilterDownloadSize.addAction("file_download_size");
        ContextCompat.registerReceiver(this, receiverDoanloadSize, intentFilterDownloadSize, ContextCompat.RECEIVER_NOT_EXPORTED);

        IntentFilter filter = new IntentFilter();
        // Same action that parseRecordFile broadcasts after it rebuilds the video list.
        filter.addAction("com.renvevel.aiproforremot.fragment.video");
        ContextCompat.registerReceiver(this, broadcastReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);

        IntentFilter filterThumb = new IntentFilter();
        filterThumb.addAction("com.renvevel.aiproforremote.image.success");
        ContextCompat.registerReceiver(this, broadcastReceiverThumb, filterThumb, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onResume() {
        BaseApplication.Logd("PreviewVideoTitle", "onResume");
        super.onResume();
    }

    @Override
    protected void findWidget() {
        // Kept so that getData's nested listener can pass the activity as the Context of the
        // second fetch.
        mContext = this;
        relativeLayout = (RelativeLayout) findViewById(R.id.preview_functionBar);
        topFunctionBar = (TopFunctionBar) findViewById(R.id.act_res_topfunctionbar);
        topFunctionBar.getChooseAll().setOnClickListener(this);
        video_loading_progress = findViewById(R.id.video_loading);
        myPullRefreshListView = (PullToRefreshListView)findViewById(R.id.pull_refresh_video_list);
        // The list must exist here because initWidget builds the adapter over this same instance.
        list = new ArrayList<>();
        videoAmount = findViewById(R.id.tv_video_number);
        selectAllBtn = (Button) findViewById(R.id.select_all_btn);
        selectAllBtn.setOnClickListener(this);
        deleteBtn = (Button) findViewById(R.id.iv_checkboxDel);
        deleteBtn.setOnClickListener(this);
        back = findViewById(R.id.ic_back);
        download = findViewById(R.id.ic_download);
        delete = findViewById(R.id.ic_delete);
        choose = findViewById(R.id.ic_choose);
        divide = findViewById(R.id.divider_vertical);
    }

    @Override
    protected void initWidget() {
        topFunctionBar.setResponse(this);
        topFunctionBar.SetTitle(Application.getAppString(R.string.video));
        lDialog = new LockDialog(this);
        showCollect = getIntent().getIntExtra("showCollect", 0);
        // The adapter receives the same list object, so clearing or filling list changes what the
        // rows show after a notify call.
        adapter = new DvrMiniVideoAdapter(this, list, VIDEO_INDEX, showCollect, allowCollect, lDialog);

        myHandler = new MyHandler();
        // Registering the handler with ManagerHandler is what exposes it beyond this activity.
        ManagerHandler.getManagerHandler().addHanlder(myHandler);

        myPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Ignores a pull while an earlier refresh is still running, so only one timeout
                // and one load are pending at a time.
                if (flag) {
                    return;
                }
                flag = true;
                // Stamps the refresh header with the current date and time, year included.
                String label = DateUtils.formatDateTime(DvrMiniVideoAct.this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // report a refresh failure if no data arrives within 10 seconds
                myHandler.sendEmptyMessageDelayed(1, 10000);
                // Queued after the timeout, so the load starts right away while the timeout stays
                // pending until a success path removes message 1.
                myHandler.sendEmptyMessage(MessageName.LOAD_START);
            }
        });
        myPullRefreshListView.setAdapter(adapter);
        adapter.setTextView(videoAmount);

        Animation animation = AnimationUtils.loadAnimation(this, R.anim.scale_animation);
        LayoutAnimationController lac = new LayoutAnimationController(animation);
        // Each row starts its scale animation half the animation's duration after the row before
        // it.
        lac.setDelay((float) 0.5);
        lac.setOrder(LayoutAnimationController.ORDER_NORMAL);
        myPullRefreshListView.setLayoutAnimation(lac);
        DeviceAllInfo.getInstance().pathTransform("share.txt");
        BaseApplication.Logd("PreviewVideoTitle", "onCreateView");

        back.setOnClickListener(this);
        download.setOnClickListener(this);
        delete.setOnClickListener(this);
        choose.setOnClickListener(this);
    }
    @Override
    protected void initOther() {
        // The receivers use myHandler and adapter when they fire, so this must run after
        // initWidget has created both.
        mRegisterReceiver();

        // Puts the camera into playback mode, and onDestroy sends the matching exit request. A
        // null URL skips the request.
        URL url = CameraCommand.setPlaybackEnter();

        if (url != null) {
            new CameraCommand.SendRequest(false).execute(url);
        }

        try {
            // Blocks the calling thread for 500 ms between starting the playback-enter request and
            // queuing the first list load.
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        try {
                // This is the first list load, and message LOAD_START also shows the loading spinner.
                myHandler.sendEmptyMessage(MessageName.LOAD_START);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the Normal file list in two chained steps. The first fetch appends its nodes and
     * then starts a second fetch, whose nodes are also appended. Only the second fetch's success
     * sorts the merged list, redraws it, hides the spinner and ends any pull-refresh. Both success
     * paths cancel the refresh timeout.
     */
    private void getData() throws MalformedURLException{
        final String target = "Normal";
        int fileType = 0;
        task = new DownloadFileListTask(target,fileType,this);
        task.setOnDataFinishedListener(new OnDataFinishedListener() {
            @Override
            public void onDataSuccessfully(Object data) {
                // Unchecked cast, because the listener delivers its result as Object.
                list.addAll((List<FileNode>) data);
                Logd("-----------listdata:" + list.toString());
                // Data has arrived, so the pending refresh timeout is dropped.
                myHandler.removeMessages(1);

                // Uses the same target and type as the first fetch, but the FileBrowser is built
                // with an extra true argument. The task field is repointed so onDestroy can cancel
                // this fetch.
                DownloadFileListTask task2 = new DownloadFileListTask(target,0,mContext);
                task = task2;
                task2.setOnDataFinishedListener(new OnDataFinishedListener() {
                    @Override
                    public void onDataSuccessfully(Object data) {
                        list.addAll((List<FileNode>) data);
                        // Sorts the merged batches with FileNode's natural ordering before the
                        // adapter redraws.
                        Collections.sort(list);
                        Logd("-----------listdata:" + list.toString());
                        myHandler.removeMessages(1);
                        adapter.notifyDataSetChanged();
                        myHandler.sendEmptyMessage(MessageName.LOAD_SUCCESS);
                        myPullRefreshListView.onRefreshComplete();
                        flag = false;
                    }

                    @Override
                    public void onDataFailed() {
                        // Only a load started by pull-to-refresh sorts and shows the first batch
                        // here, then hides the spinner and ends the refresh.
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
                    task2.execute(new FileBrowser(new URL("http://" + Application.DVR_IP + "/cgi-bin/Config.cgi"), 16,true));
                }catch (MalformedURLException e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onDataFailed() {
                // Hides the spinner on any failure of the first fetch. The refresh animation is
                // ended only when a pull-refresh is active.
                myHandler.sendEmptyMessage(MessageName.LOAD_SUCCESS);
                if (flag) {

                    myPullRefreshListView.onRefreshComplete();
                    flag = false;
                }
            }
        });
        // A MalformedURLException from this URL propagates out of getData to the LOAD_START handler
        // case, which catches it.
        task.execute(new FileBrowser(new URL("http://" + Application.DVR_IP + "/cgi-bin/Config.cgi"), 16 ));

    }

    /**
     * Takes a View so it can serve as a click handler, and delegates to deleteMul.
     */
    public void clickDel(View v) {
        deleteMul();
    }

    /**
     * The first tap enters selection mode. A later tap downloads every selected file that is not
     * already stored locally, then leaves selection mode.
     */
    public void clickDownload(View v) {
        if (choose.getVisibility() == View.GONE) {
            choose.setVisibility(View.VISIBLE);
            divide.setVisibility(View.VISIBLE);
            chooseItem();
        } else {
            if (adapter.SelectItem.size() == 0) {
                Application.showToast(Application.getAppString(R.string.tip_chose_file));
                return;
            } else {
                // Resets the shared download counter before this batch starts.
                AiproInternet.downloadCount = 0;
                // A SyncHttpClient is shared by all downloads in the batch. The dialog's cancel
                // button aborts all of its requests and the AiproInternet download, and clears the
                // showing state.
                final AsyncHttpClient client = new SyncHttpClient();
                final ProgressDialog dialogHint = new ProgressDialog(DvrMiniVideoAct.this);
                dialogHint.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                dialogHint.setCancelable(false);
                dialogHint.setCanceledOnTouchOutside(false);
                // The maximum is the number of selected files, which can be higher than the number
                // actually downloaded.
                dialogHint.setMax(adapter.SelectItem.size());
                dialogHint.setButton(DialogInterface.BUTTON_NEGATIVE, Application.getAppString(R.string.cancel2), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        client.cancelAllRequests(true);
                        AiproInternet.cancelFileDownLoad();
                        AiproInternet.setIsShowing(false);
                    }
                });

                // count the selected files that are not downloaded yet
                int i = 0;
                for (FileNode filenode : adapter.SelectItem) {
                    // Bare file name after the last slash, e.g. a/b/c.mp4 gives c.mp4. With no
                    // slash, lastIndexOf returns -1 and the whole name is kept.
                    String filename = filenode.mName.substring(filenode.mName.lastIndexOf("/") + 1);
                    // A file counts as not yet downloaded only if mySet holds neither the name
                    // as-is nor its US-locale lower-case or upper-case form.
                    if (!adapter.mySet.contains(filename) && !adapter.mySet.contains(filename.toLowerCase(Locale.US)) && !adapter.mySet.contains(filename.toUpperCase(Locale.US))) {
                        i++;
                    }
                }
                AiproInternet.setIsShowing(true);
                // When every selection is already local, nothing is downloaded, but selection mode
                // is still left below.
                if (i == 0) {
                    Application.showToast("All selected items have been downloaded");
                } else {
                    for (FileNode filenode : adapter.SelectItem) {
                        String filename = filenode.mName.substring(filenode.mName.lastIndexOf("/") + 1);
                        if (!adapter.mySet.contains(filename) && !adapter.mySet.contains(filename.toLowerCase(Locale.US)) && !adapter.mySet.contains(filename.toUpperCase(Locale.US))) {
                            // Every call receives i, the number of files actually being
                            // downloaded, rather than the selection size.
                            AiproInternet.DownloadFile(client, dialogHint, filenode.mName, i, FileSystemManager.getInstance().getFileDownDirectory(), this, false);
                        }
                    }
                }
                // Leaves selection mode as soon as the downloads are started. The counter then
                // shows the full list size with 0 selected.
                choose.setVisibility(View.GONE);
                divide.setVisibility(View.GONE);
                adapter.SelectItem.clear();
                adapter.selectAllBoolean = false;
                videoAmount.setText(getString(R.string.video_number, list.size(), 0));
                chooseItem();
            }
        }

    }

    /**
     * Ends a download's dialogs. Setting dialogHint to null makes later progress or size
     * broadcasts no-ops through the null checks in dialogUpdate and dialogSetMax.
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
     * The value is passed straight through, including the -1 default when the broadcast carries no
     * key_int extra.
     */
    public void dialogUpdate(int progress) {
        if (adapter != null && adapter.dialogHint != null) {
            adapter.dialogHint.setProgress(progress);
        }
    }

    /**
     * Called from the download-size receiver. Like dialogUpdate, it does nothing when the adapter
     * has no open dialog.
     */
    private void dialogSetMax(int max) {
        if (adapter != null && adapter.dialogHint != null) {
            adapter.dialogHint.setMax(max);
        }
    }

    /**
     * Reads a text file of names, one per line, into the FileList list chosen by the path. The
     * branch then broadcasts the matching fragment action. A file that cannot be read, giving
     * null, leaves every list untouched.
     */
    public void parseRecordFile(String filePath) {
        String recordContext = UtilAssist.ReadTxtFile(filePath);
        BaseApplication.Logd("------------\u89e3\u6790txt\u6587\u4ef6 ", filePath);
        String[] fileContentArray;
        if (recordContext != null) {
            // Java's split drops trailing empty strings, so "a.mp4\r\nb.mp4\r\n" gives two
            // entries, "a.mp4\r" and "b.mp4\r".
            fileContentArray = recordContext.split("\n");
            // The checks run in order, so a path containing share goes to the video list even if
            // it also contains event or photo.
            if (filePath.contains("share")) {
                FileList.getInstance().clearVideoList();
                BaseApplication.Logd("--------fileContentArray.length:", "" + fileContentArray.length);
                // Lines are added last to first, which reverses the file's order. The two-line
                // example above yields b.mp4 and then a.mp4.
                for (int i = fileContentArray.length - 1; i >= 0; i--) {
                    String fileName = fileContentArray[i];
                    if (!fileName.equals("")) {
                        Map<String, Object> map = new HashMap<>();
                        // Strips the carriage return left on lines from files with CRLF line
                        // endings.
                        fileName = fileName.replace("\r", "");
                        map.put("fileName", fileName);
                        FileList.getInstance().addVideoListItem(map);
                    }
                }
                UtilAssist.Util_SendBroadCast("com.renvevel.aiproforremot.fragment.video");
            } else if (filePath.contains("event")) {
                FileList.getInstance().clearEmergList();
                for (String fileName : fileContentArray) {
                    if (!fileName.equals("")) {
                        Map<String, Object> map = new HashMap<>();
                        fileName = fileName.replace("\r", "");
                        map.put("fileName", fileName);
                        FileList.getInstance().addEmergListItem(map);
                    }
                }
                UtilAssist.Util_SendBroadCast("com.renvevel.aiproforremot.fragment.event");
            } else if (filePath.contains("photo")) {
                FileList.getInstance().clearImageList();
                for (int i = 0; i < fileContentArray.length; i++) {
                    String fileName = fileContentArray[i];
                    if (!fileName.equals("")) {
                        Map<String, Object> map = new HashMap<>();
                        fileName = fileName.replace("\r", "");
                        map.put("fileName", fileName);
                        FileList.getInstance().addImageListItem(map);
                        // i counts raw lines, blank ones included, so thumbnails are requested
                        // only for names that appear within the first ten lines.
                        if (i < 10)
                            FileList.getInstance().addImageThumb(map);
                    }

                }
                UtilAssist.Util_SendBroadCast("com.renvevel.aiproforremot.fragment.picture");
            }
        }
    }


    /**
     * Forwards download progress to the adapter's progress dialog.
     */
    class BroadcastReceiverForFileToPreviewDownloadProgress extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("file_downloading")) {
                int progress = intent.getIntExtra("key_int", -1);
                dialogUpdate(progress);
            }
        }
    }

    /**
     * Sets the progress dialog's maximum from the broadcast size, which is -1 when the extra is
     * missing.
     */
    class BroadcastReceiverForFileToPreviewDownloadSize extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("file_download_size")) {
                int max = intent.getIntExtra("key_int", -1);

                dialogSetMax(max);
            }
        }
    }

    /**
     * Handles finished downloads or collects, transfer failures and record-file arrivals through
     * one registration.
     */
    class BroadcastReceiverForFileToPreview extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("localmedia_addnewmedia_collect") || intent.getAction().equals("localmedia_addnewmedia")) {
                BaseApplication.Logd("yzy", "\u4e0b\u8f7d\u5b8c\uff01dismiss");
                String filename = intent.getStringExtra("key_string");
                // Takes the bare name and upper-cases it so the search below matches list names
                // regardless of case.
                filename = filename.substring(filename.lastIndexOf('/') + 1).toUpperCase();
                adapter.addLocalList(filename);
                if (adapter != null) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("fileName", filename);
                    adapter.addLocalList(filename);
                    int index = -1;
                    // The first row whose upper-cased name contains the file name wins.
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).mName.toUpperCase().contains(filename)) {
                            index = i;
                            break;
                        }
                    }
                    // the list view's first child is the pull-to-refresh header
                    index++;
                    // Subtracting the first visible position turns the adapter position into a
                    // child index. For example, list index 4 plus the header gives 5, and with
                    // position 3 at the top the row is child 2. Off-screen rows give null and are
                    // skipped, and a name that is not found leaves index 0, which the check below
                    // rejects.
                    View view = myPullRefreshListView.getRefreshableView().getChildAt(index - myPullRefreshListView.getRefreshableView().getFirstVisiblePosition());
                    if (index > 0 && view != null) {
                        if (intent.getAction().equals("localmedia_addnewmedia")) {
                            ImageButton downlodaButton = (ImageButton) view.findViewById(R.id.preview_download_btn);
                            downlodaButton.setBackgroundResource(R.drawable.download_sel);
                        } else if (intent.getAction().equals("localmedia_addnewmedia_collect")) {
                            ImageButton collectButton = (ImageButton) view.findViewById(R.id.preview_collect_btn);
                            collectButton.setBackgroundResource(R.drawable.collect_sel);
                        }
                    }
                }
                // Closes the lock and progress dialogs whether or not a visible row was updated.
                dialogDismiss();
            } else if (intent.getAction().equals("File_Transfer_Fail")) {
                BaseApplication.Logd("yzy", "\u4e0b\u8f7d\u5931\u8d25\uff01dismiss");
                dialogDismiss();
            } else if (intent.getAction().equals("get_recordfile_success")) {
                BaseApplication.Logd("150208 -- recordFile -- ", intent.getStringExtra("key_string"));
                parseRecordFile(intent.getStringExtra("key_string"));

            }
        }
    }

    /**
     * Fires when parseRecordFile has rebuilt the video list. It ends any pull-refresh, drops its
     * timeout and redraws the rows.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BaseApplication.Logd("yzy", "----------PreviewVideo---BroadcastReceiver event--------" + "intent.getaction=" + intent.getAction());
            if (flag) {
                myHandler.removeMessages(1);
                myPullRefreshListView.onRefreshComplete();
                flag = false;
            }
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * Updates a single visible row when a thumbnail is ready, instead of redrawing the whole list.
     * Any exception during the lookup ends the handler without a change.
     */
    private BroadcastReceiver broadcastReceiverThumb = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                BaseApplication.Logd("yzy", "----------PreviewPicture---" + "broadcastReceiverThumb --------" + "intent.getaction=" + intent.getAction() + "intentExtra" + intent.getStringExtra("key_string"));
                String fileName = intent.getStringExtra("key_string");
                int index = -1;
                for (int i = 0; i < list.size(); i++) {
                    // Exact match on the full name, unlike the upper-cased contains match in the
                    // download receiver.
                    if (list.get(i).mName.equals(fileName)) {
                        index = i;
                        break;
                    }
                }

                if (index >= 0) {
                    Logd("-----------PreviewPicture---broadcastReceiverThumb :" + fileName + ",index:" + index);
                    // The +1 skips the pull-to-refresh header, as in the download receiver. A null
                    // view means the row is off screen.
                    View view = myPullRefreshListView.getRefreshableView().getChildAt(index + 1 - myPullRefreshListView.getRefreshableView().getFirstVisiblePosition());
                    if (view != null) {
                        DvrMiniVideoAdapter.Item viewholder = (DvrMiniVideoAdapter.Item) view.getTag();
                            Bitmap itemThumb = ThumbnailCache.getInstance().getThumbFromCache(fileName);
                            // A missing cache entry shows the broken-picture drawable.
                            if (itemThumb == null) {
                                viewholder.thumbBtn.setImageResource(R.drawable.pic_broken);
                            } else {
                                viewholder.thumbBtn.setImageBitmap(itemThumb);
                            }
                            return;
                    }

                }
            }catch (Exception e){

            }
        }

    };


    @Override
    public void onDestroy() {
        if(task !=null)
            task .cancel(true);
        URL url = CameraCommand.setPlaybackExit();
        if (url != null) {
            new CameraCommand.SendRequest(false).execute(url);
        }

        AmbaDeviceCommand.startRecord();

        // Empties the shared video list that parseRecordFile fills.
        FileList.getInstance().getVideoList().clear();

        Application.getInstance().deleteLastActivity();
        // These unregister calls must stay in step with mRegisterReceiver, because unregistering a
        // receiver that was never registered throws.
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
    protected int getContentViewId() {
        return R.layout.video_title_list;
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
    public void onClickMore(boolean bState) {

    }

    @Override
    public void onClickFunctionBtn() {

    }

    @Override
    public void onClick(View v) {
        Log.d("MYZ", "---selectitem---is null------" + adapter.SelectItem.size());
        switch (v.getId()) {
            case R.id.ic_choose:
            case R.id.select_all_btn:
            case R.id.topfunctionbar_btn_choose_all:
                // ic_choose, select_all_btn and the top bar's choose-all button all toggle
                // select-all.
                selectAll();
                break;
            case R.id.preview_back_btn:
            case R.id.ic_back:
                // In selection mode, back leaves selection and resets the counter to 0 selected.
                // Otherwise the screen closes.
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
            case R.id.iv_checkboxDel:
            case R.id.ic_delete:
                deleteMul();
                break;
            case R.id.ic_download:
                clickDownload(download);
                break;
            case R.id.tv_choose:
                chooseItem();
                break;
        }
    }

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
     * The first call enters selection mode. A later call asks for confirmation when at least one
     * file is selected, and otherwise shows a hint toast.
     */
    public void deleteMul() {
        Application.getInstance();
        if (choose.getVisibility() == View.GONE) {
            choose.setVisibility(View.VISIBLE);
            divide.setVisibility(View.VISIBLE);
            chooseItem();
        } else {
            if (adapter.showCheckBox && adapter.SelectItem.size() >= 1) {
                IsSureDel(adapter.SelectItem, AmbaJsonCommand.SHARE_DIRECTORY, VIDEO_INDEX);
            } else {
                Application.showToast(Application.getAppString(R.string.tip_chose_file));
            }
        }

    }
    /**
     * Shows a confirm dialog. On confirm, the rows matching the selection are removed from the
     * adapter right away, and CameraDeleteFile then deletes them on the device while updating a
     * progress dialog.
     */
    public void IsSureDel(final ArrayList<FileNode> fileNames,
                          final String dvrDir, final int type) {
        final CustomDialog.Builder bulider = new CustomDialog.Builder(DvrMiniVideoAct.this);
        bulider.setTitle(Application.getAppString(R.string.del))
                .setMessage(Application.getAppString(R.string.tip_sure_del))
                .setIcon(R.drawable.ic_launcher)
                .setPositiveButton(Application.getAppString(R.string.confirm),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                List<FileNode> tmp = new ArrayList<>();
                                // fileNames is the adapter's SelectItem list when called from
                                // deleteMul. That list is cleared below before the camera delete
                                // runs, which gets the matching rows in tmp2.
                                tmp.addAll(fileNames);
                                ProgressDialog mProgDlg = new ProgressDialog(DvrMiniVideoAct.this);
                                mProgDlg.setCancelable(false);
                                mProgDlg.setMax(tmp.size());
                                mProgDlg.setProgress(0);
                                mProgDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                                mProgDlg.setTitle(R.string.delete_head);
                                mProgDlg.setMessage(Application
                                        .getAppString(R.string.tip_wait));
                                mProgDlg.show();
                                // collect list entries whose names match a selected file apart from the last 5 characters
                                ArrayList<FileNode> tmp2 = new ArrayList<>();
                                // For each selected name, this scans the whole list, so the work
                                // grows with the selection size times the list size.
                                int fsize = fileNames.size();
                                int lsize = list.size();
                                for (int i = 0; i < fsize; ++i)
                                    for (int j = 0; j < lsize; ++j) {
                                        String name1 = fileNames.get(i).mName;
                                        name1 = name1.substring(name1.lastIndexOf("/") + 1);
                                        String name2 = list.get(j).mName;
                                        name2 = name2.substring(name2.lastIndexOf("/") + 1);
                                        // Two names match when they are equal apart from their
                                        // last five characters. For example, CLIP01_F.MP4 and
                                        // CLIP01_R.MP4, 12 characters each, both keep CLIP01_ and
                                        // are deleted together. The contains check keeps a row
                                        // from being added twice.
                                        if (name1.substring(0, name1.length() - 5).equals(name2.substring(0, name2.length() - 5)) && !tmp2.contains(list.get(j))) {
                                            tmp2.add(list.get(j));
                                        }
                                    }

                                // Rows disappear from the screen before the camera confirms the
                                // delete.
                                adapter.dataList.removeAll(tmp2);
                                adapter.SelectItem.clear();
                                adapter.notifyDataSetChanged();

                                // The maximum is reset to the number of matched rows, which can
                                // exceed the selection count set earlier.
                                mProgDlg.setMax(tmp2.size());
                                (new CameraDeleteFile(DvrMiniVideoAct.this, tmp2, mProgDlg)).execute();

                                choose.setVisibility(View.GONE);
                                divide.setVisibility(View.GONE);
                                chooseItem();
                            }
                        })
                .setNegativeButton(Application.getAppString(R.string.cancel2),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create().show();
    }

    /**
     * Toggles selection mode. It shows or hides the bottom bar and the top bar's choose-all button
     * and flips the adapter's checkbox flag. Leaving selection mode also clears the selection and
     * the select-all state.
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
        if (hasChangeMargin) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            // Margins here are in pixels.
            lp.setMargins(0, 10, 0, 10);
            myPullRefreshListView.setLayoutParams(lp);
            hasChangeMargin = false;
        }
        // The flag is flipped independently of the bar's visibility, so the two stay in step only
        // while every entry and exit passes through this method.
        adapter.showCheckBox = adapter.showCheckBox ? false : true;
        // Invalidating makes the list rebuild its rows, so the checkboxes appear or vanish.
        adapter.notifyDataSetInvalidated();
    }

    /**
     * Each call flips select-all. Turning it on adds every adapter item not already selected, and
     * turning it off empties the selection.
     */
    public void selectAll() {
        adapter.selectAllBoolean = !adapter.selectAllBoolean;
        if (adapter.selectAllBoolean) {
            int j = adapter.getCount();
            for (int i = 0; i < j; i++) {
                FileNode fileNode = adapter.getItem(i);
                // The contains check keeps items that were picked one by one from being added a
                // second time.
                if (!adapter.SelectItem.contains(fileNode)) {
                    adapter.SelectItem.add(fileNode);
                }
            }
            adapter.notifyDataSetChanged();
            Log.d("MYZ", "---selectitem---is enter------" + adapter.SelectItem.size());

        } else {
            adapter.SelectItem.clear();
            adapter.notifyDataSetChanged();
            Log.d("MYZ", "---selectitem---is null------" + adapter.SelectItem.size());
        }
    }
}
