/*
 * Logs a new rider in, opens the medal wall, and checks that its list shows two level titles and
 * one medal name held by the backend.
 */
package com.veltato.motor.controller.mine;

import static org.junit.Assert.assertTrue;

import com.veltato.motor.AppFlow;
import com.veltato.motor.R;
import com.veltato.motor.ShownTexts;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The medal wall: one row per medal level the backend holds, with that level's medals. */
@RunWith(RobolectricTestRunner.class)
public class MedalActivityTest {

    @After
    public void closeScreens() {
        AppFlow.closeAll();
    }

    @Test
    public void showsEveryMedalLevelFromTheBackend() throws Exception {
        AppFlow.useBackendStandIn();
        AppFlow.register("13907650001", "medal1");
        AppFlow.logIn("13907650001", "medal1");

        MedalActivity medals = AppFlow.track(Robolectric.buildActivity(MedalActivity.class)).get();
        AppFlow.settle();

        // Every text shown in the list, used as the failure message so that a miss shows what was
        // there.
        List<String> shown = ShownTexts.of(medals.findViewById(R.id.single_recyclerview));
        assertTrue(shown.toString(), shown.contains("车辆里程"));
        assertTrue(shown.toString(), shown.contains("个人里程"));
        assertTrue(shown.toString(), shown.contains("千里之行"));
    }
}
