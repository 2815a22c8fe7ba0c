/*
 * Base activity that reports every resume and pause to StatService as visit timing input, and
 * brackets each lifecycle callback, including window focus changes, with QapmTraceInstrument enter
 * and exit calls.
 */
package com.baidu.mobstat;

import android.app.Activity;

import com.baidu.qapm.agent.instrument.Instrumented;
import com.baidu.qapm.agent.instrument.QapmTraceInstrument;

/*
 * Activity基类
 * 统计Activity的进入时间和进出时间
 */
@Instrumented
public class StatActivity extends Activity {

    @Override
    public void onResume() {
        // Enter runs before super and exit after the StatService report, so the traced span covers
        // both the framework work and the stat call.
        QapmTraceInstrument.enterActivityLifecycleMethod(this, "onResume");
        super.onResume();
        StatLog.debug("sdkstat", "StatActivity.OnResume()");
        StatService.onResume(this);
        QapmTraceInstrument.exitActivityLifecycleMethod(this, "onResume");
    }

    @Override
    public void onPause() {
        QapmTraceInstrument.enterActivityLifecycleMethod(this, "onPause");
        super.onPause();
        StatLog.debug("sdkstat", "StatActivity.OnResume()");
        StatService.onPause(this);
        QapmTraceInstrument.exitActivityLifecycleMethod(this, "onPause");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        QapmTraceInstrument.enterOnWindowFocusChanged(this, hasFocus);
        super.onWindowFocusChanged(hasFocus);
        QapmTraceInstrument.exitOnWindowFocusChanged(this);
    }
}
