package com.renvevel.aiproforcloud.networklibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LibNetworkTest {

    @Test
    public void uploadWithNoCloudListeningCallsBackConnectFailure() throws Exception {
        File picture = File.createTempFile("IMG", ".JPG");
        Files.write(picture.toPath(), new byte[] {1, 2, 3});
        final CountDownLatch failed = new CountDownLatch(1);
        final int[] reason = {-1};
        final String[] name = {null};
        LibNetwork.getInstance().setCallbackObject(new CallBackInstance(RuntimeEnvironment.getApplication()) {
            @Override
            public void CallbackFailue(int functionSymbol, int failueReason, String filename, String pszParam2) {
                super.CallbackFailue(functionSymbol, failueReason, filename, pszParam2);
                reason[0] = failueReason;
                name[0] = filename;
                failed.countDown();
            }
        });

        assertEquals(0, LibNetwork.getInstance().UploadFile(picture.getPath(), "", "", 1));

        assertTrue(failed.await(60, TimeUnit.SECONDS));
        assertEquals(3, reason[0]);
        assertEquals(picture.getPath(), name[0]);
    }
}
