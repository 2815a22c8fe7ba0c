/*
 * Holds one portrait image view and loads the item's sourceUrl into it through the shared
 * ImageLoader.
 */
package com.baidu.baidutranslate.discover.viewholder;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.baidutranslate.discover.R;
import com.baidu.baidutranslate.discover.data.model.VideoItemBase;
import com.nostra13.universalimageloader.core.ImageLoader;

/*
* 用户头像封装
 */
public final class UserPortraitViewHolder extends RecyclerView.ViewHolder {
    private ImageView portraitImage;
    public UserPortraitViewHolder(View itemView) {
        super(itemView);
        portraitImage = itemView.findViewById(R.id.funny_user_portrait_image);
    }

    public final void bindPortrait(VideoItemBase selfModel) {
        // No display options are passed, and a null selfModel throws a NullPointerException when
        // sourceUrl is read.
        ImageLoader.getInstance().displayImage(selfModel.sourceUrl,portraitImage);
    }
}
