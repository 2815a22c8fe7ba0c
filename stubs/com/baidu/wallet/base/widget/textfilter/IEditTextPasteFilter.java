// Stand-in for the wallet SDK's paste filter contract: turns pasted text into what the field accepts.
package com.baidu.wallet.base.widget.textfilter;

public interface IEditTextPasteFilter {
    String filter(String pasted);
}
