/*
 * Handles a tap on TrafficFragment's promotion picture. It opens dto.url through
 * BaiduWalletDelegate's openH5Module, using the tapped view's context.
 */
package com.baidu.traffic.ui;

import android.view.View;

import com.baidu.traffic.datamodel.GetTrafficFaceResponse;
import com.baidu.wallet.api.BaiduWalletDelegate;

/**
 * The promotion picture of TrafficFragment: opens the promotion's page.
 */
final class PromotionClickListener implements View.OnClickListener {
    private final TrafficFragment fragment;
    private final GetTrafficFaceResponse.ContentDto dto;

    PromotionClickListener(TrafficFragment fragment, GetTrafficFaceResponse.ContentDto dto) {
        this.fragment = fragment;
        this.dto = dto;
    }

    @Override
    public void onClick(View v) {
        // The url is read at tap time from the dto passed to the constructor.
        BaiduWalletDelegate.getInstance().openH5Module(v.getContext(), dto.url, true);
    }
}
