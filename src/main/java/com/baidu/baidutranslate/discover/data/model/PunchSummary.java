package com.baidu.baidutranslate.discover.data.model;

import java.util.List;

/**
 * Holds a task group, one user and a list of notices; each stays null until assigned.
 */
public final class PunchSummary {

    public static final class TaskDetail {
        public String name;
        public String icon;
        public String description;
        public String link;
    }
    public static final class TaskGroup {
        public String title;
        public List<TaskDetail> tasks;
    }
    public static final class PunchUser {
        public String name;
        public String avatar;
    }
    public static final class PunchNotice {
        public String title;
        public String body;
        public String link;
    }

    public TaskGroup group;
    public PunchUser item;
    public List<PunchNotice> records;
}
