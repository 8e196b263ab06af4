// Stand-in for the FastBle library (com.clj.fastble.utils): hex formatting of bytes.
package com.clj.fastble.utils;

public class HexUtil {

    public static String formatHexString(byte[] data) {
        if (data == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
