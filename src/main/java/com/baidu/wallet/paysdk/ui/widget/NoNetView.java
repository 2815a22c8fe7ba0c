/*
 * Shows a full-size network-error panel with a reload button, and hands the caller's reload data
 * back when that button is pressed. The constructor loads two slide animations, attaches listeners
 * to them, inflates the panel layout into this view and registers the reload click. Callers drive
 * it through visibility: show stores the data and listener and makes the panel visible, hide
 * clears the data and removes it from layout, and notifyUrlFinish makes a visible panel invisible
 * while it keeps its space.
 */
package com.baidu.wallet.paysdk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.baidu.qapm.agent.instrument.Instrumented;
import com.baidu.qapm.agent.instrument.QapmTraceInstrument;
import com.baidu.apollon.utils.CheckUtils;
import com.baidu.apollon.utils.ResUtils;

/**
 * 断网、网络异常提示
 *
 */
@Instrumented
public class NoNetView extends RelativeLayout implements View.OnClickListener {
    /**
     * Callback for the reload button. It receives whatever string the last show call stored.
     */
    public static interface OnReloadClickListener {
        
        public void onReloadClick(String reloadData);
    }
    
    /**
     * Both animation fields are loaded by resource name in initAnimations, and each gets a
     * listener that holds this view.
     */
    private Animation slideInAnimation;
    
    private Animation slideOutAnimation;
    
    private OnReloadClickListener reloadListener;
    
    /**
     * Starts as "" and is reset to "" by hide, so a reload click after hide passes an empty string
     * rather than stale data.
     */
    private String reloadData = "";

    /**
     * 构造函数
     *
     * @param context
     * @param attrs
     */
    public NoNetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Animations are created before the layout is inflated. Neither step depends on the
        // other's result.
        initAnimations();
        initViews();
    }
    
    private void initAnimations() {
        slideInAnimation = ResUtils.getAnimation(getContext(),
                "wallet_base_slide_from_right");
        slideOutAnimation = ResUtils.getAnimation(getContext(),
                "wallet_base_slide_to_right");
        slideInAnimation.setAnimationListener(new SlideInAnimationListener(this));
        slideOutAnimation.setAnimationListener(new SlideOutAnimationListener(this));
    }
    
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(
                ResUtils.layout(getContext(), "wallet_base_no_net_error_layout"), this);
        // Resource ids are resolved by name at runtime, and onClick resolves the same name again
        // to match the clicked view.
        findViewById(ResUtils.id(getContext(), "reload_btn")).setOnClickListener(this);
    }
    
    /**
     * 隐藏提示
     */
    public void hide() {
        reloadData = "";
        setVisibility(View.GONE);
    }
    
    /**
     * 是否显示中
     */
    public boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }
    
    /**
     * 页面加载完成, 隐藏提示
     */
    public void notifyUrlFinish() {
        // Only a VISIBLE panel is switched to INVISIBLE, so a panel already GONE after hide stays
        // out of layout.
        if (isShowing()) {
            setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        QapmTraceInstrument.enterViewOnClick(this, v);
        // A rapid second tap is dropped. The exit call before returning keeps the trace enter/exit
        // pair balanced on every path.
        if (CheckUtils.isFastDoubleClick()) {
            QapmTraceInstrument.exitViewOnClick();
            return;
        }
        if (v.getId() == ResUtils.id(getContext(), "reload_btn")) {
            // With no listener registered through show, the click does nothing.
            if (reloadListener != null) {
                reloadListener.onReloadClick(reloadData);
            }
        }
        QapmTraceInstrument.exitViewOnClick();
    }
    
    /**
     * 显示提示
     */
    public void show(String reloadData, OnReloadClickListener reloadListener) {
        this.reloadData = reloadData;
        this.reloadListener = reloadListener;
        setVisibility(View.VISIBLE);
    }

}
