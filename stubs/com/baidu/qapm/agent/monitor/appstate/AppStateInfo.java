// Stand-in for the performance SDK's (QAPM) app state change: the activity that caused it and when.
package com.baidu.qapm.agent.monitor.appstate;

public class AppStateInfo {

    public final String activityName;
    public final long time;

    public AppStateInfo(String activityName, long time) {
        this.activityName = activityName;
        this.time = time;
    }
}
