/*
 * Supplies the settings screen's data: login state and profile, local settings, the function entry
 * list and, over the network, the activity list and message counts. Each load method computes its
 * result and then hands it to the view. It first checks that the host reference still returns a
 * view, because the view may be gone by the time a callback runs. Function entries are chosen from
 * feature switches reported by IFunctionStatusService, and their route strings are the ones
 * FunctionAdapter dispatches on. Network results arrive through callbacks rather than being
 * returned.
 */
package com.baidu.baidutranslate.setting.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.baidutranslate.common.api.TranslateApi;
import com.baidu.baidutranslate.common.base.a.SoftPresenter;
import com.baidu.baidutranslate.common.data.model.Language;
import com.baidu.baidutranslate.common.data.model.PicksActivityData;
import com.baidu.baidutranslate.common.data.model.UpdateInfo;
import com.baidu.baidutranslate.common.provider.IFunctionStatusService;
import com.baidu.baidutranslate.common.util.StatLogger;
import com.baidu.baidutranslate.common.util.TranslatePrefs;
import com.baidu.baidutranslate.router.feed.FeedRouter;
import com.baidu.baidutranslate.setting.R;
import com.baidu.baidutranslate.setting.contract.SettingContract;
import com.baidu.baidutranslate.setting.data.model.FunctionItem;
import com.baidu.baidutranslate.setting.data.parser.ActivityParser;
import com.baidu.baidutranslate.setting.data.parser.CommentCountParser;
import com.baidu.baidutranslate.setting.storage.SettingPreferences;
import com.baidu.rp.lib.net.SimpleCallback;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.util.NetworkUtil;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.callback.GetUserInfoCallback;
import com.baidu.sapi2.result.GetUserInfoResult;
import com.baidu.sapi2.result.SapiResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置页面的业务实现
 */
public final class SettingPresenterImpl extends SoftPresenter<SettingContract.SettingView>
        implements SettingContract.SettingPresenter {

    /**
     * 构造器
     *
     * @param host 持有者
     */
    public SettingPresenterImpl(SettingContract.SettingView host) {
        // The host becomes the view that every method here reads through viewRef.get().
        super(host);
    }

    /**
     * Nothing needs preparing; all work starts from the load and fetch methods.
     */
    @Override
    public final void prepare() {
    }

    /**
     * Returns null when there is no view; otherwise the view's own context.
     */
    private Context resolveContext() {
        if (viewRef == null || viewRef.get() == null) {
            return null;
        }
        return viewRef.get().getContext();
    }

    /**
     * 加载用户信息
     */
    @Override
    public final void loadUserInfo() {
        // For a logged-in user the stored display name is shown at once and the profile is then
        // fetched remotely; a logged-out user only gets showLoggedOut.
        if (SapiAccountManager.getInstance().isLogin()) {
            // 加载本地保存的用户名
            if (viewRef != null && viewRef.get() != null) {
                viewRef.get().showUsername(TranslatePrefs.getInstance(resolveContext()).getShowUsername());
            }
            // 获取网路用户信息
            String bduss = SapiAccountManager.getInstance().getSession("bduss");
            // Only whether the session token exists is logged, not its value.
            Logger.logInfo("bduss present: " + !TextUtils.isEmpty(bduss));
            SapiAccountManager.getInstance().getAccountService().getUserInfo(new GetUserInfoCallback() {
                @Override
                public void onSuccess(SapiResult sapiResult) {
                    // The result is cast because getUserInfo reports through the general
                    // SapiResult type. Failure, expiry and finish are only logged, so the stored
                    // username stays on screen.
                    GetUserInfoResult getUserInfoResult = (GetUserInfoResult) sapiResult;
                    if (viewRef != null && viewRef.get() != null) {
                        viewRef.get().showUserInfo(getUserInfoResult);
                    }
                }

                @Override
                public void onFailure(SapiResult sapiResult) {
                    Logger.logInfo("onFailure");
                }

                @Override
                public void onStart() {
                }

                @Override
                public void onFinish() {
                    Logger.logInfo("onFinish");
                }

                @Override
                public void onBdussExpired(SapiResult sapiResult) {
                    Logger.logInfo("onBdussExpired");
                }
            }, bduss);
        } else {
            if (viewRef != null && viewRef.get() != null) {
                viewRef.get().showLoggedOut();
            }
        }
    }

    /**
     * 加载本地的设置项
     */
    @Override
    public final void loadLocalSettings() {
        // The settings are read even when there is no view, and then shown only if the view is
        // still there.
        JSONObject localSettings = FeedRouter.getLocalSettings(resolveContext());
        if (viewRef != null && viewRef.get() != null) {
            viewRef.get().showLocalSettings(localSettings);
        }
    }

    /**
     * 加载功能列表
     */
    @Override
    public final void loadFunctionList() {
        // Entries are added in a fixed order: skin center, human translation, offline translation,
        // free flow, feedback, bluetooth interpreter, satisfaction, travel mode. Skin center,
        // offline translation, feedback and travel mode are always added. The other four depend on
        // the status service, so with no service the list has exactly four entries.
        List<FunctionItem> items = new ArrayList<>();
        FunctionItem skinCenterImg = new FunctionItem(
                resolveContext().getString(R.string.setting_function_skin_center),
                R.drawable.mine_skin_center_img, "/skin_center/home");
        // The badge follows the stored red-dot flag, which FunctionAdapter clears when the entry
        // is opened.
        skinCenterImg.setNewPoint(SettingPreferences.getInstance(resolveContext()).isRedDotSkinCenterShown());
        items.add(skinCenterImg);

        // The service may be null, so every switch below is read only after a null check.
        IFunctionStatusService service = ARouter.getInstance().navigation(IFunctionStatusService.class);
        if (null != service && service.isMainEnabled()) {
            items.add(new FunctionItem(
                    resolveContext().getString(R.string.setting_function_hunman_trans),
                    R.drawable.mine_humans_trans_img, "/function/human_trans"));
        }

        items.add(new FunctionItem(
                resolveContext().getString(R.string.setting_function_offline_trans),
                R.drawable.mine_offline_trans_img, "/function/offline_trans"));
        if (null != service && service.isBDCardEnabled()) {
            FunctionItem freeFlowItem = new FunctionItem(
                    resolveContext().getString(R.string.setting_function_free_flow),
                    R.drawable.mine_free_flow_img, "/function/free_flow");
            UpdateInfo.BDCard card = service.getBDCard();
            // Without card data the URL and title are set to empty strings rather than left null.
            if (card == null) {
                freeFlowItem.setJumpUrl("");
                freeFlowItem.setTitle("");
            } else {
                freeFlowItem.setJumpUrl(card.getUrl());
                // The Chinese title is used only when the locale language is "zh"; any other
                // language, such as "en", gets the English title.
                if ("zh".equals(Language.getLocaleLanague())) {
                    freeFlowItem.setTitle(card.getTitle());
                } else {
                    freeFlowItem.setTitle(card.getTitleEn());
                }
            }
            items.add(freeFlowItem);
        }
        items.add(new FunctionItem(
                resolveContext().getString(R.string.setting_function_feedback),
                R.drawable.mine_feedback_img, "/function/feedback"));

        if (null != service && service.isUpdateEnabled()) {
            // The appearance event is logged on every list build that includes the bluetooth
            // entry.
            StatLogger.logEvent("translator_appear", "[翻译机]我tab出现翻译机入口的次数");
            items.add(new FunctionItem(
                    resolveContext().getString(R.string.setting_function_bluetooth_interpreter),
                    R.drawable.mine_bluetooth_interpreter_img, "/function/bluetooth_interpreter"));
        }

        // The questionnaire must be present as well as enabled; otherwise the entry is left out
        // entirely.
        if (null != service && service.isQuestionnaireEnabled() && service.getQuestionnaire() != null) {
            FunctionItem satisfactionItem = new FunctionItem(
                    resolveContext().getString(R.string.setting_function_satisfaction),
                    R.drawable.mine_satisfaction_img, "/function/satisfaction");
            UpdateInfo.Questionnaire satisfactionInfo = service.getQuestionnaire();
            satisfactionItem.setJumpUrl(satisfactionInfo.getUrl());
            if ("zh".equals(Language.getLocaleLanague())) {
                satisfactionItem.setTitle(satisfactionInfo.getTitle());
            } else {
                satisfactionItem.setTitle(satisfactionInfo.getTitleEn());
            }
            items.add(satisfactionItem);
        }

        items.add(new FunctionItem(
                resolveContext().getString(R.string.travel_mode),
                R.drawable.mine_travel_mode_img, "/function/travel_mode"));

        if (viewRef != null && viewRef.get() != null) {
            viewRef.get().showFunctions(items);
        }
    }

    /**
     * 获取远程数据：活动列表与消息计数
     */
    @Override
    public final void fetchRemoteData() {
        // Without a network nothing is requested, and the view keeps what it already shows.
        if (!NetworkUtil.isNetworkAvailable(resolveContext())) {
            return;
        }
        TranslateApi.getMyComments(resolveContext(), new SimpleCallback() {
            @Override
            protected final void onSuccess(Object obj) {
                super.onSuccess((String) obj);
                String response = (String) obj;
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject json = new JSONObject(response);
                        // Both the activity list and the counts are read from the same "data"
                        // object; a response without it is ignored.
                        JSONObject data = json.optJSONObject("data");
                        if (data == null) {
                            return;
                        }
                        // 解析活动列表
                        ActivityParser activityParser = new ActivityParser();
                        // Activities are parsed with ActivityParser from the "act" entry; a null
                        // result is not passed to the view.
                        List<PicksActivityData> picks = activityParser.parseList(data, "act");

                        if (null != picks && viewRef != null && viewRef.get() != null) {
                            viewRef.get().showActivities(picks);
                        }

                        // 解析评论计数
                        CommentCountParser commentCountParser = new CommentCountParser();
                        // The cast holds because CommentCountParser always returns a map of
                        // strings.
                        Map<String, String> messages = (Map<String, String>)commentCountParser.parse(data);

                        if (viewRef != null && viewRef.get() != null) {
                            viewRef.get().showMessageCounts(messages);
                        }
                    } catch (JSONException e) {
                        // A response that is not valid JSON is printed to the log, and nothing is
                        // shown.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            protected final void onFailure(Throwable e, String res) {
                // Failures only reach the base callback; the view is not told.
                super.onFailure(e, res);
            }
        });
    }
}
