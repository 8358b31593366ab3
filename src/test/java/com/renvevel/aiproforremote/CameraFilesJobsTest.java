package com.renvevel.aiproforremote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renvevel.aiproforremote.activity.DvrEmergenVideoAct;
import com.renvevel.aiproforremote.activity.DvrLapseVideoAct;
import com.renvevel.aiproforremote.activity.DvrMiniVideoAct;
import com.renvevel.aiproforremote.activity.DvrParkingVideoAct;
import com.renvevel.aiproforremote.activity.DvrPictureAct;
import com.renvevel.aiproforremote.activity.MainAct;
import com.renvevel.aiproforremote.ait.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.nativeruntime.DefaultNativeRuntimeLoader;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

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
        // AppHost draws its picture before any test has loaded the native graphics
        DefaultNativeRuntimeLoader.injectAndLoad();
        host = AppHost.start("files");
    }

    @AfterClass
    public static void stopStandIns() {
        host.stop();
    }

    @Test
    public void fiveListsEnterPlaybackListFrontAndRearPageByPageWithThumbnailsAndExit() throws Exception {
        for (int i = 0; i < 18; i++) {
            camera("Parking/2024010214" + String.format("%02d", i) + "00F.MP4");
        }
        MainAct main = cameraAlbum();
        Object[][] lists = {
                {R.id.lv_item_Video, "Normal", 2},
                {R.id.lv_item_UrgentVideo, "Emergency", 1},
                {R.id.lv_item_parking_video, "Parking", 19},
                {R.id.lv_item_lapse_video, "Lapse", 1},
                {R.id.lv_item_Picture, "Photo", 1},
        };
        for (Object[] l : lists) {
            String dir = (String) l[1];
            ActivityController<Activity> c = open(main, (Integer) l[0]);
            List<FileNode> files = list(c.get());
            String rear = "action=dir&property=" + dir + "&format=all&count=16&from=0&cam=rear";
            AppHost.waitFor(() -> host.camera.getRequests().toString().contains(rear) && files.size() == (Integer) l[2]);
            assertEquals("enter", host.camera.getSettings().get("Playback"));
            assertTrue(host.camera.getRequests().toString().contains("action=dir&property=" + dir + "&format=all&count=16&from=0&cam=front"));
            String first = files.get(0).mName;
            AppHost.waitFor(() -> host.camera.getRequests().contains("GET " + (dir.equals("Photo") ? "" : "/thumb") + first));
            ImageView thumb = row(c.get(), 0).findViewById(R.id.preview_thumb);
            AppHost.waitFor(() -> thumb.getDrawable() instanceof BitmapDrawable);
            screen(c.get(), dir);
            c.pause().stop().destroy();
            AppHost.waitFor(() -> "exit".equals(host.camera.getSettings().get("Playback")));
        }
        assertTrue(host.camera.getRequests().toString().contains("action=dir&property=Parking&format=all&count=16&from=16&cam=front"));
        // the album's picture tile now shows the camera's picture
        assertTrue(((ImageView) main.findViewById(R.id.lv_item_Picture)).getDrawable() instanceof BitmapDrawable);
        host.screenshot(main, "album");
    }

    /** The phone on the camera's Wi-Fi, storage allowed, the album tab and its camera side open. */
    private static MainAct cameraAlbum() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        try {
            host.joinCameraWifi();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        MainAct main = host.startApp();
        // a person looks at the live view for a moment before going to the album
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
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
        Intent next = shadowOf(main).getNextStartedActivity();
        try {
            return Robolectric.buildActivity((Class<T>) Class.forName(next.getComponent().getClassName()), next).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static List<FileNode> list(Activity a) {
        try {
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
        return lv.getChildAt(position + lv.getHeaderViewsCount() - lv.getFirstVisiblePosition());
    }

    private static void camera(String path) throws Exception {
        Files.write(new File(host.dir, "sd/" + path).toPath(), new byte[2048]);
    }
}
