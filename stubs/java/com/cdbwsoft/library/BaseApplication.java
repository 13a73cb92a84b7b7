package com.cdbwsoft.library;

import android.app.Application;
import android.content.pm.PackageManager;

import com.cdbwsoft.library.ble.BleDevice;
import com.cdbwsoft.library.ble.BleDeviceFactory;
import com.cdbwsoft.library.ble.BleListener;
import com.cdbwsoft.library.ble.BleManager;

/**
 * Stand-in for the maker's app library (not served by any registry): the Application base class
 * that keeps the running instance, tells the app's version code and owns the one BleManager.
 */
public abstract class BaseApplication extends Application {
    private static BaseApplication instance;
    private BleManager<?> bleManager;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public abstract boolean isDebug();

    /** The versionCode of the installed package, or -1 if the package manager does not know it. */
    public int getVersionCode() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    /**
     * Creates the app's BleManager on the first call and registers the listener given on every
     * call. The app hands the manager its own devices, so the factory is not used.
     */
    @SuppressWarnings("unchecked")
    public <T extends BleDevice> BleManager<T> getBleManager(Class<T> deviceClass, BleListener listener,
                                                             BleDeviceFactory<T> factory) {
        if (bleManager == null) {
            bleManager = new BleManager<>(this);
        }
        if (listener != null) {
            bleManager.registerBleListener(listener);
        }
        return (BleManager<T>) bleManager;
    }
}
