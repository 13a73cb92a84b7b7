package cn.com.dravavex.magicdisplay.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import cn.com.dravavex.magicdisplay.R;
import cn.com.dravavex.magicdisplay.Run;
import cn.com.dravavex.magicdisplay.activity.HomeActivity;
import cn.com.dravavex.magicdisplay.data.Text1248;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.LedDisplay;
import standin.Phone;

/** The text tab, reached from the main menu's first card. */
@RunWith(RobolectricTestRunner.class)
public class TextTabTest {
    private Run run;

    @After
    public void tearDown() {
        run.close();
    }

    private static void send(HomeActivity home, String text) {
        ((EditText) home.findViewById(R.id.et_char)).setText(text);
        home.findViewById(R.id.tab_post_icon).performClick();
        Phone.run(2500);
    }

    @Test
    public void theCentreButtonSendsTheText() throws Exception {
        LedDisplay display = new LedDisplay("C8:FD:19:00:00:01", "LED-1248", "12X48", "TR1806R06-3");
        run = new Run(display);
        HomeActivity home = run.open(0);
        send(home, "Hi 한");
        assertArrayEquals(Text1248.getStringBytes("Hi 한"), display.shown);
        assertTrue(display.commandNames().toString(), display.commandNames().subList(
                display.commandNames().size() - 3, display.commandNames().size())
                .containsAll(java.util.Arrays.asList("MODE", "SPEED", "LIGHT")));
    }

    @Test
    public void emptyTextOrNoDisplayIsSaid() throws Exception {
        run = new Run();
        HomeActivity home = run.open(0);
        send(home, "");
        assertEquals(home.getString(R.string.connect_tip), ShadowToast.getTextOfLatestToast());
    }
}
