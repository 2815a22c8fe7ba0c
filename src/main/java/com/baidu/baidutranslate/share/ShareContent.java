package com.baidu.baidutranslate.share;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.baidutranslate.common.data.model.DailyPicksData;

/**
 * What one share sends: type 0 is text, 1 an image, 2 a link. imageUrl holds a remote address or a
 * local file path; description is an optional longer text that handlers show after or instead of
 * text.
 */
public class ShareContent implements Parcelable {
    public int type;
    public String title;
    public String text;
    public String description;
    public String linkUrl;
    public String imageUrl;

    public ShareContent() {
    }

    /**
     * A link share.
     */
    public static ShareContent create(String title, String text, String linkUrl, String imageUrl) {
        ShareContent content = new ShareContent();
        content.type = 2;
        content.title = title;
        content.text = text;
        content.linkUrl = linkUrl;
        content.imageUrl = imageUrl;
        return content;
    }

    /**
     * An image share of a local file.
     */
    public static ShareContent createImageContent(String imagePath) {
        ShareContent content = new ShareContent();
        content.type = 1;
        content.imageUrl = imagePath;
        return content;
    }

    /**
     * A link share of an article: its headline, summary, page and thumbnail. Null without one.
     */
    public static ShareContent fromPicks(DailyPicksData picks) {
        if (picks == null) {
            return null;
        }
        return create(picks.getBody(), picks.getDetail(), picks.getUrl(), picks.getThumbUrl());
    }

    protected ShareContent(Parcel in) {
        type = in.readInt();
        title = in.readString();
        text = in.readString();
        description = in.readString();
        linkUrl = in.readString();
        imageUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(title);
        dest.writeString(text);
        dest.writeString(description);
        dest.writeString(linkUrl);
        dest.writeString(imageUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ShareContent> CREATOR = new Creator<ShareContent>() {
        @Override
        public ShareContent createFromParcel(Parcel in) {
            return new ShareContent(in);
        }

        @Override
        public ShareContent[] newArray(int size) {
            return new ShareContent[size];
        }
    };
}
