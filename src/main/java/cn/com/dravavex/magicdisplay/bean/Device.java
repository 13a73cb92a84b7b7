package cn.com.dravavex.magicdisplay.bean;

import com.cdbwsoft.library.ble.BleDevice;

/**
 * 设备 (a display in the lists: its BLE device and its state, 1 found, 2 connecting, 3 connected)
 */
public class Device {
    private BleDevice bleDevice;
    private int state;

    public BleDevice getBleDevice() {
        return bleDevice;
    }

    public void setBleDevice(BleDevice bleDevice) {
        this.bleDevice = bleDevice;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
