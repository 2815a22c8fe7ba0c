/*
 * Lets the user type a custom replacement for one alternate slot in a phrasebook sentence, then
 * translates the changed sentence online. The constructor builds the view and opens the soft
 * keyboard after a delay. On confirm, onClick trims the input and splices it into the sentence's
 * original text at the slot's offset. If the network is available, translateSentence sends the
 * spliced text to TranslateHelper. The callback posts to the shared Handler, which opens a
 * SentenceAlternateResultDialog with the new texts and then dismisses this dialog.
 */
package com.baidu.baidutranslate.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.data.model.AlternateSentence;
import com.baidu.baidutranslate.common.callback.TransResultListener;
import com.baidu.baidutranslate.common.data.Dictionary;
import com.baidu.baidutranslate.data.model.Sentence;
import com.baidu.baidutranslate.common.data.model.TransResult;
import com.baidu.baidutranslate.util.TranslateHelper;
import com.baidu.qapm.agent.instrument.Instrumented;
import com.baidu.qapm.agent.instrument.QapmTraceInstrument;
import com.baidu.rp.lib.util.LogUtil;
import com.baidu.rp.lib.util.NetworkUtil;
import com.baidu.rp.lib.util.ViewUtil;
import com.baidu.rp.lib.widget.ToastUtil;

/**
 * 输入替换词弹框
 *
 */
@Instrumented
public class SentenceAlternateInputDialog extends Dialog implements
		View.OnClickListener {

	private Context context;

	private Sentence sentence;
	private AlternateSentence alternateSentence;
	private String translatedText;
	private String language;

	/**
	 * Static, so every instance shares one Handler bound to the looper of the thread that first
	 * loaded the class; the translation callback posts through it instead of touching the dialogs
	 * directly.
	 */
	private static Handler handler = new Handler();

	// 取消按钮
	private TextView quitBtn;
	// 输入框
	private EditText inputEdit;
	// 确定按钮
	private TextView confirmBtn;

	public SentenceAlternateInputDialog(Context context, Sentence sentence,
			AlternateSentence alternateSentence) {
		super(context);
		this.context = context;
		this.sentence = sentence;
		this.alternateSentence = alternateSentence;
		// Used only as the suffix of the analytics event label sent on confirm.
		this.language = sentence.getLanguage();
		// Must come before showSoftInput, because inputEdit is only assigned inside initViews.
		initViews();
		// delay 100ms to show soft input
		ViewUtil.showSoftInput(inputEdit, 100L);
	}

	private void initViews() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = LayoutInflater.from(context).inflate(
				R.layout.sentence_alternate_input, null);
		quitBtn = (TextView) view.findViewById(R.id.quit_btn);
		inputEdit = (EditText) view.findViewById(R.id.input_edit);
		confirmBtn = (TextView) view.findViewById(R.id.confirm_btn);
		quitBtn.setOnClickListener(this);
		inputEdit.setOnClickListener(this);
		confirmBtn.setOnClickListener(this);
		setContentView(view);
	}

	@Override
	public void onClick(View v) {
		QapmTraceInstrument.enterViewOnClick(this, v);
		switch (v.getId()) {
		case R.id.quit_btn:
			// 隐藏输入法
			ViewUtil.hideSoftInput(inputEdit);
			dismiss();
			break;
		case R.id.confirm_btn:
			com.baidu.mobstat.StatService.onEvent(context, "Phrasebooktypeconfirm",
					"[Android4.1\u5b9e\u7528\u53e3\u8bed]\u70b9\u51fb\u5f39\u51fa\u6846\u7684\u5176\u4ed6\u4e2d\u786e\u5b9a\u7684\u6b21\u6570\uff08zh-"
					+ language + "\uff09");
			ViewUtil.hideSoftInput(inputEdit);
			// Whitespace-only input counts as empty: a reminder toast is shown, the dialog stays
			// open and nothing is sent.
			if (inputEdit.getText().toString().trim().equals("")) {
				ToastUtil.show(R.string.sentence_alternate_input_remind, 0);
			} else {
				String inputString = inputEdit.getText().toString().trim();
				// 获取原文
				StringBuffer stringBuffer = new StringBuffer(
						sentence.getOriginal());
				// 插入并替换
				stringBuffer.replace(alternateSentence.getOriginalStart(),
						alternateSentence.getOriginalStart()
								+ alternateSentence.getOriginalText().length(),
						inputString);
				String afterReplaceSentence = stringBuffer.toString();
				// With no network only a toast is shown; the dialog stays open so the user can
				// retry.
				if (NetworkUtil.isNetworkAvailable(context)) {
					translateSentence(inputString, afterReplaceSentence,
							sentence.getLangFrom(), sentence.getLangTo());
				} else {
					ToastUtil.show(R.string.network_unavailable_check, 0);
				}
			}
			break;
		default:
			break;
		}
		QapmTraceInstrument.exitViewOnClick();
	}

	/**
	 * Translates with the "sentence" type. inputText is carried through so the result dialog can
	 * highlight it in the new original; the translated-side alternate is passed as an empty
	 * string.
	 */
	private void translateSentence(final String inputText, final String afterReplaceSentence,
			String from, String to) {
		TranslateHelper.translateOnline(context, afterReplaceSentence, from, to,
				"sentence", new TransResultListener() {

					@Override
					public void onTransResult(TransResult result,
							Dictionary dictionary) {
						LogUtil.d(result.getFanyi());
						Runnable runnable = new Runnable() {

							@Override
							public void run() {
								// Read inside the runnable, so the field is set on the handler's
								// thread just before the result dialog is built.
								translatedText = result.getFanyi();
								SentenceAlternateResultDialog dialog = new SentenceAlternateResultDialog(
										context, sentence, afterReplaceSentence,
										translatedText, inputText, "");
								dialog.show();
								// The result dialog is shown before this one is dismissed, and
								// both happen in the same posted runnable.
								dismiss();
							}
						};
						handler.post(runnable);
					}
				});
	}

}
