/*
 * Asks the user to log in before using offline translation, logging a stats event whenever one is
 * built. The login button opens the login screen when the context is an Activity, and both buttons
 * dismiss the dialog.
 */
package com.baidu.baidutranslate.widget;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.fragment.LoginFragment;

/**
 * 对话框
 * 
 */
public class OfflineLoginHintDialog extends OfflineDialog implements View.OnClickListener{

    private Context context;

    public OfflineLoginHintDialog(Context context) {
        super(context);
        this.context = context;
        // The event is counted at construction, not at show, so a dialog that is built but never
        // shown is still counted.
        com.baidu.mobstat.StatService.onEvent(context,"Alert_loginbeforeuse" ,"[提示]弹出“请登录后再使用离线翻译”的次数");
        initView();
    }

    private void initView(){
        View view = LayoutInflater.from(context).inflate(R.layout.widget_offline_login_hint, null);

        View loginBtn = view.findViewById(R.id.go_to_login_btn);
        View cancelBtn = view.findViewById(R.id.cancel_btn);

        loginBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);

        setContentView(view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.go_to_login_btn:
                // With a non-Activity context, navigation is skipped but the dialog still
                // dismisses.
                if (context instanceof Activity) {
                    LoginFragment.launch((Activity)context);
                }
                dismiss();
                break;
            case R.id.cancel_btn:
                dismiss();
                break;
        }
    }

}
