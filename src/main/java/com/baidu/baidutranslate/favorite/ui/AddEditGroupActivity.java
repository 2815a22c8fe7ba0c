/*
 * Screen for naming a favorite group, either creating a new one (mode 0) or renaming an existing
 * one (mode 1). onCreate injects the routed mode, groupId and page, loads the group for rename
 * mode and falls back to create mode if the group is gone, then builds a FavoriteGroupPresenter
 * with this view. Each text change enables the topbar commit only for a non-empty, emoji-free name
 * that differs from the current one. The commit button or the Enter key calls submit, which asks
 * the presenter to add or save. The presenter's answers arrive through showFavoriteCount and
 * refreshView.
 */
package com.baidu.baidutranslate.favorite.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.baidutranslate.common.base.a.Recyclable;
import com.baidu.baidutranslate.common.callback.ClickHandler;
import com.baidu.baidutranslate.common.data.FavoriteGroupDaoExtend;
import com.baidu.baidutranslate.common.data.event.ApiResponse;
import com.baidu.baidutranslate.common.data.model.FavoriteGroup;
import com.baidu.baidutranslate.common.util.MiscUtils;
import com.baidu.baidutranslate.common.util.StatLogger;
import com.baidu.baidutranslate.common.view.TopbarView;
import com.baidu.baidutranslate.favorite.R;
import com.baidu.baidutranslate.favorite.contract.FavoriteGroupContract;
import com.baidu.baidutranslate.favorite.presenter.FavoriteGroupPresenter;
import com.baidu.rp.lib.widget.ToastUtils;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/funnyword/add_edit")
public class AddEditGroupActivity extends AppCompatActivity implements TextWatcher, View.OnKeyListener,
        FavoriteGroupContract.FavoriteGroupView {

    private TopbarView topbar;
    private EditText groupNameEdit;

    private FavoriteGroupContract.FavoriteGroupPresenter presenter;
    @Autowired
    int mode;// 操作模式  0:新建 ； 1:编辑
    @Autowired
    long groupId;// 编辑时的分组id
    @Autowired(name = "page")
    String page;

    private FavoriteGroup group;// 当前编辑分组数据，如果当前是新建模式，则group值为null

    /**
     * This is the only place the presenter field is set; addGroup and renameGroup dereference it,
     * so it must have run before submit.
     */
    @Override
    public final void register(FavoriteGroupContract.FavoriteGroupPresenter presenter) {
        this.presenter = (FavoriteGroupContract.FavoriteGroupPresenter) presenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_or_edit_group);
        // ADJUST_PAN pans the window instead of resizing it when the keyboard opens, and
        // STATE_VISIBLE shows the keyboard on entry so the name can be typed at once.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN |
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        topbar = (TopbarView) findViewById(R.id.topbar_layout);
        groupNameEdit = (EditText) findViewById(R.id.group_name_edit);
        groupNameEdit.addTextChangedListener(this);
        groupNameEdit.setOnKeyListener(this);
        // Runs before mode is read, so the branch below sees the routed extras; with no extras,
        // mode and groupId stay at their field defaults of 0.
        ARouter.getInstance().inject(this);
        if (mode == 1) {
            // 修改分组名称模式
            group = FavoriteGroupDaoExtend.getById(this, groupId);
            // A null result means the id is no longer in the database, so the screen falls back to
            // create mode; group stays null, and the text checks only touch group while mode is 1.
            if (group != null) {
                // 编辑模式
                groupNameEdit.setText(group.getName());
                // Places the cursor after the prefilled name, e.g. at index 5 for a name of 5
                // characters.
                groupNameEdit.setSelection(group.getName().length());
                topbar.setTitleText(R.string.rename_notebook);
            } else {
                // 新建模式(数据库中已经找不到分组数据了)
                mode = 0;
                topbar.setTitleText(R.string.add_new_notebook);
            }
        } else {
            // 新建模式
            topbar.setTitleText(R.string.add_new_notebook);
        }
        // The instance is not stored here; the presenter field is only set through register.
        new FavoriteGroupPresenter(this);
        // The topbar's plain click closes the screen without saving, while its view click is the
        // commit action.
        topbar.setListener(new ClickHandler() {
            @Override
            public void onClick() {
                finish();
            }

            @Override
            public void onViewClick(View v) {
                submit();
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Trimming makes a name of only spaces count as empty, so commit stays disabled for it.
        String newName = editable.toString().trim();
        // An emoji anywhere disables commit, and the hint toast shows again on every edit that
        // still contains one.
        if (MiscUtils.containsEmoji(newName)) {
            topbar.setTopbarCommitEnable(false);
            ToastUtils.show(R.string.fav_group_name_filter_hint);
        } else {
            if (mode == 1) {
                // 修改分组名称
                if (TextUtils.isEmpty(newName) ||
                        newName.equals(group.getName())) {
                    topbar.setTopbarCommitEnable(false);
                } else {
                    topbar.setTopbarCommitEnable(true);
                }
            } else {
                // 新建分组
                if (TextUtils.isEmpty(newName)) {
                    topbar.setTopbarCommitEnable(false);
                } else {
                    topbar.setTopbarCommitEnable(true);
                }
            }
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the key-down half of Enter submits, so one press submits once; returning true
        // consumes the event.
        if (keyCode == KeyEvent.KEYCODE_ENTER &&
                event.getAction() == KeyEvent.ACTION_DOWN) {
            // 新建或编辑模式-输入框键盘回车事件...
            submit();
            return true;
        }
        return false;
    }

    /**
     * 提交数据
     */
    public final void submit() {
        // The Enter key reaches here even while the commit button is disabled, so the checks from
        // afterTextChanged are repeated below.
        String newName = groupNameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(newName)) {
            return;
        }
        // Names that keep the commit button disabled are ignored too.
        if (MiscUtils.containsEmoji(newName) ||
                (mode == 1 && newName.equals(group.getName()))) {
            return;
        }
        if (mode == 1) {
            // 修改
            renameGroup();
        } else {
            // 新建
            addGroup();
        }
    }

    /**
     * <pre>
     * 功能：新建分组
     * </pre>
     */
    private void addGroup() {
        String newName = groupNameEdit.getText().toString().trim();
        presenter.setFavorite(newName,false);
    }

    /**
     * <pre>
     * 功能: 修改分组
     * </pre>
     */
    private void renameGroup() {
        String newName = groupNameEdit.getText().toString().trim();
        presenter.saveGroup(group,newName);
    }

    @Override
    public final void showFavoriteCount(long groupId) {
        // Only a positive id counts as success; zero or a negative id leaves the screen open with
        // no result set.
        if (groupId > 0) {
            if (mode == 0) {
                // Literal-first equals keeps a null page safe; pages other than these two values
                // log nothing.
                if ("translate_result".equals(page)) {
                    StatLogger.logEvent("fav_group_new", "[新建分组]成功新建分组的次数   未设置默认收藏浮层");
                } else if ("funny_word".equals(page)) {
                    StatLogger.logEvent("fav_group_new", "[新建分组]成功新建分组的次数   我的悦词新建按钮");
                }
            }
            // 添加成功
            EventBus.getDefault().post(new ApiResponse("refresh_word_book_list"));
            Intent data = new Intent();
            data.putExtra("groupId", groupId);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public final void refreshView() {
        // Shows only the same-name toast; the typed name stays in the field for editing.
        Toast.makeText(this, R.string.notebook_same_name, Toast.LENGTH_SHORT).show();
    }

    @Override
    public final Context getContext() {
        return this;
    }
}
