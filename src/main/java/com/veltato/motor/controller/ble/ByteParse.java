/*
 * Decodes a hex-text message into a command entity. The first four hex digits give the command
 * code, which picks the BleCmd subclass, or the base entity for unknown codes. The next two digits
 * give the field count, and the rest is cut into two-digit byte fields. For example, 00010201AB
 * yields cmd 1 (BleCmdA), length 2 and datas 01 and AB.
 */
package com.veltato.motor.controller.ble;

import android.text.TextUtils;
import android.util.Log;

import com.veltato.motor.controller.ble.model.BleCmdA;
import com.veltato.motor.controller.ble.model.BleCmdB;
import com.veltato.motor.controller.ble.model.BleCmdC;
import com.veltato.motor.controller.ble.model.BleCmdD;
import com.veltato.motor.controller.ble.model.BleCmdE;
import com.veltato.motor.controller.ble.model.BleCmdF;
import com.veltato.motor.controller.ble.model.BleCommonEntity;

public class ByteParse {
    public static final int CMD_A = 0x0001;
    public static final int CMD_B = 0x0002;
    public static final int CMD_C = 0x0003;
    public static final int CMD_D = 0x0004;
    public static final int CMD_E = 0x0005;
    public static final int CMD_F = 0x0006;



    public static BleCommonEntity parseCMD(String cmdInfo) {
        BleCommonEntity entity = null;
        // Returns null for null or empty input and for anything shorter than the six-digit header.
        // Non-hex characters in the header make parseInt throw.
        if (!TextUtils.isEmpty(cmdInfo) && cmdInfo.length() >= 6) {
            int infoLength = cmdInfo.length();
            int cmd = Integer.parseInt(cmdInfo.substring(0, 4), 16);
            switch (cmd) {
                case CMD_A:
                    entity = new BleCmdA();
                    break;
                case CMD_B:
                    entity = new BleCmdB();
                    break;
                case CMD_C:
                    entity = new BleCmdC();
                    break;
                case CMD_D:
                    entity = new BleCmdD();
                    break;
                case CMD_E:
                    entity = new BleCmdE();
                    break;
                case CMD_F:
                    entity = new BleCmdF();
                    break;
                default:
                    entity = new BleCommonEntity();
                    break;
            }
            entity.cmd = cmd;
            // Two hex digits cap the declared field count at 255.
            entity.length = Integer.parseInt(cmdInfo.substring(4, 6), 16);
            Log.i("blue", "parseCMD: "+infoLength);
            entity.datas = new String[entity.length];
            int startLgPos = 6;
            String fieldInfo = cmdInfo.substring(startLgPos, infoLength);
            int cutLen = 2;
            // Stops at whichever ends first, the declared count or the string. Missing fields stay
            // null and extra digits are ignored.
            for (int i = 0; i + cutLen <= fieldInfo.length() && i / cutLen < entity.datas.length; i = i + cutLen) {
                entity.datas[i/cutLen]= fieldInfo.substring(i , i + cutLen);
            }
        }
        return entity;
    }

}
