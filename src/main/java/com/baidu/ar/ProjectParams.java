/*
 * Keeps one process-wide flag, false by default, that any caller reads or sets statically.
 */
package com.baidu.ar;

public class ProjectParams {

    private static boolean mHuaweiProject = false;

    public static boolean isHuaweiProject() {
        return mHuaweiProject;
    }

    public static void setHuaweiProject(boolean huaweiProject) {
        ProjectParams.mHuaweiProject = huaweiProject;
    }

}
