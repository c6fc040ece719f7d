/*
 * Lists language names with flags in a searchable RecyclerView and highlights the selected one.
 * allLanguages keeps the full list and shownLanguages the rows on screen; both start as the same
 * list, and LanguageFilter swaps in the matches. Flags and highlighting go through a language's
 * index in allLanguages, so a row keeps its flag and highlight under any filter. Row taps go to
 * LanguageSelectListener, which casts host to ActivityLanguage.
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

public class LanguageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    /**
     * Drawable names read at the same index as allLanguages, after the constructor's adjustment.
     */
    public List<String> flags;
    public List<String> shownLanguages;
    public List<String> allLanguages;
    public LanguageHost host;
    public Context context;
    /**
     * Index into allLanguages of the highlighted row; a value that matches no language highlights
     * nothing.
     */
    public int selectedIndex;

    public interface LanguageHost {
        void setEmptyVisibility(boolean hasResults);
    }

    public LanguageAdapter(Context context, List<String> languages, int selectedIndex) {
        this.context = context;
        this.allLanguages = languages;
        this.shownLanguages = languages;
        this.selectedIndex = selectedIndex;
        this.flags = new ArrayList<>(ArrayResources.getStringList(context, R.array.Flags));
        // With more languages than flags, "plc" goes in at index 0 and shifts every flag up one:
        // with 101 languages and 100 flags, language 0 gets "plc" and language 1 gets the array's
        // first flag.
        if (allLanguages.size() > flags.size()) flags.add(0, "plc");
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
        return new LanguageFilter(this);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.row_language, parent, false);
        LanguageHolder mViewHolder = new LanguageHolder(v, context);
        mViewHolder.parentLayout.setOnClickListener(new LanguageSelectListener(this, mViewHolder));
        return mViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        LanguageHolder languageHolder = (LanguageHolder) holder;
        String languageName = shownLanguages.get(pos);
        try {
            // The flag is looked up by the language's index in allLanguages, not by pos, because
            // pos counts filtered rows.
            languageHolder.flagView.setImageDrawable(languageHolder.getFlagDrawable(languageHolder.context,
                    flags.get(allLanguages.indexOf(shownLanguages.get(pos)))));
        } catch (Exception e) {
            languageHolder.flagView.setImageDrawable(languageHolder.getFlagDrawable(languageHolder.context, "plc"));
            e.printStackTrace();
        }
        // Highlights the row whose language stands at selectedIndex in allLanguages.
        languageHolder.parentLayout.setBackgroundColor(selectedIndex == allLanguages.indexOf(languageName) ? Color.parseColor("#E0E0E0")
                : Color.parseColor("#FFFFFF"));
        languageHolder.nameView.setText(languageName);
    }

    public class LanguageHolder extends RecyclerView.ViewHolder {
        public AppCompatImageView flagView;
        public TextView nameView;
        public Context context;
        public LinearLayout parentLayout;

        public LanguageHolder(View v, Context context) {
            super(v);
            this.context = context;
            nameView = (TextView) v.findViewById(R.id.tv_rowlanguage_lang);
            parentLayout = (LinearLayout) v.findViewById(R.id.ll_rowlanguage_parent);
            flagView = (AppCompatImageView) v.findViewById(R.id.img_rowlanguage_flag);
        }

        public final Drawable getFlagDrawable(Context context, String iconName) {
            // getIdentifier returns 0 for an unknown name, and getDrawable then throws
            // Resources.NotFoundException, which onBindViewHolder catches.
            int resource = context.getResources().getIdentifier(iconName, "drawable", context.getPackageName());
            return context.getResources().getDrawable(resource);
        }
    }
}
