package com.cdbwsoft.library.ble;

import android.bluetooth.BluetoothDevice;

/**
 * Stand-in for the maker's BLE library (not served by any registry): the callbacks a BleManager
 * delivers, on the main thread, to every registered listener. Each does nothing by default.
 */
public class BleListener {
    /** A scan has started. */
    public void onStart() {
    }

    /** The scan has stopped, by stopScan or by itself after BleManager.SCAN_PERIOD. */
    public void onStop() {
    }

    /** One scan result; true means this listener drops the device. */
    public boolean filterDevice(BluetoothDevice device, int rssi, byte[] scanRecord) {
        return false;
    }

    /** The device connected or disconnected: see device.isConnected(). */
    public void onConnectionChanged(BleDevice device) {
    }

    /** The device is connected, its services are found and its notifications are on. */
    public void onReady(BleDevice device) {
    }

    /** A notification from the device; data is this listener's own copy. */
    public void onChanged(BleDevice device, byte[] data) {
    }

    /** The value that readCharacteristicByRead asked for, unless doReadData took it. */
    public void onRead(BleDevice device, byte[] data) {
    }

    /** Sees each value read before onRead; true means this listener took it and onRead is skipped. */
    protected boolean doReadData(byte[] data) {
        return false;
    }
}
