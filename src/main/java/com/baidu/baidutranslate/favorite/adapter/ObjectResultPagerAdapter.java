/*
 * Shows camera object-recognition results one per page in a ViewPager. Each page carries the
 * source and translated text, a "current / total" counter, two speaker buttons and an encyclopedia
 * link that is hidden when no URL is present. Speaker clicks go through SpeakerClickListener: it
 * animates one icon, turns the spoken text blue and hands the text to the shared TranslatePlayer.
 * The player's done or error callback restores both icons and the text color. The last clicked
 * icon and text are kept in playingIcon/playingText, so destroyItem and resetPlayingViews can stop
 * playback and undo that look when a page is removed.
 */
package com.baidu.baidutranslate.favorite.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.callback.ErrorListener;
import com.baidu.baidutranslate.common.util.TranslatePlayer;
import com.baidu.baidutranslate.data.model.ObjectTransResult;
import com.baidu.baidutranslate.fragment.CommonWebFragment;
import com.baidu.baidutranslate.util.ClickStatUtil;
import com.baidu.rp.lib.util.Logger;

import java.util.List;

/**
 * 摄像头实物翻译 识别结果 列表适配器
 */
public final class ObjectResultPagerAdapter extends PagerAdapter {

    /**
     * 屏幕上下文环境
     */
    Context context;
    /**
     * 识别结果数据
     */
    private List<ObjectTransResult> results;
    /**
     * 离线发音器
     */
    private TranslatePlayer player;

    // 上一个发音的图标
    private ImageView playingIcon;
    // 上一个发音的文本
    private TextView playingText;

    /**
     * 构造
     * @param context 屏幕上下文环境
     */
    public ObjectResultPagerAdapter(Context context) {
        // The context serves inflation, resource lookups, statistics and page launches. One player
        // is created per adapter and shared by every page.
        this.context = context;

        // 初始化离线发音器
        player = new TranslatePlayer(context);
    }

    /**
     * 设置识别结果
     */
    public void setResults(List<ObjectTransResult> results) {
        // Only the list reference is stored and notifyDataSetChanged is not called, so the caller
        // must refresh the pager after replacing results. A null list makes getCount return 0.
        this.results = results;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key returned by instantiateItem is the inflated view itself, so identity
        // comparison is enough.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Any page removal stops current playback and restores the last clicked icon and text,
        // whichever page was speaking.
        stopSpeech(); // 停止语音合成
        resetPlayingViews();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final ObjectTransResult result = results.get(position);

        // Inflated without a parent; the view is added to the container below and also returned as
        // the page key.
        View view = LayoutInflater.from(context).inflate(R.layout.item_object_result_pager, null);

        final TextView sourceTextView = view.findViewById(R.id.source_content_text_view); //原文
        sourceTextView.setText(result.getSrc()); //原文
        final TextView resultTextView = view.findViewById(R.id.result_text_view); //译文
        resultTextView.setText(result.getDst()); //译文

        // 显示翻译结果的条目/总数
        TextView resultNumText = view.findViewById(R.id.result_num_text);
        // The counter is 1-based. With three results, position 0 shows "1" and the total string is
        // formatted with "3".
        resultNumText.setText(String.valueOf(position + 1));
        TextView resultTotalText = view.findViewById(R.id.result_total_text);
        resultTotalText.setText(context.getResources().getString(R.string.result_num, String.valueOf(getCount())));

        final ImageView sourceSpeakerBtn = view.findViewById(R.id.source_speaker_btn);
        final ImageView resultSpeakerBtn = view.findViewById(R.id.result_speaker_btn);
        // The views were just inflated; this call only touches icons that already hold an
        // AnimationDrawable.
        resetSpeakerIcons(sourceSpeakerBtn, resultSpeakerBtn);
        // 设置喇叭图标点击事件
        sourceSpeakerBtn.setOnClickListener(new SpeakerClickListener(sourceTextView, resultTextView,
                sourceSpeakerBtn, resultSpeakerBtn));
        // Both buttons get listeners holding the same four views of this page, and onClick tells
        // them apart by view id.
        resultSpeakerBtn.setOnClickListener(new SpeakerClickListener(sourceTextView, resultTextView,
                sourceSpeakerBtn, resultSpeakerBtn));

        //百科 后台返回的百科,若为空字符串，不显示
        TextView baiKeTextView = view.findViewById(R.id.pedia_detail_text);
        Logger.logInfo("baike url = " + result.getBaikeUrl());
        // A null or empty URL hides the link entirely, so it has no click handler.
        if (TextUtils.isEmpty(result.getBaikeUrl())) {
            baiKeTextView.setVisibility(View.GONE);
        } else {
            baiKeTextView.setVisibility(View.VISIBLE);
            baiKeTextView.setOnClickListener(v -> openBaike(result, v));//点击调起WebView
        }

        // The view must be in the container before it is returned, as the PagerAdapter contract
        // expects.
        container.addView(view);
        return view;

    }

    /**
     * 点击了百科，跳转到百科页面
     * @param result    翻译识别结果
     * @param view      百科按钮
     */
    private void openBaike(ObjectTransResult result, View view) {
        // 百度统计
        com.baidu.mobstat.StatService.onEvent(context,
                "object_baidubaike", "[实物翻译]点击百科详情的次数");
        // 统计接口
        ClickStatUtil.record(context, "object_baidubaike");

        //调起WebView
        Bundle bundle = new Bundle();
        // The URL is passed to CommonWebFragment under the key "jump".
        bundle.putString("jump", result.getBaikeUrl());
        IOCFragmentActivity.startPage(context, CommonWebFragment.class, bundle);
    }

    /**
     * 重置原文和译文的喇叭图标
     * @param sourceSpeakerBtn  原文位置的喇叭图标
     * @param resultSpeakerBtn  译文位置的喇叭图标
     */
    static void resetSpeakerIcons(ImageView sourceSpeakerBtn, ImageView resultSpeakerBtn) {
        // Only an icon whose current drawable is an AnimationDrawable is stopped and switched back
        // to the static horn selector. Static icons are left as they are, so the call can be
        // repeated freely.
        if (sourceSpeakerBtn.getDrawable() instanceof AnimationDrawable) {
            ((AnimationDrawable) sourceSpeakerBtn.getDrawable()).stop();
            sourceSpeakerBtn.setImageResource(R.drawable.trans_result_horn_selector);
        }
        if (resultSpeakerBtn.getDrawable() instanceof AnimationDrawable) {
            ((AnimationDrawable) resultSpeakerBtn.getDrawable()).stop();
            resultSpeakerBtn.setImageResource(R.drawable.trans_result_horn_selector);
        }
    }

    /**
     * 重置喇叭图标
     * @param speakerBtn    需要重置的图标
     */
    private static void resetSpeakerIcon(ImageView speakerBtn) {
        // Single-icon form of resetSpeakerIcons, used for the remembered playing icon.
        if (speakerBtn.getDrawable() instanceof AnimationDrawable) {
            ((AnimationDrawable) speakerBtn.getDrawable()).stop();
            speakerBtn.setImageResource(R.drawable.trans_result_horn_selector);
        }
    }

    /**
     * 停止语音合成的发音
     */
    public void stopSpeech() {
        // Stops whatever the shared player is speaking, if a player exists.
        if (player != null) {
            player.stopPlayback();
        }
    }

    @Override
    public int getCount() {
        return results == null ? 0 : results.size();
    }

    /**
     * 重置正在播放（播放）的UI效果
     */
    public void resetPlayingViews() {
        // 重置图标状态
        if (playingIcon != null) {
            // playingIcon is the last clicked icon, not necessarily one still animating; an icon
            // already back to static is left alone.
            resetSpeakerIcon(playingIcon);
        }
        // 重置图标文本状态
        if (playingText != null) {
            // gray_33 is the idle text color used everywhere in this adapter, and blue marks
            // speaking.
            playingText.setTextColor(context.getResources().getColor(R.color.gray_33));
        }
    }

    /**
     * 播放喇叭播放动画
     *  @param sourceSpeakerBtn 原文位置的喇叭图标
     * @param resultSpeakerBtn 译文位置的喇叭图标
     * @param index 原文或译文位置， 0-原文，1-译文
     */
    static void playSpeakerAnimation(ImageView sourceSpeakerBtn, ImageView resultSpeakerBtn, int index) {
        // Both icons are reset first so only one animates. Index 0 animates the source icon; any
        // other value animates the result icon.
        resetSpeakerIcons(sourceSpeakerBtn, resultSpeakerBtn);
        if (index == 0) {
            // The cast below relies on anim_trans_result_speaker inflating to an animation-list
            // drawable.
            sourceSpeakerBtn.setImageResource(R.drawable.anim_trans_result_speaker);
            ((AnimationDrawable) sourceSpeakerBtn.getDrawable()).start();
        } else {
            resultSpeakerBtn.setImageResource(R.drawable.anim_trans_result_speaker);
            ((AnimationDrawable) resultSpeakerBtn.getDrawable()).start();
        }
    }

    /**
     * 语音合成发音
     * @param textView 需要合成语音的文本内容
     * @param index 目标文本的位置，0-原文，1-译文
     * @param sourceSpeakerBtn  原文位置的喇叭图标
     * @param resultSpeakerBtn  译文位置的喇叭图标
     */
    private void speakText(final TextView textView, int index, final ImageView sourceSpeakerBtn,
                           final ImageView resultSpeakerBtn) {
        // With nothing to say, the animation already started by the click is undone and no
        // playback or statistics happen.
        if (TextUtils.isEmpty(textView.getText())) {
            resetSpeakerIcons(sourceSpeakerBtn, resultSpeakerBtn);
            return;
        }
        String text = textView.getText().toString();//语音合成 的 文本
        String lang = "zh";

        // Index 0 speaks with language "zh" and records the source event; any other index speaks
        // with "en" and records the translation event.
        if (index == 0) {
            lang = "zh";
            // 百度统计
            com.baidu.mobstat.StatService.onEvent(context,
                    "objecttts", "[摄像头]实物翻译识别结果原文发音的次数");
            // 统计接口
            ClickStatUtil.record(context, "objecttts");
        } else {
            lang = "en";
            // 百度统计
            com.baidu.mobstat.StatService.onEvent(context,
                    "objecttranstts", "[摄像头]实物翻译识别结果译文发音的次数");
            // 统计接口
            ClickStatUtil.record(context, "objecttranstts");
        }

        // 开始播放，设置文本颜色为蓝色
        textView.setTextColor(context.getResources().getColor(R.color.app_text_blue));

        // Playback is asynchronous. Finishing and failing both reset the two icons and return the
        // spoken text to gray, so the UI looks the same either way.
        player.speakOffline(text, lang, new ErrorListener() {
            @Override
            public void onDone() {
                resetSpeakerIcons(sourceSpeakerBtn, resultSpeakerBtn);
                // 播放完毕，恢复文本颜色为深灰色
                textView.setTextColor(context.getResources().getColor(R.color.gray_33));
            }

            @Override
            public void onError2(int code, String msg) {
                resetSpeakerIcons(sourceSpeakerBtn, resultSpeakerBtn);
                // 播放完毕，恢复文本颜色为深灰色
                textView.setTextColor(context.getResources().getColor(R.color.gray_33));
            }
        });
    }

    /**
     * 喇叭图标的点击监听类
     */
    private final class SpeakerClickListener implements View.OnClickListener {
        /**
         * Views of the page this listener belongs to; both buttons on a page share them.
         */
        private ImageView sourceIcon;
        private ImageView resultIcon;
        private TextView sourceText;
        private TextView resultText;

        /**
         * 构造
         * @param st 原文位置的文本
         * @param rt 译文位置的文本
         * @param si 原文位置的喇叭图标
         * @param ri 译文位置的喇叭图标
         */
        SpeakerClickListener(TextView st, TextView rt, ImageView si, ImageView ri) {
            sourceText = st;
            resultText = rt;
            sourceIcon = si;
            resultIcon = ri;
        }

        @Override
        public void onClick(View view) {
            // Only the two speaker ids are handled; clicks from any other view do nothing.
            switch (view.getId()) {
                case R.id.source_speaker_btn:
                    // Animate first, gray out the other text, start speech, then remember this
                    // icon and text so a page removal can reset them.
                    playSpeakerAnimation(sourceIcon, resultIcon, 0);
                    resultText.setTextColor(context.getResources().getColor(R.color.gray_33));
                    speakText(sourceText, 0, sourceIcon, resultIcon);
                    playingIcon = sourceIcon;
                    playingText = sourceText;
                    break;
                case R.id.result_speaker_btn:
                    playSpeakerAnimation(sourceIcon, resultIcon, 1);
                    sourceText.setTextColor(context.getResources().getColor(R.color.gray_33));
                    speakText(resultText, 1, sourceIcon, resultIcon);
                    playingIcon = resultIcon;
                    playingText = resultText;
                    break;
            }
        }
    }

}
