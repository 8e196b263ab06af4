/*
 * Checks both ways to reach customer service from the service tab. One grid item asks to call the
 * service line and, once confirmed, starts a call intent. Another grid item launches a WeChat mini
 * program. The mall page's JavaScript bridge launches the same mini program again. WeChat.launches
 * records each launch, so the count and the fields of each entry show which target was opened.
 */
package com.veltato.motor.controller.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.veltato.motor.AppFlow;
import com.veltato.motor.R;
import com.veltato.motor.WeChat;
import com.veltato.motor.controller.WebActivity;
import com.veltato.motor.controller.fragment.ServiceFragment;
import com.veltato.motor.utils.GlobalConstants;
import com.veltato.motor.utils.js.JsBridgeInterface;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Reaching customer service: the service line, and the WeChat customer service mini program. */
@RunWith(RobolectricTestRunner.class)
public class CustomerServiceTest {

    @After
    public void closeScreens() {
        AppFlow.closeAll();
    }

    @Test
    public void theServiceLineIsCalledAndTheWeChatServiceOpenedFromTheTabAndFromAPage() throws Exception {
        AppFlow.useBackendStandIn();
        WeChat.install();
        AppFlow.register("13720000601", "care601");
        AppFlow.logIn("13720000601", "care601");
        // Phone permission is granted, so confirming places a direct ACTION_CALL rather than
        // opening the dialer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(GlobalConstants.PHONE_ACCESS);
        ServiceFragment tab = ServiceFlow.serviceTab();

        // Grid items are picked by position: 7 is the service line and 6 the WeChat service.
        tab.getGridView().performItemClick(null, 7, 7);
        assertEquals("400-000-0000", ServiceFlow.dialogText(R.id.dialog_attention_content));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_attention_btn_right).performClick();
        Intent call = AppFlow.nextStarted(1);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-000-0000", call.getDataString());

        tab.getGridView().performItemClick(null, 6, 6);
        assertEquals(1, WeChat.launches.size());
        assertEquals("pages/customer_service/index", WeChat.launches.get(0)[2]);

        tab.getMall_tv().performClick();
        WebActivity page = AppFlow.open(WebActivity.class);
        ((JsBridgeInterface) shadowOf((WebView) page.findViewById(R.id.activity_web_view)).getJavascriptInterface("_native_"))
                .connectService();
        assertEquals(2, WeChat.launches.size());
        // The page's launch matches the tab's launch in its second field and opens the same
        // customer-service path.
        assertEquals(WeChat.launches.get(0)[1], WeChat.launches.get(1)[1]);
        assertEquals("pages/customer_service/index", WeChat.launches.get(1)[2]);
    }
}
