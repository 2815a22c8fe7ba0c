/*
 * Holds one process-wide instance with a flag for whether the contest page was reached and a JSON
 * payload kept between screens. startVideoRecord sets the flag before routing to the recording
 * page with the topic id. reset clears both the flag and the payload. The nested navigation
 * callback sets or clears the flag as routing reports arrival or loss.
 */
package com.baidu.baidutranslate.daily.webbridge;

import android.app.Activity;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.alibaba.android.arouter.launcher.ARouter;

import org.json.JSONObject;

public final class OralContestManager {

    /**
     * 是否已到达目标页面
     */
    boolean arrived;
    /**
     * 保存的数据
     */
    private JSONObject data;

    /**
     * Creates the single instance lazily; the method is synchronized so that concurrent first
     * calls get the same object.
     */
    public static synchronized OralContestManager getInstance() {
        if (instance == null) {
            instance = new OralContestManager();
        }
        return instance;
    }

    /**
     * 是否到达
     *
     * @return 返回是否到达目标页面
     */
    public final boolean isArrived() {
        return arrived;
    }

    /**
     * 已到达目标页面
     */
    public final void startContest() {
        arrived = true;
    }

    /**
     * 重置
     */
    public final void reset() {
        arrived = false;
        data = null;
    }

    /**
     * 设置数据
     *
     * @param data 保存数据
     */
    public final void setData(JSONObject data) {
        this.data = data;
    }

    /**
     * 获取数据
     *
     * @return 返回data
     */
    public final JSONObject getData() {
        return data;
    }

    /**
     * 开始录制参赛视频：标记已到达并打开带话题id的录制页，上传结果经 setData 保存
     */
    public final void startVideoRecord(Activity activity, String tid) {
        // The flag is set before navigation begins, not when the page actually opens.
        startContest();
        ARouter.getInstance().build("/arface/mainpage").withString("tid", tid).navigation(activity, 61801);
    }

    private static OralContestManager instance;

    private OralContestManager() {
    }

    /**
     * An inner class rather than a static one, so it can write the outer instance's arrived flag.
     */
    final class ArrivalCallback implements NavigationCallback {

        public void onFound(Postcard postcard) {
        }

        public void onLost(Postcard postcard) {
            arrived = false;
        }

        public void onArrival(Postcard postcard) {
            arrived = true;
        }

        public void onInterrupt(Postcard postcard) {
        }
    }

}
