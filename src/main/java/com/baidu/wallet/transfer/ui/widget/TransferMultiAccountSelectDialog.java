/*
 * Bottom dialog that lets the user choose between an old and a new payee account. onCreate sets
 * the layout, looks up the child views, and sizes the window to full width with a bottom
 * animation. setDatasAndListener then fills both rows from two TransferPayeeInfo objects. A row is
 * enabled and given its click listener only when its info is present and can_recv is "1";
 * otherwise the row and its texts are disabled and the name gets a small-type suffix. The views
 * are found only in onCreate, so the data call must come after the dialog has been created.
 */
package com.baidu.wallet.transfer.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.core.utils.StringUtils;
import com.baidu.wallet.transfer.datamodel.TransferPreCheckResponse;

public class TransferMultiAccountSelectDialog extends Dialog {
    /**
     * Kept because the view lookups and string reads throughout the dialog use this context.
     */
    protected Context mContext = null;
    public TransferMultiAccountSelectDialog(Context context) {
        // The one-argument form applies the EbpayPromptDialog style; the other form takes a
        // caller-supplied theme.
        super(context, ResUtils.style(context,"EbpayPromptDialog"));
        this.mContext = context;
    }
    public TransferMultiAccountSelectDialog(Context context, int arg1) {
        super(context, arg1);
        this.mContext = context;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, since requesting a window feature after the content is
        // set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResUtils.layout(mContext, "wallet_transfer_multi_account_select_dialog"));
        initViews();
        Window window = getWindow();
        window.setWindowAnimations(ResUtils.style(mContext, "wallet_base_bottom_dialog_anim"));
        // Width MATCH_PARENT and height WRAP_CONTENT make the dialog span the screen width and
        // only as tall as its rows. onWindowAttributesChanged passes the edited params to the
        // window.
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = window.getWindowManager().getDefaultDisplay().getHeight();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        onWindowAttributesChanged(params);
        this.setCancelable(true);// back键可以返回
    }
    
    private TextView titleText;
    private TextView oldAccountName;
    private TextView newAccountName;
    private TextView oldAccountNumber;
    private TextView newAccountNumber;
    private RelativeLayout oldAccountLayout;
    private RelativeLayout newAccountLayout;
    /**
     * Called from onCreate; until then every view field here is null.
     */
    private void initViews(){
        oldAccountLayout = (RelativeLayout)findViewById(ResUtils.id(mContext, "tansfer_multy_account_select_old"));
        newAccountLayout = (RelativeLayout)findViewById(ResUtils.id(mContext, "tansfer_multy_account_select_new"));
        
        oldAccountName = (TextView)findViewById(ResUtils.id(mContext, "tansfer_multy_account_select_old_name"));
        oldAccountNumber = (TextView)findViewById(ResUtils.id(mContext, "tansfer_multy_account_select_old_account"));
        newAccountName = (TextView)findViewById(ResUtils.id(mContext, "tansfer_multy_account_select_new_name"));
        newAccountNumber = (TextView)findViewById(ResUtils.id(mContext, "tansfer_multy_account_select_new_account"));

        titleText = (TextView)findViewById(ResUtils.id(mContext, "tansfer_multy_account_select_title"));
    }
    
    /**
     * Precondition: call after onCreate has run (after show or create), or the view fields are
     * null. Either info may be null; a null info shows the default user name with the marker
     * suffix and an empty number. Both rows share bdCanRecver, which is overwritten when the new
     * account is read.
     */
    public void setDatasAndListener(final TransferPreCheckResponse.TransferPayeeInfo oldAccountInfo,
            final TransferPreCheckResponse.TransferPayeeInfo newAccountInfo,
            final View.OnClickListener oldAccountListener,
            final View.OnClickListener newAccountListener) {
        
        // 账号信息处理
        String bdCanRecver = "";
        if (oldAccountInfo != null) {
            // 旧账户
            oldAccountNumber.setText(StringUtils.trimAll(oldAccountInfo.payee_account_display));

            bdCanRecver = oldAccountInfo.can_recv;
            // Only the exact value "1" enables the row; an empty or any other value greys it out.
            if (!TextUtils.isEmpty(bdCanRecver) && "1".equals(bdCanRecver)) {
                // 可以转账
                oldAccountLayout.setEnabled(true);
                // The name falls back to the default wallet-user string when payee_true_name is
                // empty, and the old-user string is always appended.
                oldAccountName
                        .setText((TextUtils.isEmpty(oldAccountInfo.payee_true_name) ? ResUtils.getString(mContext,
                                "wallet_transfer_wallet_user")
                                : oldAccountInfo.payee_true_name)
                                + ResUtils.getString(mContext, "wallet_transfer_wallet_old_user"));
                oldAccountName.setEnabled(true);
                oldAccountNumber.setEnabled(true);
                oldAccountLayout.setOnClickListener(oldAccountListener);
            } else {
                // 不能转账 置灰
                oldAccountLayout.setEnabled(false);
                oldAccountName.setEnabled(false);
                oldAccountNumber.setEnabled(false);
                // Same name text as the enabled case, but passed through
                // getSpannableStringWithSpecialSize so a smaller suffix is added.
                oldAccountName.setText(getSpannableStringWithSpecialSize((TextUtils.isEmpty(oldAccountInfo.payee_true_name) ? ResUtils
                        .getString(mContext, "wallet_transfer_wallet_user") : oldAccountInfo.payee_true_name)
                        + ResUtils.getString(mContext, "wallet_transfer_wallet_old_user")));
            }
        } else {
            // 不能转账 置灰
            oldAccountLayout.setEnabled(false);
            oldAccountName.setEnabled(false);
            oldAccountNumber.setEnabled(false);
            oldAccountName.setText(getSpannableStringWithSpecialSize(ResUtils.getString(mContext,
                    "wallet_transfer_wallet_user")
                    + ResUtils.getString(mContext, "wallet_transfer_wallet_old_user")));
            oldAccountNumber.setText("");
        }
        if(newAccountInfo != null) {
            newAccountNumber.setText(StringUtils.trimAll(newAccountInfo.payee_account_display));
            bdCanRecver = newAccountInfo.can_recv;
            if(!TextUtils.isEmpty(bdCanRecver) && "1".equals(bdCanRecver)){
                // 可以转账
                newAccountLayout.setEnabled(true);
                newAccountName.setEnabled(true);
                // Unlike the old row, the new row's name gets no appended string when enabled.
                newAccountName.setText(TextUtils.isEmpty(newAccountInfo.payee_true_name) ? ResUtils.getString(mContext,
                    "wallet_transfer_wallet_user") : newAccountInfo.payee_true_name);
                newAccountNumber.setEnabled(true);
                newAccountLayout.setOnClickListener(newAccountListener);
            } else {
                // 不能转账
                newAccountLayout.setEnabled(false);
                newAccountName.setEnabled(false);
                newAccountNumber.setEnabled(false);
                newAccountName.setText(getSpannableStringWithSpecialSize(TextUtils.isEmpty(newAccountInfo.payee_true_name) ? ResUtils.getString(mContext,
                    "wallet_transfer_wallet_user") : newAccountInfo.payee_true_name));
            }
        }else {
            // 没有账号 置灰
            newAccountLayout.setEnabled(false);
            newAccountName.setEnabled(false);
            newAccountNumber.setEnabled(false);
            newAccountName.setText(getSpannableStringWithSpecialSize(ResUtils.getString(mContext, "wallet_transfer_wallet_user")));
            newAccountNumber.setText("");
        }
    }
    
    /**
     * Appends the without-phone marker string to name and sizes only that part at 12sp. The span
     * starts at name.length(), so the name keeps its normal size. Example: a 2-character name
     * followed by a 4-character marker gets the span over indexes 2 to 6. EXCLUSIVE_EXCLUSIVE
     * keeps text inserted later at either edge outside the span.
     */
    protected CharSequence getSpannableStringWithSpecialSize(String name) {
        String withoutPhoneMarker = ResUtils.getString(mContext, "wallet_transfer_wallet_without_phone_mobile");
        SpannableStringBuilder ssb = new SpannableStringBuilder(name + withoutPhoneMarker);
        AbsoluteSizeSpan s12SP = new AbsoluteSizeSpan(12, true);
        // 追加部分使用12sp
        ssb.setSpan(s12SP, name.length(), ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }

}
