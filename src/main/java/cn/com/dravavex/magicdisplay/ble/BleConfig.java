package cn.com.dravavex.magicdisplay.ble;

public class BleConfig {
    /**
     * Manufacturer Specific Data (up to 29 octets)
     */
    public static final int BLE_GAP_AD_TYPE_MANUFACTURER_SPECIFIC_DATA = 0xFF;
    /**
     * BT蓝牙广播信息
     */
    public static final byte[] BROADCAST_AiTURE_PRODUCT = {0x54, 0x52, 0x00, 0x27};

    /**
     * Scans length-prefixed advertising structures and stops at the first 0xFF structure that
     * starts with the product bytes. Null or empty input, or a structure cut short, returns false.
     */
    public static boolean matchProduct(byte[] data) {
        if (data == null || data.length <= 0) return false;
        int index = 0;
        do {
            // The length byte covers the type byte plus the data. For example, 05 FF 54 52 00 27
            // yields adv FF 54 52 00 27, which matches.
            int length = data[index++] & 0xff;
            // A structure longer than what is left of the record ends it.
            if (length > data.length - index) break;
            if (length > 0) {
                byte[] adv = new byte[length];
                int k = 0;
                do {
                    adv[k++] = data[index++];
                } while (k < length);
                if (length > BROADCAST_AiTURE_PRODUCT.length && (adv[0] & 0xff) == BLE_GAP_AD_TYPE_MANUFACTURER_SPECIFIC_DATA) {
                    boolean flag = true;
                    for (int j = 0; j < BROADCAST_AiTURE_PRODUCT.length; j++) {
                        flag = flag && adv[j + 1] == BROADCAST_AiTURE_PRODUCT[j];
                    }
                    if (flag) return true;
                }
            }
        } while (index < data.length);

        return false;
    }

}
