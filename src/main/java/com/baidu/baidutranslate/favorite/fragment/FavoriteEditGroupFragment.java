/*
 * Lets the user name a new favorite group or rename an existing one. "mode" 1 with a "group_id"
 * argument means rename; anything else, including a group that cannot be found, means create. As
 * the name is typed, afterTextChanged enables or disables the commit button. onTopbarCommitClick,
 * reached from the top bar or the Enter key, rejects empty names, names with emoji and names
 * already in use before saving. On success the group id is returned as an OK result, and a newly
 * created group also posts a word book list refresh event.
 */
package com.baidu.baidutranslate.favorite.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.annotation.ViewOptions;
import com.baidu.baidutranslate.common.base.ioc.IOCFragment;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.data.FavoriteGroupDaoExtend;
import com.baidu.baidutranslate.common.data.model.FavoriteGroup;
import com.baidu.baidutranslate.common.data.transevents.EventMessage;
import com.baidu.baidutranslate.common.util.FavoriteSettings;
import com.baidu.baidutranslate.common.util.MiscUtils;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.util.LogUtil;
import com.baidu.rp.lib.widget.ToastUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

@ViewOptions(level = R.string.cancel, minHeight = R.string.complete)
public class FavoriteEditGroupFragment extends IOCFragment implements TextWatcher, View.OnKeyListener {

    /**
     * 0 creates a group and 1 renames the one held in group.
     */
    private int mode = 0;
    private EditText nameEdit;
    private FavoriteGroup group;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() != null && getActivity().getWindow() != null) {
            // The keyboard is shown on entry and the window is panned rather than resized.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
        setSwipeBackEnable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favorite_edit_group, container, false);
        // Starts disabled; the rename prefill below fires afterTextChanged, which decides again
        // and leaves it off for the unchanged name.
        setTopbarCommitEnable(false);
        nameEdit = (EditText) view.findViewById(R.id.group_name_edit);
        nameEdit.addTextChangedListener(this);
        nameEdit.setOnKeyListener(this);

        Bundle bundle = getArguments();
        if (bundle != null) {
            mode = bundle.getInt("mode");
            if (mode == 1) {
                //modify group name
                long id = bundle.getLong("group_id");
                group = FavoriteGroupDaoExtend.getById(getActivity(), id);
                if (group == null) {
                    // An unknown id falls back to creating a new group, so group is non-null
                    // whenever mode is 1.
                    mode = 0;
                } else {
                    nameEdit.setText(group.getName());
                    // Puts the cursor after the prefilled name.
                    nameEdit.setSelection(group.getName().length());
                }
            }
        }
        if (mode == 1) {
            setTitleText(R.string.favorite_group_rename);
        } else {
            setTitleText(R.string.favorite_group_add_new);
        }
        return view;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String name = s.toString().trim();
        // Checked before the mode rules, so any emoji keeps commit disabled and shows the hint on
        // every edit.
        if (MiscUtils.containsEmoji(name)) {
            setTopbarCommitEnable(false);
            ToastUtil.show(R.string.fav_group_name_filter_hint);
            return;
        }
        if (mode == 1) {
            // In rename mode the name must be non-empty and differ from the current one. For
            // example, renaming "Work" to "Work " trims back to "Work", so commit stays disabled.
            if (!TextUtils.isEmpty(name) && !name.equals(group.getName())) {
                setTopbarCommitEnable(true);
            } else {
                setTopbarCommitEnable(false);
            }
        } else {
            if (TextUtils.isEmpty(name)) {
                setTopbarCommitEnable(false);
            } else {
                setTopbarCommitEnable(true);
            }
        }
    }

    @Override
    public void onTopbarCommitClick() {
        // This is also reached from the Enter key, which ignores the disabled commit button, so
        // the empty and emoji checks are repeated.
        if (TextUtils.isEmpty(nameEdit.getText().toString().trim())
                || MiscUtils.containsEmoji(nameEdit.getText().toString().trim())) {
            return;
        }

        if (mode == 1) {
            String name = nameEdit.getText().toString().trim();
            // The lookup also finds the group itself, so submitting its unchanged name with Enter
            // shows the same-name toast.
            if (FavoriteGroupDaoExtend.getByName(getActivity(), name) != null) {
                Toast.makeText(getActivity(), R.string.favorite_add_group_same_name, Toast.LENGTH_SHORT).show();
                return;
            }

            group.setName(name);
            // The update time is refreshed together with the name before the save.
            group.setUpdateTime(System.currentTimeMillis());
            FavoriteGroupDaoExtend.updateAndSync(getActivity(), group);

            Toast.makeText(getActivity(), R.string.complete, Toast.LENGTH_SHORT).show();

            Intent data = new Intent();
            data.putExtra("group_id", group.getId());
            // The result carries the renamed group's id back to the caller.
            setResult(Activity.RESULT_OK, data);

            finish();
            return;
        }

        String name = nameEdit.getText().toString().trim();
        if (FavoriteGroupDaoExtend.getByName(getActivity(), name) != null) {
            Toast.makeText(getActivity(), R.string.favorite_add_group_same_name, Toast.LENGTH_SHORT).show();
            return;
        }

        LogUtil.d("add group");
        List<FavoriteGroup> groups = FavoriteGroupDaoExtend.getGroups(getActivity());
        // With no groups or only one, the trigger setting is set to 2 before the insert.
        if (groups == null || groups.size() <= 1) {
            FavoriteSettings.setFavoriteGroupTrigger(getActivity(), 2);
        }
        long id = FavoriteGroupDaoExtend.insert(getActivity(), name, false);

        // Only ids above 0 count as success; otherwise the page stays open with no message.
        if (id > 0) {
            StatService.onEvent(getActivity(), "fav_group_new", "[新建分组]成功新建分组的次数");
            EventBus.getDefault().post(new EventMessage("refresh_word_book_list"));

            Intent data = new Intent();
            data.putExtra("group_id", id);
            setResult(Activity.RESULT_OK, data);

            finish();
        }
    }

    public static void start(Context context) {
        Bundle bundle = new Bundle();
        // Only create mode is started from here.
        bundle.putInt("mode", 0);


        // 在activity上直接弹出Fragment时使用
        if (context instanceof Activity) {
            // 7212 is the request code FavoriteDetailFragment passes to
            // FavoriteUtils.onFavoriteDialogResult.
            IOCFragmentActivity.startPageForResult((Activity) context, FavoriteEditGroupFragment.class, bundle, 7212);
        } else {
            // With no Activity to receive a result, the page is started without a request code.
            IOCFragmentActivity.startPage(context, FavoriteEditGroupFragment.class, bundle);
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the key-down half of Enter commits, and returning true keeps that Enter from
        // reaching the EditText; key-up returns false.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            onTopbarCommitClick();
            return true;
        }
        return false;
    }
}
