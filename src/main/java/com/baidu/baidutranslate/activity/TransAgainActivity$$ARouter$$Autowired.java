/*
 * Copies three string intent extras, "query", "langFrom" and "langTo", into the matching fields of
 * a TransAgainActivity passed to inject, and fetches ARouter's SerializationService first.
 */
package com.baidu.baidutranslate.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class TransAgainActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    TransAgainActivity substitute = (TransAgainActivity)target;
    substitute.query = substitute.getIntent().getStringExtra("query");
    substitute.langFrom = substitute.getIntent().getStringExtra("langFrom");
    substitute.langTo = substitute.getIntent().getStringExtra("langTo");
  }
}
