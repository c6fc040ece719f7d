/*
 * Speaks the meaning of a chat row when its left speak button is tapped, unless the adapter's
 * speaking flag is set. targetLanguage is cut to the part before its first hyphen, so "en-US"
 * gives "en". That code, 0 and the left button go to ActivitySpeak.speakText. A language with no
 * hyphen makes indexOf return -1 and substring throw.
 */
package app.recent.ui;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import speech.translate.text.traductor.voicetranslator.activities.ActivitySpeak;

public class ChatSourceSpeakListener implements View.OnClickListener {
    public final ChatAdapter adapter;
    public final ChatAdapter.ChatHolder holder;

    public ChatSourceSpeakListener(ChatAdapter adapter, ChatAdapter.ChatHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        ChatAdapter adapter = this.adapter;
        if (!adapter.speaking) {
            ChatAdapter.ChatHost host = adapter.host;
            // The position is read at click time, so the text is the meaning of the message the
            // row shows now.
            String text = adapter.messages.get(holder.getAdapterPosition()).meaning;
            String language = adapter.targetLanguage;
            String langCode = language.substring(0, language.indexOf('-'));
            AppCompatImageView button = holder.leftSpeakButton;
            ((ActivitySpeak) host).speakText(text, langCode, 0, button);
        }
    }
}
