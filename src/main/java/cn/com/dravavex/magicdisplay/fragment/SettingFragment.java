/*
 * Shows the settings screen: back, a language row and an about row open or close activities, and a
 * toggle stores the flash on/off choice in preferences. Each toggle change is saved and then
 * posted over EventBus as OPEN_FLASH or CLOSE_FLASH. A return from the language screen with result
 * code 1 ends the activity and the process.
 */
package cn.com.dravavex.magicdisplay.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.com.dravavex.magicdisplay.C;
import cn.com.dravavex.magicdisplay.R;
import cn.com.dravavex.magicdisplay.activity.AboutActivity;
import cn.com.dravavex.magicdisplay.activity.LanguageActivity;
import cn.com.dravavex.magicdisplay.data.Constant;
import cn.com.dravavex.magicdisplay.util.PreferenceUtil;

import de.greenrobot.event.EventBus;

public class SettingFragment extends BaseFragment {

    private TextView tv_title;
    private ImageButton button_backward;
    private ImageView button_forward;
    private RelativeLayout layout_language;
    private RelativeLayout layout_about;
    private ToggleButton switch_call;
    private Boolean isOpenFlash;


    @Override
    protected int setLayoutResouceId() {
        return R.layout.fragment_setting;
    }

    @Override
    protected void initView() {
        button_backward = (ImageButton) findViewById(R.id.button_backward);
        button_forward = (ImageView) findViewById(R.id.button_forward);
        layout_language = (RelativeLayout) findViewById(R.id.layout_language);
        layout_about = (RelativeLayout) findViewById(R.id.layout_about);
        switch_call = (ToggleButton) findViewById(R.id.switch_call);

        button_forward.setVisibility(View.GONE);

        tv_title = (TextView) findViewById(R.id.text_title);
        tv_title.setText(R.string.setting);

        //开关闪光灯
        isOpenFlash = PreferenceUtil.getBoolean(Constant.IS_FLASH , true);
        // With no saved value the toggle starts checked, because the preference default is true.
        switch_call.setChecked(isOpenFlash);
    }



    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void setListener() {
        button_backward.setOnClickListener(this);
        layout_language.setOnClickListener(this);
        layout_about.setOnClickListener(this);

        // Saves the choice before posting the event, so code reading the preference afterwards
        // sees the same value as the event.
        switch_call.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
                if(isChecked){
                    PreferenceUtil.commitBoolean(Constant.IS_FLASH,true);//保存
                    EventBus.getDefault().post(C.EVENT.OPEN_FLASH);
                }else {
                    PreferenceUtil.commitBoolean(Constant.IS_FLASH,false);//保存
                    EventBus.getDefault().post(C.EVENT.CLOSE_FLASH);
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_backward:
                mActivity.finish();
                break;
            case R.id.layout_language:
                // Request code 1 is the one onActivityResult checks to recognise this return.
                startActivityForResult(new Intent(mActivity, LanguageActivity.class), 1);
                break;
            case R.id.layout_about:
                startActivity(new Intent(mActivity, AboutActivity.class));
                break;
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1 with result 1 matches; System.exit(0) then stops the whole process, not
        // just this screen.
        if (requestCode == 1 && resultCode == 1) {
            mActivity.finish();
            System.exit(0);
        }
    }
    @Override
    protected void onLazyLoad() {

    }
}
