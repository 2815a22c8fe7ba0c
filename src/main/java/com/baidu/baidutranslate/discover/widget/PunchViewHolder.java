/*
 * Shows the check-in header in one of two states chosen by the account login check: a logged-in
 * layout with the display name and an info line, or a logged-out layout with a login button.
 * refreshViews switches between the layouts. updateInfo later fills the info line from a response,
 * turning its seconds timestamp into month-day text and coloring the count. The info line is
 * hidden whenever data is missing, unparsable or the user is logged out.
 */
package com.baidu.baidutranslate.discover.widget;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.baidu.baidutranslate.common.util.TranslatePrefs;
import com.baidu.baidutranslate.discover.R;
import com.baidu.baidutranslate.discover.activity.PunchActivity;
import com.baidu.baidutranslate.discover.data.model.DailyPicksResponse;
import com.baidu.baidutranslate.discover.utils.CalendarUtils;
import com.baidu.baidutranslate.login.LoginManager;
import com.baidu.baidutranslate.login.LoginResultListener;
import com.baidu.sapi2.SapiAccountManager;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @describe 每日打卡视图持有者
 */
public final class PunchViewHolder extends BaseWidget implements View.OnClickListener {

    private View loginLayout;
    private View unloginLayout;
    private TextView usernameView;
    private TextView todayInfoView;

    public PunchViewHolder(View view) {
        super(view);
    }

    @Override
    protected void initViews() {
        // loginLayout and unloginLayout are dereferenced directly, so the inflated layout must
        // contain both ids.
        loginLayout = findView(R.id.punch_login_layout);
        unloginLayout = findView(R.id.punch_unlogin_layout);
        usernameView = (TextView) loginLayout.findViewById(R.id.punch_username);
        todayInfoView = (TextView) loginLayout.findViewById(R.id.punch_today_info);

        unloginLayout.findViewById(R.id.punch_login_btn).setOnClickListener(this);
    }

    @Override
    protected void refreshViews() {
        // Guards against views that were not found, so refreshViews does nothing rather than
        // throw.
        if (loginLayout == null || unloginLayout == null || usernameView == null || todayInfoView == null) {
            return;
        }

        if (SapiAccountManager.getInstance().isLogin()) {
            // 用户已登录，显示用户信息
            loginLayout.setVisibility(View.VISIBLE);
            unloginLayout.setVisibility(View.GONE);

            String username = TranslatePrefs.getInstance(context).getShowUsername();
            usernameView.setText(username);

            // The info line starts hidden after each refresh; only updateInfo makes it visible
            // again once valid data arrives.
            todayInfoView.setVisibility(View.GONE);
        } else {
            loginLayout.setVisibility(View.GONE);
            unloginLayout.setVisibility(View.VISIBLE);

            usernameView.setText("");
        }
    }

    void refresh() {
        refreshViews();
    }

    void updateInfo(DailyPicksResponse info) {
        if (todayInfoView == null) {
            return;
        }

        // Missing data clears and hides the line only while logged in; when logged out, the whole
        // login layout is already gone.
        if (info == null || context == null) {
            if (SapiAccountManager.getInstance().isLogin()) {
                todayInfoView.setText("");
                todayInfoView.setVisibility(View.GONE);
            }
            return;
        }

        if (!SapiAccountManager.getInstance().isLogin()) {
            // 未登录时不设置内容
            return;
        }

        try {
            String dateStr = "";
            // getText holds a count of seconds; for example "86400" becomes 86400000 ms. A
            // non-numeric value throws, and the catch hides the line.
            long issueTime = Long.parseLong(info.getText()) * 1000L;
            int[] days = CalendarUtils.millisToYearMonthDay(issueTime);

            // 拼接日期文字
            if (context != null) {
                // Chinese uses the month-and-day resource template with days[1] and days[2]; other
                // languages use a MM-dd pattern in the default locale.
                if ("zh".equals(CalendarUtils.getAppLanguage())) {
                    dateStr = context.getResources().getString(R.string.punch_month_day,
                            String.valueOf(days[1]), String.valueOf(days[2]));
                } else {
                    SimpleDateFormat format = new SimpleDateFormat("MM-dd");
                    dateStr = format.format(new Date(issueTime));
                }
            }

            if (TextUtils.isEmpty(dateStr)) {
                todayInfoView.setVisibility(View.GONE);
                return;
            }

            todayInfoView.setVisibility(View.VISIBLE);

            // The count is inserted into the template as a string, and that same string is then
            // searched for to color it.
            String content = context.getResources().getString(R.string.punch_logined_desc, dateStr,
                    String.valueOf(info.getCount()));
            SpannableString hightLightStr = highlightText(content, String.valueOf(info.getCount()));
            if (hightLightStr == null) {
                todayInfoView.setVisibility(View.GONE);
                return;
            }
            todayInfoView.setText(hightLightStr);
        } catch (Exception e) {
            e.printStackTrace();
            todayInfoView.setVisibility(View.GONE);
        }
    }

    /**
     * 高亮关键字
     *
     * @param origin 原始字符
     * @param key    关键字
     */
    private SpannableString highlightText(String origin, String key) {
        // Returns the original text uncolored when there is no context, when the key is empty or
        // absent, or when anything throws, so callers get a non-null result.
        try {
            SpannableString ss = new SpannableString(origin);
            if (context == null) {
                return SpannableString.valueOf(origin);
            }

            // 要设置颜色的关键字的起始位置
            int start = origin.lastIndexOf(key);
            // 要设置颜色的关键字的末尾下一位
            int end = start + key.length();
            if (start < 0 || key.length() == 0) {
                return SpannableString.valueOf(origin);
            }

            // 设置颜色
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.black));
            // INCLUSIVE_EXCLUSIVE extends the color to text inserted at the start of the span but
            // not to text inserted at its end.
            ss.setSpan(colorSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            return ss;
        } catch (Exception e) {
            e.printStackTrace();
            return SpannableString.valueOf(origin);
        }
    }

    @Override
    public void onClick(View v) {
        // Login starts only from an Activity context. When it finishes inside a PunchActivity,
        // that activity receives onActivityResult with code 1020 and RESULT_OK, the pair
        // PunchHeader.onLoginResult reacts to. Cancelling does nothing.
        int id = v.getId();
        if (id == R.id.punch_login_btn) {
            if (context instanceof Activity) {
                LoginManager.getInstance().login(context, new LoginResultListener() {
                    @Override
                    public void onLoginFinished() {
                        if (context instanceof PunchActivity) {
                            ((PunchActivity) context).onActivityResult(1020, Activity.RESULT_OK, null);
                        }
                    }

                    @Override
                    public void onLoginCancelled() {
                    }
                });
            }
        }
    }
}
