/*
 * Follows one maintenance booking through the rider's service-order list: its tabs by state,
 * cancelling and deleting, the service code of a waiting order, and rating a finished one. booked
 * makes a rider with an approved motorbike and books through the service tab. myOrders opens the
 * list from the order centre. row binds one tab's list and returns its first order row. After each
 * action the tests read both the rows and, through ServiceFlow.get, what the backend keeps.
 */
package com.veltato.motor.controller.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.veltato.motor.AppFlow;
import com.veltato.motor.R;
import com.veltato.motor.widget.Star;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My service orders: a booking made in the app, by state; cancel, delete, the service code, rating. */
@RunWith(RobolectricTestRunner.class)
public class RepairOrdersTest {

    @After
    public void closeScreens() {
        AppFlow.closeAll();
    }

    /** A rider with a certified motorbike books a maintenance from the service tab. */
    private static OrderSuccessActivity booked(String phone) throws Exception {
        ServiceFlow.riderWithMotorbike(phone, 2);
        // Grid position 2 of the service tab opens the booking screen.
        ServiceFlow.openService(2);
        OrderRepairActivity repair = AppFlow.open(OrderRepairActivity.class);
        AppFlow.settle();
        return ServiceFlow.book(repair, "风驰上海浦东店");
    }

    /** My service orders, opened from the order centre. */
    private static RepairOrderListActivity myOrders() {
        ServiceFlow.orderCentre().findViewById(R.id.ll_service_order).performClick();
        RepairOrderListActivity list = AppFlow.open(RepairOrderListActivity.class);
        AppFlow.settle();
        return list;
    }

    /** The order row on a tab of the list (0 all, 1 unpaid, 2 waiting, 3 finished, 4 cancelled), or null. */
    private static View row(RepairOrderListActivity list, int tab) {
        // Each tab is a fragment of the list screen, indexed as the comment above lists. Its rows
        // exist only once layOut has bound them.
        RecyclerView rows = list.getMFragments().get(tab).getView().findViewById(R.id.fragment_circle_common_recyview);
        ServiceFlow.layOut(rows);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Only order rows have a dealer name, so any other child is skipped, and a tab with no
            // order gives null.
            if (rows.getChildAt(i).findViewById(R.id.dealer_name_tv) != null) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void confirm() {
        // Cancel and delete are both confirmed through the right button of the latest dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_attention_btn_right).performClick();
        AppFlow.settle();
    }

    @Test
    public void aBookingIsAmongMyOrdersUntilCancelledThenDeleted() throws Exception {
        booked("13720000301");
        RepairOrderListActivity list = myOrders();

        View order = row(list, 0);
        assertEquals("风驰上海浦东店", text(order, R.id.dealer_name_tv));
        assertEquals("保养", text(order, R.id.type_tv));
        assertEquals("待服务", text(order, R.id.state_tv));
        assertEquals("取消", text(order, R.id.deal_tv));
        assertEquals("查看服务码", text(order, R.id.show_code_tv));
        order.findViewById(R.id.deal_tv).performClick();
        confirm();
        assertTrue(ShadowToast.showedToast("取消成功"));
        // After cancelling, the row is read again on the all tab, where it stays with its new
        // state.
        assertEquals("用户取消", text(row(list, 0), R.id.state_tv));

        list.findViewById(R.id.waitLayout).performClick();
        AppFlow.settle();
        // A cancelled order must leave the waiting tab empty and appear under cancelled, where
        // deal_tv now deletes it.
        assertNull(row(list, 2));
        list.findViewById(R.id.cancelLayout).performClick();
        AppFlow.settle();
        View cancelled = row(list, 4);
        assertEquals("用户取消", text(cancelled, R.id.state_tv));
        cancelled.findViewById(R.id.deal_tv).performClick();
        confirm();

        assertTrue(ShadowToast.showedToast("删除成功"));
        assertNull(row(list, 4));
        // Deleting also removes the order from the backend, whose total for the rider drops to
        // zero.
        assertEquals(0, ServiceFlow.get("/wx/wx/maintain").getJSONObject("data").getIntValue("total"));
    }

    @Test
    public void aWaitingOrderShowsItsServiceCodeAndAFinishedOneIsRatedOnce() throws Exception {
        // The success screen's next button leads to the order's detail screen.
        booked("13720000302").findViewById(R.id.next_btn).performClick();
        RepairServiceDetailActivity detail = AppFlow.open(RepairServiceDetailActivity.class);
        AppFlow.settle();
        assertEquals("待服务", ServiceFlow.text(detail, R.id.state_tv));
        detail.findViewById(R.id.show_code_tv).performClick();
        ShowServiceCodeActivity code = AppFlow.open(ShowServiceCodeActivity.class);
        JSONObject held = ServiceFlow.get("/wx/wx/maintain").getJSONObject("data").getJSONArray("items").getJSONObject(0);
        // The code screen shows the backend's serverCode after a fixed prefix ending in two
        // spaces.
        assertEquals("服务码:  " + held.getString("serverCode"), ServiceFlow.text(code, R.id.code_tv));
        assertEquals("风驰上海浦东店", ServiceFlow.text(code, R.id.name_tv));

        // The dealer serves the bike and closes the order.
        ServiceFlow.post("/wx/wx/maintain/update", "{\"orderId\":" + held.getString("id") + ",\"orderStatus\":2}");
        RepairOrderListActivity list = myOrders();
        list.findViewById(R.id.finishLayout).performClick();
        AppFlow.settle();
        View finished = row(list, 3);
        assertEquals("已完成", text(finished, R.id.state_tv));
        assertEquals("评价", text(finished, R.id.deal_tv));
        finished.findViewById(R.id.deal_tv).performClick();
        CommentRepairOrderActivity comment = AppFlow.open(CommentRepairOrderActivity.class);
        ((Star) comment.findViewById(R.id.ratingBar)).setSelectedNumber(4);
        ((EditText) comment.findViewById(R.id.activity_publish_dynamic_content)).setText("师傅很细心");
        comment.findViewById(R.id.title_text_right1).performClick();
        AppFlow.settle();

        assertTrue(ShadowToast.showedToast("提交评价成功"));
        assertTrue(comment.isFinishing());
        // After one rating the finished row's action changes to delete, so the list offers no
        // second rating.
        assertEquals("删除", text(row(list, 3), R.id.deal_tv));
        // The review is stored under dealer 501, the one booked, with the 4 stars and the text
        // entered.
        JSONArray reviews = ServiceFlow.get("/wx/wx/mz/sales/comment?suId=501").getJSONObject("data").getJSONArray("items");
        assertEquals("师傅很细心", reviews.getJSONObject(0).getString("content"));
        assertEquals(4, reviews.getJSONObject(0).getIntValue("star"));
    }
}
