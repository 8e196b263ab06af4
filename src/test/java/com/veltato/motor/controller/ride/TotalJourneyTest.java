package com.veltato.motor.controller.ride;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.veltato.motor.AppFlow;
import com.veltato.motor.Garage;
import com.veltato.motor.R;
import com.veltato.motor.controller.MainActivity;
import com.veltato.motor.controller.mine.MultiJourneyFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Trip history: from the ride tab's month figures to the journey screen with today's two trips. */
@RunWith(RobolectricTestRunner.class)
public class TotalJourneyTest {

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
        Garage.addTrip(bikeId, 7.25, 1800);
        Garage.addTrip(bikeId, 2.5, 1800);

        MainActivity main = AppFlow.track(Robolectric.buildActivity(MainActivity.class)).get();
        main.findViewById(R.id.index_bottom_ride).performClick();
        AppFlow.settle();
        main.findViewById(R.id.fragment_riding_my_motor_mileage_container).performClick();
        TotalJourneyActivity journeys = AppFlow.open(TotalJourneyActivity.class);
        AppFlow.settle();

        MultiJourneyFragment days = null;
        for (Fragment f : journeys.getSupportFragmentManager().getFragments()) {
            if (f instanceof MultiJourneyFragment) {
                days = (MultiJourneyFragment) f;
            }
        }
        assertNotNull(days);
        assertEquals("FC400", text(days, R.id.title_text_type));
        assertEquals("9.8", text(days, R.id.activity_journey_finish_mileage));
        assertEquals("1.0", text(days, R.id.activity_journey_finish_duration));
    }

    private static String text(Fragment page, int id) {
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }
}
