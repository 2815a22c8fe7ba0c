/*
 * Injects ARActivity's @Autowired field by copying the intent's "tid" string extra into topicId.
 * ARActivity.onCreate triggers this through ARouter inject before it reads topicId.
 */
package com.baidu.baidutranslate.arface.activity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

public class ARActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    ARouter.getInstance();
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ARActivity substitute = (ARActivity)target;
    // The target is cast without a check, so it must be an ARActivity.
    substitute.topicId = substitute.getIntent().getStringExtra("tid");

  }
}
