/*
 * Groups punch summary data into plain holders: a TaskGroup with a title and its TaskDetail list,
 * a PunchUser with ability and diligence strings, and a list of PunchNotice entries giving day,
 * type and status.
 */
package com.baidu.baidutranslate.discover.data.model;

import java.util.List;

public final class PunchSummary {

    public static final class TaskDetail {
        public String name;
        public String ability;
        public String diligence;
        public String link;
    }
    public static final class TaskGroup {
        public String title;
        public List<TaskDetail> tasks;
    }
    public static final class PunchUser {
        public String ability;
        public String diligence;
    }
    public static final class PunchNotice {
        public String day;
        public String type;
        public String status;
    }

    public TaskGroup group;
    public PunchUser honor;
    public List<PunchNotice> records;
}
