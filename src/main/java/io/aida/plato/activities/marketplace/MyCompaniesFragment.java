/*
 * Lists the signed-in user's companies and offers a button to create a new one. onReady is called
 * from loadContent and on each refresh event, and it runs only when LoginGate reports a login. It
 * fetches the user's companies from CompanyRepository and rebuilds the list when the result
 * differs from the current ItemList. The create button first requires login, then opens
 * EditCompanyModalActivity with only the level. loadSettings binds the views before setupViews and
 * refresh use them.
 */
package io.aida.plato.activities.marketplace;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.components.cards.EndlessScrollListener;
import io.aida.plato.components.messages.ComponentEvent;
import io.aida.plato.model.ItemList;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;
import io.aida.plato.repository2.Callback;
import io.aida.plato.repository2.CompanyRepository;
import io.aida.plato.util.ActionCallback;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.util.LoginGate;

import java.util.Arrays;

public class MyCompaniesFragment extends StarterFragment {

    /**
     * Starts empty so the first equals check has a value to compare against; each differing
     * response replaces it wholesale.
     */
    private ItemList companies = new ItemList();

    private LayoutInflater inflater;
    private CompanyRepository repository;

    @BindView(R.id.create_new_company)
    Button createNewCompany;
    @BindView(R.id.list)
    RecyclerView list;
    private CompanyListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle arguments = getArguments();
        repository = new CompanyRepository(getActivity(), level);
        inflater = getActivity().getLayoutInflater();
    }

    @Override
    public void onReady() {
        LoginGate.ifLoggedIn(getActivity(), new ActionCallback() {
            @Override
            public void run() {
                // The current user is read when this callback runs, after the login check has
                // passed.
                repository.listCompaniesForUser(dataManager.getCurrentUser(), new Callback<ItemList>() {
                    @Override
                    public void onResult(boolean isSuccessful, ItemList response) {
                        if (isSuccessful && MyCompaniesFragment.this.isAttached()) {
                            // A response equal to the current list skips the rebuild, but
                            // animateIn below still runs for every successful, attached result.
                            if (!companies.equals(response)) {
                                companies = response;
                                setupList();
                            }
                            animateIn();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void loadSettings() {
        ButterKnife.bind(this, getView());

    }

    @Override
    public void setupViews() {
        createNewCompany.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //check if user has already logged in
                LoginGate.requireLogin(getActivity(), level, new ActionCallback() {
                    @Override
                    public void run() {
                        // No company extra is put, so EditCompanyModalActivity leaves its company
                        // null, shows "New Company" and sends no company argument to its fragment.
                        Intent newCompany = new Intent(getActivity(), EditCompanyModalActivity.class);
                        IntentBuilder intentBuilder = new IntentBuilder(newCompany);
                        intentBuilder.put("level", level)
                                .build();
                        getActivity().startActivity(newCompany);
                    }
                });

            }
        });
    }

    private void setupList() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        EndlessScrollListener endlessScrollListener = new EndlessScrollListener(linearLayoutManager) {
            @Override
            public void loadMore() {

            }
        };
        // Recreated on each differing response from the current companies, the level and the root
        // view.
        adapter = new CompanyListAdapter(getActivity(), companies, level, true, endlessScrollListener, getView());
        list.setLayoutManager(linearLayoutManager);
        list.setHasFixedSize(true);
        list.setAdapter(createAdapter(adapter));
    }

    @Override
    public void refresh() {
        theme.applyBackground(getView());
        theme.styleButtons(Arrays.asList(createNewCompany));

    }

    @Override
    public void onRefreshEvent(ComponentEvent message) {
        onReady();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.my_companies;
    }

    @Override
    protected void loadContent() {
        onReady();
    }
}
