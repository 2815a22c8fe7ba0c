/*
 * Backs a swipeable list of app-side human translation orders. The adapter holds the order list, a
 * map of selected order ids and a cache of fetched original texts, and AppItemHolder renders each
 * row and handles its comment and delete buttons. The swipe base class creates rows through
 * generateView, which stores a holder in the view tag, and binds them through fillValues, which
 * passes the current selection state to bind. toggleSelection does nothing unless selection mode
 * is on, and only finished orders can be added to the selection. confirmDelete sends all selected
 * ids in one request, while a row's delete button removes a single order, and each successful
 * deletion posts an ApiResponse on EventBus.
 */
package com.baidu.baidutranslate.humantrans.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.data.event.ApiResponse;
import com.baidu.baidutranslate.common.data.model.Language;
import com.baidu.baidutranslate.common.view.StandardDialog;
import com.baidu.baidutranslate.humantrans.data.HumanTransHistoryData;
import com.baidu.baidutranslate.humantrans.data.TransOrderInfo;
import com.baidu.baidutranslate.humantrans.fragment.HumanTransHistoryDetailFragment;
import com.baidu.baidutranslate.humantrans.fragment.OrderDetailFragment;
import com.baidu.baidutranslate.humantrans.fragment.OrderRecorder;
import com.baidu.baidutranslate.humantrans.imbridge.HumanTransConstants;
import com.baidu.baidutranslate.humantrans.imbridge.HumanTransHelper;
import com.baidu.baidutranslate.util.OfflineResourceUtil;
import com.baidu.baidutranslate.util.TranslateApi;
import com.baidu.rp.lib.net.JsonCallback;
import com.baidu.rp.lib.net.SimpleCallback;
import com.baidu.rp.lib.widget.ToastUtils;
import com.daimajia.swipe.SwipeLayout;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 人工翻译App订单列表适配器
 */
public final class HumanTransAppAdapter extends com.daimajia.swipe.adapters.BaseSwipeAdapter {

    /** 所有订单 */
    List<TransOrderInfo> orders;
    /** 选中的订单id */
    Map<String, Boolean> selectedIds;
    /** 是否是选择模式 */
    private boolean selectionMode;
    /** 是否可以侧滑 */
    private boolean swipeEnabled = true;
    /** 是否可以删除订单 */
    boolean canDelete = true;
    /** 维护订单id对应的原文 */
    Map<String, String> originalTexts = new HashMap<>();

    /**
     * Returns the TransOrderInfo itself, so lookups through the list widget yield the order.
     */
    @Override
    public Object getItem(int position) {
        return getOrder(position);
    }

    /**
     * The position serves as the id, so an id refers to whatever order currently sits at that
     * index.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    // 设置订单
    public void setOrders(List<TransOrderInfo> orders) {
        // Keeps the caller's list itself, so later appends and deletions modify that same list;
        // the selection map is left as it is.
        this.orders = orders;
    }

    // 添加订单
    public void appendOrders(List<TransOrderInfo> orders) {
        // With no list yet, the incoming list is adopted directly and the selection is not
        // adjusted.
        if (this.orders == null) {
            this.orders = orders;
        } else if (orders != null) {
            if (selectedIds != null && !selectedIds.isEmpty()) {
                if (orders != null && selectionMode) {
                    // getCount still reports the old size here because addAll runs afterwards. For
                    // example, 3 selected of 3 loaded counts as all selected, and each new order's
                    // id is then put into selectedIds so the select-all state extends to the new
                    // page.
                    boolean isAllSelected = getSelectedCount() == getCount() && getCount() != 0;
                    if (isAllSelected) {
                        for (int i = 0; i < orders.size(); i++) {
                            selectedIds.put(orders.get(i).orderId, true);
                        }
                    }
                }
            }
            this.orders.addAll(orders);
        }
    }

    //不可以侧滑
    public void disableSwipe() {
        // Turns swipe off for every row; bind then closes and locks any row that is open.
        swipeEnabled = false;
    }

    // 设置选择模式
    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        // Leaving selection mode drops all selected ids, so re-entering starts empty; the refresh
        // shows or hides every row's checkbox.
        if (!selectionMode && selectedIds != null) {
            selectedIds.clear();
        }
        notifyDataSetChanged();
    }

    // 是否是选择模式
    public boolean isSelectionMode() {
        return selectionMode;
    }

    // 选择／取消选择
    public void toggleSelection(int position) {
        // Ignored outside selection mode and while a batch delete is pending, since canDelete is
        // false from confirming until the request finishes.
        if (!selectionMode || !canDelete) {
            return;
        }
        // The map is created lazily here, in selectAll and in clearSelection; elsewhere a null map
        // means nothing is selected.
        if (selectedIds == null) {
            selectedIds = new HashMap<>();
        }
        String orderId = getOrder(position).orderId;
        final String orderStatus = getOrder(position).status;
        // A second tap on a selected order deselects it whatever its status.
        if (selectedIds.containsKey(orderId)) {
            selectedIds.remove(orderId);
        } else {
            // Unfinished orders cannot be selected: a toast is shown and the method returns before
            // the event and the refresh.
            if (!HumanTransHelper.isOrderFinished(orderStatus)) {
                ToastUtils.show(R.string.human_trans_order_can_not_delete);
                return;
            } else {
                selectedIds.put(orderId, true);
            }
        }
        // Posted only when the selection actually changed.
        EventBus.getDefault().post(new ApiResponse("human_trans_order_app_status_change"));
        notifyDataSetChanged();
    }

    // 全选
    public boolean selectAll() {
        if (selectedIds == null) {
            selectedIds = new HashMap<>();
        }
        // Finished orders are added and unfinished ones are skipped with a toast each, so the
        // result is false when at least one order was left out; ids already in the map stay
        // selected.
        boolean isSelectAll = true;
        for (int i = 0; i < getCount(); i++) {
            String orderId = getOrder(i).orderId;
            if (!HumanTransHelper.isOrderFinished(getOrder(i).status)) {
                ToastUtils.show(R.string.human_trans_order_can_not_delete);
                isSelectAll = false;
            } else {
                selectedIds.put(orderId, true);
            }
        }
        notifyDataSetChanged();
        return isSelectAll;
    }

    // 取消全选
    public void clearSelection() {
        // Creating the map here means later calls see an empty map rather than null.
        if (selectedIds == null) {
            selectedIds = new HashMap<>();
        }
        selectedIds.clear();
        notifyDataSetChanged();
    }

    // 确认删除
    public void confirmDelete(final Context context) {
        // With nothing selected, no dialog is shown.
        if (selectedIds == null || selectedIds.size() == 0) {
            return;
        }
        StandardDialog dialog = new StandardDialog(context);
        dialog.setMessage(R.string.fav_delete_hint);
        dialog.setListener(new StandardDialog.StandardDialogListener() {
            @Override
            public void onPositive() {
                // Blocks toggleSelection until onFinish, so the selected set cannot change while
                // the request is pending.
                canDelete = false;
                // Joins the selected ids with commas in map iteration order, e.g. ids a and b
                // become "a,b" or "b,a".
                StringBuilder sb = new StringBuilder();
                for (String id : selectedIds.keySet()) {
                    if (sb.length() != 0) {
                        sb.append(",");
                    }
                    sb.append(id);
                }
                TranslateApi.deleteOrder(context, sb.toString(), new JsonCallback() {
                    @Override
                    protected void onSuccess(Object obj) {
                        JSONObject result = (JSONObject) obj;
                        // errno 0 marks success; any other value leaves the list untouched and
                        // shows the failure toast.
                        if (result.optInt("errno") == 0) {
                            // Walks backwards so that removing index i does not shift the indices
                            // still to be visited; each removed order also loses its selection
                            // entry and its cached original text.
                            for (int i = getCount() - 1; i >= 0; i--) {
                                TransOrderInfo order = getOrder(i);
                                if (selectedIds != null && selectedIds.containsKey(order.orderId)) {
                                    orders.remove(i);
                                    selectedIds.remove(order.orderId);
                                    originalTexts.remove(order.orderId);
                                }
                            }
                            notifyDataSetChanged();
                            // Posted after the list has shrunk and the view has been refreshed.
                            EventBus.getDefault().post(new ApiResponse("human_trans_order_app_list"));
                        } else {
                            showDeleteFailed();
                        }
                    }

                    @Override
                    protected void onFailure(Throwable t) {
                        showDeleteFailed();
                    }

                    @Override
                    protected void onFinish() {
                        // Runs after either outcome and re-enables selection.
                        canDelete = true;
                    }
                });
            }

            @Override
            public void onNegative() {

            }
        });
        dialog.show();
    }

    // 选中项数量
    public int getSelectedCount() {
        // Zero when no map has been created yet.
        return selectedIds == null ? 0 : selectedIds.size();
    }

    public void openDetail(Context context, int position) {
        TransOrderInfo order = getOrder(position);
        // Photo and literal orders open the order detail screen by id. Every other type is copied
        // into a HumanTransHistoryData with time, duration, session id, type and content, and that
        // opens the history detail screen.
        if (order.orderType == HumanTransConstants.typePhoto || order.orderType == HumanTransConstants.typeLiteral) {
            OrderDetailFragment.start(context, order.orderId);
        } else {
            HumanTransHistoryData transData = new HumanTransHistoryData();
            transData.setCreateTime(order.orderTime);
            transData.setUpdateTime(order.duration);
            transData.setContent(order.sessionId);
            transData.setStatus(order.orderType);
            transData.setTranslator(order.getContent());
            HumanTransHistoryDetailFragment.start(context, transData);
        }
    }

    public TransOrderInfo getOrder(int position) {
        // No bounds or null check: the list must be set and the position must be below getCount.
        return orders.get(position);
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return orders == null ? 0 : orders.size();
    }

    @Override
    public View generateView(int position, ViewGroup parent) {
        // Inflated once per row view; the holder in the tag looks up the child views a single
        // time, and fillValues reuses it.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_human_trans_history_app, parent, false);
        AppItemHolder holder = new AppItemHolder(itemView);
        itemView.setTag(holder);
        return itemView;
    }

    @Override
    public void fillValues(int position, View itemView) {
        AppItemHolder holder = (AppItemHolder) itemView.getTag();
        // Selection is looked up by order id, not position, so it follows the order when rows
        // shift after deletions or appends.
        boolean selected = selectedIds != null && selectedIds.containsKey(getOrder(position).orderId);
        holder.bind(position, getOrder(position), selectionMode, selected, swipeEnabled);
    }

    static void showDeleteFailed() {
        // Shared by the batch and single delete callbacks, for both server errors and request
        // failures.
        ToastUtils.show(R.string.delete_failed);
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every row uses the same SwipeLayout id, which the base class uses to find the layout
        // that swipes.
        return R.id.history_app_swipe;
    }

    /**
     * Inner, non-static class, so its callbacks reach the adapter's orders, originalTexts and
     * canDelete and can call notifyDataSetChanged.
     */
    final class AppItemHolder implements View.OnClickListener {

        private Context context;
        SwipeLayout swipeLayout;
        private CheckBox checkBox;
        private TextView typeText;
        private TextView langText;
        private TextView commentButton;
        private TextView timeSpendText;
        private TextView orderTimeText;
        private TextView orderIdText;
        private TextView orderDescText;
        private View durationLayout;
        private TextView translatorNameText;
        private View translatorLayout;
        /**
         * Order last bound to this row; the click handlers read it because the same holder is
         * rebound as rows are reused.
         */
        TransOrderInfo currentOrder;
        private View priceLayout;
        private TextView priceText;
        private View originalLayout;
        private TextView originalText;

        AppItemHolder(View itemView) {
            context = itemView.getContext();
            swipeLayout = (SwipeLayout) itemView.findViewById(R.id.history_app_swipe);
            checkBox = (CheckBox) itemView.findViewById(R.id.history_check_box);
            typeText = (TextView) itemView.findViewById(R.id.human_trans_type_text);
            langText = (TextView) itemView.findViewById(R.id.human_trans_lang_text);
            commentButton = (TextView) itemView.findViewById(R.id.human_trans_to_comment_btn);
            translatorNameText = (TextView) itemView.findViewById(R.id.translator_name_text);
            translatorLayout = itemView.findViewById(R.id.translator_name_layout);
            durationLayout = itemView.findViewById(R.id.duration_layout);
            timeSpendText = (TextView) itemView.findViewById(R.id.time_spend_text);
            orderTimeText = (TextView) itemView.findViewById(R.id.order_time_text);
            orderIdText = (TextView) itemView.findViewById(R.id.order_id_text);
            originalLayout = itemView.findViewById(R.id.original_layout);
            originalText = (TextView) itemView.findViewById(R.id.original_text);
            priceLayout = itemView.findViewById(R.id.price_layout);
            priceText = (TextView) itemView.findViewById(R.id.price_text);
            orderDescText = (TextView) itemView.findViewById(R.id.order_desc_text);

            // The holder listens to both buttons, and onClick tells them apart by view id.
            commentButton.setOnClickListener(this);
            itemView.findViewById(R.id.delete_btn).setOnClickListener(this);
        }

        void bind(final int position, TransOrderInfo order, boolean selectionMode, boolean selected, boolean swipeEnabled) {
            this.currentOrder = order;
            // Rows swipe only when the adapter allows it and no selection is in progress.
            // Otherwise an open row is closed without animation before it is locked, so no delete
            // button stays exposed.
            if (swipeEnabled && !selectionMode) {
                swipeLayout.setSwipeEnabled(true);
            } else {
                swipeLayout.close(false, false);
                swipeLayout.setSwipeEnabled(false);
            }

            if (selectionMode) {
                checkBox.setVisibility(View.VISIBLE);
                checkBox.setChecked(selected);
            } else {
                checkBox.setVisibility(View.GONE);
            }

            // Types 1 and 2 are compared as raw numbers, while literal and photo come from
            // HumanTransConstants; an unknown type shows an empty label.
            if (order.orderType == 1) {
                typeText.setText(R.string.human_trans_order_type_voice);
            } else if (order.orderType == HumanTransConstants.typeLiteral || order.orderType == HumanTransConstants.typePhoto) {
                typeText.setText(R.string.human_trans_order_type_image_text);
            } else if (order.orderType == 2) {
                typeText.setText(R.string.human_trans_order_type_image_text_old);
            } else {
                typeText.setText("");
            }

            // Each language id is turned into an abbreviation and then a long name, and the two
            // are joined as "source-target".
            String src = HumanTransHelper.getLanguageAbbrById(context, order.fromLang);
            String srcText = Language.getLongLang(context, src);
            String dst = HumanTransHelper.getLanguageAbbrById(context, order.toLang);
            String dstText = Language.getLongLang(context, dst);
            String langText = srcText + "-" + dstText;
            this.langText.setText(langText);

            if (selectionMode) {
                commentButton.setVisibility(View.GONE);
            } else {
                commentButton.setVisibility(View.VISIBLE);
                // commentStatus 0 enables the comment action; any other value disables it and
                // shows the commented label.
                if (order.commentStatus == 0) {
                    commentButton.setEnabled(true);
                    commentButton.setText(R.string.human_trans_history_to_comment);
                } else {
                    commentButton.setEnabled(false);
                    commentButton.setText(R.string.human_trans_history_commented);
                }
            }
            // For literal and photo orders, the button text is replaced by the order status text,
            // and the enabled state chosen above is kept.
            if (order.orderType == HumanTransConstants.typeLiteral || order.orderType == HumanTransConstants.typePhoto) {
                commentButton.setText(HumanTransHelper.getOrderStatusText(context, order.status, order.commentStatus));
            }

            if (TextUtils.isEmpty(order.translatorName)) {
                translatorLayout.setVisibility(View.GONE);
            } else {
                translatorLayout.setVisibility(View.VISIBLE);
                translatorNameText.setText(order.translatorName);
            }

            // Duration is hidden when it is zero and for literal and photo orders.
            if (order.duration == 0 || order.orderType == HumanTransConstants.typeLiteral || order.orderType == HumanTransConstants.typePhoto) {
                durationLayout.setVisibility(View.GONE);
            } else {
                durationLayout.setVisibility(View.VISIBLE);
                // 时长以秒为单位，格式化为 [时:]分:秒
                long duration = order.duration;
                // Example: 3725 s gives 1 h, 2 min and 5 s and shows "1:02:05"; 65 s has no hour
                // part and shows "01:05".
                int hours = (int) (duration / 3600L);
                int minutes = (int) (duration % 3600L / 60L);
                int seconds = (int) (duration % 60L);
                StringBuilder sb = new StringBuilder();
                if (hours > 0) {
                    sb.append(hours);
                    sb.append(":");
                }
                if (minutes < 10) {
                    sb.append("0");
                }
                sb.append(minutes);
                sb.append(":");
                if (seconds < 10) {
                    sb.append("0");
                }
                sb.append(seconds);
                timeSpendText.setText(sb.toString());
            }

            // orderTime is in seconds and is multiplied by 1000 for Date; a new formatter with the
            // China locale is made on each bind.
            orderTimeText.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(order.orderTime * 1000L)));
            orderIdText.setText(order.orderId);

            if (!TextUtils.isEmpty(order.description)) {
                orderDescText.setText(order.description);
                orderDescText.setVisibility(View.VISIBLE);
            } else {
                orderDescText.setVisibility(View.GONE);
            }

            if (order.price > 0) {
                priceLayout.setVisibility(View.VISIBLE);
                // price is in hundredths, so 1250 shows as "12.5" through price_format; zero or a
                // negative value hides the row.
                priceText.setText(context.getString(R.string.price_format, String.valueOf(order.price / 100.0)));
            } else {
                priceLayout.setVisibility(View.GONE);
            }

            // The position in the tag lets the async callback below check whether this view still
            // shows the same row.
            originalText.setTag(position);
            if (!TextUtils.isEmpty(order.originalUrl)) {
                originalLayout.setVisibility(View.VISIBLE);
                // Photo orders show a fixed label instead of content. Types other than photo and
                // literal hide the block even when they have a URL.
                if (order.orderType == HumanTransConstants.typePhoto) {
                    originalText.setText(R.string.picture);
                } else if (order.orderType == HumanTransConstants.typeLiteral) {
                    // Fetched text is cached per order id, so a rebind shows it at once without
                    // another request.
                    if (!TextUtils.isEmpty(originalTexts.get(order.orderId))) {
                        originalText.setText(originalTexts.get(order.orderId));
                    } else {
                        // Cleared first, so a reused view does not show the previous order's text
                        // while loading.
                        originalText.setText("");
                        OfflineResourceUtil.requestAsync(order.originalUrl, new SimpleCallback() {
                            @Override
                            protected void onSuccess(Object obj) {
                                String originalTxt = (String) obj;
                                super.onSuccess(obj);
                                // The view is updated only if it was not rebound to another
                                // position in the meantime; the cache is filled either way.
                                if (position == (int) originalText.getTag()) {
                                    originalText.setText(originalTxt);
                                }
                                originalTexts.put(order.orderId, originalTxt);
                            }

                            @Override
                            protected void onFailure(Throwable t) {
                                // A failed fetch leaves the text empty and caches nothing, so the
                                // next bind tries again.
                                super.onFailure(t);
                            }
                        });
                    }
                } else {
                    originalLayout.setVisibility(View.GONE);
                }
            } else {
                originalLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.human_trans_to_comment_btn:
                    // Only these three types lead to a record. The chain then maps raw orderType
                    // values to a record type: 1 and 6 to voice, 2 to typeOne, 4 to literal, 5 to
                    // photo, and anything else to typeZero.
                    if (currentOrder.orderType == HumanTransConstants.typeZero || currentOrder.orderType == HumanTransConstants.typeOne
                            || currentOrder.orderType == HumanTransConstants.typeVoice) {
                        int recordType = HumanTransConstants.typeZero;
                        if (currentOrder.orderType == 1 || currentOrder.orderType == 6) {
                            recordType = HumanTransConstants.typeVoice;
                        } else if (currentOrder.orderType == 2) {
                            recordType = HumanTransConstants.typeOne;
                        } else if (currentOrder.orderType == 4) {
                            recordType = HumanTransConstants.typeLiteral;
                        } else if (currentOrder.orderType == 5) {
                            recordType = HumanTransConstants.typePhoto;
                        }
                        OrderRecorder.record(context, currentOrder.sessionId, currentOrder.getContent(), recordType);
                    }
                    break;
                case R.id.delete_btn:
                    // Unfinished orders are refused with a toast, and the row slides shut with
                    // animation.
                    if (!HumanTransHelper.isOrderFinished(currentOrder.status)) {
                        ToastUtils.show(R.string.human_trans_order_can_not_delete);
                        swipeLayout.close(true);
                        return;
                    }
                    // Captured because the holder may be rebound to another order before the
                    // response arrives.
                    final TransOrderInfo deletedOrder = currentOrder;
                    TranslateApi.deleteOrder(context, deletedOrder.orderId, new JsonCallback() {
                        @Override
                        protected void onSuccess(Object obj) {
                            JSONObject result = (JSONObject) obj;
                            if (result.optInt("errno") == 0) {
                                swipeLayout.close(false);
                                // Removed by object rather than by position, so the right order is
                                // removed even if rows moved during the request.
                                orders.remove(deletedOrder);
                                notifyDataSetChanged();
                                EventBus.getDefault().post(new ApiResponse("human_trans_order_app_list"));
                            } else {
                                showDeleteFailed();
                            }
                        }

                        @Override
                        protected void onFailure(Throwable t) {
                            showDeleteFailed();
                        }

                        @Override
                        protected void onFinish() {
                            canDelete = true;
                        }
                    });
                    break;
            }
        }
    }

}
