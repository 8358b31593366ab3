package com.renvevel.aiproforremote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renvevel.aiproforremote.activity.LinkAct;
import com.renvevel.aiproforremote.activity.LocalResAct;
import com.renvevel.aiproforremote.activity.MainAct;
import com.renvevel.aiproforremote.ait.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetwork;

import java.time.Duration;
import java.util.Arrays;

/**
 * Joining the camera's Wi-Fi in LinkAct, reached from MainAct as a person does: the Files tab,
 * a tile (LocalResAct), the Wi-Fi button in its top bar. The host's Wi-Fi is Robolectric's.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkJobsTest {

    /**
     * The camera's network name in the scan; it is expected as the first row and as the network
     * already filled in.
     */
    static final String CAMERA = "RENVEVEL_CAM01";

    private static AppHost host;

    @BeforeClass
    public static void startStandIns() throws Exception {
        host = AppHost.start("link");
    }

    @AfterClass
    public static void stopStandIns() {
        host.stop();
    }

    @Test
    public void fromMainThroughFilesJoinTheCameraWifi() throws Exception {
        LinkAct link = openLinkAct();
        ListView list = link.findViewById(R.id.act_link_lv_wifilist);
        AppHost.waitFor(() -> list.getCount() == 2);
        TextView first = list.getAdapter().getView(0, null, list).findViewById(R.id.lvlayout_item_wifilist_tv_ssid);
        TextView other = list.getAdapter().getView(1, null, list).findViewById(R.id.lvlayout_item_wifilist_tv_ssid);
        assertEquals(CAMERA, first.getText().toString());
        // Different text colours are the check that the camera's row is set apart from the other
        // network.
        assertTrue(first.getCurrentTextColor() != other.getCurrentTextColor());
        assertEquals(CAMERA, ((TextView) link.findViewById(R.id.act_link_tv_wifissid)).getText().toString());

        EditText password = link.findViewById(R.id.act_link_et_password);
        Button btn = link.findViewById(R.id.act_link_btn_link);
        // Seven characters is rejected with the short-password tip and the button stays enabled;
        // eight is accepted, disabling the button while linking.
        password.setText("1234567");
        btn.performClick();
        assertEquals(link.getString(R.string.tip_password_short), tip(link));
        assertTrue(btn.isEnabled());
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        link.findViewById(R.id.act_link_tbtnex_passwordtip).performClick();
        assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        password.setText("12345678");
        btn.performClick();
        assertFalse(btn.isEnabled());
        assertEquals(link.getString(R.string.tip_wifi_linking), tip(link));

        // The system joins the network asked for.
        ConnectivityManager cm = (ConnectivityManager) link.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = ShadowNetwork.newInstance(7);
        // Every callback the app registered with the connectivity service hears that the network
        // is available, as the system would report after joining.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            callback.onAvailable(network);
        }
        AppHost.waitFor(btn::isEnabled);
        assertEquals(link.getString(R.string.tip_link_device_success), tip(link));
        host.screenshot(link, "linked");
    }

    static String tip(Activity a) {
        // The tip's text is the first child of the auto-hiding tip container.
        return ((TextView) ((ViewGroup) a.findViewById(R.id.act_link_autohidetip)).getChildAt(0)).getText().toString();
    }

    LinkAct openLinkAct() throws Exception {
        host.joinCameraWifi();
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setScanResults(Arrays.asList(scan("HomeNet"), scan(CAMERA)));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainAct main = host.startApp();
        // A person looks for a second before tapping: the live view's first queries go out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Waits until at least two requests containing rearCam have reached the camera before
        // leaving the live view.
        AppHost.waitFor(() -> host.camera.getRequests().stream().filter(r -> r.contains("rearCam")).count() >= 2);
        main.findViewById(R.id.fragment_item_file).performClick();
        AppHost.idle();
        main.findViewById(R.id.lv_item_localPicture).performClick();
        Intent toRes = shadowOf(main).getNextStartedActivity();
        LocalResAct res = Robolectric.buildActivity(LocalResAct.class, toRes).setup().get();
        // The function button in LocalResAct's top bar must lead to LinkAct, which is asserted
        // before it is built.
        res.findViewById(R.id.topfunctionbar_imagebtn_function).performClick();
        Intent toLink = shadowOf(res).getNextStartedActivity();
        assertEquals(LinkAct.class.getName(), toLink.getComponent().getClassName());
        return Robolectric.buildActivity(LinkAct.class, toLink).setup().get();
    }

    static ScanResult scan(String ssid) {
        ScanResult r = new ScanResult();
        r.SSID = ssid;
        // The last byte is the name's length plus 10, e.g. HomeNet gives 17 and the camera's
        // 14-character name gives 24, so the two entries differ.
        r.BSSID = "00:11:22:33:44:" + (ssid.length() + 10);
        // A capability string in the format the platform reports for a WPA2 personal network.
        r.capabilities = "[WPA2-PSK-CCMP][ESS]";
        return r;
    }
}
