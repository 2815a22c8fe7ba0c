/*
 * Shows an order's attached messages with a fold control that limits them to the first three, plus
 * an input row whose send button posts the trimmed text as an EventBus ApiResponse. setup() must
 * run first: it inflates the layout, finds the child views and wires the listeners that the other
 * view methods rely on. The input row appears only for status "3" or "8", and the layout hides
 * itself when there is neither input nor any message. Rows come from HumanTransMessageAdapter,
 * which also receives the contact info and the signed-in user's avatar from the account service.
 */
package com.baidu.baidutranslate.humantrans.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.data.event.ApiResponse;
import com.baidu.baidutranslate.humantrans.adapter.HumanTransMessageAdapter;
import com.baidu.baidutranslate.humantrans.data.TaskDetail;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.widget.ToastUtils;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.callback.GetUserInfoCallback;
import com.baidu.sapi2.result.GetUserInfoResult;
import com.baidu.sapi2.result.SapiResult;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 人译备注信息控件
 */
public class HumanTransMessageLayout extends LinearLayout implements TextWatcher, View.OnClickListener {
    /**
     * Assigned by the constructors. Inflation and the adapter use it.
     */
    private Context context;

    private EditText inputEdit;
    private TextView sendButton;
    private View inputLayout;
    private LinearLayout messageContainer;
    private ImageView controlButton;

    /**
     * Order status as a string code; only "3" and "8" show the input row.
     */
    private String status;
    private List<TaskDetail.TaskAttachment> messages;

    private HumanTransMessageAdapter messageAdapter;

    private String contactId;
    private String contactName;
    private String avatarUrl;

    //当前状态是否折叠
    private boolean collapsed = false;


    public HumanTransMessageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public HumanTransMessageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * 初始化数据
     */
    public final void setup(String status, List<TaskDetail.TaskAttachment> messages) {
        // 订单状态
        this.status = status;
        this.messages = messages;

        // Inflating attaches the layout's children to this view, which the lookups below need.
        LayoutInflater.from(context).inflate(R.layout.view_human_trans_message, this);

        controlButton = (ImageView) findViewById(R.id.message_control_btn);
        inputEdit = (EditText) findViewById(R.id.message_input_edit);
        sendButton = (TextView) findViewById(R.id.send_message_btn);
        inputLayout = findViewById(R.id.input_layout);
        messageContainer = (LinearLayout) findViewById(R.id.message_container);

        controlButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);

        inputEdit.addTextChangedListener(this);

        // The avatar request rebuilds the rows when it finishes. If no user is signed in it
        // returns at once, and nothing is drawn until setMessages is called.
        getUserAvatar();
        // More than three messages start folded: with five, only the first three rows are built
        // and the button shows the expand icon.
        collapsed = messages != null && messages.size() > 3;
        controlButton.setImageResource(collapsed ? R.drawable.spread_down_btn_press : R.drawable.spread_up_btn_press);
    }

    public final void setUserInfo(String userName, String userId) {
        // Stored only. The contact reaches the adapter on the next setMessageView, and no redraw
        // happens here.
        this.contactId = userId;
        this.contactName = userName;
    }

    /**
     * 刷新列表
     */
    private void refreshMessages() {
        // 输入框
        updateInputVisibility();

        // With no messages, both the list and the fold button are hidden, and
        // updateInputVisibility may already have hidden the whole layout.
        if (null == messages || 0 == messages.size()) {
            messageContainer.setVisibility(GONE);
            controlButton.setVisibility(GONE);
            return;
        }
        // 只有3条及以下信息，全部显示
        if(messages.size() < 4) {
            messageContainer.setVisibility(VISIBLE);
            controlButton.setVisibility(GONE);
        } else {
            messageContainer.setVisibility(VISIBLE);
            controlButton.setVisibility(VISIBLE);
            // 信息折叠
            if (collapsed) {
                // A folded list stops at three rows, and the return skips the full rebuild below.
                setMessageView(3);
                return;
            }
        }
        setMessageView(messages.size());
    }

    /**
     * 显示消息列表（前count条）
     */
    private void setMessageView(int count) {
        // Count is clamped to the list size, so setMessageView(3) on a two-item list builds two
        // rows.
        if(count > messages.size()) {
            count = messages.size();
        }

        if(messageAdapter == null) {
            messageAdapter = new HumanTransMessageAdapter(context);
        }
        // The same adapter is reused but given the current list and user info each time, so rows
        // reflect the latest data.
        messageAdapter.setMessages(messages);
        messageAdapter.setUserInfo(contactId, contactName, avatarUrl);

        // Every call rebuilds from scratch, and rows are created with a null convertView, so none
        // are recycled.
        if(messageContainer.getChildCount() != 0) {
            messageContainer.removeAllViews();
        }

        Logger.logInfo("message layout "+messageContainer);

        for (int i = 0; i < count; i++) {
            View itemView = messageAdapter.getView(i, null, messageContainer);
            messageContainer.addView(itemView);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.message_control_btn:
                updateInputVisibility();
                // Toggles between all rows and the first three, and switches the icon to match.
                if (collapsed) {
                    collapsed = false;
                    controlButton.setImageResource(R.drawable.spread_up_btn_press);
                    setMessageView(messages.size());
                    //留言折叠时，点击展开次数
                    StatService.onEvent(getContext(), "tuwen_open", "[人翻]留言折叠时，点击展开的次数");
                } else {
                    collapsed = true;
                    controlButton.setImageResource(R.drawable.spread_down_btn_press);
                    setMessageView(3);
                }
                break;
            case R.id.send_message_btn:
                JSONObject sendObj = new JSONObject();
                try {
                    // The trimmed text goes under the key "content" and is posted with the tag
                    // "human_trans_send_message". This view only posts the event.
                    sendObj.put("content", inputEdit.getText().toString().trim());
                    org.greenrobot.eventbus.EventBus.getDefault().post(new ApiResponse("human_trans_send_message", sendObj));
                    // Clearing the text also fires afterTextChanged, which disables and hides the
                    // send button as well.
                    inputEdit.setText("");
                    sendButton.setVisibility(GONE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    public final void setMessages(List<TaskDetail.TaskAttachment> messages) {
        // A null or empty list counts as a failed load: a network error toast is shown and the
        // previous messages stay on screen.
        if (null == messages || 0 == messages.size()) {
            ToastUtils.show(R.string.net_work_error);
            return;
        }
        this.messages = messages;
        refreshMessages();
    }

    /**
     * 显示输入框
     */
    private void updateInputVisibility() {
        if ("3".equals(status) || "8".equals(status)) {
            inputLayout.setVisibility(VISIBLE);
        } else {
            inputLayout.setVisibility(GONE);
            // With no input row and no messages, the whole layout is hidden, not just the input.
            if (null == messages || 0 == messages.size()){
                setVisibility(GONE);
            }
        }
    }

    /**
     * 获取用户头像
     */
    private void getUserAvatar() {
        if(!SapiAccountManager.getInstance().isLogin()) {
            return;
        }
        SapiAccountManager.getInstance().getAccountService().getUserInfo(new GetUserInfoCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(SapiResult sapiResult) {
                // The portrait URL is kept for the adapter and only takes effect when the rows are
                // rebuilt.
                GetUserInfoResult result = (GetUserInfoResult) sapiResult;
                if (null != result) {
                    avatarUrl = result.portrait;
                }
            }

            @Override
            public void onFinish() {
                // Rebuilds the rows so that any avatar URL stored in onSuccess is handed to the
                // adapter.
                refreshMessages();
            }

            @Override
            public void onFailure(SapiResult sapiResult) {

            }

            @Override
            public void onBdussExpired(SapiResult sapiResult) {

            }
        }, SapiAccountManager.getInstance().getSession("bduss"));
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Whitespace-only text counts as empty, so the send button stays hidden until there is
        // real content.
        if (s != null && !TextUtils.isEmpty(s.toString().trim())) {
            sendButton.setEnabled(true);
            sendButton.setVisibility(VISIBLE);
        } else {
            sendButton.setEnabled(false);
            sendButton.setVisibility(GONE);
        }
    }

}
