/*
 * Shows one top user's portrait in the topic header's horizontal list. bindUser passes the user's
 * portrait URL and the bound ImageView to the shared ImageLoader, which loads the image.
 */
package com.baidu.baidutranslate.funnyvideo.adapter.holder;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.funnyvideo.data.model.TopUser;
import com.nostra13.universalimageloader.core.ImageLoader;

public class TopicDetailTopUserPortraitViewHolder extends RecyclerView.ViewHolder{
    @BindView(R.id.funny_user_portrait_image) ImageView mPortraitImage;

    public TopicDetailTopUserPortraitViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public final void bindUser(TopUser topUser) {
        // topUser must not be null, because its field is read directly.
        ImageLoader.getInstance().displayImage(topUser.portraitUrl, mPortraitImage);
    }
}
