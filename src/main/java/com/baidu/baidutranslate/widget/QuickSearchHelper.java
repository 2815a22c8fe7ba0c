/*
 * Fills a quick-search result view and handles its clicks, for either a dictionary entry (type 0)
 * or a sentence translation (type 1). Data arrives from a Bundle or from one of the two bind
 * methods, each of which stores the root view and type used later by onClick. Clicks copy the
 * meaning, play UK, US or plain pronunciations through one lazily created TranslatePlayer, or open
 * the full search in MainActivity. "See more" then stops the hosting Service or finishes the
 * hosting Activity.
 */
package com.baidu.baidutranslate.widget;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.activity.MainActivity;
import com.baidu.baidutranslate.common.data.Dictionary;
import com.baidu.baidutranslate.common.data.model.TransResult;
import com.baidu.baidutranslate.common.util.TranslatePlayer;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.util.ClipboardUtil;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.util.StringCodec;
import com.baidu.rp.lib.widget.ToastUtils;

/**
 * 快搜界面显示帮助类，处理了两种查词结果的界面及事件
 */
public final class QuickSearchHelper implements View.OnClickListener {

    private View rootView;
    private TranslatePlayer soundPlayer;
    private Context context;

    /**
     * Stays -1 when the bundle has no "type" key; then neither bind method runs and onClick starts
     * nothing for "see more".
     */
    private int type; // 0: 词典； 1：翻译
    private Dictionary dict;
    private TransResult transResult;

    public QuickSearchHelper(Context context) {
        this.context = context;
    }

    /**
     * 通过intent数据绑定view
     */
    public final void bindFromBundle(View view, Bundle bundle) {
        rootView = view;
        type = bundle.getInt("type", -1);
        if (type == 0) {
            dict = bundle.getParcelable("dict");
            bindDictView();
        } else if (type == 1) {
            transResult = bundle.getParcelable("trans");
            bindTransView();
        }
    }

    public final void bindDictionary(View view, Dictionary dict) {
        rootView = view;
        type = 0;
        this.dict = dict;
        bindDictView();
    }

    public final void bindTransResult(View view, TransResult trans) {
        rootView = view;
        type = 1;
        transResult = trans;
        bindTransView();
    }

    /**
     * The query and result text views must exist in the layout. The "see more" and copy views are
     * optional and are wired only when found.
     */
    private void bindTransView() {
        TextView srcText = (TextView) rootView.findViewById(R.id.float_window_query_text);
        TextView dstText = (TextView) rootView.findViewById(R.id.float_window_result_text);
        Logger.logInfo(transResult.getQuery());
        srcText.setText(transResult.getQuery());
        dstText.setText(transResult.getFanyi());

        View seeMoreText = rootView.findViewById(R.id.see_more_textview);
        if (seeMoreText != null) {
            seeMoreText.setOnClickListener(this);
        }
        View copyTextView = rootView.findViewById(R.id.float_window_copy_trans_text);
        if (copyTextView != null) {
            copyTextView.setOnClickListener(this);
        }
    }

    /**
     * src_text, pinyin_text, "see more" and copy are optional. dst_text and the UK, US and new
     * pronunciation layouts are looked up without null checks.
     */
    private void bindDictView() {
        TextView srcText = (TextView) rootView.findViewById(R.id.src_text);
        if (srcText != null) {
            srcText.setText(dict.getTermKey());
        }

        TextView dstText = (TextView) rootView.findViewById(R.id.dst_text);
        dstText.setText(dict.getSimpleMean());

        TextView pinyinText = (TextView) rootView.findViewById(R.id.pinyin_text);
        if (pinyinText != null && !TextUtils.isEmpty(dict.getPinyin())) {
            pinyinText.setVisibility(View.VISIBLE);
            pinyinText.setText("[" + dict.getPinyin() + "]");
        } else if(pinyinText!=null){
            pinyinText.setVisibility(View.GONE);
        }

        View ukLayout = rootView.findViewById(R.id.fav_detail_uk_layout);
        // The UK row and its sound button are shown and wired only when a UK symbol exists; the US
        // block below follows the same rule.
        if (!TextUtils.isEmpty(dict.getSymbolUK())) {
            ukLayout.setVisibility(View.VISIBLE);
            TextView ukSymbolText = (TextView) rootView.findViewById(R.id.fav_detail_uk_pronounce_text);
            ukSymbolText.setText(context.getString(R.string.dict_pron_uk, dict.getSymbolUK()));
            ukSymbolText.setTypeface(Typeface.SANS_SERIF);

            rootView.findViewById(R.id.fav_detial_uk_sound_btn).setOnClickListener(this);
        } else {
            ukLayout.setVisibility(View.GONE);
        }

        View usLayout = rootView.findViewById(R.id.fav_detail_us_layout);
        if (!TextUtils.isEmpty(dict.getSymbolUS())) {
            usLayout.setVisibility(View.VISIBLE);
            TextView usSymbolText = (TextView) rootView.findViewById(R.id.fav_detail_us_pronounce_text);
            usSymbolText.setText(context.getString(R.string.dict_pron_us, dict.getSymbolUS()));
            usSymbolText.setTypeface(Typeface.SANS_SERIF);

            rootView.findViewById(R.id.fav_detail_us_sound_btn).setOnClickListener(this);
        } else {
            usLayout.setVisibility(View.GONE);
        }

        View newLayout = rootView.findViewById(R.id.fav_detail_new_layout);
        // The single "new" pronunciation row appears only when both UK and US symbols are empty
        // and a new symbol exists. Example: UK "", US "", new "x" gives only the new row. If
        // either UK or US is present, the new row is hidden.
        if (TextUtils.isEmpty(dict.getSymbolUK()) && TextUtils.isEmpty(dict.getSymbolUS())
                && !TextUtils.isEmpty(dict.getPhNew())) {
            newLayout.setVisibility(View.VISIBLE);
            ukLayout.setVisibility(View.GONE);
            usLayout.setVisibility(View.GONE);
            TextView newSymbolText = (TextView) rootView.findViewById(R.id.fav_detail_new_pronounce_text);
            newSymbolText.setText(context.getString(R.string.dict_pron, dict.getPhNew()));
            newSymbolText.setTypeface(Typeface.SANS_SERIF);

            rootView.findViewById(R.id.fav_detail_new_sound_btn).setOnClickListener(this);
        } else {
            newLayout.setVisibility(View.GONE);
        }

        View seeMoreText = rootView.findViewById(R.id.see_more_textview);
        if (seeMoreText != null) {
            seeMoreText.setOnClickListener(this);
        }
        View copyTextView = rootView.findViewById(R.id.float_window_copy_dict_text);
        if (copyTextView != null) {
            copyTextView.setOnClickListener(this);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.float_window_copy_trans_text:
                if (transResult != null) {
                    copyToClipboard(transResult.getFanyi());
                }
                break;
            // Sound buttons are wired only in bindDictView, so dict is set whenever these cases
            // run.
            case R.id.fav_detial_uk_sound_btn:
                // 播放英音
                playSound(dict.getTermKey(), "dict_uk");
                break;
            case R.id.fav_detail_us_sound_btn:
                // 播放美音
                playSound(dict.getTermKey(), "dict_en");
                break;
            case R.id.fav_detail_new_sound_btn:
                playSound(dict.getTermKey(), "en");
                break;
            // Stops playback, then builds a search intent from whichever data type is bound. A
            // Service context needs FLAG_ACTIVITY_NEW_TASK to start an activity. An Activity
            // context instead tags the intent with page "quicksearch". Afterwards the host closes
            // itself.
            case R.id.see_more_textview:
                StatService.onEvent(context, "quicksearch_more_click", "[通知栏]点击通知栏查词结果查看更多的次数");
                stopSound();
                if (type == 0) {
                    Intent intent = MainActivity.newSearchIntent(context, dict.getTermKey(), dict.getLangFrom(), dict.getLangTo());
                    if (context instanceof Service) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    } else if (context instanceof Activity) {
                        intent.putExtra("page", "quicksearch");
                    }
                    context.startActivity(intent);
                } else if (type == 1) {
                    Intent intent = MainActivity.newSearchIntent(context, transResult.getQuery(), transResult.getFrom(), transResult.getTo());
                    if (context instanceof Service) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    } else if (context instanceof Activity) {
                        intent.putExtra("page", "quicksearch");
                    }
                    context.startActivity(intent);
                }
                if (context instanceof Service) {
                    ((Service) context).stopSelf();
                } else if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
                break;
            case R.id.float_window_copy_dict_text:
                if (dict != null) {
                    copyToClipboard(dict.getSimpleMean());
                }
                break;
        }
    }

    /**
     * Stops any current playback before speaking, so two clips never overlap. The type string is
     * passed through to speakOffline unchanged.
     */
    private void playSound(String content, String type) {
        stopSound();
        if (soundPlayer == null) {
            soundPlayer = new TranslatePlayer(context);
        }
        soundPlayer.speakOffline(content, type);
    }

    /**
     * Creates the player even when nothing has played yet, so stopPlayback always has a target.
     */
    private void stopSound() {
        if (soundPlayer == null) {
            soundPlayer = new TranslatePlayer(context);
        }
        soundPlayer.stopPlayback();
    }

    /**
     * Each "%" becomes "%25" before StringCodec.encode; for example "50%" is encoded as "50%25".
     * Any exception is printed, and then neither a copy nor the success toast happens.
     */
    private void copyToClipboard(String text) {
        Logger.logInfo("noti copy text = " + text);

        String temp;
        if (!TextUtils.isEmpty(text) && text.contains("%")) {
            temp = text.replaceAll("%", "%25");
        } else {
            temp = text;
        }

        String copyResult;
        try {
            copyResult = StringCodec.encode(temp);
            ClipboardUtil.copy(context, copyResult);
            ToastUtils.show(R.string.copy_success);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
