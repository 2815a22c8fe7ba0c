/*
 * Backs the conversation ListView. setConversations flattens stored conversations into message and
 * time-header items, and getView renders each one with the left, right or timer layout chosen by
 * getItemViewType. Message rows wire up replaying the translation through the shared
 * TranslatePlayer, editing the query, long-press tools, enlarging, phrase and picture suggestions,
 * and read-along practice. Shared state (autoPlayPending, editingPosition, editingConversation)
 * makes the next render of the last or just-edited row speak automatically, and the two
 * ErrorListener callbacks clear it when speech ends. Most taps are ignored while the host fragment
 * reports it is speaking.
 */
package com.baidu.baidutranslate.speech.conversation.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.activity.EnlageActivity;
import com.baidu.baidutranslate.common.callback.ErrorListener;
import com.baidu.baidutranslate.common.data.model.CommonPhrases;
import com.baidu.baidutranslate.common.data.model.PicReminList;
import com.baidu.baidutranslate.common.data.model.SectionListItem;
import com.baidu.baidutranslate.common.data.model.TransResult;
import com.baidu.baidutranslate.common.util.StatLogger;
import com.baidu.baidutranslate.common.util.TranslatePlayer;
import com.baidu.baidutranslate.common.util.ViewAnimHelper;
import com.baidu.baidutranslate.data.model.Conversation;
import com.baidu.baidutranslate.favorite.adapter.PicReminAdapter;
import com.baidu.baidutranslate.fragment.SentenceListFragment;
import com.baidu.baidutranslate.reading.generalreading.fragment.WordSentenceRecordActivity;
import com.baidu.baidutranslate.router.feed.CountryProvider;
import com.baidu.baidutranslate.speech.conversation.ConversationFragment;
import com.baidu.baidutranslate.speech.conversation.touch.ConversationPopup;
import com.baidu.baidutranslate.speech.conversation.touch.EditDialog;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.util.DensityUtil;
import com.baidu.rp.lib.util.ViewUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 对话消息列表适配器
 */
public final class ConversationAdapter extends BaseAdapter {

    /**
     * View type ids. Left and right equal the speaker values 0 and 1, which getView relies on when
     * it compares getSpeaker with them.
     */
    private static final int ITEM_TYPE_LEFT = 0;
    private static final int ITEM_TYPE_RIGHT = 1;
    private static final int ITEM_TYPE_TIMER = 2;

    private LayoutInflater inflater;
    /**
     * Rebuilt by setConversations; it is null until the first call, which getCount treats as
     * empty.
     */
    private List<SectionListItem<Conversation>> items; // 所有消息列表
    private ConversationPopup toolbar;     // 消息列表工具条弹窗
    private boolean editing = false;       // 标识当前是否处于编辑状态
    /**
     * Set by applyEditedQuery and reset to -1 after the edited row has been spoken once in
     * getView.
     */
    private int editingPosition = -1;      // 正在编辑的项下表
    private Conversation editingConversation;     // 正在编辑的项的值
    /*包装目标语TTS的字段*/
    private ImageView playingImage;        // 正在播放音效的图片
    private TranslatePlayer ttsPlayer;     // 文本播放控件
    /**
     * Package-private so LastItemCallback and PlayingItemCallback can clear it when speech ends;
     * while it is true, each render of the last position starts speech.
     */
    boolean autoPlayPending = false;

    private Context context;
    private ConversationFragment host;

    public ConversationAdapter(Context context, ConversationFragment fragment) {
        this.context = context;
        this.host = fragment;
        this.inflater = LayoutInflater.from(context);
        toolbar = new ConversationPopup(fragment);
        ttsPlayer = new TranslatePlayer(context);
    }

    /**
     * 设置数据源
     *
     * @param conversations 数据源
     * @param needAutoSpeak 指示是否在这次更新后自动播放最后一个消息
     */
    public final void setConversations(List<Conversation> conversations, boolean needAutoSpeak) {
        // Builds a fresh list on each call instead of changing the old one, and a null list gives
        // an empty adapter. The ListView redraws only after notifyDataSetChanged.
        this.autoPlayPending = needAutoSpeak;
        items = new ArrayList<>();

        int size = conversations == null ? 0 : conversations.size();
        for (int i = 0; i < size; i++) {
            Conversation c = conversations.get(i);

            // 每隔10分钟插入一个时间头，用于分隔消息，这里也每条都判断是否插入时间头
            if (i == 0) {
                SectionListItem<Conversation> sectionListItem = new SectionListItem<>();
                sectionListItem.type = 1;
                sectionListItem.sectionText = formatTime(c.getUpdateTime());
                items.add(sectionListItem);
            } else {
                Conversation previous = conversations.get(i - 1);
                long duration = c.getUpdateTime() - previous.getUpdateTime();
                if (duration > 10 * 60 * 1000) {
                    SectionListItem<Conversation> sectionListItem = new SectionListItem<>();
                    sectionListItem.type = 1;
                    sectionListItem.sectionText = formatTime(c.getUpdateTime());
                    items.add(sectionListItem);
                }
            }
            SectionListItem<Conversation> sectionListItem = new SectionListItem<>();
            sectionListItem.type = 0;
            sectionListItem.setData(c);
            items.add(sectionListItem);
        }
    }

    @Override
    public int getViewTypeCount() {
        // Three types (left, right, timer), so the ListView recycles a view only into a row with
        // the same layout.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        SectionListItem<Conversation> sectionListItem = items.get(position);
        // 0普通消息  1时间头
        if (sectionListItem.type == 0) {
            // 0左侧消息  1有侧消息
            if (sectionListItem.getData().getSpeaker() == 0) {
                return ITEM_TYPE_LEFT;
            } else {
                return ITEM_TYPE_RIGHT;
            }
        } else {
            return ITEM_TYPE_TIMER;
        }
    }

    @Override
    public int getCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getSectionItem(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift whenever setConversations adds or drops a header.
        return position;
    }

    private SectionListItem<Conversation> getSectionItem(int position) {
        return items.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SectionListItem<Conversation> sectionListItem = getSectionItem(position);
        // 0普通消息  1时间头
        if (sectionListItem.type == 0) {
            final Conversation item = sectionListItem.getData();
            // A view is inflated only when none is given. A recycled convertView already has the
            // right layout, because getItemViewType keeps speakers and headers apart.
            if (convertView == null) {
                if (item.getSpeaker() == ITEM_TYPE_LEFT) {
                    convertView = inflater.inflate(R.layout.item_conversation_left, parent, false);
                } else {
                    convertView = inflater.inflate(R.layout.item_conversation_right, parent, false);
                }
            }

            final ImageView playView = (ImageView) ViewUtil.findView(convertView, R.id.result_voice_btn);
            // A recycled view may still show a speaker animation from another row, so it is reset
            // before rebinding.
            ViewAnimHelper.stopFrameAnimation(playView, R.drawable.fav_list_sound_selector);
            playView.setVisibility(View.VISIBLE);
            playView.setOnClickListener((v) -> playConversation(item, playView, v));

            final TextView sourceText = (TextView) ViewUtil.findView(convertView, R.id.conversation_source_text);
            sourceText.setCursorVisible(false);
            sourceText.setText(item.getQueryKey());
            // Listeners capture this row's position and item, so they are set again on every bind.
            sourceText.setOnClickListener((v) -> onSourceClick(sourceText, playView, position, item, v));

            if (item.getSpeaker() == ITEM_TYPE_RIGHT) {
                sourceText.setOnFocusChangeListener((v, hasFocus) -> setFocusHighlight(v, hasFocus));
            }

            TextView simpleMeanText = (TextView) ViewUtil.findView(convertView, R.id.result_text);
            simpleMeanText.setText(item.getSimpleMean() == null ? "" : item.getSimpleMean());

            convertView.setOnLongClickListener((v) -> showToolsMenu(item, v));
            simpleMeanText.setOnClickListener((v) -> openEnlargeView(item, v));

            // Travel mode is on when the country provider returns a non-empty country, and picture
            // and phrase suggestions appear only in that mode.
            boolean isTravelMode = !TextUtils.isEmpty(CountryProvider.getCountry(context));
            // jsonMean is parsed on every bind; a null result hides both suggestion blocks.
            TransResult result = parseTransResult(item.getJsonMean());
            RecyclerView rvPicResult = (RecyclerView) ViewUtil.findView(convertView, R.id.recycler_conversation);
            boolean showPicResult = result != null && result.getPicRemins() != null
                    && !result.getPicRemins().isEmpty();
            if (showPicResult && isTravelMode) {
                StatLogger.logEvent("conversation_photo", "[对话]出现图搜结果的次数");
                rvPicResult.setVisibility(View.VISIBLE);
                RecyclerView.LayoutManager layoutManager = rvPicResult.getLayoutManager();
                // The layout manager and adapter are created once per view and reused on recycle.
                // Right rows get a reversed horizontal layout.
                if (layoutManager == null) {
                    LinearLayoutManager manager = new LinearLayoutManager(rvPicResult.getContext(),
                            LinearLayoutManager.HORIZONTAL,
                            item.getSpeaker() == ITEM_TYPE_RIGHT);
                    rvPicResult.setLayoutManager(manager);
                }
                RecyclerView.Adapter adapter = rvPicResult.getAdapter();
                if (adapter == null) {
                    PicReminAdapter picReminAdapter = new PicReminAdapter();
                    rvPicResult.setAdapter(picReminAdapter);
                }
                // Read again after the possible setAdapter, so a freshly created adapter also gets
                // the pictures.
                adapter = rvPicResult.getAdapter();
                if (adapter instanceof PicReminAdapter) {
                    PicReminAdapter picReminAdapter = (PicReminAdapter) adapter;
                    picReminAdapter.setPics(result.getPicRemins().picRemins);
                    picReminAdapter.notifyDataSetChanged();
                }
            } else {
                rvPicResult.setVisibility(View.GONE);
            }

            View llCommonPhrase = ViewUtil.findView(convertView, R.id.linear_common_phrase_root);
            TextView tvCommonPhrase = (TextView) ViewUtil.findView(convertView, R.id.tv_common_phrase);
            boolean showCommonPhrase = result != null && result.getCommonPhrases() != null
                    && !TextUtils.isEmpty(result.getCommonPhrases().tag);
            if (showCommonPhrase && isTravelMode) {
                StatLogger.logEvent("conversation_phrase", "[对话]出现推荐常用语的次数");
                llCommonPhrase.setVisibility(View.VISIBLE);
                // The tag holds two parts split on a literal bar, escaped because split takes a
                // regex. For example, A|B shows as A · B, and a tag with no bar shows A followed
                // by an empty second part.
                final String[] data = result.getCommonPhrases().tag.split("\\|");
                final String text1 = data.length > 0 ? data[0] : "";
                final String text2 = data.length >= 2 ? data[1] : "";
                tvCommonPhrase.setText(text1 + " · " + text2);
                tvCommonPhrase.setOnClickListener((v) -> onCommonPhraseClick(item, text1, text2, v));
            } else {
                llCommonPhrase.setVisibility(View.GONE);
            }

            int padding = DensityUtil.dpToPx(10);
            // Bottom padding is dropped only when the picture strip is visible and the phrase row
            // is gone; every other combination keeps 10 dp at top and bottom.
            if (rvPicResult.getVisibility() != View.VISIBLE ||
                    llCommonPhrase.getVisibility() != View.GONE) {
                convertView.setPadding(0, padding, 0, padding);
            } else {
                convertView.setPadding(0, padding, 0, 0);
            }

            View readView = ViewUtil.findView(convertView, R.id.iv_record_follow);
            // Read-along is offered only when the target language is en. INVISIBLE rather than
            // GONE keeps the button's space in the layout.
            boolean showFollow = "en".equals(item.getLangTo());
            readView.setVisibility(showFollow ? View.VISIBLE : View.INVISIBLE);
            if (showFollow) {
                StatLogger.logEvent("conversation_read_appear", "[对话]跟读按钮出现的次数");
                if (isTravelMode) {
                    StatLogger.logEvent("travel_con_read_appear", "[对话]旅游模式下跟读按钮出现的次数");
                }
            }
            readView.setOnClickListener((v) -> readAloud(item, playView, isTravelMode, v));

            // After an edit, the re-rendered row speaks the edited conversation's new meaning
            // once. It then clears editingPosition and any pending auto-play, so the last-item
            // branch below does not also speak. Without a held conversation the view is returned
            // at once, skipping that branch.
            if (editingPosition != -1 && position == editingPosition) {
                if (editingConversation == null) {
                    return convertView;
                }
                ttsPlayer.speakOffline(editingConversation.getSimpleMean(), editingConversation.getLangTo(),
                        new PlayingItemCallback(this, playView));
                playingImage = playView;
                ViewAnimHelper.playFrameAnimation(playView, R.drawable.anim_fav_source_speaker);
                editingPosition = -1;
                autoPlayPending = false;
            }

            // Auto-play targets the final position, which is always a message because headers only
            // come before messages. It repeats on each render of that row until the flag is
            // cleared.
            if (autoPlayPending && position == items.size() - 1) {
                ttsPlayer.speakOffline(item.getSimpleMean(), item.getLangTo(),
                        new LastItemCallback(this, playView));
                playingImage = playView;
                ViewAnimHelper.playFrameAnimation(playView, R.drawable.anim_fav_source_speaker);
            }
        } else {
            // Header rows only show the text preformatted in setConversations.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_conversation_timer, parent, false);
            }
            String text = sectionListItem.sectionText;
            TextView timer = (TextView) ViewUtil.findView(convertView, R.id.timer_text);
            timer.setText(text);
        }
        return convertView;
    }

    /**
     * Chooses among today, yesterday and other-day strings, each split into morning or afternoon
     * by whether the hour of day is before 12, with a 12-hour h:mm clock part. For example, 14:30
     * today puts 2:30 into conversation_afternoon, and 09:05 on another day passes month, day and
     * 9:05 to conversation_other_morming.
     */
    private String formatTime(long time) {
        String timeHint;
        Date date = new Date(time);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        if (DateUtils.isToday(time)) {
            SimpleDateFormat format = new SimpleDateFormat("h:mm", Locale.CHINA);
            if (calendar.get(Calendar.HOUR_OF_DAY) < 12) {
                timeHint = context.getString(R.string.conversation_morming, format.format(date));
            } else {
                timeHint = context.getString(R.string.conversation_afternoon, format.format(date));
            }
        } else if (isYesterday(time)){
            SimpleDateFormat format = new SimpleDateFormat("h:mm", Locale.CHINA);
            if (calendar.get(Calendar.HOUR_OF_DAY) < 12) {
                timeHint = context.getString(R.string.conversation_yesterday_morming, format.format(date));
            } else {
                timeHint = context.getString(R.string.conversation_yesterday_afternoon, format.format(date));
            }
        } else {
            SimpleDateFormat format = new SimpleDateFormat("h:mm", Locale.CHINA);
            // Calendar months count from 0, so 1 is added for display.
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            if (calendar.get(Calendar.HOUR_OF_DAY) < 12) {
                timeHint = context.getString(R.string.conversation_other_morming,
                        month, day, format.format(date));
            } else {
                timeHint = context.getString(R.string.conversation_other_afternoon,
                        month, day, format.format(date));
            }
        }
        return timeHint;
    }

    /**
     * Moves a calendar set to now back one day, then compares the year, month and day fields.
     * Setting day 0 relies on Calendar's default lenient mode to roll into the previous month's
     * last day; on March 1, for example, it becomes the last day of February.
     */
    private static boolean isYesterday(long time) {
        Calendar targetCal = Calendar.getInstance();
        targetCal.setTimeInMillis(time);
        Calendar todayCal = Calendar.getInstance();
        int dayOfMonth = todayCal.get(Calendar.DAY_OF_MONTH);
        todayCal.set(Calendar.DAY_OF_MONTH, dayOfMonth - 1) ;
        int subYear = targetCal.get( Calendar.YEAR ) - todayCal.get( Calendar.YEAR ) ;
        int subMonth = targetCal.get( Calendar.MONTH ) - todayCal.get( Calendar.MONTH );
        int subDay = targetCal.get(Calendar.DAY_OF_MONTH) - todayCal.get( Calendar.DAY_OF_MONTH ) ;
        return subYear == 0 && subMonth == 0 && subDay == 0;
    }

    /**
     * Replays the stored translation offline in the target language and animates the speaker icon
     * until the listener stops it on done or error. It is skipped for empty text or while the host
     * is speaking.
     */
    private void playConversation(Conversation item, ImageView imageView, View v) {
        if (TextUtils.isEmpty(item.getSimpleMean())) {
            return;
        }
        if (isHostBusy()) {
            return;
        }

        ttsPlayer.speakOffline(item.getSimpleMean(), item.getLangTo(), new ErrorListener() {
            @Override
            public void onError2(int code, String msg) {
                ViewAnimHelper.stopFrameAnimation(imageView, R.drawable.fav_list_sound_selector);
            }

            @Override
            public void onDone() {
                ViewAnimHelper.stopFrameAnimation(imageView, R.drawable.fav_list_sound_selector);
            }
        });
        // playingImage holds the latest animated icon so release can stop it.
        playingImage = imageView;
        ViewAnimHelper.playFrameAnimation(imageView, R.drawable.anim_fav_source_speaker);
        //点击目标语发音
        StatService.onEvent(context,  "Conversationtargettts", "[会话]点击目标语言发音的次数");
    }

    /**
     * Opens an edit dialog prefilled with the query shown now; the result is applied through
     * applyEditedQuery.
     */
    private void onSourceClick(TextView sourceText, ImageView playView, int position, Conversation item, View v) {
        if (isHostBusy()) {
            return;
        }
        EditDialog editDialog = new EditDialog(v.getContext());
        editDialog.setListener((text) -> applyEditedQuery(sourceText, playView, position, item, text));
        editDialog.showWithText(sourceText.getText().toString());
    }

    /**
     * Blank input is ignored. Otherwise the trimmed text replaces the query on screen and in the
     * item, and the edit state is recorded so the next render of this position speaks the new
     * meaning.
     */
    private void applyEditedQuery(TextView sourceText, ImageView playView, int position, Conversation item, String text) {
        if (TextUtils.isEmpty(text.trim())) {
            return;
        }
        sourceText.setText(text.trim());
        playView.setVisibility(View.VISIBLE);
        editing = true;
        editingPosition = position;
        editingConversation = item;
        item.setQueryKey(text.trim());
        if (host != null) {
            host.translateConversation(item, false, false);
        }
    }

    /**
     * Highlights focused right-side text in blue unless an edit has been applied; losing focus
     * sets a fully transparent background.
     */
    private void setFocusHighlight(View v, boolean focus) {
        if (focus) {
            if (!editing) {
                v.setBackgroundColor(Color.parseColor("#2d7fe9"));
            }
        } else {
            v.setBackgroundColor(Color.parseColor("#00ffffff"));
        }
    }

    /**
     * Returns false in every case, so the long press is never reported as consumed.
     */
    private boolean showToolsMenu(Conversation item, View v) {
        if (isHostBusy()) {
            return false;
        }
        toolbar.setConversation(item);
        toolbar.showAtAnchor(v);
        StatService.onEvent(context, "Conversationtools", "[会话]长按调出工具条的次数");
        return false;
    }

    /**
     * Opens the enlarged view of the translation. It is skipped for empty text or while the host
     * is speaking.
     */
    private void openEnlargeView(Conversation item, View v) {
        if (TextUtils.isEmpty(item.getSimpleMean())) {
            return;
        }
        if (isHostBusy()) {
            return;
        }
        StatLogger.logEvent("conversation_big", "[对话]放大功能的点击次数");
        EnlageActivity.start(context, item.getSimpleMean(), item.getLangTo());
    }

    private void onCommonPhraseClick(Conversation item, String text1, String text2, View v) {
        StatLogger.logEvent("conversation_phrase_click", "[对话]点击推荐常用语的次数");
        SentenceListFragment.openByLanguage(context, item.getLangTo(), text1, text2);
    }

    /**
     * Text containing a space opens sentence practice, otherwise word practice: good morning
     * counts as a sentence, hello as a word. The speaker animation is stopped before launching.
     */
    private void readAloud(Conversation item, ImageView imageView, boolean isTravelMode, View v) {
        String text = item.getSimpleMean() == null ? "" : item.getSimpleMean();
        if (TextUtils.isEmpty(text)) {
            return;
        }

        ViewAnimHelper.stopFrameAnimation(imageView, R.drawable.fav_list_sound_selector);

        StatLogger.logEvent("conversation_read_click", "[对话]跟读按钮点击的次数");
        if (isTravelMode) {
            StatLogger.logEvent("travel_con_read_click", "[对话]旅游模式下跟读按钮点击的次数");
        }

        if (text.contains(" ")) {
            WordSentenceRecordActivity.launchSentence(context, text, "", "");
        } else {
            WordSentenceRecordActivity.launchWord(context, text, "", "", "");
        }
    }

    /**
     * Returns null for empty input or unparsable JSON. Otherwise both parts are built even when
     * commonPhrases or picRemin is absent, since the opt methods then pass null.
     */
    private static TransResult parseTransResult(String jsonArray) {
        if (TextUtils.isEmpty(jsonArray)) {
            return null;
        }

        try {
            TransResult transResult = new TransResult();
            JSONObject result = new JSONObject(jsonArray);
            JSONObject phrases = result.optJSONObject("commonPhrases");
            transResult.setCommonPhrases(new CommonPhrases(phrases));
            transResult.setPicRemins(new PicReminList(result.optJSONArray("picRemin")));
            return transResult;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * True while the host fragment is speaking; with no host, nothing is blocked.
     */
    private boolean isHostBusy() {
        return host != null && host.isSpeaking();
    }

    /**
     * Stops the latest icon animation and any TTS playback.
     */
    public final void release() {
        if (playingImage != null) {
            ViewAnimHelper.stopFrameAnimation(playingImage, R.drawable.fav_list_sound_selector);
            playingImage = null;
        }
        ttsPlayer.stopPlayback();
    }

    /*生命周期 - onActivityResult*/
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (toolbar != null) {
            toolbar.handleActivityResult(requestCode, resultCode, data);
        }
    }
}
