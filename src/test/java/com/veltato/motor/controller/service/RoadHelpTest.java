/*
 * Checks road assistance: the dealer shown for the rider's position and the call placed to it. The
 * first test fixes the position through AMapLocationClient.LOCATION_PROPERTY and grants location
 * and phone permissions. It then checks the nearest dealer, its distance, and the tel: intent
 * started after confirming. The second hands the screen a failed fix and still expects a dealer.
 * closeScreens clears the property after each test so it cannot reach other tests.
 */
package com.veltato.motor.controller.service;

import static com.veltato.motor.controller.service.ServiceFlow.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.amap.api.location.AMapLocationClient;
import com.veltato.motor.AppFlow;
import com.veltato.motor.R;
import com.veltato.motor.utils.GlobalConstants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Road assistance: the dealer nearest to where the rider stands, and a call to it. */
@RunWith(RobolectricTestRunner.class)
public class RoadHelpTest {

    @After
    public void closeScreens() {
        AppFlow.closeAll();
        System.clearProperty(AMapLocationClient.LOCATION_PROPERTY);
    }

    @Test
    public void roadHelpShowsTheNearestDealerAndCallsIt() throws Exception {
        AppFlow.useBackendStandIn();
        AppFlow.register("13720000501", "help501");
        AppFlow.logIn("13720000501", "help501");
        // The rider has broken down in front of the Shenzhen dealer; the Shanghai one comes first in the list.
        System.setProperty(AMapLocationClient.LOCATION_PROPERTY, "22.533,113.93");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(GlobalConstants.LOCATION_ACCESS);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(GlobalConstants.PHONE_ACCESS);

        ServiceFlow.openService(5);
        RoadHelpActivity help = AppFlow.open(RoadHelpActivity.class);
        AppFlow.settle();
        assertEquals("雷霆深圳南山店", text(help, R.id.dealer_name_tv));
        assertEquals("深圳市南山区示例大道 2 号", text(help, R.id.dealer_address_tv));
        assertEquals("<100m", text(help, R.id.dis_tv));

        help.findViewById(R.id.call_layout).performClick();
        // The call asks for confirmation first, and its right button starts the call intent
        // checked below.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_attention_btn_right).performClick();

        Intent call = AppFlow.nextStarted(1);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0755-0000002", call.getDataString());
    }

    @Test
    public void aFailedLocationFixStillShowsADealer() throws Exception {
        AppFlow.useBackendStandIn();
        RoadHelpActivity help = AppFlow.track(Robolectric.buildActivity(RoadHelpActivity.class)).get();
        // The failed fix is passed straight to the screen's listener, so no real location request
        // is involved.
        help.onLocationChanged(ServiceFlow.failedFix());
        AppFlow.settle();

        // The backend's first dealer: sorted around 0,0 the Shenzhen one would be shown.
        assertEquals("风驰上海浦东店", text(help, R.id.dealer_name_tv));
    }
}
