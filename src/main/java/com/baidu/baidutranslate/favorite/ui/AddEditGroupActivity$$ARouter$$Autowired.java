/*
 * Copies routing extras into an AddEditGroupActivity: inject casts the target, reads mode and
 * groupId from its launching Intent, keeps the field's current value when either extra is absent,
 * and reads page as a plain string that is null when missing.
 */
package com.baidu.baidutranslate.favorite.ui;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class AddEditGroupActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    AddEditGroupActivity substitute = (AddEditGroupActivity)target;
    substitute.mode = substitute.getIntent().getIntExtra("mode", substitute.mode);
    substitute.groupId = substitute.getIntent().getLongExtra("groupId", substitute.groupId);
    substitute.page = substitute.getIntent().getStringExtra("page");
  }
}
