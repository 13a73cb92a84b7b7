/*
 * Sends image-number commands from an ImageFragment over BLE and sets the fragment's typeface from
 * the device type reported in notifications. The constructor registers a listener with the
 * BleManager taken from MainPresenter, and onDestroy unregisters it and clears the fields. Image
 * commands go through the manager rather than device by device. Connection changes are posted to a
 * Handler, which asks the fragment to redraw its LED view.
 */
package cn.com.dravavex.magicdisplay.activitypresenter;

import android.os.Handler;
import android.os.Message;

import cn.com.dravavex.magicdisplay.MainApplication;
import cn.com.dravavex.magicdisplay.bean.Device;
import cn.com.dravavex.magicdisplay.data.Agreement;
import cn.com.dravavex.magicdisplay.data.AnimationAgreement;
import cn.com.dravavex.magicdisplay.data.DiyAgreement;
import cn.com.dravavex.magicdisplay.data.ImageAgreement;
import cn.com.dravavex.magicdisplay.data.TextAgreement;
import cn.com.dravavex.magicdisplay.fragment.ImageFragment;
import cn.com.dravavex.magicdisplay.util.LogUtil;

import com.cdbwsoft.library.ble.BleDevice;
import com.cdbwsoft.library.ble.BleListener;
import com.cdbwsoft.library.ble.BleManager;

import java.util.List;

public class ImagePresenter {

    private static final String TAG="ImagePresenter";

    TextAgreement textAgreement = TextAgreement.getInstance();
    ImageAgreement imageAgreement = ImageAgreement.getInstance();
    AnimationAgreement animationAgreement = AnimationAgreement.getInstance();
    DiyAgreement diyAgreement = DiyAgreement.getInstance();
    /**
     * sendImageOne sets isSendingOne to true.
     */
    boolean isSendingOne,isSendingTwo;
    List<Device> deviceList;

    private ImageFragment activity;

    private BleManager bleManager;

    private BleListenerImpl bleListener;

    public ImagePresenter(ImageFragment activity) {
        this.activity = activity;
        bleManager = MainPresenter.getBleManager();

        if (bleManager != null) {
            bleListener = new BleListenerImpl();
            bleManager.registerBleListener(bleListener);
        }

        deviceList = MainApplication.getAppData().getDeviceList();
    }

    public void onDestroy() {
        if (bleManager != null)
            bleManager.unRegisterBleListener(bleListener);

        textAgreement = null;
        imageAgreement = null;
        animationAgreement = null;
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
     * The device list serves only as a guard: when it is empty nothing is sent and the flag is
     * left unchanged.
     */
    public void sendImageOne(int image) {
        if (deviceList == null || deviceList.size() < 1)
            return;

        isSendingOne = true;
        sendImage(image);
    }

    /**
     * The write goes through the manager and does not consult the device list. Without a manager
     * nothing is written.
     */
    public void sendImage(int num) {
        LogUtil.e("发送图片命令:" + num);

        // The image number is encoded into a command, then encrypted before it is written.
        byte[] encryptData = Agreement.getEncryptData(Agreement.getImageCommand(num));
        if (bleManager != null) bleManager.writeData(encryptData);
    }

    class BleListenerImpl extends BleListener {
        @Override
        public void onChanged(BleDevice bleDevice, byte[] data) {
            super.onChanged(bleDevice, data);

            if (activity == null)
                return;

            // Decoding works on a copy of the notification bytes.
            byte[] writeBytes = new byte[data.length];
            System.arraycopy(data, 0, writeBytes, 0, data.length);

            //解码
            byte[] decodeData = Agreement.getDecodeData(writeBytes);
            //获取显示屏型号
            int type = Agreement.parseType(decodeData);

            // A type of -1 is ignored, and so are 536 and 5360. Types 1248 and 12480 switch the
            // fragment to its 1248 typeface, and 1664 switches it to its 1664 typeface.
            if (type == -1) {
            } else if (type == 536 || (type == 5360)) {
            } else if (type == 1248 || type == 12480) {
                activity.setTypeface1248();
            } else if (type == 1664) {
                activity.setTypeface1664();
            }
        }

        @Override
        public void onConnectionChanged(BleDevice bleDevice) {
            super.onConnectionChanged(bleDevice);

            if (bleDevice != null)
            LogUtil.e("Edit1Presenter连接状态改变:" + bleDevice.isConnected());
            // Posted so that changeLedView runs on the handler's Looper thread.
            Message message=handler.obtainMessage();
            message.what=1;
            handler.sendMessage(message);
        }
    }

    /**
     * Bound to the Looper of the thread that creates the presenter. Code 1 triggers changeLedView,
     * and other codes do nothing.
     */
    private Handler handler=new Handler(){
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what){
                case 1:
                    activity.changeLedView();
                    break;
            }
        }
    };
}
