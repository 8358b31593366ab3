/*
 * Runs the firmware update from the settings tab. A release file is placed where the update server
 * serves it, and the app downloads it, uploads it to the camera and asks the camera to reset. The
 * card's file is then compared byte for byte with the release. The confirm helper both advances
 * the paused main looper and finds the app's prompts, since each step waits on delayed work. The
 * second test makes one upload piece unwritable and checks that the app reports the failure
 * without sending the completion request.
 */
package com.renvevel.aiproforremote;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;

import com.renvevel.aiproforremote.activity.MainAct;
import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.function.FileUtils;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Random;

/** The firmware update of the settings tab: from the update server through the camera's reset. */
@RunWith(RobolectricTestRunner.class)
public class SettingsOtaJobTest {

    private static AppHost host;

    @BeforeClass
    public static void startStandIns() throws Exception {
        host = AppHost.start("ota");
    }

    @AfterClass
    public static void stopStandIns() {
        host.stop();
    }

    /** Lets the app's delayed steps run until its prompt with this message shows, then confirms it. */
    private static void confirm(MainAct main, int message) {
        AppHost.waitFor(() -> {
            // Each poll advances the looper by 200 ms, so the delayed steps of the update run
            // between checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            // Matches on the message text, so an earlier dialog that is still the latest is not
            // confirmed by mistake.
            return d != null && d.isShowing() && main.getString(message).equals(shadowOf(d).getMessage().toString());
        });
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** Puts a release of three upload pieces on the update server and returns its bytes. */
    private static byte[] release() throws Exception {
        // Marks external storage as mounted before FileUtils.init, so FileUtils has an SD path;
        // the second test places its folder under that path.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        FileUtils.getInstance().init();
        byte[] firmware = new byte[250 * 1024];
        // A fixed seed gives the same bytes on every run, so a failure can be repeated.
        new Random(7).nextBytes(firmware);
        // The parent folders are created first, as the write cannot create them.
        File release = new File(host.dir, "cloud/firmware/2505-Vendor/V1.0.1");
        release.getParentFile().mkdirs();
        Files.write(release.toPath(), firmware);
        return firmware;
    }

    @Test
    public void aNewerReleaseIsDownloadedSentToTheCameraInPiecesAndTheCameraReset() throws Exception {
        byte[] firmware = release();
        MainAct main = SettingsJobsTest.openSettings(host);
        ConnectivityManager net = main.getSystemService(ConnectivityManager.class);
        // Counted before the update, so the check at the end shows whether callbacks the app
        // registered are still held.
        int callbacks = shadowOf(net).getNetworkCallbacks().size();
        main.findViewById(R.id.ota_update).performClick();
        confirm(main, R.string.update_tips);
        confirm(main, R.string.upload_success_tips);
        AppHost.waitFor(() -> host.camera.getRequests().toString().contains("property=PowerReset&value=Camera"));
        // The camera's card must hold exactly the release bytes, which shows the pieces arrived in
        // order and none was lost.
        assertArrayEquals(firmware, Files.readAllBytes(new File(host.dir, "sd/Update/SD_CarDV.lzm").toPath()));
        // the mobile data network asked for the download is given back before the upload
        assertEquals(callbacks, shadowOf(net).getNetworkCallbacks().size());
    }

    @Test
    public void aPieceThatCannotBeWrittenEndsTheUploadWithoutTellingTheCameraItIsComplete() throws Exception {
        release();
        // a folder where the second piece is to be written
        assertTrue(new File(FileUtils.getInstance().getSDPATH() + "NCPBDVR/Update/SD_CarDV.lzm01").mkdirs());
        MainAct main = SettingsJobsTest.openSettings(host);
        main.findViewById(R.id.ota_update).performClick();
        confirm(main, R.string.update_tips);
        AppHost.waitFor(() -> main.getString(R.string.ota_update_failed).equals(ShadowToast.getTextOfLatestToast()));
        // The completion request must be absent from every request the camera received.
        assertFalse(host.camera.getRequests().toString().contains("ApkOtaFwComplete"));
    }
}
