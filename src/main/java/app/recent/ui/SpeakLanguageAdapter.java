/*
 * Lists voice languages with flags in a searchable RecyclerView and highlights the selected one.
 * allLanguages holds the full list and shownLanguages the rows on screen; both begin as the same
 * list, and SpeakLanguageFilter swaps in the matches. Flags and highlighting go through a
 * language's index in allLanguages, so filtering leaves them in place. Row taps go to
 * SpeakLanguageSelectListener, which casts host to ActivityLanguageSpeak.
 */
package app.recent.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.common.ArrayResources;
import speech.translate.text.traductor.voicetranslator.R;

public class SpeakLanguageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    public List<String> shownLanguages;
    public List<String> allLanguages;
    /**
     * Drawable names from the SpeakFlags array; no padding entry is added, so flag i must already
     * belong to language i.
     */
    public List<String> flags;
    public SpeakLanguageHost host;
    public Context context;
    /**
     * Index into allLanguages of the highlighted row; a value that matches no language highlights
     * nothing.
     */
    public int selectedIndex;

    public interface SpeakLanguageHost { }

    public SpeakLanguageAdapter(Context context, List<String> languages, int selectedIndex) {
        this.context = context;
        this.allLanguages = languages;
        this.shownLanguages = languages;
        this.selectedIndex = selectedIndex;
        this.flags = new ArrayList<>(ArrayResources.getStringList(context, R.array.SpeakFlags));
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        if (shownLanguages != null) return shownLanguages.size();
        else return 0;
    }

    @Override
    public Filter getFilter() {
        // Returns a new filter on each call; it reads allLanguages and replaces shownLanguages on
        // this adapter.
        return new SpeakLanguageFilter(this);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.row_language, parent, false);
        SpeakLanguageHolder mViewHolder = new SpeakLanguageHolder(v, context);
        mViewHolder.parentLayout.setOnClickListener(new SpeakLanguageSelectListener(this, mViewHolder));
        return mViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        SpeakLanguageHolder languageHolder = (SpeakLanguageHolder) holder;
        String languageName = shownLanguages.get(pos);
        try {
            // The flag is found by the language's index in allLanguages, since pos counts only
            // filtered rows.
            languageHolder.flagView.setImageDrawable(languageHolder.getFlagDrawable(languageHolder.context,
                    flags.get(allLanguages.indexOf(shownLanguages.get(pos)))));
        } catch (Exception e) {
            languageHolder.flagView.setImageDrawable(languageHolder.getFlagDrawable(languageHolder.context, "plc"));
            e.printStackTrace();
        }
        // The highlight follows the language's index in allLanguages, compared with selectedIndex.
        languageHolder.parentLayout.setBackgroundColor(selectedIndex == allLanguages.indexOf(languageName) ? Color.parseColor("#E0E0E0")
                : Color.parseColor("#FFFFFF"));
        languageHolder.nameView.setText(languageName);
    }

    public class SpeakLanguageHolder extends RecyclerView.ViewHolder {
        public AppCompatImageView flagView;
        public TextView nameView;
        public LinearLayout parentLayout;
        public Context context;

        public SpeakLanguageHolder(View v, Context context) {
            super(v);
            this.context = context;
            nameView = (TextView) v.findViewById(R.id.tv_rowlanguage_lang);
            parentLayout = (LinearLayout) v.findViewById(R.id.ll_rowlanguage_parent);
            flagView = (AppCompatImageView) v.findViewById(R.id.img_rowlanguage_flag);
        }

        public final Drawable getFlagDrawable(Context context, String str) {
            // getIdentifier yields 0 for an unknown name and getDrawable then throws, which
            // onBindViewHolder catches.
            int resource = context.getResources().getIdentifier(str, "drawable", context.getPackageName());
            return context.getResources().getDrawable(resource);
        }
    }
}
