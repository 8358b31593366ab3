/*
 * Opens each screen that the settings tab reaches, plus the older camera settings screen from the
 * Mine page, and checks what each reads from or sends to the camera. The open helper drains
 * earlier started intents, taps a row, checks which activity the tap asked for and builds it with
 * Robolectric from that intent. Robolectric only records started activities, which is why the
 * helper builds them. Most tests enter through SettingsJobsTest.openSettings with this class's
 * host. openCameraSettings instead adds the Mine fragment through MainAct's fragment manager. The
 * camera is shared across tests, so tests that remove a value or the card restore it in a finally
 * block.
 */
package com.renvevel.aiproforremote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.renvevel.aiproforremote.activity.AboutAct;
import com.renvevel.aiproforremote.activity.AdjustTime;
import com.renvevel.aiproforremote.activity.DeviceSettingAct;
import com.renvevel.aiproforremote.activity.GPSInfoAct;
import com.renvevel.aiproforremote.activity.HelpAct;
import com.renvevel.aiproforremote.activity.MainAct;
import com.renvevel.aiproforremote.activity.MineCamera;
import com.renvevel.aiproforremote.activity.SDStatus;
import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.factory.MainFragmentFactory;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Map;

/**
 * The screens the settings tab opens: SD status, camera clock, camera Wi-Fi, GPS, About, Help; and
 * the older camera settings screen the Mine page opens.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    private static AppHost host;

    @BeforeClass
    public static void startStandIns() throws Exception {
        host = AppHost.start("settings-screens");
    }

    @AfterClass
    public static void stopStandIns() {
        host.stop();
    }

    /** Taps the row on the settings tab and starts the screen it asks for, as the system would. */
    private static <T extends Activity> T open(MainAct main, int row, Class<T> screen) {
        // Empties Robolectric's queue of started intents, so the intent read after the tap is the
        // one the tap produced and not one from start-up.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // drops what the app started before the tap
        }
        main.findViewById(row).performClick();
        // peek leaves the intent queued for getNextStartedActivity below; the wait also covers a
        // screen started after delayed work.
        AppHost.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // setup() takes the activity through create, start and resume with the tapped intent.
        T activity = Robolectric.buildActivity(screen, next).setup().get();
        AppHost.idle();
        return activity;
    }

    private static <T extends Activity> T open(int row, Class<T> screen) throws Exception {
        // Starts a fresh app on the settings tab before tapping the row.
        return open(SettingsJobsTest.openSettings(host), row, screen);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Map<String, String> camera() {
        return host.camera.getSettings();
    }

    @Test
    public void sdStatusWhileRecordingStopsItAndChartsTheCardSpace() throws Exception {
        // Opening the card status screen is expected to stop recording, so recording is started
        // first when the shared camera is not already recording.
        if (!camera().get("Camera.Preview.MJPEG.status.record").equals("Recording")) {
            SettingsJobsTest.camera("action=set&property=Video&value=record");
        }
        MainAct main = SettingsJobsTest.openSettings(host);
        // Waits until the app itself has seen the recording state, so the screen opens while the
        // app holds it as recording.
        AppHost.waitFor(() -> Application.mRecordStatus.equals("Recording"));
        SDStatus sd = open(main, R.id.bt_SDManager, SDStatus.class);
        // The CGI reply is split at '=' and its second part trimmed; the screen must show that
        // value followed by B, so a unit such as GB still matches.
        String total = SettingsJobsTest.camera("action=get&property=Camera.Menu.SDTotalSpace").split("=")[1].trim();
        AppHost.waitFor(() -> text(sd, R.id.tv_totalSpace).endsWith(total + "B"));
        assertTrue(host.camera.getRequests().toString().contains("property=Camera.Menu.SDFreeSpace"));
        // Read after the screen opened, which is expected to have told the camera to stop
        // recording.
        assertEquals("Standby", camera().get("Camera.Preview.MJPEG.status.record"));
        host.screenshot(sd, "sdstatus");
    }

    @Test
    public void sdStatusStaysOpenWhenTheCardIsTakenOutAsItOpens() throws Exception {
        MainAct main = SettingsJobsTest.openSettings(host);
        main.findViewById(R.id.bt_SDManager).performClick();
        // Only the intent is awaited here; the screen is built after the card is removed, so its
        // first reads meet a camera without a card.
        AppHost.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        File card = new File(host.dir, "sd");
        File out = new File(host.dir, "sd-out");
        // Renaming the card directory takes the card out; the finally block renames it back for
        // later tests and fails if it cannot.
        assertTrue(card.renameTo(out));
        try {
            // Requests before this point are left out, so only the screen's own read of the total
            // space is matched.
            int asked = host.camera.getRequests().size();
            SDStatus sd = Robolectric.buildActivity(SDStatus.class, shadowOf(main).getNextStartedActivity()).setup().get();
            AppHost.waitFor(() -> host.camera.getRequests().subList(asked, host.camera.getRequests().size())
                    .toString().contains("property=Camera.Menu.SDTotalSpace"));
            // the camera's error reply reaches the screen within this second
            long replied = System.currentTimeMillis() + 1000;
            // A wall-clock wait rather than a condition, since the check is that nothing happens:
            // the screen stays open.
            AppHost.waitFor(() -> System.currentTimeMillis() > replied);
            assertFalse(sd.isFinishing());
            // The total must not show a size in GB, since the card read failed.
            assertFalse(text(sd, R.id.tv_totalSpace).endsWith("GB"));
        } finally {
            assertTrue(out.renameTo(card));
        }
    }

    @Test
    public void adjustTimeSetsTheCameraClockByHandAndFromThePhone() throws Exception {
        // The date picker's month index starts at 0, so the 2 set below reaches the camera as
        // month 3 in the dollar-separated value expected further down.
        AdjustTime clock = open(R.id.bt_adjustTime, AdjustTime.class);
        ((DatePicker) clock.findViewById(R.id.datePicker1)).updateDate(2024, 2, 5);
        TimePicker time = clock.findViewById(R.id.timePicker1);
        time.setHour(14);
        time.setMinute(7);
        // The hand-set button sends the picked date and time, so this first value does not depend
        // on the phone's clock.
        clock.findViewById(R.id.bt_handset).performClick();
        AppHost.waitFor(() -> "2024$3$5$14$7$".equals(camera().get("TimeSettings")));

        clock.findViewById(R.id.rl_auto).performClick();
        Calendar c = Calendar.getInstance();
        // Built from the phone's calendar with a one-based month; only the date part is compared,
        // so hours and minutes may differ at the moment of the check.
        String today = c.get(Calendar.YEAR) + "$" + (c.get(Calendar.MONTH) + 1) + "$" + c.get(Calendar.DAY_OF_MONTH) + "$";
        AppHost.waitFor(() -> camera().get("TimeSettings").startsWith(today));
    }

    @Test
    public void cameraWifiIsReadAndANewPasswordIsSentAndTheWifiRestarted() throws Exception {
        DeviceSettingAct wifi = open(R.id.rl_wifi, DeviceSettingAct.class);
        EditText ssid = wifi.findViewById(R.id.act_devicesetting_et_newwifissid);
        EditText password = wifi.findViewById(R.id.act_devicesetting_et_newwifipassword);
        // Both fields must show the camera's values before the test types, so the app's own fill
        // cannot overwrite the new password.
        AppHost.waitFor(() -> ssid.getText().toString().equals(camera().get("Net.WIFI_AP.SSID"))
                && password.getText().toString().equals(camera().get("Net.WIFI_AP.CryptoKey")));
        password.setText("87654321");
        wifi.findViewById(R.id.act_devicesetting_btn_confirm).performClick();
        AppHost.waitFor(() -> "87654321".equals(camera().get("Net.WIFI_AP.CryptoKey"))
                && "reset".equals(camera().get("Net")) && wifi.isFinishing());
    }

    @Test
    public void gpsInfoShowsTheCameraSatellitesAndRefreshesEachSecond() throws Exception {
        // The assertions below expect the first dash-separated field in et_N, the second in et_db1
        // and the thirteenth in et_db12.
        SettingsJobsTest.camera("action=set&property=Camera.Menu.GPSInfo&value=7-30-28-0-0-0-0-0-0-0-0-0-25-1");
        GPSInfoAct gps = open(R.id.rl_gps_db_test, GPSInfoAct.class);
        AppHost.waitFor(() -> {
            // Each poll advances the looper by 100 ms, letting the screen's repeated reads run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return text(gps, R.id.et_N).equals("7");
        });
        assertEquals("30", text(gps, R.id.et_db1));
        assertEquals("25", text(gps, R.id.et_db12));
        assertEquals("Success", text(gps, R.id.et_location));
        assertEquals(camera().get("Camera.Menu.FWversion"), text(gps, R.id.et_fw_version));

        // Changed on the camera alone; the screen must pick the new value up by itself, which
        // shows it keeps reading while open.
        SettingsJobsTest.camera("action=set&property=Camera.Menu.GPSInfo&value=3-12-0-0-0-0-0-0-0-0-0-0-0-0");
        AppHost.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return text(gps, R.id.et_N).equals("3") && text(gps, R.id.et_location).equals("Failed");
        });
    }

    @Test
    public void aboutShowsTheVersionsAndSevenTapsOnTheLogoTurnOnTesterMode() throws Exception {
        AboutAct about = open(R.id.rl_about, AboutAct.class);
        AppHost.waitFor(() -> text(about, R.id.tv_FwVer).equals("Firmware version: " + camera().get("Camera.Menu.FWversion")));
        // The version text is the app name, two spaces and the version name.
        assertEquals(about.getString(R.string.app_name) + "  1.0", text(about, R.id.tv_version));

        assertNotEquals("Tester", Application.getVisitor_Identity());
        // Checks before each tap that the identity has not changed yet, so only the seventh tap
        // may switch it.
        for (int tap = 1; tap <= 7; tap++) {
            assertNotEquals("Tester", Application.getVisitor_Identity());
            about.findViewById(R.id.about_dvr_logo).performClick();
        }
        assertEquals("Tester", Application.getVisitor_Identity());
    }

    @Test
    public void helpShowsTheAnswerOfTheQuestionTapped() throws Exception {
        HelpAct help = open(R.id.rl_help, HelpAct.class);
        help.findViewById(R.id.question3).performClick();
        // Opening one answer hides the one opened before it, and answers never tapped stay hidden.
        assertEquals(View.VISIBLE, help.findViewById(R.id.answer3).getVisibility());
        assertEquals(View.GONE, help.findViewById(R.id.answer1).getVisibility());
        help.findViewById(R.id.question5).performClick();
        assertEquals(View.VISIBLE, help.findViewById(R.id.answer5).getVisibility());
        assertEquals(View.GONE, help.findViewById(R.id.answer3).getVisibility());
        host.screenshot(help, "help");
    }

    /** The older camera settings screen from the Mine page, once it has shown what it read from the camera. */
    private static MineCamera openCameraSettings() throws Exception {
        host.joinCameraWifi();
        MainAct main = host.startApp();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Adds the Mine fragment directly, which puts the row that opens the older settings screen
        // on screen.
        main.mainFragmentManager.addFragment(MainFragmentFactory.MINE_FRAGEMENT);
        AppHost.idle();
        MineCamera settings = open(main, R.id.bt_camera, MineCamera.class);
        Spinner video = settings.findViewById(R.id.cameraSettingsVideoResolutionSpinner);
        // A set item listener is taken as the sign that the screen has filled its spinners;
        // reading them earlier could return defaults.
        AppHost.waitFor(() -> video.getOnItemSelectedListener() != null);
        return settings;
    }

    @Test
    public void olderCameraSettingsAreShownThoughTheCameraAnswersTheVersionReadWithAnError() throws Exception {
        String version = camera().get("Camera.Menu.FWversion");
        host.camera.removeSetting("Camera.Menu.FWversion");
        try {
            // With the version read failing, the label shows its prefix with nothing after it.
            assertEquals("固件版本:", text(openCameraSettings(), R.id.tv_FwVer));
        } finally {
            SettingsJobsTest.camera("action=set&property=Camera.Menu.FWversion&value=" + version);
        }
    }

    @Test
    public void olderCameraSettingsShowTheCameraValuesAndSendASpinnerChange() throws Exception {
        // Sets a known value for each spinner and for exposure first, since the camera is shared.
        for (String set : new String[] {"VideoRes&value=720P60", "ImageRes&value=3M", "MTD&value=HIGH",
                "AWB&value=CLOUDY", "Flicker&value=60Hz", "EV&value=EVP100"}) {
            SettingsJobsTest.camera("action=set&property=Camera.Menu." + set);
        }
        MineCamera settings = openCameraSettings();
        Spinner video = settings.findViewById(R.id.cameraSettingsVideoResolutionSpinner);
        int[] spinners = {R.id.cameraSettingsVideoResolutionSpinner, R.id.cameraSettingsImageResolutionSpinner,
                R.id.cameraSettingsmotiondetectionSpinner, R.id.cameraSettingswhitebalanceSpinner, R.id.cameraSettingsflickerSpinner};
        int[] shown = new int[spinners.length];
        for (int i = 0; i < spinners.length; i++) {
            shown[i] = ((Spinner) settings.findViewById(spinners[i])).getSelectedItemPosition();
        }
        // The positions the five spinners are expected to show for the values set above, in the
        // same order as the array.
        assertEquals("[2, 3, 3, 2, 1]", Arrays.toString(shown));
        // EVP100 shows as progress 9, as in the settings tab test.
        assertEquals(9, ((SeekBar) settings.findViewById(R.id.ExposureseekBar1)).getProgress());
        assertEquals("固件版本:" + camera().get("Camera.Menu.FWversion"), text(settings, R.id.tv_FwVer));

        // Selecting position 3 of the video spinner is expected to send VGA; the looper is idled
        // for a second so the selection listener runs.
        video.setSelection(3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppHost.waitFor(() -> "VGA".equals(camera().get("Camera.Menu.VideoRes")));
        host.screenshot(settings, "camera-settings");
    }
}
