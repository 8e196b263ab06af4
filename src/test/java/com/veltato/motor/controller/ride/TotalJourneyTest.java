/*
 * Checks trip history on the journey screen under Robolectric, using trips the backend holds for a
 * rider's current bike. Trips come from Garage.addTrip, either as plain totals or through ride(),
 * which adds a top speed and a two-point track. The screen is reached from the mileage box on the
 * ride tab or from the trips tile on the Me tab. text() reads a view inside whichever fragment
 * shows the day or month figures. One test taps a calendar cell by computing its position, and
 * another steps back month by month to last December.
 */
package com.veltato.motor.controller.ride;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.veltato.motor.AppFlow;
import com.veltato.motor.CircleFlow;
import com.veltato.motor.Garage;
import com.veltato.motor.R;
import com.veltato.motor.controller.MainActivity;
import com.veltato.motor.controller.fragment.MyFragmentNew;
import com.veltato.motor.controller.mine.JourneyFragment;
import com.veltato.motor.controller.mine.MultiJourneyFragment;
import com.veltato.motor.controller.service.ServiceFlow;

import java.util.Calendar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Trip history: from the ride tab's month figures to the journey screen with today's two trips. */
@RunWith(RobolectricTestRunner.class)
public class TotalJourneyTest {

    /**
     * Closes every screen tracked by AppFlow so later tests start fresh.
     */
    @After
    public void closeScreens() {
        AppFlow.closeAll();
    }

    @Test
    public void todaysTripsAreSummedInTheJourneyScreen() throws Exception {
        AppFlow.useBackendStandIn();
        AppFlow.register("13942000001", "ride1");
        AppFlow.logIn("13942000001", "ride1");
        JSONObject bike = new JSONObject();
        bike.put("brand", "风驰");
        bike.put("model", "FC400");
        int bikeId = Garage.addBike(bike);
        Garage.makeCurrent(bikeId);
        // Two trips of 1800 seconds each are added for today.
        Garage.addTrip(bikeId, 7.25, 1800);
        Garage.addTrip(bikeId, 2.5, 1800);

        MainActivity main = AppFlow.track(Robolectric.buildActivity(MainActivity.class)).get();
        main.findViewById(R.id.index_bottom_ride).performClick();
        AppFlow.settle();
        main.findViewById(R.id.fragment_riding_my_motor_mileage_container).performClick();
        TotalJourneyActivity journeys = AppFlow.open(TotalJourneyActivity.class);
        AppFlow.settle();

        MultiJourneyFragment days = null;
        // The last MultiJourneyFragment found is kept. If none is hosted, the assertNotNull below
        // fails.
        for (Fragment f : journeys.getSupportFragmentManager().getFragments()) {
            if (f instanceof MultiJourneyFragment) {
                days = (MultiJourneyFragment) f;
            }
        }
        assertNotNull(days);
        assertEquals("FC400", text(days, R.id.title_text_type));
        // 7.25 + 2.5 = 9.75 km, shown with one decimal as 9.8.
        assertEquals("9.8", text(days, R.id.activity_journey_finish_mileage));
        // Two 1800-second trips make 3600 seconds, shown as 1.0, which is one hour.
        assertEquals("1.0", text(days, R.id.activity_journey_finish_duration));
    }

    @Test
    public void aBikeWithoutTBoxShowsTodaysTripsOnTheDayPage() throws Exception {
        AppFlow.useBackendStandIn();
        AppFlow.register("13942000002", "ride2");
        AppFlow.logIn("13942000002", "ride2");
        JSONObject bike = new JSONObject();
        bike.put("brand", "风驰");
        bike.put("model", "FC400");
        int bikeId = Garage.addBike(bike);
        Garage.makeCurrent(bikeId);
        // These trips carry top speeds and tracks, so the day page can show a top speed and open a
        // trip summary.
        ride(bikeId, 8.8, 40);
        ride(bikeId, 3.3, 62);

        View tiles = ServiceFlow.mainTab(R.id.index_bottom_me, MyFragmentNew.class).getView()
                .findViewById(R.id.recyclerview_common_functions);
        ServiceFlow.layOut(tiles);
        AddMotorTest.click(tiles, "行程");
        TotalJourneyActivity journeys = AppFlow.open(TotalJourneyActivity.class);
        AppFlow.settle();
        JourneyFragment day = CircleFlow.page(journeys, JourneyFragment.class);
        assertEquals("FC400", text(day, R.id.title_text_type));
        // 8.8 + 3.3 = 12.1 km. The top speed shows the larger of 40 and 62.
        assertEquals("12.1", text(day, R.id.activity_journey_finish_mileage));
        assertEquals("62", text(day, R.id.activity_journey_finish_speedest));
        // The day's trips open in RidingFinishActivity, whose mileage matches the day total.
        day.getView().findViewById(R.id.show_journey_tv).performClick();
        RidingFinishActivity finish = AppFlow.open(RidingFinishActivity.class);
        AppFlow.settle();
        assertEquals("12.1", ((TextView) finish.findViewById(R.id.activity_journey_finish_mileage)).getText().toString());

        // another day of this month, tapped on the calendar, has no trips
        Calendar first = Calendar.getInstance();
        // Picks day 1 of this month, or day 2 when today is the 1st, so the tapped day is never
        // today.
        int other = first.get(Calendar.DAY_OF_MONTH) == 1 ? 2 : 1;
        first.set(Calendar.DAY_OF_MONTH, 1);
        // The grid's cell index counts from the first weekday column. DAY_OF_WEEK is 1 for Sunday,
        // so if the 1st is a Wednesday (4) then day 1 is cell 3 and day 2 is cell 4.
        int cell = first.get(Calendar.DAY_OF_WEEK) - 1 + other - 1;
        View month = ((ViewGroup) day.getView().findViewById(R.id.calendarView)).getChildAt(1);
        // Aims at the centre of the cell. The column is the index mod 7 across a seventh of the
        // width, and the row is the index divided by 7. The row height is multiplied by the
        // display density, so it is given in dp. For cell 3: x = 3.5 × width / 7, y = 0.5 × 46 ×
        // density.
        float x = (cell % 7 + 0.5f) * month.getWidth() / 7;
        float y = (cell / 7 + 0.5f) * 46 * month.getResources().getDisplayMetrics().density;
        long now = SystemClock.uptimeMillis();
        // Sends a down and an up at the same point 50 ms apart, which the month view takes as a
        // tap.
        month.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        month.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals("0.0", text(day, R.id.activity_journey_finish_mileage));
        day.getView().findViewById(R.id.show_journey_tv).performClick();
        // The day has no trips, so the summary is not opened and a toast says so.
        assertEquals("当日暂无行程", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void goingBackToLastDecemberShowsLastYearOnTheDayPage() throws Exception {
        AppFlow.useBackendStandIn();
        AppFlow.register("13942000003", "ride3");
        AppFlow.logIn("13942000003", "ride3");
        JSONObject bike = new JSONObject();
        bike.put("brand", "风驰");
        bike.put("model", "FC400");
        Garage.makeCurrent(Garage.addBike(bike));

        View tiles = ServiceFlow.mainTab(R.id.index_bottom_me, MyFragmentNew.class).getView()
                .findViewById(R.id.recyclerview_common_functions);
        ServiceFlow.layOut(tiles);
        AddMotorTest.click(tiles, "行程");
        TotalJourneyActivity journeys = AppFlow.open(TotalJourneyActivity.class);
        AppFlow.settle();
        JourneyFragment day = CircleFlow.page(journeys, JourneyFragment.class);
        Calendar now = Calendar.getInstance();
        // Steps back MONTH + 1 times, since MONTH counts from 0. In March (2) that is three taps:
        // February, January, then December of last year.
        for (int i = 0; i <= now.get(Calendar.MONTH); i++) {
            day.getView().findViewById(R.id.left_iv).performClick();
        }
        AppFlow.settle();
        assertEquals((now.get(Calendar.YEAR) - 1) + "/12", text(day, R.id.month_tv));
    }

    /** A ride the app recorded today on the bike: its totals and the two fixes of its track. */
    private static void ride(int bikeId, double km, int topSpeed) throws Exception {
        // Builds a trip of the given distance lasting 1800 seconds.
        JSONObject trip = Garage.trip(bikeId, km, 1800);
        trip.put("topSpeed", topSpeed);
        JSONArray track = new JSONArray();
        // The two fixes lie 0.01° of latitude apart and one minute apart, starting now, so the
        // trip falls on today.
        for (int i = 0; i < 2; i++) {
            JSONObject fix = new JSONObject();
            fix.put("lat", 30.27 + i * 0.01);
            fix.put("lng", 120.15);
            fix.put("ts", System.currentTimeMillis() + i * 60_000L);
            track.add(fix);
        }
        trip.put("gpsPointList", track);
        Garage.addTrip(trip);
    }

    /**
     * Assumes the fragment's view is created and the id is a TextView inside it.
     */
    private static String text(Fragment page, int id) {
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }
}
