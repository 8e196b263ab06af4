/*
 * Makes and opens riding teams for the team tests through the app's own screens. On the create
 * screen, create feeds in an album pick of a temporary 8 by 8 PNG, a crop result, and the naming
 * screen's result, then submits. It reads the team back from the backend's "/v1/team/mine" with
 * the logged-in rider's token, so a rider must be logged in first. The page method builds the
 * team's settings screen from the team's id and name, and join opens that page and presses its
 * enter button.
 */
package com.veltato.motor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.veltato.motor.controller.account.EditInfoActivity;
import com.veltato.motor.controller.friend.ChatGroupSettingActivity;
import com.veltato.motor.controller.friend.CreateTeamActivity;
import com.veltato.motor.controller.picture.CropImageActivity;
import com.veltato.motor.utils.GlobalConstants;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Riding teams as the team tests make and open them: created on the app's create screen, seen on the team's page. */
public final class TeamFlow {

    private TeamFlow() {
    }

    /** The logged-in rider creates a team with a picture and a name on the create screen; answers it as the backend keeps it. */
    public static JSONObject create(String name) throws IOException {
        // File permissions are granted up front, so the image click reaches the choice dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(GlobalConstants.FILE_PERMS_ACCESS);
        CreateTeamActivity create = AppFlow.track(Robolectric.buildActivity(CreateTeamActivity.class)).get();

        // the picture: chosen from the album, then cropped
        create.findViewById(R.id.activity_create_team_image).performClick();
        // Row 1 of the dialog's list is clicked; the next assertion confirms that it starts an
        // ACTION_PICK for the album.
        ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list_view);
        choices.getAdapter().getView(1, null, choices).performClick();
        Intent album = AppFlow.nextStarted(5);
        assertEquals(Intent.ACTION_PICK, album.getAction());
        // A real PNG is written, so the app receives a file it can decode as the chosen picture.
        File picture = File.createTempFile("team", ".png");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", picture);
        // The pick result is delivered to the create screen as if the album returned this file's
        // URI, which should make it start the crop screen.
        shadowOf(create).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent crop = AppFlow.nextStarted(5);
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        // The crop result carries the same file's path under CropImageActivity.IMAGE_PATH.
        shadowOf(create).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra(CropImageActivity.IMAGE_PATH, picture.getPath()));
        AppFlow.settle();

        // the name, typed on its own screen
        create.findViewById(R.id.activity_create_team_name).performClick();
        Intent naming = AppFlow.nextStarted(5);
        // The naming screen is built from the intent the create screen started, so it gets
        // whatever extras that screen sent.
        EditInfoActivity edit = AppFlow.track(Robolectric.buildActivity(EditInfoActivity.class, naming)).get();
        ((EditText) edit.findViewById(R.id.info_edit)).setText(name);
        edit.findViewById(R.id.title_text_right1).performClick();
        // The save button must finish the naming screen; its result code and intent are then
        // forwarded to the create screen unchanged.
        assertTrue(edit.isFinishing());
        shadowOf(create).receiveResult(naming, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());

        create.findViewById(R.id.activity_create_team_enter).performClick();
        AppFlow.settle();
        // The create screen must close after the submit, which the test treats as the team being
        // made.
        assertTrue(create.isFinishing());
        // The first entry of the rider's "teams" array is returned, so this expects the new team
        // there.
        return SocialFlow.backend("GET", "/v1/team/mine", null, MotorApplication.getInstance().getUserInfo().token)
                .getJSONArray("teams").getJSONObject(0);
    }

    /** Opens a team's page as the team lists do. */
    public static ChatGroupSettingActivity page(JSONObject team) {
        // These are the same two extras the team lists pass to open a team's page.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatGroupSettingActivity.class)
                .putExtra("teamId", team.getString("teamId")).putExtra("teamName", team.getString("teamName"));
        ChatGroupSettingActivity screen = AppFlow.track(
                Robolectric.buildActivity(ChatGroupSettingActivity.class, intent)).get();
        AppFlow.settle();
        return screen;
    }

    /** The logged-in rider joins a team with its page's button. */
    public static void join(JSONObject team) {
        // Opening the page settles it first, so the enter button acts on the loaded team.
        ChatGroupSettingActivity page = page(team);
        page.findViewById(R.id.activity_team_detail_enter).performClick();
        AppFlow.settle();
    }

    public static String text(Activity screen, int id) {
        // The cast assumes that the id names a TextView or one of its subclasses.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
