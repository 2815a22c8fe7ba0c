/*
 * Lists OCR smear-translation results as rows of source and translated text. There is either one
 * row per recognized segment or a single merged row, chosen in setResult. getView rebinds every
 * row and shows the operation bar only for the row at expandedPos; tapping either text moves
 * expandedPos and refreshes. Pronunciation goes through the shared TranslatePlayer with speakLang,
 * and selectedPos, lastIcon and lastText let a new tap or resetState stop playback and restore the
 * previous row. Editing opens SmearEditDialog and translates the edited source with
 * fromLang/toLang through TranslateApi. That updates the row and, with several rows, retranslates
 * the concatenated source into result.sumSrc/sumDst while the host PictureTransActivity shows
 * loading.
 */
package com.baidu.baidutranslate.favorite.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.activity.PictureTransActivity;
import com.baidu.baidutranslate.activity.TransAgainActivity;
import com.baidu.baidutranslate.common.callback.ErrorListener;
import com.baidu.baidutranslate.common.data.model.TransResult;
import com.baidu.baidutranslate.common.data.parser.TransResultParser;
import com.baidu.baidutranslate.common.util.TranslatePlayer;
import com.baidu.baidutranslate.common.util.ViewAnimHelper;
import com.baidu.baidutranslate.data.model.OcrContent;
import com.baidu.baidutranslate.data.model.OcrResult;
import com.baidu.baidutranslate.util.AppPreferences;
import com.baidu.baidutranslate.util.ClickStatUtil;
import com.baidu.baidutranslate.util.TranslateApi;
import com.baidu.baidutranslate.util.TranslateHelper;
import com.baidu.baidutranslate.widget.SmearEditDialog;
import com.baidu.rp.lib.net.SimpleCallback;
import com.baidu.rp.lib.util.ClipboardUtil;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.util.NetworkUtil;
import com.baidu.rp.lib.util.ViewHelper;
import com.baidu.rp.lib.widget.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * OCR拍摄识别结果adapter
 */
public final class OcrResultAdapter extends BaseAdapter {

    /**
     * 上下文环境
     */
    Context context;

    /**
     * 翻译数据
     */
    List<OcrContent> contents;

    /**
     * 图片翻译的原始翻译结果，使用其中的来源语言，目标语言进行其他翻译会话（详细释义，重输原文）
     */
    OcrResult result;

    /**
     * 当前选中项（播放状态）
     */
    private int selectedPos = -1;

    /**
     * 收起状态下展开操作栏的itemPosition
     * 在收起状态下点击item中的内容, 展开部分会显示按钮栏, 此方式是为了记录展开是哪个
     */
    private int expandedPos = 0;

    /**
     * 上一次点击图标, 用来控制图标动画
     */
    private ImageView lastIcon;

    /**
     * 上一次点击文字, 用来动态修改文字颜色
     */
    private TextView lastText;

    /**
     * 文字朗读
     */
    private TranslatePlayer player;

    /**
     * 朗读语种
     */
    private String speakLang;

    /**
     * Preferences are read again at bind time for the pronounce check and when opening details.
     * Only fromLang/toLang are copied once in the constructor.
     */
    private AppPreferences prefs;

    /**
     * 翻译请求的语言参数，在构造时获取一次
     */
    String fromLang;
    /**
     * Used with fromLang for every retranslation request this adapter sends.
     */
    String toLang;

    /**构造, 初始化语言*/
    public OcrResultAdapter(Context ctx) {
        context = ctx;
        // One player shared by all rows, so starting speech on one row must stop another;
        // speakItem handles that.
        player = new TranslatePlayer(context);

        // 初始化涂抹缓存数据
        prefs = AppPreferences.getInstance(context);
        // Copied here once, so later preference changes do not affect retranslations sent by this
        // adapter instance.
        fromLang = prefs.getOcrSmearFrom();
        toLang = prefs.getOcrSmearTo();
    }

    /**
     * 设置数据显示, 刷新
     * @param result 文字结果
     * @param speakLang 朗读语言
     * @param sum 是否为单段翻译
     */
    public void setResult(OcrResult result, String speakLang, boolean sum) {
        // result and speakLang are stored even when null. A null result leaves contents as it was,
        // and nothing here refreshes the list.
        this.result = result;
        this.speakLang = speakLang;
        if (result != null) {
            // result.content is dereferenced here, so it must be non-null even in merged mode.
            Logger.logInfo("result = " + result.content.size());
            // Merged mode collapses everything into one row instead of one row per segment.
            if (sum) {
                List<OcrContent> list = new ArrayList<>();
                OcrContent content = new OcrContent();

                // An empty sumSrc means no merged edit has been stored, so the whole-text getters
                // are used. Otherwise the sums saved by earlier edits take priority.
                if(TextUtils.isEmpty(result.sumSrc)) {
                    //没有重译过
                    content.src = result.getSrcText();
                    content.dst = result.getDstText();
                } else {
                    //重译过
                    content.src = result.sumSrc;
                    content.dst = result.sumDst;
                }

                list.add(content);

                // A new list, so edits to this single row change the copy and not result.content.
                contents = list;
            } else {
                // The list is shared with result, so edits to a row modify result.content in
                // place.
                contents = result.content;
            }

        }
    }

    /**
     * 设置展开位置 item position
     * @param expandedPos
     */
    public void setExpandedPos(int expandedPos) {
        // Does not refresh; the caller must call notifyDataSetChanged for the new expanded row to
        // show.
        this.expandedPos = expandedPos;
    }

    public int getExpandedPos() {
        return expandedPos;
    }

    @Override
    public int getCount() {
        return contents == null ? 0 : contents.size();
    }

    @Override
    public Object getItem(int position) {
        // No bounds check; position must be below getCount().
        return contents.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row index, so ids are not stable across data changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Rows are recycled, so every color, image, visibility and listener below is set on each
        // bind to clear the previous row's state.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.item_ocr_result_list, null);
        }
        final TextView sourceText = ViewHelper.findView(convertView, R.id.ocr_src_text);
        sourceText.setTextColor(context.getResources().getColor(R.color.gray_33));
        final TextView resultText = ViewHelper.findView(convertView, R.id.ocr_dst_text);
        resultText.setTextColor(context.getResources().getColor(R.color.gray_33));
        final ImageView divider = ViewHelper.findView(convertView, R.id.divider);
        final ImageView pronounceBtn = ViewHelper.findView(convertView, R.id.pronounce_btn);//发音按钮
        pronounceBtn.setImageResource(R.drawable.sound_selector);
        View operationLayout = ViewHelper.findView(convertView, R.id.operation_layout); //操作条目
        TextView detailMeanText = ViewHelper.findView(convertView, R.id.detail_mean_text);//查看详细释义
        TextView editSrcText = ViewHelper.findView(convertView, R.id.edit_src_text);//编辑原文
        // The divider is hidden on the last row. With three rows, positions 0 and 1 show it and
        // position 2 hides it.
        if (getCount() == 0 || position >= getCount() - 1) {
            divider.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
        }
        // Pronunciation is enabled only when the current smear source language, read from
        // preferences now, is an offline language.
        if (TranslateHelper.isOfflineLanguage(prefs.getOcrSmearFrom())) {
            pronounceBtn.setEnabled(true);
        } else {
            pronounceBtn.setEnabled(false);
        }
        // Only one row shows the operation bar. expandedPos starts at 0, so the first row is
        // expanded by default.
        if (position == expandedPos) {
            operationLayout.setVisibility(View.VISIBLE);
        } else {
            operationLayout.setVisibility(View.GONE);
        }
        final OcrContent content = contents.get(position);
        sourceText.setText(content.src);
        resultText.setText(content.dst);
        //长按复制, 原文译文的效果一样
        sourceText.setOnLongClickListener(new CopyLongClickListener(0));
        // The 0/1 flag only picks which statistics to record; the copied text is whatever the
        // long-pressed TextView holds.
        resultText.setOnLongClickListener(new CopyLongClickListener(1));

        // 是否为播放状态
        if (selectedPos == position) {
            //发音文字变成蓝色
            sourceText.setTextColor(context.getResources().getColor(R.color.app_text_blue));
            // The row marked as playing gets its blue text and animation back when rebound, so
            // scrolling keeps the playing state visible.
            ViewAnimHelper.playFrameAnimation(pronounceBtn, R.drawable.anim_fav_source_speaker);
        } else {
            //发音文字变成深灰色
            sourceText.setTextColor(context.getResources().getColor(R.color.gray_33));
            pronounceBtn.setImageResource(R.drawable.fav_list_sound_selector);
        }

        // 发音
        pronounceBtn.setOnClickListener(v -> speakItem(position, sourceText, pronounceBtn, v));

        // 编辑
        editSrcText.setOnClickListener(v -> editSource(content, position, v));

        // 详细释义
        detailMeanText.setOnClickListener(v -> openDetail(sourceText, v));

        // 应对点击收起情况下item中的任意部分, 展开操作区域
        sourceText.setOnClickListener(v -> expandItemAt(position, v));

        // expandItemAt and expandItem do the same thing: they move expandedPos to this row and
        // refresh.
        resultText.setOnClickListener(v -> expandItem(position, v));

        return convertView;
    }

    /**
     * 发音的点击事件
     *
     * @param position 对应的点击原文/译文position
     * @param sourceText 原文
     * @param pronounceBtn 发音按钮
     * @param v 条目
     */
    private void speakItem(final int position, final TextView sourceText, final ImageView pronounceBtn, final View v) {
        // 百度统计
        com.baidu.mobstat.StatService.onEvent(context, "tumofayin", "[涂抹]点击结果框“发音”按钮的次数");
        // 统计接口
        ClickStatUtil.record(context, "tumofayin");
        // 记录被选中
        selectedPos = position;
        // With empty source text, selectedPos is still updated but nothing is spoken or animated.
        if (!TextUtils.isEmpty(sourceText.getText())) {
            //两次不同点击的切换效果
            if (lastIcon != null && lastIcon != pronounceBtn) {
                // Tapping a different row's button stops current speech and restores the previous
                // row's icon and color. Re-tapping the same button skips this step.
                player.stopPlayback();
                lastText.setTextColor(context.getResources().getColor(R.color.gray_33));
                lastIcon.setImageResource(R.drawable.fav_list_sound_selector);
            }
            // Both callbacks stop the animation, restore the icon and gray text, then call
            // resetState, which also clears selectedPos.
            player.speakOffline(sourceText.getText().toString(), speakLang, new ErrorListener() {
                @Override
                public void onDone() {
                    if (pronounceBtn.getDrawable() instanceof AnimationDrawable) {
                        ((AnimationDrawable) pronounceBtn.getDrawable()).stop();
                    }
                    pronounceBtn.setImageResource(R.drawable.fav_list_sound_selector);
                    sourceText.setTextColor(context.getResources().getColor(R.color.gray_33));
                    resetState();
                }

                @Override
                public void onError2(int code, String msg) {
                    if (pronounceBtn.getDrawable() instanceof AnimationDrawable) {
                        ((AnimationDrawable) pronounceBtn.getDrawable()).stop();
                    }
                    pronounceBtn.setImageResource(R.drawable.fav_list_sound_selector);
                    sourceText.setTextColor(context.getResources().getColor(R.color.gray_33));
                    resetState();
                }
            });

            // The blue color and animation are applied right after playback is requested, then
            // this row is remembered for the next switch or reset.
            sourceText.setTextColor(context.getResources().getColor(R.color.app_text_blue));
            ViewAnimHelper.playFrameAnimation(pronounceBtn, R.drawable.anim_fav_source_speaker);
            lastText = sourceText;
            lastIcon = pronounceBtn;
        }

    }

    /**
     * 编辑原文的点击事件
     *
     * @param content 原文，译文内容
     * @param position 点击的原文/译文条目 position
     * @param v 条目
     */
    private void editSource(final OcrContent content, final int position, final View v) {
        // 百度统计
        com.baidu.mobstat.StatService.onEvent(context, "swipe_edit_click", "[涂抹]点击“编辑原文”按钮的次数");
        // 统计接口
        ClickStatUtil.record(context, "swipe_edit_click");
        SmearEditDialog dialog = new SmearEditDialog(context);
        // Playback is stopped before the dialog opens.
        resetState();
        dialog.setSourceText(content.src, sourceText -> {
            // The dialog hands back the edited source; position is the row index captured when the
            // row was bound.
            applySmearEdit(sourceText ,position);
        });
        dialog.show();
    }

    /**
     * 在合理范围内打开(跳转)到详细译文的界面
     *
     * @param sourceText 原文或译文
     * @param v 条目
     */
    private void openDetail(TextView sourceText, View v) {
        // 百度统计
        com.baidu.mobstat.StatService.onEvent(context, "swipe_detailed_click", "[涂抹]点击“详细释义”按钮的次数");
        // 统计接口
        ClickStatUtil.record(context, "swipe_detailed_click");
        // Speech is stopped before leaving; the detail page gets the trimmed text and the
        // languages read from preferences at tap time.
        resetState();
        if (!TextUtils.isEmpty(sourceText.getText())) {
            String sourceTextStr = sourceText.getText().toString().trim();
            TransAgainActivity.start(context, sourceTextStr,
                    prefs.getOcrSmearFrom(), prefs.getOcrSmearTo());
        }
    }

    /**
     * 在收起状态的情况下展开展开操作区域的布局
     *
     * @param position 点击的原文/译文条目 position
     * @param v 条目
     */
    private void expandItemAt(int position, View v) {
        // Refreshing rebinds visible rows, so the previously expanded row collapses and this one
        // opens.
        expandedPos = position;
        notifyDataSetChanged(); //刷新
    }

    /**
     * 在收起状态的情况下展开展开操作区域的布局
     * @param position
     * @param v
     */
    private void expandItem(int position, View v) {
        expandedPos = position;
        notifyDataSetChanged(); //刷新
    }

    /**
     * Stops playback, restores the last icon and text, and clears selectedPos. lastIcon/lastText
     * are kept, so repeated calls do nothing more.
     */
    public void resetState() {
        if (player != null) {
            player.stopPlayback();
        }
        if (lastText != null) { //文字的颜色

            lastText.setTextColor(context.getResources().getColor(R.color.gray_33));
        }
        if (lastIcon != null) {//喇叭图标
            lastIcon.setImageResource(R.drawable.fav_list_sound_selector);
        }
        selectedPos = -1;
    }

    /**
     * 长按复制的点击事件
     */
    private final class CopyLongClickListener implements View.OnLongClickListener {

        /**
         * 文本类型，0-原文，1-译文
         */
        private int position;

        /**
         * 构造
         *
         * @param position 文本类型，0-原文，1-译文
         */
        CopyLongClickListener(int position) {
            // Used only to choose the statistics event; it is not a list position.
            this.position = position;
        }

        @Override
        public boolean onLongClick(View v) {

            // 百度统计
            if (position == 0) {
                com.baidu.mobstat.StatService.onEvent(context, "swipe_hover_copy", "[涂抹]长按结果框内容复制的次数 原文");
                // 统计接口
                ClickStatUtil.record(context, "swipe_hover_copy_src");
            } else {
                com.baidu.mobstat.StatService.onEvent(context, "swipe_hover_copy", "[涂抹]长按结果框内容复制的次数 译文");
                // 统计接口
                ClickStatUtil.record(context, "swipe_hover_copy_dst");
            }

            // v is the TextView this listener was attached to, so the cast matches how getView
            // registers it.
            String copyContent = ((TextView) v).getText().toString();
            ClipboardUtil.copyText(context, copyContent);
            ToastUtils.showToast(R.string.copy_success_text, 0);
            // Returns false, so the long click is not reported as consumed.
            return false;
        }
    }

    private void hidePictureLoading() {
        // Only a PictureTransActivity host has a loading indicator; with any other context this
        // does nothing.
        if (context instanceof PictureTransActivity) {
            ((PictureTransActivity) context).hideLoading();
        }
    }

    /**
     * 重译原文和译文，并且更新列表
     */
    private void retranslateSmear() {
        // A single row already holds its new dst, so it only needs a refresh and the loading
        // hidden.
        if (contents.size() == 1) {
            //单段翻译
            notifyDataSetChanged();
            hidePictureLoading();
        } else {
            //多段翻译时，将文本拼在一起，然后重译
            StringBuilder sb = new StringBuilder();
            // Segments are joined with no separator. "Hello" and "world" become "Helloworld".
            for (int i = 0; i < contents.size(); i++) {
                OcrContent c = contents.get(i);
                sb.append(c.src);
            }

            // Stored before the request, so a later setResult in merged mode sees the new source
            // even while its translation is pending.
            result.sumSrc = sb.toString();

            TranslateApi.fanyiTranslate(context, result.sumSrc, fromLang, toLang, "smear_trans", new SimpleCallback() {
                @Override
                public void onSuccess(int statusCode, Object response) {
                    String fanyiResult = (String) response;
                    super.onSuccess(statusCode, fanyiResult);
                    // If parsing yields null, sumDst keeps its previous value, but the list is
                    // still refreshed and loading hidden.
                    TransResult transResult = TransResultParser.parseContentResult(fanyiResult, result.sumSrc);
                    if (transResult != null) {
                        result.sumDst = transResult.getFanyi();
                    }

                    //刷新
                    notifyDataSetChanged();
                    hidePictureLoading();

                }

                @Override
                public void onFailure(Throwable throwable) {
                    // On failure only the loading is hidden and rows refreshed; sumDst is left
                    // unchanged.
                    super.onFailure(throwable);
                    hidePictureLoading();
                    notifyDataSetChanged();
                }

            });


        }
    }

    /**
     * 编辑原文, 提交翻译, 刷新
     * @param sourceText 原文内容
     * @param position 点击的原文/译文条目 position
     */
    private void applySmearEdit(String sourceText, final int position) {
        // Nothing to edit without rows or without the original result, and in that case no loading
        // is shown.
        if (contents == null || contents.size() == 0) {
            return;
        }
        if (result == null) {
            return;
        }
        if (context instanceof PictureTransActivity) {
            //显示loading效果
            ((PictureTransActivity) context).showLoading();
        }

        // 更新源数据
        final OcrContent content = contents.get(position);
        // The edited source is written before the network check, so offline it stays visible next
        // to the error hint shown as dst.
        content.src = sourceText;//赋值原文
        //判断网络
        if (!NetworkUtil.isConnected(context)) {
            content.dst = context.getString(R.string.ocr_trans_error_hint);
            hidePictureLoading();
            notifyDataSetChanged();
            return;
        }

        // The row is translated with the languages cached at construction, and the callback
        // updates the captured content object.
        TranslateApi.fanyiTranslate(context, content.src, fromLang, toLang, "smear_trans", new SimpleCallback() {
            @Override
            public void onSuccess(int statusCode, Object response) {
                String fanyiResult = (String) response;
                Logger.logInfo(fanyiResult);
                TransResult transResult = TransResultParser.parseContentResult(fanyiResult, content.src);

                // A missing or empty translation is handled like a failed request, showing the
                // error hint.
                if (transResult != null && !TextUtils.isEmpty(transResult.getFanyi())) {
                    content.dst = transResult.getFanyi();// 单个条目翻译结果

                    //如果翻译后的结果不为空，重译拼接的翻译结果，并且更新列表
                    retranslateSmear();

                    // For a single row, the sums are set to the edited pair so a later merged
                    // setResult shows it. retranslateSmear has already refreshed from contents.
                    if (contents.size() == 1) {
                        //存储原文和译文
                        result.sumSrc = content.src;
                        result.sumDst = content.dst;
                    }

                } else {
                    hidePictureLoading();
                    content.dst = context.getString(R.string.ocr_trans_error_hint);

                    notifyDataSetChanged();
                }


            }

            @Override
            public void onFailure(Throwable throwable) {
                // A request error hides loading and puts the error hint in this row only.
                hidePictureLoading();
                //请求异常
                content.dst = context.getString(R.string.ocr_trans_error_hint);
                notifyDataSetChanged();
            }
        });

    }
}
