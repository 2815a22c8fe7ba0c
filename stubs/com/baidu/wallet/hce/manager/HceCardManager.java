// Stand-in for the wallet SDK's cloud Quick Pass card state (HceCardManager): the last open/query answer and the
// payment method chosen to back the card (balance first, then cards).
package com.baidu.wallet.hce.manager;

import com.baidu.wallet.hce.datamodel.QueryAndOpenResponse;
import com.baidu.wallet.paysdk.datamodel.O2OBankInfo;
import com.baidu.wallet.scancode.storage.ScanCodeLocalStore;

import java.util.List;

public final class HceCardManager {
    private static final HceCardManager INSTANCE = new HceCardManager();
    private QueryAndOpenResponse response;
    private int selectedIndex;

    private HceCardManager() {
    }

    public static HceCardManager getInstance() {
        return INSTANCE;
    }

    public static HceCardManager a() {
        return INSTANCE;
    }

    public synchronized void updateCardInfo(QueryAndOpenResponse r) {
        response = r;
        selectedIndex = r == null ? 0 : Math.max(0, ScanCodeLocalStore.findSelectIndex(r.pay) - 1);
    }

    public synchronized QueryAndOpenResponse getQueryResponse() {
        return response;
    }

    public synchronized QueryAndOpenResponse c() {
        return response;
    }

    public synchronized int getSelectedIndex() {
        return selectedIndex;
    }

    public synchronized void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    public synchronized O2OBankInfo getBankInfo(int index) {
        List<O2OBankInfo> list = ScanCodeLocalStore.bankInfos(response == null ? null : response.pay);
        return index >= 0 && index < list.size() ? list.get(index) : null;
    }

    public synchronized void clear() {
        response = null;
        selectedIndex = 0;
    }
}
