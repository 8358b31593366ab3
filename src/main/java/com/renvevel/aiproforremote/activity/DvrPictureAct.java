/*
 * Shows the photo files on the device at Application.DVR_IP in a pull-to-refresh list, and lets
 * the user select rows to download or delete. On start it sends the playback-enter command. It
 * then fetches the file list in two chained DownloadFileListTask runs into the shared list that
 * DvrPictureAdapter was built with, and copies the base names into the FileList singleton.
 * Download progress, completion, record-file and thumbnail events arrive as app broadcasts and
 * update the progress dialog, row icons and thumbnails. The flag field and handler message 1
 * coordinate a pull-to-refresh, and onDestroy sends playback-exit and unregisters the five
 * receivers.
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

import com.renvevel.aiproforremote.adapter.DvrPictureAdapter;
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
import com.renvevel.aiproforremote.function.FileList;
import com.renvevel.aiproforremote.function.ThumbnailCache;
import com.renvevel.aiproforremote.function.UtilAssist;
import com.renvevel.aiproforremote.manager.FileSystemManager;
import com.renvevel.aiproforremote.manager.ManagerHandler;
import com.renvevel.aiproforremote.widget.CustomDialog;
import com.renvevel.aiproforremote.widget.LockDialog;
import com.renvevel.aiproforremote.widget.TopFunctionBar;
import com.bumptech.glide.Glide;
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

/**
 * Receives top-bar callbacks through TopFunctionBarInterface and all button clicks through the
 * single onClick switch below.
 */
public class DvrPictureAct extends BaseActivity implements TopFunctionBarInterface, View.OnClickListener {
    private TopFunctionBar topFunctionBar;
    private Context mContext;
    public Button deleteBtn,selectAllBtn;
    public LockDialog lDialog;
    private DownloadFileListTask task;
    /**
     * Rows shown by the adapter. Created in findWidget and handed to the DvrPictureAdapter
     * constructor. getData appends to it, and onActivityResult removes from it.
     */
    public List<FileNode> list;
    private TextView videoAmount;
    private int mFirstVisibleItem, mVisibleItemCount;
    private ProgressBar video_loading_progress;
    public RelativeLayout relativeLayout;
    public PullToRefreshListView myPullRefreshListView;
    public DvrPictureAdapter adapter = null;
    /**
     * True while a pull-to-refresh is pending. The fetch callbacks, the timeout message and
     * broadcastReceiver check it so that each ends the refresh animation and then resets it.
     */
    private boolean flag = false;
    private MyHandler myHandler;
    /**
     * Read from the launching intent (default 0) and passed straight to the adapter.
     */
    private int showCollect = 0;
    /**
     * Passed to the adapter and to IsSureDel as the media type.
     */
    private final int PICTURE_INDEX = 0;
    private ImageView back, download, delete, choose;
    private View divide;

    public DvrPictureAct() {
        this.allowCollect = true;
    }

    /**
     * Given to the adapter at construction and set back to true whenever dialogDismiss runs.
     */
    public boolean allowCollect = true;


    @Override
    public Object getClassInstance() {
        return this;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.video_title_list;
    }

    /**
     * Registers the five receivers as not exported, so only broadcasts from this app reach them.
     * onDestroy unregisters the same five, so the two lists must stay in step.
     */
    public void mRegisterReceiver() {
        // Besides the two actions added here, receiver gets whatever actions the factory filter
        // holds. Its onReceive handles the localmedia_addnewmedia actions.
        IntentFilter filter = IntentFilterFactory.getIntentFilter(IntentFilterFactory.INTENTFILTER_LOCALFILEUPDATE);
        filter.addAction("File_Transfer_Fail");
        filter.addAction("get_recordfile_success");
        ContextCompat.registerReceiver(this, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        IntentFilter filter2 = new IntentFilter();
        filter2.addAction("file_downloading");
        ContextCompat.registerReceiver(this, receiverDownloading, filter2, ContextCompat.RECEIVER_NOT_EXPORTED);
        IntentFilter filter3 = new IntentFilter();
        filter3.addAction("file_download_size");
        ContextCompat.registerReceiver(this, receiverDoanloadSize, filter3, ContextCompat.RECEIVER_NOT_EXPORTED);
        IntentFilter filter4 = new IntentFilter();
        filter4.addAction("com.renvevel.aiproforremot.fragment.picture");
        ContextCompat.registerReceiver(this, broadcastReceiver,filter4, ContextCompat.RECEIVER_NOT_EXPORTED);
        IntentFilter filter5 = new IntentFilter();
        filter5.addAction("com.renvevel.aiproforremote.image.success");
        ContextCompat.registerReceiver(this, broadcastReceiverThumb,filter5, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * The receiver objects are built with the activity, so they already exist when
     * mRegisterReceiver passes them to registerReceiver.
     */
    BroadcastReceiverForFileToPreview receiver = new BroadcastReceiverForFileToPreview();
    BroadcastReceiverForFileToPreviewDownloadProgress receiverDownloading = new BroadcastReceiverForFileToPreviewDownloadProgress();
    BroadcastReceiverForFileToPreviewDownloadSize receiverDoanloadSize = new BroadcastReceiverForFileToPreviewDownloadSize();


    /**
     * Rescans local files each time the activity returns, so the adapter can mark rows that were
     * downloaded meanwhile. This relies on initWidget having already created the adapter.
     */
    @Override
    public void onResume() {
        BaseApplication.Logd("PreviewVideoTitle", "onResume") ;
        adapter.searchLocalFile();
        adapter.notifyDataSetChanged();
        super.onResume();
    }

    /**
     * Binds the views and creates list. It must run before initWidget, which passes list to the
     * adapter and uses every view found here.
     */
    @Override
    protected void findWidget() {
        // Kept so that anonymous listeners, where this means the listener, can still pass the
        // activity as a Context.
        mContext = this;
        relativeLayout = (RelativeLayout) findViewById(R.id.preview_functionBar);
        topFunctionBar = (TopFunctionBar) findViewById(R.id.act_res_topfunctionbar);
        topFunctionBar.getChooseAll().setOnClickListener(this);
        video_loading_progress = (ProgressBar) findViewById(R.id.video_loading);
        myPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_video_list);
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
        topFunctionBar.SetTitle(Application.getAppString(R.string.album_photo));
        lDialog = new LockDialog(this);
        showCollect = getIntent().getIntExtra("showCollect", 0);
        adapter = new DvrPictureAdapter(this, list, PICTURE_INDEX, showCollect, allowCollect, lDialog);
        myHandler = new MyHandler();
        // Registers myHandler with the shared ManagerHandler.
        ManagerHandler.getManagerHandler().addHanlder(myHandler);
        // 释放的时候执行
        myPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(final PullToRefreshBase<ListView> refreshView) {
                // Set before getData so that the failure callbacks and broadcastReceiver know a
                // pull is waiting to be completed.
                flag = true;
                String label = DateUtils.formatDateTime(DvrPictureAct.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                try {
                    // Emptied and redrawn at once so the fetch below refills from nothing and old
                    // rows are not shown meanwhile.
                    list.clear();
                    adapter.notifyDataSetChanged();
                    getData();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                // Ten-second timeout. If the second fetch success or broadcastReceiver does not
                // remove message 1 first, MyHandler shows the refresh-failure toast and ends the
                // refresh.
                myHandler.sendEmptyMessageDelayed(1, 10 * 1000);
                myHandler.sendEmptyMessage(MessageName.LOAD_START);
            }
        });
        myPullRefreshListView.setAdapter(adapter);
        adapter.setTextView(videoAmount);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.scale_animation);
        LayoutAnimationController lac = new LayoutAnimationController(animation);
        // The delay is a fraction of the animation's duration, so each row starts half a scale
        // animation after the one before it, in list order.
        lac.setDelay(0.5f);
        lac.setOrder(LayoutAnimationController.ORDER_NORMAL);
        myPullRefreshListView.setLayoutAnimation(lac);
        DeviceAllInfo.getInstance().pathTransform("photo.txt");
        BaseApplication.Logd("PreviewVideoTitle", "onCreateView") ;
        back.setOnClickListener(this);
        download.setOnClickListener(this);
        delete.setOnClickListener(this);
        choose.setOnClickListener(this);
    }

    /**
     * Runs the startup fetch. The playback-enter request is sent asynchronously, and only when
     * setPlaybackEnter returns a URL.
     */
    @Override
    protected void initOther() {
        URL urlError = CameraCommand.setPlaybackEnter();
        if(null != urlError) {
            CameraCommand.SendRequest send = new CameraCommand.SendRequest(false);
            send.execute(urlError);
        }
        try {
            // Blocks whichever thread runs initOther for 500 ms, so the list request starts at
            // least that long after the enter request was handed off.
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        try {
            // The spinner is shown before the fetch. Each path in getData that ends normally posts
            // LOAD_SUCCESS to hide it.
            myHandler.sendEmptyMessage(MessageName.LOAD_START);
            getData();
        } catch (MalformedURLException e2) {
            e2.printStackTrace();
        }
        mRegisterReceiver();
    }


    /**
     * Two fetches run in sequence against the same Config.cgi URL: first FileBrowser(url, 16),
     * then, only after it succeeds, FileBrowser(url, 16, true). Both results are appended to list.
     * After the second, list is sorted and FileList is rebuilt. The URL constructor's
     * MalformedURLException goes to the caller, and both callers catch it.
     */
    private void getData() throws MalformedURLException {
        task = new DownloadFileListTask("Photo", 0, this);
        task.setOnDataFinishedListener(new OnDataFinishedListener() {
            @Override
            public void onDataSuccessfully(Object data) {
                // The callback data must be a List<FileNode>; otherwise the cast fails here.
                list.addAll((List<FileNode>) data);
                for (FileNode file : list) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    // Keeps only the text after the last "/". With no slash, lastIndexOf gives -1
                    // and the whole name is kept, so "a/b/c.jpg" gives "c.jpg" and "c.jpg" stays
                    // "c.jpg".
                    map.put("fileName", file.mName.substring(file.mName.lastIndexOf("/") + 1));
                    FileList.getInstance().addImageListItem(map);
                }
                Logd("-----------listdata:" + list.toString());
                // task is replaced here, so from now on onDestroy can cancel only this second
                // fetch.
                task = new DownloadFileListTask("Photo", 0, mContext);
                task.setOnDataFinishedListener(new OnDataFinishedListener() {
                    @Override
                    public void onDataSuccessfully(Object data) {
                        list.addAll((List<FileNode>) data);
                        // Collections.sort needs FileNode to be Comparable, so the row order is
                        // whatever FileNode.compareTo defines over both batches.
                        Collections.sort(list);
                        // Cleared first because the first pass already added the first batch.
                        // Without the clear those names would appear twice.
                        FileList.getInstance().clearImageList();
                        for (FileNode file : list) {
                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put("fileName", file.mName.substring(file.mName.lastIndexOf("/") + 1));
                            FileList.getInstance().addImageListItem(map);
                        }
                        Logd("-----------listdata:" + list.toString());
                        // Cancels the pending ten-second timeout so no failure toast follows a
                        // successful load.
                        myHandler.removeMessages(1);
                        adapter.notifyDataSetChanged();
                        myHandler.sendEmptyMessage(MessageName.LOAD_SUCCESS);
                        myPullRefreshListView.onRefreshComplete();
                        flag = false;
                    }

                    @Override
                    public void onDataFailed() {
                        if (flag)
                        {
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

            @Override
            public void onDataFailed() {
                // Hides the spinner whether or not a refresh is pending. The refresh animation is
                // ended only when one is.
                myHandler.sendEmptyMessage(MessageName.LOAD_SUCCESS);
                if (flag)
                {
                    myPullRefreshListView.onRefreshComplete();
                    flag = false;
                }
            }

        });
        task.execute(new FileBrowser(new URL("http://" + Application.DVR_IP + "/cgi-bin/Config.cgi"), 16));

    }

    /**
     * Delegates to deleteMul, which first enters selection mode and on later calls asks to delete.
     */
    public void clickDel(View view) {
        deleteMul();
    }

    /**
     * The first press, with choose hidden, only enters selection mode. A press while choose is
     * shown downloads the selected rows and then leaves selection mode.
     */
    public void clickDownload(View view) {
        if (choose.getVisibility() == View.GONE) {
            choose.setVisibility(View.VISIBLE);
            divide.setVisibility(View.VISIBLE);
            chooseItem();
        } else {
            // With nothing selected, a toast is shown and selection mode is kept.
            if (adapter.SelectItem.size() == 0) {
                Application.showToast(Application.getAppString(R.string.tip_chose_file));
                return;
            }
            AiproInternet.downloadCount = 0;
            // SyncHttpClient extends AsyncHttpClient and runs each request on the calling thread.
            // The dialog's cancel button cancels every request on this one client.
            final AsyncHttpClient client = new SyncHttpClient();
            final ProgressDialog dialogHint = new ProgressDialog(this);
            dialogHint.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // The dialog can be closed only through its cancel button, not by back or an outside
            // touch. Its maximum is the number of selected rows.
            dialogHint.setCancelable(false);
            dialogHint.setCanceledOnTouchOutside(false);
            dialogHint.setMax(adapter.SelectItem.size());
            dialogHint.setButton(DialogInterface.BUTTON_NEGATIVE, Application.getAppString(R.string.cancel2), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                        client.cancelAllRequests(true);
                    AiproInternet.cancelFileDownLoad();
                    AiproInternet.setIsShowing(false);
                }
            });
            // Counts the selected files whose base name is not yet in adapter.mySet as written,
            // lowercased or uppercased. A selected "x/IMG1.jpg" is skipped if mySet holds
            // "IMG1.JPG". Locale.US keeps the case mapping the same on every device locale.
            int i = 0;
            for (FileNode filenode : adapter.SelectItem) {
				String filename = filenode.mName.substring(filenode.mName.lastIndexOf("/")+1);
				if(!adapter.mySet.contains(filename)&&!adapter.mySet.contains(filename.toLowerCase(Locale.US))&&!adapter.mySet.contains(filename.toUpperCase(Locale.US)) )
					i ++;
			}
            // Set before the check below, so it is set even when nothing is left to download.
            AiproInternet.setIsShowing(true);
            // The same three-way test is repeated in the loop, so only files not already local are
            // downloaded. Each call receives the count i of such files.
            if(i ==0){
            	Application.showToast("All selected items have been downloaded");
            	}else 
            		for (FileNode filenode : adapter.SelectItem) {
						String filename = filenode.mName.substring(filenode.mName.lastIndexOf("/")+1);
						if(!adapter.mySet.contains(filename)&&!adapter.mySet.contains(filename.toLowerCase(Locale.US))&&!adapter.mySet.contains(filename.toUpperCase(Locale.US)) )
							
							AiproInternet.DownloadFile(client, dialogHint, filenode
									.mName, i,FileSystemManager.getInstance().getFileDownDirectory(), this,false);
                	}

            // Selection mode is left after the downloads are started. chooseItem then hides
            // relativeLayout and inverts showCheckBox.
            choose.setVisibility(View.GONE);
            divide.setVisibility(View.GONE);
            adapter.SelectItem.clear();
            adapter.selectAllBoolean=false;
            videoAmount.setText(getString(R.string.video_number, list
                    .size(), 0));
            chooseItem();
        }
    }

    /**
     * Called by receiver when a download finishes or fails. It closes the lock dialog, allows
     * collecting again, and drops the adapter's progress dialog so later progress broadcasts are
     * ignored.
     */
    public void dialogDismiss() {
    	
        lDialog.dismiss();
        allowCollect=true;
        if (adapter != null && adapter.dialogHint != null) {
            adapter.dialogHint.dismiss();
            adapter.dialogHint = null;
        }
    }

    /**
     * Sets the adapter's progress dialog to i, or does nothing when no dialog is open. A broadcast
     * without key_int arrives as -1.
     */
    public void dialogUpdate(int i) {
        if (adapter != null && adapter.dialogHint != null) {
            adapter.dialogHint.setProgress(i);
        }
    }

    /**
     * Same guard as dialogUpdate, but sets the dialog's maximum from the file_download_size
     * broadcast.
     */
    private void dialogSetMax(int i) {
        if (adapter != null && adapter.dialogHint != null) {
            adapter.dialogHint.setMax(i);
        }
    }

    /**
     * Rebuilds FileList's image list from a text file with one name per line, but only when the
     * path contains "photo". Nothing happens when ReadTxtFile returns null.
     */
    public void parseRecordFile(String filePath) {
        String recordContext = UtilAssist.ReadTxtFile(filePath);
        BaseApplication.Logd("------------解析txt文件 ", filePath);
        if (null != recordContext) {
            // String.split drops trailing empty strings, so a final newline adds no entry.
            String[] fileContentArray = recordContext.split("\n");
            if (filePath.contains("photo")) {
                FileList.getInstance().clearImageList();
                for (int i = 0; i < fileContentArray.length; i++) {
                    String fileName = fileContentArray[i];
                    if (fileName.equals("")) {
                        continue;
                    }
                    Map<String, Object> map = new HashMap<String, Object>();
                    // Strips the carriage return left by CRLF line endings, so "A.JPG\r" is stored
                    // as "A.JPG".
                    fileName = fileName.replace("\r", "");
                    map.put("fileName", fileName);
                    FileList.getInstance().addImageListItem(map);
                    // i counts raw lines, including blank ones skipped above. A blank line among
                    // the first ten therefore leaves fewer than ten thumbnail entries.
                    if (i < 10) {
                        FileList.getInstance().addImageThumb(map);
                    }
                }
                // broadcastReceiver is registered for this action. It completes any pending
                // refresh and rescans local files.
                UtilAssist.Util_SendBroadCast("com.renvevel.aiproforremot.fragment.picture");
            }
        }
    }


    @Override
    public void onClickBack() {
        finish();
    }

    /**
     * The top bar's choose button toggles selection mode directly.
     */
    @Override
    public void onClickChooseBtn() {
        chooseItem();
    }

    @Override
    public void onClickMore(boolean isMoreClick) {
    }

    @Override
    public void onClickFunctionBtn() {
    }

    /**
     * ic_back and preview_back_btn leave selection mode when checkboxes are shown, and otherwise
     * finish. The three select ids all toggle select-all.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ic_back:
            case R.id.preview_back_btn:
                // This branch also hides choose and divider, which chooseItem does not touch, so
                // the next download or delete press starts by re-entering selection mode.
                if (adapter.showCheckBox) {
                    choose.setVisibility(View.GONE);
                    divide.setVisibility(View.GONE);
                    adapter.SelectItem.clear();
                    videoAmount.setText(getString(R.string.video_number, list
                            .size(), 0));
                    chooseItem();
                } else {
                    finish();
                }
                break;
            case R.id.ic_download:
                clickDownload(download);
                break;
            case R.id.ic_delete:
            case R.id.iv_checkboxDel:
                deleteMul();
                break;
            case R.id.ic_choose:
            case R.id.select_all_btn:
            case R.id.topfunctionbar_btn_choose_all:
                selectAll();
                break;
            case R.id.tv_choose:
                chooseItem();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Same handling as the back button. super is not called, so the activity closes only
        // through finish.
        if (adapter.showCheckBox) {
                    choose.setVisibility(View.GONE);
                    divide.setVisibility(View.GONE);
                    adapter.SelectItem.clear();
                    videoAmount.setText(getString(R.string.video_number, list
                            .size(), 0));
                    chooseItem();
                } else {
            finish();
        }
    }

    class BroadcastReceiverForFileToPreviewDownloadProgress extends BroadcastReceiver {


        @Override
        public void onReceive(Context arg0, Intent arg1) {
            // Forwards download progress to the open progress dialog.
            if (arg1.getAction().equals("file_downloading")) {
                int i = arg1.getIntExtra("key_int", -1);
                dialogUpdate(i);
            }
        }

    }

    class BroadcastReceiverForFileToPreviewDownloadSize extends BroadcastReceiver {


        @Override
        public void onReceive(Context arg0, Intent arg1) {
            // Sets the progress dialog's maximum from the broadcast.
            if (arg1.getAction().equals("file_download_size")) {
                int i = arg1.getIntExtra("key_int", -1);
                dialogSetMax(i);
            }
        }
    }


    /**
     * Handles download completion (plain or collect), transfer failure and a downloaded record
     * file. Completion and failure both end with dialogDismiss.
     */
    class BroadcastReceiverForFileToPreview extends BroadcastReceiver {

        @Override
        public void onReceive(Context arg0, Intent arg1) {
            if (arg1.getAction().equals("localmedia_addnewmedia_collect") ||
                    arg1.getAction().equals("localmedia_addnewmedia")) {
                //下载完成
                BaseApplication.Logd("dvrpic", "下载完！dismiss");
                String filename = arg1.getStringExtra("key_string");
                // Reduced to its base name and uppercased so it can be matched against the
                // uppercased row names below.
                filename = filename.substring(filename.lastIndexOf('/') + 1).toUpperCase();
                adapter.addLocalList(filename);
                if (null != adapter) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("fileName", filename);
                    adapter.addLocalList(filename);
                    int index = -1;
                    // The first row whose uppercased mName contains the name wins, so "IMG1.JPG"
                    // also matches a row named "X/IMG1.JPG".
                    for (int i = 0; i < list.size(); i++) {
                        String name = list.get(i).mName.toUpperCase();
                        if (name.contains(filename)) {
                            index = i;
                            break;
                        }
                    }
                    // When no list entry contains the name, index stays -1 (0 after the header
                    // shift below) and no row is updated.
                    index++;
                    // Converts a list position to a child index among the rows on screen. Position
                    // 5 with the first visible position at 3 gives child 2. getChildAt returns
                    // null for rows off screen, which the check below skips.
                    final View v = myPullRefreshListView.getRefreshableView().getChildAt(index
                            - myPullRefreshListView.getRefreshableView().getFirstVisiblePosition());
                    if (null != v && index > 0) {
                        // A plain download marks the row's download button, and a collect marks
                        // its collect button.
                        if (arg1.getAction().equals("localmedia_addnewmedia")) {
                            ImageButton downloadBtn = ((ImageButton) v.findViewById(R.id.preview_download_btn));
                            downloadBtn.setBackgroundResource(R.drawable.download_sel);
                        } else if (arg1.getAction()
                                .equals("localmedia_addnewmedia_collect")) {
                            ImageButton collectBtn = ((ImageButton) v.findViewById(R.id.preview_collect_btn));
                            collectBtn.setBackgroundResource(R.drawable.collect_sel);
                        }
                    }
                }
                // Runs whether or not a matching row was found on screen.
                dialogDismiss();
            } else if (arg1.getAction().equals("File_Transfer_Fail")) {
                BaseApplication.Logd("dvrpic", "下载失败！dismiss");
                dialogDismiss();
            } else if (arg1.getAction().equals("get_recordfile_success")) {
                BaseApplication.Logd("150208 -- recordFile -- ", arg1.getStringExtra("key_string"));
                // The extra is a local file path, which parseRecordFile reads.
                parseRecordFile(arg1.getStringExtra("key_string"));
            }
        }

    }

    /**
     * The first call, with choose hidden, only enters selection mode. Later calls ask for
     * confirmation when checkboxes are shown and at least one row is selected.
     */
    public void deleteMul() {
        Application.getInstance();
        if (choose.getVisibility() == View.GONE) {
            choose.setVisibility(View.VISIBLE);
            divide.setVisibility(View.VISIBLE);
            chooseItem();
            return;
        }

        if (adapter.showCheckBox) {
            if (adapter.SelectItem.size() < 1) {
                Application.showToast(Application.getAppString(R.string.tip_chose_file));
                return;
            }
            IsSureDel(adapter.SelectItem, AmbaJsonCommand.DEAFAULT_DIRECTORY, PICTURE_INDEX);
        } else {
            Application.showToast(Application.getAppString(R.string.tip_chose_file));
        }
    }

    /**
     * Shows a confirm dialog. On confirm, it removes the matching rows from the adapter at once
     * and hands them to CameraDeleteFile with a progress dialog.
     */
    public void IsSureDel(ArrayList<FileNode> fileNames, String dvrDir,
                          int type) {
        final ArrayList<FileNode> fileNameList = fileNames;
        CustomDialog.Builder bulider = new CustomDialog.Builder(
                this);
        bulider.setTitle(Application.getAppString(R.string.del))
                .setMessage(Application.getAppString(R.string.tip_sure_del))
                .setIcon(R.drawable.ic_launcher)
                .setPositiveButton(Application.getAppString(R.string.confirm),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // The selection is copied here because SelectItem is cleared
                                // below, before the delete task runs.
                                final List<FileNode> tmp = new ArrayList<FileNode>();
                                tmp.addAll(fileNameList);
                                final ProgressDialog mProgDlg = new ProgressDialog(
                                        DvrPictureAct.this);
                                mProgDlg.setCancelable(false);
                                mProgDlg.setMax(tmp.size());
                                mProgDlg.setProgress(0);
                                mProgDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                                mProgDlg.setTitle(R.string.delete_head);
                                mProgDlg.setMessage(Application
                                        .getAppString(R.string.tip_wait));
                                mProgDlg.show();
                                // Collects the rows of list whose base name, minus its last five
                                // characters, equals that of a selected file. "IMG_0001A.JPG" (13
                                // characters) compares as "IMG_0001". The contains check stops a
                                // row being added twice. A base name shorter than five characters
                                // throws StringIndexOutOfBoundsException.
                                ArrayList<FileNode> tmp2 = new ArrayList<FileNode>();
                                int fsize = fileNameList.size();
                                int lsize = list.size();
                                for (int i = 0; i < fsize; i++) {

                                    for (int j = 0; j < lsize; j++) {
                                        String name1 = fileNameList.get(i).mName;
                                        name1 = name1.substring(name1.lastIndexOf("/") + 1);
                                        String name2 = list.get(j).mName;
                                        name2 = name2.substring(name2.lastIndexOf("/") + 1);
                                        if (name1.substring(0, name1.length() - 5)
                                                .equals(name2.substring(0, name2.length() - 5)) && !tmp2.contains(list.get(j))) {
                                            tmp2.add(list.get(j));
                                        }
                                    }
                                }
                                // The adapter's rows are removed here. The device-side
                                // deletion goes through CameraDeleteFile with the same rows.
                                adapter.dataList.removeAll(tmp2);
                                adapter.SelectItem.clear();
                                adapter.notifyDataSetChanged();
                                // The maximum first set from the selection size is replaced by the
                                // number of rows actually matched.
                                mProgDlg.setMax(tmp2.size());
                                CameraDeleteFile ca = new CameraDeleteFile(
                                        DvrPictureAct.this,
                                        tmp2, mProgDlg);
                                // Called with an empty URL array. The files to delete come from
                                // tmp2, passed to the constructor.
                                ca.execute(new URL[0]);
                            }
                        });
        bulider.setNegativeButton(Application.getAppString(R.string.cancel2),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        bulider.create().show();
    }

    /**
     * Toggles selection mode. When relativeLayout is GONE it shows the bar with a cancel label and
     * the choose-all button. When VISIBLE it hides them and clears the selection. showCheckBox is
     * inverted on every call, so callers rely on each call flipping both states together.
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
        // When hasChangeMargin is set, the list is given match-parent size with 10-pixel top and
        // bottom margins, once, and the flag is cleared.
        if (hasChangeMargin) {

            RelativeLayout.LayoutParams exitLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            exitLayoutParams.setMargins(0, 10, 0, 10);
            myPullRefreshListView.setLayoutParams(exitLayoutParams);
            hasChangeMargin = false;
        }
        adapter.showCheckBox = !adapter.showCheckBox;
        // Invalidated rather than just changed, so every row is rebuilt with or without its
        // checkbox.
        adapter.notifyDataSetInvalidated();
    }

    /**
     * Each call flips selectAllBoolean. When it becomes true, every adapter item not already
     * selected is added, with contains checked through equals. When it becomes false, the
     * selection is emptied.
     */
    public void selectAll() {
        adapter.selectAllBoolean ^= true;
        if (adapter.selectAllBoolean) {
            for (int i = 0, count = adapter.getCount(); i < count; i++) {
                FileNode fileNode = adapter.getItem(i);
                if (!adapter.SelectItem.contains(fileNode)) {
                    adapter.SelectItem.add(fileNode);
                }
            }
            adapter.notifyDataSetChanged();
        } else {
            adapter.SelectItem.clear();
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Message codes: 1 is the refresh timeout, LOAD_START shows the loading spinner, and LOAD_SUCCESS hides it.
     */
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    Toast.makeText(Application.getInstance(), Application.getAppString(R.string.tip_refresh_failure), Toast.LENGTH_SHORT).show();
                    myPullRefreshListView.onRefreshComplete();
                    flag = false;
                    break;
                case MessageName.LOAD_START:
                    if (null != video_loading_progress)
                        video_loading_progress.setVisibility(View.VISIBLE);
                    break;
                case MessageName.LOAD_SUCCESS:
                    if (null != video_loading_progress)
                        video_loading_progress.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    }


    @Override
    public void onDestroy() {
        if (null != task)
            task.cancel(true);
        URL UrlError = CameraCommand.setPlaybackExit();
        if(null != UrlError) {
            CameraCommand.SendRequest send = new CameraCommand.SendRequest(false);
            send.execute(UrlError);
        }
        FileList.getInstance().getImageList().clear();
        Application.getInstance().deleteLastActivity();
        unregisterReceiver(broadcastReceiver);
        unregisterReceiver(receiver);
        unregisterReceiver(receiverDownloading);
        unregisterReceiver(receiverDoanloadSize);
        unregisterReceiver(broadcastReceiverThumb);
        BaseApplication.Logd("Preview", "onDestroy");
        super.onDestroy();
    }

    /**
     * Receives the picture action sent by parseRecordFile. It completes a pending refresh,
     * cancelling its timeout, and then rescans local files.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            BaseApplication.Logd("dvrpic", "----------PreviewVideo---BroadcastReceiver event--------intent.getaction="
                    + intent.getAction());
            if (flag) {
                myHandler.removeMessages(1);
                myPullRefreshListView.onRefreshComplete();
                flag = false;
            }
            adapter.searchLocalFile();
            adapter.notifyDataSetChanged();
        }
    };
    
    private boolean isFirstEnter = true;
    private volatile boolean loadingVideoThumb = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (resultCode == 200) {
                    int index = data.getIntExtra("index", -1);
                    if (index != -1) {
                        list.remove(index);
                        adapter.notifyDataSetChanged();
                    }
                }
        }
    }

    /**
     * Read and cleared by chooseItem to decide whether the list's layout params are reset.
     */
    public boolean hasChangeMargin = false;

    /**
     * Updates one row's thumbnail when a thumbnail-success broadcast names its file. Any exception
     * thrown in here, such as a null or wrongly typed view tag, is caught and ignored.
     */
    private BroadcastReceiver broadcastReceiverThumb = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                BaseApplication.Logd("dvrpic", "----------PreviewPicture---broadcastReceiverThumb --------intent.getaction="
                        + intent.getAction()+"intentExtra"+intent.getStringExtra("key_string"));
              String fileName=intent.getStringExtra("key_string");
                int index =-1;
                // Matching is on the full mName, exact and case-sensitive. If nothing matches,
                // index stays -1 and no row is updated.
                for(int i=0;i<list.size();i++){
                    if(list.get(i).mName.equals(fileName)){
                        index=i;
                        break;
                    }
                }
                Logd("-----------PreviewPicture---broadcastReceiverThumb :"+fileName+",index:"+index);
                if(index==-1)return;
                // index + 1 accounts for the pull-to-refresh header at position 0. Subtracting the
                // first visible position gives the on-screen child, which is null when the row is
                // scrolled away.
                View view =myPullRefreshListView.getRefreshableView().getChildAt(index+1 - myPullRefreshListView.getRefreshableView().getFirstVisiblePosition());
                if(view==null)return;
                        DvrPictureAdapter.Item  viewholder = (DvrPictureAdapter.Item)view.getTag();
                        Bitmap thumb =ThumbnailCache.getInstance().getThumbFromCache(fileName);
                        if (thumb == null) {
                            Glide.with(getApplicationContext()).load("http://" + Application.DVR_IP + fileName).thumbnail((float) 0.1).into(viewholder.thumbBtn);

                        } else {
                            viewholder.thumbBtn.setImageBitmap(thumb);
                        }

            }catch (Exception e){}
        }
    };


}
