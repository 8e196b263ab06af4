/*
 * Exercises the T-Box settings screen reached from find-my-bike: the shake level, K-line switch,
 * low-power alert and crash threshold screens are each changed and saved. The settings screen is
 * then paused and resumed so its labels can be checked against the saved values. openSettings
 * builds on FindMotorTest.findMyBike, sends a shake-level report for that bike's IMEI, taps set_iv
 * and builds MotorSetActivity from the intent returned by AppFlow.nextStarted. It keeps the
 * ActivityController so tests can drive pause and resume.
 */
package com.veltato.motor.controller.ride;

import static com.veltato.motor.controller.ride.FindMotorTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.SeekBar;

import com.alibaba.fastjson.JSONObject;
import com.hyphenate.easeui.widget.EaseSwitchButton;
import com.veltato.motor.AppFlow;
import com.veltato.motor.Garage;
import com.veltato.motor.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The T-Box's settings, from the find-my-bike screen: changed values are kept and read back. */
@RunWith(RobolectricTestRunner.class)
public class MotorSetTest {

    @After
    public void closeScreens() {
        AppFlow.closeAll();
    }

    @Test
    public void changedValuesAreKeptAndReadBack() throws Exception {
        ActivityController<MotorSetActivity> settings = openSettings("13718000031");

        // Starting labels: level 3 comes from the report sent in openSettings, and the other two
        // are what the screen shows with nothing reported for them.
        assertEquals("当前级别：3", text(settings.get(), R.id.shake_tv));
        assertEquals("当前状态：关", text(settings.get(), R.id.tv_device_connecting_status));
        assertEquals("电瓶电压过低", text(settings.get(), R.id.low_tv));
        // One add_iv tap moves level 3 to 4, read back after resume.
        LowLevelSetActivity level = setShakeLevel(settings, 1);
        assertTrue(level.isFinishing());
        settings.get().findViewById(R.id.linearlayout_tv_device_connecting_status).performClick();
        DeviceKLineSettingActivity kLine = AppFlow.open(DeviceKLineSettingActivity.class);
        AppFlow.settle();
        kLine.findViewById(R.id.low_setting_btn).performClick();
        AppFlow.settle();
        // The K-line switch is checked right after the tap, with no save pressed.
        assertTrue(((EaseSwitchButton) kLine.findViewById(R.id.low_setting_btn)).isSwitchOpen());
        settings.get().findViewById(R.id.low_set_layout).performClick();
        SetLowPowerActivity low = AppFlow.open(SetLowPowerActivity.class);
        AppFlow.settle();
        // The alert switch is flipped before the seek bar is set to 5; after save and resume the
        // label quotes those 5 hours.
        low.findViewById(R.id.low_setting_btn).performClick();
        ((SeekBar) low.findViewById(R.id.seekBar1)).setProgress(5);
        low.findViewById(R.id.save_btn).performClick();
        AppFlow.settle();
        assertTrue(low.isFinishing());

        // Pausing then resuming runs MotorSetActivity's onResume again, where the values are
        // expected to be read back; settle lets that finish before the asserts.
        settings.pause().resume();
        AppFlow.settle();
        assertEquals("当前级别：4", text(settings.get(), R.id.shake_tv));
        assertEquals("当前状态：开", text(settings.get(), R.id.tv_device_connecting_status));
        assertEquals("车辆已静置5小时，请注意电瓶电量", text(settings.get(), R.id.low_tv));
    }

    @Test
    public void valuesPastTheirRangeAreSentAtItsEnds() throws Exception {
        ActivityController<MotorSetActivity> settings = openSettings("13718000032");

        // Six taps from level 3 would reach 9, but the label must read 7, so the level stops at
        // the end of its range.
        setShakeLevel(settings, 6);
        settings.get().findViewById(R.id.crash_set_layout).performClick();
        MotorCrashSetActivity crash = AppFlow.open(MotorCrashSetActivity.class);
        AppFlow.settle();
        ((SeekBar) crash.findViewById(R.id.seekbar)).setProgress(3);
        crash.findViewById(R.id.save_btn).performClick();
        AppFlow.settle();

        settings.pause().resume();
        AppFlow.settle();
        assertEquals("当前级别：7", text(settings.get(), R.id.shake_tv));
        assertEquals("当前值:0.6g", text(settings.get(), R.id.crash_tv));
    }

    @Test
    public void aLowPowerModeReportedWithoutItsValueIsShown() throws Exception {
        ActivityController<MotorSetActivity> settings = openSettings("13718000033");
        // A low-power report with seting 0 and no value field, after which the screen must still
        // show the low-voltage text.
        JSONObject low = new JSONObject();
        low.put("imei", "860000000002021");
        low.put("type", "1284");
        low.put("seting", "0");
        Garage.tbox("tbox/seting", low);

        settings.pause().resume();
        AppFlow.settle();
        assertEquals("电瓶电压过低", text(settings.get(), R.id.low_tv));
    }

    /** A rider's bike whose T-Box reported shake level 3, on the settings screen of find-my-bike. */
    private static ActivityController<MotorSetActivity> openSettings(String phone) throws Exception {
        // Builds on findMyBike, so the bike carries FindMotorTest's default IMEI, which the report
        // below repeats.
        FindMotorActivity find = FindMotorTest.findMyBike(phone);
        JSONObject shake = new JSONObject();
        shake.put("imei", "860000000002021");
        shake.put("type", "1281");
        shake.put("value", "3");
        Garage.tbox("tbox/seting", shake);
        find.findViewById(R.id.set_iv).performClick();
        // The screen is built from the intent the set_iv tap started, not through AppFlow.open, so
        // the controller is kept for pause and resume.
        ActivityController<MotorSetActivity> settings = AppFlow.track(
                Robolectric.buildActivity(MotorSetActivity.class, AppFlow.nextStarted(10)));
        AppFlow.settle();
        return settings;
    }

    private static LowLevelSetActivity setShakeLevel(ActivityController<MotorSetActivity> settings, int steps) {
        settings.get().findViewById(R.id.shake_set_layout).performClick();
        LowLevelSetActivity level = AppFlow.open(LowLevelSetActivity.class);
        AppFlow.settle();
        // Each add_iv tap raises the level one step before the single save.
        for (int i = 0; i < steps; i++) {
            level.findViewById(R.id.add_iv).performClick();
        }
        level.findViewById(R.id.save_btn).performClick();
        AppFlow.settle();
        return level;
    }
}
