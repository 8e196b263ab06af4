/*
 * Edits the logged-in rider's nickname on its own editor screen and follows the new value back to
 * the profile row, the application's user and the backend. Robolectric neither runs the started
 * editor nor delivers its result. So the test builds the editor from the intent the profile asked
 * with, and feeds the editor's result code and intent back through receiveResult. A second test
 * opens the editor directly with a preset value and checks its counter.
 */
package com.veltato.motor.controller.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.veltato.motor.AppFlow;
import com.veltato.motor.MotorApplication;
import com.veltato.motor.R;
import com.veltato.motor.model.http.ServerOverride;
import com.veltato.motor.widget.MotorItemView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Editing my profile: a new nickname is typed on its own screen, shown, and saved on the backend. */
@RunWith(RobolectricTestRunner.class)
public class PersonalInfoTest {

    @After
    public void closeScreens() {
        AppFlow.closeAll();
    }

    @Test
    public void aNewNicknameIsShownAndSavedOnTheBackend() throws Exception {
        AppFlow.useBackendStandIn();
        AppFlow.register("13911100021", "ride2024");
        AppFlow.logIn("13911100021", "ride2024");
        // The profile screen gets the current user as the userEntity extra and is_edit_info set to
        // true.
        Intent edit = new Intent(MotorApplication.getInstance(), PersonalInfoActivity.class)
                .putExtra("userEntity", MotorApplication.getInstance().getUserInfo())
                .putExtra("is_edit_info", true);
        PersonalInfoActivity profile = AppFlow.track(Robolectric.buildActivity(PersonalInfoActivity.class, edit)).get();

        profile.findViewById(R.id.activity_personal_info_nickname).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(EditInfoActivity.class.getName(), asked.intent.getComponent().getClassName());
        EditInfoActivity nickname = AppFlow.track(Robolectric.buildActivity(EditInfoActivity.class, asked.intent)).get();
        ((EditText) nickname.findViewById(R.id.info_edit)).setText("山路骑士");
        nickname.findViewById(R.id.title_text_right1).performClick();
        assertTrue(nickname.isFinishing());
        // Without handing the editor's result back, the profile row would never learn the new
        // nickname.
        shadowOf(profile).receiveResult(asked.intent, shadowOf(nickname).getResultCode(),
                shadowOf(nickname).getResultIntent());

        MotorItemView row = profile.findViewById(R.id.activity_personal_info_nickname);
        assertEquals("山路骑士", row.mItemRightText.getText().toString());
        assertEquals(View.VISIBLE, row.mItemRightText.getVisibility());
        ((TextView) profile.findViewById(R.id.activity_personal_info_about)).setText("周末跑山的人");
        // Saving goes to the backend. settle lets the reply arrive, so the screen finishes and the
        // stored user is updated before the asserts run.
        profile.findViewById(R.id.activity_personal_info_enter).performClick();
        AppFlow.settle();

        assertTrue(profile.isFinishing());
        assertEquals("山路骑士", MotorApplication.getInstance().getUserInfo().nickname);
        assertEquals("山路骑士", backendUser().getString("nickname"));
    }

    @Test
    public void theNicknameEditorCountsTheCurrentNickname() throws Exception {
        AppFlow.useBackendStandIn();
        Intent edit = new Intent(MotorApplication.getInstance(), EditInfoActivity.class)
                .putExtra("type", "nickname").putExtra("value", "山路骑士");
        EditInfoActivity nickname = AppFlow.track(Robolectric.buildActivity(EditInfoActivity.class, edit)).get();
        // The counter is read right after creation, for the value passed in the intent, with
        // nothing typed.
        assertEquals("11", ((TextView) nickname.findViewById(R.id.count_tv)).getText().toString());
    }

    /** The logged-in rider as the backend now holds it. */
    private static com.alibaba.fastjson.JSONObject backendUser() throws Exception {
        HttpURLConnection get = (HttpURLConnection) new URL(System.getProperty(ServerOverride.PROPERTY)
                + "/v1/user/info").openConnection();
        get.setRequestProperty("X-API-Key", MotorApplication.getInstance().getUserInfo().token);
        try (InputStream in = get.getInputStream(); Scanner all = new Scanner(in, StandardCharsets.UTF_8.name())) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // response body as one string.
            return JSON.parseObject(all.useDelimiter("\\A").next()).getJSONObject("data");
        }
    }
}
