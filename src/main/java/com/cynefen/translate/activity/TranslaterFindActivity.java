/*
 * Repeats one device parameter write every two seconds while the screen is open. A background
 * thread posts message 16 to KeepAliveHandler, which calls BluetoothManager.writeParam(24, 0) on
 * the handler's thread. onDestroy sets stopped to end the loop and drops queued messages.
 */
package com.cynefen.translate.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.cynefen.translate.R;
import com.cynefen.translate.bluetooth.connect.BluetoothManager;

public class TranslaterFindActivity extends BaseActivity {
    TextView backText;
    Handler keepAliveHandler;
    /**
     * Set in onDestroy and polled by the sender thread before each send.
     */
    boolean stopped;
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            if (view.getId() == R.id.eyou_tv_back) {
                finish();
            }
        }
    };

    public static void start(Context context) {
        context.startActivity(new Intent(context, TranslaterFindActivity.class));
    }

    @Override
    public final int getLayoutId() {
        return R.layout.eyouping_activity_find_translater;
    }

    @Override
    public final void initViews() {
        backText = (TextView) findViewById(R.id.eyou_tv_back);
        backText.setOnClickListener(backClickListener);
        // Built here without a Looper argument, so messages run on the thread that calls
        // initViews.
        this.keepAliveHandler = new KeepAliveHandler();
        // 每两秒发送一次消息，直到页面销毁
        new Thread(new Runnable() {
            @Override
            public final void run() {
                while (!stopped) {
                    try {
                        keepAliveHandler.sendEmptyMessage(16);
                        Thread.sleep(2000L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopped = true;
        // Drops messages already queued at destruction time.
        keepAliveHandler.removeCallbacksAndMessages(null);
    }

    private final class KeepAliveHandler extends Handler {
        private KeepAliveHandler() {
        }

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 16) {
                BluetoothManager.getInstance().writeParam(24, 0);
            }
        }
    }
}
