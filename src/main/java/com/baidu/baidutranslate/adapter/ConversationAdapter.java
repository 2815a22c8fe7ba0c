/*
 * Binds conversation entries to left or right bubbles and plays their translations aloud. The host
 * fragment supplies the entries through setConversations and is asked back whether speech input is
 * running and to translate an entry again. The adapter owns a TranslatePlayer and remembers the
 * one view whose speaker animation is running, so a new playback or stopPlayback first ends the
 * previous one. A one-shot flag makes the last bubble speak once when it is next bound.
 */
package com.baidu.baidutranslate.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.callback.ErrorListener;
import com.baidu.baidutranslate.common.util.TranslatePlayer;
import com.baidu.baidutranslate.common.util.ViewAnimHelper;
import com.baidu.baidutranslate.data.model.Conversation;
import com.baidu.baidutranslate.fragment.ConversationFragment;
import com.baidu.mobstat.StatService;

import java.util.ArrayList;
import java.util.List;

/**
 * Bubbles of the older conversation page (fragment.ConversationFragment): speaker 0 on the left,
 * speaker 1 on the right, each with its text, its translation and a button speaking the translation.
 * A bubble whose translation is missing is translated again when its text is tapped.
 */
public class ConversationAdapter extends BaseAdapter {

    /**
     * View type values must stay within 0 to getViewTypeCount() minus one, or the list's recycler
     * rejects them.
     */
    private static final int TYPE_LEFT = 0;
    private static final int TYPE_RIGHT = 1;

    private final Context context;
    private final ConversationFragment host;
    private final LayoutInflater inflater;
    private final TranslatePlayer player;
    private List<Conversation> conversations = new ArrayList<>();
    private boolean autoSpeakLast;
    private ImageView playingView;

    public ConversationAdapter(Context context, ConversationFragment host) {
        this.context = context;
        this.host = host;
        this.inflater = LayoutInflater.from(context);
        this.player = new TranslatePlayer(context);
    }

    /**
     * Replaces the rows; with autoSpeak the last translation is spoken when its row is bound.
     * The caller notifies the list.
     */
    public final void setConversations(List<Conversation> list, boolean autoSpeak) {
        // The list is copied, so later changes to the caller's list don't reach the rows until
        // this is called again. A null list gives an empty list.
        conversations = list == null ? new ArrayList<>() : new ArrayList<>(list);
        // getView clears this the first time it binds the last row, so each call triggers at most
        // one automatic playback.
        autoSpeakLast = autoSpeak;
    }

    /** Stops the translation being spoken. */
    public final void stopPlayback() {
        if (playingView != null) {
            // The idle speaker image goes back before the reference is dropped, so the bubble
            // isn't left animating.
            ViewAnimHelper.stopFrameAnimation(playingView, R.drawable.fav_list_sound_selector);
            playingView = null;
        }
        player.stopPlayback();
    }

    /** The bubbles start no page for a result, so nothing that comes back concerns them. */
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public int getCount() {
        return conversations.size();
    }

    @Override
    public Conversation getItem(int position) {
        return conversations.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // With two types the list keeps left and right layouts apart when recycling, so a
        // convertView always matches its row's speaker.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Any speaker value other than 0, not only 1, gets the right-hand bubble.
        return getItem(position).getSpeaker() == 0 ? TYPE_LEFT : TYPE_RIGHT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Conversation item = getItem(position);
        if (convertView == null) {
            convertView = inflater.inflate(getItemViewType(position) == TYPE_LEFT
                    ? R.layout.item_conversation_left : R.layout.item_conversation_right, parent, false);
        }
        TextView sourceText = (TextView) convertView.findViewById(R.id.conversation_source_text);
        TextView resultText = (TextView) convertView.findViewById(R.id.result_text);
        final ImageView playView = (ImageView) convertView.findViewById(R.id.result_voice_btn);

        sourceText.setText(item.getQueryKey());
        resultText.setText(item.getSimpleMean() == null ? "" : item.getSimpleMean());
        // A recycled view may still be animating from another row, so its animation is reset
        // before this row is bound.
        ViewAnimHelper.stopFrameAnimation(playView, R.drawable.fav_list_sound_selector);
        boolean translated = !TextUtils.isEmpty(item.getSimpleMean());
        // INVISIBLE keeps the button's space in the layout, so the bubble keeps its layout with or
        // without a translation.
        playView.setVisibility(translated ? View.VISIBLE : View.INVISIBLE);
        playView.setOnClickListener(v -> speak(item, playView));
        sourceText.setOnClickListener(v -> {
            // A tap only retries an entry that has no translation yet, and only while the host
            // reports no speech input.
            if (TextUtils.isEmpty(item.getSimpleMean()) && !host.isSpeechActive()) {
                host.translate(item, false, false);
            }
        });

        // Example: with 4 rows and autoSpeak set, binding position 3 clears the flag and speaks
        // that entry. Binding position 3 again later, as when scrolling, speaks nothing.
        if (autoSpeakLast && position == conversations.size() - 1) {
            autoSpeakLast = false;
            speak(item, playView);
        }
        return convertView;
    }

    private void speak(Conversation item, final ImageView playView) {
        // Nothing is spoken while the user is recording.
        if (TextUtils.isEmpty(item.getSimpleMean()) || host.isSpeechActive()) {
            return;
        }
        // Stopping first resets the previous bubble's animation and halts the player, so only one
        // bubble animates at a time.
        stopPlayback();
        playingView = playView;
        ViewAnimHelper.playFrameAnimation(playView, R.drawable.anim_fav_source_speaker);
        // Both the error path and the done path put the idle speaker image back on this bubble.
        player.speakOffline(item.getSimpleMean(), item.getLangTo(), new ErrorListener() {
            @Override
            public void onError2(int code, String message) {
                ViewAnimHelper.stopFrameAnimation(playView, R.drawable.fav_list_sound_selector);
            }

            @Override
            public void onDone() {
                ViewAnimHelper.stopFrameAnimation(playView, R.drawable.fav_list_sound_selector);
            }
        });
        // The event is counted for each playback that passes the checks above, the automatic one
        // included.
        StatService.onEvent(context, "Conversationtargettts", "[会话]点击目标语言发音的次数");
    }
}
