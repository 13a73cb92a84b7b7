package com.cdbwsoft.library.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.UUID;

/**
 * Stand-in for the maker's BLE library (not served by any registry): one display over GATT. It
 * connects, finds the display's service, turns its notifications on and then reports ready. GATT
 * allows one operation at a time, so writes and reads wait in a queue for the one before to
 * finish (callers may write from any thread). The GATT callbacks are handed to the main thread,
 * where the listeners run.
 * <ul>
 * <li>writeCharacteristic: commands; writeCharacteristicBy2: bulk data packets;
 * writeCharacteristicBy3: rhythm and live-drawing packets; readCharacteristicByRead: the
 * firmware version, delivered to onRead.</li>
 * </ul>
 * Two objects for the same address are equal.
 */
public class BleDevice {
    private final BleManager bleManager;
    private final String bleAddress;
    private final String bleName;
    private BluetoothGatt gatt;
    private BluetoothGattService service;
    private boolean connected;
    private boolean manuallyDisconnect;
    private int shoeType;
    private final Queue<Runnable> operations = new ArrayDeque<>();
    private boolean busy;
    /** Set by OtaManager while it updates this device: gets the OTA characteristic's notifications. */
    OtaManager otaManager;

    public BleDevice(BleManager bleManager, String bleAddress, String bleName) {
        this.bleManager = bleManager;
        this.bleAddress = bleAddress;
        this.bleName = bleName;
    }

    public String getBleAddress() {
        return bleAddress;
    }

    public String getBleName() {
        return bleName;
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isManuallyDisconnect() {
        return manuallyDisconnect;
    }

    /** Marks a disconnect as the app's own doing (true) rather than a lost link. */
    public void setManuallyDisconnect(boolean manuallyDisconnect) {
        this.manuallyDisconnect = manuallyDisconnect;
    }

    public int getShoeType() {
        return shoeType;
    }

    public void setShoeType(int shoeType) {
        this.shoeType = shoeType;
    }

    public boolean writeCharacteristic(byte[] data) {
        return write(BleManager.COMMAND, data);
    }

    public boolean writeCharacteristicBy2(byte[] data) {
        return write(BleManager.DATA, data);
    }

    public boolean writeCharacteristicBy3(byte[] data) {
        return write(BleManager.RHYTHM, data);
    }

    boolean writeOta(byte[] data) {
        return write(BleManager.OTA, data);
    }

    public boolean readCharacteristicByRead() {
        final BluetoothGattCharacteristic ch = characteristic(BleManager.VERSION);
        if (ch == null) return false;
        enqueue(new Runnable() {
            @Override
            public void run() {
                if (gatt == null || !gatt.readCharacteristic(ch)) next();
            }
        });
        return true;
    }

    public void disconnect() {
        if (gatt == null) return;
        if (connected) {
            gatt.disconnect();
        } else {
            gatt.close();
            gatt = null;
        }
    }

    /** The link is gone; the base releases the GATT connection and the queued operations. */
    protected synchronized void onDisconnected() {
        connected = false;
        service = null;
        operations.clear();
        busy = false;
        if (gatt != null) {
            gatt.close();
            gatt = null;
        }
    }

    boolean connect() {
        if (gatt != null) return true;
        BluetoothAdapter adapter = bleManager.getAdapter();
        if (adapter == null || !adapter.isEnabled() || !BluetoothAdapter.checkBluetoothAddress(bleAddress)) {
            return false;
        }
        gatt = adapter.getRemoteDevice(bleAddress).connectGatt(bleManager.context, false, callback);
        return gatt != null;
    }

    private BluetoothGattCharacteristic characteristic(UUID uuid) {
        return connected && service != null ? service.getCharacteristic(uuid) : null;
    }

    private boolean write(UUID uuid, final byte[] data) {
        final BluetoothGattCharacteristic ch = characteristic(uuid);
        if (ch == null || data == null) return false;
        final byte[] value = data.clone();
        enqueue(new Runnable() {
            @Override
            public void run() {
                ch.setValue(value);
                if (gatt == null || !gatt.writeCharacteristic(ch)) next();
            }
        });
        return true;
    }

    private synchronized void enqueue(Runnable operation) {
        operations.add(operation);
        if (!busy) next();
    }

    private synchronized void next() {
        Runnable operation = operations.poll();
        busy = operation != null;
        if (operation != null) operation.run();
    }

    private void onServices() {
        service = gatt.getService(BleManager.SERVICE);
        if (service == null) {
            setManuallyDisconnect(true);
            disconnect();
            return;
        }
        for (UUID uuid : new UUID[]{BleManager.NOTIFY, BleManager.OTA}) {
            BluetoothGattCharacteristic ch = service.getCharacteristic(uuid);
            if (ch == null || !gatt.setCharacteristicNotification(ch, true)) continue;
            final BluetoothGattDescriptor descriptor = ch.getDescriptor(BleManager.CLIENT_CONFIG);
            if (descriptor == null) continue;
            enqueue(new Runnable() {
                @Override
                public void run() {
                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    if (gatt == null || !gatt.writeDescriptor(descriptor)) next();
                }
            });
        }
        enqueue(new Runnable() {
            @Override
            public void run() {
                next();
                bleManager.onReady(BleDevice.this);
            }
        });
    }

    private final BluetoothGattCallback callback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, final int newState) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (newState == BluetoothProfile.STATE_CONNECTED && gatt != null) {
                        connected = true;
                        bleManager.onConnectionChanged(BleDevice.this);
                        if (gatt != null) gatt.discoverServices();
                    } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                        onDisconnected();
                        bleManager.onConnectionChanged(BleDevice.this);
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (gatt != null && connected) onServices();
                }
            });
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            post(new Runnable() {
                @Override
                public void run() {
                    next();
                }
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic ch, int status) {
            post(new Runnable() {
                @Override
                public void run() {
                    next();
                }
            });
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic ch, int status) {
            final byte[] value = ch.getValue();
            final boolean ok = status == BluetoothGatt.GATT_SUCCESS && value != null;
            post(new Runnable() {
                @Override
                public void run() {
                    next();
                    if (ok) bleManager.onRead(BleDevice.this, value);
                }
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, final BluetoothGattCharacteristic ch) {
            final byte[] value = ch.getValue() == null ? new byte[0] : ch.getValue().clone();
            post(new Runnable() {
                @Override
                public void run() {
                    if (BleManager.OTA.equals(ch.getUuid())) {
                        if (otaManager != null) otaManager.onReply(BleDevice.this, value);
                    } else {
                        bleManager.onChanged(BleDevice.this, value);
                    }
                }
            });
        }
    };

    private void post(Runnable runnable) {
        bleManager.handler.post(runnable);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BleDevice && bleAddress != null && bleAddress.equals(((BleDevice) o).bleAddress);
    }

    @Override
    public int hashCode() {
        return bleAddress == null ? 0 : bleAddress.hashCode();
    }
}
