/*
 * Checks parseResult on success envelopes, where the data part comes back as text, and on error
 * envelopes, where an empty string comes back and the message is toasted.
 */
package com.veltato.motor.model.http;

import static org.junit.Assert.assertEquals;

import com.veltato.motor.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * BaseActivity.parseResult on the backend envelope: data on success, "" and a toast of the
 * message on error.
 */
@RunWith(RobolectricTestRunner.class)
public class ParseResultTest {

    @Test
    public void parseResultReturnsDataOrToastsTheMessage() {
        try (ActivityController<BaseActivity> controller = Robolectric.buildActivity(BaseActivity.class).setup()) {
            BaseActivity activity = controller.get();

            // An empty error means success, and an object in data comes back as its JSON text.
            assertEquals("{\"id\":7}", activity.parseResult("{\"error\":\"\",\"message\":\"ok\",\"data\":{\"id\":7}}"));
            // A null error also counts as success, and a string in data comes back without quotes.
            assertEquals("abc", activity.parseResult("{\"error\":null,\"message\":\"\",\"data\":\"abc\"}"));

            assertEquals("", activity.parseResult("{\"error\":\"1001\",\"message\":\"验证码错误\",\"data\":{\"id\":7}}"));
            // The toast is read only after the main looper runs, so a toast queued there has been
            // shown.
            ShadowLooper.idleMainLooper();
            assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        }
    }
}
