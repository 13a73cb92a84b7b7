/*
 * Shows the about screen: a title bar with a working back button, a hidden forward button, and the
 * version name from VersionUtil. The window runs in sticky immersive mode. mHideBarRunnable
 * applies the system UI flags in onCreate and again whenever the window regains focus, so the bars
 * are hidden again after another window has held focus. Clicks pass through ClickFilter first, so
 * rapid repeat taps are dropped before the back button finishes the activity.
 */
package cn.com.dravavex.magicdisplay.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.dravavex.magicdisplay.R;
import cn.com.dravavex.magicdisplay.util.ClickFilter;
import cn.com.dravavex.magicdisplay.util.VersionUtil;

public class AboutActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "AboutActivity";
    private ImageButton button_backward;
    private ImageView button_forward;
    private TextView tv_title;
    private TextView tv_version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On API 19 and later the navigation bar becomes translucent, so the layout can draw
            // behind it.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        // This can run before setContentView because the field is set during construction, and
        // getDecorView creates the decor view if it does not exist yet.
        mHideBarRunnable.run();

        setContentView(R.layout.activity_about);

        initview();
    }

    private void initview() {

        button_backward = (ImageButton) findViewById(R.id.button_backward);
        button_backward.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.text_title);
        tv_title.setText(R.string.about_us);
        button_forward = (ImageView) findViewById(R.id.button_forward);
        //不需要显示前进按钮，隐藏起来
        button_forward.setVisibility(View.GONE);

        tv_version = (TextView) findViewById(R.id.tv_version);
        String versionName = VersionUtil.getVersionName(this);
        // For versionName "1.2" this shows the cur_version text followed by "V1.2".
        tv_version.setText(getString(R.string.cur_version) + "V" + versionName);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            mHideBarRunnable.run();

        }
    }

    /**
     * A field initializer, so it already exists when onCreate first calls run.
     */
    private Runnable mHideBarRunnable = new Runnable() {
        @Override
        public void run() {
            int flags = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            getWindow().getDecorView().setSystemUiVisibility(flags);
        }
    };

    @Override
    public void onClick(View view) {
        if (ClickFilter.filter()) {
            // 屏蔽点击过于频繁
            return;
        }
        int id = view.getId();
        if (id == R.id.button_backward) {
            finish();
        }
    }
}
