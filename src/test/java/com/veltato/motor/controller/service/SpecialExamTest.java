/*
 * Checks that joining the inspection campaign books an inspection, and that a second join for the
 * same motorbike is refused. The join helper runs the path from the service list to the booking
 * screen, and the test uses it twice. The second time, a dialog leads to the order that already
 * exists.
 */
package com.veltato.motor.controller.service;

import static com.veltato.motor.controller.service.ServiceFlow.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.veltato.motor.AppFlow;
import com.veltato.motor.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The special inspection campaign: joining books an inspection, once per motorbike. */
@RunWith(RobolectricTestRunner.class)
public class SpecialExamTest {

    @After
    public void closeScreens() {
        AppFlow.closeAll();
    }

    /**
     * Opens service entry 3, checks the campaign text and that the enter button is enabled, clicks
     * it, and returns the booking screen that opens. It starts from the service list each time, so
     * a second call is a second join.
     */
    private static OrderRepairActivity join() {
        ServiceFlow.openService(3);
        SpecialExamActivity exam = AppFlow.open(SpecialExamActivity.class);
        AppFlow.settle();
        assertEquals("专项检查：刹车、灯光、轮胎、链条免费检测", text(exam, R.id.info_tv));
        assertTrue(exam.findViewById(R.id.activity_create_team_enter).isEnabled());
        exam.findViewById(R.id.activity_create_team_enter).performClick();
        OrderRepairActivity repair = AppFlow.open(OrderRepairActivity.class);
        AppFlow.settle();
        return repair;
    }

    @Test
    public void aJoinedInspectionIsBookedAndASecondOneForTheBikeIsNot() throws Exception {
        ServiceFlow.riderWithMotorbike("13720000401", 2);
        ServiceFlow.book(join(), "风驰上海浦东店");
        // The booking is read from the first item of the maintain list the backend returns.
        JSONObject held = ServiceFlow.get("/wx/wx/maintain").getJSONObject("data").getJSONArray("items").getJSONObject(0);
        assertEquals("3", held.getString("orderType"));
        assertEquals("501", held.getString("suId"));

        // The second join picks a slot and presses next by hand instead of booking, so the refusal
        // dialog can be read.
        OrderRepairActivity again = join();
        ServiceFlow.chooseSlot(again, "风驰上海浦东店");
        again.findViewById(R.id.next_btn).performClick();
        AppFlow.settle();

        assertEquals("已存在点检订单，请您到我的-服务订单中查看", ServiceFlow.dialogText(R.id.dialog_attention_content));
        // The dialog's right button opens the order that already exists, shown as an inspection
        // waiting for service.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_attention_btn_right).performClick();
        RepairServiceDetailActivity detail = AppFlow.open(RepairServiceDetailActivity.class);
        AppFlow.settle();
        assertEquals("点检", text(detail, R.id.type_tv));
        assertEquals("待服务", text(detail, R.id.state_tv));
    }
}
