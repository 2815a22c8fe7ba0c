// Stand-in for the feedback SDK's pages (UFO, not available): one plain page that names the page asked
// for and says that feedback can't be sent here.
package com.baidu.ufosdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class FeedbackActivity extends Activity {
    static final String EXTRA_PAGE = "ufo_page";
    static final String PAGE_LIST = "Feedback list";
    static final String PAGE_FAQ = "Frequently asked questions";
    static final String PAGE_MANUAL = "New feedback";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String page = getIntent().getStringExtra(EXTRA_PAGE);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setTextColor(UfoSDK.titleTextColor);
        text.setText((page == null ? PAGE_LIST : page) + "\n\nFeedback can't be sent from this build.");
        setContentView(text);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (UfoSDK.resumeCallBack != null) {
            UfoSDK.resumeCallBack.onResumeCallback();
        }
    }
}
