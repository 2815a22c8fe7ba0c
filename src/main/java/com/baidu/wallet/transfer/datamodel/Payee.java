/*
 * A serializable transfer recipient, either a bank card ("1") or a transfer account ("10"), as
 * stated by recv_type. The public fields are filled one by one or through the all-string
 * constructor. getName chooses the name to display.
 */
package com.baidu.wallet.transfer.datamodel;

import android.text.TextUtils;

import com.baidu.wallet.core.NoProguard;

import java.io.Serializable;

/**
 * 支持绑卡接口的收款人对象
 */
public class Payee implements NoProguard, Serializable {

    /**
     * A fixed id lets stored payees still deserialize after compatible changes to the class.
     */
    private static final long serialVersionUID = 3684741248731242951L;

    /** 转账的收款方式-银行卡 */
    public static final String PAYEE_TYPE_BANKCARD = "1";

    /** 转账的收款方式-转账账户 */
    public static final String PAYEE_TYPE_ACCOUNT = "10";

    // 收款人对象的版本
    public final static int OBJECT_VERION = 5;

    /**
     * Leaves every field null.
     */
    public Payee() {
    }

    /**
     * All parameters are strings, so swapped arguments still compile; the positional order must
     * match the field list.
     */
    public Payee(String recv_type, String recv_name, String id_tpl,
            String check_bins, String recv_bank_code, String recv_bank_name,
            String recv_card_num, String recv_card_num_display,
            String display_letter, String is_hot, String portrait_sign,
            String bank_code_url, String true_name, String user_id,
            String is_able_transfer, String disabled_cardtype_msg,
            String is_offline, String offline_msg) {
        this.recv_type = recv_type;
        this.recv_name = recv_name;
        this.id_tpl = id_tpl;
        this.recv_bank_code = recv_bank_code;
        this.recv_bank_name = recv_bank_name;
        this.recv_card_num = recv_card_num;
        this.recv_card_num_display = recv_card_num_display;
        this.display_letter = display_letter;
        this.is_hot = is_hot;
        this.portrait_sign = portrait_sign;
        this.bank_code_url = bank_code_url;
        this.true_name = true_name;
        this.user_id = user_id;
        this.is_able_transfer = is_able_transfer;
        this.disabled_cardtype_msg = disabled_cardtype_msg;
        this.is_offline = is_offline;
        this.offline_msg = offline_msg;
    }

    /** 收款方式, 详见PAYEE_TYPE_BANKCARD， PAYEE_TYPE_ACCOUNT */
    public String recv_type;
    
    /** 收款姓名 */
    public String recv_name;
    
    /** 证件类型编号 */
    public String id_tpl;

    /** 银行id */
    public String recv_bank_code;
    
    /** 银行名称 */
    public String recv_bank_name;
    
    /** 收款卡号 */
    public String recv_card_num;

    /** 银行卡号后四位 */
    public String recv_card_num_display;
    
    /** 首字母 */
    public String display_letter;
    
    /** 是否是热门 */
    public String is_hot;
    
    /** 收款人的头像信息 */
    public String portrait_sign;
    
    /** 银行图片地址 */
    public String bank_code_url;

    public String true_name; // 真实姓名
    public String user_id; // 收款id(唯一标识)

    public String is_able_transfer;// 是否是可转账卡

    public String disabled_cardtype_msg;// 不可转账卡文案提示

    public String is_offline;// 是否下线

    public String offline_msg;// 下线提示文案

    /**
     * 取名优先级 true_name > recv_name>""
     */
    public String getName() {
        // For example, true_name "" and recv_name "abc" give "abc"; if both are empty the result
        // is "", never null.
        if (!TextUtils.isEmpty(true_name)) {
            return true_name;
        } else if (!TextUtils.isEmpty(recv_name)) {
            return recv_name;
        } else {
            return "";
        }
    }
}
