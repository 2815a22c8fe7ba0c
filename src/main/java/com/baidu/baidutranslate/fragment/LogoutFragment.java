/*
 * Shows the signed-in account's page: a circular portrait, the display name, profile rows for sex,
 * age, status, study level, education and industry, and a logout button. onCreate binds the views
 * and calls loadContent, which needs a network connection and then fetches the portrait through
 * the account SDK and the profile details through TranslateApi. The parsed ProfileDetail is held
 * in profile and drawn by applyProfile. Row taps open editing dialogs that are given that same
 * profile object, and ProfileUpdateEvent posts on the EventBus either refetch it or redraw it. A
 * portrait change runs from a pick or capture, through a crop screen, to an upload, all chained in
 * onActivityResult.
 */
package com.baidu.baidutranslate.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.annotation.ViewOptions;
import com.baidu.baidutranslate.common.base.ioc.IOCFragment;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.data.Favorite2DaoExtend;
import com.baidu.baidutranslate.common.data.PassageCollectDaoExtend;
import com.baidu.baidutranslate.common.util.IdListManager;
import com.baidu.baidutranslate.common.util.TranslatePrefs;
import com.baidu.baidutranslate.data.MineAttentionDaoExtend;
import com.baidu.baidutranslate.settings.profile.CropPortraitFragment;
import com.baidu.baidutranslate.profile.BirthdayDialog;
import com.baidu.baidutranslate.profile.ItemSelectDialog;
import com.baidu.baidutranslate.profile.ProfilePhotoDialog;
import com.baidu.baidutranslate.profile.ProfileSexDialog;
import com.baidu.baidutranslate.profile.ReloadDialog;
import com.baidu.baidutranslate.profile.model.ProfileDetail;
import com.baidu.baidutranslate.profile.model.ProfileDetailParser;
import com.baidu.baidutranslate.profile.model.ProfileOption;
import com.baidu.baidutranslate.profile.model.ProfileUpdateEvent;
import com.baidu.baidutranslate.common.api.TranslateApi;
import com.baidu.baidutranslate.util.AppPreferences;
import com.baidu.baidutranslate.util.TranslateHelper;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.net.JsonCallback;
import com.baidu.rp.lib.util.ImageUtil;
import com.baidu.rp.lib.util.LogUtil;
import com.baidu.rp.lib.util.NetUtils;
import com.baidu.rp.lib.widget.ToastUtil;
import com.baidu.sapi2.PassportSDK;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.callback.AccountCenterCallback;
import com.baidu.sapi2.callback.GetUserInfoCallback;
import com.baidu.sapi2.callback.SetPortraitCallback;
import com.baidu.sapi2.dto.AccountCenterDTO;
import com.baidu.sapi2.result.AccountCenterResult;
import com.baidu.sapi2.result.GetUserInfoResult;
import com.baidu.sapi2.result.SapiResult;
import com.baidu.sapi2.result.SetPortraitResult;
import com.baidu.wallet.base.datamodel.AccountManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

@ViewOptions(minWidth = R.string.settings_passport, minHeight = R.string.passport_manage)
public class LogoutFragment extends IOCFragment implements View.OnClickListener {
    /**
     * Used for every portrait load: a 300 ms delay, memory and disk caching, the circle displayer,
     * and the default portrait drawable while loading, for an empty URI and on failure.
     */
    private DisplayImageOptions displayOptions;
    private View rootView;
    private ImageView portraitView;
    private TextView nameView;
    private TextView sexView;
    private TextView ageView;
    private TextView stateView;
    private View studyLayout;
    private TextView studyView;
    private View eduLayout;
    private TextView eduView;
    private View industryLayout;
    private TextView industryView;

    /**
     * Read only by the logout confirmation, to check for paid offline packs that are downloading.
     * It is set in onCreate after loadContent.
     */
    private AppPreferences offlineManager;

    /**
     * Null until the first successful loadProfile. Every profile row tap checks it before opening
     * a dialog, and the dialogs are given this same instance.
     */
    private ProfileDetail profile;
    /**
     * Shown by the portrait upload's onStart and dismissed in onFinish. It stays null if onStart
     * found no activity attached.
     */
    ProgressDialog progressDialog;
    /**
     * A generated image file name, set before the photo dialog opens and before a camera retry.
     * The request 39271 result crops the file at this path, so the value must survive until
     * onActivityResult runs.
     */
    private String portraitPath;

    /**
     * Builds the display options and binds the views before loadContent, because loadContent
     * writes to rootView and nameView. EventBus registration comes last, so update events can only
     * arrive once the views exist.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_logout);

        displayOptions = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .delayBeforeLoading(300)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(false)
                .displayer(new CircleBitmapDisplayer())
                .showImageOnLoading(R.drawable.settings_default_portrait)
                .showImageForEmptyUri(R.drawable.settings_default_portrait)
                .showImageOnFail(R.drawable.settings_default_portrait).build();

        rootView = findViewById(R.id.log_out_root);
        portraitView = (ImageView) findViewById(R.id.portrait_imageview);
        nameView = (TextView) findViewById(R.id.passport_name);
        sexView = (TextView) findViewById(R.id.passport_sex);
        ageView = (TextView) findViewById(R.id.passport_age);
        stateView = (TextView) findViewById(R.id.passport_state);
        studyLayout = findViewById(R.id.passport_study_layout);
        studyView = (TextView) findViewById(R.id.passport_study);
        eduLayout = findViewById(R.id.passport_edu_layout);
        eduView = (TextView) findViewById(R.id.passport_edu);
        industryLayout = findViewById(R.id.passport_industry_layout);
        industryView = (TextView) findViewById(R.id.passport_industry);

        // All eight clickable views route to onClick, which switches on the view id.
        findViewById(R.id.logout_btn).setOnClickListener(this);
        findViewById(R.id.portrait_imageview).setOnClickListener(this);
        findViewById(R.id.passport_sex_layout).setOnClickListener(this);
        findViewById(R.id.passport_age_layout).setOnClickListener(this);
        findViewById(R.id.passport_state_layout).setOnClickListener(this);
        findViewById(R.id.passport_study_layout).setOnClickListener(this);
        findViewById(R.id.passport_edu_layout).setOnClickListener(this);
        findViewById(R.id.passport_industry_layout).setOnClickListener(this);
        loadContent();
        offlineManager = AppPreferences.getInstance(getActivity());
        EventBus.getDefault().register(this);
    }

    /**
     * With no network, it hides the whole page and shows a retry view whose action calls
     * loadContent again, so retries repeat until a network is found. With a network, it shows the
     * page and sets the name from the session's displayname at once. It then starts two
     * independent requests, loadUserInfo for the portrait and loadProfile for the rows, whose
     * callbacks can finish in either order.
     */
    private void loadContent() {
        if (!NetUtils.isNetworkAvailable(getContext())) {
            rootView.setVisibility(View.GONE);
            showFailedView(R.string.network_unavailable_check, R.string.click_retry, () -> loadContent());
            return;
        }

        hideFailedView();
        rootView.setVisibility(View.VISIBLE);

        nameView.setText(SapiAccountManager.getInstance().getSession("displayname"));
        loadUserInfo();
        loadProfile();
    }

    /**
     * Matches the register call in onCreate, so no ProfileUpdateEvent is delivered after the
     * fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 加载用户头像，通过bduss获取头像后用imageloader加载
     */
    final void loadUserInfo() {
        // Also called after a successful portrait upload, which refetches the portrait URL so the
        // new image shows. UserInfoCallback handles the result.
        final String bduss = SapiAccountManager.getInstance().getSession("bduss");
        SapiAccountManager.getInstance().getAccountService().getUserInfo(new UserInfoCallback(), bduss);
    }

    private void loadProfile() {
        TranslateApi.searchUserInfo(getActivity(), new JsonCallback() {
            @Override
            protected void onSuccess(Object o) {
                JSONObject json = (JSONObject) o;
                // Both keys read as 0 when absent. Their OR is zero only if both are zero: errno 0
                // with error 3 gives 3 and takes the failure path.
                final int errno = json.optInt("errno");
                final int error = json.optInt("error");
                if ((errno | error) == 0) {
                    JSONObject dataJson = json.optJSONObject("data");
                    // Replaces the whole profile, including the option lists that the show methods
                    // search.
                    profile = (ProfileDetail) new ProfileDetailParser().parse(dataJson);
                    applyProfile();
                } else {
                    // Leaves the previous profile and rows unchanged and only shows a toast.
                    showLoadFailed();
                }
            }

            @Override
            protected void onFailure(Throwable e) {
                showLoadFailed();
            }
        });
    }

    /**
     * Runs on the main thread because it touches views. Type "reload" refetches from the server.
     * Any other type redraws from the in-memory profile, so a change shows only if it was written
     * into that object.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMain(ProfileUpdateEvent event) {
        if ("reload".equals(event.type)) {
            loadProfile();
        } else {
            applyProfile();
        }
    }

    /**
     * Needs profile to be non-null. It is called after a successful parse or on a non-reload
     * update event.
     */
    private void applyProfile() {
        showSex(profile.sex);
        showAge(profile.age);
        showState(profile.status);
        showStudy(profile.schoolLev);
        showEdu(profile.education);
        showIndustry(profile.industry);
    }

    private void showSex(int sex) {
        if (sexView == null) {
            return;
        }

        // 1 and 2 map to the two sex labels. 0 and any other value show the please-select prompt.
        switch (sex) {
            case 1:
                sexView.setText(R.string.profile_select_sex_male);
                break;
            case 2:
                sexView.setText(R.string.profile_select_sex_female);
                break;
            default:
                sexView.setText(R.string.settings_passport_please_select);
                break;
        }
    }

    private void showAge(int age) {
        if (ageView == null) {
            return;
        }

        // A negative age shows the prompt. 0 shows as "0".
        if (age < 0) {
            ageView.setText(R.string.settings_passport_please_select);
        } else {
            ageView.setText(String.valueOf(age));
        }
    }

    private void showState(int value) {
        if (stateView == null) {
            return;
        }

        // A linear search of statusOptions by id. A null list counts as empty, so nothing is found
        // and the prompt shows. For example, value 3 with option ids 1, 2, 3 shows the third
        // option's localized name.
        boolean found = false;
        List<ProfileOption> statusList = profile.statusOptions;
        int size = statusList == null ? 0 : statusList.size();
        for (int i = 0; i < size; ++i) {
            ProfileOption status = statusList.get(i);
            if (value == status.id) {
                found = true;
                stateView.setText(status.getLocalizedName());
                break;
            }
        }
        if (!found) {
            stateView.setText(R.string.settings_passport_please_select);
        }

        // Status 1 (student) shows the study row; any other listed status shows the education and
        // industry rows, the fields a status change keeps (see ItemSelectDialog). No status shows
        // none. showStudy, showEdu and showIndustry after this one in applyProfile fill the rows.
        studyLayout.setVisibility(found && value == 1 ? View.VISIBLE : View.GONE);
        eduLayout.setVisibility(found && value != 1 ? View.VISIBLE : View.GONE);
        industryLayout.setVisibility(found && value != 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * The same lookup as showState, run against schoolLevOptions, but it changes no row
     * visibility.
     */
    private void showStudy(int value) {
        if (studyView == null) {
            return;
        }

        boolean found = false;
        List<ProfileOption> studyList = profile.schoolLevOptions;
        int size = studyList == null ? 0 : studyList.size();
        for (int i = 0; i < size; ++i) {
            ProfileOption study = studyList.get(i);
            if (value == study.id) {
                found = true;
                studyView.setText(study.getLocalizedName());
                break;
            }
        }
        if (!found) {
            studyView.setText(R.string.settings_passport_please_select);
        }
    }

    /**
     * The same id lookup, run against educationOptions, with the prompt when nothing matches.
     */
    private void showEdu(int value) {
        if (eduView == null) {
            return;
        }

        boolean found = false;
        List<ProfileOption> eduList = profile.educationOptions;
        int size = eduList == null ? 0 : eduList.size();
        for (int i = 0; i < size; ++i) {
            ProfileOption edu = eduList.get(i);
            if (value == edu.id) {
                found = true;
                eduView.setText(edu.getLocalizedName());
                break;
            }
        }
        if (!found) {
            eduView.setText(R.string.settings_passport_please_select);
        }
    }

    /**
     * The same id lookup, run against industryOptions, with the prompt when nothing matches.
     */
    private void showIndustry(int value) {
        if (industryView == null) {
            return;
        }

        boolean found = false;
        List<ProfileOption> industryList = profile.industryOptions;
        int size = industryList == null ? 0 : industryList.size();
        for (int i = 0; i < size; ++i) {
            ProfileOption industry = industryList.get(i);
            if (value == industry.id) {
                found = true;
                industryView.setText(industry.getLocalizedName());
                break;
            }
        }
        if (!found) {
            industryView.setText(R.string.settings_passport_please_select);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.logout_btn: {
                // The tap is counted before the dialog opens, so cancelled logouts are counted
                // too.
                StatService.onEvent(getActivity(), "Signoutaccount", "[Android4.2设置]点击“退出账号”按钮的次数");
                //检测离线翻译包是否正在下载或已下载
                final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                // Picks one of three warnings by priority. A paid pack downloading for chs_eng,
                // chs_jpa or chs_kor wins over an installed pack for those codes, which wins over
                // the default favorites message.
                if (offlineManager.isPaidOfflineDownloading("chs_eng") || offlineManager.isPaidOfflineDownloading("chs_jpa") ||
                        offlineManager.isPaidOfflineDownloading("chs_kor")) {
                    //离线翻译包正在下载
                    builder.setMessage(R.string.logout_downloading_message);
                } else if (TranslateHelper.isPackInstalled(getActivity(), "chs_eng")
                        || TranslateHelper.isPackInstalled(getActivity(), "chs_jpa")
                        || TranslateHelper.isPackInstalled(getActivity(), "chs_kor")) {
                    //有已下载离线翻译包
                    builder.setMessage(R.string.logout_offline_message);
                } else {
                    builder.setMessage(R.string.logout_fav_message);
                }
                // Cancel has no listener and only closes the dialog. Only confirm runs
                // onLogoutConfirmed.
                builder.setTitle(R.string.hint)
                        .setNegativeButton(R.string.cancel, null)
                        .setPositiveButton(R.string.confirm, (dialog, which) -> onLogoutConfirmed(dialog, which));
                builder.show();
                break;
            }

            // Each tap makes a new file name and stores it in portraitPath before
            // ProfilePhotoDialog receives it, so onActivityResult can later find the image written
            // there.
            case R.id.portrait_imageview: {
                if (getActivity() == null) {
                    return;
                }

                portraitPath = ImageUtil.generateImageFileName(getActivity());
                ProfilePhotoDialog dialog = new ProfilePhotoDialog(getActivity());
                dialog.setImagePath(portraitPath);
                dialog.show();
                break;
            }

            case R.id.passport_sex_layout: {
                if (getActivity() == null) {
                    return;
                }

                // Sex and age dialogs need only a loaded profile. The status, study, education and
                // industry rows also require hasAllShowLists to be true.
                if (profile != null) {
                    ProfileSexDialog dialog = new ProfileSexDialog(getActivity());
                    dialog.setProfileDetail(profile);
                    dialog.show();
                } else {
                    showProfileNotReady();
                }
                break;
            }

            case R.id.passport_age_layout: {
                if (getActivity() == null) {
                    return;
                }

                if (profile != null) {
                    BirthdayDialog dialog = new BirthdayDialog(getActivity());
                    dialog.setProfileDetail(profile);
                    dialog.show();
                } else {
                    showProfileNotReady();
                }
                break;
            }

            case R.id.passport_state_layout: {
                if (getActivity() == null) {
                    return;
                }

                // setItemKey selects which field the shared ItemSelectDialog edits. The keys
                // status, schoolLev, education and industry match ProfileDetail's field names.
                if (profile != null && profile.hasAllShowLists()) {
                    ItemSelectDialog dialog = new ItemSelectDialog(getActivity());
                    dialog.setItemKey("status");
                    dialog.setProfileDetail(profile);
                    dialog.show();
                } else {
                    showProfileNotReady();
                }
                break;
            }

            case R.id.passport_study_layout: {
                if (getActivity() == null) {
                    return;
                }

                if (profile != null && profile.hasAllShowLists()) {
                    ItemSelectDialog dialog = new ItemSelectDialog(getActivity());
                    dialog.setItemKey("schoolLev");
                    dialog.setProfileDetail(profile);
                    dialog.show();
                } else {
                    showProfileNotReady();
                }
                break;
            }

            case R.id.passport_edu_layout: {
                if (getActivity() == null) {
                    return;
                }

                if (profile != null && profile.hasAllShowLists()) {
                    ItemSelectDialog dialog = new ItemSelectDialog(getActivity());
                    dialog.setItemKey("education");
                    dialog.setProfileDetail(profile);
                    dialog.show();
                } else {
                    showProfileNotReady();
                }
                break;
            }

            case R.id.passport_industry_layout: {
                if (getActivity() == null) {
                    return;
                }

                if (profile != null && profile.hasAllShowLists()) {
                    ItemSelectDialog dialog = new ItemSelectDialog(getActivity());
                    dialog.setItemKey("industry");
                    dialog.setProfileDetail(profile);
                    dialog.show();
                } else {
                    showProfileNotReady();
                }
                break;
            }
        }
    }

    /**
     * Offers a ReloadDialog in place of a dialog built on missing data. It does nothing when the
     * fragment is detached.
     */
    private void showProfileNotReady() {
        if (getActivity() == null) {
            return;
        }

        new ReloadDialog(getActivity()).show();
    }

    /**
     * Both parameters are unused; the method only fits the dialog listener signature. It resets
     * the favorite and passage sync timestamps to 0, signs out of both account managers, clears
     * passage uids, followed data and id lists, blanks the shown username, and closes the page.
     */
    private void onLogoutConfirmed(DialogInterface dialog, int which) {
        Favorite2DaoExtend.setFavoriteSyncTimestamp(getActivity(), 0);   //将同步时间置0
        PassageCollectDaoExtend.setSyncTimestamp(getActivity(), 0, 0);
        SapiAccountManager.getInstance().logout();
        AccountManager.getInstance(getActivity()).logout();
        PassageCollectDaoExtend.resetAllUid(getActivity());
        MineAttentionDaoExtend.clearData(getActivity());
        IdListManager.getInstance().clearIds(getActivity());
        TranslatePrefs.getInstance(getActivity()).setShowUsername("");
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Nothing is read from data here. The image is the file at portraitPath, which goes to
        // startCrop with 39271 as its origin.
        if (requestCode == 39271 && resultCode == Activity.RESULT_OK) {
            startCrop(portraitPath, 39271);
            return;
        }

        // Here data carries a content Uri, which is converted to a file path before cropping. A
        // result with null data is ignored.
        if (requestCode == 39272 && resultCode == Activity.RESULT_OK && data != null) {
            Uri selectedPhoto = data.getData();
            startCrop(ImageUtil.getRealPathFromUri(getActivity(), selectedPhoto), 39272);
            return;
        }

        // The crop screen's result. RESULT_OK carries the cropped file in the path extra. Result
        // code 1 with a from extra means the crop failed, and from names the request to retry.
        if (requestCode == 28824) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                //crop结果，上传头像修改
                String path = data.getStringExtra("path");
                Bitmap source = ImageUtil.loadScaledBitmap(path);
                // Scales to 160x160 whatever the source's aspect ratio. createScaledBitmap can
                // return the same object when the size already matches, so the source is recycled
                // only when it is a different bitmap; otherwise the bitmap still to be compressed
                // would be recycled.
                Bitmap croped = Bitmap.createScaledBitmap(source, 160, 160, true);
                if (croped != source) {
                    ImageUtil.recycleBitmap(source);
                }
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // JPEG at quality 80. The bytes are taken before croped is recycled, and they
                // match the image/jpeg type sent with them.
                croped.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                byte[] pictureBytes = baos.toByteArray();
                ImageUtil.recycleBitmap(croped);

                // The upload uses the current session's bduss. On failure or an expired session,
                // the toast shows the server message followed by its code: message m with code 5
                // shows as m(5).
                String bduss = SapiAccountManager.getInstance().getSession("bduss");
                SapiAccountManager.getInstance().getAccountService().setPortrait(new SetPortraitCallback() {
                    @Override
                    public void onStart() {
                        if (getActivity() == null) {
                            return;
                        }
                        String message = getActivity().getString(R.string.profile_upload_portrait_ing);
                        progressDialog = ProgressDialog.show(getActivity(), null, message, false);
                    }

                    @Override
                    public void onSuccess(SapiResult sapiResult) {
                        loadUserInfo();
                    }

                    @Override
                    public void onFailure(SapiResult sapiResult) {
                        SetPortraitResult result = (SetPortraitResult) sapiResult;
                        ToastUtil.show(String.format(Locale.CHINA, "%s(%d)",
                                result.getResultMsg(), result.getResultCode()));
                    }

                    @Override
                    public void onBdussExpired(SapiResult sapiResult) {
                        SetPortraitResult result = (SetPortraitResult) sapiResult;
                        ToastUtil.show(String.format(Locale.CHINA, "%s(%d)",
                                result.getResultMsg(), result.getResultCode()));
                    }

                    @Override
                    public void onFinish() {
                        // The null check covers an onStart that returned early with no activity
                        // attached.
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }
                }, bduss, pictureBytes, "image/jpeg");
            } else if (resultCode == 1 && data != null) {
                //crop 失败，再选择一张图片
                int fromRequestCode = data.getIntExtra("from", 0);
                // Retries the same source. From 39272 it reopens the gallery; from 39271 it makes
                // a fresh file name and starts a new camera capture. Any other from value does
                // nothing.
                if (fromRequestCode == 39272) {
                    ImageUtil.pickImageFromGallery(getActivity());
                } else if (fromRequestCode == 39271) {
                    portraitPath = ImageUtil.generateImageFileName(getActivity());
                    ImageUtil.startCameraCapture(getActivity(), portraitPath);
                }
            }
        }
    }

    /**
     * Shows a photo error instead of opening the crop screen when the path is empty or is not an
     * existing regular file, for example when getRealPathFromUri could not resolve a Uri.
     * fromRequestCode is passed on to the crop screen, and the failure branch above expects it
     * back as the from extra.
     */
    private void startCrop(String path, int fromRequestCode) {
        if (TextUtils.isEmpty(path)) {
            ToastUtil.show(R.string.get_photo_error);
            return;
        }
        File pictureFile = new File(path);
        if (!pictureFile.isFile()) {
            ToastUtil.show(R.string.get_photo_error);
            return;
        }

        CropPortraitFragment.launch(getActivity(), path, fromRequestCode);
    }

    /**
     * Opens this page through the shared host activity with no arguments.
     */
    public static void start(Context context) {
        IOCFragmentActivity.startPage(context, LogoutFragment.class, null);
    }

    /**
     * The top-bar action opens the SDK account center for the current bduss. Both callbacks are
     * empty, so nothing on this page refreshes when it closes.
     */
    @Override
    public void onTopbarCommitClick() {
        AccountCenterDTO dto = new AccountCenterDTO();
        dto.bduss = SapiAccountManager.getInstance().getSession("bduss");
        PassportSDK.getInstance().loadAccountCenter(new AccountCenterCallback() {
            @Override
            public void onFinish(AccountCenterResult accountCenterResult) {

            }

            @Override
            public void onSocialBind(String s) {

            }
        }, dto);
    }

    /**
     * Only onSuccess acts: it loads result.portrait into portraitView with displayOptions.
     * Failure, expiry, start and finish are only logged or ignored, so portraitView keeps whatever
     * it showed before.
     */
    private final class UserInfoCallback extends GetUserInfoCallback {
        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(SapiResult sapiResult) {
            GetUserInfoResult result = (GetUserInfoResult) sapiResult;
            LogUtil.d("用户头像：" + result.portrait);
            ImageLoader.getInstance().displayImage(result.portrait, portraitView, displayOptions);
        }

        @Override
        public void onFailure(SapiResult sapiResult) {
            LogUtil.d("onFailure");
        }

        @Override
        public void onFinish() {
            LogUtil.d("onFinish");
        }

        @Override
        public void onBdussExpired(SapiResult sapiResult) {
            LogUtil.d("onBdussExpired");
        }
    }

    /**
     * Used by both loadProfile failure paths: a nonzero server error code and a failed request.
     */
    static void showLoadFailed() {
        ToastUtil.show(R.string.profile_info_get_failed);
    }
}
