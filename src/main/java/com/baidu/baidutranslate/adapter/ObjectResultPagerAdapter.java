/*
 * Shows one ViewPager page per object-recognition result, each with the source text, its
 * translation, a page counter, two speaker buttons and an optional detail link. instantiateItem
 * inflates and binds each page, and taps on a speaker go through SpeakerClickListener, which
 * animates that button, highlights its text in blue and asks the shared TranslatePlayer to speak
 * it. When playback finishes or fails, the page is put back to idle. The adapter keeps the last
 * tapped speaker and text in playingSpeaker and playingText, so that stopSpeaking and
 * resetPlayingSpeaker can halt the audio and restore the idle look. destroyItem calls both
 * whenever a page is removed. getCount reports zero pages until setResults supplies a list.
 */
package com.baidu.baidutranslate.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import androidx.viewpager.widget.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.data.model.ObjectTransResult;
import com.baidu.baidutranslate.fragment.SettingMessageFragment;
import com.baidu.baidutranslate.common.util.TranslatePlayer;
import com.baidu.baidutranslate.util.ClickStatUtil;

import java.util.List;

/**
 * 实物翻译结果ViewPager适配器
 */
public class ObjectResultPagerAdapter extends PagerAdapter {

    private final int initialIndex = 0;
    /**
     * Kept as given by setResults; a null list counts as zero pages.
     */
    private List<ObjectTransResult> results;
    Context context;
    /**
     * One player is created here and shared by every page, so speech started on any page goes
     * through this same instance.
     */
    private TranslatePlayer speechPlayer;
    /**
     * Assigned on each speaker tap, even when the tapped text is empty, and never set back to
     * null; resetPlayingSpeaker acts on whatever was tapped last.
     */
    private ImageView playingSpeaker;       // 正在播放的喇叭按钮
    private TextView playingText;           // 正在播放的TextView

    public ObjectResultPagerAdapter(Context context) {
        this.context = context;
        this.speechPlayer = new TranslatePlayer(context);
    }

    public final void setResults(List<ObjectTransResult> results) {
        this.results = results;
    }

    @Override
    public int getCount() {
        return results == null ? 0 : results.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Each page is keyed by its own root view, because instantiateItem returns the inflated
        // view itself.
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removing any page, including an off-screen neighbour the pager drops while scrolling,
        // also stops the shared player and resets the last tapped speaker, even if that speaker is
        // on the visible page.
        container.removeView((View)object);
        stopSpeaking();
        resetPlayingSpeaker();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final ObjectTransResult result = results.get(position);
        // Inflated without a parent; the view is attached by container.addView just before it is
        // returned.
        View view = LayoutInflater.from(context).inflate(R.layout.item_object_result_pager, null);
        final TextView sourceText = (TextView) view.findViewById(R.id.source_content_text_view);
        sourceText.setText(result.getSrc());
        TextView translateText = (TextView) view.findViewById(R.id.result_text_view);
        translateText.setText(result.getDst());

        ((TextView) view.findViewById(R.id.result_num_text)).setText(String.valueOf(position + 1));
        ((TextView) view.findViewById(R.id.result_total_text)).setText(context.getResources().getString(R.string.result_num, String.valueOf(getCount())));

        final ImageView sourceSpeaker = (ImageView) view.findViewById(R.id.source_speaker_btn);
        final ImageView resultSpeaker = (ImageView) view.findViewById(R.id.result_speaker_btn);
        // Puts both buttons in the idle horn image if the layout gives them an animated drawable,
        // so a new page never starts out animating.
        stopSpeakerAnimations(sourceSpeaker, resultSpeaker);

        // Both buttons use the same listener class; the id of the tapped view picks the branch, so
        // each instance needs all four views of this page.
        sourceSpeaker.setOnClickListener(new SpeakerClickListener(sourceText, translateText, sourceSpeaker, resultSpeaker));
        resultSpeaker.setOnClickListener(new SpeakerClickListener(sourceText, translateText, sourceSpeaker, resultSpeaker));

        TextView baikeText = (TextView) view.findViewById(R.id.pedia_detail_text);
        com.baidu.rp.lib.util.Logger.logInfo("baike url = " + result.getBaikeUrl());
        // TextUtils.isEmpty treats both null and "" as empty, so the detail link is hidden unless
        // the result has a non-empty URL.
        if (TextUtils.isEmpty(result.getBaikeUrl())) {
            baikeText.setVisibility(View.GONE);
        } else {
            baikeText.setVisibility(View.VISIBLE);
            baikeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String event = "object_baidubaike";

                    com.baidu.mobstat.StatService.onEvent(context, event, "[实物翻译]点击百科详情的次数");
                    ClickStatUtil.record(context, event);

                    // The URL is passed to SettingMessageFragment under the "jump" key.
                    Bundle bundle = new Bundle();
                    bundle.putString("jump", result.getBaikeUrl());
                    IOCFragmentActivity.startPage(context, SettingMessageFragment.class , bundle);
                }
            });
        }

        container.addView(view);
        return view;
    }

    /**
     * Stops any running animation on either button and swaps in the static horn selector; a button
     * that already shows a non-animated drawable is left as it is.
     */
    static void stopSpeakerAnimations(ImageView sourceSpeaker, ImageView resultSpeaker) {
        if (sourceSpeaker.getDrawable() instanceof AnimationDrawable) {
            ((AnimationDrawable) sourceSpeaker.getDrawable()).stop();
            sourceSpeaker.setImageResource(R.drawable.trans_result_horn_selector);
        }
        if (resultSpeaker.getDrawable() instanceof AnimationDrawable) {
            ((AnimationDrawable) resultSpeaker.getDrawable()).stop();
            resultSpeaker.setImageResource(R.drawable.trans_result_horn_selector);
        }
    }

    /**
     * Single-button form used by resetPlayingSpeaker for the last tapped speaker.
     */
    private static void stopSpeakerAnimation(ImageView speaker) {
        if (speaker.getDrawable() instanceof AnimationDrawable) {
            ((AnimationDrawable) speaker.getDrawable()).stop();
            speaker.setImageResource(R.drawable.trans_result_horn_selector);
        }
    }

    // 点击喇叭播放对应文本
    private final class SpeakerClickListener implements View.OnClickListener {

        /**
         * Holds the views of the page it was created for, so playback callbacks update that page
         * even after the pager has moved on.
         */
        private ImageView sourceSpeaker, resultSpeaker;
        private TextView sourceText, resultText;

        SpeakerClickListener(TextView sourceText, TextView resultText, ImageView sourceSpeaker, ImageView resultSpeaker) {
            this.sourceText = sourceText;
            this.resultText = resultText;
            this.sourceSpeaker = sourceSpeaker;
            this.resultSpeaker = resultSpeaker;
        }

        @Override
        public final void onClick(View v) {
            // These stay empty when the tapped text is empty, and in that case nothing is spoken.
            String text = "";
            String language = "";
            String event = "";
            String label = "";
            switch (v.getId()) {
                // Resets both buttons first so that only one animates on this page, then starts
                // the source animation at once and greys the translation text before playback
                // begins.
                case R.id.source_speaker_btn:
                    stopSpeakerAnimations(sourceSpeaker, resultSpeaker);
                    // Setting the animation resource replaces the drawable, so the cast on the
                    // next line relies on R.drawable.anim_trans_result_speaker being an
                    // AnimationDrawable.
                    sourceSpeaker.setImageResource(R.drawable.anim_trans_result_speaker);
                    ((AnimationDrawable)sourceSpeaker.getDrawable()).start();
                    resultText.setTextColor(context.getResources().getColor(R.color.gray_33));

                    // With an empty source text, the animation started above is stopped again
                    // straight away in the else branch.
                    if (!TextUtils.isEmpty(sourceText.getText())) {
                        text = sourceText.getText().toString();

                        event = "objecttts";
                        label = "[摄像头]实物翻译识别结果原文发音的次数";

                        // The source text is always spoken as "zh" and the translation as "en";
                        // neither depends on the result itself.
                        language = "zh";

                        com.baidu.mobstat.StatService.onEvent(context, event, label);
                        ClickStatUtil.record(context, event);

                        sourceText.setTextColor(context.getResources().getColor(R.color.app_text_blue));

                        // onDone and onError2 do the same work: stop both animations and grey the
                        // text, so the button does not keep animating after playback ends either
                        // way.
                        speechPlayer.speak(text, language, new com.baidu.baidutranslate.common.callback.ErrorListener() {
                            @Override
                            public void onDone() {
                                stopSpeakerAnimations(sourceSpeaker, resultSpeaker);
                                sourceText.setTextColor(context.getResources().getColor(R.color.gray_33));
                            }

                            @Override
                            public void onError2(int errorCode, String errorMsg) {
                                stopSpeakerAnimations(sourceSpeaker, resultSpeaker);
                                sourceText.setTextColor(context.getResources().getColor(R.color.gray_33));
                            }
                        });
                    } else {
                        stopSpeakerAnimations(sourceSpeaker, resultSpeaker);
                    }

                    // Recorded even when nothing was spoken, so a later resetPlayingSpeaker
                    // targets this button and text.
                    playingSpeaker = sourceSpeaker;
                    playingText = sourceText;
                    break;
                // Mirrors the source branch with the roles swapped: it animates the result button,
                // greys the source text and logs a different event name.
                case R.id.result_speaker_btn:
                    stopSpeakerAnimations(sourceSpeaker, resultSpeaker);
                    resultSpeaker.setImageResource(R.drawable.anim_trans_result_speaker);
                    ((AnimationDrawable) resultSpeaker.getDrawable()).start();
                    sourceText.setTextColor(context.getResources().getColor(R.color.gray_33));

                    if (!TextUtils.isEmpty(resultText.getText())) {
                        text = resultText.getText().toString();

                        event = "objecttranstts";
                        label = "[摄像头]实物翻译识别结果译文发音的次数";

                        language = "en";

                        com.baidu.mobstat.StatService.onEvent(context, event, label);
                        ClickStatUtil.record(context, event);

                        resultText.setTextColor(context.getResources().getColor(R.color.app_text_blue));

                        speechPlayer.speak(text, language, new com.baidu.baidutranslate.common.callback.ErrorListener() {
                            @Override
                            public void onDone() {
                                stopSpeakerAnimations(sourceSpeaker, resultSpeaker);
                                resultText.setTextColor(context.getResources().getColor(R.color.gray_33));
                            }

                            @Override
                            public void onError2(int errorCode, String errorMsg) {
                                stopSpeakerAnimations(sourceSpeaker, resultSpeaker);
                                resultText.setTextColor(context.getResources().getColor(R.color.gray_33));
                            }
                        });
                    } else {
                        stopSpeakerAnimations(sourceSpeaker, resultSpeaker);
                    }

                    playingSpeaker = resultSpeaker;
                    playingText = resultText;
                    break;
            }
        }
    }

    /**
     * Stops only the audio; the buttons and text colour are restored separately by
     * resetPlayingSpeaker, so destroyItem calls both.
     */
    public final void stopSpeaking() {
        if (speechPlayer != null) {
            speechPlayer.stopPlayback();
        }
    }

    /**
     * Restores only the last tapped speaker and its text; calling it when that button is already
     * idle changes nothing but the text colour.
     */
    public final void resetPlayingSpeaker() {
        if (playingSpeaker != null) {
            stopSpeakerAnimation(playingSpeaker);
        }

        if (playingText != null) {
            playingText.setTextColor(context.getResources().getColor(R.color.gray_33));
        }
    }
}
