/*
 * Lists the surveys of one feature in a RecyclerView. onCreate builds a SurveysRepository for the
 * feature id, and loadContent loads the stored surveys into a new SurveysAdapter. onReady syncs
 * with the server and reloads only when the result differs from the collection shown. While the
 * view exists the fragment listens on the EventBus, and a PostEvent of type "Survey" rebinds every
 * row without reloading the list.
 */
package io.aida.plato.activities.surveys;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.greenrobot.event.EventBus;
import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.activities.posts.PostEvent;
import io.aida.plato.model.ItemCollection;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;
import io.aida.plato.repository2.Callback;
import io.aida.plato.repository2.SafeCallback;
import io.aida.plato.repository2.SurveyResultRepository;
import io.aida.plato.repository2.SurveysRepository;
import io.aida.plato.util.recycler.RecyclerViewHelper;

/**
 * Lists the surveys of one feature, reloads them when the server copy changes, and refreshes
 * their status when a survey is answered.
 */
public class SurveyFragment extends StarterFragment {

    private String featureId;
    private SurveysRepository repository;
    /**
     * Starts as an empty collection, so the equals check in onReady has something to compare
     * against before the first load.
     */
    private ItemCollection surveys = new ItemCollection();
    private RecyclerView list;
    /**
     * Null until the first load, so onEvent skips events until then.
     */
    private SurveysAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        featureId = getArguments().getString("feature_id");
        repository = new SurveysRepository(getActivity(), featureId, level);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered while the view exists; onDestroyView unregisters.
        EventBus.getDefault().register(this);
    }

    // Answers are stored locally, so every row is rebound to read its status again.
    public void onEvent(PostEvent event) {
        // The event's data is never read; only its type selects the refresh.
        if (event.type.equals("Survey") && adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onReady() {
        repository.sync(new Callback<ItemCollection>() {
            @Override
            public void onResult(boolean success, ItemCollection result) {
                if (success && isAttached() && !surveys.equals(result)) {
                    loadSurveys();
                }
            }
        });
    }

    @Override
    public void loadSettings() {
        list = (RecyclerView) getView().findViewById(R.id.list);
        // The loading overlay is hidden at once, so nothing covers the list while the first load
        // runs.
        getView().findViewById(R.id.loading_container).setVisibility(View.GONE);
        RecyclerViewHelper.setup(list);
    }

    @Override
    public void setupViews() {
    }

    @Override
    public void refresh() {
        theme.applyGradientBackground(getView());
    }

    private void loadSurveys() {
        repository.load(new SafeCallback<ItemCollection>(this) {
            @Override
            public void onResult(boolean success, ItemCollection result) {
                surveys = result;
                // Each new adapter also makes a new SurveyResultRepository, shared by every row of
                // that adapter.
                adapter = new SurveysAdapter();
                list.setLayoutManager(new LinearLayoutManager(getActivity()));
                list.setHasFixedSize(true);
                list.setAdapter(createAdapter(adapter));
                animateIn();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.polls;
    }

    @Override
    protected void loadContent() {
        loadSurveys();
    }

    /**
     * One SurveyViewHolder row per survey; the holders share one result store.
     */
    private class SurveysAdapter extends RecyclerView.Adapter<SurveyViewHolder> {

        /**
         * Built when the adapter is created, after the fragment has an activity, and passed to
         * every holder so that all rows use the same store.
         */
        private final SurveyResultRepository resultStore = new SurveyResultRepository(getActivity(), featureId, level);

        @Override
        public SurveyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.surveys_item, parent, false);
            return new SurveyViewHolder(view, getActivity(), level, featureId, resultStore, theme, strings);
        }

        @Override
        public void onBindViewHolder(SurveyViewHolder holder, int position) {
            // The holder reads the survey at this position. notifyDataSetChanged from onEvent runs
            // this again for every visible row.
            holder.bind(surveys.get(position));
        }

        @Override
        public int getItemCount() {
            // Reads the outer surveys field, so that field must be replaced together with a new
            // adapter, as loadSurveys does.
            return surveys.size();
        }
    }
}
