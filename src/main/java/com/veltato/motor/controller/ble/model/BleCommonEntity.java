/*
 * Serializable base for decoded packets, holding a command number, hex strings in datas, the
 * expected length and a free object slot. isBigendian logs and returns false.
 */
package com.veltato.motor.controller.ble.model;

import com.veltato.motor.utils.LogUtil;

import java.io.Serializable;

public class BleCommonEntity implements Serializable {

    public int cmd;
    public String[] datas;
    public int length;
    public Object object;

    public boolean isBigendian() {
        boolean bRet=false;
        LogUtil.i("BleCommonEntity", "bRet = " +bRet);
        return bRet;
    }
}
