/*
 * Drives the home screen's text input panel, made of an input field, its buttons and a suggestion
 * list, and hands queries to a result panel (TransResultView) that it creates lazily in the main
 * container. Edits flow through afterTextChanged, which stores lastQuery, reruns suggestions and
 * toggles the buttons. Enter, the translate button, a tapped suggestion or a voice result each end
 * in startSearch, which hides the input and calls translate. Results arrive in onTransResult and
 * are bound to the result panel, which also receives forwarded lifecycle, back, activity-result
 * and JSON callbacks. An InputStateListener hears each switch between input and result.
 */
package com.baidu.baidutranslate.home.widget.langbar;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.baidutranslate.App;
import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.activity.MainActivity;
import com.baidu.baidutranslate.common.data.Dictionary;
import com.baidu.baidutranslate.common.data.model.History2;
import com.baidu.baidutranslate.common.data.model.TransResult;
import com.baidu.baidutranslate.common.util.StatLogger;
import com.baidu.baidutranslate.common.util.permission.PermissionChecker;
import com.baidu.baidutranslate.common.util.permission.PermissionDialogs;
import com.baidu.baidutranslate.common.view.StandardDialog;
import com.baidu.baidutranslate.home.widget.SuggestionLoader;
import com.baidu.baidutranslate.home.widget.VoiceRecognizerDialog;
import com.baidu.baidutranslate.home.widget.shareelements.ShareElementTransitionListener;
import com.baidu.baidutranslate.home.widget.transition.TransResultTransition;
import com.baidu.baidutranslate.util.TranslateHelper;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.util.DensityUtil;
import com.baidu.rp.lib.util.HandlerUtils;
import com.baidu.rp.lib.util.Logger;

import org.json.JSONObject;

public final class TabPanelController extends BaseHomeWidget implements
        TextWatcher, View.OnKeyListener, SuggestionLoader.SuggestionListener {
    /**
     * Created on the first result and reused afterwards; it carries shareListener, so the input
     * panel hides and reappears around the result transition.
     */
    private TransResultTransition transResultAdapter;

    /**
     * Built by ensureTopPanel; many callbacks below forward to it, and onTransResult expects it to
     * exist, which startSearch ensures.
     */
    private TransResultView topPanel;

    private RecyclerView recyclerSug;
    private View inputLayout;
    private EditText inputEt;
    private View voiceEditBtn;
    private View clearEditBtn;

    private View inputBottomFrame;

    private Group normalGroup;

    private View cancelView;
    private View clearView;
    private View clearHistoryView;

    private View translateView;
    private View voiceInputView;
    /**
     * Set to 2 whenever the input is shown (bindArguments, bindData) and to 3 once a result is
     * bound in onTransResult.
     */
    private int inputMode = 2;

    private VoiceRecognizerDialog voiceDialog;

    private InputStateListener stateListener;

    /**
     * Private; instances come from create, which picks the root layout.
     */
    private TabPanelController(ViewGroup rootLayout, int languageIndex) {
        super(rootLayout, languageIndex);
    }

    @Override
    final int getLayoutId() {
        return R.layout.view_home_trans_input;
    }

    @Override
    protected final void initViews() {
        ensureTopPanel();
        recyclerSug = (RecyclerView) findView(R.id.recycler_home_sug);
        inputEt = (EditText) findView(R.id.et_home_input_et);
        inputLayout = findView(R.id.et_home_input);
        voiceEditBtn = findView(R.id.iv_home_edit_voice);

        inputBottomFrame = findView(R.id.frame_home_input_bottom);

        clearEditBtn = findView(R.id.iv_home_edit_clear);
        cancelView = findView(R.id.tv_home_input_cancel);
        clearView = findView(R.id.tv_home_input_clear);
        translateView = findView(R.id.tv_home_input_translate);
        voiceInputView = findView(R.id.iv_home_input_voice);

        clearHistoryView = findView(R.id.tv_home_input_clear_history);

        normalGroup = (Group) findView(R.id.group_home_input_normal);

        // All these clicks route to this class's onClick, which tells the views apart by identity.
        if (voiceEditBtn != null) {
            voiceEditBtn.setOnClickListener(this);
        }
        if (clearEditBtn != null) {
            clearEditBtn.setOnClickListener(this);
        }
        if (cancelView != null) {
            cancelView.setOnClickListener(this);
        }
        if (clearView != null) {
            clearView.setOnClickListener(this);
        }
        if (clearHistoryView != null) {
            clearHistoryView.setOnClickListener(this);
        }
        if (translateView != null) {
            translateView.setOnClickListener(this);
        }
        if (voiceInputView != null) {
            voiceInputView.setOnClickListener(this);
        }
        if (recyclerSug != null) {
            recyclerSug.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    // hide the keyboard once the user starts dragging the list
                    if (newState == 1) {
                        DensityUtil.hideSoftInput(inputEt);
                    }
                }
            });
        }
        // The field gets a click listener so onClick can make the cursor visible on tap; the key
        // listener handles Enter in onKey.
        if (inputEt != null) {
            inputEt.addTextChangedListener(this);
            inputEt.setOnKeyListener(this);
            inputEt.setOnClickListener(this);
        }
    }

    @Override
    protected final void initData() {
        // The suggestion loader is created once and kept across rebinds, with clearHistoryView
        // handed to it as its hint view.
        if (suggestionWidget == null) {
            suggestionWidget = new SuggestionLoader(recyclerSug);
            suggestionWidget.setHintView(clearHistoryView);
            suggestionWidget.setListener(this);
        }
        if (langPrefs != null) {
            setLanguages(langPrefs.getTransFrom(), langPrefs.getTransTo());
        }
        // Setting the text fires afterTextChanged through the watcher added in initViews, which
        // refreshes suggestions and buttons; a non-empty restored query then goes straight to
        // translation.
        if (inputEt != null) {
            inputEt.setText(lastQuery);
        }
        if (!TextUtils.isEmpty(lastQuery)) {
            startSearch();
        }
    }


    /**
     * Builds the result panel once, inside frame_main_container, with this panel's position and
     * bounds; while container is null it does nothing, and the calls in bindArguments and
     * startSearch try again.
     */
    private void ensureTopPanel() {
        if (topPanel == null && container != null) {
            ViewGroup transFrame = container.findViewById(R.id.frame_main_container);
            topPanel = new TransResultView(transFrame, position);
            topPanel.setListener(this);
            topPanel.attachToParent();
            topPanel.setBounds(bounds);
        }
    }

    @Override
    public final void bindArguments(SparseArray<Object> argument) {
        // After the base class binds the array, key 5 becomes exchanged (default false) and key 4
        // the query (default empty).
        super.bindArguments(argument);
        ensureTopPanel();
        showInputGroup();
        exchanged = getArgumentOr(5, Boolean.FALSE);
        lastQuery = getArgumentOr(4, "");

        if (subWidget != null) {
            // The suggestion list and clear-history button are registered as hidden views, and
            // shareListenerTwo follows the transition to reset or open the input.
            subWidget.addHiddenViews(recyclerSug, clearHistoryView);
            subWidget.addChild(shareListenerTwo);
            subWidget.setup(container, container, rootView);
        }
        inputMode = 2;
        if (stateListener != null) {
            // At position 1 the listener gets (1, 2), at any other position (0, 3); onTransResult
            // and bindData send the later pairs.
            int language = 1 == position ? 1 : 0;
            int mode = 1 == position ? 2 : 3;

            stateListener.onStateChanged(language, mode);
        }
        // Running initData last means a passed-in query is translated at once.
        initData();
    }

    @Override
    public final boolean onBack() {
        // Order matters: the keyboard closes first, then the result panel may consume back; only
        // when it declines does the input screen itself close.
        DensityUtil.hideSoftInput(inputEt);
        if (topPanel != null && topPanel.onBack()) {
            return true;
        }
        if (subWidget != null && subWidget.isEnabled()) {
            // Leaving input restores the voice button when the source language supports voice, and
            // hides the clear X.
            if (voiceEditBtn != null && TranslateHelper.isSupportedFromLanguage(fromLang)) {
                voiceEditBtn.setVisibility(View.VISIBLE);
            }
            if (clearEditBtn != null) {
                clearEditBtn.setVisibility(View.GONE);
            }
            super.onBack();
            return true;
        }
        // Returning false lets the caller handle back when neither panel is open.
        return false;
    }

    public final void setStateListener(InputStateListener stateListener) {
        this.stateListener = stateListener;
    }

    @Override
    public final void pause() {
        if (topPanel != null) {
            topPanel.pause();
        }
        super.pause();
    }

    /**
     * Swaps the input controls for the progress indicator while translation runs; showInputGroup
     * reverses it.
     */
    private void hideInputGroup() {
        if (normalGroup != null) {
            normalGroup.setVisibility(View.GONE);
        }
        if (clearHistoryView != null) {
            clearHistoryView.setVisibility(View.GONE);
        }
        showProgress();
    }


    private void showInputGroup() {
        if (normalGroup != null) {
            normalGroup.setVisibility(View.VISIBLE);
        }
        if (clearHistoryView != null) {
            clearHistoryView.setVisibility(View.VISIBLE);
        }
        hideProgress();
    }



    @Override
    public final void onShow() {
        super.onShow();
        if (topPanel != null) {
            topPanel.onShow();
        }
        if (voiceDialog != null) {
            voiceDialog.isShowing();
        }
    }

    @Override
    public final void onHide() {
        super.onHide();
        if (topPanel != null) {
            topPanel.onHide();
        }
        if (voiceDialog != null && voiceDialog.isShowing()) {
            voiceDialog.showNoVoiceIfIdle();
        }
    }

    @Override
    public final void onRelease() {
        super.onRelease();
        if (topPanel != null) {
            topPanel.onRelease();
        }
        // Release clears suggestions and empties the field; the empty text then passes through
        // afterTextChanged.
        if (suggestionWidget != null) {
            suggestionWidget.clear();
        }
        if (inputEt != null) {
            inputEt.setText("");
        }

    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public final void afterTextChanged(Editable s) {
        // A new suggestion search runs when the field is empty or the trimmed text differs from
        // the trimmed previous query, so after "cat", typing "cat " skips the reload. lastQuery
        // must be non-null here, since it is trimmed.
        if (s == null) return;
        String cur = s.toString();
        if (suggestionWidget != null && (TextUtils.isEmpty(cur) || !cur.trim().equals(lastQuery.trim()))) {
            suggestionWidget.search(cur.trim());
        }
        lastQuery = cur;
        // NotEmpty counts spaces while blank ignores them: for "  " the clear button is enabled,
        // translate is disabled, clear-history shows, the mic hides and the X shows.
        boolean isQueryNotEmpty = !TextUtils.isEmpty(lastQuery);
        boolean isQueryBlank = TextUtils.isEmpty(lastQuery.trim());
        if (clearView != null) {
            clearView.setEnabled(isQueryNotEmpty);
        }
        if (translateView != null) {
            translateView.setEnabled(!isQueryBlank);
        }
        if (clearHistoryView != null) {
            clearHistoryView.setVisibility(isQueryBlank ? View.VISIBLE : View.GONE);
        }
        if (voiceEditBtn != null) {
            int visibility = View.INVISIBLE;
            if (TranslateHelper.isSupportedFromLanguage(fromLang) && !isQueryNotEmpty) {
                visibility = View.VISIBLE;
            }
            voiceEditBtn.setVisibility(visibility);
        }
        if (clearEditBtn != null) {
            clearEditBtn.setVisibility(isQueryNotEmpty ? View.VISIBLE : View.GONE);
        }
        // With four or more lines the X gets a 13dp top padding, otherwise 24dp; its left, right
        // and bottom padding are kept.
        int lines = inputEt != null ? inputEt.getLineCount() : 0;
        if (lines >= 4 && clearEditBtn != null) {
            int topPadding = DensityUtil.dp2px(13);
            clearEditBtn.setPadding(clearEditBtn.getPaddingLeft(), topPadding,
                    clearEditBtn.getPaddingRight(), clearEditBtn.getPaddingBottom());
        } else if (clearEditBtn != null) {
            int topPadding = DensityUtil.dp2px(24);
            clearEditBtn.setPadding(clearEditBtn.getPaddingLeft(), topPadding,
                    clearEditBtn.getPaddingRight(), clearEditBtn.getPaddingBottom());
        }

    }

    @Override
    protected final void markExchange() {
        super.markExchange();
        // setLanguages receives toLang as source and fromLang as target, so with fields en and zh
        // it gets zh and en, and voice support is rechecked.
        setLanguages(toLang, fromLang);
    }

    private void checkMicPermission(final DialogInterface.OnDismissListener dismissListener) {
        // Without RECORD_AUDIO, an explanatory dialog built from string resources comes first, and
        // only its confirm opens the voice dialog; cancelling leaves everything closed. With the
        // permission granted, the voice dialog opens directly.
        if (!PermissionChecker.hasPermissions(rootView.getContext(),
                new String[]{"android.permission.RECORD_AUDIO"})) {
            String apiName = rootView.getResources().getString(R.string.voice_translation);
            String desc = rootView.getResources().getString(R.string.permission_pre_hint_desc_micro_phone, apiName);
            String title = rootView.getResources().getString(R.string.permission_pre_hint_title_micro_phone);

            PermissionDialogs.showCustomDialog(rootView.getContext(), title,
                    desc, new PermissionDialogs.DialogCallback() {
                @Override
                public void onConfirm() {
                    showVoiceDialog(dismissListener);
                }

                @Override
                public void onCancel() {
                }
            });
        } else {
            showVoiceDialog(dismissListener);
        }
    }

    private void showVoiceDialog(DialogInterface.OnDismissListener dismissListener) {
        DensityUtil.hideSoftInput(inputEt);

        // The dialog is created once and reused. Its dismiss listener is replaced on every call,
        // so a null from onClick drops the keyboard-reopening listener set by an earlier voice
        // launch.
        if (voiceDialog == null) {
            voiceDialog = new VoiceRecognizerDialog(rootView.getContext());
            voiceDialog.setCallback(voiceDialogListener);
        }

        voiceDialog.setOnDismissListener(dismissListener);
        voiceDialog.showWithLanguages(fromLang, toLang);
    }

    private VoiceRecognizerDialog.VoiceCallback voiceDialogListener = new VoiceRecognizerDialog.VoiceCallback() {
        @Override
        public void onTranslate(String query, String from, String to) {
            // The keyboard-reopening dismiss listener is dropped before searching, so closing the
            // dialog does not pop the keyboard over the result. The recognized text replaces
            // lastQuery and is written into the field.
            // The languages come from the dialog. An empty result does nothing.
            if (voiceDialog != null) {
                voiceDialog.setOnDismissListener(null);
            }
            if (!TextUtils.isEmpty(query)) {
                if (inputEt != null) {
                    inputEt.setText(query);
                }
                lastQuery = query;
                fromLang = from;
                toLang = to;
                // Voice results use target index 2, while typed or tapped queries use 0;
                // onTransResult passes it on under key 7.
                targetIndex = 2;
                startSearch();
            }
        }

        @Override
        public void onKeyboardRequested(VoiceRecognizerDialog dialog, String query) {
            // Switching to the keyboard closes the dialog, copies any recognized text into the
            // field and asks for the keyboard through showSoftInputDelayed.
            dialog.dismiss();
            if (!TextUtils.isEmpty(query) && inputEt != null) {
                inputEt.setText(query);
            }
            DensityUtil.showSoftInputDelayed(inputEt);
        }
    };

    /**
     * Every search path ends here. translate reads lastQuery, so callers set it first, either
     * directly or through setText and afterTextChanged.
     */
    private void startSearch() {
        ensureTopPanel();
        DensityUtil.hideSoftInput(inputEt);
        hideInputGroup();

        translate(lastQuery);
    }

    /**
     * Clearing goes through setText so that afterTextChanged resets lastQuery, the buttons and the
     * suggestions.
     */
    private void clearInputText() {
        if (inputEt != null) {
            inputEt.setText("");
        }

    }

    @Override
    public final void setLanguages(String fromLang, String toLang) {
        // Voice support is judged from this.fromLang after the base update; the in-field mic shows
        // only while the query is empty, matching afterTextChanged.
        super.setLanguages(fromLang, toLang);
        boolean isSupportVoice = TranslateHelper.isSupportedFromLanguage(this.fromLang);
        if (voiceEditBtn != null) {
            voiceEditBtn.setVisibility(isSupportVoice && TextUtils.isEmpty(
                    lastQuery) ? View.VISIBLE : View.INVISIBLE);
        }
        if (voiceInputView != null) {
            voiceInputView.setEnabled(isSupportVoice);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go to the result panel and, only while it is showing, to the voice dialog.
        super.onActivityResult(requestCode, resultCode, data);
        if (topPanel != null) {
            topPanel.onActivityResult(requestCode, resultCode, data);
        }
        if (voiceDialog != null && voiceDialog.isShowing()) {
            voiceDialog.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public final void onClick(View v) {
        // The base handler runs first for every click, then the branch is chosen by view identity.
        super.onClick(v);
        if (v == cancelView) {
            StatLogger.logEvent("trans_tap_close_to_home", "[翻译]点击键盘上方取消按钮的次数");
            StatLogger.logEvent("text_in_cancel", "点击键盘上方取消按钮的次数");
            onBack();
        } else if (v == clearView) {
            StatLogger.logEvent("trans_tap_close_clear", "翻译]点击键盘上方清除按钮的次数");
            StatLogger.logEvent("text_in_delete", "[输入框]输入中状态，点击键盘上方清除按钮的次数");
            clearInputText();
        } else if (v == clearEditBtn) {
            StatLogger.logEvent("text_in_cha", "[输入框]输入中状态，点击输入框X的次数");
            clearInputText();
        } else if (v == translateView) {
            StatLogger.logEvent("inputbox_enter", "[翻译]点击键盘上方翻译按钮的次数");
            // afterTextChanged disables translateView for blank text, so this branch starts a
            // search with a query.
            targetIndex = 0;
            startSearch();
        } else if (v == clearHistoryView) {
            StatLogger.logEvent("clearhistory_icon", "[历史记录]点击清空历史记录按钮的次数");
            DensityUtil.hideSoftInput(inputEt);
            // Clear-history asks for confirmation first; ClearHistoryListener does the clearing
            // and refreshes the list.
            if (rootView != null) {
                StandardDialog dialog = new StandardDialog(rootView.getContext());
                dialog.setMessage(R.string.trans_clear_history_sure);
                dialog.setTitle(R.string.hint);
                dialog.setListener(new ClearHistoryListener(this));
                dialog.show();
            }
        } else if (v == voiceEditBtn) {
            StatLogger.logEvent("voice_keyboard", "[语音输入]输入页状态下，点击输入框中麦克风按钮的次数");
            // Both mic buttons pass null, so closing this voice dialog does not reopen the
            // keyboard.
            checkMicPermission(null);
        } else if (v == inputEt) {
            inputEt.setCursorVisible(true);
        } else if (v == voiceInputView) {
            StatLogger.logEvent("voice_text_in", "[语音]点击键盘上方的语音浮层按钮次数");
            checkMicPermission(null);
        }
    }

    @Override
    public boolean isItemAccepted(Object item) {
        // Only History2 items are claimed: they get a delete confirmation handled by
        // DeleteHistoryListener and return true. Anything else returns false.
        if (item instanceof History2) {
            final History2 history = (History2) item;
            if (history != null) {
                if (inputEt != null) {
                    DensityUtil.hideSoftInput(inputEt);
                    inputEt.clearFocus();
                }
                StandardDialog dialog = new StandardDialog(rootView.getContext());
                dialog.setMessage(R.string.warming_delete_one);
                dialog.setTitle(R.string.hint);
                dialog.setListener(new DeleteHistoryListener(this, history));
                dialog.show();
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onItemUpdated(Object item, int position) {
        // The chosen item's text becomes the query; any other item type leaves it empty.
        String itemQuery = "";
        if (item instanceof Dictionary) {
            Dictionary dictionary = (Dictionary) item;
            itemQuery = dictionary.getTermKey();
            // Logged positions are one-based: position 0 logs 1, position 9 logs 10, and later
            // positions are not logged.
            if (position < 10) {
                StatLogger.logEvent("sug_click_topten", "[sug]点击前10个位置sug的次数 " + (position + 1));
            }
            if ("zh".equals(dictionary.getLangFrom())) {
                StatLogger.logEvent("sug_click", "[sug]点击sug进入翻译结果的次数 中");
            } else if ("en".equals(dictionary.getLangFrom())) {
                StatLogger.logEvent("sug_click", "[sug]点击sug进入翻译结果的次数 英");
            }
        } else if (item instanceof History2) {
            History2 history = (History2) item;
            if (history.getType() == 3) {
                StatLogger.logEvent("clipboard_content_click", "[剪切板]点击历史记录第一条剪切板里内容进行翻译的次数");
            }
            itemQuery = history.getQueryKey();
        }
        // setText updates lastQuery through afterTextChanged before startSearch translates it.
        if (inputEt != null) {
            inputEt.setText(itemQuery);
        }
        targetIndex = 0;
        startSearch();
    }

    @Override
    public final void onTransResult(TransResult result, Dictionary dictionary) {
        SparseArray<Object> data = new SparseArray<>();

        if (transResultAdapter == null) {
            transResultAdapter = new TransResultTransition();
            transResultAdapter.addChild(shareListener);
        }

        // argument keys read by the result panel
        data.put(1, transResultAdapter);
        data.put(7, targetIndex);
        data.put(2, result);
        data.put(3, dictionary);
        // The query is trimmed, and an empty one is sent as "", so the panel never gets null under
        // key 4.
        data.put(4, TextUtils.isEmpty(lastQuery) ? "" : lastQuery.trim());

        data.put(6, rootView);
        inputMode = 3;

        topPanel.bindArguments(data);
        if (stateListener != null) {
            // At position 1 the listener gets (2, 4), elsewhere (3, 5), continuing from the pair
            // sent in bindArguments.
            int mode = 1 == position ? 2 : 3;
            int language = 1 == position ? 4 : 5;
            stateListener.onStateChanged(mode, language);
        }

    }

    @Override
    public final void bindData(SparseArray<Object> argument) {
        // Returning to input from a result sends (4, 2) at position 1 and (5, 3) elsewhere,
        // reversing the pair from onTransResult.
        inputMode = 2;
        if (stateListener != null) {
            int mode = 1 == position ? 4 : 5;
            int language = 1 == position ? 2 : 3;
            stateListener.onStateChanged(mode, language);
        }
        showInputGroup();
        // The query from key 4 is trimmed, written to the field, and the cursor is put at its end:
        // " cat " becomes "cat" with the cursor at 3.
        lastQuery = findArgument(argument, 4, "").trim();
        if (inputEt != null) {
            inputEt.setText(lastQuery);
        }
        if (inputEt != null) {
            inputEt.setSelection(lastQuery.length());
        }
        if (langPrefs != null) {
            setLanguages(langPrefs.getTransFrom(), langPrefs.getTransTo());
        }
        // Key 8 marks a launch from voice. After 500 ms, and only if isIdle() is then false,
        // either the keyboard opens or the mic flow starts with dismissListener, so closing the
        // voice dialog brings the keyboard back.
        final boolean launchFromVoice = findArgument(argument, 8, Boolean.FALSE);
        HandlerUtils.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (!isIdle()) {
                    if (!launchFromVoice) {
                        DensityUtil.showSoftInput(inputEt);
                    } else {
                        checkMicPermission(dismissListener);
                    }
                }
            }
        }, 500L);

    }

    /**
     * Reopens the keyboard when the voice dialog closes. Only bindData's voice launch installs it,
     * and onTranslate removes it once a result arrives.
     */
    private DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            DensityUtil.showSoftInputDelayed(inputEt);
        }
    };

    @Override
    public final void onReset() {
        if (topPanel != null) {
            topPanel.onReset();
        }
    }

    @Override
    public final void onJsonResult(String action, JSONObject object) {
        super.onJsonResult(action, object);
        if (topPanel != null) {
            topPanel.onJsonResult(action, object);
        }
    }


    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        // Both the down and up events are consumed so Enter never
        // reaches the field. Only ACTION_DOWN acts, and a blank query makes Enter behave like
        // back.
        if (v == inputEt && keyCode == KeyEvent.KEYCODE_ENTER) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (!TextUtils.isEmpty(lastQuery.trim())) {
                    StatService.onEvent(App.getAppContext(), "trans_keyboard_translate",
                            "[翻译]点击键盘“完成”进行翻译的次数");
                    if (inputEt != null) {
                        inputEt.setSelection(inputEt.getText().toString().trim().length());
                    }
                    targetIndex = 0;

                    startSearch();
                } else {
                    onBack();
                }
            }
            return true;
        }

        return false;
    }


    /**
     * Inside MainActivity the panel attaches to frame_main_root; any other activity uses its
     * content view.
     */
    public static TabPanelController create(Activity activity, int index) {
        ViewGroup rootLayout;
        if (activity instanceof MainActivity) {
            rootLayout = activity.findViewById(R.id.frame_main_root);
        } else {
            rootLayout = activity.findViewById(android.R.id.content);
        }
        return new TabPanelController(rootLayout, index);
    }

    @Override
    public final void attachToParent() {
        super.attachToParent();
        if (topPanel != null) {
            topPanel.attachToParent();
        }
    }

    @Override
    public final void setBounds(Rect bounds) {
        // The root's top padding is bounds.top plus 10dp: a top of 60px with dp2px(10) at 30px
        // gives 90px. The result panel receives the same bounds.
        super.setBounds(bounds);

        Logger.logInfo("rect:" + bounds);
        if (bounds != null && rootView != null) {
            rootView.setPadding(0, bounds.top + DensityUtil.dp2px(10), 0, 0);
        }
        if (topPanel != null) {
            topPanel.setBounds(bounds);
        }
    }

    /**
     * Package-private so ClearHistoryListener and DeleteHistoryListener can refresh it with an
     * empty search; it is null until initData runs.
     */
    SuggestionLoader suggestionWidget;

    private ShareElementTransitionListener shareListenerTwo = new ShareElementTransitionListener() {
        @Override
        public void onTransitionStart(boolean isEntering) {

        }

        @Override
        public void onTransitionEnd(boolean isEntering) {
            // Exiting clears suggestions and text. Entering opens the keyboard for an empty query
            // and lets the input box size to its content.
            if (!isEntering) {
                if (suggestionWidget != null) {
                    suggestionWidget.clear();
                }
                if (inputEt != null) {
                    inputEt.setText("");
                }
            } else {
                if (TextUtils.isEmpty(lastQuery)) {
                    DensityUtil.showSoftInput(inputEt);
                }

                if (inputLayout != null) {
                    ViewGroup.LayoutParams params = inputLayout.getLayoutParams();
                    // WRAP_CONTENT lets the input grow with its text.
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    inputLayout.setLayoutParams(params);
                }
            }
        }
    };

    private ShareElementTransitionListener shareListener = new ShareElementTransitionListener() {
        @Override
        public void onTransitionStart(boolean isEntering) {
            // The input root is hidden as the result enters. When that entry ends, the input
            // controls are restored, and after an exit the root is shown again.
            if (isEntering && rootView != null) {
                rootView.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onTransitionEnd(boolean isEntering) {
            if (isEntering) {
                showInputGroup();
            } else {
                if (rootView != null) {
                    rootView.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    /**
     * Receives (oldState, newState) pairs: (1,2) or (0,3) on bind, (2,4) or (3,5) on a result, and
     * (4,2) or (5,3) on return to input. The first of each pair is used at position 1.
     */
    public interface InputStateListener {
        void onStateChanged(int oldState, int newState);

    }
}
