/*
 * Drives the device-connection screen over the shared BleManager taken from MainPresenter. Scan
 * results add unseen named devices to the activity's list, a connected device's notification gives
 * its screen type, and a later version read decides whether to push a firmware update. The
 * constructor registers the listener and, once storage access is granted, copies two OTA bin files
 * into the app's files directory on background threads; updateVersion needs those File fields set.
 * List changes from the listener reach the activity through a handler message. onDestroy
 * unregisters the listener, drops pending handler messages and clears the references.
 */
package cn.com.dravavex.magicdisplay.activitypresenter;

import android.Manifest;
import android.app.AlertDialog;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import cn.com.dravavex.magicdisplay.C;
import cn.com.dravavex.magicdisplay.MainApplication;
import cn.com.dravavex.magicdisplay.R;
import cn.com.dravavex.magicdisplay.activity.AbsBaseActivity;
import cn.com.dravavex.magicdisplay.activity.ConnectActivity;
import cn.com.dravavex.magicdisplay.bean.Device;
import cn.com.dravavex.magicdisplay.data.Agreement;
import cn.com.dravavex.magicdisplay.data.Screen;
import cn.com.dravavex.magicdisplay.util.DateUtils;
import cn.com.dravavex.magicdisplay.util.FileUtils;
import cn.com.dravavex.magicdisplay.util.LogUtil;
import cn.com.dravavex.magicdisplay.util.PreferenceUtil;

import com.cdbwsoft.library.ble.BleDevice;
import com.cdbwsoft.library.ble.BleListener;
import com.cdbwsoft.library.ble.BleManager;
import com.cdbwsoft.library.ble.OtaManager;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

public class ConnectPresenter implements MainPresenter.Disconnect {
    private final static String TAG = "ConnectPresenter";
    private ConnectActivity activity;
    private BleManager bleManager;
    private BleListenerImpl bleListener;
    /**
     * The activity's device list, shared with it and changed here by filterDevice and onReady;
     * onDestroy sets it to null.
     */
    private List<Device> devices;
    private String path;
    /**
     * Target files for the two firmware images; both stay null until the storage-permission thread
     * has run.
     */
    private File newFile;
    private File newFile1;

    public ConnectPresenter(ConnectActivity activity, List<Device> devices) {
        this.activity = activity;
        this.devices = devices;
        this.bleManager = MainPresenter.getBleManager();
        MainPresenter.setDisconnect(this);
        // Without a manager no listener is registered, and refreshDevice and stopScan do nothing.
        if (bleManager != null){
            bleListener = new BleListenerImpl();
            bleManager.registerBleListener(bleListener);
        }
        activity.requestPermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                "需要读写SD卡权限", new AbsBaseActivity.GrantedResult() {
                    @Override
                    public void onResult(boolean isGranted) {
                        if (isGranted){
                            // 子线程加载文件
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // 设置文件目录
                                    path = activity.getFilesDir() + "/aceDownload/";
                                    //创建或获取文件夹
                                    File filePath = new File(path);
                                    if (!filePath.exists()) {
                                        filePath.mkdir();//创建文件夹
                                    }
                                    // 设置应该复制的文件路径以及文件名
                                    CopyAssetsToSD();
                                    CopyAssetsToSD1();
                                }
                            }).start();
                        }
                    }
                });
    }

    /**
     * 销毁
     */
    public void onDestroy(){
        // The listener is unregistered before the fields are cleared; removing all handler
        // callbacks also drops any queued list-refresh message.
        if (bleManager != null) bleManager.unRegisterBleListener(bleListener);
        bleListener = null;
        bleManager = null;
        if (handler != null){
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        MainPresenter.setDisconnect(null);
        devices = null;
        activity = null;
        System.gc();
    }

    public void refreshDevice() {
        // Scan results reach the registered listener's filterDevice, and its onStart and onStop
        // set and clear the activity's isRefreshing flag.
        if (bleManager != null) bleManager.scanDevice();
    }

    /**
     * 停止扫描
     */
    public void stopScan(){
        if (bleManager != null) bleManager.stopScan();
    }

    private final int HANDLER_WHAT = 1;
    /**
     * Created on the thread that builds the presenter, so refreshDeviceData runs on that thread's
     * looper; only HANDLER_WHAT messages, sent by filterDevice, trigger it.
     */
    private Handler handler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (msg.what == HANDLER_WHAT){
                ConnectPresenter.this.activity.refreshDeviceData();
            }
        }
    };

    public void ota(BleDevice bleDevice) {
        LogUtil.e("ota");
        // The read result is only logged; data the device returns is passed by onRead to
        // checkVersion.
        LogUtil.e("result:" + bleDevice.readCharacteristicByRead());
    }

    private void updateVersion(final BleDevice bleDevice, File binFile) {
        // Returns without hiding the dialog when the bin file is missing (never copied, as when
        // the storage permission was refused) or is not a regular file.
        if (binFile == null || !binFile.exists() || !binFile.isFile()) return;
        OtaManager otaManager = new OtaManager(activity);
        otaManager.setUpdateListener(new OtaManager.UpdateListener() {
            @Override
            public void onPreUpdate(BleDevice bleDevice) {
            }

            @Override
            public void onUpdating(BleDevice bleDevice, int progress) {

            }

            @Override
            public void onUpdateComplete(BleDevice bleDevice) {
                if (activity == null) return; // the screen was left during the update
                // On success the device's row is refreshed and a non-cancellable dialog is shown;
                // its OK button adds no action beyond closing.
                activity.refreshDeviceList(bleDevice);
                AlertDialog.Builder builder = new AlertDialog.Builder(activity,AlertDialog.THEME_HOLO_LIGHT);
                builder.setCancelable(false);
                builder.setTitle(activity.getResources().getString(R.string.update_success_title));
                builder.setMessage(activity.getResources().getString(R.string.update_success_tip));
                builder.setPositiveButton(activity.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.show();

            }

            @Override
            public void onUpdateFailed(BleDevice bleDevice) {
                if (activity == null) return; // the screen was left during the update
                Toast.makeText(activity, activity.getResources().getString(R.string.update_fail), Toast.LENGTH_SHORT).show();
            }
        });
        // Starts the update for every device in the app-wide list, not only bleDevice. Each start
        // schedules a hideDialog 2 s later on the presenter's handler, which onDestroy clears.
        List<Device> list = MainApplication.getAppData().getDeviceList();
        if (list == null) return;
        // The same binFile is sent to every non-null entry, whatever its screen type.
        for (int i = 0; i < list.size(); i++) {
            Device device = list.get(i);
            if (device == null) continue;
            LogUtil.d("===startOtaUpdate=");
                otaManager.startOtaUpdate(binFile, device.getBleDevice());
                LogUtil.d("hideDialog");
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        activity.hideDialog();
                    }
                }, 2000);
        }

    }

    /**
     * The version is the number that starts the text after the first '-'. For example,
     * "TR1805R03-7" and "TR1805R03-7" padded with spaces or NULs both give v = 7. Without a '-', or
     * with no digits after it, v stays 0.
     */
    private void checkVersion(byte[] data, BleDevice bleDevice) {
        // Decoded with the platform default charset, unlike the UTF-8 text logged in onRead.
        String s = new String(data);
        int v = 0;
        if (s.contains("-")){
            String[] datas = s.split("-");
            // The leading "0" lets an empty digit run parse as 0; a digit run too large for an int
            // makes Integer.valueOf throw NumberFormatException.
            if (datas != null && datas.length >= 2)
                v = Integer.valueOf("0" + datas[1].trim().replaceFirst("(?s)\\D.*", ""));
        }
        // Example: a 1664 device replying "TR1805R03-7" gets v = 7, which is below 10, so it is
        // updated with newFile; "TR1805R03-10" or any other prefix only closes the dialog.
        if (bleDevice.getShoeType() == 1664){
            if (v < 10 && (s.startsWith("TR1805R03"))){
                // 停止律动
                EventBus.getDefault().post(C.EVENT.STOP_RHYTHM);
                updateVersion(bleDevice, newFile);
            } else {
                // 关闭对话框
                activity.hideDialog();
            }
        }else if (bleDevice.getShoeType() == 1248 || bleDevice.getShoeType() == 12480){
            // 1248 and 12480 devices need the TR1806R06 prefix and a version below 3 to receive
            // newFile1.
            if (v < 3 && (s.startsWith("TR1806R06"))){
                // 停止律动
                EventBus.getDefault().post(C.EVENT.STOP_RHYTHM);
                updateVersion(bleDevice, newFile1);
            } else {
                // 关闭对话框
                activity.hideDialog();
            }
        } else if (bleDevice.getShoeType() == 536 || bleDevice.getShoeType() == 5360){
            // 536 and 5360 devices never get an update here, the same as unknown types.
            activity.hideDialog();
        } else { // 其他类型
            activity.hideDialog();
        }
    }

    /**
     * Callbacks registered on the BleManager in the constructor and removed in onDestroy.
     */
    class BleListenerImpl extends BleListener{
        @Override
        public void onStart() {
            super.onStart();
            activity.isRefreshing = true;
        }

        @Override
        public void onStop() {
            super.onStop();
            activity.isRefreshing = false;
            activity.stopRefreshShow();
        }

        @Override
        public boolean filterDevice(BluetoothDevice bleDevice, int rssi, byte[] scanRecord) {
             // A match needs both the address and the name to equal an existing entry, so a known
             // address seen under another name is added as a second entry.
             if (rssi == 0) return false;
             if (bleDevice == null || devices == null) return false;
             String address = bleDevice.getAddress();
             String bleName = bleDevice.getName();
             if (address == null || address.isEmpty() || bleName == null || bleName.isEmpty()) return false;
             boolean flag = false;
             for (int i = 0; i < devices.size(); i++) {
                 Device device = devices.get(i);
                 if (device == null) continue;
                 BleDevice bleDevice1 = device.getBleDevice();
                 if (bleDevice1 == null) continue;
                 String address1 = bleDevice1.getBleAddress();
                 String bleName1= bleDevice1.getBleName();
                if (address.equals(address1) && bleName.equals(bleName1)){
                    flag = true;
                    break;
                }
             }
             if (!flag){
                 // New entries get state 1, the same value onDisconcect gives a device that is no
                 // longer connected.
                 BleDevice bleDevice2 = new BleDevice(bleManager,address,bleName);
                 Device device = new Device();
                 device.setState(1);
                 device.setBleDevice(bleDevice2);
                 devices.add(device);
                 if (handler != null){
                     Message message = handler.obtainMessage();
                     message.what = HANDLER_WHAT;
                     handler.sendMessage(message);
                 }
             }
             // Returns false on every path, whether or not a device was added.
             return false;
        }

        @Override
        public void onRead(BleDevice bleDevice, byte[] data) {
            LogUtil.e("===data:" + new String(data));
            try {
                Log.e(TAG, "onRead+++++: " + new String(data, "utf-8"));
                // Any reply clears the connecting flag before the version is checked.
                activity.setIsConnecting(false);
                checkVersion(data,bleDevice);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onConnectionChanged(BleDevice bleDevice) {
            super.onConnectionChanged(bleDevice);
        }

        @Override
        protected boolean doReadData(byte[] data) {
            LogUtil.e("data:" + new String(data));
            return super.doReadData(data);
        }

        @Override
        public void onReady(BleDevice bleDevice) {
            super.onReady(bleDevice);
            LogUtil.e("连接成功");
            activity.isRefreshing = false;
            activity.stopRefreshShow();
            // The refresh display stops even for a device that is not connected; only after that
            // does the method return early.
            if (bleDevice == null || !bleDevice.isConnected()) return;
            activity.setIsConnecting(false);
            for (int i = 0; i < devices.size(); i++) {
                Device device = devices.get(i);
                if (device == null) continue;
                BleDevice bleDevice1 = device.getBleDevice();
                if (bleDevice1 == null) continue;
                String address = bleDevice1.getBleAddress();
                if (address == null) continue;
                // Each activity entry whose address matches an entry in the app-wide list is
                // replaced by that entry; with several matches the last one wins.
                List<Device> list = MainApplication.getAppData().getDeviceList();
                if (list == null) continue;
                for (int j = 0; j < list.size(); j++) {
                    Device device1 = list.get(j);
                    if (device1 == null) continue;
                    BleDevice bleDevice2 = device1.getBleDevice();
                    if (bleDevice2 == null) continue;
                    String address1 = bleDevice2.getBleAddress();
                    if (address1 == null) continue;
                    if (address.equals(address1)){
                        devices.set(i,device1);
                    }
                }

            }

            activity.refreshDeviceData();
        }

        @Override
        public void onChanged(final BleDevice bleDevice, byte[] data) {
            super.onChanged(bleDevice, data);
            if (activity == null) return;
            // Works on a copy, so the received buffer stays as it arrived.
            byte[] dd = new byte[data.length];
            // 取出新的数据
            System.arraycopy(data, 0, dd, 0, data.length);
            // 解析得到屏类型
            int type = Agreement.parseType(Agreement.getDecodeData(dd));
            LogUtil.d("类型："+bleDevice.getBleName()+"==="+type);
            // A type of -1 skips the time sync and the type checks, but OPEN_LIGHT is still posted
            // and the version read is still scheduled.
            if (type != -1){
                sendTimeToDevice();
                // Only these five values are stored on the device; any other parsed type leaves
                // its shoe type unchanged but still goes through the Screen check.
                if (type == 536){
                    bleDevice.setShoeType(536);
                } else if (type == 5360){
                    bleDevice.setShoeType(5360);
                } else if (type == 1248){
                    bleDevice.setShoeType(1248);
                } else if (type == 12480){
                    bleDevice.setShoeType(12480);
                } else if (type == 1664){
                    bleDevice.setShoeType(1664);
                }
                // 已连接的屏类型
                int connectedType = Screen.getType();
                // The first parsed type fixes Screen's type while it is 0. For example, after 1248
                // is set, a device reporting 1664 is flagged as manually disconnected and dropped.
                if (connectedType == 0){
                    LogUtil.e("已连的屏类型：" + connectedType);
                    Log.e("onChanged", "连接的屏类型: " + type);
                    Screen.setType(type);
                } else if (type != connectedType){
                    Toast.makeText(activity, activity.getString(R.string.type_inconsistency), Toast.LENGTH_SHORT).show();
                    bleDevice.setManuallyDisconnect(true);
                    bleDevice.disconnect();
                    activity.hideDialog();
                }

            }
            // OPEN_LIGHT is posted for every notification, even after a mismatched device was
            // disconnected. The separate Handler below is not cleared by onDestroy and waits 500
            // ms before the version read.
            LogUtil.d("device type:"+bleDevice.getShoeType());
            // 返回成功给主页面，开灯
            EventBus.getDefault().post(C.EVENT.OPEN_LIGHT);
            // 延迟读取设备版本
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ota(bleDevice);
                }
            }, 500);
        }
    }

    private void CopyAssetsToSD(){
        // The file object is set at once, but the copy runs only after a second permission grant,
        // on another thread.
        newFile = new File(path + "TR1805R03-10_OTA.bin");
        activity.requestPermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, activity.getResources().getString(R.string.read_writ_tip1), new AbsBaseActivity.GrantedResult() {
            @Override
            public void onResult(boolean isGranted) {
                if (isGranted){
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                LogUtil.d(" FileUtils.copyBigDataToSD");
                                FileUtils.copyBigDataToSD(activity, "TR1805R03-10_OTA.bin", newFile.getAbsolutePath());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
            }
        });
        // IS_COPY is committed right away, before the copy finishes and whether or not the
        // permission was granted.
        PreferenceUtil.commitBoolean(C.IS_COPY, true);
    }

    private void CopyAssetsToSD1(){
        newFile1 = new File(path + "TR1806R06-3_OTA.bin");
        // Copied on its own thread with no permission check; an IOException is only printed.
        new Thread(new Runnable() {
           @Override
           public void run() {
               try {
                  LogUtil.d("copyBigDataToSD1");
                  FileUtils.copyBigDataToSD(activity,"TR1806R06-3_OTA.bin", newFile1.getAbsolutePath());
               } catch (IOException e) {
                  e.printStackTrace();
               }
           }
       }).start();

        // IS_COPY1 is committed before the copy thread completes.
        PreferenceUtil.commitBoolean(C.IS_COPY1,true);
    }

    public void sendTimeToDevice() {
        LogUtil.d("发送当前时间到设备");
        // The hour, minute and second from DateUtils are built into a time command, encrypted, and
        // written through the manager rather than to a chosen device.
        byte[] orignal = Agreement.getTimeCommand(DateUtils.getHourInt(), DateUtils.getMinuteInt(), DateUtils.getSecondInt());
        byte[] data = Agreement.getEncryptData(orignal);//加密后的数据
        bleManager.writeData(data);
    }

    @Override
    public void onDisconcect(BleDevice bleDevice) {

        // Called through MainPresenter.Disconnect; the connecting and refresh state is reset for
        // any disconnect event.
        activity.setIsConnecting(false);
        activity.isRefreshing = false;
        activity.stopRefreshShow();
        // Entries equal to a device that is no longer connected go back to state 1 and the list is
        // redrawn; if the device is still connected, only a log line is written.
        if (!bleDevice.isConnected()) {
            for (int i = 0; i < devices.size(); i++) {
                Device device = devices.get(i);
                if (device == null) continue;
                BleDevice bleDevice1 = device.getBleDevice();
                if (bleDevice1 != null && bleDevice1.equals(bleDevice)){
                    device.setState(1);
                }
            }
            activity.refreshDeviceData();
            LogUtil.d("断开连接");
            //延迟关闭loading,等待逻辑层刷新数据完成
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    //主动断开后关闭loading
                    if(null!=activity){
                        activity.hideDialog1();
                    }
                }
            },1000);
        }else{
            LogUtil.d("已连接");
        }
    }

}
