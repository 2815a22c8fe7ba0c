/*
 * Sets ModifyNickNameFragment's nickname from the "nickName" string in the target's arguments
 * Bundle when ARouter injects it.
 */
package com.baidu.baidutranslate.setting.fragment;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ModifyNickNameFragment$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ModifyNickNameFragment substitute = (ModifyNickNameFragment)target;
    // The key is the case-sensitive "nickName"; the target needs an arguments Bundle, and a
    // missing key leaves nickname null.
    substitute.nickname = substitute.getArguments().getString("nickName");
  }
}
