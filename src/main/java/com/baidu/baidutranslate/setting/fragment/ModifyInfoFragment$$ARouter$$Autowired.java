/*
 * Sets ModifyInfoFragment's initialText from the "content" string in the target's arguments Bundle
 * when ARouter injects it.
 */
package com.baidu.baidutranslate.setting.fragment;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ModifyInfoFragment$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ModifyInfoFragment substitute = (ModifyInfoFragment)target;
    // The target must be a ModifyInfoFragment with an arguments Bundle; a missing "content" key
    // leaves initialText null.
    substitute.initialText = substitute.getArguments().getString("content");
  }
}
