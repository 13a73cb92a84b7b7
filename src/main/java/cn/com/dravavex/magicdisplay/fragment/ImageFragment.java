/*
 * Shows a list of images chosen by the screen type reported by Screen, and sends the tapped row's
 * 1-based index to connected devices through ImagePresenter. The fragment registers with EventBus
 * in initData and unregisters in onDestroy. The presenter, the device list and the list contents
 * are built only in onLazyLoad. A tap stops music rhythm if it is running, posts light events 50
 * ms later, and after 200 ms marks screen one as type 2 and sends the image. A CONNECTED string
 * event rebuilds the list when exactly one device is present.
 */
package cn.com.dravavex.magicdisplay.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.dravavex.magicdisplay.C;
import cn.com.dravavex.magicdisplay.MainApplication;
import cn.com.dravavex.magicdisplay.R;
import cn.com.dravavex.magicdisplay.activitypresenter.ImagePresenter;
import cn.com.dravavex.magicdisplay.adatper.ImageListAdapter;
import cn.com.dravavex.magicdisplay.bean.Device;
import cn.com.dravavex.magicdisplay.bean.ImageBean;
import cn.com.dravavex.magicdisplay.data.Screen;
import cn.com.dravavex.magicdisplay.dialog.SendTipDialog;
import cn.com.dravavex.magicdisplay.music.Music;
import cn.com.dravavex.magicdisplay.music.VisualizerManager;
import cn.com.dravavex.magicdisplay.util.LogUtil;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class ImageFragment extends BaseFragment {


    /**
     * Created in onLazyLoad, and sendContent relies on it, so sending only works after lazy
     * loading.
     */
    private ImagePresenter presenter;

    /*************** 界面相关 ***************/
    private ListView mListView;
    private ImageButton btn_back;
    private ImageView button_forward;
    private TextView text_title;

    /**
     * Every initDatas method uses this same list: it clears and refills it, then wraps it in a new
     * adapter, so a row's position maps directly to the index that is sent.
     */
    private List<ImageBean> namesList = new ArrayList<ImageBean>();
    private ImageListAdapter myAdapter;
    /****************** 模式 ******************/
    int speed;
    int mode;
    boolean led_one_is_checked, led_two_is_checked;
    /****************** 蓝牙 ******************/
    boolean isConnect;
    /**
     * A snapshot of the application's device list, taken in onLazyLoad and refreshed on CONNECTED.
     * changeLedView reads this field, while item clicks read the list again directly.
     */
    List<Device> deviceList;
    SendTipDialog sendTipDialog;


    @Override
    protected void initData(Bundle bundle) {
        // This pairs with the unregister in onDestroy. While registered, updateUiByType receives
        // every String event posted on the default bus.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView() {

        btn_back = (ImageButton) findViewById(R.id.button_backward);
        button_forward = (ImageView) findViewById(R.id.button_forward);
        button_forward.setVisibility(View.GONE);
        text_title = (TextView) findViewById(R.id.text_title);
        text_title.setText(R.string.images);
        mListView = (ListView) findViewById(R.id.id_myList);

    }

    @Override
    protected void onLazyLoad() {
        // The presenter, device list and adapter are created here rather than in initData, so the
        // list has no adapter and no rows to tap until lazy loading has run.
        presenter = new ImagePresenter(this);
        deviceList = MainApplication.getAppData().getDeviceList();
        initUI();
    }

    private void initUI() {

        // The value of Screen.getType() picks the image set, and any value other than the five
        // listed falls back to the 1248 set. For example, type 1664 gives 17 rows and type 536
        // gives 10.
        if (Screen.getType() == 1248) {
            initDatas1248();
        } else if (Screen.getType() == 1664) {
            initDatas1664();
        } else if (Screen.getType() == 12480) {
            initDatas12480();
        } else if (Screen.getType() == 5360) {
            initDatas5360();
        } else if (Screen.getType() == 536) {
            initDatas536();
        } else {
            initDatas1248();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    protected void setListener() {
        btn_back.setOnClickListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position,
                                    long id) {

                LogUtil.e("获取选中的参数:" + position);
                // The highlight is updated before the device check, so a row shows as selected
                // even when nothing is sent because no device is connected.
                myAdapter.setSelectPosition(position);
                myAdapter.notifyDataSetChanged();


                // The device list is read again from the application data instead of the field, so
                // a device that connected after lazy loading still receives the content.
                List<Device> deviceList = MainApplication.getAppData().getDeviceList();

                if (null == deviceList || !(deviceList.size() > 0)) {
                    return;
                }

                // checkStatus posts its light events with a 50 ms delay, and the 200 ms delay
                // below lets those events run on this thread's looper before the image is sent.
                checkStatus();
                // image indices sent to the device are 1-based
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sendContent(position + 1);
                    }
                }, 200);


            }
        });

    }

    public int getMode() {
        return mode;
    }

    public int getSpeed() {
        return speed;
    }

    /*********************** 发送静态内容 ********************/
    private void sendContent(int idx) {
        LogUtil.e(idx + "");

        // The shared Screen state records that screen one now shows type 2 content before the
        // presenter sends image idx, which the click handler has already made 1-based.
        Screen.setScrean_one_type(2);

        presenter.sendImageOne(idx);

    }

    private void checkStatus() {

        // Rhythm is stopped only when a visualizer exists and rhythm is marked as open. The flag
        // is then cleared and STOP_RHYTHM is posted so the music screen can update itself.
        VisualizerManager visualizerManager = Music.getVisualizerManager();


        if (visualizerManager != null) {

            if (Music.isOpenedRhythm()) {
                visualizerManager.stop();
                Music.setIsOpenedRhythm(false);
                LogUtil.e("告诉音乐界面停止律动");
                EventBus.getDefault().post(C.EVENT.STOP_RHYTHM);
            }


        }

        LogUtil.e("停止律动 开灯");

        // These events are posted 50 ms later whether or not rhythm was stopped, with
        // CLOSE_FLASH_LIGHT first and OPEN_LIGHT second.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(C.EVENT.CLOSE_FLASH_LIGHT);
                EventBus.getDefault().post(C.EVENT.OPEN_LIGHT);
            }
        }, 50);
    }


    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener, and it finishes the host
        // activity.
        switch (v.getId()) {
            case R.id.button_backward:
                mActivity.finish();
                break;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        LogUtil.e("");
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.e("");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtil.e("hidden:" + hidden);
    }

    /**
     * Builds the 17-row set for type 1664. Row k sends index k+1, so the last row (bowling) sends
     * 17.
     */
    private void initDatas1664() {

        namesList.clear();
        ImageBean bean = new ImageBean(R.mipmap.image_01, R.string.heartbeat);
        ImageBean bean1 = new ImageBean(R.mipmap.image_02, R.string.fish);
        ImageBean bean2 = new ImageBean(R.mipmap.image_03, R.string.run);
        ImageBean bean3 = new ImageBean(R.mipmap.image_04, R.string.reminder);
        ImageBean bean4 = new ImageBean(R.mipmap.image_05, R.string.message);
        ImageBean bean5 = new ImageBean(R.mipmap.image_06, R.string.call);
        ImageBean bean6 = new ImageBean(R.mipmap.image_07, R.string.bubble);
        ImageBean bean7 = new ImageBean(R.mipmap.image_08, R.string.stars);
        ImageBean bean8 = new ImageBean(R.mipmap.image_09, R.string.email);
        ImageBean bean9 = new ImageBean(R.mipmap.image_10, R.string.wechat);
        ImageBean bean10 = new ImageBean(R.mipmap.image_11, R.string.clock);
        ImageBean bean11 = new ImageBean(R.mipmap.image_12, R.string.dove);
        ImageBean bean12 = new ImageBean(R.mipmap.image_13, R.string.flowers);
        ImageBean bean13 = new ImageBean(R.mipmap.image_14, R.string.insect);
        ImageBean bean14 = new ImageBean(R.mipmap.image_15, R.string.weather);
        ImageBean bean15 = new ImageBean(R.mipmap.image_16, R.string.love);
        ImageBean bean16 = new ImageBean(R.mipmap.image_17, R.string.bowling);

        namesList.add(bean);
        namesList.add(bean1);
        namesList.add(bean2);
        namesList.add(bean3);
        namesList.add(bean4);
        namesList.add(bean5);
        namesList.add(bean6);
        namesList.add(bean7);
        namesList.add(bean8);
        namesList.add(bean9);
        namesList.add(bean10);
        namesList.add(bean11);
        namesList.add(bean12);
        namesList.add(bean13);
        namesList.add(bean14);
        namesList.add(bean15);
        namesList.add(bean16);


        myAdapter = new ImageListAdapter(getActivity(), namesList);
        mListView.setAdapter(myAdapter);
        myAdapter.notifyDataSetChanged();
    }

    public void setTypeface1664() {
    }

    /**
     * The 1248 set has 7 rows. Its last row shows image_10 with the wechat label, but because the
     * sent index comes from the row position, that row sends 7.
     */
    private void initDatas1248() {
        namesList.clear();
        ImageBean bean = new ImageBean(R.mipmap.image_01, R.string.heartbeat);
        ImageBean bean1 = new ImageBean(R.mipmap.image_02, R.string.fish);
        ImageBean bean2 = new ImageBean(R.mipmap.image_03, R.string.run);
        ImageBean bean3 = new ImageBean(R.mipmap.image_04, R.string.reminder);
        ImageBean bean4 = new ImageBean(R.mipmap.image_05, R.string.message);
        ImageBean bean5 = new ImageBean(R.mipmap.image_06, R.string.call);
        ImageBean bean6 = new ImageBean(R.mipmap.image_10, R.string.wechat);

        namesList.add(bean);
        namesList.add(bean1);
        namesList.add(bean2);
        namesList.add(bean3);
        namesList.add(bean4);
        namesList.add(bean5);
        namesList.add(bean6);


        myAdapter = new ImageListAdapter(getActivity(), namesList);
        mListView.setAdapter(myAdapter);
        myAdapter.notifyDataSetChanged();
    }

    /**
     * Ten rows for type 536 built from the anim_536 images, so the indices sent run from 1 to 10.
     */
    private void initDatas536() {
        namesList.clear();
        ImageBean bean = new ImageBean(R.mipmap.anim_536_1, R.string.anim1);
        ImageBean bean1 = new ImageBean(R.mipmap.anim_536_2, R.string.anim2);
        ImageBean bean2 = new ImageBean(R.mipmap.anim_536_3, R.string.anim3);
        ImageBean bean3 = new ImageBean(R.mipmap.anim_536_4, R.string.anim4);
        ImageBean bean4 = new ImageBean(R.mipmap.anim_536_5, R.string.anim5);
        ImageBean bean5 = new ImageBean(R.mipmap.anim_536_6, R.string.anim6);
        ImageBean bean6 = new ImageBean(R.mipmap.anim_536_7, R.string.anim7);
        ImageBean bean7 = new ImageBean(R.mipmap.anim_536_8, R.string.anim8);
        ImageBean bean8 = new ImageBean(R.mipmap.anim_536_9, R.string.anim9);
        ImageBean bean9 = new ImageBean(R.mipmap.anim_536_10, R.string.anim10);
        namesList.add(bean);
        namesList.add(bean1);
        namesList.add(bean2);
        namesList.add(bean3);
        namesList.add(bean4);
        namesList.add(bean5);
        namesList.add(bean6);
        namesList.add(bean7);
        namesList.add(bean8);
        namesList.add(bean9);


        myAdapter = new ImageListAdapter(getActivity(), namesList);
        mListView.setAdapter(myAdapter);
        myAdapter.notifyDataSetChanged();


    }

    /**
     * Eight rows for type 5360. The 12480 set below uses the same eight labels with its own
     * images.
     */
    private void initDatas5360() {
        namesList.clear();

        ImageBean bean = new ImageBean(R.mipmap.anim_536n_01, R.string.anim1);
        ImageBean bean1 = new ImageBean(R.mipmap.anim_536n_02, R.string.anim2);
        ImageBean bean2 = new ImageBean(R.mipmap.anim_536n_03, R.string.anim3);
        ImageBean bean3 = new ImageBean(R.mipmap.anim_536n_04, R.string.anim4);
        ImageBean bean4 = new ImageBean(R.mipmap.anim_536n_05, R.string.anim5);
        ImageBean bean5 = new ImageBean(R.mipmap.anim_536n_06, R.string.anim6);
        ImageBean bean6 = new ImageBean(R.mipmap.anim_536n_07, R.string.anim7);
        ImageBean bean7 = new ImageBean(R.mipmap.anim_536n_08, R.string.anim8);

        namesList.add(bean);
        namesList.add(bean1);
        namesList.add(bean2);
        namesList.add(bean3);
        namesList.add(bean4);
        namesList.add(bean5);
        namesList.add(bean6);
        namesList.add(bean7);


        myAdapter = new ImageListAdapter(getActivity(), namesList);
        mListView.setAdapter(myAdapter);
        myAdapter.notifyDataSetChanged();
    }

    private void initDatas12480() {
        namesList.clear();
        ImageBean bean = new ImageBean(R.mipmap.anim_1248n_01, R.string.anim1);
        ImageBean bean1 = new ImageBean(R.mipmap.anim_1248n_02, R.string.anim2);
        ImageBean bean2 = new ImageBean(R.mipmap.anim_1248n_03, R.string.anim3);
        ImageBean bean3 = new ImageBean(R.mipmap.anim_1248n_04, R.string.anim4);
        ImageBean bean4 = new ImageBean(R.mipmap.anim_1248n_05, R.string.anim5);
        ImageBean bean5 = new ImageBean(R.mipmap.anim_1248n_06, R.string.anim6);
        ImageBean bean6 = new ImageBean(R.mipmap.anim_1248n_07, R.string.anim7);
        ImageBean bean7 = new ImageBean(R.mipmap.anim_1248n_08, R.string.anim8);
        namesList.add(bean);
        namesList.add(bean1);
        namesList.add(bean2);
        namesList.add(bean3);
        namesList.add(bean4);
        namesList.add(bean5);
        namesList.add(bean6);
        namesList.add(bean7);


        myAdapter = new ImageListAdapter(getActivity(), namesList);
        mListView.setAdapter(myAdapter);
        myAdapter.notifyDataSetChanged();
    }


    public void setTypeface1248() {

    }

    /**
     * Derives the LED selection from the deviceList field: two or more devices check both, exactly
     * one checks only the first, and a null or empty list checks neither. The result is written to
     * Screen.
     */
    public void changeLedView() {
        led_one_is_checked = false;
        led_two_is_checked = false;

        if (deviceList != null) {
            if (deviceList.size() >= 2) {
                led_one_is_checked = true;
                led_two_is_checked = true;
            } else if (deviceList.size() >= 1) {
                led_one_is_checked = true;

            }
        }
        Screen.setLed_one_is_checked(led_one_is_checked);
        Screen.setLed_two_is_checked(led_two_is_checked);

    }


    @Subscribe
    public void updateUiByType(String stateAndType) {
        LogUtil.e("根据屏类型显示UI");

        // Only the CONNECTED event acts, and other strings on the bus are ignored. The list is
        // rebuilt only when the refreshed list holds exactly one device, so a second device
        // connecting leaves the current list in place.
        if (C.EVENT.CONNECTED.equals(stateAndType)) {
            deviceList = MainApplication.getAppData().getDeviceList();
            if (deviceList.size() == 1) //离线->在线
                initUI();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // After this call the bus no longer delivers events to the destroyed fragment, whose views
        // are gone.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int setLayoutResouceId() {
        // initView searches this layout for the title bar buttons and for the id_myList list.
        return R.layout.fragment_image;
    }

}
