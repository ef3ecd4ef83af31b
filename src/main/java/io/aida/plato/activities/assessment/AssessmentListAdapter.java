/*
 * Supplies the rows of the assessment list. The constructor builds one repository, one theme
 * helper and one string resolver from the given context and level, and every AssessmentViewHolder
 * inflated from the assessments_item layout gets those same instances. Paging and filtering come
 * from the PagedListAdapter base, which is handed the list, the scroll listener and the list view.
 */
package io.aida.plato.activities.assessment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.aida.plato.Level;
import io.aida.plato.activities.base.StringResolver;
import io.aida.plato.activities.base.ThemeHelper;
import io.aida.plato.components.cards.EndlessScrollListener;
import io.aida.plato.components.cards.PagedListAdapter;
import io.aida.plato.model.Assessment;
import io.aida.plato.model.AssessmentList;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;
import io.aida.plato.repository2.AssessmentRepository;

public class AssessmentListAdapter extends PagedListAdapter {
    private final LayoutInflater inflater;
    private final AssessmentRepository answerService;
    private final ThemeHelper themeHelper;
    private final String featureId;
    private Level session;
    private Context context;

    protected StringResolver presenter;


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindAssessment((AssessmentViewHolder) holder, position);
    }

    /**
     * super must run first, so the base receives the list and scroll listener before any helper
     * exists. The helpers built afterwards are created once per adapter, not once per row.
     */
    public AssessmentListAdapter(Context context, AssessmentList assessments, EndlessScrollListener scrollListener, View list, Level session, String featureId) {
        super(assessments, scrollListener, list);
        this.session = session;
        this.featureId = featureId;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.themeHelper = new ThemeHelper(context, session);
        this.answerService = new AssessmentRepository(context, featureId, session);
        this.presenter = new StringResolver(context, session);
    }

    /**
     * viewType is ignored, so every row uses the same layout and holder class.
     */
    public AssessmentViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        return new AssessmentViewHolder(
                inflater.inflate(R.layout.assessments_item, parent, false),
                context, session, featureId, answerService,
                themeHelper, presenter);
    }

    public void bindAssessment(AssessmentViewHolder holder, int position) {
        // The position indexes the filtered items rather than the full list. The item is cast to
        // Assessment, so the base list must hold only assessments.
        holder.bind((Assessment) getFilteredItems().get(position));
    }
}
