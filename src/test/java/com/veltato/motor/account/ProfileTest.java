/*
 * Edits a profile end to end. The test opens the rider's user center, goes to the edit screen,
 * picks an album image, crops it, picks a province and city and saves. It then reopens the user
 * center and asks the backend for the saved avatar. Each child screen's intent is taken from
 * AppFlow and built by the test, and its result is fed back to the edit screen with receiveResult.
 * Waiting happens through AppFlow.settle and, for the crop, a polling loop.
 */
package com.veltato.motor.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.veltato.motor.AppFlow;
import com.veltato.motor.R;
import com.veltato.motor.SocialFlow;
import com.veltato.motor.controller.account.PersonalInfoActivity;
import com.veltato.motor.controller.account.UserCenterActivity;
import com.veltato.motor.controller.area.ProvinceActivity;
import com.veltato.motor.controller.picture.CropImageActivity;
import com.veltato.motor.model.entity.UserEntity;
import com.veltato.motor.utils.GlobalConstants;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** My profile: a new avatar (from the album, cropped, uploaded) and a region picked from the list, seen on the profile. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @After
    public void closeScreens() {
        AppFlow.closeAll();
    }

    @Test
    public void aNewAvatarAndRegionAreSeenOnTheProfile() throws Exception {
        // The setup sits in the test itself rather than a @Before method, and comes before
        // SocialFlow creates the rider.
        AppFlow.useBackendStandIn();
        UserEntity me = SocialFlow.rider("13714000401", "ride2024");
        // The application gets GlobalConstants.FILE_PERMS_ACCESS before any screen opens, since
        // the avatar steps below read and write image files.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(GlobalConstants.FILE_PERMS_ACCESS);
        UserCenterActivity profile = openProfile(me);
        profile.findViewById(R.id.activity_user_center_edit).performClick();
        PersonalInfoActivity edit = AppFlow.open(PersonalInfoActivity.class);

        // the avatar: from the album, cropped on its own screen, then uploaded
        edit.findViewById(R.id.change_head_layout).performClick();
        ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list_view);
        // Entry 1 (the second) of the dialog's list is the one that leads to the ACTION_PICK
        // intent checked below. Its row view is built from the adapter and clicked.
        choices.getAdapter().getView(1, null, choices).performClick();
        Intent album = AppFlow.nextStarted(5);
        assertEquals(Intent.ACTION_PICK, album.getAction());
        // A real 64 by 48 PNG is written to a temp file and returned as the picked Uri, so the
        // crop screen has an image it can decode.
        File picture = File.createTempFile("avatar", ".png");
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", picture);
        shadowOf(edit).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent cropping = AppFlow.nextStarted(5);
        CropImageActivity crop = AppFlow.track(Robolectric.buildActivity(CropImageActivity.class, cropping)).get();
        // The right title button starts the crop. Finishing is not immediate, so the loop polls
        // every 100 ms for up to 50 rounds, about five seconds, before the check.
        crop.findViewById(R.id.title_text_right1).performClick();
        for (int i = 0; i < 50 && !crop.isFinishing(); i++) {
            Thread.sleep(100);
        }
        assertTrue(crop.isFinishing());
        shadowOf(edit).receiveResult(cropping, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        AppFlow.settle();

        // the region: a province, then one of its cities
        edit.findViewById(R.id.activity_personal_info_area).performClick();
        Intent picking = AppFlow.nextStarted(5);
        ProvinceActivity area = AppFlow.track(Robolectric.buildActivity(ProvinceActivity.class, picking)).get();
        AppFlow.settle();
        // One ProvinceActivity serves both levels. The first click picks a province and the list
        // then shows its cities. The second click picks a city and finishes the screen.
        String province = pickFirst(area);
        String city = pickFirst(area);
        assertTrue(area.isFinishing());
        shadowOf(edit).receiveResult(picking, shadowOf(area).getResultCode(), shadowOf(area).getResultIntent());

        ((TextView) edit.findViewById(R.id.activity_personal_info_about)).setText("周末跑山的人");
        edit.findViewById(R.id.activity_personal_info_enter).performClick();
        AppFlow.settle();
        assertTrue(edit.isFinishing());

        UserCenterActivity again = openProfile(me);
        // The location joins the two picked names with a dash, so a province P and city C read
        // P-C.
        assertEquals(province + "-" + city, ((TextView) again.findViewById(R.id.activity_user_center_location)).getText().toString());
        JSONObject saved = SocialFlow.backend("GET", "/v1/user/info", null, me.token);
        // The saved headimgUrl must open and decode as an image of nonzero width, so the upload
        // stored a readable picture.
        try (InputStream avatar = new URL(saved.getString("headimgUrl")).openStream()) {
            assertTrue(ImageIO.read(avatar).getWidth() > 0);
        }
    }

    private static UserCenterActivity openProfile(UserEntity me) {
        // The user center is opened with both the rider's userId and imUsername as extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserCenterActivity.class)
                .putExtra("userId", me.userId).putExtra("imUserId", me.imUsername);
        UserCenterActivity screen = AppFlow.track(Robolectric.buildActivity(UserCenterActivity.class, intent)).get();
        AppFlow.settle();
        return screen;
    }

    /** Clicks the first entry of the area list; answers its name. */
    private static String pickFirst(ProvinceActivity area) {
        RecyclerView list = area.findViewById(R.id.city_recyclerview);
        // Measuring and laying the RecyclerView out in a 1080 by 1920 box gives it child views.
        // Without this, getChildAt(0) has nothing to answer.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        TextView first = (TextView) list.getChildAt(0);
        String name = first.getText().toString();
        first.performClick();
        AppFlow.settle();
        return name;
    }
}
