/*
 * Handles the server's reply to the publish request that RecordResultDialog sends once all three
 * uploads have finished, and reports the result back into that dialog. An errno of 0 notifies the
 * dialog's publish listener and logs count events chosen by the video source. An errno of 3103 or
 * 3104 restores the result view and shows the funny_video_black_list toast. Any other errno, and
 * any request failure, switch the dialog to its upload-failed overlay.
 */
package com.baidu.baidutranslate.arface.ui.view;

import com.baidu.baidutranslate.arface.R;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.base.BaseApplication;
import com.baidu.rp.lib.net.JsonCallback;
import com.baidu.rp.lib.widget.ToastUtils;

import org.json.JSONObject;

final class PublishCallback extends JsonCallback {
    /**
     * Package-private fields of this dialog (publishListener, videoInfo) are read directly, so
     * both classes must stay in the same package.
     */
    final RecordResultDialog dialog;

    PublishCallback(RecordResultDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override protected void onSuccess(Object data) {
        JSONObject json = (JSONObject)data;
        super.onSuccess(json);
        // A reply without an errno field reads as -1, so it falls through to the generic
        // upload-error branch rather than the blacklist one.
        int errno = json.optInt("errno", -1);
        if (errno == 0) {
            if (dialog.publishListener != null) {
                dialog.publishListener.onPublished();
            }
            // A videoSource other than 0, 1 or 2 still notifies the listener but logs no count
            // event.
            if (dialog.videoInfo.videoSource == 0) {
                StatService.onEvent(dialog.getContext(), "xij_uploadcounts", "[戏精]成功发布视频数 相册");
            } else if (dialog.videoInfo.videoSource == 1) {
                StatService.onEvent(dialog.getContext(), "xij_uploadcounts", "[戏精]成功发布视频数 录像");
                StatService.onEvent(dialog.getContext(), "xij_uploadcounts_ar", "[戏精]直接拍摄并成功发布的视频数  不带AR特效");
            } else if(dialog.videoInfo.videoSource == 2) {
                StatService.onEvent(dialog.getContext(), "xij_uploadcounts", "[戏精]成功发布视频数 录像");
                StatService.onEvent(dialog.getContext(), "xij_uploadcounts_ar", "[戏精]直接拍摄并成功发布的视频数  带AR特效");
            }
        } else if(errno == 3103 || errno == 3104) {
            StatService.onEvent(BaseApplication.getInstance(), "xij_upload_failt", "[戏精]发布视频失败的次数  黑名单");
            dialog.refreshViews();
            ToastUtils.show(R.string.funny_video_black_list);
        } else {
            dialog.onUploadError();
        }
    }

    @Override protected void onFailure(Throwable tr) {
        super.onFailure(tr);
        StatService.onEvent(BaseApplication.getInstance(), "xij_upload_failt", "[戏精]发布视频失败的次数  绑定url失败");
        dialog.onUploadError();
    }

    @Override protected void onFinish() {
        super.onFinish();
    }
}
