/*
 * Shows a review conversation as a list that mixes message rows and hint rows, all from
 * SectionListItem entries passed to setItems. An entry of type 0 is a message, bound through a
 * ConversationViewHolder together with the avatar values set earlier. Any other type is a hint row
 * that shows sectionText. getItemViewType reports two view types so the list recycles each kind
 * separately, and the last row gets extra bottom padding.
 */
package com.baidu.baidutranslate.humantrans.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.data.model.SectionListItem;
import com.baidu.baidutranslate.humantrans.data.ReviewDetailData;
import com.baidu.rp.lib.util.DensityUtil;
import com.baidu.rp.lib.util.ViewUtil;

import java.util.List;

/**
 * 详情页会话ListView adapter
 */
public final class ConversationAdapter extends BaseAdapter {

    private Context context;

    private String userNickname;
    private String userAvatarUrl;

    private List<SectionListItem<ReviewDetailData>> sections;

    /**
     * 构造器
     *
     * @param context
     */
    public ConversationAdapter(Context context) {
        this.context = context;
    }

    public void setUserAvatar(String userAvatarUrl) {
        this.userAvatarUrl = userAvatarUrl;
    }

    /**
     * The value is stored in userNickname, which getView passes to showTranslatorAvatar on every
     * message row.
     */
    public void setTranslatorAvatar(String userNickname) {
        this.userNickname = userNickname;
    }

    public void setItems(List<SectionListItem<ReviewDetailData>> sections) {
        this.sections = sections;
    }

    @Override
    public int getCount() {
        if (sections == null) {
            return 0;
        } else {
            return sections.size();
        }
    }

    @Override
    public Object getItem(int position) {
        return this.getSectionItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SectionListItem<ReviewDetailData> sectionItem = sections.get(position);
        // Type 0 marks a message row; every other type is rendered as a hint row.
        if (sectionItem.type == 0) {
            ConversationViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_human_trans_conversation, null);
                viewHolder = new ConversationViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                // A recycled view may carry a tag that is not a message holder, so such a view is
                // replaced by a freshly inflated message row.
                if (convertView.getTag() instanceof ConversationViewHolder) {
                    viewHolder = (ConversationViewHolder) convertView.getTag();
                } else {
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_human_trans_conversation, null);
                    viewHolder = new ConversationViewHolder(convertView);
                    convertView.setTag(viewHolder);
                }
            }

            if (viewHolder != null) {
                viewHolder.bind(sectionItem.getData());
                viewHolder.showUserAvatar(this.userAvatarUrl);
                viewHolder.showTranslatorAvatar(this.userNickname);
            }
        } else {
            // A hint row is inflated anew on every bind and never reuses convertView.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_human_trans_conversation_hint, null);
            TextView hintText = (TextView) ViewUtil.findView(convertView, R.id.human_trans_conversation_hint_text);
            hintText.setText(sectionItem.sectionText);
        }

        // Padding is set on every bind, both ways, because a recycled view that was once the last
        // row would otherwise keep its 17dp bottom padding.
        if (position == sections.size() - 1) {
            convertView.setPadding(0, 0, 0, DensityUtil.dpToPx(17));
        } else {
            convertView.setPadding(0, 0, 0, 0);
        }

        return convertView;
    }

    public SectionListItem<ReviewDetailData> getSectionItem(int position) {
        return this.sections.get(position);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 maps to view type 1 and anything else to 0, keeping values within the range 0 to
        // 1 that getViewTypeCount allows.
        if (this.sections.get(position).type == 0) {
            return 1;
        } else {
            return 0;
        }
    }
}
