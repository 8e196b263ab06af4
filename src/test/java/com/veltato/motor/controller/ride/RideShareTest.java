/*
 * Builds a rider whose current bike has a T-Box with a subscription running a year ahead, seeds
 * that bike's trips for today with Garage.addTrip, and opens the day's summary from the ride tab's
 * mileage. The first test checks the summed mileage and time span, and decodes the poster's QR
 * bitmap with ZXing to check its text. It then opens the day list and one trip's detail. The
 * second test checks one ten-second trip's mileage and top speed.
 */
package com.veltato.motor.controller.ride;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;


import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.veltato.motor.AppFlow;
import com.veltato.motor.CircleFlow;
import com.veltato.motor.Garage;
import com.veltato.motor.R;
import com.veltato.motor.controller.MainActivity;
import com.veltato.motor.controller.circle.PosterActivity;
import com.veltato.motor.controller.mine.JourneyFragment;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Sharing a smart bike's day: the poster with its QR code, the day's trips, one trip's replay. */
@RunWith(RobolectricTestRunner.class)
public class RideShareTest {

    /**
     * Today as yyyy-MM-dd in the default time zone; tboxTrip prefixes it to every time, and the
     * first test expects it with slashes.
     */
    private static final String DAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    @After
    public void closeScreens() {
        AppFlow.closeAll();
    }

    @Test
    public void aDayOfTheTBoxsTripsIsPostedAndSummedTripByTrip() throws Exception {
        int bikeId = riderWithTBox("13718000011", "860000000001011");
        // Two trips of 3.0 km and 5.0 km, so the day sums to 8.0 and spans from the first start,
        // 08:00, to the last end, 09:45.
        Garage.addTrip(tboxTrip(bikeId, "860000000001011", "08:00:00", "08:30:00", 3.0));
        Garage.addTrip(tboxTrip(bikeId, "860000000001011", "09:00:00", "09:45:00", 5.0));

        RidingFinishActivity finish = openTheDay();
        assertEquals("8.0", text(finish, R.id.activity_journey_finish_mileage));
        String date = DAY.replace('-', '/');
        // Both ends carry the date with slashes and the time without seconds.
        assertEquals(date + " 08:00-" + date + " 09:45", text(finish, R.id.activity_journey_finish_time));

        finish.findViewById(R.id.iv_show_dialog).performClick();
        // The share dialog is the latest one shown, and its poster button leads to PosterActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.create_poster_iv).performClick();
        AppFlow.settle();
        PosterActivity poster = AppFlow.open(PosterActivity.class);
        // The code image is read back as ARGB pixels and decoded by MultiFormatReader through a
        // HybridBinarizer, so the encoded text is checked rather than the image.
        Bitmap code = ((BitmapDrawable) ((ImageView) poster.findViewById(R.id.codeImageView)).getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        assertEquals("https://www.poster-app.example/#/download", new MultiFormatReader().decode(new BinaryBitmap(
                new HybridBinarizer(new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText());

        finish.findViewById(R.id.share_iv).performClick();
        DayRidingActivity day = AppFlow.open(DayRidingActivity.class);
        AppFlow.settle();
        View list = day.findViewById(R.id.fragment_circle_common_recyview);
        // total_mileage_tv is read as a field of DayRidingActivity, not through findViewById.
        assertEquals("8.0", day.total_mileage_tv.getText().toString());
        // The row showing 3.0 is the first trip, and its detail must show the same mileage.
        AddMotorTest.click(list, "3.0");
        RidingDetailActivity detail = AppFlow.open(RidingDetailActivity.class);
        assertEquals("3.0", text(detail, R.id.activity_journey_finish_mileage));
    }

    @Test
    public void aDayOfOneShortTripIsSummed() throws Exception {
        int bikeId = riderWithTBox("13718000012", "860000000001012");
        // From 08:00:00 to 08:00:10 gives tboxTrip a 10 s duration; the put below replaces any
        // topSpeed already in the trip.
        JSONObject trip = tboxTrip(bikeId, "860000000001012", "08:00:00", "08:00:10", 0.1);
        trip.put("topSpeed", 36);
        Garage.addTrip(trip);

        RidingFinishActivity finish = openTheDay();
        assertEquals("0.1", text(finish, R.id.activity_journey_finish_mileage));
        // With a single trip, the day shows that trip's topSpeed of 36 as the fastest speed.
        assertEquals("36", text(finish, R.id.activity_journey_finish_speedest));
    }

    /** Logs in a new rider whose current bike carries a T-Box with a running subscription; answers the bike's id. */
    private static int riderWithTBox(String phone, String imei) throws Exception {
        AppFlow.useBackendStandIn();
        AppFlow.register(phone, "share1");
        AppFlow.logIn(phone, "share1");
        int bikeId = Garage.addBike(Garage.smartBike("FC250", imei));
        Garage.makeCurrent(bikeId);
        JSONObject period = new JSONObject();
        period.put("imei", imei);
        period.put("vipStartTime", millis("2020-01-01 00:00:00"));
        // The end is 365 days after now, computed in long through 365L, because the product of
        // 31,536,000,000 ms does not fit in an int.
        period.put("vipEndTime", System.currentTimeMillis() + 365L * 24 * 3600 * 1000);
        Garage.tbox("tbox", period);
        return bikeId;
    }

    /** Opens today's trips from the ride tab's mileage, as the rider does. */
    private static RidingFinishActivity openTheDay() {
        // The day is reached through the ride tab, its mileage area, the journey page and
        // show_journey_tv, in that order.
        MainActivity main = AppFlow.track(Robolectric.buildActivity(MainActivity.class)).get();
        main.findViewById(R.id.index_bottom_ride).performClick();
        AppFlow.settle();
        main.findViewById(R.id.fragment_riding_my_motor_mileage_container).performClick();
        TotalJourneyActivity journeys = AppFlow.open(TotalJourneyActivity.class);
        AppFlow.settle();
        // The JourneyFragment inside TotalJourneyActivity is found with CircleFlow.page, and its
        // button is clicked through the fragment's view.
        CircleFlow.page(journeys, JourneyFragment.class).getView().findViewById(R.id.show_journey_tv).performClick();
        RidingFinishActivity finish = AppFlow.open(RidingFinishActivity.class);
        AppFlow.settle();
        return finish;
    }

    /** A trip the T-Box recorded today between the given times, with its GPS points near Tiananmen. */
    private static JSONObject tboxTrip(int bikeId, String imei, String from, String to, double km) throws Exception {
        // The duration in seconds is the difference of the two parsed times: 08:00:00 to 08:30:00
        // is 1,800,000 ms, so 1800 s.
        JSONObject trip = Garage.trip(bikeId, km, (millis(DAY + " " + to) - millis(DAY + " " + from)) / 1000);
        trip.put("imei", imei);
        trip.put("startTime", DAY + " " + from);
        trip.put("endTime", DAY + " " + to);
        JSONArray points = new JSONArray();
        // Three points one minute apart, each 0.01° further north and east, starting at the trip's
        // start time.
        for (int i = 0; i < 3; i++) {
            JSONObject point = new JSONObject();
            point.put("lat", 39.90 + i * 0.01);
            point.put("lng", 116.39 + i * 0.01);
            point.put("speed", 10);
            point.put("timestamp", millis(DAY + " " + from) + i * 60_000L);
            points.add(point);
        }
        trip.put("gpsPointList", points);
        return trip;
    }

    private static long millis(String time) throws Exception {
        // Parses in the default time zone, the same one DAY was formatted in, so the timestamps
        // land on today.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
