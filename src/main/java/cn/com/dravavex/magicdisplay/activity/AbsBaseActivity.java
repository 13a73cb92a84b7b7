/*
 * Template base for content activities. onCreate sets mContext and TAG, inflates
 * getLayoutResource, binds views with ButterKnife, then calls onInitView and initLinsenter in that
 * order, so both hooks can use bound views. It also offers soft keyboard helpers and transparent
 * system bars. requestPermission registers each GrantedResult in mPermissions under a fresh
 * request code. onRequestPermissionsResult looks the result up by that code, sets mGranted and
 * posts it to the UI thread, where run hands the outcome to onResult.
 */
package cn.com.dravavex.magicdisplay.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import butterknife.ButterKnife;

import cn.com.dravavex.magicdisplay.R;
import cn.com.dravavex.magicdisplay.util.SystemBarTintManager;

import java.util.Timer;
import java.util.TimerTask;

public abstract class AbsBaseActivity extends BaseActivity {

    public Context mContext = null;
    public String TAG;

    protected abstract void onInitView();

    protected abstract void initLinsenter();

    /**
     * 用于填入布局文件
     *
     * @return
     */
    protected abstract int getLayoutResource();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A touch outside the window finishes the activity; this only has an effect when the
        // activity is themed as a dialog.
        this.setFinishOnTouchOutside(true);
        mContext = this;
        // This is the runtime subclass's simple name, for example "ConnectActivity".
        TAG = getClass().getSimpleName();
        // Must come before ButterKnife.bind, because binding looks up views in the inflated
        // layout.
        setContentView(getLayoutResource());
        ButterKnife.bind(this);

        onInitView();
        initLinsenter();
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * 隐藏软键盘
     */
    public void hideSoftKeyboard() {
        // Each early return leaves the keyboard alone: when there is no input service, no focused
        // view, or the focused view is not attached to a window.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        View v = getCurrentFocus();
        if (v == null) {
            return;
        }
        if (v.getWindowToken() == null) {
            return;
        }

        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * 显示软键盘
     */
    public void showSoftKeyboard(final EditText inputFiled) {
        inputFiled.setFocusable(true);
        // Focus in touch mode is needed for requestFocus to succeed when the user is interacting
        // by touch.
        inputFiled.setFocusableInTouchMode(true);
        inputFiled.requestFocus();

        /**
         * 如果直接调用显示键盘的方法无效
         * 延迟400ms调用显示键盘的方法有效,为什么呢？ :)
         *
         * 猜测原因：当调用显示键盘函数时，还获取不到焦点，
         * 所以应该延迟一下，等待获取到焦点时，再调用。
         * 为什么需要获取到键盘焦点后才能成功调用显示键盘函数？
         * 直接说结论：如果获取不到焦点，将无法显示键盘。
         * 原因是，显示键盘函数只是把当前的键盘类型与拥有焦点的控件关联显示，并不是显示一个单独的键盘，
         * 所以，显示键盘前，必须要保证一个输入类型的控件必须获得焦点。
         */
        final Timer timer = new Timer();
        // The task runs on the Timer's own background thread 400 ms later, after the field has had
        // time to take focus, and then ends that thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) inputFiled.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(inputFiled, 0);
                timer.cancel();
            }
        }, 400);

    }

    /**
     * 设置状态栏和导航栏透明
     */
    @TargetApi (21)
    public void setTranslucentStatus() {
        // This step sets FLAG_TRANSLUCENT_STATUS, but the Lollipop block below clears it again and
        // paints the bars transparent instead. The translucent flag therefore stays in effect only
        // on API 19 and 20.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(flags);
            // Without FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, setStatusBarColor and
            // setNavigationBarColor have no effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        }

        // The tint manager runs on every API level after the version-specific steps, and its
        // status bar alpha is set to 0.
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setNavigationBarTintEnabled(true);
        tintManager.setTintResource(0);
        tintManager.setStatusBarAlpha(0.0f);
    }

    /**
     * Changes only FLAG_TRANSLUCENT_STATUS in the current attributes and leaves the other flags as
     * they were. setAttributes applies the change to the window.
     */
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // Request codes not in the map are ignored. The request counts as granted only when every
        // permission in it was granted.
        GrantedResult res = mPermissions.get(requestCode);
        if (res == null) return;
        // Starting from length > 0 makes an empty grantResults count as denied; the system returns
        // an empty array when the request is interrupted.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) granted = granted && result == PackageManager.PERMISSION_GRANTED;
        // On denial, mGranted keeps the false that requestPermission set before asking.
        if (granted) {
            res.mGranted = true;
        }

        // The same GrantedResult stays in mPermissions after delivery.
        runOnUiThread(res);
    }

    public void requestPermission(final String[] permissionTemp, String reason, GrantedResult result) {
        // A null callback means nothing happens at all. mGranted is reset to false first, so a
        // reused callback object cannot report an earlier grant.
        if (result == null) return;
        result.mGranted = false;

        // < android 23的设备或未指定权限时直接视为已授权
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || permissionTemp == null || permissionTemp.length == 0) {
            result.mGranted = true;
            runOnUiThread(result);
            return;
        }

        // Codes start at 0x10 and rise by one per call, so the first request gets 16 and the next
        // 17. The code is registered even when the permissions turn out to be held already.
        final int requestCode = mPermissionIdx++;
        mPermissions.put(requestCode, result);

        boolean isGranted = true;
        for (String permission : permissionTemp) {
            // Pre-M devices have already returned above, so this check always passes here. The
            // result is true only when every listed permission is already held.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                isGranted = isGranted && checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
            }
        }
        if (isGranted) {
            result.mGranted = true;
            runOnUiThread(result);
            return;
        }

        boolean isNeedReasion = true;
        for (String permission : permissionTemp) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // This ends true only when no permission needs a rationale. With two permissions
                // where the second needs one, it becomes false and the reason dialog is shown
                // before the system request.
                isNeedReasion = isNeedReasion && !shouldShowRequestPermissionRationale(permission);
            }
        }
        if (!isNeedReasion) {

            // The dialog cannot be cancelled. The positive button requests with the same code, so
            // the result finds the same GrantedResult. The negative button reports denial
            // directly, without asking the system.
            new AlertDialog.Builder(this)
                    .setCancelable(false)
                    .setMessage(reason)
                    .setPositiveButton(getString(R.string.btn_sure), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                requestPermissions(permissionTemp, requestCode);
                            }
                        }
                    })
                    .setNegativeButton(getString(R.string.btn_cancel), (dialog, which) -> {
                        dialog.dismiss();
                        GrantedResult res = mPermissions.get(requestCode);
                        if (res == null) return;
                        res.mGranted = false;
                        runOnUiThread(res);
                    })
                    .create()
                    .show();
        } else {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(permissionTemp, requestCode);
            }
        }
    }

    private int mPermissionIdx = 0x10;
    private SparseArray<GrantedResult> mPermissions = new SparseArray<>();

    /**
     * The result travels inside the callback: mGranted is set before the object is posted as a
     * Runnable, and run passes it to onResult.
     */
    public static abstract class GrantedResult implements Runnable {

        public abstract void onResult(boolean granted);

        public boolean mGranted;

        @Override
        public void run() {
            onResult(mGranted);
        }
    }

}
