// Stand-in for the IOL8 chat SDK's OnlineStatsListener (the SDK's own classes are not available): online states of translators.
package com.te.iol8.telibrary.listener;

import com.te.iol8.telibrary.data.bean.TranslatorStatEntity;

public interface OnlineStatsListener {
    void successDo(TranslatorStatEntity entity);

    void errorDo();
}
