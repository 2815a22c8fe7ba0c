// Stand-in for the wallet SDK's digits-only paste filter (NumberEditTextPasteFilter).
package com.baidu.wallet.base.widget.textfilter;

public class NumberEditTextPasteFilter implements IEditTextPasteFilter {
    @Override
    public String filter(String pasted) {
        return pasted == null ? "" : pasted.replaceAll("[^0-9]", "");
    }
}
