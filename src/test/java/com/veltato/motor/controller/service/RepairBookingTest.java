/*
 * Books a service at a dealer for a rider whose motorbike the backend already holds in a given
 * certification state, then checks the confirm screen and the stored booking. Each test builds
 * OrderRepairActivity directly after ServiceFlow.riderWithMotorbike. confirmTheMorning takes the
 * morning slot and opens the confirm screen. tomorrow formats the next day, so dates can be
 * compared on whatever day the tests run.
 */
package com.veltato.motor.controller.service;

import static com.veltato.motor.controller.service.ServiceFlow.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.veltato.motor.AppFlow;
import com.veltato.motor.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Booking a maintenance at a chosen dealer for a certified motorbike. */
@RunWith(RobolectricTestRunner.class)
public class RepairBookingTest {

    @After
    public void closeScreens() {
        AppFlow.closeAll();
    }

    @Test
    public void aBookedMaintenanceIsKeptAtTheChosenDealer() throws Exception {
        // State 2 is an approved motorbike; the last test passes 1 to get one not yet certified.
        ServiceFlow.riderWithMotorbike("13955510051", 2);
        OrderRepairActivity repair = AppFlow.track(Robolectric.buildActivity(OrderRepairActivity.class)).get();
        AppFlow.settle();

        repair.findViewById(R.id.dealer_layout).performClick();
        ChoiceDealerActivity choice = AppFlow.open(ChoiceDealerActivity.class);
        ServiceFlow.denyLocation(choice);
        AppFlow.settle();
        ServiceFlow.tapRow((RecyclerView) choice.findViewById(R.id.fragment_circle_common_recyview), "雷霆深圳南山店");
        ShadowActivity chosen = shadowOf(choice);
        // The dealer screen's result is delivered to the booking screen explicitly, as the answer
        // to a ChoiceDealerActivity request.
        shadowOf(repair).receiveResult(new Intent(repair, ChoiceDealerActivity.class),
                chosen.getResultCode(), chosen.getResultIntent());
        AppFlow.settle();
        assertEquals("雷霆深圳南山店", text(repair, R.id.dealer_name_tv));

        OrderConfirmActivity confirm = confirmTheMorning(repair);
        String day = tomorrow("yyyy-MM-dd");
        // The confirm screen shows the date with slashes and the morning as a 09:30-12:00 range.
        // The backend stores the same day with dashes and the start as 09:30:00.
        assertEquals(day.replace("-", "/") + " 09:30-12:00", text(confirm, R.id.time_tv));
        assertEquals("保养", text(confirm, R.id.type_tv));

        confirm.findViewById(R.id.next_btn).performClick();
        AppFlow.open(OrderSuccessActivity.class);
        JSONObject held = ServiceFlow.get("/wx/wx/maintain").getJSONObject("data").getJSONArray("items").getJSONObject(0);
        // The Shenzhen dealer is held as service unit 502, and the service left as it opened,
        // maintenance, is stored as order type 1.
        assertEquals("502", held.getString("suId"));
        assertEquals("1", held.getString("orderType"));
        assertEquals(day + " 09:30:00", held.getString("orderStratTime"));
        assertEquals("李骑", held.getString("name"));
    }

    @Test
    public void aSlotChosenAfterSwitchingTheServiceIsForTheDayShown() throws Exception {
        ServiceFlow.riderWithMotorbike("13955530153", 2);
        OrderRepairActivity repair = AppFlow.track(Robolectric.buildActivity(OrderRepairActivity.class)).get();
        // Next the fourth day shown is picked, a choice the service switch below must not keep.
        AppFlow.settle();
        ((ViewGroup) repair.findViewById(R.id.date_layout)).getChildAt(3).performClick();
        AppFlow.settle();
        // Switching the service lays the days out again, with tomorrow underlined.
        repair.findViewById(R.id.repair_tv).performClick();
        AppFlow.settle();

        OrderConfirmActivity confirm = confirmTheMorning(repair);
        String day = tomorrow("yyyy/MM/dd");
        assertTrue(text(confirm, R.id.time_tv), text(confirm, R.id.time_tv).startsWith(day + " "));
    }

    @Test
    public void aMotorbikeNotYetCertifiedCannotBeBooked() throws Exception {
        ServiceFlow.riderWithMotorbike("13955510052", 1);
        OrderRepairActivity repair = AppFlow.track(Robolectric.buildActivity(OrderRepairActivity.class)).get();
        AppFlow.settle();

        // No dealer is chosen here; next_btn is expected to answer with the certification message.
        repair.findViewById(R.id.am_layout).performClick();
        repair.findViewById(R.id.next_btn).performClick();

        assertEquals("请选择认证成功车辆", ShadowToast.getTextOfLatestToast());
    }

    /** Takes the morning slot of the day shown and goes on to the confirm screen. */
    private static OrderConfirmActivity confirmTheMorning(OrderRepairActivity repair) {
        repair.findViewById(R.id.am_layout).performClick();
        repair.findViewById(R.id.next_btn).performClick();
        OrderConfirmActivity confirm = AppFlow.open(OrderConfirmActivity.class);
        AppFlow.settle();
        return confirm;
    }

    private static String tomorrow(String pattern) {
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        // Adds one day to the current time in the default time zone and formats it with the given
        // pattern, so callers can match either the slash or the dash form.
        return new SimpleDateFormat(pattern).format(tomorrow.getTime());
    }
}
