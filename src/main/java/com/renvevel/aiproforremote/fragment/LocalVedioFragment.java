/*
 * Builds the path list once in initMember from one FileUtils folder query, sorts it in descending
 * path order and feeds it to ChildAdapter, which reads that same list. initMember also creates the
 * adapter and thumbnail worker that initWidget and getView use, so it must run first. Rows show
 * cached thumbnails or queue one on a single worker thread, which posts a redraw when done.
 * clickShareVideo and clickDel act on the adapter's SelectItem, and a deletion also drops the
 * file's Collect and media rows. onDestroy stops the worker and closes the database helper.
 */
package com.renvevel.aiproforremote.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.MediaStore;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renvevel.aiproforremote.activity.PlaybackActivity;
import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.app.MainFragment;
import com.renvevel.aiproforremote.database.LocalMediaDatabaseControl;
import com.renvevel.aiproforremote.function.FileUtils;
import com.renvevel.aiproforremote.function.ShareSdkUtils;
import com.renvevel.aiproforremote.function.ThumbnailCache;
import com.renvevel.aiproforremote.widget.CustomDialog;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;
import de.greenrobot.daoexample.Collect;
import de.greenrobot.daoexample.CollectDao;
import de.greenrobot.daoexample.DaoMaster;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 本地视频列表Fragment
 * The videos of one download folder, picked by the activity's "isUrgent" extra: 0 Aipro/,
 * 1 Aipro/emer/, 2 Aipro/parking/, 6 Aipro/lapse/. A tap plays the list from that video on; in
 * check-box mode it selects the row.
 */
public class LocalVedioFragment extends MainFragment {

    /**
     * Public, with public fields, so its check-box state can be set from outside this class;
     * onItemClick, clickDel and clickShareVideo all read it.
     */
    public ChildAdapter adapter;
    ListView listView;
    /**
     * Shared with ChildAdapter, which counts and indexes it directly, so removals in clickDel show
     * after notifyDataSetChanged; onItemClick hands playback a copy.
     */
    ArrayList<String> videoList;
    private CollectDao collectDao;
    /**
     * Opened in initMember and closed in onDestroy; collectDao works on its writable database in
     * removeCollectDb.
     */
    private DaoMaster.DevOpenHelper helper;
    /**
     * A single worker, so thumbnails are made one after another in request order.
     */
    ExecutorService thumbExecutor;
    /**
     * Paths already queued for a thumbnail, touched only from createThumb, which getView calls. A
     * path whose thumbnail fails stays here and is never tried again.
     */
    Set<String> thumbRequested = new HashSet<String>();

    public LocalVedioFragment() {
        super(Application.getAppString(R.string.video));
    }

    @Override
    public void initMember() {
        helper = new DaoMaster.DevOpenHelper(getActivity(), "db", null);
        collectDao = new DaoMaster(helper.getWritableDatabase()).newSession().getCollectDao();

        videoList = new ArrayList<String>();
        FileUtils fileUtils = FileUtils.getInstance();
        // A missing extra reads as 0, and any value other than 1, 2 or 6 also falls to the default
        // folder; for example, 3 lists the same videos as 0.
        switch (getActivity().getIntent().getIntExtra("isUrgent", 0)) {
            case 1:
                fileUtils.getLocalUrgentVideo(videoList, ".MP4");
                break;
            case 2:
                fileUtils.getParkingVideo(videoList, ".MP4");
                break;
            case 6:
                fileUtils.getLapseVideo(videoList, ".MP4");
                break;
            default:
                fileUtils.getLocalFile(videoList, ".MP4");
                break;
        }
        // Descending string order of the full paths, so within one folder "b.MP4" comes before
        // "a.MP4"; this is also the play order passed on a tap.
        Collections.sort(videoList, Collections.reverseOrder());
        adapter = new ChildAdapter(getActivity());
        thumbExecutor = Executors.newSingleThreadExecutor();
    }

    @Override
    public int getLayoutViewId() {
        return R.layout.fragment_local_video;
    }

    @Override
    public void findWidget() {
        listView = (ListView) mView.findViewById(R.id.fragment_local_video_list);
    }

    @Override
    public void initWidget() {
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = adapter.getItem(position);
                // In check-box mode a tap toggles the path and stops. Removing a path clears
                // selectAllBoolean, but adding one never sets it, even when every row ends up
                // selected.
                if (adapter.showCheckBox) {
                    if (adapter.SelectItem.contains(path)) {
                        adapter.SelectItem.remove(path);
                        adapter.selectAllBoolean = false;
                    } else {
                        adapter.SelectItem.add(path);
                    }
                    adapter.notifyDataSetChanged();
                    return;
                }
                Intent intent = new Intent(getActivity(), PlaybackActivity.class);
                intent.putExtra("intent-extra_playurl", path);
                // lastIndexOf gives -1 when the path has no '/', so the whole path is then used as
                // the name.
                intent.putExtra("intent-extra_playfilename", path.substring(path.lastIndexOf('/') + 1));
                // A copy, so later deletions in this fragment do not change the list handed to the
                // player.
                intent.putStringArrayListExtra("intent-extra_playurl_all", new ArrayList<String>(videoList));
                startActivity(intent);
            }
        });
    }

    @Override
    public void initOther() {
    }

    /**
     * True when the phone has a connected network.
     */
    public static boolean isNetSystemUsable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Shares the selected videos through the system share sheet.
     */
    public void clickShareVideo(View view) {
        if (adapter.SelectItem.size() < 1) {
            Application.showToast(R.string.tip_chose_file);
            return;
        }
        // Shares a copy of the selection, so later changes to SelectItem do not affect what was
        // passed.
        new ShareSdkUtils(getActivity()).doShareMulVideo(Application.getAppString(R.string.video),
                new ArrayList<String>(adapter.SelectItem));
    }

    /**
     * After confirmation deletes the selected videos with their favourite and media rows.
     */
    public void clickDel(View view) {
        if (adapter.SelectItem.size() < 1) {
            Application.showToast(R.string.tip_chose_file);
            return;
        }
        new CustomDialog.Builder(getActivity())
                .setTitle(Application.getAppString(R.string.del))
                .setMessage(Application.getAppString(R.string.tip_sure_del))
                .setPositiveButton(Application.getAppString(R.string.confirm),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Only paths whose file deletion returns true lose their Collect
                                // row, media row and list entry; failed ones stay listed, yet the
                                // selection is still cleared below.
                                for (String path : adapter.SelectItem) {
                                    if (FileUtils.getInstance().deleteFileByLocation(path)) {
                                        removeCollectDb(path);
                                        LocalMediaDatabaseControl.getInstance().removeMedia(path);
                                        videoList.remove(path);
                                    }
                                }
                                adapter.SelectItem.clear();
                                adapter.selectAllBoolean = false;
                                adapter.notifyDataSetChanged();
                            }
                        })
                .setNegativeButton(Application.getAppString(R.string.cancel2),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create().show();
    }

    /**
     * Deletes the first Collect row named like the file, ignoring case.
     */
    void removeCollectDb(String path) {
        // The name is upper-cased and compared with COLLATE NOCASE, so "/x/a.mp4" matches a row
        // named "A.MP4" or "a.mp4"; only the first matching row is deleted.
        String name = path.substring(path.lastIndexOf('/') + 1).toUpperCase();
        QueryBuilder<Collect> qb = collectDao.queryBuilder().where(new WhereCondition.StringCondition("NAME = ? COLLATE NOCASE", name));
        if (qb.count() > 0) {
            collectDao.delete(qb.list().get(0));
        }
    }

    /**
     * Makes the thumbnail of a video once, off the main thread, and redraws the list.
     */
    void createThumb(final String path) {
        // Set.add returns false for a path already requested, so repeated getView calls for the
        // same row queue at most one job.
        if (!thumbRequested.add(path)) {
            return;
        }
        thumbExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
                // With no thumbnail the row keeps the default icon, and because the path stays in
                // thumbRequested it is not retried.
                if (bitmap == null) {
                    return;
                }
                ThumbnailCache.getInstance().addThumbToCache(path, bitmap);
                // The adapter is notified through the list's message queue because this code runs
                // on the worker thread.
                listView.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    @Override
    public void onDestroy() {
        // shutdownNow drops queued jobs and interrupts the running one before the database helper
        // is closed.
        thumbExecutor.shutdownNow();
        helper.close();
        super.onDestroy();
    }

    /**
     * Rows of video paths. SelectItem holds the selected paths.
     */
    public class ChildAdapter extends BaseAdapter {

        /**
         * Cleared by a deselect and by clickDel; nothing in this class sets it to true.
         */
        public boolean selectAllBoolean = false;
        public boolean showCheckBox = false;
        /**
         * Selected paths in tap order; it is an ArrayList, so each contains call in getView and
         * onItemClick scans it.
         */
        public ArrayList<String> SelectItem = new ArrayList<String>();
        LayoutInflater inflater;

        ChildAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return videoList.size();
        }

        @Override
        public String getItem(int position) {
            return videoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A reused row keeps its old views, so every field below is set again.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.fragment_local_video_item, parent, false);
            }
            // The name is the text after the last '/', and the size comes from File.length, which
            // is 0 for a file that no longer exists.
            String path = getItem(position);
            ((TextView) convertView.findViewById(R.id.fragment_local_video_item_name))
                    .setText(path.substring(path.lastIndexOf('/') + 1));
            ((TextView) convertView.findViewById(R.id.fragment_local_video_item_size))
                    .setText(Formatter.formatFileSize(inflater.getContext(), new File(path).length()));
            ImageView thumb = (ImageView) convertView.findViewById(R.id.fragment_local_video_item_thumb);
            // On a cache miss the default icon shows until createThumb's redraw finds the bitmap
            // in the cache.
            Bitmap bitmap = ThumbnailCache.getInstance().getThumbFromCache(path);
            if (bitmap != null) {
                thumb.setImageBitmap(bitmap);
            } else {
                thumb.setImageResource(R.drawable.video_default_icon);
                createThumb(path);
            }
            CheckBox check = (CheckBox) convertView.findViewById(R.id.fragment_local_video_item_check);
            check.setVisibility(showCheckBox ? View.VISIBLE : View.GONE);
            // Set from SelectItem on each bind, since a reused view would otherwise show another
            // row's check state.
            check.setChecked(SelectItem.contains(path));
            return convertView;
        }
    }
}
