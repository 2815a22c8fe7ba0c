/*
 * Adapter that turns the activity's records into rows showing amount, time, goods name and an
 * optional image. It keeps no data of its own. getCount and getItem read activity.records, and
 * getView reads activity.expandedPositions to decide whether the name may wrap. Row views are
 * reused through a BalanceTransHolder stored in each view's tag.
 */
package com.baidu.balance;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.balance.datamodel.BalanceTransResponse.AccountInfo;
import com.baidu.apollon.base.widget.NetImageView;
import com.baidu.apollon.utils.ResUtils;

final class BalanceTransAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    /**
     * Supplies the records, the expanded positions and the context for resource lookups.
     */
    final BalanceTransActivity activity;

    BalanceTransAdapter(BalanceTransActivity context, final ListView listView) {
        activity = context;
        inflater = LayoutInflater.from(activity.mAct);
    }

    /**
     * Casts the stored element; records must hold only AccountInfo objects, which is what
     * handleResponse adds.
     */
    public final AccountInfo getAccountInfo(int position) {
        return (AccountInfo) activity.records.get(position);
    }

    @Override
    public final int getCount() {
        // A null list, before the activity creates it, counts as zero rows.
        return activity.records != null ? activity.records.size() : 0;
    }

    @Override
    public final Object getItem(int position) {
        return getAccountInfo(position);
    }

    @Override
    public final long getItemId(int position) {
        // The id is just the position, so ids do not follow a record when the list is reloaded.
        return position;
    }

    @Override
    public final View getView(final int position, View convertView, ViewGroup parent) {
        final BalanceTransHolder holder;
        // A new row is inflated and its views are looked up once; reused rows take the holder back
        // from the tag.
        if (convertView == null) {
            holder = new BalanceTransHolder(activity);
            convertView = inflater.inflate(ResUtils.layout(activity.mAct,
                    "wallet_balance_trans_item"), null);

            holder.goodsNameView = (TextView) convertView.findViewById(ResUtils.id(activity.mAct, "bd_wallet_goods_name"));
            holder.transTimeView = (TextView) convertView.findViewById(ResUtils.id(activity.mAct, "bd_wallet_trans_time"));
            holder.descImageView = (NetImageView) convertView.findViewById(ResUtils.id(activity.mAct, "bd_wallet_desc_img"));
            holder.amountView = (TextView) convertView.findViewById(ResUtils.id(activity.mAct, "bd_wallet_trans_amount"));
            convertView.setTag(holder);

        } else {
            holder = (BalanceTransHolder) convertView.getTag();
        }
        final AccountInfo transInfo = getAccountInfo(position);
        // The amount is put into the "bd_wallet_yuan" format string exactly as it comes in the
        // record.
        holder.amountView.setText(String.format(ResUtils.getString(activity.mAct, "bd_wallet_yuan"), transInfo.amount));

        holder.transTimeView.setText(transInfo.mCreateTime);

        // The int position is boxed to an Integer for the lookup, so the set must store Integer
        // positions to match.
        if (activity.expandedPositions.contains(position)) {
            // expanded, show more line
            holder.goodsNameView.setSingleLine(false);
        } else {
            // collapsed, show one line
            holder.goodsNameView.setSingleLine(true);
        }

        holder.goodsNameView.setText(transInfo.remark);

        // The image is hidden when there is no annotation URL, so a reused row does not show the
        // previous row's image.
        holder.descImageView.setVisibility(TextUtils.isEmpty(transInfo.annotation_url) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(transInfo.annotation_url)) {
            holder.descImageView.setImageUrl(transInfo.annotation_url);
        }
        return convertView;
    }



}
