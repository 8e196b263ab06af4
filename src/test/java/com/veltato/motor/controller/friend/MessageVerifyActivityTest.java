/*
 * Checks join requests for a team and a ride that both have isValidate set, so that each request
 * waits for the owner. In the first test the riders are accounts used only for their token,
 * nickname and userId, while the owner is created last with SocialFlow.rider and answers the
 * requests on the verify screen. The second test swaps the roles: the rider uses the app and the
 * owner answers through the backend. Results are checked both on screen and in the backend's
 * member lists.
 */
package com.veltato.motor.controller.friend;

import static com.veltato.motor.TeamFlow.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.veltato.motor.AppFlow;
import com.veltato.motor.CircleFlow;
import com.veltato.motor.R;
import com.veltato.motor.SocialFlow;
import com.veltato.motor.TeamFlow;
import com.veltato.motor.model.entity.UserEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Riders ask to join a team and a ride that check their members; the owner answers on the verify screen. */
@RunWith(RobolectricTestRunner.class)
public class MessageVerifyActivityTest {

    @After
    public void closeScreens() {
        AppFlow.closeAll();
    }

    @Test
    public void theOwnerLetsRidersInOrRefusesThemFromTheSystemNotices() throws Exception {
        AppFlow.useBackendStandIn();
        JSONObject let = SocialFlow.account("13716000702", "pw16");
        JSONObject refused = SocialFlow.account("13716000703", "pw16");
        JSONObject rider = SocialFlow.account("13716000704", "pw16");
        // The owner is created after the three accounts, so the screens opened below run as the
        // owner.
        UserEntity owner = SocialFlow.rider("13716000701", "pw16");
        JSONObject team = SocialFlow.backend("POST", "/v1/team",
                "{\"teamName\":\"草原车队\",\"isValidate\":\"1\",\"isPublic\":\"1\"}", owner.token);
        JSONObject ride = SocialFlow.backend("POST", "/v1/cycling", "{\"title\":\"草原约跑\",\"isValidate\":1}", owner.token);
        // Both accounts ask to join the team, and the third account asks to join the ride, giving
        // the verify screen three requests to answer.
        for (JSONObject asker : new JSONObject[]{let, refused}) {
            SocialFlow.backend("POST", "/v1/team/join", "{\"teamId\":\"" + team.getString("teamId") + "\"}",
                    asker.getString("token"));
        }
        SocialFlow.backend("POST", "/v1/cycling/join", "{\"cyclingId\":\"" + ride.getString("cyclingId") + "\"}",
                rider.getString("token"));

        SystemNoticeActivity notices = AppFlow.track(Robolectric.buildActivity(SystemNoticeActivity.class)).get();
        AppFlow.settle();
        // Tapping the notice for one team request opens a verify screen that also lists the other
        // team request and the ride request.
        CircleFlow.row(notices.findViewById(R.id.fragment_circle_common_recyview),
                let.getString("nickname") + " 申请加入车队草原车队").performClick();
        MessageVerifyActivity verify = AppFlow.open(MessageVerifyActivity.class);
        AppFlow.settle();
        RecyclerView requests = verify.findViewById(R.id.fragment_circle_common_recyview);
        answer(requests, let, R.id.item_verify_agree);
        answer(requests, refused, R.id.item_verify_refuse);
        // The ride request is answered on the same screen as the team requests.
        answer(requests, rider, R.id.item_verify_agree);

        assertTrue(CircleFlow.shows(CircleFlow.row(requests, let.getString("nickname")), "已同意"));
        assertTrue(CircleFlow.shows(CircleFlow.row(requests, refused.getString("nickname")), "已拒绝"));
        assertTrue(CircleFlow.shows(CircleFlow.row(requests, rider.getString("nickname")), "已同意"));
        // The backend's member list must contain the accepted rider and not the refused one.
        String members = SocialFlow.backend("GET", "/v1/team?id=" + team.getString("teamId"), null, owner.token)
                .getJSONArray("userList").toString();
        assertTrue(members.contains(let.getString("userId")));
        assertFalse(members.contains(refused.getString("userId")));
        assertTrue(SocialFlow.backend("GET", "/v1/cycling?id=" + ride.getString("cyclingId"), null, owner.token)
                .getJSONArray("userList").toString().contains(rider.getString("userId")));
    }

    @Test
    public void aRiderWaitsForTheOwnerAndIsLeftOutWhenRefused() throws Exception {
        AppFlow.useBackendStandIn();
        // Here the owner is the account, and the rider created next is the one using the app.
        JSONObject owner = SocialFlow.account("13716000711", "pw16");
        JSONObject team = SocialFlow.backend("POST", "/v1/team",
                "{\"teamName\":\"戈壁车队\",\"isValidate\":\"1\",\"isPublic\":\"1\"}", owner.getString("token"));
        SocialFlow.rider("13716000712", "pw16");

        TeamFlow.join(team);
        ChatGroupSettingActivity waiting = TeamFlow.page(team);
        // While the request is pending, the team page's button shows that it is waiting for
        // review.
        assertEquals("等待审核", text(waiting, R.id.activity_team_detail_enter));
        // the owner refuses on their phone
        JSONObject request = SocialFlow.backend("POST", "/v1/message/verify", "{\"page\":1,\"size\":10}",
                owner.getString("token")).getJSONArray("verifys").getJSONObject(0);
        // The ignore action refuses the request.
        SocialFlow.backend("POST", "/v1/team/member/verify", "{\"verifyId\":\"" + request.getString("verifyId")
                + "\",\"action\":\"ignore\"}", owner.getString("token"));

        ChatGroupSettingActivity refused = TeamFlow.page(team);
        assertEquals("加入车队", text(refused, R.id.activity_team_detail_enter));
        // After the refusal the button offers to join again, and the count still holds only the
        // owner.
        assertEquals("1人", text(refused, R.id.activity_team_detail_count));
    }

    /**
     * Finds the request row by the asker's nickname, clicks the given button on it and settles, so
     * each answer is done before the next row is looked up.
     */
    private static void answer(RecyclerView requests, JSONObject asker, int button) {
        CircleFlow.row(requests, asker.getString("nickname")).findViewById(button).performClick();
        AppFlow.settle();
    }
}
