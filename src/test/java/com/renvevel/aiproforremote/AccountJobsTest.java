/*
 * Robolectric tests that drive the app's cloud-account screens by clicking real views. They cover
 * registering, logging in and out, recovering and changing a password, editing the profile,
 * session expiry, firmware download and picture upload. AppHost is started once for the class:
 * host.cloud supplies the last check code, and files under host.dir show what the cloud stored.
 * Each test reaches MainAct through openMine. It moves between screens with open, which pauses
 * MainAct and builds the started activity, and with back, which destroys those screens and resumes
 * MainAct. Every controller built goes into opened, so closeScreens can destroy whatever a test
 * leaves behind.
 */
package com.renvevel.aiproforremote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.TextHttpResponseHandler;
import com.renvevel.aiproforremote.activity.AboutAct;
import com.renvevel.aiproforremote.activity.ChangePwd;
import com.renvevel.aiproforremote.activity.FindPwd;
import com.renvevel.aiproforremote.activity.LocalResAct;
import com.renvevel.aiproforremote.activity.LoginAct;
import com.renvevel.aiproforremote.activity.MainAct;
import com.renvevel.aiproforremote.activity.RegisterAct;
import com.renvevel.aiproforremote.activity.UserBasicInfoAct;
import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.fragment.LocalPictureFragment;
import com.renvevel.aiproforremote.fragment.MineFragmentCloud;
import com.renvevel.aiproforremote.function.AiproInternet;
import com.renvevel.aiproforremote.function.FileUtils;
import com.renvevel.aiproforremote.function.ThumbnailCache;
import com.renvevel.aiproforremote.manager.FileSystemManager;
import com.renvevel.aiproforremote.manager.MediaLibrary;
import com.renvevel.aiproforremote.transferobject.RecordFileTransferObject;
import com.renvevel.aiproforremote.manager.UserInfoRecord;
import com.renvevel.aiproforremote.factory.MainFragmentFactory;

import org.apache.http.Header;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import de.greenrobot.daoexample.DaoMaster;
import de.greenrobot.daoexample.FileUploadDao;

/**
 * The cloud account's jobs against the cloud replacement: the Mine page is MainAct's fragment 6,
 * and every other screen is opened from it (or from the screen that opens it) as the app does.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    private static AppHost host;
    /**
     * Static, so phone numbers keep increasing across tests and no test registers a number another
     * test has already used.
     */
    private static int accounts;

    /**
     * Set by openMine; open compares the activity it is given against this one, so screens opened
     * from MainAct need openMine first.
     */
    private ActivityController<MainAct> main;
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * True from an open that started at MainAct until the next back, which resumes MainAct once.
     */
    private boolean mainPaused;

    @BeforeClass
    public static void startStandIns() throws Exception {
        host = AppHost.start("account");
    }

    /**
     * Each test is a new user on a phone with its storage mounted (Robolectric reports it removed);
     * the app's singletons outlive the Application between tests, so they are set up again.
     */
    @Before
    public void newUser() {
        UserInfoRecord.getInstance().toLogoutState();
        UserInfoRecord.getInstance().setHandLogout(0);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Runs after setExternalStorageState, so these init calls see mounted storage.
        FileUtils.getInstance().init();
        FileSystemManager.getInstance().init();
    }

    @AfterClass
    public static void stopStandIns() {
        host.stop();
    }

    @Test
    public void registerNeedsTheTermsBoxThenLogsIn() {
        MineFragmentCloud mine = openMine();
        // tv_loginOrOut opens LoginAct while logged out and UserBasicInfoAct when logged in, as
        // the password-change test shows.
        mine.getView().findViewById(R.id.tv_loginOrOut).performClick();
        LoginAct login = open(main.get(), LoginAct.class);
        login.findViewById(R.id.fragment_login_btn_register).performClick();
        RegisterAct register = open(login, RegisterAct.class);
        String phone = newPhone();
        type(register, R.id.act_register_et_account, phone);
        register.findViewById(R.id.act_register_btn_getcheckcode).performClick();
        // The code is requested asynchronously, so the tip is polled until the expected text
        // appears before the code is read.
        AppHost.waitFor(() -> shows(register, R.id.act_register_autohidetip, "验证码已发送"));
        // Reads the check code from host.cloud rather than from any screen.
        type(register, R.id.act_register_et_CheckCode, host.cloud.lastCheckCode());
        type(register, R.id.act_register_et_password, "secret1");
        type(register, R.id.act_register_et_password_affirm, "secret1");
        register.findViewById(R.id.act_register_btn_register).performClick();
        // With the terms box unchecked, the form is refused at once: the tip shows the protocol
        // message and nothing has to be waited for.
        assertTrue(shows(register, R.id.act_register_autohidetip, register.getString(R.string.dialog_tip_nocheckprotocol)));

        ((CheckBox) register.findViewById(R.id.act_register_cb_readprotoclo)).setChecked(true);
        register.findViewById(R.id.act_register_btn_register).performClick();
        // Registration finishes RegisterAct; back then ends it together with LoginAct and returns
        // to the Mine page, logged in.
        AppHost.waitFor(register::isFinishing);
        back(register, login);
        assertLoggedIn(mine, phone);
    }

    @Test
    public void logInRefusesAWrongPassword() {
        String phone = newAccount("secret1");
        MineFragmentCloud mine = openMine();
        mine.getView().findViewById(R.id.tv_loginOrOut).performClick();
        LoginAct login = open(main.get(), LoginAct.class);
        type(login, R.id.fragment_login_et_username, phone);
        type(login, R.id.fragment_login_et_userpasswd, "wrong99");
        login.findViewById(R.id.fragment_login_btn_login).performClick();
        // Waits for the expected toast text rather than a fixed delay, because the reply arrives
        // on another thread.
        AppHost.waitFor(() -> "账号或者密码不正确".equals(ShadowToast.getTextOfLatestToast()));
        // A refused password must leave the login page open for another try.
        assertFalse(login.isFinishing());

        type(login, R.id.fragment_login_et_userpasswd, "secret1");
        login.findViewById(R.id.fragment_login_btn_login).performClick();
        AppHost.waitFor(login::isFinishing);
        back(login);
        assertLoggedIn(mine, phone);
    }

    @Test
    public void logOutEndsTheSession() throws Exception {
        String phone = newAccount("secret1");
        MineFragmentCloud mine = logIn(phone, "secret1");
        // Kept so that the old session can be checked against the cloud after logout.
        String session = UserInfoRecord.getInstance().getSessionId();
        mine.getView().findViewById(R.id.tv_logout).performClick();
        // HandLogout becomes 1 once the app has carried out the logout.
        AppHost.waitFor(() -> UserInfoRecord.getInstance().getHandLogout() == 1);
        // Logging out starts LoginAct; it is opened and closed at once to get back to the Mine
        // page.
        back(open(main.get(), LoginAct.class));
        assertEquals("", UserInfoRecord.getInstance().getSessionId());
        // Checks that the cloud itself rejects the old session, not only that the app has
        // forgotten it.
        assertFalse(sessionValid(session));
        assertEquals(main.get().getString(R.string.tv_nologin), ((TextView) mine.getView().findViewById(R.id.tv_loginOrOut)).getText().toString());
    }

    @Test
    public void findPasswordSetsANewOneAndLogsIn() {
        String phone = newAccount("secret1");
        MineFragmentCloud mine = openMine();
        mine.getView().findViewById(R.id.tv_loginOrOut).performClick();
        LoginAct login = open(main.get(), LoginAct.class);
        login.findViewById(R.id.fragment_login_btn_forgetPWD).performClick();
        FindPwd find = open(login, FindPwd.class);
        type(find, R.id.act_register_et_account, phone);
        find.findViewById(R.id.act_register_btn_getcheckcode).performClick();
        AppHost.waitFor(() -> shows(find, R.id.act_register_autohidetip, "验证码已发送"));
        type(find, R.id.act_register_et_CheckCode, host.cloud.lastCheckCode());
        type(find, R.id.act_register_et_password, "newpass2");
        type(find, R.id.act_register_et_password_affirm, "newpass2");
        find.findViewById(R.id.act_register_btn_register).performClick();
        AppHost.waitFor(find::isFinishing);
        back(find, login);
        assertLoggedIn(mine, phone);
        // The new password is kept on the phone as the one to log in with.
        assertEquals("newpass2", UserInfoRecord.getInstance().getLoginUserPassword());
    }

    @Test
    public void changedPasswordWorksAtTheNextLoginAndTheOldOneNoLonger() {
        String phone = newAccount("secret1");
        MineFragmentCloud mine = logIn(phone, "secret1");
        mine.getView().findViewById(R.id.tv_loginOrOut).performClick();
        UserBasicInfoAct info = open(main.get(), UserBasicInfoAct.class);
        info.findViewById(R.id.bt_changepwd).performClick();
        ChangePwd change = open(info, ChangePwd.class);
        type(change, R.id.et_oldPwd1, "secret1");
        type(change, R.id.et_newPwd1, "newpass2");
        type(change, R.id.et_newPwd2, "newpass2");
        change.findViewById(R.id.bt_save).performClick();
        // Waits for the change's success toast before the next login begins.
        AppHost.waitFor(() -> "修改成功！".equals(ShadowToast.getTextOfLatestToast()));

        // The next login: the login page fills in the stored account.
        LoginAct login = track(Robolectric.buildActivity(LoginAct.class).setup()).get();
        // The login page prefills the stored password, which must already be the new one.
        String stored = ((EditText) login.findViewById(R.id.fragment_login_et_userpasswd)).getText().toString();
        assertEquals("newpass2", stored);
        // The old password is now refused with the same toast as any wrong password.
        type(login, R.id.fragment_login_et_userpasswd, "secret1");
        login.findViewById(R.id.fragment_login_btn_login).performClick();
        AppHost.waitFor(() -> "账号或者密码不正确".equals(ShadowToast.getTextOfLatestToast()));
        type(login, R.id.fragment_login_et_userpasswd, stored);
        login.findViewById(R.id.fragment_login_btn_login).performClick();
        AppHost.waitFor(login::isFinishing);
    }

    @Test
    public void editBasicInfoWithTheRegionWheelAndTheAvatar() throws Exception {
        String phone = newAccount("secret1");
        MineFragmentCloud mine = logIn(phone, "secret1");
        mine.getView().findViewById(R.id.ll_userImage).performClick();
        UserBasicInfoAct info = open(main.get(), UserBasicInfoAct.class);
        type(info, R.id.et_name, "Driver");
        info.findViewById(R.id.radioFemale).performClick();
        type(info, R.id.et_sign, "On the road");
        host.screenshot(info, "basic-info");
        View city = info.findViewById(R.id.city);
        // Taps the region wheel halfway down at x 10. The label then holds the user_region prefix
        // followed by the chosen region, and the next line cuts that region out.
        tap(city, city.getHeight() / 2f);
        String region = ((TextView) info.findViewById(R.id.fragment_userbasicinfo_region)).getText().toString()
                .substring(info.getString(R.string.user_region).length());
        // More than one character left after the prefix means a region was actually chosen.
        assertTrue(region.length() > 1);
        info.findViewById(R.id.bt_save).performClick();
        AppHost.waitFor(() -> "更新成功".equals(ShadowToast.getTextOfLatestToast()));
        String saved = cloudData();
        // Passing saved as the message shows the cloud's whole record if a field is missing;
        // radioFemale is stored as gender 1.
        assertTrue(saved, saved.contains("\"name\":\"Driver\"") && saved.contains("\"gender\":1")
                && saved.contains("\"description\":\"On the road\"") && saved.contains("\"region\":\"" + region + "\""));

        info.findViewById(R.id.fragment_userbasicinfo_ib_userimage).performClick();
        // The avatar button starts an activity for a result, and the test answers that request
        // itself with a file URI.
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        File picture = new File(host.dir, "avatar.jpg");
        // A small single-colour JPEG is enough to give the upload a non-empty body.
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(32, 32, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xffcc3333);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        String key = "head_image_" + UserInfoRecord.getInstance().getLoginUserId();
        // The avatar appears in the thumbnail cache under head_image_ plus the user id, and its
        // upload appears under cloud/photos as userId.jpg.
        AppHost.waitFor(() -> ThumbnailCache.getInstance().getThumbFromCache(key) != null);
        assertTrue(new File(host.dir, "cloud/photos/" + UserInfoRecord.getInstance().getLoginUserId() + ".jpg").length() > 0);
    }

    @Test
    public void pastTheExpiryTheAppChecksTheSessionAndLogsInAgain() {
        String phone = newAccount("secret1");
        MineFragmentCloud mine = logIn(phone, "secret1");
        String session = UserInfoRecord.getInstance().getSessionId();
        // Sets the login time 5 s further back than the expiry allows, so the login time plus the
        // expiry period comes to now minus 5, and the session counts as expired.
        long expired = System.currentTimeMillis() / 1000 - UserInfoRecord.getInstance().getLoginExpires() - 5;
        UserInfoRecord.getInstance().setLoginTime(expired);
        // Pausing and resuming MainAct makes the Mine page show the not-logged-in text for the
        // expired login.
        main.pause().resume();
        assertEquals(main.get().getString(R.string.tv_nologin), ((TextView) mine.getView().findViewById(R.id.tv_loginOrOut)).getText().toString());

        // The process starts again with the expired login: its timer checks at once.
        Application.getInstance().timerDestory();
        // The wait ends when the renewed login stores a login time later than the expired one.
        Application.getInstance().timerInit();
        AppHost.waitFor(() -> UserInfoRecord.getInstance().getLoginTime() > expired);
        // A fresh login must bring a new session id, and the cloud must accept it.
        assertNotEquals(session, UserInfoRecord.getInstance().getSessionId());
        assertTrue(sessionValid(UserInfoRecord.getInstance().getSessionId()));
        main.pause().resume();
        assertLoggedIn(mine, phone);
        // Stops the timer so that it does not keep running into later tests.
        Application.getInstance().timerDestory();
    }

    @Test
    public void firmwareCheckFindsTheNewVersionAndDownloadsIt() throws Exception {
        // The cloud's file is version ...15091513, newer than the ...15091511 set on the camera
        // below.
        File firmware = new File(host.dir, "cloud/firmware/M17W/SP397.15091513");
        firmware.getParentFile().mkdirs();
        Files.write(firmware.toPath(), "firmware".getBytes(StandardCharsets.UTF_8));
        setCamera("Camera.Menu.FWversion", "SP397.15091511");
        MineFragmentCloud mine = openMine();
        mine.getView().findViewById(R.id.bt_about).performClick();
        AboutAct about = open(main.get(), AboutAct.class);
        // Opening About reads the camera's firmware version into Application.FwVer, and the wait
        // confirms that it was read.
        AppHost.waitFor(() -> Application.FwVer.equals("SP397.15091511"));
        back(about);

        mine.getView().findViewById(R.id.bt_update).performClick();
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        // After the dialog is accepted, the file is saved in the update directory under the part
        // of the version after the dot.
        AppHost.confirm();
        File saved = new File(FileSystemManager.getInstance().getFileUpdateDirectory() + "15091513");
        // The download is done when the saved file has the full length of the cloud's file.
        AppHost.waitFor(() -> saved.length() == firmware.length());

        // The older camera's package, a zip the Mine page downloads and unpacks itself.
        File zip = new File(host.dir, "cloud/firmware/M17W-zip/SP397.15091513");
        zip.getParentFile().mkdirs();
        try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new java.util.zip.ZipEntry("M17W-zip/"));
            out.putNextEntry(new java.util.zip.ZipEntry("M17W-zip/firmware.bin"));
            out.write("firmware2".getBytes(StandardCharsets.UTF_8));
        }
        // Kept so that the wait can tell the second dialog apart from the first.
        Dialog first = ShadowDialog.getLatestDialog();
        mine.getView().findViewById(R.id.bt_update_dvr2).performClick();
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != first && ShadowDialog.getLatestDialog().isShowing());
        AppHost.confirm();
        File unpacked = new File(FileSystemManager.getInstance().getFileUpdateDirectory() + "M17W-zip/firmware.bin");
        // The zip's entries are unpacked under the update directory with their folder kept, so
        // firmware.bin lands in M17W-zip/.
        AppHost.waitFor(() -> unpacked.length() == "firmware2".length());
    }

    @Test
    public void picturesUploadedByHandAndAutomaticallyReachTheCloud() throws Exception {
        String phone = newAccount("secret1");
        MineFragmentCloud mine = logIn(phone, "secret1");
        long userId = UserInfoRecord.getInstance().getLoginUserId();
        ConnectivityManager connectivity = (ConnectivityManager) main.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports an active, connected Wi-Fi network to the app before anything is uploaded.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        String album = FileSystemManager.getInstance().getFileDownDirectory();
        String byHand = "20240101160000F.JPG";
        String automatic = "20240101170000F.JPG";
        for (String name : new String[] {byHand, automatic}) {
            // Both album files are copies of one camera photo, saved under two different names.
            Files.copy(new File(host.dir, "sd/Photo/20240101160000F.JPG").toPath(), new File(album + name).toPath());
        }
        shadowOf(main.get().getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // By hand: the album's pictures, one selected, "upload".
        main.get().findViewById(R.id.fragment_item_file).performClick();
        AppHost.idle();
        main.get().findViewById(R.id.lv_item_localPicture).performClick();
        LocalResAct res = open(main.get(), LocalResAct.class);
        LocalPictureFragment pictures = (LocalPictureFragment) res.getSupportFragmentManager().findFragmentById(R.id.act_res_fragment_container);
        int index = 0;
        // Finds byHand's position in the media library's picture list, which is the index that
        // clickFunctionBarItem takes.
        while (!MediaLibrary.getInstance().getPictureItems().get(index).getLocation().endsWith(byHand)) {
            index++;
        }
        pictures.clickFunctionBarItem(LocalPictureFragment.FUNCTION_UPLOAD, Collections.singletonList(index));
        File cloud = new File(host.dir, "cloud/uploads/" + userId);
        // Uploads land under cloud/uploads/userId, and a non-empty file there means the upload
        // went through.
        AppHost.waitFor(() -> new File(cloud, byHand).length() > 0);
        back(res);

        // Automatically: the camera's photo list arrives; the cloud's list says which are uploaded.
        Files.write(new File(album + "photo.txt").toPath(), "20240101160000F.JPG\n".getBytes(StandardCharsets.UTF_8));
        // Reports photo.txt as transferred, as if the camera's photo list had just been
        // downloaded; the list names only byHand.
        new RecordFileTransferObject("photo.txt", "").transferSuccess();
        FileUploadDao uploaded = new DaoMaster(new DaoMaster.DevOpenHelper(main.get(), "db", null).getWritableDatabase())
                .newSession().getFileUploadDao();
        // Waits until FILE_UPLOAD records byHand as uploaded for this user, which happens once the
        // cloud's list has been compared.
        AppHost.waitFor(() -> uploaded.queryBuilder().where(FileUploadDao.Properties.FileName.eq(byHand),
                FileUploadDao.Properties.UserId.eq(userId)).count() == 1);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        Thread.sleep(300); // FileDb's timer finds the pictures not yet uploaded
        AppHost.idle();
        // Confirming the dialog uploads the pictures not yet in the cloud, which here is only
        // automatic.
        ask.getButton(Dialog.BUTTON_POSITIVE).performClick();
        AppHost.waitFor(() -> new File(cloud, automatic).length() > 0);
        String records = cloudData();
        // byHand must be recorded in the cloud once and not uploaded again: splitting on its name
        // gives one more part than there are occurrences.
        assertEquals(1, records.split("\"name\":\"" + byHand).length - 1);
    }

    // ---- the steps the jobs share ----

    /** The launcher into MainAct, then the Mine page (fragment 6). */
    private MineFragmentCloud openMine() {
        try {
            host.joinCameraWifi();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        main = host.startMain();
        // A few seconds on the live view, whose queries run after 200 and 800 ms, before asking for the Mine page.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        // Adds the Mine page through the app's own fragment manager and reads it back as the
        // current fragment.
        main.get().mainFragmentManager.addFragment(MainFragmentFactory.MINE_FRAGEMENT);
        AppHost.idle();
        return (MineFragmentCloud) main.get().mainFragmentManager.mCurrentFragment;
    }

    /** Logs in on the login page the Mine page opens, and comes back to the Mine page. */
    private MineFragmentCloud logIn(String phone, String password) {
        MineFragmentCloud mine = openMine();
        mine.getView().findViewById(R.id.tv_loginOrOut).performClick();
        LoginAct login = open(main.get(), LoginAct.class);
        type(login, R.id.fragment_login_et_username, phone);
        type(login, R.id.fragment_login_et_userpasswd, password);
        login.findViewById(R.id.fragment_login_btn_login).performClick();
        AppHost.waitFor(login::isFinishing);
        back(login);
        return mine;
    }

    /** The activity the last click started from `from`, started as the system would. */
    private <T extends Activity> T open(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Intents without a component are skipped until the explicit intent that names a screen
        // comes up.
        while (intent.getComponent() == null) { // MainAct's permission requests
            intent = shadowOf(from).getNextStartedActivity();
        }
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Only MainAct is paused, as the system would pause it under a new screen; back resumes
        // it.
        if (from == main.get()) {
            main.pause();
            mainPaused = true;
        }
        // setup runs create, start and resume. The controller is tracked so that back or
        // closeScreens can destroy it.
        T activity = track(Robolectric.buildActivity(type, intent).setup()).get();
        AppHost.idle();
        return activity;
    }

    private <C extends ActivityController<?>> C track(C controller) {
        opened.add(controller);
        return controller;
    }

    /** The activities end (finished by the app or by the back key), and MainAct shows again. */
    private void back(Activity... activities) {
        for (Activity activity : activities) {
            for (ActivityController<?> c : opened) {
                if (c.get() == activity) {
                    c.pause().stop().destroy();
                }
            }
        }
        // Drops only the controllers whose activity has been destroyed, so screens not named in
        // this call stay tracked.
        opened.removeIf(c -> c.get().isDestroyed());
        if (mainPaused) {
            main.resume();
            mainPaused = false;
        }
    }

    /** Leaves no screen of this test behind for the next (MainAct itself ends the process when destroyed). */
    @After
    public void closeScreens() {
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
        opened.clear();
    }

    private static String newPhone() {
        // The counter is zero-padded to eight digits after 139, so each call gives a new
        // eleven-digit number.
        return String.format("139%08d", ++accounts);
    }

    /** A registered account, made through the app's own requests. */
    private static String newAccount(String password) {
        String phone = newPhone();
        boolean[] done = {false};
        // Goes through AiproInternet directly, without any screen, so the test starts with an
        // account already made.
        AiproInternet.userRegisterGetCheckCode(phone, reply(done));
        AppHost.waitFor(() -> done[0]);
        // Reset between the two requests so that the second wait does not pass on the first reply.
        done[0] = false;
        AiproInternet.userRegister(phone, password, password, host.cloud.lastCheckCode(), reply(done));
        AppHost.waitFor(() -> done[0]);
        return phone;
    }

    private static TextHttpResponseHandler reply(boolean[] done) {
        return new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int status, Header[] headers, String body) {
                // done is set only when the body reports success, so a refused request leaves
                // waitFor waiting.
                done[0] = body.contains("\"success\":true");
            }

            @Override
            public void onFailure(int status, Header[] headers, String body, Throwable error) {
                // An HTTP failure throws from the handler instead of setting done.
                throw new AssertionError("HTTP " + status, error);
            }
        };
    }

    private static boolean sessionValid(String session) {
        boolean[] done = {false};
        boolean[] valid = {false};
        // The check uses whichever session id UserInfoRecord holds. The id to test is put there,
        // and the user's own id is restored once the request has been started.
        String kept = UserInfoRecord.getInstance().getSessionId();
        UserInfoRecord.getInstance().setSessionId(session);
        AiproInternet.IsUsebleOfSession(new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int status, Header[] headers, String body) {
                valid[0] = body.contains("\"success\":true");
                done[0] = true;
            }

            @Override
            public void onFailure(int status, Header[] headers, String body, Throwable error) {
                done[0] = true;
            }
        });
        UserInfoRecord.getInstance().setSessionId(kept);
        AppHost.waitFor(() -> done[0]);
        return valid[0];
    }

    private static void assertLoggedIn(MineFragmentCloud mine, String phone) {
        // Being logged in means the login label shows the phone number and the logout button is
        // visible.
        assertEquals(phone, ((TextView) mine.getView().findViewById(R.id.tv_loginOrOut)).getText().toString());
        assertEquals(View.VISIBLE, mine.getView().findViewById(R.id.tv_logout).getVisibility());
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Whether the tip shows the text (its one child is the text). */
    private static boolean shows(Activity activity, int id, String text) {
        return text.equals(((TextView) ((android.view.ViewGroup) activity.findViewById(id)).getChildAt(0)).getText().toString());
    }

    private static void tap(View view, float y) {
        long now = SystemClock.uptimeMillis();
        // A DOWN and then an UP 50 ms later at the same point and x 10, so it counts as a tap
        // rather than a drag.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, y, 0));
    }

    private static String cloudData() throws Exception {
        return new String(Files.readAllBytes(new File(host.dir, "cloud/cloud.json").toPath()), StandardCharsets.UTF_8);
    }

    /** Sets a value in the stand-in camera, as its maker would have. */
    private static void setCamera(String property, String value) throws Exception {
        // The camera address comes from the aipro.dvr.ip system property. value is not encoded, so
        // it has to be URL-safe as given.
        URL url = new URL("http://" + System.getProperty("aipro.dvr.ip") + "/cgi-bin/Config.cgi?action=set&property="
                + property + "&value=" + value);
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        // Only the HTTP status is checked, not the camera's OK line.
        assertEquals(200, c.getResponseCode());
        c.disconnect();
    }
}
