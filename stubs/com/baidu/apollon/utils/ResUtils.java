// Stand-in for the wallet SDK's resource lookup by name (apollon ResUtils): resolves names against the app's resources.
package com.baidu.apollon.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public final class ResUtils {
    private ResUtils() {
    }

    private static int ident(Context context, String name, String type) {
        if (context == null || name == null) {
            return 0;
        }
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int id(Context context, String name) {
        return ident(context, name, "id");
    }

    public static int layout(Context context, String name) {
        return ident(context, name, "layout");
    }

    public static int string(Context context, String name) {
        return ident(context, name, "string");
    }

    public static int drawable(Context context, String name) {
        return ident(context, name, "drawable");
    }

    public static int anim(Context context, String name) {
        return ident(context, name, "anim");
    }

    public static int style(Context context, String name) {
        return ident(context, name, "style");
    }

    public static int dimen(Context context, String name) {
        return ident(context, name, "dimen");
    }

    public static int color(Context context, String name) {
        return ident(context, name, "color");
    }

    /** The text of the named string, or "" when there is none. */
    public static String getString(Context context, String name) {
        int id = string(context, name);
        return id == 0 ? "" : context.getString(id);
    }

    public static int getColor(Context context, String name) {
        int id = color(context, name);
        return id == 0 ? 0 : context.getResources().getColor(id);
    }

    public static Drawable getDrawable(Context context, String name) {
        int id = drawable(context, name);
        return id == 0 ? null : context.getResources().getDrawable(id);
    }

    public static float getDimension(Context context, String name) {
        int id = dimen(context, name);
        return id == 0 ? 0f : context.getResources().getDimension(id);
    }

    public static Animation getAnimation(Context context, String name) {
        return AnimationUtils.loadAnimation(context, anim(context, name));
    }
}
