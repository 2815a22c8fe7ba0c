/*
 * Adapts the skin center's grouped skin list to a RecyclerView grid that mixes subject title rows
 * with skin cells. A SkinListIndex supplies the total count, a view type per position and, per
 * position, an index pair locating the title or skin in the subject list. Items whose id matches
 * the current skin id show the used label and color; the id starts from the saved skin preference
 * and changes through setCurrentSkin. Skin cell clicks are logged and passed to the registered
 * listener.
 */
package com.baidu.baidutranslate.skincenter.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.baidutranslate.common.util.StatLogger;
import com.baidu.baidutranslate.common.util.TranslatePrefs;
import com.baidu.baidutranslate.skincenter.R;
import com.baidu.baidutranslate.skincenter.f.CountFormatter;
import com.baidu.baidutranslate.skincenter.f.SkinImageOptions;
import com.baidu.baidutranslate.skincenter.f.SkinListIndex;
import com.baidu.baidutranslate.skincenter.model.IntPair;
import com.baidu.baidutranslate.skincenter.model.SkinInfo;
import com.baidu.baidutranslate.skincenter.model.SkinSubject;
import com.baidu.baidutranslate.skincenter.parser.SkinParser;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

/**
 * 描述：皮肤中心分类列表适配器
 */
public final class SkinClassifyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<SkinSubject> skinClassifies;
    private DisplayImageOptions imageOptions;
    private OnItemClickListener itemClickListener;

    // 列表总item数目
    private int classifyCount = 0;

    // 每个item类型
    private Map<Integer, Integer> itemTypes;

    // item位置到(分类索引, 皮肤索引)的映射，保存item所对应的皮肤
    private Map<Integer, IntPair> itemSkins;

    /**
     * Holds a skin id compared against getSkinId; "-1" is kept when no saved skin can be parsed.
     */
    private String currentSkinName = "-1";

    public SkinClassifyAdapter(Context context) {
        this.context = context;
        imageOptions = SkinImageOptions.buildImageOptions();
        // The skin saved in preferences decides which item first shows as used; an empty value or
        // a failed parse leaves the "-1" default.
        String skinModeInfo = TranslatePrefs.getInstance(context).getSkinModeInfo();
        if (!TextUtils.isEmpty(skinModeInfo)) {
            SkinInfo skinInfo = (new SkinParser()).parseSkinJson(skinModeInfo);
            if (skinInfo != null) {
                currentSkinName = skinInfo.getSkinId();
            }
        }
    }

    public final void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * A null list is ignored and the previous data kept. Nothing is redrawn here; the caller must
     * notify the adapter afterwards.
     */
    public final void setData(List<SkinSubject> classifies, SkinListIndex skinListIndex) {
        if (classifies == null) {
            return;
        }
        this.skinClassifies = classifies;
        this.classifyCount = skinListIndex.getCount();
        this.itemTypes = skinListIndex.getTypes();
        this.itemSkins = skinListIndex.getItems();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 from itemTypes gives the title layout; every other type gives the skin cell.
        if (viewType == 0) {
            View view = View.inflate(context, R.layout.item_skin_classify_title, null);
            return new SkinTitleViewHolder(view);
        } else {
            View view = View.inflate(context, R.layout.item_skin_classify_item, null);
            return new SkinItemViewHolder(view);
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A position with no pair is left unbound.
        IntPair itemType = itemSkins.get(position);
        if (itemType == null) {
            return;
        }
        if (holder instanceof SkinTitleViewHolder) {
            SkinTitleViewHolder titleViewHolder = (SkinTitleViewHolder) holder;
            // A title holder bound to a pair that is not a title pair is left unbound.
            if (itemType.getFirst() != -1) {
                return;
            }
            int classifyPos = itemType.getSecond();
            SkinSubject classify = skinClassifies.get(classifyPos);
            if (classify != null) {
                titleViewHolder.titleText.setText(classify.getSubjectName());
            }
        } else if (holder instanceof SkinItemViewHolder) {
            SkinItemViewHolder itemViewHolder = (SkinItemViewHolder) holder;
            // A skin holder bound to a title pair is left unbound.
            if (itemType.getFirst() == -1) {
                return;
            }

            // 所在分类
            int classifyPos = itemType.getFirst();
            SkinSubject classify = skinClassifies.get(classifyPos);
            if (classify == null) {
                return;
            }

            // 皮肤所在分类中的索引
            int skinPos = itemType.getSecond();
            final SkinInfo skin = classify.getSkins().get(skinPos);

            if (skin != null) {
                // The current skin puts the used label on the action text and its name, in the
                // used color, on the name text.
                if (currentSkinName.equals(skin.getSkinId())) {
                    itemViewHolder.useText.setText(R.string.skin_used);
                    itemViewHolder.nameText.setText(skin.getSkinName());
                    itemViewHolder.nameText.setTextColor(context.getResources().getColor(R.color.item_used_color));
                } else {
                    itemViewHolder.useText.setText(R.string.use_skin);
                    itemViewHolder.nameText.setText(skin.getSkinName());
                    itemViewHolder.nameText.setTextColor(context.getResources().getColor(R.color.black));
                }
                // Items flagged as default hide the use count; all others show it formatted
                // through CountFormatter.
                if (skin.getIsDefault() == 1) {
                    itemViewHolder.userCountText.setVisibility(View.GONE);
                } else {
                    itemViewHolder.userCountText.setVisibility(View.VISIBLE);
                    itemViewHolder.userCountText.setText(context.getString(R.string.skin_use_number,
                            CountFormatter.formatCount(skin.getUseCount())));
                }
                ImageLoader.getInstance().displayImage(skin.getThumbPic(), itemViewHolder.skinImage, imageOptions);
            }

            // Set even when skin is null; onSkinClick then ignores the click.
            itemViewHolder.itemView.setOnClickListener(v -> onSkinClick(skin, v));
        }
    }

    /**
     * Logs the tap with the skin id, and only when a listener is set and the skin is not null.
     */
    private void onSkinClick(SkinInfo skin, View v) {
        if (itemClickListener != null && skin != null) {
            StatLogger.logEvent("skin_use", "[皮肤]点击立即使用切换皮肤的次数 " + skin.getSkinId());
            itemClickListener.onItemClick(skin);
        }
    }

    /**
     * Redraws every item so the old current skin loses its used mark and the new one gains it.
     */
    public final void setCurrentSkin(String skinName) {
        this.currentSkinName = skinName;
        notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        return classifyCount;
    }

    @Override
    public final int getItemViewType(int position) {
        return itemTypes.get(position);
    }

    @Override
    public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The cast assumes the list uses a GridLayoutManager, as the fragment sets before
        // attaching this adapter.
        final GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public final int getSpanSize(int position) {
                // 如果为标题，则需横向占满一行
                if (itemTypes.get(position) == 0) {
                    // With the fragment's span count of 2 a title takes both columns and each skin
                    // one, so skins appear two per row under their title.
                    return layoutManager.getSpanCount();
                } else {
                    return 1;
                }
            }
        });
    }

    /**
     * 标题item的viewholder
     */
    final class SkinTitleViewHolder extends RecyclerView.ViewHolder {
        private TextView titleText;

        public SkinTitleViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.txt_classify_title);
        }
    }

    /**
     * 皮肤item的viewholder
     */
    final class SkinItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView skinImage;
        private TextView nameText;
        private TextView userCountText;
        private TextView useText;

        public SkinItemViewHolder(View itemView) {
            super(itemView);
            skinImage = (ImageView) itemView.findViewById(R.id.img_skin_classify_item);
            nameText = (TextView) itemView.findViewById(R.id.txt_classify_item_name);
            userCountText = (TextView) itemView.findViewById(R.id.txt_classify_item_use_number);
            useText = (TextView) itemView.findViewById(R.id.txt_classify_item_use);
        }
    }

    /**
     * 定义item点击事件回调
     */
    public interface OnItemClickListener {
        void onItemClick(SkinInfo skin);
    }
}
