/*
 * Feeds a list of task attachments to a list view as chat-style message rows. setMessages supplies
 * the rows, and setUserInfo supplies the two avatar URLs and the name shown on left rows; getView
 * reads these fields directly each time it builds a row. Attachment type 0 gets the right-side
 * layout with the user avatar, and any other type gets the left-side layout with the translator
 * avatar and the name. The attachment size value is passed to the relative-time formatter as the
 * message time.
 */
package com.baidu.baidutranslate.humantrans.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.util.DateUtil;
import com.baidu.baidutranslate.humantrans.data.TaskDetail;
import com.baidu.baidutranslate.util.DisplayOptionsCache;
import com.baidu.rp.lib.util.ViewUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 人工翻译留言信息adapter
 */
public final class HumanTransMessageAdapter extends BaseAdapter {
    private Context context;
    /**
     * Null until setMessages is called, and getCount then reports 0. getItem and getView index it
     * directly, so they are only valid for positions below getCount.
     */
    private List<TaskDetail.TaskAttachment> messages;
    private String translatorAvatarUrl;
    private String userName;
    private String userAvatarUrl;

    public HumanTransMessageAdapter(Context context) {
        this.context = context;
    }

    public void setMessages(List<TaskDetail.TaskAttachment> messages) {
        this.messages = messages;
    }

    /**
     * The values are read on each getView, so they take effect on rows drawn after this call.
     */
    public void setUserInfo(String translatorAvatarUrl, String userName, String userAvatarUrl) {
        this.translatorAvatarUrl = translatorAvatarUrl;
        this.userName = userName;
        this.userAvatarUrl = userAvatarUrl;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        return messages == null ? 0 : messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh layout is inflated on every call and convertView is not reused, so each row
        // always gets the layout that matches its own attachment type.
        TaskDetail.TaskAttachment message = messages.get(position);
        View view;
        if (message.getAttachmentType() == 0) {
            view = LayoutInflater.from(context).inflate(R.layout.item_human_trans_message_right, null);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.item_human_trans_message_left, null);
        }
        // Lookups are made for both sides' ids, but only the three views of the chosen side are
        // touched afterwards.
        TextView rightContentText = ViewUtil.findView(view, R.id.right_content_text);
        TextView rightTimeText = ViewUtil.findView(view, R.id.right_time_text);
        ImageView userImage = ViewUtil.findView(view, R.id.user_avatar_image);
        TextView leftContentText = ViewUtil.findView(view, R.id.left_content_text);
        TextView leftTimeText = ViewUtil.findView(view, R.id.left_time_text);
        ImageView avatarImage = ViewUtil.findView(view, R.id.translator_avatar_image);

        if (message.getAttachmentType() == 0) {
            rightContentText.setText(message.getAttachmentName());
            // The attachment size is turned into a string and given to the relative-time
            // formatter, so here it serves as the message time.
            String createTime = DateUtil.formatRelativeTime(context,
                    String.valueOf(message.getAttachmentSize()));
            rightTimeText.setText(createTime);
            // 加载用户头像
            ImageLoader.getInstance().displayImage(userAvatarUrl, userImage, DisplayOptionsCache.getAvatarOptions());
        } else {
            leftContentText.setText(message.getAttachmentName());
            ImageLoader.getInstance().displayImage(translatorAvatarUrl, avatarImage, DisplayOptionsCache.getAvatarOptions());
            String createTime = DateUtil.formatRelativeTime(context,
                    String.valueOf(message.getAttachmentSize()));
            // The name and time are joined by three spaces; e.g. a name "user" and a time "5 min"
            // give "user   5 min".
            leftTimeText.setText(userName + "   " + createTime);
        }
        return view;
    }
}
