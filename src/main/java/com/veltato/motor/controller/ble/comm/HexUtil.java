package com.veltato.motor.controller.ble.comm;

public class HexUtil {

    /**
     * Returns null for null or empty input. Lowercase is accepted through toUpperCase. An odd
     * trailing character is ignored, e.g. "ABC" gives {0xAB}.
     */
    public static synchronized byte[] hexStringToBytes(String hexString) {
        if (hexString == null || hexString.equals("")) {
            return null;
        }
        hexString = hexString.toUpperCase();
        int length = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
        }
        return d;
    }

    /**
     * Converts an array of characters representing hexidecimal values into an
     * array of bytes of those same values. The returned array will be half the
     * length of the passed array, as it takes two characters to represent any
     * given byte. An exception is thrown if the passed char array has an odd
     * number of elements.
     *
     * @param data An array of characters containing hexidecimal digits
     * @return A byte array containing binary data decoded from the supplied
     * char array.
     */
    public static byte[] decodeHex(char[] data) {
        int len = data.length;
        // Unlike hexStringToBytes, this is strict: odd length or a non-hex digit throws.
        if ((len & 0x01) != 0) {
            throw new RuntimeException("Odd number of characters.");
        }
        byte[] out = new byte[len >> 1];
        // two characters form the hex value.
        for (int i = 0, j = 0; j < len; i++) {
            int f = toDigit(data[j], j) << 4;
            j++;
            f = f | toDigit(data[j], j);
            j++;
            out[i] = (byte) (f & 0xFF);
        }

        return out;
    }

    /**
     * Converts a hexadecimal character to an integer.
     *
     * @param ch    A character to convert to an integer digit
     * @param index The index of the character in the source
     * @return An integer
     */
    protected static int toDigit(char ch, int index) {
        // Character.digit accepts both upper and lower case digits.
        int digit = Character.digit(ch, 16);
        if (digit == -1) {
            throw new RuntimeException("Illegal hexadecimal character " + ch + " at index " + index);
        }
        return digit;
    }

    public static synchronized String toHexString(String s) {
        String str = "";
        char[] cs = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        StringBuilder sb = new StringBuilder();
        // Uses the platform default charset, e.g. "A" gives "41".
        byte[] bs = s.getBytes();
        for (int i = 0; i < bs.length; i++) {
            // Masking before the shift keeps negative bytes from sign-extending into the index.
            sb.append(cs[(bs[i] & 0xF0) >> 4]);
            sb.append(cs[bs[i] & 0x0F]);
        }
        str = sb.toString();
        return str;
    }

    private static synchronized byte charToByte(char c) {
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    public static synchronized String bytesToHexString(byte[] src) {
        // Empty input gives null, not ""; a null array throws.
        if (src.length == 0) {
            return null;
        }
        StringBuilder stringBuilder = new StringBuilder();

        for (int i = 0; i < src.length; i++) {
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            // Output is lowercase and zero-padded to two digits per byte, e.g. 0x0A gives "0a".
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    final private static char[] hexArray = "0123456789ABCDEF".toCharArray();

    /**
     * Uppercase output; an empty array gives "".
     */
    public static String byteArrToHex(byte... bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }
}
