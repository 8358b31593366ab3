/*
 * Shows locally stored pictures in a FileListView and acts on the selection from its function bar.
 * The actions are delete with confirmation, share up to nine files, upload, show file info, or
 * share one image through ShareSdkUtils. initMember opens a writable greenDAO database whose
 * Collect table is queried by file name, loads the media library and registers a receiver.
 * Deletion removes matching Collect rows before the files leave the library. The receiver
 * refreshes the list adapter when local media is added or deleted or thumbnails finish, and
 * onDestroy unregisters it and closes the database.
 */
package com.renvevel.aiproforremote.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import androidx.core.content.ContextCompat;

import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.app.BaseApplication;
import com.renvevel.aiproforremote.app.MainFragment;
import com.renvevel.aiproforremote.appinterface.FileListInterface;
import com.renvevel.aiproforremote.factory.IntentFilterFactory;
import com.renvevel.aiproforremote.function.ShareSdkUtils;
import com.renvevel.aiproforremote.function.UtilAssist;
import com.renvevel.aiproforremote.manager.MediaLibrary;
import com.renvevel.aiproforremote.manager.RemoteManager;
import com.renvevel.aiproforremote.media.AiproMedia;
import com.renvevel.aiproforremote.widget.CustomDialog;
import com.renvevel.aiproforremote.widget.FileListView;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;
import de.greenrobot.daoexample.Collect;
import de.greenrobot.daoexample.CollectDao;
import de.greenrobot.daoexample.DaoMaster;
import de.greenrobot.daoexample.DaoSession;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地照片列表Fragment
 *
 */
public class LocalPictureFragment extends MainFragment implements FileListInterface {

    /**
     * Values passed to clickFunctionBarItem as index; each one selects one case of its switch.
     */
    public static final int FUNCTION_DELETE = 0;
    public static final int FUNCTION_SHARE = 1;
    public static final int FUNCTION_UPLOAD = 2;
    public static final int FUNCTION_INFO = 3;
    public static final int FUNCTION_SHARED = 4;

    /**
     * The database, master, session and DAO are rebuilt together in initMember; collectDao is what
     * removeCollectDb queries, and db is closed both on re-init and in onDestroy.
     */
    private SQLiteDatabase db;
    private DaoMaster daoMaster;
    private DaoSession daoSession;
    private CollectDao collectDao;

    @Override
    public void Logd(String s){
        Application.Logd(getClass().getCanonicalName(), s);
    }

    /**
     * Passes the localized album photo string to the MainFragment constructor.
     */
    public LocalPictureFragment() {
        super(Application.getAppString(R.string.album_photo));
    }


    /**
     * Created in initMember and registered by initReceiver; onDestroy unregisters this same
     * instance.
     */
    BroadcastReceiverForFileFragment broadcastReceiverForFileFragment;

    @Override
    public void initMember() {

        // Closing an earlier handle first means a repeated initMember does not leave the previous
        // connection open.
        if (db != null) {
            db.close();
        }
        // The helper opens the database named "db" with no cursor factory; the session and its
        // CollectDao are then derived from the writable handle.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(getActivity(), "db", null);
        db = helper.getWritableDatabase();
        daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
        collectDao = daoSession.getCollectDao();

        // Fills the shared media library, which the list and the function bar cases read by index.
        Application.getInstance().mediaLibrary.loadMediaItems(getActivity());
        broadcastReceiverForFileFragment = new BroadcastReceiverForFileFragment();
        initReceiver();

    }

    @Override
    public int getLayoutViewId() {
        return R.layout.fragment_local_pic;
    }

    @Override
    public void findWidget() {

        fileListView = (FileListView) mView
                .findViewById(R.id.fragment_file_filelistview);

    }

    @Override
    public void showFragment() {
        Logd("150123 - showFragment -- 1");
        super.showFragment();
    }

    @Override
    public void hideFragment() {
        Logd("150123 - hideFragment -- 1");
        super.hideFragment();
    }

    @Override
    public void initOther() {
    }


    public void initReceiver() {
        Logd("150123 - initReceiver -- 1 - getActivity() = " + getActivity());
        BroadcastReceiver receiver;
        // Without an attached activity nothing is registered, so onReceive will not fire for this
        // fragment. RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app.
        if(getActivity() != null){
            IntentFilter intentFilter = IntentFilterFactory.getIntentFilter(IntentFilterFactory.INTENTFILTER_LOCALFILEUPDATE);
            receiver = this.broadcastReceiverForFileFragment;
            ContextCompat.registerReceiver(getActivity(), receiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }

    }

    public FileListView fileListView;

    @Override
    public void initWidget() {
        // Registers this fragment as the list's FileListInterface, so the list reports back
        // through this fragment's interface methods.
        fileListView.setResponse(this);
    }

    @Override
    public void clickFunctionBarItem(int index, List<Integer> itemList) {
        // Copies the selected indices, so the delete dialog's later callback and the loops below
        // work on a list this method owns.
        ArrayList<Integer> delelteList = new ArrayList<Integer>();
        for (Integer no : itemList) {
            delelteList.add(no);
        }
        switch (index) {
            case FUNCTION_DELETE:
                // Deletion waits for confirmation; cancelling only dismisses the dialog and leaves
                // the selection untouched.
                new CustomDialog.Builder(getActivity())
                        .setTitle(Application.getAppString(R.string.del))
                        .setMessage(Application.getAppString(R.string.tip_sure_del))
                        .setPositiveButton(Application.getAppString(R.string.confirm),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {

                                        dialog.dismiss();
                                        // Collect rows are removed first, each location read by
                                        // its selected index before deleteMediaList changes the
                                        // library.
                                        for (int i : delelteList) {
                                            removeCollectDb(fileListView.mPictureAdapter.getItem(i).getLocation(), 0);
                                        }
                                        MediaLibrary.getInstance().deleteMediaList(delelteList);
                                        fileListView.mPictureAdapter.clearSelect();
                                        fileListView.mPictureAdapter.mIsOptionState = true;

                                    }
                                })
                        .setNegativeButton(Application.getAppString(R.string.cancel2),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).create().show();
                break;
            case FUNCTION_SHARE: {
                ArrayList<String> fileNames = new ArrayList<String>();
                // Broken pictures, as listed in the adapter's brokenPicList, are skipped with one
                // toast each, and the rest are collected by location. For example, 11 selected
                // with 2 broken gives 9 files, which passes the limit below.
                for (int i : delelteList) {
                    if (fileListView.mPictureAdapter.brokenPicList.contains(MediaLibrary.getInstance().getPictureItems().get(i).getLocation())) {
                        Application.showToast("破损文件已忽略");
                        continue;
                    }
                    fileNames.add(MediaLibrary.getInstance().getPictureItems().get(i).getLocation());
                }
                // An empty result, from no selection or only broken files, stops with a prompt to
                // choose files.
                if (fileNames.size() < 1) {
                    Application.showToast("请选择文件！");
                    return;
                }
                // More than nine remaining files are refused outright rather than trimmed.
                if (fileNames.size() > 9) {
                    Application.showToast("分享最多只能选择9张图片");
                    return;
                }
                RemoteManager.getInstance().showShareDialog(fileNames, 1, getActivity());

            }
            break;
            case FUNCTION_UPLOAD:
                ArrayList<String> fileNames = new ArrayList<String>();
                // Upload filters broken files the same way as share, but it has no upper limit on
                // the count.
                for (int i : delelteList) {
                    if (fileListView.mPictureAdapter.brokenPicList.contains(MediaLibrary.getInstance().getPictureItems().get(i).getLocation())) {
                        Application.showToast("破损文件已忽略");

                        continue;
                    }
                    fileNames.add(MediaLibrary.getInstance().getPictureItems().get(i).getLocation());
                }
                if (fileNames.size() < 1) {
                    Application.showToast("请选择文件！");

                    return;
                }
                RemoteManager.getInstance().uploadFile(fileNames, "", "", 1, getActivity(), true);
                break;
            case FUNCTION_INFO:
                // Info does not read itemList. It takes the first entry of the list view's media
                // list and builds a path line and a size line for the dialog.
                AiproMedia media = fileListView.getMediaList().get(0);
                String [] strFileInfo = new String[2];
                strFileInfo[0] = Application.getAppString(R.string.media_filepath) + media.getLocation();
                strFileInfo[1] = Application.getAppString(R.string.media_size) + media.getSize();
                UtilAssist.showInfoDialog(getActivity(), media.getTitle(),
                        strFileInfo, media.getPicture());
                break;
            case FUNCTION_SHARED:
                // Like the info case, this shares only the first entry of the media list, as a
                // single image.
                ShareSdkUtils shareUtils = new ShareSdkUtils(getActivity());
                shareUtils.toShareImage("", "行车图片分享",
                        fileListView.getMediaList().get(0).getLocation(), false, null, null);
                break;
            default:
                break;
        }

    }

    /**
     * Deletes the Collect row keyed by the file name, ignoring case. Any exception is printed and
     * swallowed, so the caller always continues.
     */
    public void removeCollectDb(String fileName, int type) {

        // A null fileName throws inside the try and is handled by the catch, so nothing is
        // deleted.
        try {
            // Keeps the text after the last slash and upper-cases it, so "/sdcard/DCIM/img_01.jpg"
            // becomes "IMG_01.JPG". A name with no slash is kept whole because lastIndexOf returns
            // -1.
            String mName = fileName.substring(fileName.lastIndexOf("/") + 1, fileName.length()).toUpperCase();
            BaseApplication.Logd("dbg", "-------fileName disCollect " + mName);

            Collect delColl = new Collect(null, mName, type);

            // The NOCASE collation matches names stored in any case; if several rows match, only
            // the first one returned by list() is deleted.
            QueryBuilder<Collect> qb = collectDao.queryBuilder().where(new WhereCondition.StringCondition("NAME = ? COLLATE NOCASE", mName));
            if (qb.count() > 0) {
                collectDao.delete(qb.list().get(0));
            } else {
                BaseApplication.Logd("dbg", "-----delete failture------");
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
        BaseApplication.Logd("dbg", "-----removeCollectDb failture------");
    }

    @Override
    public void onDestroy() {
        // Unregisters the instance registered in initReceiver before closing the database, then
        // lets MainFragment finish its teardown.
        BroadcastReceiver receiver = this.broadcastReceiverForFileFragment;
        getActivity().unregisterReceiver(receiver);
        if (db != null) {
            db.close();
        }
        super.onDestroy();

    }


    class BroadcastReceiverForFileFragment extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // All three actions lead to the same adapter refresh; any other action is ignored.
            if (intent.getAction()
                    .equals("localmedia_addnewmedia")
                    || intent.getAction().equals(
                    "localmedia_delmedia")) {
                fileListView.UpdateAdapter();
            } else if (intent.getAction().equals(
                    "thumbnail_completely")) {

                fileListView.UpdateAdapter();
            }
        }

    }
}
