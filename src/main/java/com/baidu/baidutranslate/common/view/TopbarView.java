/*
 * A title bar that inflates the shared topbar layout and configures it from the TopbarViewStyle
 * attributes. These set the title, back text, back icon, two close buttons, the commit text or
 * image and a bottom divider. Every button forwards its clicks to a single ClickHandler. The back
 * and close controls call onClick(), and the commit text or image calls onViewClick with the
 * clicked view. Setters change the title, back and commit text and the controls' visibility after
 * construction.
 */
package com.baidu.baidutranslate.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.baidutranslate.common.R;
import com.baidu.baidutranslate.common.callback.ClickHandler;
import com.baidu.rp.lib.util.DensityUtil;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.util.ViewUtils;

public class TopbarView extends LinearLayout implements View.OnClickListener {
    /*
     标题
     */
    private TextView titleText;

    /*
     commit按钮
     */
    private TextView commitText;
    private ImageView commitImage;

    /*
    back按钮
     */
    private TextView backText;

    /**
     * Icon form of the back control; its visibility comes from back_icon_visivable.
     */
    private View backIconBtn;
    
    /*
    右上角close按钮
     */
    private View closeBtn;
    
    /**
     * Extra close button placed to the right of the first visible left-side control.
     */
    private View secondCloseBtn;

    /*
    bottom Divider
     */
    private View bottomDivider;

    /**
     * Receives every click; with none set, clicks are ignored.
     */
    private ClickHandler listener;

    public TopbarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopbarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Orientation is set before inflating so the inflated children stack vertically.
        setOrientation(VERTICAL);
        //模版
        inflate(context, R.layout.layout_topbar, this);

        //获取相关元素
        initTopViewStyle(context, attrs);
    }

    /**
     * Child lookups need the inflated layout_topbar, so this must run after inflate in the
     * constructor.
     */
    private void initTopViewStyle(Context context, AttributeSet attrs) {
        backText = ((TextView) findViewById(R.id.back_btn));
        backIconBtn = findViewById(R.id.back_icon_btn);
        closeBtn = findViewById(R.id.topbar_close_btn);
        titleText = ((TextView) findViewById(R.id.title_text));
        commitText = ((TextView) findViewById(R.id.commit_btn));
        commitImage = ((ImageView) findViewById(R.id.commit_image_btn));
        secondCloseBtn = findViewById(R.id.topbar_close_btn_second);
        bottomDivider = findViewById(R.id.topbar_bottom_divider);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TopbarViewStyle);
        //获取相关style
        String titleStr = a.getString(R.styleable.TopbarViewStyle_title_text);
        String backStr = a.getString(R.styleable.TopbarViewStyle_back_text);
        // Every visibility flag defaults to false, so a view whose attribute is missing is hidden.
        boolean backIconVisiable = a.getBoolean(R.styleable.TopbarViewStyle_back_icon_visivable, false);
        boolean closeIconVisiable = a.getBoolean(R.styleable.TopbarViewStyle_close_icon_visiable, false);
        boolean secondCloseIconVisiable = a.getBoolean(R.styleable.TopbarViewStyle_second_close_icon_visiable, false);
        String submitStr = a.getString(R.styleable.TopbarViewStyle_commit_text);
        // -1 marks "no commit image", because getResourceId returns the default when the attribute
        // is absent.
        int submitImg = a.getResourceId(R.styleable.TopbarViewStyle_commit_resource, -1);
        boolean bottom_divider_visiable = a.getBoolean(R.styleable.TopbarViewStyle_bottom_divider_visiable, false);

        titleText.setText(titleStr);
        // A missing back_text gives null text here; backText's visibility changes only in the
        // setBackText methods.
        backText.setText(backStr);
        if (backIconVisiable) {
            backIconBtn.setVisibility(View.VISIBLE);
        } else {
            backIconBtn.setVisibility(View.GONE);
        }

        if (closeIconVisiable) {
            closeBtn.setVisibility(View.VISIBLE);
        } else {
            closeBtn.setVisibility(View.GONE);
        }

        if (secondCloseIconVisiable) {
            // The offset is the measured width of the first visible control, checked in order:
            // closeBtn, backText, backIconBtn. For example, a visible 48 px close button gives a
            // left margin of 48.
            int viewWidth = 0;
            if (closeBtn.getVisibility() == View.VISIBLE) {
                viewWidth = ViewUtils.measureWidth(closeBtn);
            } else if (backText.getVisibility() == View.VISIBLE) {

                viewWidth = ViewUtils.measureWidth(backText);
            } else if (backIconBtn.getVisibility() == View.VISIBLE) {
                viewWidth = ViewUtils.measureWidth(backIconBtn);
            } else {
                // With no visible control the second button is hidden; if the chosen control
                // measures zero width, its inflated visibility is left unchanged.
                secondCloseBtn.setVisibility(View.GONE);
            }

            if (viewWidth > 0) {
                Logger.logInfo("viewWidth > 0 ->" + viewWidth);
                secondCloseBtn.setVisibility(View.VISIBLE);
                // The cast requires the inflated parent to give this button margin layout params.
                ViewGroup.MarginLayoutParams layoutParams = (MarginLayoutParams) secondCloseBtn.getLayoutParams();
                layoutParams.leftMargin = viewWidth;
                secondCloseBtn.setLayoutParams(layoutParams);

                // Only the left padding changes, to 4 dp; the other three sides keep their current
                // values.
                secondCloseBtn.setPadding(DensityUtil.dp2px(4), secondCloseBtn.getPaddingTop(),
                        secondCloseBtn.getPaddingRight(), secondCloseBtn.getPaddingBottom());
            }

        } else {
            secondCloseBtn.setVisibility(GONE);
        }

        // The text is always applied, but the commit text's visibility is left as inflated;
        // setCommitText controls it later.
        commitText.setText(submitStr);
        if (submitImg != -1) {
            commitImage.setImageResource(submitImg);
            commitImage.setVisibility(View.VISIBLE);
        } else {
            commitImage.setVisibility(View.GONE);
        }

        if (bottom_divider_visiable) {
            bottomDivider.setVisibility(VISIBLE);
        } else {
            bottomDivider.setVisibility(GONE);
        }

        backText.setOnClickListener(this);
        backIconBtn.setOnClickListener(this);
        commitText.setOnClickListener(this);
        commitImage.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
        secondCloseBtn.setOnClickListener(this);

        // Recycled only after every attribute has been read, because the TypedArray must not be
        // used afterwards.
        a.recycle();
    }

    public void setListener(ClickHandler listener) {
        this.listener = listener;
    }

    public void setTitleText(String str) {
        titleText.setText(str);
    }

    public void setTitleText(int title) {
        titleText.setText(title);
    }

    public void setTopbarCommitEnable(boolean enable) {
        if (commitText != null) {
            commitText.setEnabled(enable);
        }
        if(commitImage != null) {
            commitImage.setEnabled(enable);
        }
    }

    /**
     * 隐藏和显示back键
     */
    public final void setBackText(int resid) {
        // A resource id of 0 hides the back text instead of setting empty text.
        if (resid == 0) {
            backText.setVisibility(GONE);
            return;
        }
        
        backText.setVisibility(VISIBLE);
        backText.setText(resid);
    }

    /**
     * 隐藏和显示back键
     */
    public final void setBackText(String result) {
        // Null or empty text hides the back control; any other value shows it.
        if (TextUtils.isEmpty(result)) {
            backText.setVisibility(GONE);
            return;
        }
        
        backText.setVisibility(VISIBLE);
        backText.setText(result);
    }

    /**
     * 隐藏和显示back图标
     */
    public final void setBackIconVisible(boolean isVisible) {
        backIconBtn.setVisibility(isVisible?VISIBLE:GONE);
    }
    
    /**
     * 隐藏和显示commit键
     */
    public final void setCommitText(int resid) {
        if (resid == 0) {
            commitText.setVisibility(GONE);
            return;
        }
        
        commitText.setVisibility(VISIBLE);
        commitText.setText(resid);
    }

    /**
     * 隐藏和显示commit键
     */
    public final void setCommitText(String result) {
        // Same rule as setBackText: empty text hides the commit control.
        if (TextUtils.isEmpty(result)) {
            commitText.setVisibility(GONE);
            return;
        }
        
        commitText.setVisibility(VISIBLE);
        commitText.setText(result);
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        final int id = v.getId();
        // Both close buttons are handled like the back controls.
        if (id == R.id.back_btn || id == R.id.back_icon_btn || id == R.id.topbar_close_btn
                || id == R.id.topbar_close_btn_second) {
            // Back text, back icon and both close buttons all go to the same no-argument callback.
            listener.onClick();
        } else if (id == R.id.commit_btn || id == R.id.commit_image_btn) {
            // The clicked view is passed on so the handler can tell the commit text from the
            // commit image.
            listener.onViewClick(v);
        }
    }
}
