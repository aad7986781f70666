package com.selnerex.aprce;

import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import stubserver.ConferenceServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the tests: the stand-in server, waiting for server answers, and times relative to now.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * Starts the stand-in server on a free port with the data files in dataDir (null: its own),
     * and points the app's base URL at it.
     */
    public static ConferenceServer startServer(File dataDir) throws IOException {
        ConferenceServer server = new ConferenceServer(0, dataDir);
        server.start();
        System.setProperty(RetrofitClient.BASE_URL_PROPERTY, server.getBaseUrl());
        return server;
    }

    /**
     * Runs the main looper, where the app's server callbacks arrive, until the condition holds.
     */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(20);
        }
    }

    /**
     * Now plus the given minutes, as the app's UTC "yyyy-MM-dd HH:mm:ss" strings.
     */
    public static String utc(long minutesFromNow) {
        SimpleDateFormat format = new SimpleDateFormat(Utils.DEFAULT_DATE_TIME_FORMAT);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(System.currentTimeMillis() + minutesFromNow * 60000));
    }
}
