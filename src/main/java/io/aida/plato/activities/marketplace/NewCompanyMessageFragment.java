/*
 * Lets the user write a subject and a message to one company and send them with
 * CompanyMessageClient. onCreate parses the "company" argument JSON into a Company, loadSettings
 * binds the fields, and setupViews wires the send button. Sending is behind LoginGate.requireLogin
 * and needs both trimmed fields to be non-blank. Success shows a toast and finishes the hosting
 * activity. Failure only shows a toast, so the typed text stays for another try.
 */
package io.aida.plato.activities.marketplace;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.components.messages.ComponentEvent;
import io.aida.plato.model.Attendee;
import io.aida.plato.model.Company;
import io.aida.plato.model.CompanyMessage;
import io.aida.plato.model.ItemList;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;
import io.aida.plato.repository2.Callback;
import io.aida.plato.repository2.CompanyMessageClient;
import io.aida.plato.repository2.CompanyRepository;
import io.aida.plato.util.ActionCallback;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.LoginGate;
import io.aida.plato.util.StringUtils;
import io.aida.plato.util.Toaster;

import java.util.Arrays;

public class NewCompanyMessageFragment extends StarterFragment {


    @BindView(R.id.subject)
    EditText subject;

    @BindView(R.id.message)
    EditText message;

    @BindView(R.id.send_message)
    Button sendMessage;
    private Company company;
    private ItemList data = new ItemList();

    private CompanyMessageClient messageClient;
    private CompanyRepository repository;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // The argument is the string NewCompanyMessageModalActivity builds with
        // company.toString(), parsed back into a Company here.
        company = new Company(JsonUtils.parse(arguments.getString("company")));
        repository = new CompanyRepository(getActivity(), level);
        messageClient = new CompanyMessageClient(getActivity(), level);
    }

    @Override
    public void onReady() {

    }

    @Override
    public void loadSettings() {
        ButterKnife.bind(this, getView());
    }

    @Override
    public void setupViews() {

        sendMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //check if user is logged in
                LoginGate.requireLogin(getActivity(), level, new ActionCallback() {
                    @Override
                    public void run() {
                        // Read inside the login callback, so the values are those present when it
                        // runs; trimming makes a subject of only spaces count as blank.
                        final String msubject = subject.getText().toString().trim();
                        final String mmessage = message.getText().toString().trim();

                        if (!StringUtils.isBlank(msubject) && !StringUtils.isBlank(mmessage)) {
                            //send only if subject and message are not empty
                            Attendee sender = dataManager.getCurrentUser();
                            // The sender is the current user at send time, and the reply may
                            // arrive after the fragment has left its activity.
                            messageClient.sendMessage(sender, company, msubject, mmessage, new Callback<CompanyMessage>() {
                                @Override
                                public void onResult(boolean isSuccessful, CompanyMessage response) {
                                    // Skips all UI work once detached, since getActivity() would
                                    // then return null for the toast or finish.
                                    if (isAttached()) {
                                        if (isSuccessful) {
                                            Toaster.show(getActivity(), "Message Sent");
                                            // Closes the hosting modal and returns to the screen
                                            // that opened it.
                                            getActivity().finish();
                                        } else {
                                            Toaster.show(getActivity(), "Message Sending Failed");
                                        }
                                    }
                                }
                            });

                        } else {
                            Toaster.show(getActivity(), "Subject and Message are mandatory");
                        }
                    }
                });
            }
        });
    }

    @Override
    public void refresh() {
        theme.applyBackground(getView());
        theme.styleButtons(Arrays.asList(sendMessage));
        theme.applyTextColors(subject, Arrays.asList(subject));
        theme.applyTextColors(message, Arrays.asList(message));
    }

    @Override
    public void onRefreshEvent(ComponentEvent message) {
        onReady();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.new_company_message;
    }

    @Override
    protected void loadContent() {
        onReady();
        // This form loads no data and onReady does nothing, so the entry animation runs at once.
        animateIn();
    }
}
