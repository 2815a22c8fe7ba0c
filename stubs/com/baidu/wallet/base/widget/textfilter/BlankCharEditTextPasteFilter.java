// Stand-in for the wallet SDK's blank-stripping paste filter (BlankCharEditTextPasteFilter).
package com.baidu.wallet.base.widget.textfilter;

public class BlankCharEditTextPasteFilter implements IEditTextPasteFilter {
    @Override
    public String filter(String pasted) {
        return pasted == null ? "" : pasted.replaceAll("\\s", "");
    }
}
