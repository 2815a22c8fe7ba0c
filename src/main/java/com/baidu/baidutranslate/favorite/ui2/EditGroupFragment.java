/*
 * Lets the user name a new favorite group or rename an existing one, as chosen by the "mode"
 * argument. onCreateView reads the arguments and loads the group for edit mode, falling back to
 * add mode when no group with that id exists. afterTextChanged then keeps the topbar commit button
 * enabled only for a non-empty, emoji-free name that, when renaming, differs from the current one.
 * onTopbarCommitClick runs from the commit button or the Enter key. It rejects a name that another
 * group already uses, writes the change, and finishes with RESULT_OK and the group id under
 * "group_id".
 */
package com.baidu.baidutranslate.favorite.ui2;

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
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.base.ioc.PageFragment;
import com.baidu.baidutranslate.common.data.FavoriteGroupDaoExtend;
import com.baidu.baidutranslate.common.data.event.ApiResponse;
import com.baidu.baidutranslate.common.data.model.FavoriteGroup;
import com.baidu.baidutranslate.common.util.FavoriteSettings;
import com.baidu.baidutranslate.common.util.MiscUtils;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.widget.ToastUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 编辑分组的Fragment
 */
@ViewOptions(level = R.string.cancel, minHeight = R.string.complete)
public class EditGroupFragment extends PageFragment implements TextWatcher, View.OnKeyListener {

    /**
     * Values of the "mode" argument; every branch treats any value other than MODE_EDIT as add.
     */
    public static final int MODE_ADD = 0;
    public static final int MODE_EDIT = 1;


    private EditText nameEdit;

    /**
     * Group being renamed, loaded only in edit mode; mode is reset to MODE_ADD when the lookup
     * returns null, so edit-mode branches always have it set.
     */
    private FavoriteGroup group;

    private int mode = MODE_ADD;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() != null && getActivity().getWindow() != null) {
            // Shows the soft keyboard with the page and pans the window rather than resizing it,
            // so the name field is ready for typing.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
        setSwipeBackEnable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favorite_edit_group, container, false);
        // Commit starts disabled; afterTextChanged enables it once the field holds a usable name.
        setTopbarCommitEnable(false);
        nameEdit = (EditText) view.findViewById(R.id.group_name_edit);
        nameEdit.addTextChangedListener(this);
        nameEdit.setOnKeyListener(this);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // getInt returns 0, which is MODE_ADD, when the key is missing.
            mode = bundle.getInt("mode");
            if (mode == MODE_EDIT) {
                long groupId = bundle.getLong("group_id");
                group = FavoriteGroupDaoExtend.getById(getActivity(), groupId);
                if (group == null) {
                    mode = MODE_ADD;
                } else {
                    // setText fires afterTextChanged with the unchanged name, which keeps commit
                    // disabled; setSelection then puts the cursor after the last character.
                    nameEdit.setText(group.getName());
                    nameEdit.setSelection(group.getName().length());
                }
            }
        }
        if (mode == MODE_EDIT) {
            setTitleText(R.string.favorite_group_rename);
        } else {
            setTitleText(R.string.favorite_group_add_new);
        }
        return view;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // ignore
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // ignore
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Trimmed, so whitespace-only input counts as empty: "  " becomes "" and disables commit.
        String groupName = s.toString().trim();
        // The emoji check runs before the mode checks, so the hint toast shows on every edit while
        // an emoji remains.
        if (MiscUtils.containsEmoji(groupName)) {
            setTopbarCommitEnable(false);
            ToastUtils.show(R.string.fav_group_name_filter_hint);
            return;
        }
        if (mode == MODE_EDIT) {
            // A name that equals the current one after trimming also disables commit: renaming
            // "Words" to " Words " is refused.
            if (TextUtils.isEmpty(groupName) || groupName.equals(group.getName())) {
                setTopbarCommitEnable(false);
            } else {
                setTopbarCommitEnable(true);
            }
        } else {
            if (TextUtils.isEmpty(groupName)) {
                setTopbarCommitEnable(false);
            } else {
                setTopbarCommitEnable(true);
            }
        }
    }

    @Override
    public void onTopbarCommitClick() {
        // Enter also reaches this method, whatever the topbar commit state, so blank names and
        // names with emoji are rejected again here.
        if(TextUtils.isEmpty(nameEdit.getText().toString().trim())
                || MiscUtils.containsEmoji(nameEdit.getText().toString().trim())) {
            return;
        }
        if (mode == MODE_EDIT) {
            String groupName = nameEdit.getText().toString().trim();
            // Any group with this name blocks the rename, including the group being edited, which
            // happens when Enter is pressed with the name unchanged.
            FavoriteGroup group1 = FavoriteGroupDaoExtend.getByName(getActivity(), groupName);
            if (group1 != null) {
                Toast.makeText(getActivity(), R.string.favorite_add_group_same_name, Toast.LENGTH_SHORT).show();
            } else {
                group.setName(groupName);
                // The update time is set before updateAndSync so the stored row carries the rename
                // time.
                group.setUpdateTime(System.currentTimeMillis());
                FavoriteGroupDaoExtend.updateAndSync(getActivity(), group);
                Toast.makeText(getActivity(), R.string.complete, Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                intent.putExtra("group_id", group.getId());
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        } else {
            String groupName = nameEdit.getText().toString().trim();
            FavoriteGroup group = FavoriteGroupDaoExtend.getByName(getActivity(), groupName);
            if (group != null) {
                //新增分组与已存在分组名称重复
                Toast.makeText(getActivity(), R.string.favorite_add_group_same_name, Toast.LENGTH_SHORT).show();
            } else {
                Logger.logInfo("add group");
                List<FavoriteGroup> groups = FavoriteGroupDaoExtend.getGroups(getActivity());
                // When the lookup returns null or at most one group before this insert, the
                // favorite group trigger setting is set to 2.
                if (groups == null || groups.size() <= 1) {
                    FavoriteSettings.setFavoriteGroupTrigger(getActivity(), 2);
                }
                // Only a positive id counts as success; otherwise the page stays open and shows no
                // message.
                long groupId = FavoriteGroupDaoExtend.insert(getActivity(), groupName, false);
                if (groupId > 0) {
                    StatService.onEvent(getActivity(), "fav_group_new", "[新建分组]成功新建分组的次数");
                    // Posts "refresh_word_book_list" so EventBus subscribers reload their lists.
                    EventBus.getDefault().post(new ApiResponse("refresh_word_book_list"));
                    Intent intent = new Intent();
                    intent.putExtra("group_id", groupId);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        }
    }

    /**
     * 启动新建分组页面
     */
    public static void launch(Context context) {
        // Always opens in add mode. From an Activity it starts for a result with request code
        // 7212, the code FavoriteDetailFragment.onActivityResult passes to FavoriteUtils; from any
        // other context it starts without one.
        Bundle bundle = new Bundle();
        bundle.putInt("mode", MODE_ADD);
        if (context instanceof Activity) {
            IOCFragmentActivity.startPageForResult((Activity) context, EditGroupFragment.class, bundle, 7212);
        } else {
            IOCFragmentActivity.startPage(context, EditGroupFragment.class, bundle);
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the key-down of Enter commits, so one press submits once; returning true consumes
        // that key-down, and all other keys fall through to the field.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            onTopbarCommitClick();
            return true;
        }
        return false;
    }
}
