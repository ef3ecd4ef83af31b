/*
 * Hosts a CompanyMessagesFragment inside the modal layout, passing on level, the optional company
 * JSON and the to_my_companies flag as fragment arguments. The title follows the same three modes
 * as the fragment. The fragment is reloaded on every resume.
 */
package io.aida.plato.activities.marketplace;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.activities.navigation.ModalActivity;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;
import io.aida.plato.model.Company;
import io.aida.plato.util.JsonUtils;

public class CompanyMessagesModalActivity extends ModalActivity {

    private Company company;
    private StarterFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String companyJson = extras.getString("company");
        // The company extra is optional here. When it is absent, company stays null and no
        // "company" argument is passed to the fragment.
        if (null != companyJson) {
            company = new Company(JsonUtils.parse(companyJson));
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // This must come after company is parsed, because openAuthorHome reads it to build the
        // arguments.
        fragment = openAuthorHome();
        transaction.replace(R.id.fragment_container, fragment).commit();
        hideActionIcon();
    }

    private StarterFragment openAuthorHome() {
        StarterFragment fragment = new CompanyMessagesFragment();
        Bundle args = new Bundle();
        args.putParcelable("level", level);
        if (null != company) {
            args.putString("company", company.toString());
        }
        // Copied from the activity extras with the same false default, so the fragment and
        // getTitleText agree on the mode.
        args.putBoolean("to_my_companies", extras.getBoolean("to_my_companies", false));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // fragment.load() runs on each resume, so the list reloads whenever this activity returns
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
        if (null != company) {
            return "Messages to " + company.getName();
        } else {
            // Example: with no company and to_my_companies true, the title is "Received Messages";
            // with the flag false, it is "Sent Messages".
            return extras.getBoolean("to_my_companies", false) ? "Received Messages" : "Sent Messages";
        }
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
