/*
 * Singleton table mapping a class's simple name to a short code, filled once in the private
 * constructor and read with getCode. Each code is the upper-case initial of the simple name plus a
 * digit counting up in registration order within that letter, so ActionBar gets A1 after
 * AutoCompleteTextView's A0. Entries cover platform widgets, androidx views and non-view types
 * such as AlertDialog, Toast and fragment classes. Only simple names are stored, so any class with
 * a matching simple name shares its code, while a subclass with another name gets none.
 */
package com.baidu.mobstat;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.ListFragment;
import android.os.Build;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.WebView;
import android.webkit.WebViewFragment;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;
import android.widget.VideoView;
import android.widget.ViewFlipper;
import android.widget.ViewSwitcher;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import java.util.HashMap;
import java.util.Locale;

public final class ViewNameCodes {

    private static final ViewNameCodes instance = new ViewNameCodes();
    /**
     * Keyed by simple class name and written only through addCode during construction, so after
     * getInstance the table is fixed.
     */
    private HashMap<String, String> codes = new HashMap<>();

    private ViewNameCodes() {
        // The map is always empty here, so the SDK level alone decides; below Ice Cream Sandwich
        // nothing is added and every getCode returns null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && codes.size() == 0) {
            // Each registration has its own try, so a class that cannot be resolved skips only its
            // own entry; catching Throwable also covers NoClassDefFoundError.
            try {
                addCode(AutoCompleteTextView.class.getSimpleName(), "A0");
            } catch (Throwable e) {
                logError(e);
            }
            try {
                // Stored by simple name only, so a class named ActionBar from any package maps to
                // A1.
                addCode(ActionBar.class.getSimpleName(), "A1");
            } catch (Throwable e) {
                logError(e);
            }
            try {
                addCode(AlertDialog.class.getSimpleName(), "A2");
            } catch (Throwable e) {
                logError(e);
            }
            try {
                addCode(Button.class.getSimpleName(), "B0");
            } catch (Throwable e) {
                logError(e);
            }
            try {
                addCode(CheckBox.class.getSimpleName(), "C0");
            } catch (Throwable e) {
                logError(e);
            }
            try {
                addCode(CheckedTextView.class.getSimpleName(), "C1");
            } catch (Throwable e) {
                logError(e);
            }
            try {
                // This framework class is looked up by a string name. Where Class.forName cannot
                // find it at this path, the exception is caught and logged as a warning, and D0 is
                // absent.
                addCode(Class.forName("com.android.internal.policy.DecorView").getSimpleName(), "D0");
            } catch (Throwable e) {
                logError(e);
            }
            try {
                // DrawerLayout comes from androidx; if that library is not on the classpath,
                // resolving the class literal throws an error that is caught below, and only D1 is
                // skipped.
                addCode(DrawerLayout.class.getSimpleName(), "D1");
            } catch (Throwable e) {
                logError(e);
            }
            try {
                addCode(EditText.class.getSimpleName(), "E0");
            } catch (Throwable e) {
                logError(e);
            }
            try {
                addCode(ExpandableListView.class.getSimpleName(), "E1");
            } catch (Throwable e) {
                logError(e);
            }
            try {
                addCode(FrameLayout.class.getSimpleName(), "F0");
            } catch (Throwable e) {
                logError(e);
            }
            try {
                // This is androidx.fragment.app.Fragment, but because the key is the simple name,
                // android.app.Fragment would map to F1 too.
                addCode(Fragment.class.getSimpleName(), "F1");
            } catch (Throwable e) {
                logError(e);
            }
            try {
                // Gallery (G0) and GridView (G1) share an initial and are told apart only by the
                // digit.
                addCode(Gallery.class.getSimpleName(), "G0");
            } catch (Throwable e) {
                logError(e);
            }
            try {
                addCode(GridView.class.getSimpleName(), "G1");
            } catch (Throwable e) {
                logError(e);
            }
            try {
                addCode(HorizontalScrollView.class.getSimpleName(), "H0");
            } catch (Throwable e) {
                logError(e);
            }
            try {
                addCode(ImageButton.class.getSimpleName(), "I0");
            } catch (Throwable e) {
                logError(e);
            }
            try {
                addCode(ImageSwitcher.class.getSimpleName(), "I1");
            } catch (Throwable e) {
                logError(e);
            }
            try {
                addCode(ImageView.class.getSimpleName(), "I2");
            } catch (Throwable e) {
                logError(e);
            }
            try {
                addCode(LinearLayout.class.getSimpleName(), "L0");
            } catch (Throwable e) {
                logError(e);
            }
            try {
                addCode(ListView.class.getSimpleName(), "L1");
            } catch (Throwable e) {
                logError(e);
            }
            try {
                // ListFragment is the platform android.app class; its simple name differs from
                // Fragment, so it has its own code, L2.
                addCode(ListFragment.class.getSimpleName(), "L2");
            } catch (Throwable e) {
                logError(e);
            }
            try {
                addCode(MultiAutoCompleteTextView.class.getSimpleName(), "M0");
            } catch (Throwable e) {
                logError(e);
            }
            try {
                addCode(NestedScrollView.class.getSimpleName(), "N0");
            } catch (Throwable e) {
                logError(e);
            }
            try {
                addCode(ProgressBar.class.getSimpleName(), "P0");
            } catch (Throwable e) {
                logError(e);
            }
            try {
                addCode(RadioButton.class.getSimpleName(), "R0");
            } catch (Throwable e) {
                logError(e);
            }
            try {
                addCode(RadioGroup.class.getSimpleName(), "R1");
            } catch (Throwable e) {
                logError(e);
            }
            try {
                addCode(RatingBar.class.getSimpleName(), "R2");
            } catch (Throwable e) {
                logError(e);
            }
            try {
                addCode(RelativeLayout.class.getSimpleName(), "R3");
            } catch (Throwable e) {
                logError(e);
            }
            try {
                // A lookup by the simple name RecyclerView returns R4 whichever package the view
                // came from.
                addCode(RecyclerView.class.getSimpleName(), "R4");
            } catch (Throwable e) {
                logError(e);
            }
            try {
                addCode(ScrollView.class.getSimpleName(), "S0");
            } catch (Throwable e) {
                logError(e);
            }
            try {
                // SearchView here is the appcompat class; the platform android.widget.SearchView
                // has the same simple name and so also maps to S1.
                addCode(SearchView.class.getSimpleName(), "S1");
            } catch (Throwable e) {
                logError(e);
            }
            try {
                addCode(SeekBar.class.getSimpleName(), "S2");
            } catch (Throwable e) {
                logError(e);
            }
            try {
                addCode(Spinner.class.getSimpleName(), "S3");
            } catch (Throwable e) {
                logError(e);
            }
            try {
                // Switch is the platform widget; a class with a different simple name, such as
                // SwitchCompat, gets no code.
                addCode(Switch.class.getSimpleName(), "S4");
            } catch (Throwable e) {
                logError(e);
            }
            try {
                addCode(SurfaceView.class.getSimpleName(), "S5");
            } catch (Throwable e) {
                logError(e);
            }
            try {
                addCode(SwipeRefreshLayout.class.getSimpleName(), "S6");
            } catch (Throwable e) {
                logError(e);
            }
            try {
                addCode(TabHost.class.getSimpleName(), "T0");
            } catch (Throwable e) {
                logError(e);
            }
            try {
                addCode(TableLayout.class.getSimpleName(), "T1");
            } catch (Throwable e) {
                logError(e);
            }
            try {
                addCode(TableRow.class.getSimpleName(), "T2");
            } catch (Throwable e) {
                logError(e);
            }
            try {
                addCode(TabWidget.class.getSimpleName(), "T3");
            } catch (Throwable e) {
                logError(e);
            }
            try {
                addCode(TextSwitcher.class.getSimpleName(), "T4");
            } catch (Throwable e) {
                logError(e);
            }
            try {
                addCode(TextView.class.getSimpleName(), "T5");
            } catch (Throwable e) {
                logError(e);
            }
            try {
                addCode(Toast.class.getSimpleName(), "T6");
            } catch (Throwable e) {
                logError(e);
            }
            try {
                addCode(ToggleButton.class.getSimpleName(), "T7");
            } catch (Throwable e) {
                logError(e);
            }
            try {
                addCode(TextureView.class.getSimpleName(), "T8");
            } catch (Throwable e) {
                logError(e);
            }
            try {
                // Toolbar is the appcompat class; android.widget.Toolbar shares the simple name
                // and so also gets T9.
                addCode(Toolbar.class.getSimpleName(), "T9");
            } catch (Throwable e) {
                logError(e);
            }
            try {
                // View and ViewGroup match only those exact simple names; a custom subclass named
                // MyLayout maps to neither V0 nor V1.
                addCode(View.class.getSimpleName(), "V0");
            } catch (Throwable e) {
                logError(e);
            }
            try {
                addCode(ViewGroup.class.getSimpleName(), "V1");
            } catch (Throwable e) {
                logError(e);
            }
            try {
                addCode(ViewStub.class.getSimpleName(), "V2");
            } catch (Throwable e) {
                logError(e);
            }
            try {
                addCode(VideoView.class.getSimpleName(), "V3");
            } catch (Throwable e) {
                logError(e);
            }
            try {
                addCode(ViewSwitcher.class.getSimpleName(), "V4");
            } catch (Throwable e) {
                logError(e);
            }
            try {
                addCode(ViewFlipper.class.getSimpleName(), "V5");
            } catch (Throwable e) {
                logError(e);
            }
            try {
                // ViewPager comes from androidx; ViewPager2 has a different simple name and has no
                // entry.
                addCode(ViewPager.class.getSimpleName(), "V6");
            } catch (Throwable e) {
                logError(e);
            }
            try {
                addCode(WebView.class.getSimpleName(), "W0");
            } catch (Throwable e) {
                logError(e);
            }
            try {
                // Last of 55 registrations; fewer entries exist if a class failed to resolve or a
                // name was already taken.
                addCode(WebViewFragment.class.getSimpleName(), "W1");
            } catch (Throwable e) {
                logError(e);
            }
        }
    }

    public static ViewNameCodes getInstance() {
        return instance;
    }

    /**
     * Failures are reported as warnings through BaiduLogger, whose enabled flag starts false, so
     * by default they print nothing.
     */
    private static void logError(Throwable e) {
        if (BaiduLogger.getInstance().isLoggable()) {
            BaiduLogger.getInstance().logWarn(e.toString());
        }
    }

    /**
     * NOTE：类名必须保持唯一，如果名字相同则不会被标识。
     */
    private void addCode(String name, String code) {
        // Empty names, such as getSimpleName gives for anonymous classes, are ignored.
        if (TextUtils.isEmpty(name)) {
            return;
        }
        // The first code registered for a name wins; a later duplicate is dropped, not
        // overwritten.
        if (codes.containsKey(name)) {
            return;
        }
        // Upper-casing with Locale.ENGLISH gives the same result whatever the device's default
        // locale and its case rules.
        codes.put(name, code.toUpperCase(Locale.ENGLISH));
    }

    public final String getCode(String name) {
        // Returns null for any name that was not registered.
        return codes.get(name);
    }
}
