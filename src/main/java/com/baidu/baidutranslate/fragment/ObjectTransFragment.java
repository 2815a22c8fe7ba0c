/*
 * Runs the object-translation camera screen on top of ChangPaizhaoFragment. It overrides the
 * parent's mode changes to set hints, titles and button visibility, and records usage events
 * through StatService and ClickStatUtil. submitOcr moves to position 3, checks the network, saves
 * the circled crop as a JPEG in the cache directory and uploads it with
 * TranslateApi.objectTranslate. On success the callback parses the JSON into an ObjectTransList
 * and shows an ObjectResultPopup inside a DragResultController; otherwise it falls back to
 * position 5 with sharing disabled. The position value and the commitCancelled flag, both shared
 * with the parent, let a late callback drop a response that no longer applies.
 */
package com.baidu.baidutranslate.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.data.model.ObjectTransList;
import com.baidu.baidutranslate.data.model.ObjectTransResult;
import com.baidu.baidutranslate.data.parser.TransListParser;
import com.baidu.baidutranslate.pic.util.DragResultController;
import com.baidu.baidutranslate.share.ShareContent;
import com.baidu.baidutranslate.share.ShareManager;
import com.baidu.baidutranslate.util.ClickStatUtil;
import com.baidu.baidutranslate.util.OfflineResourceUtil;
import com.baidu.baidutranslate.util.TranslateApi;
import com.baidu.baidutranslate.widget.ObjectResultPopup;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.net.SimpleCallback;
import com.baidu.rp.lib.util.DensityUtil;
import com.baidu.rp.lib.util.ImageUtil;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.util.NetworkUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ObjectTransFragment extends ChangPaizhaoFragment {

    /** 分享管理类对象 */
    private ShareManager shareManager;

    @Override
    public final boolean isCameraFragment() {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public final void onHelpClosed() {
        super.onHelpClosed();

        // The camera view is restored only when help was closed at position 0, so its hint and
        // buttons are reset; at other positions the current screen is left as it is.
        Logger.logInfo("关闭帮助页 state: " + getPosition());
        if (getPosition() == 0) {
            resetToCamera();
        }
    }

    @Override
    protected final void cancelZoom() {
        super.cancelZoom();
        // Zooming returns to the selection step, so the same two-part hint that enterScrawlMode
        // shows is put back.
        showHint(getString(R.string.object_trans_scrawl), getString(R.string.object_trans_circle));

        StatService.onEvent(getActivity(), "tumosuofang", "[实物]点击“缩放”按钮的次数");
    }

    @Override
    protected final void completeZoom() {
        super.completeZoom();
        showHint(getString(R.string.object_trans_scrawl), getString(R.string.object_trans_circle));

        StatService.onEvent(getActivity(), "suofangwancheng", "[实物]点击缩放中“完成”按钮的次数");
    }

    @Override
    protected final void rescrawl() {
        super.rescrawl();

        StatService.onEvent(getActivity(), "objectchongtu", "[实物]点击“重涂”的次数");
        ClickStatUtil.recordClick(getActivity(), "objectchongtu");
    }

    @Override
    protected void rephoto() {
        super.rephoto();

        StatService.onEvent(getActivity(), "objectxiangji", "[实物]点击“重拍”的次数");
        ClickStatUtil.recordClick(getActivity(), "objectxiangji");
    }

    @Override
    protected final void requestGalleryPermission() {
        super.requestGalleryPermission();

        StatService.onEvent(getActivity(), "objectxiangce", "[实物]点击从相册取图的次数");
        ClickStatUtil.recordClick(getActivity(), "objectxiangce");
    }

    @Override
    public final void onShown() {
        super.onShown();

        // getType() values 90 and 270 are counted as landscape; every other value, 0 and 180
        // included, is counted as portrait.
        if (getType() == 90 || getType() == 270) {
            StatService.onEvent(getActivity(), "objectpaizhao", "[实物]横屏 点击“拍照”按钮的总次数");
            ClickStatUtil.recordClick(getActivity(),"objectpaizhao_landscape");
        } else {
            StatService.onEvent(getActivity(), "objectpaizhao", "[实物]竖屏 点击“拍照”按钮的总次数");
            ClickStatUtil.recordClick(getActivity(), "objectpaizhao_portrait");
        }
    }

    @Override
    public final void onScrawEnd() {
        super.onScrawEnd();

        StatService.onEvent(getActivity(), "objectcircle", "[实物]圈选物品的次数");
        ClickStatUtil.recordClick(getActivity(), "objectcircle");
    }

    @Override
    protected final void onShare() {
        StatService.onEvent(getActivity(), "objectshare", "[实物]点击分享按钮的次数");
        ClickStatUtil.recordClick(getActivity(), "objectshare");

        // Captures the visible screen, result popup included, and saves it as a JPEG under
        // Screenshots in the pictures directory. The name comes from the current local time at
        // one-second resolution, so two shares in the same second use the same path.
        Bitmap bitmap = DragResultController.captureScreen(getActivity());
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault());
        String outFileName = ImageUtil.getPicturesDirectory() + "/Screenshots/Screenshots_" + df.format(new Date()) + ".jpg";
        ImageUtil.saveAsJpeg(bitmap, outFileName, true);

        // Created on the first share and then kept, so that onActivityResult can forward results
        // to the same instance.
        if (shareManager == null) {
            shareManager = new ShareManager(getActivity());
        }

        ShareContent content = ShareContent.createImageContent(outFileName);
        shareManager.share(content, "object");
    }

    @Override
    protected final void enterResultMode() {
        super.enterResultMode();
        shareButton.setVisibility(View.GONE);
        shareButton.setVisibility(View.VISIBLE);
        modeReminderText.setVisibility(View.GONE);
    }

    @Override
    protected final void enterTranslatingMode() {
        super.enterTranslatingMode();
        contentLayout.setPadding(0, 0, 0, 0);
        showHint(getString(R.string.pic_in_translating, ""));
    }

    @Override
    protected final void resetToCamera() {
        // Puts the capture controls back: the bottom bar is shown, the rescrawl, rephoto and zoom
        // controls are hidden, and the title returns to the object-translation string, so nothing
        // from the scrawl or result modes stays on screen.
        super.resetToCamera();

        bottomLayout.setVisibility(View.VISIBLE);
        cameraRescrawlButton.setVisibility(View.GONE);
        zoomTopLayout.setVisibility(View.GONE);
        showHint(getString(R.string.pic_trans_click_focus));
        cameraRephotoButton.setVisibility(View.GONE);
        objectTitleView.setText(R.string.object_trans);
    }

    @Override
    protected final void enterScrawlMode() {
        super.enterScrawlMode();
        // Turns on area drawing so the user can circle the object; submitOcr later uploads the
        // crop of that area.
        scrawView.setDrawArea(true);
        showHint(getString(R.string.object_trans_scrawl), getString(R.string.object_trans_circle));
    }

    @Override
    protected final void hideResultPopup() {
        super.hideResultPopup();
        // The controller is only created after the first successful result, so it can still be
        // null here.
        if (resultPopupController != null) {
            resultPopupController.dismiss();
        }
    }

    /**
     * Moves to position 5 if not already there and leaves the share button visible but disabled;
     * onHelpClicked reports position 5 as the error case.
     */
    private void showNoResultState() {
        if (getPosition() != 5) {
            setPosition(5);
        }
        shareButton.setVisibility(View.GONE);
        shareButton.setVisibility(View.VISIBLE);
        shareButton.setEnabled(false);
    }

    @Override
    protected final void submitOcr() {
        // Cleared at the start of each submission; all three callbacks check it, so a cancelled
        // request ignores its response.
        commitCancelled = false;

        StatService.onEvent(getActivity(), "objecttrans", "[摄像头]实物翻译点击翻译的次数");

        // Position 3 marks the request as in flight; onSuccess drops the response if the position
        // has moved away from 3 by the time it arrives.
        setPosition(3);
        enterTranslatingMode();

        cameraOkButton.setEnabled(false); // 防止二次点击翻译

        // 无网提示
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            // With no network the upload is skipped and the screen goes straight to the no-result
            // state.
            StatService.onEvent(getActivity(), "objecttrans_nonetwork", "[实物]点击翻译后提示“网络错误”的次数");
            hideScanLine();
            showNoResultState();

            return;
        }

        // A RuntimeException from cropping, saving or starting the request is caught below and
        // leads to the no-result state.
        try {
            // 网络请求
            Bitmap bitmap = scrawView.getCroppedBitmap();

            // 保存图片路径
            String bitmapPath = OfflineResourceUtil.getCacheDirPath() + System.currentTimeMillis() + ".jpg";
            // 保存图片
            ImageUtil.saveAsJpeg(bitmap, bitmapPath, true);
            Logger.logInfo("bitmap = " + bitmap);
            Logger.logInfo("bitmap = " + currentPicture);
            // 释放图片资源
            bitmap.recycle();

            // The upload runs asynchronously, so each callback must check the fragment state again
            // before it touches views.
            TranslateApi.objectTranslate(getActivity(), new File(bitmapPath), new SimpleCallback() {

                @Override
                public final void onSuccess(Object result) {
                    final String json = (String) result;
                    Logger.logInfo(json);

                    // The response is ignored if the fragment is no longer visible or the
                    // submission was cancelled.
                    if (!isVisible() || commitCancelled) {
                        return;
                    }

                    // getActivity() is null once the fragment is detached, and the string lookups
                    // and StatService calls below need it.
                    if (getPosition() != 3 || getActivity() == null) {
                        return;
                    }

                    enterResultMode();

                    JSONObject jsonBody = null;
                    ObjectTransList transList;
                    try {
                        jsonBody = new JSONObject(json);
                        TransListParser parser = new TransListParser();
                        transList = parser.parseTransList(jsonBody);
                        // Any non-zero error code in the parsed list counts as no result; the code
                        // goes to showServerError to pick the message.
                        if (transList.getError() != 0) {
                            StatService.onEvent(getActivity(), "object_noresult", "[实物]点击翻译后提示“无法识别”的次数");

                            // 统计无翻译结果次数
                            ClickStatUtil.recordClick(getActivity(), "object_noresult");

                            // 提醒翻译错误原因并关闭动画
                            String message = getString(R.string.ocr_server_error_hint);
                            if (transList.getError() != 0) {
                                showServerError(transList.getError());
                            } else {
                                showServerError(0);
                            }

                            showNoResultState();
                            return;
                        }

                        // 相对于draw_area的绘制区绝对坐标
                        float[] outbound = scrawView.getOutbound();

                        int height;
                        int contentMargin;
                        ObjectResultPopup resultPopup = new ObjectResultPopup(getActivity());
                        resultPopup.setResults(transList.getData());

                        // Logs one result event for each popup entry, plus a baike event for each
                        // entry that has a non-empty baike URL. For example, three results with
                        // one baike URL give three result events and one baike event.
                        for (int i = 0; i < resultPopup.getResultCount(); i++) {
                            //实物识别图总量 + 实物识别图中累计识别结果（总条数）
                            StatService.onEvent(getActivity(), "Object_result_number", "[实物]识别结果总条数");
                            if (!TextUtils.isEmpty(((ObjectTransResult) transList.getData().get(i)).getBaikeUrl())) {
                                StatService.onEvent(getActivity(), "object_baidubaikeappear",
                                        "[实物]命中百科详情的次数");
                            }
                        }

                        // Created once on contentLayout and reused on later submissions.
                        if (resultPopupController == null) {
                            resultPopupController = new DragResultController(contentLayout);
                        }
                        resultPopupController.showResult(resultPopup.getContentView(), getType());
                        // The popup cannot be dragged, and this fragment is told when it is
                        // dismissed.
                        resultPopupController.setDraggable(false);
                        resultPopupController.setOnDismissListener(ObjectTransFragment.this);

                        // In landscape the block is centred in the content height above the bottom
                        // bar. With 1000 px free and 240 dp = 480 px at density 2, contentMargin
                        // is (1000 - 480) / 2 = 260 px. It is passed as the first and third
                        // margins, with 20 dp as the middle one.
                        if (getType() == 90 || getType() == 270) {
                            height = contentLayout.getHeight() - getDimen(R.dimen.ocr_bottom_with_cats_height);
                            contentMargin = (height - DensityUtil.dpToPx(240)) / 2;
                            resultPopup.setContentMargins(contentMargin, DensityUtil.dpToPx(20), contentMargin);
                        } else {
                            // In portrait, showNearSelection places the popup next to the circled
                            // outbound rectangle and returns the middle margin. A negative return
                            // falls back to half the content height above the bottom bar. The side
                            // margin centres a 240 dp block across the screen: a 1080 px screen at
                            // density 3 gives (1080 - 720) / 2 = 180 px.
                            height = resultPopup.showNearSelection(contentLayout, outbound);
                            contentMargin = (DensityUtil.getScreenWidth() - DensityUtil.dpToPx(240)) / 2;
                            if (height < 0) {
                                height = (contentLayout.getHeight() - getDimen(R.dimen.ocr_bottom_with_cats_height)) / 2;
                            }
                            // 描边 贴上去的结果顶部距离屏幕上方的margin，贴下面也有这么高的margin
                            resultPopup.setContentMargins(contentMargin, height, contentMargin);
                        }

                        // Sharing becomes available only on this success path; every failure path
                        // calls showNoResultState, which disables the share button.
                        showShareState();

                        // 识别结果数
                        StatService.onEvent(getActivity(), "Object_result", "【6.0实物】实物翻译有结果的次数");
                    } catch (JSONException e) {
                        // Malformed JSON is handled like a server error with code 0.
                        StatService.onEvent(getActivity(), "object_noresult", "[实物]点击翻译后提示“无法识别”的次数");
                        // 提醒翻译错误原因并关闭动画
                        showServerError(0);
                        showNoResultState();
                        e.printStackTrace();
                    }
                }

                @Override
                public final void onFailure(Throwable error, String content) {
                    Logger.logWarn(content);
                    // 已取消则不处理
                    if (commitCancelled) {
                        return;
                    }
                    // A network or server failure counts as no result: the scan line stops and the
                    // screen moves to position 5.
                    StatService.onEvent(getActivity(), "object_noresult", "[实物]点击翻译后提示“无法识别”的次数");
                    // 统计无翻译结果次数
                    ClickStatUtil.recordClick(getActivity(), "object_noresult");
                    hideScanLine();
                    showNoResultState();
                }

                @Override
                public final void onFinish() {
                    // hideScanLine runs only for requests that were not cancelled.
                    if (commitCancelled) {
                        return;
                    }
                    hideScanLine();
                }
            });

            // Translating mode and the scan line are set after the request is queued; onFinish
            // hides the scan line, and the failure path hides it too.
            enterTranslatingMode();
            showScanLine();
        } catch (RuntimeException e) {
            // If this fails before the request starts, no callback exists to clean up, so the scan
            // line and the no-result state are handled here.
            e.printStackTrace();
            hideScanLine();
            showNoResultState();
        }
    }

    @Override
    public final List<View> getOverlayViews() {
        return super.getOverlayViews();
    }

    @Override
    public final void onHelpClicked() {
        // The click is always recorded. The StatService label depends on position: 0 is before
        // capture, 4 is after capture, 5 is the error state, and any other value is the result
        // page.
        ClickStatUtil.recordClick(getActivity(), "object_clickhelppage");
        if (getPosition() == 0) {
            //实物翻译拍照前次数
            StatService.onEvent(getActivity(), "object_clickhelppage", "[[实物]单击？的次数拍照前");
        } else if (getPosition() == 4) {
            //实物翻译拍照后次数
            StatService.onEvent(getActivity(), "object_clickhelppage", "[实物]单击？的次数拍照后");
        } else if (getPosition() == 5) {
            //实物翻译异常情况次数
            StatService.onEvent(getActivity(), "object_clickhelppage", "[实物]单击？的次数异常情况");
        } else {
            //实物翻译结果页次数
            StatService.onEvent(getActivity(), "object_clickhelppage", "[实物]单击？的次数结果页");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only after a share has created the ShareManager; before that
        // nothing is waiting to receive them.
        if (shareManager != null) {
            shareManager.forwardActivityResult(requestCode, resultCode, data);
        }
    }
}
