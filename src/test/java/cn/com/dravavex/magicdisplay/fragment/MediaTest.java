/*
 * Drives the home screen's image and music tabs and the microphone screen through Run, while a
 * LedDisplay records what the app writes to it. Commands are checked by name through last and
 * commandNames. Rhythm packets are checked by unpacking their band levels. The 600 waits before
 * taps keep each tap more than half a second after the previous one. Run.until waits up to the
 * given time for a condition, and the assertion after it reports when the condition was not met.
 */
package cn.com.dravavex.magicdisplay.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.audiofx.Visualizer;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.dravavex.magicdisplay.R;
import cn.com.dravavex.magicdisplay.Run;
import cn.com.dravavex.magicdisplay.activity.HomeActivity;
import cn.com.dravavex.magicdisplay.activity.MainActivity;
import cn.com.dravavex.magicdisplay.activity.MicrophoneActivity;
import cn.com.dravavex.magicdisplay.music.Music;
import cn.com.dravavex.magicdisplay.music.Song;
import cn.com.dravavex.magicdisplay.music.VisualizerManager;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.LedDisplay;
import standin.Phone;

/** The image tab, the music tab and the microphone screen, with a display connected. */
@RunWith(RobolectricTestRunner.class)
public class MediaTest {
    /**
     * Assigned by each test; tearDown closes whichever Run the test ended with.
     */
    private Run run;

    @After
    public void tearDown() {
        run.close();
    }

    /**
     * Text of the TextView with the given id, found inside a list row or layout.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Every band of every rhythm packet, as the display reads them: two four-bit levels a byte. */
    private static int highestLevel(LedDisplay display) {
        int highest = 0;
        for (byte[] packet : display.rhythm) {
            assertEquals(18, packet[0]);
            for (int i = 1; i < 15; i++) {
                highest = Math.max(highest, Math.max((packet[i] >> 4) & 0xF, packet[i] & 0xF));
            }
        }
        return highest;
    }

    @Test
    public void theImageTabListsItsTypesImagesAndSendsTheTappedOne() throws Exception {
        // The arguments are the address, the advertised name, the screen type and the version.
        LedDisplay display = new LedDisplay("C8:FD:19:00:00:01", "LED-1248", "12X48", "TR1806R06-3");
        run = new Run(display);
        // open's argument picks the home tab: 0 for text, 1 for images, 2 for music and 3 for
        // settings, as these tests use it.
        HomeActivity home = run.open(1);
        ListView images = home.findViewById(R.id.id_myList);
        assertEquals(7, images.getAdapter().getCount());
        View first = images.getChildAt(0);
        assertEquals("Heartbeat", text(first, R.id.tv_image_name));
        assertEquals(R.mipmap.image_01, shadowOf(((ImageView) first.findViewById(R.id.iv_image)).getDrawable()).getCreatedFromResId());
        // Tapping the third row (position 2) sends an ANIM command whose byte 5 is 3, the position
        // plus one.
        images.performItemClick(images.getChildAt(2), 2, 2);
        Phone.run(400);
        assertEquals(3, display.last("ANIM")[5]);
    }

    @Test
    public void musicPlaysAndItsRhythmReachesTheDisplay() throws Exception {
        LedDisplay display = new LedDisplay("C8:FD:19:00:00:01", "LED-536", "5X36", "TR1801R01-1");
        Phone phone = new Phone();
        // Stored out of order, yet the list begins with Alpha, and Bravo comes next after it.
        phone.storeSongs("Charlie", "Alpha", "Bravo");
        run = new Run(phone, display);
        HomeActivity home = run.open(2);
        ListView songs = home.findViewById(R.id.lstv_song);
        assertEquals(3, songs.getAdapter().getCount());
        assertEquals("Alpha", ((Song) songs.getAdapter().getItem(0)).getTitle());

        home.findViewById(R.id.imgv_play_pause).performClick();
        Phone.run(200);
        assertTrue(MainActivity.getMusicPlayer().isPlaying());
        assertEquals("Alpha", text(home.findViewById(android.R.id.content), R.id.txv_song_name));
        for (int i = 0; i < 20; i++) {
            // Each call hands the app's visualizer one capture, and the wait below expects one
            // rhythm packet or more per capture.
            Phone.captureSound(visualizerOf(Music.getVisualizerManager()));
        }
        Run.until(() -> display.rhythm.size() >= 20, 3000);
        assertTrue(display.rhythm.size() >= 20);
        // The microphone test below shows the contrast: its 16-row display reaches 15.
        assertEquals("a 5-row display's bands reach level 5 at most", 5, highestLevel(display));

        // The 600 wait before next clears the half-second tap guard after play.
        Phone.run(600);
        home.findViewById(R.id.imgv_next).performClick();
        Phone.run(200);
        assertEquals("Bravo", Music.getCurrentSong().getTitle());
        Phone.run(600);
        home.findViewById(R.id.imgv_play_pause).performClick();
        Phone.run(200);
        assertFalse(MainActivity.getMusicPlayer().isPlaying());
        // Pausing playback makes STOPR the last command the display received.
        assertEquals("STOPR", display.commandNames().get(display.commandNames().size() - 1));
    }

    @Test
    public void playModesAndTheEndsOfTheList() throws Exception {
        Phone phone = new Phone();
        phone.storeSongs("Alpha", "Bravo", "Charlie");
        run = new Run(phone);
        HomeActivity home = run.open(2);
        // Three taps cycle the icon through modes 02, 01 and 00, ending in mode 0. In mode 0 each
        // getNextSong call advances by one and wraps from Charlie to Alpha, and getLastSong steps
        // back from Alpha to Charlie.
        int[] icons = {R.mipmap.imgv_play_mode_02_ms, R.mipmap.imgv_play_mode_01_ms, R.mipmap.imgv_play_mode_00_ms};
        for (int icon : icons) {
            Phone.run(600);
            home.findViewById(R.id.imgv_play_mode).performClick();
            assertEquals(icon, shadowOf(((ImageView) home.findViewById(R.id.imgv_play_mode)).getDrawable()).getCreatedFromResId());
        }
        assertEquals(0, Music.getPlayMode());
        assertEquals("Bravo", Music.getNextSong().getTitle());
        assertEquals("Charlie", Music.getNextSong().getTitle());
        assertEquals("after the last comes the first", "Alpha", Music.getNextSong().getTitle());
        assertEquals("before the first comes the last", "Charlie", Music.getLastSong().getTitle());
    }

    @Test
    public void theMicrophoneDrivesTheRhythmUntilItsStopped() throws Exception {
        LedDisplay display = new LedDisplay("C8:FD:19:00:00:01", "LED-1664", "16X64", "TR1805R03-10");
        Phone.hearTone();
        run = new Run(display);
        HomeActivity home = run.open(2);
        // The forward button starts MicrophoneActivity; Robolectric only records that intent, so
        // the test builds the activity from it.
        home.findViewById(R.id.button_forward).performClick();
        ActivityController<MicrophoneActivity> microphone = Robolectric.buildActivity(MicrophoneActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        MicrophoneActivity screen = microphone.get();
        Run.until(() -> display.rhythm.size() >= 10, 5000);
        assertTrue(display.rhythm.size() >= 10);
        assertEquals("a 16-row display's loudest band shows level 15, the most four bits hold", 15, highestLevel(display));

        // A ringing call halts the rhythm: the count taken 200 ms after the ring must not change
        // over the next 500 ms. Idle state resumes it.
        Run.ring(screen, TelephonyManager.EXTRA_STATE_RINGING);
        Phone.run(200);
        int ringing = display.rhythm.size();
        Phone.run(500);
        assertEquals("no rhythm during a call", ringing, display.rhythm.size());
        Run.ring(screen, TelephonyManager.EXTRA_STATE_IDLE);
        Run.until(() -> display.rhythm.size() > ringing, 3000);
        assertTrue(display.rhythm.size() > ringing);

        Phone.run(600);
        // Tapping the visualizer stops capture: the microphone icon shows again, STOPR is sent,
        // and no packet arrives in the next 300 ms.
        screen.findViewById(R.id.baseVisualizerview).performClick();
        Phone.run(300);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_microphone).getVisibility());
        assertEquals("STOPR", display.commandNames().get(display.commandNames().size() - 1));
        int stopped = display.rhythm.size();
        Phone.run(300);
        assertEquals(stopped, display.rhythm.size());

        Phone.run(600);
        // Tapping the microphone icon restarts capture, and new packets follow.
        screen.findViewById(R.id.iv_microphone).performClick();
        Run.until(() -> display.rhythm.size() > stopped, 3000);
        assertTrue(display.rhythm.size() > stopped);

        Phone.run(600);
        // Close sends STOPR and finishes the screen; the controller then runs the rest of the
        // lifecycle, which finish alone does not do under Robolectric.
        screen.findViewById(R.id.iv_close).performClick();
        Phone.run(300);
        assertEquals("STOPR", display.commandNames().get(display.commandNames().size() - 1));
        assertTrue(screen.isFinishing());
        microphone.pause().stop().destroy();
    }

    /** The audio effect the app's VisualizerManager holds, to feed it the phone's sound. */
    private static Visualizer visualizerOf(VisualizerManager manager) throws Exception {
        // VisualizerManager keeps the Visualizer in a private field, read here by reflection;
        // renaming that field makes this throw NoSuchFieldException.
        Field field = VisualizerManager.class.getDeclaredField("visualizer");
        field.setAccessible(true);
        return (Visualizer) field.get(manager);
    }
}
