/*
 * Tests the moment editor. The first test opens it from the popup under MainActivity's more
 * button, types a text and publishes. The editor finishes, the next started intent targets
 * MainActivity and a success toast appears. The moment is then listed on the circle tab's
 * MomentFragment. The other tests check that publishing with nothing entered toasts the content
 * limit, starts nothing and keeps the editor open, and that the picture grid still takes a picture
 * after such a refusal.
 */
package com.veltato.motor.controller.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.veltato.motor.AppFlow;
import com.veltato.motor.CircleFlow;
import com.veltato.motor.R;
import com.veltato.motor.controller.MainActivity;
import com.veltato.motor.controller.fragment.circle.MomentFragment;
import com.veltato.motor.utils.GlobalConstants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Publishing a moment: the publish screen hands it to the main screen, which posts it. */
@RunWith(RobolectricTestRunner.class)
public class PublishDynamicTest {

    @After
    public void closeScreens() {
        AppFlow.closeAll();
    }

    @Test
    public void aPublishedMomentIsListedInTheLatestFeed() throws Exception {
        AppFlow.useBackendStandIn();
        AppFlow.register("13913000016", "pw16");
        AppFlow.logIn("13913000016", "pw16");
        MainActivity main = AppFlow.track(Robolectric.buildActivity(MainActivity.class)).get();
        AppFlow.settle();

        main.findViewById(R.id.more_image_view).performClick();
        // The publish menu is a popup window, so its entry is reached through the latest popup's
        // content view rather than through the activity.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.write_dy_layout).performClick();
        PublishDynamicActivity publish = AppFlow.open(PublishDynamicActivity.class);
        ((EditText) publish.findViewById(R.id.activity_publish_dynamic_content)).setText("新头盔到了");
        publish.findViewById(R.id.title_text_right1).performClick();
        Intent back = AppFlow.nextStarted(2);
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(publish.isFinishing());
        AppFlow.settle();
        // The success toast is looked up with main's strings after settle, because the main screen
        // does the posting.
        assertTrue(ShadowToast.showedToast(main.getString(R.string.str_publish_success)));

        main.findViewById(R.id.circleLayout).performClick();
        AppFlow.settle();
        MomentFragment latest = CircleFlow.page(main, MomentFragment.class);
        AppFlow.settle();
        assertTrue(CircleFlow.listed(latest, "新头盔到了"));
    }

    @Test
    public void anEmptyMomentIsNotPublished() throws Exception {
        AppFlow.useBackendStandIn();
        AppFlow.register("13913000017", "pw17");
        AppFlow.logIn("13913000017", "pw17");
        PublishDynamicActivity publish = AppFlow.track(
                Robolectric.buildActivity(PublishDynamicActivity.class)).get();
        // No permissions are granted here, so the editor's startup requests sit in the
        // started-activity queue; emptying it lets nextStarted below see only what publishing
        // would start.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the screen's own permission requests
        }

        publish.findViewById(R.id.title_text_right1).performClick();

        assertEquals(publish.getString(R.string.limit_content), ShadowToast.getTextOfLatestToast());
        assertEquals(null, AppFlow.nextStarted(1));
        assertFalse(publish.isFinishing());
    }

    @Test
    public void aPictureCanStillBeAddedAfterAnEmptyMomentIsRefused() throws Exception {
        AppFlow.useBackendStandIn();
        AppFlow.register("13913000533", "pw33");
        AppFlow.logIn("13913000533", "pw33");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PublishDynamicActivity.publishPermissons);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(GlobalConstants.FILE_PERMS_ACCESS);
        PublishDynamicActivity publish = AppFlow.track(
                Robolectric.buildActivity(PublishDynamicActivity.class)).get();
        AppFlow.settle();
        // This first press, with nothing entered, is refused; the grid is used afterwards to show
        // that the refusal does not block it.
        publish.findViewById(R.id.title_text_right1).performClick();

        RecyclerView grid = publish.findViewById(R.id.activity_publish_dynamic_images);
        // Row 0's container opens a dialog, and the entry at index 1 leads to the picture that
        // choosePicture hands back.
        CircleFlow.row(grid, 0).findViewById(R.id.item_upload_image_container).performClick();
        CircleFlow.pick(ShadowDialog.getLatestDialog(), 1);
        CircleFlow.choosePicture(publish);
        // A count of 2 shows the chosen picture entered the grid, even though publishing was
        // refused just before.
        assertEquals(2, grid.getAdapter().getItemCount());
    }
}
