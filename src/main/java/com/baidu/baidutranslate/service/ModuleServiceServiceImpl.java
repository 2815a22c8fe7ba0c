/*
 * Handles a route by stopping the floating window service: for "/service/float_window" it builds
 * an explicit intent for FloatWindowService and passes it to stopService, while an empty or any
 * other route does nothing.
 */
package com.baidu.baidutranslate.service;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.baidu.baidutranslate.common.provider.IModuleServiceService;

@Route(name = "module_service", path = "/module/service")
public class ModuleServiceServiceImpl implements IModuleServiceService {
	@Override
	public void init(Context context) {}

	@Override
	public final void startModuleService(Context context, String route) {
		if (TextUtils.isEmpty(route)) {
			return;
		}
		Intent intent = new Intent();
		if (route.equals("/service/float_window")) {
			intent.setClass(context, FloatWindowService.class);
			context.stopService(intent);
		}
	}
}
