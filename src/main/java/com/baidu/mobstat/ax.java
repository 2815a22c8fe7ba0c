/*
 * Collects view-tracking data for the resumed activity on one background handler thread and
 * reports it when the activity pauses. The resume, pause, scan, click, back-key and scroll entry
 * points capture the current time on the calling thread and post their work to handler c. Because
 * that handler runs everything in order on one thread, the shared fields (last click, snapshot
 * list, the s and t record maps, the scroll-listener list) are only mutated there. A typical cycle
 * is resume a(Activity), then c(Activity) scans and debounced scroll scans, then clicks or back
 * presses, then pause b(Activity). The pause step closes open records, sends the s records through
 * ba.a().a and the merged t records through ba.a().b, clears both maps and detaches every scroll
 * listener. Mode f can be changed from any thread and is read by the skip check a(View).
 */
package com.baidu.mobstat;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public final class ax {
    /**
     * Created eagerly, so the worker thread starts when the class is initialised; every caller
     * shares this one instance through a().
     */
    private static final ax u = new ax();
    // background handler that runs all crawling work
    private Handler c;
    // application context
    private Context a;
    // resume time of the current activity
    private long g;
    // pause time of the current activity
    private long h;
    // currently resumed activity
    private WeakReference<Activity> b;
    // page name recorded at the last pause
    private String j;
    // set when an activity resumed shortly after a click on the previous page
    private boolean p;
    // set on resume; the first scan afterwards also collects feed items
    private boolean d = true;
    // views carrying the scroll listener
    private ArrayList<WeakReference<View>> e = new ArrayList<WeakReference<View>>();
    // crawl mode, one of the values of q.a_2
    private volatile int f = q.a_2.a;
    // views sorted by area, largest first, followed by the root view
    private List<WeakReference<View>> r = new ArrayList<WeakReference<View>>();
    // whether the view snapshot above was taken
    private boolean q_2;
    // exposure records per view
    private HashMap<WeakReference<View>, ArrayList<as>> s = new HashMap<WeakReference<View>, ArrayList<as>>();
    // feed item records per container view, grouped by element id
    private HashMap<WeakReference<View>, HashMap<String, ArrayList<at>>> t = new HashMap<WeakReference<View>, HashMap<String, ArrayList<at>>>();
    // last click: time, page, path, text, flag and element id
    private long i;
    private String k;
    private String l;
    private String m;
    private boolean n;
    private String o;
    /**
     * Attached to each tracked view's observer by a(View, listener, list) and removed in bulk at
     * pause. Each scroll event only reschedules the debounced scan for the activity held in b, so
     * scrolling costs no tree walk until it stops.
     */
    private ViewTreeObserver.OnScrollChangedListener v = new ViewTreeObserver.OnScrollChangedListener() {
        public final void onScrollChanged() {
            a(b);
        }
    };
    // scan waiting to run after scrolling
    private Runnable w = null;
    // WebView content height and scale, read on the UI thread under the lock z
    float x = 0.0F;
    float y = 0.0F;
    Object z = new Object();

    /**
     * Single shared instance; the constructor is private so no second worker thread is created.
     */
    public static ax a() {
        return u;
    }

    /**
     * The looper thread is started before the Handler is built on it, because getLooper needs a
     * started thread; the thread is never quit here.
     */
    private ax() {
        HandlerThread thread = new HandlerThread("feedViewCrawlerThread");
        thread.start();
        this.c = new Handler(thread.getLooper());
    }

    /**
     * Written directly on the caller's thread; f is volatile so the worker thread sees the new
     * mode on its next skip check.
     */
    public final void a(final int mode) {
        this.f = mode;
    }

    /**
     * True only in mode q.a_2.c, in which a(View) treats every view as not tracked.
     */
    public final boolean b() {
        return this.f == q.a_2.c;
    }

    // True when the view must not be tracked in the current mode
    private boolean a(View v) {
        // Mode q.a_2.a tracks everything. Mode q.a_2.b tracks only views whose tag -97002 holds a
        // Boolean, and any other mode skips all views; e.g. in mode b an untagged view returns
        // true.
        if (this.f == q.a_2.a) {
            return false;
        } else {
            return !(this.f == q.a_2.b && v != null && v.getTag(-97002) instanceof Boolean);
        }
    }

    /**
     * Resume entry point: the activity is held weakly so a queued task does not keep a finished
     * activity alive, and the time is taken before posting so queue delay does not shift it.
     */
    public final void a(Activity activity) {
        if (activity != null) {
            final WeakReference<Activity> ref = new WeakReference<Activity>(activity);
            final long time = System.currentTimeMillis();
            this.c.post(new Runnable() {

                public final void run() {
                    // Re-arms the one-time t collection done by the next c(Activity) scan.
                    d = true;
                    Activity activity = ref.get();
                    if (activity == null) {
                        return;
                    }

                    a = activity.getApplicationContext();
                    b = new WeakReference<Activity>(activity);
                    g = time;
                    String resumeValue = bn.b(activity);
                    String currentValue = j;
                    boolean flag = false;
                    // Only a non-empty page string that differs from the page stored at the last
                    // pause counts as a new page; resuming the same page leaves p as it was.
                    if (!TextUtils.isEmpty(resumeValue)) {
                        if (!resumeValue.equals(currentValue)) {
                            flag = true;
                        }
                    }
                    if (flag) {
                        // p is cleared first and set again only when every condition below holds.
                        p = false;
                        String lastClickPage = k;
                        String lastPausedPage = j;
                        long lastClickTime = i;
                        long resume = g;
                        boolean returned = false;
                        // p becomes true when the new page differs from the clicked page, the
                        // click happened on the page that last paused, the activity is not an n,
                        // and the resume follows the click by more than 0 and under 5000 ms. E.g.
                        // click at 10000 on page A, A pauses, B resumes at 12500: elapsed 2500, so
                        // p is true.
                        if (!TextUtils.isEmpty(resumeValue)) {
                            if (!TextUtils.isEmpty(lastClickPage)) {
                                if (!TextUtils.isEmpty(lastPausedPage)) {
                                    if (!resumeValue.equals(lastClickPage)) {
                                        if (lastClickPage.equals(lastPausedPage)) {
                                            if (!(activity instanceof n)) {
                                                long elapsed = resume - lastClickTime;
                                                if (elapsed > 0 && elapsed < 5000L) {
                                                    returned = true;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        if (returned) {
                            p = true;
                        }
                    }
                }
            });
        }
    }

    /**
     * Pause entry point: reports and clears everything collected for the page. The task runs on
     * the handler after any scan or click task posted earlier.
     */
    public final void b(final Activity activity) {
        if (activity != null) {
            final WeakReference<Activity> ref = new WeakReference<Activity>(activity);
            final long time = System.currentTimeMillis();

            c.post(new Runnable() {

                public final void run() {
                    // Stops a late scan from repeating the t collection until the next resume.
                    d = false;
                    Activity activity = (Activity) ref.get();
                    if (activity == null) {
                        return;
                    }
                    h = time;
                    String page = bn.b(activity);
                    j = page;
                    // A click made on a different page than the one pausing is no longer current,
                    // so its time is zeroed; that zero makes the next resume's elapsed check fail.
                    if (!TextUtils.isEmpty(k) && !k.equals(page)) {
                        i = 0L;
                    }

                    // With p set, one ar record is built from the remembered click fields and the
                    // snapshot taken during the scan.
                    if (p) {
                        long resume = g;
                        long pause = time;
                        List<WeakReference<View>> snapshots = r;
                        View view = null;
                        if (snapshots != null) {
                            // If no scan filled the snapshot, the root view alone is used.
                            if (snapshots.size() == 0) {
                                snapshots.add(new WeakReference<View>(bn.a(activity)));
                            }
                            // The first view still alive is used, which is the largest tracked
                            // view when the scan sorted r by area.
                            for (Object object : snapshots) {
                                if (object == null) {
                                    continue;
                                }
                                View candidate = (View) ((WeakReference) object).get();
                                if (candidate != null) {
                                    view = candidate;
                                    break;
                                }
                            }
                            if (!TextUtils.isEmpty(l)) {
                                String text = m;
                                if (!TextUtils.isEmpty(text)) {
                                    String pageName = bn.b(activity);
                                    String title = "";
                                    if (activity != null) {
                                        CharSequence charSequence = activity.getTitle();
                                        if (charSequence != null) {
                                            title = charSequence.toString();
                                        }
                                    }
                                    if (TextUtils.isEmpty(title)) {
                                        title = "";
                                    }
                                    // Titles longer than 256 characters are cut to the first 256.
                                    if (title.length() > 256) {
                                        title = title.substring(0, 256);
                                    }
                                    // Content size and snapshot size are both passed through ak.a
                                    // with the app context, and the larger of each pair is kept.
                                    // E.g. content 360x2000 and snapshot 360x640 give width 360
                                    // and height 2000, while the snapshot fields keep 360 and 640.
                                    ArrayList<Integer> size = a(activity, view);
                                    int width = ak.a(a, size.get(0).intValue());
                                    int height = ak.a(a, size.get(1).intValue());
                                    ArrayList<Integer> snapshotSize = bn.n(view);
                                    int snapshotWidth = ak.a(a, snapshotSize.get(0).intValue());
                                    int snapshotHeight = ak.a(a, snapshotSize.get(1).intValue());
                                    if (snapshotWidth > width) {
                                        width = snapshotWidth;
                                    }
                                    if (snapshotHeight > height) {
                                        height = snapshotHeight;
                                    }
                                    // Nothing is sent when either dimension ends up 0, for example
                                    // when no live view was found and both sizes came back as
                                    // zeros.
                                    if (width != 0 && height != 0) {
                                        // pause - resume is the time spent on the page; e.g.
                                        // resumed at 12500 and paused at 42500 gives 30000.
                                        ar record = new ar(pageName, title, l, pause - resume, resume, snapshotWidth, snapshotHeight, width, height, text, n, o);
                                        Context context = a;
                                        ba.a().a(context, record);
                                    }
                                }
                            }
                        }
                        // The snapshot is reset so the next page takes its own; p itself is only
                        // recomputed on the next resume.
                        r.clear();
                        q_2 = false;
                    }
                    // Order matters: open records are closed at pause time before d() and d(t)
                    // send them, and the maps are cleared only after sending. Clearing first would
                    // send empty lists.
                    long finish_time = time;
                    a(s, t, finish_time);
                    d();
                    b(s);
                    d(t);
                    c(t);
                    // Listeners are removed last, so no scroll scan is queued for a page that has
                    // already been reported.
                    a(e, v);
                }
            });
        }
    }

    /**
     * Scan entry point: walks the current view tree, records views, and attaches scroll listeners.
     */
    public final void c(Activity activity) {
        if (activity != null) {
            final WeakReference<Activity> ref = new WeakReference<Activity>(activity);
            final long time = System.currentTimeMillis();

            c.post(new Runnable() {

                public final void run() {
                    Activity activity = (Activity) ref.get();
                    if (activity == null) {
                        return;
                    }
                    HashMap<View, Integer> map = new HashMap<View, Integer>();
                    ArrayList<View> exposureViews = new ArrayList<View>();
                    ArrayList<View> allValidViews = new ArrayList<View>();
                    View rootView = bn.a(activity);
                    a(activity, rootView, map, exposureViews, allValidViews);
                    // The snapshot is taken once per page, and only after more than 50 ms have
                    // passed since resume; e.g. a scan at resume+30 ms is skipped and one at
                    // resume+80 ms fills r.
                    if (p) {
                        if (!q_2) {
                            boolean flag = false;
                            long elapsed = time - g;
                            if (elapsed > 0) {
                                if (elapsed > 50L) {
                                    flag = true;
                                }
                            }
                            if (flag) {
                                List<WeakReference<View>> snapshots = a(map);
                                // The root view is appended after the area-sorted views, so it is
                                // used only when none of them is still alive.
                                snapshots.add(new WeakReference<View>(rootView));
                                r = snapshots;
                                q_2 = true;
                            }
                        }
                    }
                    // Views already in e are skipped by identity, so repeated scans do not stack
                    // listeners; dead entries are pruned right after.
                    Iterator<View> iterator2 = allValidViews.iterator();
                    while (iterator2.hasNext()) {
                        a((View) iterator2.next(), v, e);
                    }
                    a(e);

                    long now = time;
                    // Only the first scan after a resume collects t records; it then clears d so
                    // later scans leave t to the scroll path.
                    if (d) {
                        if (b != null) {
                            Activity act = (Activity) b.get();
                            if (act != null) {
                                a(act, now);
                            }
                        }
                        d = false;
                    }

                    // Records still open are first closed at this scan's time, and each visible
                    // candidate then gets a fresh record with all three times set to now, merged
                    // by a(s, view, record).
                    a(s, now);
                    Iterator<View> iterator3 = exposureViews.iterator();
                    while (iterator3.hasNext()) {
                        View view = (View) iterator3.next();
                        if (view != null && bn.d(view)) {
                            a(s, view, new as(bn.c(view, bn.b(activity)), now, now, now, bn.o(view)));
                        }
                    }
                }
            });
        }
    }

    /**
     * Click entry point: both the view and the activity are held weakly, and the task stops if
     * either has been collected before it runs.
     */
    public final void a(final View view, final Activity activity) {
        if (view != null) {
            if (activity != null) {
                final WeakReference<Activity> ref = new WeakReference<Activity>(activity);
                final WeakReference<View> weakView = new WeakReference<View>(view);
                final long time = System.currentTimeMillis();
                c.post(new Runnable() {

                    public final void run() {
                        Activity activity = (Activity) ref.get();
                        if (activity == null) {
                            return;
                        }
                        View clickedView = (View) weakView.get();
                        if (clickedView == null) {
                            return;
                        }
                        // The target is resolved from the captured view, and bn.l(target) picks
                        // the element to record; no element means no trackable click.
                        View target = bn.a(view, activity);
                        View found = bn.l(target);
                        if (found == null) {
                            // While p is set, a pending click is kept even when this click is not
                            // tracked, because the pause report of this page still reads those
                            // fields.
                            if (!p) {
                                i = 0L;
                                k = "";
                                l = "";
                                m = "";
                                n = false;
                                o = "";
                            }
                            return;
                        } else {
                            boolean shouldSkip = a(found);
                            if (shouldSkip) {
                                if (!p) {
                                    i = 0L;
                                    k = "";
                                    l = "";
                                    m = "";
                                    n = false;
                                    o = "";
                                }
                                return;
                            } else {
                                // The six click fields are written together on the worker thread,
                                // so resume and pause tasks always see one consistent click.
                                i = time;
                                k = bn.b(activity);
                                l = bn.p(target);
                                m = bn.c(found, k);
                                n = bn.o(found);
                                // o is the key built by at.a from the same fields that a(Activity,
                                // long) uses, so it can identify the same element later.
                                o = a(activity, target, found);
                                return;
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Key code 4 is KEYCODE_BACK and action 1 is ACTION_UP, so only the release of the back key is
     * handled.
     */
    public final void a(KeyEvent event) {
        if (event != null) {
            int keyCode = event.getKeyCode();
            if (keyCode == 4) {
                int action = event.getAction();
                if (action == 1) {
                    c.post(new Runnable() {
                        public final void run() {
                            if (b == null) {
                                return;
                            }

                            Activity activity = (Activity) b.get();
                            if (activity == null) {
                                return;
                            }
                            String currentPage = bn.b(activity);
                            boolean flag = false;
                            // Pressing back on the page where the last click happened clears that
                            // click, so the next resume cannot treat it as a recent click.
                            if (!TextUtils.isEmpty(k)) {
                                if (k.equals(currentPage)) {
                                    flag = true;
                                }
                            }

                            if (flag) {
                                i = 0L;
                                k = "";
                                l = "";
                                m = "";
                                n = false;
                                o = "";
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Builds the at.a key for the clicked view: path, id, page, position array and extra come from
     * the clicked view, and the title text and flag come from the resolved element.
     */
    public static String a(Activity activity, View clicked, View view) {
        String path = bn.p(clicked);
        String viewIdentifier = bn.q(clicked);
        String page = bn.b(activity);
        boolean flag = bn.o(view);

        String title = bn.c(view, bn.b(activity));
        JSONArray positions = bn.a(activity, clicked);
        String extra = bn.a(clicked, bn.b(view));

        return at.a(viewIdentifier, page, positions, path, extra, title, flag);
    }

    /**
     * Runs av.a().a on the worker thread, so it is ordered with the other queued tasks.
     */
    public final void a(final String value) {
        this.c.post(new Runnable() {
            public final void run() {
                av.a().a(value);
            }
        });
    }

    // Debounces scans triggered by scrolling
    public final void a(final WeakReference<Activity> ref) {
        if (ref == null) {
            return;
        }

        // The time is taken when the scroll happens, not when the scan runs; the scan dates its
        // records with this earlier time.
        final long time = System.currentTimeMillis();
        Runnable task = new Runnable() {
            public final void run() {
                Activity activity = (Activity) ref.get();
                if (activity == null) {
                    return;
                }

                a(activity, time);
            }
        };

        // Each call cancels the pending scan and schedules a new one 350 ms later. E.g. scrolls at
        // 0, 100 and 200 ms give a single scan near 550 ms with time 200. w is touched on the
        // calling thread, not on the handler thread.
        if (w != null) {
            c.removeCallbacks(w);
        }

        w = task;
        c.postDelayed(task, 350L);
    }

    /**
     * Detaches the listener from every live view whose observer is still alive, then empties the
     * list even for entries it could not detach.
     */
    private static void a(ArrayList<WeakReference<View>> list, ViewTreeObserver.OnScrollChangedListener listener) {
        Iterator<WeakReference<View>> iterator = list.iterator();
        while (true) {
            if (!(iterator != null && iterator.hasNext())) {
                break;
            }
            WeakReference<View> weakView = iterator.next();
            if (weakView == null) {
                continue;
            }
            View view = weakView.get();
            if (view == null) {
                continue;
            }
            ViewTreeObserver observer = view.getViewTreeObserver();
            // Calling remove on a dead observer throws IllegalStateException, hence the isAlive
            // check.
            if (observer != null && observer.isAlive()) {
                observer.removeOnScrollChangedListener(listener);
            }
        }
        list.clear();
    }

    // Drops references to collected views and views whose observer is gone
    private static void a(ArrayList<WeakReference<View>> list) {
        if (list != null && list.size() != 0) {
            ArrayList<WeakReference<View>> toRemove = new ArrayList<WeakReference<View>>();
            Iterator<WeakReference<View>> iterator = list.iterator();
            while (true) {
                if (!(iterator != null && iterator.hasNext())) {
                    break;
                }
                WeakReference<View> weakView = iterator.next();
                if (weakView == null) {
                    toRemove.add(weakView);
                    continue;
                }
                View view = weakView.get();
                if (view == null) {
                    toRemove.add(weakView);
                    continue;
                }
                ViewTreeObserver observer = view.getViewTreeObserver();
                if (observer == null || !observer.isAlive()) {
                    toRemove.add(weakView);
                }
            }
            list.removeAll(toRemove);
        }
    }

    /**
     * Attaches the listener once per view: a duplicate is found by identity (==), not equals, and
     * skipped views get none.
     */
    private void a(View view, ViewTreeObserver.OnScrollChangedListener listener, ArrayList<WeakReference<View>> list) {
        if (view == null) {
            return;
        }

        boolean exists = false;
        if (list != null && list.size() > 0) {
            int index = 0;
            for (int size = list.size(); index < size; index++) {
                if (view == list.get(index).get()) {
                    exists = true;
                    break;
                }
            }
        }

        if (exists) {
            return;
        }

        if (a(view)) {
            return;
        }

        ViewTreeObserver observer = view.getViewTreeObserver();
        if (observer == null || !observer.isAlive()) {
            return;
        }
        // A view is added to the list only after its listener was attached, so every entry is one
        // that a(list, listener) can detach later.
        try {
            observer.addOnScrollChangedListener(listener);
            list.add(new WeakReference<View>(view));
        } catch (Exception e) {
        }
    }

    // Walks the view tree, collecting exposure candidates, scrollable containers and view areas
    private void a(Activity activity, View rootView, HashMap<View, Integer> map, ArrayList<View> exposureViews, ArrayList<View> allValidViews) {
        if (rootView == null) {
            return;
        }

        if (bn.b(activity, rootView)) {
            return;
        }

        boolean valid = bn.k(rootView);
        if (valid && !a(rootView)) {
            if (bn.d(rootView)) {
                exposureViews.add(rootView);
            }
        }

        if (valid) {
            allValidViews.add(rootView);
        }

        // WebView and ScrollView are measured even when they fail bn.k, so they can still become
        // the snapshot view; zero-area views are left out.
        if (valid || (rootView instanceof WebView) || (rootView instanceof ScrollView)) {
            int area = rootView.getWidth() * rootView.getHeight();
            if (area != 0) {
                map.put(rootView, Integer.valueOf(area));
            }
        }

        if (rootView instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) rootView;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                a(activity, child, map, exposureViews, allValidViews);
            }
        }
    }

    // Views ordered by area, largest first
    private ArrayList<WeakReference<View>> a(HashMap<View, Integer> map) {
        ArrayList<Map.Entry<View, Integer>> entries = new ArrayList<Map.Entry<View, Integer>>(map.entrySet());
        Collections.sort(entries, new Comparator() {
            public final int compare(Object o1, Object o2) {
                return ((Integer) ((Map.Entry) o2).getValue()).compareTo((Integer) ((Map.Entry) o1).getValue());
            }
        });
        ArrayList<WeakReference<View>> result = new ArrayList<WeakReference<View>>(entries.size());
        for (Map.Entry<View, Integer> entry : entries) {
            result.add(new WeakReference<View>(entry.getKey()));
        }
        return result;
    }

    /**
     * Closes every s record whose e() still equals c(), by calling a(time) on it.
     */
    private static void a(HashMap<WeakReference<View>, ArrayList<as>> map, long time) {
        if (map != null && map.size() != 0) {
            Iterator<Map.Entry<WeakReference<View>, ArrayList<as>>> iterator = map.entrySet().iterator();
            while (true) {
                if (!(iterator != null && iterator.hasNext())) {
                    break;
                }
                Map.Entry<WeakReference<View>, ArrayList<as>> entry = iterator.next();
                ArrayList<as> list = entry.getValue();
                if (list == null || list.size() == 0) {
                    continue;
                }
                Iterator inner = list.iterator();
                while (true) {
                    if (!(inner != null && inner.hasNext())) {
                        break;
                    }
                    as record = (as) inner.next();
                    if (record.e() == record.c()) {
                        record.a(time);
                    }
                }
            }
        }
    }

    // Updates a matching exposure record of the view or adds the new one
    private static void a(HashMap<WeakReference<View>, ArrayList<as>> map, View view, as record) {
        String text = record.a();
        long seg1 = record.c();
        long seg2 = record.e();
        boolean flag = record.d();
        if (TextUtils.isEmpty(text)) {
            return;
        }

        LinkedHashMap<WeakReference<View>, ArrayList<as>> subset = null;
        Iterator<Map.Entry<WeakReference<View>, ArrayList<as>>> iterator = map.entrySet().iterator();
        while (true) {
            if (!(iterator != null && iterator.hasNext())) {
                break;
            }
            Map.Entry<WeakReference<View>, ArrayList<as>> entry = iterator.next();
            WeakReference<View> key = entry.getKey();
            if (key == null) {
                continue;
            }

            View v = key.get();
            if (v == null || v != view) {
                continue;
            }

            ArrayList<as> list = entry.getValue();
            subset = new LinkedHashMap<WeakReference<View>, ArrayList<as>>(1);
            subset.put(key, list);
            break;
        }

        ArrayList<as> list = null;
        WeakReference<View> weakKey = null;
        if (subset != null && subset.size() > 0) {
            Iterator<Map.Entry<WeakReference<View>, ArrayList<as>>> subsetIterator = subset.entrySet().iterator();
            if (subsetIterator.hasNext()) {
                Map.Entry<WeakReference<View>, ArrayList<as>> entry = subsetIterator.next();
                weakKey = entry.getKey();
                list = entry.getValue();
            }
        }

        as match = null;
        if ((list != null)) {
            Iterator<as> listIterator = list.iterator();
            while (true) {
                if (!(listIterator != null && listIterator.hasNext())) {
                    break;
                }
                as record2 = listIterator.next();
                String text2 = record2.a();
                long otherSeg1 = record2.c();
                long otherSeg2 = record2.e();
                boolean otherFlag = record2.d();
                // A candidate matches when text and flag are equal and either its e() is at least
                // its c(), or its c() equals the new record's c(); the first match in list order
                // wins.
                if (!text.equals(text2)) {
                    continue;
                }
                if (flag != otherFlag) {
                    continue;
                }
                if ((otherSeg2 >= otherSeg1)) {
                    match = record2;
                    break;
                }
                if (otherSeg1 != seg1) {
                    continue;
                }
                match = record2;
                break;
            }
        }
        // A match takes the new record's c() and e() values through a and b. Otherwise the record
        // is appended, under the existing weak key or a new one for the view.
        if (match != null) {
            match.a(seg1);
            match.b(seg2);
        } else {
            if (list == null) {
                list = new ArrayList<as>();
            }
            list.add(record);
            if (weakKey == null) {
                weakKey = new WeakReference<View>(view);
            }
            map.put(weakKey, list);

        }
    }

    /**
     * Empties each list, then the map, so lists still held elsewhere are empty too.
     */
    private static void b(HashMap<WeakReference<View>, ArrayList<as>> map) {
        Iterator<Map.Entry<WeakReference<View>, ArrayList<as>>> iterator = map.entrySet().iterator();
        while (iterator != null) {
            if (!iterator.hasNext()) {
                break;
            }

            Map.Entry<WeakReference<View>, ArrayList<as>> entry = iterator.next();
            ArrayList<as> list = entry.getValue();
            if (list != null) {
                list.clear();
            }
        }
        map.clear();
    }

    // Sends all exposure records ordered by time
    private void d() {
        Iterator<Map.Entry<WeakReference<View>, ArrayList<as>>> mapIter;
        ArrayList<as> all = new ArrayList<as>();
        // Collects the s lists into one list and sorts it by b() ascending.
        for (mapIter = s.entrySet().iterator(); mapIter != null; ) {
            if (!mapIter.hasNext()) break;
            ArrayList<as> list = mapIter.next().getValue();
            if (list != null && list.size() != 0) all.addAll(list);
        }
        Collections.sort(all, new Comparator<as>() {
            public final int compare(as first, as second) {
                // The comparator returns the sign of the long difference instead of casting it to
                // int, which could overflow and reverse the order for far-apart times.
                long diff = first.b() - second.b();
                return diff > 0 ? 1 : (diff < 0 ? -1 : 0);
            }
        });
        // Sent with the app context stored at the last resume.
        ba.a().a(a, all);
    }

    // Closes open feed item records and records the visible children of the tracked containers
    private void a(Activity activity, long time) {
        // Step one: every open t record, where k() equals j(), is closed at this time, and its
        // duration string is set to j() minus i().
        if (t != null && t.size() != 0) {
            Iterator<Map.Entry<WeakReference<View>, HashMap<String, ArrayList<at>>>> mapIter = t.entrySet().iterator();
            while (mapIter != null) {
                if (!mapIter.hasNext()) {
                    break;
                }
                HashMap<String, ArrayList<at>> map = mapIter.next().getValue();
                if (map != null) {
                    Iterator<Map.Entry<String, ArrayList<at>>> subIter = map.entrySet().iterator();
                    while (subIter != null) {
                        if (!subIter.hasNext()) {
                            break;
                        }
                        ArrayList<at> list = subIter.next().getValue();
                        if (list == null || list.size() == 0) {
                            continue;
                        }
                        for (Iterator<at> it = list.iterator(); ; ) {
                            if (!(it != null && it.hasNext())) break;
                            at record = it.next();
                            if (record.k() == record.j()) {
                                record.a(time);
                                record.a(String.valueOf(record.j() - record.i()));
                            }
                        }
                    }
                }
            }
        }
        // Step two: only containers that carry the scroll listener, are live, pass bn.d and the
        // mode check, and are ViewGroups are scanned. Their direct children must pass bn.d and
        // bn.a against av.a().c().
        for (Iterator<WeakReference<View>> refIter = e.iterator(); refIter != null; ) {
            if (!refIter.hasNext()) break;
            WeakReference<View> weakRef = refIter.next();
            if (weakRef == null) continue;
            View view = weakRef.get();
            if (view == null) continue;
            if (!bn.d(view)) continue;
            if (a(view) || !(view instanceof ViewGroup)) continue;
            ViewGroup parent = (ViewGroup) view;
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                if (child == null || !bn.d(child)) continue;
                if (view == null || child == null) continue;
                if (!bn.a(child, av.a().c())) continue;

                String path = bn.p(child);
                String id = bn.q(child);
                String page = bn.b(activity);
                boolean flagPartition = bn.o(view);
                String title = bn.c(view, bn.b(activity));
                JSONArray position = bn.a(activity, child);
                String extra = bn.a(child, bn.b(view));
                String durationStr = String.valueOf(time - time);

                // The new record gets this time for all three time values, so its duration string
                // starts as "0".
                at record = new at(id, page, position, path, extra, title, flagPartition, time, time, time, durationStr, "");
                HashMap<WeakReference<View>, HashMap<String, ArrayList<at>>> recordMap = t;

                WeakReference<View> targetRef = null;
                if (view != null) {
                    long now = record.k();
                    long previous = record.j();
                    String key = record.d();
                    String key2 = record.f();

                    // Records whose d() or f() is empty are not stored.
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(key2)) {
                        // The container's inner map is looked up by view identity, as in the s
                        // merge above.
                        LinkedHashMap<WeakReference<View>, HashMap<String, ArrayList<at>>> subset = null;
                        Iterator<Map.Entry<WeakReference<View>, HashMap<String, ArrayList<at>>>> iterator = recordMap.entrySet().iterator();
                        while (true) {
                            if (!(iterator != null && iterator.hasNext())) {
                                break;
                            }

                            Map.Entry<WeakReference<View>, HashMap<String, ArrayList<at>>> entry = iterator.next();
                            WeakReference<View> viewRef = entry.getKey();
                            if (viewRef == null) {
                                continue;
                            }

                            View mappedView = viewRef.get();
                            if (mappedView == null || mappedView != view) {
                                continue;
                            }
                            LinkedHashMap<WeakReference<View>, HashMap<String, ArrayList<at>>> linked = new LinkedHashMap<WeakReference<View>, HashMap<String, ArrayList<at>>>();
                            linked.put(viewRef, entry.getValue());
                            subset = linked;
                            break;
                        }

                        HashMap<String, ArrayList<at>> map;
                        if (subset != null && subset.size() > 0) {
                            Iterator<Map.Entry<WeakReference<View>, HashMap<String, ArrayList<at>>>> itString = subset.entrySet().iterator();
                            if (itString != null && itString.hasNext()) {
                                Map.Entry<WeakReference<View>, HashMap<String, ArrayList<at>>> firstEntry = itString.next();
                                targetRef = firstEntry.getKey();
                                map = firstEntry.getValue();
                            } else {
                                map = null;
                            }
                        } else {
                            map = null;
                        }

                        at match = null;
                        if (map != null) {
                            Iterator<Map.Entry<String, ArrayList<at>>> subIt = map.entrySet().iterator();
                            while (subIt != null && subIt.hasNext()) {
                                Map.Entry<String, ArrayList<at>> subEntry = subIt.next();
                                ArrayList<at> vlist = subEntry.getValue();
                                if (vlist == null || vlist.size() == 0) continue;

                                for (Iterator<at> vlistIt = vlist.iterator(); vlistIt != null && vlistIt.hasNext(); ) {
                                    at candidate = vlistIt.next();
                                    long candidateNow = candidate.k();
                                    long candidatePrevious = candidate.j();

                                    String recordId = record.a();
                                    String recordPage = record.b();
                                    JSONArray recordPositions = record.c();
                                    String recordPath = record.d();
                                    String recordExtra = record.e();
                                    String recordTitle = record.f();
                                    boolean recordFlag = record.g();
                                    String candidateId = candidate.a();
                                    String candidatePage = candidate.b();
                                    JSONArray candidatePositions = candidate.c();
                                    String candidatePath = candidate.d();
                                    String candidateExtra = candidate.e();
                                    String candidateTitle = candidate.f();
                                    boolean candidateFlag = candidate.g();
                                    boolean flag = false;

                                    // Equality requires matching a through g values. Position
                                    // arrays are compared by toString; two nulls are equal, and
                                    // one null against one array is not.
                                    if (a(recordId, candidateId) && a(recordPage, candidatePage)
                                            && !((recordPositions == null && candidatePositions == null) ? false
                                            : recordPositions != null && candidatePositions != null
                                            ? !a(recordPositions.toString(), candidatePositions.toString()) : true)
                                            && a(recordPath, candidatePath) && a(recordExtra, candidateExtra)
                                            && a(recordTitle, candidateTitle) && recordFlag == candidateFlag) {
                                        flag = true;
                                    }

                                    // An equal candidate is reused if it is still open (k() at
                                    // least j()), or if its j() equals the new record's j().
                                    if (flag && (candidateNow >= candidatePrevious || candidatePrevious == record.j())) {
                                        match = candidate;
                                        break;
                                    }
                                }

                            }
                        }

                        // With no match, the record is filed under the at.a key of its fields; an
                        // empty key drops it. The container map and its weak key are created on
                        // first use.
                        if (match == null) {
                            String id2 = at.a(record.a(), record.b(), record.c(), record.d(), record.e(), record.f(), record.g());

                            if (!TextUtils.isEmpty(id2)) {
                                if (map == null) {
                                    map = new HashMap<String, ArrayList<at>>();
                                    ArrayList<at> vlist2 = new ArrayList<at>();
                                    vlist2.add(record);
                                    map.put(id2, vlist2);
                                    WeakReference<View> usedRef = targetRef;
                                    if (targetRef == null) {
                                        usedRef = new WeakReference<View>(view);
                                    }
                                    recordMap.put(usedRef, map);
                                } else {
                                    ArrayList<at> match2 = map.get(id2);
                                    if (match2 == null) {
                                        match2 = new ArrayList<at>();
                                        match2.add(record);
                                        map.put(id2, match2);
                                    } else {
                                        match2.add(record);
                                    }
                                }
                            }
                        } else {
                            // The matched record takes the new times, and its duration is
                            // recomputed; e.g. j() 4000 and i() 1000 give "3000".
                            match.a(previous);
                            match.b(now);
                            match.a(String.valueOf(match.j() - match.i()));
                        }
                    }
                }
            }
        }
    }

    // Equal when both are the same reference or equal non-empty strings
    private static boolean a(String str1, String str2) {
        return str1 == str2 || ((!TextUtils.isEmpty(str1)) && (!TextUtils.isEmpty(str2)) && str1.equals(str2));
    }

    /**
     * Clears lists, then inner maps, then the outer map, in that order.
     */
    private static void c(HashMap<WeakReference<View>, HashMap<String, ArrayList<at>>> map) {
        Iterator<Map.Entry<WeakReference<View>, HashMap<String, ArrayList<at>>>> outerIter;
        for (outerIter = map.entrySet().iterator(); outerIter != null; ) {
            if (!outerIter.hasNext()) break;
            HashMap<String, ArrayList<at>> innerMap = outerIter.next().getValue();
            if (innerMap != null) {
                for (Iterator<Map.Entry<String, ArrayList<at>>> vIter = innerMap.entrySet().iterator(); vIter != null; ) {
                    if (!vIter.hasNext()) break;
                    ArrayList<at> vlist = vIter.next().getValue();
                    vlist.clear();
                }

                innerMap.clear();
            }
        }

        map.clear();
    }

    // Sends the merged feed item records ordered by time
    private void d(HashMap<WeakReference<View>, HashMap<String, ArrayList<at>>> map) {
        Iterator<Map.Entry<WeakReference<View>, HashMap<String, ArrayList<at>>>> mapIter;
        ArrayList<at> all = new ArrayList<at>();
        for (mapIter = map.entrySet().iterator(); mapIter != null; ) {
            if (!mapIter.hasNext()) break;
            HashMap<String, ArrayList<at>> value = mapIter.next().getValue();
            ArrayList<at> merged = e(value);
            all.addAll(merged);
        }
        Collections.sort(all, new Comparator<at>() {
            public final int compare(at first, at second) {
                long diff = first.i() - second.i();
                return diff > 0 ? 1 : (diff < 0 ? -1 : 0);
            }
        });
        ba.a().b(a, all);
    }

    /**
     * Produces one merged record per key; a group that b(group) reduces to null is dropped.
     */
    private ArrayList<at> e(HashMap<String, ArrayList<at>> map) {
        ArrayList<at> result = new ArrayList<at>();
        Iterator<Map.Entry<String, ArrayList<at>>> iterator;

        for (iterator = map.entrySet().iterator(); iterator != null; ) {
            if (!iterator.hasNext()) break;
            ArrayList<at> value = iterator.next().getValue();
            at merged = b(value);
            if (merged != null) result.add(merged);
        }
        return result;
    }

    // Merges the records of one element into the earliest one, joining durations and offsets with "|"
    private at b(ArrayList<at> group) {
        at base = null;
        if (group != null && group.size() != 0) {
            Collections.sort(group, new Comparator<at>() {
                public final int compare(at first, at second) {
                    long diff = first.i() - second.i();
                    return diff > 0 ? 1 : (diff < 0 ? -1 : 0);
                }
            });
            StringBuilder buf1 = new StringBuilder();
            StringBuilder buf2 = new StringBuilder();
            long baseTime = 0L;
            int addCount = 0;
            for (Iterator<at> iter = group.iterator(); iter != null; ) {
                if (!iter.hasNext()) break;
                at record = iter.next();
                long itTime = record.i();
                String duration = record.l();
                try {
                    // Records shorter than av.a().d() are skipped. A duration that does not parse
                    // as a long throws, the exception is swallowed, and the record is kept.
                    if (Long.valueOf(duration) < av.a().d()) continue;
                } catch (Exception e) {
                    // ignore
                }
                // The first kept record becomes the base, and offsets are measured from its i(),
                // with negative offsets clamped to 0.
                if (baseTime == 0) {
                    base = record;
                    baseTime = itTime;
                }

                long diff = itTime - baseTime;
                if (diff < 0) diff = 0;
                // E.g. kept records at i() 1000 with "300" and at 2500 with "800" give durations
                // "300|800" and offsets "0|1500"; the h() counts are summed.
                if (TextUtils.isEmpty(buf2.toString())) {
                    buf2.append(duration);
                } else {
                    String separator = "|";
                    buf2.append(separator.concat(String.valueOf(duration)));
                }

                if (TextUtils.isEmpty(buf1.toString())) {
                    buf1.append(String.valueOf(diff));
                } else {
                    String separator2 = "|";
                    buf1.append(separator2.concat(String.valueOf(diff)));
                }
                addCount += record.h();
            }

            // When every record was skipped, no base exists and the method returns null.
            if (base != null) {
                base.a(buf2.toString());
                base.b(buf1.toString());
                base.a(addCount);
            }

            return base;
        }
        return null;
    }

    /**
     * Called at pause: closes every open s record and every open t record at the pause time,
     * recomputing each t duration as j() minus i().
     */
    private static void a(HashMap<WeakReference<View>, ArrayList<as>> exposures, HashMap<WeakReference<View>, HashMap<String, ArrayList<at>>> clicks, long time) {
        Iterator<Map.Entry<WeakReference<View>, ArrayList<as>>> outerIter;
        for (outerIter = exposures.entrySet().iterator(); outerIter != null; ) {
            if (!outerIter.hasNext()) break;
            ArrayList<as> vlist = outerIter.next().getValue();
            if (vlist == null || vlist.size() == 0) continue;
            for (Iterator<as> iter = vlist.iterator(); iter != null; ) {
                if (!iter.hasNext()) break;
                as data = iter.next();
                if (data.e() == data.c()) data.a(time);
            }
        }

        Iterator<Map.Entry<WeakReference<View>, HashMap<String, ArrayList<at>>>> clickIter;
        for (clickIter = clicks.entrySet().iterator(); clickIter != null; ) {
            if (!clickIter.hasNext()) break;
            HashMap<String, ArrayList<at>> cmap = clickIter.next().getValue();
            if (cmap == null || cmap.size() == 0) continue;
            for (Iterator<Map.Entry<String, ArrayList<at>>> subIt = cmap.entrySet().iterator(); subIt != null; ) {
                if (!subIt.hasNext()) break;
                ArrayList<at> vlist = subIt.next().getValue();
                if (vlist == null || vlist.size() == 0) continue;
                for (Iterator<at> vIt = vlist.iterator(); vIt != null; ) {
                    if (!vIt.hasNext()) break;
                    at click = vIt.next();
                    if (click.k() == click.j()) {
                        click.a(time);
                        click.a(String.valueOf(click.j() - click.i()));
                    }
                }
            }
        }
    }

    // Full content width and height of the view, never negative
    private ArrayList<Integer> a(final Activity activity, final View view) {
        ArrayList<Integer> result = new ArrayList<Integer>();
        if (view == null || activity == null) {
            result.add(Integer.valueOf(0));
            result.add(Integer.valueOf(0));
            return result;
        }

        int width = view.getWidth();
        int height = view.getHeight();
        int tempWidth = 0;
        int tempHeight = 0;

        if (view instanceof WebView) {
            final WebView webView = (WebView) view;
            // The monitor z is held while posting and waiting. wait releases it, so the UI-thread
            // runnable can enter, store the values, and notify.
            synchronized (z) {
                // the WebView is read on the UI thread; wait up to 5 s for it
                activity.runOnUiThread(new Runnable() {
                    public final void run() {
                        synchronized (z) {
                            x = webView.getContentHeight();
                            y = webView.getScale();
                            z.notifyAll();
                        }
                    }
                });
                try {
                    // After 5000 ms without a notify, x and y keep their previous values; with the
                    // initial zeros the height falls back to the view height.
                    z.wait(5000L);
                } catch (Exception e) {
                    // ignore
                }
                // Content height times scale; e.g. 1000 at scale 2.0 gives 2000.
                tempHeight = (int) (x * y);
            }
        } else if (view instanceof ScrollView) {
            ScrollView sw = (ScrollView) view;
            // Only the first child is measured.
            if (sw.getChildCount() > 0) {
                tempWidth = sw.getChildAt(0).getWidth();
                tempHeight = sw.getChildAt(0).getHeight();
            }
        } else if (view instanceof ListView) {
            ListView lw = (ListView) view;
            tempHeight = lw.getHeight();
            if (lw.getChildCount() > 0) {
                int lh = lw.getChildAt(0).getHeight();
                ListAdapter adapter = lw.getAdapter();
                // Estimated as first row height times item count, or one item when there is no
                // adapter; e.g. 100 px times 30 items gives 3000, which replaces a view height of
                // 1800.
                int calc = lh * (adapter != null ? adapter.getCount() : 1);
                if (calc >= tempHeight) {
                    tempHeight = calc;
                }
            }
        } else if (view instanceof GridView) {
            GridView gw = (GridView) view;
            tempHeight = gw.getHeight();
            if (gw.getChildCount() > 0) {
                int gh = gw.getChildAt(0).getHeight();
                int rows = 1;
                if (Build.VERSION.SDK_INT >= 11) {
                    ListAdapter adapter = gw.getAdapter();
                    int cols = gw.getNumColumns();
                    if (adapter != null && cols != 0) {
                        // Rows are rounded up; e.g. 25 items in 4 columns give 7 rows, and 7 times
                        // 200 px gives 1400.
                        rows = (int) Math.ceil((double) adapter.getCount() / (double) cols);
                    }
                }
                int calc = gh * rows;
                if (calc >= tempHeight) {
                    tempHeight = calc;
                }
            }
        } else if (bn.m(view)) {
            // Scroll ranges give the full content size; if they throw, the height falls back to
            // the view height.
            try {
                RecyclerView rw = (RecyclerView) view;
                tempWidth = rw.computeHorizontalScrollRange();
                tempHeight = rw.computeVerticalScrollRange();
            } catch (Exception e) {
                tempHeight = 0;
            }
        }

        if (tempWidth != 0) {
            width = tempWidth;
        }
        if (tempHeight != 0) {
            height = tempHeight;
        }

        // Negative sizes are reported as 0.
        result.add(Integer.valueOf(width > 0 ? width : 0));
        result.add(Integer.valueOf(height > 0 ? height : 0));
        return result;
    }
}
