/*
 * Turns each reported view click into an analytics event. It gathers the view's path, type, params
 * and name through ViewInspector, records them with StatisticsRecorder only when isRcOffline is
 * set, and always sends an event through DataSender with the same timestamp. The sent event also
 * carries the click position inside the view, taken from AutoTracker's last touch-up, and an
 * element id when the view sits in a recycling parent.
 */
package com.baidu.mobstat;

import android.app.Activity;
import android.content.Context;
import android.graphics.PointF;
import android.text.TextUtils;
import android.view.View;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ViewClickTracker implements ClickMonitor.ViewEventListener {

    @Override
    public final void onViewClick(View view, boolean isRcOffline, Activity activity) {
        if (activity == null || view == null) {
            return;
        }
        // Feeds FeedViewCrawler only when ConfigManager is disabled and crawl mode is off, the
        // same gate AutoTrackEventListener applies to key events.
        if (!ConfigManager.getInstance().isEnabled() && !FeedViewCrawler.getInstance().isCrawlMode()) {
            FeedViewCrawler.getInstance().onViewClick(view, activity);
        }
        // AutoTraceLogger.isLoggable returns false, so this branch writes nothing.
        if (AutoTraceLogger.getInstance().isLoggable() && isRcOffline) {
            AutoTraceLogger.getInstance().logDebug("OnEvent view:" + view.getClass().getName() + "; content:" +
                    ViewInspector.getContent(view) + "; activity:" + activity.getClass().getName());
        }

        if (LogManager.getInstance().isLoggable()) {
            LogManager.getInstance().logDebug("OnEvent view:" + view.getClass().getName() + "; content:" + ViewInspector
                    .getContent(view) + "; activity:" + activity.getClass().getName());
        }

        JSONArray path = ViewInspector.getPath(activity, view);
        String type = ViewInspector.getType(view);
        Map<String, String> param = ViewInspector.getParams(view);
        String viewName = ViewInspector.getViewName(view);
        Context context = activity.getApplicationContext();

        long time = System.currentTimeMillis();
        JSONArray eventList = new JSONArray();
        String pagename = activity.getClass().getName();
        if (isRcOffline) {
            StatisticsRecorder.getInstance().recordEvent(context, "", viewName, time, path, eventList,
                    pagename, "", type, param);
        }
        // Position is null when no touch-up has been stored yet; otherwise it uses the last stored
        // touch-up, which may belong to an earlier gesture.
        JSONObject position = buildPositionJson(activity, view, AutoTracker.getInstance().getTouchPoint());

        String elementId = "";
        if (activity != null && view != null) {
            View currentClickView = ViewInspector.getClickView(view, activity);
            View recycleView = ViewInspector.getRecycleParent(currentClickView);
            if (recycleView != null) {
                elementId = FeedViewCrawler.getInstance().buildElementId(activity, currentClickView, recycleView);
                // Null or empty ids from buildElementId are sent as an empty string.
                if (TextUtils.isEmpty(elementId)) {
                    elementId = "";
                }
            }
        }

        String pageId = ViewInspector.getPageId(view);
        DataSender.getInstance().sendEvent(context, "", pageId, time, pagename, path, "", eventList,
                type, param, position, elementId);
    }

    private static JSONObject buildPositionJson(Activity activity, View view, PointF touchPoint) {
        if (touchPoint == null) {
            return null;
        }
        int[] viewLocation = new int[2];
        view.getLocationOnScreen(viewLocation);
        // Both inputs are screen coordinates, so the difference is the offset inside the view; a
        // touch left of or above the view gives a negative offset, which is clamped to 0.
        float x = touchPoint.x - viewLocation[0];
        float y = touchPoint.y - viewLocation[1];
        if (x < 0) {
            x = 0;
        }
        if (y < 0) {
            y = 0;
        }
        x = DensityUtils.positionToDp(activity, x);
        y = DensityUtils.positionToDp(activity, y);

        float width = DensityUtils.sizeToDp(activity, view != null ? view.getWidth() : 0);
        float height = DensityUtils.sizeToDp(activity, view != null ? view.getHeight() : 0);
        // A zero dp width or height returns null rather than dividing by zero in the percentages
        // below.
        if (width == 0 || height == 0) {
            return null;
        }
        JSONObject holder = new JSONObject();
        try {
            DecimalFormat decimalformat = new DecimalFormat("0.0");
            DecimalFormatSymbols dfs = new DecimalFormatSymbols();
            // Forcing '.' keeps output like "12.5" in locales whose decimal separator is a comma.
            dfs.setDecimalSeparator('.');
            decimalformat.setDecimalFormatSymbols(dfs);
            holder.put("x", decimalformat.format(x));
            holder.put("y", decimalformat.format(y));

            // Percent of the view's size: x of 40 dp in a 160 dp wide view gives 40*100/160 =
            // "25.0". There is no upper clamp, so a touch past the right edge exceeds 100.
            holder.put("xp", decimalformat.format((x * 100) / width));
            holder.put("yp", decimalformat.format((y * 100) / height));
        } catch (Exception e) {
        }
        return holder;
    }
}
