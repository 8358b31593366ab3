package com.renvevel.aiproforremote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renvevel.aiproforremote.activity.DvrEmergenVideoAct;
import com.renvevel.aiproforremote.activity.DvrMiniVideoAct;
import com.renvevel.aiproforremote.activity.DvrPictureAct;
import com.renvevel.aiproforremote.activity.MainAct;
import com.renvevel.aiproforremote.activity.PlaybackActivity;
import com.renvevel.aiproforremote.activity.PreviewPicture;
import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.function.FileList;
import com.renvevel.aiproforremote.function.FileUtils;
import com.renvevel.aiproforremote.manager.FileSystemManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.greenrobot.daoexample.Collect;
import de.greenrobot.daoexample.DaoMaster;

import tw.com.pelnovan.IPCamViewer.FileBrowser.Model.FileNode;

/**
 * The camera's files, from the album tab (FileResFragment, then DVRFileFragment) against the
 * stand-in camera: the five lists, download, delete, play a video, view a picture. Screens are
 * left under target/host/files/.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraFilesJobsTest {

    private static AppHost host;

    @BeforeClass
    public static void startStandIns() throws Exception {
        host = AppHost.start("files");
    }

    @AfterClass
    public static void stopStandIns() {
        host.stop();
    }

    @Test
    public void fiveListsEnterPlaybackListFrontAndRearPageByPageWithThumbnailsAndExit() throws Exception {
        // AppHost already wrote one Parking file, so these 18 make 19, more than the 16 entries
        // one list query asks for; the Parking list must then ask for a second page from=16, which
        // is checked after the loop.
        for (int i = 0; i < 18; i++) {
            // Minutes 00 to 17 give names such as 20240102140500F.MP4 for i = 5, all front files.
            camera("Parking/2024010214" + String.format("%02d", i) + "00F.MP4");
        }
        MainAct main = cameraAlbum();
        // Each row holds the tile id, the camera folder, the entry count expected, and the screen
        // title. Normal counts 2 because AppHost wrote a front and a rear file there.
        Object[][] lists = {
                {R.id.lv_item_Video, "Normal", 2, "Videos"},
                {R.id.lv_item_UrgentVideo, "Emergency", 1, "Event videos"},
                {R.id.lv_item_parking_video, "Parking", 19, "Parking videos"},
                {R.id.lv_item_lapse_video, "Lapse", 1, "Time-lapse videos"},
                {R.id.lv_item_Picture, "Photo", 1, "Photos"},
        };
        for (Object[] l : lists) {
            String dir = (String) l[1];
            ActivityController<Activity> c = open(main, (Integer) l[0]);
            assertEquals(l[3], ((TextView) c.get().findViewById(R.id.topfunctionbar_tv_title)).getText().toString());
            List<FileNode> files = list(c.get());
            // The test waits for the rear query of the first page together with the expected
            // count, then checks that the front query went out too.
            String rear = "action=dir&property=" + dir + "&format=all&count=16&from=0&cam=rear";
            AppHost.waitFor(() -> host.camera.getRequests().toString().contains(rear) && files.size() == (Integer) l[2]);
            // While a list is open the camera's Playback setting must read enter; after the screen
            // is destroyed the loop waits for exit, so the next list starts from a camera out of
            // playback.
            assertEquals("enter", host.camera.getSettings().get("Playback"));
            assertTrue(host.camera.getRequests().toString().contains("action=dir&property=" + dir + "&format=all&count=16&from=0&cam=front"));
            // Thumbnails of videos are fetched under a /thumb prefix and photos by their own path,
            // e.g. GET /thumb/SD/Normal/... for a video and GET /SD/Photo/20240101160000F.JPG for
            // the photo.
            String first = files.get(0).mName;
            AppHost.waitFor(() -> host.camera.getRequests().contains("GET " + (dir.equals("Photo") ? "" : "/thumb") + first));
            ImageView thumb = row(c.get(), 0).findViewById(R.id.preview_thumb);
            // The request alone is not enough: the row's image must actually hold a decoded
            // bitmap.
            AppHost.waitFor(() -> thumb.getDrawable() instanceof BitmapDrawable);
            screen(c.get(), dir);
            c.pause().stop().destroy();
            AppHost.waitFor(() -> "exit".equals(host.camera.getSettings().get("Playback")));
        }
        // With 19 Parking entries and pages of 16, the second page starts at 16.
        assertTrue(host.camera.getRequests().toString().contains("action=dir&property=Parking&format=all&count=16&from=16&cam=front"));
        // the album's picture tile now shows the camera's picture
        assertTrue(((ImageView) main.findViewById(R.id.lv_item_Picture)).getDrawable() instanceof BitmapDrawable);
        host.screenshot(main, "album");
    }

    @Test
    public void downloadSeveralAndOneIntoThePhoneFoldersWithProgressAndTheAlbumLearns() throws Exception {
        MainAct main = cameraAlbum();
        ActivityController<DvrMiniVideoAct> videos = open(main, R.id.lv_item_Video);
        DvrMiniVideoAct normal = videos.get();
        // Waiting for the loading indicator to hide as well as for the count keeps the clicks
        // below from acting on a list still being filled.
        AppHost.waitFor(() -> normal.list.size() == 2 && normal.findViewById(R.id.video_loading).getVisibility() == View.GONE);
        // several: the download button chooses, select all, download
        normal.findViewById(R.id.ic_download).performClick();
        normal.findViewById(R.id.ic_choose).performClick();
        assertEquals(2, normal.adapter.SelectItem.size());
        normal.findViewById(R.id.ic_download).performClick();
        // This folder depends on the init calls made in cameraAlbum for this test's app.
        String phone = FileSystemManager.getInstance().getFileDownDirectory();
        File front = new File(phone, "20240101120000F.MP4");
        File rear = new File(phone, "20240101120000R.MP4");
        // Exact lengths of 4096 keep a partly written file from passing, and the adapter's mySet
        // must list both names, so the rows are marked as downloaded.
        AppHost.waitFor(() -> front.length() == 4096 && rear.length() == 4096
                && normal.adapter.mySet.contains("20240101120000F.MP4") && normal.adapter.mySet.contains("20240101120000R.MP4"));
        // the progress dialog counts in KB: the 4 KB files set its range
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals(4, progress.getMax());
        screen(normal, "downloaded");
        videos.pause().stop().destroy();

        // one: the row's own download button, into the event folder
        ActivityController<DvrEmergenVideoAct> events = open(main, R.id.lv_item_UrgentVideo);
        DvrEmergenVideoAct event = events.get();
        AppHost.waitFor(() -> event.list.size() == 1 && event.findViewById(R.id.video_loading).getVisibility() == View.GONE);
        row(event, 0).findViewById(R.id.preview_download_btn).performClick();
        // The single download waits for a question dialog; nothing is fetched until it is
        // confirmed.
        AppHost.confirm();
        File emer = new File(FileSystemManager.getInstance().getEmerFileDownDirectory(), "20240101130000F.MP4");
        AppHost.waitFor(() -> emer.length() == 4096 && event.adapter.mySet.contains("20240101130000F.MP4"));
        progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals(4, progress.getMax());
        // Progress equal to the maximum, 4 of 4 KB, means the progress dialog saw the download
        // finish.
        assertEquals(4, progress.getProgress());
        events.pause().stop().destroy();

        // the album's record of downloaded files
        List<String> known = new ArrayList<>();
        // Reads every row of the File table from the app's database named db, so downloads from
        // both lists must have been recorded; the list is printed in the failure message.
        for (de.greenrobot.daoexample.File f : new DaoMaster(new DaoMaster.DevOpenHelper(normal, "db", null)
                .getWritableDatabase()).newSession().getFileDao().loadAll()) {
            known.add(f.getFileName());
        }
        assertTrue(known.toString(), known.containsAll(Arrays.asList("20240101120000F.MP4", "20240101120000R.MP4", "20240101130000F.MP4")));
    }

    @Test
    public void deleteOneWithItsRearPartnerAndSeveralOnTheCameraAndInTheList() throws Exception {
        // Two front and rear pairs, both newer than the pair AppHost wrote.
        String[] added = {"20240102100000F.MP4", "20240102100000R.MP4", "20240102090000F.MP4", "20240102090000R.MP4"};
        for (String name : added) {
            camera("Normal/" + name);
        }
        MainAct main = cameraAlbum();
        ActivityController<DvrMiniVideoAct> c = open(main, R.id.lv_item_Video);
        DvrMiniVideoAct videos = c.get();
        // 6 is the 2 files from AppHost plus the 4 added here.
        AppHost.waitFor(() -> videos.list.size() == 6 && videos.findViewById(R.id.video_loading).getVisibility() == View.GONE);
        // The list is expected newest first and rear before front within a time, so row 0 is the
        // newest rear file.
        assertEquals("/SD/Normal/20240102100000R.MP4", videos.list.get(0).mName);

        // one: the row's delete button takes its front file too
        row(videos, 0).findViewById(R.id.preview_del_btn).performClick();
        AppHost.confirm();
        AppHost.waitFor(() -> !sd("Normal/20240102100000R.MP4").exists() && !sd("Normal/20240102100000F.MP4").exists());
        assertEquals(4, videos.list.size());
        assertEquals("/SD/Normal/20240102090000R.MP4", videos.list.get(0).mName);

        // several: the delete button chooses; one file of the next pair is chosen, both go
        videos.findViewById(R.id.ic_delete).performClick();
        // Lets the list switch into choosing mode before a row is tapped.
        AppHost.idle();
        // Row 1 is now 20240102090000F.MP4; only it is chosen, yet its rear partner must be
        // deleted as well.
        row(videos, 1).performClick();
        assertEquals("/SD/Normal/20240102090000F.MP4", videos.adapter.SelectItem.get(0).mName);
        videos.findViewById(R.id.ic_delete).performClick();
        AppHost.confirm();
        // Also waiting for the latest dialog to close makes sure the list has been updated before
        // the count is checked.
        AppHost.waitFor(() -> !sd("Normal/20240102090000F.MP4").exists() && !sd("Normal/20240102090000R.MP4").exists()
                && !ShadowDialog.getLatestDialog().isShowing());
        // Only the pair AppHost wrote is left, and its files are still on the card.
        assertEquals(2, videos.list.size());
        assertTrue(sd("Normal/20240101120000F.MP4").exists() && sd("Normal/20240101120000R.MP4").exists());
        screen(videos, "deleted");
        c.pause().stop().destroy();
    }

    @Test
    public void aVideoRowPlaysTheCameraFileInPlaybackActivityWithTheListsUrls() throws Exception {
        MainAct main = cameraAlbum();
        ActivityController<DvrMiniVideoAct> c = open(main, R.id.lv_item_Video);
        DvrMiniVideoAct videos = c.get();
        AppHost.waitFor(() -> videos.list.size() == 2 && videos.findViewById(R.id.video_loading).getVisibility() == View.GONE);
        // Row 1 is the front file because rear comes first in the list.
        row(videos, 1).performClick();
        Intent play = shadowOf(videos).getNextStartedActivity();
        String base = "http://" + System.getProperty("aipro.dvr.ip") + "/SD/Normal/";
        assertEquals(base + "20240101120000F.MP4", play.getStringExtra("intent-extra_playurl"));
        assertEquals(Arrays.asList(base + "20240101120000R.MP4", base + "20240101120000F.MP4"),
                play.getStringArrayListExtra("intent-extra_playurl_all"));
        ActivityController<PlaybackActivity> player = Robolectric.buildActivity(PlaybackActivity.class, play).setup();
        assertEquals("20240101120000F.MP4", ((TextView) player.get().findViewById(R.id.tv_play_title)).getText().toString());
        // The player must actually request the file from the camera, not just show its title.
        AppHost.waitFor(() -> host.camera.getRequests().contains("GET /SD/Normal/20240101120000F.MP4"));
        host.screenshot(player.get(), "playback");
        player.pause().stop().destroy();
        c.pause().stop().destroy();
    }

    @Test
    public void aVideoStarCancelledAtTheDownloadQuestionAsksAgainOnTheNextTap() throws Exception {
        MainAct main = cameraAlbum();
        ActivityController<DvrMiniVideoAct> c = open(main, R.id.lv_item_Video);
        DvrMiniVideoAct videos = c.get();
        AppHost.waitFor(() -> videos.list.size() == 2 && videos.findViewById(R.id.video_loading).getVisibility() == View.GONE);
        // Tapping the star first asks whether to download; Cancel is pressed and the looper is run
        // so the dismissal takes effect.
        row(videos, 1).findViewById(R.id.preview_collect_btn).performClick();
        AlertDialog asked = (AlertDialog) ShadowDialog.getLatestDialog();
        asked.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppHost.idle();
        row(videos, 1).findViewById(R.id.preview_collect_btn).performClick();
        // The second tap must build and show a new dialog rather than leave the old cancelled one
        // as the latest.
        assertNotSame(asked, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        c.pause().stop().destroy();
    }

    @Test
    public void aPictureRowOpensPreviewPicturePagesDownloadsFavouritesSharesAndDeletes() throws Exception {
        // Inside a test Android's Bitmap is available, so this second photo is encoded with it;
        // its name is newer than the photo AppHost wrote.
        Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xffcc6633);
        try (FileOutputStream out = new FileOutputStream(sd("Photo/20240101170000F.JPG"))) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        MainAct main = cameraAlbum();
        ActivityController<DvrPictureAct> c = open(main, R.id.lv_item_Picture);
        DvrPictureAct pictures = c.get();
        AppHost.waitFor(() -> pictures.list.size() == 2 && pictures.findViewById(R.id.video_loading).getVisibility() == View.GONE);
        // With the newer photo first, row 1 is the older 20240101160000F.JPG, which the pager
        // opens at index 1.
        row(pictures, 1).performClick();
        Intent open = shadowOf(pictures).getNextStartedActivity();
        ActivityController<PreviewPicture> p = Robolectric.buildActivity(PreviewPicture.class, open).setup();
        PreviewPicture preview = p.get();
        ViewPager pager = preview.findViewById(R.id.act_cloud_picture_player_picturepage);
        TextView name = preview.findViewById(R.id.tv_filename);
        // the tapped picture, upper-case .JPG as the camera names it
        assertEquals(1, pager.getCurrentItem());
        assertEquals("20240101160000F.JPG", name.getText().toString());
        String cache = FileSystemManager.getInstance().getFileDownCacheDirectory();
        // Opening the preview caches both pictures in the download-cache folder, not only the one
        // shown.
        AppHost.waitFor(() -> new File(cache, "20240101160000F.JPG").length() > 0 && new File(cache, "20240101170000F.JPG").length() > 0);

        // page back to the newer picture
        pager.setCurrentItem(0, false);
        AppHost.idle();
        assertEquals("20240101170000F.JPG", name.getText().toString());
        screen(preview, "picture");

        preview.findViewById(R.id.preview_pricture_bar_download_btn).performClick();
        // No wait follows the click, so the copy into the download folder must be done by the time
        // the click returns.
        assertTrue(new File(FileSystemManager.getInstance().getFileDownDirectory(), "20240101170000F.JPG").length() > 0);

        // The favourite goes into the Collect table of the same db database, read back below by
        // name.
        preview.findViewById(R.id.bt_collect).performClick();
        List<String> favourites = new ArrayList<>();
        for (Collect f : new DaoMaster(new DaoMaster.DevOpenHelper(preview, "db", null).getWritableDatabase())
                .newSession().getCollectDao().loadAll()) {
            favourites.add(f.getName());
        }
        assertTrue(favourites.contains("20240101170000F.JPG"));

        // Sharing starts a chooser that wraps a SEND intent whose stream points at the shown file.
        preview.findViewById(R.id.preview_pricture_bar_share_btn).performClick();
        Intent share = shadowOf(preview).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("20240101170000F.JPG"));

        // Deleting removes the picture from the camera, finishes the preview, leaves one entry in
        // FileList's image list, and returns index 0, the page that was shown.
        preview.findViewById(R.id.preview_pricture_bar_delete_btn).performClick();
        AppHost.confirm();
        AppHost.waitFor(() -> !sd("Photo/20240101170000F.JPG").exists() && preview.isFinishing());
        assertTrue(sd("Photo/20240101160000F.JPG").exists());
        assertEquals(1, FileList.getInstance().getImageList().size());
        assertEquals("20240101160000F.JPG", FileList.getInstance().getImageList().get(0).get("fileName"));
        assertEquals(0, shadowOf(preview).getResultIntent().getIntExtra("index", -1));
        // The two activities were built separately, so the preview's result is handed to the list
        // screen by the test; the list then drops the deleted entry.
        shadowOf(pictures).receiveResult(open, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        assertEquals(1, pictures.list.size());
        assertEquals("/SD/Photo/20240101160000F.JPG", pictures.list.get(0).mName);
        p.pause().stop().destroy();
        c.pause().stop().destroy();
    }

    /** The phone on the camera's Wi-Fi, storage allowed, the album tab and its camera side open. */
    private static MainAct cameraAlbum() throws Exception {
        // the phone's storage is mounted; the app reads that and its folder once per process, and
        // Robolectric runs every test in one, so they are read again for this test's app
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        FileUtils.getInstance().init();
        FileSystemManager.getInstance().init();
        // Permissions and Wi-Fi are set before the app starts, so its first checks already see
        // storage allowed and the camera as gateway.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        host.joinCameraWifi();
        MainAct main = host.startApp();
        // a person looks at the live view for a moment before going to the album
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Opens the Files tab, then its camera side; each tap is followed by running the looper so
        // the fragment it shows is in place before the next tap.
        main.findViewById(R.id.fragment_item_file).performClick();
        AppHost.idle();
        main.findViewById(R.id.bt_dvr).performClick();
        AppHost.idle();
        return main;
    }

    /** Taps a tile of the camera album and starts the screen it asks for. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> ActivityController<T> open(MainAct main, int tile) {
        main.findViewById(tile).performClick();
        // The shadow hands over the intent the tap queued, removing it from its queue.
        Intent next = shadowOf(main).getNextStartedActivity();
        try {
            // The class comes from the intent's component, and the cast to T is unchecked: a
            // caller asking for the wrong type fails only where it uses the activity.
            return Robolectric.buildActivity((Class<T>) Class.forName(next.getComponent().getClassName()), next).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static List<FileNode> list(Activity a) {
        try {
            // Every list screen has a public field named list but no common type, so it is read by
            // reflection; the caller keeps this reference and waits on its size, so the activity
            // must fill this same list object.
            return (List<FileNode>) a.getClass().getField("list").get(a);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Leaves the screen as a person sees it once the rows have grown in: the list's grow-in
     * animation runs on drawing time, which only real frames advance, so it is ended here.
     */
    private static void screen(Activity a, String name) throws Exception {
        // Screens without this list, such as the picture preview, are drawn as they are.
        View list = a.findViewById(R.id.pull_refresh_video_list);
        if (list != null) {
            ((PullToRefreshListView) list).setLayoutAnimation(null);
            ((PullToRefreshListView) list).getRefreshableView().clearAnimation();
        }
        host.screenshot(a, name);
    }

    /** The row of a camera list that shows entry position (the list's first row is its pull header). */
    private static View row(Activity a, int position) {
        ListView lv = ((PullToRefreshListView) a.findViewById(R.id.pull_refresh_video_list)).getRefreshableView();
        // Row positions are shifted by the header rows and by the first visible position, e.g.
        // entry 1 with one header and nothing scrolled is child 2; an entry that is not laid out
        // gives null.
        return lv.getChildAt(position + lv.getHeaderViewsCount() - lv.getFirstVisiblePosition());
    }

    private static File sd(String path) {
        return new File(host.dir, "sd/" + path);
    }

    private static void camera(String path) throws Exception {
        Files.write(sd(path).toPath(), new byte[2048]);
    }
}
