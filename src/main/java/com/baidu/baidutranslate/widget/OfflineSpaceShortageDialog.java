/*
 * Tells the user there isn't enough storage for an offline download, with a single cancel button
 * that only dismisses.
 */
package com.baidu.baidutranslate.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.baidutranslate.R;

/**
 * 存储空间不足提示对话框
 * 
 */
public class OfflineSpaceShortageDialog extends OfflineDialog implements View.OnClickListener {
    private TextView cancelButton;

    private Context context;

    public OfflineSpaceShortageDialog(Context context) {
        super(context);
        this.context = context;

        initView();
        // An empty hook called after the view is built; it sets nothing.
        initPlaceholder();
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.widget_offline_space_shortage, null);

        // The cast requires cancel_btn to be a TextView in this layout.
        cancelButton = (TextView) view.findViewById(R.id.cancel_btn);

        cancelButton.setOnClickListener(this);

        setContentView(view);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel_btn:
                dismiss();
                break;
        }
    }

    private void initPlaceholder() {
    }
}
