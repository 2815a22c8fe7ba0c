/*
 * Every group name maps to the one ARouter$$Group$$app class, whereas arouter-compiler writes a
 * separate ARouter$$Group$$ class for each group and maps each name to its own.
 */
package com.alibaba.android.arouter.routes;

// The route table arouter-compiler would write for the app (this build runs no annotation
// processor); made by build/routes.py from the @Route annotations.

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$app implements IRouteRoot {
    @Override
    public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
        routes.put("activity", ARouter$$Group$$app.class);
        routes.put("app", ARouter$$Group$$app.class);
        routes.put("arface", ARouter$$Group$$app.class);
        routes.put("bluetooth", ARouter$$Group$$app.class);
        routes.put("common", ARouter$$Group$$app.class);
        routes.put("discover", ARouter$$Group$$app.class);
        routes.put("feed", ARouter$$Group$$app.class);
        routes.put("functions", ARouter$$Group$$app.class);
        routes.put("funnyword", ARouter$$Group$$app.class);
        routes.put("human_trans", ARouter$$Group$$app.class);
        routes.put("ioc", ARouter$$Group$$app.class);
        routes.put("login_regist", ARouter$$Group$$app.class);
        routes.put("main", ARouter$$Group$$app.class);
        routes.put("mine", ARouter$$Group$$app.class);
        routes.put("module", ARouter$$Group$$app.class);
        routes.put("my_video", ARouter$$Group$$app.class);
        routes.put("ocr", ARouter$$Group$$app.class);
        routes.put("push", ARouter$$Group$$app.class);
        routes.put("reading", ARouter$$Group$$app.class);
        routes.put("settings_message", ARouter$$Group$$app.class);
        routes.put("skin_center", ARouter$$Group$$app.class);
        routes.put("utils", ARouter$$Group$$app.class);
        routes.put("welcome", ARouter$$Group$$app.class);
    }
}
