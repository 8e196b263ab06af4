package com.veltato.motor.controller.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.hyphenate.chat.EMClient;
import com.sun.net.httpserver.HttpServer;
import com.veltato.motor.AppFlow;
import com.veltato.motor.MotorApplication;
import com.veltato.motor.R;
import com.veltato.motor.controller.MainActivity;
import com.veltato.motor.model.entity.UserEntity;
import com.veltato.motor.model.http.ServerOverride;

import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Logging in with phone and password against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @After
    public void closeScreens() {
        AppFlow.closeAll();
    }

    @Test
    public void loginKeepsTheUserWithTheTokenAndOpensMain() throws Exception {
        AppFlow.useBackendStandIn();
        AppFlow.register("13800000002", "secret2");

        Intent next = AppFlow.logIn("13800000002", "secret2");

        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        UserEntity user = MotorApplication.getInstance().getUserInfo();
        assertEquals("13800000002", user.phone);
        assertFalse(user.token.isEmpty());
        assertEquals(user.imUsername, EMClient.getInstance().getCurrentUser());
        assertTrue(MotorApplication.getInstance().isLogin());
        // Scans every value in the motor_prefs preferences, so the password may not sit there in
        // plain text under any key.
        assertFalse(MotorApplication.getInstance().getSharedPreferences("motor_prefs", 0).getAll().containsValue("secret2"));
    }

    @Test
    public void aWrongPasswordKeepsTheRiderLoggedOut() throws Exception {
        AppFlow.useBackendStandIn();
        AppFlow.register("13800000003", "secret3");

        assertEquals(null, AppFlow.logIn("13800000003", "wrong"));
        assertFalse(MotorApplication.getInstance().isLogin());
    }

    @Test
    public void aServerErrorOnTheMeTabKeepsTheLogin() throws Exception {
        AppFlow.useBackendStandIn();
        AppFlow.register("13800000004", "secret4");
        AppFlow.logIn("13800000004", "secret4");
        // Port 0 lets the system pick a free port. The handler answers every path with 503 and no
        // body, since a length of -1 means no response body.
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        failing.createContext("/", exchange -> {
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });
        failing.start();
        System.setProperty(ServerOverride.PROPERTY, "http://127.0.0.1:" + failing.getAddress().getPort());
        try {
            MainActivity main = AppFlow.track(Robolectric.buildActivity(MainActivity.class)).get();
            main.findViewById(R.id.index_bottom_me).performClick();
            AppFlow.settle();
        } finally {
            failing.stop(0);
            AppFlow.useBackendStandIn();
        }
        assertTrue(MotorApplication.getInstance().isLogin());
    }
}
