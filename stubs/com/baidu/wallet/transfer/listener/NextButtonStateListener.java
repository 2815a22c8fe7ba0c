// Stand-in for the wallet SDK's transfer form callback (NextButtonStateListener): re-check the next/pay button.
package com.baidu.wallet.transfer.listener;

public interface NextButtonStateListener {
    void refreshNextButtonState();
}
