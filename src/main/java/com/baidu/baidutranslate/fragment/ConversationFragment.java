/*
 * Runs a two-sided conversation translation screen: two hold-to-speak buttons, one per language,
 * feed recognised speech into a list of Conversation records stored per left/right language pair.
 * A speech result that already carries a translation is stored at once; anything else goes through
 * sendTextQuery and translate, which call the network translator and store the record only on
 * success. After each store, delete or language change, refreshConversations rereads the records
 * for the current pair into the adapter, and it seeds two welcome records the first time a pair is
 * empty. Speech input is built only after the RECORD_AUDIO permission is granted, and refusing it
 * finishes the activity. When the screen is opened from an H5 wake-up page, it reports the first
 * successful translation and sets an activity result, with code 5001, on success, on back or on
 * clear.
 */
package com.baidu.baidutranslate.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.adapter.ConversationAdapter;
import com.baidu.baidutranslate.data.ConversationDaoExtend;
import com.baidu.baidutranslate.data.model.Conversation;
import com.baidu.baidutranslate.common.data.Dictionary;
import com.baidu.baidutranslate.common.data.model.TransResult;
import com.baidu.baidutranslate.speech.conversation.touch.ConversationTouchListener;
import com.baidu.baidutranslate.util.AppPreferences;
import com.baidu.baidutranslate.common.util.TranslatePlayer;
import com.baidu.baidutranslate.common.api.TranslateApi;
import com.baidu.baidutranslate.util.JsAction;
import com.baidu.baidutranslate.util.TranslateHelper;
import com.baidu.baidutranslate.common.callback.TransResultListener;
import com.baidu.baidutranslate.speech.conversation.touch.LanguageDialog;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.widget.BounceListView;
import com.baidu.rp.lib.widget.ToastUtil;
import com.baidu.baidutranslate.common.view.StandardDialog;
import com.baidu.rp.lib.net.SimpleCallback;
import com.baidu.baidutranslate.common.util.permission.PermissionDialogs;
import com.baidu.baidutranslate.common.util.permission.PermissionCodes;
import com.baidu.baidutranslate.common.util.permission.PermissionRequest2;
import com.baidu.baidutranslate.common.util.FavoriteUtils;
import com.baidu.baidutranslate.common.util.SettingsUtil;
import com.baidu.rp.lib.util.DisplayUtil;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.util.NetworkUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 会话翻译界面
 */
public class ConversationFragment extends IOCFragment implements View.OnClickListener {

    /**
     * Holds the left/right languages and the first-start and welcome flags. It is assigned in
     * onCreate before anything reads it.
     */
    AppPreferences settings;

    private TextView titleText;

    private View speechDialogContainer;
    private TextView leftLangButton;
    private TextView rightLangButton;
    private BounceListView conversationList;
    private ConversationAdapter adapter;
    private View titleLayout;
    /**
     * Window Y of the title bar, written each time the window gains focus.
     */
    private int titleLayoutY;
    private View clearButton;
    /**
     * Created lazily by refreshConversations, which onCreate reaches through refreshLanguageViews,
     * so onPause and finish can call it without a null check.
     */
    private TranslatePlayer audioPlayer;
    /**
     * Stays null until RECORD_AUDIO is granted and initSpeech runs, hence the null checks around
     * it.
     */
    private ConversationTouchListener speechInput;
    /**
     * Set true by the speech callback and read by translate for the inputMode parameter. Translate
     * resets it to false at its end.
     */
    private boolean inputModeVoice;

    // H5唤醒
    private String h5ActivityId;
    private String h5TaskId;
    private String page;
    /**
     * Turns true only after the H5 report succeeds. It stops a second report and keeps
     * setH5WakeUpResult from overwriting the success result.
     */
    boolean wakeUpCallbackSent = false;

    /**
     * Built on first show and reused afterwards, so its dismiss listener is attached only once.
     */
    private LanguageDialog titlePopup;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getActivity() != null && getActivity().getWindow() != null) {
            // Pans the window rather than resizing it, and keeps the soft keyboard hidden when the
            // screen opens.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN |
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }

        setContentView(R.layout.fragment_conversation);

        settings = AppPreferences.getInstance(getActivity());

        titleText = (TextView) findViewById(R.id.conversation_title_text);
        clearButton = findViewById(R.id.conversation_clear_btn);
        speechDialogContainer = findViewById(R.id.speech_dialog_contaner);
        leftLangButton = (TextView) findViewById(R.id.language_left_btn);
        rightLangButton = (TextView) findViewById(R.id.language_right_btn);
        conversationList = (BounceListView) findViewById(R.id.conversation_list);
        titleLayout = findViewById(R.id.conversation_title_layout);

        // 写一个空的footerview，使得卡片可以滚动到底部以上
        View footerView = new View(getActivity());
        // Spacer 100 dp tall.
        footerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(100)));
        conversationList.addFooterView(footerView);

        titleText.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        findViewById(R.id.conversation_back_btn).setOnClickListener(this);

        // Runs before speech setup, so speechInput is still null here. Through
        // refreshConversations it also creates the adapter and the audio player.
        refreshLanguageViews();

        // 初始化语音
        permissionRequest(this::initSpeech, "android.permission.RECORD_AUDIO");

        // page is stored whatever its value. The activity and task ids are read only when page is
        // "h5_wake_up", and translate reports only when both ids are non-empty.
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("page")) {
                page = args.getString("page");
            }

            if ("h5_wake_up".equals(args.getString("page"))) {
                if (args.containsKey("h5_wakeup_activity_id")) {
                    h5ActivityId = args.getString("h5_wakeup_activity_id");
                }
                if (args.containsKey("h5_wakeup_task_id")) {
                    h5TaskId = args.getString("h5_wakeup_task_id");
                }
            }
        }
    }

    @Override
    public void onPageStart() {
        super.onPageStart();
    }

    @Override
    public void onPageEnd() {
        super.onPageEnd();
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.d("onPause");

        // Stops any bubble audio when the screen leaves the foreground.
        audioPlayer.stopPlayback();
    }

    @Override
    public void onDestroy() {
        // Also cancels speech input, but only if permission was granted and it was built.
        ImageLoader.getInstance().clearMemoryCache();
        super.onDestroy();
        if (speechInput != null) {
            speechInput.cancel();
        }
    }

    @Override
    public void finish() {
        audioPlayer.stopPlayback();
        super.finish();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // 记录标题栏在窗口中的纵坐标，用于弹出语言选择
            if (titleLayout != null) {
                // getLocationInWindow fills [x, y]; only y is kept.
                int[] location = new int[2];
                titleLayout.getLocationInWindow(location);
                titleLayoutY = location[1];
            }
        }
    }


    void initSpeech() {
        // The language dialog opens on the very first start only, because the flag is cleared
        // right after.
        if (settings.isConversationFirstStart()) {
            showTitlePopup();
            settings.clearConversationFirstStart();
        }

        // 语音视图
        speechInput = new ConversationTouchListener(speechDialogContainer, leftLangButton, rightLangButton);
        // Speaker 0 is the left button and 1 the right. The statistics label lists the speaker's
        // own language first.
        speechInput.setResultCallback((result, speaker) -> {
            String queryKey = result.getQuery(), simpleMean = result.getFanyi();
            inputModeVoice = true;
            String eventLabel = "";
            if (speaker == 0) {
                eventLabel = "[会话]出现结果气泡的次数 " + settings.getConversationLeftLanguage() + "-" + settings.getConversationRightLanguage();
            } else {
                eventLabel = "[会话]出现结果气泡的次数 " + settings.getConversationRightLanguage() + "-" + settings.getConversationLeftLanguage();
            }
            StatService.onEvent(getActivity(), "voicetalk_result", eventLabel);

            Logger.d("fragment recognize result: " + queryKey);
            // 语音翻译结束，添加数据，
            if (TextUtils.isEmpty(simpleMean)) {
                // 没有得到翻译结果，走文本翻译
                sendTextQuery(queryKey, speaker);
            } else {
                // 得到了语音翻译的结果
                Conversation conv = new Conversation();
                conv.setQueryKey(queryKey);
                conv.setSimpleMean(simpleMean);
                conv.setSpeaker(speaker);
                conv.setUpdateTime(System.currentTimeMillis());

                String leftLang = settings.getConversationLeftLanguage();
                String rightLang = settings.getConversationRightLanguage();
                // Speaker 0 translates left to right, otherwise right to left. Example: left "zh",
                // right "en", speaker 1 gives from "en" to "zh".
                conv.setLangFrom(speaker == 0 ? leftLang : rightLang);
                conv.setLangTo(speaker == 0 ? rightLang : leftLang);
                // State 2 is what translate also sets once a translation is stored, while
                // sendTextQuery uses 1 before the request.
                conv.setState(2);

                // Update is chosen only when the record already has a positive id; otherwise a new
                // row is inserted.
                if (conv.getId() != null && conv.getId() > 0) {
                    ConversationDaoExtend.update(getActivity(), conv);
                } else {
                    ConversationDaoExtend.insert(getActivity(), conv);
                }
                // Rereads the list and scrolls to the new bubble with animation.
                refreshConversations(true, true);
            }
        });
        // Runs when the speech UI appears and stops any bubble playback so the two do not overlap.
        speechInput.setShowCallback(() -> {
            if (adapter != null) {
                adapter.stopPlayback();
            }
        });
    }

    @Override
    public void showRationaleDialog(PermissionRequest2 request, String[] permissions) {
        // Ignores any request other than exactly RECORD_AUDIO. For that request, cancelling
        // finishes the activity and confirming retries the request, which calls initSpeech once
        // granted.
        if (!PermissionCodes.isSameRequest(permissions, new String[]{"android.permission.RECORD_AUDIO"})) {
            return;
        }
        PermissionDialogs.showRationaleDialog(getContext(), new PermissionDialogs.DialogCallback() {
            @Override
            public void onCancel() {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }

            @Override
            public void onConfirm() {
                request.retry();
            }
        }, "android.permission.RECORD_AUDIO");
    }

    @Override
    public void showNeverAskDialog(String[] permissions) {
        // Same filter as the rationale dialog. Both buttons end by finishing the activity, and
        // confirm first opens the app's system settings.
        if (!PermissionCodes.isSameRequest(permissions, new String[]{"android.permission.RECORD_AUDIO"})) {
            return;
        }
        PermissionDialogs.showSettingsDialog(getContext(), new PermissionDialogs.DialogCallback() {
            @Override
            public void onCancel() {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }

            @Override
            public void onConfirm() {
                SettingsUtil.openAppSettings(getContext());
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        }, "android.permission.RECORD_AUDIO");
    }

    @Override
    public void onPermissionDenied(String[] permissions) {
        // A plain denial of RECORD_AUDIO closes the screen at once.
        if (!PermissionCodes.isSameRequest(permissions, new String[]{"android.permission.RECORD_AUDIO"})) {
            return;
        }
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * 按照当前选择的语言，刷新界面中所有跟语言有关的地方。
     */
    private void refreshLanguageViews() {
        // Only the zh/jp and jp/en pairs, in that order, have their own titles. Any other pair,
        // including a reversed one, shows the zh-en title.
        String left = settings.getConversationLeftLanguage();
        String right = settings.getConversationRightLanguage();
        setHoldToSpeakText(leftLangButton, left);
        setHoldToSpeakText(rightLangButton, right);
        // Reloads the list for the current pair and scrolls to the bottom without animation.
        refreshConversations(true, false);

        if (speechInput != null) {
            // Lets the speech input pick up the new languages once it exists.
            speechInput.refresh();
        }

        if ("zh".equals(left) && "jp".equals(right)) {
            titleText.setText(R.string.conversation_title_zh_jp);
        } else if ("jp".equals(left) && "en".equals(right)) {
            titleText.setText(R.string.conversation_title_jp_en);
        } else {
            titleText.setText(R.string.conversation_title_zh_en);
        }

        if (audioPlayer != null) {
            // 关闭当前正在播放的录音
            audioPlayer.stopPlayback();
        }
    }

    /**
     * 设置底部的文字
     */
    private static void setHoldToSpeakText(TextView button, String lang) {
        // A language other than zh, en or jp leaves the button text unchanged.
        Logger.d("settext lang = " + lang);
        if ("zh".equals(lang)) {
            button.setText(R.string.hold_to_speak_zh);
        } else if ("en".equals(lang)) {
            button.setText(R.string.hold_to_speak_en);
        } else if ("jp".equals(lang)) {
            button.setText(R.string.hold_to_speak_jp);
        }
    }

    public final void refreshConversations(boolean scroll, boolean anim) {
        // Lazy setup, so the first call from onCreate creates the player and adapter, and the
        // adapter is attached to the list only once.
        if (audioPlayer == null) {
            audioPlayer = new TranslatePlayer(getActivity());
        }

        if (adapter == null) {
            adapter = new ConversationAdapter(getActivity(), this);
        }
        if (conversationList.getAdapter() == null) {
            conversationList.setAdapter(adapter);
        }

        String l1 = settings.getConversationLeftLanguage();
        String l2 = settings.getConversationRightLanguage();

        // 读取数据
        List<Conversation> convs = ConversationDaoExtend.getConversations(getActivity(), l1, l2);
        // Welcome rows are inserted only when the pair has no records and its welcome flag is
        // unset. The flag is marked after every refresh, so deleting everything later leaves the
        // list empty. Example: first open of zh/en with no data inserts two rows and reads them
        // back.
        if ((convs == null || convs.isEmpty()) && !settings.isConversationShowWelcome(l1, l2)) {
            // 没有得到任何会话，并且从来没有加载过欢迎语
            insertWelcomeMessages();
            convs = ConversationDaoExtend.getConversations(getActivity(), l1, l2);
        }
        settings.markConversationShowWelcome(l1, l2);

        // 刷新adapter中的数据
        adapter.setConversations(convs, anim);
        adapter.notifyDataSetChanged();

        // Index count - 1 is the last adapter row, which is the newest bubble.
        if (scroll && !adapter.isEmpty()) {
            conversationList.setSelection(adapter.getCount() - 1);
        }

        // The clear button and the top bar action are enabled only while the list has rows.
        if (adapter.getCount() == 0) {
            setTopbarCommitEnable(false);
            clearButton.setEnabled(false);
        } else {
            setTopbarCommitEnable(true);
            clearButton.setEnabled(true);
        }
    }

    /**
     * Builds a left record from l1 to l2 and a right record from l2 to l1. Each query uses its own
     * language's welcome text and each meaning uses the other language's text for the same side.
     * Example: l1 "en", l2 "jp" gives a left query from left_en with meaning left_jp, and a right
     * query from right_jp with meaning right_en. Languages other than en and jp fall back to the
     * zh strings.
     */
    private void insertWelcomeMessages() {
        String l1 = settings.getConversationLeftLanguage();
        String l2 = settings.getConversationRightLanguage();

        Conversation leftConv = new Conversation();
        leftConv.setLangFrom(l1);
        leftConv.setLangTo(l2);
        leftConv.setSpeaker(0);
        leftConv.setState(2);
        leftConv.setUpdateTime(System.currentTimeMillis());

        Conversation rightConv = new Conversation();
        rightConv.setLangFrom(l2);
        rightConv.setLangTo(l1);
        rightConv.setSpeaker(1);
        rightConv.setState(2);
        rightConv.setUpdateTime(System.currentTimeMillis());

        // 按照选择的语言显示不同的欢迎语
        if ("en".equals(l1)) {
            leftConv.setQueryKey(getString(R.string.plugin_conversation_welcome_left_en));
            rightConv.setSimpleMean(getString(R.string.plugin_conversation_welcome_right_en));
        } else if ("jp".equals(l1)) {
            leftConv.setQueryKey(getString(R.string.plugin_conversation_welcome_left_jp));
            rightConv.setSimpleMean(getString(R.string.plugin_conversation_welcome_right_jp));
        } else {
            leftConv.setQueryKey(getString(R.string.plugin_conversation_welcome_left_zh));
            rightConv.setSimpleMean(getString(R.string.plugin_conversation_welcome_right_zh));
        }
        if ("en".equals(l2)) {
            leftConv.setSimpleMean(getString(R.string.plugin_conversation_welcome_left_en));
            rightConv.setQueryKey(getString(R.string.plugin_conversation_welcome_right_en));
        } else if ("jp".equals(l2)) {
            leftConv.setSimpleMean(getString(R.string.plugin_conversation_welcome_left_jp));
            rightConv.setQueryKey(getString(R.string.plugin_conversation_welcome_right_jp));
        } else {
            leftConv.setSimpleMean(getString(R.string.plugin_conversation_welcome_left_zh));
            rightConv.setQueryKey(getString(R.string.plugin_conversation_welcome_right_zh));
        }

        ConversationDaoExtend.insert(getActivity(), leftConv);
        ConversationDaoExtend.insert(getActivity(), rightConv);
    }

    @Override
    public void onTopbarCommitClick() {
        super.onTopbarCommitClick();
        if (adapter != null) {
            adapter.stopPlayback();
        }

        // Sets the "not completed" H5 result here unless a success result was already set.
        setH5WakeUpResult();

        StandardDialog dialog = new StandardDialog(getContext(), false);
        dialog.setMessage(R.string.conversation_clear_info);
        dialog.setTitle(R.string.hint);
        dialog.setListener(new StandardDialog.StandardDialogListener() {
            @Override
            public void onPositive() {
                StatService.onEvent(getActivity(), "Conversationconfirmdeleteall", "[会话]确认删除全部对话的次数");
                // 用户点击了删除
                String left = settings.getConversationLeftLanguage();
                String right = settings.getConversationRightLanguage();
                ConversationDaoExtend.delete(getActivity(), left, right);
                refreshConversations(false, false);
            }

            @Override
            public void onNegative() {
            }
        });
        dialog.show();

        StatService.onEvent(getContext(), "Conversationdeleteall", "[会话]点击右上角删除按钮的次数");
    }

    @Override
    public boolean onBackPressed() {
        StatService.onEvent(getContext(), "voicetalk_back", "[会话]会话翻译点击返回按钮的次数");
        setH5WakeUpResult();
        return super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 5 brings back text input, 7212 and 7213 go to the favorites helper, and
        // every other code is passed to the adapter.
        if (requestCode == 5) {
            // 输入了文本翻译
            if (resultCode == Activity.RESULT_OK && data != null) {
                Bundle bundle = data.getBundleExtra("bundle");
                String query = "";
                if (bundle != null) {
                    // A missing bundle leaves the query empty, and sendTextQuery ignores an empty
                    // or null query.
                    query = bundle.getString("sentenceSrc");
                }
                // 默认用左边的语言作为输入
                sendTextQuery(query, 0);
            }
        } else if (requestCode == 7212 || requestCode == 7213) {
            FavoriteUtils.onFavoriteDialogResult(getActivity(), requestCode, resultCode);
        } else {
            if (adapter != null) {
                adapter.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Builds a pending record in state 1 that is stored only if translate succeeds. Empty queries
     * are dropped.
     */
    private void sendTextQuery(String query, int speaker) {
        if (TextUtils.isEmpty(query)) {
            return;
        }
        Conversation conv = new Conversation();
        conv.setQueryKey(query);
        conv.setSpeaker(speaker);
        conv.setUpdateTime(System.currentTimeMillis());

        String leftLang = settings.getConversationLeftLanguage();
        String rightLang = settings.getConversationRightLanguage();
        conv.setLangFrom(speaker == 0 ? leftLang : rightLang);
        conv.setLangTo(speaker == 0 ? rightLang : leftLang);
        conv.setState(1);

        translate(conv, true, true);
    }

    public final void translate(final Conversation conversation, boolean scroll, boolean anim) {
        // When offline, a toast is shown and the record is left untouched and unsaved.
        if (!NetworkUtil.isConnected(getActivity())) {
            ToastUtil.show(R.string.network_unavailable_check);
            return;
        }

        if (conversation == null) {
            return;
        }

        Logger.d("translate");
        // 先把释义清空
        conversation.setSimpleMean(null);
        conversation.setJsonMean(null);

        Map<String, String> params = new HashMap<>();
        params.put("query", conversation.getQueryKey());
        params.put("from", conversation.getLangFrom());
        params.put("to", conversation.getLangTo());
        params.put("page", "conversation");
        // inputMode is read synchronously, before the reset at the end of this method, so it
        // reflects whether the call came from the speech path.
        params.put("inputMode", inputModeVoice ? "1" : "0");
        params.put("is_show_ad", "0");

        TranslateHelper.translate(getActivity(), params, new TransResultListener() {
            @Override
            public void onTransResult(TransResult transResult, Dictionary dict) {
                // A null result or a non-zero error code counts as failure. The dialog's confirm
                // button opens SentenceFragment, and the record is not saved.
                if (transResult == null || transResult.getError() != 0) {
                    // The callback may arrive after the fragment is detached, so both branches
                    // stop when there is no activity or the fragment is not added.
                    if (getActivity() == null || !isAdded()) {
                        return;
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage(R.string.conversation_trans_error);
                    builder.setTitle(R.string.hint)
                            .setNegativeButton(R.string.cancel, null)
                            .setPositiveButton(R.string.confirm, (dialogInterface, i) -> onTransErrorConfirm(dialogInterface, i));
                    builder.show();
                } else {
                    if (getActivity() == null || !isAdded()) {
                        return;
                    }
                    conversation.setSimpleMean(transResult.getFanyi());
                    conversation.setJsonMean(transResult.getJsonMean());
                    conversation.setState(2);
                    // Keeps an existing update time and fills one in only when it is null or 0.
                    if (conversation.getUpdateTime() == null || conversation.getUpdateTime() == 0) {
                        conversation.setUpdateTime(System.currentTimeMillis());
                    }
                    if (dict != null) {
                        conversation.setDictJson(dict.getJsonTermValue());
                    }
                    // Records with a positive id are updated; all others are inserted.
                    if (conversation.getId() != null && conversation.getId() > 0) {
                        ConversationDaoExtend.update(getActivity(), conversation);
                    } else {
                        ConversationDaoExtend.insert(getActivity(), conversation);
                    }
                    refreshConversations(scroll, anim);

                    // H5唤醒
                    if (!TextUtils.isEmpty(h5ActivityId) && !TextUtils.isEmpty(h5TaskId)) {
                        if (!wakeUpCallbackSent) {
                            StatService.onEvent(getActivity(), "operating_api_finish", "[运营活动]吊起APP内部功能后成功完成一次体验的次数 对话翻译");
                            TranslateApi.reportH5Activity(getActivity(), h5ActivityId, h5TaskId, new SimpleCallback<String>() {
                                @Override
                                protected void onSuccess(int status, String data) {
                                    super.onSuccess(status, data);
                                    if (getActivity() != null) {
                                        wakeUpCallbackSent = true;
                                        Intent intent = new Intent();
                                        intent.putExtra("is_h5_wakeup_callback", true);
                                        intent.putExtra("h5_wakeup_page", JsAction.toConversation.toString());
                                        // Result 5001 with the callback flag true marks a
                                        // completed session for the calling page.
                                        getActivity().setResult(5001, intent);
                                    }
                                }

                                @Override
                                protected void onFailure(Throwable error) {
                                    super.onFailure(error);
                                }
                            });
                        }
                    }
                }
            }
        });

        // Runs right after the request is issued, not in the callback.
        inputModeVoice = false;
    }

    /**
     * H5唤起时传结果到前一页
     */
    private void setH5WakeUpResult() {
        // 是H5唤起进入该页
        if ("h5_wake_up".equals(page) && !wakeUpCallbackSent) {
            if (getActivity() == null) {
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("is_h5_wakeup_callback", false);
            intent.putExtra("h5_wakeup_page", JsAction.toConversation.toString());
            getActivity().setResult(5001, intent);
        }
    }

    private void onTransErrorConfirm(DialogInterface dialogInterface, int i) {
        // Opens SentenceFragment with no arguments, from the error dialog's confirm button.
        IOCFragmentActivity.startPage(getContext(), SentenceFragment.class, null);
    }

    public static ConversationFragment newInstance() {
        ConversationFragment f = new ConversationFragment();
        return f;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.conversation_back_btn:
                // Logs the event and sets the H5 result, then finish stops playback and closes.
                // The return value of onBackPressed is not used.
                onBackPressed();
                finish();
                break;
            case R.id.conversation_title_text:
                showTitlePopup();
                break;
            case R.id.conversation_clear_btn:
                onTopbarCommitClick();
                break;
            default:
                break;
        }

    }

    public final boolean isSpeechActive() {
        // True only when speech input exists and its UI is showing.
        return speechInput != null && speechInput.isSpeechShowing();
    }

    private void onPopupDismissed(DialogInterface dialog) {
        // Rereads the languages from settings on every dismiss, whatever choice was made in the
        // dialog.
        refreshLanguageViews();
    }

    private void showTitlePopup() {
        if (titlePopup == null) {
            titlePopup = new LanguageDialog(getActivity());
            titlePopup.setOnDismissListener((dialog) -> onPopupDismissed(dialog));
        }
        titlePopup.showHalfScreen();
    }
}
