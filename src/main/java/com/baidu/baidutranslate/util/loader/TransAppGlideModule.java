package com.baidu.baidutranslate.util.loader;

import android.content.Context;

import com.bumptech.glide.e.h;
import com.bumptech.glide.e_2;
import com.bumptech.glide.f_2;
import com.bumptech.glide.load.b.b.f;
import com.bumptech.glide.load.b.b.j;

/**
 * GLIDE 自定义的配置项
 */
public class TransAppGlideModule extends com.bumptech.glide.c.a_2 {

    @Override
    public final void a(Context context, f_2 builder) {
        super.a(context, builder);

        // The calculator is needed only for the single value passed into the builder below, so it
        // is not kept.
        com.bumptech.glide.load.b.b.j calculator = new j.a_2(context).a().b();

        // 图片加载配置
        com.bumptech.glide.e.h options = new com.bumptech.glide.e.h().a(com.bumptech.glide.load.b.j.a).g();
        builder.a(new com.bumptech.glide.load.b.b.h(calculator.a()))
                .a(new f(context)).a(options).a();
    }

    @Override
    public final void a(Context context, e_2 glide, com.bumptech.glide.j registry) {
        // Nothing is registered here beyond the parent call.
        super.a(context, glide, registry);
    }

    @Override
    public final boolean a() {
        return false;
    }
}
