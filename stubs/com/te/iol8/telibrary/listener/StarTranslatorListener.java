// Stand-in for the IOL8 chat SDK's StarTranslatorListener (the SDK's own classes are not available): the recommended translators of a language pair.
package com.te.iol8.telibrary.listener;

import com.te.iol8.telibrary.data.bean.StarTranslatorEntity;

public interface StarTranslatorListener {
    void successDo(StarTranslatorEntity entity);

    void errorDo();
}
