/*
 * Checks that logging out from settings ends the session. After the click, the next started screen
 * must be LoginActivity and settings must be finishing. The app must no longer report a login, and
 * the IM client must have no current user.
 */
package com.veltato.motor.controller.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.hyphenate.chat.EMClient;
import com.veltato.motor.AppFlow;
import com.veltato.motor.MotorApplication;
import com.veltato.motor.R;
import com.veltato.motor.controller.account.LoginActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Logging out from the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    @After
    public void closeScreens() {
        AppFlow.closeAll();
    }

    @Test
    public void logoutClearsTheUserAndOpensLogin() throws Exception {
        AppFlow.useBackendStandIn();
        AppFlow.register("13911100031", "ride2024");
        AppFlow.logIn("13911100031", "ride2024");
        assertTrue(MotorApplication.getInstance().isLogin());
        SettingActivity settings = AppFlow.track(Robolectric.buildActivity(SettingActivity.class)).get();
        AppFlow.settle();

        settings.findViewById(R.id.activity_settings_logout).performClick();

        // The intent of the next started screen, read through AppFlow.nextStarted. It must exist
        // and point to LoginActivity.
        Intent next = AppFlow.nextStarted(5);
        assertNotNull(next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(settings.isFinishing());
        // Both the app's login flag and the IM client's user are checked, because logout has to
        // clear each of them.
        assertFalse(MotorApplication.getInstance().isLogin());
        assertEquals(null, EMClient.getInstance().getCurrentUser());
    }
}
