/*
 * Shows a grid of tool entries and opens the chosen tool when a cell is tapped. loadFunctions
 * builds the list from eight fixed entries plus optional ones whose flags come from config
 * singletons and preferences, then hands it to a FunctionAdapter that is reused across reloads.
 * onItemClick maps the tapped entry to a screen and logs stat events. The three camera tools first
 * go through permissionRequest, and the overrides at the end handle the denied, rationale and
 * never-ask cases for the camera permission. Opening the funny-video or speech-reading entry marks
 * it visited and sets needsRefresh, so onResume rebuilds the grid once when the user comes back.
 */
package com.baidu.baidutranslate.fragment;

import android.Manifest;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.activity.IOCFragmentActivity;
import com.baidu.baidutranslate.activity.PictureTransActivity;
import com.baidu.baidutranslate.adapter.FunctionAdapter;
import com.baidu.baidutranslate.common.base.BasePermissionFragment;
import com.baidu.baidutranslate.daily.fragment.DubPicksFragment;
import com.baidu.baidutranslate.funnyvideo.activity.ActorParkActivity;
import com.baidu.baidutranslate.humantrans.fragment.HumanTransMainFragment;
import com.baidu.baidutranslate.pic.OcrWordActivity;
import com.baidu.baidutranslate.util.AppPreferences;
import com.baidu.baidutranslate.util.FunctionType;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.widget.ToastUtil;
import com.baidu.techain.config.FunnyVideoConfig;
import com.baidu.baidutranslate.humantrans.config.HumanTransConfig;
import com.baidu.techain.config.SpeechReadingConfig;
import com.baidu.techain.config.SpellPartyConfig;
import com.baidu.techain.permission.PermissionDialog;
import com.baidu.techain.permission.PermissionRequest;
import com.baidu.techain.permission.PermissionUtil;
import com.baidu.techain.stat.UsageCounter;
import com.baidu.techain.system.AppSettings;
import com.baidu.techain.system.IntentLauncher;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * 功能选择主页面
 */
public class FunctionMainFragment extends BasePermissionFragment implements AdapterView.OnItemClickListener {

    private GridView gridView;
    private FunctionAdapter adapter;

    /**
     * Set by item clicks that mark a feature visited; onResume reloads the grid and clears it.
     */
    private boolean needsRefresh = false;// 返回页面时重新加载功能列表

    /**
     * Preferences store that holds the sentence language default and the visited marks.
     */
    private AppPreferences settings;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_function_main);

        settings = AppPreferences.getInstance(getActivity());
        gridView = (GridView) getView(R.id.grid_view);
        // A transparent selector removes the grid's default press highlight.
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridView.setOnItemClickListener(this);
        loadFunctions();
    }

    private void loadFunctions() {
        // The adapter is made once and reused, so a reload only replaces its function list.
        if (adapter == null) {
            adapter = new FunctionAdapter(getActivity());
        }
        // The order here is the grid order. Optional entries are appended after these, in the
        // order of the checks below.
        FunctionType[] types = {
                FunctionType.CONVERSATION, FunctionType.SENTENCE, FunctionType.DUB_PICKS, FunctionType.OBJECT,
                FunctionType.MENU, FunctionType.WORD, FunctionType.NOTIFICATION_SEARCH, FunctionType.CROSSAPP_TRANS
        };

        // Copied into a LinkedList because Arrays.asList returns a fixed-size list, which would
        // throw on add.
        List<FunctionType> functions = new LinkedList<FunctionType>(Arrays.asList(types));

        if (HumanTransConfig.getInstance().isEnabled(getContext())) {
            functions.add(FunctionType.HUMAN_TRANS);
        }

        // 先取得配置实例
        SpellPartyConfig.getInstance();
        // Spell party appears only when the stored ad string is non-empty; the same string is
        // passed on when the entry is opened.
        if (!TextUtils.isEmpty(AppPreferences.getInstance(getActivity()).getSpellPartyRawAd())) {
            functions.add(FunctionType.SPELL_PARTY);
        }
        FunnyVideoConfig.getInstance();
        // Funny video appears while this preference flag is on. Opening it marks it visited and
        // sets needsRefresh, so the rebuilt grid reflects any change to the flag.
        if (AppPreferences.getInstance(getActivity()).isFunnyVideoEnabled()) {
            functions.add(FunctionType.FUNNY_VIDEO);
        }
        if (SpeechReadingConfig.getInstance().isEnabled()) {
            functions.add(FunctionType.SPEECH_READING);
        }
        adapter.setFunctions(functions);
        gridView.setAdapter(adapter);
    }

    @Override
    public void onResume(){
        super.onResume();
        // The reload happens once per return from a screen that set the flag, and then the flag is
        // cleared.
        if (needsRefresh) {
            loadFunctions();
            needsRefresh = false;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Entries are compared with equals down the chain; an entry that matches no branch does
        // nothing.
        FunctionType function = adapter.getFunction(i);
        if (FunctionType.CONVERSATION.equals(function)) {
            IOCFragmentActivity.start(getContext(), ConversationFragment.class, null);
            StatService.onEvent(getActivity(), "minapp_all_click", "[小应用]各小程序点开次数 对话");
            StatService.onEvent(getActivity(), "conversation_in", "[小应用]进入对话翻译");
        } else if (FunctionType.SENTENCE.equals(function)) {
            StatService.onEvent(getActivity(), "minapp_all_click", "[小应用]各小程序点开次数 实用口语");
            StatService.onEvent(getActivity(), "phrasebook_in", "[小应用]进入实用口语");

            // The sentence screen gets English as its language when none has been stored yet.
            if (TextUtils.isEmpty(settings.getSentenceLanguage())) {
                settings.setSentenceLanguage("en");
            }
            IOCFragmentActivity.start(getContext(), SentenceFragment.class, null);
        } else if (FunctionType.OBJECT.equals(function)) {
            // The camera tools open only through permissionRequest, which receives the method to
            // run and the CAMERA permission.
            permissionRequest(this::openObjectTranslate, Manifest.permission.CAMERA);
        } else if (FunctionType.MENU.equals(function)) {
            permissionRequest(this::openMenuTranslate, Manifest.permission.CAMERA);
        } else if (FunctionType.WORD.equals(function)) {
            permissionRequest(this::openWordTranslate, Manifest.permission.CAMERA);
        } else if (FunctionType.NOTIFICATION_SEARCH.equals(function)) {
            StatService.onEvent(getActivity(), "minapp_all_click", "[小应用]各小程序点开次数 通知栏");
            IOCFragmentActivity.start(getContext(), FunctionQuickSearchFragment.class, null);
        } else if (FunctionType.CROSSAPP_TRANS.equals(function)) {
            StatService.onEvent(getActivity(), "minapp_all_click", "[小应用]各小程序点开次数 跨软件");
            StatService.onEvent(getActivity(), "across_in", "[小应用]进入跨软件翻译");

            IOCFragmentActivity.start(getContext(), FunctionPickWordFragment.class, null);
        } else if (FunctionType.DUB_PICKS.equals(function)) {
            StatService.onEvent(getActivity(), "minapp_all_click", "[小应用]各小程序点开次数 趣味配音");
            IOCFragmentActivity.start(getActivity(), DubPicksFragment.class, null);
        } else if (FunctionType.HUMAN_TRANS.equals(function)) {
            // Human translation may redirect, depending on config; its stat events are logged only
            // when it does not.
            if (HumanTransConfig.getInstance().shouldRedirect(getContext())) {
                HumanTransConfig.getInstance().redirect(getContext());
            } else {
                StatService.onEvent(getActivity(), "minapp_all_click", "[小应用]各小程序点开次数 人工翻译");
                StatService.onEvent(getActivity(), "human_in", "[小应用]进入人工翻译");
                StatService.onEvent(getActivity(), "human_mini", "[人翻]小应用中人工翻译的点击次数");
                HumanTransMainFragment.start(getActivity(), "page_function");
            }
        } else if (FunctionType.SPELL_PARTY.equals(function)) {
            StatService.onEvent(getActivity(), "minapp_all_click", "[小应用]各小程序点开次数 拼写大会");
            StatService.onEvent(getActivity(), "pinxiedahui_in", "[小应用]进入拼写大会");
            SpellPartyConfig.getInstance();
            String rawAd = AppPreferences.getInstance(getActivity()).getSpellPartyRawAd();
            // The stored ad string and the entry's name are passed to the message page.
            SettingMessageFragment.start(getActivity(), rawAd, String.valueOf(FunctionType.SPELL_PARTY));
        } else if (FunctionType.FUNNY_VIDEO.equals(function)) {
            StatService.onEvent(getActivity(), "minapp_all_click", "[小应用]各小程序点开次数 戏精学院");
            ActorParkActivity.start(getActivity());
            settings.markFunnyVideoVisited();
            // The flag makes onResume rebuild the grid after the user returns.
            needsRefresh = true;
        } else if (FunctionType.SPEECH_READING.equals(function)) {
            StatService.onEvent(getActivity(), "peiniyuedu_in", "[小应用]进入陪你阅读");
            String rawAd = SpeechReadingConfig.getInstance().getRawAd();
            String title = getString(R.string.function_speech_reading);
            // Unlike spell party, this page also gets an explicit title from resources.
            SettingMessageFragment.startWithTitle(getActivity(), rawAd, title, String.valueOf(FunctionType.SPEECH_READING));
            settings.markSpeechReadingVisited();
            needsRefresh = true;
        }
    }

    /**
     * Passes 3 to PictureTransActivity for object translation; openMenuTranslate passes 2 for
     * menus.
     */
    void openObjectTranslate() {
        StatService.onEvent(getActivity(), "minapp_all_click", "[小应用]各小程序点开次数 实物");
        StatService.onEvent(getActivity(), "object_in", "[小应用]进入实物翻译");
        //跳转 进入实物翻译
        PictureTransActivity.start(getActivity(), 3);
    }

    void openMenuTranslate() {
        StatService.onEvent(getActivity(), "minapp_all_click", "[小应用]各小程序点开次数 菜单");
        StatService.onEvent(getActivity(), "menu_in", "[小应用]进入菜单翻译");
        //跳转 进入菜单翻译
        PictureTransActivity.start(getActivity(), 2);
    }

    /**
     * Besides the stat events, it increments a usage counter under the same "quci_in" key before
     * opening the OCR word screen.
     */
    void openWordTranslate() {
        StatService.onEvent(getActivity(), "minapp_all_click", "[小应用]各小程序点开次数 取词");
        StatService.onEvent(getActivity(), "quci_in", "[小应用]进入取词翻译");
        // 进入app<取词入口>的累计次数
        UsageCounter.increment(getActivity(), "quci_in");
        //跳转 进入取词翻译
        OcrWordActivity.start(getActivity());
    }

    @Override
    public void onPermissionDenied(String[] permissions) {
        getContext();
        // Only a CAMERA denial produces the toast; other permissions are ignored here.
        if (PermissionUtil.containsAny(permissions, new String[]{Manifest.permission.CAMERA})) {
            ToastUtil.showMessage(R.string.permission_never_ask_camera_message);
        }
    }

    @Override
    public void showRationaleDialog(PermissionRequest request, String[] permissions) {
        getContext();
        if (PermissionUtil.containsAny(permissions, new String[]{Manifest.permission.CAMERA})) {
            // The dialog's callbacks drive the pending request: onPermit cancels it and shows a
            // toast, and onDeny lets it proceed.
            PermissionDialog.showRationale(getContext(), new PermissionDialog.OnPermissionSelectedCallback() {

                @Override
                public final void onPermit() {
                    request.cancel();
                    ToastUtil.showMessage(R.string.permission_never_ask_camera_message);
                }

                @Override
                public final void onDeny() {
                    request.proceed();
                }
            }, Manifest.permission.CAMERA);
        }
    }

    @Override
    public void showNeverAskDialog(String[] permissions) {
        getContext();
        if (PermissionUtil.containsAny(permissions, new String[]{Manifest.permission.CAMERA})) {
            // onDeny launches the intent built by AppSettings.createIntent through IntentLauncher;
            // onPermit only shows a toast.
            PermissionDialog.showNeverAsk(getContext(), new PermissionDialog.OnPermissionSelectedCallback() {
                @Override
                public final void onPermit() {
                    ToastUtil.showMessage(R.string.permission_never_ask_camera_message);
                }

                @Override
                public final void onDeny() {
                    IntentLauncher.launch(AppSettings.createIntent(FunctionMainFragment.this.getContext()));
                }
            }, Manifest.permission.CAMERA);
        }
    }
}
