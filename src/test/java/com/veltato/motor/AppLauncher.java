package com.veltato.motor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app the way Android does here, with Robolectric as the host: the application from the
 * manifest, then the launcher activity (with the deep link in the system property "motor.link", if
 * any). It lets the main looper run, starts each screen the app asks for, and prints which screen is
 * on top. Run it with the README's start command (not part of the test run).
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class AppLauncher {

    @Test
    public void launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        String link = System.getProperty("motor.link", "");
        if (!link.isEmpty()) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setPackage(app.getPackageName());
        }
        Activity top = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
        long seconds = Long.getLong("motor.seconds", 10);
        for (long s = 0; s < seconds; s++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                top = Robolectric.buildActivity(activityClass(next), next).setup().get();
                System.out.println("started " + top.getClass().getName());
            }
        }
        System.out.println("On top: " + (top == null ? "nothing" : top.getClass().getName()));
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            String name = intent.getComponent() != null ? intent.getComponent().getClassName()
                    : RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
            return (Class<? extends Activity>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
