/*
 * Exercises the drawing editor opened from HomeActivity's first tab, and the photo gallery it
 * leads to, against one connected 12X48 LedDisplay. setUp builds the Run with that display
 * attached, opens tab 0, clicks the DIY entry and builds LedEditActivity from the started intent.
 * Tests draw with synthetic touch events on the grid and press editor buttons through click. They
 * then read what the display received: the last SMVEW command, the rhythm list of streamed
 * updates, and the shown frame. Saved drawings are also checked in DiyDataDao and on disk.
 */
package cn.com.dravavex.magicdisplay.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import cn.com.dravavex.magicdisplay.MainApplication;
import cn.com.dravavex.magicdisplay.R;
import cn.com.dravavex.magicdisplay.Run;
import cn.com.dravavex.magicdisplay.bean.DiyData;
import cn.com.dravavex.magicdisplay.view.LedView;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import standin.LedDisplay;
import standin.Phone;

/** The DIY editor and its gallery, from the text tab, with a 12x48 display connected. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DiyTest {
    private LedDisplay display;
    private Run run;
    private HomeActivity home;
    private ActivityController<LedEditActivity> editor;

    @Before
    public void setUp() throws Exception {
        // A 12X48 frame is 12 * 48 = 576 dots; packed 8 to a byte that is 72 bytes, the length
        // later asserted for display.shown.
        display = new LedDisplay("C8:FD:19:00:00:01", "LED-1248", "12X48", "TR1806R06-3");
        run = new Run(display);
        home = run.open(0);
        home.findViewById(R.id.iv_diy).performClick();
        editor = Robolectric.buildActivity(LedEditActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        Phone.run(300);
    }

    @After
    public void tearDown() {
        run.close();
    }

    /** A finger drawn down the first column of dots, over count dots. */
    private void draw(int count) {
        View grid = editor.get().findViewById(R.id.lv_edit);
        // The grid is 12 dots wide, so its width over 12 gives one dot's size in pixels.
        float dot = grid.getWidth() / 12f;
        long t = SystemClock.uptimeMillis();
        // The finger lands on the centre of the top-left dot; each MOVE steps one dot down, so
        // count 3 passes rows 0, 1 and 2, and the UP lands at count * dot, the lower edge of the
        // last dot.
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, dot / 2, dot / 2, 0));
        for (int i = 0; i < count; i++) {
            grid.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, dot / 2, dot / 2 + i * dot, 0));
        }
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + count, MotionEvent.ACTION_UP, dot / 2, count * dot, 0));
        Phone.run(300);
    }

    private void click(int id) {
        // The waits space clicks like a person's taps and let the click's work run before the test
        // checks.
        Phone.run(600);
        editor.get().findViewById(id).performClick();
        Phone.run(300);
    }

    private static int litDots(byte[] data) {
        int lit = 0;
        // b & 0xff turns the signed byte into 0..255 so bitCount ignores sign extension; byte -1
        // gives 8, not 32.
        for (byte b : data) lit += Integer.bitCount(b & 0xff);
        return lit;
    }

    @Test
    public void drawingAndErasingAreStreamedLive() {
        // Byte 6 of SMVEW is 1 once the editor has opened.
        assertEquals(1, display.last("SMVEW")[6]);
        draw(3);
        // Each of the three dots drawn adds one rhythm entry, and erasing one dot adds a fourth,
        // so erasing is streamed too.
        assertEquals(3, display.rhythm.size());
        click(R.id.imgv_eraser);
        draw(1);
        assertEquals(4, display.rhythm.size());
        click(R.id.imgv_clear);
        assertEquals("SMVEW", display.commandNames().get(display.commandNames().size() - 1));
        click(R.id.imgv_back_edit);
        // Leaving with back sets byte 6 to 0 and finishes the editor.
        assertEquals(0, display.last("SMVEW")[6]);
        assertTrue(editor.get().isFinishing());
    }

    @Test
    public void saveAndExitKeepsTheDrawingOnTheDisplay() {
        draw(2);
        click(R.id.imgv_save);
        // Saving instead leaves byte 6 at 2, so the drawing stays on the display.
        assertEquals(2, display.last("SMVEW")[6]);
        assertTrue(editor.get().isFinishing());
    }

    @Test
    public void aPreviewedDrawingIsSavedToTheGalleryAndSentFromIt() {
        draw(5);
        click(R.id.imgv_show);
        LedView grid = editor.get().findViewById(R.id.lv_edit), preview = editor.get().findViewById(R.id.lv_show);
        assertArrayEquals("the preview shows the drawing", grid.getData(0), preview.getData(0));
        // The gallery save runs in the background, so the test waits up to 3000 ms for the row
        // count to reach 1.
        Run.until(() -> MainApplication.getDaoSession().getDiyDataDao().count() == 1, 3000);
        List<DiyData> saved = MainApplication.getDaoSession().getDiyDataDao().loadAll();
        assertEquals(1, saved.size());
        assertTrue(new File(saved.get(0).getImgUrl()).isFile());

        click(R.id.iv_picture);
        PhotoGalleryActivity gallery = Robolectric.buildActivity(PhotoGalleryActivity.class,
                shadowOf(editor.get()).getNextStartedActivity()).setup().get();
        Phone.run(300);
        ListView drawings = gallery.findViewById(R.id.lv_diy);
        assertEquals(1, drawings.getAdapter().getCount());
        // Clicking item 0 sends the saved drawing; five drawn dots must give five set bits in the
        // 72-byte frame.
        drawings.performItemClick(null, 0, 0);
        Run.until(() -> display.shown != null, 5000);
        assertEquals("the 12x48 frame holds the drawing's dots", 72, display.shown.length);
        assertEquals(5, litDots(display.shown));

        // A long press asks for confirmation, and the positive button deletes both the database
        // row and the image file.
        drawings.getOnItemLongClickListener().onItemLongClick(drawings, null, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.run(100);
        assertEquals(0, MainApplication.getDaoSession().getDiyDataDao().count());
        assertFalse(new File(saved.get(0).getImgUrl()).exists());
    }

    @Test
    public void aDefaultImageIsSentAtTheDisplaysSize() {
        click(R.id.iv_picture);
        ActivityController<PhotoGalleryActivity> screen = Robolectric.buildActivity(PhotoGalleryActivity.class,
                shadowOf(editor.get()).getNextStartedActivity()).setup();
        PhotoGalleryActivity gallery = screen.get();
        Phone.run(600);
        // rb_defaut switches the gallery to its built-in images; the first one is sent.
        gallery.findViewById(R.id.rb_defaut).performClick();
        ((ListView) gallery.findViewById(R.id.lv_default)).performItemClick(null, 0, 0);
        Run.until(() -> display.shown != null, 5000);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inScaled false keeps the bitmap at its stored pixel size, so the count is taken over the
        // image's own pixels, not a density-scaled copy.
        options.inScaled = false;
        Bitmap image = BitmapFactory.decodeResource(gallery.getResources(), R.mipmap.img_1248_1_s, options);
        int lit = 0;
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                // A pixel counts as lit when its low 8 bits, the blue channel, are at least 128;
                // the frame must light the same number of dots.
                if ((image.getPixel(x, y) & 0xff) >= 128) lit++;
            }
        }
        assertEquals(72, display.shown.length);
        assertEquals(lit, litDots(display.shown));
        // The gallery is destroyed and 1600 ms passes so work it started can end before tearDown
        // closes the run.
        screen.pause().stop().destroy();
        Phone.run(1600);
    }
}
