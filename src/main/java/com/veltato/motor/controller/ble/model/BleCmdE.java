/*
 * Maps a two-byte fault bitmask in datas to one entry of a fixed code table. getMalfunctionIndex
 * turns the mask into a bit position. getMalfunctionCode computes that index on first use and
 * looks up the code.
 */
package com.veltato.motor.controller.ble.model;

/****
 * 故障灯状态指示
 * 传输时候为字节值，按位（bit）标识，每一位表示一个故障灯上报状态
 */
public class BleCmdE extends BleCommonEntity {
    private String  malfunctionCode; 	//故障码
    private int     malfunctionIndex=-1;	//故障码位置
    /**
     * Holds 14 codes, indexed by the position that getMalfunctionIndex returns.
     */
    public static String[] MALFUNCTION_CODE={
            "0x5055",
            "0x5019",
            "0x5017",
            "0x5013",
            "0x5018",
            "0x5014",
            "0x5053",
            "0x5052",
            "0x5035",
            "0x5043",
            "0x5045",
            "0x5042",
            "0x5044",
            "0x5025",
    };

    public String getMalfunctionCode() {
        // An index of -1 means not yet computed. Once a non-negative index is stored, it is reused
        // even if datas changes later, until setMalfunctionIndex resets it.
        if (malfunctionIndex<0){
            malfunctionIndex = getMalfunctionIndex();
        }
        // With no set bit, the index stays -1 and the code keeps its earlier value, which is null
        // by default.
        if (malfunctionIndex>=0){
            malfunctionCode = MALFUNCTION_CODE[malfunctionIndex];
        }
        return malfunctionCode;
    }

    public void setMalfunctionCode(String malfunctionCode) {
        this.malfunctionCode = malfunctionCode;
    }

    public int getMalfunctionIndex() {

        // For any other size, or an all-zero mask, the stored index is returned unchanged.
        if (datas != null && datas.length == 2) {
            String hex = datas[0] + datas[1];
            int value = Integer.parseInt(hex, 16);
            // toBinaryString drops leading zeros, so positions count from the highest set bit, not
            // from a fixed bit of the mask.
            char[] bits = Integer.toBinaryString(value).toCharArray();
            // The last '1' found wins. For example, "00" and "06" give 6, binary "110", so the
            // index is 1; "00" and "05" give "101" and index 2.
            for (int j = 0; j < bits.length; j++) {
                if (bits[j] == '1') {
                    malfunctionIndex = j;
                }
            }
        }

        return malfunctionIndex;
    }

    public void setMalfunctionIndex(int malfunctionIndex) {
        this.malfunctionIndex = malfunctionIndex;
    }
}
