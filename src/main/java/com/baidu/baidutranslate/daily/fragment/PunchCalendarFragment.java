/*
 * Shows the signed-in user's reading check-in calendar as a month pager, first at the device's
 * current month. It then again at the month of the server time in the punch info. Login and
 * connectivity are checked before each load, and a login result with request code 1020 either
 * reloads or shows a hint. A DecorDrawer paints a status image on each day, with its own image for
 * the server's current day. The monthLoadFilter lets the DecorManager load months only until the
 * punch info has arrived.
 */
package com.baidu.baidutranslate.daily.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.activity.IOCFragmentActivity;
import com.baidu.baidutranslate.annotation.ViewOptions;
import com.baidu.baidutranslate.daily.data.PunchInfo;
import com.baidu.baidutranslate.daily.widget.CalendarPagerView;
import com.baidu.baidutranslate.fragment.IOCFragment;
import com.baidu.baidutranslate.fragment.LoginFragment;
import com.baidu.baidutranslate.fragment.SettingMessageFragment;
import com.baidu.baidutranslate.discover.data.model.PunchItem;
import com.baidu.baidutranslate.discover.utils.CalendarUtils;
import com.baidu.baidutranslate.discover.utils.DecorDrawer;
import com.baidu.baidutranslate.discover.utils.DecorManager;
import com.baidu.baidutranslate.discover.utils.DiscoverApi;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.rp.lib.util.NetworkUtil;

@ViewOptions(enabled = true, minWidth = R.string.punch_calendar_title, minHeight = R.string.punch_calendar_rule_desc)
public class PunchCalendarFragment extends IOCFragment implements CalendarPagerView.MonthChangeListener {

    private CalendarPagerView calendarView; // 日历
    private PunchInfo punchInfo; // 打卡信息
    /**
     * Bound to isMonthLoadable, so it answers true until dataLoaded flips, whatever month it is
     * asked about.
     */
    private DecorManager.DecorInterceptor monthLoadFilter = this::isMonthLoadable; // 月份加载过滤器
    /**
     * Set once, in the punch info callback, and never reset within this fragment.
     */
    private boolean dataLoaded = false; // 是否已获取到打卡信息

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_punch_calendar);
        calendarView = (CalendarPagerView) findViewById(R.id.calendar_view);
        // The filter is passed into the DecorManager, so loading is gated by dataLoaded.
        calendarView.setLoaderManager(new DecorManager(getContext(), monthLoadFilter));
        calendarView.setPageChangeListener(this);
        loadCalendar();
    }

    private void loadCalendar() {
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            showError(R.string.network_unavailable_check);
            return;
        }

        // When not signed in the calendar is left as it is and the login screen opens; its result
        // returns through onActivityResult.
        if (!SapiAccountManager.getInstance().isLogin()) {
            LoginFragment.launch(getActivity());
            return;
        }

        if (calendarView != null) {
            calendarView.setVisibility(View.VISIBLE);
        }

        // 先展示当前月份
        int[] date = CalendarUtils.millisToYearMonthDay(System.currentTimeMillis());
        // Shows the device's current month at once, before the server responds.
        showMonth(date[0], date[1]);
        // 获取打卡信息，成功后按其日期重新展示
        DiscoverApi.getReadCalendar(getContext(), "", new DecorManager.DecorCallback() {
            @Override
            public void onResult(String response, String extra) {
                try {
                    punchInfo = PunchInfo.parse(response);
                    if (punchInfo == null || TextUtils.isEmpty(punchInfo.serverTime)) {
                        return;
                    }
                    // serverTime is in seconds, so it is multiplied by 1000 to get milliseconds; a
                    // serverTime of "86400" becomes 86400000 ms. A non-numeric value throws and is
                    // caught below.
                    int[] date = CalendarUtils.millisToYearMonthDay(Long.parseLong(punchInfo.serverTime) * 1000);
                    // Set before showMonth, so the filter already returns false while the new
                    // month is set up.
                    dataLoaded = true;
                    showMonth(date[0], date[1]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                // Network errors only print the trace; no error view is shown.
                e.printStackTrace();
            }
        });
    }

    private void showError(int msgID) {
        // Hides the calendar behind the failed view; the retry action checks login first and then
        // goes through loadCalendar again.
        if (calendarView != null) {
            calendarView.setVisibility(View.GONE);
        }
        showFailedView(msgID, R.string.click_retry, () -> {
            retry();
        });
    }

    /**
     * 重新加载
     */
    private void retry() {
        hideFailedView();
        if (!SapiAccountManager.getInstance().isLogin()) {
            LoginFragment.launch(getActivity());
            return;
        }
        loadCalendar();
    }

    private void showMonth(int year, int month) {
        if (calendarView == null) {
            return;
        }
        calendarView.setYearMonth(year, month, decorator);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1020 is handled here. RESULT_OK reloads, and any other result shows
        // the not-signed-in hint.
        if (requestCode == 1020) {
            if (resultCode == Activity.RESULT_OK) {
                loadCalendar();
            } else {
                showError(R.string.punch_calendar_not_login_hint);
            }
        }
    }

    /**
     * 是否是今天
     */
    private boolean isPunchDay(PunchItem day) {
        // Compares against the server's date, not the device's, and gives false until the punch
        // info has a server time.
        if (punchInfo == null || TextUtils.isEmpty(punchInfo.serverTime)) {
            return false;
        }
        if (day == null || TextUtils.isEmpty(day.label)) {
            return false;
        }
        try {
            int[] date = CalendarUtils.millisToYearMonthDay(Long.parseLong(punchInfo.serverTime) * 1000);
            // day.label is split on '-' and each part is compared as text with String.valueOf, so a
            // zero-padded part such as "07" never matches. Fewer than three parts gives false.
            String[] strs = day.label.split("-");
            if (strs.length < 3) {
                return false;
            }
            return strs[0].equals(String.valueOf(date[0]))
                    && strs[1].equals(String.valueOf(date[1]))
                    && strs[2].equals(String.valueOf(date[2]));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Chooses an image from the day's status: punched, ability and diligent days use a separate
     * image on the server's current day. Patch punch and not-yet-punched-today have one image
     * each.
     */
    private DecorDrawer decorator = new DecorDrawer() {
        /**
         * 装饰器
         */
        @Override
        public void draw(Canvas canvas, Rect paddingRect, Paint dayPaint, PunchItem day) {
            int resID = 0;
            switch (day.status) {
                case PUNCHED: {
                    if (isPunchDay(day)) {
                        resID = R.drawable.punch_decor_today_punch;
                    } else {
                        resID = R.drawable.punch_decor_punch;
                    }
                    break;
                }
                case ABILITY: {
                    if (isPunchDay(day)) {
                        resID = R.drawable.punch_decor_today_ability;
                    } else {
                        resID = R.drawable.punch_decor_ability;
                    }
                    break;
                }
                case DILIGENT: {
                    if (isPunchDay(day)) {
                        resID = R.drawable.punch_decor_today_diligent;
                    } else {
                        resID = R.drawable.punch_decor_diligent;
                    }
                    break;
                }
                case PATCH_PUNCH: {
                    resID = R.drawable.punch_decor_patch_punch;
                    break;
                }
                case TODAY_NOT: {
                    resID = R.drawable.punch_decor_today;
                    break;
                }
            }
            // Any status not in the switch keeps resID 0 and draws nothing.
            if (resID == 0) {
                return;
            }
            try {
                // The bitmap is decoded again on every draw call. A decode that fails and returns
                // null throws on getHeight and is caught below.
                Bitmap decor = BitmapFactory.decodeResource(getResources(), resID);
                // The source rect covers the whole bitmap, which is then scaled into paddingRect.
                Rect srcRect = new Rect();
                srcRect.bottom = srcRect.top + decor.getHeight();
                srcRect.right = srcRect.left + decor.getWidth();
                canvas.drawBitmap(decor, srcRect, paddingRect, dayPaint);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    @Override
    public void onTopbarCommitClick() {
        super.onTopbarCommitClick();
        if (getContext() == null) {
            return;
        }
        String title = getContext().getResources().getString(R.string.punch_calendar_rule_page_title);
        // Opens the rules page with a localized title.
        SettingMessageFragment.startWithTitle(getContext(), "https://app.example/static/sign/rule-v1.html", title, "");
    }

    /**
     * 月份是否可以加载
     */
    private boolean isMonthLoadable(int month) {
        // The month argument is not used; the answer depends only on dataLoaded.
        return !dataLoaded;
    }

    public static void launch(final Context context) {
        IOCFragmentActivity.start(context, PunchCalendarFragment.class, null);
    }
}
