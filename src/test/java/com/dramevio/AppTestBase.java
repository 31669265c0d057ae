package com.dramevio;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.dramevio.stub.server.ShopServer;
import com.dramevio.utils.common.Preferences;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs the app under Robolectric against the shop server stand-in, started once per JVM on
 * 127.0.0.1 and pointed at with the "dramevio.server" property that HttpUtil reads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static ShopServer server;
    private static final AtomicInteger MOBILES = new AtomicInteger();

    @BeforeClass
    public static synchronized void startServer() {
        // one server per sandbox: the property is read when the sandbox first loads HttpUtil
        if (server == null) {
            server = ShopServer.start();
            System.setProperty("dramevio.server", server.baseUrl());
        }
    }

    /** Runs the main looper until the condition holds (replies arrive on worker threads). */
    public static void waitFor(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
                Thread.sleep(10);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The next activity the app started, or null. */
    protected static Intent nextStarted() {
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf(app).getNextStartedActivity();
    }

    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** A mobile number no test has used yet. */
    protected static String newMobile() {
        return String.format("1370%07d", (System.nanoTime() / 1000 + MOBILES.incrementAndGet()) % 10000000);
    }

    /** Registers a new account on the server and stores its token as the app's login does. */
    protected static String loginNewUser() {
        String mobile = newMobile();
        String md5 = com.dramevio.utils.common.MD5.getStringMD5("123456");
        call("GET", "rest/user/smsCode?mobile=" + mobile, null, null);
        call("PUT", "rest/user", "mobile=" + mobile + "&password=" + md5 + "&smsCode=" + server.lastSmsCode(mobile), null);
        String reply = call("POST", "rest/auth", "loginkey={username:\"" + mobile + "\",password:\"" + md5
                + "\",regID:\"\",advId:\"\",appType:\"1\",bizType:\"1\"}", null);
        String token = reply.replaceAll("(?s).*\"token\"\\s*:\\s*\"([^\"]+)\".*", "$1");
        Preferences.saveAuthorization("Bearer " + token);
        Preferences.saveNickname("小满");
        return mobile;
    }

    /** One plain request to the stand-in, as the logged-in user (for setting up data). */
    protected static String call(String method, String path, String form, String authorization) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/" + path).openConnection();
            c.setRequestMethod(method);
            String auth = authorization != null ? authorization : Preferences.getAuthorization();
            if (auth != null && auth.length() > 0) {
                c.setRequestProperty("Authorization", auth);
            }
            if (form != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = c.getOutputStream()) {
                    StringBuilder body = new StringBuilder();
                    for (String pair : form.split("&")) {
                        int eq = pair.indexOf('=');
                        body.append(body.length() > 0 ? "&" : "").append(pair, 0, eq + 1)
                                .append(URLEncoder.encode(pair.substring(eq + 1), "UTF-8"));
                    }
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
            try (Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
                return s.hasNext() ? s.next() : "";
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
