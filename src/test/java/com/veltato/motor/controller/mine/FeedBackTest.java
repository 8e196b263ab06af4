/*
 * Fills the feedback screen with a note padded by spaces and a contact phone, submits it, and
 * reads the backend's feedback list to check what was kept. The screen confirms with a toast and
 * is finishing once the submit has settled.
 */
package com.veltato.motor.controller.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.veltato.motor.AppFlow;
import com.veltato.motor.R;
import com.veltato.motor.controller.service.ServiceFlow;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Sending feedback to the company. */
@RunWith(RobolectricTestRunner.class)
public class FeedBackTest {

    @After
    public void closeScreens() {
        AppFlow.closeAll();
    }

    @Test
    public void sentFeedbackIsKeptWithTheContactPhone() throws Exception {
        AppFlow.useBackendStandIn();
        AppFlow.register("13955510067", "note67");
        AppFlow.logIn("13955510067", "note67");
        FeedBackActivity feedback = AppFlow.track(Robolectric.buildActivity(FeedBackActivity.class)).get();

        ((EditText) feedback.findViewById(R.id.activity_publish_dynamic_content)).setText("  骑行轨迹偶尔中断  ");
        ((EditText) feedback.findViewById(R.id.phone_et)).setText("13955510067");
        feedback.findViewById(R.id.commit_tv).performClick();
        AppFlow.settle();

        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
        // The screen closes itself after a successful submit.
        assertTrue(feedback.isFinishing());
        // The first item of the backend's feedback list is taken as the note just sent.
        JSONObject held = ServiceFlow.get("/wx/wx/user/feedback").getJSONObject("data").getJSONArray("items")
                .getJSONObject(0);
        // The spaces typed around the note are gone from the stored content.
        assertEquals("骑行轨迹偶尔中断", held.getString("content"));
        assertEquals("13955510067", held.getString("phone"));
    }
}
