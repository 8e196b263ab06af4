/*
 * Follows the invite poster from the points screen's invite task to its share dialog and checks
 * both routes. The poster is saved into the camera folder once the storage permission is granted,
 * and it is sent to WeChat as a picture message. The phone is prepared first: the DCIM folder is
 * created and a WeChat package is installed into the package manager, since the save writes into
 * that folder and the WeChat intent is checked by its package name. tapTask lays the task list out
 * at a fixed size so its rows exist as children and can be found by their titles.
 */
package com.veltato.motor.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veltato.motor.AppFlow;
import com.veltato.motor.R;
import com.veltato.motor.controller.integrating.MemberIntegratingActivity;
import com.veltato.motor.utils.GlobalConstants;

import java.io.File;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Inviting friends with the app's poster: saved into the gallery, or sent to a WeChat chat. */
@RunWith(RobolectricTestRunner.class)
public class InviteFriendsTest {

    @After
    public void closeScreens() {
        AppFlow.closeAll();
    }

    @Test
    public void thePosterIsSavedAndSentToWeChat() throws Exception {
        AppFlow.useBackendStandIn();
        AppFlow.register("13721000501", "invite21");
        AppFlow.logIn("13721000501", "invite21");
        // the phone: a camera folder, and WeChat installed
        File dcim = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM);
        // Without this folder, listFiles further down would return null rather than an array.
        dcim.mkdirs();
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[]{new Signature("00")};
        // The WeChat intent checked below must name this package.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);

        MemberIntegratingActivity points = AppFlow.track(Robolectric.buildActivity(MemberIntegratingActivity.class)).get();
        AppFlow.settle();
        tapTask(points.findViewById(R.id.recyclerview_task), "邀请新用户");
        InviteFriendsActivity invite = AppFlow.open(InviteFriendsActivity.class);
        AppFlow.settle();

        // saving asks for the storage first
        invite.findViewById(R.id.title_text_right1).performClick();
        // The save button in the share dialog only asks for storage at this point, so the file is
        // not expected yet.
        ShadowDialog.getLatestDialog().findViewById(R.id.save_iv).performClick();
        // Robolectric does not answer a permission request by itself. The grant is recorded on the
        // application, and the result callback is delivered by hand with every permission marked
        // granted, under the request code the activity is called back with.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(GlobalConstants.FILE_PERMS_ACCESS);
        int[] granted = new int[GlobalConstants.FILE_PERMS_ACCESS.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        invite.onRequestPermissionsResult(306, GlobalConstants.FILE_PERMS_ACCESS, granted);
        AppFlow.settle();
        // the poster is written into the camera folder (the gallery's own copy is decoded from it, which
        // the test host cannot do)
        File[] saved = dcim.listFiles((d, n) -> n.endsWith(".JPEG"));
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);

        // to a WeChat chat: the poster as a picture message, handed to WeChat
        invite.findViewById(R.id.title_text_right1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.wechat_iv).performClick();
        // The test relies on this returning null when nothing was started, which is why the intent
        // is checked for null before its fields are read.
        Intent toWeChat = AppFlow.nextStarted(5);
        assertNotNull(toWeChat);
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        // The scene extra must be 0, and the default of -1 means the extra was missing.
        assertEquals(0, toWeChat.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        assertTrue(toWeChat.getByteArrayExtra("_wximageobject_imageData").length > 0);
    }

    /** Taps the status button of a task on the points screen, as laid out. */
    private static void tapTask(RecyclerView tasks, String name) {
        // Until it is measured and laid out, a RecyclerView has no children, so the loop below
        // would find nothing. Only rows that fit in 1080 by 1920 are created, so a task further
        // down would not be found.
        tasks.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        tasks.layout(0, 0, 1080, 1920);
        for (int i = 0; i < tasks.getChildCount(); i++) {
            View row = tasks.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.tv_task_title)).getText().toString())) {
                row.findViewById(R.id.tv_task_status).performClick();
                return;
            }
        }
        // Reached when no laid-out row has this title, so a missing task fails the test by name.
        throw new AssertionError("no task " + name);
    }
}
