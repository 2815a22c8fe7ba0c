// Stand-in for the wallet SDK's collection-code page contract (CollectionCodeView), implemented by the page and driven
// by its presenter.
package com.baidu.wallet.collectioncode.ui;

import android.graphics.Bitmap;

import com.baidu.wallet.collectioncode.model.FetchPayingInfoResponse;
import com.baidu.wallet.collectioncode.model.PreCheckResponse;
import com.baidu.wallet.collectioncode.view.CollectionCodeListItem;

import java.util.ArrayList;
import java.util.HashMap;

public interface CollectionCodeView {
    void refreshPageTitle(PreCheckResponse.QRcodeTitle title);

    void refreshHeaderLogoAndTip(String portrait, String tip);

    void refreshHeaderCode(Bitmap code);

    void refreshCodeList(ArrayList<CollectionCodeListItem> list);

    void refreshBottom(String msg);

    void showDialog(int requestCode, HashMap<String, Object> info);

    void showPayStateAnimation(FetchPayingInfoResponse.RecvListItem item);

    void showLoadingDialog(int requestCode);

    void dissmissLoadingDialog(int requestCode);

    void finishActivity();
}
