/*
 * Shows a dialog with an hour wheel, a minute wheel and a timer-off check box, and reports the
 * chosen time through a Callback. The constructor builds the dialog and fills the wheels with 0–23
 * and 0–59. show then stores a time in a shared Calendar, moves both wheels to it, sets the check
 * box and opens the dialog. Wheel selections change that Calendar's hour or minute, and the OK
 * button sends its millisecond value along with the check-box flag. If context or callback is
 * null, or after closeDialog or onDestroy drops the dialog, every method guarded by canShow
 * returns without effect.
 */
package cn.com.dravavex.magicdisplay.datepicker;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.com.dravavex.magicdisplay.R;
import cn.com.dravavex.magicdisplay.util.LogUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 时间选择器
 */
public class CustomDatePicker implements View.OnClickListener, PickerView.OnSelectListener{
    private String TAG = "CustomDatePicker";
    /**
     * Bit flags meant to be combined with OR; both together give 0x03, the starting value of
     * mScrollUnits.
     */
    private static final int SCROLL_UNIT_HOUR = 0x01;
    private static final int SCROLL_UNIT_MINUTE = 0x02;

    private Context mContext;
    private Callback mCallback;
    private Dialog mPickerDialog;
    private PickerView mDpvHour, mDpvMinute;
    private TextView mTvHourUnit, mTvMinuteUnit;
    private CheckBox cb_timer_off;

    /**
     * mSelectedTime starts at the current time. Its date part comes from whatever timestamp
     * setSelectedTime last stored, while the wheels change only its hour and minute.
     */
    private Calendar mBeginTime, mEndTime, mSelectedTime;
    /**
     * Stays false only when the constructor returned early on a null context or callback.
     */
    private boolean mCanDialogShow;
    /**
     * Passed as the second argument of DateFormatUtils.str2Long when a time string is stored;
     * false until setCanShowPreciseTime sets it.
     */
    private boolean mCanShowPreciseTime;

    /**
     * Both lists are filled once during construction, and clearData later hands these same lists
     * back to the pickers.
     */
    private List<String> mHourUnits = new ArrayList<>();
    private List<String> mMinuteUnits = new ArrayList<>();

    private DecimalFormat mDecimalFormat = new DecimalFormat("0");
    private int mScrollUnits = SCROLL_UNIT_HOUR | SCROLL_UNIT_MINUTE;
    //开始时间和结束时间范围内的选中的时分
    private int mBeginHour, mEndHour, mBeginMinute, mEndMinute;
    /**
     * Written by the check-box listener and by show, and sent with every onTimeSelected call.
     */
    private boolean isTimerOff;//是否选定定时关闭

    /**
     * onSwitch fires whenever the check box changes state, including when show or clearData
     * changes it from code, not only on user taps.
     */
    public interface Callback {
        /**
         * 时间选择后回调
         *
         * @param timestamp 选择的时间戳
         */
        void onTimeSelected(long timestamp, boolean isTimerOff);
        /**
         * 定时关闭选择事件
         */
        void onSwitch(boolean isChecked);
    }

    public CustomDatePicker(Context context, Callback callback, String beginDateTime, String endDateTime) {
        // Both bound strings are converted with DateFormatUtils.str2Long(..., true) before
        // delegating.
        this(context, callback, DateFormatUtils.str2Long(beginDateTime, true), DateFormatUtils.str2Long(endDateTime, true));
    }

    public CustomDatePicker(Context context, Callback callback, long beginTimestamp, long endTimestamp) {
        // Returning here leaves the dialog null, so canShow is false for the object's whole life.
        if (context == null || callback == null) {
            mCanDialogShow = false;
            return;
        }
        mContext = context;
        mCallback = callback;
        mBeginTime = Calendar.getInstance();
        mBeginTime.setTimeInMillis(beginTimestamp);
        mEndTime = Calendar.getInstance();
        mEndTime.setTimeInMillis(endTimestamp);
        mSelectedTime = Calendar.getInstance();

        // initView must run first because initDateUnits gives the lists to mDpvHour and
        // mDpvMinute, which initView looks up.
        initView();
        initData();
        mCanDialogShow = true;
    }

    private void initView() {
        Log.e(TAG, "initView: 初始化");
        // The window is centred, full width and as tall as its content.
        mPickerDialog = new Dialog(mContext, R.style.date_picker_dialog);
        mPickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // Remove the title
        mPickerDialog.setContentView(R.layout.dialog_timer);
        Window window = mPickerDialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.CENTER;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
        // OK is the only button given a listener; onClick reports the time but does not dismiss
        // the dialog.
        mPickerDialog.findViewById(R.id.tv_ok).setOnClickListener(this);

        mTvHourUnit = mPickerDialog.findViewById(R.id.tv_hour_unit);
        mTvMinuteUnit = mPickerDialog.findViewById(R.id.tv_minute_unit);
        cb_timer_off = mPickerDialog.findViewById(R.id.cb_timer_off);


        mDpvHour = (PickerView) mPickerDialog.findViewById(R.id.dpv_hour);
        mDpvHour.setOnSelectListener(this);
        mDpvMinute = (PickerView) mPickerDialog.findViewById(R.id.dpv_minute);
        mDpvMinute.setOnSelectListener(this);
        cb_timer_off.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The callback runs before the field is updated, so code reached from onSwitch
                // still sees the previous isTimerOff value.
                mCallback.onSwitch(isChecked);
                isTimerOff = isChecked;
            }
        });
        mPickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // This runs on every dismissal, including cancel. The dialog is no longer showing
                // then, so closeDialog keeps it and its pickers for the next show.
                closeDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The value sent is the stored date plus whatever hour and minute the wheels last set.
        if (v.getId() == R.id.tv_ok && mCallback != null) {
            mCallback.onTimeSelected(mSelectedTime.getTimeInMillis(),isTimerOff);
        }
    }

    @Override
    public void onSelect(View view, String selected) {
        // Labels that are empty or not integers are dropped. For example, "7" from dpv_hour sets
        // HOUR_OF_DAY to 7 and leaves minutes and date unchanged.
        if (view == null || TextUtils.isEmpty(selected)) {
            return;
        }
        int value;
        try {
            value = Integer.parseInt(selected);
            Log.e("Custom", "onSelect: "+value );
        } catch (Throwable e) {
            return;
        }
        switch (view.getId()) {
            case R.id.dpv_hour:
                mSelectedTime.set(Calendar.HOUR_OF_DAY, value);
                break;
            case R.id.dpv_minute:
                mSelectedTime.set(Calendar.MINUTE, value);
                break;
            default:
                break;
        }
    }

    /**
     * The range is fixed at 0:00 to 23:59. Because 0 differs from 23, the first branch runs and
     * initDateUnits(23, 59) produces 24 hour labels and 60 minute labels.
     */
    private void initData() {
        long selectedTimestamp = mSelectedTime.getTimeInMillis();

        mSelectedTime.setTimeInMillis(selectedTimestamp);
        int beginHour = 0;
        int beginMinute=0;
        int endHour = 23;
        int endMinute=59;
        mBeginHour=beginHour;
        mBeginMinute=beginMinute;
        mEndHour=endHour;
        mEndMinute=endMinute;
        boolean isBeginHourSame = beginHour != endHour;
        boolean isBeginMinuteSame = mBeginMinute != mEndMinute;

        if (isBeginHourSame) {
            initDateUnits(23, 59);
        } else {
            if (isBeginMinuteSame) {
                initDateUnits(mEndHour, mEndMinute);
            }
        }
    }


    /**
     * Both bounds are inclusive. Hours always start at 0 and minutes start at mBeginMinute, so
     * with mBeginMinute 0 and endMinute 59 the minute list is "0" to "59".
     */
    private void initDateUnits(int endHour, int endMinute) {
        for (int hour = 0; hour <= endHour; hour++) {
            mHourUnits.add(hour + "");
        }
        for (int minute = mBeginMinute; minute <= endMinute; minute++) {
            mMinuteUnits.add(minute + "");
        }
        for (int i = 0; i < mHourUnits.size(); i++) {
            Log.e(TAG, "initDateUnits: ==========hour:"+mHourUnits.get(i));
        }

        mDpvHour.setDataList(mHourUnits);
        mDpvMinute.setDataList(mMinuteUnits);
    }

    /**
     * 弹出时间选择器
     *
     * @param dateTimeStr “HH:mm”格式时间
     */
    public void show(String dateTimeStr,boolean switchValue) {
        // A null or empty argument becomes midnight.
        if (TextUtils.isEmpty(dateTimeStr)){
            dateTimeStr="00:00";
        }
        LogUtil.d("==dateStr="+dateTimeStr);
        if (!canShow()) { return; }
        if (TextUtils.isEmpty(dateTimeStr)) { return; }
        // A fixed date is prepended so the string parses as a full date-time; "07:30" becomes
        // "1900-1-1 07:30".
        dateTimeStr="1900-1-1 "+dateTimeStr;
        if (setSelectedTime(dateTimeStr, false)) {
            // mSelectedTime received a parse made under mCanShowPreciseTime, while the wheel
            // positions come from this separate parse with true.
            long dateTimeLong = DateFormatUtils.str2Long(dateTimeStr, true);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(dateTimeLong);
            int hour=calendar.get(Calendar.HOUR_OF_DAY);
            int min=calendar.get(Calendar.MINUTE);
            Log.e(TAG, "show: hour:"+hour+"min:"+min );
            // Both lists start at 0, so list position equals the value. Hour 7 selects position 7.
            mDpvHour.setSelected(hour);
            mDpvMinute.setSelected(min);
            // The field is set before setChecked, and the listener then also calls onSwitch if the
            // box changes state.
            isTimerOff=switchValue;
            cb_timer_off.setChecked(isTimerOff);
            mPickerDialog.show();
        }
    }

    private boolean canShow() {
        Log.e(TAG, "canShow: mCanDialogShow:"+mCanDialogShow+" mPickerDialog:"+mPickerDialog );
        // This becomes false after an early constructor return, or once closeDialog or onDestroy
        // has set the dialog to null.
        return mCanDialogShow && mPickerDialog != null;
    }

    public boolean setSelectedTime(String timeStr, boolean isScroll) {
        // Returns false when the picker is unusable or the string is null or empty; otherwise the
        // result is that of the long overload.
        if (!canShow()) {
            return false;
        }
        if (TextUtils.isEmpty(timeStr)) {
            return false;
        }
        return setSelectedTime(DateFormatUtils.str2Long(timeStr, mCanShowPreciseTime), isScroll);
    }

    /**
     * Positions the wheels from mSelectedTime and leaves the check box in its previous state.
     */
    public void show(long selectedTime) {
        if (!canShow()) {
            return;
        }
        if (setSelectedTime(selectedTime, false)) {
            mDpvHour.setSelected(mSelectedTime.get(Calendar.HOUR_OF_DAY));
            mDpvMinute.setSelected(mSelectedTime.get(Calendar.MINUTE));
            mPickerDialog.show();
        }
    }

    public boolean setSelectedTime(long selectedTime, boolean isScroll) {
        if (!canShow()) {
            return false;
        }
        // Returns true whenever the picker is usable, because any timestamp is accepted.
        mSelectedTime.setTimeInMillis(selectedTime);
        return true;
    }

    /**
     * 设置是否可取消
     *
     * @param isCancelable 是否可取消
     */
    public void setCancelable(boolean isCancelable) {
        if (!canShow()) {
            return;
        }
        // When cancelling is allowed, a cancel dismisses the dialog and so triggers the dismiss
        // listener set in initView.
        mPickerDialog.setCancelable(isCancelable);
    }

    /**
     * 设置是否显示时分
     *
     * @param canShowPreciseTime 是否显示时分
     */
    public void setCanShowPreciseTime(boolean canShowPreciseTime) {
        if (!canShow()) {
            return;
        }
        // The choice also decides how later time strings are parsed, because mCanShowPreciseTime
        // is stored at the end. GONE removes the wheels and their unit labels from the layout.
        if (canShowPreciseTime) {
            initScrollUnit();
            mDpvHour.setVisibility(View.VISIBLE);
            mTvHourUnit.setVisibility(View.VISIBLE);
            mDpvMinute.setVisibility(View.VISIBLE);
            mTvMinuteUnit.setVisibility(View.VISIBLE);
        } else {
            initScrollUnit(SCROLL_UNIT_HOUR, SCROLL_UNIT_MINUTE);
            mDpvHour.setVisibility(View.GONE);
            mTvHourUnit.setVisibility(View.GONE);
            mDpvMinute.setVisibility(View.GONE);
            mTvMinuteUnit.setVisibility(View.GONE);
        }

        this.mCanShowPreciseTime = canShowPreciseTime;
    }

    /**
     * 初始化滚动单位
     */
    private void initScrollUnit(Integer... units) {
        // With no arguments both flags are restored.
        if (units == null || units.length == 0) {
            mScrollUnits = SCROLL_UNIT_HOUR | SCROLL_UNIT_MINUTE;
            return;
        }

        // Each unit toggles its bit. Starting from 0x03, passing 0x01 and 0x02 gives 0x00, and a
        // second such call gives 0x03 again.
        for (int temp : units) {
            mScrollUnits = mScrollUnits ^ temp;
        }
    }

    /**
     * 设置是否允许滚动循环
     *
     * @param isLoop 是否允许滚动循环
     */
    public void setScrollLoop(boolean isLoop) {
        if (!canShow()) {
            return;
        }
        // Both wheels always get the same looping setting.
        mDpvHour.setCanScrollLoop(isLoop);
        mDpvMinute.setCanScrollLoop(isLoop);
    }

    /**
     * 设置是否显示动画
     *
     * @param canShowAnim 是否显示动画
     */
    public void setCanShowAnim(boolean canShowAnim) {
        if (!canShow()) {
            return;
        }
        mDpvHour.setCanShowAnim(canShowAnim);
        mDpvMinute.setCanShowAnim(canShowAnim);
    }

    /**
     * 销毁相关资源
     */
    public void onDestroy() {
        // The pickers are released only while the dialog still exists, so after closeDialog has
        // run they are not destroyed a second time.
        if (mPickerDialog != null) {
            mPickerDialog.dismiss();
            mPickerDialog = null;

            mDpvHour.onDestroy();
            mDpvMinute.onDestroy();
        }
    }

    public void closeDialog() {
        // The pickers are destroyed only with the dialog, so a dialog dismissed by back or cancel
        // can be shown again.
        if (mPickerDialog != null&&mPickerDialog.isShowing()) {
            // This dismissal calls the dismiss listener again, and that call finds the dialog null
            // or no longer showing, so it does nothing.
            mPickerDialog.dismiss();
            mPickerDialog = null;
            mDpvHour.onDestroy();
            mDpvMinute.onDestroy();
        }
    }
    /**
     * Both wheels return to position 0, which is 00:00, and the box is unchecked, which fires
     * onSwitch(false) if it was checked. mSelectedTime is not reset here, and unlike the guarded
     * methods this one does not check canShow.
     */
    public void clearData(){
        mDpvHour.setDataList(mHourUnits);
        mDpvHour.setSelected(0);
        mDpvMinute.setDataList(mMinuteUnits);
        mDpvMinute.setSelected(0);
        cb_timer_off.setChecked(false);
        setCanScroll();
    }

    private void setCanScroll() {
    }

}
