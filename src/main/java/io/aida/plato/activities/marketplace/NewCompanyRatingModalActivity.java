/*
 * Hosts NewCompanyRatingFragment in a modal for one company, titled "Rate" followed by the company
 * name. onCreate parses the company from the "company" extra, then builds the fragment with the
 * level and company and puts it in fragment_container. onResume asks the fragment to load each
 * time the activity resumes. Closing finishes the activity with a fade-in and top-to-bottom exit
 * animation.
 */
package io.aida.plato.activities.marketplace;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.activities.navigation.ModalActivity;
import io.aida.plato.model.Company;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

public class NewCompanyRatingModalActivity extends ModalActivity {

    private StarterFragment fragment;

    private Company company;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The "company" extra must be a JSON object string; getTitleText reads company, so it
        // stays null until this runs.
        company = new Company(JsonUtils.parseObject(extras.getString("company")));
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        fragment = openAuthorHome();
        // replace leaves only this fragment in the container.
        ft.replace(R.id.fragment_container, fragment).commit();
        hideActionIcon();
    }

    private StarterFragment openAuthorHome() {
        StarterFragment fragment = new NewCompanyRatingFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("level", this.level);
        // The company goes back to the fragment as its toString form, under the same key it
        // arrived with.
        bundle.putString("company", this.company.toString());
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including returning from another screen, so the fragment loads
        // again each time.
        this.fragment.load();
    }

    @Override
    protected void close() {
        finish();
        // Fade in whatever is behind while this modal leaves downward.
        overridePendingTransition(R.anim.abc_fade_in, R.anim.top_to_bottom_exit);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.feature_modal;
    }

    @Override
    public void loadSettings() {

    }

    @Override
    public void setupViews() {

    }

    @Override
    protected String getTitleText() {
        return "Rate " + company.getName();
    }

    @Override
    public void refresh() {

    }

    @Override
    protected void onActionClick() {
        enableAction();
    }
}
