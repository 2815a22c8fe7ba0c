/*
 * RecyclerView adapter for image search results. Each row shows a result image loaded by
 * ImageLoader with its keyword below it. Tapping a row that has an image url logs a stat event and
 * opens the image preview. The adapter only holds the list and creates holders; PicViewHolder does
 * the binding and keeps the bound item so its click handler can read the url.
 */
package com.baidu.baidutranslate.favorite.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.data.model.PicReminList;
import com.baidu.baidutranslate.common.util.StatLogger;
import com.baidu.baidutranslate.fragment.PicPreviewFragment;
import com.baidu.baidutranslate.util.DisplayOptionsCache;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 对话中图搜结果列表适配器
 */
public final class PicReminAdapter extends RecyclerView.Adapter {

    /**
     * Replaced wholesale by setPics; a null list shows no rows.
     */
    private List<PicReminList.PicRemin> pics;

    private LayoutInflater inflater;

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PicViewHolder viewHolder = (PicViewHolder) holder;
        viewHolder.bind(pics.get(position));
    }

    public final void setPics(List<PicReminList.PicRemin> pics) {
        this.pics = pics;
    }

    @Override
    public final int getItemCount() {
        return pics == null ? 0 : pics.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflater is taken from the first parent's context and reused for every later holder.
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        View view = inflater.inflate(R.layout.item_conversation_pic, parent, false);
        return new PicViewHolder(view);
    }

    /**
     * 图搜图数据显示需要的ViewHolder
     */
    public static final class PicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private PicReminList.PicRemin pic;

        private ImageView image;

        private TextView desc;

        PicViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_conversation_pic);
            desc = itemView.findViewById(R.id.tv_conversation_pic_desc);
            // Registered once per holder; each tap acts on whichever item bind last stored.
            itemView.setOnClickListener(this);
        }

        public final void bind(PicReminList.PicRemin pic) {
            this.pic = pic;
            // A null item binds an empty url and empty text, so both views are still overwritten
            // and a recycled row does not keep its previous keyword.
            String url = pic == null ? "" : pic.pic;
            ImageLoader.getInstance().displayImage(url, image, DisplayOptionsCache.getDefaultIconOptions());
            String desc = pic == null ? "" : pic.keyword;
            this.desc.setText(desc);
        }

        @Override
        public final void onClick(View v) {
            if (v == itemView) {
                String url = pic == null ? "" : pic.pic;
                // A tap on a row with no url is ignored, and nothing is logged for it.
                if (!TextUtils.isEmpty(url)) {
                    // 统计对话中点击图搜结果的次数
                    StatLogger.logEvent("conversation_photo_click",
                            "[对话]点击图搜结果的次数");
                    PicPreviewFragment.PicPreviewConfig config = PicPreviewFragment.PicPreviewConfig.fromUrl(url);
                    PicPreviewFragment.startPreview(v.getContext(), config);
                }
            }
        }
    }
}
