/*
 * Shows the chat history of one order, together with the translator's name, live status, order
 * date, time, duration and type. onCreate reads the order from its arguments and starts three
 * independent requests: translator status and conversation history through ImCallFacade, and the
 * signed-in user's profile for the user avatar. The status and history callbacks may arrive off
 * the main thread, so onLoaded, onRefresh and onGetTranslatorStatus re-post themselves to the UI
 * thread before touching views. The portrait field and the adapter are shared between the profile
 * callback and onLoaded, so whichever of the two finishes second applies the user avatar.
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
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.base.ioc.PageFragment;
import com.baidu.baidutranslate.common.data.model.SectionListItem;
import com.baidu.baidutranslate.humantrans.adapter.ConversationAdapter;
import com.baidu.baidutranslate.humantrans.callback.TranslatorListCallback;
import com.baidu.baidutranslate.humantrans.callback.TranslatorStatusCallback;
import com.baidu.baidutranslate.humantrans.data.HumanTransHistoryData;
import com.baidu.baidutranslate.humantrans.data.ReviewDetailData;
import com.baidu.baidutranslate.humantrans.imbridge.HumanTransHelper;
import com.baidu.baidutranslate.humantrans.imbridge.ImCallFacade;
import com.baidu.baidutranslate.humantrans.widget.HistoryMoreDialog;
import com.baidu.rp.lib.util.HandlerUtils;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.callback.GetUserInfoCallback;
import com.baidu.sapi2.result.GetUserInfoResult;
import com.baidu.sapi2.result.SapiResult;
import com.te.iol8.telibrary.data.bean.TranslatorStat;

import java.util.ArrayList;
import java.util.List;

/**
 * 该页面展示委托单历史详情
 */

public class HumanTransHistoryDetailFragment extends PageFragment implements View.OnClickListener,
        TranslatorListCallback, TranslatorStatusCallback {
    private TextView titleView, translatorStatusView, dateView, timeView, durationView, typeView;
    private ImageView translatorStatusIcon;
    private ListView listView;

    /**
     * Order passed in by start under key_history_data. If it is missing, the header stays blank
     * and no history is requested.
     */
    private HumanTransHistoryData historyData;

    // 译员状态
    private String translatorStatus;
    /**
     * User avatar from the profile lookup; onLoaded reads it, so an avatar that arrives before the
     * adapter exists is still applied.
     */
    String portrait;

    /**
     * Rows accumulate across onLoaded calls and are never cleared here, so each call adds to what
     * is already shown.
     */
    private List<SectionListItem<ReviewDetailData>> historyItems;
    /**
     * Created by the first onLoaded call; the profile callback sets the avatar on it only if it
     * already exists.
     */
    ConversationAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Content and views are bound here, before any request below is started, so the callbacks
        // find the view fields set.
        setContentView(R.layout.fragment_human_trans_history);
        View backView = getView(R.id.iv_history_back);
        View moreView = getView(R.id.iv_history_more);
        titleView = (TextView) getView(R.id.tv_history_title);
        translatorStatusView = (TextView) getView(R.id.tv_translator_status);
        translatorStatusIcon = (ImageView) getView(R.id.iv_translator_status);
        dateView = (TextView) getView(R.id.tv_history_date);
        timeView = (TextView) getView(R.id.tv_history_time);
        durationView = (TextView) getView(R.id.tv_history_duration);
        typeView = (TextView) getView(R.id.tv_history_type);
        listView = (ListView) getView(R.id.list_human_trans_history);

        backView.setOnClickListener(this);
        moreView.setOnClickListener(this);

        // The progress bar stays until the history comes back through onLoaded or onRefresh, which
        // both hide it.
        showProgressBar();
        Bundle bundle = getArguments();
        if (bundle != null) {
            historyData = bundle.getParcelable("key_history_data");
            if (historyData != null && historyData.getTranslator() != null) {
                titleView.setText(historyData.getTranslator().getName());

                if (historyData != null && historyData.getTranslator() != null) {
                    // The status arrives later in onGetTranslatorStatus; until then the status
                    // views keep their layout state.
                    ImCallFacade.getTranslatorStatus(historyData.getTranslator().getId(), this);
                } else {
                    translatorStatus = "";
                    updateTranslatorStatus(translatorStatus);
                }
            }
            if (historyData != null) {
                // History results come back through the TranslatorListCallback methods onLoaded
                // and onRefresh.
                ImCallFacade.loadHistory(getContext(), historyData.getContent(), 10000, true, this);
            }

            if (historyData != null) {
                dateView.setText(HumanTransHelper.formatDate(historyData.getCreateTime()));
                timeView.setText(HumanTransHelper.formatTime(historyData.getCreateTime()));
                durationView.setText(HumanTransHelper.formatDuration(getContext(),
                        historyData.getUpdateTime()));
                // Status 2 is labelled image/text; every other value, 1 included, is labelled
                // voice.
                if (historyData.getStatus() == 2) {
                    typeView.setText(R.string.human_trans_order_type_image_text);
                } else {
                    typeView.setText(R.string.human_trans_order_type_voice);
                }
            }

            // Looks up the current user's profile with the session's bduss value; only the
            // portrait field of the result is used.
            String bduss = SapiAccountManager.getInstance().getSession("bduss");
           SapiAccountManager.getInstance().getAccountService().getUserInfo(new
                   GetUserInfoCallback() {
               @Override
               public void onSuccess(SapiResult sapiResult) {
                   GetUserInfoResult getUserInfoResult = (GetUserInfoResult) sapiResult;
                   portrait = getUserInfoResult.portrait;
                   // An empty portrait is ignored. If the adapter is not built yet, onLoaded
                   // applies the stored portrait when it creates it.
                   if (!TextUtils.isEmpty(portrait)) {
                       if (adapter != null) {
                           adapter.setUserAvatar(portrait);
                       }
                   }
               }

               // Failure, expiry and the start and finish callbacks do nothing, so portrait stays
               // unset.
               @Override
               public void onFailure(SapiResult sapiResult) {
               }

               @Override
               public void onBdussExpired(SapiResult sapiResult) {

               }

               @Override
               public void onStart() {
               }

               @Override
               public void onFinish() {
               }
           }, bduss);
        }
    }

    // 更新译员状态
    private void updateTranslatorStatus(String status) {
        // A null or empty status, which is what an empty status lookup produces, shows as offline.
        // Any unrecognised value leaves the views unchanged.
        if (TextUtils.isEmpty(status) || "TR_OFFLINE".equals(status)) { // 离线
            translatorStatusView.setText(R.string.human_trans_translator_status_offline);
            translatorStatusIcon.setImageResource(R.drawable.human_trans_translator_status_offline);
        } else if ("TR_BUSY".equals(status)) { // 繁忙
            translatorStatusView.setText(R.string.human_trans_translator_status_busy);
            translatorStatusIcon.setImageResource(R.drawable.human_trans_translator_status_busy);
        } else if ("TR_ONLINE".equals(status)) { // 在线
            translatorStatusView.setText(R.string.human_trans_translator_status_online);
            translatorStatusIcon.setImageResource(R.drawable.human_trans_translator_status_online);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_history_back:
                finish();
                break;
            case R.id.iv_history_more:
                if (getContext() != null) {
                    HistoryMoreDialog moreDialog = new HistoryMoreDialog(getContext());
                    // The dialog gets the latest status, which is null until onGetTranslatorStatus
                    // has run.
                    moreDialog.setData(historyData, translatorStatus);
                    moreDialog.show();
                }
                break;
        }
    }

    /**
     * Hides the list and shows a message with no retry label (0) and an action that does nothing.
     */
    private void showEmptyState(int strId) {
        hideProgressBar();
        listView.setVisibility(View.GONE);
        showFailedView(strId, 0, () -> { });
    }

    @Override
    public final void onLoaded(List<ReviewDetailData> reviews) {
        // Off the main thread, the same list is re-posted to the UI thread through
        // postHistoryItems, and only that second call does the work.
        if (!HandlerUtils.isMainThread()) {
            HandlerUtils.runOnUiThread(() -> postHistoryItems(reviews));
            return;
        }
        hideProgressBar();
        if (listView == null) {
            showNoHistoryHint();
            return;
        }
        // A null list shows the empty hint. An empty list carries on and shows an empty
        // conversation.
        if (reviews == null) {
            showNoHistoryHint();
            return;
        }

        if (historyItems == null) {
            historyItems = new ArrayList<SectionListItem<ReviewDetailData>>();
        }

        if (adapter == null) {
            adapter = new ConversationAdapter(getContext());
        }
        if (listView.getAdapter() == null) {
            listView.setAdapter(adapter);
        }
        // The translator avatar is set from the order data on every call, before the rows are
        // handed over.
        if (historyData != null && historyData.getTranslator() != null) {
            adapter.setTranslatorAvatar(historyData.getTranslator().getAvatar());
        }
        if (!TextUtils.isEmpty(portrait)) {
            adapter.setUserAvatar(portrait);
        }
        // Each review becomes a section row of type 0, appended after rows from earlier calls.
        for (int i = 0; i < reviews.size(); i++) {
            SectionListItem<ReviewDetailData> sectionListItem = new SectionListItem<ReviewDetailData>();
            sectionListItem.setData(reviews.get(i));
            sectionListItem.type = 0;

            historyItems.add(sectionListItem);
        }

        // Hands the whole accumulated list to the adapter, not just this call's reviews.
        adapter.setItems(historyItems);
        adapter.notifyDataSetChanged();
    }

    private void postHistoryItems(List<ReviewDetailData> reviews) {
        onLoaded(reviews);
    }

    @Override
    public void onRefresh() {
        // Handled as an empty result: after re-posting itself to the UI thread if needed, it hides
        // the progress bar and shows the empty hint.
        if (!HandlerUtils.isMainThread()) {
            HandlerUtils.runOnUiThread(this::onRefresh);
            return;
        }
        hideProgressBar();
        showNoHistoryHint();
    }

    /**
     * Chooses the empty message: status 1 gets the voice text, while any other status or a missing
     * order gets the text/image text.
     */
    private void showNoHistoryHint() {
        if (historyData == null) {
            showEmptyState(R.string.human_trans_history_no_history_text_img);
            return;
        }
        if (historyData.getStatus() == 1) {
            showEmptyState(R.string.human_trans_history_no_history_voice);
        } else {
            showEmptyState(R.string.human_trans_history_no_history_text_img);
        }
    }

    @Override
    public void onGetTranslatorStatus(List<TranslatorStat> list) {
        // Only the first entry counts. A null or empty list, or a null first entry, becomes an
        // empty status, which is shown as offline.
        if (list != null && !list.isEmpty() && list.get(0) != null) {
            translatorStatus = list.get(0).getStatus();
        } else {
            translatorStatus = "";
        }

        // The field is written on the calling thread; the view update is posted to the UI thread,
        // where refreshTranslatorStatus reads the field.
        if (!HandlerUtils.isMainThread()) {
            HandlerUtils.runOnUiThread(() ->
                    refreshTranslatorStatus());
            return;
        }

        updateTranslatorStatus(translatorStatus);
    }

    private void refreshTranslatorStatus() {
        updateTranslatorStatus(translatorStatus);
    }

    /**
     * 启动APP委托单聊天记录界面
     * @param context 上下文
     */
    public static void start(Context context, HumanTransHistoryData historyData) {
        // Stores the order as a Parcelable under the key that onCreate reads back.
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_history_data", historyData);
        IOCFragmentActivity.startPage(context, HumanTransHistoryDetailFragment.class, bundle);
    }
}
