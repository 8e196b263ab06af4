/*
 * Runs ID card verification from the points screen. A new rider sees the unauthorized block and
 * opens the verification screen. There they pick a card picture from the album, and the crop
 * result is handed back by receiveResult with the picked file's path. When the card is not
 * recognised, name and number are typed by hand and submitted. The test then reads the
 * verification list from the service and checks that the picture was uploaded under the upload
 * path with the same bytes. Finally it resumes the points screen to see the authorized block.
 */
package com.veltato.motor.controller.integrating;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.veltato.motor.Album;
import com.veltato.motor.AppFlow;
import com.veltato.motor.R;
import com.veltato.motor.controller.picture.CropImageActivity;
import com.veltato.motor.controller.service.ServiceFlow;
import com.veltato.motor.model.http.ServerOverride;
import com.veltato.motor.utils.GlobalConstants;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Real-name verification of a member with the ID card, from the points screen. */
@RunWith(RobolectricTestRunner.class)
public class MemberAuthTest {

    @After
    public void closeScreens() {
        AppFlow.closeAll();
    }

    @Test
    public void theCardIsTypedByHandWhenNotRecognisedAndItsPictureGoesUp() throws Exception {
        AppFlow.useBackendStandIn();
        AppFlow.register("13721000301", "auth21");
        AppFlow.logIn("13721000301", "auth21");
        // File permissions are granted before any screen is built, so picking from the album asks
        // for none.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(GlobalConstants.FILE_PERMS_ACCESS);
        // The controller is kept so the points screen can be paused and resumed at the end.
        ActivityController<MemberIntegratingActivity> screen =
                AppFlow.track(Robolectric.buildActivity(MemberIntegratingActivity.class));
        MemberIntegratingActivity points = screen.get();
        AppFlow.settle();
        assertEquals(View.VISIBLE, points.findViewById(R.id.ll_unauthorized).getVisibility());

        points.findViewById(R.id.rtv_unauthorized).performClick();
        IntegratingMemberAuthActivity auth = AppFlow.open(IntegratingMemberAuthActivity.class);
        auth.findViewById(R.id.take_iv).performClick();
        // Chooses the album entry by the screen's own string, then Album.pickFor supplies the file
        // returned as the pick.
        ServiceFlow.choose(auth.getString(R.string.str_select_album));
        File card = Album.pickFor(auth);
        Intent crop = AppFlow.nextStarted(5);
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        // The crop screen never runs; its finished result, RESULT_OK with the IMAGE_PATH extra set
        // to the picked file, is handed back directly.
        shadowOf(auth).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra(CropImageActivity.IMAGE_PATH, card.getPath()));
        AppFlow.settle();
        // Recognition fails on this picture, and the screen asks to retry.
        assertEquals("身份证识别失败，请重试", ShadowToast.getTextOfLatestToast());

        ((EditText) auth.findViewById(R.id.name_et)).setText("张骑士");
        ((EditText) auth.findViewById(R.id.idcard_et)).setText("110101199003070011");
        // Submitting the typed name and number must close the verification screen.
        auth.findViewById(R.id.next_btn).performClick();
        AppFlow.settle();
        assertTrue(auth.isFinishing());
        // The first item of the verification list must hold exactly what was typed.
        JSONObject kept = ServiceFlow.get("/wx/wx/user/authentication/list").getJSONObject("data")
                .getJSONArray("items").getJSONObject(0);
        assertEquals("张骑士", kept.getString("name"));
        assertEquals("110101199003070011", kept.getString("idCard"));
        // auth.getPath() holds the picture's uploaded URL, which must lie under the server's
        // /v1/upload/ path.
        assertTrue(auth.getPath(), auth.getPath().startsWith(ServerOverride.setting() + "/v1/upload/"));
        // Downloads the upload and compares it byte for byte with the picked file;
        // try-with-resources closes the stream.
        try (InputStream uploaded = new URL(auth.getPath()).openStream()) {
            assertArrayEquals(Files.readAllBytes(card.toPath()), uploaded.readAllBytes());
        }

        // back on the points screen, the member is verified
        screen.pause().resume();
        AppFlow.settle();
        assertEquals(View.VISIBLE, points.findViewById(R.id.ll_authorized).getVisibility());
        assertEquals(View.GONE, points.findViewById(R.id.ll_unauthorized).getVisibility());
    }
}
