// Stand-in (device maker's module, not in the first commit): shows the translator device's
// privacy policy as text.
package com.cynefen.translate.activity.translate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cynefen.translate.R;

public class PrivacyPloicyActivity extends Activity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, PrivacyPloicyActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setPadding(32, 32, 32, 32);
        text.setText(R.string.eyouping_privacy_policy_text);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(text);
        setContentView(scroll);
    }
}
