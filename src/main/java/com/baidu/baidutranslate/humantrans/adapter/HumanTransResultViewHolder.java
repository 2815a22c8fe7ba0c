/*
 * Fills one card of a human-translation task with a TaskSection and handles taps on it. A section
 * with start index 1 is shown as the original: as an image when the bound position equals the
 * photo type, otherwise as text. Any other section is shown as a translated result. Text is
 * fetched asynchronously through TransNetData and is dropped if the holder has been rebound in the
 * meantime. As a lifecycle observer, the holder stops speech on pause. On destroy it clears the
 * static speaker icon, which all holders share to track the one that is animating.
 */
package com.baidu.baidutranslate.humantrans.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.callback.ErrorListener;
import com.baidu.baidutranslate.common.util.TranslatePlayer;
import com.baidu.baidutranslate.common.util.ViewAnimHelper;
import com.baidu.baidutranslate.humantrans.data.TaskDetail;
import com.baidu.baidutranslate.humantrans.fragment.SavePictureFragment;
import com.baidu.baidutranslate.humantrans.imbridge.HumanTransConstants;
import com.baidu.baidutranslate.humantrans.imbridge.HumanTransHelper;
import com.baidu.baidutranslate.util.TransNetData;
import com.baidu.baidutranslate.util.TranslateHelper;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.net.SimpleCallback;
import com.baidu.rp.lib.util.DensityUtil;
import com.baidu.rp.lib.util.ImageUtil;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.util.Util;
import com.baidu.rp.lib.widget.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class HumanTransResultViewHolder implements View.OnClickListener, View.OnLongClickListener, LifecycleObserver {
    private Context context;
    private TaskDetail.TaskSection translationItem;
    private TextView titleText;
    private TextView contentText;
    private ImageView expandButton;
    private ImageView copyButton;
    private TextView createTimeText;
    private TextView tagText;
    /**
     * True while the content is limited to three lines and false while every line shows;
     * toggleExpand and updateExpandState keep it in step with the arrow icon.
     */
    private boolean expanded = false;
    ImageView soundButton;

    private TranslatePlayer ttsPlayer;

    /**
     * Static, so every holder shares it: the sound button whose speaking animation is running, or
     * null when none is running.
     */
    static ImageView currentSpeakerIcon;
    ImageView originalImage;
    private DisplayImageOptions imageOptions;
    /**
     * Compared with the photo type in bind to choose the image layout for an original section.
     */
    private int position;

    /**
     * Sets no views and no listeners; only the two-argument constructor wires them up.
     */
    public HumanTransResultViewHolder() {
    }

    HumanTransResultViewHolder(Context _context, View view) {
        context = _context;
        // Caches images in memory and on disk, and shows the default feed image while loading, on
        // failure and for an empty URI; images are downsampled by powers of two.
        imageOptions = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(false).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .showImageOnFail(R.drawable.feed_default_image)
                .showImageOnLoading(R.drawable.feed_default_image)
                .showImageForEmptyUri(R.drawable.feed_default_image)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .build();
        titleText = view.findViewById(R.id.title_text);
        contentText = view.findViewById(R.id.content_text);
        expandButton = view.findViewById(R.id.content_control_btn);
        originalImage = view.findViewById(R.id.original_image);
        soundButton = view.findViewById(R.id.sound_btn);
        copyButton = view.findViewById(R.id.copy_btn);
        createTimeText = view.findViewById(R.id.translation_create_time);
        tagText = view.findViewById(R.id.translation_tag_text);
        // This holder is the single click listener for all five targets, and onClick branches on
        // the view id; the content text also takes long clicks.
        soundButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        originalImage.setOnClickListener(this);
        expandButton.setOnClickListener(this);
        contentText.setOnClickListener(this);
        contentText.setOnLongClickListener(this);
    }

    public final void bind(int position, TaskDetail.TaskSection translationItem) {
        this.translationItem = translationItem;
        // Both values are stored before the null check, so binding null causes pending text
        // callbacks for the earlier item to ignore their result.
        this.position = position;
        if (translationItem == null) {
            return;
        }

        if (translationItem.getStartIndex() == 1) {// 原文
            if (this.position == HumanTransConstants.typePhoto) {
                contentText.setVisibility(View.GONE);
                originalImage.setVisibility(View.VISIBLE);
                soundButton.setVisibility(View.GONE);
                // For photo originals, the section title holds the image URL.
                ImageLoader.getInstance().displayImage(translationItem.getSectionTitle(), originalImage, imageOptions);

                String imageUrl = translationItem.getSectionTitle();

                // Loads the same URL a second time; when the load finishes, the bitmap is cut down
                // to a 120 dp square thumbnail that replaces the image displayImage set.
                ImageLoader.getInstance().loadImage(imageUrl, imageOptions, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        originalImage.setImageBitmap(ImageUtil.extractThumbnail(bitmap, DensityUtil.dpToPx(120), DensityUtil.dpToPx(120)));
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                    }
                });

            } else {
                originalImage.setVisibility(View.GONE);
                contentText.setVisibility(View.VISIBLE);
                soundButton.setVisibility(View.VISIBLE);
                loadOriginalText();
                // Original text is grey and translated text is black, so both branches must set
                // the color, because bind can run again on the same views.
                contentText.setTextColor(Color.parseColor("#999999"));
            }
            titleText.setText(R.string.original_text);
            // The section id is passed to formatTime as a timestamp in seconds.
            createTimeText.setText(context.getString(R.string.commit_time,
                    formatTime(translationItem.getSectionId())));
            copyButton.setVisibility(View.GONE);
            tagText.setVisibility(View.GONE);

        } else {
            // End index 2 selects the changed-result labels; any other value gets the normal
            // result labels.
            if (translationItem.getEndIndex() == 2) {
                createTimeText.setText(context.getString(R.string.changed_result_back_time,
                        formatTime(translationItem.getSectionId())));
                titleText.setText(R.string.changed_translated_text);
            } else {
                createTimeText.setText(context.getString(R.string.result_back_time,
                        formatTime(translationItem.getSectionId())));
                titleText.setText(R.string.translated_text);
            }
            contentText.setTextColor(Color.BLACK);
            loadOriginalText();
            // Translated results always show in full, so the arrow is hidden and the line limit is
            // lifted here; updateExpandState never collapses them because it only collapses
            // originals.
            expandButton.setVisibility(View.GONE);
            contentText.setMaxLines(Integer.MAX_VALUE);
            titleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            copyButton.setVisibility(View.VISIBLE);
            // The section note is shown as a tag only when it is non-empty.
            if (!TextUtils.isEmpty(translationItem.getSectionNote())) {
                tagText.setVisibility(View.VISIBLE);
                tagText.setText(translationItem.getSectionNote());
            } else {
                tagText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Runs after the new text has been laid out, so getLineCount is current. Only an original
     * section longer than three lines is collapsed. For example, a five-line original is cut to
     * three lines, the down arrow appears and expanded becomes true.
     */
    private void updateExpandState() {
        int lines = contentText.getLineCount();
        if (lines > 3 && translationItem.getStartIndex() == 1) {
            expandButton.setVisibility(View.VISIBLE);
            contentText.setMaxLines(3);
            expandButton.setImageResource(R.drawable.spread_down_btn_press);
            expanded = true;
        } else {
            expandButton.setVisibility(View.GONE);
            expanded = false;
            contentText.setMaxLines(Integer.MAX_VALUE);
        }
    }

    private static String formatTime(long timestamp) {
        // A new formatter on each call avoids sharing a SimpleDateFormat, which is not
        // thread-safe.
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.getDefault());
        // Seconds are converted to milliseconds, which format reads from a Number.
        return format.format(timestamp * 1000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.content_control_btn:
                toggleExpand();
                break;
            case R.id.sound_btn:
                // The statistics event is logged on every tap, before any check runs.
                StatService.onEvent(context, "human_longpresst", "[文字]翻译详情页原文操作的次数  朗读");
                if (!TextUtils.isEmpty(contentText.getText())) {
                    // The section content is resolved to a language code; only languages that
                    // TranslateHelper reports as offline are spoken, because playback uses
                    // speakOffline.
                    String lang = HumanTransHelper.getLanguageAbbrById(context, translationItem.getSectionContent());
                    if (!TranslateHelper.isOfflineLanguage(lang)) {
                        ToastUtils.show(R.string.tts_unsupport_hint);
                        return;
                    }

                    // Created on first use and kept, so later taps and onPause use the same
                    // player.
                    if (ttsPlayer == null) {
                        ttsPlayer = new TranslatePlayer(context);
                    }
                    // The shared icon may belong to another holder; its animation is stopped, and
                    // this holder's player is stopped before the new request starts.
                    if (currentSpeakerIcon != null) {
                        ViewAnimHelper.stopFrameAnimation(currentSpeakerIcon, R.drawable.human_trans_order_detai_horn_selector);
                        ttsPlayer.stopPlayback();
                    }

                    if (TextUtils.isEmpty(contentText.getText())) {
                        ToastUtils.show(R.string.tts_play_failed);
                        return;
                    }
                    ttsPlayer.speakOffline(String.valueOf(contentText.getText()),
                            HumanTransHelper.getLanguageAbbrById(context, translationItem.getSectionContent()),
                            new ErrorListener() {
                                @Override
                                public void onError2(int errNo, String msg) {
                                    // Clears the shared icon first, so the next tap in any holder
                                    // will not try to stop this one.
                                    currentSpeakerIcon = null;
                                    ToastUtils.show(R.string.tts_play_failed);
                                    refreshSpeakerIcon();
                                    soundButton.setImageResource(R.drawable.human_trans_order_detai_horn_selector);
                                }

                                // Stops the speaker animation and restores the idle icon
                                private void refreshSpeakerIcon() {
                                    ViewAnimHelper.stopFrameAnimation(soundButton, R.drawable.human_trans_order_detai_horn_selector);
                                }

                                @Override
                                public void onDone() {
                                    // Posted through the button, so the animation is stopped on
                                    // the UI thread.
                                    soundButton.post(this::refreshSpeakerIcon);
                                    currentSpeakerIcon = null;
                                }
                            });
                    // The animation starts right after the request, and this button becomes the
                    // shared current speaker; both callbacks undo this.
                    ViewAnimHelper.playFrameAnimation(soundButton, R.drawable.anim_human_trans_order_detail_speaker);
                    currentSpeakerIcon = soundButton;
                }
                break;
            case R.id.content_text:
                // Tapping the text toggles only original sections, so results are never collapsed.
                if (translationItem != null && translationItem.getStartIndex() == 1) {
                    toggleExpand();
                }
                break;
            case R.id.copy_btn:
                // Copying needs a non-empty section title, but the copied text is what the card
                // shows, not the title.
                if (!TextUtils.isEmpty(translationItem.getSectionTitle())) {
                    if (contentText != null) {
                        if (contentText.getText() != null) {
                            String content = contentText.getText().toString();
                            Util.copyToClipboard(context, content);
                            ToastUtils.showWithDuration(R.string.copy_success, 0);
                        }
                    }
                    StatService.onEvent(context, "human_longpresst", "[文字]翻译详情页原文操作的次数  复制");
                }
                break;
            case R.id.original_image:
                // Opens the image at the section title URL in SavePictureFragment.
                SavePictureFragment.launch(context, translationItem.getSectionTitle(), false);
                break;

        }
    }

    /**
     * Flips between all lines with the up arrow and three lines with the down arrow; unlike
     * updateExpandState, it checks neither the line count nor the section type.
     */
    private void toggleExpand() {
        if (expanded) {
            contentText.setMaxLines(Integer.MAX_VALUE);
            expandButton.setImageResource(R.drawable.spread_up_btn_press);
            expanded = false;
        } else {
            contentText.setMaxLines(3);
            expandButton.setImageResource(R.drawable.spread_down_btn_press);
            expanded = true;
        }
    }

    private void loadOriginalText() {
        // Exceptions thrown while starting the request are printed and the old text is cleared.
        final TaskDetail.TaskSection item = translationItem;
        try {
            TransNetData.getResult(item.getSectionTitle(), new SimpleCallback() {
                @Override
                protected void onSuccess(Object o) {
                    String result = (String) o;
                    super.onSuccess(result);
                    Logger.logInfo(result);
                    if (translationItem != item) {
                        return;
                    }
                    contentText.setText(result);
                    // Posted so the line count is read after the new text has been laid out.
                    contentText.post(HumanTransResultViewHolder.this::updateExpandState);
                }

                @Override
                protected void onFailure(Throwable t) {
                    super.onFailure(t);
                    if (translationItem == item) {
                        // A failure clears the text only while the holder still shows the same
                        // item.
                        contentText.setText("");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            contentText.setText("");
        }
    }

    /**
     * Runs only when the holder is registered as an observer of a Lifecycle; the player is asked
     * to stop and notify, with true passed as the argument.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        if (ttsPlayer != null) {
            ttsPlayer.stopPlaybackAndNotify(true);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        // Dropping the static reference keeps it from holding a view after the owner is destroyed.
        currentSpeakerIcon = null;
    }

    @Override
    public boolean onLongClick(View view) {

        // The long-press copy works only on sections with start index 2; returning true consumes
        // the press, while returning false leaves the event unconsumed.
        if (translationItem != null && translationItem.getStartIndex() == 2) {
            if (contentText != null) {
                if (contentText.getText() != null) {
                    String content = contentText.getText().toString();
                    Util.copyToClipboard(context, content);
                    ToastUtils.showWithDuration(R.string.copy_success, 0);
                    return true;
                }
            }
        }
        return false;
    }
}
