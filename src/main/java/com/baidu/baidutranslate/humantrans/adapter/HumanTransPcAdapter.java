/*
 * Renders PC-side human translation orders in a plain list. getView inflates the row layout only
 * when no recycled view is given, keeps a PcItemHolder in the view tag, and then bind maps one
 * TaskDetailData onto the row's text views. The numeric type, level and priority fields are turned
 * into string resources by fixed chains of comparisons. Priority feeds two views: a short status
 * label and a fuller state line that can carry a remark or a delivery time.
 */
package com.baidu.baidutranslate.humantrans.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.data.model.Language;
import com.baidu.baidutranslate.favorite.adapter.BaseListAdapter;
import com.baidu.baidutranslate.humantrans.data.TaskDetailData;
import com.baidu.baidutranslate.humantrans.imbridge.HumanTransHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 人工翻译PC订单列表适配器
 */
public final class HumanTransPcAdapter extends BaseListAdapter<TaskDetailData> {

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view brings its holder along; only a fresh view inflates the layout and looks
        // up the child views.
        View itemView = convertView;
        PcItemHolder holder;
        if (itemView == null) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_human_trans_history_pc, parent, false);
            holder = new PcItemHolder(itemView);
            itemView.setTag(holder);
        } else {
            holder = (PcItemHolder) itemView.getTag();
        }
        // getItem comes from BaseListAdapter and yields the order at this position.
        holder.bind(getItem(position));
        return itemView;
    }


    /**
     * Static holder with its own Context, used for string lookups and language names.
     */
    private static final class PcItemHolder {
        private TextView typeText;
        private TextView langText;
        private TextView levelText;
        private TextView stateText;
        private TextView statusText;
        private TextView orderTimeText;
        private TextView orderIdText;
        private TextView orderSrcText;
        private Context context;

        PcItemHolder(View itemView) {
            context = itemView.getContext();
            typeText = (TextView) itemView.findViewById(R.id.human_trans_type_text);
            langText = (TextView) itemView.findViewById(R.id.human_trans_lang_text);
            levelText = (TextView) itemView.findViewById(R.id.human_trans_level_text);
            statusText = (TextView) itemView.findViewById(R.id.human_trans_order_status);
            orderTimeText = (TextView) itemView.findViewById(R.id.order_time_text);
            orderIdText = (TextView) itemView.findViewById(R.id.order_id_text);
            orderSrcText = (TextView) itemView.findViewById(R.id.order_src_text);
            stateText = (TextView) itemView.findViewById(R.id.order_state_full_text);
        }

        void bind(TaskDetailData order) {
            // Types 1 and 2 pick their labels; any other value clears the text, so a reused view
            // keeps no old label.
            if (order.type == 1) {
                typeText.setText(R.string.human_trans_order_type_daily);
            } else if (order.type == 2) {
                typeText.setText(R.string.human_trans_order_type_pro);
            } else {
                typeText.setText("");
            }

            // The source and target language codes are read from the title and content fields,
            // then shown as long names joined with a hyphen.
            String src = HumanTransHelper.getPcLangCode(context, order.title);
            String srcText = Language.getLongLang(context, src);
            String dst = HumanTransHelper.getPcLangCode(context, order.content);
            String dstText = Language.getLongLang(context, dst);
            String langText = srcText + "-" + dstText;
            this.langText.setText(langText);

            // Levels 1 to 5 each map to one label; other values show nothing.
            if (order.level == 1) {
                levelText.setText(R.string.human_trans_order_level_normal);
            } else if (order.level == 2) {
                levelText.setText(R.string.human_trans_order_level_pro);
            } else if (order.level == 3) {
                levelText.setText(R.string.human_trans_order_level_mother_lang);
            } else if (order.level == 4) {
                levelText.setText(R.string.human_trans_order_level_certificate);
            } else if (order.level == 5) {
                levelText.setText(R.string.human_trans_order_level_originality);
            } else {
                levelText.setText("");
            }

            // Short status: priority 4 or 6 shows completed, 98 not paid, and 96, 97 or 99
            // deleted; every other value, including 0, shows not complete.
            if (order.priority == 4 || order.priority == 6) {
                statusText.setText(R.string.human_trans_order_status_completed);
            } else if (order.priority == 98) {
                statusText.setText(R.string.human_trans_order_status_not_paid);
            } else if (order.priority == 96 || order.priority == 97 || order.priority == 99) {
                statusText.setText(R.string.human_trans_order_status_deleted);
            } else {
                statusText.setText(R.string.human_trans_order_status_not_complete);
            }
            // startTime is in seconds and is shown as a date only.
            orderTimeText.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(order.startTime * 1000L)));
            // The order id view shows the author field.
            orderIdText.setText(order.author);


            // cover is used when present. Otherwise the tags are joined one per line, so tags a
            // and b show on two lines; with neither, the text is cleared.
            if (!TextUtils.isEmpty(order.cover)) {
                orderSrcText.setText(order.cover);
            } else if (order.tags != null && order.tags.length > 0) {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < order.tags.length; i++) {
                    if (i != 0) {
                        sb.append("\n");
                    }
                    sb.append(order.tags[i]);
                }
                orderSrcText.setText(sb.toString());
            } else {
                orderSrcText.setText("");
            }

            // Full state line, chosen again from priority with a finer split than the status
            // above; unmatched values leave it empty.
            if (order.priority == 1) {
                stateText.setText(R.string.human_trans_order_status_quoting);
            } else if (order.priority == 2) {
                stateText.setText(R.string.human_trans_order_status_to_pay);
            } else if (order.priority == 3) {
                String status = context.getString(R.string.human_trans_order_status_translating);
                // A non-empty remark is appended inside full-width parentheses.
                if (!TextUtils.isEmpty(order.remark)) {
                    status = status + "（" + order.remark + "）";
                }
                stateText.setText(status);
            } else if (order.priority == 4) {
                String status = context.getString(R.string.human_trans_order_status_delivery);
                // A non-zero endTime, in seconds, is appended as date and minute inside ASCII
                // parentheses; zero leaves the delivery label on its own.
                if (order.endTime != 0) {
                    status = status + "(" + new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(order.endTime * 1000L)) + ")";
                }
                stateText.setText(status);
            } else if (order.priority == 5) {
                stateText.setText(R.string.human_trans_order_status_refunding);
            } else if (order.priority == 6) {
                stateText.setText(R.string.human_trans_order_status_refunded);
            } else if (order.priority == 98) {
                stateText.setText(R.string.human_trans_order_status_not_paid);
            } else if (order.priority == 96 || order.priority == 97 || order.priority == 99) {
                stateText.setText(R.string.human_trans_order_status_deleted);
            } else {
                stateText.setText("");
            }
        }
    }
}
