/*
 * Exercises MainAct's album hub, product tab, local resource screens, picture player and
 * favourites screen under Robolectric, using files copied from the host's sd folder into the app's
 * download folders. One AppHost serves the whole class. Before each test, newProcess rebuilds the
 * storage singletons, copies the files again, replaces the MediaLibrary and clears FileProvider's
 * cached roots, so each test works only with its own folders. Tests reach a screen through
 * startOnTab, openTile or openFavourites and then click views. A click that starts an activity is
 * only recorded, so each test takes the recorded Intent and builds that activity itself. Waiting
 * goes through AppHost.idle and AppHost.waitFor.
 */
package com.renvevel.aiproforremote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renvevel.aiproforremote.activity.CloudLivePayerAct;
import com.renvevel.aiproforremote.activity.Collect;
import com.renvevel.aiproforremote.activity.LocalResAct;
import com.renvevel.aiproforremote.activity.MainAct;
import com.renvevel.aiproforremote.activity.PicturePlayerAct;
import com.renvevel.aiproforremote.activity.WebViewActivity;
import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.function.FileUtils;
import com.renvevel.aiproforremote.data.DeviceLinkState;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.manager.FileSystemManager;
import com.renvevel.aiproforremote.manager.MediaLibrary;
import com.renvevel.aiproforremote.widget.VideoViewer;
import com.renvevel.aiproforremote.factory.MainFragmentFactory;

import de.greenrobot.daoexample.CollectDao;
import de.greenrobot.daoexample.DaoMaster;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Map;

/**
 * The phone's albums and favourites and the product tab, from MainAct, with files the app
 * downloaded from the stand-in camera.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumJobsTest {

    private static AppHost host;

    @BeforeClass
    public static void startStandIns() throws Exception {
        host = AppHost.start("albums");
    }

    @AfterClass
    public static void stopStandIns() {
        host.stop();
    }

    /**
     * Each test is a new app process with its own storage (Robolectric gives every test new
     * folders), holding what the app downloaded before; the app's holders built once per process
     * (paths, picture index, FileProvider roots) are built again for it.
     */
    @Before
    public void newProcess() throws Exception {
        // Set before the init calls so that anything they derive from external storage sees it
        // mounted in this test's fresh folders.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        FileUtils.getInstance().init();
        FileSystemManager.getInstance().init();
        // Must run after FileSystemManager.init, because the folder getters it copies into have to
        // point at this test's folders.
        downloaded();
        // Stores a new MediaLibrary in the nested MediaLibraryProduce holder and in Application,
        // so no instance built over an earlier test's folders is reused.
        Application.getInstance().mediaLibrary = (MediaLibrary) renew(MediaLibrary.class.getName() + "$MediaLibraryProduce", MediaLibrary.class);
        // FileProvider keeps its path roots per authority in the static map sCache; clearing it
        // makes the next content URI be built from this test's folders rather than a previous
        // test's.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /**
     * Reflectively swaps a singleton: it finds the static field named instance on the holder
     * class, builds a new object of type through its no-argument constructor (opened even if
     * private), stores it and returns what the field then holds. A holder without that field
     * throws NoSuchFieldException.
     */
    private static Object renew(String holder, Class<?> type) throws Exception {
        Field instance = Class.forName(holder).getDeclaredField("instance");
        instance.setAccessible(true);
        Constructor<?> c = type.getDeclaredConstructor();
        c.setAccessible(true);
        instance.set(null, c.newInstance());
        return instance.get(null);
    }

    /** Puts the camera's files where the app's downloads put them (FileSystemManager's folders). */
    private static void downloaded() throws Exception {
        // Granted each time because every test starts with fresh shadows, so grants from the
        // previous test are not kept.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FileSystemManager fs = FileSystemManager.getInstance();
        File sd = new File(host.dir, "sd");
        // The copies below give the counts the hub test expects: two photos, two normal videos (F
        // and R), and one file each of event, parking and time-lapse video.
        copy(new File(sd, "Normal/20240101120000F.MP4"), fs.getFileDownDirectory());
        copy(new File(sd, "Normal/20240101120000R.MP4"), fs.getFileDownDirectory());
        copy(new File(sd, "Photo/20240101160000F.JPG"), fs.getFileDownDirectory());
        // The same JPG is copied again under a lowercase .jpg name, making the second photo; the
        // favourites tests rely on the two names differing in case.
        Files.copy(new File(sd, "Photo/20240101160000F.JPG").toPath(),
                new File(fs.getFileDownDirectory(), "20240101170000F.jpg").toPath(), StandardCopyOption.REPLACE_EXISTING);
        copy(new File(sd, "Emergency/20240101130000F.MP4"), fs.getEmerFileDownDirectory());
        copy(new File(sd, "Parking/20240101140000F.MP4"), fs.getParkingFileDownDirectory());
        copy(new File(sd, "Lapse/20240101150000F.MP4"), fs.getLapseFileDownDirectory());
    }

    /**
     * mkdirs is harmless when the folder exists, and REPLACE_EXISTING keeps a second copy of the
     * same name from throwing FileAlreadyExistsException; the file keeps its name.
     */
    private static void copy(File file, String dir) throws Exception {
        new File(dir).mkdirs();
        Files.copy(file.toPath(), new File(dir, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    private MainAct startOnTab(int tab) throws Exception {
        // The camera network is joined before the app starts, so MainAct comes up already linked.
        host.joinCameraWifi();
        MainAct main = host.startApp();
        // a person looks at the live view for a moment before choosing another tab
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // tab is the bottom-bar view id clicked; the following idle lets the fragment switch
        // finish before the caller looks up views in the new tab.
        main.findViewById(tab).performClick();
        AppHost.idle();
        return main;
    }

    /**
     * Throws ClassCastException if the view is not a TextView and NullPointerException if the id
     * is absent from the activity.
     */
    private static String label(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void albumHubShowsCountAndPreviewOfEachKind() throws Exception {
        MainAct main = startOnTab(R.id.fragment_item_file);
        // Each label carries the count of what downloaded() placed: Photos(2) for the JPG and the
        // lowercase .jpg, Videos(2) for the F and R files, and one for each of the other three
        // kinds.
        assertEquals("Photos(2) Videos(2) Event videos(1) Parking videos(1) Time-lapse videos(1)", label(main, R.id.tv_item_localPicture)
                + " " + label(main, R.id.tv_item_localVideo) + " " + label(main, R.id.tv_item_UrgentVideo)
                + " " + label(main, R.id.tv_item_parkingVideo) + " " + label(main, R.id.tv_item_lapseVideo));
        ImageView preview = main.findViewById(R.id.lv_rewind_item_localPicture);
        // Polled because the thumbnail can still be missing right after idle; only its being a
        // bitmap is checked.
        AppHost.waitFor(() -> preview.getDrawable() instanceof BitmapDrawable);
        host.screenshot(main, "hub");
    }

    @Test
    public void productTabShowsTheCameraSdSpaceByKind() throws Exception {
        MainAct main = startOnTab(R.id.fragment_item_brower);
        TextView normal = main.findViewById(R.id.normal_space);
        // The normal space label is filled asynchronously, so the test waits for the MB unit
        // before checking that a DBFileSize request reached the camera.
        AppHost.waitFor(() -> normal.getText().toString().endsWith("MB"));
        assertTrue(host.camera.getRequests().toString().contains("DBFileSize"));
        assertTrue(label(main, R.id.total_space).contains("GB /"));
        host.screenshot(main, "product");
    }

    @Test
    public void manualOpensThePdfInWebViewActivity() throws Exception {
        MainAct main = startOnTab(R.id.fragment_item_brower);
        main.findViewById(R.id.manual).performClick();
        // The latest dialog is the one the manual button opened; clicking its ncp_dvr_4k entry
        // starts WebViewActivity, whose recorded intent is then built to read the URL the WebView
        // loaded.
        ShadowDialog.getLatestDialog().findViewById(R.id.ncp_dvr_4k).performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
        assertEquals("file:///android_asset/1820.pdf",
                shadowOf((WebView) page.findViewById(R.id.webView1)).getLastLoadedUrl());
    }

    @Test
    public void disconnectLeavesTheCameraWifi() throws Exception {
        MainAct main = startOnTab(R.id.fragment_item_brower);
        // The link state is set by hand so that disconnect has a joined network to leave; the
        // asserts below show it reset to not linked and an empty SSID.
        DeviceLinkState.getInstance().setWifiSSID("CAR-DVR");
        DeviceLinkState.getInstance().setWifiIsLink(true);
        main.findViewById(R.id.disconnect).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_agree).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(DeviceLinkState.getInstance().getWifiIsLink());
        assertEquals("", DeviceLinkState.getInstance().getWifiSSID());
    }

    /**
     * Clicks a hub tile, builds LocalResAct from the recorded intent through create, start and
     * resume, then idles so its list loads.
     */
    private LocalResAct openTile(int tile) throws Exception {
        MainAct main = startOnTab(R.id.fragment_item_file);
        main.findViewById(tile).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        LocalResAct res = Robolectric.buildActivity(LocalResAct.class, next).setup().get();
        AppHost.idle();
        return res;
    }

    /**
     * Presses the confirming button through AppHost, then idles so the work queued by the
     * confirmation runs before the test checks files.
     */
    private static void confirm() {
        AppHost.confirm();
        AppHost.idle();
    }

    /** The chooser's content URIs of the files shared. */
    private static ArrayList<Uri> shared(Activity activity) {
        // The share button must wrap its send intent in a chooser; the returned list is the send
        // intent's EXTRA_STREAM, and it is null if no list was put there.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        return send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
    }

    @Test
    public void phonePicturesAreSelectedSharedAndDeleted() throws Exception {
        LocalResAct res = openTile(R.id.lv_item_localPicture);
        GridView grid = res.findViewById(R.id.filelistview_gridview_pictrue);
        AppHost.waitFor(() -> grid.getChildCount() == 2);
        host.screenshot(res, "pictures");
        // a long press selects the picture and opens the function bar
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        assertEquals(View.VISIBLE, res.findViewById(R.id.filelistview_functionbar).getVisibility());
        res.findViewById(R.id.act_localres_btn_share).performClick();
        ArrayList<Uri> uris = shared(res);
        // Grid child 0 is the lowercase .jpg copy, as the player title in
        // pictureOpensFullScreenAndPages also shows, so exactly that one content URI under the
        // app's provider authority is shared.
        assertEquals(1, uris.size());
        assertEquals("content", uris.get(0).getScheme());
        assertEquals("com.renvevel.aiproforremote.ait.NCPBDVR.fileProvider", uris.get(0).getAuthority());
        assertTrue(uris.get(0).getPath().endsWith("/20240101170000F.jpg"));

        res.findViewById(R.id.act_localres_btn_delete).performClick();
        confirm();
        // The file is gone as soon as the confirmation is handled, but the grid adapter shrinks
        // from 2 to 1 only later, hence the wait.
        assertFalse(new File(FileSystemManager.getInstance().getFileDownDirectory(), "20240101170000F.jpg").exists());
        AppHost.waitFor(() -> grid.getAdapter().getCount() == 1);
    }

    @Test
    public void phoneVideosAreSelectedSharedAndDeleted() throws Exception {
        LocalResAct res = openTile(R.id.lv_item_localVideo);
        ListView list = res.findViewById(R.id.fragment_local_video_list);
        AppHost.waitFor(() -> list.getChildCount() == 2);
        // Unlike the picture grid, the video list enters selection through the top bar button,
        // after which a plain click on row 0 selects it; row 0 is the R video.
        res.findViewById(R.id.topfunctionbar_btn_register).performClick();
        AppHost.idle();
        list.performItemClick(list.getChildAt(0), 0, 0);
        res.findViewById(R.id.act_localres_btn_share).performClick();
        ArrayList<Uri> uris = shared(res);
        assertEquals(1, uris.size());
        assertEquals("com.renvevel.aiproforremote.ait.NCPBDVR.fileProvider", uris.get(0).getAuthority());
        assertTrue(uris.get(0).getPath().endsWith("/20240101120000R.MP4"));

        res.findViewById(R.id.act_localres_btn_delete).performClick();
        confirm();
        assertFalse(new File(FileSystemManager.getInstance().getFileDownDirectory(), "20240101120000R.MP4").exists());
        // Read without waiting, so the video list's adapter must already have dropped the deleted
        // row by the time confirm returns.
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void phoneLapseListShowsTheTimeLapseVideosUnderItsTitle() throws Exception {
        LocalResAct res = openTile(R.id.lv_item_lapse_video);
        assertEquals("Time-lapse videos", label(res, R.id.topfunctionbar_tv_title));
        ListView list = res.findViewById(R.id.fragment_local_video_list);
        AppHost.waitFor(() -> list.getChildCount() == 1);
    }

    @Test
    public void pictureOpensFullScreenAndPages() throws Exception {
        LocalResAct res = openTile(R.id.lv_item_localPicture);
        GridView grid = res.findViewById(R.id.filelistview_gridview_pictrue);
        AppHost.waitFor(() -> grid.getChildCount() == 2);
        // Row 0 opens the player titled with the file name without its extension; next moves to
        // the other photo, the uppercase JPG.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent next = shadowOf(res).getNextStartedActivity();
        PicturePlayerAct player = Robolectric.buildActivity(PicturePlayerAct.class, next).setup().get();
        TextView title = player.findViewById(R.id.pictureplayerbar_title);
        assertEquals("20240101170000F", title.getText().toString());
        player.findViewById(R.id.pictureplayerbar_next).performClick();
        AppHost.idle();
        assertEquals("20240101160000F", title.getText().toString());
        host.screenshot(player, "picture");
    }

    /** Marks favourites the way the camera lists do: one row per file, named as on the camera. */
    private static void favourites(String... names) {
        // Opens the database named db through greenDAO's helper and inserts one Collect row per
        // name with a null id, so the database assigns ids.
        CollectDao dao = new DaoMaster(new DaoMaster.DevOpenHelper(RuntimeEnvironment.getApplication(), "db", null)
                .getWritableDatabase()).newSession().getCollectDao();
        for (String name : names) {
            // The type is 1 when the name contains .jpg in any case, otherwise 0; that value
            // decides whether the row lands on the picture or the video page.
            dao.insert(new de.greenrobot.daoexample.Collect(null, name, name.toLowerCase().contains(".jpg") ? 1 : 0));
        }
    }

    /** The favourites screen, from the Mine page's button (the Mine page is MainAct's fragment 6). */
    private Collect openFavourites() throws Exception {
        MainAct main = startOnTab(R.id.fragment_item_file);
        // The Mine page is added directly with MINE_FRAGEMENT because startOnTab leaves the file
        // tab showing, and bt_collect is then found on it.
        main.mainFragmentManager.addFragment(MainFragmentFactory.MINE_FRAGEMENT);
        AppHost.idle();
        main.findViewById(R.id.bt_collect).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(Collect.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(Collect.class, next).setup().get();
    }

    /** The rows of a favourites page; row 0 is the pull-to-refresh header, as in the library. */
    private static ListView rows(Collect collect, int page) {
        // Page 0 is the video page and page 1 the picture page, as they appear in getFragments;
        // getRefreshableView returns the inner ListView that holds the header and rows.
        Fragment f = collect.getSupportFragmentManager().getFragments().get(page);
        return (ListView) ((PullToRefreshListView) f.getView().findViewById(
                page == 0 ? R.id.pull_refresh_video_list : R.id.pull_refresh_picture_list)).getRefreshableView();
    }

    @Test
    public void favouriteVideoPlaysInTheVlcPlayer() throws Exception {
        favourites("20240101120000F.MP4");
        Collect collect = openFavourites();
        ListView videos = rows(collect, 0);
        // Two children means the pull-to-refresh header plus the one favourite video, so child 1
        // is the row clicked.
        AppHost.waitFor(() -> videos.getChildCount() == 2);
        videos.getChildAt(1).performClick();
        Intent next = shadowOf(collect).getNextStartedActivity();
        assertEquals(CloudLivePayerAct.class.getName(), next.getComponent().getClassName());
        CloudLivePayerAct player = Robolectric.buildActivity(CloudLivePayerAct.class, next).setup().get();
        // Advances the clock 300 ms so the player's delayed start runs; the test then polls until
        // the surface reports playing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        VideoViewer surface = player.findViewById(R.id.player_surface2);
        AppHost.waitFor(surface::isPlaying);
        host.screenshot(player, "video");
    }

    @Test
    public void favouritesAreListedRemovedSharedAndUploaded() throws Exception {
        favourites("20240101120000F.MP4", "20240101160000F.JPG", "20240101170000F.jpg");
        Collect collect = openFavourites();
        ListView videos = rows(collect, 0);
        // Of three favourites only the MP4 lands on the video page, since both picture names
        // contain .jpg in some case.
        assertEquals(1, videos.getCount() - videos.getHeaderViewsCount());
        collect.findViewById(R.id.iv_picture).performClick();
        AppHost.idle();
        ListView pictures = rows(collect, 1);
        AppHost.waitFor(() -> pictures.getChildCount() == 3);
        host.screenshot(collect, "favourites");
        // Child 2 is the second picture row, the lowercase .jpg, which the viewer title confirms.
        pictures.getChildAt(2).performClick();
        PicturePlayerAct viewer = Robolectric.buildActivity(PicturePlayerAct.class,
                shadowOf(collect).getNextStartedActivity()).setup().get();
        assertEquals("20240101170000F", label(viewer, R.id.pictureplayerbar_title));

        // the star takes a favourite off the list, whatever the case of its name
        pictures.getChildAt(2).findViewById(R.id.preview_collect_btn).performClick();
        AppHost.idle();
        // The star removes only that row, leaving one picture on the page and two rows in the
        // database, the MP4 and the uppercase JPG.
        assertEquals(1, pictures.getCount() - pictures.getHeaderViewsCount());
        assertEquals(2, new DaoMaster(new DaoMaster.DevOpenHelper(collect, "db", null).getWritableDatabase())
                .newSession().getCollectDao().count());

        // tv_choose puts the page into selection, which redraws it; the wait for two children
        // (header plus one row) lets the check boxes appear before child 1's is clicked.
        collect.findViewById(R.id.tv_choose).performClick();
        AppHost.waitFor(() -> pictures.getChildCount() == 2);
        ((CheckBox) pictures.getChildAt(1).findViewById(R.id.cb_select)).performClick();
        collect.findViewById(R.id.collect_btn_share).performClick();
        ArrayList<Uri> uris = shared(collect);
        assertTrue(uris.get(0).getPath().endsWith("/20240101160000F.JPG"));

        collect.findViewById(R.id.collect_btn_upload).performClick();
        // The first toast must be the start message for one file; the upload must then end in a
        // toast that begins with the failure text.
        assertEquals("开始上传1个文件", ShadowToast.getTextOfLatestToast());
        AppHost.waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("上传失败"));
    }

    @Test
    public void favouritesDeleteOnlyWhatWasConfirmedThoughAllIsSelectedDuringTheAnimation() throws Exception {
        favourites("20240101160000F.JPG", "20240101170000F.jpg");
        Collect collect = openFavourites();
        collect.findViewById(R.id.iv_picture).performClick();
        AppHost.idle();
        ListView pictures = rows(collect, 1);
        // Three children are the header plus both picture rows, both before and after selection is
        // switched on.
        AppHost.waitFor(() -> pictures.getChildCount() == 3);
        collect.findViewById(R.id.tv_choose).performClick();
        AppHost.waitFor(() -> pictures.getChildCount() == 3);
        ((CheckBox) pictures.getChildAt(1).findViewById(R.id.cb_select)).performClick();
        collect.findViewById(R.id.iv_checkboxDel).performClick();
        AppHost.confirm();
        AppHost.idle();
        // select all, pressed while the deleted row still fades out
        collect.findViewById(R.id.select_all_btn).performClick();
        // 1100 ms lets the fade finish; afterwards only the confirmed file is gone and one
        // database row is left, so selecting all during the fade deleted nothing more.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        String dir = FileSystemManager.getInstance().getFileDownDirectory();
        assertFalse(new File(dir, "20240101160000F.JPG").exists());
        assertTrue(new File(dir, "20240101170000F.jpg").exists());
        assertEquals(1, new DaoMaster(new DaoMaster.DevOpenHelper(collect, "db", null).getWritableDatabase())
                .newSession().getCollectDao().count());
    }
}
