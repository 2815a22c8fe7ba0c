/*
 * Shows the privacy-consent dialog in one of two modes chosen by the static factories. "launch"
 * shows the policy and service-agreement titles and a tip text whose embedded titles are clickable
 * links. "human_trans" hides both titles and shows a fixed text. The dialog cannot be cancelled,
 * so it closes only through agree or disagree, each of which dismisses it and then reports to the
 * optional PrivacyCallback.
 */
package com.baidu.baidutranslate.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.fragment.AgreementFragment;
import com.baidu.rp.lib.util.DensityUtil;

/**
 * 隐私协议弹窗（含《隐私政策》、《服务协议》）。
 */
public final class PrivacyDialog extends Dialog implements View.OnClickListener {
    private TextView policyView;
    private TextView protocolView;
    private TextView contentView;
    private MaxHeightScrollView scrollView;
    private TextView agreeView;
    private TextView disagreeView;
    private PrivacyCallback callback;
    private String policyType;

    private PrivacyDialog(Context context, String policyType) {
        super(context);
        this.policyType = policyType;
        // Back presses and outside touches do not close it, so the user has to pick a button.
        setCancelable(false);

        // remove title
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        final Window window = getWindow();
        // The 34dp side padding on the decor view insets the full-width dialog from the screen
        // edges.
        int margin = DensityUtil.dp2px(34);
        if (window != null) {
            window.getDecorView().setPadding(margin, 0, margin, 0);

            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            wlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(wlp);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }

        // init view
        setContentView(R.layout.widget_privacy_dialog);
        policyView = (TextView) findViewById(R.id.tv_privacy_policy);
        protocolView = (TextView) findViewById(R.id.tv_service_protocol);
        contentView = (TextView) findViewById(R.id.tv_privacy_content);
        scrollView = (MaxHeightScrollView) findViewById(R.id.scroll_view);
        agreeView = (TextView) findViewById(R.id.tv_agree);
        disagreeView = (TextView) findViewById(R.id.tv_disagree);

        if ("human_trans".equals(policyType)) {
            policyView.setVisibility(View.GONE);
            protocolView.setVisibility(View.GONE);
            contentView.setText(R.string.privacy_remain_content_human_trans);
            agreeView.setText(R.string.agree);
        } else {
            policyView.setVisibility(View.VISIBLE);
            protocolView.setVisibility(View.VISIBLE);
            agreeView.setText(R.string.agree);

            // set privacy text
            policyView.setText(wrapTitle(R.string.privacy_policy));
            protocolView.setText(wrapTitle(R.string.service_protocol));

            // set tip content
            final Context dialogContext = getContext();
            // Each link is placed by finding its wrapped title, e.g. "《隐私政策》", in the tip text and
            // spanning from that index to index plus length; if the text does not contain the
            // wrapped title, no span is added.
            String tipText = dialogContext.getString(R.string.privacy_remind_content);
            final String serviceTitle = wrapTitle(R.string.service_protocol);
            final String policyTitle = wrapTitle(R.string.privacy_policy);
            SpannableString spannable = new SpannableString(tipText);

            // privacy policy
            int pos = tipText.indexOf(policyTitle);
            if (pos >= 0) {
                spannable.setSpan(new PolicyLinkSpan(dialogContext, PolicyLinkSpan.LINK_TYPE_POLICY),
                        pos, pos + policyTitle.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            // service protocol
            pos = tipText.indexOf(serviceTitle);
            if (pos >= 0) {
                spannable.setSpan(new PolicyLinkSpan(dialogContext, PolicyLinkSpan.LINK_TYPE_SERVICE),
                        pos, pos + serviceTitle.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            contentView.setText(spannable);
            // Without LinkMovementMethod the ClickableSpans would not receive taps.
            contentView.setMovementMethod(LinkMovementMethod.getInstance());
        }

        // 限制tip content高度
        int maxHeight = DensityUtil.getScreenHeight() / 2;
        if (scrollView != null) {
            scrollView.setMaxHeight(maxHeight);
        }

        policyView.setOnClickListener(this);
        protocolView.setOnClickListener(this);
        agreeView.setOnClickListener(this);
        disagreeView.setOnClickListener(this);
    }

    /**
     * 封装标题
     * @param titleResId 标题文字资源ID
     * @return  封装后的字符串
     */
    private String wrapTitle(int titleResId) {
        // Adds 《 and 》 only where they are missing, so "A" becomes "《A》", "《A" becomes "《A》" and
        // "《A》" stays as it is.
        String policyTitle = getContext().getString(titleResId);
        StringBuilder builder = new StringBuilder();
        if (!policyTitle.startsWith("《")) {
            builder.append("《");
        }
        builder.append(policyTitle);
        if (!policyTitle.endsWith("》")) {
            builder.append("》");
        }
        return builder.toString();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_privacy_policy:
                AgreementFragment.openPrivacyPolicy(getContext());
                break;
            case R.id.tv_service_protocol:
                AgreementFragment.openServiceProtocol(getContext(), false);
                break;
            case R.id.tv_agree:
                // Dismisses before the callback, so the callback runs with the dialog already
                // closed.
                dismiss();
                if (callback != null) {
                    callback.onPublished();
                }
                break;
            case R.id.tv_disagree:
                dismiss();
                if (callback != null) {
                    callback.onDisagree();
                }
                break;
            default:break;
        }
    }

    /**
     * 设置回调
     * @param callback 隐私协议回调
     */
    public void setCallback(PrivacyCallback callback) {
        this.callback = callback;
    }

    /**
     * 创建应用启动时隐私弹窗
     * @param context 上下文
     */
    public static PrivacyDialog createLaunch(Context context) {
        return new PrivacyDialog(context, "launch");
    }

    /**
     * 创建人工翻译隐私弹窗
     * @param context 上下文
     */
    public static PrivacyDialog createHumanTrans(Context context) {
        return new PrivacyDialog(context, "human_trans");
    }

    /**
     * 协议点击链接
     */
    private static final class PolicyLinkSpan extends ClickableSpan {
        /**
         * Link types passed by the constructor: 1 opens the service agreement, and any other value
         * opens the privacy policy.
         */
        public static final int LINK_TYPE_SERVICE = 1;
        public static final int LINK_TYPE_POLICY = 0;
        private final Context context;
        private final int linkType;

        PolicyLinkSpan(Context context, int linkType) {
            this.context = context;
            this.linkType = linkType;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Links are drawn in app blue with no underline.
            ds.setUnderlineText(false);
            ds.setColor(ContextCompat.getColor(context, R.color.app_text_blue));
        }

        @Override
        public void onClick(View widget) {
            if (linkType == LINK_TYPE_SERVICE) {
                AgreementFragment.openServiceProtocol(widget.getContext(), false);
            } else {
                AgreementFragment.openPrivacyPolicy(widget.getContext());
            }
        }
    }

    /**
     * 隐私协议回调接口。
     */
    public interface PrivacyCallback {
        /**
         * 点击已阅读并同意
         */
        void onPublished();

        /**
         * 点击暂不同意
         */
        void onDisagree();
    }
}
