/*
 * Checks the settings tab end to end: each value the app reads from the camera is shown, each tap
 * or drag is sent back and kept by the camera, and format, factory reset and recording control
 * reach the camera. openSettings is the shared path into the tab, and the OTA and screens test
 * classes also call it with their own host. camera(query) sets preconditions straight through the
 * camera's CGI interface, without the app. Tests share one camera for the whole class, so a test
 * that needs a state such as recording sets it first. A test that removes a value puts it back in
 * a finally block.
 */
package com.renvevel.aiproforremote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renvevel.aiproforremote.activity.MainAct;
import com.renvevel.aiproforremote.ait.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** The settings tab (SettingFragment) against the stand-in camera, from MainAct's "setting" tab. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    private static AppHost host;

    @BeforeClass
    public static void startStandIns() throws Exception {
        host = AppHost.start("settings");
    }

    @AfterClass
    public static void stopStandIns() {
        host.stop();
    }

    /** The app started on the camera's Wi-Fi, a moment on the live view, then the "setting" tab read. */
    static MainAct openSettings(AppHost host) throws Exception {
        // The Wi-Fi join comes before the app starts, so the app finds the camera connected on
        // launch.
        host.joinCameraWifi();
        MainAct main = host.startApp();
        // Three seconds of main-looper time for the live view's start-up work to run before the
        // tab switch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        main.findViewById(R.id.fragment_item_setting).performClick();
        // The date-stamp group exists only once the settings fragment has been inflated, so this
        // wait marks the tab switch as done.
        AppHost.waitFor(() -> main.findViewById(R.id.rg_dateStamp) != null);
        for (int id : new int[] {R.id.rg_recordTime, R.id.rg_gsensor, R.id.pk_gsensor, R.id.rg_recordVolume,
                R.id.rg_lcdPowerSave, R.id.rg_dateStamp, R.id.rg_dateFormat}) {
            // getCheckedRadioButtonId returns -1 while no button is checked, so each wait lasts
            // until the app has filled that group from the camera's reply.
            AppHost.waitFor(() -> ((RadioGroup) main.findViewById(id)).getCheckedRadioButtonId() != -1);
        }
        // A real-time pause and then a second of looper time, so work handed to the main thread
        // just after the groups were filled also reaches the views before the caller checks them.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return main;
    }

    /** Tells the camera something directly, as its own buttons would (a precondition, not the app). */
    static String camera(String query) throws Exception {
        try (InputStream in = new URL("http://" + System.getProperty("aipro.dvr.ip") + "/cgi-bin/Config.cgi?" + query).openStream()) {
            // Returns the whole reply body; callers such as the SD status test split it on '=' to
            // read a value.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static boolean checked(MainAct main, int id) {
        return ((RadioButton) main.findViewById(id)).isChecked();
    }

    @Test
    public void eachSettingIsReadShownAndAChangeIsKeptByTheCamera() throws Exception {
        // Resets the camera first, so the checks below see its defaults whatever earlier tests
        // changed.
        camera("action=set&property=FactoryReset&value=Camera");
        MainAct main = openSettings(host);
        assertTrue(checked(main, R.id.rb3));
        assertTrue(checked(main, R.id.rb_gsensor2));
        assertTrue(checked(main, R.id.pk_gsensor1));
        assertTrue(checked(main, R.id.rb_volume_mid));
        assertTrue(checked(main, R.id.rg_lcdPowerSave_1));
        assertTrue(checked(main, R.id.rg_dateStamp_DandV));
        assertTrue(checked(main, R.id.rg_dateFormat_YMD));
        // The exposure default shows as seek-bar progress 6.
        assertEquals(6, ((SeekBar) main.findViewById(R.id.ExposureseekBar1)).getProgress());
        assertTrue(((CheckBox) main.findViewById(R.id.cb_sound)).isChecked());
        host.screenshot(main, "settings");

        int[] taps = {R.id.rb1, R.id.rb_gsensor3, R.id.pk_gsensor2, R.id.rb_volume_high, R.id.rg_lcdPowerSave_5,
                R.id.rg_dateStamp_D, R.id.rg_dateFormat_DMY, R.id.cb_sound, R.id.cb_park_mode, R.id.cb_time_lapse,
                R.id.cb_adas, R.id.cb_motion_detection};
        // Each tap is followed by AppHost.idle(), so the work a tap posts runs before the next
        // tap.
        for (int id : taps) {
            main.findViewById(id).performClick();
            AppHost.idle();
        }
        SeekBar exposure = main.findViewById(R.id.ExposureseekBar1);
        exposure.setProgress(9);
        // setProgress alone does not call onStopTrackingTouch, so the test calls the registered
        // listener itself, as the end of a drag would.
        shadowOf(exposure).getOnSeekBarChangeListener().onStopTrackingTouch(exposure);

        // Twelve pairs follow the twelve taps in the same order, and the thirteenth, EV, follows
        // the seek bar set to 9; each key is looked up under the Camera.Menu prefix.
        String[][] kept = {{"LoopingVideo", "1MIN"}, {"GSensor", "LEVEL4"}, {"PSensor", "ON"}, {"RecordVolume", "HIGHT"},
                {"LCDPower", "5MIN"}, {"DateStamp", "DATE"}, {"DateFormat", "DMY"}, {"SoundRecord", "OFF"},
                {"PowerOnGsensorSensitivity", "ON"}, {"Timelapse", "ON"}, {"ADAS", "ON"}, {"LogoStampStatus", "ON"},
                {"EV", "EVP100"}};
        for (String[] k : kept) {
            // Waits for each key in turn, since the app's requests may reach the camera after the
            // taps have returned.
            AppHost.waitFor(() -> k[1].equals(host.camera.getSettings().get("Camera.Menu." + k[0])));
        }
    }

    @Test
    public void changingTheDateStampStopsRecordingAndLeavingTheTabRestartsIt() throws Exception {
        // The camera is shared, so recording is started through the CGI only when it is not
        // already on.
        if (!host.camera.getSettings().get("Camera.Preview.MJPEG.status.record").equals("Recording")) {
            camera("action=set&property=Video&value=record");
        }
        MainAct main = openSettings(host);
        main.findViewById(R.id.rg_dateStamp_F).performClick();
        AppHost.waitFor(() -> "OFF".equals(host.camera.getSettings().get("Camera.Menu.DateStamp")));
        // Read right after the date stamp is stored, so the camera must already be in Standby by
        // then.
        assertEquals("Standby", host.camera.getSettings().get("Camera.Preview.MJPEG.status.record"));

        // Leaving for the browser tab is the step expected to restart recording.
        main.findViewById(R.id.fragment_item_brower).performClick();
        AppHost.waitFor(() -> "Recording".equals(host.camera.getSettings().get("Camera.Preview.MJPEG.status.record")));
    }

    @Test
    public void theCameraFirmwareVersionIsShown() throws Exception {
        MainAct main = openSettings(host);
        String version = host.camera.getSettings().get("Camera.Menu.FWversion");
        // endsWith lets the label carry text before the version.
        AppHost.waitFor(() -> ((TextView) main.findViewById(R.id.tv_FwVer)).getText().toString().endsWith(version));
    }

    @Test
    public void theSettingsTabStaysOpenWhenTheCameraAnswersTheVersionReadWithAnError() throws Exception {
        // Saved before removal, so the finally block can restore it for the tests that follow.
        String version = host.camera.getSettings().get("Camera.Menu.FWversion");
        host.camera.removeSetting("Camera.Menu.FWversion");
        try {
            MainAct main = openSettings(host);
            // Shows the app did ask for the version, so the test covers the error reply and not a
            // screen that never asked.
            assertTrue(host.camera.getRequests().toString().contains("property=Camera.Menu.FWversion"));
            assertFalse(main.isFinishing());
        } finally {
            camera("action=set&property=Camera.Menu.FWversion&value=" + version);
        }
    }

    @Test
    public void formatSdEmptiesTheCameraCard() throws Exception {
        MainAct main = openSettings(host);
        main.findViewById(R.id.bt_format).performClick();
        // Accepts the prompt the tap opens before the app goes on.
        AppHost.confirm();
        AppHost.waitFor(() -> host.camera.getRequests().toString().contains("property=SD0&value=format")
                && "Setting saved".equals(ShadowToast.getTextOfLatestToast()));
        // Every folder directly under the card directory must be empty; the folder's name is the
        // assertion message, so a failure names it.
        for (File kind : new File(host.dir, "sd").listFiles()) {
            assertEquals(kind.getName(), 0, kind.list().length);
        }
    }

    @Test
    public void factoryResetPutsTheCameraBackToItsDefaults() throws Exception {
        // Sets a non-default value first, so the reset has something to undo and the check below
        // can tell it happened.
        camera("action=set&property=Camera.Menu.LCDPower&value=OFF");
        MainAct main = openSettings(host);
        // Shows the app read OFF before the reset, so the later 1MIN value can only come from the
        // reset.
        assertTrue(checked(main, R.id.rg_lcdPowerSave_off));
        main.findViewById(R.id.rl_reset).performClick();
        AppHost.confirm();
        AppHost.waitFor(() -> "1MIN".equals(host.camera.getSettings().get("Camera.Menu.LCDPower"))
                && "Setting saved".equals(ShadowToast.getTextOfLatestToast()));
    }
}
