/*
 * Checks that the shop's entry points each open WebActivity at a particular shop page, and that
 * the mall page can get a token the backend maps back to the logged-in rider. Rows are tapped by
 * the text they show, through the tap helper, and page reads the URL of the web screen that opened
 * next. Each check follows a click on the service tab, the category grid or the order centre.
 */
package com.veltato.motor.controller.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veltato.motor.AppFlow;
import com.veltato.motor.R;
import com.veltato.motor.controller.WebActivity;
import com.veltato.motor.controller.fragment.ServiceFragment;
import com.veltato.motor.utils.js.JsBridgeInterface;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The shop: its pages (mall, products, orders) open in the app's web screen, and the category grid. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    /**
     * Closes every screen the test opened, so none outlive it.
     */
    @After
    public void closeScreens() {
        AppFlow.closeAll();
    }

    /** Taps the row of a list whose text view of the given id shows the text. */
    private static void tap(RecyclerView list, int id, String shown) {
        // A RecyclerView has child rows only after layout, so without this the loop could find no
        // rows and the tap would fail.
        ServiceFlow.layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Rows without a view of that id are skipped, the text must match exactly, and only
            // the first matching row is clicked.
            if (row.findViewById(id) != null && shown.equals(((TextView) row.findViewById(id)).getText().toString())) {
                row.performClick();
                return;
            }
        }
        // A missing row fails the test and names the text it looked for, instead of letting the
        // test go on without a click.
        throw new AssertionError("no row shows " + shown);
    }

    /**
     * Opens the WebActivity that the last click started and reads the URL last loaded into its web
     * view, as the Robolectric shadow recorded it.
     */
    private static String page() {
        WebActivity web = AppFlow.open(WebActivity.class);
        return shadowOf((WebView) web.findViewById(R.id.activity_web_view)).getLastLoadedUrl();
    }

    @Test
    public void theShopsPagesOpenWithTheRidersTokenFromTheServiceTabAndTheOrderCentre() throws Exception {
        AppFlow.useBackendStandIn();
        AppFlow.register("13720000801", "shop801");
        AppFlow.logIn("13720000801", "shop801");
        ServiceFragment tab = ServiceFlow.serviceTab();

        // The service tab's list sends product 9102 to one shop host, while the grid below sends
        // its products to another, though both use the same product_detail path.
        tap(tab.getView().findViewById(R.id.fragment_circle_common_recyview), R.id.goods_name_tV, "全盔");
        assertEquals("https://h5.shop.example/#/pages/product_detail/index?id=9102", page());

        // Visibility is asserted on its own because performClick would still run on a hidden view.
        assertEquals(View.VISIBLE, tab.getIv_mozuzu().getVisibility());
        tab.getIv_mozuzu().performClick();
        MoZuZuActivity grid = AppFlow.open(MoZuZuActivity.class);
        // Lets the grid finish loading, so its list has rows before it is tapped.
        AppFlow.settle();
        tap(grid.findViewById(R.id.fragment_circle_common_recyview), R.id.item_mzz_goodname, "骑行手套");
        assertEquals("https://h5.ridehub-shop.example/#/pages/product_detail/index?id=9101", page());

        tab.getMall_tv().performClick();
        WebActivity mall = AppFlow.open(WebActivity.class);
        WebView view = mall.findViewById(R.id.activity_web_view);
        assertEquals("https://h5.moto-app.example/#/pages/home/index", shadowOf(view).getLastLoadedUrl());
        // The mall page asks the app for the token, which the main screen has registered with the shop.
        String token = ((JsBridgeInterface) shadowOf(view).getJavascriptInterface("_native_")).getToken();
        // The token from the bridge is sent back to the register endpoint, and the phone in the
        // reply must be this rider's.
        assertEquals("13720000801", ServiceFlow.get("/wx/wx/user/register?token=" + token)
                .getJSONObject("data").getString("phone"));

        // The order centre's shop-order entry opens the shop's user page, not a product page.
        ServiceFlow.orderCentre().findViewById(R.id.ll_shop_order).performClick();
        assertEquals("https://h5.shop.example/#/pages/user/index", page());
    }
}
