// Stand-in for the wallet SDK's transaction record (TransRecord): state 3 done, 2 or 9 not yet received;
// behav 1 paid out, 2 received; times as "yyyy-MM-dd HH:mm:ss".
package com.baidu.wallet.personal.datamodel;

import com.baidu.wallet.core.NoProguard;

import java.io.Serializable;

public class TransRecord implements NoProguard, Serializable {
    public int biz_type;
    public int state;
    public int behav;
    public String goods_name;
    public String goods_amount;
    public String pay_time;
    public String end_time;
    public String service_tel;
}
