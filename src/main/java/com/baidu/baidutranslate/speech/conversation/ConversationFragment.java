/*
 * Runs a two-sided spoken conversation translator whose left and right languages come from
 * AppPreferences. Speech results from ConversationTouchListener and sentences returned from a
 * picker become Conversation rows. A row that already carries a translation is stored directly;
 * otherwise translateConversation requests one and onTranslated stores it. Every change ends in
 * loadConversations, which reloads the rows for the current language pair. Microphone permission
 * gates setupSpeech, and refusing it finishes the activity. Arguments can switch on a one-time
 * wake-up report whose outcome finish returns to the caller.
 */
package com.baidu.baidutranslate.speech.conversation;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.api.TranslateApi;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.base.ioc.PageFragment;
import com.baidu.baidutranslate.common.data.Dictionary;
import com.baidu.baidutranslate.common.data.model.TransResult;
import com.baidu.baidutranslate.common.provider.IModuleRouterService;
import com.baidu.baidutranslate.common.util.FavoriteUtils;
import com.baidu.baidutranslate.common.util.StatLogger;
import com.baidu.baidutranslate.common.util.TranslatePlayer;
import com.baidu.baidutranslate.common.util.permission.PermissionChecker;
import com.baidu.baidutranslate.common.util.permission.PermissionCodes;
import com.baidu.baidutranslate.common.util.permission.PermissionDialogs;
import com.baidu.baidutranslate.common.util.permission.PermissionRequest2;
import com.baidu.baidutranslate.common.view.StandardDialog;
import com.baidu.baidutranslate.data.ConversationDaoExtend;
import com.baidu.baidutranslate.data.model.Conversation;
import com.baidu.baidutranslate.fragment.SentenceListFragment;
import com.baidu.baidutranslate.router.feed.CountryProvider;
import com.baidu.baidutranslate.speech.conversation.adapter.ConversationAdapter;
import com.baidu.baidutranslate.speech.conversation.touch.ConversationTouchListener;
import com.baidu.baidutranslate.speech.conversation.touch.LanguageDialog;
import com.baidu.baidutranslate.util.AppPreferences;
import com.baidu.baidutranslate.util.TranslateHelper;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.net.SimpleCallback;
import com.baidu.rp.lib.util.DensityUtil;
import com.baidu.rp.lib.util.HandlerUtils;
import com.baidu.rp.lib.util.JsonUtil;
import com.baidu.rp.lib.util.NetworkUtil;
import com.baidu.rp.lib.widget.BounceListView;
import com.baidu.rp.lib.widget.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会话翻译Fragment
 */
public class ConversationFragment extends PageFragment implements View.OnClickListener {

    /**
     * State for a row whose translation is finished; sendTextQuery stores 1 while a translation is
     * pending, and onTranslated writes the same 2 as a literal.
     */
    private static final int STATE_TRANS_COMPLETE = 2;

    /**
     * Set by each speech result and sent as inputMode "1"; translateConversation resets it after
     * sending, so it stays true until the next translate request.
     */
    private boolean voiceInput;

    private View titleLayout;
    private TextView titleText;
    private TextView leftLangButton;
    private TextView rightLangButton;
    private View clearButton;
    private View speechDialogContainer;
    private BounceListView conversationList;

    private ConversationAdapter adapter;
    private ConversationTouchListener speechController;

    private TranslatePlayer voiceHelper;
    private LanguageDialog dialog;
    /**
     * Read from arguments only when page is "h5_wake_up"; reportOperatingFinish needs both to be
     * non-empty before it reports.
     */
    private String wakeUpActivityId;
    private String wakeUpTaskId;
    private String page;
    /**
     * Becomes true only after a successful report and is returned to the caller in finish.
     */
    private boolean wakeUpCallbackSent = false;
    AppPreferences preferences;

    private TextView travelReminderText;
    /**
     * Kept as a field so that onDestroy removes the same Runnable that was posted.
     */
    private Runnable hideReminderTask = () -> hideTravelReminder();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() != null && getActivity().getWindow() != null) {
            // Keeps the keyboard hidden and pans rather than resizes, so the layout does not shift
            // under the list.
            getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                            | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }

        setContentView(R.layout.fragment_conversation);
        preferences = AppPreferences.getInstance(getActivity());

        titleText = (TextView) findViewById(R.id.conversation_title_text);
        clearButton = findViewById(R.id.conversation_clear_btn);
        speechDialogContainer = findViewById(R.id.speech_dialog_contaner);
        leftLangButton = (TextView) findViewById(R.id.language_left_btn);
        rightLangButton = (TextView) findViewById(R.id.language_right_btn);
        conversationList = (BounceListView) findViewById(R.id.conversation_list);
        titleLayout = findViewById(R.id.conversation_title_layout);
        travelReminderText = (TextView) findViewById(R.id.travel_reminder_text);

        // 底部间隔
        View footerView = new View(getActivity());
        // Adds 100 dp of empty space below the last row.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtil.dpToPx(100)
        );
        footerView.setLayoutParams(params);
        conversationList.addFooterView(footerView);

        titleText.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        findViewById(R.id.conversation_back_btn).setOnClickListener(this);
        // This runs before setupSpeech, so the speech controller is still null and only the list,
        // title and playback steps apply. Its loadConversations call also creates voiceHelper,
        // which onPause and finish use without a null check.
        refreshTitle();

        StatLogger.logEvent("conversation_in", "[对话]进入对话翻译的次数");

        // Without the microphone a pre-hint dialog explains why it is needed. Confirming starts
        // the system request and calls setupSpeech only once it is granted; cancelling closes the
        // activity.
        boolean hasPermission = PermissionChecker.hasPermissions(getActivity(),
                new String[] { Manifest.permission.RECORD_AUDIO });
        if(!hasPermission) {
            String conversation = getResources().getString(R.string.conversation_translation);
            String desc = getResources().getString(R.string.permission_pre_hint_desc_micro_phone, conversation);
            String title = getResources().getString(R.string.permission_pre_hint_title_micro_phone);
            PermissionDialogs.showCustomDialog(getActivity(), title, desc, new PermissionDialogs.DialogCallback() {
                @Override
                public void onConfirm() {
                    // 申请授权
                    permissionRequest(() -> setupSpeech(),
                            null, null, Manifest.permission.RECORD_AUDIO);
                }

                @Override
                public void onCancel() {
                    if(getActivity() != null) {
                        getActivity().finish();
                    }
                }
            });
        } else {
            //初始化语音交互
            setupSpeech();
        }
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("page")) {
                page = args.getString("page");
            }
            // The wake-up ids are read only in this mode, so in other modes reportOperatingFinish
            // never fires.
            if ("h5_wake_up".equals(args.getString("page"))) {
                if (args.containsKey("h5_wakeup_activity_id")) {
                    wakeUpActivityId = args.getString("h5_wakeup_activity_id");
                }
                if (args.containsKey("h5_wakeup_task_id")) {
                    wakeUpTaskId = args.getString("h5_wakeup_task_id");
                }
            }
        }

        String travel = CountryProvider.getCountry(getActivity());
        // The travel-mode reminder is skipped for good once a country is set or the user has
        // tapped it.
        if (travel != null || preferences.isConversationTravelClick()) {
            travelReminderText.setVisibility(View.GONE);
            return;
        }
        long showTime = preferences.getConversationTravelShowTime();
        long now = System.currentTimeMillis();
        // 1000L makes the product a long: 2,592,000,000 ms (30 days) is larger than the int
        // maximum of 2,147,483,647.
        if (now - showTime > 1000L * 60 * 60 * 24 * 30) {
            // 超过 30 天显示 出国旅游翻译模式 引导
            travelReminderText.setVisibility(View.VISIBLE);
            travelReminderText.setText(Html.fromHtml(getString(R.string.conversation_travel_reminder)));
            travelReminderText.setOnClickListener(this);
            // Saving the show time makes the next display wait another 30 days.
            preferences.setConversationTravelShowTime(System.currentTimeMillis());
            // 显示 15 秒
            HandlerUtils.postDelayed(hideReminderTask, 1000 * 15);
            return;
        }
        travelReminderText.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any reply audio when the page leaves the foreground.
        voiceHelper.stopPlayback();
    }

    @Override
    public void onDestroy() {
        ImageLoader.getInstance().clearMemoryCache();
        super.onDestroy();
        // The controller exists only once setupSpeech has run, which needs the microphone
        // permission.
        if (speechController != null) {
            speechController.cancel();
        }
        HandlerUtils.removeCallbacks(hideReminderTask);
    }

    @Override
    public void finish() {
        voiceHelper.stopPlayback();
        // In wake-up mode the caller learns whether the activity report succeeded.
        if ("h5_wake_up".equals(page)) {
            Intent intent = new Intent();
            intent.putExtra("is_h5_wakeup_callback", wakeUpCallbackSent);
            setResult(Activity.RESULT_OK, intent);
        }
        super.finish();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if(hasFocus) {
            int[] location = new int[2];
            if(titleLayout != null) {
                titleLayout.getLocationInWindow(location);
            }
        }
    }

    private void setupSpeech() {
        // The first-run language dialog is shown before the controller is built.
        showGuideIfNeeded();

        // The controller drives the recording UI in the container and the two language buttons;
        // speaker 0 is the left language and any other value the right one.
        speechController = new ConversationTouchListener(speechDialogContainer,
                leftLangButton, rightLangButton);

        speechController.setResultCallback((result, speaker) -> onSpeechResult(result, speaker));
        speechController.setShowCallback(
                new ConversationTouchListener.ShowCallback() {
                    @Override
                    public void onShow() {
                        // 释放当前播放视图
                        if (adapter != null) {
                            // Playback in the list is released whenever the recording UI appears.
                            adapter.release();
                        }
                    }
        });
    }

    private void onSpeechResult(TransResult result, int speaker) {
        voiceInput = true;

        // The stat label names the languages in the speaker's direction: left-right for speaker 0
        // and right-left otherwise.
        if (speaker == 0)
            StatService.onEvent(getActivity(), "voicetalk_result",
                    "[会话]出现结果气泡的次数 "
                            + preferences.getConversationLeftLanguage() + "-" + preferences.getConversationRightLanguage());
        else
            StatService.onEvent(getActivity(), "voicetalk_result",
                    "[会话]出现结果气泡的次数 "
                            + preferences.getConversationRightLanguage() + "-" + preferences.getConversationLeftLanguage());

        String query = result.getQuery();
        String mean = result.getFanyi();
        // If speech recognition returned no translation, the recognised text goes through the
        // normal text path, which makes a network request.
        if (TextUtils.isEmpty(mean)) {
            sendTextQuery(query, speaker);
            return;
        }

        Conversation conversation = new Conversation();
        conversation.setQueryKey(query);
        conversation.setSimpleMean(mean);
        conversation.setSpeaker(speaker);
        conversation.setJsonMean(toJsonMean(result));
        conversation.setUpdateTime(System.currentTimeMillis());

        String leftLang = preferences.getConversationLeftLanguage();
        String rightLang = preferences.getConversationRightLanguage();
        // The source is the speaker's side and the target is the other side; for example, with
        // left "zh" and right "en", speaker 1 gives from "en" to "zh".
        conversation.setLangFrom(speaker == 0 ? leftLang : rightLang);
        conversation.setLangTo(speaker == 0 ? rightLang : leftLang);
        conversation.setState(STATE_TRANS_COMPLETE);
        if (conversation.getId() != null && conversation.getId() > 0) {
            ConversationDaoExtend.update(getActivity(), conversation);
        } else {
            ConversationDaoExtend.insert(getActivity(), conversation);
        }

        reportOperatingFinish();
        // Reloads with scroll and animation so the new bubble appears at the bottom.
        loadConversations(true, true);
    }

    @Override
    public void showRationaleDialog(PermissionRequest2 request, String[] permissions) {
        super.showRationaleDialog(request, permissions);
        Context context = getContext();
        // For the microphone no extra explanation is shown; the request is simply asked again.
        if(PermissionCodes.isSameRequest(permissions, new String[] { Manifest.permission.RECORD_AUDIO })) {
            request.retry();
        }
    }

    @Override
    public void showNeverAskDialog(String[] permissions) {
        super.showNeverAskDialog(permissions);
        Context context = getContext();

        if(PermissionCodes.isSameRequest(permissions, new String[] { Manifest.permission.RECORD_AUDIO })) {
            // Both buttons of the settings dialog close the activity, because the screen cannot
            // work without the microphone.
            PermissionDialogs.showSettingsDialog(getContext(), new PermissionDialogs.DialogCallback() {
                @Override
                public void onConfirm() {
                    if(getActivity() != null) {
                        getActivity().finish();
                    }
                }

                @Override
                public void onCancel() {
                    if(getActivity() != null) {
                        getActivity().finish();
                    }
                }
            }, Manifest.permission.RECORD_AUDIO);
        }
    }

    @Override
    public void onPermissionDenied(String[] permissions) {
        super.onPermissionDenied(permissions);
        Context context = getContext();

        // A refused microphone request closes the activity.
        if(PermissionCodes.isSameRequest(permissions, new String[] { Manifest.permission.RECORD_AUDIO })) {
            if(getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    /**
     * 刷新标题栏
     */
    private void refreshTitle() {
        // 更新语言
        String leftLang = preferences.getConversationLeftLanguage();
        String rightLang = preferences.getConversationRightLanguage();
        // Called on create and whenever the language dialog closes; it reloads rows for the
        // current pair, updates the language buttons and the title, and stops playback.
        loadConversations(true, false);

        if(speechController != null) {
            speechController.refresh();
        }

        if (titleText != null) {
            titleText.setText(ConversationHelper.getTitle(leftLang, rightLang));
        }
        if (voiceHelper != null) {
            voiceHelper.stopPlayback();
        }
    }

    /** 首次进入时显示语言选择对话框 */
    private void showGuideIfNeeded() {
        boolean isFirstStart = preferences.isConversationFirstStart();
        // 非旅行模式
        if (isFirstStart && !AppPreferences.isInTravelMode()) {
            // The first-start flag is cleared right after showing, so the guide appears at most
            // once, and never while travel mode is on.
            showConversationDialog();
            preferences.clearConversationFirstStart();
        }
    }

    public final void loadConversations(boolean scroll, boolean animate) {
        // The player and adapter are created on first use; later calls reuse them.
        if (voiceHelper == null) {
            voiceHelper = new TranslatePlayer(getActivity());
        }

        if (adapter == null) {
            adapter = new ConversationAdapter(getActivity(), this);
        }
        if (conversationList.getAdapter() == null) {
            conversationList.setAdapter(adapter);
        }

        String fromLang = preferences.getConversationLeftLanguage();
        String toLang = preferences.getConversationRightLanguage();
        List<Conversation> conversations = ConversationDaoExtend.getConversations(getActivity(), fromLang, toLang);
        // 加入会话翻译欢迎消息
        if ((conversations == null || conversations.isEmpty())
                && !preferences.isConversationShowWelcome(fromLang, toLang)) {
            ConversationHelper.insertWelcomeMessages(fromLang, toLang);
            conversations = ConversationDaoExtend.getConversations(getActivity(), fromLang, toLang);
        }
        preferences.markConversationShowWelcome(fromLang, toLang);

        adapter.setConversations(conversations, animate);
        adapter.notifyDataSetChanged();
        if (scroll && !adapter.isEmpty()) {
            // Jumps to the last row, index count - 1; the footer is not counted by the adapter.
            conversationList.setSelection(adapter.getCount() - 1);
        }
        // With no rows there is nothing to delete, so both delete controls are disabled.
        if (adapter.getCount() == 0) {
            setTopbarCommitEnable(false);
            clearButton.setEnabled(false);
        } else {
            setTopbarCommitEnable(true);
            clearButton.setEnabled(true);
        }
    }

    @Override
    public void onTopbarCommitClick() {
        super.onTopbarCommitClick();

        // Ignored while the recording UI is shown.
        if (isSpeaking()) {
            return;
        }

        // 释放当前播放
        if (adapter != null) {
            adapter.release();
        }

        StandardDialog dialog = new StandardDialog(getContext(), false);
        dialog.setMessage(R.string.conversation_clear_info);
        dialog.setTitle(R.string.hint);
        dialog.setListener(new StandardDialog.StandardDialogListener() {
            @Override
            public void onPositive() {
                // 会话翻译确认删除全部对话的次数
                StatService.onEvent(getActivity(), "Conversationconfirmdeleteall", "[会话]确认删除全部对话的次数");
                String leftLang = preferences.getConversationLeftLanguage();
                String rightLang = preferences.getConversationRightLanguage();
                // Deletes only the rows of the current language pair, then reloads without
                // scrolling.
                ConversationDaoExtend.delete(getActivity(), leftLang, rightLang);
                loadConversations(false, false);
            }

            @Override
            public void onNegative() {
            }
        });
        dialog.show();
        // 会话翻译点击右上角删除按钮的次数
        StatService.onEvent(getContext(), "Conversationdeleteall", "[会话]点击右上角删除按钮的次数");
    }

    @Override
    public boolean onBackPressed() {
        // 记录点击返回按钮次数
        StatService.onEvent(getContext(), "voicetalk_back", "[会话]会话翻译点击返回按钮的次数");
        // Returning true tells the host that the back press is handled.
        finish();
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 5 brings back a sentence from the "bundle" extra under "sentenceSrc". It is sent as
        // the left speaker's text, and a missing bundle gives "", which sendTextQuery ignores.
        if (requestCode == 5) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                Bundle extras = data.getBundleExtra("bundle");
                String query = extras != null ? extras.getString("sentenceSrc") : "";
                sendTextQuery(query, 0);
            }

        } else if(requestCode == 7212 || requestCode == 7213) {
            // Codes 7212 and 7213 belong to the favorite dialog; any other code goes to the
            // adapter.
            FavoriteUtils.onFavoriteDialogResult(getActivity(), requestCode, resultCode);
        } else {
            if (adapter != null) {
                adapter.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /** 发送文本查询 */
    private void sendTextQuery(String query, int speaker) {
        // Empty or null text does nothing.
        if (TextUtils.isEmpty(query)) {
            return;
        }

        Conversation conversation = new Conversation();
        conversation.setQueryKey(query);
        conversation.setSpeaker(speaker);
        conversation.setUpdateTime(System.currentTimeMillis());

        String leftLang = preferences.getConversationLeftLanguage();
        String rightLang = preferences.getConversationRightLanguage();
        conversation.setLangFrom(speaker == 0 ? leftLang : rightLang);
        conversation.setLangTo(speaker == 0 ? rightLang : leftLang);
        // State 1 marks the row as waiting for a translation.
        conversation.setState(1);

        translateConversation(conversation, true, true);
    }

    public final void translateConversation(Conversation conversation,
                                     boolean scroll, boolean animate) {
        boolean available = NetworkUtil.isNetworkAvailable(getActivity());
        // Without a network only a toast is shown, and voiceInput keeps its value.
        if (!available) {
            ToastUtils.show(R.string.network_unavailable_check);
            return;
        }

        if (conversation == null) {
            return;
        }

        // 清空原有翻译结果
        conversation.setSimpleMean(null);
        conversation.setJsonMean(null);

        Map<String, String> params = new HashMap<>();
        params.put("query", conversation.getQueryKey());
        params.put("from", conversation.getLangFrom());
        params.put("to", conversation.getLangTo());
        params.put("page", "conversation");
        params.put("inputMode", voiceInput ? "1" : "0");
        params.put("is_show_ad", "0");
        // The translation arrives asynchronously; onTranslated receives the same conversation and
        // flags.
        TranslateHelper.translate(getActivity(), params, (TransResult result, Dictionary dic) -> {
            onTranslated(conversation, scroll, animate, result, dic);
        });

        // Reset just after the request is issued, not in the callback, so a request started later
        // is not marked as voice input.
        voiceInput = false;
    }

    private void onTranslated(Conversation conversation, boolean scroll, boolean animate,
                              TransResult result, Dictionary dic) {
        // Error code 0 means success; any other code or a null result takes the failure branch.
        if (result != null && result.getError() == 0) {
            conversation.setSimpleMean(result.getFanyi());
            conversation.setJsonMean(result.getJsonMean());
            conversation.setState(2);
            // The original time is kept when the row already has one; it is set only when it is
            // null or 0.
            if (conversation.getUpdateTime() == null || conversation.getUpdateTime() == 0) {
                conversation.setUpdateTime(System.currentTimeMillis());
            }
            if (dic != null) {
                conversation.setDictJson(dic.getJsonTermValue());
            }
            // A row with a positive id is updated and any other row is inserted, so retrying a
            // stored row does not duplicate it.
            if (conversation.getId() != null && conversation.getId() > 0) {
                ConversationDaoExtend.update(getActivity(), conversation);
            } else {
                ConversationDaoExtend.insert(getActivity(), conversation);
            }
            loadConversations(scroll, animate);
            reportOperatingFinish();
        } else if (getActivity() != null && this.isAdded()) {
            // 失败进行提醒
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(R.string.conversation_trans_error);
            builder.setTitle(R.string.hint).setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(R.string.confirm, (DialogInterface dialog1, final int which) -> {
                        // Confirming opens the sentence list page.
                        openFragment(dialog1, which);
                    });
            builder.show();
        }
    }

    private void reportOperatingFinish() {
        // The report is sent only when both wake-up ids are present and no report has succeeded
        // yet. A failed report leaves the flag false, so the next finished translation tries
        // again.
        if (!TextUtils.isEmpty(wakeUpActivityId)
                && !TextUtils.isEmpty(wakeUpTaskId) && !wakeUpCallbackSent) {
            StatService.onEvent(getActivity(), "operating_api_finish",
                    "[运营活动]吊起APP内部功能后成功完成一次体验的次数 对话翻译");
            TranslateApi.reportH5Activity(getActivity(), wakeUpActivityId,
                    wakeUpTaskId, new SimpleCallback<String>() {

                        @Override
                        protected void onSuccess(int status, String msg) {
                            super.onSuccess(status, msg);
                            // The flag is set only if the activity still exists when the response
                            // arrives.
                            if (getActivity() != null) {
                                wakeUpCallbackSent = true;
                            }
                        }

                        @Override
                        protected void onFailure(Throwable e) {
                            super.onFailure(e);
                        }
                    });
        }
    }

    private void openFragment(DialogInterface dialog1, int which) {
        // The dialog and button are not used; it always opens SentenceListFragment with no
        // arguments.
        IOCFragmentActivity.startPage(getContext(), SentenceListFragment.class, null);
    }

    public static ConversationFragment newInstance() {
        return new ConversationFragment();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 返回按钮
            case R.id.conversation_back_btn:
                finish();
                break;
            // 清除按钮
            case R.id.conversation_clear_btn:
                onTopbarCommitClick();
                break;
            // 标题：语言选择
            case R.id.conversation_title_text:
                showConversationDialog();
                break;
            case R.id.travel_reminder_text:
                ARouter.getInstance();
                IModuleRouterService service =  ARouter.getInstance().navigation(IModuleRouterService.class);
                if (service != null && getActivity() != null) {
                    service.routeModule(getActivity(), "/function/travel_mode", null);
                }
                // After a tap the reminder never shows again, because onCreate checks this flag
                // first.
                preferences.markConversationTravelClick();
                break;
        }
    }

    public final boolean isSpeaking() {
        if (speechController != null) {
            // Without a controller, for example before the microphone is granted, this reports
            // false.
            return speechController.isSpeechShowing();
        }
        return false;
    }

    /** 语言选择对话框 */
    private void showConversationDialog() {
        // The language dialog is not opened while the recording UI is shown.
        if (isSpeaking()) {
            return;
        }

        // One dialog is created and reused; each dismissal calls refreshTitle, which reloads rows
        // for any new language pair.
        if (dialog == null) {
            dialog = new LanguageDialog(getActivity());
            dialog.setOnDismissListener((DialogInterface dialog) -> {
                onDialogDismiss(dialog);
            });
        }
        dialog.showHalfScreen();
    }

    private void onDialogDismiss(DialogInterface dialog) {
        refreshTitle();
    }

    private static String toJsonMean(TransResult result) {
        // Builds the stored JSON from the result's error, from, to and fanyi fields, then adds the
        // optional extras below.
        JSONObject obj = new JSONObject();
        JsonUtil.putInt(obj, "error", result.getError());
        JsonUtil.putStringOrRemove(obj, "from", result.getFrom());
        JsonUtil.putStringOrRemove(obj, "to", result.getTo());
        JsonUtil.putStringOrRemove(obj, "fanyi", result.getFanyi());

        // 情景会话内容存在情况，直接记录Json
        try {
            // When common phrases are absent or their text is not a valid JSON object, parsing
            // throws, the exception is printed, and commonPhrases is left out.
            String jsonMean = result.getCommonPhrases() == null ? "" : result.getCommonPhrases().jsonMean;
            JSONObject ctxObj = new JSONObject(jsonMean);
            try {
                obj.put("commonPhrases", ctxObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 旅行小计内容存在情况，直接记录Json
        try {
            // The picRemin array is added the same way: when the data is missing or does not parse
            // as an array, the key is left out.
            String jsonMean = result.getPicRemins() == null ? "" : result.getPicRemins().jsonMean;
            JsonUtil.putArray(obj, "picRemin", new JSONArray(jsonMean));
        } catch (Exception e) {
            e.printStackTrace();
        }

        String json = obj.toString();
        return json;
    }

    private void hideTravelReminder() {
        // Guards the hide, which runs from the delayed task posted in onCreate.
        if (travelReminderText != null) {
            travelReminderText.setVisibility(View.GONE);
        }
    }
}
