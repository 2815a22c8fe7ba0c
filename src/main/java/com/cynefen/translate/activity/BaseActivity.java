/*
 * Base for the app's screens. onCreate sets the content view from getLayoutId() and only then
 * calls initViews(), so subclasses can look up views there. It stores the activity as both context
 * and activity for subclasses. It attaches the presenter to the view only when both are present,
 * and detaches a non-null presenter in onDestroy.
 */
package com.cynefen.translate.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.cynefen.translate.mvp.BasePresenter;
import com.cynefen.translate.mvp.BaseView;

/**
 * BaseActivity
 *
 */
public abstract class BaseActivity<V extends BaseView, P extends BasePresenter> extends AppCompatActivity {

    protected Context context;
    protected Activity activity;
    private P presenter;
    private V view;

    // 设置布局进去
    public abstract int getLayoutId();

    // 设置进去，初始化界面，填充数据操作
    public abstract void initViews();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());

        activity = this;
        context = this;

        if (this.view == null) {
            this.view = null;
        }

        if (this.presenter == null) {
            this.presenter = null;
        }
        if (this.view != null && presenter != null) {
            presenter.attachView(this.view);
        }
        // Called last, after setContentView and the field assignments, so context and findViewById
        // results are ready inside initViews.
        initViews();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.presenter!=null) {
            presenter.detachView();
        }
    }
}
