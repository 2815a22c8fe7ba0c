// Stand-in for the wallet SDK's empty/error state view (WalletBaseEmptyView): a picture, two lines and a button.
package com.baidu.wallet.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class WalletBaseEmptyView extends LinearLayout {
    public interface EmptyBtnClickListener {
        void onBtnClick();
    }

    private final ImageView image;
    private final TextView tip1;
    private final TextView tip2;
    private final Button button;

    public WalletBaseEmptyView(Context context) {
        this(context, null);
    }

    public WalletBaseEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        image = new ImageView(context);
        tip1 = new TextView(context);
        tip2 = new TextView(context);
        button = new Button(context);
        addView(image);
        addView(tip1);
        addView(tip2);
        addView(button);
    }

    public void showTip1_Tip2_NextBtn(int imageRes, String text1, String text2, String btnText,
            final EmptyBtnClickListener l) {
        image.setImageResource(imageRes);
        tip1.setText(text1);
        tip2.setText(text2);
        button.setText(btnText);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (l != null) {
                    l.onBtnClick();
                }
            }
        });
    }

    public void showOnlyTip1(int imageRes, String text1) {
        image.setImageResource(imageRes);
        tip1.setText(text1);
        tip2.setVisibility(View.GONE);
        button.setVisibility(View.GONE);
    }

    public CharSequence getTip1() {
        return tip1.getText();
    }
}
