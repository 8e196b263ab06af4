/*
 * Checks the bike health screen against a diagnosis the test stores for the T-Box with
 * Garage.tbox. examine registers and logs in a rider, makes a smart bike with IMEI the current
 * bike, sets its line state, stores one item meant as faulty and one as sound, and then starts the
 * check from the main screen's ride tab. One test follows the fault to the repair booking and to
 * the error detail screen. The other starts with the box asleep, so the screen first asks for
 * ignition, then brings it online and reruns the check to completion.
 */
package com.veltato.motor.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.veltato.motor.AppFlow;
import com.veltato.motor.Garage;
import com.veltato.motor.R;
import com.veltato.motor.SocialFlow;
import com.veltato.motor.controller.service.OrderRepairActivity;
import com.veltato.motor.model.entity.DeviceErrorEntity;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The health check of a smart bike from its T-Box's diagnosis, and the repair booking a fault leads to. */
@RunWith(RobolectricTestRunner.class)
public class DeviceExaminationTest {

    /**
     * The bike, every line state and the diagnosis share this IMEI, so they all refer to the same
     * device.
     */
    private static final String IMEI = "860000000003031";

    @After
    public void closeScreens() {
        AppFlow.closeAll();
    }

    @Test
    public void aFaultFoundLeadsToARepairBooking() throws Exception {
        DeviceExaminationActivity exam = examine("13718000041", "FC250", 2);

        List<String> rows = SocialFlow.texts(exam.findViewById(R.id.exam_layout));
        // rows.toString() is the failure message, so a mismatch shows every text that was on the
        // result layout.
        assertTrue(rows.toString(), rows.containsAll(List.of("ABS系统", "异常", "水温", "正常")));
        exam.findViewById(R.id.tv_repair).performClick();
        AppFlow.open(OrderRepairActivity.class);

        // The fault is built by hand and passed as the "error" extra. The title is expected to
        // come from its type alone, since the code C0035 is not checked.
        DeviceErrorEntity fault = new DeviceErrorEntity();
        fault.type = DeviceErrorActivity.ERROR_DEVICE_ABS;
        fault.code = "C0035";
        DeviceErrorActivity error = AppFlow.track(Robolectric.buildActivity(DeviceErrorActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DeviceErrorActivity.class).putExtra("error", fault))).get();
        assertEquals("ABS故障", ((TextView) error.findViewById(R.id.activity_device_error_name)).getText().toString());
    }

    @Test
    public void anX17ChecksItsIgnitionAndKLineFirst() throws Exception {
        DeviceExaminationActivity exam = examine("13718000042", "X17", 3);
        assertEquals("未点火，请点火后重新检测", ((TextView) exam.findViewById(R.id.tv_status)).getText().toString());

        // Switches the box to state 2 before the title's right-hand action reruns the check that
        // was blocked for lack of ignition.
        line(2);
        exam.findViewById(R.id.activity_device_examination_title).findViewById(R.id.title_text_right1).performClick();
        // Several settle rounds are run before the status is read, and by then it must show the
        // finished text at 100%.
        for (int i = 0; i < 5; i++) {
            AppFlow.settle();
        }
        assertEquals("已完成…100%", ((TextView) exam.findViewById(R.id.tv_status)).getText().toString());
        assertTrue(SocialFlow.texts(exam.findViewById(R.id.exam_layout)).containsAll(List.of("异常", "正常")));
    }

    /**
     * A rider's current bike of this model, whose T-Box is in this state (2 on, 3 asleep) and
     * found its ABS faulty, checked from the ride tab.
     */
    private static DeviceExaminationActivity examine(String phone, String model, int state) throws Exception {
        AppFlow.useBackendStandIn();
        AppFlow.register(phone, "exam1");
        AppFlow.logIn(phone, "exam1");
        Garage.makeCurrent(Garage.addBike(Garage.smartBike(model, IMEI)));
        line(state);
        JSONObject diagnosis = new JSONObject();
        diagnosis.put("imei", IMEI);
        // ABS carries value true and water temperature value false. The first test expects both
        // the abnormal and the normal label on screen.
        diagnosis.put("items", JSONArray.parseArray("[{\"name\":\"ABS系统\",\"entry\":\"abs\",\"status\":true,"
                + "\"valueType\":1,\"value\":true},{\"name\":\"水温\",\"entry\":\"wtStatus\",\"status\":true,"
                + "\"valueType\":1,\"value\":false}]"));
        Garage.tbox("current/examine", diagnosis);

        MainActivity main = AppFlow.track(Robolectric.buildActivity(MainActivity.class)).get();
        main.findViewById(R.id.index_bottom_ride).performClick();
        AppFlow.settle();
        main.findViewById(R.id.start_exam_tv).performClick();
        DeviceExaminationActivity exam = AppFlow.open(DeviceExaminationActivity.class);
        // Three settle rounds let the check run before the screen is handed back to the test.
        for (int i = 0; i < 3; i++) {
            AppFlow.settle();
        }
        return exam;
    }

    /**
     * Stores the line state for IMEI. Tests call it again mid-test to change the state between
     * checks.
     */
    private static void line(int state) throws Exception {
        JSONObject line = new JSONObject();
        line.put("imei", IMEI);
        line.put("status", state);
        Garage.tbox("current/line", line);
    }
}
