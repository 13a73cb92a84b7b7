/*
 * Runs the text-sending screen for an LED display. The user types text, picks one of seven display
 * modes spread over three radio groups, and sets speed, brightness and a bold flag; Edit1Presenter
 * sends these settings out. A send starts in the listener registered with HomeActivity. That
 * listener records the text in a ten-entry history backed by a greenDAO table, shows a progress
 * dialog with a ten-second timeout, stops any music rhythm and sends the text on a worker thread
 * after 150 ms. Screen's static state is the shared store: saveStatus writes it on pause and hide,
 * and setDataShow reads it back in onLazyLoad. EventBus is registered in initData and unregistered
 * in onDestroy, and presenter must be set by onLazyLoad or onHiddenChanged before any seek bar
 * release, mode change or send reaches it.
 */
package cn.com.dravavex.magicdisplay.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.dravavex.magicdisplay.C;
import cn.com.dravavex.magicdisplay.MainApplication;
import cn.com.dravavex.magicdisplay.R;
import cn.com.dravavex.magicdisplay.activity.HomeActivity;
import cn.com.dravavex.magicdisplay.activity.LedEditActivity;
import cn.com.dravavex.magicdisplay.activity.MainActivity;
import cn.com.dravavex.magicdisplay.activitypresenter.Edit1Presenter;
import cn.com.dravavex.magicdisplay.adatper.HistoryListAdapter;
import cn.com.dravavex.magicdisplay.bean.Device;
import cn.com.dravavex.magicdisplay.bean.HistoryData;
import cn.com.dravavex.magicdisplay.dao.DaoSession;
import cn.com.dravavex.magicdisplay.dao.HistoryDataDao;
import cn.com.dravavex.magicdisplay.data.Screen;
import cn.com.dravavex.magicdisplay.music.Music;
import cn.com.dravavex.magicdisplay.music.VisualizerManager;
import cn.com.dravavex.magicdisplay.util.ClickFilter;
import cn.com.dravavex.magicdisplay.util.DensityUtil;
import cn.com.dravavex.magicdisplay.util.FontUtil;
import cn.com.dravavex.magicdisplay.util.LimitInputFilter;
import cn.com.dravavex.magicdisplay.util.LogUtil;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.io.UnsupportedEncodingException;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;

public class CharacterFragment extends BaseFragment {

    private EditText et_char;
    private ImageButton btn_back;
    private ImageView btn_forward;
    private ImageView iv_send;
    private ImageView iv_diy;
    private RadioGroup rg_manhole_state_one;
    private RadioGroup rg_manhole_state_two;
    private RadioButton rb_imm;
    private RadioButton rb_left;
    private RadioButton rb_up;
    private TextView rb_reversal;
    private RadioButton rb_down;
    private RadioButton rb_right;
    private RadioGroup rg_three;
    private RadioButton rb_twinkle;
    private RadioButton rb_snowflake;
    private CheckBox rb_bold;
    public SeekBar sb_move;
    public SeekBar sb_move_light;
    /**
     * Display mode code: 1 rb_imm, 2 rb_twinkle, 3 rb_left, 4 rb_right, 5 rb_up, 6 rb_down, 7
     * rb_snowflake; the same codes are stored with Screen.setWhich and restored in setDataShow.
     */
    int mode;
    Edit1Presenter presenter;
    /**
     * True while the send countdown is ticking, false once it finishes; only sendOutTimeTimer
     * writes it.
     */
    boolean isTimer;
    List<Device> deviceList;
    /**
     * Only ever cancelled and cleared, by stopTimer from onDestroy.
     */
    Timer timer = new Timer();
    private String editStr;
    /**
     * Kept at 1 or more by the speed seek bar listener, which maps progress 0 to 1; saveStatus
     * stores it in Screen.
     */
    int speed = 50;
    /**
     * Same rule as speed: progress 0 is stored as 1, and saveStatus stores it in Screen.
     */
    private int light = 50;
    private boolean initFlag = false;
    private View ll_view;
    /**
     * 历史记录列表
     */
    LinkedList<HistoryData> historyDataList = new LinkedList<>();
    /**
     * Toggled by iv_history and reset by a tap on ll_view; it decides whether the next iv_history
     * tap shows or hides the history list.
     */
    private boolean isShowHistory;
    private ImageView ivHistory;
    private HistoryListAdapter historyListAdapter;
    private ListView lvHistoryList;
    private DaoSession daoSession;
    HistoryDataDao historyDataDao;
    /**
     * Set by getDbData to the text of the first entry of historyDataList, or left unset when the
     * history is empty.
     */
    private String curLedData;
    /**
     * 是否是不发送提示语
     */
    boolean isNoShowSendTip;


    /**
     * Registered with HomeActivity in onLazyLoad and onHiddenChanged, so the activity's send
     * button drives this fragment while it is visible.
     */
    private HomeActivity.OnClickSendListener onClickSendListener = new HomeActivity.OnClickSendListener() {

        @Override
        public void onClickSend() {
            // When ClickFilter.filter() returns true, the tap is dropped before anything is read.
            if (ClickFilter.filter()) {
                return;
            }

            LogUtil.e("====pro:" + speed);


            editStr = et_char.getText().toString();
            // Non-empty text goes into the history before the device check, so it is saved even
            // when no device is connected and the send then stops quietly.
            if (!TextUtils.isEmpty(editStr)) {
                saveLedData(et_char.getText().toString());
                List<Device> list = MainApplication.getAppData().getDeviceList();
                if (list == null || list.size() <= 0) {
                    return;
                }

            } else {
                // Empty text sends nothing: with no devices the user is asked to connect,
                // otherwise asked to type something.
                if (MainApplication.getAppData().getDeviceList().size() == 0) {
                    Toast.makeText(mActivity, getString(R.string.connect_tip), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mActivity, getString(R.string.input_tip), Toast.LENGTH_SHORT).show();
                }
                return;
            }


            if (TextUtils.isEmpty(editStr)) {
                Toast.makeText(mActivity, getString(R.string.connect_tip), Toast.LENGTH_SHORT).show();
                return;
            }

            //点击发送,显示发送提示框
            showDialog();
            //发送内容
            sendContent();
            // 判断是否发送成功
            checkStatus();

        }
    };
    private ProgressDialog dialog;
    /**
     * Must stay declared above sendOutTimeTimer, because field initializers run in textual order
     * and the countdown reads this value when it is built; declared below, it would still be 0.
     */
    long outTime = 10000;

    /**
     * Send timeout: it counts 10 seconds in 1-second ticks, and if nothing cancels it first,
     * onFinish dismisses the dialog and shows a timeout toast. setSendTip, cancelTime, hideDialog
     * and the iv_diy click cancel it.
     */
    private CountDownTimer sendOutTimeTimer = new CountDownTimer(outTime, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            isTimer = true;
        }

        @Override
        public void onFinish() {
            isTimer = false;
            hideDialog();
            Toast.makeText(mActivity, R.string.timeout, Toast.LENGTH_SHORT).show();
        }
    };


    @Override
    protected int setLayoutResouceId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);

    }

    private void initUI() {

        // Screen.getType() decides whether the bold checkbox is usable. Types 1248/12480 and
        // 536/5360 hide it, 1456 and 1664 show it, and 536/5360 also restrict the characters that
        // may be typed. Any other type leaves the checkbox as it was.
        int type = Screen.getType();
        if (type == 1248 || type == 12480) {
            rb_bold.setClickable(false);
            rb_bold.setVisibility(View.INVISIBLE);
        } else if (type == 1456) {
            rb_bold.setClickable(true);
            rb_bold.setVisibility(View.VISIBLE);
        } else if (type == 1664) {
            rb_bold.setClickable(true);
            rb_bold.setVisibility(View.VISIBLE);
        } else if (type == 536 || type == 5360) {
            rb_bold.setClickable(false);
            rb_bold.setVisibility(View.INVISIBLE);

            setTypeface536();

        }


    }

    @Override
    protected void initView() {
        lvHistoryList = (ListView) findViewById(R.id.rv_history_list);
        ivHistory = (ImageView) findViewById(R.id.iv_history);
        ll_view = findViewById(R.id.ll_view);

        // Must run after lvHistoryList is found, because it sizes the list and attaches the
        // adapter.
        getDbData();
        iv_diy = (ImageView) findViewById(R.id.iv_diy);
        btn_back = (ImageButton) findViewById(R.id.button_backward);
        rg_manhole_state_one = (RadioGroup) findViewById(R.id.rg_one);
        rg_manhole_state_two = (RadioGroup) findViewById(R.id.rg_two);
        rg_three = (RadioGroup) findViewById(R.id.rg_three);
        rb_imm = (RadioButton) findViewById(R.id.rb_imm);
        rb_up = (RadioButton) findViewById(R.id.rb_up);
        rb_left = (RadioButton) findViewById(R.id.rb_left);
        rb_twinkle = (RadioButton) findViewById(R.id.rb_twinkle);
        rb_reversal = (TextView) findViewById(R.id.rb_reversal);
        rb_down = (RadioButton) findViewById(R.id.rb_down);
        rb_right = (RadioButton) findViewById(R.id.rb_right);
        rb_snowflake = (RadioButton) findViewById(R.id.rb_snowflake);
        rb_bold = (CheckBox) findViewById(R.id.rb_bold);
        sb_move = (SeekBar) findViewById(R.id.sb_move);
        sb_move_light = (SeekBar) findViewById(R.id.sb_move_light);
        et_char = (EditText) findViewById(R.id.et_char);
        // The watcher trims input to 80 width units through getLimitInput; the key listener turns
        // Enter into hiding the keyboard.
        et_char.addTextChangedListener(new TextWatcherImpl());
        et_char.setOnKeyListener(new OnKeyListenerImpl());


        btn_forward = (ImageView) findViewById(R.id.button_forward);

        // Looked up in the host activity's views rather than the fragment's, since the send icon
        // belongs to the activity's tab bar.
        iv_send = (ImageView) mActivity.findViewById(R.id.tab_post_icon);

        // Runs after rb_bold and et_char are bound, since both are used there.
        initUI();

        sb_move.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only the stored field is clamped to at least 1; the value sent when the thumb is
                // released is the raw progress, which can be 0.
                if (progress == 0) {
                    progress = 1;
                }
                speed = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                // The speed command goes out only when the thumb is released, not on every
                // progress step, so dragging sends one command.
                int progress = seekBar.getProgress();

                presenter.sendSpeed(progress);


            }
        });

        sb_move_light.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (progress == 0) {
                    progress = 1;
                }
                light = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                // As with speed, brightness is sent once, on release.
                int progress = seekBar.getProgress();
                presenter.sendLight(progress);


            }
        });

        // 历史记录列表
        lvHistoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The position indexes historyDataList directly, because the adapter was built on
                // that same list.
                String textData = historyDataList.get(position).getTextData();

                historyListAdapter.setSelectPosition(position);
                historyListAdapter.notifyDataSetChanged();
                et_char.setText(textData);

            }
        });

        lvHistoryList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                // Deletion is not done straight away; deleteText first asks for confirmation.
                deleteText(position);

                return false;
            }
        });

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    protected void setListener() {
        btn_back.setOnClickListener(this);
        iv_diy.setOnClickListener(this);
        ll_view.setOnClickListener(this);
        rb_reversal.setOnClickListener(this);
        ivHistory.setOnClickListener(this);

        // The three radio groups act as one set of seven choices: checking a button in one group
        // clears the other two. The isChecked guard ignores callbacks that do not come from a
        // button being checked.
        rg_manhole_state_one.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                switch (checkedId) {
                    case R.id.rb_imm:
                        if (rb_imm.isChecked()) {

                            // Clearing the other groups calls their listeners with no checked id,
                            // which matches no case, so only this group sends a mode.
                            rg_manhole_state_two.clearCheck();
                            rg_three.clearCheck();
                            mode = 1;
                            //发送显示模式
                            sendMode(mode);
                        }
                        break;
                    case R.id.rb_left:
                        if (rb_left.isChecked()) {

                            rg_manhole_state_two.clearCheck();
                            rg_three.clearCheck();
                            mode = 3;
                            //发送显示模式
                            sendMode(mode);
                        }
                        break;
                    case R.id.rb_right:
                        if (rb_right.isChecked()) {

                            rg_manhole_state_two.clearCheck();
                            rg_three.clearCheck();
                            mode = 4;
                            //发送显示模式
                            sendMode(mode);
                        }
                        break;
                }

            }
        });


        rg_manhole_state_two.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                switch (checkedId) {
                    case R.id.rb_up:


                        LogUtil.e("rb_up");

                        if (rb_up.isChecked()) {
                            rg_manhole_state_one.clearCheck();
                            rg_three.clearCheck();
                            mode = 5;
                            //发送显示模式
                            sendMode(mode);
                        }
                        break;
                    case R.id.rb_down:

                        LogUtil.e("rb_down");
                        if (rb_down.isChecked()) {
                            rg_manhole_state_one.clearCheck();
                            rg_three.clearCheck();
                            mode = 6;
                            //发送显示模式
                            sendMode(mode);
                        }
                        break;
                    case R.id.rb_twinkle:
                        LogUtil.e("rb_twinkle");
                        if (rb_twinkle.isChecked()) {
                            rg_manhole_state_one.clearCheck();
                            rg_three.clearCheck();
                            mode = 2;
                            //发送显示模式
                            sendMode(mode);
                        }
                        break;
                }

            }
        });

        // rg_three has one mode only, so every other checked id, including the -1 from clearCheck,
        // is ignored.
        rg_three.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_snowflake:
                        if (rb_snowflake.isChecked()) {
                            mode = 7;

                            rg_manhole_state_one.clearCheck();
                            rg_manhole_state_two.clearCheck();
                            //发送显示模式
                            sendMode(mode);
                        }
                        break;

                }
            }
        });

        rb_bold.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    LogUtil.e("ischeck:" + isChecked);
                    // The flag lives in Screen, and sendContent reads it back through
                    // Screen.isBlod() when building the text command.
                    Screen.setIsBlod(true);
                } else {
                    Screen.setIsBlod(false);
                }
            }
        });
    }

    @Override
    protected void onLazyLoad() {
        // This dialog keeps ProgressDialog's default cancel settings; only one built later in
        // showDialog is made non-cancelable.
        dialog = new ProgressDialog(mActivity);
        dialog.setMessage(getString(R.string.sesending_tip));

        // These defaults are replaced right away by setDataShow with the values saved in Screen.
        mode = 1;
        speed = 50;
        presenter = new Edit1Presenter(this);
        deviceList = MainApplication.getAppData().getDeviceList();
        //设置屏
        initLedView();
        ((HomeActivity) getActivity()).registerMyTouchListener(onClickSendListener);

        initFlag = false;

        setDataShow();
    }

    @Override
    public void onClick(View v) {
        // All clicks below pass through the same ClickFilter as sending, so rapid repeat taps are
        // dropped.
        if (ClickFilter.filter()) {
            return;
        }
        switch (v.getId()) {
            case R.id.button_backward:
                mActivity.finish();
                break;
            case R.id.iv_history:
                if (isShowHistory) {
                    // Hides the list, the dimming view ll_view and switches the icon; the else
                    // branch does the reverse.
                    isShowHistory = false;
                    lvHistoryList.setVisibility(View.GONE);
                    ivHistory.setImageResource(R.mipmap.history_0);
                    ll_view.setVisibility(View.GONE);
                } else {
                    isShowHistory = true;
                    lvHistoryList.setVisibility(View.VISIBLE);
                    ivHistory.setImageResource(R.mipmap.history_1);
                    ll_view.setVisibility(View.VISIBLE);
                }

                break;
            case R.id.ll_view:
                // ll_view only closes the history list, so a tap outside the list dismisses it.
                isShowHistory = false;
                lvHistoryList.setVisibility(View.GONE);
                ivHistory.setImageResource(R.mipmap.history_0);
                ll_view.setVisibility(View.GONE);
                break;
            case R.id.iv_diy:

                // Stops the send timeout before leaving, so its timeout toast does not appear over
                // the editor screen.
                if (sendOutTimeTimer != null) {
                    sendOutTimeTimer.cancel();
                }
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                intent.putExtra("bundle", bundle);
                intent.setClass(mActivity, LedEditActivity.class);
                startActivity(intent);
                break;
            case R.id.rb_reversal:
                LogUtil.e("反转");
                presenter.sendEvert();
                break;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        LogUtil.e("");

        // Unregisters first so no EventBus String event reaches the fragment while it is torn
        // down; the countdown is then cancelled and cleared.
        EventBus.getDefault().unregister(this);
        sendOutTimeTimer.cancel();
        sendOutTimeTimer = null;


        stopTimer();

    }


    /**
     * 发送显示模式
     *
     * @param mode
     */
    public void sendMode(final int mode) {

        LogUtil.e("发送模式>>>>:" + mode);

        // While the music rhythm is running, mode changes are not sent at all.
        if (Music.isOpenedRhythm()) {
            return;
        }
        // Runs off the caller's thread and sends three commands with 50 ms between them: the mode,
        // then the current speed and brightness read from the seek bars, so the device gets all
        // three settings after every mode change.
        new Thread(new Runnable() {
            @Override
            public void run() {

                presenter.sendCommand(mode);
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                //调节速度
                int progress = sb_move.getProgress();
                presenter.sendSpeed(progress);
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                //调节亮度
                int light = sb_move_light.getProgress();
                presenter.sendLight(light);
            }
        }).start();


    }

    /**
     * 初始化设置屏
     */
    public void initLedView() {

        // Only logs the link state; nothing else is set up here.
        LogUtil.e("设置led屏显示状态,Screen.isLedLink:" + Screen.isLedLink);

    }

    public void changeLedView() {

        LogUtil.e("=========");
        //更新设备列表
        deviceList = MainApplication.getAppData().getDeviceList();
    }


    public int getMode() {

        LogUtil.d("getMode:" + mode);
        return mode;
    }


    public int getSpeed() {
        return speed;
    }

    /**
     * 设置字体
     */
    public void setTypeface536() {
        try {
            // The allowed characters come from the et_digits string resource; if it is null, the
            // field keeps its current filters.
            String digits = getString(R.string.et_digits);
            if (digits != null) {
                LimitInputFilter limitInputFilter =
                        new LimitInputFilter(digits);

                // The filter reports Enter through this callback, and the keyboard is hidden
                // instead of a line break being kept.
                limitInputFilter.setOnClickEnterLister(new LimitInputFilter.OnClickEnterLister() {
                    @Override
                    public void click() {
                        LogUtil.d("==========换行===");
                        hideKeyBoardEdit();
                    }
                });


                // Replaces every filter on et_char with this single one.
                et_char.setFilters(new InputFilter[]{limitInputFilter});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置字体
     */
    public void setTypeface1248() {
        FontUtil.setTypeface1248(et_char);
    }

    /**
     * 设置字体
     */
    public void setTypeface1664() {
        FontUtil.setTypeface664(et_char);
    }

    public void setSendTip() {
        // cancelTime stops the timeout and posts DIY_IMAGE_SEND_FINISH; the 500 ms sleep then
        // blocks the calling thread before the dialog is dismissed.
        cancelTime();
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        LogUtil.e("");

    }

    private void setDataShow() {

        String oneText = Screen.getScrean_one_text();
        String twoText = Screen.getScrean_two_text();

        // This local hides the speed field; the field changes only through the seek bar listener
        // when setProgress moves the bar.
        int speed = Screen.getSpeed();
        //light 亮度
        int aLight = Screen.getLight();


        LogUtil.e("显示上一次的数据");
        LogUtil.e("oneText:" + oneText + " twoText:" + twoText);
        et_char.setText(oneText);
        LogUtil.e("speed:" + speed);
        sb_move.setProgress(speed);
        sb_move_light.setProgress(aLight);


        // All groups are cleared first so that only the restored mode ends up checked; if
        // Screen.getWhich() is outside 1 to 7, no button is checked but mode still takes that
        // value.
        rg_manhole_state_two.clearCheck();
        rg_three.clearCheck();
        rg_manhole_state_one.clearCheck();

        LogUtil.e("Screen.getWhich():" + Screen.getWhich());
        mode = Screen.getWhich();
        switch (Screen.getWhich()) {
            case 1:
                rb_imm.setChecked(true);
                break;
            case 2:
                rb_twinkle.setChecked(true);
                break;
            case 3:
                rb_left.setChecked(true);
                break;
            case 4:
                rb_right.setChecked(true);
                break;
            case 5:
                rb_up.setChecked(true);
                break;
            case 6:
                rb_down.setChecked(true);
                break;
            case 7:
                rb_snowflake.setChecked(true);
                break;
        }

        rb_bold.setChecked(Screen.isBlod);
    }


    @Override
    public void onPause() {
        super.onPause();

        // Saves the text, mode, speed and brightness so setDataShow can restore them when the
        // fragment is loaded again.
        saveStatus();

        initFlag = true;
        LogUtil.e("");
    }

    private void saveStatus() {
        LogUtil.e("mode:" + mode);

        editStr = et_char.getText().toString();
        // The same text is written to both screen slots, so screen two always mirrors screen one.
        Screen.setScrean_one_text(editStr);

        //同步数据
        Screen.setScrean_two_text(editStr);
        Screen.setWhich(mode);
        Screen.setSpeed(speed);
        Screen.setLight(light);


    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // A new presenter is built on every hide or show, so the presenter used afterwards always
        // matches the latest call.
        presenter = new Edit1Presenter(this);
        deviceList = MainApplication.getAppData().getDeviceList();

        if (!hidden) {
            //显示
            ((HomeActivity) getActivity()).registerMyTouchListener(onClickSendListener);

            initLedView();

        } else {
            //隐藏
            saveStatus();
        }

    }


    private void sendContent() {
        // Both screens are marked as type 1 here, so the empty-text check below always runs.
        Screen.setScrean_one_type(1);
        Screen.setScrean_two_type(1);

        //判断是否 有音乐 在播放 音乐有灯效果
        Music.setIsOpenedRhythm(false);
        VisualizerManager visualizerManager = Music.getVisualizerManager();
        if (visualizerManager != null) {

            LogUtil.e("告诉音乐界面停止律动");
            if (MainActivity.getMusicPlayer() != null && MainActivity.getMusicPlayer().isPlaying()) {
                visualizerManager.stop();
                MainActivity.getMusicPlayer().pause();
                EventBus.getDefault().post(C.EVENT.STOP_RHYTHM);
            }

        }


        LogUtil.e("判断是否空数据");

        isNoShowSendTip = false;

        LogUtil.e("Screen.getScrean_one_type():" + Screen.getScrean_one_type());

        //只发1 edit_1 为空
        if (Screen.getScrean_one_type() == 1) {
            String toString = et_char.getText().toString();
            // An empty field only shows a toast and sets isNoShowSendTip; the delayed task below
            // checks again and sends nothing for empty text.
            if (toString.equals("") || toString.isEmpty()) {
                isNoShowSendTip = true;
                Toast.makeText(mActivity, R.string.no_empty_text, Toast.LENGTH_SHORT).show();
            }
        }

        //延迟发送数据
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //发送内容
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.e("");
                        //发送数据
                        String inputMsg = et_char.getText().toString();

                        if (!TextUtils.isEmpty(inputMsg)) {
                            presenter.sendTextOne(Screen.getType(), inputMsg, Screen.isBlod());
                        }

                    }
                }).start();
            }
        }, 150);

    }

    private void checkStatus() {

        LogUtil.e("停止律动 开灯");

        //通知颜色停止律动
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(C.EVENT.CLOSE_FLASH_LIGHT);
                if (Music.isOpenedRhythm()) {
                    EventBus.getDefault().post(C.EVENT.STOP_RHYTHM);
                }
                EventBus.getDefault().post(C.EVENT.OPEN_LIGHT);

            }
        }, 50);

    }


    private void stopTimer() {
        // The Timer is cleared after cancelling, so calling stopTimer twice does nothing the
        // second time.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }


    /**
     * EventBus gives this method and updateUiByType every posted String, so each one checks the
     * value and ignores events it does not handle.
     */
    @Subscribe
    public void diy_sysn_command(String event) {
        if (event.equals(C.EVENT.DIY_SYSNCHRONIZE_COMMAND)) {

            LogUtil.d("============发送diy数据");
            // Waits 200 ms, then shows the dialog unless the last text send found the field empty,
            // and sends the DIY bytes.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    //点击发送,显示发送提示框
                    if (!isNoShowSendTip) {
                        showDialog();
                    }
                    LogUtil.d("============发送diy数据》》》");
                    //发送内容
                    sendContent1();

                }
            }, 200);

        } else if (event.equals(C.EVENT.SEND_IMAGE)) {

            LogUtil.d("==发送mode=====");
            // SEND_IMAGE resends the current mode along with the seek bar speed and brightness
            // through sendMode.
            sendMode(getMode());

        }

    }

    private void sendContent1() {
        // Clears the flag set by an empty text send, so the next DIY sync shows the dialog again.
        isNoShowSendTip = false;
        //每屏的diy数据数组
        final byte[] oneBs = Screen.getScrean_one_diy();
        // Only screen one's DIY bytes are sent; screen two's getter is called but its result is
        // not kept.
        Screen.getScrean_two_diy();
        //发送内容
        new Thread(new Runnable() {
            @Override
            public void run() {
                //发送显示数据
                LogUtil.e("===发送数据=sendContent1=" + oneBs);
                presenter.sendDiyOne(Screen.getType(), oneBs);
            }
        }).start();

    }


    private void hideKeyBoardEdit() {

        hideKeyBoard(mActivity.getApplicationContext());
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyBoard(Context context) {

        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the decor view's window token, so the keyboard is hidden for the whole window
        // whichever view has focus.
        imm.hideSoftInputFromWindow(mActivity.getWindow().getDecorView().getWindowToken(), 0);

    }

    /**
     * 显示 对话框
     */
    public void showDialog() {

        if (dialog != null) {
            // An existing dialog is shown again as it is; a new one is built only if onLazyLoad
            // has not run yet.
            dialog.show();
        } else {
            dialog = new ProgressDialog(mActivity);
            dialog.setMessage(getString(R.string.sesending_tip));
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
        }

        // Each call starts the 10-second timeout, which ends in onFinish unless cancelTime,
        // setSendTip or hideDialog stops it first.
        sendOutTimeTimer.start();

    }

    /**
     * 隐藏对话框
     */
    public void hideDialog() {
        // The timeout is cancelled before the 500 ms pause on the calling thread and before the
        // dialog is dismissed.
        sendOutTimeTimer.cancel();
        if (dialog != null) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            dialog.dismiss();
        }
    }


    /**
     * 处理输入的内容
     *
     * @param inputMsg
     * @return
     */
    public String getLimitInput(String inputMsg) {
        // Counts width units per UTF-16 char: a char whose UTF-8 form is 3 bytes counts 2, and any
        // other counts 1. The text is cut at the first char that pushes the total past 80. For
        // example, 40 three-byte chars give exactly 80 and are kept, and a 41st makes 82, so the
        // first 40 are returned. 79 ASCII chars plus one three-byte char make 81, so the first 79
        // are returned. Empty input is returned as it is.
        String inputSub;

        int i = 0;
        int ascii = 0;
        int length = inputMsg.length();
        //最多 80 个单位 一个 utf-8 三字节的字符(汉字) 算 2 个
        for (; i < length; i++) {
            //截取 一个字符
            inputSub = inputMsg.substring(i, i + 1);
            try {
                //长度
                byte[] bs = inputSub.getBytes("utf-8");
                if (bs.length == 3) {
                    //汉字2个
                    ascii += 2;
                } else {
                    ascii += 1;
                }

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }


            // The check runs after the current char is counted, so substring(0, i) drops that char
            // and everything after it.
            if (ascii > 80) {
                return inputMsg.substring(0, i);
            }
        }

        return inputMsg;
    }


    /**
     * 取消 倒计时
     */
    public void cancelTime() {

        LogUtil.d("发送完成");
        if (sendOutTimeTimer != null) {
            sendOutTimeTimer.cancel();
        }

        EventBus.getDefault().post(C.EVENT.DIY_IMAGE_SEND_FINISH);

    }


    /**
     * 获取 数据库 里面的 内容
     */
    private void getDbData() {
        // Reads every stored row, but only the last ten of the query result are kept, in reverse
        // order, so historyDataList starts with the row at the end of the result.
        daoSession = MainApplication.getDaoSession();
        historyDataDao = daoSession.getHistoryDataDao();

        final List<HistoryData> list = historyDataDao.queryBuilder().list();
        if (list != null) {

            //设置 高度
            setListViewHeight(list.size());

            historyDataList.clear();
            int index = list.size() - 1;
            for (int i = index; i >= 0; i--) {
                if (historyDataList.size() >= 10) {
                    break;
                }

                historyDataList.add(list.get(i));
            }

        }

        // The adapter is built on historyDataList itself; later changes call setList and
        // notifyDataSetChanged to refresh it.
        historyListAdapter = new HistoryListAdapter(mActivity, historyDataList);
        lvHistoryList.setAdapter(historyListAdapter);


        //设置当前列表
        if (historyDataList != null) {
            if (historyDataList.size() > 0) {
                HistoryData historyData = historyDataList.get(0);
                if (historyData != null) {
                    curLedData = historyData.getTextData();
                }

            }
        }


    }

    private void setListViewHeight(int listSize) {
        //设置 高度

        if (listSize > 4) {
            //设置 120dp
            ViewGroup.LayoutParams params = lvHistoryList.getLayoutParams();
            params.height = ((int) DensityUtil.dp2px(mActivity, 120));
            lvHistoryList.setLayoutParams(params);
        } else {
            //每条 30dp
            ViewGroup.LayoutParams params = lvHistoryList.getLayoutParams();
            params.height = ((int) DensityUtil.dp2px(mActivity, listSize * 30));
            lvHistoryList.setLayoutParams(params);
        }
    }


    /**
     * 保存 最新 更新的 数据库
     * 最多 10 条数据
     */
    private void saveLedData(String textData) {
        // Text already in the list is neither added again nor moved to the top; the method returns
        // before touching the database.
        for (int i = 0; i < historyDataList.size(); i++) {
            if (historyDataList.get(i).getTextData().equals(textData)) {
                return;
            }
        }

        HistoryData historyData = new HistoryData();
        historyData.setTextData(textData);
        // The newest entry goes first, matching the reverse order built in getDbData.
        historyDataList.addFirst(historyData);

        // With 11 entries the oldest is removed from both the list and the database. deleteData
        // then puts entry 0, the text just saved, back into the edit field.
        if (historyDataList.size() > 10) {
            deleteData(historyDataList.size() - 1);
        }

        // The insert happens after the trim, so the table holds at most as many rows as the list
        // plus any older rows that getDbData left unloaded.
        MainApplication.getDaoSession().getHistoryDataDao().insert(historyData);

        setListViewHeight(historyDataList.size());
        historyListAdapter.setList(historyDataList);
        historyListAdapter.notifyDataSetChanged();


    }


    /**
     * 删除 内容
     *
     * @param i
     */
    private void deleteData(int i) {
        try {
            // The database row is deleted before the list entry is removed, and the list is sized
            // and refreshed after. Any failure is caught and logged.
            HistoryData htd = historyDataList.get(i);
            historyDataDao.delete(htd);
            historyDataList.remove(i);
            setListViewHeight(historyDataList.size());
            historyListAdapter.setList(historyDataList);
            historyListAdapter.notifyDataSetChanged();
            //设置 当前展示第0条 内容
            if (historyDataList.size() > 0) {
                String textData = historyDataList.get(0).getTextData();
                et_char.setText(textData);
            } else {
                et_char.setText("");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 删除 历史记录
     *
     * @param position
     */
    private void deleteText(final int position) {
        // Asks for confirmation; only the positive button deletes, and either button closes the
        // dialog.
        new AlertDialog.Builder(getActivity()).setTitle(getString(R.string.reminder))
                .setMessage(R.string.deleteimage)
                .setNegativeButton(getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                })
                .setPositiveButton(getString(R.string.btn_sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        deleteData(position);

                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }


    @Subscribe
    public void updateUiByType(String connect) {
        LogUtil.e("收到连接通知刷新UI");

        // Other String events are ignored. The type-dependent UI is set up again only when exactly
        // one device is connected, that is, on the first connection.
        if (C.EVENT.CONNECTED.equals(connect)) {
            deviceList = MainApplication.getAppData().getDeviceList();
            if (deviceList.size() == 1) {
                initUI();
            }
        }
    }


    class TextWatcherImpl implements TextWatcher {


        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            LogUtil.d("beforeTextChanged:" + s);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The text is trimmed before limiting. When a cut is needed, the text written back is
            // also trimmed. When no cut is needed, the field is left as typed, spaces included.
            String inputMsg = s.toString().trim();
            LogUtil.d("inputMsg:" + inputMsg);

            if (!TextUtils.isEmpty(inputMsg)) {
                String limitInput = getLimitInput(inputMsg);

                //如果不为空 截取
                if (!TextUtils.isEmpty(limitInput)) {

                    if (limitInput.equals(inputMsg)) {
                        return;
                    } else {
                        // setText calls onTextChanged again with the cut text, which now matches
                        // its own limit and returns, so the loop stops after one extra call. The
                        // cursor is then moved to the end.
                        et_char.setText(limitInput);
                        et_char.setSelection(limitInput.length());
                    }
                }

            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    class OnKeyListenerImpl implements View.OnKeyListener {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only the Enter key-down is consumed, so hardware Enter hides the keyboard instead of
            // adding a line break; every other key and action passes through.
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                hideKeyBoardEdit();
                LogUtil.d("回车");
                return true;
            }
            return false;
        }
    }
}
