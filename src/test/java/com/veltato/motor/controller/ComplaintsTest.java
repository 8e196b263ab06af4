/*
 * Drives a complaint against another rider through the real screens: from that rider's profile
 * menu into the complaint form, a first submit with no picture that must be refused, then a
 * picture added from the album and a second submit that must reach the backend. The list returned
 * by mine is what proves the outcome. It must stay empty after the refusal and hold the stored
 * complaint afterwards, with its type, target, reason and uploaded picture address. closeScreens
 * runs after the test so no open activity carries over into the next test.
 */
package com.veltato.motor.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.veltato.motor.Album;
import com.veltato.motor.AppFlow;
import com.veltato.motor.CircleFlow;
import com.veltato.motor.R;
import com.veltato.motor.SocialFlow;
import com.veltato.motor.controller.account.UserCenterActivity;
import com.veltato.motor.controller.service.ServiceFlow;
import com.veltato.motor.model.entity.UserEntity;
import com.veltato.motor.model.http.ServerOverride;
import com.veltato.motor.utils.GlobalConstants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Reporting a rider from their profile: a reason and at least one picture. */
@RunWith(RobolectricTestRunner.class)
public class ComplaintsTest {

    @After
    public void closeScreens() {
        AppFlow.closeAll();
    }

    @Test
    public void aReportWithAPictureIsKeptAndNoneGoesWithoutOne() throws Exception {
        AppFlow.useBackendStandIn();
        UserEntity other = SocialFlow.rider("13721000601", "report21");
        // A second rider is created but its return value is unused. Only the first rider's ids go
        // into the profile intent, which is why targetId can later be checked against
        // other.userId.
        SocialFlow.rider("13721000602", "report21");
        // The file permissions are granted before any screen opens, so the album pick further down
        // is not stopped by a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(GlobalConstants.FILE_PERMS_ACCESS);
        Intent profileOf = new Intent(RuntimeEnvironment.getApplication(), UserCenterActivity.class)
                .putExtra("userId", other.userId).putExtra("imUserId", other.imUsername);
        UserCenterActivity profile = AppFlow.track(Robolectric.buildActivity(UserCenterActivity.class, profileOf)).get();
        AppFlow.settle();

        profile.findViewById(R.id.title_right_icon).performClick();
        ServiceFlow.choose(profile.getString(R.string.str_team_feedback));
        ComplaintsActivity report = AppFlow.open(ComplaintsActivity.class);
        // This is the only reason tapped, and the stored complaint is later expected to carry
        // complaintTypeId 3.
        report.findViewById(R.id.activity_complaints_ii).performClick();

        // The first submit has a reason but no picture. It must show the limit_least toast, keep
        // the form open and store nothing.
        report.findViewById(R.id.activity_complaints_btn).performClick();
        AppFlow.settle();
        assertEquals(report.getString(R.string.limit_least), ShadowToast.getTextOfLatestToast());
        assertFalse(report.isFinishing());
        assertTrue(mine().isEmpty());

        RecyclerView pictures = report.findViewById(R.id.activity_complaints_img_list);
        RecyclerView.Adapter adapter = pictures.getAdapter();
        // The picture list is never laid out here, so the cell at position 0 (the add-picture
        // cell) is built and bound by hand to get a view that can be clicked.
        RecyclerView.ViewHolder add = adapter.createViewHolder(pictures, adapter.getItemViewType(0));
        adapter.bindViewHolder(add, 0);
        add.itemView.findViewById(R.id.item_upload_image_container).performClick();
        ServiceFlow.choose(report.getString(R.string.str_select_album));
        Album.pickFor(report);
        // The count label is the str_image_count format filled with "1", so exactly one picked
        // picture is expected.
        assertEquals(String.format(report.getString(R.string.str_image_count), "1"),
                ServiceFlow.text(report, R.id.activity_complaints_img_count));

        report.findViewById(R.id.activity_complaints_btn).performClick();
        AppFlow.settle();
        assertEquals(report.getString(R.string.str_complaint_success), ShadowToast.getTextOfLatestToast());
        assertTrue(report.isFinishing());
        JSONObject kept = mine().getJSONObject(0);
        assertEquals(1, kept.getIntValue("type"));
        assertEquals(other.userId, kept.getString("targetId"));
        assertEquals(3, kept.getIntValue("complaintTypeId"));
        // The URL is passed as the assertion message so a failure shows it. Its prefix ties the
        // picture to an upload on the same server the app is set to use.
        assertTrue(kept.getString("imgUrl"), kept.getString("imgUrl").startsWith(ServerOverride.setting() + "/v1/upload/"));
    }

    /** The reports the logged-in rider has made, as the backend keeps them. */
    private static JSONArray mine() throws Exception {
        // Unwraps data.items from the backend reply. Any missing level fails the test through a
        // null dereference.
        return CircleFlow.call("GET", "/v1/complaint/mine", null).getJSONObject("data").getJSONArray("items");
    }
}
