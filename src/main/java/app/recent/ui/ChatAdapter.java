/*
 * Lists a conversation of translations as chat rows, each a Bookmark holding the spoken word, its
 * meaning and a language pair. A row whose srcLang and tgtLang equal the adapter's sourceLanguage
 * and targetLanguage goes in the left bubble; any other row goes in the right one. Each bubble
 * shows the styled word, a blank line, the meaning, and a flag. The flag is found from the
 * position of srcLang in languageValues, used as an index into indices, so the two lists must line
 * up entry for entry. Speak taps go to two listeners that read messages, the language fields,
 * speaking and host.
 */
package app.recent.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.common.ArrayResources;
import app.support.AppUtils;
import model.Bookmark;
import speech.translate.text.traductor.voicetranslator.R;

public class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Language codes from the SpeechLangValue array; the index of a message's srcLang here picks
     * its flag in indices.
     */
    public List<String> languageValues;
    /**
     * Flag drawable ids, read at the same index as languageValues.
     */
    public List<Integer> indices;
    public List<Bookmark> messages;
    public Context context;
    /**
     * Both language strings must contain a hyphen, because the speak listeners cut them at the
     * first one.
     */
    public String sourceLanguage;
    public String targetLanguage;
    /**
     * The speak listeners cast this to ActivitySpeak, so it must hold one before a speak button is
     * tapped.
     */
    public ChatHost host;
    /**
     * While true, both speak listeners ignore taps.
     */
    public boolean speaking = false;
    /**
     * Kept so that the constructor and addMessage can scroll to the newest message.
     */
    public RecyclerView recyclerView;

    public interface ChatHost { }

    public ChatAdapter(Context context, List<Bookmark> messages, String sourceLanguage, String targetLanguage, RecyclerView recyclerView) {
        this.context = context;
        this.messages = messages;
        this.sourceLanguage = sourceLanguage;
        this.targetLanguage = targetLanguage;
        this.messages = messages;
        this.indices = AppUtils.getFlagDrawableIds();
        this.languageValues = ArrayResources.getStringList(context, R.array.SpeechLangValue);
        this.recyclerView = recyclerView;
        // With more than two messages, scrollToPosition is called with the last index, so 5 messages give 4.
        // addMessage repeats this.
        if (messages.size() > 2) this.recyclerView.scrollToPosition(messages.size() - 1);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.row_chat, parent, false);
        ChatHolder chatHolder = new ChatHolder(context, v);
        // Each listener keeps its holder and reads the position at click time, so a recycled row
        // speaks the message it shows now.
        chatHolder.leftSpeakButton.setOnClickListener(new ChatSourceSpeakListener(this, chatHolder));
        chatHolder.rightSpeakButton.setOnClickListener(new ChatTargetSpeakListener(this, chatHolder));
        return chatHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        ChatHolder chatHolder = (ChatHolder) holder;
        Bookmark message = messages.get(pos);
        // equals is called on the adapter's fields, so a null language in a message only sends the
        // row to the right side, while a null sourceLanguage or targetLanguage throws.
        if (sourceLanguage.equals(message.srcLang) && targetLanguage.equals(message.tgtLang)) {
            chatHolder.leftText.setText(AppUtils.styleChatSource(message.word, chatHolder.context));
            chatHolder.leftText.append(ArrayResources.newStringBuilder("\n\n").append(message.meaning).toString());
            // Both layouts are set on every bind because a holder used for a left row can be
            // rebound to a right row, and the reverse.
            chatHolder.leftLayout.setVisibility(View.VISIBLE);
            chatHolder.rightLayout.setVisibility(View.GONE);
            // message.srcLang must appear in languageValues. Otherwise indexOf returns -1
            // and indices.get throws.
            chatHolder.leftFlag.setImageDrawable(AppCompatResources.getDrawable(chatHolder.context,
                    indices.get(languageValues.indexOf(message.srcLang))));
        } else {
            chatHolder.rightText.setText(AppUtils.styleChatSource(message.word, chatHolder.context));
            chatHolder.rightText.append(ArrayResources.newStringBuilder("\n\n").append(message.meaning).toString());
            chatHolder.rightLayout.setVisibility(View.VISIBLE);
            chatHolder.leftLayout.setVisibility(View.GONE);
            // The right flag is also keyed by srcLang, so it fails the same way when srcLang is
            // not in languageValues.
            chatHolder.rightFlag.setImageDrawable(AppCompatResources.getDrawable(chatHolder.context,
                    indices.get(languageValues.indexOf(message.srcLang))));
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        if (messages != null) return messages.size();
        else return 0;
    }

    /**
     * Appends to the shared list, then scrolls and refreshes. The first two messages cause no
     * scroll, and the third makes a list of 3 that scrolls to index 2.
     */
    public void addMessage(Bookmark message) {
        messages.add(message);
        if (messages.size() > 2) recyclerView.scrollToPosition(messages.size() - 1);
        notifyDataSetChanged();
    }

    /**
     * Holds both bubbles of one row; onBindViewHolder shows one and hides the other.
     */
    public class ChatHolder extends RecyclerView.ViewHolder {
        public Context context;
        public RelativeLayout leftLayout;
        public TextView leftText;
        public AppCompatImageView leftFlag;
        public RelativeLayout rightLayout;
        public TextView rightText;
        public AppCompatImageView rightFlag;
        public AppCompatImageView leftSpeakButton;
        public AppCompatImageView rightSpeakButton;

        public ChatHolder(Context context, View v) {
            super(v);
            this.context = context;
            leftLayout = (RelativeLayout) v.findViewById(R.id.rl_speech_1);
            leftText = (TextView) v.findViewById(R.id.tv_rowspeech_txt);
            leftFlag = (AppCompatImageView) v.findViewById(R.id.img_rowspeech_flag);
            leftSpeakButton = (AppCompatImageView) v.findViewById(R.id.img_rowspeech_speak);
            rightLayout = (RelativeLayout) v.findViewById(R.id.rl_speech_2);
            rightText = (TextView) v.findViewById(R.id.tv_rowspeech_txtb);
            rightFlag = (AppCompatImageView) v.findViewById(R.id.img_rowspeech_flagb);
            rightSpeakButton = (AppCompatImageView) v.findViewById(R.id.img_rowspeech_speakb);
        }
    }
}
