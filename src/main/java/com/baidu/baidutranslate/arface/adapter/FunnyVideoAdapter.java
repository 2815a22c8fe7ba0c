/*
 * Grid adapter that merges all loaded albums into one synthetic album and shows each video with a
 * thumbnail and its formatted duration. Every position indexes the medias of albums.get(0), the
 * merged album, and getCount, getItem and getImagePath all read through it. Thumbnails are decoded
 * from the video file in a BitmapLoadTask only while the grid is idle. While scrolling, cached
 * thumbnails are reused and the rest show a placeholder.
 */
package com.baidu.baidutranslate.arface.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.baidutranslate.arface.R;
import com.baidu.baidutranslate.common.data.model.Album;
import com.baidu.baidutranslate.common.data.model.MediaData;
import com.baidu.baidutranslate.common.util.DateUtil;
import com.baidu.rp.lib.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public final class FunnyVideoAdapter extends BitmapAdapter {

    private LayoutInflater inflater;

    private Context context;

    private List<Album> albums;

    public FunnyVideoAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Null or empty input, or a null context, is ignored and leaves any earlier contents in place.
     */
    public final void setAlbums(List<Album> albums) {
        if (albums == null || albums.isEmpty() || context == null) {
            return;
        }
        if (this.albums == null) {
            this.albums = new ArrayList<Album>();
        } else {
            this.albums.clear();
        }
        // The merged album holds every media from every input album in order; duplicates across
        // albums are kept.
        Album funnyVideoAlbum = new Album("-2", context.getResources().getString(R.string.funny_video));
        for (Album album : albums) {
            funnyVideoAlbum.medias.addAll(album.medias);
        }
        this.albums.add(funnyVideoAlbum);
    }

    @Override
    public final int getCount() {
        // Returns 0 until setAlbums has stored something.
        return albums != null && albums.get(0) != null && albums.get(0).medias != null ? albums.get(0).medias.size() : 0;
    }

    @Override
    public final Object getItem(final int i) {
        return getMedia(i);
    }

    private MediaData getMedia(final int i) {
        return albums != null && albums.get(0) != null && albums.get(0).medias != null ? albums.get(0).medias.get(i) : null;
    }

    @Override
    public final long getItemId(final int i) {
        // The position doubles as the id, so ids are not stable across reloads.
        return i;
    }

    @Override
    public final View getView(final int i, View view, final ViewGroup viewGroup) {
        if (view == null) {
            view = inflater.inflate(R.layout.item_funny_video_select, viewGroup, false);
        }

        final MediaData media = getMedia(i);
        if (media == null) {
            return view;
        }

        final ImageView imageView = (ImageView) ViewUtils.findView(view, R.id.iv_thumb);
        final TextView tvDuration = (TextView) ViewUtils.findView(view, R.id.tv_time);
        // On a miss while idle, the view is tagged with the path first, so the task's tag check
        // can tell whether the row has since been recycled.
        if (idle) {
            if (!hasBitmap(media.path)) {
                imageView.setTag(media.path);
                new BitmapLoadTask(imageView, media, media.path).start();
            } else {
                imageView.setImageBitmap(getBitmap(media.path));
            }
        } else {
            if (hasBitmap(media.path)) {
                imageView.setImageBitmap(getBitmap(media.path));
            } else {
                imageView.setImageResource(R.drawable.feed_default_image);
            }
        }
        //设置时长
        tvDuration.setText(DateUtil.formatDuration((int)media.duration));
        return view;

    }

    @Override
    protected final Bitmap loadBitmap(Object data) {
        if (!(data instanceof MediaData)) {
            return null;
        }
        MediaData media = (MediaData) data;
        // Builds a MINI_KIND thumbnail straight from the file path; this can return null for
        // unreadable files.
        return ThumbnailUtils.createVideoThumbnail(media.path, MediaStore.Video.Thumbnails.MINI_KIND);
    }

    @Override
    protected final String getImagePath(final int i) {
        // Yields null when there is no media at that position; cancelTasks uses the path as its
        // map key.
        MediaData media = getMedia(i);
        if (media != null) {
            return media.path;
        }
        return null;
    }
}
