package com.veltato.motor.controller.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.veltato.motor.AppFlow;
import com.veltato.motor.R;
import com.veltato.motor.SocialFlow;
import com.veltato.motor.controller.picture.CropImageActivity;
import com.veltato.motor.controller.account.EditInfoActivity;
import com.veltato.motor.model.entity.UserEntity;
import com.veltato.motor.utils.GlobalConstants;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A rider creates a riding team with a picture and a name; the backend keeps it. */
@RunWith(RobolectricTestRunner.class)
public class CreateTeamTest {

    @After
    public void closeScreens() {
        AppFlow.closeAll();
    }

    @Test
    public void aNewTeamIsKeptByTheBackend() throws Exception {
        AppFlow.useBackendStandIn();
        UserEntity me = SocialFlow.rider("13930007371", "pw30");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(GlobalConstants.FILE_PERMS_ACCESS);
        CreateTeamActivity create = AppFlow.track(Robolectric.buildActivity(CreateTeamActivity.class)).get();

        // the picture: chosen from the album, then cropped
        create.findViewById(R.id.activity_create_team_image).performClick();
        ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list_view);
        choices.getAdapter().getView(1, null, choices).performClick();
        Intent album = AppFlow.nextStarted(5);
        assertEquals(Intent.ACTION_PICK, album.getAction());
        File picture = File.createTempFile("team", ".png");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", picture);
        shadowOf(create).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent crop = AppFlow.nextStarted(5);
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        shadowOf(create).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra(CropImageActivity.IMAGE_PATH, picture.getPath()));
        AppFlow.settle();

        // the name, typed on its own screen
        create.findViewById(R.id.activity_create_team_name).performClick();
        Intent naming = AppFlow.nextStarted(5);
        EditInfoActivity edit = AppFlow.track(Robolectric.buildActivity(EditInfoActivity.class, naming)).get();
        ((EditText) edit.findViewById(R.id.info_edit)).setText("周末山路车队");
        edit.findViewById(R.id.title_text_right1).performClick();
        assertTrue(edit.isFinishing());
        shadowOf(create).receiveResult(naming, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());

        create.findViewById(R.id.activity_create_team_enter).performClick();
        AppFlow.settle();
        assertTrue(create.isFinishing());

        JSONObject team = SocialFlow.backend("GET", "/v1/team/mine", null, me.token)
                .getJSONArray("teams").getJSONObject(0);
        assertEquals("周末山路车队", team.getString("teamName"));
        assertEquals(me.userId, team.getString("ownerId"));
        assertFalse(team.getString("headimgUrl").isEmpty());
    }
}
