/*
 * Starts one PunchLoader for each calendar month shown in the pager, keyed by the formatted
 * year-month string, so a month's punch data is requested at most once while its key is held. The
 * interceptor can veto a page by its position. removeDecor drops the key, so the month is fetched
 * again the next time addDecor sees it.
 */
package com.baidu.baidutranslate.discover.utils;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.baidutranslate.discover.adapter.CalendarPagerAdapter.PageHolder;

import java.util.HashMap;
import java.util.Map;

public final class DecorManager {

    /**
     * The interceptor belongs to this DecorManager instance only.
     */
    private DecorInterceptor sInterceptor;

    private final Map<String, PunchLoader> decors = new HashMap<>();
    private Context appContext;

    public DecorManager(Context context, DecorInterceptor interceptor) {
        this.appContext = context.getApplicationContext();
        sInterceptor = interceptor;
    }

    public final void addDecor(int year, int month, PageHolder ah) {
        String key = CalendarUtils.formatYearMonth(year, month);
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (decors.containsKey(key)) {
            return;
        }
        int position = ah.position;
        // An intercepted page gets no loader and no map entry, so a later addDecor for the same
        // month is not blocked and can load it then.
        boolean interception = sInterceptor != null && sInterceptor.shouldIntercepted(position);
        if (!interception) {
            PunchLoader punchLoader = new PunchLoader(key, ah);
            decors.put(key, punchLoader);
        }
    }

    public final void removeDecor(int year, int month) {
        String key = CalendarUtils.formatYearMonth(year, month);
        if (TextUtils.isEmpty(key)) {
            return;
        }
        decors.remove(key);
    }

    public interface DecorInterceptor {
        boolean shouldIntercepted(int position);
    }

    public interface DecorCallback {
        void onResult(String data, String requestKey);
        void onError(Throwable t);
    }
}
