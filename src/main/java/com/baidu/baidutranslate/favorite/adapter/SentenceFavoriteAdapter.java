/*
 * Lists saved sentence favorites: each row shows the original sentence and its translation, a
 * speaker button that plays it through SentenceTtsPlayer, and a collapsible bar with conversation,
 * favorite and fullscreen buttons. When a favorite carries alternate data, the phrases it names
 * are highlighted in the original text, and SpanTouchListener routes taps on them to
 * AlternateClickSpan, which opens a dialog of alternatives. Expand state is kept on each
 * SentenceFavorite, so it survives row recycling. playingImage is shared by all rows, so only one
 * speaker animates at a time. setFavorites must be called before the list first asks for its
 * count.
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
import android.text.Spanned;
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
import com.baidu.baidutranslate.data.EntityUtil;
import com.baidu.baidutranslate.data.SentenceFavoriteDaoExtend;
import com.baidu.baidutranslate.data.model.AlternateSentence;
import com.baidu.baidutranslate.data.model.SentenceFavorite;
import com.baidu.baidutranslate.data.parser.AlternateSentenceParser;
import com.baidu.baidutranslate.util.SentenceTtsPlayer;
import com.baidu.baidutranslate.widget.AlternateListDialog;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.util.ResourceUtil;
import com.baidu.rp.lib.util.ViewHolder;
import com.baidu.rp.lib.widget.ToastUtils;

import java.util.List;

public final class SentenceFavoriteAdapter extends BaseAdapter {

    private Context context;

    private List<SentenceFavorite> favorites;

    private SentenceTtsPlayer ttsPlayer;

    /**
     * 用于存放正在播报发音与的ImageView
     */
    private ImageView playingImage;

    public SentenceFavoriteAdapter(Context context) {
        ttsPlayer = new SentenceTtsPlayer(context);
        this.context = context;
    }

    // 用于重置义项发音播放控件状态的handler
    static Handler handler = new Handler();

    public void setFavorites(List<SentenceFavorite> favorites) {
        this.favorites = favorites;
    }

    @Override
    public int getCount() {
        // The row count comes straight from the list passed to setFavorites.
        return favorites.size();
    }

    @Override
    public Object getItem(int position) {
        return favorites.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sentence_second_list, null);
        }
        LinearLayout itemLayout = ViewHolder.get(convertView, R.id.sentence_layout);
        TextView originalTextView = ViewHolder.get(convertView, R.id.sentence_original_text);
        TextView resultTextView = ViewHolder.get(convertView, R.id.sentence_result_text);
        ImageView ttsImageView = ViewHolder.get(convertView, R.id.sentence_tts_btn);
        final ImageView expendImageView = ViewHolder.get(convertView, R.id.sentence_expend_btn);
        ImageView conversationImageView = ViewHolder.get(convertView, R.id.sentence_operation_conversation_btn);
        ImageView favoriteImageView = ViewHolder.get(convertView, R.id.sentence_operation_favorite_btn);
        ImageView fullscreenImageView = ViewHolder.get(convertView, R.id.sentence_operation_fullscreen_btn);
        final LinearLayout operationGroupLayout = ViewHolder.get(convertView, R.id.sentence_operation_group_layout);

        final SentenceFavorite favorite = favorites.get(position);
        // Only favorites with alternate data get highlighted, clickable phrases; the others show
        // plain text.
        if (favorite.getOriginalReplace() != null) {
            List<AlternateSentence> alternateSentences =
                    AlternateSentenceParser.parseAlternateSentences(favorite.getOriginalReplace(), favorite.getResultReplace());
            final Context context = parent.getContext();
            String highlightStr = favorite.getOriginal();
            // Collects the original-language text of each parsed alternate so it can be located
            // inside the sentence.
            String[] spanStr = new String[alternateSentences.size()];
            for (int i = 0; i < spanStr.length; i++) {
                spanStr[i] = alternateSentences.get(i).getOriginalText();
            }

            SpannableStringBuilder style = new SpannableStringBuilder(highlightStr);

            for (int i = 0; i < spanStr.length; i++) {

                int begin = highlightStr.indexOf(spanStr[i]);
                int end = begin + spanStr[i].length();

                int wordCount = highlightStr.length();
                // A phrase that is not found gives begin -1, and the loop then stops, so that
                // phrase and every later alternate stay unstyled.
                if (begin < 0 || end < 0 || begin > wordCount || end > wordCount)
                    break;

                // Colour, underline and background only mark the phrase visually; the
                // ClickableSpan added last is what makes it react to taps. Each span covers
                // characters begin to end-1.
                style.setSpan(new ForegroundColorSpan(0xff4392ff), begin, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                style.setSpan(new UnderlineSpan(), begin, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                style.setSpan(new BackgroundColorSpan(0xffe7f3ff), begin, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                // Each span keeps the full alternate list plus its own index i, so a tap opens the
                // dialog for that phrase only.
                style.setSpan(new AlternateClickSpan(context, alternateSentences, i, favorite), begin, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            originalTextView.setText(style);

            // Dispatches taps to the ClickableSpan under the finger; see SpanTouchListener.
            originalTextView.setOnTouchListener(new SpanTouchListener());

        } else {
            // A recycled view may still carry the span touch listener, but plain text has no
            // ClickableSpan, so that listener returns false and the touch is handled as usual.
            originalTextView.setText(favorite.getOriginal());
        }
        resultTextView.setText(favorite.getResult());
        // 判断是否已收藏
        if (isFavorite(favorite)) {
            // The icon reflects stored state, queried through SentenceFavoriteDaoExtend on every
            // bind; the delete icon means a tap will remove the favorite.
            favoriteImageView.setImageResource(R.drawable.sentence_operation_favorite_delete);
        } else {
            favoriteImageView.setImageResource(R.drawable.sentence_operation_favorite_add);
        }

        // 判断句子是否收起
        if (favorite.isExpandOperation) {
            // isExpandOperation lives on the model, so a recycled view takes the right state from
            // whichever item it is now bound to.
            expendImageView.setImageResource(R.drawable.sentence_operation_icon_hide);
            operationGroupLayout.setVisibility(View.VISIBLE);
        } else {
            expendImageView.setImageResource(R.drawable.sentence_operation_icon_show);
            operationGroupLayout.setVisibility(View.GONE);
        }
        //  点击点击切换原句展开/收起状态,并修改点击图标
        itemLayout.setOnClickListener(v -> {
            // Tapping anywhere on the row toggles the same flag and views as the expand button
            // below, and logs the matching stat event.
            if (favorite.isExpandOperation) {
                // 统计“【会话】点击实用口语中句子收起的次数”
                StatService.onEvent(parent.getContext(), "chat_phrasebookshouqi", "【会话】点击实用口语中句子收起的次数");
                expendImageView.setImageResource(R.drawable.sentence_operation_icon_show);
                operationGroupLayout.setVisibility(View.GONE);
                favorite.isExpandOperation = false;
            } else {
                // 统计“【会话】点击实用口语中句子展开的次数”
                StatService.onEvent(parent.getContext(), "chat_phrasebookzhankai", "【会话】点击实用口语中句子展开的次数");
                expendImageView.setImageResource(R.drawable.sentence_operation_icon_hide);
                operationGroupLayout.setVisibility(View.VISIBLE);
                favorite.isExpandOperation = true;
            }
        });

        // 点击发音
        ttsImageView.setOnClickListener(v -> {
            StatService.onEvent(parent.getContext(), "Phrasebooktts", "AndroidV4.1[实用口语]实用口语点击发音的次数（" + favorite.getLanguage() + "）");
            // Only one speaker animates at a time: the icon of the previously tapped row is reset
            // before this one starts.
            if (playingImage != null && playingImage != ttsImageView) {
                resetSpeakerIcon(playingImage);
            }
            // Clears any leftover animation on this view before the speaker animation drawable is
            // set and started.
            resetSpeakerIcon(ttsImageView);
            ttsImageView.setImageResource(R.drawable.anim_sentence_result_speaker);
            // The cast relies on anim_sentence_result_speaker being an animation-list drawable.
            AnimationDrawable speakerAnim = (AnimationDrawable) ttsImageView.getDrawable();
            speakerAnim.start();

            // Both completion and error restore the icon. The reset is posted through the static
            // handler rather than run inside the player callback.
            ttsPlayer.play(EntityUtil.sentenceFavorite2Sentence(favorites.get(position)), new ErrorListener() {
                @Override
                public void onDone() {
                    handler.post(() -> resetSpeakerIcon(ttsImageView));
                }

                @Override
                public void onError2(int code, String msg) {
                    handler.post(() -> resetSpeakerIcon(ttsImageView));
                }
            });
            // The button stays disabled until onDone or onError2 runs resetSpeakerIcon, which
            // re-enables it, so repeated taps on this row are not delivered during playback.
            ttsImageView.setEnabled(false);
            // Remembered so that a tap on another row, or stopPlaying, can reset this icon.
            playingImage = ttsImageView;
        });

        // “收起”按钮，点击时切换子项操作区域的显示
        expendImageView.setOnClickListener(v -> {
            // Same toggle as the row click; both write isExpandOperation, so the two controls stay
            // consistent. The context used here is the adapter's field.
            if (favorite.isExpandOperation) {
                // 统计“【会话】点击实用口语中句子收起的次数”
                StatService.onEvent(context, "chat_phrasebookshouqi", "【会话】点击实用口语中句子收起的次数");
                expendImageView.setImageResource(R.drawable.sentence_operation_icon_show);
                operationGroupLayout.setVisibility(View.GONE);
                favorite.isExpandOperation = false;
            } else {
                // 统计“【会话】点击实用口语中句子展开的次数”
                StatService.onEvent(context, "chat_phrasebookzhankai", "【会话】点击实用口语中句子展开的次数");
                expendImageView.setImageResource(R.drawable.sentence_operation_icon_hide);
                operationGroupLayout.setVisibility(View.VISIBLE);
                favorite.isExpandOperation = true;
            }
        });

        // “去会话”按钮跳转至会话页
        conversationImageView.setOnClickListener(v -> {
            // Only a SentenceActivity host reacts. It returns the sentence and target language as
            // RESULT_OK data under the key "bundle" and then finishes; any other host ignores the
            // tap.
            if (context instanceof SentenceActivity) {
                // 「【会话】实用口语点击去会话翻译按钮的次数」
                StatService.onEvent(context, "chat_quhuihuafanyi", "【会话】实用口语点击去会话翻译按钮的次数");
                Intent intent = new Intent();
                intent.setClass(SentenceFavoriteAdapter.this.context, MainActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("sentenceSrc", favorite.getOriginal());
                bundle.putString("langTo", favorite.getLangTo());
                intent.putExtra("bundle", bundle);
                ((Activity) (SentenceFavoriteAdapter.this.context)).setResult(Activity.RESULT_OK, intent);
                ((Activity) SentenceFavoriteAdapter.this.context).finish();
            }
        });

        // “收藏”按钮，点击时收藏或取消收藏
        favoriteImageView.setOnClickListener(v -> {
            StatService.onEvent(context, "Phrasebookfavorites", "[实用口语]点击保存按钮的次数" + favorite.getLanguage());

            // The database is checked again at tap time, so the toggle follows the stored state
            // rather than the icon currently shown.
            if (isFavorite(favorite)) {
                SentenceFavoriteDaoExtend.delFavorite(context, favorite);
                ToastUtils.show(context.getResources().getString(R.string.sentence_favorite_delete));
                favoriteImageView.setImageResource(R.drawable.sentence_operation_favorite_add);
            } else {
                SentenceFavoriteDaoExtend.setFavorite(context, favorite);
                // The toast text is looked up by a resource name built from the favorite's
                // language, so it expects a string named sentence_favorite_save_ followed by each
                // language value.
                ToastUtils.show(ResourceUtil.getString(context, "sentence_favorite_save_" + favorite.getLanguage()));
                favoriteImageView.setImageResource(R.drawable.sentence_operation_favorite_delete);
            }
        });

        // “全屏”按钮，点击跳转至全屏页
        fullscreenImageView.setOnClickListener(v -> {
            StatService.onEvent(context, "Phrasebookquanping", "[Android4.3发现]点击实用口语中“全屏”按钮的次数");
            EnlageActivity.startFromFavorite(context, favorite);
        });

        return convertView;
    }

    /**
     * Returns a speaker button to idle. It stops and replaces the drawable only if an animation is
     * showing, and always re-enables the button, undoing the setEnabled(false) from the click.
     */
    static void resetSpeakerIcon(ImageView ttsImageView) {
        if (ttsImageView.getDrawable() instanceof AnimationDrawable) {
            ((AnimationDrawable) ttsImageView.getDrawable()).stop();
            ttsImageView.setImageResource(R.drawable.sentence_speaker_selector);
        }
        ttsImageView.setEnabled(true);
    }

    /**
     * Resets the icon of the last speaker tapped, if any. playingImage is kept afterwards, so a
     * later call simply resets the same view again.
     */
    public final void stopPlaying() {
        if (playingImage != null) {
            resetSpeakerIcon(playingImage);
        }
    }

    /**
     * Asks SentenceFavoriteDaoExtend on each call; the adapter caches nothing.
     */
    private boolean isFavorite(SentenceFavorite sentenceFavorite) {
        return SentenceFavoriteDaoExtend.isFavorite(context, sentenceFavorite);
    }

    /**
     * Maps a touch point to the character under it and dispatches to any ClickableSpan at that
     * character.
     */
    private final class SpanTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View widget, MotionEvent event) {
            boolean result = false;
            TextView textView = (TextView) widget;
            CharSequence text = textView.getText();
            // Wraps the displayed text as a Spannable so its spans can be queried by offset.
            Spannable stext = Spannable.Factory.getInstance().newSpannable(text);
            final int action = event.getAction();

            // Claiming DOWN over a span keeps the following UP coming to this listener; the click
            // itself fires only on UP.
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                int x = (int) event.getX();
                int y = (int) event.getY();

                // Touch coordinates are relative to the view, so removing padding and adding
                // scroll gives layout coordinates. Example: x 50 with 16 px left padding and no
                // scroll gives 34.
                x -= textView.getTotalPaddingLeft();
                y -= textView.getTotalPaddingTop();

                x += textView.getScrollX();
                y += textView.getScrollY();

                Layout layout = textView.getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);

                // 起止位置相同，取点击位置上的ClickableSpan
                ClickableSpan[] link = stext.getSpans(off, off, ClickableSpan.class);

                // When no span is hit, or for other actions such as MOVE, result stays false and
                // the TextView's own touch handling runs.
                if (link.length != 0) {
                    result = true;
                    if (action == MotionEvent.ACTION_UP) {
                        // Only the first span found at that offset is clicked.
                        link[0].onClick(textView);
                    }
                }
            }
            return result;
        }
    }

    /**
     * Holds the index of the alternate it stands for; the list itself is shared by every span
     * created for the same favorite.
     */
    private final class AlternateClickSpan extends ClickableSpan {

        private SentenceFavorite favorite;
        private List<AlternateSentence> alternateSentences;
        private Context context;
        private int index;

        public AlternateClickSpan(Context context, List<AlternateSentence> alternateSentences, int index, SentenceFavorite favorite) {
            super();
            this.context = context;
            this.alternateSentences = alternateSentences;
            this.index = index;
            this.favorite = favorite;
        }

        @Override
        public void onClick(View widget) {
            // The favorite is converted to a sentence for the dialog on each click.
            new AlternateListDialog(context, alternateSentences.get(index), EntityUtil.sentenceFavorite2Sentence(favorite)).show();
        }
    }
}
