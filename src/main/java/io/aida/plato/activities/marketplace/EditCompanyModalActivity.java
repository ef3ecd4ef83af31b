/*
 * Hosts the company editor as a modal screen. onCreate may rebuild a Company from the "company"
 * JSON extra, then places an EditCompanyFragment in the fragment container, passing the inherited
 * level and, when present, that company as a string. The same company also picks the title: "Edit
 * <name>" or "New Company". Each resume asks the fragment to load, and activity results are passed
 * on to it.
 */
package io.aida.plato.activities.marketplace;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.activities.navigation.ModalActivity;
import io.aida.plato.model.Company;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.StringUtils;

public class EditCompanyModalActivity extends ModalActivity {

    private StarterFragment fragment;
    private Company company;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing or blank extra leaves company null, which is the create case; the title and
        // the fragment arguments both branch on that null.
        String companyData = extras.getString("company");
        if (StringUtils.isNotBlank(companyData)) {
            company = new Company(JsonUtils.parse(companyData));
        }
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        fragment = createFragment();

        // The fragment field is set before this commit because onResume and onActivityResult both
        // call into it.
        fragmentTransaction.replace(R.id.fragment_container, fragment).commit();
        hideActionIcon();

    }

    private StarterFragment createFragment() {
        StarterFragment fragment = new EditCompanyFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable("level", level);
        if (company != null) {
            // Left out entirely when company is null.
            arguments.putString("company", company.toString());
        }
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
        // Runs after finish so these two animations replace the default close transition.
        overridePendingTransition(io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R.anim.abc_fade_in, R.anim.top_to_bottom_exit);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.feature_modal;
    }

    @Override
    protected String getTitleText() {
        return company != null ? "Edit " + company.getName() : "New Company";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results delivered to this activity are forwarded so the fragment receives them too.
        fragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onActionClick() {
        enableAction();
    }
}
