/*
 * Checks the ride tab of MainActivity against bikes set up through Garage: bikes are added, one is
 * made current, and trips are logged before the tab is opened. openRideTab builds the main screen,
 * clicks the ride button and returns the NormalMotorFragment it finds. Once the tab is open, a
 * change of current bike only shows after getAllData is called and the app has settled. The last
 * test recreates the activity and checks that the tab's fragment can still be found and is not
 * hidden.
 */
package com.veltato.motor.controller.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.veltato.motor.AppFlow;
import com.veltato.motor.Garage;
import com.veltato.motor.R;
import com.veltato.motor.controller.MainActivity;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The ride tab: the rider's current bike, this month's riding and the T-Box subscription state. */
@RunWith(RobolectricTestRunner.class)
public class RideTabTest {

    @After
    public void closeScreens() {
        AppFlow.closeAll();
    }

    @Test
    public void theRideTabShowsTheCurrentBikeAndThisMonthsMileage() throws Exception {
        AppFlow.useBackendStandIn();
        AppFlow.register("13938000001", "ride1");
        AppFlow.logIn("13938000001", "ride1");
        // Two bikes are added and the second one is made current, so the test proves the tab shows
        // the current bike and not the first one added.
        Garage.addBike(bike("风驰", "FC400"));
        int current = Garage.addBike(bike("雷霆", "LT300"));
        Garage.makeCurrent(current);
        // The trip is logged on the current bike, and its 12.5 is what the month's mileage field
        // must show.
        Garage.addTrip(current, 12.5, 1800);

        NormalMotorFragment ride = openRideTab();

        assertEquals("LT300", text(ride, R.id.motor_name_tv));
        assertEquals("雷霆", text(ride, R.id.motor_name_brand_tv));
        assertEquals(View.VISIBLE, ride.getView().findViewById(R.id.go_layout).getVisibility());
        assertEquals("12.5", text(ride, R.id.fragment_riding_my_motor_device_mileage));
        // A bike that is not smart shows no subscription block.
        assertEquals(View.GONE, ride.getView().findViewById(R.id.rl_vip_layout).getVisibility());
    }

    @Test
    public void aSmartBikesTBoxStateFollowsItsSubscription() throws Exception {
        AppFlow.useBackendStandIn();
        AppFlow.register("13938000002", "ride2");
        AppFlow.logIn("13938000002", "ride2");
        JSONObject expired = bike("风驰", "FC250");
        // Marks this bike as smart with an IMEI and adds subscription fields; these are what make
        // the tab show it as expired.
        expired.put("isSmart", true);
        expired.put("imei", "860000000000001");
        expired.put("vipStatus", 3);
        expired.put("vipEndTime", "2026-01-31 23:59:59");
        int expiredId = Garage.addBike(expired);
        // The second smart bike has no subscription fields at all.
        JSONObject never = bike("雷霆", "LT300");
        never.put("isSmart", true);
        never.put("imei", "860000000000002");
        int neverId = Garage.addBike(never);
        Garage.makeCurrent(expiredId);

        NormalMotorFragment ride = openRideTab();

        assertEquals("T-Box智能服务已过期", text(ride, R.id.tv_tbox_status));
        // The stored end time is shown as a date with slashes, and its time of day is dropped.
        assertEquals("有效期至：2026/01/31", text(ride, R.id.tv_expired_date));
        assertEquals("立即续费", text(ride, R.id.tv_renew));
        // While the subscription is expired, the mileage, go, check-up and location sections are
        // all hidden.
        assertEquals(View.GONE, ride.getView().findViewById(R.id.fragment_riding_my_motor_mileage_container).getVisibility());
        assertEquals(View.GONE, ride.getView().findViewById(R.id.go_layout).getVisibility());
        assertEquals(View.GONE, ride.getView().findViewById(R.id.brain_motor_exam_layout).getVisibility());
        assertEquals(View.GONE, ride.getView().findViewById(R.id.motor_location_layout).getVisibility());

        Garage.makeCurrent(neverId);
        // Changing the current bike does not refresh the open tab, so getAllData is called and the
        // app settled before anything is read.
        ride.getAllData();
        AppFlow.settle();

        // A bike that was never subscribed keeps the expired status text, but its button offers to
        // open a subscription instead of renewing it, and no end date is shown.
        assertEquals("T-Box智能服务已过期", text(ride, R.id.tv_tbox_status));
        assertEquals("立即开通", text(ride, R.id.tv_renew));
        assertEquals("", text(ride, R.id.tv_expired_date));

        // The bike from Garage.smartBike has a running subscription, so the status changes and the
        // hidden sections come back.
        Garage.makeCurrent(Garage.addBike(Garage.smartBike("FC250", "860000000000003")));
        ride.getAllData();
        AppFlow.settle();

        assertEquals("T-Box智能服务运行中", text(ride, R.id.tv_tbox_status));
        assertEquals(View.VISIBLE, ride.getView().findViewById(R.id.fragment_riding_my_motor_mileage_container).getVisibility());
        assertEquals(View.VISIBLE, ride.getView().findViewById(R.id.brain_motor_exam_layout).getVisibility());
        assertEquals(View.VISIBLE, ride.getView().findViewById(R.id.motor_location_layout).getVisibility());
    }

    @Test
    public void theRideTabStillOpensAfterTheMainScreenIsRecreated() throws Exception {
        AppFlow.useBackendStandIn();
        AppFlow.register("13938000003", "ride3");
        AppFlow.logIn("13938000003", "ride3");
        ActivityController<MainActivity> main = AppFlow.track(Robolectric.buildActivity(MainActivity.class));
        AppFlow.settle();

        // recreate rebuilds the activity, so main.get() must be called again afterwards to reach
        // the new instance and its restored fragments.
        main.recreate();
        main.get().findViewById(R.id.index_bottom_ride).performClick();
        AppFlow.settle();
        Fragment ride = null;
        // Unlike openRideTab, this loop keeps the last match, so it looks at the most recently
        // listed ride fragment after the rebuild.
        for (Fragment f : main.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof NormalMotorFragment) {
                ride = f;
            }
        }
        // The test fails both when no ride fragment exists and when one exists but is hidden.
        assertFalse("the ride tab is not shown", ride == null || ride.isHidden());
    }

    /**
     * No settle happens before the click, so the ride button must work as soon as the activity has
     * been built.
     */
    private static NormalMotorFragment openRideTab() {
        MainActivity main = AppFlow.track(Robolectric.buildActivity(MainActivity.class)).get();
        main.findViewById(R.id.index_bottom_ride).performClick();
        AppFlow.settle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof NormalMotorFragment) {
                return (NormalMotorFragment) f;
            }
        }
        throw new AssertionError("the ride tab is not shown");
    }

    /**
     * A minimal bike as JSON with its brand and model; the tests add further fields to it when
     * they need them.
     */
    private static JSONObject bike(String brand, String model) {
        JSONObject bike = new JSONObject();
        bike.put("brand", brand);
        bike.put("model", model);
        bike.put("coverImg", "");
        return bike;
    }

    private static String text(Fragment page, int id) {
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }
}
