/*
 * Renders a report as a vertical list of cards, one for each JobSectionGroup in the list it
 * receives. Each card holds its own nested RecyclerView of that group's sections, driven by
 * JobReportSectionAdapter. onCreateViewHolder and onBindViewHolder hand off to createCard and
 * bindCard, which inflate the card layout and attach a fresh section adapter for the bound group.
 * Tapping a section row opens a job modal activity for the card's group, choosing the customer or
 * worker screen from the current user's job categories. The context, user level, feature id and
 * ThemeHelper set in the constructor are shared by every holder.
 */
package io.aida.plato.activities.workforce;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.aida.plato.Level;
import io.aida.plato.activities.base.BaseViewHolder;
import io.aida.plato.activities.base.ThemeHelper;
import io.aida.plato.model.JobReport;
import io.aida.plato.model.JobSectionGroup;
import io.aida.plato.model.JobSectionGroupList;
import io.aida.plato.repository2.UserManager;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.util.recycler.RecyclerItemClickListener;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

public class JobReportAdapter2 extends RecyclerView.Adapter {

    /**
     * Groups shown as top-level cards; getItemCount and bindCard both index into this list by
     * adapter position.
     */
    private final JobSectionGroupList entries;
    private final JobReport jobReport;
    private Level user;
    private final LayoutInflater inflater;
    private Context context;
    private final ThemeHelper cardStyler;
    private String featureId;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCard(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createCard is the only source of holders for this adapter.
        bindCard((JobReportViewHolder) holder, position);
    }

    public class JobReportViewHolder extends BaseViewHolder {

        private final View cardView;
        private RecyclerView sectionList;
        /**
         * bindCard sets this each time the holder is reused, so the click listener reads whichever
         * group the card currently shows, not the one it was created for.
         */
        public JobSectionGroup job;
        private JobReportSectionAdapter sectionAdapter;
        private RecyclerView.LayoutManager sectionLayoutManager;

        public JobReportViewHolder(View view) {
            super(view);

            cardView = view.findViewById(R.id.card);
            sectionList = (RecyclerView) view.findViewById(R.id.report_sections);
            applyCardStyle();

            // Registered once per holder when it is created, and it reads the job field at click
            // time, so it stays correct after recycling. The tapped position inside the section
            // list is not used, so every row in a card opens the same group's job.
            sectionList.addOnItemTouchListener(new RecyclerItemClickListener(context, sectionList, new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {

                    // Users without job categories get the customer modal; users who have them get
                    // the worker modal.
                    Intent intent = !new UserManager(context, user).getCurrentUser().hasJobCategories()
                            ? new Intent(context, CustomerJobModalActivity.class)
                            : new Intent(context, WorkerJobModalActivity.class);

                    // The extras carry the level, the feature id and the group's job id, under the
                    // keys level, feature_id and item_id.
                    new IntentBuilder(intent)
                        .put("level", user)
                        .put("feature_id", featureId)
                        .put("item_id", job.getJobId())
                        .apply();
                    context.startActivity(intent);
                }

                @Override
                public void onLongItemClick(View view, int position) {

                }
            }));
        }

        public void applyCardStyle() {
            cardStyler.applyCardBackground(cardView);
        }
    }

    public JobReportAdapter2(Context context, JobSectionGroupList entries, JobReport jobReport, Level user, String featureId) {
        this.entries = entries;
        this.jobReport = jobReport;
        this.user = user;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.featureId = featureId;
        this.cardStyler = new ThemeHelper(context, user);
    }

    public JobReportViewHolder createCard(ViewGroup parent, int viewType) {
        return new JobReportViewHolder(inflater.inflate(R.layout.job_report_item_card, parent, false));
    }

    public void bindCard(JobReportViewHolder holder, int position) {
        JobSectionGroup job = entries.get(position);
        holder.job = job;
        // A new layout manager and section adapter are built on every bind, so a recycled card
        // never keeps the previous group's sections.
        holder.sectionLayoutManager = new LinearLayoutManager(context);
        holder.sectionAdapter = new JobReportSectionAdapter(context, job.getSections(), jobReport, user);
        holder.sectionList.setLayoutManager(holder.sectionLayoutManager);
        holder.sectionList.setAdapter(holder.sectionAdapter);
        holder.sectionList.setHasFixedSize(true);
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }
}
