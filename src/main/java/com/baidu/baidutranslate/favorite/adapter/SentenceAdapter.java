/*
 * Binds phrasebook sentences to rows showing the original text, its translation, a speaker button
 * and a collapsible bar of actions (return to translator, favorite, fullscreen). Fragments of the
 * original that have alternates are highlighted and made tappable through a custom touch listener,
 * and a tap opens a dialog of replacements after halting any speech. Playback goes through one
 * SentenceTtsPlayer, and the adapter remembers the last speaker button it animated in
 * playingButton so a new play or stopPlayingAnimation can reset it. Expanded state lives on each
 * Sentence and favorite state is read from storage, so recycled rows redraw correctly.
 * setSentences must be called before the list asks for its count.
 */
package com.baidu.baidutranslate.favorite.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.activity.EnlageActivity;
import com.baidu.baidutranslate.activity.MainActivity;
import com.baidu.baidutranslate.activity.SentenceActivity;
import com.baidu.baidutranslate.common.callback.ErrorListener;
import com.baidu.baidutranslate.data.SentenceFavoriteDaoExtend;
import com.baidu.baidutranslate.data.model.AlternateSentence;
import com.baidu.baidutranslate.data.model.Sentence;
import com.baidu.baidutranslate.data.parser.AlternateSentenceParser;
import com.baidu.baidutranslate.util.SentenceTtsPlayer;
import com.baidu.baidutranslate.widget.AlternateListDialog;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.util.ResourceUtil;
import com.baidu.rp.lib.util.ViewHolderUtil;
import com.baidu.rp.lib.widget.ToastUtils;

import java.util.List;

/**
 * 实用口语适配器
 *
 */
public final class SentenceAdapter extends BaseAdapter {

    /**
     * Shared by every row, so a span tap can stop whatever any row started playing.
     */
    SentenceTtsPlayer ttsPlayer;
    private Context context;
    private List<Sentence> sentences;
    /**
     * Speaker button last started by playTts; null until the first play, and afterwards only
     * reset, never cleared.
     */
    private ImageView playingButton;
    /**
     * Created when the class is initialized, so it posts to the Looper of that thread; playback
     * callbacks use it to reset the speaker icon.
     */
    static Handler handler = new Handler();

    public SentenceAdapter(Context context) {
        ttsPlayer = new SentenceTtsPlayer(context);
        this.context = context;
    }

    public final void setSentences(List<Sentence> sentences) {
        this.sentences = sentences;
    }

    @Override
    public final int getCount() {
        return sentences.size();
    }

    @Override
    public final Object getItem(int position) {
        return sentences.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with no parent, so the root layout params from the XML are not applied; a
            // reused convertView is fully rebound below.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sentence_second_list, null);
        }
        LinearLayout sentenceLayout = (LinearLayout) ViewHolderUtil.get(convertView, R.id.sentence_layout);
        TextView original = (TextView) ViewHolderUtil.get(convertView, R.id.sentence_original_text);
        TextView result = (TextView) ViewHolderUtil.get(convertView, R.id.sentence_result_text);
        ImageView tts = (ImageView) ViewHolderUtil.get(convertView, R.id.sentence_tts_btn);
        ImageView expend = (ImageView) ViewHolderUtil.get(convertView, R.id.sentence_expend_btn);
        ImageView conversation = (ImageView) ViewHolderUtil.get(convertView, R.id.sentence_operation_conversation_btn);
        ImageView favorite = (ImageView) ViewHolderUtil.get(convertView, R.id.sentence_operation_favorite_btn);
        ImageView fullScreen = (ImageView) ViewHolderUtil.get(convertView, R.id.sentence_operation_fullscreen_btn);
        LinearLayout operationLayout = (LinearLayout) ViewHolderUtil.get(convertView, R.id.sentence_operation_group_layout);
        // Every listener below captures this row's sentence, and recycled views get fresh
        // listeners on each bind.
        final Sentence sentence = sentences.get(position);

        // 原句
        if (sentence.getOriginalReplace() != null) {
            // 获取替换句子
            final List<AlternateSentence> alternates =
                    AlternateSentenceParser.parseAlternateSentences(sentence.getOriginalReplace(), sentence.getResultReplace());
            final Context spanContext = parent.getContext();
            String aimstr = sentence.getOriginal(); // 目标字符串
            // resultStrs keeps the original-language text of each alternate in the same order as
            // alternates, so index i in the loop below also picks the alternate the dialog shows.
            String[] resultStrs = new String[alternates.size()];
            for (int i = 0; i < resultStrs.length; i++) {
                resultStrs[i] = alternates.get(i).getOriginalText();
            }

            // 创建 SpannableStringBuilder 对象
            SpannableStringBuilder sb = new SpannableStringBuilder(aimstr);
            for (int i = 0; i < resultStrs.length; i++) {
                //先验证字符串是否合法
                int indexBegin = aimstr.indexOf(resultStrs[i]);
                int indexEnd = indexBegin + resultStrs[i].length();
                int length = aimstr.length();
                if (indexBegin < 0 || indexEnd < 0 || indexBegin > length || indexEnd > length) {
                    // A fragment that is not found gives -1, and continue skips only that
                    // alternate, so later alternates are still marked.
                    continue;
                }

                // 设置可替换文字颜色
                sb.setSpan(new ForegroundColorSpan(0xff4392ff),indexBegin,indexEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                // 设置下划线
                sb.setSpan(new UnderlineSpan(), indexBegin, indexEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                // 设置可替换文字背景
                sb.setSpan(new BackgroundColorSpan(0xffe7f3ff), indexBegin, indexEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                // Copied into a final local so the span's onClick opens the alternate for this
                // fragment.
                final int finalIndex = i;
                // 设置可替换文字点击事件
                sb.setSpan(new ClickableSpan() {

                    @Override
                    public void onClick(View widget) {
                        // The dialog gets both the chosen alternate and the whole sentence; speech
                        // and its animation are stopped before it shows so no speaker stays
                        // animated behind it.
                        AlternateListDialog dialog = new AlternateListDialog(spanContext, alternates.get(finalIndex), sentence);
                        stopPlayingAnimation();
                        ttsPlayer.stop();
                        dialog.show();
                    }
                }, indexBegin, indexEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            // Setting the builder keeps its spans on the TextView; the touch listener attached
            // next is what turns taps on them into clicks.
            original.setText(sb);
            // 设置可替换文字点击事件处理
            original.setOnTouchListener(new SpanTouchListener());
        }
        else {
            // Rows without replacement data get plain text; a touch listener left from an earlier
            // bind of a recycled view finds no spans here and consumes nothing.
            original.setText(sentence.getOriginal());
        }

        // 翻译
        result.setText(sentence.getResult());

        // 操作按钮状态
        boolean isFavorite = isFavorite(sentence);
        // Favorite state is queried from storage on every bind, so it reflects changes made from
        // other rows or screens.
        if (isFavorite) {
            favorite.setImageResource(R.drawable.sentence_operation_favorite_delete);
        } else {
            favorite.setImageResource(R.drawable.sentence_operation_favorite_add);
        }
        // isExpandOperation is stored on the Sentence so a recycled view shows the expand state of
        // the row it now holds.
        if (sentence.isExpandOperation) {
            expend.setImageResource(R.drawable.sentence_operation_icon_hide);
            operationLayout.setVisibility(View.VISIBLE);
        } else {
            expend.setImageResource(R.drawable.sentence_operation_icon_show);
            operationLayout.setVisibility(View.GONE);
        }

        // 布局点击事件
        sentenceLayout.setOnClickListener(v -> toggleExpandFromItem(sentence, parent, expend, operationLayout, v));
        // 播放事件
        tts.setOnClickListener(v -> playTts(parent, sentence, tts, position, v));
        // 展开/收起操作事件
        expend.setOnClickListener(v -> toggleExpand(sentence, expend, operationLayout, v));
        // 跳转至会话
        conversation.setOnClickListener(v -> returnToTranslate(sentence, v));
        // 收藏事件
        favorite.setOnClickListener(v -> toggleFavorite(sentence, favorite, v));
        // 全屏
        fullScreen.setOnClickListener(v -> openFullscreen(sentence, v));
        return convertView;
    }

    /**
     * Tapping the whole row toggles the same state as the expand button; it differs from
     * toggleExpand only in taking the statistics context from the parent view.
     */
    private static void toggleExpandFromItem(Sentence sentence, ViewGroup parent, ImageView expend, LinearLayout operationLayout, View v) {
        if (sentence.isExpandOperation) {
            StatService.onEvent(parent.getContext(), "chat_phrasebookshouqi", "【会话】点击实用口语中句子收起的次数");
            expend.setImageResource(R.drawable.sentence_operation_icon_show);
            operationLayout.setVisibility(View.GONE);
            sentence.isExpandOperation = false;
        } else {
            StatService.onEvent(parent.getContext(), "chat_phrasebookzhankai", "【会话】点击实用口语中句子展开的次数");
            expend.setImageResource(R.drawable.sentence_operation_icon_hide);
            operationLayout.setVisibility(View.VISIBLE);
            sentence.isExpandOperation = true;
        }
    }

    /**
     * Resets the previously playing button first so only one speaker animates, then restarts this
     * one even if it was already animating.
     */
    private void playTts(ViewGroup parent, Sentence sentence, ImageView tts, int position, View v) {
        StatService.onEvent(parent.getContext(),"Phrasebooktts", "AndroidV4.1[实用口语]实用口语点击发音的次数（" + sentence.getLanguage() + "）");
        // 重置上一个item播放动画和状态
        if (playingButton != null && playingButton != tts) {
            resetSpeakerIcon(playingButton);
        }
        // 恢复播放发音状态
        resetSpeakerIcon(tts);
        // 设置播放动画
        tts.setImageResource(R.drawable.anim_sentence_result_speaker);
        ((AnimationDrawable) tts.getDrawable()).start();
        // 播放发音
        ttsPlayer.play(sentences.get(position), new ErrorListener() {

            private void resetIconOnFinish(ImageView icon) {
                resetSpeakerIcon(icon);
            }

            @Override
            public void onDone() {
                // The reset is posted through the handler instead of running inside the callback,
                // so the view changes happen on the handler's thread; it restores the icon and
                // re-enables the button.
                handler.post(() -> resetIconOnFinish(tts));
            }

            private void resetIconOnError(ImageView icon) {
                resetSpeakerIcon(icon);
            }

            @Override
            public void onError2(int errorCode, String errorMsg) {
                handler.post(() -> resetIconOnError(tts));
            }

        });
        // 防止快速点击
        tts.setEnabled(false);
        // Remembered so the next play, stopPlayingAnimation or a span tap can stop its animation;
        // the disable just above lasts until resetSpeakerIcon re-enables it.
        playingButton = tts;
    }

    /**
     * Same toggle as toggleExpandFromItem but logs with the adapter's own context.
     */
    private void toggleExpand(Sentence sentence, ImageView expend, LinearLayout operationLayout, View v) {
        if (sentence.isExpandOperation) {
            StatService.onEvent(context, "chat_phrasebookshouqi", "【会话】点击实用口语中句子收起的次数");
            expend.setImageResource(R.drawable.sentence_operation_icon_show);
            operationLayout.setVisibility(View.GONE);
            sentence.isExpandOperation = false;
        }
        else {
            StatService.onEvent(context, "chat_phrasebookzhankai", "【会话】点击实用口语中句子展开的次数");
            expend.setImageResource(R.drawable.sentence_operation_icon_hide);
            operationLayout.setVisibility(View.VISIBLE);
            sentence.isExpandOperation = true;
        }
    }

    private void returnToTranslate(Sentence sentence, View v) {
        // Only a SentenceActivity host gets a result; from any other context the button does
        // nothing.
        if (context instanceof SentenceActivity) {
            StatService.onEvent(context,"chat_quhuihuafanyi", "【会话】实用口语点击去会话翻译按钮的次数");
            // The bundle carries the original sentence and the target language as the activity
            // result, and the activity is then finished so the caller receives it.
            Intent intent = new Intent();
            intent.setClass(context, MainActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("sentenceSrc", sentence.getOriginal());
            bundle.putString("langTo", sentence.getLangTo());
            intent.putExtra("bundle", bundle);
            ((Activity) context).setResult(Activity.RESULT_OK, intent);
            ((Activity) context).finish();
        }
    }

    private void toggleFavorite(Sentence sentence, ImageView favorite, View v) {
        StatService.onEvent(context,"Phrasebookfavorites", "[实用口语]点击保存按钮的次数" + sentence.getLanguage());
        // The current state is read from storage, not from the icon, so the toggle follows what is
        // saved.
        if(isFavorite(sentence)){
            SentenceFavoriteDaoExtend.delFavorite(context, sentence);
            ToastUtils.show(context.getResources().getString(R.string.sentence_favorite_delete));
            favorite.setImageResource(R.drawable.sentence_operation_favorite_add);
        }else {
            SentenceFavoriteDaoExtend.setFavorite(context, sentence);
            // The save message is looked up by resource name with the sentence's language
            // appended, so each language needs its own string.
            ToastUtils.show(ResourceUtil.getString(context, "sentence_favorite_save_" + sentence.getLanguage()));
            favorite.setImageResource(R.drawable.sentence_operation_favorite_delete);
        }
    }

    private void openFullscreen(Sentence sentence, View v) {
        StatService.onEvent(context,"Phrasebookquanping", "[Android4.3发现]点击实用口语中“全屏”按钮的次数");
        EnlageActivity.startFromSentence(context, sentence);
    }

    /**
     * Swaps the image back only while an AnimationDrawable is showing, but always re-enables the
     * view, which also undoes the tap guard set in playTts.
     */
    static void resetSpeakerIcon(ImageView view) {
        if (view.getDrawable() instanceof AnimationDrawable) {
            ((AnimationDrawable) view.getDrawable()).stop();
            view.setImageResource(R.drawable.sentence_speaker_selector);
        }
        view.setEnabled(true);
    }

    /**
     * 重置正在播放的发音按钮的动画和状态
     */
    public final void stopPlayingAnimation() {
        // Null before any playback; afterwards it resets whichever button played last, even if
        // that playback already finished.
        if (playingButton != null) {
            resetSpeakerIcon(playingButton);
        }
    }

    private boolean isFavorite(Sentence sentence) {
        return SentenceFavoriteDaoExtend.isFavorite(context, sentence);
    }

    /**
     * 实现可替换句子的点击范围
     *
     */
    private final class SpanTouchListener implements View.OnTouchListener {

        @Override
        public final boolean onTouch(View v, MotionEvent event) {
            // Returns true only for a down or up that lands on a clickable span; touches elsewhere
            // are left unconsumed for the view's normal handling.
            boolean result = false;
            TextView widget = (TextView) v;
            CharSequence text = widget.getText();
            // Wraps the current text in a Spannable so getSpans can find the ClickableSpans set in
            // getView.
            Spannable stext = Spannable.Factory.getInstance().newSpannable(text);
            int action = event.getAction();

            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                int x = (int) event.getX();
                int y = (int) event.getY();

                // Converts the touch point into layout coordinates by removing padding and adding
                // scroll. Example: x 50 with total left padding 10 and scrollX 0 gives 40.
                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();

                x += widget.getScrollX();
                y += widget.getScrollY();

                Layout layout = widget.getLayout();
                // Picks the line under y, then the character offset nearest x on that line.
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);

                ClickableSpan[] link = stext.getSpans(off, off, ClickableSpan.class);

                // Consuming ACTION_DOWN is what lets the later ACTION_UP reach this listener; the
                // click fires only on up, and only for the first span at the offset.
                if (link.length != 0) {
                    result = true;
                    if (action == MotionEvent.ACTION_UP) {
                        link[0].onClick(widget);
                    }
                }
            }

            return result;
        }
    }
}
