/*
 * Shows CategoriesFragment2 in a modal titled "My Favourites". onCreate commits the fragment with
 * only the inherited level as its argument, and every onResume asks that fragment to load. close
 * finishes the activity with a fade-in and top-to-bottom exit animation.
 */
package io.aida.plato.activities.marketplace;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.activities.navigation.ModalActivity;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

public class FavouriteCompaniesModalActivity extends ModalActivity {

    private StarterFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        // Kept in a field because onResume calls load on this same instance after the transaction
        // commits.
        fragment = createFragment();

        fragmentTransaction.replace(R.id.fragment_container, fragment).commit();
        hideActionIcon();
    }

    private StarterFragment createFragment() {
        StarterFragment fragment = new CategoriesFragment2();
        Bundle arguments = new Bundle();
        arguments.putParcelable("level", level);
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
        overridePendingTransition(io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R.anim.abc_fade_in, R.anim.top_to_bottom_exit);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.feature_modal;
    }

    @Override
    protected String getTitleText() {
        // Fixed title; unlike the company modals, nothing is read from the extras here.
        return "My Favourites";
    }

    @Override
    protected void onActionClick() {
        enableAction();
    }

}
