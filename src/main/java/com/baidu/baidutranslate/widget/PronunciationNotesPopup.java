/*
 * A popup that explains the phonetic notation used for the given language code. The constructor
 * picks title and detail strings by language and sends an analytics event each time it runs,
 * whether or not the popup is later shown. showAt sets size, touch and animation behaviour and
 * places the popup in window coordinates. setHintDetail lets a caller replace the detail text
 * afterwards.
 */
package com.baidu.baidutranslate.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.util.DensityUtil;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.util.ViewUtils;

public final class PronunciationNotesPopup extends PopupWindow {
    
    private Context context;
    private String lang;
    private TextView hintDetailText;
    private ImageView topArrow;
    
    public PronunciationNotesPopup(Context context, String lang) {
        
        this.context = context;
        this.lang = lang;
        
        View v = LayoutInflater.from(this.context)
                .inflate(R.layout.widget_pronunciation_notes_pop, null);
        
        TextView hintTitleText = (TextView) v.findViewById(R.id.hint_title_text);
        hintDetailText = (TextView) v.findViewById(R.id.hint_detail_text);
        topArrow = (ImageView) v.findViewById(R.id.top_arrow);
        
        // For "zh" only the title is set, so the detail keeps the layout's own text; any other
        // code leaves both texts at their layout values.
        if ("zh".equals(this.lang)) {
            hintTitleText.setText(R.string.phonetic_alphabet_notes);
        }
        else if ("jp".equals(this.lang)) {
            hintTitleText.setText(R.string.kana_notes);
            hintDetailText.setText(R.string.jp_rome_syllable_notes_settings);
        }
        else if ("kor".equals(this.lang)) {
            hintTitleText.setText(R.string.rome_syllable_notes);
            hintDetailText.setText(R.string.kor_rome_syllable_notes_settings);
        }
        
        setContentView(v);
        Logger.logInfo("romasoundappear "+lang);
        StatService.onEvent(context, 
                "romasoundappear", "[提示]韩语罗马音|日语假名浮层出现次数"+lang);
    }
    
    public void setHintDetail(int res) {
        hintDetailText.setText(res);
    }
    
    public void showAt(View anchor, int xOffset, int yOffset) {
        
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);

        setFocusable(true);
        // A background drawable, here wrapping no bitmap, is set together with outside-touchable
        // so taps outside the popup can dismiss it.
        setBackgroundDrawable(new BitmapDrawable(anchor.getContext().getResources(), (Bitmap) null));
        setTouchable(true);
        setOutsideTouchable(true);
        
        setAnimationStyle(R.style.pron_notes_pop_anim);
        
        update();
        // Measuring with zero specs, which means unspecified, lets the content compute its natural
        // size before it is shown.
        getContentView().measure(0, 0);

        // The y position adds the status bar height and the top arrow's height to the caller's
        // offset. For example, 200 + 72 + 24 = 296 px.
        showAtLocation(anchor, Gravity.NO_GRAVITY, xOffset,
                yOffset+ DensityUtil.getStatusBarHeight(context) + ViewUtils.getViewHeight(topArrow));
        Logger.logInfo("yOffset = " + (yOffset + DensityUtil.getStatusBarHeight(context) + ViewUtils.getViewHeight(topArrow)));
    }
}
