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
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.annotation.ViewOptions;
import com.baidu.baidutranslate.activity.WelcomePageActivity;
import com.baidu.baidutranslate.common.base.ioc.IOCFragment;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.data.transevents.EventMessage;
import com.baidu.baidutranslate.common.util.DateUtil;
import com.baidu.baidutranslate.data.parser.JsonResponseParser;
import com.baidu.baidutranslate.share.ShareContent;
import com.baidu.baidutranslate.share.ShareManager;
import com.baidu.baidutranslate.util.OfflineResourceUtil;
import com.baidu.baidutranslate.util.TranslateApi;
import com.baidu.baidutranslate.util.UpdateChecker;
import com.baidu.baidutranslate.widget.UpdateDialog;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.http.AsyncCallback;
import com.baidu.rp.lib.util.BuildUtil;
import com.baidu.rp.lib.util.ImageUtil;
import com.baidu.rp.lib.util.LogUtil;
import com.baidu.rp.lib.util.NetUtils;
import com.baidu.rp.lib.widget.ToastUtil;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.ufosdk.UfoSDK;

import java.io.File;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * ClassName:AboutFragment
 * Description: 设置-关于fragment
 */
@ViewOptions(enabled = true, minWidth = R.string.settings_about)
public class AboutFragment extends IOCFragment implements View.OnClickListener {

    /**
     * Badge driven only by the silent startup check (mode 0): visible when an update exists, gone
     * when none does.
     */
    private TextView newBadgeText;
    /**
     * Kept as a field because the update callbacks re-enable it after a manual check has disabled
     * it.
     */
    private View appUpdateLayout;
    /**
     * Its visibility is set by the invitation response in onCreate; on a failed request it keeps
     * the layout's default.
     */
    View inviteCodeLayout;
    /**
     * Null until an activation event arrives; onActivityResult shows the not-received dialog
     * instead of resubmitting while it is null or empty.
     */
    private String inviteCode;

    /**
     * Builds the whole screen here: views and listeners first, then both network checks, then
     * EventBus registration.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set first so that the getView lookups below find these ids.
        setContentView(R.layout.fragment_about);
        UfoSDK.setTitleTextColor(Color.BLACK);
        UfoSDK.setRightBtnTextColor(Color.BLACK);
        //初始化控件
        TextView tvVersion = (TextView) getView(R.id.tv_about_version);
        newBadgeText = (TextView) getView(R.id.setting_text_new);
        TextView tvCopyRight = (TextView) getView(R.id.copyright_text);
        TextView tvVersionReplay = (TextView) getView(R.id.tv_version);
        appUpdateLayout = getView(R.id.app_update_layout);
        appUpdateLayout.setOnClickListener(this);
        getView(R.id.linear_guide_replay).setOnClickListener(this);
        inviteCodeLayout = getView(R.id.linear_invite_code);
        View privacyLayout = getView(R.id.linear_privacy_policy);
        View protocolLayout = getView(R.id.linear_service_protocol);

        //设置版本号
        tvVersion.setText(getString(R.string.about_version, BuildUtil.getVersionName()));
        tvCopyRight.setText(getString(R.string.about_copy_right, DateUtil.getCurrentYear()));
        tvVersionReplay.setText(getString(R.string.about_version_replay, BuildUtil.getVersionName()));
        getView(R.id.linear_share_app).setOnClickListener(this);
        inviteCodeLayout.setOnClickListener(this);
        privacyLayout.setOnClickListener(this);
        protocolLayout.setOnClickListener(this);
        // App的新版本检查
        checkAppUpdate(0);

        // Fully qualified because util.TranslateApi is imported under the same simple name.
        com.baidu.baidutranslate.common.api.TranslateApi.checkUpdate(getActivity(), new AsyncCallback<String>() {
            @Override
            protected void onSuccess(final String response) {
                super.onSuccess(response);
                // The row is shown only when the parser reports true; any other result hides it.
                boolean isShow = JsonResponseParser.isInvitationShown(response);
                LogUtil.debug("isShow = " + String.valueOf(isShow));
                if (isShow) {
                    inviteCodeLayout.setVisibility(View.VISIBLE);
                } else {
                    inviteCodeLayout.setVisibility(View.GONE);
                }
            }

            @Override
            protected void onFailure(final Throwable tr) {
                // A failure only calls super, so the row keeps whatever visibility the layout gave
                // it.
                super.onFailure(tr);
            }
        });

        // Needed for onEventMainThread to receive invitation events; paired with the unregister in
        // onDestroy.
        EventBus.getDefault().register(this);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the default bus from delivering events to, and holding a reference to, a destroyed
        // fragment.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.app_update_layout:
                StatService.onEvent(getActivity(), "checkupdates", "[Android4.2设置]点击“版本更新”按钮的次数");
                // 若未连接网络，则提示检查网络
                if (!NetUtils.isConnected(getActivity())) {
                    ToastUtil.show(R.string.network_unavailable_check, Toast.LENGTH_SHORT);
                    return;
                }
                // Mode 1 makes the callback show a dialog or toast and re-enable this row.
                checkAppUpdate(1);
                // Disabled to block repeated checks until a callback re-enables it; if the
                // fragment is detached by then, the callbacks return early and it stays disabled.
                v.setEnabled(false);
                break;
            case R.id.linear_guide_replay:
                Intent intent = new Intent(getContext(), WelcomePageActivity.class);
                // Marks the launch as coming from this screen.
                intent.putExtra("KEY_FROM_ABOUT", true);
                startActivity(intent);
                break;
            case R.id.linear_invite_code:
                IOCFragmentActivity.startPage(getActivity(), InvitationCodeFragment.class, null);
                break;
            case R.id.linear_privacy_policy:
                AboutFragment.openPrivacyPolicy(getContext());
                break;
            case R.id.linear_service_protocol:
                // Passing true logs the licenseclick statistics event before opening the page.
                AboutFragment.openServiceProtocol(getContext(), true);
                break;
            case R.id.linear_share_app:
                // getContext() is null once the fragment is detached, and every step below needs
                // it.
                if (getContext() == null) {
                    return;
                }
                ShareManager shareHelper = new ShareManager(getContext());
                String title = getContext().getResources().getString(R.string.settings_share_app_title);
                String description = getContext().getResources().getString(R.string.settings_share_app_desc);

                Bitmap launcherBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.bdtrans_ic_launcher);
                // A same-size ARGB copy filled with white, so transparent icon pixels come out
                // white once saved as JPEG, which has no alpha.
                Bitmap outBitmap = Bitmap.createBitmap(launcherBitmap.getWidth(), launcherBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                outBitmap.eraseColor(Color.WHITE);
                Rect rect = new Rect(0, 0, outBitmap.getWidth(), outBitmap.getHeight());
                Canvas canvas = new Canvas(outBitmap);
                // Source and destination are the same full rect, so the icon is drawn unscaled
                // over the white fill.
                canvas.drawBitmap(launcherBitmap, rect, rect, null);

                File tempFile = new File(OfflineResourceUtil.getCacheDir(), "ic_launcher_white.jpg");
                // Written only once; later shares reuse the cached file, though the bitmap is
                // still decoded and composed on each tap.
                if (!tempFile.exists()) {
                    ImageUtil.saveAsJpeg(outBitmap, tempFile.getAbsolutePath(), true);
                }
                // Shares the title, description, download link and icon path, tagged "app_about"
                // as the share source.
                shareHelper.share(ShareContent.create(title, description,
                        "http://app.example/appdownload/download.html?app_passage_referer=social_plat",
                        tempFile.getAbsolutePath()), "app_about");
                break;
        }
    }

    /**
     * 新版本检查
     *
     * @param mode 0:启动 1:点击“检查新版本”项检查
     */
    private void checkAppUpdate(int mode) {
        // Both outcomes hop to the UI thread before touching views, and drop the result when the
        // fragment has no activity.
        UpdateChecker.checkUpdate(getActivity(), new UpdateChecker.Callback() {
            @Override
            public void onUpdate(UpdateChecker.Result updateInfo) {
                final UpdateChecker.Result info = updateInfo;
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(() -> showUpdateDialog(info));
            }

            private void showUpdateDialog(UpdateChecker.Result updateInfo) {
                // Startup mode only reveals the badge; the row was never disabled, so nothing is
                // re-enabled.
                if (mode == 0) {
                    newBadgeText.setVisibility(View.VISIBLE);
                    return;
                }

                UpdateDialog dialog = new UpdateDialog(getActivity());
                dialog.setUpdateInfo(updateInfo);
                dialog.show();
                // Re-enables the row disabled in onClick, once the dialog is up.
                appUpdateLayout.setEnabled(true);
            }

            @Override
            public void onNoUpdate() {
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(() -> showNoUpdateToast());
            }

            private void showNoUpdateToast() {
                // Startup mode hides the badge and shows no toast.
                if (mode == 0) {
                    newBadgeText.setVisibility(View.GONE);
                    return;
                }
                ToastUtil.show(R.string.update_no_app_update_info_for_toast, Toast.LENGTH_SHORT);
                appUpdateLayout.setEnabled(true);
            }

        });
    }


    /**
     * 邀请码提交结果推送事件，
     * EventBus主线程事件
     *
     * @param message 事件消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage message) {
        // Events that arrive while the fragment is not visible are dropped, and any event name
        // other than the activation one is ignored.
        if (!isVisible()) return;
        String eventName = message.getName();
        final JSONObject data = message.getData();
        LogUtil.debug("eventId = " + String.valueOf(eventName));
        if ("inviting_code_activate_success".equals(eventName)) {
            if (data != null) {
                // For example invitype "1001", packet "1" and a logged-in user give the
                // already-used toast, packet "0" gives the received dialog, and a logged-out user
                // is sent to login.
                Map<String, String> params = JsonResponseParser.parseInvitationData(data);
                String type = params.get("invitype");
                String packet = params.get("packet");
                // Saved for every activation event with data, whatever its type, so
                // onActivityResult can resubmit it later.
                inviteCode = JsonResponseParser.parseInvitationCode(data);
                if ("1001".equals(type)) {
                    if (SapiAccountManager.getInstance().isLogin()) {
                        if ("0".equals(packet)) {
                            showOfflinePackReceived();
                        } else {
                            ToastUtil.show(R.string.offline_already_used);
                        }
                    } else {
                        // The received code stays in inviteCode; nothing is submitted here.
                        LoginFragment.launch(getActivity());
                    }
                    // Return skips the not-received dialog for every "1001" outcome.
                    return;
                }
            }
            // Reached when data is null or the type is anything but "1001".
            showOfflinePackNotReceived();
        }
    }

    /**
     * Logs the pack-received statistics event, then offers the download page or cancel.
     */
    public void showOfflinePackReceived() {
        StatService.onEvent(getActivity(), "invitation_getpack", "[邀请码]通过邀请码成功领取离线包的次数");
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.hint);
        builder.setMessage(R.string.english_offline_receive_success);
        builder.setPositiveButton(R.string.trans_enter_download_page,
                (dialog, which) -> goToDownloadPage(dialog, which));
        builder.setNegativeButton(R.string.cancel,
                (dialog, which) -> onCancelPackClicked(dialog, which));
        builder.show();
    }

    private void goToDownloadPage(DialogInterface dialog, int which) {
        // Opens the download page first, then dismisses the dialog.
        DownloadFragment.launch(getActivity());
        dialog.dismiss();
    }

    private static void onCancelPackClicked(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Both buttons only dismiss, so the dialog is purely a confirmation.
     */
    final void showOfflinePackNotReceived() {
        StatService.onEvent(getActivity(), "invitation_nopack", "[邀请码]成功提交非领取离线包邀请码的次数");
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.hint);
        builder.setMessage(R.string.submit_success);
        builder.setPositiveButton(R.string.commit,
                (dialog, which) -> onCommitClicked(dialog, which));
        builder.setNegativeButton(R.string.cancel,
                (dialog, which) -> onCancelClicked(dialog, which));

        builder.show();
    }

    private static void onCommitClicked(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private static void onCancelClicked(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this request code with RESULT_OK is handled; every other result only reaches super.
        if (1020 == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                // Null or empty inviteCode skips the network call and shows the not-received
                // dialog.
                if (TextUtils.isEmpty(inviteCode)) {
                    showOfflinePackNotReceived();
                    return;
                }
                TranslateApi.requestInvitation(getActivity(), inviteCode, 0, new AsyncCallback<String>() {

                    @Override
                    protected void onSuccess(final int statusCode, final String response) {
                        super.onSuccess(statusCode, response);
                        // Parses the raw response string, unlike the event path, which parses a
                        // JSONObject.
                        Map<String, String> params = JsonResponseParser.parseInvitation(response);
                        String type = params.get("invitype");
                        String packet = params.get("packet");
                        // Same branching as the event handler, but with no login check here.
                        if ("1001".equals(type)) {
                            if ("0".equals(packet)) {
                                showOfflinePackReceived();
                            } else {
                                ToastUtil.show(R.string.offline_already_used);
                            }
                        } else {
                            showOfflinePackNotReceived();
                        }
                    }

                    @Override
                    protected void onFailure(final Throwable ex) {
                        super.onFailure(ex);
                        // A failed submission only shows a toast; no dialog opens.
                        ToastUtil.show(R.string.inviting_code_submit_failed);
                    }
                });
            }
        }
    }


    /**
     * A null context makes this a no-op; the page opens with the derived URL, a localized title
     * and an empty last argument.
     */
    public static void openPrivacyPolicy(Context context) {
        if (context == null) {
            return;
        }
        String title = context.getString(R.string.privacy_policy);
        SettingMessageFragment.startWithTitle(context, getPrivacyPolicyUrl(), title, "");
    }

    /**
     * Static, needing only a Context; trackClick decides whether the tap is counted.
     */
    public static void openServiceProtocol(Context context, boolean trackClick) {
        if (context == null) {
            return;
        }
        if (trackClick) {
            StatService.onEvent(context, "licenseclick", "[Android4.2设置]点击“使用使用协议”按钮的次数");
        }
        String title = context.getString(R.string.service_protocol);
        SettingMessageFragment.startWithTitle(context, getServiceProtocolUrl(), title, "");
    }

    /**
     * If the base contains "transapp/", each occurrence is replaced, so "base/transapp/" becomes
     * "base/static/agreement/index.html"; otherwise the path is appended as is, so "base/" gives
     * "base/static/agreement/index.html" and "base" gives "basestatic/agreement/index.html".
     */
    private static String getServiceProtocolUrl() {
        if (TranslateApi.transAppUrl.contains("transapp/")) {
            return TranslateApi.transAppUrl.replace("transapp/", "static/agreement/index.html");
        } else {
            return TranslateApi.transAppUrl + "static/agreement/index.html";
        }
    }

    /**
     * Same derivation as the service agreement URL, ending in privacy.html instead of index.html.
     */
    private static String getPrivacyPolicyUrl() {
        if (TranslateApi.transAppUrl.contains("transapp/")) {
            return TranslateApi.transAppUrl.replace("transapp/", "static/agreement/privacy.html");
        } else {
            return TranslateApi.transAppUrl + "static/agreement/privacy.html";
        }
    }

}
