/*
 * Runs the T-Box subscription purchase end to end under Robolectric. openPurchase registers and
 * logs in a rider, makes the given bike JSON the current bike and taps the T-Box button on the
 * ride tab to reach the introduction screen. A bike without subscription fields gets an activate
 * button that leads through a shipping address form to a 599 cashier. A bike with an imei and
 * subscription status gets a renew button that leads straight to a 199 cashier. Payment goes
 * through WeChat.payRequest and WeChat.pay, and the order and address are read back from the
 * backend with Garage.get to confirm what was actually stored and sent.
 */
package com.veltato.motor.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.veltato.motor.AppFlow;
import com.veltato.motor.Garage;
import com.veltato.motor.R;
import com.veltato.motor.WeChat;
import com.veltato.motor.controller.fragment.NormalMotorFragment;
import com.veltato.motor.controller.fragment.TboxPaymentResultFragment;
import com.veltato.motor.controller.service.CashierDeskActivity;
import com.veltato.motor.controller.service.PaymentResultActivity;
import com.veltato.motor.controller.service.ServiceFlow;
import com.veltato.motor.model.entity.WebEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Buying and renewing the T-Box subscription of a bike from the ride tab, paid through WeChat. */
@RunWith(RobolectricTestRunner.class)
public class TboxPurchaseTest {

    @After
    public void closeScreens() {
        AppFlow.closeAll();
    }

    /** A new rider whose current bike is the given one; the ride tab's T-Box button opens the purchase. */
    private static TboxIntroductionActivity openPurchase(String phone, JSONObject bike) throws Exception {
        AppFlow.useBackendStandIn();
        WeChat.install();
        // The password is built from the phone number, so each test's rider has its own
        // credentials.
        AppFlow.register(phone, "tbox" + phone);
        AppFlow.logIn(phone, "tbox" + phone);
        bike.put("coverImg", "");
        Garage.makeCurrent(Garage.addBike(bike));
        // The main screen is opened on its ride tab, and the T-Box button is looked up inside that
        // fragment's view.
        ServiceFlow.mainTab(R.id.index_bottom_ride, NormalMotorFragment.class).getView()
                .findViewById(R.id.tv_renew).performClick();
        TboxIntroductionActivity tbox = AppFlow.open(TboxIntroductionActivity.class);
        AppFlow.settle();
        return tbox;
    }

    /**
     * The text is set directly, with no key events, which is enough for the form to read it on
     * save.
     */
    private static void type(View form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    @Test
    public void aNewTBoxIsShippedToTheAddressGivenAndPaidInWeChat() throws Exception {
        JSONObject bike = new JSONObject();
        bike.put("brand", "风驰");
        bike.put("model", "FC250");
        bike.put("isClever", 1);
        TboxIntroductionActivity tbox = openPurchase("13720000201", bike);
        TextView activate = tbox.getHeaderView().findViewById(R.id.tv_activate_now);
        assertEquals("立即开通", activate.getText().toString());

        activate.performClick();
        AppFlow.settle();
        View form = tbox.getAddressPopupView();
        assertEquals("填写收货地址", ((TextView) form.findViewById(R.id.tv_title)).getText().toString());
        // Each save tap shows the toast for the first field still missing, in the order consignee,
        // phone, region and detail address. Each step fills exactly the field the previous toast
        // asked for, so reordering the steps changes which toast is expected.
        form.findViewById(R.id.rtv_save).performClick();
        assertEquals("请填写收货人", ShadowToast.getTextOfLatestToast());
        type(form, R.id.et_consignee, "王骑");
        form.findViewById(R.id.rtv_save).performClick();
        assertEquals("请填写手机号码", ShadowToast.getTextOfLatestToast());
        type(form, R.id.et_phone, "13720000201");
        form.findViewById(R.id.rtv_save).performClick();
        assertEquals("请选择省市区", ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.et_select_address).performClick();
        // The region is picked one level per dialog, and the field then shows the three names
        // joined with no separator.
        ServiceFlow.pickInDialog("广东省");
        ServiceFlow.pickInDialog("深圳市");
        ServiceFlow.pickInDialog("南山区");
        assertEquals("广东省深圳市南山区", ((TextView) form.findViewById(R.id.et_select_address)).getText().toString());
        form.findViewById(R.id.rtv_save).performClick();
        assertEquals("请填写详细地址", ShadowToast.getTextOfLatestToast());
        type(form, R.id.et_detail_address, "科技园 1 号");
        form.findViewById(R.id.rtv_save).performClick();

        // Only once all four fields are filled does the save lead to the cashier, which charges
        // 599.00 for a new box.
        CashierDeskActivity cashier = AppFlow.open(CashierDeskActivity.class);
        assertEquals("¥599.00", ((TextView) cashier.findViewById(R.id.tv_price)).getText().toString());
        cashier.findViewById(R.id.tv_commit).performClick();
        // The request is captured when commit is tapped. Its prepayId must match the backend order
        // and its sign must be 32 characters long.
        PayReq pay = WeChat.payRequest();
        JSONObject order = Garage.get("/wx/wx/order/main/detail?orderId=" + cashier.getOrderId())
                .getJSONObject("data").getJSONObject("orderInfo");
        assertEquals(order.getString("prepayId"), pay.prepayId);
        assertEquals(32, pay.sign.length());
        JSONObject address = Garage.get("/wx/wx/address/addressList").getJSONArray("data").getJSONObject(0);
        // The saved address must carry the areaId expected for the three levels picked, and the
        // order must point to this address by id.
        assertEquals("440305", address.getString("areaId"));
        assertEquals("科技园 1 号", address.getString("address"));
        assertEquals(address.getString("id"), order.getString("addressId"));

        // Result 0 from WeChat opens the payment result screen and finishes the cashier.
        WeChat.pay(pay, 0);
        PaymentResultActivity result = AppFlow.open(PaymentResultActivity.class);
        assertTrue(cashier.isFinishing());
        assertTrue(result.getSupportFragmentManager().findFragmentById(R.id.fl) instanceof TboxPaymentResultFragment);
        // What WeChat tells the app is no payment: only the payment service's notice would mark the order paid.
        assertEquals(101, Garage.get("/wx/wx/order/main/detail?orderId=" + cashier.getOrderId())
                .getJSONObject("data").getJSONObject("orderInfo").getIntValue("orderStatus"));
        // The details button opens a web page whose URL ends with this order's id.
        result.findViewById(R.id.rtv_check_details).performClick();
        WebActivity page = AppFlow.open(WebActivity.class);
        assertTrue(((WebEntity) page.getIntent().getSerializableExtra("webEntity")).url
                .endsWith("order-detail/index?id=" + cashier.getOrderId()));
    }

    @Test
    public void aRenewalPaymentCancelledOrRefusedInWeChatLeavesTheRiderAtTheCashier() throws Exception {
        JSONObject bike = new JSONObject();
        bike.put("brand", "雷霆");
        bike.put("model", "LT300");
        bike.put("isSmart", true);
        bike.put("imei", "860000000000002");
        bike.put("vipStatus", 3);
        bike.put("vipEndTime", "2026-01-31 23:59:59");
        TboxIntroductionActivity tbox = openPurchase("13720000202", bike);
        TextView renew = tbox.getHeaderView().findViewById(R.id.tv_activate_now);
        // A bike with an imei and a subscription status gets the renew label instead of the
        // activate label, and it skips the address form.
        assertEquals("立即续费", renew.getText().toString());

        renew.performClick();
        CashierDeskActivity cashier = AppFlow.open(CashierDeskActivity.class);
        assertEquals("¥199.00", ((TextView) cashier.findViewById(R.id.tv_price)).getText().toString());
        cashier.findViewById(R.id.tv_commit).performClick();
        // Result -2 must show the 取消支付 toast, start no screen and leave the cashier open.
        WeChat.pay(WeChat.payRequest(), -2);

        assertEquals("取消支付", ShadowToast.getTextOfLatestToast());
        // A null here means no activity was started, so there is no move to the payment result
        // screen.
        assertNull(AppFlow.nextStarted(1));
        assertFalse(cashier.isFinishing());

        // A second attempt on the same cashier with result -1 must also start nothing. The order
        // keeps status 101, the same status the first test sees after a result of 0.
        cashier.findViewById(R.id.tv_commit).performClick();
        WeChat.pay(WeChat.payRequest(), -1);

        assertNull(AppFlow.nextStarted(1));
        assertFalse(cashier.isFinishing());
        assertEquals(101, Garage.get("/wx/wx/order/main/detail?orderId=" + cashier.getOrderId())
                .getJSONObject("data").getJSONObject("orderInfo").getIntValue("orderStatus"));
    }
}
