/*
 * Binds favorite words and their section headers for a pinned-section list whose word rows can be
 * swiped open to show a delete button. A word row shows the source text and, depending on
 * showTranslation, the translation, a short dictionary meaning or a phonetic string. In edit mode
 * a check box replaces the sound button. User actions leave the adapter as EventBus ApiResponse
 * events carrying the row position, and the check state lives in each item's isEditChecked flag.
 * One pronunciation plays at a time: playingIcon tracks the animating button and is shared by
 * fillValues and the sound listener.
 */
package com.baidu.baidutranslate.favorite.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.callback.ErrorListener;
import com.baidu.baidutranslate.common.data.Dictionary;
import com.baidu.baidutranslate.common.data.event.ApiResponse;
import com.baidu.baidutranslate.common.data.model.Favorite2;
import com.baidu.baidutranslate.common.data.model.SectionListItem;
import com.baidu.baidutranslate.common.util.TranslatePlayer;
import com.baidu.baidutranslate.common.util.TranslatePrefs;
import com.baidu.baidutranslate.common.util.StatusBarUtil;
import com.baidu.baidutranslate.common.util.ViewAnimHelper;
import com.baidu.baidutranslate.data.parser.DictResultParser;
import com.baidu.baidutranslate.util.TranslateHelper;
import com.baidu.rp.lib.util.DensityUtil;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.util.ViewFinder;
import com.baidu.rp.lib.util.ViewUtils;
import com.baidu.rp.lib.widget.PinnedSectionListView;
import com.daimajia.swipe.SwipeLayout;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Favorites list with two row types: type 0 word rows and type 1 section headers, which are
 * pinned. Rows are created and filled through the generateView/fillValues overrides below.
 */
public final class FavoriteListAdapter extends com.daimajia.swipe.adapters.BaseSwipeAdapter
        implements PinnedSectionListView.PinnedSectionListAdapter {
    private Context context;
    /**
     * Set by setItems and read at every bind; the setters below do not redraw, so changes show
     * when rows are bound again.
     */
    private List<SectionListItem<Favorite2>> items;
    private boolean showTranslation = true;
    private boolean editMode = false;
    /**
     * 1 gives section text 11 sp regular; any other value gives 13 sp bold.
     */
    private int sectionTextStyle;
    /**
     * One player per adapter, shared by every row's sound button.
     */
    private TranslatePlayer soundPlayer;
    /**
     * The sound button now animating, or null; cleared when playback ends or fails, or when its
     * row is rebound.
     */
    private ImageView playingIcon;

    public FavoriteListAdapter(Context context) {
        this.context = context;
        this.soundPlayer = new TranslatePlayer(context);
    }

    public void setItems(List<SectionListItem<Favorite2>> items) {
        this.items = items;
    }

    /**设置是否显示翻译**/
    public void setShowTranslation(boolean showTranslation) {
        this.showTranslation = showTranslation;
    }

    /**设置是否为编辑状态**/
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    /**设置Section小标题风格**/
    public void setSectionTextStyle(int style) {
        sectionTextStyle = style;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return getListItem(position);
    }

    /**
     * Returns null rather than throwing when position is at or past the end; the listeners rely on
     * this because positions they captured at bind time can outlive a shorter list.
     */
    public  SectionListItem<Favorite2> getListItem(int position) {
        if (items.size() > position) {
            return items.get(position);
        } else {
            return null;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Item types must be 0 or 1 to stay below this count, as the list view requires.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
         // A missing item is treated as a word row.
         SectionListItem<Favorite2> sectionListItem = getListItem(position);
        if (sectionListItem != null) {
            return sectionListItem.type;
        } else {
            return 0;
        }
    }

    /**根据section文字寻找对应section位置**/
    public int findSectionPosition(String text) {
        // Returns the index of the first header whose text matches, for example 4 for "B" in
        // [A-header, w, w, w, B-header]; empty or unmatched text gives 0, the same as a match at
        // index 0.
        if (TextUtils.isEmpty(text)) {
            return 0;
        } else {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).type == 1
                        && text.equals(items.get(i).sectionText)) {
                    return i;
                }
            }
        }
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** section类型的条目固定在顶部 */
    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return viewType == 1;
    }

    // 滑动布局的id
    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every row, headers included, reports the same swipe layout id.
        return R.id.favorite_swipe;
    }

    // 按条目类型创建视图
    @Override
    public View generateView(int position, ViewGroup parent) {
        View contentView;
        // Row type decides the layout; headers and word rows are never reused for each other since
        // the type count is 2.
        if (items.get(position).type == 0) {
            contentView = LayoutInflater.from(context).inflate(R.layout.item_favorite_list, null);
        } else {
            contentView = LayoutInflater.from(context).inflate(R.layout.item_favorite_list_section, null);
        }
        return contentView;
    }

    // 填充条目数据
    @Override
    public void fillValues(final int position, View convertView) {
         SectionListItem<Favorite2> item = items.get(position);
        if (item.type == 0) {
            View itemView = ViewFinder.findView(convertView, R.id.item_layout);
            View contentLayout = ViewFinder.findView(convertView, R.id.content_layout);
            TextView srcTv = (TextView) ViewFinder.findView(convertView, R.id.fav_src_text);
            TextView dstTv = (TextView) ViewFinder.findView(convertView, R.id.fav_dst_text);
            TextView deleteTv = (TextView) ViewFinder.findView(convertView, R.id.delete_btn);
            ImageView divider = (ImageView) ViewFinder.findView(convertView, R.id.divider);
            final CheckBox checkBtn = (CheckBox) ViewFinder.findView(convertView, R.id.edit_check_btn);
            ImageView soundBtn = (ImageView) ViewFinder.findView(convertView, R.id.pronounce_btn);
            itemView.setVisibility(View.VISIBLE);
            srcTv.setText(item.getData().getQueryKey());
            // Caps the source text so it leaves room for the sound button and 34 dp; for example,
            // 1080 - 72 - 102 gives 906 px at 3x density.
            srcTv.setMaxWidth(DensityUtil.getScreenWidth() - ViewUtils.measureWidth(soundBtn) - DensityUtil.dpToPx(34));
            StatusBarUtil.setTextDirectionForLanguage(item.getData().getLangFrom(), srcTv);
            StatusBarUtil.setTextDirectionForLanguage(item.getData().getLangTo(), dstTv);
            final SwipeLayout swipeLayout = (SwipeLayout) convertView.findViewById(R.id.favorite_swipe);
            // 如果是在section的分组中的最后一条，则需要隐藏分割线
            if (item.isLastItemInSection) {
                divider.setVisibility(View.GONE);
            } else {
                divider.setVisibility(View.VISIBLE);
            }

            // Long-press opens the swipe layout to show the delete button.
            swipeLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    swipeLayout.open();
                    return true;
                }
            });

            // Closes the row, then posts a single_delete_event with the position captured at this
            // bind, followed by refresh_word_book_list.
            deleteTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        swipeLayout.close(true);
                        JSONObject obj = new JSONObject();
                        obj.put("position", position);
                        EventBus.getDefault().post(new ApiResponse("single_delete_event", obj));
                        EventBus.getDefault().post(new ApiResponse("refresh_word_book_list"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // 设置发音按钮背景为第一帧
            ViewAnimHelper.stopFrameAnimation(soundBtn, R.drawable.fav_list_sound_selector);
            if (soundBtn == playingIcon) {
                playingIcon = null;
            }
            // 发音按钮点击事件
            soundBtn.setOnClickListener(new SoundClickListener(item.getData()));

            // Replaced before the setChecked calls below, so a state change while binding reports
            // this row's position instead of the recycled row's old one.
            checkBtn.setOnCheckedChangeListener(new CheckChangedListener(position));
            // 编辑状态下单击内容切换勾选，非编辑状态不可点击
            if (editMode) {
                // Edit mode lets a tap on the content toggle the check; otherwise the content is
                // made neither focusable nor clickable.
                contentLayout.setOnClickListener(new CheckClickListener(position, checkBtn));
            } else {
                contentLayout.setFocusable(false);
                contentLayout.setClickable(false);
            }

            // 有json释义时按源语言解析词典
            if (!TextUtils.isEmpty(item.getData().getJsonMean())) {
                // Only en or zh source text gets a parsed dictionary; any other source leaves it
                // null and falls back to the plain translation.
                Dictionary dictionary = null;
                if ("en".equals(item.getData().getLangFrom())) {
                    dictionary = Dictionary.create(item.getData().getJsonMean(), "en");
                } else if ("zh".equals(item.getData().getLangFrom())) {
                    dictionary = Dictionary.create(item.getData().getJsonMean(), "zh");
                }
                if (dictionary != null) {
                    // When translation is hidden this text stays set but invisible, unless a
                    // phonetic replaces it below.
                    dstTv.setText(dictionary.getSimpleMean());
                }

                if (showTranslation) {
                    dstTv.setVisibility(View.VISIBLE);
                    if (dictionary != null) {
                        // Newlines become spaces, so "n. apple\nv. x" shows as "n. apple v. x".
                        dstTv.setText(dictionary.getSimpleMean().replace('\n', ' '));
                    } else {
                        dstTv.setText(item.getData().getFanyi());
                    }
                } else {
                    // INVISIBLE keeps the row height the same as when the translation shows.
                    dstTv.setVisibility(View.INVISIBLE);
                    // 隐藏译文则显示音标
                    String phonetic = null;
                    // 英译汉显示音标
                    if (("en".equals(item.getData().getLangFrom()) || "auto".equals(item.getData().getLangFrom()))
                            && "zh".equals(item.getData().getLangTo())) {
                        phonetic = DictResultParser.getPronunciation(context, item.getData().getJsonMean());
                    } else if (("zh".equals(item.getData().getLangFrom()) || "auto".equals(item.getData().getLangFrom()))
                            && "en".equals(item.getData().getLangTo())) {
                        // 汉译英显示汉语拼音
                        phonetic = DictResultParser.getWordSymbol(context, item.getData().getJsonMean());
                    }
                    // An empty phonetic leaves the text invisible.
                    if (!TextUtils.isEmpty(phonetic)) {
                        // 显示音标
                        dstTv.setText(phonetic);
                        dstTv.setVisibility(View.VISIBLE);
                    }
                }

            } else {
                // 没有json释义时直接显示译文
                dstTv.setText(item.getData().getFanyi());
                if (showTranslation) {
                    dstTv.setVisibility(View.VISIBLE);
                } else {
                    dstTv.setVisibility(View.INVISIBLE);
                }
            }

            // CheckBox是列表复用的 这里判断是否达到check的效果
            if (item.isEditChecked) {
                checkBtn.setChecked(true);
            } else {
                checkBtn.setChecked(false);
            }

            // 编辑状态下弹出多选框 非编辑状态下不弹出多选框
            if (editMode) {
                checkBtn.setVisibility(View.VISIBLE);
                soundBtn.setVisibility(View.GONE);
            } else {
                checkBtn.setVisibility(View.GONE);
                soundBtn.setVisibility(View.VISIBLE);
                // 非编辑状态下设置非check
                checkBtn.setChecked(false);
                item.isEditChecked = false;
            }

            // 判断是否为离线语言
            if (TranslateHelper.isOfflineLanguage(item.getData().getLangFrom())) {
                soundBtn.setEnabled(true);
            } else {
                soundBtn.setEnabled(false);
            }
        } else {
            // 设置section文字
            TextView sectionText = (TextView) ViewFinder.findView(convertView, R.id.section_text);
            sectionText.setText(item.sectionText);
            sectionText.setVisibility(View.VISIBLE);
            // Header style comes from setSectionTextStyle.
            if (sectionTextStyle == 1) {
                sectionText.setTextSize(11);
                sectionText.setTypeface(Typeface.DEFAULT);
            } else {
                sectionText.setTextSize(13);
                sectionText.setTypeface(Typeface.DEFAULT_BOLD);
            }
        }

        // 没有正在播放的图标时停止播放器
        if (soundPlayer != null && playingIcon == null) {
            // Any bind with no playing icon stops the player, so rebinding the playing row (see
            // above) ends its sound.
            soundPlayer.stopPlayback();
        }
    }

    /**多选框选中监听**/
    private final class CheckChangedListener implements CompoundButton.OnCheckedChangeListener {

        /**
         * Position captured at bind time; it is looked up again when the check changes.
         */
        private int position;

        CheckChangedListener(int position) {
            this.position = position;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
             SectionListItem<Favorite2> sectionListItem = getListItem(position);
            if (sectionListItem == null) {
                return;
            }
            // Records the new state on the item, then posts favEditCheckPosition with
            // check_position and an add or delete action.
            sectionListItem.isEditChecked = isChecked;
            JSONObject obj = new JSONObject();
            try {
                obj.put("check_position", position);
                if (isChecked) {
                    obj.put("check_event_action", "check_event_action_add");
                } else {
                    obj.put("check_event_action", "check_event_action_delete");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // 发消息将confirm按钮选中
            EventBus.getDefault().post(new ApiResponse("favEditCheckPosition", obj));
        }
    }

    /**
     * 编辑状态下单击内容区域切换勾选
     */

    private final class CheckClickListener implements View.OnClickListener {

        private int position;
        private CheckBox checkBox;

        CheckClickListener(int position, CheckBox checkBox) {
            this.position = position;
            this.checkBox = checkBox;
        }

        @Override
        public void onClick(View view) {
             // Toggles the item flag and the box. setChecked also fires CheckChangedListener,
             // which posts its own event with an action, so one tap posts two favEditCheckPosition
             // events, the second without an action.
             SectionListItem<Favorite2> sectionListItem = getListItem(position);
            Logger.logInfo(String.valueOf(sectionListItem));
            if (sectionListItem == null) {
                return;
            }
            if (sectionListItem.isEditChecked) {
                sectionListItem.isEditChecked = false;
                checkBox.setChecked(false);
            } else {
                sectionListItem.isEditChecked = true;
                checkBox.setChecked(true);
            }
            JSONObject obj = new JSONObject();
            try {
                obj.put("check_position", position);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // 发消息将confirm按钮选中
            EventBus.getDefault().post(new ApiResponse("favEditCheckPosition", obj));
        }
    }

    /**发音按钮点击**/
    private final class SoundClickListener implements View.OnClickListener {

        /**
         * The word to pronounce, fixed at bind time.
         */
        private Favorite2 favorite2;

        SoundClickListener(Favorite2 favorite2) {
            this.favorite2 = favorite2;
        }

        @Override
        public void onClick(View v) {
            //百度统计【收藏夹】点击列表里发音按钮的次数
            com.baidu.mobstat.StatService.onEvent(context, "me_favor_sound", "[收藏夹]点击列表里发音按钮的次数");
            // 停止其他播放
            if (playingIcon != null) {
                soundPlayer.stopPlayback();
                ViewAnimHelper.stopFrameAnimation(playingIcon, R.drawable.fav_list_sound_selector);
            }

            // English words that have a dictionary entry use the pronunciation set in
            // TranslatePrefs; other words use their source language.
            String speakLang = favorite2.getLangFrom();
            // 英语单词按设置的发音类型播放
            if ("en".equals(favorite2.getLangFrom()) && !TextUtils.isEmpty(favorite2.getJsonMean())) {
                speakLang = TranslatePrefs.getInstance(context).getEnPronounce();
            }
            // Both callbacks stop and clear whatever icon is current when they run.
            soundPlayer.speakOffline(favorite2.getQueryKey(), speakLang, new ErrorListener() {
                @Override
                public void onError2(int errCode, String message) {
                    if (playingIcon != null) {
                        ViewAnimHelper.stopFrameAnimation(playingIcon, R.drawable.fav_list_sound_selector);
                        playingIcon = null;
                    }
                }

                @Override
                public void onDone() {
                    if (playingIcon != null) {
                        ViewAnimHelper.stopFrameAnimation(playingIcon, R.drawable.fav_list_sound_selector);
                        playingIcon = null;
                    }
                }
            });
            // The tapped view becomes the playing icon and starts its speaker animation.
            playingIcon = (ImageView) v;
            ViewAnimHelper.playFrameAnimation(playingIcon, R.drawable.anim_fav_source_speaker);
        }
    }
}
