// Stand-in for the wallet SDK's transfer form callback (InputTouchListener): an input field was touched.
package com.baidu.wallet.transfer.listener;

public interface InputTouchListener {
    void onInputTouch();
}
