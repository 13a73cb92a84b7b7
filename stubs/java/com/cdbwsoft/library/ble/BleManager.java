package com.cdbwsoft.library.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the maker's BLE library (not served by any registry), on the plain
 * android.bluetooth API: LE scans, the devices added for connection, writes to every connected
 * device, and the delivery of each device's events to all registered listeners on the main thread.
 */
public class BleManager<T extends BleDevice> {
    /** A scan stops by itself after this many milliseconds. */
    public static final long SCAN_PERIOD = 10000;

    static final UUID SERVICE = uuid(0xfff0);
    static final UUID COMMAND = uuid(0xfff1);
    static final UUID NOTIFY = uuid(0xfff2);
    static final UUID DATA = uuid(0xfff3);
    static final UUID RHYTHM = uuid(0xfff4);
    static final UUID VERSION = uuid(0xfff5);
    static final UUID OTA = uuid(0xfff6);
    static final UUID CLIENT_CONFIG = uuid(0x2902);

    final Context context;
    final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BleListener> listeners = new CopyOnWriteArrayList<>();
    private final List<T> devices = new CopyOnWriteArrayList<>();
    private boolean scanning;

    private final BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (BleListener listener : listeners) {
                        listener.filterDevice(device, rssi, scanRecord);
                    }
                }
            });
        }
    };

    private final Runnable scanTimeout = new Runnable() {
        @Override
        public void run() {
            stopScan();
        }
    };

    public BleManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    static UUID uuid(int shortId) {
        return UUID.fromString(String.format("0000%04x-0000-1000-8000-00805f9b34fb", shortId));
    }

    BluetoothAdapter getAdapter() {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        return manager == null ? null : manager.getAdapter();
    }

    public void registerBleListener(BleListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void unRegisterBleListener(BleListener listener) {
        listeners.remove(listener);
    }

    /** Starts an LE scan (false when Bluetooth is off or missing); it stops after SCAN_PERIOD. */
    public boolean scanDevice() {
        BluetoothAdapter adapter = getAdapter();
        if (adapter == null || !adapter.isEnabled()) return false;
        if (scanning) return true;
        scanning = adapter.startLeScan(scanCallback);
        if (scanning) {
            for (BleListener listener : listeners) listener.onStart();
            handler.postDelayed(scanTimeout, SCAN_PERIOD);
        }
        return scanning;
    }

    public void stopScan() {
        if (!scanning) return;
        scanning = false;
        handler.removeCallbacks(scanTimeout);
        BluetoothAdapter adapter = getAdapter();
        if (adapter != null) adapter.stopLeScan(scanCallback);
        for (BleListener listener : listeners) listener.onStop();
    }

    /** Keeps the device for connect; one for the same address that is not connected is replaced. */
    public void addDevice(T device) {
        if (device == null || holds(device)) return;
        for (T old : devices) {
            if (old.equals(device)) {
                if (old.isConnected()) return;
                old.disconnect();
                devices.remove(old);
            }
        }
        devices.add(device);
    }

    /** Connects a device (added first if need be); false if another one holds its address. */
    public boolean connect(T device) {
        addDevice(device);
        return holds(device) && device.connect();
    }

    private boolean holds(BleDevice device) {
        for (T kept : devices) {
            if (kept == device) return true;
        }
        return false;
    }

    public List<T> getConnectedDevices() {
        List<T> connected = new ArrayList<>();
        for (T device : devices) {
            if (device.isConnected()) connected.add(device);
        }
        return connected;
    }

    /** Writes the command to every connected device; true if there was one and each took it. */
    public boolean writeData(byte[] data) {
        List<T> connected = getConnectedDevices();
        boolean ok = !connected.isEmpty();
        for (T device : connected) {
            ok &= device.writeCharacteristic(data);
        }
        return ok;
    }

    void onConnectionChanged(BleDevice device) {
        if (!device.isConnected()) {
            for (T kept : devices) {
                if (kept == device) devices.remove(kept);
            }
        }
        for (BleListener listener : listeners) listener.onConnectionChanged(device);
    }

    void onReady(BleDevice device) {
        for (BleListener listener : listeners) listener.onReady(device);
    }

    void onChanged(BleDevice device, byte[] data) {
        for (BleListener listener : listeners) listener.onChanged(device, data.clone());
    }

    void onRead(BleDevice device, byte[] data) {
        for (BleListener listener : listeners) {
            if (!listener.doReadData(data.clone())) listener.onRead(device, data.clone());
        }
    }
}
