// Stand-in for the wallet SDK's three-step progress line (BDResultStepsView): paid, processing, done, each with a time.
// state 0 marks step two as current, 18 all steps done, 17 only the first step done.
package com.baidu.wallet.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BDResultStepsView extends LinearLayout {
    public int state;
    private final TextView[] steps = new TextView[3];
    private final String[] tips = {"", "", ""};
    private final String[] times = {"", "", ""};

    public BDResultStepsView(Context context) {
        this(context, null);
    }

    public BDResultStepsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        for (int i = 0; i < 3; i++) {
            steps[i] = new TextView(context);
            addView(steps[i]);
        }
    }

    public void setStepTips(String a, String b, String c) {
        tips[0] = a;
        tips[1] = b;
        tips[2] = c;
        refresh();
    }

    public void setStepTipsTime(String a, String b, String c) {
        times[0] = a;
        times[1] = b;
        times[2] = c;
        refresh();
    }

    /** Number of steps reached for the current state. */
    public int getReachedSteps() {
        return state == 18 ? 3 : state == 0 ? 2 : 1;
    }

    private void refresh() {
        int reached = getReachedSteps();
        for (int i = 0; i < 3; i++) {
            steps[i].setText((i < reached ? "\u25CF " : "\u25CB ") + (tips[i] == null ? "" : tips[i])
                    + (times[i] == null ? "" : "  " + times[i]));
        }
    }

    @Override
    public void invalidate() {
        if (steps != null && steps[2] != null) {
            refresh();
        }
        super.invalidate();
    }
}
