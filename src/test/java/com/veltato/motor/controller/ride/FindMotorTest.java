/*
 * Checks the find-my-bike screen against T-Box reports sent through Garage.tbox. The tests cover
 * the last location and state shown, the fence toggled by motor_lock_tv drawing one circle on the
 * map, the flash-lights toast, and the out-of-fence toast after a later GPS report moves the bike.
 * findMyBike sets up a fresh rider whose current bike has a GPS report and a line report, then
 * goes from MainActivity's ride tab to motor_location_layout. The MainActivity it builds is kept
 * in main, so openFindMotor can reopen the screen from the same ride tab.
 */
package com.veltato.motor.controller.ride;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.MapView;
import com.veltato.motor.AppFlow;
import com.veltato.motor.Garage;
import com.veltato.motor.R;
import com.veltato.motor.controller.MainActivity;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Find my bike: where its T-Box last was, the fence around it, flashing its lights. */
@RunWith(RobolectricTestRunner.class)
public class FindMotorTest {

    /**
     * Default IMEI, also used by MotorSetTest, whose settings reports name this same value.
     */
    private static final String IMEI = "860000000002021";

    /**
     * Set by findMyBike and read by openFindMotor, so openFindMotor works only after findMyBike in
     * the same test.
     */
    private static MainActivity main;

    @After
    public void closeScreens() {
        AppFlow.closeAll();
    }

    @Test
    public void theBikeIsShownFencedAndFlashed() throws Exception {
        FindMotorActivity find = findMyBike("13718000021");

        // The address is the one every report sends, and the state label follows the line report
        // made in findMyBike.
        assertEquals("东长安街", text(find, R.id.motor_last_report_location));
        assertEquals("在线", text(find, R.id.motor_last_report_state));
        find.findViewById(R.id.motor_lock_tv).performClick();
        AppFlow.settle();
        assertTrue(find.findViewById(R.id.motor_lock_tv).isSelected());
        // Turning the fence on must both select the button and draw exactly one circle.
        assertEquals(1, ((MapView) find.findViewById(R.id.activity_navigation_map)).getMap().getCircles().size());
        find.findViewById(R.id.light_tv).performClick();
        AppFlow.settle();
        // Flashing is checked only through the toast the screen shows, not through what is sent.
        assertTrue(ShadowToast.showedToast("指令已下发"));
    }

    @Test
    public void aBikeThatLeftItsFenceIsToldApart() throws Exception {
        // The fence is set while the bike sits at its first report point, latitude 39.908823.
        findMyBike("13718000022").findViewById(R.id.motor_lock_tv).performClick();
        AppFlow.settle();

        // Reopening with no new report must not show the out-of-fence toast.
        openFindMotor();
        assertFalse(ShadowToast.showedToast("车辆不在围栏内"));

        // Moving the report 0.01° of latitude north, about 1.1 km at the same longitude, must put
        // the bike outside the fence on the next open.
        report(IMEI, 39.918823, 116.397470);
        openFindMotor();
        assertTrue(ShadowToast.showedToast("车辆不在围栏内"));
    }

    @Test
    public void aFirstFenceStaysThroughTheNextPoll() throws Exception {
        // Uses an IMEI different from the other tests in this class.
        FindMotorActivity find = findMyBike("13718000023", "860000000002023");
        find.findViewById(R.id.motor_lock_tv).performClick();
        AppFlow.settle();

        // Advances the looper 5 s so any refresh the screen schedules runs; the fence must still
        // be selected with one circle afterwards.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        AppFlow.settle();
        assertTrue(find.findViewById(R.id.motor_lock_tv).isSelected());
        assertEquals(1, ((MapView) find.findViewById(R.id.activity_navigation_map)).getMap().getCircles().size());
    }

    static FindMotorActivity findMyBike(String phone) throws Exception {
        return findMyBike(phone, IMEI);
    }

    /**
     * A new rider whose current bike's T-Box reported it online at Tiananmen, on the ride tab, then
     * on the find-my-bike screen.
     */
    private static FindMotorActivity findMyBike(String phone, String imei) throws Exception {
        AppFlow.useBackendStandIn();
        AppFlow.register(phone, "find1");
        AppFlow.logIn(phone, "find1");
        Garage.makeCurrent(Garage.addBike(Garage.smartBike("FC250", imei)));
        report(imei, 39.908823, 116.397470);
        JSONObject state = new JSONObject();
        state.put("imei", imei);
        state.put("status", 2);
        Garage.tbox("current/line", state);
        // Location permissions are granted before MainActivity is built, so they are in place when
        // its screens start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        main = AppFlow.track(Robolectric.buildActivity(MainActivity.class)).get();
        main.findViewById(R.id.index_bottom_ride).performClick();
        AppFlow.settle();
        return openFindMotor();
    }

    private static void report(String imei, double lat, double lng) throws Exception {
        JSONObject gps = new JSONObject();
        gps.put("imei", imei);
        gps.put("lat", lat);
        gps.put("lng", lng);
        gps.put("address", "东长安街");
        gps.put("ts", System.currentTimeMillis());
        Garage.tbox("current/gps", gps);
    }

    private static FindMotorActivity openFindMotor() {
        // Asserts the entry is visible first, because performClick on a hidden view would still
        // fire its listener.
        assertTrue(main.findViewById(R.id.motor_location_layout).isShown());
        main.findViewById(R.id.motor_location_layout).performClick();
        FindMotorActivity find = AppFlow.open(FindMotorActivity.class);
        AppFlow.settle();
        return find;
    }

    /**
     * The id must belong to a TextView or the cast fails.
     */
    static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
