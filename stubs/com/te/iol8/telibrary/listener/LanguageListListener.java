// Stand-in for the IOL8 chat SDK's LanguageListListener (the SDK's own classes are not available): the languages translators offer.
package com.te.iol8.telibrary.listener;

import com.te.iol8.telibrary.data.bean.LanguageListResultBean;

public interface LanguageListListener {
    void successDo(LanguageListResultBean bean, int requestCode);

    void errorDo();
}
