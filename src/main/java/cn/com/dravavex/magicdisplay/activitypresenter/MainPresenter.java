/*
 * Drives the Bluetooth LE side of the main screen. The constructor gets a manager from
 * MainApplication and hands it a BleListenerImpl. Scan results pass through filterDevice, which
 * records each new address and reconnects known ones the activity asks for. onReady, onChanged and
 * onConnectionChanged keep the shared device list, the Screen type and the activity in step, and
 * report through EventBus posts. The senders build a command with Agreement, encrypt it and write
 * it out. bleManager is static so other presenters can reach it, and onDestroy nulls it, so no
 * other method should be called afterwards.
 */
package cn.com.dravavex.magicdisplay.activitypresenter;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.com.dravavex.magicdisplay.C;
import cn.com.dravavex.magicdisplay.MainApplication;
import cn.com.dravavex.magicdisplay.activity.MainActivity;
import cn.com.dravavex.magicdisplay.bean.Device;
import cn.com.dravavex.magicdisplay.bean.SwitchLight;
import cn.com.dravavex.magicdisplay.ble.BleConfig;
import cn.com.dravavex.magicdisplay.ble.HeartBeatDevice;
import cn.com.dravavex.magicdisplay.ble.HeartBeatDeviceFactory;
import cn.com.dravavex.magicdisplay.data.Agreement;
import cn.com.dravavex.magicdisplay.data.Screen;
import cn.com.dravavex.magicdisplay.util.LogUtil;

import com.cdbwsoft.library.ble.BleDevice;
import com.cdbwsoft.library.ble.BleListener;
import com.cdbwsoft.library.ble.BleManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MainPresenter {

    /**
     * Static so getBleManager can hand it to other presenters; each construction overwrites it and
     * onDestroy nulls it.
     */
    private static BleManager bleManager;
    /**
     * Each device that passed filterDevice's product, rssi, address and name checks, one entry per
     * address; entries are never removed, so a later sighting of a listed address is treated as a
     * reconnect candidate.
     */
    public List<BleDevice> mList = new ArrayList<>();
    private MainActivity activity;
    private BleListenerImpl bleListener;
    private final int HANDLER_WHAT_CONNECTED = 1; //连接成功
    private final int HANDLER_WHAT_DISCONNECT = 2; //断开连接
    /**
     * Built on the constructing thread's looper; listener callbacks send messages here so the
     * connected branch reaches the activity through that looper, while the disconnect message does
     * nothing further.
     */
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case HANDLER_WHAT_CONNECTED:
                    LogUtil.e("连接成功：" + Screen.getType());
                    EventBus.getDefault().post(C.EVENT.CONNECTED);
                    activity.setFlashLightStatus(true);
                    break;
                case HANDLER_WHAT_DISCONNECT:

                    break;
            }

        }
    };
    /**
     * Time of the last reconnect attempt from filterDevice, shared by all devices, keeping
     * attempts more than 2000 ms apart.
     */
    long curTime;
    /**
     * Static callback set through setDisconnect and told of every device that drops; onDestroy
     * does not clear it.
     */
    static Disconnect disconnect;

    interface Disconnect {
        void onDisconcect(BleDevice bleDevice);
    }

    /**
     * Passes bleListener, HeartBeatDevice and a HeartBeatDeviceFactory built on the activity to
     * the manager MainApplication supplies.
     */
    public MainPresenter(MainActivity activity) {
        this.activity = activity;

        bleListener = new BleListenerImpl();
        bleManager = MainApplication.getInstance().getBleManager(
                HeartBeatDevice.class, bleListener, new HeartBeatDeviceFactory(
                        activity));
    }

    public static BleManager getBleManager() {
        return bleManager;
    }

    public static void setDisconnect(Disconnect disconnect) {
        MainPresenter.disconnect = disconnect;
    }

    /**
     * Each device is marked as manually disconnected before disconnect, so if the listener still
     * hears the drop it skips the vibration; the shared device list is then emptied and the
     * manager, listener, handler and activity are released.
     */
    public void onDestroy() {
        List list = bleManager.getConnectedDevices();

        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                BleDevice bleDevice = (BleDevice) list.get(i);
                if (bleDevice != null) {
                    bleDevice.setManuallyDisconnect(true);
                    bleDevice.disconnect();
                }
            }
        }

        bleManager.unRegisterBleListener(bleListener);

        List<Device> deviceList = MainApplication.getAppData().getDeviceList();
        deviceList.clear();

        bleListener = null;
        bleManager = null;

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        activity = null;
        System.gc();
    }

    /**
     * Build the frame in Agreement, encrypt it, then write it through the manager's writeData,
     * unlike readTimerLight, which writes to one device's characteristic.
     */
    public void sendLightSwitch(boolean isOpen) {
        byte[] data = Agreement.getLightSwitch(isOpen);
        data = Agreement.getEncryptData(data);
        bleManager.writeData(data);
    }

    public void sendFlashLight(boolean isOpen) {
        byte[] data = Agreement.getFlashLight(isOpen);
        data = Agreement.getEncryptData(data);
        bleManager.writeData(data);
    }

    public void sendCallPhone(int trueOrFalse, int time) {
        LogUtil.d("发送来电命令");
        byte[] data = Agreement.getCallPhone(trueOrFalse, time);
        data = Agreement.getEncryptData(data);
        bleManager.writeData(data);
    }

    // 发送定时关屏
    public boolean sendTimerLight(boolean isOpen, int hour, int min) {
        LogUtil.d("发送定时关屏：isOpen:" + isOpen + " hour:" + hour + " min:" + min);
        byte[] data = Agreement.getTimerLightSwitch(isOpen, hour, min);
        data = Agreement.getEncryptData(data);

        boolean isSuccess = bleManager.writeData(data);
        return isSuccess;
    }

    //读取定时灭屏
    public void readTimerLight(BleDevice bleDevice) {
        // A null device is ignored; the reply comes back through onChanged, where
        // Agreement.getTimerLight parses it and UPDATE_TIMER is posted.
        if (bleDevice == null) return;

        LogUtil.d("查询定时关屏:" + bleDevice.getBleAddress());
        byte[] data = Agreement.readTimerLight();
        data = Agreement.getEncryptData(data);
        bleDevice.writeCharacteristic(data);
    }

    //停止律动
    public void stopRhythm() {
        LogUtil.d("停止律动");
        byte[] data = Agreement.getStopRhythmCommand();
        data = Agreement.getEncryptData(data);
        bleManager.writeData(data);
    }

    /**
     * Adds the device, stops scanning, then connects after 1000 ms using a new Handler, which
     * needs a looper on the calling thread; the manual flag set after connect stays on until
     * onReady clears it.
     */
    private void connectDevice(final BleDevice bleDevice) {
        LogUtil.d("====addDevice....");
        bleManager.addDevice(bleDevice);
        bleManager.stopScan();

        getBleManager().addDevice(bleDevice);

        Handler han = new Handler();
        han.postDelayed(new Runnable() {
            @Override
            public void run() {
                getBleManager().connect(bleDevice);
                bleDevice.setManuallyDisconnect(true);
            }
        }, 1000);
    }

    class BleListenerImpl extends BleListener {

        /**
         * Records of another product return true at once; every other path returns false. Zero
         * rssi, or a missing address or name, drops the result. A new address is added to mList; a
         * known one is reconnected if the activity wants it and more than 2000 ms have passed
         * since curTime, so sightings at T, T+1500 and T+2500 ms give attempts at T and T+2500.
         */
        @Override
        public boolean filterDevice(BluetoothDevice device, int rssi,
                                    byte[] scanRecord) {
            //通过广播包过滤掉不是自家的产品
            boolean matchProduct = BleConfig.matchProduct(scanRecord);
            if (!matchProduct) {
                return true;
            }

            if (rssi == 0 || device == null) {
                return false;
            }

            String bleAddress = device.getAddress();
            String deviceName = device.getName();

            if (bleAddress == null || bleAddress.isEmpty() || deviceName == null
                    || deviceName.isEmpty()) {
                return false;
            }

            //过滤出广播是自家产品  是否为重连的彩屏
            BleDevice d = new BleDevice(bleManager, bleAddress, deviceName);

            boolean contains = false;
            // Linear search by address; a match means the device was seen in an earlier scan.
            for (int i = 0; i < mList.size(); i++) {
                BleDevice device1 = mList.get(i);
                if (device1 != null) {
                    if (bleAddress.equals(device1.getBleAddress())) {
                        contains = true;
                        break;
                    }
                }
            }

            if (contains) {
                if (activity.isReConnect(d)) {
                    if (System.currentTimeMillis() - curTime > 2000) {
                        curTime = System.currentTimeMillis();

                        LogUtil.d("==重连2：" + d.getBleAddress());
                        connectDevice(d);
                    }
                }
                return false;
            } else {
                mList.add(d);
                return false;
            }
        }

        @Override
        public void onChanged(BleDevice device, byte[] data) {
            super.onChanged(device, data);
            LogUtil.e("下位机发数据给上位机，回调该接口");
            byte[] nd = new byte[data.length];
            System.arraycopy(data, 0, nd, 0, data.length);

            //解密数据
            nd = Agreement.getDecodeData(nd);

            int type = Agreement.parseType(nd);
            LogUtil.d("type:" + type);
            if (type != -1) {
                LogUtil.d("返回的屏类型：" + type);
                int screenType = Screen.getType();//获取彩屏类型
                if (screenType == 0) {
                    LogUtil.e("已连的屏类型：" + screenType);
                    Log.e("onChanged", "连接的屏类型: " + type);
                    Screen.setType(type);
                } else if (type != screenType) {
                    device.setManuallyDisconnect(true);
                    device.disconnect();
                }
            } else {
                // After onDestroy the activity is null, so replies other than the type are
                // ignored.
                if (activity == null) {
                    return;
                }
                //获取对应设备定时灭屏的时间
                SwitchLight timerLight = Agreement.getTimerLight(nd);
                LogUtil.d("switchLight:" + timerLight);
                if (timerLight != null) {
                    Screen.setSwitchLight(timerLight);
                    LogUtil.d("更新定时器");
                    EventBus.getDefault().post(C.EVENT.UPDATE_TIMER);
                } else {
                    String lightStatus = Agreement.getLight(nd);
                    LogUtil.d("lightStatus:" + lightStatus);
                    if (!TextUtils.isEmpty(lightStatus) && lightStatus.equals("LEDON")) {
                        LogUtil.d("得到开灯");
                        EventBus.getDefault().post(C.EVENT.OPEN_LIGHT);
                    } else if (!TextUtils.isEmpty(lightStatus) && lightStatus.equals("LEDOFF")) {
                        LogUtil.d("得到关灯");
                        EventBus.getDefault().post(C.EVENT.CLOSE_LIGHT);
                    }
                }
            }
        }

        @Override
        public void onConnectionChanged(BleDevice device) {
            super.onConnectionChanged(device);
            if (device == null || device.isConnected()) {
                return;
            }

            LogUtil.d("设备断开 是否为手机断开：" + device.isManuallyDisconnect());

            if (!device.isManuallyDisconnect()) {
                activity.startVibrate();
            }

            if (disconnect != null) {
                disconnect.onDisconcect(device);
            }

            List<Device> deviceList = MainApplication.getAppData().getDeviceList();

            for (int i = 0; i < deviceList.size(); i++) {
                Device device1 = deviceList.get(i);
                if (device1 != null) {
                    BleDevice bleDevice = device1.getBleDevice();
                    if (bleDevice != null) {
                        if (device.equals(bleDevice)) {
                            deviceList.remove(device1);
                        }
                    }
                }
            }

            // With no device left, the type resets to 0 so the next device's type reply is
            // accepted in onChanged, and light-off and rhythm-stop are posted.
            if (deviceList.size() == 0) {
                Screen.setType(0);

                LogUtil.e("如果两个设备都断开  则发送关灯命令");
                EventBus.getDefault().post(C.EVENT.CLOSE_LIGHT);
                EventBus.getDefault().post(C.EVENT.STOP_RHYTHM);
            }

            Message msg = handler.obtainMessage();
            msg.what = HANDLER_WHAT_DISCONNECT;
            handler.sendMessage(msg);
        }

        @Override
        public void onReady(BleDevice device) {
            super.onReady(device);
            if (device == null || !device.isConnected()) {
                return;
            }
            Device heartBeatDevice = new Device();
            heartBeatDevice.setState(3);
            heartBeatDevice.setBleDevice(device);

            List<Device> deviceList = MainApplication.getAppData().getDeviceList();

            deviceList.add(heartBeatDevice);

            activity.saveDevice(device, true);
            Message msg = handler.obtainMessage();
            msg.what = HANDLER_WHAT_CONNECTED;
            handler.sendMessage(msg);

            byte[] data = Agreement.getWhichCommand(deviceList.size());
            if (data != null) {
                data = Agreement.getEncryptData(data);
                device.writeCharacteristic(data);
            }
            // Pauses 200 ms between the two writes to the same device, blocking the callback
            // thread meanwhile.
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            readTimerLight(device);

            // Cleared last, so a drop during setup counts as manual while any later drop vibrates.
            device.setManuallyDisconnect(false);
        }
    }
}
