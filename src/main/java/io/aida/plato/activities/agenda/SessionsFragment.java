/*
 * Lists the sessions of a feature and narrows them by date, by the user's RSVPs, and by filters
 * that arrive over the default EventBus. onCreate reads the arguments, loadSessions() builds the
 * list once the repository callback returns, and the three onEvent handlers update filter state or
 * single sessions. Filter values are kept in fields, so a FilterSet or search label received
 * before the adapter exists is still applied when loadSessions() builds it. Registration in
 * onViewCreated is undone in onDestroyView, so events arrive only while the view exists.
 */
package io.aida.plato.activities.agenda;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import de.greenrobot.event.EventBus;
import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.activities.posts.PostEvent;
import io.aida.plato.model.EventList;
import io.aida.plato.model.ConfirmationResponse;
import io.aida.plato.model.LabelList;
import io.aida.plato.model.LocationList;
import io.aida.plato.model.Session2;
import io.aida.plato.model.TopicList;
import io.aida.plato.repository2.SafeCallback;
import io.aida.plato.repository2.SessionRepository;
import io.aida.plato.repository2.SessionRsvpRepository;
import io.aida.plato.util.ActionCallback;
import io.aida.plato.util.DateUtils;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.LoginGate;
import io.aida.plato.util.recycler.RecyclerViewHelper;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

import java.util.Date;

public class SessionsFragment extends StarterFragment {

    private RecyclerView list;
    private SessionRepository presenter;
    private EventList<Session2> sessions;
    private String featureId;
    private Date date;
    private boolean mySessionsOnly = false;
    private LinearLayoutManager layoutManager;
    private SessionsAdapter adapter;
    /**
     * The selections start empty and each FilterSet event replaces both of them together.
     */
    private LabelList selectedTracks = new LabelList();
    private LocationList selectedLocations = new LocationList();
    private String searchText = "";
    private View loadingView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        this.featureId = bundle.getString("feature_id");
        String dateStr = bundle.getString("date");
        // Without a date argument, date stays null and no end-date filtering is done.
        if (dateStr != null) {
            this.date = DateUtils.parse(dateStr);
        }
        this.mySessionsOnly = bundle.getBoolean("my_sessions", false);

        this.presenter = new SessionRepository(getActivity(), featureId, level);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBus.getDefault().register(this);
    }

    public void onEvent(FilterSet filter) {
        // Both selections are replaced before being reapplied; if the adapter does not exist yet
        // they are only stored.
        this.selectedTracks = filter.sessionFilter;
        this.selectedLocations = filter.tagFilter;
        applyFilters();
    }

    public void onEvent(PostEvent postEvent) {
        // Only posts of type "Session" are handled: their data is parsed into a Session2 and
        // passed to the adapter, and updates that arrive before loading finishes are dropped.
        if (postEvent.type.equals("Session")) {
            Session2 session = new Session2(JsonUtils.toJsonObject(postEvent.data));
            if (adapter != null) {
                adapter.updateSession(session);
            }
        }
    }

    public void onEvent(LabeledItem labeledPost) {
        searchText = labeledPost.label;
        applyFilters();
    }

    @Override
    public void onDestroyView() {
        // Unregistering here pairs with the registration in onViewCreated, so a recreated view
        // registers again without a duplicate subscription.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onReady() {
        // Refresh only redraws the rows from the top; the data is not reloaded.
        RecyclerViewHelper.resetAdapter(adapter, layoutManager);
    }

    @Override
    public void loadSettings() {
        list = (RecyclerView) getView().findViewById(R.id.list);
        loadingView = getView().findViewById(R.id.loading_container);
        loadingView.setVisibility(View.GONE);
        RecyclerViewHelper.setup(list);
    }

    @Override
    public void setupViews() {
    }


    @Override
    protected int getLayoutId() {
        return R.layout.sessions;
    }

    @Override
    protected void loadContent() {
        loadSessions();
    }


    private void loadSessions() {

        presenter.load(new SafeCallback<TopicList>(this) {
            @Override
            public void onResult(boolean success, TopicList sessions) {

                SessionsFragment.this.sessions = sessions;

                layoutManager = new LinearLayoutManager(getActivity());

                // The date filter runs before the RSVP filter, so "my sessions" are picked from
                // sessions already narrowed by filterByEnd(date).
                if (date != null) {
                    SessionsFragment.this.sessions = SessionsFragment.this.sessions.filterByEnd(date);
                }

                LoginGate.ifLoggedIn(getActivity(), new ActionCallback() {
                    @Override
                    public void run() {
                        // Keeps only sessions whose record in SessionRsvpRepository answers yes;
                        // sessions with no record or another answer are dropped. This replacement
                        // reaches the adapter only if the callback has run before the adapter is
                        // built below.
                        if (mySessionsOnly) {
                            SessionRsvpRepository repo = new SessionRsvpRepository(getActivity(), featureId, level);

                            TopicList mySessions = new TopicList();
                            for (Session2 session : SessionsFragment.this.sessions) {
                                //add to my session if rsvped for session
                                ConfirmationResponse rsvp = repo.findById(session.getIdentity());
                                if (rsvp != null && rsvp.isYes()) {
                                    mySessions.add(session);
                                }
                            }

                            SessionsFragment.this.sessions = mySessions;
                        }
                    }
                });

                // The adapter gets the fully narrowed list, then the stored filters, so selections
                // and search text that arrived through events before loading are applied.
                adapter = new SessionsAdapter(getActivity(), SessionsFragment.this.sessions, level, featureId);
                list.setLayoutManager(layoutManager);

                list.setHasFixedSize(true);
                list.setAdapter(createAdapter(adapter));

                adapter.setFilters(selectedTracks, selectedLocations, searchText);

                animateIn();

            }
        });
    }

    @Override
    public void refresh() {
        theme.applyGradientBackground(getView());
    }

    public void applyFilters() {
        // The event handlers call this method; before loadSessions() finishes there is no adapter,
        // and the stored fields are applied once it is built instead.
        if (adapter != null) {
            adapter.setFilters(selectedTracks, selectedLocations, searchText);
        }
    }


}
