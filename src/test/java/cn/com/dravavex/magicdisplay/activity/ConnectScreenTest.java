/*
 * Drives the connect screen as a user would. setUp opens the main screen, clicks its connect entry
 * and builds ConnectActivity from the intent that click started, so both activities share one Run.
 * Each test builds LedDisplay objects, lets them answer a scan through refresh, and taps rows
 * found by their shown name. It then checks the display's commands and connection state, the row
 * icon, the main screen's switch label, stored Device rows, and toasts or dialogs. Helpers must
 * run in order, refresh and then row or tap, because rows exist only after a scan.
 */
package cn.com.dravavex.magicdisplay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.dravavex.magicdisplay.C;
import cn.com.dravavex.magicdisplay.MainApplication;
import cn.com.dravavex.magicdisplay.R;
import cn.com.dravavex.magicdisplay.Run;
import cn.com.dravavex.magicdisplay.dao.DeviceDao;

import de.greenrobot.event.EventBus;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.LedDisplay;
import standin.Phone;

/** The connect screen, opened from the main screen, with display stand-ins advertising. */
@RunWith(RobolectricTestRunner.class)
public class ConnectScreenTest {
    /**
     * Two addresses let two-display tests tell the displays apart; FIRST is also the key looked up
     * in DeviceDao.
     */
    private static final String FIRST = "C8:FD:19:00:00:01", SECOND = "C8:FD:19:00:00:02";
    private Run run;
    private ActivityController<ConnectActivity> connectController;
    private MainActivity main;
    private ConnectActivity connect;

    @Before
    public void setUp() throws Exception {
        run = new Run();
        main = run.main.get();
        main.findViewById(R.id.lnrlao_connect).performClick();
        // The connect screen is built from the intent MainActivity actually started, so it gets
        // whatever extras the main screen put on it.
        Intent intent = shadowOf(main).getNextStartedActivity();
        connectController = Robolectric.buildActivity(ConnectActivity.class, intent).setup();
        connect = connectController.get();
        // A short wait lets work the new screen posted during setup run before the first refresh.
        Phone.run(100);
    }

    @After
    public void tearDown() {
        // Some tests destroy the connect screen themselves, so it is wound down here only while
        // still alive; run.close() runs in every case.
        if (!connect.isDestroyed()) connectController.pause().stop().destroy();
        run.close();
    }

    /** Refresh, with the displays answering the scan; a person's next tap comes after 0.5 s. */
    private void refresh(LedDisplay... displays) {
        connect.findViewById(R.id.imgv_refresh_c).performClick();
        // The 50 ms gap lets the scan the click started begin before the displays advertise, so
        // their advertisements arrive while it listens.
        Phone.run(50);
        for (LedDisplay display : displays) display.advertise();
        // 600 ms covers the 0.5 s a person would take before the next tap, plus time for the rows
        // to appear.
        Phone.run(600);
    }

    /**
     * Searches only the ListView's laid-out children, comparing each row's name field; returns
     * null when none matches, so callers tap only names a preceding refresh made visible.
     */
    private View row(String name) {
        ListView list = connect.findViewById(R.id.lstv_device_c);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(R.id.edtv_device_name)).getText().toString().equals(name)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** A tap on the row's connect icon, then the time the display needs to answer. */
    private void tap(String name) {
        // 2500 ms is the default wait for the connection and its setup commands to reach the
        // display.
        tap(name, 2500);
    }

    /**
     * A wait of 0 lets a test act while the connection is still under way, as
     * leavingRightAfterAnUpdateIsSafe does.
     */
    private void tap(String name, long wait) {
        Run.press(row(name).findViewById(R.id.imgv_connect_state));
        Phone.run(wait);
    }

    /** Connects the first display; the list then shows connected ones, so a refresh finds the second. */
    private void connectOneThenTheOther(LedDisplay first, LedDisplay second) {
        refresh(first, second);
        tap("LED-A");
        // Only the second display advertises again, since the first is already connected and stays
        // listed.
        refresh(second);
        tap("LED-B");
    }

    private static int icon(View row) {
        // Reads the resource the connect icon's drawable was created from, for comparison with
        // item_device_selected or item_device_unselected.
        return shadowOf(((android.widget.ImageView) row.findViewById(R.id.imgv_connect_state)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void tappingAFoundDisplayConnectsIt() {
        LedDisplay display = new LedDisplay(FIRST, "LED-A", "12X48", "TR1806R06-3");
        refresh(display);
        assertNotNull(row("LED-A"));
        tap("LED-A");
        assertTrue(display.isConnected());
        assertEquals(R.mipmap.item_device_selected, icon(row("LED-A")));
        // TIME and LEDON among the commands show that setup followed the connection; the whole
        // list is the failure message.
        assertTrue(display.commandNames().toString(), display.commandNames().containsAll(Arrays.asList("TIME", "LEDON")));
        // With the display lit, the main screen's switch offers the opposite action, so its label
        // reads Light off.
        assertEquals("Light off", ((TextView) main.findViewById(R.id.txv_switch)).getText().toString());
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // TR1806R06-3 is taken as current, so no firmware is pushed and display.firmware stays
        // null.
        assertNull("a current firmware is left alone", display.firmware);
    }

    @Test
    public void aListRefreshShowsAConnectedDisplayOnce() {
        refresh(new LedDisplay(FIRST, "LED-A", "12X48", "TR1806R06-3"));
        tap("LED-A");
        // Posting REFRESH_DEVICE_LIST rebuilds the list; a count of 1 shows the connected display
        // is not added twice.
        EventBus.getDefault().post(C.EVENT.REFRESH_DEVICE_LIST);
        Phone.run(100);
        assertEquals(1, ((ListView) connect.findViewById(R.id.lstv_device_c)).getAdapter().getCount());
    }

    @Test
    public void aVersionPaddedOutIsRead() {
        // The version ends in four NUL characters; no firmware push shows the padding is dropped
        // before comparing, so TR1805R03-10 counts as current.
        LedDisplay display = new LedDisplay(FIRST, "LED-A", "16X64", "TR1805R03-10\0\0\0\0");
        refresh(display);
        tap("LED-A");
        assertTrue(display.isConnected());
        assertNull("a current firmware is left alone", display.firmware);
    }

    @Test
    public void tappingAConnectedDisplayDisconnectsIt() {
        LedDisplay display = new LedDisplay(FIRST, "LED-A", "12X48", "TR1806R06-3");
        refresh(display);
        tap("LED-A");
        tap("LED-A");
        assertFalse(display.isConnected());
        assertEquals(R.mipmap.item_device_unselected, icon(row("LED-A")));
        assertFalse(MainApplication.getDaoSession().getDeviceDao().queryBuilder()
                .where(DeviceDao.Properties.Mac.eq(FIRST)).unique().getIsReConnect());
        assertEquals("Light on", ((TextView) main.findViewById(R.id.txv_switch)).getText().toString());
    }

    @Test
    public void aDisplayOfAnotherTypeIsRefused() {
        LedDisplay first = new LedDisplay(FIRST, "LED-A", "12X48", "TR1806R06-3");
        // Its 16X64 type differs from the first display's 12X48, so it is refused with the
        // type_inconsistency toast and the app's device list keeps one entry.
        LedDisplay second = new LedDisplay(SECOND, "LED-B", "16X64", "TR1805R03-10");
        connectOneThenTheOther(first, second);
        assertTrue(first.isConnected());
        assertFalse(second.isConnected());
        assertEquals(connect.getString(R.string.type_inconsistency), ShadowToast.getTextOfLatestToast());
        assertEquals(1, MainApplication.getAppData().getDeviceList().size());
    }

    @Test
    public void aNameEditedInItsRowIsKept() {
        LedDisplay display = new LedDisplay(FIRST, "LED-A", "12X48", "TR1806R06-3");
        refresh(display);
        EditText name = row("LED-A").findViewById(R.id.edtv_device_name);
        name.setText("Shop window");
        // IME_ACTION_DONE commits the edit; the second refresh rebuilds the rows, and finding the
        // new name shows it outlives the rebuild instead of the advertised LED-A.
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        refresh(display);
        assertNotNull(row("Shop window"));
    }

    @Test
    public void swapExchangesTheTwoDisplays() {
        LedDisplay first = new LedDisplay(FIRST, "LED-A", "12X48", "TR1806R06-3");
        LedDisplay second = new LedDisplay(SECOND, "LED-B", "12X48", "TR1806R06-3");
        connectOneThenTheOther(first, second);
        // Each display's first command gives its position: LEDFIRST for the one connected first,
        // LEDSECOND for the other.
        assertEquals("LEDFIRST", first.commandNames().get(0));
        assertEquals("LEDSECOND", second.commandNames().get(0));
        // button_forward swaps them: each display's last command names the other position, the
        // device list starts with SECOND, and a broadcast with action ConcectBroadcastReceiver is
        // sent.
        connect.findViewById(R.id.button_forward).performClick();
        Phone.run(100);
        assertEquals("LEDSECOND", first.commandNames().get(first.commandNames().size() - 1));
        assertEquals("LEDFIRST", second.commandNames().get(second.commandNames().size() - 1));
        assertEquals(SECOND, MainApplication.getAppData().getDeviceList().get(0).getBleDevice().getBleAddress());
        assertTrue(shadowOf(connect.getApplication()).getBroadcastIntents().stream()
                .anyMatch(intent -> "ConcectBroadcastReceiver".equals(intent.getAction())));
    }

    @Test
    public void anOldFirmwareIsUpdated() {
        // TR1805R03-9 is older than TR1805R03-10, so connecting starts an update; the extra 1000
        // ms covers the transfer before the success dialog is read.
        LedDisplay display = new LedDisplay(FIRST, "LED-A", "16X64", "TR1805R03-9");
        refresh(display);
        tap("LED-A");
        Phone.run(1000);
        assertEquals("TR1805R03-10", display.getVersion());
        assertEquals(connect.getString(R.string.update_success_tip),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void leavingRightAfterAnUpdateIsSafe() {
        LedDisplay display = new LedDisplay(FIRST, "LED-A", "16X64", "TR1805R03-9");
        refresh(display);
        // With no wait after the tap, Run.until returns as soon as firmware transfer has begun, so
        // the screen is destroyed mid-update; the 2500 ms after it shows the update still
        // completes.
        tap("LED-A", 0);
        Run.until(() -> display.firmware != null, 3000);
        connectController.pause().stop().destroy();
        Phone.run(2500);
        assertEquals("TR1805R03-10", display.getVersion());
    }

    @Test
    public void withoutStorageAnOldFirmwareIsLeftAlone() {
        // The setUp screen is destroyed first so that the denied WRITE_EXTERNAL_STORAGE is in
        // force when a fresh screen is built from a plain intent.
        connectController.pause().stop().destroy();
        shadowOf(main.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        connectController = Robolectric.buildActivity(ConnectActivity.class, new Intent(main, ConnectActivity.class)).setup();
        connect = connectController.get();
        LedDisplay display = new LedDisplay(FIRST, "LED-A", "16X64", "TR1805R03-9");
        refresh(display);
        tap("LED-A");
        assertTrue(display.isConnected());
        assertNull(display.firmware);
    }

    @Test
    public void aRefusedUpdateSaysSo() {
        LedDisplay display = new LedDisplay(FIRST, "LED-A", "12X48", "TR1806R06-2");
        // refuseOta makes the display decline the update, so the version stays TR1806R06-2 and the
        // update_fail toast appears.
        display.refuseOta();
        refresh(display);
        tap("LED-A");
        Phone.run(1000);
        assertEquals("TR1806R06-2", display.getVersion());
        assertEquals(connect.getString(R.string.update_fail), ShadowToast.getTextOfLatestToast());
    }
}
