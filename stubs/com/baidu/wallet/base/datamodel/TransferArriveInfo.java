// Stand-in for the wallet SDK's arrival-time choices of a transfer (TransferArriveInfo).
package com.baidu.wallet.base.datamodel;

import com.baidu.wallet.core.NoProguard;

import java.io.Serializable;

public class TransferArriveInfo implements NoProguard, Serializable {
    public TransferArriveType[] arrive_type;
    public String default_type_value;
    public String arrive_explain;
    public String choose_explain;
    public String maintain_explain;

    public static class TransferArriveType implements NoProguard, Serializable {
        public String type_name;
        public String type_value;
        public String type_arrive_msg;
        /** The part of type_arrive_msg to highlight. */
        public String type_arrive_msg_hl;
    }
}
