/*
 * Exercises Agreement's frame codec. Commands are 16-byte plain frames that getEncryptData
 * scrambles and getDecodeData restores, and the parse methods read the display's replies. The
 * received helper passes every reply through encryption and back, so the parsers see what decoding
 * yields. Frames a parser does not recognise give -1, null or an empty string, depending on the
 * parser.
 */
package cn.com.dravavex.magicdisplay.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.com.dravavex.magicdisplay.bean.SwitchLight;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The protocol's frames, encrypted as the app sends them and parsed as the display answers. */
@RunWith(RobolectricTestRunner.class)
public class AgreementTest {

    /** A frame as it arrives from the display: length byte, ASCII text, then the bytes given. */
    private static byte[] received(String text, int... tail) {
        // Bytes after the text and tail stay zero, as in the 16-byte timer frame checked below.
        byte[] frame = new byte[16];
        // The length counts the text and tail but not itself: received("SBHD", 1, 7, 45) starts
        // with 7.
        frame[0] = (byte) (text.length() + tail.length);
        System.arraycopy(text.getBytes(), 0, frame, 1, text.length());
        for (int i = 0; i < tail.length; i++) frame[1 + text.length() + i] = (byte) tail[i];
        return Agreement.getDecodeData(Agreement.getEncryptData(frame));
    }

    @Test
    public void framesSurviveTheEncryptionRoundTrip() {
        byte[] plain = Agreement.getTimerLightSwitch(true, 7, 30);
        // The clone leaves plain intact whatever getEncryptData does with its argument, so it can
        // be compared with the decoded result.
        byte[] sent = Agreement.getEncryptData(plain.clone());
        assertFalse(Arrays.equals(plain, sent));
        assertArrayEquals(plain, Agreement.getDecodeData(sent));
        // Length 7, SCHD, then on flag 1, hour 7 and minute 30, padded with zeros to 16 bytes.
        assertArrayEquals(new byte[]{7, 'S', 'C', 'H', 'D', 1, 7, 30, 0, 0, 0, 0, 0, 0, 0, 0}, plain);
    }

    @Test
    public void parseTypeTellsEachScreenTypeAndPrefersTheLongerName() {
        assertEquals(536, Agreement.parseType(received("STYPE5X36")));
        // A name that is a prefix of another, such as 5X36 of 5X36N, must not win; each N variant
        // maps to its base type times ten.
        assertEquals(5360, Agreement.parseType(received("STYPE5X36N")));
        assertEquals(1248, Agreement.parseType(received("STYPE12X48")));
        assertEquals(12480, Agreement.parseType(received("STYPE12X48N")));
        assertEquals(1456, Agreement.parseType(received("STYPE14X56")));
        assertEquals(1664, Agreement.parseType(received("STYPE16X64")));
        assertEquals(-1, Agreement.parseType(received("STYPE20X80")));
        assertEquals(-1, Agreement.parseType(received("LEDON")));
        assertEquals(-1, Agreement.parseType(null));
    }

    @Test
    public void getTimerLightReadsTheDisplaysTimer() {
        SwitchLight on = Agreement.getTimerLight(received("SBHD", 1, 7, 45));
        assertTrue(on.getIsSetting());
        assertEquals(7, on.getHour());
        assertEquals(45, on.getMin());
        assertFalse(Agreement.getTimerLight(received("SBHD", 0, 0, 0)).getIsSetting());
        assertNull(Agreement.getTimerLight(received("LEDON")));
        // An 8-byte frame, shorter than the 16 a decoded frame has, gives null even though its
        // bytes are a valid SBHD reply.
        assertNull(Agreement.getTimerLight(new byte[]{7, 'S', 'B', 'H', 'D', 1, 7, 45}));
    }

    @Test
    public void getLightTellsOnFromOff() {
        assertEquals("LEDON", Agreement.getLight(received("LEDON")));
        assertEquals("LEDOFF", Agreement.getLight(received("LEDOFF")));
        // Any reply other than LEDON or LEDOFF, and null too, yields an empty string rather than
        // null.
        assertEquals("", Agreement.getLight(received("SBHD", 1, 2, 3)));
        assertEquals("", Agreement.getLight(null));
    }
}
