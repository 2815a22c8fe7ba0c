// Stand-in for the wallet SDK's contact entry (ContractInfo): a phone number and the contact's name.
package com.baidu.wallet.core.utils.contacts;

public class ContractInfo {
    private final String mobile;
    private final String name;

    public ContractInfo(String mobile, String name) {
        this.mobile = mobile;
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }
}
