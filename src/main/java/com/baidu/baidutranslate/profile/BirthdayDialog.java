/*
 * A bottom sheet with year, month and day wheels that saves the picked date as the profile
 * birthday. The constructor fills the year and month wheels once and wires both to updateDays,
 * which rebuilds the day wheel to match the month's length. show() places the wheels on the stored
 * birthday or on a default. The commit button sends the date as yyyy-MM-dd to the user info API.
 * On success it writes age and birthday back into the shared ProfileDetail and posts a
 * ProfileUpdateEvent; any error code or failure leaves the profile untouched and shows a failure
 * toast.
 */
package com.baidu.baidutranslate.profile;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.api.TranslateApi;
import com.baidu.baidutranslate.profile.model.ProfileUpdateEvent;
import com.baidu.rp.lib.net.JsonCallback;
import com.baidu.rp.lib.widget.ToastUtils;
import com.weigan.loopview.LoopView;
import com.weigan.loopview.OnItemSelectedListener;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 选择生日 Dialog
 */
public final class BirthdayDialog extends BaseBottomDialog implements View.OnClickListener {

    /**
     * Year wheel index 0 maps to minYear, so every conversion between year and index in this class
     * adds or subtracts it.
     */
    private int minYear = 1900;// 最小年份
    private LoopView yearWheel, monthWheel, dayWheel;

    public BirthdayDialog(Context context) {
        super(context);

        setContentView(R.layout.widget_profile_select_birthday_dialog);
        yearWheel = (LoopView) findViewById(R.id.date_picker_year);
        monthWheel = (LoopView) findViewById(R.id.date_picker_month);
        dayWheel = (LoopView) findViewById(R.id.date_picker_day);
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);

        // 年份最小值
        minYear = currentYear <= 2000 ? currentYear - 100 : 1900;
        // The rule above gives at least a hundred years of range. For example, with a current year
        // of 2024, minYear stays 1900, the list runs from 1900 to 2024 with 125 entries, and 1998
        // sits at index 98.
        List<String> yearList = new ArrayList<>();
        for (int year = minYear; year <= currentYear; year++) {
            yearList.add(context.getString(R.string.profile_info_birthday_year, year));
        }
        yearWheel.setItems(yearList);

        // 月
        monthWheel.setItems(buildMonthItems());

        // 按钮
        findViewById(R.id.cancel_btn).setOnClickListener(this);
        findViewById(R.id.commit_btn).setOnClickListener(this);

        // 月份、年份发生变化时，刷新日期
        yearWheel.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                updateDays();
            }
        });
        monthWheel.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                updateDays();
            }
        });
    }

    @Override
    public void show() {
        // Positions are set after super.show() on every opening, so reopening the dialog reflects
        // the latest saved birthday.
        super.show();

        // 默认1998-01-01
        int defaultYear = 1998;
        // Calendar months are zero-based, so month 0 is January and lines up with month wheel
        // index 0.
        int defaultMonth = 0;
        int defaultDay = 1;

        String birthday = this.profileDetail.birthday;
        // 如果生日不为空，取生日
        Calendar defaultDate = Calendar.getInstance();
        defaultDate.set(Calendar.YEAR, defaultYear);
        defaultDate.set(Calendar.MONTH, defaultMonth);
        defaultDate.set(Calendar.DAY_OF_MONTH, defaultDay);

        // A blank birthday keeps the 1998-01-01 default; a string that fails to parse as
        // yyyy-MM-dd is logged and also leaves the default.
        if (!TextUtils.isEmpty(birthday)) {
            try {
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(df.parse(birthday));
                defaultDate.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
                defaultDate.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
                defaultDate.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 设置默认日期
        yearWheel.setCurrentPosition(defaultDate.get(Calendar.YEAR) - minYear);
        monthWheel.setCurrentPosition(defaultDate.get(Calendar.MONTH));
        // updateDays runs after the year and month are placed and before the day, so the day list
        // already has the right length when the day index (day minus one) is set.
        updateDays();
        dayWheel.setCurrentPosition(defaultDate.get(Calendar.DAY_OF_MONTH) - 1);
    }

    private List<String> buildMonthItems() {
        List<String> months = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            months.add(this.context.getString(R.string.profile_info_birthday_month, i));
        }
        return months;
    }

    private List<String> buildDayItems(int maxDay) {
        List<String> days = new ArrayList<>();
        for (int day = 1; day <= maxDay; day++) {
            days.add(this.context.getString(R.string.profile_info_birthday_day, day));
        }
        return days;
    }

    // 刷新日期
    private void updateDays() {
        // The wheels are read directly rather than through the listener's index argument, so the
        // method works the same when called from show().
        int year = yearWheel.getSelectedItem() + minYear;
        int monthPosition = monthWheel.getSelectedItem();

        // 计算当前月的最大日期
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, monthPosition);// calendar.get(Calendar.MONTH)自动计算差1，这里手动传入monthPosition
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // Rolling day 1 back by one wraps within the month to its last day without changing the
        // month. For example, February 2024 gives 29 and February 2023 gives 28.
        calendar.roll(Calendar.DAY_OF_MONTH, -1);
        int maxDay = calendar.get(Calendar.DAY_OF_MONTH);

        // 如果选中的日期大于最大日期，将选中调整为最后
        int currentPosition = dayWheel.getSelectedItem();
        // A selected day past the new month's end, such as index 30 (the 31st) after switching to
        // April, is pulled back to the last valid index before the shorter list is installed.
        if (currentPosition > maxDay - 1) {
            dayWheel.setCurrentPosition(maxDay - 1);
        }
        dayWheel.setItems(buildDayItems(maxDay));
    }

    static void showUpdateFailed() {
        ToastUtils.show(R.string.profile_info_update_failed);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_btn:
                dismiss();
                break;
            case R.id.commit_btn:
                // Wheel indexes convert back to a date: the year adds minYear, the month stays
                // zero-based for Calendar, and the day adds one.
                final int year = yearWheel.getSelectedItem() + minYear;
                final int month = monthWheel.getSelectedItem();
                final int day = dayWheel.getSelectedItem() + 1;

                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DAY_OF_MONTH, day);
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                final String birthday = df.format(calendar.getTime());
                TranslateApi.editUserInfo(this.context, "birthday", birthday, new JsonCallback() {
                    @Override
                    protected void onSuccess(Object response) {
                        JSONObject json = (JSONObject) response;
                        // The OR of the two codes is zero only when both are zero or absent, since
                        // optInt returns 0 for a missing key.
                        if ((json.optInt("error") | json.optInt("errno")) != 0) {
                            showUpdateFailed();
                        } else {
                            JSONObject data = json.optJSONObject("data");

                            int age;
                            // 返回data，优先使用服务器年龄数据
                            // 没有返回data，则使用生日计算年龄
                            if (data != null) {
                                // A data object without an age key yields 0 from optInt.
                                age = data.optInt("age");
                            } else {
                                // The fallback age is the current year minus the birth year, less
                                // one until this year's birthday has passed.
                                Calendar cal = Calendar.getInstance();
                                int currYear = cal.get(Calendar.YEAR);
                                age = currYear - year;
                                int currMonth = cal.get(Calendar.MONTH);
                                // For a birth date of 2000-06-15 checked on 2024-03-10, 2024 -
                                // 2000 gives 24, and because March (2) comes before June (5) the
                                // result drops to 23.
                                if (currMonth < month || (currMonth == month
                                        && cal.get(Calendar.DAY_OF_MONTH) < day)) {
                                    age--;
                                }
                            }

                            // The shared ProfileDetail is updated in place before the event is
                            // posted, so listeners that read it see the new values.
                            profileDetail.age = age;
                            profileDetail.birthday = birthday;
                            EventBus.getDefault().post(new ProfileUpdateEvent("birthday"));
                            ToastUtils.show(R.string.profile_info_update_success);
                            dismiss();
                        }
                    }

                    @Override
                    protected void onFailure(Throwable throwable) {
                        // Network failures and non-zero codes end the same way: the dialog stays
                        // open, so the user can try again.
                        super.onFailure(throwable);
                        showUpdateFailed();
                    }
                });
                break;
        }
    }
}
