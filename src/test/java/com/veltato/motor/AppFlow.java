package com.veltato.motor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.widget.CheckBox;
import android.widget.EditText;

import com.veltato.motor.controller.account.LoginSecondActivity;

import com.veltato.motor.model.http.ServerOverride;
import com.veltato.motor.server.MotorServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Drives the app as the host does: starts the backend stand-in on a free local port with the
 * setting pointing at it, lets the main looper run, and opens the screens the app starts.
 */
public final class AppFlow {

    private static String server;
    private static final List<ActivityController<?>> opened = new ArrayList<>();
    private static final List<ServiceController<?>> services = new ArrayList<>();

    private AppFlow() {
    }

    /** Starts the backend stand-in once per test JVM and points every request of the app at it. */
    public static void useBackendStandIn() throws IOException {
        if (server == null) {
            int port;
            try (ServerSocket socket = new ServerSocket(0)) {
                port = socket.getLocalPort();
            }
            MotorServer.main(new String[]{String.valueOf(port)});
            server = "http://127.0.0.1:" + port;
        }
        System.setProperty(ServerOverride.PROPERTY, server);
    }

    /**
     * Registers a rider on the backend stand-in as the app's register screen does: asks for the
     * SMS code (the stand-in prints it, as a phone would show it) and registers with it.
     */
    public static void register(String phone, String password) throws IOException {
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream out = System.out;
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            post("/v1/user/sms", "{\"phone\":\"" + phone + "\",\"type\":\"register\"}");
        } finally {
            System.setOut(out);
        }
        Matcher code = Pattern.compile("SMS code for " + phone + " \\(register\\): (\\w+)")
                .matcher(printed.toString("UTF-8"));
        assertTrue("no SMS code was sent", code.find());
        post("/v1/user/register", "{\"phone\":\"" + phone + "\",\"code\":\"" + code.group(1)
                + "\",\"password\":\"" + password + "\"}");
    }

    /** An action that may fail as a test step does. */
    public interface Step {
        void run() throws Exception;
    }

    /** Runs what asks for an SMS code and answers the code the stand-in sent to the phone, as the rider reads it. */
    public static String smsCode(String phone, Step askForCode) throws Exception {
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream out = System.out;
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        Pattern sms = Pattern.compile("SMS code for " + phone + " \\(\\w*\\): (\\w+)");
        try {
            askForCode.run();
            for (int i = 0; i < 50; i++) {
                AppFlow.settle();
                Matcher code = sms.matcher(printed.toString("UTF-8"));
                if (code.find()) {
                    return code.group(1);
                }
            }
        } finally {
            System.setOut(out);
        }
        throw new AssertionError("no SMS code was sent to " + phone);
    }

    /**
     * Logs in on the login screen with a phone and password, as a rider does; answers the screen
     * the app opens next.
     */
    public static Intent logIn(String phone, String password) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginSecondActivity.class)
                .putExtra("is2MainPage", true);
        LoginSecondActivity login = track(Robolectric.buildActivity(LoginSecondActivity.class, intent)).get();
        ((EditText) login.findViewById(R.id.activity_login_mobile)).setText(phone);
        ((EditText) login.findViewById(R.id.activity_login_password)).setText(password);
        ((CheckBox) login.findViewById(R.id.checkbox)).setChecked(true);
        login.findViewById(R.id.activity_login_button).performClick();
        return nextStarted(10);
    }

    private static void post(String path, String json) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(server + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream body = connection.getOutputStream()) {
            body.write(json.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, connection.getResponseCode());
        connection.getInputStream().close();
    }

    /** Runs the main looper, while the app's background requests answer, until it starts a screen. */
    public static Intent nextStarted(long seconds) {
        for (int i = 0; i < seconds * 10; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // The permission library's "open the settings" prompt, after a refused permission, is
            // left unanswered as a rider who refused would; the system's permission prompt is
            // answered through the screen that asked (onRequestPermissionsResult), if at all.
            if (next != null && !"android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())
                    && (next.getComponent() == null
                    || !next.getComponent().getClassName().endsWith("AppSettingsDialogHolderActivity"))) {
                return next;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return null;
    }

    /** Lets the requests the open screens sent come back before the test ends. */
    public static void settle() {
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Expects the app to start the given screen, and opens it. */
    public static <T extends Activity> T open(Class<T> screen) {
        Intent next = nextStarted(10);
        assertNotNull("no screen was started, expected " + screen.getSimpleName(), next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return track(Robolectric.buildActivity(screen, next)).get();
    }

    /** Opens the given screen once the app starts it, passing over the other screens it starts (the first given). */
    public static <T extends Activity> T openAmong(Class<T> screen, Intent first) {
        for (Intent next = first; next != null; next = nextStarted(10)) {
            if (next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) {
                return track(Robolectric.buildActivity(screen, next)).get();
            }
        }
        throw new AssertionError("no screen was started, expected " + screen.getSimpleName());
    }

    /**
     * Creates a declared service as the host does when the app starts or binds it, and hands its
     * binder to the app's bindService calls for it. The host has a default ringtone, which the
     * call services play.
     */
    public static <T extends Service> ServiceController<T> runService(Class<T> type) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ServiceController<T> service = Robolectric.buildService(type).create();
        Intent bind = new Intent(RuntimeEnvironment.getApplication(), type);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                bind, bind.getComponent(), service.get().onBind(bind));
        services.add(service);
        return service;
    }

    /** Hands a running service the start command the app sent it (binding it counts as one start). */
    public static void startCommand(ServiceController<?> service) {
        Intent started = null;
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (started == null && service.get().getClass().getName().equals(next.getComponent().getClassName())) {
                started = next;
            }
        }
        assertNotNull("the app did not start " + service.get().getClass().getSimpleName(), started);
        service.withIntent(started).startCommand(0, 1);
        settle();
    }

    /** Opens a screen (create, start, resume, as the host does) and keeps it to be closed later. */
    public static <T extends Activity> ActivityController<T> track(ActivityController<T> screen) {
        opened.add(screen);
        return screen.setup();
    }

    /** Closes the screens the test opened, so that they stop listening for the app's events. */
    public static void closeAll() {
        settle();
        List<ActivityController<?>> screens = new ArrayList<>(opened);
        opened.clear();
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        // the host unbinds and ends the services once their screens are gone
        for (ServiceController<?> service : services) {
            service.unbind().destroy();
        }
        services.clear();
    }

    /** Tells the host that the app's task was started from the given screen, as the system's task list shows it. */
    public static void taskFrom(Class<? extends Activity> base) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(RuntimeEnvironment.getApplication(), base);
        task.numActivities = 1;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
    }
}
