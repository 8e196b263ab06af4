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



    /**
     * Returns null for null, empty or input shorter than six characters. Throws
     * NumberFormatException if the first six characters are not hex.
     */
    public static BleCommonEntity parseCMD(String cmdInfo) {
        BleCommonEntity be = null;
        if (!TextUtils.isEmpty(cmdInfo) && cmdInfo.length() >= 6) {
            int mlen = cmdInfo.length();
            int cmd = Integer.parseInt(cmdInfo.substring(0, 4), 16);
            switch (cmd) {
                case CMD_A:
                    be = new BleCmdA();
                    break;
                case CMD_B:
                    be = new BleCmdB();
                    break;
                case CMD_C:
                    be = new BleCmdC();
                    break;
                case CMD_D:
                    be = new BleCmdD();
                    break;
                case CMD_E:
                    be = new BleCmdE();
                    break;
                case CMD_F:
                    be = new BleCmdF();
                    break;
                // Unknown command ids still parse, into the base entity.
                default:
                    be = new BleCommonEntity();
                    break;
            }
            be.cmd = cmd;
            // The two hex digits after the id give the count of two-character fields, from 0 to
            // 255.
            be.length = Integer.parseInt(cmdInfo.substring(4, 6), 16);
            Log.i("blue", "parseCMD: "+mlen);
            be.datas = new String[be.length];
            int startLgPos = 6;
            String tempInfo = cmdInfo.substring(startLgPos, mlen);
            int cutLen = 2;
            // Stops at the declared count or at the text's end, whichever is first. Surplus or odd
            // trailing characters are ignored, and unfilled slots stay null. "000103AB" gives cmd
            // 1, length 3, datas ["AB", null, null].
            for (int i = 0; i + cutLen <= tempInfo.length() && i / cutLen < be.datas.length; i = i + cutLen) {
                be.datas[i/cutLen]= tempInfo.substring(i , i + cutLen);
            }
        }
        return be;
    }

}
