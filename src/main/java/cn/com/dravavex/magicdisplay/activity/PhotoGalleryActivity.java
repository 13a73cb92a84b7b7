/*
 * Lists two sets of pictures and sends a tapped one to the connected devices. The first set is
 * user-made entries read from DiyDataDao and filtered by the current Screen type. The second is a
 * fixed set of bundled images picked by the same type. A DIY tap stores the data in Screen and
 * posts an EventBus command. A default tap starts a thread that calls sendImageOne, which hands
 * the image to ImageAgreement once per device. Both paths open a progress dialog, closed 1.5 s
 * after a completion signal or by an 8 s countdown, and a long press deletes a DIY entry from the
 * list, the database and the media store.
 */
package cn.com.dravavex.magicdisplay.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.dravavex.magicdisplay.C;
import cn.com.dravavex.magicdisplay.MainApplication;
import cn.com.dravavex.magicdisplay.R;
import cn.com.dravavex.magicdisplay.adatper.DiyImageListAdapter;
import cn.com.dravavex.magicdisplay.adatper.ImageListAdapter;
import cn.com.dravavex.magicdisplay.bean.Device;
import cn.com.dravavex.magicdisplay.bean.DiyData;
import cn.com.dravavex.magicdisplay.bean.ImageBean;
import cn.com.dravavex.magicdisplay.dao.DaoSession;
import cn.com.dravavex.magicdisplay.dao.DiyDataDao;
import cn.com.dravavex.magicdisplay.data.ImageAgreement;
import cn.com.dravavex.magicdisplay.data.Screen;
import cn.com.dravavex.magicdisplay.util.ClickFilter;
import cn.com.dravavex.magicdisplay.util.LogUtil;

import com.cdbwsoft.library.ble.BleDevice;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoGalleryActivity extends AbsBaseActivity implements View.OnClickListener {

    private ListView lv_diy;
    private ListView lv_default;
    private TextView rb_diy;
    private TextView rb_defaut;
    private ImageButton button_backward;
    /**
     * Replaced by a new list on each initDatas call; the default-row click handler reads positions
     * from this field, so it must always be the list the adapter was last given through setList.
     */
    List<ImageBean> defaultImageList = new ArrayList<>();
    private DiyImageListAdapter diyImageListAdapter;
    private List<DiyData> diyDataList;
    private DaoSession daoSession;
    private ImageListAdapter imageListAdapter;
    private ImageAgreement imageAgreement = ImageAgreement.getInstance();
    /**
     * Read once in onInitView. The click handlers check MainApplication's current device list for
     * emptiness, while sendImageOne iterates this field.
     */
    private List<Device> deviceList;
    /**
     * Created lazily by the first showDialog and reused for every later send.
     */
    private AlertDialog mProgressDialog;
    /**
     * Field initializers run in textual order, so this 8000 ms is already set when
     * sendOutTimeTimer is built below with it as its total length.
     */
    long outTime = 8000;
    private TextView tvTitle;
    private ImageView button_forward;


    @Override
    protected void onInitView() {
        // Keeps a repeated onInitView from registering this activity with EventBus a second time.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        deviceList = MainApplication.getAppData().getDeviceList();
        daoSession = MainApplication.getDaoSession();
        lv_diy = (ListView) findViewById(R.id.lv_diy);
        lv_default = (ListView) findViewById(R.id.lv_default);
        rb_diy = (TextView) findViewById(R.id.rb_diy);
        rb_defaut = (TextView) findViewById(R.id.rb_defaut);
        button_backward = (ImageButton) findViewById(R.id.button_backward);
        tvTitle = (TextView) findViewById(R.id.text_title);
        button_forward = (ImageView) findViewById(R.id.button_forward);
        tvTitle.setText(R.string.photo_gallery);
        button_forward.setVisibility(View.GONE);

        // Must exist before initUI, because each initDatas method calls setAdapter and setList on
        // it.
        imageListAdapter = new ImageListAdapter(this, defaultImageList);
        initUI();

        lv_diy.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row is marked selected even when no device is connected; the early return
                // below only skips the dialog and the send.
                diyImageListAdapter.setSelectPosition(position);
                diyImageListAdapter.notifyDataSetChanged();
                if (MainApplication.getAppData().getDeviceList().size() == 0) {
                    return;
                }
                showDialog();

                // Type 4 and the DIY data are left in Screen's static state; the actual send is
                // done by whatever handles DIY_SYSNCHRONIZE_COMMAND, and the dialog closes on
                // DIY_IMAGE_SEND_FINISH.
                DiyData diy = diyDataList.get(position);
                Screen.setScrean_one_type(4);
                Screen.setScrean_one_diy(diy.getData());
                EventBus.getDefault().post(C.EVENT.DIY_SYSNCHRONIZE_COMMAND);
            }
        });
        lv_diy.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // Returning true consumes the long press, so no item click is delivered for the
                // same touch.
                showDelete(diyDataList.get(position), position);
                return true;
            }
        });

        lv_default.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                imageListAdapter.setSelectPosition(position);
                imageListAdapter.notifyDataSetChanged();
                if (MainApplication.getAppData().getDeviceList().size() == 0) {
                    return;
                }
                final ImageBean imageBean = defaultImageList.get(position);
                LogUtil.d("发送图片:" + imageBean.getImgResSmall());
                showDialog();
                Screen.setScrean_one_type(2);
                // The send runs off the UI thread; its completion callback reaches the dialog
                // through handler, which was created on the main thread and so runs its posts
                // there.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        sendImageOne(Screen.getType(), Screen.isLedLink, imageBean.getImgResSmall());
                    }
                }).start();
            }
        });
    }


    private void initUI() {


        DiyDataDao diyDataDao = daoSession.getDiyDataDao();

        // A type of 0 is queried as 1248, so DIY entries saved under 1248 show when no screen type
        // is set yet.
        int type = Screen.getType()==0? 1248:Screen.getType();

        diyDataList = diyDataDao.queryBuilder().where(DiyDataDao.Properties.ImageType.eq(type)).list();
        diyImageListAdapter = new DiyImageListAdapter(this, diyDataList);
        lv_diy.setAdapter(diyImageListAdapter);


        // Types 1248 and 12480 share one set, and any other type, 0 included, also falls back to
        // the 1248 set.
        if (Screen.getType() == 1664) {
            initDatas1664();
        } else if (Screen.getType() == 1248
                || Screen.getType() == 12480) {
            initDatas1248();
        } else if (Screen.getType() == 536) {
            initDatas536();
        } else {
            initDatas1248();
        }
    }


    @Override
    protected void initLinsenter() {
        rb_diy.setOnClickListener(this);
        rb_defaut.setOnClickListener(this);
        button_backward.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (ClickFilter.filter())
            return;
        switch (v.getId()) {
            case R.id.rb_diy:
                // Only one list is visible at a time; the tab backgrounds swap to mark which one
                // is active.
                lv_default.setVisibility(View.GONE);
                lv_diy.setVisibility(View.VISIBLE);
                rb_diy.setBackgroundResource(R.mipmap.photo_rb_checked);
                rb_defaut.setBackgroundResource(R.mipmap.photo_rb);
                break;
            case R.id.rb_defaut:
                lv_default.setVisibility(View.VISIBLE);
                lv_diy.setVisibility(View.GONE);
                rb_diy.setBackgroundResource(R.mipmap.photo_rb);
                rb_defaut.setBackgroundResource(R.mipmap.photo_rb_checked);
                lv_default.setVisibility(View.VISIBLE);
                break;
            case R.id.button_backward:
                finish();
                break;
        }
    }

    private void initDatas536() {
        // Builds a fresh list of twelve bundled entries.
        defaultImageList = new ArrayList<>();
        //添加默认数据图片
        ImageBean image1 = new ImageBean(R.mipmap.img_536_1, R.mipmap.img_536_1_s, R.string.image1);
        ImageBean image2 = new ImageBean(R.mipmap.img_536_2, R.mipmap.img_536_2_s, R.string.image2);
        ImageBean image3 = new ImageBean(R.mipmap.img_536_3, R.mipmap.img_536_3_s, R.string.image3);
        ImageBean image4 = new ImageBean(R.mipmap.img_536_4, R.mipmap.img_536_4_s, R.string.image4);
        ImageBean image5 = new ImageBean(R.mipmap.img_536_5, R.mipmap.img_536_5_s, R.string.image5);
        ImageBean image6 = new ImageBean(R.mipmap.img_536_6, R.mipmap.img_536_6_s, R.string.image6);
        ImageBean image7 = new ImageBean(R.mipmap.img_536_7, R.mipmap.img_536_7_s, R.string.image7);
        ImageBean image8 = new ImageBean(R.mipmap.img_536_8, R.mipmap.img_536_8_s, R.string.image8);
        ImageBean image9 = new ImageBean(R.mipmap.img_536_9, R.mipmap.img_536_9_s, R.string.image9);
        ImageBean image10 = new ImageBean(R.mipmap.img_536_10, R.mipmap.img_536_10_s, R.string.image10);
        ImageBean image11 = new ImageBean(R.mipmap.img_536_11, R.mipmap.img_536_11_s, R.string.image11);
        ImageBean image12 = new ImageBean(R.mipmap.img_536_12, R.mipmap.img_536_12_s, R.string.image12);
        defaultImageList.add(image1);
        defaultImageList.add(image2);
        defaultImageList.add(image3);
        defaultImageList.add(image4);
        defaultImageList.add(image5);
        defaultImageList.add(image6);
        defaultImageList.add(image7);
        defaultImageList.add(image8);
        defaultImageList.add(image9);
        defaultImageList.add(image10);
        defaultImageList.add(image11);
        defaultImageList.add(image12);
        // The adapter is re-attached and pointed at the new list, so a tapped position indexes the
        // same entry in defaultImageList.
        lv_default.setAdapter(imageListAdapter);
        imageListAdapter.setList(defaultImageList);

        imageListAdapter.notifyDataSetChanged();
    }

    private void initDatas1248() {
        // Builds a fresh list of thirteen bundled entries, also used for 12480 and unknown types.
        defaultImageList = new ArrayList<>();
        //添加默认数据图片
        ImageBean image1 = new ImageBean(R.mipmap.img_1248_1, R.mipmap.img_1248_1_s, R.string.image1);
        ImageBean image2 = new ImageBean(R.mipmap.img_1248_2, R.mipmap.img_1248_2_s, R.string.image2);
        ImageBean image3 = new ImageBean(R.mipmap.img_1248_3, R.mipmap.img_1248_3_s, R.string.image3);
        ImageBean image4 = new ImageBean(R.mipmap.img_1248_4, R.mipmap.img_1248_4_s, R.string.image4);
        ImageBean image5 = new ImageBean(R.mipmap.img_1248_5, R.mipmap.img_1248_5_s, R.string.image5);
        ImageBean image6 = new ImageBean(R.mipmap.img_1248_6, R.mipmap.img_1248_6_s, R.string.image6);
        ImageBean image7 = new ImageBean(R.mipmap.img_1248_7, R.mipmap.img_1248_7_s, R.string.image7);
        ImageBean image8 = new ImageBean(R.mipmap.img_1248_8, R.mipmap.img_1248_8_s, R.string.image8);
        ImageBean image9 = new ImageBean(R.mipmap.img_1248_9, R.mipmap.img_1248_9_s, R.string.image9);
        ImageBean image10 = new ImageBean(R.mipmap.img_1248_10, R.mipmap.img_1248_10_s, R.string.image10);
        ImageBean image11 = new ImageBean(R.mipmap.img_1248_11, R.mipmap.img_1248_11_s, R.string.image11);
        ImageBean image12 = new ImageBean(R.mipmap.img_1248_12, R.mipmap.img_1248_12_s, R.string.image12);
        ImageBean image13 = new ImageBean(R.mipmap.img_1248_13, R.mipmap.img_1248_13_s, R.string.image13);
        defaultImageList.add(image1);
        defaultImageList.add(image2);
        defaultImageList.add(image3);
        defaultImageList.add(image4);
        defaultImageList.add(image5);
        defaultImageList.add(image6);
        defaultImageList.add(image7);
        defaultImageList.add(image8);
        defaultImageList.add(image9);
        defaultImageList.add(image10);
        defaultImageList.add(image11);
        defaultImageList.add(image12);
        defaultImageList.add(image13);
        lv_default.setAdapter(imageListAdapter);
        imageListAdapter.setList(defaultImageList);

        imageListAdapter.notifyDataSetChanged();
    }

    private void initDatas1664() {
        // Builds a fresh list of thirteen bundled entries for type 1664.
        defaultImageList = new ArrayList<>();
        //添加默认数据图片
        ImageBean image1 = new ImageBean(R.mipmap.img_1664_1, R.mipmap.img_1664_1_s, R.string.image1);
        ImageBean image2 = new ImageBean(R.mipmap.img_1664_2, R.mipmap.img_1664_2_s, R.string.image2);
        ImageBean image3 = new ImageBean(R.mipmap.img_1664_3, R.mipmap.img_1664_3_s, R.string.image3);
        ImageBean image4 = new ImageBean(R.mipmap.img_1664_4, R.mipmap.img_1664_4_s, R.string.image4);
        ImageBean image5 = new ImageBean(R.mipmap.img_1664_5, R.mipmap.img_1664_5_s, R.string.image5);
        ImageBean image6 = new ImageBean(R.mipmap.img_1664_6, R.mipmap.img_1664_6_s, R.string.image6);
        ImageBean image7 = new ImageBean(R.mipmap.img_1664_7, R.mipmap.img_1664_7_s, R.string.image7);
        ImageBean image8 = new ImageBean(R.mipmap.img_1664_8, R.mipmap.img_1664_8_s, R.string.image8);
        ImageBean image9 = new ImageBean(R.mipmap.img_1664_9, R.mipmap.img_1664_9_s, R.string.image9);
        ImageBean image10 = new ImageBean(R.mipmap.img_1664_10, R.mipmap.img_1664_10_s, R.string.image10);
        ImageBean image11 = new ImageBean(R.mipmap.img_1664_11, R.mipmap.img_1664_11_s, R.string.image11);
        ImageBean image12 = new ImageBean(R.mipmap.img_1664_12, R.mipmap.img_1664_12_s, R.string.image12);
        ImageBean image13 = new ImageBean(R.mipmap.img_1664_13, R.mipmap.img_1664_13_s, R.string.image13);
        defaultImageList.add(image1);
        defaultImageList.add(image2);
        defaultImageList.add(image3);
        defaultImageList.add(image4);
        defaultImageList.add(image5);
        defaultImageList.add(image6);
        defaultImageList.add(image7);
        defaultImageList.add(image8);
        defaultImageList.add(image9);
        defaultImageList.add(image10);
        defaultImageList.add(image11);
        defaultImageList.add(image12);
        defaultImageList.add(image13);
        lv_default.setAdapter(imageListAdapter);
        imageListAdapter.setList(defaultImageList);
        imageListAdapter.notifyDataSetChanged();

    }


    /**
     * Created while the activity is constructed on the main thread, so runnables posted from send
     * callbacks run on the UI thread.
     */
    Handler handler = new Handler();

    /**
     * Does nothing when deviceList is null or empty. One listener instance is passed for every
     * device, so each time ImageAgreement calls onFinishSend it posts SEND_IMAGE and schedules its
     * own dismissal.
     */
    public void sendImageOne(int imageType, boolean isLedLink, int resource) {
        if (deviceList == null || deviceList.size() < 1)
            return;
        ImageAgreement.ImageAgreementListener imageAgreementListener = new ImageAgreement.ImageAgreementListener() {
            @Override
            public void onFinishSend(BleDevice result) {
                LogUtil.d("发送mode");
                EventBus.getDefault().post(C.EVENT.SEND_IMAGE);
                // Keeps the dialog up 1500 ms after a send finishes before closing it.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dissDialog();
                    }
                }, 1500);

            }
        };
        for (int i = 0; i < deviceList.size(); i++) {
            imageAgreement.sendImage(deviceList.get(i), imageType, isLedLink, this, resource,imageAgreementListener);
        }
    }


    /**
     * Only the positive button deletes; cancel just closes the dialog.
     */
    private void showDelete(final DiyData diyData, final int position) {
        new android.support.v7.app.AlertDialog.Builder(this).setTitle(R.string.update_success_title)
                .setMessage(R.string.deleteimage)
                .setNegativeButton(getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton(getString(R.string.btn_sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteImage(diyData, position);
                dialog.dismiss();
            }
        }).create().show();
    }

    /**
     * The position comes from the long press and must still index diyDataList. The entry is
     * removed from memory, then from the database, then the adapter is refreshed, and last the
     * picture itself is removed.
     */
    private void deleteImage(DiyData diyData, int position) {
        if (diyData == null)
            return;
        diyDataList.remove(position);
        daoSession.getDiyDataDao().delete(diyData);
        diyImageListAdapter.setList(diyDataList);
        diyImageListAdapter.notifyDataSetChanged();
        // 删除相册数据
        deleteImage(diyData.getImgUrl(), this);
    }

    /**
     * Finds the MediaStore row whose DATA column equals the path. If one exists, it deletes
     * through its content URI and counts exactly one removed row as success. Otherwise it deletes
     * the file directly. Only success shows a toast; a failure is silent.
     */
    private void deleteImage(final String path, Activity context) {
        boolean result;
        Cursor cursor = MediaStore.Images.Media.query(context.getContentResolver(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=?",
                new String[]{path}, null);
        if (cursor.moveToFirst()) {
            long id = cursor.getLong(0);
            Uri contentUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
            int count = context.getContentResolver().delete(contentUri, null, null);
            result = count == 1;
        } else {
            File file = new File(path);
            result = file.delete();
        }
        // Closed in both branches, after the id has been read.
        cursor.close();
        if (result) {
            Toast.makeText(context, R.string.delete_success, Toast.LENGTH_LONG).show();
        }
    }


    public void showDialog() {
        LogUtil.d("======showDialog");
        if (mProgressDialog == null) {
            // Built without a cancel option and without closing on outside touch, so only
            // dissDialog or the timer can close it.
            mProgressDialog = new AlertDialog.Builder(this).setCancelable(false).create();
            mProgressDialog.setCanceledOnTouchOutside(false);
            // Shown before setContentView so the custom layout replaces the content the
            // AlertDialog installs on its first show.
            mProgressDialog.show();
            mProgressDialog.setContentView(R.layout.progress_dialog);
            TextView textView = (TextView) mProgressDialog.findViewById(R.id.message);
            textView.setText(R.string.sesending_tip);
        }
        // CountDownTimer.start restarts the countdown, so each new send gets a fresh 8 s before
        // the fallback dismissal.
        sendOutTimeTimer.start();
        mProgressDialog.show();
    }

    /**
     * A dismissal that comes after onDestroy, when the timer is gone, does nothing.
     */
    public void dissDialog() {
        // Cancelling here stops the pending 8 s fallback once a send has finished normally; when
        // called from onFinish the cancel has no effect.
        if (mProgressDialog != null && sendOutTimeTimer != null) {
            sendOutTimeTimer.cancel();
            mProgressDialog.dismiss();

        }
    }

    boolean isTimer;
    /**
     * Ticks every 1000 ms over outTime; onFinish is the fallback that closes the dialog when no
     * completion signal arrives in time.
     */
    private CountDownTimer sendOutTimeTimer = new CountDownTimer(outTime, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            isTimer = true;
        }

        @Override
        public void onFinish() {
            isTimer = false;
            dissDialog();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        sendOutTimeTimer.cancel();
        // dissDialog checks this field for null, so delayed dismissals still queued on handler
        // after destruction leave the dialog alone.
        sendOutTimeTimer = null;
    }

    /**
     * Both subscriber methods take a String, so every String event posted on EventBus reaches
     * both, and each one acts only on its own value.
     */
    @Subscribe
    public void diy_sysn_command(String action) {
        if (action.equals(C.EVENT.DIY_IMAGE_SEND_FINISH)) {
            LogUtil.d("============发送diy数据完成");
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dissDialog();
                }
            },1500);
        }
    }

    @Subscribe
    public void updateUiByType(String state){
        LogUtil.e("收到连接通知刷新UI");
        // The lists are rebuilt only when a CONNECTED event arrives while exactly one device is
        // known, so the Screen type read by initUI is picked up again.
        if (C.EVENT.CONNECTED.equals(state)&& MainApplication.getAppData().getDeviceList().size() == 1) {
            initUI();
        }
    }
    @Override
    protected int getLayoutResource() {
        return R.layout.activity_photo_gallery;
    }
}
