package com.veltato.motor.controller.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.veltato.motor.AppFlow;
import com.veltato.motor.CircleFlow;
import com.veltato.motor.R;
import com.veltato.motor.ShownTexts;
import com.veltato.motor.SocialFlow;
import com.veltato.motor.controller.fragment.user.FansMessageFragment;
import com.veltato.motor.controller.fragment.user.UserCommentFragment;
import com.veltato.motor.controller.fragment.user.UserLikeFragment;
import com.veltato.motor.model.entity.UserEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Reading the interaction notices: who commented on and liked my post; my new fans. */
@RunWith(RobolectricTestRunner.class)
public class InteractNoticeActivityTest {

    @After
    public void closeScreens() {
        AppFlow.closeAll();
    }

    @Test
    public void theTabsNameWhoCommentedOnAndLikedMyPost() throws Exception {
        AppFlow.useBackendStandIn();
        // The notices screen shows my notices, so my account is set up with SocialFlow.rider. The
        // two other riders come from SocialFlow.account and act only through their tokens.
        JSONObject[] riders = {SocialFlow.account("13903620001", "interact1"), SocialFlow.account("13903620003", "interact1")};
        UserEntity me = SocialFlow.rider("13903620002", "interact2");
        String post = SocialFlow.backend("POST", "/v1/feeds", "{\"content\":\"周末去秦岭\"}", me.token).getString("id");
        // This is the shared start of the comment and like bodies, naming my post and me as the
        // target. Each call closes the JSON itself: the like adds just "}".
        String to = "{\"feedId\":\"" + post + "\",\"targetUserId\":\"" + me.userId + "\"";
        for (JSONObject rider : riders) {
            SocialFlow.backend("POST", "/v1/feeds/comment", to + ",\"content\":\"下次一起跑\"}", rider.getString("token"));
            SocialFlow.backend("POST", "/v1/feeds/like", to + "}", rider.getString("token"));
        }

        InteractNoticeActivity notices = AppFlow.track(Robolectric.buildActivity(InteractNoticeActivity.class)).get();
        AppFlow.settle();
        RecyclerView comments = CircleFlow.page(notices, UserCommentFragment.class).getView().findViewById(R.id.fragment_circle_common_recyview);
        for (JSONObject rider : riders) {
            assertTrue(CircleFlow.shows(CircleFlow.row(comments, rider.getString("nickname") + " 评论了你"), "下次一起跑"));
        }

        notices.findViewById(R.id.likeLayout).performClick();
        AppFlow.settle();
        RecyclerView likes = CircleFlow.page(notices, UserLikeFragment.class).getView().findViewById(R.id.fragment_circle_common_recyview);
        // Both likes fold into a single row of the like tab.
        assertEquals(1, likes.getAdapter().getItemCount());
        // The row names the later liker first. riders[1] liked after riders[0], so the text reads
        // riders[1]、riders[0] 赞了你的动态.
        assertTrue(CircleFlow.shows(CircleFlow.row(likes, 0),
                riders[1].getString("nickname") + "、" + riders[0].getString("nickname") + " 赞了你的动态"));
    }

    @Test
    public void aLikeTakenBackIsGoneWhenTheLikesTabIsOpenedAgain() throws Exception {
        AppFlow.useBackendStandIn();
        JSONObject rider = SocialFlow.account("13903620005", "interact3");
        UserEntity me = SocialFlow.rider("13903620004", "interact3");
        String post = SocialFlow.backend("POST", "/v1/feeds", "{\"content\":\"夜骑回来\"}", me.token).getString("id");
        String like = "{\"feedId\":\"" + post + "\",\"targetUserId\":\"" + me.userId + "\"}";
        SocialFlow.backend("POST", "/v1/feeds/like", like, rider.getString("token"));

        InteractNoticeActivity notices = AppFlow.track(Robolectric.buildActivity(InteractNoticeActivity.class)).get();
        notices.findViewById(R.id.likeLayout).performClick();
        AppFlow.settle();
        RecyclerView likes = CircleFlow.page(notices, UserLikeFragment.class).getView().findViewById(R.id.fragment_circle_common_recyview);
        // Finds the liker's row while the like still stands; the returned row is not used.
        CircleFlow.row(likes, rider.getString("nickname"));

        // The same like body, sent again by the same rider, takes the like back.
        SocialFlow.backend("POST", "/v1/feeds/like", like, rider.getString("token"));
        // Going to the comment tab and back makes the like tab load again. The same RecyclerView
        // found earlier is then empty.
        notices.findViewById(R.id.commentLayout).performClick();
        AppFlow.settle();
        notices.findViewById(R.id.likeLayout).performClick();
        AppFlow.settle();
        assertEquals(0, likes.getAdapter().getItemCount());
    }

    @Test
    public void theFansTabListsNewFansWithHowIStandWithThem() throws Exception {
        AppFlow.useBackendStandIn();
        JSONObject fan = SocialFlow.account("13716000802", "pw16");
        JSONObject friend = SocialFlow.account("13716000803", "pw16");
        UserEntity me = SocialFlow.rider("13716000801", "pw16");
        for (JSONObject follower : new JSONObject[]{fan, friend}) {
            SocialFlow.backend("POST", "/v1/social/follow", "{\"friend\":\"" + me.userId + "\"}", follower.getString("token"));
        }
        SocialFlow.backend("POST", "/v1/social/follow", "{\"friend\":\"" + friend.getString("userId") + "\"}", me.token);
        // a notice of another kind, which the fans tab does not ask for
        JSONObject team = SocialFlow.backend("POST", "/v1/team", "{\"teamName\":\"峡谷车队\",\"isValidate\":\"1\"}", me.token);
        // The fan asks to join my team. This gives me a 申请加入 notice that must stay off the fans
        // tab.
        SocialFlow.backend("POST", "/v1/team/join", "{\"teamId\":\"" + team.getString("teamId") + "\"}", fan.getString("token"));

        InteractNoticeActivity notices = AppFlow.track(Robolectric.buildActivity(InteractNoticeActivity.class)).get();
        notices.findViewById(R.id.focusLayout).performClick();
        AppFlow.settle();

        View fans = CircleFlow.page(notices, FansMessageFragment.class).getView();
        RecyclerView list = fans.findViewById(R.id.fragment_circle_common_recyview);
        assertTrue(CircleFlow.shows(CircleFlow.row(list, fan.getString("nickname") + " 关注了你"), "+关注"));
        assertTrue(CircleFlow.shows(CircleFlow.row(list, friend.getString("nickname") + " 关注了你"), "互相关注"));
        // The texts are searched across the whole fans page, not just its list.
        assertFalse(ShownTexts.of(fans).toString().contains("申请加入"));
    }

    @Test
    @Config(qualifiers = "h1000dp") // the fans list gets room to lay out its rows, so it can be scrolled
    public void scrollingOnPastTheNewFansListsTheFansAlreadySeen() throws Exception {
        AppFlow.useBackendStandIn();
        JSONObject earlier = SocialFlow.account("13716000812", "pw16");
        JSONObject later = SocialFlow.account("13716000813", "pw16");
        UserEntity me = SocialFlow.rider("13716000811", "pw16");
        SocialFlow.backend("POST", "/v1/social/follow", "{\"friend\":\"" + me.userId + "\"}", earlier.getString("token"));
        // Marking NEW_FANS read here makes the earlier fan one already seen, while the later fan
        // stays new.
        SocialFlow.backend("PUT", "/v1/message/read", "{\"types\":[\"NEW_FANS\"]}", me.token);
        SocialFlow.backend("POST", "/v1/social/follow", "{\"friend\":\"" + me.userId + "\"}", later.getString("token"));

        InteractNoticeActivity notices = AppFlow.track(Robolectric.buildActivity(InteractNoticeActivity.class)).get();
        notices.findViewById(R.id.focusLayout).performClick();
        AppFlow.settle();
        RecyclerView list = CircleFlow.page(notices, FansMessageFragment.class).getView().findViewById(R.id.fragment_circle_common_recyview);
        // The new fan is on the first load. The earlier, already-read fan is only looked for after
        // the list has scrolled on.
        CircleFlow.row(list, later.getString("nickname") + " 关注了你");

        // Scrolling to the last row and then reporting the idle state, as the end of a fling
        // would, makes the list fetch the fans already seen.
        list.scrollToPosition(list.getLayoutManager().getItemCount() - 1);
        AppFlow.settle();
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        AppFlow.settle();
        CircleFlow.row(list, earlier.getString("nickname") + " 关注了你");
    }
}
