/*
 * Drives the punch-reading text block: create picks which of two containers in the frame holds the
 * source, translation and attribution views and builds a holder over it, and bind then starts a
 * PunchReadingPlayer that animates those views for one data item. The holder keeps at most one
 * player. Bind, reset, release and a null bind each drop or replace it, while hideViews only hides
 * the views and leaves playback running. Any view field may be null, so each method checks before
 * touching a view.
 */
package com.baidu.baidutranslate.reading.dailyreading.widget;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.baidutranslate.reading.R;
import com.baidu.baidutranslate.reading.dailyreading.data.model.PunchReadingData;
import com.baidu.baidutranslate.reading.dailyreading.player.PunchReadingPlayer;

public final class PunchReadingHolder {
    /**
     * Last non-null item passed to bind; hideDetails reads it to decide whether the translation
     * and attribution lines are hidden.
     */
    private PunchReadingData readingData;
    /**
     * Current player, or null when nothing is playing; bind keeps it when it already matches the
     * incoming data.
     */
    private PunchReadingPlayer presenter;
    private MaxHeightAutoSizeTextView srcText;
    private TextView dstText;
    private TextView fromText;

    private PunchReadingHolder(View view) {
        hideAll(true);
        if (view != null) {
            srcText = view.findViewById(R.id.punch_reading_src);
            dstText = view.findViewById(R.id.tv_punch_reading_dst);
            fromText = view.findViewById(R.id.tv_punch_reading_from);
        }
    }

    public final void bind(PunchReadingData data, boolean autoPlay) {
        if (data == null) {
            hideAll(true);
            presenter = null;
            return;
        }

        readingData = data;

        if (!autoPlay) {
            reset();
            return;
        }

        // The same item is already being played, so the running animation is left alone instead of
        // being restarted.
        if (presenter != null && presenter.matchesData(data)) {
            return;
        }

        if (srcText != null) {
            srcText.setVisibility(View.VISIBLE);
            srcText.setPreText(data.contentSrc);
        }

        if (dstText != null) {
            dstText.setVisibility(View.VISIBLE);
        }

        if (fromText != null) {
            fromText.setVisibility(View.VISIBLE);
        }

        // The previous player is stopped before a new one is created, so the old one no longer
        // drives the same views.
        if (presenter != null) {
            presenter.stop();
        }
        presenter = new PunchReadingPlayer();
        presenter.setViews(srcText, dstText, fromText);
        presenter.setData(data);
        presenter.setSpeed(readingData.timeCost);
        presenter.start();
    }

    /**
     * Stops and discards any player, then shows all three views with the source restored and the
     * translation and attribution emptied, ready for a later bind.
     */
    public final void reset() {
        if (presenter != null) {
            presenter.stop();
            presenter = null;
        }
        if (srcText != null) {
            srcText.setVisibility(View.VISIBLE);
            srcText.resetText();
        }

        if (dstText != null) {
            dstText.setVisibility(View.VISIBLE);
            dstText.setText("");
        }

        if (fromText != null) {
            fromText.setVisibility(View.VISIBLE);
            fromText.setText("");
        }
    }

    /**
     * Ends playback by asking the player to show its text unanimated rather than stopping it. The
     * translation and attribution lines are made visible only when isVip is true; otherwise their
     * visibility is left as it was.
     */
    public final void release(boolean isVip) {
        if (presenter != null) {
            presenter.showPlainText();
            presenter = null;
        }
        if (srcText != null) {
            srcText.setVisibility(View.VISIBLE);
        }

        if (isVip) {
            if (dstText != null) {
                dstText.setVisibility(View.VISIBLE);
            }

            if (fromText != null) {
                fromText.setVisibility(View.VISIBLE);
            }
        }
    }

    public final void hideDetails() {
        if (readingData == null) {
            return;
        }
        // Only items placed first have their translation and attribution hidden; other items are
        // left unchanged.
        if (readingData.isPositionFirst()) {
            if (dstText != null) {
                dstText.setVisibility(View.GONE);
            }

            if (fromText != null) {
                fromText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Hides all three views; the player is stopped only when needStopPlay is true, and its
     * reference is kept either way.
     */
    private void hideAll(boolean needStopPlay) {
        if (srcText != null) {
            srcText.setVisibility(View.GONE);
        }

        if (dstText != null) {
            dstText.setVisibility(View.GONE);
        }

        if (fromText != null) {
            fromText.setVisibility(View.GONE);
        }

        if (presenter != null && needStopPlay) {
            presenter.stop();
        }
    }

    public final void hideViews() {
        hideAll(false);
    }

    public final void showViews() {
        if (srcText != null) {
            srcText.setVisibility(View.VISIBLE);
        }

        if (dstText != null) {
            dstText.setVisibility(View.VISIBLE);
        }

        if (fromText != null) {
            fromText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * For an item placed first, the upper text root is hidden and the bottom frame's views are
     * shown and wrapped; otherwise the bottom views are hidden and the text root is used. Both
     * containers carry views with the same ids, so the holder behaves the same over either. A
     * missing container gives a holder whose methods change no views, but frame itself must not be
     * null.
     */
    public static PunchReadingHolder create(View frame, PunchReadingData punchReadingData) {
        View textRoot = frame.findViewById(R.id.punch_reading_text_root);

        View bottomFrame = frame.findViewById(R.id.frame_punch_reading_function_bottom);
        View srcBottomText = null, dstBottomText = null, fromBottomText = null;
        if (bottomFrame != null) {
            srcBottomText = bottomFrame.findViewById(R.id.punch_reading_src);
            dstBottomText = bottomFrame.findViewById(R.id.tv_punch_reading_dst);
            fromBottomText = bottomFrame.findViewById(R.id.tv_punch_reading_from);
        }

        if (punchReadingData != null && punchReadingData.isPositionFirst()) {
            if (textRoot != null) {
                textRoot.setVisibility(View.GONE);
            }
            if (srcBottomText != null) {
                srcBottomText.setVisibility(View.VISIBLE);
            }
            if (dstBottomText != null) {
                dstBottomText.setVisibility(View.VISIBLE);
            }
            if (fromBottomText != null) {
                fromBottomText.setVisibility(View.VISIBLE);
            }
            return new PunchReadingHolder(bottomFrame);
        } else {
            if (srcBottomText != null) {
                srcBottomText.setVisibility(View.GONE);
            }
            if (dstBottomText != null) {
                dstBottomText.setVisibility(View.GONE);
            }
            if (fromBottomText != null) {
                fromBottomText.setVisibility(View.GONE);
            }
            if (textRoot != null) {
                textRoot.setVisibility(View.VISIBLE);
            }
            return new PunchReadingHolder(textRoot);
        }
    }

    /**
     * False when there is no source view; true only when the view exists and shows empty text.
     */
    public final boolean isSrcEmpty() {
        return srcText != null && TextUtils.isEmpty(srcText.getText());
    }
}
