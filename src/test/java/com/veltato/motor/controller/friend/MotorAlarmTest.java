/*
 * Drives the bike alarm screens end to end under Robolectric. Each test first gets a logged-in
 * rider whose current bike has a T-Box GPS fix, using the bike id riderWithSmartBike returns. It
 * then posts one or more alarms for that bike through Garage.tbox, with payloads shaped by caution
 * according to the alarm type. Screens are opened through AppFlow.track or AppFlow.open and
 * usually settled before their views are read. closeScreens shuts them after each test, so no
 * screen outlives the test that opened it.
 */
package com.veltato.motor.controller.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.veltato.motor.AppFlow;
import com.veltato.motor.Garage;
import com.veltato.motor.R;
import com.veltato.motor.SocialFlow;
import com.veltato.motor.controller.MainActivity;
import com.veltato.motor.im.ui.SplashEMActivity;
import com.veltato.motor.utils.SharedPrefsUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The bike's alarms: opened from their link, listed, and cleared (their push: account.PushTest). */
@RunWith(RobolectricTestRunner.class)
public class MotorAlarmTest {

    /**
     * One IMEI is used both for the bike added in riderWithSmartBike and for the GPS fix posted
     * afterwards, which is what ties the fix to that bike.
     */
    private static final String IMEI = "860000000004041";

    @After
    public void closeScreens() {
        AppFlow.closeAll();
    }

    @Test
    public void anAlarmsLinkOpensItOnTheMap() throws Exception {
        // Garage.tbox returns a string, and the link below uses it as the alarm's id.
        int bikeId = riderWithSmartBike("13718000051");
        String left = Garage.tbox("motorbike/caution", caution(bikeId, 5, "车辆离开围栏"));

        // Stores firstEnter as false in shared preferences before the splash screen is built, so
        // the link is followed with that flag already cleared.
        SharedPrefsUtil.putValue(RuntimeEnvironment.getApplication(), "firstEnter", false);
        AppFlow.track(Robolectric.buildActivity(SplashEMActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("motor://app?type=6&id=" + left))));
        MotorAlarmActivity linked = AppFlow.open(MotorAlarmActivity.class);
        AppFlow.settle();
        // The shown type text has two leading spaces, and the assertion compares the whole string,
        // spaces included.
        assertEquals("  车辆离开围栏", text(linked, R.id.motor_type_tv));
        // Both the trigger place and the latest position read the same street, which was set both
        // as the alarm's address and on the bike's GPS fix.
        assertEquals("触发地点: 东长安街", text(linked, R.id.motor_last_report_location));
        assertEquals("最新位置：东长安街", text(linked, R.id.tv_real_time_positioning));
    }

    @Test
    public void theAlarmsListedAreOpenedAndCleared() throws Exception {
        int bikeId = riderWithSmartBike("13718000052");
        // Two alarms of different types are posted, so opening one row must show that row's alarm
        // and not the other.
        Garage.tbox("motorbike/caution", caution(bikeId, 4, "车辆震动"));
        Garage.tbox("motorbike/caution", caution(bikeId, 5, "车辆离开围栏"));

        BrainNoticeActivity alarms = AppFlow.track(Robolectric.buildActivity(BrainNoticeActivity.class)).get();
        AppFlow.settle();
        // withText finds the view showing the text; the loop climbs its parents until one has a
        // click listener and takes that view as the clickable row.
        View row = SocialFlow.withText(alarms.fragment_circle_common_recyview, "车辆震动");
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        // The alarm screen opened from the list must show the vibration alarm that was tapped, not
        // the later fence alarm.
        assertEquals("  车辆震动", text(AppFlow.open(MotorAlarmActivity.class), R.id.motor_type_tv));

        // The title's right text asks to clear the alarms, and the dialog's right button confirms.
        alarms.layout_public_title.mTitleRightText1.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_attention_btn_right).performClick();
        AppFlow.settle();
        // The error layout becoming visible is how the emptied list shows.
        assertEquals(View.VISIBLE, alarms.layout_public_error.getVisibility());
        // A fresh list screen reads the alarms again, so the clearing must have been kept, not
        // only drawn; withText returns null when no view shows the text.
        BrainNoticeActivity again = AppFlow.track(Robolectric.buildActivity(BrainNoticeActivity.class)).get();
        AppFlow.settle();
        assertNull(SocialFlow.withText(again.fragment_circle_common_recyview, "车辆震动"));
    }

    @Test
    public void deletingTheLastAlarmShowsTheEmptyPage() throws Exception {
        int bikeId = riderWithSmartBike("13718000053");
        Garage.tbox("motorbike/caution", caution(bikeId, 4, "车辆震动"));

        BrainNoticeActivity alarms = AppFlow.track(Robolectric.buildActivity(BrainNoticeActivity.class)).get();
        AppFlow.settle();
        View row = SocialFlow.withText(alarms.fragment_circle_common_recyview, "车辆震动");
        // Climbs from the text's view up to the first parent that holds a more_iv button, the
        // row's own menu.
        while (row.findViewById(R.id.more_iv) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.more_iv).performClick();
        // The first entry's view is built straight from the dialog list's adapter and clicked; the
        // test expects that entry to delete the alarm.
        ListView items = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list_view);
        items.getAdapter().getView(0, null, items).performClick();
        AppFlow.settle();
        // With only one alarm posted, deleting it must leave the list empty and show the error
        // layout.
        assertEquals(View.VISIBLE, alarms.layout_public_error.getVisibility());
    }

    @Test
    public void anAlarmWhoseWordsHoldQuotesIsListed() throws Exception {
        int bikeId = riderWithSmartBike("13718000054");
        // The description holds literal double quotes, so the list has to render text that needs
        // escaping in JSON.
        JSONObject alarm = caution(bikeId, 4, "车辆\"震动\"");
        // the server sends the place as a quoted JSON string
        alarm.put("value", alarm.getJSONObject("value").toJSONString());
        Garage.tbox("motorbike/caution", alarm);

        BrainNoticeActivity alarms = AppFlow.track(Robolectric.buildActivity(BrainNoticeActivity.class)).get();
        AppFlow.settle();
        // The row must show the description with its quotes intact.
        assertNotNull(SocialFlow.withText(alarms.fragment_circle_common_recyview, "车辆\"震动\""));
    }

    /** A new rider whose current bike's T-Box is at Tiananmen, on the ride tab; the bike's id. */
    private static int riderWithSmartBike(String phone) throws Exception {
        // Each call registers and logs in the given phone, so every test passes its own number to
        // start from a new account.
        AppFlow.useBackendStandIn();
        AppFlow.register(phone, "alarm1");
        AppFlow.logIn(phone, "alarm1");
        // The bike is added and made current, so alarms posted with its id and the fix posted with
        // the IMEI both belong to the bike the screens show.
        int bikeId = Garage.addBike(Garage.smartBike("FC250", IMEI));
        Garage.makeCurrent(bikeId);
        // The fix uses flat lat and lng keys plus an address, the same coordinates caution puts in
        // each alarm.
        JSONObject gps = new JSONObject();
        gps.put("imei", IMEI);
        gps.put("lat", 39.908823);
        gps.put("lng", 116.397470);
        gps.put("address", "东长安街");
        Garage.tbox("current/gps", gps);
        // Opens the main screen, taps the ride tab and settles before any alarm is posted.
        MainActivity main = AppFlow.track(Robolectric.buildActivity(MainActivity.class)).get();
        main.findViewById(R.id.index_bottom_ride).performClick();
        AppFlow.settle();
        return bikeId;
    }

    /** An alarm of the bike: type 4 a device alert, type 5 the fence, where it went off. */
    private static JSONObject caution(int bikeId, int type, String desc) {
        JSONObject value = new JSONObject();
        // Fence alarms nest the coordinates under gps with latitude and longitude keys, and every
        // other type puts lat and lng flat on value; for example caution(7, 4, d) gives value
        // {lat, lng} while caution(7, 5, d) gives value {gps: {latitude, longitude}}.
        if (type == 5) {
            JSONObject gps = new JSONObject();
            gps.put("latitude", 39.908823);
            gps.put("longitude", 116.397470);
            value.put("gps", gps);
        } else {
            value.put("lat", 39.908823);
            value.put("lng", 116.397470);
        }
        // The alarm carries the bike id, type, description, address and the value built above;
        // each call builds new objects, so callers may change the result freely.
        JSONObject caution = new JSONObject();
        caution.put("userMotorbikeId", bikeId);
        caution.put("type", type);
        caution.put("desc", desc);
        caution.put("address", "东长安街");
        caution.put("value", value);
        return caution;
    }

    /**
     * Casts the found view to TextView; an id missing from the screen makes findViewById return
     * null and the call throw, failing the test.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
