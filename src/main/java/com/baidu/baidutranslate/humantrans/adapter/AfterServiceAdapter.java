/*
 * Feeds a ListView with the after-sale progress steps of one order. setData stores the order id
 * and the step list, and getView maps each step's index (0 to 4) to a title, a description and a
 * formatted time. Only the row at position 0 gets the highlighted indicator. Only a step with
 * index 1 shows the contact button, and its click opens a ContactServiceDialog with the stored
 * order id. setData does not call notifyDataSetChanged, so the caller must refresh the list after
 * it.
 */
package com.baidu.baidutranslate.humantrans.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.util.DateUtil;
import com.baidu.baidutranslate.humantrans.data.AnswerDetail;
import com.baidu.baidutranslate.humantrans.widget.ContactServiceDialog;
import com.baidu.rp.lib.util.ViewUtil;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 售后进度ListView adapter
 */
public final class AfterServiceAdapter extends BaseAdapter {

    /** 上下文 */
    private Context context;

    /** 数据 */
    private List<AnswerDetail.AnswerItem> items;

    /** 订单id */
    private String orderId;

    /**
     * 构造器
     *
     * @param context
     */
    public AfterServiceAdapter(Context context) {
        this.context = context;
    }

    /**
     * 设置数据
     *
     * @param orderId
     * @param items
     */
    public void setData(String orderId, List<AnswerDetail.AnswerItem> items) {
        this.orderId = orderId;
        this.items = items;
    }

    @Override
    public int getCount() {
        // Before setData runs, items is null, so the list reports zero rows instead of failing.
        if (items == null) {
            return 0;
        } else {
            return items.size();
        }
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_after_service_detail, null);
        }

        // Recycled rows are reused as they are; every view below is reset on each bind so the
        // previous item's state does not carry over.
        AnswerDetail.AnswerItem item = items.get(position);

        ImageView progressIndicatorImage = (ImageView) ViewUtil.findView(convertView, R.id.progress_indicator_image);
        TextView progressTitleText = (TextView) ViewUtil.findView(convertView, R.id.progress_title_text);
        TextView contactServiceBtn = (TextView) ViewUtil.findView(convertView, R.id.contact_customer_service_btn);
        TextView progressDescText = (TextView) ViewUtil.findView(convertView, R.id.progress_desc_text);
        TextView progressTimeText = (TextView) ViewUtil.findView(convertView, R.id.progress_time_text);

        // The first row is treated as the current step and gets the selected indicator; every
        // other row gets the plain one.
        if (position == 0) {
            progressIndicatorImage.setImageResource(R.drawable.after_service_progress_indicator_selected);
        } else {
            progressIndicatorImage.setImageResource(R.drawable.after_service_progress_indicator);
        }

        // It is hidden before the index check because rows are recycled; a row that last showed
        // index 1 would otherwise keep the button visible.
        contactServiceBtn.setVisibility(View.GONE);
        // An index outside 0 to 4 sets no title, so the title text is left as the recycled view
        // had it.
        if (item.getIndex() == 0) {
            progressTitleText.setText(R.string.after_service_apply);
        } else if (item.getIndex() == 1) {
            progressTitleText.setText(R.string.after_service_refuse);
            contactServiceBtn.setVisibility(View.VISIBLE);
        } else if (item.getIndex() == 2) {
            progressTitleText.setText(R.string.after_service_revise_finished);
        } else if (item.getIndex() == 3) {
            progressTitleText.setText(R.string.after_service_accept_refund);
        } else if (item.getIndex() == 4) {
            progressTitleText.setText(R.string.after_service_refund_finished);
        }
        progressDescText.setText(item.getText());
        // The duration is treated as seconds. The long literal 1000L keeps the product in long
        // arithmetic, so 1500000000 seconds becomes 1500000000000 ms without int overflow.
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
        progressTimeText.setText(DateUtil.formatTime(item.getDuration() * 1000L, format));

        // A new listener is attached on every bind. It carries no row data, so every visible
        // button opens the same order's dialog.
        contactServiceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onContactClick(v);
            }
        });

        return convertView;
    }

    /**
     * Each click builds a fresh dialog and passes the order id through setPhone; that id is the
     * only data the dialog gets here.
     */
    private void onContactClick(View v) {
        ContactServiceDialog contactServiceDialog = new ContactServiceDialog(context);
        contactServiceDialog.setPhone(orderId);
        contactServiceDialog.show();
    }
}
