/*
 * Shows the signed-in account's profile and lets the user edit it. onCreate binds the views and
 * calls refresh(), which either shows a retry view when offline or loads the display name, the
 * portrait through SapiAccountManager and the profile detail through TranslateApi. The parsed
 * ProfileDetail is kept in userProfile, which the dialogs receive directly and which the option
 * lookups read, so applyProfile needs it to be set. ProfileUpdateEvent posts on the main thread
 * either refetch it or re-render it. onActivityResult runs the photo flow from capture or gallery
 * through cropping to a JPEG upload whose callback, PortraitUploadCallback, reloads the portrait.
 */
package com.baidu.baidutranslate.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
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
import com.baidu.baidutranslate.common.api.TranslateApi;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.base.ioc.PageFragment;
import com.baidu.baidutranslate.common.base.ioc.PageNavigator;
import com.baidu.baidutranslate.common.util.TranslatePrefs;
import com.baidu.baidutranslate.profile.BirthdayDialog;
import com.baidu.baidutranslate.profile.CropImageFragment;
import com.baidu.baidutranslate.profile.ItemSelectDialog;
import com.baidu.baidutranslate.profile.ProfilePhotoDialog;
import com.baidu.baidutranslate.profile.ProfileSexDialog;
import com.baidu.baidutranslate.profile.ReloadDialog;
import com.baidu.baidutranslate.profile.model.ProfileDetail;
import com.baidu.baidutranslate.profile.model.ProfileDetailParser;
import com.baidu.baidutranslate.profile.model.ProfileOption;
import com.baidu.baidutranslate.profile.model.ProfileUpdateEvent;
import com.baidu.baidutranslate.router.feed.FeedRouter;
import com.baidu.baidutranslate.util.AppPreferences;
import com.baidu.rp.lib.net.JsonCallback;
import com.baidu.rp.lib.util.ImageUtil;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.util.NetworkUtil;
import com.baidu.rp.lib.widget.ToastUtils;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.callback.GetUserInfoCallback;
import com.baidu.sapi2.result.GetUserInfoResult;
import com.baidu.sapi2.result.SapiResult;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 系统个人账号信息管理Fragment
 *
 */
@ViewOptions(minWidth = R.string.settings_passport, enabled = true)
public class PassportFragment extends PageFragment implements View.OnClickListener{

    private ImageView portraitView; // 用户头像
    private TextView nameText; // 用户名
    private TextView nicknameText; // 用户昵称
    private TextView sexText; // 用户性别
    private TextView ageText; // 用户年龄
    private TextView profileText; // 个人主营
    private TextView stateText; // 用户身份
    private TextView studyText; // 认证学校
    private TextView eduText; // 教育水平
    private TextView industryText; // 行业信息
    private TextView signText; // 个性签名
    private AppPreferences accountHelper;
    private View logoutRoot;
    /**
     * Built once in onCreate: circular display, memory and disk caching, and the default portrait
     * while loading, for an empty URI and on failure.
     */
    private DisplayImageOptions portraitOptions;
    /**
     * A fresh file name is generated before each photo dialog; request 39271 later crops the file
     * at this path, and the reselect branch regenerates it before capturing again.
     */
    private String portraitPath;

    // 用户资料对象
    private ProfileDetail userProfile;

    // 认证信息布局
    private View studyLayout;
    private View eduLayout;
    private View industryLayout;

    /**
     * Package-private so PortraitUploadCallback can show it when an upload starts and dismiss it
     * when the upload finishes.
     */
    ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_logout);

        // Loading waits 300 ms and ignores EXIF orientation; all three placeholder cases use the
        // same default portrait drawable.
        portraitOptions = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .delayBeforeLoading(300)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(false)
                .displayer(new CircleBitmapDisplayer())
                .showImageOnLoading(R.drawable.mine_default_portrait)
                .showImageForEmptyUri(R.drawable.mine_default_portrait)
                .showImageOnFail(R.drawable.mine_default_portrait)
                .build();

        logoutRoot = findViewById(R.id.log_out_root);
        portraitView = (ImageView) findViewById(R.id.portrait_imageview);
        nameText = (TextView) findViewById(R.id.passport_name);
        nicknameText = (TextView) findViewById(R.id.passport_nickname);
        sexText = (TextView) findViewById(R.id.passport_sex);
        ageText = (TextView) findViewById(R.id.passport_age);
        profileText = (TextView) findViewById(R.id.passport_profile);
        stateText = (TextView) findViewById(R.id.passport_state);
        studyLayout = findViewById(R.id.passport_study_layout);
        studyText = (TextView) findViewById(R.id.passport_study);
        eduLayout = findViewById(R.id.passport_edu_layout);
        eduText = (TextView) findViewById(R.id.passport_edu);
        industryLayout = findViewById(R.id.passport_industry_layout);
        industryText = (TextView) findViewById(R.id.passport_industry);
        signText = (TextView) findViewById(R.id.passport_sign);

        // Every listener routes to onClick, which tells the rows apart by view id.
        findViewById(R.id.portrait_imageview).setOnClickListener(this);
        findViewById(R.id.passport_nickname_layout).setOnClickListener(this);
        findViewById(R.id.passport_sex_layout).setOnClickListener(this);
        findViewById(R.id.passport_age_layout).setOnClickListener(this);
        findViewById(R.id.passport_profile_layout).setOnClickListener(this);
        findViewById(R.id.passport_state_layout).setOnClickListener(this);
        findViewById(R.id.passport_study_layout).setOnClickListener(this);
        findViewById(R.id.passport_edu_layout).setOnClickListener(this);
        findViewById(R.id.passport_industry_layout).setOnClickListener(this);
        findViewById(R.id.passport_sign_layout).setOnClickListener(this);
        refresh();
        accountHelper = AppPreferences.getInstance(getActivity());

        EventBus.getDefault().register(this);
    }

    /**
     * Offline, the content root is hidden and the failed view's retry action calls refresh()
     * again, so each retry re-checks the network. Online, the failed view is hidden and both loads
     * start; their results arrive asynchronously.
     */
    private void refresh() {
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            logoutRoot.setVisibility(View.GONE);
            showFailedView(R.string.network_unavailable_check, R.string.click_retry, () -> refresh());
            return;
        }
        // 网络可用时再加载
        hideFailedView();
        logoutRoot.setVisibility(View.VISIBLE);

        // The session display name is shown at once; setNickname also falls back to it when the
        // profile has no user name.
        nameText.setText(SapiAccountManager.getInstance().getSession("displayname"));

        // 加载头像
        fetchPortrait();

        // 获取用户info
        fetchProfile();
    }

    @Override
    public void onResume() {
        super.onResume();

        JSONObject resObj = FeedRouter.getProfileInfo(getContext());
        if (resObj == null) {
            profileText.setText("");
        } else {
            profileText.setText(resObj.optString("name"));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so the bus stops delivering ProfileUpdateEvent
        // to a destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 获取用户头像
     */
    final void fetchPortrait() {
        final String bduss = SapiAccountManager.getInstance().getSession("bduss");
        SapiAccountManager.getInstance().getAccountService().getUserInfo(new UserInfoCallback(), bduss);
    }

    /**
     * 获取个人资料
     */
    private void fetchProfile() {
        // On success the response is parsed into userProfile, the user name is stored in
        // TranslatePrefs and the view is re-rendered; on failure or a nonzero error code only a
        // toast is shown and any earlier userProfile is kept.
        TranslateApi.searchUserInfo(getActivity(), new JsonCallback() {
            @Override
            protected void onSuccess(Object response) {
                JSONObject json = (JSONObject) response;
                // OR of both fields is nonzero if either is: errno 0 and error 3 gives 3 and
                // counts as a failure. Missing keys read as 0, so a response with neither field
                // passes.
                int errno = json.optInt("errno") | json.optInt("error");
                if (errno != 0) {
                    showProfileError();
                    return;
                }

                JSONObject data = json.optJSONObject("data");
                userProfile = (ProfileDetail) new ProfileDetailParser().parse(data);
                TranslatePrefs.getInstance(getActivity()).setShowUsername(
                        userProfile.userName);
                applyProfile();
            }

            @Override
            protected void onFailure(Throwable error) {
                showProfileError();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMain(ProfileUpdateEvent event) {
        if ("reload".equals(event.type)) {
            fetchProfile();
        } else {
            applyProfile();
        }
    }

    private void applyProfile() {
        // setState also decides which of the study, education and industry rows are visible; the
        // other setters only fill texts.
        setSex(userProfile.sex);
        setAge(userProfile.age);
        setState(userProfile.status);
        setStudy(userProfile.schoolLev);
        setEducation(userProfile.education);
        setIndustry(userProfile.industry);
        setNickname(userProfile.userName);
        setSign(userProfile.userDetail);
    }

    private void setSex(int sex) {
        if (sexText == null) return;

        // Only 1 and 2 count as chosen; any other value, such as 0, shows the blue select prompt
        // instead of a gray value.
        if (sex == 1) {
            sexText.setTextColor(getResources().getColor(R.color.gray_99));
            sexText.setText(R.string.profile_select_sex_male);
        } else if (sex == 2) {
            sexText.setTextColor(getResources().getColor(R.color.gray_99));
            sexText.setText(R.string.profile_select_sex_female);
        } else {
            sexText.setTextColor(getResources().getColor(R.color.main_blue_color));
            sexText.setText(R.string.settings_passport_please_select);
        }
    }

    private void setAge(int age) {
        if (ageText == null) return;

        // Negative means not set and shows the prompt; 0 and above are shown as the number, so age
        // 25 shows "25".
        if (age < 0) {
            ageText.setTextColor(getResources().getColor(
                    R.color.main_blue_color));
            ageText.setText(R.string.settings_passport_please_select);
        } else {
            ageText.setTextColor(getResources().getColor(R.color.gray_99));
            ageText.setText(String.valueOf(age));
        }
    }

    private void setState(int status) {
        if (stateText == null) return;

        boolean hasSet = false;
        // Linear search for the option whose id equals status. A null list gives len 0, so the
        // loop is skipped and the prompt is shown; if no id matches, the same happens.
        List<ProfileOption> statusOptions =
                userProfile.statusOptions;
        int len = statusOptions == null ? 0 : statusOptions.size();
        for (int i = 0; i < len; i++) {
            ProfileOption option = statusOptions.get(i);
            if (status == option.id) {
                stateText.setText(option.getLocalizedName());
                hasSet = true;
                break;
            }
        }

        if (!hasSet) {
            stateText.setText(R.string.settings_passport_please_select);
        }

        // Status 1 (student) shows the school row; any other listed status shows the education and
        // industry rows, the fields a status change keeps (see ItemSelectDialog). No status shows
        // none. setStudy, setEducation and setIndustry fill in their texts afterwards.
        studyLayout.setVisibility(hasSet && status == 1 ? View.VISIBLE : View.GONE);
        eduLayout.setVisibility(hasSet && status != 1 ? View.VISIBLE : View.GONE);
        industryLayout.setVisibility(hasSet && status != 1 ? View.VISIBLE : View.GONE);
    }

    private void setStudy(int schoolLev) {
        if (studyText == null) return;

        boolean hasSet = false;
        // Same lookup as setState against the school level options: the first matching id's
        // localized name, otherwise the select prompt.
        List<ProfileOption> levOptions =
                userProfile.schoolLevOptions;
        int len = levOptions == null ? 0 : levOptions.size();
        for (int i = 0; i < len; i++) {
            ProfileOption option = levOptions.get(i);
            if (schoolLev == option.id) {
                studyText.setText(option.getLocalizedName());
                hasSet = true;
                break;
            }
        }

        if (!hasSet) {
            studyText.setText(R.string.settings_passport_please_select);
        }
    }

    private void setEducation(int education) {
        if (eduText == null) return;

        boolean hasSet = false;
        // Lookup against the education options; a null list or no matching id leaves the select
        // prompt.
        List<ProfileOption> eduOptions =
                userProfile.educationOptions;
        int len = eduOptions == null ? 0 : eduOptions.size();
        for (int i = 0; i < len; i++) {
            ProfileOption option = eduOptions.get(i);
            if (education == option.id) {
                eduText.setText(option.getLocalizedName());
                hasSet = true;
                break;
            }
        }

        if (!hasSet) {
            eduText.setText(R.string.settings_passport_please_select);
        }
    }

    private void setIndustry(int industry) {
        if (industryText == null) return;

        boolean hasSet = false;
        // Lookup against the industry options; a null list or no matching id leaves the select
        // prompt.
        List<ProfileOption> industryOptions =
                userProfile.industryOptions;
        int len = industryOptions == null ? 0 : industryOptions.size();
        for (int i = 0; i < len; i++) {
            ProfileOption option = industryOptions.get(i);
            if (industry == option.id) {
                industryText.setText(option.getLocalizedName());
                hasSet = true;
                break;
            }
        }

        if (!hasSet) {
            industryText.setText(R.string.settings_passport_please_select);
        }
    }

    private void setNickname(String nickName) {
        // Null or empty falls back to the session display name, the same value refresh() puts in
        // nameText.
        if (TextUtils.isEmpty(nickName)) {
            nicknameText.setText(SapiAccountManager.getInstance().getSession("displayname"));
        } else {
            nicknameText.setText(nickName);
        }
    }

    private void setSign(String sign) {
        // Null or empty shows a tips string instead of a blank row.
        if (TextUtils.isEmpty(sign)) {
            signText.setText(R.string.sign_empty_tips);
        } else {
            signText.setText(sign);
        }
    }

    @Override
    public void onClick(View v) {
        // Each dialog branch first needs an attached activity. Age and sex only need userProfile;
        // status, school, education and industry also need hasAllShowLists(), and otherwise offer
        // a reload. The nickname and sign rows open edit pages even with no profile, passing "" as
        // the current value.
        switch (v.getId()) {
            case R.id.portrait_imageview:
                // 修改用户头像
                if (getActivity() != null) {
                    // The name is generated before the dialog so a camera capture started from it
                    // writes to portraitPath, the file request 39271 later crops.
                    portraitPath = ImageUtil.generateImageFileName(getActivity());
                    ProfilePhotoDialog dlg = new ProfilePhotoDialog(getActivity());
                    dlg.setImagePath(portraitPath);
                    dlg.show();
                }
                break;
            case R.id.passport_age_layout:
                // 选择年龄
                if (getActivity() != null) {
                    if (userProfile != null) {
                        BirthdayDialog dialog = new BirthdayDialog(getActivity());
                        dialog.setProfileDetail(userProfile);
                        dialog.show();
                    } else {
                        showProfileNotReady();
                    }
                }
                break;
            case R.id.passport_edu_layout:
                // 选择教育水平
                if (getActivity() != null) {
                    if (userProfile == null || !userProfile.hasAllShowLists()) {
                        showProfileNotReady();
                        return;
                    }

                    ItemSelectDialog dialog = new ItemSelectDialog(getActivity());
                    dialog.setItemKey("education");
                    dialog.setProfileDetail(userProfile);
                    dialog.show();
                }
                break;
            case R.id.passport_industry_layout:
                // 选择行业信息
                if (getActivity() != null) {
                    if (userProfile == null || !userProfile.hasAllShowLists()) {
                        showProfileNotReady();
                        return;
                    }

                    ItemSelectDialog dialog = new ItemSelectDialog(getActivity());
                    dialog.setItemKey("industry");
                    dialog.setProfileDetail(userProfile);
                    dialog.show();
                }
                break;
            case R.id.passport_nickname_layout:
                // 修改昵称
                Bundle bundle = new Bundle();
                bundle.putString("nickName", userProfile == null ? "" : userProfile.userName);
                // Request code 4001 is matched in onActivityResult, which writes the edited
                // nickname back into userProfile.
                PageNavigator.navigate(getActivity(), "/mine/nickname_edit", bundle, 4001);
                break;
            case R.id.passport_profile_layout:
                FeedRouter.openProfilePage(getActivity());
                break;
            case R.id.passport_sex_layout:
                // 选择性别
                if (getActivity() != null) {
                    if (userProfile != null) {
                        ProfileSexDialog dialog = new ProfileSexDialog(getActivity());
                        dialog.setProfileDetail(userProfile);
                        dialog.show();
                    } else {
                        showProfileNotReady();
                    }
                }
                break;
            case R.id.passport_sign_layout:
                bundle = new Bundle();
                bundle.putString("content", userProfile == null ? "" : userProfile.userDetail);
                // Request code 4002 is matched in onActivityResult, which writes the edited text
                // back into userProfile.userDetail.
                PageNavigator.navigate(getActivity(), "/mine/info_edit", bundle, 4002);
                break;
            case R.id.passport_state_layout:
                // 选择身份
                if (getActivity() != null) {
                    if (userProfile == null || !userProfile.hasAllShowLists()) {
                        showProfileNotReady();
                        return;
                    }

                    ItemSelectDialog dialog = new ItemSelectDialog(getActivity());
                    dialog.setItemKey("status");
                    dialog.setProfileDetail(userProfile);
                    dialog.show();
                }
                break;
            case R.id.passport_study_layout:
                // 选择学校
                if (getActivity() != null) {
                    if (userProfile == null || !userProfile.hasAllShowLists()) {
                        showProfileNotReady();
                        return;
                    }

                    ItemSelectDialog dialog = new ItemSelectDialog(getActivity());
                    dialog.setItemKey("schoolLev");
                    dialog.setProfileDetail(userProfile);
                    dialog.show();
                }
                break;
            default:
                break;
        }
    }

    private void showProfileNotReady() {
        // Nothing is shown once the fragment is detached, since the dialog needs an activity.
        if (getActivity() == null) return;

        ReloadDialog dialog = new ReloadDialog(getActivity());
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 39271 crops the file at portraitPath; 39272 resolves the gallery URI to a file
        // path first. Both go through openPhotoCrop, which rejects a missing file.
        if (requestCode == 39271 && resultCode == Activity.RESULT_OK) {
            openPhotoCrop(portraitPath, 39271);
        } else if (requestCode == 39272 && resultCode == Activity.RESULT_OK && data != null) {
            Uri uri = data.getData();
            openPhotoCrop(ImageUtil.getRealPathFromUri(getActivity(), uri), 39272);
        } else if (requestCode == 28824) {
            // The bitmap at the "path" extra is forced to 160 by 160, so a non-square image is
            // stretched. createScaledBitmap can return the same instance when the size already
            // matches, hence recycling the source only when they differ.
            if (resultCode == Activity.RESULT_OK && data != null) {
                String filePath = data.getStringExtra("path");
                Bitmap bitmap = ImageUtil.loadScaledBitmap(filePath);
                Bitmap scaled = Bitmap.createScaledBitmap(bitmap, 160, 160, true);
                if (scaled != bitmap) {
                    ImageUtil.recycleBitmap(bitmap);
                }
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // JPEG at quality 80; the scaled bitmap is recycled once its bytes are copied out,
                // and the upload sends those bytes with the session's bduss.
                scaled.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                byte[] portrait = baos.toByteArray();
                ImageUtil.recycleBitmap(scaled);
                PortraitUploadCallback callback = new PortraitUploadCallback(this);
                final String bduss = SapiAccountManager.getInstance().getSession("bduss");
                SapiAccountManager.getInstance().getAccountService().setPortrait(
                        callback, bduss, portrait, "image/jpeg");
            } else if (resultCode == 1) { // 重新选图
                if (data != null) {
                    int from = data.getIntExtra("from", 0);
                    if (from == 39272) {
                        ImageUtil.pickImageFromGallery(getActivity());
                    } else if (from == 39271) {
                        portraitPath = ImageUtil.generateImageFileName(getActivity());
                        ImageUtil.startCameraCapture(getActivity(), portraitPath);
                    }
                }
            }
        } else if (requestCode == 4001 && resultCode == Activity.RESULT_OK && data != null) {
            // 昵称修改结果
            String nickname = data.getStringExtra("extra_nickname");
            if (!TextUtils.isEmpty(nickname)) {
                // The edit is kept only if the profile has loaded; with a null userProfile the
                // returned nickname is dropped and the row is unchanged.
                if (userProfile != null) {
                    userProfile.userName = nickname;
                    setNickname(nickname);
                }
            }
        } else if (requestCode == 4002 && resultCode == Activity.RESULT_OK && data != null) {
            String content = data.getStringExtra("extra_details");
            if (!TextUtils.isEmpty(content)) {
                // As with the nickname, a null userProfile drops the returned text.
                if (userProfile != null) {
                    userProfile.userDetail = content;
                    setSign(content);
                }
            }
        }
    }

    /**
     * 打开图片裁剪页
     */
    private void openPhotoCrop(String photoPath, int requestCode) {
        // Both an empty path and a path that is not a regular file, such as a missing file or a
        // directory, end in the same toast.
        if (TextUtils.isEmpty(photoPath)) {
            ToastUtils.show(R.string.get_photo_error);
            return;
        }
        File file = new File(photoPath);
        if (!file.isFile()) {
            ToastUtils.show(R.string.get_photo_error);
            return;
        }
        // The source request code, 39271 or 39272, is passed on to the crop page; the reselect
        // branch later reads a "from" extra with one of these same values.
        CropImageFragment.start(getActivity(), photoPath, requestCode);
    }

    /**
     * Only onSuccess changes the UI; failure, expired session and finish are just logged, so the
     * portrait keeps its placeholder.
     */
    private final class UserInfoCallback extends GetUserInfoCallback {
        @Override
        public void onStart() {}

        @Override
        public void onSuccess(SapiResult sr) {
            GetUserInfoResult res = (GetUserInfoResult) sr;
            Logger.logInfo("用户头像：" + res.portrait);
            ImageLoader.getInstance().displayImage(res.portrait, portraitView, portraitOptions);
        }

        @Override
        public void onFailure(SapiResult sr) {
            Logger.logInfo("onFailure");
        }

        @Override
        public void onBdussExpired(SapiResult sr) {
            Logger.logInfo("onBdussExpired");
        }

        @Override
        public void onFinish() {
            Logger.logInfo("onFinish");
        }
    }

    static void showProfileError() {
        // Static because it only needs the toast utility, not the fragment.
        ToastUtils.show(R.string.profile_info_get_failed);
    }

    /**
     * start passport fragment
     */
    public static void start(Context context) {
        // Opens the page through IOCFragmentActivity with no arguments.
        IOCFragmentActivity.startPage(context, PassportFragment.class, null);
    }
}
