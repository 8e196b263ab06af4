/*
 * Gives a rider a VIP record through the backend before logging in through the app. It then checks
 * what the member detail screen shows and that the renew button leads to the list of levels on
 * offer. With no one logged in, the screen is finishing as soon as it is built.
 */
package com.veltato.motor.controller.mine;

import static com.veltato.motor.controller.service.ServiceFlow.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.veltato.motor.AppFlow;
import com.veltato.motor.R;
import com.veltato.motor.ShownTexts;
import com.veltato.motor.SocialFlow;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A member's VIP level, and the member levels on offer. */
@RunWith(RobolectricTestRunner.class)
public class MemberDetailTest {

    @After
    public void closeScreens() {
        AppFlow.closeAll();
    }

    @Test
    public void aMemberSeesTheirLevelAndTheLevelsOnOffer() throws Exception {
        AppFlow.useBackendStandIn();
        AppFlow.register("13721000401", "vip21");
        // Paying for a membership needs the payment service; here the test marks the rider paid.
        String token = SocialFlow.backend("POST", "/v1/user/login",
                "{\"phone\":\"13721000401\",\"password\":\"vip21\"}", null).getString("token");
        SocialFlow.backend("PUT", "/v1/user/complete", "{\"vip\":{\"vipId\":3,\"name\":\"金卡会员\","
                + "\"startTime\":\"2026-01-01 00:00:00\",\"endTime\":\"2027-01-01 00:00:00\"}}", token);
        // The app logs in only after the VIP is written, so what it loads at login already carries
        // the gold level.
        AppFlow.logIn("13721000401", "vip21");

        MemberDetailActivity member =
                AppFlow.track(Robolectric.buildActivity(MemberDetailActivity.class)).get();
        AppFlow.settle();
        assertEquals("金卡会员", text(member, R.id.level_tv));
        assertEquals("金卡礼包", text(member, R.id.packageTv));
        // The date shown is the date part of endTime, 2027-01-01 00:00:00.
        assertEquals("有效期至 : 2027-01-01", text(member, R.id.time_tv));
        member.findViewById(R.id.packageLayout).performClick();
        // The package detail text is checked right after the tap, with no settle in between.
        assertEquals("专属道路救援、保养折扣", text(member, R.id.detail_tv));

        member.findViewById(R.id.renew_tv).performClick();
        MemberCenterActivity levels = AppFlow.open(MemberCenterActivity.class);
        AppFlow.settle();
        List<String> shown = ShownTexts.of(levels.findViewById(R.id.fragment_circle_common_recyview));
        assertTrue(shown.toString(), shown.containsAll(List.of("银卡会员", "金卡会员")));
    }

    @Test
    public void withNoOneLoggedInTheScreenCloses() throws Exception {
        AppFlow.useBackendStandIn();
        MemberDetailActivity member =
                AppFlow.track(Robolectric.buildActivity(MemberDetailActivity.class)).get();
        // Built with no login at all; the screen is already finishing by the time get() returns.
        assertTrue(member.isFinishing());
    }
}
