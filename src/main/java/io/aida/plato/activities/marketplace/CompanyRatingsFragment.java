/*
 * Lists the reviews of one company, passed as a JSON "company" argument, using
 * CompanyRepository.getCompanyRatings. Each successful result received while attached replaces
 * ratings and rebuilds the RecyclerView. Unlike the messages list, it rebuilds without comparing
 * against the previous result. The initial load and refresh events both go through onReady.
 */
package io.aida.plato.activities.marketplace;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;
import io.aida.plato.components.cards.EndlessScrollListener;
import io.aida.plato.components.messages.ComponentEvent;
import io.aida.plato.model.Company;
import io.aida.plato.model.ReviewList;
import io.aida.plato.repository2.Callback;
import io.aida.plato.repository2.CompanyRepository;
import io.aida.plato.util.JsonUtils;

public class CompanyRatingsFragment extends StarterFragment {

    private Company company;
    /**
     * Empty until the first successful load replaces it.
     */
    private ReviewList ratings = new ReviewList();

    private CompanyRatingsAdapter adapter;

    private CompanyRepository ratingsLoader;

    @BindView(R.id.list)
    RecyclerView list;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // The company argument is parsed without a null check, so callers must always supply it.
        company = new Company(JsonUtils.parse(args.getString("company")));
        ratingsLoader = new CompanyRepository(getActivity(), level);
    }

    @Override
    public void onReady() {
        ratingsLoader.getCompanyRatings(company, new Callback<ReviewList>() {
            @Override
            public void onResult(boolean success, ReviewList result) {
                // Failed loads, and results arriving after the fragment detached, leave the
                // current list as it is.
                if (success && isAttached()) {
                    ratings = result;
                    setupList();
                    animateIn();
                }
            }
        });
    }

    @Override
    public void loadSettings() {
        // Binds list, which setupList needs before any result arrives.
        ButterKnife.bind(this, getView());
    }

    @Override
    public void setupViews() {

    }

    private void setupList() {
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        new EndlessScrollListener(manager) {
            @Override
            public void loadMore() {

            }
        };
        // A new adapter over the latest ratings is created on every load. The base class's
        // createAdapter wraps it before it is set on the list.
        adapter = new CompanyRatingsAdapter(getActivity(), ratings, level);
        list.setLayoutManager(manager);
        list.setHasFixedSize(true);
        list.setAdapter(createAdapter(adapter));
    }

    @Override
    public void refresh() {
        theme.style(getView());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.company_ratings;
    }

    @Override
    public void onRefreshEvent(ComponentEvent evt) {
        // A refresh event reruns the same ratings request.
        onReady();
    }

    @Override
    protected void loadContent() {
        // The initial load goes through the same path as a refresh.
        onReady();
    }

}
