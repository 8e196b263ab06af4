/*
 * Exchanges a gift for points and checks its record. rider registers, logs in and signs in on a
 * number of days through the sign supplement call. gift walks from the points screen to the first
 * gift's detail screen, where the tests read the points and the exchange control. The exchange is
 * a confirm dialog followed by an email dialog. Afterwards the member points screen, the shop and
 * its exchange records are opened in turn to check the balance and the record's texts.
 */
package com.veltato.motor.controller.integrating;

import static com.veltato.motor.controller.service.ServiceFlow.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.veltato.motor.AppFlow;
import com.veltato.motor.CircleFlow;
import com.veltato.motor.R;
import com.veltato.motor.ShownTexts;
import com.veltato.motor.controller.mine.ExchangeActivity;
import com.veltato.motor.controller.mine.ExchangeDetailActivity;
import com.veltato.motor.controller.mine.IntegralActivity;

import java.time.LocalDate;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The points shop: a good is exchanged for points on the gift screens (IntegralActivity → ExchangeActivity
 * → ExchangeDetailActivity) and shows in the shop's exchange records.
 */
@RunWith(RobolectricTestRunner.class)
public class PointsShopTest {

    @After
    public void closeScreens() {
        AppFlow.closeAll();
    }

    @Test
    public void anExchangedGoodIsInTheExchangeRecords() throws Exception {
        // Two days of signing in give the 10 points the gift costs: 2 × 5 = 10.
        rider("13721000201", 2);
        ExchangeDetailActivity gift = gift();
        assertEquals("可用积分：10", text(gift, R.id.user_tv));
        assertEquals("(10积分）", text(gift, R.id.score_tv));

        // The exchange asks for confirmation first; the latest dialog is fetched again after that
        // click because the email is asked in a second dialog.
        gift.findViewById(R.id.exchange_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_attention_btn_right).performClick();
        Dialog email = ShadowDialog.getLatestDialog();
        ((EditText) email.findViewById(R.id.email_et)).setText("rider@motor.example");
        email.findViewById(R.id.dialog_attention_btn_right).performClick();
        AppFlow.settle();
        // The exchange text turns into the success message once the call has settled.
        assertEquals("兑换成功", text(gift, R.id.exchange_tv));

        MemberIntegratingActivity points = AppFlow.track(Robolectric.buildActivity(MemberIntegratingActivity.class)).get();
        AppFlow.settle();
        // The balance drops from 10 to 0 after spending the gift's 10 points.
        assertEquals("0", text(points, R.id.tv_member_integrating_value));
        points.findViewById(R.id.ll_integrating_shop).performClick();
        IntegratingShopActivity shop = AppFlow.open(IntegratingShopActivity.class);
        AppFlow.settle();
        assertTrue(ShownTexts.of(shop.findViewById(R.id.fragment_circle_common_recyview)).contains("骑行贴纸"));
        // The records are opened from the right title text inside the shop's title bar.
        shop.findViewById(R.id.titlebar).findViewById(R.id.title_text_right1).performClick();
        IntegratingExchangeDetailActivity records = AppFlow.open(IntegratingExchangeDetailActivity.class);
        AppFlow.settle();
        List<String> shown = ShownTexts.of(records.findViewById(R.id.fragment_circle_common_recyview));
        assertTrue(shown.toString(), shown.containsAll(List.of("骑行贴纸", "10积分", "物流编号：暂无")));
        // The order number differs on each run, so only its form is checked: JF followed by
        // digits.
        assertTrue(shown.toString(), shown.stream().anyMatch(t -> t.matches("订单编号：JF\\d+")));
    }

    @Test
    public void tooFewPointsLeaveTheExchangeShut() throws Exception {
        // One day gives 5 points, under the 10 the gift costs, so the screen reports too few
        // points and the exchange stays disabled.
        rider("13721000202", 1);
        ExchangeDetailActivity gift = gift();
        assertEquals("积分不足", text(gift, R.id.user_tv));
        assertFalse(gift.findViewById(R.id.exchange_layout).isEnabled());
    }

    /** A rider who signed in on the given number of days, today and the days before (5 points each). */
    private static void rider(String phone, int days) throws Exception {
        AppFlow.useBackendStandIn();
        AppFlow.register(phone, "shop21");
        AppFlow.logIn(phone, "shop21");
        // Day i is today minus i, so days = 2 signs in today and yesterday; LocalDate prints as
        // year-month-day in the JSON.
        for (int i = 0; i < days; i++) {
            CircleFlow.call("POST", "/wx/wx/integral/sign/supplement",
                    "{\"sginDate\":\"" + LocalDate.now().minusDays(i) + "\"}");
        }
    }

    /** The rider's points screen → the gifts → the first gift, 骑行贴纸 at 10 points. */
    private static ExchangeDetailActivity gift() {
        IntegralActivity mine = AppFlow.track(Robolectric.buildActivity(IntegralActivity.class)).get();
        AppFlow.settle();
        // the list's header: the points and the way to the gifts
        mine.findViewById(R.id.fragment_circle_common_recyview).findViewById(R.id.exchange_tv).performClick();
        ExchangeActivity exchange = AppFlow.open(ExchangeActivity.class);
        AppFlow.settle();
        // Position 1 is created and bound straight from the adapter and its container clicked, so
        // the list needs no layout pass.
        RecyclerView gifts = exchange.findViewById(R.id.fragment_circle_common_recyview);
        RecyclerView.Adapter adapter = gifts.getAdapter();
        RecyclerView.ViewHolder first = adapter.createViewHolder(gifts, adapter.getItemViewType(1));
        adapter.bindViewHolder(first, 1);
        first.itemView.findViewById(R.id.item_list_container).performClick();
        // The gift's detail screen is settled before it is returned, so callers can read its
        // points and exchange control right away.
        ExchangeDetailActivity gift = AppFlow.open(ExchangeDetailActivity.class);
        AppFlow.settle();
        return gift;
    }
}
