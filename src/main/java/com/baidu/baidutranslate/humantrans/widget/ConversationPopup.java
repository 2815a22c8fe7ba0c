/*
 * Focusable popup holding a single operation button, which either copies a text to the clipboard
 * or saves an image as a JPEG. setCopyAction or setSaveAction sets the button label and stores the
 * data. On click, the label is compared with the localized copy and save strings to choose the
 * action, and the popup is dismissed afterwards. showAt positions the popup just above an anchor
 * view.
 */
package com.baidu.baidutranslate.humantrans.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.util.OfflineResourceUtil;
import com.baidu.rp.lib.util.ClipboardUtil;
import com.baidu.rp.lib.util.ImageUtil;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.util.ViewUtils;
import com.baidu.rp.lib.widget.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 人工翻译会话操作弹窗（复制文本 / 保存图片）
 */
public final class ConversationPopup extends PopupWindow implements View.OnClickListener {

    /** 根布局 */
    private View contentView;
    /** 操作按钮 */
    private TextView operationButton;
    /** 复制内容 */
    private String copyText;
    /** 保存图片链接 */
    private String saveUrl;
    /** 是否存在本地 */
    private boolean local;

    private Context context;

    public ConversationPopup(Context c) {
        context = c;
        contentView = LayoutInflater.from(context).inflate(R.layout.widget_human_trans_conversation_pop, null);
        operationButton = (TextView) contentView.findViewById(R.id.operation_btn);
        operationButton.setOnClickListener(this);
        setContentView(contentView);
        // A non-null background drawable is set together with setFocusable(true) so that touches
        // outside close the popup on older Android versions.
        setBackgroundDrawable(new ColorDrawable());
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
    }

    /** 设置复制事件 */
    public final void setCopyAction(String tip, String copy) {
        // The tip must equal the copy string resource, since onClick picks the action by comparing
        // the label with it.
        operationButton.setText(tip);
        this.copyText = copy;
        Logger.logInfo("复制的文本 = " + copyText);
    }

    /** 设置保存图片事件 */
    public final void setSaveAction(String tip, String url, boolean local) {
        // The tip must equal the save string resource for the click to save. When local is true,
        // url is treated as a local file path; otherwise it is loaded through ImageLoader.
        operationButton.setText(tip);
        this.saveUrl = url;
        this.local = local;
    }

    @Override
    public final void onClick(View view) {
        if (view.getId() == R.id.operation_btn) {
            // The label decides the action. A label matching neither the copy nor the save string
            // does nothing and only dismisses the popup.
            if (context.getString(R.string.copy).equals(String.valueOf(operationButton.getText()))){
                ClipboardUtil.copyToClipboard(context, copyText);
                ToastUtils.showToast(R.string.copy_success, Toast.LENGTH_SHORT);
            } else if (context.getString(R.string.save).equals(String.valueOf(operationButton.getText()))) {
                try {
                    if (local) {
                        saveBitmap(ImageUtil.loadScaledBitmap(saveUrl));
                    } else {
                        // The remote load is asynchronous, so the popup is dismissed before the
                        // bitmap arrives. Saving happens later in onLoadingComplete, and a failed
                        // or cancelled load saves nothing and shows no message.
                        ImageLoader.getInstance().loadImage(saveUrl, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String s, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String s, View view, FailReason failReason) {

                            }

                            @Override
                            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                saveBitmap(bitmap);
                            }

                            @Override
                            public void onLoadingCancelled(String s, View view) {

                            }
                        });
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
            dismiss();
        }
    }

    /** 保存文件 */
    final void saveBitmap(Bitmap bitmap) {
        // The file name uses a 14-digit timestamp from year to second. It is placed under the
        // human-translation directory in a translate/ subfolder, with the transalte_ prefix and a
        // .jpg extension.
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        String savePath = OfflineResourceUtil.getHumanTransDir(context) + "translate/" +
                "transalte_" + dateFormatter.format(new Date()) + ".jpg";
        Logger.logInfo("path = " + savePath);
        boolean result = ImageUtil.saveAsJpeg(bitmap, savePath, true);
        // The media scan runs whether or not the write succeeded. A success toast appears only
        // when saveAsJpeg returns true.
        ImageUtil.scanMediaFile(context, savePath);
        if (result) {
            ToastUtils.showToast(R.string.pic_saved_successfully);
        }
    }

    public final void showAt(View anchor, int[] location) {
        Logger.logInfo((location[0] + ViewUtils.getWidth(anchor) / 2) + "---" + (location[1] - ViewUtils.getHeight(anchor)));
        Logger.logInfo(ViewUtils.getWidth(anchor) + "---" + ViewUtils.getHeight(anchor));
        // The offsets are relative to the anchor's bottom-left corner. For an anchor 200x60 and
        // content 40 high, the x offset is 100 and the y offset is -(60+40) = -100. The popup
        // therefore starts at the anchor's horizontal middle and sits just above its top edge.
        showAsDropDown(anchor, ViewUtils.getWidth(anchor) / 2, -ViewUtils.getHeight(anchor) - ViewUtils.getHeight(contentView));
    }
}
