/*
 * Shows a sentence after one alternate slot was replaced, with buttons to speak, copy and favorite
 * it. It temporarily rewrites the caller's Sentence: the constructor saves its original, result
 * and media, and initViews replaces them with the new texts and clears the media. The back key and
 * the close button write the saved values back and stop playback. Favoriting first writes the
 * displayed texts into the sentence, so the stored favorite is the replaced version. The pronounce
 * button starts a frame animation that the player's done or error callback stops through the
 * shared Handler.
 */
package com.baidu.baidutranslate.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.callback.ErrorListener;
import com.baidu.baidutranslate.data.SentenceFavoriteDaoExtend;
import com.baidu.baidutranslate.data.model.Sentence;
import com.baidu.baidutranslate.common.util.MiscUtils;
import com.baidu.baidutranslate.util.SentenceTtsPlayer;
import com.baidu.qapm.agent.instrument.Instrumented;
import com.baidu.qapm.agent.instrument.QapmTraceInstrument;
import com.baidu.rp.lib.util.ClipboardUtil;
import com.baidu.rp.lib.util.LogUtil;
import com.baidu.rp.lib.widget.ToastUtil;

/**
 * 替换词查询结果弹框
 * 
 */
@Instrumented
public class SentenceAlternateResultDialog extends Dialog implements
		View.OnClickListener {

	private Context context;
	private Sentence sentence;

	private String originalContent;
	private String resultContent;
	private String originalAlternate;
	private String resultAlternate;

	/**
	 * Static and shared by all instances. TTS callbacks post through it so the icon change runs on
	 * the handler's looper, not in the callback itself.
	 */
	private static Handler handler = new Handler();

	// 记录句子原始的原文、翻译以及media
	private String savedOriginal;
	private String savedResult;
	private String savedMedia;

	private String language;

	// 原文
	private TextView originalText;
	// 译文
	private TextView resultText;

	private ImageView pronounceBtn;
	private ImageView favoriteBtn;
	private ImageView copyBtn;
	private TextView closeBtn;

	private SentenceTtsPlayer ttsPlayer;

	public SentenceAlternateResultDialog(Context context, Sentence sentence,
			String originalContent, String resultConent,
			String originalAlternate, String resultAlternate) {
		super(context);
		// 去掉默认标题的样式
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.context = context;
		this.sentence = sentence;
		this.originalContent = originalContent;
		this.resultContent = resultConent;
		this.originalAlternate = originalAlternate;
		this.resultAlternate = resultAlternate;
		ttsPlayer = new SentenceTtsPlayer(context);
		// The saved values must be read before initViews, because initViews overwrites the same
		// fields on the sentence.
		savedOriginal = sentence.getOriginal();
		savedResult = sentence.getResult();
		savedMedia = sentence.getMedia();
		language = sentence.getLanguage();
		initViews(context);
	}

	private void initViews(Context context) {
		// Mutates the caller's Sentence object, so isFavorite below and ttsPlayer.play later both
		// work with the replaced texts and no media.
		sentence.setOriginal(originalContent);
		sentence.setResult(resultContent);
		sentence.setMedia(null);
		View view = LayoutInflater.from(context).inflate(
				R.layout.sentence_alternate_result, null);
		originalText = (TextView) view.findViewById(R.id.alternate_original_text);
		resultText = (TextView) view.findViewById(R.id.alternate_result_text);
		pronounceBtn = (ImageView) view.findViewById(R.id.pronounce_btn);
		favoriteBtn = (ImageView) view.findViewById(R.id.favorite_btn);
		copyBtn = (ImageView) view.findViewById(R.id.copy_btn);
		closeBtn = (TextView) view.findViewById(R.id.quit_btn);

		// Each text is shown with its alternate highlighted; the alternates were spliced into
		// these same texts by the calling dialog.
		originalText.setText(MiscUtils.highlightKeyword(originalContent, originalAlternate));
		resultText.setText(MiscUtils.highlightKeyword(resultContent, resultAlternate));
		// Lets each text view scroll when its content is longer than the view shows.
		originalText.setMovementMethod(ScrollingMovementMethod.getInstance());
		resultText.setMovementMethod(ScrollingMovementMethod.getInstance());
		pronounceBtn.setOnClickListener(this);
		favoriteBtn.setOnClickListener(this);
		copyBtn.setOnClickListener(this);
		closeBtn.setOnClickListener(this);

		// 设置收藏图片
		if (isFavorite(sentence)) {
			// The icon reflects the favorite state of the replaced sentence, because the check
			// runs after the rewrite above.
			favoriteBtn
					.setImageResource(R.drawable.sentence_alternate_favorite_jian);
		} else {
			favoriteBtn
					.setImageResource(R.drawable.sentence_alternate_favorite_add);
		}
		setContentView(view);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Restores the sentence and stops playback, then returns super's result so the default
		// back handling still runs.
		case KeyEvent.KEYCODE_BACK:
			// 将句子恢复为最初的句子
			sentence.setOriginal(savedOriginal);
			sentence.setResult(savedResult);
			sentence.setMedia(savedMedia);
			ttsPlayer.stop();
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		QapmTraceInstrument.enterViewOnClick(this, v);
		switch (v.getId()) {
		case R.id.pronounce_btn:
			com.baidu.mobstat.StatService.onEvent(context, "Phrasebookdonetts",
					"[Android4.1\u5b9e\u7528\u53e3\u8bed]\u70b9\u51fb\u66ff\u6362\u7ed3\u679c\u5f39\u51fa\u6846\u53d1\u97f3\u6309\u94ae\u7684\u6b21\u6570\uff08zh-"
					+ language + "\uff09");
			// Swaps the icon to the animation first. Both the done and the error callback stop it,
			// so the icon resets whichever way playback ends.
			startPronounceAnim(pronounceBtn);
			ttsPlayer.play(sentence, new ErrorListener() {

				@Override
				public void onDone() {
					handler.post(new Runnable() {

						@Override
						public void run() {
							stopPronounceAnim(pronounceBtn);
							LogUtil.d("sentence alternate stop anim");
						}
					});
				}

				@Override
				public void onError2(int errorCode, String errorMsg) {
					handler.post(new Runnable() {

						@Override
						public void run() {
							stopPronounceAnim(pronounceBtn);
						}
					});
				}
			});
			break;
		case R.id.copy_btn:
			// toString drops the highlight spans, so plain translated text reaches the clipboard.
			copy(resultText.getText().toString());
			com.baidu.mobstat.StatService.onEvent(context, "Phrasebookdonecopy",
					"[Android4.1\u5b9e\u7528\u53e3\u8bed]\u70b9\u51fb\u66ff\u6362\u7ed3\u679c\u5f39\u51fa\u6846\u590d\u5236\u6309\u94ae\u7684\u6b21\u6570\uff08zh-"
					+ language + "\uff09");
			break;
		case R.id.favorite_btn:	
			com.baidu.mobstat.StatService.onEvent(context, "Phrasebookdonefavorite",
					"[Android4.1\u5b9e\u7528\u53e3\u8bed]\u70b9\u51fb\u66ff\u6362\u7ed3\u679c\u5f39\u51fa\u6846\u6536\u85cf\u6309\u94ae\u7684\u6b21\u6570\uff08zh-"
					+ language + "\uff09");
			// Writes the displayed texts back as plain strings before the lookup. The button
			// toggles: an existing favorite is deleted and the icon switches to "add"; otherwise
			// the sentence is saved and the icon switches back.
			sentence.setOriginal(originalText.getText().toString());
			sentence.setResult(resultText.getText().toString());
			if (isFavorite(sentence)) {
				deleteFavorite(sentence);
				favoriteBtn
						.setImageResource(R.drawable.sentence_alternate_favorite_add);
				
			} else {
				setFavorite(sentence);
				favoriteBtn
						.setImageResource(R.drawable.sentence_alternate_favorite_jian);
			}
			break;
		case R.id.quit_btn:
			// Restores the sentence after dismissing, then resets the icon and stops the player,
			// mirroring the back-key path.
			dismiss();
			sentence.setOriginal(savedOriginal);
			sentence.setResult(savedResult);
			sentence.setMedia(savedMedia);
			stopPronounceAnim(pronounceBtn);
			ttsPlayer.stop();
		default:
			break;
		}
		QapmTraceInstrument.exitViewOnClick();
	}

	private boolean isFavorite(Sentence s) {
		// Favorite storage goes through SentenceFavoriteDaoExtend with the dialog's own context;
		// the two helpers below do the same.
		return SentenceFavoriteDaoExtend.isFavorite(getContext(), s);
	}

	private void setFavorite(Sentence s) {
		SentenceFavoriteDaoExtend.setFavorite(getContext(), s);
	}

	private void deleteFavorite(Sentence s) {
		SentenceFavoriteDaoExtend.delFavorite(getContext(), s);
	}

	/**
     * 播放发音按钮动画
     */
    private void startPronounceAnim(ImageView imageView) {
    	// Ends any animation still running from an earlier tap before the drawable is replaced.
    	stopPronounceAnim(imageView);
    	imageView.setImageResource(R.drawable.anim_sentence_result_speaker);
        // The cast only holds if anim_sentence_result_speaker is an animation-list drawable.
        AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getDrawable();
        animationDrawable.start();
    }

    private void stopPronounceAnim(ImageView imageView) {
        // The instanceof check means a call with no animation showing changes nothing, so close
        // and both TTS callbacks can call this unconditionally.
        if (imageView.getDrawable() instanceof AnimationDrawable) {
            AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getDrawable();
            animationDrawable.stop();
            imageView.setImageResource(R.drawable.trans_speaker_selector);
            
        }
    }

	// 复制文本到剪贴板
	public void copy(String text) {
		// Copies the given text to the clipboard, then shows the copy-success toast.
		ClipboardUtil.copy(context, text);
		// 显示复制成功的toast
		ToastUtil.show(R.string.trans_copy_success, 0);
	}
}
