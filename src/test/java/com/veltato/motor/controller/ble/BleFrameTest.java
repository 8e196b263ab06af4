/*
 * Checks BLE frame handling without a real device. ByteParse.parseCMD turns a hex report into an
 * entity picked by its command number, and that entity's getters decode its two-digit fields.
 * BleDealer.writeData frames a text command for the current device. The teardown destroys
 * BleManager and clears the shared BleDealer's device and connection flag, so each test starts
 * disconnected.
 */
package com.veltato.motor.controller.ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.veltato.motor.controller.ble.model.BleCmdB;
import com.veltato.motor.controller.ble.model.BleCmdC;
import com.veltato.motor.controller.ble.model.BleCmdD;
import com.veltato.motor.controller.ble.model.BleCommonEntity;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The frames of the bike's devices: what the app writes to them and how it reads what they report. */
@RunWith(RobolectricTestRunner.class)
public class BleFrameTest {

    @After
    public void disconnect() {
        BleManager.getInstance().destroy();
        BleDealer.getInstance().setBleDevice(null);
        BleDealer.getInstance().connectStatus = false;
    }

    @Test
    public void aReportIsItsCommandItsDeclaredFieldCountAndTwoDigitFields() {
        // The report is four hex digits of command (0003 is 3), two of field count (05), then one
        // two-digit field each: 03 0a 0a 50 7d.
        BleCommonEntity c = ByteParse.parseCMD("000305030a0a507d");
        assertTrue(c instanceof BleCmdC);
        assertEquals(3, c.cmd);
        assertArrayEquals(new String[]{"03", "0a", "0a", "50", "7d"}, c.datas);
        // Fewer fields than declared leave the rest empty; more than declared are dropped.
        assertArrayEquals(new String[]{"01", null, null}, ByteParse.parseCMD("00040301").datas);
        assertArrayEquals(new String[]{"01"}, ByteParse.parseCMD("0004010102").datas);
        // Command 9 has no reading class and parses as the plain BleCommonEntity. An odd-length
        // report parses to null.
        assertEquals(BleCommonEntity.class, ByteParse.parseCMD("00090101").getClass());
        assertNull(ByteParse.parseCMD("00030"));
    }

    @Test
    public void readingsAreDecodedFromTheirFields() {
        // Fields 3c, 0b b8 and 00 7b give speed 60, rotating speed 0x0bb8 = 3000 and fuel 0x007b =
        // 123, shown as 12.3.
        BleCmdB engine = (BleCmdB) ByteParse.parseCMD("0002053c0bb8007b");
        assertEquals("60", engine.getSpeed());
        assertEquals("3000", engine.getRotatingSpeed());
        assertEquals("12.3", engine.getInstantaneousFuel());
        assertNull("fffe is no reading", ((BleCmdB) ByteParse.parseCMD("0002053c0bb8fffe")).getInstantaneousFuel());

        // Fields 08 01 0f a0 7d read as water 110 and room -15 (01 before 0f). Oil reads 100 from
        // a0 (160) and battery 12.5 from 7d (125). With 00 in place of 01 the room reads with a
        // plus sign.
        BleCmdC body = (BleCmdC) ByteParse.parseCMD("00030508010fa07d");
        assertEquals(110, body.getWaterTemperature());
        assertEquals("-15", body.getRoomTemperature());
        assertEquals(100, body.getOilQuantity());
        assertEquals(12.5f, body.getBatteryVoltage(), 0f);
        assertEquals(0, ((BleCmdC) ByteParse.parseCMD("0003050000000000")).getWaterTemperature());
        assertEquals("+0", ((BleCmdC) ByteParse.parseCMD("0003050000000000")).getRoomTemperature());

        // Fields 00 01 f4 78 50 give total mileage 0x01f4 = 500, max speed 0x78 = 120 and average
        // 0x50 = 80.
        BleCmdD trip = (BleCmdD) ByteParse.parseCMD("0004050001f47850");
        assertEquals(500, trip.getTotalMileage());
        assertEquals(120, trip.getMaxSpeed());
        assertEquals(80, trip.getAverageSpeed());
    }

    @Test
    public void theBatteryVoltageReadsOnAPhoneThatWritesDecimalCommas() {
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            // Under the German locale the voltage must still read 12.5. The old locale is restored
            // in finally so later tests keep it.
            assertEquals(12.5f, ((BleCmdC) ByteParse.parseCMD("00030508010fa07d")).getBatteryVoltage(), 0f);
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void aCommandIsWrittenBetweenCarriageReturnsWithItsColonsAsSeparatorsAndOnlyWhileConnected() {
        BleDevice hud = new BleDevice("SR HUD", "0C:61:CF:00:00:01");
        BleDealer.getInstance().setBleDevice(hud);
        BleDealer.getInstance().connectStatus = true;
        BleDealer.getInstance().writeData("RE :12:", WRITE);
        ShadowLooper.idleMainLooper();
        // The device is set and the flag raised, but BleManager never connected it, so the write
        // is skipped and the flag cleared.
        assertTrue("nothing is written to a device that is not connected", BleManager.getInstance().getWritten(hud).isEmpty());
        assertFalse(BleDealer.getInstance().connectStatus);

        BleManager.getInstance().connect(hud, CONNECT);
        ShadowLooper.idleMainLooper();
        BleDealer.getInstance().writeData("RE :12:", WRITE);
        ShadowLooper.idleMainLooper();
        // The colons of RE :12: become 0x1E separators, and the command is wrapped in carriage
        // returns (0x0D).
        assertArrayEquals(new byte[]{0x0D, 'R', 'E', 0x20, 0x1E, '1', '2', 0x1E, 0x0D},
                BleManager.getInstance().getWritten(hud).get(0));
    }

    private static final BleWriteCallback WRITE = new BleWriteCallback() {
        @Override
        public void onWriteSuccess(int current, int total, byte[] justWrite) {
        }

        @Override
        public void onWriteFailure(BleException exception) {
        }
    };

    /**
     * CONNECT is package-visible so BleTest can connect devices with it. Its methods are empty
     * because tests only check the recorded writes.
     */
    static final BleGattCallback CONNECT = new BleGattCallback() {
        @Override
        public void onStartConnect() {
        }

        @Override
        public void onConnectFail(BleDevice bleDevice, BleException exception) {
        }

        @Override
        public void onConnectSuccess(BleDevice bleDevice, int status) {
        }

        @Override
        public void onDisConnected(boolean isActiveDisConnected, BleDevice device, int status) {
        }
    };
}
