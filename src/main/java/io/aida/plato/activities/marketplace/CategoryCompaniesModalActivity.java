/*
 * Opens a CategoryCompaniesFragment for one category in the modal shell. onCreate parses the
 * "category" JSON extra into a Group, then builds the fragment from it. The same group supplies
 * the screen title. onResume calls load on the fragment each time the screen returns, and closing
 * uses the fade-in and top-to-bottom exit animations.
 */
package io.aida.plato.activities.marketplace;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.activities.navigation.ModalActivity;
import io.aida.plato.model.Group;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

public class CategoryCompaniesModalActivity extends ModalActivity {

    private StarterFragment fragment;
    private Group group;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The group must be parsed before createFragment, which writes it into the fragment's
        // arguments. getTitleText also reads its name.
        group = new Group(JsonUtils.parse(extras.getString("category")));
        /**
         * Setup fragment
         */
        FragmentTransaction fragmentManager = getSupportFragmentManager().beginTransaction();
        fragment = createFragment();
        fragmentManager.replace(R.id.fragment_container, fragment).commit();
        hideActionIcon();
    }

    private StarterFragment createFragment() {
        StarterFragment fragment = new CategoryCompaniesFragment();
        Bundle args = new Bundle();
        args.putParcelable("level", level);
        // The fragment parses this string back with JsonUtils.parse, so the Group's toString
        // output is what travels between the two.
        args.putString("category", group.toString());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate, so the fragment field is already set.
        fragment.load();
    }

    @Override
    protected void close() {
        finish();
        overridePendingTransition(io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R.anim.abc_fade_in, R.anim.top_to_bottom_exit);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.feature_modal;
    }

    @Override
    protected String getTitleText() {
        // Relies on group having been set in onCreate.
        return group.getName();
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
