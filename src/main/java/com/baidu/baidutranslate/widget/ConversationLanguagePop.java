/*
 * Shows a full-width dialog at the top of the screen for choosing one of three conversation
 * language pairs: zh-en, zh-jp or jp-en. Picking a pair saves the left and right languages in
 * AppPreferences, logs a stats event and dismisses the dialog. Picking zh-jp or jp-en also records
 * that pair's "new" badge as clicked. The check hint marks the saved pair; it is set at
 * construction and after each pick, while the badges are refreshed on every show.
 */
package com.baidu.baidutranslate.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.util.AppPreferences;
import com.baidu.mobstat.StatService;
import com.baidu.qapm.agent.instrument.Instrumented;
import com.baidu.qapm.agent.instrument.QapmTraceInstrument;

@Instrumented
public class ConversationLanguagePop extends Dialog implements View.OnClickListener {

	/**
	 * Holds the saved left/right languages and which pair badges were clicked; both updaters read
	 * it, so it must be set before initViews runs.
	 */
	private AppPreferences prefs;

	/**
	 * After updateHintVisibility exactly one of these three hint views is visible.
	 */
	private View mLangZhEnHintView;
	private View mLangZhJpHintView;
	private View mLangJpEnHintView;

	/**
	 * Each badge stays visible until its pair has been picked once.
	 */
	private View mZhJpNewView;
	private View mJpEnNewView;

	public ConversationLanguagePop(Context context) {
		super(context);
		// Window setup runs before setContentView because Android requires requestWindowFeature to
		// be called before content is added.
		applyDialogWindow(this);
		this.prefs = AppPreferences.getInstance(context);
		initViews();
	}

	private void initViews() {
		setContentView(R.layout.widget_conversation_language_pop);
		mLangZhEnHintView = findViewById(R.id.conversation_lang_zh_en_hint);
		mLangZhJpHintView = findViewById(R.id.conversation_lang_zh_jp_hint);
		mLangJpEnHintView = findViewById(R.id.conversation_lang_jp_en_hint);

		mZhJpNewView = findViewById(R.id.conversation_lang_zh_jp_new);
		mJpEnNewView = findViewById(R.id.conversation_lang_jp_en_new);

		findViewById(R.id.conversation_select_lang_text).setOnClickListener(this);
		findViewById(R.id.conversation_lang_zh_en_layout).setOnClickListener(this);
		findViewById(R.id.conversation_lang_zh_jp_layout).setOnClickListener(this);
		findViewById(R.id.conversation_lang_jp_en_layout).setOnClickListener(this);

		updateHintVisibility();
	}

	@Override
	public void show() {
		super.show();
		// Badges are refreshed on each show rather than in the constructor, so a pick made during
		// an earlier showing hides its badge the next time.
		updateNewBadges();
	}

	/**
	 * 更新中日、日英new的标志View
	 */
	private void updateNewBadges() {
		if (prefs.isConversationNewHintClick("zh-jp")) {
			mZhJpNewView.setVisibility(View.GONE);
		} else {
			mZhJpNewView.setVisibility(View.VISIBLE);
		}
		if (prefs.isConversationNewHintClick("jp-en")) {
			mJpEnNewView.setVisibility(View.GONE);
		} else {
			mJpEnNewView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Combines top gravity with a MATCH_PARENT width and a WRAP_CONTENT height, so the dialog
	 * drops down from the top edge across the whole width.
	 */
	private void applyDialogWindow(Dialog dialog) {
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = dialog.getWindow();
		if (window != null) {
			window.getDecorView().setPadding(0, 0, 0, 0);
			window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
			window.setGravity(Gravity.TOP);
			WindowManager.LayoutParams layoutParams = window.getAttributes();
			layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
			layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
			window.setAttributes(layoutParams);
		}
		dialog.setCanceledOnTouchOutside(true);
	}

	@Override
	public void onClick(View v) {
        QapmTraceInstrument.enterViewOnClick(this, v);
        // The select-language text matches none of the branches, so tapping it only dismisses.
        int i = v.getId();
        if (i == R.id.conversation_lang_zh_en_layout) {
            saveLanguagePair("zh", "en");

        } else if (i == R.id.conversation_lang_zh_jp_layout) {
            saveLanguagePair("zh", "jp");

        } else if (i == R.id.conversation_lang_jp_en_layout) {
            saveLanguagePair("jp", "en");

        }
        // Every handled click closes the dialog, whether or not a pair was chosen.
        dismiss();
        QapmTraceInstrument.exitViewOnClick();
    }


	/**
	 * Preferences are written before updateHintVisibility, which reads them back; picking zh then
	 * jp, for example, marks "zh-jp", moves the hint and logs the label ending "zh-jp".
	 */
	private void saveLanguagePair(String type, String to) {
		prefs.setConversationLeftLanguage(type);
		prefs.setConversationRightLanguage(to);
		// 保存点击过的语言
		if ("zh".equals(type) && "jp".equals(to)) {
			prefs.markConversationNewHintClick("zh-jp");
		} else if ("jp".equals(type) && "en".equals(to)) {
			prefs.markConversationNewHintClick("jp-en");
		}
		updateHintVisibility();
		StatService.onEvent(getContext(), "voicetalk_set", "[对话]语言栏切换语言的次数 " + type + "-" + to);
	}

	/**
	 * Hints are reset to INVISIBLE, keeping their layout space, before one is shown. Any stored
	 * pair other than zh-jp or jp-en, including an unset or null value, falls back to the zh-en
	 * hint.
	 */
	private void updateHintVisibility() {
		mLangZhEnHintView.setVisibility(View.INVISIBLE);
		mLangZhJpHintView.setVisibility(View.INVISIBLE);
		mLangJpEnHintView.setVisibility(View.INVISIBLE);
		String type = prefs.getConversationLeftLanguage();
		String to = prefs.getConversationRightLanguage();
		if ("zh".equals(type) && "jp".equals(to)) {
			mLangZhJpHintView.setVisibility(View.VISIBLE);
		} else if ("jp".equals(type) && "en".equals(to)) {
			mLangJpEnHintView.setVisibility(View.VISIBLE);
		} else {
			mLangZhEnHintView.setVisibility(View.VISIBLE);
		}
	}

}
