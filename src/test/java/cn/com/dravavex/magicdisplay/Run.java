package cn.com.dravavex.magicdisplay;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;

import cn.com.dravavex.magicdisplay.activity.HomeActivity;
import cn.com.dravavex.magicdisplay.activity.MainActivity;
import cn.com.dravavex.magicdisplay.dao.bean.Device;
import cn.com.dravavex.magicdisplay.data.AnimationAgreement;
import cn.com.dravavex.magicdisplay.data.DiyAgreement;
import cn.com.dravavex.magicdisplay.data.ImageAgreement;
import cn.com.dravavex.magicdisplay.data.Screen;
import cn.com.dravavex.magicdisplay.data.TextAgreement;
import cn.com.dravavex.magicdisplay.music.Music;
import cn.com.dravavex.magicdisplay.recever.ConstantUtil;
import cn.com.dravavex.magicdisplay.util.ClickFilter;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import standin.LedDisplay;
import standin.Phone;

/** A run of the app for the tests: the launch with stored displays reconnecting, and the tabs. */
public class Run {
    public ActivityController<MainActivity> main;
    public ActivityController<HomeActivity> home;

    public Run(LedDisplay... displays) throws Exception {
        this(new Phone(), displays);
    }

    /** Starts the app; the displays given were connected before and are reconnected by its scan. */
    public Run(Phone phone, LedDisplay... displays) {
        // A new process: no display type is known yet (static state outlives a test).
        Screen.setType(0);
        Screen.setIsBlod(false);
        Music.setIsOpenedRhythm(false);
        ConstantUtil.isCall = false;
        noTapYet();
        // Each protocol singleton listens to the BLE manager of the process that made it.
        TextAgreement.instance = null;
        DiyAgreement.instance = null;
        ImageAgreement.instance = null;
        AnimationAgreement.instance = null;
        for (LedDisplay display : displays) {
            Device stored = new Device();
            stored.setMac(display.getDevice().getAddress());
            stored.setIsReConnect(true);
            MainApplication.getDaoSession().getDeviceDao().save(stored);
        }
        main = phone.launch();
        Phone.run(1200);
        for (LedDisplay display : displays) {
            // A display advertises again and again; the app connects one its scan has seen before.
            until(() -> !shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty(), 12000);
            display.advertise();
            Phone.run(100);
            display.advertise();
            Phone.run(1500);
            Phone.run(1200);
        }
    }

    /**
     * The click filter's last tap belongs to the test before, on a clock that starts over with each
     * test, so a tap here could fall in its half-second window and be dropped.
     */
    private static void noTapYet() {
        try {
            Field lastClickTime = ClickFilter.class.getDeclaredField("lastClickTime");
            lastClickTime.setAccessible(true);
            lastClickTime.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Taps the main menu card that opens the tab (0 text, 1 images, 2 music, 3 settings). */
    public HomeActivity open(int tab) {
        Intent intent = new Intent(main.get(), HomeActivity.class).putExtra("flag", tab);
        home = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        Phone.run(300);
        return home.get();
    }

    /** The phone's call state changes (TelephonyManager.EXTRA_STATE_RINGING, _IDLE, ...). */
    public static void ring(Context context, String state) {
        context.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state));
        Phone.run(100);
    }

    /** A finger down and up on the view, as on the connect screen's icons, which react to touch. */
    public static void press(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** Runs the app until the condition holds, for at most timeout ms. */
    public static void until(BooleanSupplier condition, long timeout) {
        long end = System.currentTimeMillis() + timeout;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Phone.run(20);
        }
    }

    public void close() {
        if (home != null) home.pause().stop().destroy();
        main.pause().stop().destroy();
        shadowOf(main.get()).clearNextStartedActivities();
    }
}
