/*
 * Sends text, DIY data, speed, brightness, mode and "evert" commands from a CharacterFragment to
 * the devices in the app's device list, and passes device notifications back to that fragment. The
 * constructor takes the BleManager from MainPresenter and registers a listener on it. onDestroy
 * unregisters that listener and clears the fields. When a text or DIY transfer finishes on a
 * device, a callback sends follow-up commands to that device only and refreshes the fragment's
 * send tip. Connection changes are posted to a Handler, which asks the fragment to redraw its LED
 * view.
 */
package cn.com.dravavex.magicdisplay.activitypresenter;

import android.os.Handler;
import android.os.Message;

import cn.com.dravavex.magicdisplay.MainApplication;
import cn.com.dravavex.magicdisplay.bean.Device;
import cn.com.dravavex.magicdisplay.data.Agreement;
import cn.com.dravavex.magicdisplay.data.DiyAgreement;
import cn.com.dravavex.magicdisplay.data.ImageAgreement;
import cn.com.dravavex.magicdisplay.data.TextAgreement;
import cn.com.dravavex.magicdisplay.fragment.CharacterFragment;
import cn.com.dravavex.magicdisplay.util.LogUtil;

import com.cdbwsoft.library.ble.BleDevice;
import com.cdbwsoft.library.ble.BleListener;
import com.cdbwsoft.library.ble.BleManager;

import java.util.List;

public class Edit1Presenter {

    TextAgreement textAgreement = TextAgreement.getInstance();
    ImageAgreement imageAgreement = ImageAgreement.getInstance();
    DiyAgreement diyAgreement = DiyAgreement.getInstance();
    /**
     * Set true when a text or DIY transfer starts and set false in the finish callbacks.
     */
    boolean isSendingOne;

    /**
     * One listener serves every text send. It runs once for each device as that device's transfer
     * finishes, so with three devices the follow-ups are sent three times, each time to one
     * device.
     */
    TextAgreement.TextAgreementListener textAgreementListener = new TextAgreement.TextAgreementListener() {
        @Override
        public void onFinishSend(BleDevice bleDevice) {
            LogUtil.e("==================onFinishSend==================");

            if(activity != null) {
                // Mode, then speed from sb_move, then brightness from sb_move_light, all read from
                // the fragment when the transfer finishes rather than when it was started.
                sendCommandByDevice(bleDevice, activity.getMode());
                sendSpeedByDevice(bleDevice, activity.sb_move.getProgress());
                sendLightByDevice(bleDevice, activity.sb_move_light.getProgress());
            }

            // Set by whichever device finishes first; each later finish sets it false again.
            isSendingOne = false;

            if(activity != null) {
                activity.setSendTip();
            }

        }
    };
    /**
     * Fetched once in the constructor; each send loop reads its size again.
     */
    List<Device> deviceList;

    private CharacterFragment activity;

    private BleManager bleManager;

    private BleListenerImpl bleListener;

    /**
     * Without a manager no listener is registered, so no notifications arrive, but the send
     * methods still write through the device list.
     */
    public Edit1Presenter(CharacterFragment activity) {
        this.activity = activity;
        bleManager = MainPresenter.getBleManager();

        if (bleManager != null) {
            bleListener = new BleListenerImpl();
            bleManager.registerBleListener(bleListener);
        }

        deviceList = MainApplication.getAppData().getDeviceList();
    }

    /**
     * The handler's queued messages are removed so that no pending refresh reaches the fragment
     * after it is released.
     */
    public void onDestroy() {
        if (bleManager != null)
            bleManager.unRegisterBleListener(bleListener);

        textAgreement = null;
        imageAgreement = null;
        diyAgreement = null;

        bleListener = null;
        bleManager = null;
        deviceList = null;
        if(handler != null){
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        activity = null;
    }

    /**
     * The type picks the text encoder: 536 or 5360, 1248 or 12480, or 1664. isexpression matters
     * only for 1664, where it selects the bold variant.
     */
    public void sendTextOne(int type, String result, boolean isexpression) {

        LogUtil.e("发送文本Led1,type:" + type + " content:" + result + " deviceList:" + deviceList.size());

        if (deviceList == null || deviceList.size() < 1)
            return;

        isSendingOne = true;

        for (int i = 0; i < deviceList.size(); i++) {
            // For example, type 5360 sends the text to each device through sendTextTo536.
            if (type == 536 || type == 5360) {
                textAgreement.sendTextTo536(deviceList.get(i), result, textAgreementListener);
            } else if (type == 1248 || type == 12480) {
                textAgreement.sendTextTo1248(deviceList.get(i), result, textAgreementListener);
            } else if (type == 1664) {

                if (isexpression) {
                    textAgreement.sendTextTo1664Bold(deviceList.get(i), result, false, textAgreementListener);
                } else {
                    textAgreement.sendTextTo1664(deviceList.get(i), result, false, textAgreementListener);
                }
            }
        }
    }

    /**
     * The same type and bytes go to every device. The finish callback resends only the mode, not
     * speed or brightness.
     */
    public void sendDiyOne(int type, byte[] data) {
        if (deviceList == null || deviceList.size() < 1)
            return;

        isSendingOne = true;

        // A new listener is built on each call, and it reaches the fragment through the activity
        // field.
        DiyAgreement.DiyAgreementListener diyAgreementListener = new DiyAgreement.DiyAgreementListener() {
            @Override
            public void onFinishSend(BleDevice bleDevice) {
                if (activity != null)
                    sendCommandByDevice(bleDevice, activity.getMode());

                isSendingOne = false;

                if (activity != null) {
                    activity.setSendTip();
                }

            }
        };

        if (deviceList == null || 1 > deviceList.size())
            return;

        for (int i = 0; i < deviceList.size(); i++) {
            diyAgreement.sendDiy(type, deviceList.get(i), data, diyAgreementListener);
        }
    }


    /**
     * Devices that are null, or that have no BleDevice, are skipped.
     */
    public void sendEvert() {
        if (deviceList == null || 1 > deviceList.size())
            return;

        for (int i = 0; i < deviceList.size(); i++) {

            Device device = deviceList.get(i);
            // The packet is built and encrypted again on each pass of the loop.
            byte[] encryptData = Agreement.getEncryptData(Agreement.getEvert());
            if (device != null) {
                BleDevice bleDevice = device.getBleDevice();
                if (bleDevice != null) {
                    bleDevice.writeCharacteristic(encryptData);
                }
            }
        }
    }

    /**
     * The speed value is passed through unchanged. Null entries in the list are skipped.
     */
    public void sendSpeed(int speed) {
        LogUtil.d("发送速度命令:" + speed);

        if (deviceList == null || 1 > deviceList.size())
            return;

        for (int i = 0; i < deviceList.size(); i++) {
            Device device = deviceList.get(i);
            if (device != null) {
                sendSpeedByDevice(device.getBleDevice(), speed);
            }
        }

    }

    /**
     * Shared with the text finish callback, which passes the raw sb_move progress.
     */
    private void sendSpeedByDevice(BleDevice bleDevice, int speed) {
        if (bleDevice != null) {
            bleDevice.writeCharacteristic(Agreement.getEncryptData(Agreement.getSpeed(speed)));
        }
    }

    /**
     * A brightness of 0 is raised to 1, so a slider at 0 sends 1. Other values, negatives
     * included, pass unchanged.
     */
    public void sendLight(int light) {
        if (light == 0)
            light = 1;

        LogUtil.d("发送亮度命令:" + light);


        if (deviceList == null || 1 > deviceList.size())
            return;

        for (int i = 0; i < deviceList.size(); i++) {
            Device device = deviceList.get(i);
            if (device != null)
                sendLightByDevice(device.getBleDevice(), light);
        }

    }

    /**
     * Clamped here again because the text finish callback calls this method directly with raw
     * slider progress.
     */
    private void sendLightByDevice(BleDevice bleDevice, int light) {
        if (light == 0)
            light = 1;

        if (bleDevice != null)
            bleDevice.writeCharacteristic(Agreement.getEncryptData(Agreement.getLight(light)));
    }

    /**
     * Encrypted once, and the same bytes go to every device.
     */
    public void sendCommand(int mode) {
        if (deviceList == null || 1 > deviceList.size())
            return;

        byte[] encryptData = Agreement.getEncryptData(Agreement.getContentCommand(mode));
        for (int i = 0; i < deviceList.size(); i++) {

            Device bleDevice = deviceList.get(i);
            if (bleDevice != null) {
                BleDevice device = bleDevice.getBleDevice();
                if (device != null) {
                    LogUtil.d("发送Mode命令:" + device.getBleName() + " mode:" + mode);
                    device.writeCharacteristic(encryptData);
                }
            }
        }
    }

    /**
     * Both finish callbacks use this to send the fragment's current mode to the device that just
     * finished.
     */
    public void sendCommandByDevice(BleDevice bleDevice, int mode) {
        if (bleDevice != null) {
            byte[] encryptData = Agreement.getEncryptData(Agreement.getContentCommand(mode));

            LogUtil.d("发送Mode命令1:" + bleDevice.getBleName() + " mode:" + mode);

            bleDevice.writeCharacteristic(encryptData);
        }
    }

    class BleListenerImpl extends BleListener {
        @Override
        public void onChanged(BleDevice bleDevice, byte[] data) {
            super.onChanged(bleDevice, data);

            if (activity == null)
                return;

            // Decoding works on a copy, so the notification buffer passed in is left untouched.
            byte[] writeBytes = new byte[data.length];
            System.arraycopy(data, 0, writeBytes, 0, data.length);

            //解码
            byte[] decodeData = Agreement.getDecodeData(writeBytes);
            //获取显示屏型号
            int type = Agreement.parseType(decodeData);

            // A type of -1 is ignored. Of the other types, only 536 and 5360 change anything here,
            // switching the fragment to its 536 typeface.
            if (type == -1) {
            } else if (type == 536 || (type == 5360)) {
                LogUtil.d("===activity:"+String.valueOf(activity));
                activity.setTypeface536();
            }
        }

        @Override
        public void onConnectionChanged(BleDevice bleDevice) {
            super.onConnectionChanged(bleDevice);
            if (bleDevice != null)
                LogUtil.e("Edit1Presenter连接状态改变:" + bleDevice.isConnected());
            // Posted rather than handled in place, so the fragment refresh runs on the Looper
            // thread the handler was bound to.
            Message message = handler.obtainMessage();
            message.what = 1;
            handler.sendMessage(message);
        }
    }

    /**
     * Created during field initialisation, so it is bound to the Looper of the thread that
     * constructs the presenter. Code 1 triggers changeLedView, and other codes are ignored.
     */
    private Handler handler = new Handler() {
        public void dispatchMessage(Message msg) {
            // The default dispatch runs first, then the switch on the message code.
            super.dispatchMessage(msg);
            switch (msg.what) {
                case 1:
                    activity.changeLedView();
                    break;
            }
        }
    };

}
