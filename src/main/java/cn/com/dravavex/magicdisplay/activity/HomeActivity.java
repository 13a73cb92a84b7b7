/*
 * Runs the main screen: a bottom tab bar with four fragment tabs, a middle slot without a
 * fragment, and a separate post icon. Setup reads the starting tab from the launching intent and
 * asks for microphone permission. When it is granted a bind-server event is posted; when it is
 * refused the screen closes. The tab bar restores from and saves into the same bundle, so the
 * selected tab survives recreation.
 */
package cn.com.dravavex.magicdisplay.activity;

import android.Manifest;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import cn.com.dravavex.magicdisplay.C;
import cn.com.dravavex.magicdisplay.R;
import cn.com.dravavex.magicdisplay.fragment.CharacterFragment;
import cn.com.dravavex.magicdisplay.fragment.ImageFragment;
import cn.com.dravavex.magicdisplay.fragment.MusicPlayFragment;
import cn.com.dravavex.magicdisplay.fragment.SettingFragment;
import cn.com.dravavex.magicdisplay.util.AppUtils;
import cn.com.dravavex.magicdisplay.util.ClickFilter;
import cn.com.dravavex.magicdisplay.util.LogUtil;
import cn.com.dravavex.magicdisplay.view.MainNavigateTabBar;

import de.greenrobot.event.EventBus;

public class HomeActivity extends AbsBaseActivity implements View.OnClickListener {


    /**
     * Bundle passed to onCreate, kept so initViewState can hand it to the tab bar; null on a fresh
     * start.
     */
    Bundle savedInstanceState;
    private int flag;
    public MainNavigateTabBar mNavigateTabBar;
    private ImageView tab_post_icon;
    private OnClickSendListener onClickSendListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the field already holds the bundle if the base class's
        // onCreate goes on to build the views.
        this.savedInstanceState = savedInstanceState;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_main2;
    }

    @Override
    protected void onInitView() {
        tab_post_icon = (ImageView) findViewById(R.id.tab_post_icon);
        tab_post_icon.setOnClickListener(this);
        initViewState();
    }

    @Override
    protected void initLinsenter() {

    }

    private void initViewState() {
        // Index of the tab to show first; 0 when the intent carries no "flag" extra.
        flag = getIntent().getIntExtra("flag", 0);
        LogUtil.e("flag:" + flag);
        requestPermission(new String[]{Manifest.permission.RECORD_AUDIO}, getString(R.string.requesting_device_permissions), new GrantedResult() {
            @Override
            public void onResult(boolean granted) {
                if (granted) {
                    // Posted only after RECORD_AUDIO is granted, so subscribers to BIND_SERVER
                    // start with microphone access in place.
                    EventBus.getDefault().post(C.EVENT.BIND_SERVER);
                    LogUtil.d("权限之后的操作");
                } else {
                    finish();
                }
            }
        });
        mNavigateTabBar = (MainNavigateTabBar) findViewById(R.id.mainTabBar);
        mNavigateTabBar.setmDefaultSelectedTab(flag);
        // Runs after the default tab is set and before any tab is added, so a saved selection can
        // take over from the intent value.
        mNavigateTabBar.onRestoreInstanceState(savedInstanceState);
        mNavigateTabBar.addTab(CharacterFragment.class, new MainNavigateTabBar.TabParam(R.mipmap.tab_edit_0, R.mipmap.tab_edit_1, "0"));
        mNavigateTabBar.addTab(ImageFragment.class, new MainNavigateTabBar.TabParam(R.mipmap.tab_image_0, R.mipmap.tab_image_1, "1"));
        mNavigateTabBar.addTab(null, new MainNavigateTabBar.TabParam(0, 0, "4"));
        mNavigateTabBar.addTab(MusicPlayFragment.class, new MainNavigateTabBar.TabParam(R.mipmap.tab_music_0, R.mipmap.tab_music_1, "2"));
        mNavigateTabBar.addTab(SettingFragment.class, new MainNavigateTabBar.TabParam(R.mipmap.tab_setting_0, R.mipmap.tab_setting_1, "3"));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes tab bar state into the bundle that initViewState reads back.
        mNavigateTabBar.onSaveInstanceState(outState);
    }


    @Override
    public void onClick(View v) {
        // A true result from ClickFilter drops the click.
        if (ClickFilter.filter()) return;
        if (v.getId() == R.id.tab_post_icon) {
            // Acts only while tab 0 is selected; registerMyTouchListener must have run first,
            // since the listener is called without a null check.
            if (mNavigateTabBar.getCurrentSelectedTab() == 0) {
                onClickSendListener.onClickSend();
            }
        }
    }

    public void registerMyTouchListener(OnClickSendListener listener) {
        this.onClickSendListener = listener;
    }

    public interface OnClickSendListener {
        void onClickSend();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 获得当前得到焦点的View
            View v = getCurrentFocus();
            // getCurrentFocus may be null when nothing has focus; the event and view are passed on
            // unchanged.
            AppUtils.hideKeyboard(ev, v, this);
        }
        // Always forwarded, so the keyboard check never swallows the touch.
        return super.dispatchTouchEvent(ev);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

}
