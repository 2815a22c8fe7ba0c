/*
 * Shows OCR recognition results as rows of source text and translated text. getView binds one
 * OcrResultListData, and each row's listeners capture that row's data and position. Tapping the
 * source opens an editor on all source lines joined together. Tapping the translation or the more
 * button opens a retranslation screen, and a long press copies text. Playback state is kept in the
 * adapter so recycled rows animate the speaker only for the playing row. fromPage holds the host
 * page's simple class name and chooses the statistics events and whether the last divider is
 * hidden.
 */
package com.baidu.baidutranslate.pic.a;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.activity.TransAgainActivity;
import com.baidu.baidutranslate.common.callback.ErrorListener;
import com.baidu.baidutranslate.common.util.TranslatePlayer;
import com.baidu.baidutranslate.common.util.ViewAnimHelper;
import com.baidu.baidutranslate.pic.data.OcrResultListData;
import com.baidu.baidutranslate.pic.fragment.OcrCompareFragment;
import com.baidu.baidutranslate.pic.fragment.OcrEditFragment;
import com.baidu.baidutranslate.pic.fragment.OcrSmearFragment;
import com.baidu.baidutranslate.util.TranslateHelper;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.util.ClipboardUtil;
import com.baidu.rp.lib.util.NetworkUtil;
import com.baidu.rp.lib.util.ViewHolderUtil;
import com.baidu.rp.lib.widget.ToastUtils;

import java.util.List;

/**
 * OCR识别结果列表适配器
 */
public final class OcrResultAdapter extends BaseAdapter {

    private Context context;
    private Activity activity;
    private LayoutInflater inflater;
    private List<OcrResultListData> results;
    private TranslatePlayer speechPlayer;
    /**
     * -1 means no row has been played yet; set on a pronounce click and compared in getView to
     * restore or stop the animation.
     */
    private int playingPosition = -1;
    /**
     * True from the start of playback until the player's error or done callback.
     */
    private boolean playing;
    /**
     * The speaker view animated last, so that starting playback on another row can stop the old
     * animation.
     */
    private ImageView playingView;

    /**数据来源页面，{@link com.baidu.baidutranslate.pic.fragment.OcrSmearFragment}页面隐藏列表最后一项的分割线*/
    private String fromPage;


    public OcrResultAdapter(Activity activity, List<OcrResultListData> results, String fromPage) {
        this.context = activity;
        this.activity = activity;
        this.results = results;
        inflater = LayoutInflater.from(context);
        // One player is shared by every row of this adapter.
        speechPlayer = new TranslatePlayer(context);
        this.fromPage = fromPage;
    }

    @Override
    public int getCount() {
        return results == null ? 0 : results.size();
    }

    @Override
    public Object getItem(int position) {
        return results.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflates only when there is no recycled view; the lookups below go through
            // ViewHolderUtil.
            convertView = inflater.inflate(R.layout.item_ocr_full_text_result, parent, false);
        }
        ImageView sourceSpeaker = (ImageView) ViewHolderUtil.get(convertView, R.id.ocr_result_item_pronounce);
        TextView sourceText = (TextView) ViewHolderUtil.get(convertView, R.id.ocr_result_item_src);
        TextView resultText = (TextView) ViewHolderUtil.get(convertView, R.id.ocr_result_item_dst);
        View moreBtn = ViewHolderUtil.get(convertView, R.id.ocr_result_item_more);
        View divider = ViewHolderUtil.get(convertView, R.id.divider);

        final OcrResultListData data = results.get(position);
        // A null item returns the view with the text and listeners it last had.
        if (data == null) {
            return convertView;
        }
        // Text is trimmed for display; null or empty shows a blank.
        if (!TextUtils.isEmpty(data.getSrcText())) {
            sourceText.setText(data.getSrcText().trim());
        } else {
            sourceText.setText("");
        }
        if (!TextUtils.isEmpty(data.getDstText())) {
            resultText.setText(data.getDstText().trim());
        } else {
            resultText.setText("");
        }

        // Recycled views can still be animating: rows other than the playing one are reset to the
        // static icon, and the playing row resumes its animation only while playback is active.
        if (playingPosition != position) {
            ViewAnimHelper.stopFrameAnimation(sourceSpeaker, R.drawable.sound_selector);
        } else if (playing) {
            ViewAnimHelper.playFrameAnimation(sourceSpeaker, R.drawable.anim_fav_source_speaker);
        }

        sourceSpeaker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatService.onEvent(context, "tumofayin", "[拍照]点击原文“发音”按钮的次数");
                if (TextUtils.isEmpty(data.getSrcText())) {
                    return;
                }
                // Recorded only after the empty-text check, so an empty row never becomes the
                // playing position.
                playingPosition = position;
                // Stops the earlier speaker's animation when a different button is tapped.
                if (playingView != null && playingView != v) {
                    ViewAnimHelper.stopFrameAnimation(playingView, R.drawable.sound_selector);
                }
                final ImageView speakBtn = (ImageView) v;
                final String text = data.getSrcText();
                final String language = data.getLangFrom();
                // Both callbacks clear the flag and stop the animation on the captured button, not
                // on whatever row that view shows later.
                speechPlayer.speakOffline(text, language, new ErrorListener() {

                    @Override
                    public void onError2(int errorCode, String errorString) {
                        playing = false;
                        ViewAnimHelper.stopFrameAnimation(speakBtn, R.drawable.sound_selector);
                    }

                    @Override
                    public void onDone() {
                        playing = false;
                        ViewAnimHelper.stopFrameAnimation(speakBtn, R.drawable.sound_selector);
                    }
                });
                // The flag and animation are set right after playback is requested.
                playing = true;
                ViewAnimHelper.playFrameAnimation(speakBtn, R.drawable.anim_fav_source_speaker);

                playingView = speakBtn;
            }
        });

        // The divider is set only on the smear page, where the last row hides it; on other pages
        // it keeps its layout visibility.
        if (OcrSmearFragment.class.getSimpleName().equals(fromPage)) {
            if (position == getCount() - 1) {
                divider.setVisibility(View.GONE);
            } else {
                divider.setVisibility(View.VISIBLE);
            }
        }

        sourceText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 光标位置：当前条目原文在拼接全文中的结束位置
                int index = 1;
                // For rows 0 through position with non-empty source, adds the trimmed length plus
                // 2 for the blank-line separator used below. Example: rows "ab", "", "cde" with
                // position 2 give (2+2)+(3+2)=9.
                if (results != null) {
                    index = 0;
                    for (int i = 0; i <= position; i++) {
                        OcrResultListData ocrResultListData = results.get(i);
                        if (!TextUtils.isEmpty(ocrResultListData.getSrcText())) {
                            index += ocrResultListData.getSrcText().trim().length() + 2;
                        }
                    }
                }
                // Empty rows are skipped here just as in the index sum, so the offsets stay
                // aligned. Each kept line is followed by two newlines, including the last one.
                StringBuilder sb = new StringBuilder();
                if (results != null) {
                    for (OcrResultListData ocrResultListData : results) {
                        if (!TextUtils.isEmpty(ocrResultListData.getSrcText())) {
                            sb.append(ocrResultListData.getSrcText().trim()).append("\n\n");
                        }
                    }
                }
                String instr = sb.toString();
                // Subtracting 2 drops this row's separator. In the example, "ab\n\ncde\n\n" gets
                // cursor 7, right after "cde".
                OcrEditFragment.start(activity, instr, index - 2, fromPage);
                goEdit(fromPage);

            }
        });

        resultText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 判断语言是否可离线翻译
                if (!NetworkUtil.isConnected(context) && !TranslateHelper.isExtendedLanguagePair(data.getLangFrom(), data.getLangTo())) {
                    ToastUtils.show(R.string.trans_no_offline, 1);
                    return;
                }
                // An empty source opens no screen, but the statistics event below still fires.
                if (!TextUtils.isEmpty(data.getSrcText())) {
                    TransAgainActivity.start(context, data.getSrcText().trim(), data.getLangFrom(), data.getLangTo());
                }
                goTrans(fromPage);
            }
        });
        // Same checks and screen as tapping the translation; only the statistics label differs.
        moreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 判断语言是否可离线翻译
                if (!NetworkUtil.isConnected(context) && !TranslateHelper.isExtendedLanguagePair(data.getLangFrom(), data.getLangTo())) {
                    ToastUtils.show(R.string.trans_no_offline, 1);
                    return;
                }
                if (!TextUtils.isEmpty(data.getSrcText())) {
                    TransAgainActivity.start(context, data.getSrcText().trim(), data.getLangFrom(), data.getLangTo());
                }
                goDetail(fromPage);
            }
        });
        sourceText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                StatService.onEvent(context, "swipe_hover_copy", "[拍照]长按翻译内容复制的次数 原文");
                // Copies the untrimmed source, unlike the trimmed text on screen.
                String inputText = data.getSrcText();
                ClipboardUtil.copy(context, inputText);
                ToastUtils.show(R.string.copy_success_text);
                return true;
            }
        });
        resultText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                StatService.onEvent(context, "swipe_hover_copy", "[拍照]长按翻译内容复制的次数 译文");
                String inputText = data.getDstText();
                ClipboardUtil.copy(context, inputText);
                ToastUtils.show(R.string.trans_copy_success);
                return true;
            }
        });
        return convertView;
    }

    /**
     * An empty fromPage, or a page other than the compare or smear fragment, sends no event.
     */
    private void goEdit(String fromPage) {
        if (TextUtils.isEmpty(fromPage)) {
            return;
        }
        if (fromPage.equals(OcrCompareFragment.class.getSimpleName())) {
            StatService.onEvent(context, "ocr_compare_edit", "[对照]进入编辑原文的次数 点击原文");
        } else if (fromPage.equals(OcrSmearFragment.class.getSimpleName())) {
            StatService.onEvent(context, "swipe_edit_click", "[涂抹]进入编辑原文的次数 点击原文");
        }
    }

    /**
     * goTrans and goDetail send the same event id for each page and differ only in the label.
     */
    private void goTrans(String fromPage) {
        if (TextUtils.isEmpty(fromPage)) {
            return;
        }
        if (fromPage.equals(OcrCompareFragment.class.getSimpleName())) {
            StatService.onEvent(context, "ocr_compare_detail", "[对照]进入详细释义的次数 点击译文");
        } else if (fromPage.equals(OcrSmearFragment.class.getSimpleName())) {
            StatService.onEvent(context, "swipe_detailed_click", "[涂抹]进入详细释义的次数 点击译文");
        }
    }

    private void goDetail(String fromPage) {
        if (TextUtils.isEmpty(fromPage)) {
            return;
        }
        if (fromPage.equals(OcrCompareFragment.class.getSimpleName())) {
            StatService.onEvent(context, "ocr_compare_detail", "[对照]进入详细释义的次数 点击详细释义按钮");
        } else if (fromPage.equals(OcrSmearFragment.class.getSimpleName())) {
            StatService.onEvent(context, "swipe_detailed_click", "[涂抹]进入详细释义的次数 点击详细释义按钮");
        }
    }

}
