/*
 * Hosts a CompanyRatingsFragment for one company inside the modal layout, titled "Reviews for"
 * plus the company name. The company JSON extra is parsed without a null check, so this screen
 * expects it to be present. The fragment receives level and the company JSON, and it is reloaded
 * on every resume.
 */
package io.aida.plato.activities.marketplace;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.activities.navigation.ModalActivity;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;
import io.aida.plato.model.Company;
import io.aida.plato.util.JsonUtils;

public class CompanyRatingsModalActivity extends ModalActivity {

    private Company company;
    private StarterFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The company is rebuilt from the JSON extra. openAuthorHome and getTitleText both
        // dereference it.
        company = new Company(JsonUtils.parse(extras.getString("company")));
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // This must come after company is set, because openAuthorHome puts its JSON form into the
        // fragment arguments.
        fragment = openAuthorHome();
        transaction.replace(R.id.fragment_container, fragment).commit();
        hideActionIcon();
    }

    private StarterFragment openAuthorHome() {
        StarterFragment fragment = new CompanyRatingsFragment();
        Bundle args = new Bundle();
        args.putParcelable("level", level);
        args.putString("company", company.toString());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // fragment.load() runs on each resume, so the reviews reload when this activity comes back
        // to the foreground.
        fragment.load();
    }

    @Override
    protected void close() {
        finish();
        // Pairs the finish with a fade-in for the screen underneath and a top-to-bottom exit for
        // this one.
        overridePendingTransition(io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R.anim.abc_fade_in, R.anim.top_to_bottom_exit);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.feature_modal;
    }

    @Override
    protected String getTitleText() {
        // Example: for a company whose getName() is "Acme", the title reads "Reviews for Acme".
        return "Reviews for " + company.getName();
    }

    @Override
    protected void onActionClick() {
        enableAction();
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

}
