/*
 * Lets the user draw a pattern on a grid of LED points and sends it to every connected Bluetooth
 * device. On creation it reads isLink from the intent's "bundle" extra, builds the grid for the
 * current screen type, stops any running music rhythm, and after 100 ms sends each device the
 * enter-DIY command. Each point touched reaches onItemSelect, which sends live per-point data to
 * all devices, while the clear, save and back actions send re-enter or exit commands. The preview
 * and save buttons run saveDiydata, which captures the grid as a PNG off the UI thread, inserts a
 * DiyData row, and posts message 1 to myHandler to close the progress dialog. The activity
 * registers with EventBus in onCreate and unregisters in onDestroy, and in between it rebuilds the
 * grid on a connect event.
 */
package cn.com.dravavex.magicdisplay.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.dravavex.magicdisplay.C;
import cn.com.dravavex.magicdisplay.MainApplication;
import cn.com.dravavex.magicdisplay.R;
import cn.com.dravavex.magicdisplay.bean.Device;
import cn.com.dravavex.magicdisplay.bean.DiyData;
import cn.com.dravavex.magicdisplay.data.Agreement;
import cn.com.dravavex.magicdisplay.data.Screen;
import cn.com.dravavex.magicdisplay.music.Music;
import cn.com.dravavex.magicdisplay.music.VisualizerManager;
import cn.com.dravavex.magicdisplay.util.BitmapUtils;
import cn.com.dravavex.magicdisplay.util.ClickFilter;
import cn.com.dravavex.magicdisplay.util.DensityUtil;
import cn.com.dravavex.magicdisplay.util.LogUtil;
import cn.com.dravavex.magicdisplay.util.TaskExecutor;
import cn.com.dravavex.magicdisplay.view.LedView;

import com.cdbwsoft.library.ble.BleDevice;
import com.cdbwsoft.library.ble.BleManager;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.List;

public class LedEditActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener, View.OnClickListener,LedView.LedListener {
    private LedView lv_edit;
    private ImageView imgv_paint;
    private ImageView imgv_eraser;
    private ImageView imgv_clear;
    private ImageView imgv_save;
    private static final String TAG = "LedEditActivity";
    private ImageView imgv_back_edit;
    private SeekBar sb_move;
    private ImageView imgv_show;
    //小图
    private LinearLayout lnrlao_show;
    private ImageView imgv_back_show;
    private LedView lv_show;
    private ImageView iv_picture;

    private RelativeLayout rltlao_edit;
    private LinearLayout ll_diy;

    boolean isEditOne = true;
    /**
     * Read once in onCreate. When true, the second grid dimension doubles for every screen type
     * (for example 12x48 becomes 12x96). The value is also stored with each saved DiyData.
     */
    boolean isLink=false;

    private ImageView iv_div_save;
    private ImageView iv_history;


    BleManager bleManager;
    private AlertDialog mProgressDialog;
    /**
     * Created on the thread that builds the activity, so the background save can send message 1
     * here and dismiss the dialog on that thread. It also runs the delayed enter-DIY task from
     * init.
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 进度条消失
            if(msg.what == 1) {
                dissDialog();
            }
            super.handleMessage(msg);

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_led_edit);
        EventBus.getDefault().register(this);
        // getBundleExtra returns null when the launching intent has no "bundle" extra, so any
        // caller must put one in the intent before starting this activity.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        isLink =bundle.getBoolean("isLink");
        // findView must run before init, because init uses lv_edit and imgv_paint and initUI
        // rebuilds lv_edit.
        findView();
        init();
    }
    private void findView() {
        iv_div_save = (ImageView) findViewById(R.id.iv_div_save);
        ll_diy = (LinearLayout) findViewById(R.id.ll_diy);
        rltlao_edit = (RelativeLayout) findViewById(R.id.rltlao_edit);
        imgv_back_edit = (ImageView) findViewById(R.id.imgv_back_edit);
        sb_move = (SeekBar) findViewById(R.id.sb_move);
        imgv_show = (ImageView) findViewById(R.id.imgv_show);
        lv_edit = (LedView) findViewById(R.id.lv_edit);
        imgv_paint = (ImageView) findViewById(R.id.imgv_paint);
        imgv_eraser = (ImageView) findViewById(R.id.imgv_eraser);
        imgv_clear = (ImageView) findViewById(R.id.imgv_clear);
        imgv_save = (ImageView) findViewById(R.id.imgv_save);
        iv_picture = (ImageView) findViewById(R.id.iv_picture);

        imgv_back_edit.setOnClickListener(this);
        imgv_show.setOnClickListener(this);
        sb_move.setOnSeekBarChangeListener(this);
        imgv_paint.setOnClickListener(this);
        imgv_eraser.setOnClickListener(this);
        imgv_clear.setOnClickListener(this);
        imgv_save.setOnClickListener(this);
        // Registering this activity as the LedListener is what routes each point selection to
        // onItemSelect and on to the devices.
        lv_edit.setLedListener(this);

        iv_picture.setOnClickListener(this);
        iv_div_save.setOnClickListener(this);
        //小图
        lnrlao_show = (LinearLayout) findViewById(R.id.lnrlao_show);
        imgv_back_show = (ImageView) findViewById(R.id.imgv_back_show);


        lv_show = (LedView) findViewById(R.id.lv_show);
        imgv_back_show.setOnClickListener(this);
    }
    /**
     * 按屏幕类型创建编辑点阵
     */
    private void initUI()
    {
        // Types 1248 and 12480 call init(12, 48), 1664 calls (16, 64), and 536 and 5360 call (5,
        // 36). Any other type, including 0, falls back to (12, 48), and isLink doubles the second
        // argument. removeAllViews runs first in every branch, so a rebuild after a connect event
        // replaces the old grid instead of adding to it.
        LogUtil.d("==Screen.getType():"+ Screen.getType());
        //屏幕类型1248
        if (Screen.getType() == 1248||Screen.getType() == 12480) {
            lv_edit.removeAllViews();
            if(isLink){
                lv_edit.init(12, 96);
            }else{
                lv_edit.init(12, 48);
            }
        //屏幕类型1664
        } else if (Screen.getType() == 1664) {
            lv_edit.removeAllViews();
            if(isLink){
                lv_edit.init(16, 128);
            }else{
                lv_edit.init(16, 64);
            }
        } else
        {
            //屏幕类型536
            if(Screen.getType() == 536||Screen.getType() == 5360)
            {
                lv_edit.removeAllViews();
                if(isLink){
                    lv_edit.init(5, 72);
                }else{
                    lv_edit.init(5, 36);
                }
            }
            else
            {
                //默认
                lv_edit.removeAllViews();
                if(isLink){
                    lv_edit.init(12, 96);
                }else{
                    lv_edit.init(12, 48);
                }
            }
        }
    }
    private void init() {
        // The editor starts in paint mode with a point margin of 3, matching the pen_01 icon, and
        // the grid is built before any music or device work.
        imgv_paint.setImageResource(R.mipmap.pen_01);
        lv_edit.setMode(LedView.MODE_PAINT);
        lv_edit.setPointMargin( 3);
        initUI();
        // 暂停音乐律动
        VisualizerManager visualizerManager=Music.getVisualizerManager();
        // This runs only while a rhythm is on. The visualizer stops, the flag clears, the shared
        // music player pauses if it is playing, and STOP_RHYTHM is posted so other subscribers can
        // react.
        if(visualizerManager!=null&&Music.isOpenedRhythm()){
            visualizerManager.stop();
            Music.setIsOpenedRhythm(false);
            LogUtil.e("告诉音乐界面停止律动");
            if(MainActivity.getMusicPlayer()!=null&&MainActivity.getMusicPlayer().isPlaying()){
                MainActivity.getMusicPlayer().pause();
            }
            EventBus.getDefault().post(C.EVENT.STOP_RHYTHM);
        }
        // Runs 100 ms after the grid is built. A device without a BleDevice is skipped, and the
        // ones after it still get the enter-DIY command.
        myHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                //逐个发送数据给设备
                List<Device> devices= MainApplication.getAppData().getDeviceList();
                //设备为空则跳过
                if (devices != null && devices.size() > 0) {
                    for (int i=0;i<devices.size();i++) {
                        Device mDevice = devices.get(i);
                        BleDevice bleDevice = mDevice.getBleDevice();
                        //未连接则跳过
                        if(bleDevice==null){
                            continue;
                        }
                        //进入DIY模式
                        bleDevice.writeCharacteristic(Agreement.getEncryptData(Agreement.getEnterDiyCommand()));
                    }
                }
            }
        },100);




    }
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int curP = seekBar.getProgress();
        int moveMax = lv_edit.getMoveMax();
        // Maps progress linearly onto the grid's scroll range. For example, with getMoveMax 200,
        // max 100 and progress 25, move = 200*25/100 = 50. Multiplying before dividing keeps
        // integer division from rounding small fractions down to 0.
        int move = (moveMax * curP/seekBar.getMax());
        lv_edit.scrollTo(0, move);
    }
    @Override
    public void onStartTrackingTouch(SeekBar seekBar)  {

    }
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
    @Override
    public void onClick(View v)  {
        // When ClickFilter.filter() returns true, the click is dropped before any case runs.
        if(ClickFilter.filter()){
            return;
        }
        switch (v.getId()) {
            case R.id.imgv_back_edit:

                // Devices get exit-DIY, without a save, before the activity finishes.
                // onBackPressed sends the same command through the same method.
                exitCurActivity();
                finish();


                break;
            case R.id.imgv_back_show:
                // Switches from the preview panel back to the editor without saving anything.
                lnrlao_show.setVisibility(View.GONE);
                rltlao_edit.setVisibility(View.VISIBLE);
                break;
            case R.id.imgv_show:

                // The preview takes portrait data, while saveDiydata and the save button read
                // landscape data.
                byte[] data1 = lv_edit.getData(LedView.ORIENTATION_PORTRAIT);


                // The preview is a 0.3-scaled copy whose width in dp depends on the screen type.
                // 536 and 5360 get the 5x36 preview here, and isLink is not applied.
                ViewGroup.LayoutParams params = lv_show.getLayoutParams();

                //屏幕类型
                if (Screen.getType() == 1664) {
                    params.width = (int)DensityUtil.dp2px(this,140);
                    lv_show.setLayoutParams(params);
                    lv_show.setPointMargin( 2);
                    lv_show.removeAllViews();

                    lv_show.init(16, 64,0.3f);
                } else {
                    if (Screen.getType() == 1248||Screen.getType() == 12480) {
                        params.width = (int)DensityUtil.dp2px(this,136);
                        lv_show.setLayoutParams(params);
                        lv_show.setPointMargin(2);
                        lv_show.removeAllViews();
                        lv_show.init(12, 48,0.3f);
                    } else { if (Screen.getType() == 536 || Screen.getType() == 5360) {
                        params.width = (int)DensityUtil.dp2px(this,76);
                        lv_show.setLayoutParams(params);
                        lv_show.setPointMargin( 2);
                        lv_show.removeAllViews();
                        lv_show.init(5, 36,0.3f);
                    }   else
                        {
                        params.width = (int)DensityUtil.dp2px(this,136);
                        lv_show.setLayoutParams(params);
                        lv_show.setPointMargin( 2);
                        lv_show.removeAllViews();
                        lv_show.init(12, 48,0.3f);
                    }
                    }
                }


                // saveDiydata ends by setting lnrlao_show GONE and rltlao_edit VISIBLE. It does so
                // at once when the grid is empty, or through dissDialog once the background save
                // finishes.
                lv_show.setData(data1);
                saveDiydata();

                break;
            case R.id.iv_div_save:
                // Uses the same save path as the preview button but leaves lv_show untouched.
                saveDiydata();
                break;

            case R.id.iv_picture:
                Intent intent = new Intent(this, PhotoGalleryActivity.class);
                startActivity(intent);
                break;
            case R.id.imgv_paint:
                // Swapping both icons keeps exactly one tool shown as active: pen_01 with
                // eraser_0, or pen_00 with eraser_1.
                imgv_eraser.setImageResource(R.mipmap.eraser_0);
                imgv_paint.setImageResource(R.mipmap.pen_01);
                lv_edit.setMode(LedView.MODE_PAINT);

                break;
            case R.id.imgv_eraser:
                imgv_paint.setImageResource(R.mipmap.pen_00);
                imgv_eraser.setImageResource(R.mipmap.eraser_1);
                lv_edit.setMode(LedView.MODE_ERASER);
                break;
            case R.id.imgv_clear:
                // After clearing the grid, each device is sent enter-DIY again. A null device or
                // missing BleDevice is skipped.
                lv_edit.clearSelected();
                //逐个发送数据给设备
                List<Device> devices= MainApplication.getAppData().getDeviceList();
                //设备为空则跳过
                if (devices == null || devices.size() <= 0) {
                    return;
                }
                for (int i=0;i<devices.size();i++) {
                    Device mDevice = devices.get(i);
                    if(mDevice==null){
                        continue;
                    }
                    BleDevice bleDevice = mDevice.getBleDevice();
                    //未连接则跳过
                    if(bleDevice==null){
                        continue;
                    }
                    //重新进入DIY模式
                    bleDevice.writeCharacteristic(Agreement.getEncryptData(Agreement.getEnterDiyCommand()));
                }

                break;
            case R.id.imgv_save:
                // With any lit point, screen one becomes type 4 with this data and devices get
                // exit-and-save. Otherwise they only get exit. A null device or missing BleDevice
                // is skipped, and the activity finishes.
                byte[] data = lv_edit.getData(LedView.ORIENTATION_LANDSCAPE);
                // The grid counts as drawn only if some byte equals 0x01. An all-zero array takes
                // the exit-only branch and leaves Screen unchanged.
                if(ledViewIsHasValue(data))
                {
                    // Screen is updated before any device write, so it holds the new pattern even
                    // when no device is connected.
                    Screen.setScrean_one_type(4);
                    Screen.setScrean_one_diy(data);

                    //逐个发送数据给设备,存一级目录()
                    List<Device> devices1= MainApplication.getAppData().getDeviceList();
                    //设备为空则跳过
                    if (devices1 != null && devices1.size() > 0) {
                        for (int i=0;i<devices1.size();i++) {
                            Device mDevice = devices1.get(i);
                            if(mDevice==null){
                                continue;
                            }
                            BleDevice bleDevice = mDevice.getBleDevice();
                            //未连接则跳过
                            if(bleDevice==null){
                                continue;
                            }
                            //退出DIY并保存
                            bleDevice.writeCharacteristic(Agreement.getEncryptData(Agreement.getExitDiyAndSaveCommand()));
                        }
                    }
                }else
                {//逐个发送数据给设备,退出存一级目录()
                    List<Device> devices1= MainApplication.getAppData().getDeviceList();
                    //设备为空则跳过
                    if (devices1 != null && devices1.size() > 0) {
                        for (int i=0;i<devices1.size();i++) {
                            Device mDevice = devices1.get(i);
                            if(mDevice==null){
                                continue;
                            }
                            BleDevice bleDevice = mDevice.getBleDevice();
                            //未连接则跳过
                            if(bleDevice==null){
                                continue;
                            }
                            //1.退出特殊编排界面
                            bleDevice.writeCharacteristic(Agreement.getEncryptData(Agreement.getExitDiyCommand()));
                        }
                    }
                }

                // finish() runs after either branch, including when the device list is null or
                // empty.
                finish();

                break;
        }
    }
    @Override
    public void onItemSelect(int x, int y, int select, boolean isSelect) {
        // x, y and isSelect are not passed on. getRealTime receives the current screen type and
        // the select value, and each data block handed to the callback is broadcast to every
        // device through writeCharacteristicBy3.
        lv_edit.getRealTime(Screen.getType(), false, select, new LedView.RealTimeDataListener() {
            @Override
            public void onRealTimeData(int part, byte[] data) {

                //逐个发送数据给设备
                List<Device> devices = MainApplication.getAppData().getDeviceList();
                //设备为空则跳过
                if (devices == null || devices.size() <= 0) {
                    return;
                }
                for (int i = 0; i < devices.size(); i++) {

                    Device mDevice = devices.get(i);
                    if(mDevice==null){
                        continue;
                    }
                    BleDevice bleDevice = mDevice.getBleDevice();

                    //未连接则跳过
                    if(bleDevice==null){
                        continue;
                    }
                    //发送单个点的实时数据
                    byte[] bytes = new byte[data.length];
                    // Each device gets its own copy of data. Whatever getEncryptData does to its
                    // argument therefore cannot change the bytes the next device receives.
                    System.arraycopy(data, 0, bytes, 0, data.length);
                    bleDevice.writeCharacteristicBy3(Agreement.getEncryptData(bytes));

                }

            }
        });
    }


    /**
     * The first call creates a non-cancelable dialog, shows it, swaps its content for
     * progress_dialog and sets the message to R.string.save. Later calls only show the kept
     * instance again.
     */
    public void showDialog() {
        LogUtil.d("======showDialog");
        if (mProgressDialog == null) {
            mProgressDialog = new AlertDialog.Builder(this)
                    .setCancelable(false).create();
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.show();
            mProgressDialog.setContentView(R.layout.progress_dialog);
            TextView message = (TextView) mProgressDialog
                    .findViewById(R.id.message);
            message.setText(R.string.save);
        }
        mProgressDialog.show();
    }


    /**
     * Runs on myHandler's thread when message 1 arrives after the background save. If no dialog
     * was ever created, nothing happens: no toast, and the panels are not switched.
     */
    public void dissDialog() {
        if (mProgressDialog != null) {
            Toast.makeText(this, R.string.save_success, Toast.LENGTH_SHORT).show();
            lnrlao_show.setVisibility(View.GONE);
            rltlao_edit.setVisibility(View.VISIBLE);
            mProgressDialog.dismiss();
        }
    }




    //判断是否有值
    private boolean ledViewIsHasValue(byte[] data)
    {
        // The loop stops at the first 0x01 byte. An empty array, or one with only other values,
        // returns false.
        boolean isHasValue = false;
        for (int i=0;i<data.length;i++)
        {
            if(data[i] == 0x01)
            {
                isHasValue = true;
                break;
            }
        }
        return isHasValue ;
    }

    /**
     * 保存特殊编排到数据库中
     */
    private void saveDiydata() {
        //获取到数据，判断是否为空数据
        //如果有数据，保存数据
        //如果没有数据，直接返回编辑界面
        //获取二级数据
        byte[] data_two = lv_edit.getData(LedView.ORIENTATION_LANDSCAPE);
        boolean isHasValue = ledViewIsHasValue(data_two);

        //没有数据
        if(!isHasValue)
        {
            lnrlao_show.setVisibility(View.GONE);
            rltlao_edit.setVisibility(View.VISIBLE);
        }else
        {
            try {
                showDialog();
                // The task captures lv_edit as a bitmap, replaces transparent pixels with #13C0ED
                // and writes a PNG under "diyImage". Only when a non-empty path comes back does it
                // insert a DiyData built from freshly read landscape data, isLink and the screen
                // type. Message 1 is sent in both cases, so the dialog always closes.
                TaskExecutor.executeTask(new Runnable() {
                    @Override
                    public void run() {
                        Log.e(TAG, "run>>>>: " + lv_edit.getWidth()+"height:"+lv_edit.getHeightSize());
                        Bitmap bitmap = BitmapUtils.captureView(lv_edit);
                        Bitmap bitmap2 = BitmapUtils.replaceBitmapColor(bitmap, Color.TRANSPARENT, Color.parseColor("#13C0ED"));
                        String path = BitmapUtils.saveToLocalPNG(LedEditActivity.this, bitmap2, "diyImage");
                        LogUtil.d("保存后的图片路径："+path);

                        if(!TextUtils.isEmpty(path)){
                            byte[] data_dot = lv_edit.getData(LedView.ORIENTATION_LANDSCAPE);

                            for (int i=0;i<data_dot.length;i++)
                            {
                                System.out.print("diy:"+(int)data_dot[i]);
                            }

                            // A screen type of 0 is stored as 1248, which matches initUI, where
                            // unknown types build the 12x48 grid.
                            int type= Screen.getType();
                            if(type==0){
                                type = 1248;
                            }
                            DiyData diyData = new DiyData(path,data_dot,isLink,type);
                            MainApplication.getDaoSession().getDiyDataDao().insert(diyData);

                        }
                        myHandler.sendEmptyMessage(1);
                    }
                });

            }catch (Exception e)
            {
                e.printStackTrace();
            }

        }
    }
    /**
     * Devices are told to leave DIY mode before the default back handling finishes the activity.
     * Nothing is saved on this path.
     */
    @Override
    public void onBackPressed() {
        //退出特殊
        exitCurActivity();
        super.onBackPressed();


    }


    /**
     * 退出界面
     */
    private void exitCurActivity()
    {
        // Sends exit-DIY without saving to each non-null device that has a BleDevice. A null or
        // empty list returns at once.
        List<Device> mDevices = MainApplication.getAppData().getDeviceList();
        if (mDevices == null || mDevices.size() <= 0) {
            return;
        }
        for (int i=0;i<mDevices.size();i++)
        {
            Device mDevice = mDevices.get(i);
            if(mDevice==null){
                continue;
            }
            BleDevice bleDevice = mDevice.getBleDevice();
            //未连接则跳过
            if(bleDevice==null){
                continue;
            }
            //1.退出特殊编排界面
            bleDevice.writeCharacteristic(Agreement.getEncryptData(Agreement.getExitDiyCommand()));

        }
    }

    /**
     * EventBus delivers every posted String here, but only C.EVENT.CONNECTED acts. The grid is
     * rebuilt from the current Screen.getType() only when the device list then holds exactly one
     * entry.
     */
    @Subscribe
    public void updateUiByType(String result)  {
        LogUtil.e("收到连接通知刷新UI");
        if(C.EVENT.CONNECTED.equals(result)){
            if(MainApplication.getAppData().getDeviceList().size()==1){
                //更新UI
                initUI();
            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
       // This pairs with the register call in onCreate, so EventBus stops delivering connect
       // events to a destroyed activity.
       EventBus.getDefault().unregister(this);
    }


}
