// Stand-in for the wallet SDK's cloud Quick Pass query/open request (HceOpenCardBean). No card issuer can be reached:
// opening records on the device that the service is open, backed by the wallet balance; a query before that answers
// 65231 (not open yet).
package com.baidu.wallet.hce.beans;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.api.BaiduWallet;
import com.baidu.wallet.core.beans.BaseBean;
import com.baidu.wallet.hce.datamodel.QueryAndOpenResponse;
import com.baidu.wallet.paysdk.datamodel.O2OBankInfo;
import com.baidu.wallet.paysdk.datamodel.O2OPayStyleInfo;

public class HceOpenCardBean extends BaseBean<QueryAndOpenResponse> {
    public static final int ERROR_NOT_OPEN = 65231;
    private boolean open;

    public HceOpenCardBean(Context context) {
        super(context);
    }

    public void setOpenCard(boolean open) {
        this.open = open;
    }

    @Override
    public int getBeanId() {
        return open ? HcePayBeanFactory.BEAN_ID_OPEN_CARD : HcePayBeanFactory.BEAN_ID_QUERY_CARD;
    }

    static boolean isOpened(Context context) {
        return context.getSharedPreferences("wallet_hce", Context.MODE_PRIVATE).getBoolean("opened", false);
    }

    static void setOpened(Context context, boolean opened) {
        context.getSharedPreferences("wallet_hce", Context.MODE_PRIVATE).edit().putBoolean("opened", opened).apply();
    }

    static QueryAndOpenResponse card(Context context) {
        QueryAndOpenResponse r = new QueryAndOpenResponse();
        r.acquirer_card_no = "";
        r.more_card = "1";
        r.pay = new O2OPayStyleInfo();
        r.pay.balance = new O2OPayStyleInfo.BalanceInfo();
        r.pay.balance.display_name = ResUtils.getString(context, "wallet_base_balance");
        r.pay.balance.enabled = "1";
        r.pay.balance.selected = "1";
        r.pay.easypay = new O2OBankInfo[0];
        return r;
    }

    @Override
    protected Object answer() throws BeanFailure {
        if (TextUtils.isEmpty(BaiduWallet.getInstance().getLoginToken())) {
            throw new BeanFailure(5003, "Please sign in");
        }
        if (open) {
            setOpened(mContext, true);
        } else if (!isOpened(mContext)) {
            throw new BeanFailure(ERROR_NOT_OPEN, ResUtils.getString(mContext, "wallet_hce_not_open"));
        }
        return card(mContext);
    }
}
