/*
 * Lays out the sections of one job section group as one card per section. Each card has its own
 * nested RecyclerView of columns, handled by JobReportAdapter. bindSection chooses a vertical list
 * or a grid for each section from its type and column count. It shows the divider between cards
 * but not after the last one. Card styling comes from a ThemeHelper built from the context and
 * user level passed in.
 */
package io.aida.plato.activities.workforce;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.aida.plato.Level;
import io.aida.plato.activities.base.BaseViewHolder;
import io.aida.plato.activities.base.ThemeHelper;
import io.aida.plato.model.JobReport;
import io.aida.plato.model.Section3;
import io.aida.plato.model.SectionList;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

public class JobReportSectionAdapter extends RecyclerView.Adapter {

    private final SectionList sections;
    private final JobReport jobReport;
    private Level user;
    private final LayoutInflater inflater;
    private Context context;
    private final ThemeHelper cardStyler;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSectionCard(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createSectionCard is the only source of holders for this adapter.
        bindSection((SectionViewHolder) holder, position);
    }

    public class SectionViewHolder extends BaseViewHolder {

        private final View cardView;
        private final View separator;
        private RecyclerView itemList;
        public Section3 section;
        private JobReportAdapter itemAdapter;
        private RecyclerView.LayoutManager layoutManager;

        public SectionViewHolder(View view) {
            super(view);

            cardView = view.findViewById(R.id.card);
            separator = view.findViewById(R.id.sep);
            itemList = (RecyclerView) view.findViewById(R.id.report_sections);
            applyCardStyle();
        }

        public void applyCardStyle() {
            cardStyler.applyCardBackground(cardView);
            // The separator takes the card text color so it stays visible against the themed card
            // background.
            separator.setBackgroundColor(cardStyler.getCardTextColor());
        }
    }

    public JobReportSectionAdapter(Context context, SectionList sections, JobReport jobReport, Level user) {
        this.sections = sections;
        this.jobReport = jobReport;
        this.user = user;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.cardStyler = new ThemeHelper(context, user);
    }

    public SectionViewHolder createSectionCard(ViewGroup parent, int viewType) {
        return new SectionViewHolder(inflater.inflate(R.layout.job_report_section_card, parent, false));
    }

    public void bindSection(SectionViewHolder holder, int position) {
        Section3 section = sections.get(position);
        holder.section = section;

        // Section type 0 lists its columns vertically. Any other type lays them out in a grid with
        // getColumnCount spans, so a count of 3 gives three items per row. A column count below 1
        // would make GridLayoutManager throw.
        if(section.getSectionType() == 0) {
            holder.layoutManager = new LinearLayoutManager(context);
        }
        else {
            holder.layoutManager = new GridLayoutManager(context, section.getColumnCount());
        }
        // The item adapter receives the section's columns and its type, the same value that chose
        // the layout manager above.
        holder.itemAdapter = new JobReportAdapter(context, section.getColumns(), section.getSectionType(), user);

        holder.itemList.setLayoutManager(holder.layoutManager);
        holder.itemList.setAdapter(holder.itemAdapter);
        holder.itemList.setHasFixedSize(true);

        // Holders are recycled, so visibility must be set in both branches. With three sections,
        // positions 0 and 1 show the divider and position 2 hides it.
        if(position != getItemCount() - 1) {
            holder.separator.setVisibility(View.VISIBLE);
        }
        else {
            holder.separator.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return sections.size();
    }
}
