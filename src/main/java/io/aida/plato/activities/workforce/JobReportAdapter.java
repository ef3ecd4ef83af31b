/*
 * Adapts a SummaryFieldList to a RecyclerView, with one card per summary field, shown as either a
 * list or a grid. columnMode picks the layout when a holder is created. In grid mode it also lets
 * each field override the card and text colours at bind time. Each holder gets the theme's card
 * style when it is created. bindItem resets the text sizes, and in grid mode the theme colours,
 * before applying per-field values, because holders are reused across positions.
 */
package io.aida.plato.activities.workforce;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.aida.plato.activities.base.BaseViewHolder;
import io.aida.plato.activities.base.ThemeHelper;
import io.aida.plato.model.SummaryField;
import io.aida.plato.model.SummaryFieldList;
import io.aida.plato.util.StringUtils;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

import java.util.Arrays;

public class JobReportAdapter extends RecyclerView.Adapter {

    private final LayoutInflater inflater;
    private final SummaryFieldList reports;
    /**
     * 0 selects the list layout and any other value the grid layout, but per-field colours are
     * applied only when the value is exactly 1.
     */
    private final int columnMode;
    private io.aida.plato.Level colorProvider;
    private final ThemeHelper colorizer;
    private Context context;

   @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        return createItemViewHolder(viewGroup, type);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindItem((JobReportViewHolder)viewHolder, i);
    }

    public class JobReportViewHolder extends BaseViewHolder {
        /**
         * The field most recently bound to this holder.
         */
        public SummaryField reportItem;
        private final View cardView;
        private TextView nameText;
        private TextView valueText;

        public JobReportViewHolder(View root) {
            super(root);
            cardView = root.findViewById(R.id.card);
            nameText = (TextView) root.findViewById(R.id.name);
            valueText = (TextView) root.findViewById(R.id.value);
            applyColors();
        }

        /**
         * Restores the theme's card colours. In grid mode, bindItem calls this before any
         * per-field colour, so a reused holder loses the previous field's overrides.
         */
        public void applyColors() {
            colorizer.applyCardStyle(cardView, Arrays.asList(nameText, valueText));
        }
    }
    
    public JobReportAdapter(Context context, SummaryFieldList reports,
                            int columnMode, io.aida.plato.Level colorProvider) {
        this.reports = reports;
        this.columnMode = columnMode;
        this.colorProvider = colorProvider;
        inflater = LayoutInflater.from(context);
        this.context = context;
        colorizer = new ThemeHelper(context, colorProvider);
    }

    public JobReportViewHolder createItemViewHolder(ViewGroup parent, int type) {
        if (columnMode == 0) {
            // List mode
            return new JobReportViewHolder(inflater.inflate(R.layout.job_report_column_list, parent, false));
        } else {
            // Grid mode
            return new JobReportViewHolder(inflater.inflate(R.layout.job_report_column_grid, parent, false));
        }
    }

    public void bindItem(final JobReportViewHolder jobReportViewHolder, int position) {
        SummaryField reportItem = reports.get(position);
        jobReportViewHolder.reportItem = reportItem;
        // Sizes are reset on every bind because the nameless branch below enlarges the name text
        // to 16sp, and a reused holder would otherwise keep that size.
        jobReportViewHolder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        jobReportViewHolder.valueText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

        if (columnMode == 1) {
            jobReportViewHolder.applyColors();
            // Colours are strings parsed by ThemeHelper, and an empty string keeps the theme
            // colour. The value from getTextBackground is used as the text colour for both labels.
            if (StringUtils.isNotEmpty(reportItem.getBackgroundColor())) {
                jobReportViewHolder.cardView.setBackgroundColor(
                        colorizer.parseColor(reportItem.getBackgroundColor()));
            }

            if (StringUtils.isNotEmpty(reportItem.getTextBackground())) {
                jobReportViewHolder.nameText.setTextColor(
                        colorizer.parseColor(reportItem.getTextBackground()));
                jobReportViewHolder.valueText.setTextColor(
                        colorizer.parseColor(reportItem.getTextBackground()));
            }
        }
        // A named field shows its name in the name view at 14sp, with the value below at 16sp. A
        // field without a name shows only its display value, in the name view at 16sp, and the
        // value view is hidden.
        if (StringUtils.isNotEmpty(reportItem.getName())) {
            jobReportViewHolder.valueText.setVisibility(View.VISIBLE);
            jobReportViewHolder.nameText.setText(reportItem.getName());
            jobReportViewHolder.valueText.setText(reportItem.getDisplayValue());
        } else {
            jobReportViewHolder.valueText.setVisibility(View.GONE);
            jobReportViewHolder.nameText.setText(reportItem.getDisplayValue());
            jobReportViewHolder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        }
    }

    @Override
    public int getItemCount() {
        return reports.size();
    }
}
