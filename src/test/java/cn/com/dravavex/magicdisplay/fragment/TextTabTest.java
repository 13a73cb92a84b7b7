/*
 * Drives the text tab (home tab 0): typing into et_char, sending with tab_post_icon, and the
 * style, history and length controls, checked against what a LedDisplay records. Sent text is
 * compared as the column bytes the display shows after a completed DATS-to-DATCP transfer. Native
 * graphics mode renders glyphs with real fonts, so the app's bitmaps can match what
 * Text1248.getStringBytes draws. Tests without a display check the history table and the toasts
 * the app shows.
 */
package cn.com.dravavex.magicdisplay.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;

import cn.com.dravavex.magicdisplay.MainApplication;
import cn.com.dravavex.magicdisplay.R;
import cn.com.dravavex.magicdisplay.Run;
import cn.com.dravavex.magicdisplay.activity.HomeActivity;
import cn.com.dravavex.magicdisplay.dao.HistoryDataDao;
import cn.com.dravavex.magicdisplay.data.Text1248;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.LedDisplay;
import standin.Phone;

/** The text tab, reached from the main menu's first card; text is drawn as on a phone. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextTabTest {
    private Run run;

    @After
    public void tearDown() {
        run.close();
    }

    /** Types the text and taps send (0.5 s after any tap before); waits for the display to show it. */
    private static void send(HomeActivity home, String text, LedDisplay... display) {
        Phone.run(600);
        ((EditText) home.findViewById(R.id.et_char)).setText(text);
        // LedDisplay sets shown to a new array on every completed transfer, so comparing
        // references tells a fresh show from the old one even for the same text.
        byte[] before = display.length > 0 ? display[0].shown : null;
        home.findViewById(R.id.tab_post_icon).performClick();
        if (display.length > 0) {
            // The wait ends when a new payload is shown and a LIGHT command has come after the
            // last DATCP, the last step of a text send; it gives up after 8000 ms.
            Run.until(() -> display[0].shown != before && display[0].last("LIGHT") != null
                    && display[0].commandNames().lastIndexOf("LIGHT") > display[0].commandNames().lastIndexOf("DATCP"), 8000);
        }
        Phone.run(100);
    }

    @Test
    public void theCentreButtonSendsTheText() throws Exception {
        LedDisplay display = new LedDisplay("C8:FD:19:00:00:01", "LED-1248", "12X48", "TR1806R06-3");
        run = new Run(display);
        HomeActivity home = run.open(0);
        // Mixes ASCII with a Hangul syllable; the display must hold exactly the bytes
        // getStringBytes renders for the same text.
        send(home, "Hi 한", display);
        assertArrayEquals(Text1248.getStringBytes("Hi 한"), display.shown);
        // MODE, SPEED and LIGHT must be the last three commands, in any order; on failure the
        // message prints the whole command sequence.
        assertTrue(display.commandNames().toString(), display.commandNames().subList(
                display.commandNames().size() - 3, display.commandNames().size())
                .containsAll(java.util.Arrays.asList("MODE", "SPEED", "LIGHT")));
    }

    @Test
    public void aFiveRowDisplayGetsItsFilterAndFiveRowColumns() throws Exception {
        LedDisplay display = new LedDisplay("C8:FD:19:00:00:01", "LED-536", "5X36", "TR1801R01-1");
        run = new Run(display);
        HomeActivity home = run.open(0);
        EditText field = home.findViewById(R.id.et_char);
        // On a 5-row display the field drops characters it will not take: é goes, and A1 is left.
        field.setText("Aé1");
        assertEquals("A1", field.getText().toString());
        send(home, "A1", display);
        assertTrue(display.shown.length >= 4);
        // A 5-row column uses bits 0 to 4, so every bit that ~0x1F keeps must be clear: 0x1F
        // passes and 0x20 fails.
        for (byte column : display.shown) assertEquals(0, column & ~0x1F);
    }

    @Test
    public void boldOnSixteenRowsWidensEveryStroke() throws Exception {
        LedDisplay display = new LedDisplay("C8:FD:19:00:00:01", "LED-1664", "16X64", "TR1805R03-10");
        run = new Run(display);
        HomeActivity home = run.open(0);
        send(home, "IL", display);
        byte[] normal = display.shown;
        ((CheckBox) home.findViewById(R.id.rb_bold)).setChecked(true);
        send(home, "IL", display);
        byte[] bold = display.shown;
        assertEquals(normal.length, bold.length);
        boolean wider = false;
        for (int i = 0; i < normal.length; i++) {
            assertEquals(normal[i], normal[i] & bold[i]);
            wider |= normal[i] != bold[i];
        }
        assertTrue(wider);
    }

    @Test
    public void modesSpeedBrightnessAndFlipAreSent() throws Exception {
        LedDisplay display = new LedDisplay("C8:FD:19:00:00:01", "LED-1248", "12X48", "TR1806R06-3");
        run = new Run(display);
        HomeActivity home = run.open(0);
        // Each pair is a mode radio and the value its MODE command carries in byte 5, from 1 to 7.
        int[][] modes = {{R.id.rb_imm, 1}, {R.id.rb_twinkle, 2}, {R.id.rb_left, 3}, {R.id.rb_right, 4},
                {R.id.rb_up, 5}, {R.id.rb_down, 6}, {R.id.rb_snowflake, 7}};
        for (int[] mode : modes) {
            home.findViewById(mode[0]).performClick();
            Phone.run(300);
            assertEquals(mode[1], display.last("MODE")[5]);
        }
        SeekBar speed = home.findViewById(R.id.sb_move);
        // setProgress is not a touch, so the stop-tracking callback that sends the value is
        // invoked directly, as when a finger lifts.
        speed.setProgress(30);
        shadowOf(speed).getOnSeekBarChangeListener().onStopTrackingTouch(speed);
        SeekBar light = home.findViewById(R.id.sb_move_light);
        light.setProgress(0);
        shadowOf(light).getOnSeekBarChangeListener().onStopTrackingTouch(light);
        Phone.run(600);
        home.findViewById(R.id.rb_reversal).performClick();
        Phone.run(100);
        // SPEED and LIGHT carry their values in byte 6, unlike MODE's byte 5, and the flip
        // checkbox makes EVERT the last command.
        assertEquals(30, display.last("SPEED")[6]);
        assertEquals("a brightness of 0 goes out as 1", 1, display.last("LIGHT")[6]);
        assertEquals("EVERT", display.commandNames().get(display.commandNames().size() - 1));
    }

    @Test
    public void theHistoryKeepsTheLastTen() throws Exception {
        run = new Run();
        HomeActivity home = run.open(0);
        // Without a display the texts are still saved to history. TEXT 1 is dropped to keep ten
        // rows, and the repeated TEXT 11 must stay a single row, since deleting the top row later
        // leaves no TEXT 11 at all.
        for (int i = 1; i <= 11; i++) {
            send(home, "TEXT " + i);
        }
        send(home, "TEXT 11");
        HistoryDataDao rows = MainApplication.getDaoSession().getHistoryDataDao();
        assertEquals(10, rows.count());
        assertEquals(0, rows.queryBuilder().where(HistoryDataDao.Properties.TextData.eq("TEXT 1")).count());
        home.findViewById(R.id.iv_history).performClick();
        ListView history = home.findViewById(R.id.rv_history_list);
        assertEquals(10, history.getAdapter().getCount());
        EditText field = home.findViewById(R.id.et_char);
        field.setText("");
        // Row 0 is the newest entry, TEXT 11; tapping it puts that text back into the empty field.
        history.performItemClick(null, 0, 0);
        assertEquals("TEXT 11", field.getText().toString());
        // A long press asks for confirmation, and the positive button deletes the row from the
        // table.
        history.getOnItemLongClickListener().onItemLongClick(history, null, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.run(100);
        assertEquals(9, rows.count());
        assertEquals(0, rows.queryBuilder().where(HistoryDataDao.Properties.TextData.eq("TEXT 11")).count());
    }

    @Test
    public void aDeletedHistoryEntryLeavesTheListShown() throws Exception {
        run = new Run();
        HomeActivity home = run.open(0);
        send(home, "ONE");
        send(home, "TWO");
        home.findViewById(R.id.iv_history).performClick();
        ListView history = home.findViewById(R.id.rv_history_list);
        history.getOnItemLongClickListener().onItemLongClick(history, null, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.run(100);
        // After the deletion the open list still shows the one remaining entry.
        assertEquals(1, history.getCount());
    }

    @Test
    public void theFieldKeepsEightyUnits() throws Exception {
        run = new Run();
        EditText field = run.open(0).findViewById(R.id.et_char);
        // 85 ASCII letters are cut to 80. Wide characters count two, so ab plus 41 字 is 84 units;
        // it is cut to ab and 39 字, which is 80 units in 41 characters.
        field.setText(String.join("", java.util.Collections.nCopies(85, "a")));
        assertEquals(80, field.getText().length());
        field.setText("ab" + String.join("", java.util.Collections.nCopies(41, "字")));
        assertEquals("a wide character counts two", 41, field.getText().length());
    }

    @Test
    public void emptyTextOrNoDisplayIsSaid() throws Exception {
        run = new Run();
        HomeActivity home = run.open(0);
        // With no display even empty text gets connect_tip, so the connection is checked before
        // the text; with a display, empty text gets input_tip.
        send(home, "");
        assertEquals(home.getString(R.string.connect_tip), ShadowToast.getTextOfLatestToast());
        run.close();
        run = new Run(new LedDisplay("C8:FD:19:00:00:01", "LED-1248", "12X48", "TR1806R06-3"));
        home = run.open(0);
        send(home, "");
        assertEquals(home.getString(R.string.input_tip), ShadowToast.getTextOfLatestToast());
    }
}
