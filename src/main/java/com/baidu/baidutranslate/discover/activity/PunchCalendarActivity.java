/*
 * Shows a month calendar in which each day is decorated by its check-in status, fetched from the
 * server for the logged-in user. onCreate wires the views and gives the calendar a DecorManager
 * whose interceptor reports whether server data has arrived, then calls loadPunchData. That method
 * checks the network and login, draws the current month at once, requests the calendar data,
 * parses it, sets dataLoaded and redraws the month at the server's date. Any failure hides the
 * calendar and shows a retry view; retrying re-checks login and starts loadPunchData again.
 */
package com.baidu.baidutranslate.discover.activity;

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
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.baidu.baidutranslate.common.base.BaseSwipeBackActivity;
import com.baidu.baidutranslate.common.provider.IIocFragmentService;
import com.baidu.baidutranslate.common.util.StatusBarUtil;
import com.baidu.baidutranslate.common.view.NetFailedView;
import com.baidu.baidutranslate.discover.R;
import com.baidu.baidutranslate.discover.data.model.PunchBanner;
import com.baidu.baidutranslate.discover.data.model.PunchItem;
import com.baidu.baidutranslate.discover.data.parser.CheckInParser;
import com.baidu.baidutranslate.discover.utils.DecorDrawer;
import com.baidu.baidutranslate.discover.utils.DecorManager;
import com.baidu.baidutranslate.discover.utils.DiscoverApi;
import com.baidu.baidutranslate.discover.utils.CalendarUtils;
import com.baidu.baidutranslate.discover.widget.CalendarPagerView;
import com.baidu.baidutranslate.login.LoginManager;
import com.baidu.baidutranslate.login.LoginResultListener;
import com.baidu.rp.lib.util.NetworkUtil;
import com.baidu.sapi2.SapiAccountManager;

import org.json.JSONObject;

@Route(path = "/discover/punch_calendar")
public class PunchCalendarActivity extends BaseSwipeBackActivity implements View.OnClickListener, CalendarPagerView.PageChangeListener {
    /**
     * Set to true only in the request's success path; nothing in this class sets it back to false,
     * so it stays true after any later failure.
     */
    private boolean dataLoaded = false;

    private CalendarPagerView calendarView;
    private View backIconView;
    private TextView titleView;
    private TextView commitButton;

    private ViewGroup failedLayout;
    private NetFailedView failedView;

    private PunchBanner punchData;
    /**
     * Handed to the DecorManager in onCreate; it answers true for every position until server data
     * has been parsed.
     */
    private DecorManager.DecorInterceptor loaderCallback = position -> isNotLoaded(position);
    private DecorDrawer decorator = new DecorDrawer() {
        @Override
        public void draw(Canvas canvas, Rect rect, Paint paint, PunchItem item) {
            // Zero stands for "no decoration". Android resource ids are never zero, so any status
            // other than the four cases below draws nothing and returns early.
            int decorRes = 0;
            switch (item.status) {
                case TODAY_PUNCHED:
                    decorRes = R.drawable.punch_decor_today_punch;
                    break;
                case PUNCHED:
                    decorRes = R.drawable.punch_decor_punch;
                    break;
                case PATCH_PUNCH:
                    decorRes = R.drawable.punch_decor_patch_punch;
                    break;
                case TODAY_NOT:
                    decorRes = R.drawable.punch_decor_today;
                    break;
                default:
                    break;
            }
            if (decorRes == 0) {
                return;
            }

            // If decoding fails or yields null, the exception from getHeight is caught here and
            // the cell is simply left undecorated.
            try {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), decorRes);
                // The source rect starts at 0,0 and spans the whole bitmap, so drawBitmap scales
                // the full image into the cell rect. For example, a 40x30 image gives the source
                // 0,0,40,30, stretched to fill the cell.
                Rect des = new Rect();
                des.bottom = des.top + bitmap.getHeight();
                des.right = des.left + bitmap.getWidth();
                canvas.drawBitmap(bitmap, des, rect, paint);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarWhite(this);

        setContentView(R.layout.fragment_punch_calendar);

        calendarView = findViewById(R.id.calendar_view);
        backIconView = findViewById(R.id.back_icon_btn);
        titleView = findViewById(R.id.title_text);
        commitButton = findViewById(R.id.commit_btn);
        failedLayout = findViewById(R.id.failed_layout);

        backIconView.setOnClickListener(this);
        titleView.setText(R.string.punch_calendar_title);
        commitButton.setText(R.string.punch_calendar_rule_desc);
        commitButton.setOnClickListener(this);

        // The interceptor must be in place before the first setDate in loadPunchData, so that the
        // first draw already sees dataLoaded as false.
        DecorManager decorManager = new DecorManager(this,loaderCallback);
        calendarView.setLoaderManager(decorManager);
        calendarView.setPageChangeListener(this);

        loadPunchData();
    }

    private void loadPunchData() {
        // The network check comes before the login prompt, so an offline user sees the network
        // error rather than a login screen.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            showError(R.string.network_unavailable_check);
            return;
        }

        if (!SapiAccountManager.getInstance().isLogin()) {
            // After a successful login the whole method runs again, repeating the network check.
            // Cancelling shows the not-logged-in error, which offers a retry.
            LoginManager.getInstance().login(this, new LoginResultListener() {
                @Override
                public void onLoginFinished() {
                    loadPunchData();
                }

                @Override
                public void onLoginCancelled() {
                    showError(R.string.punch_calendar_not_login_hint);
                }
            });
            return;
        }

        if (calendarView != null) {
            calendarView.setVisibility(View.VISIBLE);
        }

        // Draws the device's current month before the response arrives, so the grid appears at
        // once while dataLoaded is still false.
        int [] arrs = CalendarUtils.millisToYearMonthDay(System.currentTimeMillis());
        showMonth(arrs[0] , arrs[1]);

        DiscoverApi.getReadCalendar(this, "", new DecorManager.DecorCallback(){

            @Override
            public void onResult(String s, String s1) {
                try {
                    punchData = parsePunchData(s);

                    // A null result (error code or bad JSON) or an empty date leaves the first
                    // month in place without showing the error view.
                    if (punchData == null || TextUtils.isEmpty(punchData.currentDate)) {
                        return;
                    }

                    // currentDate holds seconds, so it is multiplied by 1000 to get milliseconds;
                    // "1700000000" becomes 1700000000000. A non-numeric value throws and is caught
                    // below.
                    int [] arrs = CalendarUtils.millisToYearMonthDay(Long.parseLong(punchData.currentDate) * 1000);
                    // Set before the redraw so that the interceptor already reports loaded while
                    // the month is decorated.
                    dataLoaded = true;
                    showMonth(arrs[0] , arrs[1]);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            };

            @Override
            public void onError(Throwable throwable) {
                // A failed request is logged and the error view offers a retry.
                throwable.printStackTrace();
                showError(R.string.network_unavailable_check);
            }
        });
    }

    /**
     * Returns null in three cases: errno is missing (it defaults to -1), errno is non-zero, or the
     * JSON fails to parse. Otherwise it copies the two date strings and the parsed data object.
     */
    private static PunchBanner parsePunchData (String json) {
        try {
            PunchBanner punchData = new PunchBanner();
            JSONObject jsonObject = new JSONObject(json);
            //接口返回错误码信息，避免渲染空数据
            if (jsonObject.optInt("errno", -1) != 0) {
                return null;
            }
            punchData.currentDate = jsonObject.optString("currntdate");
            punchData.searchDate = jsonObject.optString("searchdate");
            punchData.summary = CheckInParser.parseCheckIn(jsonObject.optJSONObject("data"));
            return punchData;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Hides the calendar so that only the failure view is visible; its button leads to retryLoad.
     */
    private void showError(int errorMsg) {
        if (calendarView != null) {
            calendarView.setVisibility(View.GONE);
        }
        showFailure(errorMsg, R.string.click_retry, () -> retryLoad());
    }

    /**
     * Restores the calendar before loading. The login check here is repeated inside loadPunchData
     * once it is reached.
     */
    private void retryLoad() {
        if (failedLayout != null) {
            failedLayout.setVisibility(View.GONE);
        }

        if (calendarView != null) {
            calendarView.setVisibility(View.VISIBLE);
        }

        if (!SapiAccountManager.getInstance().isLogin()) {
            LoginManager.getInstance().login(this, new LoginResultListener() {
                @Override
                public void onLoginFinished() {
                    loadPunchData();
                }

                @Override
                public void onLoginCancelled() {
                    showError(R.string.punch_calendar_not_login_hint);
                }
            });
            return;
        }
        loadPunchData();
    }

    /**
     * The same decorator is passed on every call, so the initial draw and the post-load redraw use
     * the same status-to-drawable mapping.
     */
    private void showMonth(int year, int month){
        if (calendarView == null) {
            return;
        }
        calendarView.setDate(year,month,decorator);
    }


    /**
     * The position is ignored, so the answer applies to the whole calendar at once.
     */
    private boolean isNotLoaded(int position) {
        return !dataLoaded;
    }

    private void showFailure(int hintRes, int btnTextRes, NetFailedView.RetryListener retryListener) {
        // A single failure view is created lazily and reused. On each call only its listener and
        // texts are replaced.
        if (failedView == null) {
            failedView = new NetFailedView(this);
        }
        failedView.setRetryListener(retryListener);
        // A resource id of 0 is passed on as a null text rather than being looked up.
        String hint = hintRes == 0 ? null : getString(hintRes);
        String btnText = btnTextRes == 0 ? null : getString(btnTextRes);
        failedView.show(hint, btnText);
        failedLayout.setVisibility(View.VISIBLE);

        // The view is attached only once, so repeated failures do not add duplicate children.
        if (failedLayout.getChildCount() == 0) {
            failedLayout.addView(failedView.getView());
        }
    }

    @Override
    public void onClick(View v) {
        // Views are compared by identity with the fields assigned in onCreate.
        if (v == backIconView) {
            onBackPressed();
        } else if (v == commitButton) {
            String title = getResources().getString(R.string.punch_calendar_rule_page_title);

            Bundle bundle = new Bundle();
            // Opens the rule page through the fragment service, passing the page URL under "jump"
            // and the localized title under "title".
            bundle.putString("jump", "https://app.example/static/sign/rule-v2.html");
            bundle.putString("title", title);
            ARouter.getInstance();
            ARouter.getInstance().navigation(IIocFragmentService.class).openFragment(this, "fragment_setting_message", bundle);
        }
    }

    /**
     * 启动Activity
     */
    public static void start(Context context) {
        // Launches with a plain explicit intent rather than through the route path declared on the
        // class.
        context.startActivity(new Intent(context, PunchCalendarActivity.class));
    }

}
