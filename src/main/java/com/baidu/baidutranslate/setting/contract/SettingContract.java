/*
 * Declares the two sides of the settings screen: the presenter loads user, local-setting,
 * function-list and remote data, and pushes each result to the view through the matching show
 * method.
 */
package com.baidu.baidutranslate.setting.contract;

import android.content.Context;

import com.baidu.baidutranslate.common.base.a.Host;
import com.baidu.baidutranslate.common.base.a.Recyclable;
import com.baidu.baidutranslate.common.data.model.PicksActivityData;
import com.baidu.baidutranslate.setting.data.model.FunctionItem;
import com.baidu.sapi2.result.GetUserInfoResult;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 设置页面的契约
 */
public final class SettingContract {

    public interface SettingView extends Host<SettingPresenter> {

        void showUsername(String userName);

        void showUserInfo(GetUserInfoResult result);

        /**
         * Called instead of the username and user-info methods when no account is logged in.
         */
        void showLoggedOut();

        void showFunctions(List<FunctionItem> functions);

        /**
         * Keys are those written by CommentCountParser, such as "my_comment_num" and "jifen".
         */
        void showMessageCounts(Map<String, String> messages);

        void showLocalSettings(JSONObject localSettings);

        void showActivities(List<PicksActivityData> activities);

        /**
         * The presenter resolves its context from here for resources, preferences and network
         * checks.
         */
        Context getContext();
    }

    /**
     * 设置主界面Presenter
     */
    public interface SettingPresenter extends Recyclable {

        void loadUserInfo();

        void loadLocalSettings();

        void loadFunctionList();

        void fetchRemoteData();
    }
}
