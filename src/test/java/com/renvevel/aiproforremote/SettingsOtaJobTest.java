package com.renvevel.aiproforremote;

import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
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
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing() && main.getString(message).equals(shadowOf(d).getMessage().toString());
        });
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void aNewerReleaseIsDownloadedSentToTheCameraInPiecesAndTheCameraReset() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        FileUtils.getInstance().init();
        byte[] firmware = new byte[250 * 1024];
        new Random(7).nextBytes(firmware);
        File release = new File(host.dir, "cloud/firmware/2505-Vendor/V1.0.1");
        release.getParentFile().mkdirs();
        Files.write(release.toPath(), firmware);

        MainAct main = SettingsJobsTest.openSettings(host);
        main.findViewById(R.id.ota_update).performClick();
        confirm(main, R.string.update_tips);
        confirm(main, R.string.upload_success_tips);
        AppHost.waitFor(() -> host.camera.getRequests().toString().contains("property=PowerReset&value=Camera"));
        assertArrayEquals(firmware, Files.readAllBytes(new File(host.dir, "sd/Update/SD_CarDV.lzm").toPath()));
    }
}
