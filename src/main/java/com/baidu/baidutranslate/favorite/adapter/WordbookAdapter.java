/*
 * Backs a pinned-section ListView of saved dictionary entries. Each SectionListItem is either a
 * section header (type 1), which the list pins at the top, or an entry row. Entry rows show the
 * query key, then either a one-line simple meaning or a pronunciation, and a speaker button. One
 * TranslatePlayer and the single playingView field are shared across rows, so starting playback on
 * one row stops the sound and animation of the previous one. findSectionPosition lets callers
 * scroll to a header by its text.
 */
package com.baidu.baidutranslate.favorite.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.callback.ErrorListener;
import com.baidu.baidutranslate.common.data.Dictionary;
import com.baidu.baidutranslate.common.data.model.SectionListItem;
import com.baidu.baidutranslate.common.util.TranslatePlayer;
import com.baidu.baidutranslate.common.util.TranslatePrefs;
import com.baidu.baidutranslate.common.util.ViewAnimHelper;
import com.baidu.baidutranslate.data.model.ProDict;
import com.baidu.baidutranslate.data.parser.DictResultParser;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.util.DensityUtil;
import com.baidu.rp.lib.util.ViewHelper;
import com.baidu.rp.lib.util.ViewUtils;
import com.baidu.rp.lib.widget.PinnedSectionListView;

import java.util.List;

/**
 * 词句本适配器（离线词典）
 */

public final class WordbookAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

    private Context context;
    private List<SectionListItem<ProDict>> items;
    /**
     * Chooses what entry rows show under the query key: the simple meaning when true, the
     * pronunciation when false.
     */
    private boolean useSimpleMean = true;
    private TranslatePlayer player = null;

    /**
     * The speaker button whose animation is running, or null before any playback.
     */
    private ImageView playingView = null;

    public WordbookAdapter(Context context) {
        this.context = context;
        player = new TranslatePlayer(context);
    }

    public void setItems(List<SectionListItem<ProDict>> items) {
        this.items = items;
    }

    public void setUseSimpleMean(boolean useSimpleMean) {
        this.useSimpleMean = useSimpleMean;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public SectionListItem<ProDict> getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final SectionListItem item = items.get(position);
        View view;

        // Both row kinds are inflated anew on every call, so convertView is not reused.
        if (item.type == 1) {
            //标题
            view = LayoutInflater.from(context).inflate(R.layout.item_favorite_list_section, null);
            TextView sectionText = ViewHelper.findView(view, R.id.section_text);
            sectionText.setText(item.sectionText);
        } else {
            //词条
            view = LayoutInflater.from(context).inflate(R.layout.item_wordbook_list, null);
            TextView tvSrcText = ViewHelper.findView(view, R.id.wordbook_src_text);
            TextView tvDstText = ViewHelper.findView(view, R.id.wordbook_dst_text);
            ImageView divider = ViewHelper.findView(view, R.id.divider);
            ImageView ivPronounceBtn = ViewHelper.findView(view, R.id.pronounce_btn);

            // This caps the source text so it leaves room for the speaker button and a 34 dp
            // margin. On a 1080 px screen at 3x density with a 96 px button, this gives 1080 - 96
            // - 102 = 882 px.
            int maxWidth = DensityUtil.getScreenWidth() - ViewUtils.getViewWidth(ivPronounceBtn)
                    - DensityUtil.dp2px(34);
            tvSrcText.setMaxWidth(maxWidth);

            // The last entry in a section hides its divider so it does not run into the next
            // header.
            if (item.isLastItemInSection) {
                divider.setVisibility(View.GONE);
            } else {
                divider.setVisibility(View.VISIBLE);
            }

            tvSrcText.setText(((ProDict) item.getData()).getQueryKey());
            // This raw JSON text is replaced right away by one of the two branches below.
            tvDstText.setText(((ProDict) item.getData()).getDictJson());

            if (useSimpleMean) {
                // Newlines in the simple meaning become spaces so the meaning reads as one line.
                tvDstText.setText(Dictionary.create(
                        ((ProDict) item.getData()).getDictJson(), "en").getSimpleMean().replace('\n', ' '));
            } else {
                tvDstText.setText(DictResultParser.getPronunciation(context,
                        ((ProDict) item.getData()).getDictJson()));
            }

            ivPronounceBtn.setOnClickListener(v -> WordbookAdapter.this.onSoundClick(item, v));
        }

        return view;
    }

    private void onSoundClick(SectionListItem item, View v) {
        StatService.onEvent(context, "me_favor_sound", "[词句列表]点击发音按钮的次数");

        String type = TranslatePrefs.getInstance(context).getEnPronounce();
        // Whatever row is still playing is stopped before the new one starts, so only one
        // animation runs.
        if (playingView != null) {
            player.stopPlayback();
            ViewAnimHelper.stopFrameAnimation(playingView, R.drawable.fav_list_sound_selector);
        }

        ImageView itemView = (ImageView) v;
        ViewAnimHelper.playFrameAnimation(itemView, R.drawable.anim_fav_source_speaker);
        playingView = itemView;

        // Both callbacks stop playback and reset the animation on playingView, which is the most
        // recently tapped button at that time.
        player.speakOffline(((ProDict) item.getData()).getQueryKey(), type, new ErrorListener() {
            @Override
            public void onError2(int errno, String message) {
                if (playingView != null) {
                    player.stopPlayback();
                    ViewAnimHelper.stopFrameAnimation(playingView, R.drawable.fav_list_sound_selector);
                }
            }

            @Override
            public void onDone() {
                if (playingView != null) {
                    player.stopPlayback();
                    ViewAnimHelper.stopFrameAnimation(playingView, R.drawable.fav_list_sound_selector);
                }
            }
        });
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        SectionListItem<ProDict> sectionListItem = getItemAt(position);
        // A missing item is treated as type 0, an entry row; types must stay within 0 and 1 to
        // match getViewTypeCount.
        return sectionListItem != null ? sectionListItem.type : 0;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // 标题类型置顶
        if (viewType == 1) {
            return true;
        }
        return false;
    }

    /**
     * Returns the index of the first header whose text equals where, or 0 for empty input or no
     * match, which cannot be told apart from a header at index 0.
     */
    public int findSectionPosition(String where) {
        if (TextUtils.isEmpty(where)) {
            return 0;
        }
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).type == 1
                    && where.equals(items.get(i).sectionText)) {
                return i;
            }
        }
        return 0;
    }
}
