/*
 * Formats bytes as uppercase hex pairs, each followed by a space, so {0x1F, (byte)0xA0} gives "1F
 * A0 " and an empty array gives a zero-length string.
 */
package cn.com.dravavex.magicdisplay.util;

public class ByteUtils {
    /**
     * 将二进制转换成16进制
     */
    public static String BinaryToHexString(byte[] buf) {
        String hexStr = "0123456789ABCDEF";
        StringBuilder sb = new StringBuilder();
        for (byte aByte : buf) {
            byte high = (byte) ((aByte & 0xf0) >> 4);
            byte low = (byte) (aByte & 0x0f);
            sb.append(hexStr.charAt(high));
            sb.append(hexStr.charAt(low));
            sb.append(" ");
        }
        return sb.toString();
    }

}
