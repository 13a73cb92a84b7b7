/*
 * Streams a stored byte payload to a display over BLE when the device asks for it. The singleton
 * registers one listener with the shared BleManager, and that listener decrypts each notification.
 * A send-data prompt runs sendData, which splits the payload into encrypted 16-byte packets, then
 * sends a finish command. A check reply fires onFinishSend and removes the device's entries. A
 * device is acted on only while it has an entry in both dataMap and listenerMap.
 */
package cn.com.dravavex.magicdisplay.data;

import cn.com.dravavex.magicdisplay.activitypresenter.MainPresenter;

import com.cdbwsoft.library.ble.BleDevice;
import com.cdbwsoft.library.ble.BleListener;
import com.cdbwsoft.library.ble.BleManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 动画处理
 */

public class AnimationAgreement {

    public interface AnimationAgreementListener {

        void onFinishSend(BleDevice bleDevice);
    }

    private final static String TAG = "AnimationAgreement";

    BleListenerImpl bleListener;
    BleManager bleManager;
    /**
     * Both maps are keyed by device. An entry here is used only while listenerMap also holds that
     * device, and both entries are removed together once the device confirms.
     */
    Map<BleDevice, byte[]> dataMap = new HashMap<BleDevice, byte[]>();
    Map<BleDevice, AnimationAgreementListener> listenerMap = new HashMap<BleDevice, AnimationAgreementListener>();

    /**
     * getInstance creates this on its first call, which also registers the BLE listener; later
     * calls reuse the same object.
     */
    public static AnimationAgreement instance;

    /**
     * MainPresenter.getBleManager must already be usable at the first getInstance call, because
     * the listener is registered on it here.
     */
    private AnimationAgreement() {
        bleManager = MainPresenter.getBleManager();
        bleListener = new BleListenerImpl();
        bleManager.registerBleListener(bleListener);
    }

    public static AnimationAgreement getInstance() {
        if (instance == null) {
            instance = new AnimationAgreement();
        }
        return instance;
    }


    private boolean parseSendDataCommand(byte[] data) {
        // Indexes 1 to 6 are compared, so at least seven bytes are needed; index 0 is the count
        // byte.
        if (data == null || 7 > data.length) {
            return false;
        }

        if (data[1] == 68 && data[2] == 65 && data[3] == 84 && data[4] == 83
                && data[5] == 79 && data[6] == 75) {
            return true;
        }

        return false;
    }

    private void sendData(BleDevice device, byte[] data) {

        if (device == null) {
            return;
        }
        // n is the packet count, rounded up; for example, 40 bytes gives 3 packets carrying 15, 15
        // and 10 bytes. Empty data gives n = 0 and sends nothing.
        int n = 0;

        // 每包15字节数据
        if (data.length % 15 == 0) {
            n = data.length / 15;
        } else {
            n = data.length / 15 + 1;
        }

        int start = 0;

        for (int i = 0; i < n; i++) {

            byte[] buffer;
            // The last packet carries the remainder, 1 to 15 bytes. Its first byte tells the
            // device how many are real, and the rest stay zero. For 40 bytes, start is 30 here and
            // length is 10.
            if (i == n - 1) {
                // 最后一个包不足15位
                int length = data.length - start;
                buffer = new byte[16];
                buffer[0] = (byte) length;

                System.arraycopy(data, start, buffer, 1, length);
                // 加密buffer
                byte[] writeBuffer = Agreement.getEncryptData(buffer);
                // 写入数据
                device.writeCharacteristicBy2(writeBuffer);

                start = 0;
            } else {
                // A fresh buffer is needed for every packet because getEncryptData overwrites the
                // array it is given.
                buffer = new byte[16];
                buffer[0] = (byte) 15;
                System.arraycopy(data, start, buffer, 1, 15);

                start += 15;

                // 加密buffer
                byte[] writeBuffer = Agreement.getEncryptData(buffer);
                // 写入数据
                device.writeCharacteristicBy2(writeBuffer);
            }

            try {
                // The 50 ms pause paces writes to the device, so a 40-byte payload blocks the
                // calling thread for about 150 ms.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }

    }


    private void sendSendDataFinishCommand(BleDevice device) {

        if (device == null) {
            return;
        }
        // Sent through writeCharacteristic, not writeCharacteristicBy2, which the data packets
        // use.
        byte[] buffer = new byte[] { 5, 68, 65, 84, 67, 80, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
        buffer = Agreement.getEncryptData(buffer);
        device.writeCharacteristic(buffer);
    }

    class BleListenerImpl extends BleListener {
        @Override
        public void onChanged(BleDevice bleDevice, byte[] value) {
            // Devices without a pending transfer return here, before super.onChanged is reached.
            if (!dataMap.containsKey(bleDevice)) {
                return;
            }

            if (!listenerMap.containsKey(bleDevice)) {
                return;
            }

            // 复制
            byte[] buffer = new byte[value.length];
            System.arraycopy(value, 0, buffer, 0, buffer.length);
            // 解密（原数组上进行）
            buffer = Agreement.getDecodeData(value);

            // buffer is now value itself after decryption, so super.onChanged below also receives
            // the decrypted bytes.
            if (parseSendDataCommand(buffer)) {
                byte[] data = dataMap.get(bleDevice);

                // The whole payload is sent synchronously inside this callback before the finish
                // command goes out.
                sendData(bleDevice, data);

                sendSendDataFinishCommand(bleDevice);
            } else if (parseDataCheck(buffer)) {
                AnimationAgreementListener listener = listenerMap
                        .get(bleDevice);
                if (listener != null) {
                    listener.onFinishSend(bleDevice);
                }
                // Clearing both entries ends the transfer, and further replies from this device
                // are ignored until new entries are added.
                dataMap.remove(bleDevice);
                listenerMap.remove(bleDevice);
            }

            super.onChanged(bleDevice, value);
        }
    }


    private boolean parseDataCheck(byte[] value) {
        // Indexes 1 to 7 are compared, so at least eight bytes are needed.
        if (value == null || 8 > value.length) {
            return false;
        }

        if (value[1] == 68 && value[2] == 65 && value[3] == 84 && value[4] == 67
                && value[5] == 80 && value[6] == 79 && value[7] == 75) {
            return true;
        }

        return false;
    }
}
