/*
 * Shows the preset replacements for one alternate slot in a sentence and turns a pick into a
 * result dialog. The constructor takes two parallel lists from the AlternateSentence:
 * original-language alternates, which the adapter displays, and their matching translations.
 * Tapping item i splices original alternate i into the sentence's original and result alternate i
 * into its translation, each at its own slot offset. It then opens SentenceAlternateResultDialog
 * with both texts. The "other" button instead passes the same sentence and slot to
 * SentenceAlternateInputDialog for free input.
 */
package com.baidu.baidutranslate.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.data.model.AlternateSentence;
import com.baidu.baidutranslate.data.model.Sentence;
import com.baidu.qapm.agent.instrument.Instrumented;
import com.baidu.qapm.agent.instrument.QapmTraceInstrument;
import com.baidu.rp.lib.util.LogUtil;

import java.util.List;

/**
 * 点击替换词弹出的替换词列表弹框
 * 
 */
@Instrumented
public class SentenceAlternateListDialog extends Dialog implements
		View.OnClickListener, android.widget.AdapterView.OnItemClickListener {

	private Context context;

	// 所有的替换词列表
	private List<String> originalAlternates = null;
	/**
	 * Indexed in parallel with originalAlternates. A tap at position i reads entry i from both
	 * lists, so this list must be at least as long as the displayed one.
	 */
	private List<String> resultAlternates = null;

	private AlternateSentence alternateSentence;
	private Sentence sentence;

	/**
	 * Used only as the suffix of analytics event labels.
	 */
	private String language;

	// listView
	private ListView alternateList;
	// 退出按钮
	private TextView quitBtn;
	// 没有合适翻译按钮
	private TextView otherBtn;

	public SentenceAlternateListDialog(Context context,
			AlternateSentence alternateSentence, Sentence sentence) {
		super(context);
		// 去掉默认标题的样式
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.context = context;
		this.alternateSentence = alternateSentence;
		this.sentence = sentence;
		originalAlternates = alternateSentence.getOriginalAlternate();
		resultAlternates = alternateSentence.getResultAlternate();
		this.language = sentence.getLanguage();
		LogUtil.d("language:" + language);
		// initViews calls setContentView, which must come after the requestWindowFeature call
		// above for the no-title feature to apply.
		initViews(context);
	}

	private void initViews(Context context) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.sentence_alternate_list, null);
		// 初始化listView
		alternateList = (ListView) view.findViewById(R.id.alternate_list);
		quitBtn = (TextView) view.findViewById(R.id.quit_btn);
		quitBtn.setOnClickListener(this);
		otherBtn = (TextView) view.findViewById(R.id.alternate_translation_other);
		otherBtn.setOnClickListener(this);
		// 设置数据适配器
		alternateList.setAdapter(new AlternateItemAdapter(context));
		// Item taps are handled by this dialog's onItemClick, which uses the tapped position to
		// index both alternate lists.
		alternateList.setOnItemClickListener(this);
		setContentView(view);
	}

	@Override
	public void onItemClick(AdapterView<?> adatperView, View view,
			int position, long id) {
		QapmTraceInstrument.enterAdapterViewOnItemClick(this, adatperView, view, position, id);
		com.baidu.mobstat.StatService.onEvent(context, "Phrasebookalternattrans",
				"[Android4.1\u5b9e\u7528\u53e3\u8bed]\u70b9\u51fb\u66ff\u6362\u8bcd\u5f39\u51fa\u6846\u4e2d\u8bcd\u8bed\u7684\u6b21\u6570\uff08zh-"
				+ this.language + "\uff09");
		int originalStart = alternateSentence.getOriginalStart();
		int resultStart = alternateSentence.getResultStart();
		String originalText = alternateSentence.getOriginalText();
		String resultText = alternateSentence.getResultText();
		// 原文及替换之后的文本
		StringBuffer originalStringBuffer = new StringBuffer(
				sentence.getOriginal());
		StringBuffer resultStringBuffer = new StringBuffer(
				sentence.getResult());
		// 插入并替换
		originalStringBuffer.replace(originalStart,
				originalStart + originalText.length(),
				originalAlternates.get(position));
		resultStringBuffer.replace(resultStart, resultStart
				+ resultText.length(), resultAlternates.get(position));
		String inputString = originalStringBuffer.toString();
		String outputString = resultStringBuffer.toString();
		// This dialog is closed before the result dialog opens. The picked pair is also passed so
		// the result dialog can highlight it in both texts.
		dismiss();
		SentenceAlternateResultDialog dialog = new SentenceAlternateResultDialog(
				context, sentence, inputString, outputString,
				originalAlternates.get(position), resultAlternates.get(position));
		dialog.show();
		QapmTraceInstrument.exitAdapterViewOnItemClick();
	}

	@Override
	public void onClick(View v) {
		QapmTraceInstrument.enterViewOnClick(this, v);
		switch (v.getId()) {
			case R.id.quit_btn:
				dismiss();
				break;
			// Falls back to free text input for the same slot. This list is dismissed first, so
			// only the input dialog stays on screen.
			case R.id.alternate_translation_other:
				dismiss();
				SentenceAlternateInputDialog dialog = new SentenceAlternateInputDialog(
						context, sentence, alternateSentence);
				dialog.show();
				break;
			default:
				break;
		}
		QapmTraceInstrument.exitViewOnClick();
	}

	/**
	 * Renders only originalAlternates, with a count of 0 when the list is null. getView reuses
	 * convertView and only resets the item text, which is all a row holds.
	 */
	private class AlternateItemAdapter extends BaseAdapter {

		private Context context;

		public AlternateItemAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return originalAlternates == null ? 0 : originalAlternates.size();
		}

		@Override
		public Object getItem(int position) {
			return originalAlternates == null ? null : originalAlternates
					.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id; nothing here relies on stable ids.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (null == convertView) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_sentence_alternate_list, null);
			}
			((TextView) convertView.findViewById(R.id.alternate_translation_item))
					.setText(originalAlternates.get(position));
			return convertView;
		}
	}

}
