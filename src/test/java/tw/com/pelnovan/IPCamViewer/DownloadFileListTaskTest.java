package tw.com.pelnovan.IPCamViewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.renvevel.aiproforremote.appinterface.OnDataFinishedListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.net.URL;
import java.util.List;

import stubs.camera.CameraStandIn;
import tw.com.pelnovan.IPCamViewer.FileBrowser.FileBrowser;
import tw.com.pelnovan.IPCamViewer.FileBrowser.Model.FileNode;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadFileListTaskTest {

    @Rule
    public TemporaryFolder sd = new TemporaryFolder();
    private CameraStandIn camera;

    @Before
    public void startCamera() throws Exception {
        camera = CameraStandIn.start(System.getProperty("aipro.dvr.ip"), 80, sd.getRoot());
        for (int i = 10; i < 30; i++) {
            new File(sd.getRoot(), "Normal/202401011200" + i + "F.MP4").createNewFile();
        }
        new File(sd.getRoot(), "Normal/20240101120010R.MP4").createNewFile();
    }

    @After
    public void stopCamera() {
        camera.stop();
    }

    @Test
    public void listsTheFrontFilesOfAFolderOverSeveralPages() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final Object[] result = new Object[1];
        DownloadFileListTask task = new DownloadFileListTask("Normal", 0, activity);
        task.setOnDataFinishedListener(new OnDataFinishedListener() {
            public void onDataSuccessfully(Object data) {
                result[0] = data;
            }

            public void onDataFailed() {
                result[0] = "failed";
            }
        });
        task.execute(new FileBrowser(new URL("http://" + System.getProperty("aipro.dvr.ip") + "/cgi-bin/Config.cgi"), 16));
        for (long end = System.currentTimeMillis() + 10000; result[0] == null && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }

        List<FileNode> files = (List<FileNode>) result[0];
        assertEquals(20, files.size());
        assertTrue(files.contains(new FileNode("/SD/Normal/20240101120029F.MP4")));
        assertTrue(!files.contains(new FileNode("/SD/Normal/20240101120010R.MP4")));
        assertTrue(camera.getRequests().toString().contains("&from=16&"));
    }
}
