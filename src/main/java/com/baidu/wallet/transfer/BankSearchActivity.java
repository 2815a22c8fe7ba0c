/*
 * Shows the list of supported banks, which can optionally be picked. onCreate opens a progress
 * dialog and fires a bean request whose results come back to handleResponse or handleFailure.
 * handleResponse merges regular and hot banks, with hot banks relabelled '#'. It sorts them with
 * the pinyin comparator and records where each display letter first appears. BankAdapter uses that
 * letter-to-position map for section headers and the fast-scroll index. When the intent extra
 * allows clicks, tapping a row stores the bank in BankCardBinCache and closes the screen.
 */
package com.baidu.wallet.transfer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.baidu.apollon.base.widget.NetImageView;
import com.baidu.apollon.utils.GlobalUtils;
import com.baidu.apollon.utils.ResUtils;
import com.baidu.qapm.agent.instrument.Instrumented;
import com.baidu.qapm.agent.instrument.QapmTraceInstrument;
import com.baidu.wallet.base.widget.IndexableListView;
import com.baidu.wallet.core.utils.WalletGlobalUtils;
import com.baidu.wallet.paysdk.datamodel.Bank;
import com.baidu.wallet.paysdk.datamodel.SupportBankResponse;
import com.baidu.wallet.transfer.beans.SupportBankBean;
import com.baidu.wallet.transfer.beans.TransferBeanFactory;
import com.baidu.wallet.transfer.cache.BankCardBinCache;
import com.baidu.wallet.transfer.utils.PinyinComparator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;

/**
 * 选择支持的银行列表界面
 */
@Instrumented
public class BankSearchActivity extends TransferBaseActivity {

    /**
     * Returned by getTag and passed to the bean factory when the request bean is created.
     */
    private static final String PAGE_TAG = "BankSearchActivity";

    /**
     * 支持的银行列表
     */
    private IndexableListView mBankListView;
    /**
     * 支持的银行列表的适配器
     */
    private BankAdapter mAdapter;
    /**
     * 支持的银行列表
     */
    private ArrayList<Bank> mBankList = new ArrayList<Bank>();
    /**
     * 拼音的比较器
     */
    private PinyinComparator mPinyinComparator;

    /**
     * 获取所有支持的银行列表Bean
     */
    private SupportBankBean mBanksBean;

    /**
     * 索引字母到列表中第一个位置的映射
     */
    private LinkedHashMap<String, Integer> mIndexrMap = new LinkedHashMap<String, Integer>();

    /**
     * Read from the intent in onCreate; chooses the action bar title and whether rows react to
     * clicks.
     */
    private boolean isItemCanClick = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The enter and exit trace calls bracket the lifecycle method and must stay paired.
        QapmTraceInstrument.enterActivityLifecycleMethod(this, "onCreate");
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            isItemCanClick = getIntent().getBooleanExtra(
                    "intent_transfer_is_bankitem_canclick",
                    false);
        }
        setContentView(ResUtils.layout(mAct, "wallet_transfer_select_bank"));
        // 拼音的比较器
        mPinyinComparator = new PinyinComparator();
        mBankListView = (IndexableListView) findViewById(ResUtils.id(mAct,
                "bank_listview"));
        // Fast scrolling takes its sections from the adapter's SectionIndexer methods.
        mBankListView.setFastScrollEnabled(true);
        if (isItemCanClick) {
            initActionBar("wallet_transfer_select_bank");
        } else {
            initActionBar("wallet_transfer_support_bank_list");
        }

        mAdapter = new BankAdapter();
        mBankListView.setAdapter(mAdapter);
        // The dialog shown here is dismissed by handleResponse or handleFailure.
        WalletGlobalUtils.safeShowDialog(mAct, -1, "");
        if (mBanksBean == null) {
            // The bean is created once; this activity is its response callback, so results arrive
            // through handleResponse and handleFailure.
            mBanksBean = (SupportBankBean) TransferBeanFactory.getInstance()
                    .getBean(mAct,
                            3,
                            getTag());
        }
        mBanksBean.setResponseCallback(this);
        mBanksBean.execBean();
        QapmTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
    }

    @Override
    public void handleResponse(int bid, Object response, String info) {
        WalletGlobalUtils.safeDismissDialog(mAct, -1);
        // Responses that belong to other beans are ignored.
        if (bid == mBanksBean.getBeanId()) {
            SupportBankResponse res = (SupportBankResponse) response;
            // A null response leaves the list unchanged; the dialog has already been dismissed
            // above.
            if (res == null) {
                return;
            }
            mBankList.clear();
            // 添加银行列表
            if (res.bank != null)
                mBankList.addAll(Arrays.asList(res.bank));
            if (res.bank_hot != null) {
                // 添加热门银行列表
                // 热门银行的索引设置为#号，排列在最上面
                for (Bank bank : res.bank_hot) {
                    // Hot banks are relabelled '#' before merging. That label later picks the
                    // hot-bank header text and decides whether a row shows a logo.
                    bank.display_letter = "#";
                }
                mBankList.addAll(Arrays.asList(res.bank_hot));
            }
            Collections.sort(mBankList, mPinyinComparator);
            String old = "";
            // Records the index after sorting where display_letter first changes, compared
            // case-insensitively. Letters #,#,#,a,a,c give {#:0, a:3, c:5}. Keys are lower case to
            // match the lowercased section letters looked up later.
            for (int i = 0; i < mBankList.size(); i++) {
                Bank bank = mBankList.get(i);
                String letter = bank.display_letter.toLowerCase();
                if (!letter.equalsIgnoreCase(old)) {
                    old = letter;
                    mIndexrMap.put(letter, i);
                }
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void handleFailure(int bean_id, int errorCode, String strMsg) {
        WalletGlobalUtils.safeDismissDialog(mAct, -1);
        // A failure of the bank request shows the message and closes the page; other failures go
        // to the base class.
        if (bean_id == mBanksBean.getBeanId()) {
            GlobalUtils.toast(mAct, strMsg);
            finish();
        } else {
            super.handleFailure(bean_id, errorCode, strMsg);
        }
    }

    @Override
    protected String getTag() {
        return PAGE_TAG;
    }

    /**
     * 银行列表ListView的适配器
     */
    private class BankAdapter extends BaseAdapter implements SectionIndexer {
        @Override
        public Object[] getSections() {
            return getSectionLetters();
        }

        /**
         * 索引字母
         */
        private final String[] sectionLetters = new String[]{"\u70ed",
                "A", "B", "C",
                "D", "E", "F",
                "G", "H", "I",
                "J", "K", "L",
                "M", "N", "O",
                "P", "Q", "R",
                "S", "T", "U",
                "V", "W", "X",
                "Y", "Z"};
        private final LayoutInflater inflater;

        public BankAdapter() {
            inflater = LayoutInflater.from(mAct);
        }

        @Override
        public int getCount() {
            return mBankList != null ? mBankList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Positions past the end yield null rather than throwing.
            if (position < mBankList.size()) {
                return mBankList.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            BankViewHolder holder;
            // Reuses a recycled row when it carries a holder; otherwise it inflates a new row and
            // caches its child views in the tag.
            if (convertView != null && convertView.getTag() != null) {
                holder = (BankViewHolder) convertView.getTag();
            } else {
                convertView = inflater.inflate(
                        ResUtils.layout(mAct, "wallet_transfer_bank_info"),
                        null);
                holder = new BankViewHolder();
                holder.titleLayout = (LinearLayout) convertView.findViewById(ResUtils
                        .id(mAct, "bank_item_title_layout"));
                holder.titleView = (TextView) convertView.findViewById(ResUtils
                        .id(mAct, "item_title"));
                holder.logoView = (NetImageView) convertView.findViewById(ResUtils
                        .id(mAct, "bank_logo"));
                holder.nameView = (TextView) convertView.findViewById(ResUtils
                        .id(mAct, "bank_name"));
                holder.itemLayout = (RelativeLayout) convertView
                        .findViewById(ResUtils.id(mAct, "bank_item_layout"));
                convertView.setTag(holder);
            }
            // The listener is replaced on every bind because a recycled row can show a different
            // position. Disabling the layout and the flag check in onClick both block clicks in
            // list-only mode.
            holder.itemLayout.setEnabled(isItemCanClick);
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    QapmTraceInstrument.enterViewOnClick(this, v);
                    // Every return path calls exitViewOnClick so the trace calls stay paired.
                    if (!isItemCanClick) {
                        QapmTraceInstrument.exitViewOnClick();
                        return;
                    }
                    if (position < mBankList.size()) {
                        Bank info = mBankList.get(position);
                        // Hands the chosen bank's code, name and logo URL to the shared cache,
                        // then closes the page.
                        BankCardBinCache.getInstance().setBankCode(info.bank_code);
                        BankCardBinCache.getInstance().setBankName(info.display_name);
                        BankCardBinCache.getInstance().setBankLogo(info.logo_url);
                        finish();
                    }
                    QapmTraceInstrument.exitViewOnClick();
                }
            });
            String code = mBankList.get(position).display_letter;
            // 当前这一个位置是否是分组
            int section = getSectionForPosition(position);
            // 分组的第一项显示分组的View，否则隐藏
            if (position == getPositionForSection(section)) {
                // Only the first row of a section shows a header. With {#:0, a:3, c:5}, row 3 maps
                // to section 1 (A), which starts at 3, so its header shows. Row 4 also maps to
                // section 1 but is not 3, so its header is hidden.
                holder.titleLayout.setVisibility(View.VISIBLE);
                // Rows labelled '#' map to section 0 because no letter starts at or before them.
                // That makes row 0 the section start, and it gets the hot-bank title from
                // resources.
                if ("#".equals(code)) {
                    holder.titleView.setText(ResUtils.getString(mAct, "wallet_transfer_hot_bank"));
                } else {
                    holder.titleView.setText(code);
                }
            } else {
                holder.titleLayout.setVisibility(View.GONE);
            }
            // 加载网络图片显示失败，后替换为默认图
            if ("#".equals(code)) {
                // Only hot banks show a logo. The default drawable is set before the URL, so a
                // recycled view's old image is replaced at once.
                holder.logoView.setVisibility(View.VISIBLE);
                holder.logoView.setImageResource(ResUtils.drawable(
                        BankSearchActivity.this.getApplicationContext(), "wallet_base_icon_bank_default"));
                holder.logoView.setImageUrl(mBankList.get(position).logo_url);
            } else {
                holder.logoView.setVisibility(View.GONE);
            }
            holder.nameView.setText(mBankList.get(position).display_name);
            return convertView;
        }

        private class BankViewHolder {
            private LinearLayout titleLayout;
            private TextView titleView;
            private NetImageView logoView;
            private TextView nameView;
            private RelativeLayout itemLayout;
        }

        public String[] getSectionLetters() {
            return sectionLetters;
        }

        @Override
        public int getPositionForSection(int section) {
            // Walks back from the requested section to the nearest earlier letter that has rows.
            // With {#:0, a:3, c:5}, section 2 (B) falls back to A and returns 3; it returns 0 when
            // nothing is found.
            for (int i = section; i >= 0; i--) {
                String sectionName = getSectionLetters()[i].toLowerCase();
                if (mIndexrMap.containsKey(sectionName)) {
                    return mIndexrMap.get(sectionName);
                }
            }
            return 0;
        }

        @Override
        public int getSectionForPosition(int position) {
            // Scans from Z downward and returns the first section whose starting row is at or
            // before the position. Row 4 skips C, which starts at 5, and B, which is absent, then
            // returns 1 for A. Rows before every letter's start give 0.
            for (int i = getSectionLetters().length - 1; i >= 0; i--) {
                String sectionName = getSectionLetters()[i].toLowerCase();
                if (mIndexrMap.containsKey(sectionName)) {
                    if (position >= mIndexrMap.get(sectionName)) {
                        return i;
                    }
                }
            }
            return 0;
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Adds only trace calls around the superclass behaviour.
        QapmTraceInstrument.enterOnWindowFocusChanged(this, hasFocus);
        super.onWindowFocusChanged(hasFocus);
        QapmTraceInstrument.exitOnWindowFocusChanged(this);
    }

}
