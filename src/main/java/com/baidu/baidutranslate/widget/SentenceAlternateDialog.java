/*
 * Shows a dialog for an alternate original/result pair of a phrasebook Sentence. It offers speech
 * playback, a favorite toggle, copying the result, and quitting. The constructor saves the
 * sentence's original, result and media, then overwrites the caller's Sentence object with the
 * alternate texts and no media. The player and the favorite store therefore work on the alternate
 * pair while the dialog is open. The back key, cancel() and the quit button write the saved values
 * back. The speaker icon runs an animation from the play tap until playback ends or fails, or
 * until back or quit.
 */
package com.baidu.baidutranslate.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.callback.ErrorListener;
import com.baidu.baidutranslate.common.util.MiscUtils;
import com.baidu.baidutranslate.data.SentenceFavoriteDaoExtend;
import com.baidu.baidutranslate.data.model.Sentence;
import com.baidu.baidutranslate.util.SentenceTtsPlayer;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.util.ClipboardUtil;
import com.baidu.rp.lib.util.HandlerUtils;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.util.ResourceUtil;
import com.baidu.rp.lib.widget.ToastUtils;

public final class SentenceAlternateDialog extends
        Dialog implements View.OnClickListener {

    private ImageView pronounceBtn, favoriteBtn, copyBtn;
    private TextView originalText, resultText, quitBtn;
    private Sentence sentence;
    private String original, result;
    private String fromLang, toLang, language;
    private Context context;
    private String originalBackup, resultBackup, mediaBackup;
    private SentenceTtsPlayer speaker;

    SentenceAlternateDialog(Context context, Sentence sentence, String original,
            String result, String fromLang, String toLang) {
        super(context);
        requestWindowFeature(1);
        this.context = context;
        this.sentence = sentence;
        this.original = original;
        this.result = result;
        this.fromLang = fromLang;
        this.toLang = toLang;
        // One player per dialog; the back and quit paths stop it.
        speaker = new SentenceTtsPlayer(context);
        // The backups must be taken before the setters below, or they would hold the alternate
        // texts and restoring would not return the original values.
        originalBackup = sentence.getOriginal();
        resultBackup = sentence.getResult();
        mediaBackup = sentence.getMedia();
        language = sentence.getLanguage();
        this.sentence.setOriginal(this.original);
        this.sentence.setResult(this.result);
        // Media stays cleared while the alternate text is shown; the saved media is written back
        // when the dialog exits.
        this.sentence.setMedia(null);
        final LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.sentence_alternate_result, null);
        originalText = (TextView) view.findViewById(R.id.alternate_original_text);
        resultText = (TextView) view.findViewById(R.id.alternate_result_text);
        pronounceBtn = (ImageView) view.findViewById(R.id.pronounce_btn);
        favoriteBtn = (ImageView) view.findViewById(R.id.favorite_btn);
        copyBtn = (ImageView) view.findViewById(R.id.copy_btn);
        quitBtn = (TextView) view.findViewById(R.id.quit_btn);
        // 原文引擎语言
        originalText.setText(MiscUtils.highlightKeyword(this.original, fromLang));
        // 结果引擎语言
        resultText.setText(MiscUtils.highlightKeyword(this.result, this.toLang));
        // 启用文本滚动
        originalText.setMovementMethod(ScrollingMovementMethod.getInstance());
        resultText.setMovementMethod(ScrollingMovementMethod.getInstance());
        // 设置监听
        pronounceBtn.setOnClickListener(this);
        favoriteBtn.setOnClickListener(this);
        copyBtn.setOnClickListener(this);
        quitBtn.setOnClickListener(this);
        // 收藏按钮初始化
        if (isFavorite(this.sentence)) {
            favoriteBtn.setImageResource(R.drawable.sentence_alternate_favorite_jian);
        } else {
            favoriteBtn.setImageResource(R.drawable.sentence_alternate_favorite_add);
        }
        setContentView(view);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Restores the sentence before the default back handling runs. Within this class, the
            // back key, cancelling and the quit button restore it.
            sentence.setOriginal(originalBackup);
            sentence.setResult(resultBackup);
            sentence.setMedia(mediaBackup);
            stopAnimation(pronounceBtn);
            speaker.stop();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void cancel() {
        // Cancelling through the base dialog also writes back all three saved fields. The caller's
        // Sentence then matches what it held before the dialog opened.
        sentence.setOriginal(originalBackup);
        sentence.setResult(resultBackup);
        sentence.setMedia(mediaBackup);
        super.cancel();
    }

    private boolean isFavorite(Sentence sentence) {
        // The favorite store is queried with the sentence's current fields, which are the
        // alternate texts while the dialog is open.
        return SentenceFavoriteDaoExtend.isFavorite(getContext(), sentence);
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
        case R.id.pronounce_btn:
            // The statistics event label carries the sentence language captured in the
            // constructor.
            StatService.onEvent(
                    context,
                    "Phrasebookdonetts",
                    "[Android4.1实用口语]点击替换结果弹出框发音按钮的次数（zh-"
                            + language + "）");
            // Stops any running animation first, so a second tap restarts playback from the plain
            // speaker icon.
            stopAnimation(pronounceBtn);
            pronounceBtn.setImageResource(R.drawable.anim_sentence_result_speaker);
            // The resource set on the line above is an animation list, so its drawable can be cast
            // and started.
            AnimationDrawable anim = (AnimationDrawable) pronounceBtn.getDrawable();
            anim.start();
            // Playback callbacks may arrive off the UI thread, so both paths post the animation
            // stop to it.
            speaker.play(sentence, new ErrorListener() {

                @Override
                public void onError2(int errorNo, String errorMsg) {
                    HandlerUtils.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            stopAnimation(pronounceBtn);
                        }
                    });
                }

                @Override
                public void onDone() {
                    HandlerUtils.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            stopAnimation(pronounceBtn);
                            Logger.logInfo("sentence alternate stop anim");
                        }
                    });
                }
            });
            break;

        case R.id.favorite_btn:
            StatService.onEvent(
                    context,
                    "Phrasebookdonefavorite",
                    "[Android4.1实用口语]点击替换结果弹出框收藏按钮的次数（zh-"
                            + language + "）");
            // Refreshes the fields from the displayed texts before the lookup, so the stored or
            // deleted record matches what is on screen.
            sentence.setOriginal(originalText.getText().toString());
            sentence.setResult(resultText.getText().toString());
            // Toggles the state: an existing favorite is deleted and shown as addable; otherwise
            // it is saved, a toast is shown and the icon switches.
            if (isFavorite(sentence)) {
                SentenceFavoriteDaoExtend.delFavorite(getContext(), sentence);
                favoriteBtn.setImageResource(R.drawable.sentence_alternate_favorite_add);
            } else {
                SentenceFavoriteDaoExtend.setFavorite(getContext(), sentence);
                // The toast text is looked up by a name built from the language. For example, a
                // language of "en" reads the string "sentence_favorite_save_en".
                String toastMessage = ResourceUtil.getString(context, "sentence_favorite_save_"
                        + sentence.getLanguage());
                ToastUtils.show(toastMessage);
                favoriteBtn.setImageResource(R.drawable.sentence_alternate_favorite_jian);
            }
            break;

        case R.id.copy_btn:
            // Copies the result text currently shown, not the sentence's saved result.
            String result = resultText.getText().toString();
            ClipboardUtil.copy(context, result);
            ToastUtils.show(R.string.trans_copy_success, Toast.LENGTH_SHORT);
            StatService.onEvent(context, "Phrasebookdonecopy",
                    "[Android4.1实用口语]点击替换结果弹出框复制按钮的次数（zh-" + language + "）");
            break;

        case R.id.quit_btn:
            // dismiss() does not run cancel(), so this path restores the saved fields itself and
            // stops the animation and the player.
            this.dismiss();
            this.sentence.setOriginal(originalBackup);
            this.sentence.setResult(resultBackup);
            this.sentence.setMedia(mediaBackup);
            stopAnimation(pronounceBtn);
            speaker.stop();
            break;
        }
    }

    /**
     * Acts only when the icon is an animation. It then stops it and sets the static speaker
     * selector; with no animation showing, the call changes nothing.
     */
    private static void stopAnimation(ImageView imageView) {
        Drawable drawable = imageView.getDrawable();
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).stop();
            imageView.setImageResource(R.drawable.trans_speaker_selector);
        }
    }
}
