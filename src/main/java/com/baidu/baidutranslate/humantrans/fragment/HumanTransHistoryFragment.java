/*
 * Shows one human translation session: a header with the translator's name, online status, date,
 * time, duration and order type, and below it the recorded conversation. onCreate reads a
 * parcelable HumanTransHistoryData from the arguments and starts up to three independent async
 * requests: translator status, conversation history and the signed-in user's info. The status and
 * history callbacks may run off the main thread, so they repost themselves to it before touching
 * views. Results pass between the callbacks through the fields translatorStatus, portrait and
 * items.
 */
package com.baidu.baidutranslate.humantrans.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.base.ioc.IOCFragment;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.data.model.SectionListItem;
import com.baidu.baidutranslate.humantrans.callback.TranslatorListCallback;
import com.baidu.baidutranslate.humantrans.callback.TranslatorStatusCallback;
import com.baidu.baidutranslate.humantrans.adapter.ConversationAdapter;
import com.baidu.baidutranslate.humantrans.imbridge.ImCallFacade;
import com.baidu.baidutranslate.humantrans.imbridge.HumanTransHelper;
import com.baidu.baidutranslate.humantrans.data.ReviewDetailData;
import com.baidu.baidutranslate.humantrans.data.HumanTransHistoryData;
import com.baidu.baidutranslate.humantrans.widget.HistoryMoreDialog;
import com.baidu.rp.lib.util.HandlerUtils;
import com.baidu.rp.lib.util.LogUtil;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.callback.GetUserInfoCallback;
import com.baidu.sapi2.result.GetUserInfoResult;
import com.baidu.sapi2.result.SapiResult;
import com.te.iol8.telibrary.data.bean.TranslatorStat;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 人工翻译历史记录，包含历史记录聊天消息
 */
public class HumanTransHistoryFragment extends IOCFragment implements View.OnClickListener, TranslatorListCallback,
        TranslatorStatusCallback {

    /**
     * Null when the arguments lack it; then only the user-info request starts. With no arguments
     * at all, no request starts.
     */
    private HumanTransHistoryData historyData;
    /**
     * Null until the status callback runs, empty when it returned nothing usable; it is also
     * passed to the more-menu dialog.
     */
    private String translatorStatus; // 翻译师状态
    private TextView statusView;
    private ImageView statusIcon;
    private TextView dateView;
    private TextView timeView;
    private TextView durationView;
    private TextView typeView;
    private ConversationAdapter adapter;
    private ListView listView;
    /**
     * Filled in by the user-info callback. This can happen before or after the adapter exists, so
     * both that callback and onLoaded apply it.
     */
    String portrait;
    /**
     * Rows collect here across onLoaded calls; each call appends and never clears.
     */
    private List<SectionListItem<ReviewDetailData>> items;
    private TextView titleView;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The whole screen is built here through setContentView and getView, not in onCreateView.
        setContentView(R.layout.fragment_human_trans_history);
        final View back = getView(R.id.iv_history_back);
        final View more = getView(R.id.iv_history_more);
        titleView = (TextView) getView(R.id.tv_history_title);
        statusView = (TextView) getView(R.id.tv_translator_status);
        statusIcon = (ImageView) getView(R.id.iv_translator_status);
        dateView = (TextView) getView(R.id.tv_history_date);
        timeView = (TextView) getView(R.id.tv_history_time);
        durationView = (TextView) getView(R.id.tv_history_duration);
        typeView = (TextView) getView(R.id.tv_history_type);
        listView = (ListView) getView(R.id.list_human_trans_history);
        back.setOnClickListener(this);
        more.setOnClickListener(this);
        // 初始化聊天列表
        showProgressBar();
        Bundle args = getArguments();
        if (args != null) {
            historyData = args.getParcelable("key_history_data");

            // Status is requested only when a translator is attached; otherwise the status row
            // keeps its layout state.
            if (historyData != null && historyData.getTranslator() != null) {
                titleView.setText(historyData.getTranslator().getName());

                if (historyData != null && historyData.getTranslator() != null) {
                    ImCallFacade.getTranslatorStatus(historyData.getTranslator().getId(), this);
                } else {
                    translatorStatus = "";
                    updateTranslatorStatus(translatorStatus);
                }
            }
            if (historyData != null) {
                // Results arrive through onLoaded or onRefresh, either of which may run
                // off the main thread.
                ImCallFacade.loadHistory(getContext(), historyData.getContent(), 10*1000, true, this);
            }
            if (historyData != null) {
                dateView.setText(HumanTransHelper.formatDate(historyData.getCreateTime()));
                timeView.setText(HumanTransHelper.formatTime(historyData.getCreateTime()));
                durationView.setText(HumanTransHelper.formatDuration(getContext(), historyData.getUpdateTime()));
                // Status 2 is labelled image-and-text; every other value is labelled voice.
                if (historyData.getStatus() == 2) {
                    typeView.setText(R.string.human_trans_order_type_image_text);
                } else {
                    typeView.setText(R.string.human_trans_order_type_voice);
                }
            }
            // The session token is read once and passed to getUserInfo; the log records only
            // whether it is present.
            String bdussString = SapiAccountManager.getInstance().getSession("bduss");
            LogUtil.debug("bduss present: " + !TextUtils.isEmpty(bdussString));
            SapiAccountManager.getInstance().getAccountService().getUserInfo(new GetUserInfoCallback() {
                @Override
                public void onSuccess(SapiResult sapiResult) {
                    // The cast assumes a successful result is a GetUserInfoResult.
                    GetUserInfoResult getUserInfoResult = (GetUserInfoResult) sapiResult;
                    portrait = getUserInfoResult.portrait;
                    // If the adapter does not exist yet, onLoaded applies the stored portrait
                    // when it creates it.
                    if (!TextUtils.isEmpty(portrait) && adapter != null) {
                        adapter.setUserAvatar(portrait);
                    }
                }

                // An expired session, a failure and the start and finish hooks are all ignored, so
                // no user avatar is set.
                @Override
                public void onBdussExpired(SapiResult sapiResult) {

                }

                @Override
                public void onFailure(SapiResult sapiResult) {

                }

                @Override
                public void onStart() {

                }

                @Override
                public void onFinish() {

                }
            }, bdussString);
        }
    }

    private void updateTranslatorStatus(String status) {
        // An empty value or TR_OFFLINE shows offline, TR_BUSY busy and TR_ONLINE online; any other
        // non-empty value leaves both views unchanged.
        if (TextUtils.isEmpty(status) || "TR_OFFLINE".equals(status)) {
            statusView.setText(R.string.human_trans_translator_status_offline);
            statusIcon.setImageResource(R.drawable.human_trans_translator_status_offline);
        } else if ("TR_BUSY".equals(status)) {
            statusView.setText(R.string.human_trans_translator_status_busy);
            statusIcon.setImageResource(R.drawable.human_trans_translator_status_busy);
        } else if ("TR_ONLINE".equals(status)) {
            statusView.setText(R.string.human_trans_translator_status_online);
            statusIcon.setImageResource(R.drawable.human_trans_translator_status_online);
        }
    }

    @Override
    public void onClick(View view) {
        // More opens a dialog with the session data and the current status string, which is still
        // null if the status callback has not arrived; back closes the page.
        switch (view.getId()) {
            case R.id.iv_history_more:
                // 多功能菜单
                if (getContext() != null) {
                    HistoryMoreDialog dialog = new HistoryMoreDialog(getContext());
                    dialog.setData(historyData, translatorStatus);
                    dialog.show();
                }
                break;
            case R.id.iv_history_back:
                finish();
                break;
        }
    }

    /**
     * Hides the list and shows the message view with a retry listener that does nothing.
     */
    private void showFailedMessage(int msgId) {
        hideProgressBar();
        listView.setVisibility(View.GONE);
        showFailedView(msgId, 0, () -> {
        });
    }

    @Override
    public final void onLoaded(final List<ReviewDetailData> historyItems) {
        if (!HandlerUtils.isMainThread()) {
            HandlerUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    showHistoryOnUiThread(historyItems);
                }
            });
            return;
        }
        hideProgressBar();
        if (listView == null) {
            showEmptyStateForType();
            return;
        }
        if (historyItems == null) { // 无记录
            showEmptyStateForType();
            return;
        }
        if (items == null) {
            items = new ArrayList<>();
        }
        if (adapter == null) {
            adapter = new ConversationAdapter(getContext());
        }
        if (listView.getAdapter() == null) {
            listView.setAdapter(adapter);
        }
        // Avatars are applied again on every call; the user avatar is applied only if the
        // user-info callback has already stored it.
        if (historyData != null && historyData.getTranslator() != null) {
            adapter.setTranslatorAvatar(historyData.getTranslator().getAvatar());
        }
        if (!TextUtils.isEmpty(portrait)) {
            adapter.setUserAvatar(portrait);
        }
        // Each record becomes a section item of type 0, and the whole accumulated list goes to the
        // adapter. Two calls with 5 and then 3 records leave 8 rows.
        for (int i = 0; i < historyItems.size(); i++) {
            SectionListItem<ReviewDetailData> sectionListItem = new SectionListItem<>();
            sectionListItem.setData(historyItems.get(i));
            sectionListItem.type = 0;
            items.add(sectionListItem);
        }
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    /**
     * Target of the main-thread repost from onLoaded.
     */
    private void showHistoryOnUiThread(List<ReviewDetailData> historyItems) {
        onLoaded(historyItems);
    }

    @Override
    public void onRefresh() {
        // Same main-thread repost as onLoaded.
        if (!HandlerUtils.isMainThread()) {
            HandlerUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    onRefresh();
                }
            });
            return;
        }
        // A refresh result is treated as no history: the spinner is hidden and the order type's
        // empty message is shown.
        hideProgressBar();
        showEmptyStateForType();
    }

    private void showEmptyStateForType() {
        // Status 1 picks the voice message; null data or any other status picks the text-and-image
        // message.
        if (historyData == null) { // 这种情况下也是无记录
            showFailedMessage(R.string.human_trans_history_no_history_text_img);
        } else if (historyData.getStatus() == 1) {
            showFailedMessage(R.string.human_trans_history_no_history_voice);
        } else {
            showFailedMessage(R.string.human_trans_history_no_history_text_img);
        }
    }

    @Override
    public void onGetTranslatorStatus(List<TranslatorStat> status) {
        // Only the first TranslatorStat is used. A null list, an empty list or a null first entry
        // is stored as empty, which shows as offline.
        if (status == null || status.isEmpty() || status.get(0) == null) {
            translatorStatus = "";
        } else {
            translatorStatus = status.get(0).getStatus();
        }
        // The field is written on the calling thread before the repost, and applyTranslatorStatus
        // reads it later on the main thread.
        if (!HandlerUtils.isMainThread()) {
            HandlerUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    applyTranslatorStatus();
                }
            });
        } else {
            updateTranslatorStatus(translatorStatus);
        }
    }

    private void applyTranslatorStatus() {
        updateTranslatorStatus(translatorStatus);
    }

    public static void start(Context context, HumanTransHistoryData historyData) {
        // Stores the session under key_history_data, the same key onCreate reads back.
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_history_data", historyData);
        IOCFragmentActivity.startPage(context, HumanTransHistoryFragment.class, bundle);
    }
}
