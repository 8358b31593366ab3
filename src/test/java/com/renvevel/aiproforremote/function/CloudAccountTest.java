package com.renvevel.aiproforremote.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.loopj.android.http.SyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.renvevel.aiproforcloud.httpreturn.NormalReturn;
import com.renvevel.aiproforcloud.jsonobject.AccountInfoReturn;
import com.renvevel.aiproforcloud.jsonobject.LoginObject;
import com.renvevel.aiproforcloud.jsonobject.RegisterObject;

import org.apache.http.Header;
import org.apache.http.entity.ByteArrayEntity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;

import stubs.cloud.CloudServer;

/** Register, log in and read the account the way the account screens do, against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CloudAccountTest {
    static final String S = "http://www.server.example/cloud-ws";
    static final String D = "http://www.dashcam-cloud.example/cloud-ws";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    String body;
    Header[] headers;

    @Test
    public void registerLoginAndReadAccount() throws Exception {
        CloudServer cloud = new CloudServer(folder.getRoot());
        cloud.start(java.net.InetAddress.getByName("www.server.example").getHostAddress(), 80);
        try {
            String account = "13800000000";
            get(D + "/user/register/validate/" + account + ".koala", "");
            assertTrue(((NormalReturn) GsonDeal.jsonObjectFromString(body, NormalReturn.class)).isSuccess());

            post(S + "/user/register.koala", new RegisterObject(null, account, "secret1", "secret1", cloud.lastCheckCode(), null, null), "");
            assertTrue(((NormalReturn) GsonDeal.jsonObjectFromString(body, NormalReturn.class)).isSuccess());

            post(S + "/user/login.koala", new LoginObject(account, "wrong99"), "");
            assertEquals(NormalReturn.ACCOUNTORPASSWORDERROR, ((NormalReturn) GsonDeal.jsonObjectFromString(body, NormalReturn.class)).getErrorMessage());

            post(S + "/user/login.koala", new LoginObject(account, "secret1"), "");
            assertEquals(NormalReturn.LOGINSUCCESS, ((NormalReturn) GsonDeal.jsonObjectFromString(body, NormalReturn.class)).getData());
            String sessionId = null;
            for (Header h : headers) {
                if (h.getName().equals("Set-Cookie") && h.getValue().indexOf("JSESSIONID=") != -1) {
                    sessionId = h.getValue().substring(h.getValue().indexOf("=") + 1, h.getValue().indexOf(";"));
                }
            }
            assertNotNull(sessionId);

            get(D + "/user/account/" + account + ".koala", sessionId);
            AccountInfoReturn info = (AccountInfoReturn) GsonDeal.jsonObjectFromString(body, AccountInfoReturn.class);
            assertEquals(account, info.getData().getUserAccount());
            assertTrue(info.getData().getId() > 0);

            get(D + "/user/logout.koala", sessionId);
            get(D + "/user/session.koala", sessionId);
            assertFalse(((NormalReturn) GsonDeal.jsonObjectFromString(body, NormalReturn.class)).isSuccess());
        } finally {
            cloud.stop();
        }
    }

    void get(String url, String sessionId) {
        client(sessionId).get(url, handler());
    }

    void post(String url, Object request, String sessionId) {
        byte[] json = GsonDeal.jsonStringFromObject(request).getBytes(StandardCharsets.UTF_8);
        client(sessionId).post(null, url, new ByteArrayEntity(json), "application/json", handler());
    }

    SyncHttpClient client(String sessionId) {
        SyncHttpClient client = new SyncHttpClient();
        client.addHeader("Cookie", "JSESSIONID=" + sessionId);
        return client;
    }

    TextHttpResponseHandler handler() {
        body = null;
        return new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] h, String responseString) {
                headers = h;
                body = responseString;
            }

            @Override
            public void onFailure(int statusCode, Header[] h, String responseString, Throwable throwable) {
                throw new AssertionError("HTTP " + statusCode, throwable);
            }
        };
    }
}
