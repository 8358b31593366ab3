/*
 * Lists the parking recordings held on the camera in a pull-to-refresh list, and lets the user
 * select, download or delete them. The code needs findWidget to run before initWidget, and
 * initWidget before initOther, because each uses fields the earlier one sets. initOther registers
 * the broadcast receivers, sends the playback-enter request and calls getData, which chains two
 * DownloadFileListTask fetches into the shared list that the adapter displays. MyHandler shows and
 * hides the loading spinner and ends a pull refresh that runs too long, while the receivers update
 * thumbnails, download progress and row icons. onDestroy cancels the running fetch, leaves
 * playback and unregisters the receivers.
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

import com.renvevel.aiproforremote.adapter.DvrParkingVideoAdapter;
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

public class DvrParkingVideoAct extends BaseActivity implements TopFunctionBarInterface, View.OnClickListener {

    private TopFunctionBar topFunctionBar;
    public PullToRefreshListView myPullRefreshListView;
    public DvrParkingVideoAdapter adapter = null;
    private volatile boolean loadingVideoThumb = false;
    private boolean flag = false; // 下拉刷新时的标记
    private MyHandler myHandler;
    public RelativeLayout relativeLayout;
    private int mFirstVisibleItem,mVisibleItemCount;
    /**
     * Read from the "showCollect" intent extra in initWidget, with 0 when the extra is absent, and
     * handed to the adapter once at construction.
     */
    private int showCollect = 0;
    /**
     * Passed to the adapter and to IsSureDel as the index of the parking category.
     */
    private final int PARKING_INDEX=3;
    public boolean allowCollect = true; // 是否允许点击收藏的图片按钮
    private Context mContext;
    private TextView videoAmount;
    private ProgressBar video_loading_progress;
    /**
     * The same list instance is handed to the adapter, so code that changes it must call
     * notifyDataSetChanged afterwards for the rows to follow.
     */
    public List<FileNode> list;
    private boolean isFirstEnter = true;
    /**
     * Holds whichever listing stage is running; getData replaces it with the second stage so that
     * onDestroy cancels the current request.
     */
    private DownloadFileListTask task;
    private ImageView back;
    private ImageView download;
    private ImageView delete;
    private ImageView choose;
    private View divide;
    /**
     * These receivers are created with the activity, registered in mRegisterReceiver and
     * unregistered in onDestroy, so both methods must keep the same set.
     */
    BroadcastReceiverForFileToPreview receiver = new BroadcastReceiverForFileToPreview();
    BroadcastReceiverForFileToPreviewDownloadProgress receiverDownloading = new BroadcastReceiverForFileToPreviewDownloadProgress();
    BroadcastReceiverForFileToPreviewDownloadSize receiverDoanloadSize = new BroadcastReceiverForFileToPreviewDownloadSize();
    public Button deleteBtn;
    public Button selectAllBtn;
    public LockDialog lDialog;

    /**
     * Registers five receivers as not exported, so only broadcasts from inside this app reach
     * them; onDestroy unregisters the same five and expects all of them to be registered.
     */
    public void mRegisterReceiver() {
        IntentFilter intentFilterAdd = IntentFilterFactory.getIntentFilter(IntentFilterFactory.INTENTFILTER_LOCALFILEUPDATE);
        intentFilterAdd.addAction("File_Transfer_Fail");
        intentFilterAdd.addAction("get_recordfile_success");
        ContextCompat.registerReceiver(this, receiver, intentFilterAdd, ContextCompat.RECEIVER_NOT_EXPORTED);


        IntentFilter intentFilterDownloading = new IntentFilter();
        intentFilterDownloading.addAction("file_downloading");
        ContextCompat.registerReceiver(this, receiverDownloading, intentFilterDownloading, ContextCompat.RECEIVER_NOT_EXPORTED);

        IntentFilter intentFilterDownloadSize = new IntentFilter();
        intentFilterDownloadSize.addAction("file_download_size");
        ContextCompat.registerReceiver(this, receiverDoanloadSize, intentFilterDownloadSize, ContextCompat.RECEIVER_NOT_EXPORTED);

        IntentFilter intentFilter = new IntentFilter();
        // This action string must match the one parseRecordFile broadcasts exactly, including its
        // spelling, or the event refresh never arrives.
        intentFilter.addAction("com.renvevel.aiproforremot.fragment.event");
        ContextCompat.registerReceiver(this, broadcastReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

        IntentFilter intentFilterThumb = new IntentFilter();
        intentFilterThumb.addAction("com.renvevel.aiproforremote.image.success");
        ContextCompat.registerReceiver(this, broadcastReceiverThumb, intentFilterThumb, ContextCompat.RECEIVER_NOT_EXPORTED);

    }

    @Override
    public void onResume() {
        BaseApplication.Logd("PreviewVideoTitle", "onResume");
        super.onResume();
    }

    @Override
    protected void findWidget() {
        // Kept so that code inside the anonymous listeners in getData can pass the activity as a
        // Context, where "this" would refer to the listener.
        mContext = this;
        relativeLayout = (RelativeLayout) findViewById(R.id.preview_functionBar);
        topFunctionBar = (TopFunctionBar) findViewById(R.id.act_res_topfunctionbar);
        topFunctionBar.getChooseAll().setOnClickListener(this);
        video_loading_progress = (ProgressBar) findViewById(R.id.video_loading);
        myPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_video_list);
        // The list is created here, before initWidget builds the adapter around it.
        list = new ArrayList<>();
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
        topFunctionBar.SetTitle(Application.getAppString(R.string.parking));

        // The same LockDialog is given to the adapter and later closed by dialogDismiss.
        lDialog = new LockDialog(this);
        showCollect = this.getIntent().getIntExtra("showCollect", 0);
        adapter = new DvrParkingVideoAdapter(this, list, PARKING_INDEX, showCollect, allowCollect, lDialog);
        myHandler = new MyHandler();
        ManagerHandler.getManagerHandler().addHanlder(myHandler);
        myPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Set first so that the completion paths in getData, the event receiver and the
                // timeout handler all know a pull refresh is still pending.
                flag = true;
                String label = DateUtils.formatDateTime(DvrParkingVideoAct.this,
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_SHOW_YEAR);
                // 更新显示上次更新的标签。
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                try {
                    // The old rows are dropped before refetching because both listing stages
                    // append to the list; without this, each refresh would add another copy of
                    // every file.
                    list.clear();
                    adapter.notifyDataSetChanged();

                    getData();

                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                // Message 1 fires after 10 seconds unless a successful second stage or the event
                // receiver removes it first; if it fires, MyHandler shows the failure toast and
                // ends the refresh.
                myHandler.sendEmptyMessageDelayed(1, 10000);
                myHandler.sendEmptyMessage(MessageName.LOAD_START);
            }

        });

        myPullRefreshListView.setAdapter(adapter);
        adapter.setTextView(videoAmount);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.scale_animation);
        LayoutAnimationController controller = new LayoutAnimationController(animation);
        // LayoutAnimationController counts the delay as a fraction of the animation length, so
        // each row starts its scale animation half a duration after the row before it.
        controller.setDelay(0.5f);
        controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
        myPullRefreshListView.setLayoutAnimation(controller);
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
        // 进入回放
        URL cmd = CameraCommand.setPlaybackEnter();
        if (cmd != null) {
            new CameraCommand.SendRequest(false).execute(cmd);
        }
        try {
            // Blocks the calling thread for 500 ms, so the listing request starts at least that
            // long after the playback-enter request was handed to its task.
            Thread.sleep(500);
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }
        try {
            // LOAD_START is posted before the fetch so the spinner is queued to show ahead of any
            // result.
            myHandler.sendEmptyMessage(MessageName.LOAD_START);
            getData();

        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the listing in two stages. The first task asks Config.cgi with a FileBrowser built
     * from 16; its success handler appends the nodes and starts a second task on the same URL with
     * an extra true argument. Only the second stage sorts the combined list, cancels the timeout,
     * redraws the adapter, hides the spinner and ends a pending pull refresh. A first-stage
     * failure only hides the spinner and ends a pending refresh. The URL is rebuilt from
     * Application.DVR_IP on each call.
     */
    private void getData() throws MalformedURLException{
        task = new DownloadFileListTask(
                "Parking", 0, this);
        task.setOnDataFinishedListener(new OnDataFinishedListener() {

            @Override
            public void onDataSuccessfully(Object data) {
                // Appended rather than assigned because the adapter holds this same list object.
                list.addAll((List<FileNode>) data);
                Logd("-----------listdata:" + list.toString());
                // The task field is replaced so that onDestroy cancels the stage that is running
                // now rather than the finished first one.
                task = new DownloadFileListTask("Parking",
                        0, mContext);
                task.setOnDataFinishedListener(new OnDataFinishedListener() {
                    @Override
                    public void onDataSuccessfully(Object data) {
                        list.addAll((List<FileNode>) data);
                        // Sorts the whole list, first-stage nodes included, by FileNode's natural
                        // ordering.
                        Collections.sort(list);
                        Logd("-----------listdata:" + list.toString());
                        // The success path removes the 10-second timeout so the failure toast
                        // never shows after the list arrived.
                        myHandler.removeMessages(1);
                        adapter.notifyDataSetChanged();
                        myHandler.sendEmptyMessage(MessageName.LOAD_SUCCESS);
                        myPullRefreshListView.onRefreshComplete();
                        flag = false;
                    }

                    @Override
                    public void onDataFailed() {
                        // A second-stage failure during a pull refresh still sorts and shows
                        // whatever the first stage appended before ending the refresh.
                        if (flag) {
                            Collections.sort(list);
                            adapter.notifyDataSetChanged();
                            myHandler.sendEmptyMessage(MessageName.LOAD_SUCCESS);
                            myPullRefreshListView.onRefreshComplete();
                            flag = false;
                        }
                    }
                });
                // The MalformedURLException is caught here because the listener method cannot
                // throw a checked exception.
                try {
                    task.execute(new FileBrowser(new URL("http://" + Application.DVR_IP + "/cgi-bin/Config.cgi")
                            , 16, true));
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDataFailed() {
                // The spinner is hidden on every failure; only a user pull refresh (flag set) is
                // ended here.
                myHandler.sendEmptyMessage(MessageName.LOAD_SUCCESS);
                if (flag) {
                    myPullRefreshListView.onRefreshComplete();
                    flag = false;
                }
            }
        });
        task.execute(new FileBrowser(new URL("http://" + Application.DVR_IP + "/cgi-bin/Config.cgi")
                , 16));
    }


    /**
     * Closes the lock dialog, lets the collect button be used again, then dismisses the adapter's
     * progress dialog and sets it to null, so that dialogUpdate and dialogSetMax do nothing until
     * a new one is created.
     */
    public void dialogDismiss() {
        lDialog.dismiss();
        allowCollect = true;
        if (null != adapter){
            if (null != adapter.dialogHint) {
                adapter.dialogHint.dismiss();
                adapter.dialogHint = null;
            }
        }
    }

    /**
     * Called from the download-progress receiver; it does nothing unless the adapter currently
     * holds a progress dialog, and num is -1 when the broadcast carried no key_int.
     */
    public void dialogUpdate(int num) {
        if (null != adapter){
           if (null != adapter.dialogHint) {
            adapter.dialogHint.setProgress(num);
            }
        }
    }

    /**
     * Same guard as dialogUpdate, but sets the maximum; the download-size receiver calls it.
     */
    private void dialogSetMax(int num) {
        if (null != adapter){
          if (null != adapter.dialogHint) {
            adapter.dialogHint.setMax(num);
           }
        }
    }

    /**
     * Rebuilds the emergency list from a text file with one file name per line, but only when the
     * path contains "event"; a null read leaves the list untouched. The list is cleared first, so
     * the file replaces earlier content. After parsing, it broadcasts the event action, which
     * broadcastReceiver turns into an adapter redraw.
     */
    public void parseRecordFile(String txtFile) {
        String recordContext = UtilAssist.ReadTxtFile(txtFile);
        BaseApplication.Logd("------------解析txt文件 ", txtFile);
        if (recordContext != null) {
            // For content "a.mp4\r\nb.mp4\r\n" the split gives "a.mp4\r" and "b.mp4\r", since
            // String.split drops trailing empty strings, and the carriage-return removal below
            // leaves "a.mp4" and "b.mp4".
            String[] fileContentArray = recordContext.split("\n");
            if (txtFile.contains("event")) {
                FileList.getInstance().clearEmergList();
                for (String element : fileContentArray) {
                    if (!element.equals("")) {
                        Map<String, Object> item = new HashMap<>();
                        element = element.replace("\r", "");
                        item.put("fileName", element);
                        FileList.getInstance().addEmergListItem(item);
                    }
                }
                UtilAssist.Util_SendBroadCast("com.renvevel.aiproforremot.fragment.event");
            }
        }
    }

    /**
     * Sets the thumbnail of a single row when a thumbnail broadcast names a file. It looks for the
     * first list entry whose mName equals the broadcast's key_string, finds that row among the
     * views currently on screen, and sets its image from ThumbnailCache. A name not in the list,
     * or a row that is off screen, changes nothing, and any exception ends the update silently.
     */
    BroadcastReceiver broadcastReceiverThumb = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                BaseApplication.Logd("qrt", "----------PreviewPicture---broadcastReceiverThumb --------intent.getaction=" + intent.getAction()
                        + "intentExtra" + intent.getStringExtra("key_string"));

                String fileName = intent.getStringExtra("key_string");
                int index = -1;
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).mName.equals(fileName)) {
                        index = i;
                        break;
                    }
                }
                if (index < 0) {
                    return;
                }
                Logd("-----------PreviewPicture---broadcastReceiverThumb :"+fileName+",index:"+index);
                // getChildAt counts only the views on screen, so the list position is shifted by
                // the first visible position, plus one for the row that sits ahead of the data
                // rows. For example, item 5 with first visible position 3 gives child 3; a result
                // outside the visible range returns null.
                View vie = myPullRefreshListView.getRefreshableView().getChildAt(index + 1
                        - myPullRefreshListView.getRefreshableView().getFirstVisiblePosition());
                if (vie == null) {
                    return;
                }
                DvrParkingVideoAdapter.Item viewholder = (DvrParkingVideoAdapter.Item) vie.getTag();
                Bitmap mBitmap = ThumbnailCache.getInstance().getThumbFromCache(fileName);
                // A file with no cached bitmap shows the broken-picture drawable rather than
                // keeping an old image.
                if (mBitmap == null) {
                    viewholder.thumbBtn.setImageResource(R.drawable.pic_broken);
                } else {
                    viewholder.thumbBtn.setImageBitmap(mBitmap);
                }
            } catch (Exception ex) {
                return;
            }

        }
    };

    @Override
    public void onDestroy(){
        if(task != null) {
            task.cancel(true);
        }
        URL cmd=CameraCommand.setPlaybackExit();
        if(cmd != null){
            new CameraCommand.SendRequest(false).execute(cmd);
        }
        AmbaDeviceCommand.startRecord();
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

    /**
     * Runs when parseRecordFile broadcasts the event action: it ends a pending pull refresh,
     * removes its timeout and redraws the adapter either way.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            BaseApplication.Logd("qrt", "----------PreviewVideo---BroadcastReceiver event--------intent.getaction=" + intent.getAction());
            if (flag) {
                myHandler.removeMessages(1);
                myPullRefreshListView.onRefreshComplete();
                flag = false;
            }
            adapter.notifyDataSetChanged();
        }
    };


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
        this.finish();
    }

    @Override
    public void onClickFunctionBtn() {
    }

    @Override
    public void onClickChooseBtn() {
        // Toggles selection mode from the top bar's choose button.
        chooseItem();
    }

    @Override
    public void onClickMore(boolean selectType) {

    }

    /**
     * Dispatches taps from the bottom bar, the top bar and the list header. In selection mode,
     * back hides the bottom icons, clears the selection, resets the count label to the total with
     * 0 selected and leaves selection mode; outside selection mode it closes the screen. The
     * select-all, delete, download and choose ids each go to their own handler.
     */
    @Override
    public void onClick(View v) {
       switch (v.getId()){
           case R.id.ic_back:
           case R.id.preview_back_btn:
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
           case R.id.ic_choose:
           case R.id.select_all_btn:
           case R.id.topfunctionbar_btn_choose_all:
               selectAll();
               break;
           case R.id.ic_delete:
           case R.id.iv_checkboxDel:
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
    public void onBackPressed(){
        // Follows the same rule as the back icon, so the system back key first leaves selection
        // mode before it closes the screen.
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
     * The first tap, while the choose icon is hidden, only shows the icons and enters selection
     * mode. A later tap asks for confirmation if at least one file is selected and shows a "choose
     * a file" toast otherwise.
     */
    public void deleteMul() {
        if(choose.getVisibility() == View.GONE) {
            choose.setVisibility(View.VISIBLE);
            divide.setVisibility(View.VISIBLE);
            chooseItem();
            return;
        }
        Application.getInstance();
        if (adapter.showCheckBox && adapter.SelectItem.size() >= 1) {
            IsSureDel(adapter.SelectItem, AmbaJsonCommand.EVENT_DIRECTORY, PARKING_INDEX);
        } else {
            Application.showToast(Application.getAppString(R.string.tip_chose_file));
        }
    }

    /**
     * Shows a confirm dialog. On confirm, it gathers every listed file that shares a base name
     * with a selected one, apart from its last five characters, removes those rows from the
     * adapter and hands them to CameraDeleteFile with a progress dialog. It then leaves selection
     * mode. Cancel only dismisses the dialog.
     */
    public void IsSureDel(final ArrayList<FileNode> fileNames, final String dvrDir, final int index) {
        CustomDialog.Builder bulider = new CustomDialog.Builder(this);
        bulider.setTitle(Application.getAppString(R.string.del)).setMessage(Application.getAppString(R.string.tip_sure_del)).setIcon(R.drawable.ic_launcher)
                .setPositiveButton(Application.getAppString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        List<FileNode> tmp = new ArrayList<FileNode>();
                        // fileNames is the adapter's own SelectItem list when called from
                        // deleteMul, and it is cleared right below, so the nodes are copied first.
                        tmp.addAll(fileNames);
                        ProgressDialog mProgDlg = new ProgressDialog(DvrParkingVideoAct.this);
                        mProgDlg.setCancelable(false);
                        // The progress maximum starts at the number of selected files and is set to
                        // the rows removed below, siblings included, before the delete task starts.
                        mProgDlg.setMax(tmp.size());
                        mProgDlg.setProgress(0);
                        mProgDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        mProgDlg.setTitle(R.string.delete_head);
                        mProgDlg.setMessage(Application.getAppString(R.string.tip_wait));
                        mProgDlg.show();
                        // 收集列表中与所选文件同名（忽略最后5个字符）的项
                        ArrayList<FileNode> tmp2 = new ArrayList<FileNode>();
                        // The sizes are read once; neither list changes inside the loops, because
                        // rows are only removed after the matching is done.
                        int fsize = fileNames.size();
                        int lsize = list.size();
                        for (int i = 0; i < fsize; i++) {
                            for (int j = 0; j < lsize; j++) {
                                String name1 = fileNames.get(i).mName;
                                name1 = name1.substring(name1.lastIndexOf("/") + 1);

                                String name2 = list.get(j).mName;
                                name2 = name2.substring(name2.lastIndexOf("/") + 1);
                                // Only the part after the last "/" is compared, minus its last
                                // five characters. For example, "A0001F.MP4" and "A0001R.MP4" both
                                // reduce to "A0001", so selecting one also collects the other.
                                if (name1.substring(0, name1.length() - 5).equals(name2.substring(0, name2.length() - 5))) {
                                    // The contains check keeps a row from being added twice when
                                    // two selected files share a prefix, for example when both
                                    // files of a pair are selected.
                                    if (!tmp2.contains(list.get(j))){
                                        tmp2.add(list.get(j));
                                    }
                                }
                            }
                        }
                        // All sibling entries that match are removed from the shown list and sent
                        // to the device for deletion below.
                        adapter.dataList.removeAll(tmp2);
                        adapter.SelectItem.clear();
                        adapter.notifyDataSetChanged();

                        // The delete task receives the progress dialog and the removed rows; the
                        // screen then leaves selection mode at once.
                        mProgDlg.setMax(tmp2.size());
                        // The delete task gets tmp2, the full set of matched rows, rather than
                        // only the user's selection.
                        new CameraDeleteFile(DvrParkingVideoAct.this, tmp2, mProgDlg).execute();
                        choose.setVisibility(View.GONE);
                        divide.setVisibility(View.GONE);
                        chooseItem();
                    }
                }).setNegativeButton(Application.getAppString(R.string.cancel2), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

    public void clickDel(View v) {
        deleteMul();
    }

    /**
     * Like deleteMul, the first tap only enters selection mode. Once files are selected, it counts
     * those whose base name is not in the adapter's local set and starts a download for each of
     * them, all sharing one synchronous HTTP client and one progress dialog. Selection mode is
     * left afterwards whether or not anything was downloaded.
     */
    public void clickDownload(final View v) {
        if(choose.getVisibility() == View.GONE) {
            choose.setVisibility(View.VISIBLE);
            divide.setVisibility(View.VISIBLE);
            chooseItem();
            return;
        }
        if (adapter.SelectItem.size() == 0) {
            Application.showToast(Application.getAppString(R.string.tip_chose_file));
        } else {
            // The shared download counter is reset before this batch starts.
            AiproInternet.downloadCount = 0;
            final AsyncHttpClient client = new SyncHttpClient();
            final ProgressDialog dialogHint = new ProgressDialog(this);
            dialogHint.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            dialogHint.setCancelable(false);
            dialogHint.setCanceledOnTouchOutside(false);
            dialogHint.setMax(adapter.SelectItem.size());
            dialogHint.setButton(ProgressDialog.BUTTON_NEGATIVE, Application.getAppString(R.string.cancel2),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancel stops every request on the shared client and tells
                            // AiproInternet to stop the file transfer and clear its showing flag.
                            client.cancelAllRequests(true);
                            AiproInternet.cancelFileDownLoad();
                            AiproInternet.setIsShowing(false);
                        }
                    });
            int i = 0;
            for (FileNode filenode : adapter.SelectItem) {
                String filename = filenode.mName;
                filename = filename.substring(filename.lastIndexOf("/") + 1);
                // A file counts as already downloaded if the local set holds its base name
                // exactly, in lower case or in upper case. For example, with three files selected
                // and "a.mp4" in the set, "A.MP4" is skipped and i becomes 2.
                if (!adapter.mySet.contains(filename) && !adapter.mySet.contains(filename.toLowerCase(Locale.US))
                        && !adapter.mySet.contains(filename.toUpperCase(Locale.US))) {
                    i++;
                }
            }
            AiproInternet.setIsShowing(true);
            if (i == 0) {
                Application.showToast("All selected items have been downloaded");
            } else {
                for (FileNode filenode : adapter.SelectItem) {
                    String filename = filenode.mName;
                    filename = filename.substring(filename.lastIndexOf("/") + 1);
                    if (!adapter.mySet.contains(filename) && !adapter.mySet.contains(filename.toLowerCase(Locale.US))
                            && !adapter.mySet.contains(filename.toUpperCase(Locale.US))) {
                        // Every call receives i, the number of files still to download, together
                        // with the parking download directory.
                        AiproInternet.DownloadFile(client, dialogHint, filenode.mName, i,
                                FileSystemManager.getInstance().getParkingFileDownDirectory(), this, false);
                    }
                }
            }
            choose.setVisibility(View.GONE);
            divide.setVisibility(View.GONE);
            adapter.SelectItem.clear();
            adapter.selectAllBoolean = false;
            videoAmount.setText(getString(R.string.video_number, list.size(), 0));
            chooseItem();
        }
    }

    /**
     * Toggles selection mode. If the bottom bar is hidden, it shows the bar, changes the top
     * button text to cancel and shows choose-all; if the bar is visible, it hides it, restores the
     * text, hides choose-all and clears the selection. In both cases it flips showCheckBox and
     * invalidates the adapter so every row is redrawn with or without its checkbox.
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
        adapter.notifyDataSetInvalidated();
    }

    /**
     * Flips the select-all state. Turning it on adds each adapter item not yet selected, so 4
     * items with 1 already selected adds 3 and ends at 4. Turning it off clears the whole
     * selection, including items the user picked by hand.
     */
    public void selectAll() {
        adapter.selectAllBoolean = !adapter.selectAllBoolean;
        if (adapter.selectAllBoolean == true) {
            int i = 0;
            for (int count = adapter.getCount(); i < count; i++) {
                FileNode fileNode = adapter.getItem(i);
                if (!adapter.SelectItem.contains(fileNode)) {
                    adapter.SelectItem.add(fileNode);
                }
            }
            adapter.notifyDataSetChanged();
            Log.d("KLB", "---selectitem---is enter------" + adapter.SelectItem.size());
        } else {
            adapter.SelectItem.clear();
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Sets the maximum of the adapter's progress dialog from the key_int extra, which is -1 when
     * the extra is missing.
     */
    class BroadcastReceiverForFileToPreviewDownloadSize extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("file_download_size")) {
                dialogSetMax(intent.getIntExtra("key_int", -1));
            }
        }
    }

    /**
     * Passes each download-progress value to dialogUpdate, with -1 when key_int is missing.
     */
    class BroadcastReceiverForFileToPreviewDownloadProgress extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("file_downloading")) {
                dialogUpdate(intent.getIntExtra("key_int", -1));
            }
        }
    }

    /**
     * 收藏，下载成功后更新listview控件
     */
    class BroadcastReceiverForFileToPreview extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // For a finished download or collect, the path is reduced to its upper-case base name
            // and recorded in the adapter's local list. The matching row is then found by an
            // upper-case contains test, so a list entry "/x/a.mp4" matches "A.MP4".
            if (intent.getAction().equals("localmedia_addnewmedia_collect") || intent.getAction().equals("localmedia_addnewmedia")) {
                BaseApplication.Logd("qrt", "下载完！dismiss");
                String filename = intent.getStringExtra("key_string");
                filename = filename.substring(filename.lastIndexOf('/') + 1);
                filename = filename.toUpperCase();
                adapter.addLocalList(filename);
                if (adapter != null) {
                    Map<String, Object> item = new HashMap<>();
                    item.put("fileName", filename);
                    adapter.addLocalList(filename);
                    int index = -1;
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).mName.toUpperCase().contains(filename)) {
                            index = i;
                            break;
                        }
                    }
                    // The +1 serves two purposes: it skips the row ahead of the data rows, and it
                    // turns a failed search (-1) into 0, which the index > 0 test below rejects.
                    index = index + 1;
                    View vie = myPullRefreshListView.getRefreshableView().getChildAt(index - myPullRefreshListView.getRefreshableView().getFirstVisiblePosition());
                    if (vie != null && index > 0) {
                        // The download action marks the row's download button as selected, and the
                        // collect action marks its collect button.
                        if (intent.getAction().equals("localmedia_addnewmedia")) {
                            ImageButton ib = (ImageButton) vie.findViewById(R.id.preview_download_btn);
                            ib.setBackgroundResource(R.drawable.download_sel);
                        } else if (intent.getAction().equals("localmedia_addnewmedia_collect")) {
                            ImageButton ib = (ImageButton) vie.findViewById(R.id.preview_collect_btn);
                            ib.setBackgroundResource(R.drawable.collect_sel);
                        }
                    }

                }
                // The dialogs close after each success broadcast, even when no visible row
                // matched.
                dialogDismiss();

            } else if (intent.getAction().equals("File_Transfer_Fail")) {
                BaseApplication.Logd("qrt", "下载失败！dismiss");
                // A failed transfer also closes the dialogs and re-enables collecting.
                dialogDismiss();
            } else if (intent.getAction().equals("get_recordfile_success")) {
                BaseApplication.Logd("150208 -- recordFile -- ", intent.getStringExtra("key_string"));
                // The extra carries the path of the text file to parse; only paths containing
                // "event" change the emergency list.
                parseRecordFile(intent.getStringExtra("key_string"));
            }

        }
    }

    /**
     * Message codes: 1 is the refresh timeout, LOAD_START shows the loading spinner and LOAD_SUCCESS hides it.
     * The handler is created on the UI thread in initWidget, so these run on the UI thread.
     */
    class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Reached only when neither the second listing stage nor the event receiver
                // removed the timeout within 10 seconds.
                case 1:
                    Toast.makeText(Application.getInstance(), Application.getAppString(R.string.tip_refresh_failure), Toast.LENGTH_SHORT)
                            .show();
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

}
