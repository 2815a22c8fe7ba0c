/*
 * Shows a list of translators, each row with a round avatar, a name, a description and a contact
 * button. The list comes from setTranslators, which only stores the reference, so the caller
 * refreshes the view after changing it. Avatars are fetched through the shared Universal Image
 * Loader instance, using options built once in the constructor. Pressing contact packs that row's
 * translator into a JSON object and posts it on the default EventBus as an ApiResponse; the
 * reaction is left to whichever subscriber handles that event name.
 */
package com.baidu.baidutranslate.humantrans.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.data.event.ApiResponse;
import com.baidu.baidutranslate.humantrans.data.HumanTranslator;
import com.baidu.baidutranslate.humantrans.imbridge.HumanTransConstants;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.util.ViewUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：明星翻译官adapter
 */
public final class StarTranslatorAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Null until setTranslators is called. In that case getCount reports zero rows, so the list
     * does not ask getItem or getView for positions.
     */
    private List<HumanTranslator> mTranslators;
    private DisplayImageOptions mDisplayOptions;

    public StarTranslatorAdapter(Context context) {
        mContext = context;
        // Memory and disk caching are off, so each bind loads the avatar again. The same default
        // portrait covers loading, failure and an empty URI. CircleBitmapDisplayer crops the
        // stretched image to a circle.
        mDisplayOptions = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(false)
                .cacheInMemory(false)                                           // 不缓存内存
                .cacheOnDisk(false)                                             // 不缓存磁盘
                .considerExifParams(true)
                .showImageOnFail(R.drawable.mine_default_portrait)              // 加载失败
                .showImageOnLoading(R.drawable.mine_default_portrait)           // 加载中
                .showImageForEmptyUri(R.drawable.mine_default_portrait)         // 空URL
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .displayer(new CircleBitmapDisplayer())
                .build();
    }

    /**
     * 设置数据源
     * @param translators 数据源
     */
    public void setTranslators(List<HumanTranslator> translators) {
        // Keeps the caller's list by reference. notifyDataSetChanged is not called here.
        mTranslators = translators;
    }

    @Override
    public int getCount() {
        if (mTranslators == null) {
            return 0;
        }
        return mTranslators.size();
    }

    @Override
    public Object getItem(int position) {
        return mTranslators.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final HumanTranslator translator = mTranslators.get(position);
        final View itemView = 
            convertView != null ? convertView : LayoutInflater.from(mContext).inflate(R.layout.item_star_translator, null);
        final ImageView avatarImage = (ImageView) ViewUtil.find(itemView, R.id.star_translator_avator);
        final TextView nameText = (TextView) ViewUtil.find(itemView, R.id.star_translator_name_text);
        final TextView descText = (TextView) ViewUtil.find(itemView, R.id.star_translator_desc_text);
        final TextView contactBtn = (TextView) ViewUtil.find(itemView, R.id.contact_translator_btn);
        
        // The listener only logs the failure reason and the completed URI; placing the image and
        // its placeholders is left to the loader and the options.
        ImageLoader.getInstance().displayImage(translator.getAvatar(), avatarImage, mDisplayOptions, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                Logger.logInfo("onLoadingFailed = " + failReason.toString());
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                Logger.logInfo("onLoadingComplete = " + imageUri);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });
        nameText.setText(translator.getName());
        descText.setText(translator.getDesc());
        // The listener is replaced on every bind. A recycled row's button therefore reports the
        // translator now shown at that position, not the one the row was first built for.
        contactBtn.setOnClickListener(v -> trackTranslatorClick(translator, v));
        return itemView;
    }

    /**
     * 点击联系通知到界面
     * @param translator 翻译官数据
     * @param view 联系按钮
     */
    private static void trackTranslatorClick(final HumanTranslator translator, final View view) {
        // Fields are stored under the key names from HumanTransConstants. If put throws
        // JSONException, the stack trace is printed and nothing is posted.
        JSONObject data = new JSONObject();
        try {
            data.put(HumanTransConstants.translatorIdKey, translator.getId());
            data.put(HumanTransConstants.translatorNameKey, translator.getName());
            data.put(HumanTransConstants.translatorIconKey, translator.getAvatar());
            data.put(HumanTransConstants.translatorDescKey, translator.getDesc());
            EventBus.getDefault().post(new ApiResponse("human_trans_star_translator_click", data));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
