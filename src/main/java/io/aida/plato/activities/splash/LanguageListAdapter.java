/*
 * Lists the site's languages in a RecyclerView and marks the row whose code matches the current
 * selection with a tinted check icon. Tapping a row changes the selection. The selected code lives
 * only in this adapter: a click in LanguageViewHolder overwrites it and redraws every row, and the
 * owner reads it back through getSelectedCode. Row style and icon colour come from the level's
 * theme.
 */
package io.aida.plato.activities.splash;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import io.aida.plato.Level;
import io.aida.plato.model.Language;
import io.aida.plato.model.LanguageList;
import io.aida.plato.util.ImageUtils;
import io.aida.plato.activities.base.BaseViewHolder;
import io.aida.plato.activities.base.ThemeHelper;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

import java.util.Arrays;

public class LanguageListAdapter extends RecyclerView.Adapter {

    private Level level;
    private LanguageList languages;
    private final LayoutInflater inflater;
    private Context context;
    private String selectedCode;
    /**
     * Theme helper that styles each row as a card and supplies the colour for the check icon.
     */
    private final ThemeHelper labels;
    /**
     * Tinted once in the constructor and shared by every selected row, rather than tinted again on
     * each bind.
     */
    private Bitmap selectedBitmap;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from createItemViewHolder, so this cast always holds.
        bindItem((LanguageViewHolder) holder, position);
    }

    public LanguageListAdapter(Context context, Level level, LanguageList languages, String selectedCode) {
        this.level = level;
        this.languages = languages;
        this.selectedCode = selectedCode;
        inflater = LayoutInflater.from(context);
        this.context = context;
        labels = new ThemeHelper(context, level);
        // labels must be built before this line, because it supplies the tint colour.
        selectedBitmap = ImageUtils.tintedBitmap(context, R.drawable.modal_ok, labels.getCardTextColor());
    }

    public LanguageViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.language_thumbnail, parent, false);
        return new LanguageViewHolder(itemView);
    }

    public void bindItem(LanguageViewHolder holder, int position) {
        Language language = languages.get(position);

        // The holder keeps its bound language so onClick knows which code was tapped; rows are
        // recycled, so this is set again on every bind.
        holder.language = language;
        holder.titleView.setText(language.getName());
        labels.applyCardStyle(holder.rootView, Arrays.asList(holder.titleView));

        if (holder.language.matchesCode(selectedCode)) {
            holder.selectedIcon.setVisibility(View.VISIBLE);
            holder.selectedIcon.setImageBitmap(selectedBitmap);
        } else {
            // GONE removes the icon from layout for rows that are not selected.
            holder.selectedIcon.setVisibility(View.GONE);
        }
    }

    public String getSelectedCode() {
        return selectedCode;
    }

    @Override
    public int getItemCount() {
        return languages.size();
    }

    /**
     * One row: the title, the check icon, and the root view, which is both styled as a card and
     * clickable.
     */
    public class LanguageViewHolder extends BaseViewHolder implements View.OnClickListener {

        public TextView titleView;
        public View rootView;
        public Language language;
        private final ImageView selectedIcon;

        public LanguageViewHolder(View itemView) {
            super(itemView);

            rootView = itemView;
            titleView = (TextView) rootView.findViewById(io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R.id.title);
            selectedIcon = (ImageView) rootView.findViewById(R.id.selected);
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // A full redraw is needed because the previously selected row, wherever it is, must
            // lose its icon as the tapped row gains one.
            selectedCode = language.getCode();
            LanguageListAdapter.this.notifyDataSetChanged();
        }
    }
}
