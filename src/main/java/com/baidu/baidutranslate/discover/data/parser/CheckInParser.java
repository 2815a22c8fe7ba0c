/*
 * Turns a check-in JSON response into a PunchSummary with three parts: calendar day entries from
 * "calendar", honor values from "honor", and a task group from "number" whose title is its "date"
 * and whose tasks come from "detail". The instance parse method only forwards to the static
 * parseCheckIn, so callers can use either one. A missing section leaves an empty or default part
 * rather than failing, while any exception inside the body makes the whole result null.
 */
package com.baidu.baidutranslate.discover.data.parser;

import com.baidu.baidutranslate.common.data.parser.BaseJsonParser;
import com.baidu.baidutranslate.discover.data.model.PunchSummary;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 打卡详情数据解析
 */
public final class CheckInParser extends BaseJsonParser{
    @Override
    public Object parse(JSONObject jsonObject) throws JSONException {
        return parseCheckIn(jsonObject);
    }

    /**
     * Returns null for a null input or when any step throws. Otherwise records and honor are
     * always set, and group is always set but carries tasks only when "number" is an object.
     */
    public static PunchSummary parseCheckIn(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return null;
        }
        try {
            PunchSummary punchSummary = new PunchSummary();
            JSONArray calendarArray = jsonObject.optJSONArray("calendar");
            List<PunchSummary.PunchNotice> noticeList = new ArrayList<PunchSummary.PunchNotice>();
            if (calendarArray != null) {
                for (int i = 0; i < calendarArray.length(); i++) {
                    // getJSONObject throws for an element that is not an object, and the catch
                    // below turns that into a null result, so one bad calendar entry discards the
                    // whole summary rather than just that day.
                    JSONObject dayObject = calendarArray.getJSONObject(i);
                    if (dayObject != null) {
                        PunchSummary.PunchNotice punchNotice = new PunchSummary.PunchNotice();
                        punchNotice.day = dayObject.optString("day");
                        punchNotice.type = dayObject.optString("type");
                        punchNotice.status = dayObject.optString("status");
                        noticeList.add(punchNotice);
                    }
                }
            }
            punchSummary.records = noticeList;
            JSONObject honorObject = jsonObject.optJSONObject("honor");
            // The user is created even without "honor", so honor is never null and its fields keep
            // their defaults when the section is absent.
            PunchSummary.PunchUser punchUser = new PunchSummary.PunchUser();
            if (honorObject != null) {
                punchUser.ability = honorObject.optString("ability");
                punchUser.diligence = honorObject.optString("diligence");
            }
            punchSummary.honor = punchUser;
            JSONObject numberObject = jsonObject.optJSONObject("number");
            PunchSummary.TaskGroup taskGroup = new PunchSummary.TaskGroup();
            if (numberObject != null) {
                taskGroup.title = numberObject.optString("date");
                JSONArray detailArray = numberObject.optJSONArray("detail");
                List<PunchSummary.TaskDetail> taskList = new ArrayList<PunchSummary.TaskDetail>();
                if (detailArray != null) {
                    for (int i = 0; i < detailArray.length(); i++) {
                        JSONObject detailObject = detailArray.getJSONObject(i);
                        if (detailObject != null) {
                            PunchSummary.TaskDetail taskDetail = new PunchSummary.TaskDetail();
                            taskDetail.name = detailObject.optString("name");
                            taskDetail.ability = detailObject.optString("ability");
                            taskDetail.diligence = detailObject.optString("diligence");
                            taskDetail.link = detailObject.optString("url");
                            taskList.add(taskDetail);
                        }
                    }
                }
                // tasks is assigned only inside this branch, so without a "number" object the
                // group has no task list set at all, while an absent "detail" array gives an empty
                // list.
                taskGroup.tasks = taskList;
            }
            punchSummary.group = taskGroup;
            return punchSummary;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
