/*
 * Bluetooth device list screen. One devices list is shared by ConnectPresenter and DeviceAdapter,
 * so changes by either appear after notifyDataSetChanged. It is seeded from AppData's connected
 * devices and reloaded on the event bus strings CONNECTED and REFRESH_DEVICE_LIST. The swap button
 * exchanges the first two connected devices and sends each device its position command. Refresh
 * state comes from a rotation animator's listener, and a 10-second CountDownTimer hides the
 * connecting dialog if nothing else has. isConnecting and pb_connecting_c are static, so they can
 * be reached without an instance, and onDestroy nulls the progress bar.
 */
package cn.com.dravavex.magicdisplay.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.dravavex.magicdisplay.C;
import cn.com.dravavex.magicdisplay.MainApplication;
import cn.com.dravavex.magicdisplay.R;
import cn.com.dravavex.magicdisplay.activitypresenter.ConnectPresenter;
import cn.com.dravavex.magicdisplay.adatper.DeviceAdapter;
import cn.com.dravavex.magicdisplay.bean.Device;
import cn.com.dravavex.magicdisplay.data.Agreement;
import cn.com.dravavex.magicdisplay.data.AppData;
import cn.com.dravavex.magicdisplay.util.ClickFilter;
import cn.com.dravavex.magicdisplay.util.LogUtil;
import cn.com.dravavex.magicdisplay.util.PreferenceUtil;

import com.cdbwsoft.library.ble.BleDevice;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class ConnectActivity extends AbsBaseActivity implements View.OnClickListener {

    private ConnectPresenter presenter;
    ObjectAnimator refreshRotationAnimator;
    DeviceAdapter deviceAdapter;

    private AlertDialog mProgressDialog;
    private AlertDialog mProgressDialog1;
    private TextView mProgressMessage;

    /**
     * 界面控件
     */
    RelativeLayout rltlao_rootview;
    ListView lstv_device_c;
    TextView imgv_refresh_c;
    ImageView imgv_exchange_c; // 转换按钮
    private ImageButton button_backward;
    boolean isTimer;
    long outTime = 10 * 1000;
    /**
     * Ticks every 1 000 ms for 10 000 ms. Each tick sets isTimer, and after 10 seconds onFinish
     * clears the connecting flag and hides the progress dialog.
     */
    private CountDownTimer sendOutTimeTimer = new CountDownTimer(outTime, 1 * 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            isTimer = true;
        }

        @Override
        public void onFinish() {
            isTimer = false;
            setIsConnecting(false);
            hideDialog();
        }
    };

    /**
     * Static, so every instance and any caller share one connecting flag.
     */
    static boolean isConnecting;

    public boolean isRefreshing;

    List<Device> devices; // listview列表，

    /**
     * Null before findView runs and after onDestroy, so setPb_connecting may only be called while
     * this screen exists.
     */
    static ProgressBar pb_connecting_c;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_concet;
    }

    @Override
    protected void onInitView() {
        // Registration here pairs with the unregister in onDestroy. It happens before the list is
        // built, so both String subscribers are live as soon as the screen is set up.
        EventBus.getDefault().register(this); // 事件总线，，刷新设备列表
        PreferenceUtil.init(this); // 偏好设置 --》sp

        findView();
        init();
    }

    @Override
    protected void initLinsenter() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        // A scan is stopped only while a refresh is marked in progress, and that flag is set by
        // the rotation animator's listener.
        if (isRefreshing) {
            presenter.stopScan();
        }
        presenter.onDestroy();
        presenter = null;
        /**
         * 置空静态资源
         */
        pb_connecting_c = null;
        sendOutTimeTimer.cancel();
        // Cancelling keeps a pending onFinish from touching dialogs after destroy. The null is
        // what showDialog checks before restarting the timer.
        sendOutTimeTimer = null;
    }

    private void findView() {
        TextView tv_title = (TextView) findViewById(R.id.text_title);
        tv_title.setText(R.string.device_connect);
        button_backward = (ImageButton) findViewById(R.id.button_backward);
        rltlao_rootview = (RelativeLayout) findViewById(R.id.rltlao_rootview);
        RelativeLayout rltlao_center_c = (RelativeLayout) findViewById(R.id.rltlao_center_c);
        rltlao_center_c.setOnClickListener(this);
        lstv_device_c = (ListView) findViewById(R.id.lstv_device_c);
        imgv_refresh_c = (TextView) findViewById(R.id.imgv_refresh_c);
        imgv_exchange_c = (ImageView) findViewById(R.id.button_forward);
        pb_connecting_c = (ProgressBar) findViewById(R.id.pb_connecting_c);
        rltlao_rootview.setOnClickListener(this); // 保持当前界面
        imgv_exchange_c.setOnClickListener(this); // 更换当前连接列表显示顺序
        button_backward.setOnClickListener(this); // 回退
        imgv_refresh_c.setOnClickListener(this); // 刷新连接
    }

    private void init() {
        devices = new ArrayList<Device>();
        // The presenter and the adapter both receive this same list object, so all three read and
        // change one list.
        presenter = new ConnectPresenter(this, devices); // 连接管理类也持有了设备列表--》维护都是同一份
        deviceAdapter = new DeviceAdapter(this, devices);
        lstv_device_c.setAdapter(deviceAdapter); // 显示列表
        initDevice(); // 初始化连接设备
    }

    /**
     * 初始化设备
     */
    public void initDevice() {
        AppData appData = MainApplication.getAppData(); // 应用缓存数据
        List<Device> deviceList = appData.getDeviceList(); // 链接中的设备
        // A device already in the list is not added again. Callers clear devices first when they
        // want a full reload.
        for (int i = 0; i < deviceList.size(); i++) {
            Device device = deviceList.get(i);
            // Membership uses Device equality, so a device equal to one already listed is skipped.
            if (!devices.contains(device)) devices.add(device); // 把连接过的设备加入到列表中
        }
        deviceAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (ClickFilter.filter()) {
            // 屏蔽点击过于频繁
            return;
        }
        Intent intent;
        switch (v.getId()) {
            case R.id.button_backward: // 回退
                finish();
                presenter.onDestroy();
                break;
            case R.id.button_forward: // 更换设备连接位置
                AppData appData = MainApplication.getAppData(); // 应用缓存
                List<Device> deviceList = appData.getDeviceList(); // 连接中的设备
                // With fewer than two connected devices nothing is swapped, but the list is still
                // rebuilt, the broadcast sent and the position commands resent.
                if (2 <= deviceList.size()) { // 连接了两个
                    Device device = deviceList.get(0);
                    deviceList.set(0, deviceList.get(1));
                    deviceList.set(1, device);// 只交换向前的两个连接设备
                }
                /**
                 * 交换数据源当前的位置
                 */
                // 备份所有数据源
                List<Device> refl = new ArrayList<>();
                for (int i = 0; i < devices.size(); i++) {
                    refl.add(devices.get(i));
                }
                // 重新设置
                devices.clear();
                // Connected devices go first in their new order, then the other entries in their
                // former order. For example, devices [A, B, X] with connected [A, B] become [B, A,
                // X].
                for (int i = 0; i < deviceList.size(); i++) {
                    refl.remove(deviceList.get(i));// 移除前2个设备，交换显示
                }
                for (int i = 0; i < deviceList.size(); i++) {
                    devices.add(deviceList.get(i));// 插入前两个设备
                }
                for (int i = 0; i < refl.size(); i++) {
                    devices.add(refl.get(i));// 插入其他设备，合并列表
                }
                deviceAdapter.notifyDataSetChanged();

                intent = new Intent();
                // The action string comes from MainActivity, so that screen's receiver learns of
                // the new order.
                intent.setAction(MainActivity.ConcectBroadcastReceiverStr);
                sendBroadcast(intent);// 发广播
                sendExchange(deviceList);
                break;
            case R.id.imgv_refresh_c:
                startRefreshShow(); // 显示刷新状态
                // The label changes on every tap, but the list reset and new scan only start when
                // no refresh is marked in progress.
                if (!isRefreshing) {
                    LogUtil.d("====" + "Refreshing");
                    // Clearing first makes initDevice reload only the connected devices, dropping
                    // results from the previous scan.
                    devices.clear();
                    initDevice();
                    presenter.refreshDevice(); // 刷新搜索设备
                }
                break;
        }
    }

    /**
     * 发送交换指令
     *
     * @param deviceList
     */
    private void sendExchange(List<Device> deviceList) {
        for (int i = 0; i < deviceList.size(); i++) {
            BleDevice ble = deviceList.get(i).getBleDevice(); // 设备
            // The position is the index plus one: the first connected device gets command 1 and
            // the second gets 2. A null command skips that device.
            byte[] commands = Agreement.getWhichCommand(i + 1); // 发送位置判断命令，位置从1开始
            if (commands != null) {
                ble.writeCharacteristic(Agreement.getEncryptData(commands));// 对设备发送
            }
        }
    }

    /**
     * 刷新UI
     */
    public void refreshDeviceData() {
        deviceAdapter.notifyDataSetChanged();// 设备提现在界面上--》同时样式变化
    }

    /**
     * 显示连接（设备）后，断开连接时，刷新列表
     *
     * @param string
     */
    @Subscribe
    public void refreshDeviceList(String string) {
        // Every posted String arrives here and in updateUiByType, so each method acts only on its
        // own event value.
        if (C.EVENT.REFRESH_DEVICE_LIST.equals(string)) {
            initDevice();
            deviceAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 移除设备在UI中显示的列表 -- 用于刷新列表--》连接为搜寻到的情况下移除设备
     *
     * @param device 设备
     */
    public void refreshDeviceList(BleDevice device) {
        // Removes entries whose BLE address matches the given device from both the displayed list
        // and AppData's list. One index walks both lists together, and AppData's list is checked
        // only while the index is within its size. An exception, such as a null address, is
        // printed, and the adapter is refreshed anyway.
        LogUtil.d("isRefreshing:" + isRefreshing);
        try {
            AppData appData = MainApplication.getAppData(); // 应用缓存
            List<Device> deviceList = appData.getDeviceList();
            if (devices != null && device != null) { // 连接设备
                for (int j = 0; j < devices.size(); j++) {
                    if (devices.get(j).getBleDevice().getBleAddress()
                            .equals(device.getBleAddress())) { // 移除界面中显示的在连接中的设备
                        devices.remove(j);
                    }
                    if (deviceList != null && j < deviceList.size()) {
                        if (deviceList.get(j).getBleDevice().getBleAddress()
                                .equals(device.getBleAddress())) {
                            deviceList.remove(j); // 移除设备列表中的设备
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        deviceAdapter.setList(devices);
        deviceAdapter.notifyDataSetChanged();
    }

    /**
     * 刷新图标旋转动画
     */
    private void refreshAnimator() {
        // Rotates 0 to 360 degrees over one second. A repeat count of 10 gives 11 runs, about 11
        // seconds in all.
        refreshRotationAnimator = ObjectAnimator.ofFloat(imgv_refresh_c,
                "rotation", 0f, 360f);
        refreshRotationAnimator.setDuration(1 * 1000);
        refreshRotationAnimator.setRepeatCount(10); // 多次旋转
        refreshRotationAnimator.setInterpolator(new LinearInterpolator()); // 匀速旋转
        /**
         * 动画开始和结束
         */
        refreshRotationAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator Animator) {
                // isRefreshing stays true from the start of the animation until its end.
                isRefreshing = true;
            }

            @Override
            public void onAnimationRepeat(Animator Animator) {

            }

            @Override
            public void onAnimationEnd(Animator Animator) {
                // cancel also triggers onAnimationEnd, so stopRefreshAnimator clears isRefreshing
                // as well.
                isRefreshing = false;
            }

            @Override
            public void onAnimationCancel(Animator Animator) {

            }
        });
        refreshRotationAnimator.start(); // 开始动画
    }

    /**
     * 停止图标动画
     */
    public void stopRefreshAnimator() {
        // Only a running animator is cancelled and dropped. A finished one stays referenced until
        // the next refreshAnimator replaces it.
        if (refreshRotationAnimator != null
                && refreshRotationAnimator.isRunning()) {
            refreshRotationAnimator.cancel();
            refreshRotationAnimator = null;
        }
    }

    public static boolean isConnecting() {
        return isConnecting;
    }

    public static void setIsConnecting(boolean isConnecting) {
        ConnectActivity.isConnecting = isConnecting;
    }

    public static void setPb_connecting(int visible) {
        pb_connecting_c.setVisibility(visible); // 进度条设置可见性
    }

    public void showDialog() {
        /**
         * 如果在限定时间内尚未连接成功，就消失进度对话框
         */
        if (sendOutTimeTimer != null) {
            // The timeout restarts on each call. After onDestroy the timer is null, so it is
            // skipped.
            sendOutTimeTimer.start();
        }
        if (mProgressDialog == null) {
            mProgressDialog = new AlertDialog.Builder(this).setCancelable(false)
                    .create();
            mProgressDialog.setCanceledOnTouchOutside(false);
            // The dialog is shown before setContentView, because AlertDialog installs its own
            // content when first shown. Setting the layout afterwards replaces it with
            // progress_dialog.
            mProgressDialog.show();
            // 设置居中
            mProgressDialog.setContentView(R.layout.progress_dialog);
            mProgressMessage = (TextView) mProgressDialog
                    .findViewById(R.id.message);
            mProgressMessage.setText(R.string.connectting);
        }
        mProgressDialog.show();
    }

    public void hideDialog() {
        LogUtil.d("关闭弹框");
        if (null != mProgressDialog) {
            mProgressDialog.dismiss();
        }
    }

    public void showDisDialog() {
        // mProgressMessage is shared with showDialog, so it points at the message view of
        // whichever dialog was created last.
        if (mProgressDialog1 == null) {
            mProgressDialog1 = new AlertDialog.Builder(this).setCancelable(false)
                    .create();
            mProgressDialog1.setCanceledOnTouchOutside(false);
            mProgressDialog1.show();
            // 设置居中
            mProgressDialog1.setContentView(R.layout.progress_dialog);
            mProgressMessage = (TextView) mProgressDialog1
                    .findViewById(R.id.message);
            mProgressMessage.setText(R.string.dismiss);
        }
        mProgressDialog1.show();
    }

    public void hideDialog1() {
        if (null != mProgressDialog1) {
            mProgressDialog1.dismiss();
        }
    }

    public void startRefreshShow() {
        imgv_refresh_c.setText(R.string.refreshing);
        // stopRefreshShow is the counterpart that restores the label, full opacity and
        // clickability.
        imgv_refresh_c.setClickable(false); // 不响应点击
    }

    public void stopRefreshShow() {
        imgv_refresh_c.setAlpha(1.0f); // 不透明
        imgv_refresh_c.setText(R.string.refresh);
        imgv_refresh_c.setClickable(true);
    }

    /**
     * 当连接成功刷新总线通知刷新deviceList
     */
    @Subscribe
    public void updateUiByType(String string) {
        LogUtil.e("收到连接通知刷新设备列表");
        if (C.EVENT.CONNECTED.equals(string)) {
            AppData appData = MainApplication.getAppData();
            List<Device> deviceList = appData.getDeviceList();
            // With no connected devices the displayed list, including scan results, is left
            // unchanged. Otherwise it is replaced by the connected devices only.
            if (deviceList.size() > 0) {
                devices.clear();
                initDevice();
            }
        }
    }

}
