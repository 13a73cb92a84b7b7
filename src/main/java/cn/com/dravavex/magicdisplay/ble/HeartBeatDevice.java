/*
 * Extends the library's BleDevice so that a disconnect is logged, handled by the base class, and
 * then forwarded to one optional DeviceListener. HeartBeatDeviceFactory creates these instances.
 */
package cn.com.dravavex.magicdisplay.ble;

import android.util.Log;

import com.cdbwsoft.library.ble.BleDevice;
import com.cdbwsoft.library.ble.BleManager;

public class HeartBeatDevice extends BleDevice {
    /**
     * Only one listener is kept. Setting another replaces it, and setting null stops
     * notifications.
     */
    private DeviceListener deviceListener;

    public DeviceListener getDeviceListener() {
        return deviceListener;
    }

    public interface DeviceListener {
        void onDisconnected();
    }

    public void setDeviceListener(DeviceListener deviceListener) {
        this.deviceListener = deviceListener;
    }

    public HeartBeatDevice(BleManager<? extends BleDevice> bleManager, String name, String address) {
        // Passes the manager on as a raw BleManager.
        super((BleManager) bleManager, name, address);
    }

    @Override
    protected void onDisconnected() {
        Log.e("HeartBeatDevice", "onDisconnected");
        // The base handling runs first, so the listener is called only after it finishes.
        super.onDisconnected();

        // With no listener set, a disconnect is only logged and passed to the base class.
        if (deviceListener != null) {
            deviceListener.onDisconnected();
        }
    }
}
