/*
 * Splash screen that continues only when it is the root of its task. It initializes
 * PreferenceUtil, reports install details to the server once, and then waits in an AsyncTask for
 * loadingCache while keeping the screen up for at least SHOW_TIME_MIN. After that it starts
 * MainActivity, finishes and fades out. The install report repeats on each launch until the server
 * answers with status 0.
 */
package cn.com.dravavex.magicdisplay.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.com.dravavex.magicdisplay.C;
import cn.com.dravavex.magicdisplay.R;
import cn.com.dravavex.magicdisplay.bean.AdBean;
import cn.com.dravavex.magicdisplay.util.AppUtils;
import cn.com.dravavex.magicdisplay.util.LogUtil;
import cn.com.dravavex.magicdisplay.util.PreferenceUtil;
import cn.com.dravavex.magicdisplay.util.TimeUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * Description：${闪屏页}
 */
public class SplashActivity extends BaseActivity {
    /**
     * Minimum time in milliseconds the splash stays on screen, counting loadingCache.
     */
    private final static int SHOW_TIME_MIN = 1000;
    private ImageView ad_img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When not the task root, the activity closes at once, and neither the install upload nor
        // the jump to MainActivity happens.
        if (!isTaskRoot()) {// 跳转到根activity
            finish();
            return;
        }
        setContentView(R.layout.activity_splash);
        ad_img = (ImageView) findViewById(R.id.ad_img);
        // Must run before onInitView, because uploadInstall reads its flag and base URL from
        // preferences.
        PreferenceUtil.init(this);
        onInitView();
    }

    private void onInitView() {
        uploadInstall();
        jump();

    }

    private void showAd() {
        String adString = PreferenceUtil.getString(C.SP.AD_BEAN, "");
        if (!TextUtils.isEmpty(adString)) {
            AdBean adBean = JSON.parseObject(adString, AdBean.class);
            if (adBean != null) {
                String url = adBean.getImg().get(0);
                if (!TextUtils.isEmpty(url))
                    Glide.with(getApplication()).load(url).placeholder(R.mipmap.heaton_bg).diskCacheStrategy(DiskCacheStrategy.ALL).into(ad_img);
            }
        } else {
            ad_img.setImageResource(R.mipmap.main_bg);
        }
    }

    /**
     * 上传安装信息
     */
    public void uploadInstall() {
        // Defaults to true, so a fresh install sends the report, and the flag stays true until a
        // successful answer clears it.
        boolean isFirstInstall = PreferenceUtil.getBoolean(C.SP.FIRST_INSTALL, true);
        if (isFirstInstall) {
            RequestParams params = new RequestParams();
            params.put("app_package", AppUtils.getPackageName(getApplication())); // app包名
            params.put("app_channel", AppUtils.getAppMetaData(getApplication(), "HEATON_CHANNEL")); // app渠道
            params.put("phone_system", "Android");// 手机系统
            params.put("phone_brands", AppUtils.getDeviceBrand());// 手机品牌
            params.put("phone_model", AppUtils.getSystemModel());// 手机型号
            params.put("phone_system_version", AppUtils.getSystemVersion());//手机系统版本号
            params.put("run_time", TimeUtils.getNowTime());// 运行开始时间
            AsyncHttpClient client = new AsyncHttpClient();
            // 上传安装信息
            client.post(PreferenceUtil.getString(C.SP.API_BASE_URL, C.API.BASE_URL) + C.API.APP_UPLOAD_INSTALL, params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    LogUtil.e("onSuccess: 上传安装信息失败!");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    // An answer that isn't a JSON object with a status counts as a failure.
                    try {
                        JSONObject jsonObject = JSON.parseObject(responseString);
                        // Only status 0 clears the flag, so any other status leaves the report to
                        // be retried on the next launch.
                        if (jsonObject.getInteger("status") == 0) {
                            LogUtil.e("onSuccess: 上传安装信息成功!");
                            PreferenceUtil.commitBoolean(C.SP.FIRST_INSTALL, false);
                        } else {
                            LogUtil.e("onFailure: 上传安装信息失败!");
                        }
                    } catch (Exception e) {
                        LogUtil.e("onFailure: 上传安装信息失败!");
                    }

                }
            });
        }
    }

    /**
     * 用异步任务缓存资源 最短展示时间 自动跳转到MainActivity
     */
    private void jump() {
        new AsyncTask<Void, Void, Integer>() {

            @Override
            protected Integer doInBackground(Void... params) {
                // Pads loading up to the minimum: if loadingCache takes 200 ms, the thread sleeps
                // 800 ms, so the splash lasts 1000 ms in all.
                long start = System.currentTimeMillis();
                int resourceResult = loadingCache();
                long loadingTime = System.currentTimeMillis() - start;
                if (loadingTime < SHOW_TIME_MIN) {
                    try {
                        Thread.sleep(SHOW_TIME_MIN - loadingTime);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                return resourceResult;
            }

            @Override
            protected void onPostExecute(Integer integer) {
                // onPostExecute runs on the main thread, so the activity can be started here.
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
                // Called right after finish so that a fade replaces the default transition for
                // both the new and the closing activity.
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        }.execute();
    }

    /**
     * 这里缓存需要加载的资源
     */
    private int loadingCache() {
        return 0;
    }

}
