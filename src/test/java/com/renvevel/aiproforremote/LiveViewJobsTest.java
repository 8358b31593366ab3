/*
 * Drives the app's live view under Robolectric against the camera run by AppHost, and checks that
 * it plays the RTSP stream the camera names and reacts to taps and camera notices. The class setup
 * starts the host once and, over the camera's CGI interface, picks the camera's stream type before
 * any app starts. Every test then goes through openLiveView, which joins the camera's Wi-Fi,
 * starts MainAct and waits for playback. The DESCRIBE count from described() is the shared measure
 * of how often the app asked the camera for the stream. Each test takes that count before an
 * action and compares it after.
 */
package com.renvevel.aiproforremote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renvevel.aiproforremote.activity.CloudLivePayerAct;
import com.renvevel.aiproforremote.activity.MainAct;
import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.widget.VideoViewer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;

/**
 * The live-view tab (StreamPlayerFragment, the tab MainAct opens first) against the stand-in camera,
 * which serves stream type 2 (/liveRTSP/v1) rather than the app's default av4.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveViewJobsTest {

    /**
     * Shared by every test in the class, so the camera's settings and files carry over from one
     * test to the next; tests take counts before they act rather than assume a fresh camera.
     */
    private static AppHost host;
    private static String stream;

    @BeforeClass
    public static void startStandIns() throws Exception {
        host = AppHost.start("live");
        String camera = System.getProperty("aipro.dvr.ip");
        // Only the request matters; the reply body is closed unread. It is sent before any app
        // starts, so the app reads the new type when it first connects.
        new URL("http://" + camera + "/cgi-bin/Config.cgi?action=set&property=Camera.Preview.RTSP.av&value=2")
                .openStream().close();
        // The exact URL the app must end up playing; openLiveView and described() both compare
        // against it.
        stream = "rtsp://" + camera + "/liveRTSP/v1";
    }

    @AfterClass
    public static void stopStandIns() {
        host.stop();
    }

    /**
     * Phone on the camera's Wi-Fi, the camera's stream type known, MainAct on the live tab, its player
     * playing and the camera asked once for the stream it named.
     */
    private MainAct openLiveView() throws Exception {
        host.joinCameraWifi();
        // Waits until the app has learned the camera's stream and stored it as its default URL, so
        // the player started next asks for this stream.
        AppHost.waitFor(() -> Application.DEFAULT_H264_URL.equals(stream));
        // Counted before MainAct starts, so the wait below looks for exactly one new DESCRIBE from
        // this start, whatever earlier tests asked.
        int before = described();
        MainAct main = host.startApp();
        // Advances the paused main looper's clock by a second before polling, so delayed work
        // posted during start-up has run.
        pass(1000);
        VideoViewer player = main.findViewById(R.id.player_surface);
        AppHost.waitFor(() -> player.isPlaying() && described() == before + 1);
        return main;
    }

    /** Lets time pass on the main thread's clock, so the fragment's delayed work runs. */
    private static void pass(int ms) {
        // idleFor moves the looper's clock forward as well, so messages posted with a delay of up
        // to ms run, in order.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static int described() {
        int n = 0;
        for (String request : host.camera.getRequests()) {
            // Counts only exact DESCRIBE lines for this stream, so requests for other URLs or
            // other RTSP methods leave the count unchanged.
            n += request.equals("DESCRIBE " + stream + " RTSP/1.0") ? 1 : 0;
        }
        return n;
    }

    @Test
    public void liveViewPlaysTheStreamTheCameraNamed() throws Exception {
        MainAct main = openLiveView();
        TextView tip = main.findViewById(R.id.tv_connectTip);
        // An empty connect tip is taken as the sign that no waiting or error message is shown over
        // the picture.
        AppHost.waitFor(() -> tip.getText().length() == 0);
        host.screenshot(main, "live-view");
    }

    @Test
    public void resumingSetsTheCameraClockToThePhones() throws Exception {
        openLiveView();
        AppHost.waitFor(() -> host.camera.getSettings().containsKey("TimeSettings"));
        // The camera stores the time as dollar-separated fields; the pattern reads them back into
        // a Date in the JVM's default time zone for comparison with the current time.
        long camera = new SimpleDateFormat("y$M$d$H$m$s").parse(host.camera.getSettings().get("TimeSettings")).getTime();
        // Allows one minute of difference, so the time the app took between reading its clock and
        // this check does not matter.
        assertTrue(Math.abs(System.currentTimeMillis() - camera) < 60000);
    }

    @Test
    public void takePhotoAsksTheCameraAndReportsIt() throws Exception {
        MainAct main = openLiveView();
        File photos = new File(host.dir, "sd/Photo");
        // Counted before the tap because the shared camera may already hold photos from earlier
        // tests.
        int before = photos.list().length;
        View takePhoto = main.findViewById(R.id.ib_takePhoto);
        takePhoto.performClick();
        AppHost.waitFor(() -> main.getString(R.string.tip_remote_photo_success).equals(ShadowToast.getTextOfLatestToast()));
        // After the success toast the button is expected to be enabled again.
        assertTrue(takePhoto.isEnabled());
        assertEquals(before + 1, photos.list().length);
    }

    @Test
    public void recordingLightFollowsTheCamerasNotice() throws Exception {
        MainAct main = openLiveView();
        View light = main.findViewById(R.id.flicker);
        notice("Recording=YES");
        // Each notice is followed by a wait, since the view changes only after the app has
        // received the datagram and updated the light.
        AppHost.waitFor(() -> light.getVisibility() == View.VISIBLE);
        notice("Recording=NO");
        AppHost.waitFor(() -> light.getVisibility() == View.GONE);
    }

    /** The camera's UDP notice to the port CommandSocket listens on (49142). */
    private static void notice(String text) throws Exception {
        byte[] data = text.getBytes(StandardCharsets.US_ASCII);
        try (DatagramSocket socket = new DatagramSocket()) {
            // Sent to loopback, as the app under Robolectric runs in this same JVM; the try block
            // closes the socket after its one send.
            socket.send(new DatagramPacket(data, data.length, InetAddress.getLoopbackAddress(), 49142));
        }
    }

    @Test
    public void switchAsksTheCameraAndRestartsTheStream() throws Exception {
        MainAct main = openLiveView();
        Button change = main.findViewById(R.id.bt_change_camera);
        // The target is whichever camera is not current, so the test works from either starting
        // side.
        String from = host.camera.getSettings().get("Camera.Preview.Source.1.Camid");
        String to = from.equals("front") ? "rear" : "front";
        // The button label names the current camera; waiting for it shows the app has read the
        // camera's side before the tap.
        AppHost.waitFor(() -> change.getText().toString().equals(main.getString(
                from.equals("front") ? R.string.remote_camera_f : R.string.remote_camera_r)));
        int before = described();
        change.performClick();
        // Waits for both the camera's setting to flip and the button to be enabled again, which
        // marks the app's switch as finished.
        AppHost.waitFor(() -> to.equals(host.camera.getSettings().get("Camera.Preview.Source.1.Camid")) && change.isEnabled());
        assertEquals(main.getString(to.equals("front") ? R.string.remote_camera_f : R.string.remote_camera_r), change.getText().toString());
        // Lets the delayed stream restart run on the paused main looper before DESCRIBE requests
        // are counted.
        pass(800);
        VideoViewer player = main.findViewById(R.id.player_surface);
        AppHost.waitFor(() -> described() == before + 1 && player.isPlaying());
    }

    @Test
    public void fullScreenPlaysTheSameStream() throws Exception {
        MainAct main = openLiveView();
        main.findViewById(R.id.devicefunctionbar_btn_fullscreen).performClick();
        // Robolectric records the started Intent without launching it; the activity is built from
        // that Intent below.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CloudLivePayerAct.class.getName(), next.getComponent().getClassName());
        // Counted after MainAct's own playback, so only the full-screen player's request is
        // matched.
        int before = described();
        CloudLivePayerAct full = Robolectric.buildActivity(CloudLivePayerAct.class, next).setup().get();
        pass(300);
        VideoViewer player = full.findViewById(R.id.player_surface2);
        AppHost.waitFor(() -> player.isPlaying() && described() == before + 1);
        host.screenshot(full, "full-screen");
    }
}
