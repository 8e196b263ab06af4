/*
 * Looks up a diagnostic code for a two-byte fault bitmask held in datas. getMalfunctionIndex turns
 * the mask into a bit position. getMalfunctionCode uses that position, once it is computed, as an
 * index into a table of 50 entries.
 */
package com.veltato.motor.controller.ble.model;

/****
 * 故障灯状态指示
 * 传输时候为字节值，按位（bit）标识，每一位表示一个故障灯上报状态
 */
public class BleCmdF extends BleCommonEntity {
    private String malfunctionCode;//故障码
    private int malfunctionIndex=-1;//故障码位置
    /**
     * Order matters here: entry j is returned for position j as produced by getMalfunctionIndex.
     */
    public static String[] MALFUNCTION_CODE={
            "P0503",
            "C0083",
            "C0085",
            "P0105",
            "P0110",
            "P0115",
            "P0120",
            "P0130",
            "P0135",
            "P0150",
            "P0155",
            "P0201",
            "P0202",
            "P0217",
            "P0230",
            "P0335",
            "P0336",
            "P0351",
            "P0352",
            "P0410",
            "P0480",
            "P0500",
            "P0501",
            "P0505",
            "P0512",
            "P0560",
            "P0601",
            "P0604",
            "P0605",
            "P0606",
            "P0620_PIN2",
            "P0620_PIN31",
            "P0650",
            "P0655",
            "P0A0F",
            "P1300",
            "P1310",
            "P1536",
            "P1607",
            "P1800",
            "P2158",
            "P2600",
            "U0001",
            "U0002",
            "U0121",
            "U0122",
            "U0128",
            "U0140",
            "U0426",
            "U0486",
    };

    public String getMalfunctionCode() {
        // A negative index means not yet decoded. A stored non-negative index is kept even when
        // datas changes later, unless it is reset through setMalfunctionIndex.
        if (malfunctionIndex<0){
            malfunctionIndex = getMalfunctionIndex();
        }
        // While the index is still -1, the previous code is returned, which is null by default.
        if (malfunctionIndex>=0){
            malfunctionCode = MALFUNCTION_CODE[malfunctionIndex];
        }
        return malfunctionCode;
    }

    public void setMalfunctionCode(String malfunctionCode) {
        this.malfunctionCode = malfunctionCode;
    }

    public int getMalfunctionIndex() {

        // Only a two-element datas is decoded; otherwise the stored index is returned as is.
        if (datas != null && datas.length == 2) {
            String hex = datas[0] + datas[1];
            int value = Integer.parseInt(hex, 16);
            // The binary string is unpadded, so its first character is always the highest set bit.
            char[] bits = Integer.toBinaryString(value).toCharArray();
            // The scan keeps the last '1' it sees. For example, "01" and "00" give 256, binary
            // "100000000", so the index is 0; "00" and "0c" give "1100" and index 1.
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
