/*
 * Speaks the meaning of a chat row when its right speak button is tapped, unless the adapter's
 * speaking flag is set. sourceLanguage is cut to the part before its first hyphen, so "es-ES"
 * gives "es". That code, 1 and the right button go to ActivitySpeak.speakText. A language with no
 * hyphen makes indexOf return -1 and substring throw.
 */
package app.recent.ui;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import speech.translate.text.traductor.voicetranslator.activities.ActivitySpeak;

public class ChatTargetSpeakListener implements View.OnClickListener {
    public final ChatAdapter adapter;
    public final ChatAdapter.ChatHolder holder;

    public ChatTargetSpeakListener(ChatAdapter adapter, ChatAdapter.ChatHolder holder) {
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
            String language = adapter.sourceLanguage;
            String langCode = language.substring(0, language.indexOf('-'));
            AppCompatImageView button = holder.rightSpeakButton;
            ((ActivitySpeak) host).speakText(text, langCode, 1, button);
        }
    }
}
