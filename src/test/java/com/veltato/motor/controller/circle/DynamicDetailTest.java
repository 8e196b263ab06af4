/*
 * Checks a moment's detail screen: each test registers and logs in a new rider, posts a moment
 * with CircleFlow.call, and opens the detail either from the circle tab's feed or directly by a
 * "momentId" extra. The second test likes and comments on one screen, then opens a second screen
 * for the same id, so the counts and the comment have to come back from the backend instead of
 * from the first screen.
 */
package com.veltato.motor.controller.circle;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veltato.motor.AppFlow;
import com.veltato.motor.CircleFlow;
import com.veltato.motor.R;
import com.veltato.motor.controller.MainActivity;
import com.veltato.motor.controller.fragment.circle.MomentFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** One moment: opened from the feed, liked and commented on its detail screen. */
@RunWith(RobolectricTestRunner.class)
public class DynamicDetailTest {

    @After
    public void closeScreens() {
        // Runs after each test so that the screens it tracked do not remain for the next test.
        AppFlow.closeAll();
    }

    @Test
    public void aMomentTappedInTheFeedOpensWithItsText() throws Exception {
        AppFlow.useBackendStandIn();
        AppFlow.register("13913000015", "pw15");
        AppFlow.logIn("13913000015", "pw15");
        CircleFlow.call("POST", "/v1/feeds", "{\"content\":\"山路十八弯\",\"type\":0}");
        MainActivity main = AppFlow.track(Robolectric.buildActivity(MainActivity.class)).get();
        AppFlow.settle();
        // The circle tab is opened only after the main screen has settled, and the feed is read
        // after a second settle.
        main.findViewById(R.id.circleLayout).performClick();
        AppFlow.settle();

        // The list lives in the MomentFragment page's own view, so it is looked up there rather
        // than on the activity.
        RecyclerView list = CircleFlow.page(main, MomentFragment.class).getView()
                .findViewById(R.id.fragment_circle_common_recyview);
        // The click goes to the row's item container, which is the view that opens the detail.
        CircleFlow.row(list, "山路十八弯").findViewById(R.id.item_list_container).performClick();
        DynamicDetailActivity detail = AppFlow.open(DynamicDetailActivity.class);
        AppFlow.settle();

        assertEquals("山路十八弯", text(detail, R.id.activity_dynamic_detail_content));
    }

    @Test
    public void aLikeAndACommentAreKeptForTheNextReader() throws Exception {
        AppFlow.useBackendStandIn();
        AppFlow.register("13913000014", "pw14");
        AppFlow.logIn("13913000014", "pw14");
        String id = CircleFlow.call("POST", "/v1/feeds", "{\"content\":\"新车首骑\",\"type\":0}")
                .getJSONObject("data").getString("id");
        DynamicDetailActivity detail = open(id);

        // One like on a moment with none gives a like count of "1".
        detail.findViewById(R.id.like_bottom_layout).performClick();
        AppFlow.settle();
        assertEquals("1", text(detail, R.id.activity_dynamic_detail_like_count));
        // The comment input opens a dialog, taken as the latest dialog, in which the text is typed
        // and committed.
        detail.findViewById(R.id.activity_dynamic_detail_comment_input2).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_comment_edit)).setText("帅！");
        dialog.findViewById(R.id.dialog_comment_commit).performClick();
        AppFlow.settle();

        // A second screen for the same id must show both counts at "1" and hold the one comment in
        // its commentEntities list.
        DynamicDetailActivity again = open(id);
        assertEquals("1", text(again, R.id.activity_dynamic_detail_like_count));
        assertEquals("1", text(again, R.id.activity_dynamic_detail_comment_count));
        assertEquals(1, again.commentEntities.size());
        assertEquals("帅！", again.commentEntities.get(0).content);
    }

    private static DynamicDetailActivity open(String id) {
        // The detail screen finds its moment by the "momentId" extra and settles before it is
        // returned.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DynamicDetailActivity.class)
                .putExtra("momentId", id);
        DynamicDetailActivity detail = AppFlow.track(Robolectric.buildActivity(DynamicDetailActivity.class, intent)).get();
        AppFlow.settle();
        return detail;
    }

    private static String text(DynamicDetailActivity screen, int id) {
        // Throws ClassCastException if the id does not name a TextView.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
