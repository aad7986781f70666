/*
 * Walks through the app screen by screen. It starts a ConferenceServer on a free port, points the
 * app's base URL at it, then builds the activity named by each intent in turn and saves a snapshot
 * of its window. After each screen it runs the main looper until that activity starts another one,
 * and that intent is the next one built. When no activity starts within the time limit the walk
 * ends and the server is stopped. The fixed qualifiers and native graphics mode give each snapshot
 * a set size and real drawing.
 */
package com.selnerex.aprce;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.ConferenceServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The Run command (mvn test -Dtest=RunApp): the app under Robolectric from its launcher activity,
 * against the stand-in server, saving a PNG of each screen it reaches under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

    @Test
    public void run() throws Exception {
        ConferenceServer server = new ConferenceServer(0, null);
        server.start();
        System.setProperty(RetrofitClient.BASE_URL_PROPERTY, server.getBaseUrl());
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        File screens = new File("target/screens");
        screens.mkdirs();
        // The launcher intent is the first. Each later intent is one the previous screen started,
        // so the walk follows the app's own navigation.
        while (intent != null) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            System.out.println("Reached " + type.getName());
            save(activity, new File(screens, type.getSimpleName() + ".png"));
            long end = System.currentTimeMillis() + 10000;
            // Each pass advances the looper by 100 ms of simulated time and waits 50 ms of real
            // time so server answers can arrive; the 10-second limit is wall-clock time.
            while ((intent = shadowOf(activity).getNextStartedActivity()) == null
                    && System.currentTimeMillis() < end) {
                shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
                Thread.sleep(50);
            }
        }
        server.stop();
    }

    private static void save(Activity activity, File file) throws Exception {
        View view = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, and PNG stays lossless whatever the
        // quality argument.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
