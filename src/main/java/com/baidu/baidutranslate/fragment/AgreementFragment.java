package com.baidu.baidutranslate.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.activity.WelcomePageActivity;
import com.baidu.baidutranslate.annotation.ViewOptions;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.base.ioc.PageFragment;
import com.baidu.baidutranslate.common.data.event.ApiResponse;
import com.baidu.baidutranslate.common.util.AgreementUrls;
import com.baidu.baidutranslate.common.util.DateUtil;
import com.baidu.baidutranslate.data.parser.JsonResponseParser;
import com.baidu.baidutranslate.share.ShareContent;
import com.baidu.baidutranslate.share.ShareManager;
import com.baidu.baidutranslate.util.UpdateChecker;
import com.baidu.baidutranslate.util.OfflineResourceUtil;
import com.baidu.baidutranslate.util.TranslateApi;
import com.baidu.baidutranslate.widget.UpdateDialog;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.net.SimpleCallback;
import com.baidu.rp.lib.util.ActivityUtil;
import com.baidu.rp.lib.util.ImageUtil;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.util.NetworkUtil;
import com.baidu.rp.lib.widget.ToastUtils;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.ufosdk.UfoSDK;

import java.io.File;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * @description 关于
 */
@ViewOptions(enabled = true, minWidth = R.string.about)
public class AgreementFragment extends PageFragment implements View.OnClickListener {
    /**
     * Update row. A user-started check disables it, and only the mode-1 callbacks in
     * checkAppUpdate enable it again.
     */
    private View updateLayout;
    /**
     * Only the silent mode-0 check shows or hides this badge; user-started checks never touch it.
     */
    private TextView newBadge;
    /**
     * Keeps its inflated visibility until the invitation check succeeds, and stays that way if the
     * request fails, because onFailure only calls super.
     */
    View inviteCodeLayout;
    // 邀请码
    private String inviteCode;
    /**
     * Holds the mode of the most recent checkAppUpdate call. 0 is the silent check made on open
     * and only toggles the badge; 1 is a user tap and shows a dialog or toast. The callbacks use
     * the mode passed to the call that started their check.
     */
    private int updateCheckMode;
    /**
     * A new instance is created on every share tap and kept so onActivityResult can forward
     * results to it; it is null until the first share.
     */
    private ShareManager shareManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_about, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Sets the UfoSDK screen title and right-button text to black before any of those screens
        // can be opened from here.
        UfoSDK.setTitleTextColor(Color.BLACK);
        UfoSDK.setRightBtnTextColor(Color.BLACK);
        TextView versionTextView = (TextView) getView(R.id.tv_about_version);
        newBadge = (TextView) getView(R.id.setting_text_new);
        TextView copyrightView = (TextView) getView(R.id.copyright_text);
        TextView replayTextViewVersion = (TextView) getView(R.id.tv_version);
        updateLayout = getView(R.id.app_update_layout);
        updateLayout.setOnClickListener(this);
        View replayLayout = getView(R.id.linear_guide_replay);
        replayLayout.setOnClickListener(this);
        inviteCodeLayout= getView(R.id.linear_invite_code);
        View privacyPolicyLayout = getView(R.id.linear_privacy_policy);
        View serviceProtocolLayout = getView(R.id.linear_service_protocol);


        // The same version name fills both the header text and the guide-replay row.
        versionTextView.setText(getString(R.string.about_version, ActivityUtil.getVersionName()));
        copyrightView.setText(getString(R.string.about_copy_right, DateUtil.getCurrentYear()));
        replayTextViewVersion.setText(getString(R.string.about_version_replay, ActivityUtil.getVersionName()));
        getView(R.id.linear_share_app).setOnClickListener(this);
        inviteCodeLayout.setOnClickListener(this);
        privacyPolicyLayout.setOnClickListener(this);
        serviceProtocolLayout.setOnClickListener(this); // 使用协议
        // Silent check, mode 0: an available update only shows the badge, and no update hides it;
        // no dialog appears and the row stays enabled.
        checkAppUpdate(0);

        //是否显示邀请码
        com.baidu.baidutranslate.common.api.TranslateApi.checkUpdate(getActivity(), new SimpleCallback() {
            @Override
            protected void onSuccess(Object resultData) {
                // The result is the raw response string; isInvitationShown reads the show flag
                // from that JSON.
                String ret = (String) resultData;
                super.onSuccess(ret);
                // 接口调用返回成功后判断json
                boolean isShow = JsonResponseParser.isInvitationShown(ret);
                Logger.logInfo("isShow = " + isShow);
                // The row is hidden with GONE rather than INVISIBLE, so it frees its space in the
                // list.
                if (isShow) {
                    inviteCodeLayout.setVisibility(View.VISIBLE);
                } else {
                    inviteCodeLayout.setVisibility(View.GONE);
                }
            }

            @Override
            protected void onFailure(Throwable cause) {
                // On failure nothing changes, so the row keeps the visibility it was inflated
                // with.
                super.onFailure(cause);
            }

        });

        // Registers so onEventMainThread receives ApiResponse events; onDestroy undoes this.
        EventBus.getDefault().register(this);

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters so no further events reach this destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.app_update_layout:// 点击版本更新
                StatService.onEvent(getActivity(), "checkupdates",
                        "[Android4.2设置]点击“版本更新”按钮的次数");
                // When offline the check is skipped and only a toast is shown, so the row stays
                // enabled.
                if (NetworkUtil.isNetworkAvailable(getActivity())) {
                    // Starts a user check (mode 1) and then disables the row so repeated taps do
                    // not start more checks while it runs. Either showUpdateDialog or
                    // showNoUpdateToast enables it again.
                    checkAppUpdate(1);
                    view.setEnabled(false);
                } else {
                    ToastUtils.show(R.string.network_unavailable_check, Toast.LENGTH_SHORT);
                }
                break;
            case R.id.linear_share_app:// 分享百度翻译
                Context context = getContext();
                if (context != null) {
                    // A new ShareManager replaces any earlier one, so onActivityResult forwards
                    // results only to the latest share.
                    shareManager = new ShareManager(context);
                    String title = context.getResources().getString(R.string.settings_share_app_title);
                    String content = context.getResources().getString(R.string.settings_share_app_desc);
                    String linkUrl = "http://app.example/appdownload/download.html?app_passage_referer=social_plat";
                    Bitmap bitmapSource = BitmapFactory.decodeResource(context.getResources(), R.drawable.bdtrans_ic_launcher);
                    // Copies the launcher icon onto an opaque white ARGB_8888 bitmap of the same
                    // size, so transparent pixels become white when the image is saved as JPEG,
                    // which has no alpha channel.
                    Bitmap bitmapTarget = Bitmap.createBitmap(bitmapSource.getWidth(), bitmapSource.getHeight(), Bitmap.Config.ARGB_8888);
                    bitmapTarget.eraseColor(Color.WHITE);
                    // The source and destination rects are identical, so the icon is drawn 1:1
                    // with no scaling.
                    Rect rect = new Rect(0, 0, bitmapTarget.getWidth(), bitmapTarget.getHeight());
                    Canvas canvas = new Canvas(bitmapTarget);
                    canvas.drawBitmap(bitmapSource, rect, rect, null);
                    File file = new File(OfflineResourceUtil.getHumanTransDir(getActivity()), "ic_launcher_white.jpg");
                    // The JPEG is written only once; later taps reuse the existing file from the
                    // human-translation directory.
                    if (!file.exists()) {
                        ImageUtil.saveAsJpeg(bitmapTarget, file.getAbsolutePath(), true);
                    }
                    // Builds the share payload from the title, description, download link and
                    // image path; "app_about" is passed along as the share source tag.
                    ShareContent content1 = ShareContent.create(title, content, linkUrl, file.getAbsolutePath());
                    shareManager.share(content1, "app_about");
                }
                break;
            case R.id.linear_invite_code: // 输入邀请码
                // The invite code is entered on its own page; the outcome comes back here as an
                // ApiResponse event.
                IOCFragmentActivity.startPage(getActivity(), InvitingCodeFragment.class, null);
                break;
            case R.id.linear_guide_replay: // 引导页重播
                Intent mainIntent = new Intent(getContext(), WelcomePageActivity.class);
                // Tells WelcomePageActivity it was opened from the about page instead of at app
                // start.
                mainIntent.putExtra("KEY_FROM_ABOUT", true);
                startActivity(mainIntent);
                break;
            case R.id.linear_privacy_policy: // 隐私政策
                openPrivacyPolicy(getContext());
                break;
            case R.id.linear_service_protocol: // 服务协议
                // Passing true makes openServiceProtocol record the statistics event for this
                // settings tap.
                openServiceProtocol(getContext(), true);
                break;
            default:
                break;
        }
    }

    /**
     * 检查应用更新
     */
    private void checkAppUpdate(int type) {
        // Stores the mode for the fragment; the callbacks below read the captured type parameter
        // instead.
        updateCheckMode = type;

        // 检查更新
        UpdateChecker.checkUpdate(getActivity(), new UpdateChecker.Callback() {
            @Override
            public void onUpdate(final UpdateChecker.Result info) {
                // If the fragment is detached before the check returns, the result is dropped.
                if (getActivity() == null) {
                    return;
                }
                // The callback may run off the main thread, so the view changes are posted to the
                // UI thread.
                getActivity().runOnUiThread(() -> showUpdateDialog(info));
            }

            private void showUpdateDialog(UpdateChecker.Result info) {
                // In silent mode an available update shows the badge, and showNoUpdateToast hides
                // it. The two cases are the reverse of each other.
                if (type == 0) {
                    newBadge.setVisibility(View.VISIBLE);
                } else {
                    // 弹对话框
                    final UpdateDialog updateDialog = new UpdateDialog(getActivity());
                    updateDialog.setUpdateInfo(info);
                    updateDialog.show();
                    // Enables the update row again after onClick disabled it for this user-started
                    // check.
                    updateLayout.setEnabled(true);
                }
            }

            @Override
            public void onNoUpdate() {
                if (getActivity() == null) {
                    return;
                }
                // Same detach guard and UI-thread handoff as onUpdate.
                getActivity().runOnUiThread(() -> showNoUpdateToast());
            }

            private void showNoUpdateToast() {
                if (type == 0) {
                    newBadge.setVisibility(View.GONE);
                } else {
                    // Only a user-started check tells the user that no update exists.
                    ToastUtils.show(R.string.update_no_app_update_info_for_toast,
                            Toast.LENGTH_SHORT);
                    updateLayout.setEnabled(true);
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ApiResponse response) {

        // Events that arrive while this screen is not visible are ignored.
        if (!isVisible()) {
            return;
        }

        String eventId = response.getKey();
        JSONObject ret = response.getData();
        Logger.logInfo("eventId = " + eventId);
        // Only successful invitation activations are handled; any other event key is ignored.
        if ("inviting_code_activate_success".equals(eventId)) {
            // 根据ret数据判断邀请码是否可以使用
            if (ret != null) {
                // invitype and packet are read from the parsed map. Either one may be missing, and
                // then it matches none of the string checks below.
                Map<String, String> map = JsonResponseParser.parseInvitationData(ret);
                String invitype = map.get("invitype");
                String packet = map.get("packet");
                // Kept so the same code can be sent again after a login started below.
                inviteCode = JsonResponseParser.parseInvitationCode(ret);
                // For invitype "1001", a logged-in user gets the success dialog when packet is "0"
                // and the already-used toast otherwise. A logged-out user is sent to login first.
                if ("1001".equals(invitype)) {
                    if (SapiAccountManager.getInstance().isLogin()) {
                        //没领过显示领取成功弹框
                        if ("0".equals(packet)) {
                            showReceivedPackDialog();
                        }else{
                            ToastUtils.show(R.string.offline_already_used);
                        }

                    } else {
                        // After login, onActivityResult sends inviteCode again when request 1020
                        // returns RESULT_OK.
                        LoginFragment.launch(getActivity());
                    }
                    return;
                }
            }

            // Reached for a null ret or any invitype other than "1001".
            showSubmitSuccessDialog();
        }

    }

    /**
     * 显示领取成功提示对话框
     */
    void showReceivedPackDialog() {
        // Counts each successful claim of the offline pack through an invite code.
        StatService.onEvent(getActivity(), "invitation_getpack",
                "[邀请码]通过邀请码成功领取离线包的次数");
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.hint);
        builder.setMessage(R.string.english_offline_receive_success);

        // The positive button opens the offline download page; the negative button only closes the
        // dialog.
        builder.setPositiveButton(R.string.trans_enter_download_page,
                (dialog, which) -> openDownloadPage(dialog, which));
        builder.setNegativeButton(R.string.cancel,
                (dialog, which) -> dismissPackDialog(dialog, which));
        builder.show();

    }

    private void openDownloadPage(DialogInterface dialog, int which) {
        // Starts the download page first, then dismisses the dialog.
        DownloadOfflineFragment.launch(getActivity());
        dialog.dismiss();
    }

    private static void dismissPackDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * 显示提交成功提示对话框
     */
    void showSubmitSuccessDialog() {
        // Counts each invite code submitted that does not grant an offline pack.
        StatService.onEvent(getActivity(), "invitation_nopack",
                "[邀请码]成功提交非领取离线包邀请码的次数");
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.hint);
        builder.setMessage(R.string.submit_success);

        // Both buttons only dismiss the dialog; it has no further action.
        builder.setPositiveButton(R.string.commit,
                (dialog, which) -> dismissSuccessDialog(dialog, which));
        builder.setNegativeButton(R.string.cancel,
                (dialog, which) -> dismissSubmitDialog(dialog, which));
        builder.show();

    }

    private static void dismissSuccessDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private static void dismissSubmitDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the share flow; this is skipped if no share was started on this
        // screen.
        if (shareManager != null) {
            shareManager.forwardActivityResult(requestCode, resultCode, data);
        }

        // 登录回调
        if (1020 == requestCode && resultCode == Activity.RESULT_OK) {
            // With no stored code the login return goes straight to the submit-success dialog and
            // sends no request.
            if (TextUtils.isEmpty(inviteCode)) {
                showSubmitSuccessDialog();
            } else {
                // Sends the stored code again after login. The string response goes through
                // parseInvitation and follows the same "1001" and packet branches as
                // onEventMainThread, but with no login check.
                TranslateApi.requestInvitation(getActivity(), inviteCode, 0, new SimpleCallback() {

                    @Override
                    protected void onSuccess(int errorCode, Object resultData) {
                        String ret = (String) resultData;
                        super.onSuccess(errorCode, ret);
                        Map<String, String> map = JsonResponseParser.parseInvitation(ret);
                        String invitype = map.get("invitype");
                        String packet = map.get("packet");
                        if ("1001".equals(invitype)) {
                            //没领过显示领取成功弹框
                            if ("0".equals(packet)) {
                                showReceivedPackDialog();
                            }else{
                                ToastUtils.show(R.string.offline_already_used);
                            }
                            return;
                        }
                        showSubmitSuccessDialog();
                    }

                    @Override
                    protected void onFailure(Throwable cause) {
                        super.onFailure(cause);
                        // On a network or server failure only a toast is shown; inviteCode is
                        // kept.
                        ToastUtils.show(R.string.inviting_code_submit_failed);
                    }
                });
            }
        }
    }

    /**
     * 打开隐私政策url
     */
    public static void openPrivacyPolicy(Context context) {

        // A null context, for example from a detached fragment, makes this a no-op.
        if (context == null) {
            return;
        }

        String title = context.getString(R.string.privacy_policy);
        // The empty page value is not "h5_wake_up", so CommonWebFragment sets no activity result
        // when the page is closed.
        CommonWebFragment.startWithTitledPage(context, AgreementUrls.privacyUrl, title, "");
    }

    /**
     * 打开使用协议url
     */
    public static void openServiceProtocol(Context context, boolean isSetting) {
        if (context == null) {
            return;
        }

        // 设置里面点击打开的才需要统计
        if (isSetting) {
            // Only taps from settings are counted; other callers pass false.
            StatService.onEvent(context, "licenseclick", "[Android4.2设置]点击“使用使用协议”按钮的次数");
        }

        String title = context.getString(R.string.service_protocol);
        // Opens the agreement URL with a fixed localized title, so the web page's own title is not
        // used.
        CommonWebFragment.startWithTitledPage(context, AgreementUrls.agreementUrl, title, "");
    }


}
