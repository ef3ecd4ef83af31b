/*
 * Hosts NewCompanyMessageFragment as a modal for one company. onCreate parses the "company" extra
 * into a Company, then commits the fragment with the inherited level and the company as a string,
 * which the fragment parses again in its own onCreate. The title reads "Messages to <name>", and
 * each onResume asks the fragment to load.
 */
package io.aida.plato.activities.marketplace;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.activities.navigation.ModalActivity;
import io.aida.plato.model.Company;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;
import io.aida.plato.util.JsonUtils;

public class NewCompanyMessageModalActivity extends ModalActivity {

    private StarterFragment fragment;
    private Company company;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Unlike the edit screen, company is always assigned here, and createFragment and
        // getTitleText both rely on that.
        company = new Company(JsonUtils.parse(extras.getString("company")));

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        fragment = createFragment();

        fragmentTransaction.replace(R.id.fragment_container, fragment).commit();
        hideActionIcon();

    }

    private StarterFragment createFragment() {
        StarterFragment fragment = new NewCompanyMessageFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable("level", level);
        arguments.putString("company", company.toString());
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected void onResume() {
        super.onResume();
        fragment.load();
    }

    @Override
    public void loadSettings() {

    }

    @Override
    public void setupViews() {

    }

    @Override
    public void refresh() {

    }


    @Override
    protected void close() {
        this.finish();
        // Applied after finish so the fade-in and top-to-bottom exit animations replace the
        // default close transition.
        overridePendingTransition(io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R.anim.abc_fade_in, R.anim.top_to_bottom_exit);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.feature_modal;
    }

    @Override
    protected String getTitleText() {
        return "Messages to " + company.getName();
    }

    @Override
    protected void onActionClick() {
        enableAction();
    }
}
