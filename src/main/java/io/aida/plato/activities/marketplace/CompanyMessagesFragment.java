/*
 * Shows a list of company messages in one of three modes, chosen from the fragment arguments:
 * messages for one company when a "company" JSON argument is present, otherwise messages to the
 * user's companies when "to_my_companies" is true, otherwise the user's own messages. onReady
 * waits for LoginGate, asks CompanyMessageClient for the chosen list, and rebuilds the
 * RecyclerView only when the result differs from what is shown. Both loadContent and refresh
 * events call onReady again. The new-message button opens NewCompanyMessageModalActivity for the
 * given company and is hidden when no company was passed. The bound views stay null until
 * loadSettings runs ButterKnife.
 */
package io.aida.plato.activities.marketplace;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;
import io.aida.plato.components.messages.ComponentEvent;
import io.aida.plato.model.Attendee;
import io.aida.plato.model.Company;
import io.aida.plato.model.CompanyMessageList;
import io.aida.plato.repository2.Callback;
import io.aida.plato.repository2.CompanyMessageClient;
import io.aida.plato.util.ActionCallback;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.LoginGate;
import io.aida.plato.util.recycler.RecyclerViewHelper;

import java.util.Arrays;

public class CompanyMessagesFragment extends StarterFragment {

    /**
     * Starts as an empty list so the first equals check in onReady always has a receiver. A result
     * equal to the current list skips the adapter rebuild.
     */
    private CompanyMessageList messages = new CompanyMessageList();

    private CompanyMessagesAdapter adapter;

    private Company company;

    @BindView(R.id.list)
    RecyclerView list;

    private CompanyMessageClient messageLoader;

    @BindView(R.id.new_message)
    Button newMessage;

    /**
     * Read from the "to_my_companies" argument, defaulting to false. It is consulted only when no
     * company was passed.
     */
    private boolean toMyCompanies = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        String companyJson = args.getString("company");
        // When the argument is absent, company stays null. That selects the two non-company
        // branches in onReady and hides the new-message button in onShown.
        if (null != companyJson) {
            company = new Company(JsonUtils.parse(companyJson));
        }
        toMyCompanies = args.getBoolean("to_my_companies", false);
        messageLoader = new CompanyMessageClient(getActivity(), level);
    }

    @Override
    public void onReady() {
        // Every list request runs inside the LoginGate callback, so the current user is read only
        // once that callback fires.
        LoginGate.requireLogin(getActivity(), new ActionCallback() {
            @Override
            public void run() {
                final Attendee attendee = dataManager.getCurrentUser();
                if (null != company) {
                    messageLoader.listMessages(attendee, company, new Callback<CompanyMessageList>() {
                        @Override
                        public void onResult(boolean success, CompanyMessageList result) {
                            // Failed loads are dropped, as are results that arrive after the
                            // fragment detached. animateIn still runs on an unchanged list, so a
                            // reload always reveals the view.
                            if (success && isAttached()) {
                                if (!messages.equals(result)) {
                                    messages = result;
                                    setupList();
                                }
                                animateIn();
                            }
                        }
                    });
                } else {
                    // Example: with no company and to_my_companies true, listMyCompanyMessages is
                    // used; with both unset, listUserMessages is used.
                    if (toMyCompanies) {
                        messageLoader.listMyCompanyMessages(attendee, new Callback<CompanyMessageList>() {
                            @Override
                            public void onResult(boolean success, CompanyMessageList result) {
                                if (success && isAttached()) {
                                    if (!messages.equals(result)) {
                                        messages = result;
                                        setupList();
                                    }
                                    animateIn();
                                }
                            }
                        });
                    } else {
                        messageLoader.listUserMessages(attendee, new Callback<CompanyMessageList>() {
                            @Override
                            public void onResult(boolean success, CompanyMessageList result) {
                                if (success && isAttached()) {
                                    if (!messages.equals(result)) {
                                        messages = result;
                                        setupList();
                                    }
                                    animateIn();
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    protected void onShown() {
        // The button is useful only with a target company, so it is hidden in the user-wide modes.
        if (null == company) {
            newMessage.setVisibility(View.GONE);
        }
    }

    @Override
    public void loadSettings() {
        // Fills list and newMessage from the inflated view. setupViews, refresh and setupList
        // dereference them afterwards.
        ButterKnife.bind(this, getView());
        RecyclerViewHelper.setup(list);
    }

    @Override
    public void setupViews() {
        newMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This is a second login check, tied to level, taken at click time.
                LoginGate.requireLogin(getActivity(), level, new ActionCallback() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(getActivity(), NewCompanyMessageModalActivity.class);
                        // The company goes out in its toString() form, which is the form the
                        // receiving screens parse back with JsonUtils.
                        new IntentBuilder(intent)
                                .put("level", level)
                                .put("company", company.toString())
                                .build();
                        getActivity().startActivity(intent);
                    }
                });
            }
        });
    }

    /**
     * Each call builds a fresh layout manager and adapter over the current messages and replaces
     * the list's adapter wholesale, wrapped by the base class's createAdapter. It does not update
     * the list in place.
     */
    private void setupList() {
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        adapter = new CompanyMessagesAdapter(getActivity(), messages, level);
        list.setLayoutManager(manager);
        list.setHasFixedSize(true);
        list.setAdapter(createAdapter(adapter));
    }

    @Override
    public void refresh() {
        theme.style(getView());
        theme.styleButtons(Arrays.asList(newMessage));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.company_messages;
    }

    @Override
    public void onRefreshEvent(ComponentEvent evt) {
        onReady();
    }

    @Override
    protected void loadContent() {
        onReady();
    }

}
