/*
 * Starts MainActivity through Run on a fresh Phone and checks the main screen's jobs. These are
 * its start-up checks for Bluetooth LE, Bluetooth and location, reconnecting a stored display, the
 * scan list, permission handling, the light switch, flashlight, off timer, call flash and menu
 * cards. launch starts with no display, while startWithStoredDisplay passes the LedDisplay to Run
 * so it is stored and reconnected at start. Tests act through clicks and synthetic touches, then
 * read the commands LedDisplay recorded, toasts, dialogs and started intents. tearDown closes the
 * last Run only if a test created one.
 */
package cn.com.dravavex.magicdisplay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.telephony.TelephonyManager;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.dravavex.magicdisplay.MainApplication;
import cn.com.dravavex.magicdisplay.R;
import cn.com.dravavex.magicdisplay.Run;
import cn.com.dravavex.magicdisplay.activitypresenter.MainPresenter;
import cn.com.dravavex.magicdisplay.dao.DeviceDao;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.LedDisplay;
import standin.Phone;

/** The main screen's jobs, from the launcher on, with a display stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private static final String MAC = "C8:FD:19:00:00:01";
    /**
     * Replaced within the first test so that each start-up case begins from untouched settings.
     */
    private Phone phone;
    private LedDisplay display;
    private Run run;

    @Before
    public void setUp() throws Exception {
        phone = new Phone();
        display = new LedDisplay(MAC, "LED-1248", "12X48", "TR1806R06-3");
    }

    @After
    public void tearDown() {
        if (run != null) run.close();
    }

    private MainActivity launch() {
        run = new Run(phone);
        return run.main.get();
    }

    /** A display stored for reconnection, found by the periodic scan after the start. */
    private MainActivity startWithStoredDisplay() {
        run = new Run(phone, display);
        return run.main.get();
    }

    @Test
    public void theSetUpStopsWithoutBluetoothAndAsksForWhatIsOff() throws Exception {
        // Without BLE the app shows ble_not_supported and finishes at once.
        shadowOf(phone.app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
        MainActivity main = launch();
        assertEquals(main.getString(R.string.ble_not_supported), ShadowToast.getTextOfLatestToast());
        assertTrue(main.isFinishing());
        // Each Run is closed before the next Phone is made so that two starts never overlap.
        run.close();

        phone = new Phone();
        // With Bluetooth off, the start asks the system to enable it through
        // ACTION_REQUEST_ENABLE.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        main = launch();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE,
                shadowOf(main).getNextStartedActivityForResult().intent.getAction());
        run.close();

        phone = new Phone();
        // With location off, the start shows the gps_tip dialog.
        shadowOf((LocationManager) phone.app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
        main = launch();
        assertEquals(main.getString(R.string.gps_tip),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void theLauncherShowsTheMainScreen() {
        MainActivity main = launch();
        assertEquals("Light on", text(main, R.id.txv_switch));
        assertNotNull(main.findViewById(R.id.rcclv_menu_main));
    }

    @Test
    public void aStoredDisplayIsReconnectedAndSetUp() {
        MainActivity main = startWithStoredDisplay();
        assertTrue(display.isConnected());
        assertEquals(1, MainApplication.getAppData().getDeviceList().size());
        // These commands show the reconnected display received its setup after the start.
        assertTrue(display.commandNames().toString(), display.commandNames().containsAll(
                Arrays.asList("LEDFIRST", "STSC", "LEDON")));
        assertEquals("Light off", text(main, R.id.txv_switch));
        // Reconnection leaves the stored Device row's reconnect flag set.
        assertTrue(MainApplication.getDaoSession().getDeviceDao().queryBuilder()
                .where(DeviceDao.Properties.Mac.eq(MAC)).unique().getIsReConnect());
    }

    @Test
    public void theScanKeepsEachDisplayOnce() throws Exception {
        MainActivity main = launch();
        // Three advertisements from one address must leave a single entry in the presenter's list.
        for (int i = 0; i < 3; i++) {
            display.advertise();
            Phone.run(100);
        }
        // presenter is private, so reflection reads MainPresenter.mList directly.
        Field presenter = MainActivity.class.getDeclaredField("presenter");
        presenter.setAccessible(true);
        assertEquals(1, ((MainPresenter) presenter.get(main)).mList.size());
    }

    /** The wider permission set is refused in part: nothing that needs it starts, and nothing breaks. */
    @Test
    public void aPartlyRefusedPermissionSetStopsWhatNeedsIt() {
        shadowOf(phone.app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = launch();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        // A new int array is all zeros, which is PERMISSION_GRANTED, so only the storage
        // permission's index is set to denied and the rest of the set reads as granted.
        int[] results = new int[asked.requestedPermissions.length];
        results[Arrays.asList(asked.requestedPermissions).indexOf(Manifest.permission.READ_EXTERNAL_STORAGE)] = PackageManager.PERMISSION_DENIED;
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        Phone.run(1500);
        // Without storage the music service is not bound, and the ringing and idle calls after it
        // must not throw.
        assertNull("the music service is not bound", MainActivity.getMusicPlayer());
        Run.ring(main, TelephonyManager.EXTRA_STATE_RINGING);
        Run.ring(main, TelephonyManager.EXTRA_STATE_IDLE);

        // The display is then connected by hand through the connect screen to show the flashlight
        // still works with part of the set refused.
        main.findViewById(R.id.lnrlao_connect).performClick();
        ConnectActivity connect = Robolectric.buildActivity(ConnectActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        connect.findViewById(R.id.imgv_refresh_c).performClick();
        Phone.run(50);
        display.advertise();
        Phone.run(600);
        Run.press(((ListView) connect.findViewById(R.id.lstv_device_c)).getChildAt(0).findViewById(R.id.imgv_connect_state));
        Phone.run(2500);
        main.findViewById(R.id.iv_flashlight).performClick();
        Phone.run(400);
        assertEquals("LIGHTON", display.commandNames().get(display.commandNames().size() - 1));
    }

    @Test
    public void theSwitchTurnsTheLightOffAndOn() {
        MainActivity main = startWithStoredDisplay();
        main.findViewById(R.id.lnrlao_switch).performClick();
        Phone.run(100);
        // Each switch click alternates LEDOFF and LEDON, and the label shows the action the next
        // click will take.
        assertEquals("LEDOFF", display.commandNames().get(display.commandNames().size() - 1));
        assertEquals("Light on", text(main, R.id.txv_switch));
        main.findViewById(R.id.lnrlao_switch).performClick();
        Phone.run(100);
        assertEquals("LEDON", display.commandNames().get(display.commandNames().size() - 1));
    }

    @Test
    public void theFlashlightGoesOnAndOff() {
        MainActivity main = startWithStoredDisplay();
        main.findViewById(R.id.iv_flashlight).performClick();
        Phone.run(400);
        assertEquals("LIGHTON", display.commandNames().get(display.commandNames().size() - 1));
        main.findViewById(R.id.iv_flashlight).performClick();
        Phone.run(400);
        assertEquals("LIGHTOFF", display.commandNames().get(display.commandNames().size() - 1));
    }

    @Test
    public void theOffTimerIsSentToTheDisplay() {
        MainActivity main = startWithStoredDisplay();
        main.findViewById(R.id.iv_timer).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Dragging 7 rows on the hour wheel and 30 on the minute wheel picks 7:30; with
        // cb_timer_off checked, SCHD carries 1 in byte 5 and the hour and minute in bytes 6 and 7.
        pick(dialog.findViewById(R.id.dpv_hour), 7);
        pick(dialog.findViewById(R.id.dpv_minute), 30);
        ((CheckBox) dialog.findViewById(R.id.cb_timer_off)).setChecked(true);
        dialog.findViewById(R.id.tv_ok).performClick();
        Phone.run(100);
        byte[] timer = display.last("SCHD");
        assertEquals(1, timer[5]);
        assertEquals(7, timer[6]);
        assertEquals(30, timer[7]);
        assertEquals("Set", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
    }

    /** A finger drags the wheel up by rows rows. */
    private static void pick(View wheel, int rows) {
        // A row is 36 scaled pixels high; the finger goes down rows rows below the top and moves
        // back to 0 in two steps, so rows 7 at scaledDensity 1 starts at y 252 and passes 126.
        float row = 36 * wheel.getResources().getDisplayMetrics().scaledDensity;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, rows * row, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, rows * row / 2, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 0, 0));
    }

    @Test
    public void theCallFlashFollowsTheCall() {
        MainActivity main = startWithStoredDisplay();
        Run.ring(main, TelephonyManager.EXTRA_STATE_RINGING);
        // Ringing sends CALL with byte 5 set to 1; going idle sends byte 5 as 0 and byte 6 as 70.
        assertEquals(1, display.last("CALL")[5]);
        Run.ring(main, TelephonyManager.EXTRA_STATE_IDLE);
        assertEquals(0, display.last("CALL")[5]);
        assertEquals(70, display.last("CALL")[6]);
    }

    @Test
    public void eachCardOpensItsTab() {
        MainActivity main = launch();
        RecyclerView cards = main.findViewById(R.id.rcclv_menu_main);
        for (int flag = 0; flag < 4; flag++) {
            // The top card is the RecyclerView's last child; clicking it must open HomeActivity
            // with flag equal to the loop index, selecting that tab with one fragment.
            View top = cards.getChildAt(cards.getChildCount() - 1);
            top.performClick();
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(flag, intent.getIntExtra("flag", -1));
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
            assertEquals(flag, home.mNavigateTabBar.getCurrentSelectedTab());
            assertEquals(1, home.getSupportFragmentManager().getFragments().size());
            // Swiping the card away brings the next one to the top for the following index.
            swipe(cards, top);
        }
    }

    /** A finger drags the card off to the left. */
    private static void swipe(RecyclerView cards, View card) {
        // From the card's centre, ten moves 60 px apart, 16 ms between them, drag it 600 px left;
        // the UP ends there, and 600 ms lets the removal settle.
        float x = card.getX() + card.getWidth() / 2f, y = card.getY() + card.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        cards.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            Phone.run(16);
            cards.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x - i * 60, y, 0));
        }
        cards.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x - 600, y, 0));
        Phone.run(600);
    }
}
