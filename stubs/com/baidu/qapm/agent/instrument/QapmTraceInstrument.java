// Stand-in for the performance SDK's (QAPM) trace hooks that its build plugin put around UI callbacks:
// each enter/exit pair is timed and reported as a UI event; the text watcher calls do what they wrap.
package com.baidu.qapm.agent.instrument;

import android.os.Looper;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.qapm.agent.AgentConstants;
import com.baidu.qapm.agent.model.event.EventType;
import com.baidu.qapm.agent.model.event.InstrumentEvent;
import com.baidu.qapm.agent.report.EventReporter;

import java.util.ArrayDeque;
import java.util.UUID;

public final class QapmTraceInstrument {

    private static final int MAX_DEPTH = 32;

    private static final ThreadLocal<ArrayDeque<Object[]>> TRACES = new ThreadLocal<ArrayDeque<Object[]>>() {
        @Override
        protected ArrayDeque<Object[]> initialValue() {
            return new ArrayDeque<Object[]>();
        }
    };

    private QapmTraceInstrument() {
    }

    private static void enter(Object owner, String method) {
        ArrayDeque<Object[]> traces = TRACES.get();
        if (traces.size() == MAX_DEPTH) {
            traces.removeLast();
        }
        String name = (owner == null ? "" : owner.getClass().getSimpleName() + "#") + method;
        traces.push(new Object[]{name, System.currentTimeMillis()});
    }

    private static void exit() {
        Object[] trace = TRACES.get().poll();
        if (trace == null) {
            return;
        }
        long start = (Long) trace[1];
        InstrumentEvent event = new InstrumentEvent();
        event.setId(UUID.randomUUID().toString());
        event.setName((String) trace[0]);
        event.setStartTime(start);
        event.setDuration(System.currentTimeMillis() - start);
        event.setEventType(EventType.UI);
        event.setVersion(AgentConstants.VERSION);
        event.setThreadId(Looper.myLooper() == Looper.getMainLooper() ? 0L : Thread.currentThread().getId());
        EventReporter.report(event, "ui");
    }

    public static void enterActivityLifecycleMethod(Object activity, String method) {
        enter(activity, method);
    }

    public static void exitActivityLifecycleMethod(Object activity, String method) {
        exit();
    }

    public static void enterFragmentLifecycleMethod(Object fragment, String method) {
        enter(fragment, method);
    }

    public static void exitFragmentLifecycleMethod(Object fragment, String method) {
        exit();
    }

    public static void enterOnWindowFocusChanged(Object owner, boolean hasFocus) {
        enter(owner, "onWindowFocusChanged");
    }

    public static void exitOnWindowFocusChanged(Object owner) {
        exit();
    }

    public static void enterViewOnClick(Object listener, View view) {
        enter(listener, "onClick");
    }

    public static void exitViewOnClick() {
        exit();
    }

    public static void enterAdapterViewOnItemClick(Object listener, AdapterView<?> parent, View view, int position,
            long id) {
        enter(listener, "onItemClick");
    }

    public static void exitAdapterViewOnItemClick() {
        exit();
    }

    public static void enterAbsListViewOnScroll(Object listener, AbsListView view, int first, int visible,
            int total) {
        enter(listener, "onScroll");
    }

    public static void exitAbsListViewOnScroll() {
        exit();
    }

    public static void enterAbsListViewOnScrollStateChanged(Object listener, AbsListView view, int state) {
        enter(listener, "onScrollStateChanged");
    }

    public static void exitAbsListViewOnScrollStateChanged() {
        exit();
    }

    public static void enterCompoundButtonOnCheckChanged(Object listener, CompoundButton button, boolean checked) {
        enter(listener, "onCheckedChanged");
    }

    public static void exitCompoundButtonOnCheckChanged() {
        exit();
    }

    public static void enterOnKeyDown(Object owner, int keyCode, KeyEvent event) {
        enter(owner, "onKeyDown");
    }

    public static void exitOnKeyDown() {
        exit();
    }

    public static void enterSeekBarOnProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        enter(seekBar, "onProgressChanged");
    }

    public static void exitSeekBarOnProgressChanged() {
        exit();
    }

    public static void enterSeekBarOnStartTrackingTouch(SeekBar seekBar) {
        enter(seekBar, "onStartTrackingTouch");
    }

    public static void exitSeekBarOnStartTrackingTouch() {
        exit();
    }

    public static void enterSeekBarOnStopTrackingTouch(SeekBar seekBar) {
        enter(seekBar, "onStopTrackingTouch");
    }

    public static void exitSeekBarOnStopTrackingTouch() {
        exit();
    }

    public static void addTextChangedListener(TextView view, TextWatcher watcher) {
        view.addTextChangedListener(watcher);
    }

    public static void removeTextChangedListener(TextView view, TextWatcher watcher) {
        view.removeTextChangedListener(watcher);
    }
}
