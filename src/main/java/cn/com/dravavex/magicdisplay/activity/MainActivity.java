/*
 * Runs the app's main screen, which drives Bluetooth LE lights through a MainPresenter and ties
 * them to music, the microphone and phone calls. Start-up runs findView, init, initCard and
 * initService in that order: init checks Bluetooth, which leads to a chain of permission requests;
 * once permissions are granted, the code checks for an update, binds the music service, asks for
 * GPS and starts a ten-second scan timer. String events on EventBus switch the light, the call
 * flash and music or rhythm state. The music player and microphone service are kept in static
 * fields that other classes reach through static getters. Devices are stored by MAC address with a
 * reconnect flag in a DAO.
 */
package cn.com.dravavex.magicdisplay.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.dravavex.magicdisplay.C;
import cn.com.dravavex.magicdisplay.LanguageConfig;
import cn.com.dravavex.magicdisplay.MainApplication;
import cn.com.dravavex.magicdisplay.R;
import cn.com.dravavex.magicdisplay.activity.main.CardAdapter;
import cn.com.dravavex.magicdisplay.activity.main.CardLayoutManager;
import cn.com.dravavex.magicdisplay.activity.main.Item;
import cn.com.dravavex.magicdisplay.activity.main.ItemTouchCallback;
import cn.com.dravavex.magicdisplay.activitypresenter.MainPresenter;
import cn.com.dravavex.magicdisplay.dao.DeviceDao;
import cn.com.dravavex.magicdisplay.dao.bean.Device;
import cn.com.dravavex.magicdisplay.data.Constant;
import cn.com.dravavex.magicdisplay.data.DataManager;
import cn.com.dravavex.magicdisplay.data.Screen;
import cn.com.dravavex.magicdisplay.datepicker.CustomDatePicker;
import cn.com.dravavex.magicdisplay.datepicker.DateFormatUtils;
import cn.com.dravavex.magicdisplay.music.Music;
import cn.com.dravavex.magicdisplay.music.MusicListenter;
import cn.com.dravavex.magicdisplay.music.MusicPlayer;
import cn.com.dravavex.magicdisplay.music.Song;
import cn.com.dravavex.magicdisplay.music.VisualizerManager;
import cn.com.dravavex.magicdisplay.music.VisualizerView1;
import cn.com.dravavex.magicdisplay.recever.PhoneReceiver;
import cn.com.dravavex.magicdisplay.sevice.MikeListenter;
import cn.com.dravavex.magicdisplay.sevice.MikeSevice;
import cn.com.dravavex.magicdisplay.util.AppUtils;
import cn.com.dravavex.magicdisplay.util.LanguageManager;
import cn.com.dravavex.magicdisplay.util.LogUtil;
import cn.com.dravavex.magicdisplay.util.PreferenceUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cdbwsoft.library.AppConfig;
import com.cdbwsoft.library.RequestPermissionListener;
import com.cdbwsoft.library.UpdateManager;
import com.cdbwsoft.library.ble.BleDevice;
import com.cdbwsoft.library.ble.BleManager;
import com.cdbwsoft.library.vo.UpdateVO;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.orhanobut.logger.Logger;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;

public class MainActivity extends AbsBaseActivity implements View.OnClickListener, RequestPermissionListener {
    /**
     * Set only when the microphone service connects and read by getMikeSevice; it stays null until
     * then.
     */
    private static MikeSevice mikeSevice;
    ConcectBroadcastReceiver concectBroadcastReceiver;
    /**
     * The action that the local receiver is registered for in init.
     */
    static final String ConcectBroadcastReceiverStr = "ConcectBroadcastReceiver";
    private Timer timer;
    private ScanTimerTask scanTimerTask;
    /**
     * Request code that onActivityResult matches to learn whether the user turned Bluetooth on.
     */
    private final int REQUEST_ENABLE_BT = 1;
    /**
     * Value of msg.what that ScanTimerTask posts and handleMessage turns into a scan.
     */
    private final int SCAN = 5;
    private ImageView iv_timer;
    private ImageView iv_flashlight;
    /**
     * Flips on each flashlight tap; true means the flashlight command was last sent as on.
     */
    private boolean isFlashLight;
    /**
     * Whether call states are sent to the light; loaded from preferences in init and reloaded on
     * every ring.
     */
    private boolean isOpenFlash = true;
    /**
     * Music state saved when a call rings: 0 nothing playing, 1 music only (paused directly), 2
     * music with rhythm (stopped through an event); read back on hang-up.
     */
    private int isPalying = 0;
    /**
     * Whether the main light is shown as on; the touch listener and the switch tap both read it.
     */
    private boolean isOpened;
    private boolean isBindService;
    private ImageView imgv_switch;
    private TextView txv_switch;
    private PhoneReceiver phpneReceiver;
    private CheckBox cb_timer_off;

    private MainPresenter presenter;
    /**
     * Hour and minute of the off-timer, copied from the static timer state when the timer icon is
     * tapped.
     */
    private int selectHour, selectMinu;
    private boolean timerIsSwitch;
    private LinearLayout lnrlao_switch;
    private LinearLayout lnrlao_connect;

    private CardAdapter cardAdapter;
    private RecyclerView rcclv_menu_main;

    private LinkedList<Item> itemList;
    private BleManager bleManager;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so scans
     * asked for from the Timer thread run there rather than on the Timer's thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == SCAN) {
                scanDevice();
            }
        }
    };

    /**
     * Set when turning the flashlight on stopped a running rhythm, so that turning it off can
     * start music and rhythm again; closeFlashLight clears it.
     */
    private boolean isRhythmFlag;
    private DeviceDao deviceDao;
    /**
     * Time of the last microphone frame passed to the visualizer, used to throttle frames to one
     * per 50 ms or more.
     */
    private long curSendTime;
    private MikePhoneListenter mikeListenter;
    private VisualizerManager visualizerManager;
    private VisualizerView1 visualizerView1;
    private CustomDatePicker mTimerPicker;
    private String dateTime;

    private int timer01_hour_on = 8; //定时开灯--小时
    private int timer01_min_on = 0;  //定时开灯--分钟
    /**
     * The off-timer fields are overwritten by the picker callback before saveTimerData reads them;
     * these values are only the starting state.
     */
    private int timer01_hour_off = 23; //定时关灯--小时
    private int timer01_min_off = 0; //定时关灯--分钟

    private boolean isTimerOff;
    public ArrayList<String> hourList = new ArrayList<>();
    public ArrayList<String> minList = new ArrayList<>();
    private Vibrator vibrator;
    MusicListenterImpl musicListenter;
    /**
     * Null until the music service connects and set back to null in onDestroy, so every caller
     * must check it.
     */
    static MusicPlayer musicPlayer;
    public static MusicPlayer getMusicPlayer(){
        return musicPlayer;
    }
/**
 * When the service connects, stores it, registers the listener, loads the sorted song list and
 * makes its first song current. An exception from the search is only printed, and the current song
 * is then left as it was.
 */
ServiceConnection serviceConnection=new ServiceConnection() {
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        musicPlayer = ((MusicPlayer.BinderImpl)service).getService();
        musicListenter = new MusicListenterImpl();
        musicPlayer.registerMusicListenter(musicListenter);
        try{
            List<Song> songList = musicPlayer.searchAndSortOrder(null);
            Music.setSongList(songList);
            if(songList != null && songList.size() > 0){
                Music.setCurrentSong(songList.get(0));
            }
        }catch(Exception e){
            e.printStackTrace();
        }

    }
    @Override
    public void onServiceDisconnected(ComponentName name) {

    }
};
    /**
     * Request code for the location settings screen; onActivityResult has no branch for it and
     * only passes it to super.
     */
    private static final int GSP_OPEN = 10001;

    /**
     * @param command eventBus 通讯回调
     */
    @Subscribe
    public void sendLightSwitch(String command) {
        if (command.equals(C.EVENT.OPEN_LIGHT)) {
            // OPEN_LIGHT has effect only after init has created the presenter.
            if (presenter != null) {
                isOpened = true;
                openLight();

            }
        } else if (command.equals(C.EVENT.CLOSE_LIGHT)) {
            // CLOSE_LIGHT resets the switch, the flashlight icon and the static timer state on
            // screen only; no command is sent to the device from here.
            LogUtil.e("断开连接发送关灯命令");
            isOpened = false;
            lnrlao_switch.setBackgroundResource(R.drawable.switch_open);
            txv_switch.setText(R.string.open_light);
            txv_switch.setTextColor(Color.parseColor("#01C9FD"));
            isFlashLight = false;
            iv_flashlight.setImageResource(R.drawable.flashlight);
            C.isTimerStatus = false;
            C.selectHour = 0;
            C.selectMin = 0;
            clearTimer();
        } else if (command.equals(C.EVENT.CLOSE_FLASH_LIGHT)) {
            isFlashLight = false;
            iv_flashlight.setImageResource(R.drawable.flashlight);
        } else if (command.equals(C.EVENT.OPEN_FLASH)) {
            Logger.e("开启来电闪");
            isOpenFlash = true;
        } else if (command.equals(C.EVENT.CLOSE_FLASH)) {
            Logger.e("关闭来电闪");
            isOpenFlash = false;
        } else if (command.equals(C.EVENT.BIND_SERVER)) {
            Logger.d("bindService");
            bindService();
            // BIND_SERVER sets the flag itself, because bindService() does not.
            isBindService = true;
        }
        //更新定时数据
        if (command.equals(C.EVENT.UPDATE_TIMER)) {
            // UPDATE_TIMER is checked outside the if-else chain and copies the timer settings held
            // by Screen.
            selectHour = Screen.getSwitchLight().getHour();
            selectMinu = Screen.getSwitchLight().getMin();
            timerIsSwitch = Screen.getSwitchLight().getIsSetting();
        }
    }

    @Override
    protected int getLayoutResource() {
        // Loads the saved language each time the layout id is asked for.
        initLanguage();
        return R.layout.activity_main;
    }

    @Override
    protected void onInitView() {
        // Views must exist before init and initCard use them, and init creates the presenter that
        // the event handlers and call handlers depend on.
        deviceDao = MainApplication.getDaoSession().getDeviceDao();
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        EventBus.getDefault().register(this);
        PreferenceUtil.init(this);
        findView();
        init();
        initCard();

        initService();

    }

    /**
     * Stores the microphone service when it binds and registers the listener that feeds microphone
     * frames to the visualizer.
     */
    ServiceConnection mikeServiceConnection=new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mikeSevice = ((MikeSevice.BinderImpl)service).getService();
            mikeListenter = new MikePhoneListenter();
            mikeSevice.registerMusicListenter(mikeListenter);
        }
        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };


    private void initCard() {
        // Builds four cards whose which value is 0 to 3, each with the image at the same index in
        // imgs.
        itemList = new LinkedList<>();
        int[] imgs = {R.mipmap.main_input, R.mipmap.main_laug, R.mipmap.main_music, R.mipmap.main_about};

        for (int i = 0; i < 4; i++) {
            Item item = new Item();
            item.setWhich(i);
            item.setImageResoure(imgs[i]);

            itemList.add(item);
        }
        cardAdapter = new CardAdapter(this, itemList);
        rcclv_menu_main.setAdapter(cardAdapter);
        rcclv_menu_main.setLayoutManager(new CardLayoutManager());
        // The touch callback gets the same list and adapter that the RecyclerView shows.
        ItemTouchHelper.Callback callback = new ItemTouchCallback(rcclv_menu_main, itemList, cardAdapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(rcclv_menu_main);
        cardAdapter.setItemClickListener(new CardAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int section, int which) {
                // Only section 0 is handled: card which opens HomeActivity with extra flag set to
                // the same number, so card 2 sends flag 2; any other section does nothing.
                switch (section) {
                    case 0:
                        Intent intent = new Intent();
                        switch (which) {
                            case 0:
                                intent.setClass(MainActivity.this, HomeActivity.class);
                                intent.putExtra("flag", 0);
                                startActivity(intent);
                                break;
                            case 1:
                                intent.setClass(MainActivity.this, HomeActivity.class);
                                intent.putExtra("flag", 1);
                                startActivity(intent);
                                break;
                            case 2:
                                intent.setClass(MainActivity.this, HomeActivity.class);
                                intent.putExtra("flag", 2);
                                startActivity(intent);
                                break;
                            case 3:
                                intent.setClass(MainActivity.this, HomeActivity.class);
                                intent.putExtra("flag", 3);
                                startActivity(intent);
                                break;

                        }
                        break;
                }
            }
        });

    }


    @Override
    protected void initLinsenter() {


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // All teardown shares one try block, so the first step that throws ends it, skips the
        // later steps and only prints the exception.
        try {
            EventBus.getDefault().unregister(this);
            stopVibrate();

            presenter.onDestroy();
            unregisterReceiver(concectBroadcastReceiver);
            // The player is released before the music connection is unbound, and the static
            // reference is then cleared so later callers see no player.
            if(isBindService) {
                if (musicPlayer != null) {
                    musicPlayer.unregisterMusicListenter(musicListenter);
                    musicPlayer.release();
                }
                unbindService(serviceConnection);
                musicPlayer = null;
                isBindService = false;
            }
            cancelTimerTask();
            unregisterReceiver(phpneReceiver);


            //停止录音
            if (mikeSevice != null) {
                mikeSevice.unregisterMusicListenter(mikeListenter);
                mikeSevice.stop();
            }

            // The connection field is never reassigned, so this check passes whenever it is
            // reached.
            if(mikeServiceConnection != null){
                unbindService(mikeServiceConnection);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // dispatchKeyEvent consumes a first Back press (repeat count 0) before it gets here, so
        // only a repeated Back press reaches this branch and finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void findView() {
        rcclv_menu_main = (RecyclerView) findViewById(R.id.rcclv_menu_main);
        lnrlao_switch = (LinearLayout) findViewById(R.id.lnrlao_switch);
        imgv_switch = (ImageView) this.findViewById(R.id.imgv_switch);
        txv_switch = (TextView) this.findViewById(R.id.txv_switch);
        lnrlao_connect = (LinearLayout) this.findViewById(R.id.lnrlao_connect);
        iv_flashlight = (ImageView) findViewById(R.id.iv_flashlight);
        iv_timer = (ImageView) findViewById(R.id.iv_timer);
        lnrlao_switch.setOnClickListener(this);
        lnrlao_connect.setOnClickListener(this);
        iv_flashlight.setOnClickListener(this);
        iv_timer.setOnClickListener(this);
        // Swaps the label colour while the switch is held: with the light on, a press shows
        // #01C9FD and the release shows white, and the other way round when off. Returning false
        // lets the click still fire.
        lnrlao_switch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (isOpened) { //开启状态
                        txv_switch.setTextColor(Color.parseColor("#01C9FD"));
                    } else {
                        txv_switch.setTextColor(Color.parseColor("#FFFFFF"));

                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (isOpened) {
                        txv_switch.setTextColor(Color.parseColor("#FFFFFF"));
                    } else {
                        txv_switch.setTextColor(Color.parseColor("#01C9FD"));
                    }
                }

                return false;
            }
        });

    }

    private void init() {

        // The call-flash setting defaults to true when no preference is saved.
        isOpenFlash = PreferenceUtil.getBoolean(Constant.IS_FLASH, true);
        presenter = new MainPresenter(this);
        visualizerView1 = new VisualizerView1();
        // This may finish the activity or start the Bluetooth and permission chain, which ends in
        // the scan timer.
        checkBLEStatus();


        concectBroadcastReceiver = new ConcectBroadcastReceiver();
        IntentFilter mobileFilter = new IntentFilter();
        mobileFilter.addAction(ConcectBroadcastReceiverStr);
        registerReceiver(concectBroadcastReceiver, mobileFilter);//注册监管

        //注册来点广播
        phpneReceiver = new PhoneReceiver();
        IntentFilter phoneFilter = new IntentFilter();
        phoneFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        phoneFilter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
        phoneFilter.addAction(Intent.ACTION_BOOT_COMPLETED);
        registerReceiver(phpneReceiver, phoneFilter);
        // Maps each phone state to a handler: idle to hang-up, ringing to incoming, off-hook to
        // answer.
        phpneReceiver.setBRInteractionListener(new PhoneReceiver.BRInteraction() {
            @Override
            public void setText(int flag) {
                switch (flag) {
                    //空闲状态（挂电话）。
                    case TelephonyManager.CALL_STATE_IDLE:
                        callPhoneHangUp();
                        break;
                    //响铃状态（来电）。
                    case TelephonyManager.CALL_STATE_RINGING:
                        callPhoneIncoming();
                        break;
                    //接通状态。
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        callPhoneAnswer();
                        break;
                }

            }
        });
    }

    private void callPhoneHangUp() {
        Logger.d("电话挂断：" + isPalying);
        // Music is brought back before the light status is sent.
        closeCallPhoneMusic();
        if (isOpenFlash) {
            // Only ringing sends the incoming status; an answer sends the hang-up status too.
            presenter.sendCallPhone(Constant.CALL_PHONE_HANG_UP, 70);
        }
    }

    private void callPhoneIncoming() {
        // Rereading the preference here lets a changed setting apply from the next ring; hang-up
        // and answer use the value read at the last ring.
        isOpenFlash = PreferenceUtil.getBoolean(Constant.IS_FLASH, true);
        Logger.d("是否开启来电闪：" + isOpenFlash);
        callPhoneMusic();
        if (isOpenFlash) {
            presenter.sendCallPhone(Constant.CALL_PHONE_INCOMING, 70);
        }
    }

    private void callPhoneMusic() {
        // musicPlayer is static and stays null until the music service connects; a call before
        // then counts as no music playing.
        if (musicPlayer != null && musicPlayer.isPlaying() && Music.isOpenedRhythm()) {
            // STOP_RHYTHM goes to this activity's stopRhythm handler, which pauses the player if
            // it is playing and stops the visualizer.
            isPalying = 2;
            Logger.d("开启了音乐同时开启了律动---暂停音乐，停止律动");
            EventBus.getDefault().post(C.EVENT.STOP_RHYTHM);
        } else if (musicPlayer != null && musicPlayer.isPlaying()) {
            Logger.d("只开启了音乐没有开启律动--暂停音乐");
            isPalying = 1;
            musicPlayer.pause();
        } else {
            Logger.d("没开音乐");
            isPalying = 0;
        }


    }

    /**
     * Resumes according to the state saved at ringing and leaves isPalying unchanged; with 0
     * nothing is resumed.
     */
    private void closeCallPhoneMusic() {
        if (isPalying == 2) {
            Logger.d("开启了音乐同时开启了律动---暂停音乐，停止律动2");
            musicPlayer.start();
            // START_MUSIC_AND_RHYTHM makes stopRhythm call playOrPause and replace the visualizer
            // with one built on the current MediaPlayer.
            EventBus.getDefault().post(C.EVENT.START_MUSIC_AND_RHYTHM);

        } else if (isPalying == 1) {
            Logger.d("只开启了音乐没有开启律动--暂停音乐2");
            musicPlayer.start();
            EventBus.getDefault().post(C.EVENT.START_MUSIC);

        }
    }

    /**
     * On answering, the same hang-up status with 70 is sent as when the call goes idle.
     */
    private void callPhoneAnswer() {
        if (isOpenFlash) {
            presenter.sendCallPhone(Constant.CALL_PHONE_HANG_UP, 70);
        }
    }

    private void initLanguage() {
        LanguageManager.initLanguage(this);
        LanguageConfig.currentLanguage = LanguageManager.getSaveLanguage(this);
    }

    private void visualizerManagerStop() {
        if (Music.isOpenedRhythm()) {
            Music.getVisualizerManager().stop();
            EventBus.getDefault().post(C.EVENT.STOP_RHYTHM);
        }
    }

    private void checkBLEStatus() {
        // Use this check to determine whether BLE is supported on the device.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(this, R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
            finish();
        } else {
            //检测蓝牙，没有开启就去开启蓝牙
            final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter != null) {
                if (!bluetoothAdapter.isEnabled()) {
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                } else {
                    requestBlePermission();
                }
            }
        }
    }


    //初始化搜索定时器TimerTask
    private void initScanTimer() {
        // The null check makes repeat calls do nothing while a timer exists; the first scan runs
        // after 1 s and the next ones every 10 s.
        if (timer == null) {
            timer = new Timer();
            scanTimerTask = new ScanTimerTask();
            timer.schedule(scanTimerTask, 1000, 10000);
        }
    }

    //取消搜索定时器
    public void cancelTimerTask() {
        if (scanTimerTask != null) {
            scanTimerTask.cancel();
            handler.removeCallbacks(scanTimerTask);
        }
        // timer is set back to null so that initScanTimer can make a new one later.
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    private void scanDevice() {
        // The manager is fetched from MainPresenter on every tick, and a tick finds no manager, it
        // skips the scan.
        bleManager = MainPresenter.getBleManager();
        if (bleManager != null) {
            bleManager.scanDevice();
        }
    }

    private void stopScan() {
        bleManager = MainPresenter.getBleManager();
        if (bleManager != null) {
            bleManager.stopScan();
        }
    }

    /**
     * 搜索设备定时器
     */
    class ScanTimerTask extends TimerTask {
        @Override
        public void run() {
            // run() executes on the Timer's own thread, so the scan is handed to the handler by
            // message instead of being called here.
            Message message = new Message();
            message.what = SCAN;
            handler.sendMessage(message);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Check which request we're responding to
        if (requestCode == REQUEST_ENABLE_BT && resultCode == RESULT_CANCELED) {
            finish();
            return;
        }
        // Bluetooth was turned on, so continue with the permission chain.
        if (requestCode == REQUEST_ENABLE_BT && resultCode == RESULT_OK) {
            requestBlePermission();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    private void requestPermission() {
        // Second step of the permission chain after fine location. If it is granted, the code
        // checks for an update, binds the music service, shows the GPS prompt and starts scanning.
        // If it is denied, the activity stays open with no scan timer.
        requestPermission(new String[]{
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.READ_EXTERNAL_STORAGE,//读写文件
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE, //电话状态
                        Manifest.permission.BLUETOOTH_ADMIN,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                }, getString(R.string.requesting_device_permissions),
                new GrantedResult() {
                    @Override
                    public void onResult(boolean granted) {
                        if (granted) {
                            // The value returned by this call is not used.
                            AppUtils.getAppMetaData(getApplicationContext(), "HEATON_CHANNEL");
                            updateVersion();

                            Intent intent = new Intent(MainActivity.this,MusicPlayer.class);
                            bindService(intent,serviceConnection,BIND_AUTO_CREATE);
                            isBindService = true;
                            //打开GPS，检测版本更新
                            gpsOpen();
                            initScanTimer();
                        }
                    }
                });

    }

    /**
     * Binds the music service with the same connection; callers that need isBindService set must
     * set it themselves.
     */
    public void bindService(){
        Intent intent = new Intent(this,MusicPlayer.class);
        bindService(intent,serviceConnection,BIND_AUTO_CREATE);
    }

    private void requestBlePermission() {
        // First step of the chain: denying fine location closes the activity, granting it moves on
        // to requestPermission().
        requestPermission(new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION
                }, getString(R.string.requesting_device_permissions),
                new GrantedResult() {
                    @Override
                    public void onResult(boolean granted) {
                        if (granted) {
                            requestPermission();
                        } else {
                            finish();
                        }
                    }
                });
    }


    private void requestWritPermission() {
        requestPermission(new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                }, getString(R.string.requesting_device_permissions),
                new GrantedResult() {
                    @Override
                    public void onResult(boolean granted) {
                        if (granted) {
                            Logger.d("权限之后的操作");
                            requestPermission();
                        } else {
                            finish();
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_flashlight:  //手电筒
                // The flashlight and switch taps do nothing while the application's device list is
                // empty.
                if (MainApplication.getAppData().getDeviceList().size() == 0)
                    return;
                isFlashLight = !isFlashLight;
                if (isFlashLight) {
                    // Turning the flashlight on during music with rhythm stops the visualizer,
                    // clears the rhythm flag and posts STOP_RHYTHM, which pauses the player;
                    // isRhythmFlag remembers this for switching off.
                    if (musicPlayer != null && musicPlayer.isPlaying()) {
                        //关闭音乐频谱分析
                        VisualizerManager visualizerManager = Music.getVisualizerManager();
                        if (visualizerManager != null && Music.isOpenedRhythm()) {
                            visualizerManager.stop();
                            Music.setIsOpenedRhythm(false);
                            LogUtil.e("告诉音乐界面停止律动");
                            isRhythmFlag = true;
                            EventBus.getDefault().post(C.EVENT.STOP_RHYTHM);
                        }
                    }
                    isOpened = true;
                    lnrlao_switch.setBackgroundResource(R.drawable.switch_close);
                    txv_switch.setText(R.string.close_light);
                    txv_switch.setTextColor(Color.WHITE);
                    // The flashlight command is sent 200 ms later on the handler, after the rhythm
                    // stop above has been posted.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            openFlashLight();
                        }
                    }, 200);

                } else {  //关闭手电筒
                    // isRhythmFlag is set only where musicPlayer was non-null. Restarting posts
                    // START_MUSIC_AND_RHYTHM, installs a new visualizer, blocks the UI thread for
                    // 100 ms and sends light-on; flashlight-off follows 200 ms later.
                    if (isRhythmFlag) {
                        EventBus.getDefault().post(C.EVENT.START_MUSIC_AND_RHYTHM);
                        Music.setIsOpenedRhythm(true);
                        Music.getVisualizerManager().stop();
                        Music.setVisualizerManager(new VisualizerManager(musicPlayer.getMediaPlayer()));
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        openLight();
                    }
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            closeFlashLight();
                        }
                    }, 200);
                }
                break;
            case R.id.lnrlao_switch: //开灯关灯
                if (MainApplication.getAppData().getDeviceList().size() == 0)
                    return;
                // The flag is flipped first, so it already holds the new state when the command is
                // sent.
                isOpened = !isOpened;
                if (isOpened) {
                    openLight();
                } else {
                    closeLight();
                }
                break;
            case R.id.iv_timer: //定时
                LogUtil.d("定时");
                // Reads the static timer state, so a timer cleared by CLOSE_LIGHT shows 0:0. The
                // string is not zero-padded, so hour 7 and minute 5 give "7:5".
                timerIsSwitch = C.isTimerStatus;
                selectHour = C.selectHour;
                selectMinu = C.selectMin;
                if (TextUtils.isEmpty(selectHour + ":" + selectMinu)) {
                    dateTime = "00:00";
                } else {
                    dateTime = selectHour + ":" + selectMinu;
                }
                // A new picker is built on every tap before it is shown.
                initTimerPicker();
                mTimerPicker.show(dateTime, C.isTimerStatus);
                break;
            case R.id.lnrlao_connect: //连接设备
                Intent intent = new Intent();
                intent.setClass(this, ConnectActivity.class);
                startActivity(intent);
                break;
        }
    }

    private void saveTimerData() {
        int hours = Integer.valueOf(timer01_hour_off);
        int min = Integer.valueOf(timer01_min_off);
        // Choosing 00:00 with the off-timer enabled is dropped without a message and the dialog
        // stays open.
        if (hours == 0 && min == 0 && isTimerOff) {
            return;
        }
        // The static timer state is saved and the dialog closed only when the presenter reports
        // that the command was sent; otherwise the dialog stays open and nothing changes.
        boolean send = presenter.sendTimerLight(isTimerOff, hours, min);
        if (send) {
            C.isTimerStatus = isTimerOff;
            C.selectHour = hours;
            C.selectMin = min;
            mTimerPicker.closeDialog();
            Toast.makeText(this, getString(R.string.set_successfully), Toast.LENGTH_SHORT).show();
        }
    }

    private void closeFlashLight() {
        // The icon is changed before the command is sent, whatever the presenter does with it.
        iv_flashlight.setImageResource(R.mipmap.flashlight_off);

        isRhythmFlag = false;
        presenter.sendFlashLight(false);
    }

    private void openFlashLight() {
        iv_flashlight.setImageResource(R.mipmap.flashlight_on);
        presenter.sendFlashLight(true);

    }

    private void closeLight() {
        Logger.d("关灯");
        lnrlao_switch.setBackgroundResource(R.drawable.switch_open);
        txv_switch.setText(R.string.open_light);
        txv_switch.setTextColor(Color.parseColor("#01C9FD"));
        presenter.sendLightSwitch(false);
    }

    private void openLight() {
        // Switch, label and colour are set to the on look before the on command is sent.
        lnrlao_switch.setBackgroundResource(R.drawable.switch_close);
        txv_switch.setText(R.string.close_light);
        txv_switch.setTextColor(Color.WHITE);
        Logger.d("发送开灯命令");
        presenter.sendLightSwitch(true);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // A first Back press sends the task to the background instead of finishing, so the
        // activity and its bound services keep running.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN
                && event.getRepeatCount() == 0) {
            moveTaskToBack(true);
            return true;
        }
        return super.dispatchKeyEvent(event);
    }


    /**
     * Drives the main light switch, both the flag and the command, from code outside this
     * activity.
     */
    public void setFlashLightStatus(boolean isopen) {
        if (isopen) {
            isOpened = true;
            openLight();
        } else {
            isOpened = false;
            closeLight();
        }
    }

    private void updateVersion() {
        // Posts the package name and platform to the update endpoint, whose base URL comes from
        // preferences with a built-in default.
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("app_id", MainApplication.getInstance().getPackageName());
        params.put("platform", "Android");
        client.post(PreferenceUtil.getString(C.SP.API_BASE_URL, C.API.BASE_URL) + C.API.APP_LAST_UPDATE, params, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    JSONObject jsonObject = JSON.parseObject(responseString);
                    int status = jsonObject.getInteger("status");
                    // Any status other than 0, and an answer that isn't JSON or has no status, is
                    // ignored without a message.
                    if (status == 0) {
                        String data = jsonObject.getString("data");
                        if (!TextUtils.isEmpty(data)) {
                            UpdateVO updateVO = JSONObject.parseObject(data, UpdateVO.class);
                            if (updateVO != null) {
                                int versionCode = MainApplication.getInstance().getVersionCode();
                                // A dialog is shown only when data parses, has a non-empty
                                // app_url, the installed version code is zero or more and the
                                // server's number is higher.
                                if (!TextUtils.isEmpty(updateVO.app_url) && versionCode >= 0) {
                                    if (updateVO.app_version_number > versionCode) { //需要更新
                                        UpdateManager updateManager = new UpdateManager(MainActivity.this);
                                        // The size is truncated to a whole number by the integer
                                        // division: app_size 5500 gives 5500/1024f*100 = 537, then
                                        // 537/100 = 5, shown as "5MB".
                                        String tipe = getResources().getString(R.string.find_new_version) + ":" + updateVO.app_version + "\n\n" +
                                                getResources().getString(R.string.size) + ":" + ((int) (updateVO.app_size / 1024f * 100)) / 100 + "MB\n\n" +
                                                updateVO.app_update;
                                        updateManager.showNoticeDialog(tipe, updateVO.app_url, updateVO.app_size);
                                    }
                                }

                            }
                        }
                    }
                } catch (Exception e) {
                    if (AppConfig.DEBUG) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                LogUtil.e("onFailure: 检查更新失败!");
            }
        });
    }

    @Override
    public void requestPermission(String[] permissions, String reason, Runnable okRun) {
        // Shows the reason as a short toast.
        Toast.makeText(mContext, reason, Toast.LENGTH_SHORT).show();
    }


    private void initTimerPicker() {
        // The callback converts the chosen timestamp to hour and minute in the default time zone,
        // stores the off flag, then calls saveTimerData; the date range strings bound the picker,
        // but only the time is used.
        mTimerPicker = new CustomDatePicker(this, new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp, boolean isTimerOFF) {
                dateTime = DateFormatUtils.long3StrHHmm(timestamp, true);
                isTimerOff = isTimerOFF;
                Log.e("MainActivity", "onTimeSelected: " + dateTime + " isOff:" + isTimerOFF);
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(timestamp);
                timer01_hour_off = calendar.get(Calendar.HOUR_OF_DAY);
                timer01_min_off = calendar.get(Calendar.MINUTE);
                isTimerOff = isTimerOFF;
                saveTimerData();
            }



            @Override
            public void onSwitch(boolean isChecked) {
            }
        }, "1900-1-1 00:00", "1990-1-1 23:59");
        // 允许点击屏幕或物理返回键关闭
        mTimerPicker.setCancelable(true);
        // 显示时和分
        mTimerPicker.setCanShowPreciseTime(true);
        // 不允许循环滚动
        mTimerPicker.setScrollLoop(false);
        // 不显示滚动动画
        mTimerPicker.setCanShowAnim(false);
    }

    private void clearTimer() {
        // Does nothing if the picker has never been built, that is, before the first tap on the
        // timer icon.
        if (mTimerPicker != null) {
            mTimerPicker.clearData();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    protected void gpsOpen() {
        LogUtil.d("===打开GPS");
        // The prompt appears only on API 23 or later and only while GPS is off; the positive
        // button opens location settings and the negative one only closes the dialog.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!AppUtils.isGpsOpen(this)) {
                new AlertDialog.Builder(this)
                        .setCancelable(false)
                        .setTitle(R.string.tip)
                        .setMessage(R.string.gps_tip)
                        .setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                            }
                        })
                        .setPositiveButton(R.string.btn_sure, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 转到手机设置界面，用户设置GPS
                                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivityForResult(intent, GSP_OPEN); // 设置完成后返回到原来的界面
                                dialog.dismiss();

                            }
                        })
                        .create().show();
            }
        }
    }

    public void startVibrate() {
        LogUtil.d("启动震动");
        // In a vibration pattern, the first value is a delay and the rest alternate on and off:
        // wait 100 ms, then three 1000 ms buzzes with 1000 ms gaps, 5.1 s in all; -1 means no
        // repeat.
        long[] pattern = {100, 1000, 1000, 1000, 1000, 1000};

        AudioAttributes attributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build();
        vibrator.vibrate(pattern, -1,attributes);
    }


    public void stopVibrate() {
        LogUtil.d("=停止震动==");
        if (vibrator != null) {
            vibrator.cancel();
        }
    }

    /**
     * Passes microphone frames to the visualizer while the microphone is enabled in DataManager.
     */
    class MikePhoneListenter extends MikeListenter{
        @Override
        public void onStart(short[] shorts) {
            LogUtil.d("============shorts:"+shorts);
            if (!DataManager.getInstance().isMicrophoneEnable()) {
                return;
            }
            // Frames are dropped unless more than 50 ms have passed since the last one accepted:
            // after one at 1000 ms, a frame at 1040 ms is dropped and one at 1051 ms is taken and
            // becomes the new reference.
            if (System.currentTimeMillis() - curSendTime > 50) {
                curSendTime = System.currentTimeMillis();
                visualizerView1.setWaveFormDataCapture3(shorts);
            }
        }

        @Override
        public void onPause() {
            super.onPause();

        }
    }


    public static MikeSevice getMikeSevice() {
        return mikeSevice;
    }


    class ConcectBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            MainApplication.getAppData().getDeviceList();
        }
    }


    private void initService(){
        // A failure to bind is only printed, and mikeSevice then stays null.
        try{
            Intent intent = new Intent(mContext,MikeSevice.class);
            bindService(intent,mikeServiceConnection,BIND_AUTO_CREATE);
        }catch(Exception e){
            e.printStackTrace();
        }
    }



    /**
     * Keeps Music's state in step with the player: 1 on start, 2 on pause (which also stops rhythm
     * through the presenter), 0 on completion before the next song is chosen.
     */
    public class MusicListenterImpl extends MusicListenter{
        @Override
        public void onStart() {
            super.onStart();
            Music.setSTATE(1);
            LogUtil.d("开始音乐");
        }
        @Override
        public void onPause() {
            super.onPause();

            Music.setIsOpenedRhythm(false);
            Music.setSTATE(2);
            LogUtil.d("停止音乐");
            presenter.stopRhythm();
        }
        @Override
        public void onCompletion(MediaPlayer mp) {
            Music.setSTATE(0);
            try {
                // Play mode 1 plays a random song, 2 replays the current one, and any other value
                // moves to the next song; an IOException is only printed.
                int mode = Music.getPlayMode();
                if(mode == 1){
                    musicPlayer.play(Music.getRandomSong().getFileUrl());
                }else if(mode == 2){
                    musicPlayer.rePlay(Music.getCurrentSong().getFileUrl());
                }else{
                    musicPlayer.play(Music.getNextSong().getFileUrl());
                }
            }catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Subscribe
    public void dissconnectDevice(BleDevice bleDevice){
        LogUtil.d("断开连接设备");
        saveDevice(bleDevice,false);
    }

    /**
     * Inserts or updates a row keyed by MAC address; a found row with an empty MAC leads to a new
     * row, not an update. Any exception from the query or the write is printed and nothing is
     * saved.
     */
    public void saveDevice(BleDevice device,boolean b){
        LogUtil.d("保存设备数据："+(device != null ? device.getBleName() : null)+" isReConnect:"+b);
        try{
            if(device != null){
                Device d = deviceDao.queryBuilder().where(DeviceDao.Properties.Mac.eq(device.getBleAddress())).unique();
                if(d == null || TextUtils.isEmpty(d.getMac())){
                    Device newDevice = new Device();
                    newDevice.setDeviceName(device.getBleName());
                    newDevice.setIsReConnect(b);
                    newDevice.setMac(device.getBleAddress());
                    deviceDao.save(newDevice);
                }else{
                    d.setDeviceName(device.getBleName());
                    d.setIsReConnect(b);
                    d.setMac(device.getBleAddress());
                    deviceDao.update(d);
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Returns the stored flag for the device's MAC; a null device, an empty address, no matching
     * row or an exception all give false.
     */
    public boolean isReConnect( BleDevice device){
        try{
            if(device != null && !TextUtils.isEmpty(device.getBleAddress())){
                Device d = deviceDao.queryBuilder().where(DeviceDao.Properties.Mac.eq(device.getBleAddress())).unique();
                if(d != null){
                    return d.getIsReConnect();
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return false;
    }

    @Subscribe
    public void stopRhythm(String str){
        LogUtil.d("收到Event:"+str);
        if(str.equals(C.EVENT.STOP_RHYTHM)){
            // STOP_RHYTHM pauses only a player that is playing, but always stops the visualizer
            // and clears the rhythm flag.
            if(musicPlayer != null && musicPlayer.isPlaying()){
                musicPlayer.pause();
                Music.setSTATE(2);
            }
            LogUtil.d("停止律动>>>");
            if(Music.getVisualizerManager() != null){
                Music.getVisualizerManager().stop();
            }
            Music.setIsOpenedRhythm(false);
            presenter.stopRhythm();
        }else if(str.equals(C.EVENT.PAUSE_MUSIC)){
            LogUtil.d("暂停音乐");
            Music.setSTATE(2);
        }else if(str.equals(C.EVENT.START_MUSIC)){
            LogUtil.d("开启音乐");
            Music.setSTATE(1);
        }else if(str.equals(C.EVENT.START_MUSIC_AND_RHYTHM)){
            // playOrPause acts on the current STATE before STATE is forced to 1, and the new
            // visualizer is stored both in Music and in the field.
            playOrPause();
            Music.setSTATE(1);
            Music.getVisualizerManager().stop();
            LogUtil.d("开启音乐同时开启律动:"+visualizerManager);
            visualizerManager = new VisualizerManager(musicPlayer.getMediaPlayer());
            Music.setVisualizerManager(visualizerManager);
            Music.setIsOpenedRhythm(true);

        }
    }

    private void playOrPause() {
        try {
            // STATE 0 plays the current song from the start if there is one, 1 pauses, 2 resumes,
            // and other values do nothing; an IOException is only printed.
            if (Music.getSTATE() == 0) {
                Song song = Music.getCurrentSong();
                if(song != null){
                    musicPlayer.play(song.getFileUrl());
                }
            } else if (Music.getSTATE() == 1) {
                musicPlayer.pause();
            } else if (Music.getSTATE() == 2) {
                musicPlayer.start();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    @Override
    public Context getContext() {
        return this;
    }
}
