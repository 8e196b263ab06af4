/*
 * Drives RidingMapModeActivity through toggling the service-point layer and reading marker titles,
 * pairing a Bluetooth HUD from the scan list, and searching a destination. It then navigates there
 * and reads back the bytes written to the paired device. The test sets motor.ble.devices before
 * the screens start. The @After hook destroys BleManager, clears BleDealer's device and connection
 * flag and removes that property, since all three outlive a single test in the same process. The
 * second test opens the map screen on its own and taps a point to check the destination named by
 * its district.
 */
package com.veltato.motor.controller.ride;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.clj.fastble.BleManager;
import com.veltato.motor.AppFlow;
import com.veltato.motor.Garage;
import com.veltato.motor.R;
import com.veltato.motor.controller.MainActivity;
import com.veltato.motor.controller.SearchDestinationActivity;
import com.veltato.motor.controller.ble.BleDealer;
import com.veltato.motor.controller.ble.ScanMainActivity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Map mode: the service points, a searched destination and the drive there, told to the bike's HUD. */
@RunWith(RobolectricTestRunner.class)
public class RidingMapModeTest {

    @After
    public void closeScreens() {
        AppFlow.closeAll();
        BleManager.getInstance().destroy();
        BleDealer.getInstance().setBleDevice(null);
        BleDealer.getInstance().connectStatus = false;
        System.clearProperty("motor.ble.devices");
    }

    @Test
    public void aSearchedDestinationIsDrivenToItsEndWithTheHudTold() throws Exception {
        AppFlow.useBackendStandIn();
        AppFlow.register("13718000001", "map1");
        AppFlow.logIn("13718000001", "map1");
        JSONObject bike = new JSONObject();
        bike.put("brand", "山岚");
        bike.put("model", "SL125");
        // A plain bike with only a brand and model, no IMEI, made current.
        Garage.makeCurrent(Garage.addBike(bike));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Set before MainActivity starts; the scan below taps the first row it lists.
        System.setProperty("motor.ble.devices", "BYQ-HUD@01:02:03:04:05:06");

        MainActivity main = AppFlow.track(Robolectric.buildActivity(MainActivity.class)).get();
        main.findViewById(R.id.index_bottom_ride).performClick();
        AppFlow.settle();
        main.findViewById(R.id.fragment_riding_my_motor_riding_map).performClick();
        RidingMapModeActivity mapMode = AppFlow.open(RidingMapModeActivity.class);
        AppFlow.settle();
        MapView map = mapMode.findViewById(R.id.activity_navigation_map);

        // The first tap shows the service points; a later tap on the same view hides them before
        // the rest of the test.
        mapMode.findViewById(R.id.activity_navigation_maintenance_point).performClick();
        AppFlow.settle();
        List<String> points = new ArrayList<>();
        // getMapScreenMarkers lists the markers on screen, and the assert message prints every
        // title so a failure shows what was drawn.
        for (Marker marker : map.getMap().getMapScreenMarkers()) {
            points.add(marker.getTitle());
        }
        assertTrue(points.toString(), points.contains("风驰上海浦东店") && points.contains("雷霆深圳南山店"));
        mapMode.findViewById(R.id.activity_navigation_maintenance_point).performClick();
        AppFlow.settle();

        mapMode.findViewById(R.id.ble_tv).performClick();
        ScanMainActivity scan = AppFlow.open(ScanMainActivity.class);
        AppFlow.settle();
        RecyclerView devices = scan.findViewById(R.id.scan_device_list);
        // getChildAt(0) is the first row laid out, which the test expects to be the device named
        // in the property.
        devices.getChildAt(0).performClick();
        AppFlow.settle();

        mapMode.findViewById(R.id.map_search_container).performClick();
        SearchDestinationActivity search = AppFlow.open(SearchDestinationActivity.class);
        ((EditText) search.findViewById(R.id.activity_navigation_destination_keyword)).setText("王府井");
        AppFlow.settle();
        // Typing the keyword and settling lets results arrive before click polls for the named
        // row.
        AddMotorTest.click(search.findViewById(R.id.single_recyclerview), "王府井百货大楼");
        // Robolectric does not pass a finished activity's result to its caller, so the search
        // screen's result intent is handed to mapMode by hand with RESULT_OK.
        shadowOf(mapMode).receiveResult(new Intent(mapMode, SearchDestinationActivity.class), Activity.RESULT_OK,
                shadowOf(search).getResultIntent());
        assertEquals("王府井百货大楼",
                ((TextView) mapMode.findViewById(R.id.activity_navigation_destination)).getText().toString());

        // Navigation starts through na_iv, the first item of the choice dialog, then the prompt's
        // confirm; 120 s of looper time lets the drive run to its end.
        map.findViewById(R.id.na_iv).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_prompt_btn_enter).performClick();
        ShadowLooper.idleMainLooper(120, TimeUnit.SECONDS);

        List<String> told = new ArrayList<>();
        for (byte[] command : BleManager.getInstance().getWritten(BleDealer.getInstance().getBleDevice())) {
            // ISO-8859-1 maps each byte to one char, the 0x1E separators become ':' and the ends
            // are trimmed, giving strings such as FINISH :::.
            told.add(new String(command, StandardCharsets.ISO_8859_1).replace('\u001e', ':').trim());
        }
        // A navigation step must have been sent at some point, and the very last write must be the
        // finish packet.
        assertTrue(told.toString(), told.contains("NA :09:"));
        assertEquals("FINISH :::", told.get(told.size() - 1));
    }

    @Test
    public void aTappedSpotFarFromNamedPlacesBecomesTheDestinationByItsDistrict() throws Exception {
        // No login or bike here; the map screen is built directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        RidingMapModeActivity mapMode = AppFlow.track(Robolectric.buildActivity(RidingMapModeActivity.class)).get();
        AppFlow.settle();
        MapView map = mapMode.findViewById(R.id.activity_navigation_map);
        // 2 km from the nearest named place
        Point spot = map.getMap().getProjection().toScreenLocation(new LatLng(39.93, 116.3975));
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart make a tap rather than a drag.
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, spot.x, spot.y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, spot.x, spot.y, 0));
        AppFlow.settle();
        // Far from any named place, the destination is given as the city and district name.
        assertEquals("北京市东城区",
                ((TextView) mapMode.findViewById(R.id.activity_navigation_destination)).getText().toString());
    }
}
