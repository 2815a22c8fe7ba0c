// Stand-in for support-v4's GravityCompat, which AndroidSwipeLayout 1.2.0 (built against the support library)
// calls; the app is on AndroidX, so the call goes to androidx.core.view.GravityCompat.
package android.support.v4.view;

public class GravityCompat {
    public static int getAbsoluteGravity(int gravity, int layoutDirection) {
        return androidx.core.view.GravityCompat.getAbsoluteGravity(gravity, layoutDirection);
    }
}
