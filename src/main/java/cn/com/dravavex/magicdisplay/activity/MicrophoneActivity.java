/*
 * Shows a live spectrum from the microphone and lets the user start or stop the microphone
 * service. onInitView takes the shared BleManager and MikeSevice, returns early if the service is
 * missing, and otherwise requests RECORD_AUDIO, starting the service once it is granted. The
 * listener registered in initLinsenter stores each sample array in mikeData and posts
 * MSG_MIKEPHONE_UPDATE_UI, so handler redraws baseVisualizerView. Stopping, closing or going back
 * stops the service, clears the microphone flag in DataManager and sends the encrypted stop-rhythm
 * command through BleManager.
 */
package cn.com.dravavex.magicdisplay.activity;

import android.Manifest;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import butterknife.OnClick;

import cn.com.dravavex.magicdisplay.R;
import cn.com.dravavex.magicdisplay.activitypresenter.MainPresenter;
import cn.com.dravavex.magicdisplay.data.Agreement;
import cn.com.dravavex.magicdisplay.data.DataManager;
import cn.com.dravavex.magicdisplay.sevice.MikeListenter;
import cn.com.dravavex.magicdisplay.sevice.MikeSevice;
import cn.com.dravavex.magicdisplay.util.ClickFilter;
import cn.com.dravavex.magicdisplay.util.LogUtil;
import cn.com.dravavex.magicdisplay.view.AudioFx.BaseVisualizerView;

import com.cdbwsoft.library.ble.BleManager;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 麦克风界面
 */
public class MicrophoneActivity extends AbsBaseActivity implements EasyPermissions.PermissionCallbacks {

    private static final int MSG_MIKEPHONE_UPDATE_UI = 17;
    private static final int REQUEST_RECORD_AUDIO_PERMISSIONS=10006;
    BaseVisualizerView baseVisualizerView;
    ImageView ivMicrophone;
    /**
     * 传入给设备数据的时间间隔
     */
    private static final int SEND_DATA_TIME=150;
    private static final String TAG = "MicrophoneActivity";


    private int curMicrophoneType = 1;

    private BleManager  bleManager;
    /**
     * Holds the latest samples. The listener writes this field and handleMessage reads it,
     * redrawing only when it is non-null.
     */
    short[] mikeData = null;
    /**
     * 刷新频谱显示
     */
    final Handler handler = new Handler() {

        @Override

        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            switch (msg.what) {

                case MSG_MIKEPHONE_UPDATE_UI:
                    if (mikeData != null) {
                        baseVisualizerView.updateVisualizer(mikeData);
                    }
                    break;

            }

        }
    };

    private MikeSevice mikeSevice;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_microphone;
    }

    Handler mHandler=new Handler();
    @Override
    protected void onInitView() {
        bleManager = MainPresenter.getBleManager();
        // When MainActivity has no service, the method returns before any permission request, and
        // the click handlers then do nothing, because each one checks mikeSevice for null.
        mikeSevice = MainActivity.getMikeSevice();
        if(mikeSevice==null){
            return;
        }
        requestRecordPermissions();
    }

    @Override
    protected void initLinsenter() {
        mikeSevice.registerMusicListenter(new MikeListenter() {
            @Override
            public void onStart(short[] playing) {
                // Only the reference is stored and a message posted. updateVisualizer runs later
                // in handleMessage on the handler's thread.
                mikeData = playing;
                handler.sendEmptyMessage(MSG_MIKEPHONE_UPDATE_UI);
            }

            @Override
            public void onPause() {
                super.onPause();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The service is stopped here only when RECORD_AUDIO is granted, the same guard used by
        // the start and stop clicks.
        if(mikeSevice!=null&&hasPermissions()){
            mikeSevice.stop();
        }
    }
    /**
     * 关闭、开启、停止麦克风
     */
    @OnClick({R.id.iv_close, R.id.iv_microphone,R.id.baseVisualizerview})
    public void onViewClicked(View view) {
        if(ClickFilter.filter()){
            return;
        }
        switch (view.getId()) {
            case R.id.iv_close:
                finishCurActivity();
                break;
            case R.id.baseVisualizerview:
                // Tapping the visualizer stops the microphone, sends stop-rhythm and shows
                // iv_microphone. Tapping iv_microphone starts the service again and hides itself.
                if(mikeSevice!=null&&hasPermissions()){
                    mikeSevice.stop();
                    stopRhythm();
                    DataManager.getInstance().setMicrophoneEnable(false);
                    ivMicrophone.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.iv_microphone:
                if(mikeSevice!=null&&hasPermissions()){
                    mikeSevice.start();
                    DataManager.getInstance().setMicrophoneEnable(true);
                    ivMicrophone.setVisibility(View.GONE);

                }
                break;
        }

    }

    @Override
    public void onBackPressed() {
        finishCurActivity();
    }


    /**
     * 动态权限申请
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwarding the result to EasyPermissions is what makes it call requestRecordPermissions
        // again under @AfterPermissionGranted, and what fires the granted and denied callbacks,
        // both empty here.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
    }
    /**
     * 申请录音权限
     */
    @AfterPermissionGranted(REQUEST_RECORD_AUDIO_PERMISSIONS)
    private void requestRecordPermissions() {
        LogUtil.e("requestBLEPermissions");
        String perms[] = {Manifest.permission.RECORD_AUDIO};
        // After a grant, EasyPermissions calls this method again for request code 10006, and this
        // branch then sets the microphone flag and starts the service.
        if(EasyPermissions.hasPermissions(this, perms)){
            LogUtil.e("初始化");
            DataManager.getInstance().setMicrophoneEnable(true);
            setFftStatus1();

        }else {
            EasyPermissions.requestPermissions(
                    this, getString(R.string.ble_read_permission_tip),
                    REQUEST_RECORD_AUDIO_PERMISSIONS, perms);
        }
    }

    private boolean hasPermissions(){
        String perms[] = {Manifest.permission.RECORD_AUDIO};
        if(EasyPermissions.hasPermissions(this, perms)){
            return true;
        }
        return false;
    }

    /**
     * Used by close and back. Unlike onDestroy, it stops the service without a permission check,
     * so onDestroy may call stop() a second time afterwards.
     */
    private void finishCurActivity(){
        if(mikeSevice!=null){
            mikeSevice.stop();
            DataManager.getInstance().setMicrophoneEnable(false);
            stopRhythm();
        }
        finish();
    }


    public void stopRhythm()
    {
        //发送停止律动数据
        if (bleManager != null) {
            LogUtil.d("停止律动");
            byte[] bytes = Agreement.getEncryptData(Agreement.getStopRhythmCommand());
            bleManager.writeData(bytes);
        }
    }

    private void setFftStatus1() {
        mikeSevice.start();
    }

}
