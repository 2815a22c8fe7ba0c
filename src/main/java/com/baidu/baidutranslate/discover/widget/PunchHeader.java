/*
 * Builds the daily check-in header by inflating a layout, handing its login root to a
 * PunchViewHolder, and filling that holder from a network request. A call to refresh, or a
 * successful login result, first redraws the login state and then fetches the data again. The
 * parsed response replaces punchInfo and is pushed into the holder, where null makes the holder
 * clear its info line.
 */
package com.baidu.baidutranslate.discover.widget;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.baidu.baidutranslate.discover.R;
import com.baidu.baidutranslate.discover.data.model.DailyPicksResponse;
import com.baidu.baidutranslate.discover.data.parser.DailyPicksParser;
import com.baidu.baidutranslate.discover.utils.DiscoverApi;
import com.baidu.rp.lib.net.SimpleCallback;
import com.baidu.rp.lib.util.Logger;

import org.json.JSONObject;

/**
 * @describe 每日打卡头部
 */
public final class PunchHeader {

    private Context context;
    private View headerView;
    private PunchViewHolder viewHolder;
    private DailyPicksResponse punchInfo;

    public PunchHeader(Context context, DailyPicksResponse punchInfo) {
        this.context = context;
        // Inflated with no parent, so the caller must attach getHeaderView() to a container
        // itself.
        headerView = LayoutInflater.from(context).inflate(R.layout.view_punch_header, null);
        this.punchInfo = punchInfo;
        View punchView = headerView.findViewById(R.id.punch_header_login_root);
        viewHolder = new PunchViewHolder(punchView);
    }

    public void loadPunchInfo() {
        DiscoverApi.getHonorFlow(context, new SimpleCallback() {
            @Override
            protected void onSuccess(Object o) {
                // The callback result is treated as the raw response string; a result of another
                // type would throw here.
                String response = (String) o;
                super.onSuccess(response);
                punchInfo = parsePunchInfo(response);
                if (viewHolder != null) {
                    viewHolder.updateInfo(punchInfo);
                }
            }

            @Override
            protected void onFailure(Throwable throwable) {
                super.onFailure(throwable);
                throwable.printStackTrace();
                // A failed request is shown the same way as an unusable response, through
                // updateInfo(null).
                viewHolder.updateInfo(null);
            }
        });
    }

    private static DailyPicksResponse parsePunchInfo(String response) {
        try {
            JSONObject object = new JSONObject(response);
            // Any errno other than 0, including a missing one (default -1), yields null, and so
            // does any parse exception.
            int errno = object.optInt("errno", -1);
            if (errno != 0) {
                return null;
            }
            JSONObject data = object.optJSONObject("data");
            return new DailyPicksParser().parseDailyPicks(data);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void refreshLoggedState() {
        if (viewHolder == null) {
            return;
        }
        viewHolder.refresh();
    }

    public void onLoginResult(int requestCode, int resultCode) {
        // Only request code 1020 is handled; PunchViewHolder sends this same code after a login
        // finishes in a PunchActivity.
        if (requestCode == 1020) {
            if (resultCode == Activity.RESULT_OK) {
                refreshLoggedState();
                loadPunchInfo();
            } else {
                Logger.logInfo("login failed");
            }
        }
    }

    public void refresh() {
        refreshLoggedState();
        loadPunchInfo();
    }

    public View getHeaderView() {
        return headerView;
    }
}
