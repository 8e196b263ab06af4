/*
 * Checks the daily sign-in on the points screen: a first tap adds 5 points and starts a one-day
 * streak, and a second tap on the same day is refused and leaves the balance as it was.
 */
package com.veltato.motor.controller.integrating;

import static com.veltato.motor.controller.service.ServiceFlow.text;
import static org.junit.Assert.assertEquals;

import com.veltato.motor.AppFlow;
import com.veltato.motor.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The daily sign-in on the points screen. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @After
    public void closeScreens() {
        AppFlow.closeAll();
    }

    @Test
    public void signingInAddsTheDaysPointsOnceADay() throws Exception {
        AppFlow.useBackendStandIn();
        AppFlow.register("13955510061", "sign61");
        AppFlow.logIn("13955510061", "sign61");
        MemberIntegratingActivity points = AppFlow.track(Robolectric.buildActivity(MemberIntegratingActivity.class)).get();
        AppFlow.settle();
        // The balance is read before signing in, so the checks hold whatever the account starts
        // with.
        int before = Integer.parseInt(text(points, R.id.tv_member_integrating_value));

        points.findViewById(R.id.btn_sign_in).performClick();
        AppFlow.settle();
        assertEquals("签到成功，积分 +5", ShadowToast.getTextOfLatestToast());
        assertEquals(String.valueOf(before + 5), text(points, R.id.tv_member_integrating_value));
        // One sign-in so far, so the streak counter reads one day.
        assertEquals("已连续签到 1 天", text(points, R.id.tv_continuous_sign_count));

        points.findViewById(R.id.btn_sign_in).performClick();
        AppFlow.settle();
        // A second sign-in on the same day is turned down with 该日已签到, and the balance stays at
        // before + 5.
        assertEquals("该日已签到", ShadowToast.getTextOfLatestToast());
        assertEquals(String.valueOf(before + 5), text(points, R.id.tv_member_integrating_value));
    }
}
