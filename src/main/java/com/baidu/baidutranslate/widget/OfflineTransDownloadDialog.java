/*
 * Offers to open the offline package download page. Entering logs a stats event, dismisses, then
 * launches the download screen with this dialog's context; cancel only dismisses.
 */
package com.baidu.baidutranslate.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.fragment.DownloadOfflineFragment;

/**
 * 对话框
 * 
 */
public class OfflineTransDownloadDialog extends OfflineDialog implements View.OnClickListener{

    private Context context;

    public OfflineTransDownloadDialog(Context context) {
        super(context);
        this.context = context;
        initView();
        // An empty hook; nothing happens after the view is inflated.
        initPlaceholder();
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.widget_offline_trans_download, null);

        View downPageText = view.findViewById(R.id.enter_download_page);
        View cancelText = view.findViewById(R.id.cancel_btn);

        downPageText.setOnClickListener(this);
        cancelText.setOnClickListener(this);

        setContentView(view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.enter_download_page:
                com.baidu.mobstat.StatService.onEvent(context, "Wi-Fi_visitdownloadpage", "[离线包] Wi-Fi时出现下载提示弹框，点击“进入下载页面”的次数");
                // The dialog is dismissed first, then the download page is launched from the same
                // context.
                dismiss();
                DownloadOfflineFragment.launch(context);
                break;
            case R.id.cancel_btn:
                dismiss();
                break;
        }
    }

    private void initPlaceholder() {
    }
}
