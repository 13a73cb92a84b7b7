/*
 * create wraps the manager, name and address it receives in a new HeartBeatDevice, so devices
 * built through this factory support the disconnect listener.
 */
package cn.com.dravavex.magicdisplay.ble;

import android.content.Context;

import com.cdbwsoft.library.ble.BleDeviceFactory;
import com.cdbwsoft.library.ble.BleManager;

public class HeartBeatDeviceFactory extends BleDeviceFactory<HeartBeatDevice>{
    public HeartBeatDeviceFactory(Context context) {
        super(context);
    }

    @Override
    public HeartBeatDevice create(BleManager<HeartBeatDevice> bleManager, String name, String address) {
        return new HeartBeatDevice(bleManager, name, address);
    }
}
