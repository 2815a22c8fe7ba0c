// Stand-in for android-gif-drawable's GifImageView (native decoder not loadable on the build
// host): a plain ImageView that layouts can name.
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {
    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
