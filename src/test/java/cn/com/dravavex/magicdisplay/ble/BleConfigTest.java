/*
 * Checks BleConfig.matchProduct against advertisement records built by hand. A record must hold a
 * manufacturer-specific structure (type FF) whose data starts 54 52 00 27. It is refused for any
 * other payload, any other structure type, a structure that is short or runs past the record, an
 * empty record, and null.
 */
package cn.com.dravavex.magicdisplay.ble;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Only displays whose advertisement carries the product's manufacturer data are the app's. */
public class BleConfigTest {
    private static final int FF = 0xFF;

    /**
     * Narrows each int to a byte, so values above 127, such as FF, keep their bit pattern.
     */
    private static byte[] record(int... bytes) {
        byte[] record = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) record[i] = (byte) bytes[i];
        return record;
    }

    @Test
    public void matchProductFindsTheProductStructure() {
        assertTrue(BleConfig.matchProduct(record(2, 1, 6, 5, FF, 0x54, 0x52, 0x00, 0x27)));
        // Here the structure length is 6, so one extra byte follows the product bytes, and zero
        // padding comes after that; the record still matches.
        assertTrue(BleConfig.matchProduct(record(2, 1, 6, 6, FF, 0x54, 0x52, 0x00, 0x27, 9, 0, 0, 0)));
    }

    @Test
    public void matchProductRefusesOtherAdvertisements() {
        assertFalse(BleConfig.matchProduct(record(2, 1, 6, 5, FF, 0x54, 0x52, 0x00, 0x28)));
        // Same bytes, but under structure type 09, not FF.
        assertFalse(BleConfig.matchProduct(record(5, 0x09, 0x54, 0x52, 0x00, 0x27)));
        // Length 4 covers FF and only three of the four product bytes.
        assertFalse(BleConfig.matchProduct(record(4, FF, 0x54, 0x52, 0x00)));
        assertFalse("a structure longer than the record", BleConfig.matchProduct(record(2, 1, 6, 9, FF, 0x54)));
        assertFalse(BleConfig.matchProduct(new byte[0]));
        assertFalse(BleConfig.matchProduct(null));
    }
}
