/*
 * Firmware update screen whose progress ring and percent label are driven by a ValueAnimator
 * counting 0 to 100 over four seconds. The animator starts in initViews, and
 * ProgressUpdateListener writes each value into both views. Leaving before the ring reaches 100,
 * or pressing the confirm button at any time, opens a ConfirmDialog whose buttons only log.
 */
package com.cynefen.translate.activity;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynefen.translate.R;
import com.cynefen.translate.widget.ConfirmDialog;
import com.cynefen.translate.widget.CircleProgressView;
import com.cynefen.translate.widget.DialogListeners;

/**
 * 固件升级页面
 */
public class FirmwareUpdateActivity extends BaseActivity implements View.OnClickListener {

    ImageView backButton;
    CircleProgressView progressView;
    TextView progressValueView;
    TextView confirmButton;

    /**
     * 启动活动
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, FirmwareUpdateActivity.class);
        context.startActivity(starter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.eyouping_activity_firmware_update;
    }

    @Override
    public void initViews() {
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        confirmButton = findViewById(R.id.button_sure);
        confirmButton.setOnClickListener(this);
        progressView = findViewById(R.id.firmware_progressbar);
        progressValueView = findViewById(R.id.progress_value);
        // Integer animator over 4000 ms with the default accelerate-decelerate curve. Because that
        // curve is symmetric, the label reads 50% at the two-second midpoint.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 100);
        // The listener holds this activity to reach its package-private progress views.
        valueAnimator.addUpdateListener(new ProgressUpdateListener(this));
        valueAnimator.setDuration(4 * 1000);
        valueAnimator.start();
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            // Back finishes at once only when the ring shows exactly 100. Example: at 73 the
            // dialog opens and the activity stays.
            if (progressView.getProgressValue() != 100) {
                showConfirmDialog();
            } else {
                finish();
            }
        }

        if (v.getId() == R.id.button_sure) {
            showConfirmDialog();
        }

    }

    /**
     * 展示确认对话框
     */
    private void showConfirmDialog(){
        // Neither listener closes the activity, so the screen remains after either dialog choice.
        ConfirmDialog confirmDialog = new ConfirmDialog(context);
        confirmDialog.setOnConfirmListener(new DialogListeners.OnConfirmListener() {
            @Override
            public void onConfirm() {
                Log.d("Esdk_FirmwareUp", "confirmClick: ");
            }
        });

        confirmDialog.setOnCancelListener(new DialogListeners.OnCancelListener() {
            @Override
            public void onCancel() {
                Log.d("Esdk_FirmwareUp", "cancelClick: ");
            }
        });
        confirmDialog.show();
    }
}
