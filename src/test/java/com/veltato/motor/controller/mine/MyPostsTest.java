/*
 * Posts through the backend as different riders, then opens the app's lists of posts and checks
 * what they show. The "me" tab's posts and another rider's profile each list only that rider's
 * posts. The moments list loads ten at a time and stops at the last page. When the only moment is
 * deleted while its detail is open, the list hides and the empty hint shows once the detail
 * returns OK.
 */
package com.veltato.motor.controller.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.veltato.motor.AppFlow;
import com.veltato.motor.CircleFlow;
import com.veltato.motor.R;
import com.veltato.motor.SocialFlow;
import com.veltato.motor.controller.MainActivity;
import com.veltato.motor.controller.NestingFragmentActivity;
import com.veltato.motor.controller.account.UserCenterActivity;
import com.veltato.motor.controller.fragment.circle.MomentFragment;
import com.veltato.motor.model.entity.UserEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** My own posts (from the "me" tab, and the list of my moments) and another rider's posts. */
@RunWith(RobolectricTestRunner.class)
public class MyPostsTest {

    @After
    public void closeScreens() {
        AppFlow.closeAll();
    }

    @Test
    public void myPostsAndARidersPostsListOnlyTheirOwn() throws Exception {
        AppFlow.useBackendStandIn();
        UserEntity rider = SocialFlow.rider("13715000061", "pw");
        // CircleFlow.call posts as the rider set up most recently, so each post belongs to the
        // rider created just before it.
        CircleFlow.call("POST", "/v1/feeds", "{\"content\":\"骑士0061的山路\",\"type\":0}");
        // This second rider is the one the app acts for when the main screen opens.
        SocialFlow.rider("13715000062", "pw");
        CircleFlow.call("POST", "/v1/feeds", "{\"content\":\"骑士0062的海边\",\"type\":0}");

        MainActivity main = AppFlow.track(Robolectric.buildActivity(MainActivity.class)).get();
        main.findViewById(R.id.index_bottom_me).performClick();
        AppFlow.settle();
        main.findViewById(R.id.ll_dynamic).performClick();
        NestingFragmentActivity mine = AppFlow.open(NestingFragmentActivity.class);
        AppFlow.settle();
        MomentFragment myPosts = CircleFlow.page(mine, MomentFragment.class);
        assertTrue(CircleFlow.listed(myPosts, "骑士0062的海边"));
        assertFalse(CircleFlow.listed(myPosts, "骑士0061的山路"));

        // Another rider's profile is opened with their user id and IM user name as extras.
        Intent profile = new Intent(RuntimeEnvironment.getApplication(), UserCenterActivity.class)
                .putExtra("userId", rider.userId).putExtra("imUserId", rider.imUsername);
        UserCenterActivity theirs = AppFlow.track(Robolectric.buildActivity(UserCenterActivity.class, profile)).get();
        AppFlow.settle();
        MomentFragment theirPosts = CircleFlow.page(theirs, MomentFragment.class);
        assertTrue(CircleFlow.listed(theirPosts, "骑士0061的山路"));
        assertFalse(CircleFlow.listed(theirPosts, "骑士0062的海边"));
    }

    @Test
    public void myMomentsLoadTenAtATimeUntilTheLastPage() throws Exception {
        AppFlow.useBackendStandIn();
        SocialFlow.rider("13715000063", "pw");
        // Eleven posts, one more than the first page of ten.
        for (int i = 1; i <= 11; i++) {
            CircleFlow.call("POST", "/v1/feeds", "{\"content\":\"第" + i + "条\",\"type\":0}");
        }
        DynamicListActivity moments = AppFlow.track(Robolectric.buildActivity(DynamicListActivity.class)).get();
        AppFlow.settle();
        XRecyclerView list = moments.findViewById(R.id.fragment_circle_common_recyview);
        assertEquals(10, list.getAdapter().getItemCount());
        assertFalse(list.isNoMore());

        // The next page holds the one post left over: 10 + 1 = 11, and the list reports no more.
        scrollToEnd(list);
        assertEquals(11, list.getAdapter().getItemCount());
        assertTrue(list.isNoMore());
        // Scrolling again after the last page adds nothing.
        scrollToEnd(list);
        assertEquals(11, list.getAdapter().getItemCount());
    }

    @Test
    public void myLastMomentGoneWhenItsDetailReturnsLeavesTheNoPostsHint() throws Exception {
        AppFlow.useBackendStandIn();
        SocialFlow.rider("13715000064", "pw");
        String id = CircleFlow.call("POST", "/v1/feeds", "{\"content\":\"唯一的一条\",\"type\":0}")
                .getJSONObject("data").getString("id");
        DynamicListActivity moments = AppFlow.track(Robolectric.buildActivity(DynamicListActivity.class)).get();
        AppFlow.settle();
        XRecyclerView list = moments.findViewById(R.id.fragment_circle_common_recyview);
        CircleFlow.row(list, "唯一的一条").findViewById(R.id.item_moment_container).performClick();
        // The detail screen is only recorded as started, not built. Its intent is kept so the
        // result can be sent back against it.
        Intent detail = shadowOf(moments).getNextStartedActivity();

        // The post is deleted on the backend before the OK result arrives, as if the detail screen
        // had removed it.
        CircleFlow.call("DELETE", "/v1/feeds?feedId=" + id, null);
        shadowOf(moments).receiveResult(detail, Activity.RESULT_OK, null);
        AppFlow.settle();
        // With no posts left, the list hides and the error layout shows in its place.
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, moments.findViewById(R.id.layout_public_error).getVisibility());
    }

    /** Scrolls the list to its end and lets it come to rest, as a rider's fling does. */
    private static void scrollToEnd(XRecyclerView list) {
        // Idle is reported only after the scroll has settled. The list asks for more on the idle
        // state, not on the scroll itself.
        list.scrollToPosition(list.getLayoutManager().getItemCount() - 1);
        AppFlow.settle();
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        AppFlow.settle();
    }
}
