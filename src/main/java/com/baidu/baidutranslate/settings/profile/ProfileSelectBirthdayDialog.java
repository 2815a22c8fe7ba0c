/*
 * Lets the user pick a birthday on three wheels and saves it to the server. The year wheel runs
 * from minYear through the current year and the month wheel has twelve entries. The day wheel is
 * rebuilt whenever the year or month changes, so it matches that month's length. Showing the
 * dialog presets the wheels from the profile's stored birthday. Confirming sends the chosen date;
 * once the server accepts it, the profile's birthday and age are updated and a "birthday"
 * ProfileUpdateEvent is posted.
 */
package com.baidu.baidutranslate.settings.profile;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.profile.model.ProfileUpdateEvent;
import com.baidu.baidutranslate.common.api.TranslateApi;
import com.baidu.qapm.agent.instrument.Instrumented;
import com.baidu.qapm.agent.instrument.QapmTraceInstrument;
import com.baidu.rp.lib.http.JsonResponseHandler;
import com.baidu.rp.lib.widget.ToastUtil;
import com.weigan.loopview.LoopView;
import com.weigan.loopview.OnItemSelectedListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 选择生日弹框
 *
 */
@Instrumented
public class ProfileSelectBirthdayDialog extends BaseDialog2 implements View.OnClickListener {

    private LoopView yearPicker;
    private LoopView monthPicker;
    private LoopView dayPicker;

    /**
     * Replaced in buildYearItems before any wheel reads it. Every year position is the year minus
     * this value.
     */
    private int minYear = 1900;

    public ProfileSelectBirthdayDialog(Context context) {
        super(context);
        setContentView(R.layout.widget_profile_select_birthday_dialog);
        initViews();
    }

    @Override
    public void show() {
        super.show();

        // The presets are applied on each show, after super.show(), so a birthday changed since
        // the last showing is picked up.
        String date = profile.birthday; // yyyy-MM-dd
        setInitialDate(date);
    }

    private void initViews() {
        yearPicker = (LoopView) findViewById(R.id.date_picker_year);
        monthPicker = (LoopView) findViewById(R.id.date_picker_month);
        dayPicker = (LoopView) findViewById(R.id.date_picker_day);

        yearPicker.setItems(buildYearItems());
        monthPicker.setItems(buildMonthItems());

        findViewById(R.id.cancel_btn).setOnClickListener(this);
        findViewById(R.id.commit_btn).setOnClickListener(this);

        yearPicker.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {
                updateDayItems();
            }
        });

        monthPicker.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {
                updateDayItems();
            }
        });
    }

    private void setInitialDate(String strDate) {
        Calendar calendar = Calendar.getInstance();
        // The default is year 1998, January, day 1. It is used when the stored birthday is empty
        // or fails to parse, and a parse failure is only printed.
        calendar.set(Calendar.YEAR, 1998);
        calendar.set(Calendar.MONTH, 0);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        if (!TextUtils.isEmpty(strDate)) {
            try {
                // SimpleDateFormat is lenient by default, so an out-of-range part such as month 13
                // rolls into the next year instead of failing.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                Date date = formatter.parse(strDate);
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);

                calendar.set(Calendar.YEAR, cal.get(Calendar.YEAR));
                calendar.set(Calendar.MONTH, cal.get(Calendar.MONTH));
                calendar.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Example: year 2000 with minYear 1900 gives position 100. Calendar months are already
        // 0-based, which matches the month wheel.
        int index = calendar.get(Calendar.YEAR) - minYear;
        yearPicker.setCurrentPosition(index);

        index = calendar.get(Calendar.MONTH);
        monthPicker.setCurrentPosition(index);

        // The day list is rebuilt for the preset year and month before the day position is set, so
        // a 29th or 31st has an entry to land on.
        updateDayItems();

        index = calendar.get(Calendar.DAY_OF_MONTH) - 1;
        dayPicker.setCurrentPosition(index);
    }

    private List<String> buildYearItems() {
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);

        // A current year after 2000 starts the list at 1900; for example, 2024 gives 125 entries.
        // Only a clock at 2000 or earlier starts it 100 years back.
        minYear = currentYear > 2000 ? 1900 : (currentYear-100);

        List<String> items = new ArrayList<String>();
        for (int year = minYear; year <= currentYear; year++) {
            String yearStr = context.getString(R.string.profile_info_birthday_year, year);
            items.add(yearStr);
        }

        return items;
    }

    private List<String> buildMonthItems() {
        List<String> items = new ArrayList<String>();
        for (int index = 1; index <= 12; index ++) {
            String month = context.getString(R.string.profile_info_birthday_month, index);
            items.add(month);
        }

        return items;
    }

    private List<String> buildDayItems(int maxDays) {
        List<String> items = new ArrayList<String>();
        for (int index = 1; index <= maxDays; index ++) {
            String month = context.getString(R.string.profile_info_birthday_day, index);
            items.add(month);
        }

        return items;
    }

    private void updateDayItems() {
        int year = yearPicker.getSelectedItem() + minYear;
        int month = monthPicker.getSelectedItem();
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // Rolling day 1 back by one wraps to the month's last day without changing the month. For
        // example, February gives 29 in 2000 and 28 in 2023.
        calendar.roll(Calendar.DAY_OF_MONTH, -1);
        int maxDay = calendar.get(Calendar.DAY_OF_MONTH);
        int day = dayPicker.getSelectedItem();
        // Positions are 0-based, so position maxDay - 1 is the last day. A selected 31st is
        // clamped to the 30th when the month changes to a 30-day one, before the shorter list is
        // set.
        if (day > maxDay - 1) {
            dayPicker.setCurrentPosition(maxDay - 1);
        }

        List<String> items = buildDayItems(maxDay);
        dayPicker.setItems(items);
    }

    @Override
    public void onClick(View v) {
        QapmTraceInstrument.enterViewOnClick(this, v);
        final int id = v.getId();
        if (id == R.id.cancel_btn) {
            dismiss();
        } else if (id == R.id.commit_btn) {
            submitBirthday();
        }
        QapmTraceInstrument.exitViewOnClick();
    }

    private void submitBirthday() {
        // Wheel positions map back to values: the year adds minYear, the month stays 0-based as
        // Calendar expects, and the day adds one.
        final int year = yearPicker.getSelectedItem() + minYear;
        final int month = monthPicker.getSelectedItem();
        final int day = dayPicker.getSelectedItem() + 1;

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);

        // Example: year 1995, month position 6 and day 3 format as "1995-07-03".
        final String birthday = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(calendar.getTime());

        TranslateApi.editUserInfo(context, "birthday", birthday,
                new JsonResponseHandler() {
                    @Override
                    protected void onSuccess(JSONObject res) {
                        // OR-ing the two fields gives zero only when both are zero, so a non-zero
                        // value in either counts as failure. A missing field reads as 0.
                        int code = res.optInt("error") | res.optInt("errno");
                        if (code != 0) {
                            showUpdateFailed();
                        } else {
                            JSONObject data = res.optJSONObject("data");

                            // 使用返回的年龄，如果没有则按年份直接计算
                            int age;
                            // Without data or its age, age is the year difference, less one
                            // until this year's birthday has passed.
                            if (data == null || !data.has("age")) {
                                // Example: with a year difference of 24 and a birthday in May, a
                                // check in March lowers the age to 23. On the birthday itself it
                                // stays 24.
                                Calendar cal = Calendar.getInstance();
                                age = cal.get(Calendar.YEAR) - year;
                                if (cal.get(Calendar.MONTH) < month || (cal.get(Calendar.MONTH) == month
                                        && cal.get(Calendar.DAY_OF_MONTH) < day)) {
                                    age--;
                                }
                            } else {
                                age = data.optInt("age");
                            }

                            // The profile changes only after the server accepts the value. On
                            // failure, the profile keeps its old value and the dialog stays open.
                            profile.age = age;
                            profile.birthday = birthday;

                            EventBus.getDefault().post(new ProfileUpdateEvent("birthday"));

                            ToastUtil.show(R.string.profile_info_update_success);
                            dismiss();
                        }
                    }

                    @Override
                    protected void onFailure(Throwable error) {
                        // A network failure shows the same toast as an error code and keeps the
                        // dialog open for another try.
                        super.onFailure(error);
                        showUpdateFailed();
                    }
                });
    }

    private void showUpdateFailed() {
        ToastUtil.show(R.string.profile_info_update_failed);
    }

}
