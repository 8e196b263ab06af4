/*
 * Drives a full ride through the app under Robolectric, from a logged-in rider with one current
 * bike to the saved trip. The rider taps GO on the ride tab, and the riding screen starts
 * RidingService, which the test builds by hand from the started intent. The service keeps the fix
 * from the AMap client in the local track table. Finishing from the riding screen stops the
 * service and opens the summary. The AMap location property and the granted location permissions
 * supply the fix. The ServiceController field lets the teardown destroy the service the test
 * built.
 */
package com.veltato.motor.controller.ride;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocationClient;
import com.veltato.motor.AppFlow;
import com.veltato.motor.Garage;
import com.veltato.motor.MotorApplication;
import com.veltato.motor.R;
import com.veltato.motor.controller.MainActivity;
import com.veltato.motor.database.greenDao.util.MotorRidingUtil;
import com.veltato.motor.model.entity.MotorRidingInfoEntity;
import com.veltato.motor.service.RidingService;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

/** Recording a ride: GO on the ride tab, the riding screen and service, finish, the summary. */
@RunWith(RobolectricTestRunner.class)
public class RidingTest {

    /**
     * Built in the test from the intent the riding screen started. It stays null if the test fails
     * before that point, which is why the teardown checks it.
     */
    private ServiceController<RidingService> service;

    /**
     * Runs after each test so that a live service, open screens or the preset location do not leak
     * into the next test.
     */
    @After
    public void closeScreens() {
        if (service != null) {
            service.destroy();
        }
        AppFlow.closeAll();
        // Removes the preset fix so later tests start with no AMap location.
        System.clearProperty(AMapLocationClient.LOCATION_PROPERTY);
    }

    @Test
    public void aRideIsTrackedLocallyThenSavedAndSummed() throws Exception {
        AppFlow.useBackendStandIn();
        AppFlow.register("13939000001", "ride1");
        AppFlow.logIn("13939000001", "ride1");
        JSONObject bike = new JSONObject();
        bike.put("brand", "山岚");
        bike.put("model", "SL125");
        int bikeId = Garage.addBike(bike);
        Garage.makeCurrent(bikeId);
        // The AMap client takes this "lat,lng" pair as its fix, and the first stored track point
        // is later checked against the 30.2741 latitude.
        System.setProperty(AMapLocationClient.LOCATION_PROPERTY, "30.2741,120.1551");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        // GPS is enabled only while the GO path runs. It is turned off again once the riding
        // screen is up.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        MainActivity main = AppFlow.track(Robolectric.buildActivity(MainActivity.class)).get();
        main.findViewById(R.id.index_bottom_ride).performClick();
        AppFlow.settle();
        main.findViewById(R.id.go_layout).performClick();
        RidingActivity riding = AppFlow.open(RidingActivity.class);
        assertEquals("SL125", ((TextView) riding.findViewById(R.id.activity_riding_type)).getText().toString());
        // The host's location manager has no GpsStatus API (gone since Android 12); with the GPS
        // provider off the service keeps its no-satellite state and rides on the AMap fixes.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // The riding screen's start request is recorded rather than run, so the service is built
        // here from that same intent.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(RidingService.class.getName(), started.getComponent().getClassName());
        service = Robolectric.buildService(RidingService.class, started);
        // The system hands the service its start command before the first fix comes in.
        new Handler(Looper.getMainLooper()).post(() -> service.get().onStartCommand(started, 0, 1));
        service.create();
        AppFlow.settle();

        String userId = MotorApplication.getInstance().getUserInfo().userId;
        // Track points are looked up by user id and bike id, both as strings. An empty list means
        // the fix never reached the database.
        List<MotorRidingInfoEntity> track = MotorRidingUtil.getInstance().selectAllEntity(userId, String.valueOf(bikeId));
        assertFalse("no track point was kept", track.isEmpty());
        assertEquals(30.2741, track.get(0).getLat(), 1e-6);

        riding.findViewById(R.id.activity_riding_finish).performClick();
        // Finishing asks for confirmation first, and the dialog's right button confirms.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.dialog_attention_btn_right).performClick();
        RidingFinishActivity finish = AppFlow.open(RidingFinishActivity.class);
        AppFlow.settle();

        assertTrue(finish.getIntent().getBooleanExtra("isFinishRiding", false));
        Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertEquals(RidingService.class.getName(), stopped.getComponent().getClassName());
        // Besides stopping the service, finishing clears the application's riding flag.
        assertFalse(MotorApplication.getInstance().isRiding);
        JSONObject trips = Garage.get("/wx/wx/user/travel/list?userMotorbikeId=" + bikeId);
        assertEquals(1, trips.getJSONArray("data").size());
        // The summary receives the id of the trip the backend saved, and that trip is the only one
        // listed for the bike.
        assertEquals(finish.getIntent().getStringExtra("travelId"),
                trips.getJSONArray("data").getJSONObject(0).getString("id"));
        String travelId = finish.getIntent().getStringExtra("travelId");
        assertFalse(Garage.get("/wx/wx/user/travel/gps?travelIdArrString=" + travelId).getJSONArray("data").isEmpty());
        // Every fix sits at the one preset position, so no distance is covered and the summary's
        // mileage reads 0.0.
        assertEquals("0.0", ((TextView) finish.findViewById(R.id.activity_journey_finish_mileage)).getText().toString());
    }
}
