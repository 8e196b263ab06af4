/*
 * Runs the app's BLE features end to end on Robolectric shadows and BleManager's recorded writes.
 * A controller picked on the connect screen is connected by BleService, and its reports fill the
 * ride tab. A HUD picked on the scan screen is sent framed text commands for app events. Written
 * commands are read back with getWritten and turned into text by mapping the 0x1E separator to a
 * colon and trimming the carriage returns. BleManager, BleDealer and the device-list property
 * outlive a test. So the teardown destroys the started service, closes screens and resets all
 * three.
 */
package com.veltato.motor.controller.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;
import com.veltato.motor.AppFlow;
import com.veltato.motor.CircleFlow;
import com.veltato.motor.Garage;
import com.veltato.motor.R;
import com.veltato.motor.controller.ConnectDeviceActivity;
import com.veltato.motor.controller.MainActivity;
import com.veltato.motor.controller.ble.comm.HexUtil;
import com.veltato.motor.controller.circle.ShowLocationActivity;
import com.veltato.motor.controller.fragment.RidingFragment;
import com.veltato.motor.controller.ride.RidingMapModeActivity;
import com.veltato.motor.model.entity.MomentEntity;
import com.veltato.motor.model.entity.MotorLatLng;
import com.veltato.motor.service.BleService;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBluetoothDevice;

/** The bike's BLE devices: the controller that reports readings, the HUD that is told what happens. */
@RunWith(RobolectricTestRunner.class)
public class BleTest {

    /**
     * Holds whichever service a test starts, so the teardown can destroy it even when the test
     * fails.
     */
    private ServiceController<?> service;

    @After
    public void closeScreens() {
        if (service != null) {
            service.destroy();
        }
        AppFlow.closeAll();
        BleManager.getInstance().destroy();
        BleDealer.getInstance().setBleDevice(null);
        BleDealer.getInstance().connectStatus = false;
        System.clearProperty("motor.ble.devices");
    }

    @Test
    public void theControllerPickedOnTheConnectScreenIsConnectedAndItsReportsAreShown() throws Exception {
        AppFlow.useBackendStandIn();
        AppFlow.register("13722000075", "ble75");
        AppFlow.logIn("13722000075", "ble75");
        JSONObject bike = new JSONObject();
        bike.put("brand", "风驰");
        bike.put("model", "SR MAX300");
        Garage.makeCurrent(Garage.addBike(bike));
        Application app = RuntimeEnvironment.getApplication();
        // Scan and connect permissions, the BLE feature and an enabled adapter are set up before
        // the connect screen scans.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // The old ride tab, hosted as Android hosts a fragment.
        MainActivity host = AppFlow.track(Robolectric.buildActivity(MainActivity.class)).get();
        RidingFragment riding = new RidingFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, riding).commitNow();
        AppFlow.settle();
        // Drains every activity and service the host started on its own, so the next started
        // service below can only come from the pick.
        while (shadowOf(app).getNextStartedActivity() != null || shadowOf(app).getNextStartedService() != null) {
            // what the host started on its own
        }

        riding.getView().findViewById(R.id.fragment_riding_my_motor_bluetooth_state).performClick();
        ConnectDeviceActivity connect = AppFlow.open(ConnectDeviceActivity.class);
        // Scans find nothing without a location permission: the screen asks for it, and the rider allows it.
        assertTrue(Arrays.asList(shadowOf(connect).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.ACCESS_COARSE_LOCATION));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        connect.findViewById(R.id.activity_connect_device_control).performClick();
        BluetoothDevice controller = ShadowBluetoothDevice.newInstance("0C:61:CF:00:00:75");
        shadowOf(controller).setName("860745020000075");
        // Each registered LE scan callback gets the fake controller with RSSI -60 and an empty
        // scan record.
        for (BluetoothAdapter.LeScanCallback radio : shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks()) {
            radio.onLeScan(controller, -60, new byte[0]);
        }
        AppFlow.settle();
        RecyclerView found = connect.findViewById(R.id.single_recyclerview);
        // A RecyclerView adds its item views only during layout, so without this pass
        // getChildAt(0) would be null.
        layOut(found);
        found.getChildAt(0).findViewById(R.id.layout_item_container).performClick();
        // The host hands the pick to the fragment that asked for it.
        riding.onActivityResult(8210, Activity.RESULT_OK, shadowOf(connect).getResultIntent());
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(BleService.class.getName(), started.getComponent().getClassName());
        // Robolectric does not run started services, so BleService is built from the captured
        // intent and given one start command.
        service = Robolectric.buildService(BleService.class, started).create().startCommand(0, 1);
        AppFlow.settle();

        BleDevice device = BleDealer.getInstance().getBleDevice();
        assertEquals("0C:61:CF:00:00:75", device.getMac());
        // The controller reports water level 3, +10 outside, 80 of 160 fuel and 12.5 V.
        BleManager.getInstance().deviceNotifies(device, HexUtil.hexStringToBytes("00030503000A507D"));
        AppFlow.settle();
        // Water level 3 shows as 60℃, fuel 0x50 = 80 of 160 shows as 50%, and 0x7D = 125 shows as
        // 12.5V.
        assertEquals("60℃", text(riding.getView(), R.id.fragment_riding_water_temperature));
        assertEquals("50%", text(riding.getView(), R.id.fragment_riding_smart_oil));
        assertEquals("12.5V", text(riding.getView(), R.id.fragment_riding_smart_battery));
    }

    @Test
    public void theHudFoundByTheScanIsToldTheEndOfANavigationScreenHelloAndThePhonesNotifications() throws Exception {
        AppFlow.useBackendStandIn();
        AppFlow.register("13722000076", "ble76");
        AppFlow.logIn("13722000076", "ble76");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The property names, as name@MAC, the one device the scan screen lists in this test.
        System.setProperty("motor.ble.devices", "SR HUD@0C:61:CF:00:00:76");

        RidingMapModeActivity mapMode = AppFlow.track(Robolectric.buildActivity(RidingMapModeActivity.class,
                new Intent(app, RidingMapModeActivity.class))).get();
        mapMode.findViewById(R.id.ble_tv).performClick();
        ScanMainActivity scan = AppFlow.open(ScanMainActivity.class);
        AppFlow.settle();
        RecyclerView devices = scan.findViewById(R.id.scan_device_list);
        layOut(devices);
        assertTrue(CircleFlow.shows(devices.getChildAt(0), "SR HUD"));
        // Picking the HUD makes it the BleDealer device that later writes go to, and closes the
        // scan screen.
        devices.getChildAt(0).performClick();
        AppFlow.settle();
        assertTrue(scan.isFinishing());

        // A post's place, on the map until the rider leaves it.
        MomentEntity post = new MomentEntity();
        post.location = "王府井";
        post.coordinate = new MotorLatLng(39.9149, 116.4108);
        // Setting the location screen up and tearing it down in one chain covers the end of a
        // navigation screen, expected below as NO, the first command.
        Robolectric.buildActivity(ShowLocationActivity.class, new Intent(app, ShowLocationActivity.class)
                .putExtra("momentEntity", post)).setup().pause().stop().destroy();
        MainActivity main = AppFlow.track(Robolectric.buildActivity(MainActivity.class)).get();
        // Opening the ride tab on the main screen comes before the HELLO command, which carries A
        // and the phone's Build.BRAND.
        main.findViewById(R.id.index_bottom_ride).performClick();
        AppFlow.settle();
        // The listener is only created, not started. onNotificationPosted is called directly with
        // a notification from the com.tencent.mm package, expected as MSG :WECHAT:1:.
        ServiceController<TWNotifyService> listener = Robolectric.buildService(TWNotifyService.class).create();
        service = listener;
        Notification message = new Notification.Builder(app, "chat").setContentText("到哪了").build();
        listener.get().onNotificationPosted(new StatusBarNotification("com.tencent.mm", "com.tencent.mm", 1, null,
                0, 0, message, Process.myUserHandle(), null, System.currentTimeMillis()));
        AppFlow.settle();

        List<String> told = new ArrayList<>();
        for (byte[] command : BleManager.getInstance().getWritten(BleDealer.getInstance().getBleDevice())) {
            // Decoding as UTF-8, turning 0x1E back into colons and trimming the 0x0D framing gives
            // the text form, such as HELLO :A:brand:.
            told.add(new String(command, StandardCharsets.UTF_8).replace('\u001e', ':').trim());
        }
        // The list must hold exactly these three commands in this order, so any extra or repeated
        // write fails the test.
        assertEquals(List.of("NO", "HELLO :A:" + Build.BRAND + ":", "MSG :WECHAT:1:"), told);
    }

    @Test
    public void aCallIsToldToTheHudOnceThoughTheNotificationListenerWasStartedTwice() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        BleDevice hud = new BleDevice("SR HUD", "0C:61:CF:00:00:77");
        BleManager.getInstance().connect(hud, BleFrameTest.CONNECT);
        BleDealer.getInstance().setBleDevice(hud);
        // Two start commands on the same service instance stand for the listener being started
        // twice.
        ServiceController<TWNotifyService> listener = Robolectric.buildService(TWNotifyService.class,
                new Intent(app, TWNotifyService.class)).create().startCommand(0, 1).startCommand(0, 2);
        service = listener;

        // A ringing call on the service's TelephonyManager is what reaches the HUD as MSG
        // :CALL:1:.
        shadowOf(listener.get().getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_RINGING, "10086");
        AppFlow.settle();
        List<String> told = new ArrayList<>();
        for (byte[] command : BleManager.getInstance().getWritten(hud)) {
            told.add(new String(command, StandardCharsets.UTF_8).replace('\u001e', ':').trim());
        }
        // Counting only the call command allows other writes, but fails if the two starts make the
        // call go out twice.
        assertEquals(1, Collections.frequency(told, "MSG :CALL:1:"));
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * Measures and lays out the view at exactly 1080 by 1920, with no window needed.
     */
    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }
}
