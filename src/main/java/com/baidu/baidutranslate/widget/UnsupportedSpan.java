package com.baidu.baidutranslate.widget;

import android.content.Context;
import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import com.baidu.baidutranslate.activity.MainActivity;

/**
 * Link in the travel page's "language pair not supported" message: opens the main translate page
 * with the query and the pair.
 */
public class UnsupportedSpan extends ClickableSpan {

    private final Context context;
    private final String query;
    private final String from;
    private final String to;

    public UnsupportedSpan(Context context, String query, String from, String to) {
        this.context = context;
        this.query = query;
        this.from = from;
        this.to = to;
    }

    @Override
    public void onClick(View widget) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("query", query);
        intent.putExtra("from", from);
        intent.putExtra("to", to);
        context.startActivity(intent);
    }
}
