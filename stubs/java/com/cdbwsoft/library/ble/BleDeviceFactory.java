package com.cdbwsoft.library.ble;

import android.content.Context;

/**
 * Stand-in for the maker's BLE library (not served by any registry): makes the app's own kind of
 * BleDevice for a BleManager.
 */
public abstract class BleDeviceFactory<T extends BleDevice> {
    public BleDeviceFactory(Context context) {
    }

    public abstract T create(BleManager<T> bleManager, String name, String address);
}
