// Stand-in for the wallet SDK's view alpha helper (apollon ViewHelper).
package com.baidu.apollon.utils.support;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class ViewHelper {
    private ViewHelper() {
    }

    public static void setAlpha(View view, float alpha) {
        view.setAlpha(alpha);
    }

    /** Fades only the content: the text colour of a TextView, the image of an ImageView. */
    public static void setAlphaPartly(View view, float alpha) {
        int a = (int) (alpha * 255);
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            tv.setTextColor(tv.getTextColors().withAlpha(a));
        } else if (view instanceof ImageView) {
            ((ImageView) view).setImageAlpha(a);
        } else {
            view.setAlpha(alpha);
        }
    }
}
