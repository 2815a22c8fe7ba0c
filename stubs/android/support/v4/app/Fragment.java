// Stand-in for the support-library Fragment that arouter-api 1.5.2 tests fragment routes against
// (no Jetifier in this build). The app's fragments are AndroidX ones, so none is of this type.
package android.support.v4.app;

import android.os.Bundle;

public class Fragment {
    public void setArguments(Bundle args) {
    }
}
