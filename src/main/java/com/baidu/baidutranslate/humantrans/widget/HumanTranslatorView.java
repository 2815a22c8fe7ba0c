/*
 * Shows one translator's avatar, name and language pair, and keeps a star button in step with the
 * server's favourite state. bindTranslator fills the views and asks the server whether the
 * translator is already starred. A click on the star then removes or adds the favourite, depending
 * on the cached starred flag. The flag and the icon change only in success callbacks, so a failed
 * request leaves both as they were.
 */
package com.baidu.baidutranslate.humantrans.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.data.model.Language;
import com.baidu.baidutranslate.humantrans.data.HumanTranslator;
import com.baidu.baidutranslate.humantrans.imbridge.HumanTransHelper;
import com.baidu.baidutranslate.util.DisplayOptionsCache;
import com.baidu.baidutranslate.util.TranslateApi;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.net.SimpleCallback;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.widget.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 人译译员信息控件
 */
public class HumanTranslatorView extends LinearLayout implements View.OnClickListener {
    private Context context;

    private ImageView avatarView;

    private TextView nameView;

    private TextView languageView;

    ImageView starButton;

    /**
     * Cached favourite state. It stays false until the server's answer to bindTranslator arrives,
     * and flips only after a successful add or delete.
     */
    boolean starred = false;

    private HumanTranslator translator;

    public HumanTranslatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        // Both constructors inflate the same layout, look up the same views, and make this view
        // the star button's click handler.
        LayoutInflater.from(context).inflate(R.layout.widget_human_translator, this);
        avatarView = (ImageView) findViewById(R.id.translator_avator);
        nameView = (TextView) findViewById(R.id.translator_name_text);
        languageView = (TextView) findViewById(R.id.language_text);
        starButton = (ImageView) findViewById(R.id.star_btn);

        starButton.setOnClickListener(this);
    }

    public HumanTranslatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        LayoutInflater.from(context).inflate(R.layout.widget_human_translator, this);
        avatarView = (ImageView) findViewById(R.id.translator_avator);
        nameView = (TextView) findViewById(R.id.translator_name_text);
        languageView = (TextView) findViewById(R.id.language_text);
        starButton = (ImageView) findViewById(R.id.star_btn);

        starButton.setOnClickListener(this);
    }

    /**
     * 绑定人译译员信息
     */
    public final void bindTranslator(HumanTranslator translator, int from) {
        // The from argument is only logged.
        Logger.logInfo("from->"+from);
        this.translator = translator;
        nameView.setText(this.translator.getName());

        // Source and target language ids are turned into abbreviations and then into long names,
        // joined as "source-target".
        String fromLang = HumanTransHelper.getLanguageAbbrById(context, this.translator.getSrcLang());
        String fromLongLang = Language.getHumanTransLongLang(context, fromLang);
        String toLang = HumanTransHelper.getLanguageAbbrById(context, this.translator.getDstLang());
        String toLongLang = Language.getHumanTransLongLang(context, toLang);
        String language = fromLongLang + "-" + toLongLang;
        languageView.setText(language);

        // Loads the avatar URL through Universal Image Loader using the shared avatar display
        // options.
        ImageLoader.getInstance().displayImage(this.translator.getAvatar(), avatarView, DisplayOptionsCache.getAvatarOptions());

        // The response is parsed into a data value. A value of 1 marks the translator as starred
        // and any other value as not starred, and the icon follows.
        TranslateApi.collectTranslator(context, this.translator.getId(), new SimpleCallback() {
            @Override
            protected void onSuccess(Object object) {
                super.onSuccess((String) object);
                int data = HumanTransHelper.parseDataValue((String) object);
                if (data == 1) {
                    starButton.setImageResource(R.drawable.human_trans_fav_yes);
                    starred = true;
                } else {
                    starButton.setImageResource(R.drawable.human_trans_fav_no);
                    starred = false;
                }
            }

            @Override
            protected void onFailure(Throwable throwable) {
                // On failure the icon and the starred flag stay unchanged.
                super.onFailure(throwable);
            }
        });
    }

    /**
     * 点击事件监听器
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.star_btn) {
            // The branch follows the cached flag, so a click made before the first response
            // arrives is treated as not starred and tries to add.
            if (starred) {
                // 计数：对话页面点击收藏译员按钮的次数（取消收藏）
                StatService.onEvent(context, "human_favor", "[人翻]对话页面点击收藏译员按钮的次数  取消收藏");
                TranslateApi.deleteTranslator(context, translator.getId(), new SimpleCallback() {
                    @Override
                    protected void onSuccess(Object object) {
                        super.onSuccess((String) object);
                        // Only a successful delete clears the flag, switches the icon and shows
                        // the unstar toast.
                        starred = false;
                        starButton.setImageResource(R.drawable.human_trans_fav_no);
                        ToastUtils.show(R.string.human_trans_translator_unstar);
                    }

                    @Override
                    protected void onFailure(Throwable throwable) {
                        super.onFailure(throwable);
                    }
                });
            } else {
                // 计数：对话页面点击收藏译员按钮的次数（收藏）
                StatService.onEvent(context, "human_favor", "[人翻]对话页面点击收藏译员按钮的次数  收藏");
                // Adding sends the whole translator model rather than just its id.
                TranslateApi.addTranslatorFromModel(context, translator, new SimpleCallback() {
                    @Override
                    protected void onSuccess(Object object) {
                        super.onSuccess((String) object);
                        // Mirrors the delete path: the flag, icon and toast change only on
                        // success.
                        starred = true;
                        starButton.setImageResource(R.drawable.human_trans_fav_yes);
                        ToastUtils.show(R.string.human_trans_translator_star);
                    }

                    @Override
                    protected void onFailure(Throwable throwable) {
                        super.onFailure(throwable);
                    }
                });
            }
        }
    }
}
