/*
 * Shows a list of earlier transfer payees and the user's own bank cards, and hands the tapped
 * Payee back to the calling activity. Each request is built from a factory bean carrying a paging
 * cursor and a modify time. handleResponse appends the results to two source lists, and
 * updateListView flattens them, with section titles and a load-more row, into the single list the
 * adapter draws. Tapping load-more repeats the request from the cursor of the last response. On
 * failure a retry view appears if nothing is listed yet; otherwise a toast shows. The empty and
 * retry views sit in a ListView header, so click positions are shifted by the header count.
 */
package com.baidu.wallet.transfer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.apollon.base.widget.NetImageView;
import com.baidu.apollon.utils.DisplayUtils;
import com.baidu.apollon.utils.GlobalUtils;
import com.baidu.apollon.utils.ResUtils;
import com.baidu.qapm.agent.instrument.Instrumented;
import com.baidu.qapm.agent.instrument.QapmTraceInstrument;
import com.baidu.wallet.base.widget.WalletBaseEmptyView;
import com.baidu.wallet.core.utils.WalletGlobalUtils;
import com.baidu.wallet.transfer.beans.TransferBeanFactory;
import com.baidu.wallet.transfer.beans.TransferHistoryBean;
import com.baidu.wallet.transfer.util.AmountParser;
import com.baidu.wallet.transfer.datamodel.Payee;
import com.baidu.wallet.transfer.datamodel.TransferHistoryResponse;

import java.util.ArrayList;
import java.util.List;

@Instrumented
public class TransferHistoryActivity extends TransferBaseActivity {
    private static final String PAGE_TAG = "TransferHistoryActivity";

    private int mType;
    /**
     * Paging cursor sent with every request. "0" marks the first page, and handleResponse replaces
     * it with a non-empty start from the server so the next load-more continues from there.
     */
    private String mStart = "0";
    /**
     * Taken from next_modify_time only while mStart is still "0", that is from the first page,
     * then sent unchanged with every later page request.
     */
    private String mModifyTime = "0";
    private String mIsQueryBindCard = "1";// 每次进入都要访问一次本地绑卡数据

    /**
     * Chooses the compact empty/retry row (mPartEmptyLayout) over the full WalletBaseEmptyView. It
     * starts false and is not reassigned in this class, so setEmpty and setRedo take the full-view
     * branch.
     */
    private boolean mEmptyShortStyle = false;

    private TransferHistoryActivity.HistoryAdapter mAdapter;

    private ListView mHistoryLv;

    private WalletBaseEmptyView mEmptyLayout;
    private View mPartEmptyLayout;
    private TextView mPartEmptyText;

    /**
     * Flat list the adapter renders. updateListView rebuilds it from tansItems and myBakItems plus
     * the section-title and load-more rows.
     */
    private List<TransferHistoryActivity.TransferItem> alltems = new ArrayList<TransferHistoryActivity.TransferItem>();
    /**
     * History payees wrapped as moreitem rows. They build up across pages and are never cleared,
     * so each page is appended after the ones before it.
     */
    private List<TransferHistoryActivity.TransferItem> tansItems = new ArrayList<TransferHistoryActivity.TransferItem>();
    /**
     * The user's own cards from payer_card, wrapped as item rows.
     */
    private List<TransferHistoryActivity.TransferItem> myBakItems = new ArrayList<TransferHistoryActivity.TransferItem>();

    /**
     * Set from is_last_page on every response. It decides whether updateListView adds the
     * load-more row after the payee section.
     */
    boolean isMoreDataToLoad = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        QapmTraceInstrument.enterActivityLifecycleMethod(this, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(ResUtils.layout(mAct, "wallet_transfer_history_activity_layout"));
        initActionBar("wallet_transfer_select_hisotry_bank");

        // Passed as the first request parameter; it is 0 when the caller supplies no extra.
        mType = mAct.getIntent().getIntExtra("intent_history_type", 0);

        mHistoryLv = (ListView) findViewById(ResUtils.id(mAct, "container"));

        mAdapter = new TransferHistoryActivity.HistoryAdapter(mAct);

        initLvItemLisener();
        // Must run before setViewAdapter, because older Android releases reject addHeaderView
        // after setAdapter. It also assigns mEmptyLayout, which updateListView, setEmpty and
        // setRedo dereference.
        initHeader(null);
        setViewAdapter();
        fetchHistoryData();
        QapmTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
    }

    private void fetchHistoryData() {
        // A new bean is built on every call from the current cursor fields. This lets the first
        // load, the load-more row and both retry buttons share this method.
        TransferHistoryBean request = (TransferHistoryBean) TransferBeanFactory.getInstance().getBean(mAct, 5, getTag());
        request.setRequestParams(mType, mStart, mIsQueryBindCard, mModifyTime);
        request.setResponseCallback(this);
        request.execBean();
        // The loading dialog appears only while nothing is listed, so a load-more tap on a filled
        // list fetches without one. Both handlers dismiss it for what == 5.
        if (isEmpty()) {// 首次数据没过来时，显示数据加载框
            WalletGlobalUtils.safeShowDialog(mAct, -1, "");
        }
    }

    /**
     * Puts the chosen payee in the "payee" extra with RESULT_OK and finishes. A null payee does
     * nothing.
     */
    public void onListViewItemClick(Payee payee) {
        if (payee != null) {

            Intent intent = new Intent();
            intent.putExtra("payee", payee);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Rebuilds the list in a fixed order. Example: two payees, one card and more pages give [group
     * "history", moreitem A, moreitem B, loadmore, group "my cards", item C]. A section with no
     * entries gets no title row.
     */
    private void updateListView() {
        alltems.clear();

        if (tansItems != null && tansItems.size() > 0) {
            alltems.add(new TransferHistoryActivity.TransferItem(TransferHistoryActivity.TransferItem.group,
                    ResUtils.getString(mAct, "wallet_transfer_history_card")));
            alltems.addAll(tansItems);
            if (isMoreDataToLoad) {
                alltems.add(new TransferHistoryActivity.TransferItem(TransferHistoryActivity.TransferItem.loadmore,
                        ResUtils.getString(mAct, "wallet_transfer_click_load_more")));
            }
        }

        if (myBakItems != null && myBakItems.size() > 0) {
            alltems.add(new TransferHistoryActivity.TransferItem(TransferHistoryActivity.TransferItem.group,
                    ResUtils.getString(mAct, "wallet_transfer_my_bank_card")));
            alltems.addAll(myBakItems);
        }

        // If both sources are empty, the adapter is not notified and the empty header keeps its
        // state. handleResponse decides separately whether to show the empty view.
        if (alltems != null && !alltems.isEmpty()) {
            mAdapter.notifyDataSetChanged();
            mEmptyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Wraps each non-null card as an item row. A null or empty array adds nothing.
     */
    private void updatePayerCardList(Payee[] payerCards) {
        if (payerCards != null && payerCards.length > 0) {
            for (int i = 0; i < payerCards.length; i++) {
                Payee payee = payerCards[i];
                if (payee != null) {
                    TransferHistoryActivity.TransferItem item = new TransferHistoryActivity.TransferItem(TransferHistoryActivity.TransferItem.item, payee);
                    myBakItems.add(item);
                }
            }
        }
    }

    /**
     * Wraps each non-null payee as a moreitem row, appended after those from earlier pages.
     */
    private void updatePayeeList(Payee[] payees) {
        if (payees != null && payees.length > 0) {
            for (int i = 0; i < payees.length; i++) {
                Payee payee = payees[i];
                if (payee != null) {
                    TransferHistoryActivity.TransferItem item = new TransferHistoryActivity.TransferItem(TransferHistoryActivity.TransferItem.moreitem, payee);
                    tansItems.add(item);
                }
            }
        }
    }

    @Override
    public void handleResponse(int what, Object response, String msg) {
        if (what == 5) {
            if (response != null && response instanceof TransferHistoryResponse) {
                TransferHistoryResponse historyResponse = (TransferHistoryResponse) response;
                // Example: on the first response mStart is "0", so a next_modify_time of "T" is
                // stored. Later pages arrive after mStart has moved on and leave mModifyTime as
                // "T".
                if (TextUtils.equals("0", mStart) && !TextUtils.isEmpty(historyResponse.next_modify_time)) {
                    mModifyTime = historyResponse.next_modify_time;
                }

                if (!TextUtils.isEmpty(historyResponse.start)) {
                    mStart = historyResponse.start;
                }

                // Any value other than "1", including a missing one, keeps the load-more row.
                if (!TextUtils.isEmpty(historyResponse.is_last_page) && "1".equals(historyResponse.is_last_page)) {
                    isMoreDataToLoad = false;
                } else {
                    isMoreDataToLoad = true;
                }

                updatePayeeList(historyResponse.payee);
                updatePayerCardList(historyResponse.payer_card);
                updateListView();
                // True only on the first successful response. It switches the bind-card flag to
                // "0" for later requests. The empty view is shown only here, so a later page that
                // brings nothing leaves the list alone.
                if (!TextUtils.isEmpty(mIsQueryBindCard) && "1".equals(mIsQueryBindCard)) {
                    mIsQueryBindCard = "0";

                    if (isEmpty()) {
                        setEmpty();
                    }
                }
            } else {
                // Covers a null response or one of another type: the empty view shows only if
                // nothing is listed.
                if (isEmpty()) {
                    setEmpty();
                }
            }

            WalletGlobalUtils.safeDismissDialog(mAct, -1);
        }
    }

    @Override
    public void handleFailure(int what, int errorNo, String errorMsg) {
        if (what == 5) {
            WalletGlobalUtils.safeDismissDialog(mAct, -1);
            // With nothing on screen the user gets a retry view; with rows already shown, the list
            // stays and only the error text is toasted.
            if (isEmpty()) {
                setRedo();
            } else {
                GlobalUtils.toast(mAct, errorMsg);
            }

        } else {
            super.handleFailure(what, errorNo, errorMsg);
        }

    }

    /**
     * Holds the views found once per inflated row, stored with setTag so recycled rows skip
     * findViewById.
     */
    private class ViewHolder {
        NetImageView iconView;
        TextView nameView;

        TextView accountView;

        private TextView computerForMore;

        private TextView groupName;

        private LinearLayout computerForMoreWrap;

        private RelativeLayout groupRelative;
        private RelativeLayout itemRelative;
        private RelativeLayout itemRelativeTranslucent;
        private View itemRelativeLine;
    }

    /**
     * Reads alltems directly, so the activity must call notifyDataSetChanged after each rebuild.
     */
    public class HistoryAdapter extends BaseAdapter {
        private Context context;

        public HistoryAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return alltems.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null past the end; the click listener checks for null before casting.
            if (position < alltems.size()) {
                return alltems.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder = null;
            if (view == null) {
                view = LayoutInflater.from(mAct).inflate(ResUtils.layout(context, "wallet_transfer_list_item_bank"), parent, false);
                holder = new ViewHolder();

                holder.iconView = (NetImageView) view.findViewById(ResUtils.id(context, "icon"));
                holder.nameView = (TextView) view.findViewById(ResUtils.id(context, "name"));
                holder.accountView = (TextView) view.findViewById(ResUtils.id(context, "account"));

                holder.groupRelative = (RelativeLayout) view.findViewById(ResUtils.id(context, "group_relative"));
                holder.itemRelativeTranslucent = (RelativeLayout) view.findViewById(ResUtils.id(context, "item_relative_translucent"));
                holder.groupName = (TextView) view.findViewById(ResUtils.id(context, "group_name"));
                holder.itemRelative = (RelativeLayout) view.findViewById(ResUtils.id(context, "item_relative"));
                holder.computerForMore = (TextView) view.findViewById(ResUtils.id(context, "computer_for_more"));
                holder.computerForMoreWrap = (LinearLayout) view.findViewById(ResUtils.id(context, "computer_for_more_wrap"));
                holder.itemRelativeLine = view.findViewById(ResUtils.id(mAct, "item_relative_line"));

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            TransferHistoryActivity.TransferItem item = alltems.get(position);

            if (item != null) {
                // Each case sets all three containers' visibility, because a recycled view may
                // have last shown a different row type.
                switch (item.type) {

                case TransferItem.group:
                    holder.computerForMoreWrap.setVisibility(View.GONE);
                    holder.itemRelative.setVisibility(View.GONE);

                    holder.groupRelative.setVisibility(View.VISIBLE);
                    if (item != null && item.data != null && item.data instanceof String) {
                        holder.groupName.setText((String) item.data);
                    }
                    break;
                case TransferItem.loadmore:
                    holder.computerForMoreWrap.setVisibility(View.VISIBLE);
                    holder.itemRelative.setVisibility(View.GONE);
                    holder.groupRelative.setVisibility(View.GONE);

                    if (item != null && item.data != null && item.data instanceof String) {
                        holder.computerForMore.setText((String) item.data);
                    }

                    break;
                // No break here: moreitem falls through into the item case, so both payee row
                // types share the binding code and are told apart by the type checks below.
                case TransferItem.moreitem:
                    holder.computerForMoreWrap.setVisibility(View.GONE);
                    holder.itemRelative.setVisibility(View.VISIBLE);
                    holder.groupRelative.setVisibility(View.GONE);

                case TransferItem.item:
                    holder.computerForMoreWrap.setVisibility(View.GONE);
                    holder.itemRelative.setVisibility(View.VISIBLE);
                    holder.groupRelative.setVisibility(View.GONE);

                    if (item != null && item.data != null && item.data instanceof Payee) {

                        Payee payee = (Payee) item.data;
                        holder.nameView.setText(AmountParser.getPayeeName(context, payee));
                        holder.accountView.setText(payee.recv_bank_name + " " + payee.recv_card_num_display);

                        // Only own-card rows get the translucent overlay, when is_able_transfer is
                        // "0". History rows hide it explicitly in case the recycled view had it
                        // showing.
                        if (item.type == TransferHistoryActivity.TransferItem.item) {
                            if (!TextUtils.isEmpty(payee.is_able_transfer) && "0".equals(payee.is_able_transfer)) {
                                holder.itemRelativeTranslucent.setVisibility(View.VISIBLE);
                            } else {
                                holder.itemRelativeTranslucent.setVisibility(View.GONE);
                            }
                        } else {
                            holder.itemRelativeTranslucent.setVisibility(View.GONE);
                        }

                        loadBankIcon(holder, payee);
                    }

                    // Using the example list from updateListView: B at position 2 is followed by
                    // loadmore, so its divider is hidden. A at position 1 is followed by B, so it
                    // shows. On the last page B would be followed by the "my cards" group, which
                    // also hides it.
                    if (item.type == TransferHistoryActivity.TransferItem.moreitem) {// 下一项是加载更多或分组标题时不显示分割线
                        int nextPos = position + 1;
                        if (nextPos < alltems.size() && alltems.get(nextPos) != null
                                && alltems.get(nextPos).type == TransferHistoryActivity.TransferItem.loadmore) {
                            holder.itemRelativeLine.setVisibility(View.GONE);
                        } else {
                            nextPos = position + 1;
                            if (nextPos < alltems.size() && alltems.get(nextPos) != null
                                    && alltems.get(nextPos).type == TransferHistoryActivity.TransferItem.group) {
                                holder.itemRelativeLine.setVisibility(View.GONE);
                            } else {
                                holder.itemRelativeLine.setVisibility(View.VISIBLE);
                            }

                        }
                    } else {
                        holder.itemRelativeLine.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;
                }
            }
            return view;
        }

        private void loadBankIcon(TransferHistoryActivity.ViewHolder holder, Payee item) {
            // The view may be recycled from another payee, so the old remote image is released.
            // The default bank icon is set before the URL load starts.
            holder.iconView.releaseRemoteDrawable();
            holder.iconView.setImageResource(ResUtils.drawable(mAct, "wallet_base_icon_bank_default"));
            holder.iconView.setImageUrl(item.bank_code_url);
            // 10 dp converted to pixels for the device density, applied on all four sides.
            int paddingSize = DisplayUtils.dip2px(mAct, 10);
            holder.iconView.setPadding(paddingSize, paddingSize, paddingSize, paddingSize);

            holder.iconView.setBackgroundResource(ResUtils.drawable(mAct, "wallet_transfer_hisotry_icon_frame"));
        }
    }

    private void initLvItemLisener() {

        mHistoryLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                QapmTraceInstrument.enterAdapterViewOnItemClick(this, parent, view, position, id);
                // The ListView counts header rows in position. Example: with one header, a tap at
                // position 1 is adapter row 0; a tap on the header gives -1 and is ignored.
                position = position - mHistoryLv.getHeaderViewsCount();
                if ((position >= mAdapter.getCount()) || (position < 0)) {
                    QapmTraceInstrument.exitAdapterViewOnItemClick();
                    return;
                }

                if (mAct == null) {
                    QapmTraceInstrument.exitAdapterViewOnItemClick();
                    return;
                }
                // Section-title rows do nothing when tapped.
                if (mAdapter.getItem(position) == null || !(mAdapter.getItem(position) instanceof TransferHistoryActivity.TransferItem)
                        || ((TransferHistoryActivity.TransferItem) mAdapter.getItem(position)).type == TransferHistoryActivity.TransferItem.group) {
                    QapmTraceInstrument.exitAdapterViewOnItemClick();
                    return;
                }
                int type = ((TransferHistoryActivity.TransferItem) mAdapter.getItem(position)).type;
                if (type == TransferHistoryActivity.TransferItem.loadmore) {
                    // Requests the next page using the mStart cursor from the last response.
                    fetchHistoryData();
                    QapmTraceInstrument.exitAdapterViewOnItemClick();
                    return;
                }

                Object bean = ((TransferHistoryActivity.TransferItem) mAdapter.getItem(position)).data;
                if (bean == null) {
                    QapmTraceInstrument.exitAdapterViewOnItemClick();
                    return;
                }

                if ((type == TransferHistoryActivity.TransferItem.item || type == TransferHistoryActivity.TransferItem.moreitem) && (bean instanceof Payee)) {

                    Payee payee = (Payee) bean;
                    // Applies to both payee row types: a disabled entry shows its message, if any,
                    // and is not returned to the caller.
                    if(!TextUtils.isEmpty(payee.is_able_transfer) && "0".equals(payee.is_able_transfer)){
                        if(!TextUtils.isEmpty(payee.disabled_cardtype_msg)){
                            GlobalUtils.toast(mAct, payee.disabled_cardtype_msg);
                        }
                        QapmTraceInstrument.exitAdapterViewOnItemClick();
                        return;
                    }

                    onListViewItemClick(payee);
                }

                QapmTraceInstrument.exitAdapterViewOnItemClick();
            }
        });
    }

    private void insertEmptyHeader() {
        // Inflated with no parent. wrapHeader then gives it a RelativeLayout parent with full
        // width and content height.
        View emptyHeader = LayoutInflater.from(mAct).inflate(ResUtils.layout(mAct, "wallet_transfer_empty_layout"), null);
        mEmptyLayout = (WalletBaseEmptyView) emptyHeader.findViewById(ResUtils.id(mAct, "wallet_transfer_empty_view"));

        mPartEmptyLayout = emptyHeader.findViewById(ResUtils.id(mAct, "small_empty_layout"));
        mPartEmptyText = (TextView) emptyHeader.findViewById(ResUtils.id(mAct, "small_empty_tv"));
        wrapHeader(emptyHeader);
    }

    /**
     * 将头部视图包裹在RelativeLayout中后添加为列表头部
     * 
     * @param header
     */
    private void wrapHeader(View header) {
        RelativeLayout parentRelativeLayout = new RelativeLayout(mAct);
        parentRelativeLayout.addView(header, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mHistoryLv.addHeaderView(parentRelativeLayout);
    }

    public void initHeader(View headerView) {
        if (headerView != null) {
            wrapHeader(headerView);
        }
        // The empty header is always added, after any caller-supplied header, so it is the last
        // header row.
        insertEmptyHeader();
    }

    public void setViewAdapter() {
        mHistoryLv.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the "no history" state in whichever empty style mEmptyShortStyle selects.
     */
    public void setEmpty() {
        if (mEmptyShortStyle) {
            mPartEmptyLayout.setVisibility(View.VISIBLE);
            mPartEmptyText.setText(ResUtils.getString(mAct, "wallet_transfer_no_history"));
            mPartEmptyText.setCompoundDrawablesWithIntrinsicBounds(ResUtils.getDrawable(mAct, "wallet_transfer_icon_empty"), null, null, null);
        } else {
            mEmptyLayout.setVisibility(View.VISIBLE);
            mEmptyLayout.showOnlyTip1(ResUtils.drawable(mAct, "wallet_base_common_empty"), ResUtils.getString(mAct, "wallet_transfer_no_history"));
        }
    }

    /**
     * Shows the no-network state with a reload action. Both styles hide the view and call
     * fetchHistoryData again.
     */
    public void setRedo() {
        if (mEmptyShortStyle) {
            mPartEmptyLayout.setVisibility(View.VISIBLE);
            mPartEmptyText.setText(ResUtils.getString(mAct, "wallet_transfer_redo"));
            mPartEmptyText.setCompoundDrawablesWithIntrinsicBounds(ResUtils.getDrawable(mAct, "wallet_transfer_icon_info"), null, null, null);
            mPartEmptyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    QapmTraceInstrument.enterViewOnClick(this, v);
                    mPartEmptyLayout.setVisibility(View.GONE);
                    // The list is still empty here, so fetchHistoryData shows the loading dialog
                    // again.
                    fetchHistoryData();
                    QapmTraceInstrument.exitViewOnClick();
                }
            });
        } else {
            mEmptyLayout.setVisibility(View.VISIBLE);
            mEmptyLayout.showTip1_Tip2_NextBtn(ResUtils.drawable(mAct, "wallet_base_no_net"), ResUtils.getString(mAct, "wallet_base_no_network"),
                    ResUtils.getString(mAct, "wallet_base_no_network_reason"), ResUtils.getString(mAct, "bd_wallet_reload"),
                    new WalletBaseEmptyView.EmptyBtnClickListener() {

                        @Override
                        public void onBtnClick() {
                            mEmptyLayout.setVisibility(View.GONE);
                            fetchHistoryData();
                        }
                    });
        }
    }

    /**
     * True before the first data arrives and whenever both sources are empty. This drives the
     * loading dialog and the empty/retry choices.
     */
    public boolean isEmpty() {
        return alltems == null || alltems.isEmpty();
    }

    @Override
    protected String getTag() {
        return PAGE_TAG;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        QapmTraceInstrument.enterOnWindowFocusChanged(this, hasFocus);
        super.onWindowFocusChanged(hasFocus);

        QapmTraceInstrument.exitOnWindowFocusChanged(this);
    }

    /**
     * One row of the flat list. data holds a String for group and loadmore rows and a Payee for
     * item and moreitem rows; getView and the click listener branch on type.
     */
    static class TransferItem {
        /**
         * item marks the user's own cards and moreitem marks history payees. These values serve
         * only as labels and do not set display order.
         */
        public static final int item = 2;
        public static final int moreitem = 1;
        public static final int loadmore = 3;
        public static final int group = 0;

        public final int type;
        public final Object data;

        public TransferItem(int type, Object data) {
            this.type = type;
            this.data = data;
        }
    }

}
