/*
 * Launches the app once, as a user would, and checks its first screen. One AppHost, named start,
 * is made before the class runs and stopped after it. The test joins the camera's Wi-Fi, starts
 * the app, waits for the camera to get the RTSP preview request and checks that the four tab views
 * are visible. It then moves the main looper past the live view's delay, waits for the player to
 * play and saves a screenshot.
 */
package com.renvevel.aiproforremote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.renvevel.aiproforremote.activity.MainAct;
import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.widget.VideoViewer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The start: stand-ins up, the launcher StartActAit opens MainAct; the screen is left in
 * target/host/start/screen.png and the app's log in target/host/start/app.log.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

    private static AppHost host;

    @BeforeClass
    public static void startStandIns() throws Exception {
        host = AppHost.start("start");
    }

    @AfterClass
    public static void stopStandIns() {
        host.stop();
    }

    @Test
    public void launcherOpensMainWithTabsAndAsksTheCameraForItsStream() throws Exception {
        host.joinCameraWifi();
        MainAct main = host.startApp();
        // The check is on the text of all requests together, so it passes once any request
        // contains the preview command.
        AppHost.waitFor(() -> host.camera.getRequests().toString().contains("Camera.Preview.RTSP.av"));
        for (int id : new int[] {R.id.fragment_item_file, R.id.fragment_item_remote,
                R.id.fragment_item_setting, R.id.fragment_item_brower}) {
            View tab = main.findViewById(id);
            assertNotNull(tab);
            assertEquals(View.VISIBLE, tab.getVisibility());
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)); // the live view starts after 500 ms
        VideoViewer player = main.findViewById(R.id.player_surface);
        AppHost.waitFor(player::isPlaying);
        assertTrue(host.screenshot(main, "screen").length() > 0);
    }
}
