/*
 * Checks booking a test ride at a dealer. A dealer must be offered whether the location permission
 * is denied or the location fix fails. In the booking test, the rider picks a model and types a
 * name and phone, and the booking the backend keeps must carry those values. The failed-fix test
 * sends a failed fix straight to onLocationChanged.
 */
package com.veltato.motor.controller.service;

import static com.veltato.motor.controller.service.ServiceFlow.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.veltato.motor.AppFlow;
import com.veltato.motor.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Booking a test ride at a dealer. */
@RunWith(RobolectricTestRunner.class)
public class TestRideTest {

    @After
    public void closeScreens() {
        AppFlow.closeAll();
    }

    @Test
    public void aBookedTestRideIsKeptForTheDealer() throws Exception {
        AppFlow.useBackendStandIn();
        AppFlow.register("13955510054", "ride54");
        AppFlow.logIn("13955510054", "ride54");
        // The screen is built with Robolectric and passed to AppFlow.track, so closeAll can also
        // close it.
        AppointmentDriveActivity drive = AppFlow.track(Robolectric.buildActivity(AppointmentDriveActivity.class)).get();
        // With location denied, the dealer field must still hold the expected dealer once the
        // screen settles.
        ServiceFlow.denyLocation(drive);
        AppFlow.settle();
        assertEquals("风驰上海浦东店", text(drive, R.id.dealer_tv));

        drive.findViewById(R.id.motor_tv).performClick();
        ServiceFlow.choose("雷霆 LT300");
        ((EditText) drive.findViewById(R.id.name_et)).setText("张骑");
        ((EditText) drive.findViewById(R.id.tel_et)).setText("1395551005");
        // The phone "1395551005" has 10 digits and leaves next disabled. The 11-digit number typed
        // next goes through, which the success dialog shows.
        assertFalse("a phone of 10 digits is refused", drive.findViewById(R.id.next_btn).isEnabled());
        ((EditText) drive.findViewById(R.id.tel_et)).setText("13955510054");
        drive.findViewById(R.id.next_btn).performClick();
        AppFlow.settle();

        assertEquals("提交成功", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_prompt_title))
                .getText().toString());
        // The first kept drive booking carries suId 501, modelId 21 for the chosen model, and the
        // typed name and phone.
        JSONObject held = ServiceFlow.get("/wx/wx/drive").getJSONObject("data").getJSONArray("items").getJSONObject(0);
        assertEquals("501", held.getString("suId"));
        assertEquals("21", held.getString("modelId"));
        assertEquals("张骑", held.getString("name"));
        assertEquals("13955510054", held.getString("mobile"));
    }

    @Test
    public void aFailedLocationFixStillOffersADealer() throws Exception {
        AppFlow.useBackendStandIn();
        AppFlow.register("13955530155", "ride155");
        AppFlow.logIn("13955530155", "ride155");
        AppointmentDriveActivity drive = AppFlow.track(Robolectric.buildActivity(AppointmentDriveActivity.class)).get();
        // The failed fix is sent straight to the location callback instead of by denying the
        // permission, which covers the other way of having no location.
        drive.onLocationChanged(ServiceFlow.failedFix());
        AppFlow.settle();

        // The backend's first dealer: sorted around 0,0 the Shenzhen one would be offered.
        assertEquals("风驰上海浦东店", text(drive, R.id.dealer_tv));
    }
}
