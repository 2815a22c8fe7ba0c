// Stand-in for multiline-collapsingtoolbar (net.opacapp, not served): Material's collapsing toolbar, whose
// title keeps to one line instead of wrapping.
package net.opacapp.multilinecollapsingtoolbar;

import android.content.Context;
import android.util.AttributeSet;

public class CollapsingToolbarLayout extends com.google.android.material.appbar.CollapsingToolbarLayout {

    public CollapsingToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
