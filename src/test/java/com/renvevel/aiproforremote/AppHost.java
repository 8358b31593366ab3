package com.renvevel.aiproforremote;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;

import com.renvevel.aiproforremote.activity.MainAct;
import com.renvevel.aiproforremote.activity.StartActAit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import stubs.camera.CameraStandIn;
import stubs.cloud.CloudServer;

/**
 * The host: starts the stand-in camera and the cloud replacement on this machine, puts the phone on
 * the camera's Wi-Fi, and starts the app from its launcher as the system would.
 */
public class AppHost {

    public final File dir;
    public CameraStandIn camera;
    public CloudServer cloud;

    /**
     * Starts the stand-ins, before the app's process starts (call it from @BeforeClass, which runs
     * before Robolectric creates the Application); the camera's SD card holds a few files of each kind.
     */
    public static AppHost start(String name) throws IOException {
        return new AppHost(name);
    }

    private AppHost(String name) throws IOException {
        dir = new File("target/host/" + name).getAbsoluteFile();
        deleteTree(dir);
        new File(dir, "sd").mkdirs();
        ShadowLog.stream = new PrintStream(new FileOutputStream(new File(dir, "app.log")), true);
        File sd = new File(dir, "sd");
        for (String kind : CameraStandIn.KINDS) {
            new File(sd, kind).mkdirs();
        }
        write(new File(sd, "Normal/20240101120000F.MP4"), 4096);
        write(new File(sd, "Normal/20240101120000R.MP4"), 4096);
        write(new File(sd, "Emergency/20240101130000F.MP4"), 4096);
        write(new File(sd, "Parking/20240101140000F.MP4"), 4096);
        write(new File(sd, "Lapse/20240101150000F.MP4"), 4096);
        // Written with the JDK: Android's graphics are not loaded before the first test runs.
        BufferedImage picture = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = picture.createGraphics();
        g.setColor(new Color(0x3366cc));
        g.fillRect(0, 0, 64, 48);
        g.dispose();
        ImageIO.write(picture, "jpg", new File(sd, "Photo/20240101160000F.JPG"));
        camera = CameraStandIn.start(System.getProperty("aipro.dvr.ip"), 80, sd);
        cloud = new CloudServer(new File(dir, "cloud"));
        cloud.start(InetAddress.getByName("www.server.example").getHostAddress(), 80);
    }

    /** Puts the phone on the camera's Wi-Fi: connected, with the camera as gateway. */
    public void joinCameraWifi() throws IOException {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        DhcpInfo dhcp = new DhcpInfo();
        byte[] ip = InetAddress.getByName(System.getProperty("aipro.dvr.ip")).getAddress();
        dhcp.gateway = (ip[0] & 0xff) | (ip[1] & 0xff) << 8 | (ip[2] & 0xff) << 16 | (ip[3] & 0xff) << 24;
        shadowOf(wifi).setDhcpInfo(dhcp);
    }

    /** Starts the launcher and follows it to the screen it opens. */
    public MainAct startApp() {
        return startMain().get();
    }

    /** As startApp, keeping the controller of the screen it opens. */
    public ActivityController<MainAct> startMain() {
        ActivityController<StartActAit> start = Robolectric.buildActivity(StartActAit.class).setup();
        Intent next = shadowOf(start.get()).getNextStartedActivity();
        ActivityController<MainAct> main = Robolectric.buildActivity(MainAct.class, next).setup();
        idle();
        return main;
    }

    /** Presses OK on the latest dialog. */
    public static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** Runs the main looper until the condition holds (background work posts back to it). */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("condition not met in 10 s");
                }
                Thread.sleep(20);
                idle();
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Draws the activity's window to dir/screen.png, where a person can look at it. */
    public File screenshot(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        int w = 480, h = 854;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    public void stop() {
        camera.stop();
        cloud.stop();
    }

    private static void write(File file, int size) throws IOException {
        Files.write(file.toPath(), new byte[size]);
    }

    private static void deleteTree(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                deleteTree(c);
            }
        }
        f.delete();
    }
}
