/*
 * Opens a whole feature as a modal screen, using the same fragment that NavigationFragmentFactory
 * builds for a navigation entry. The feature is looked up by the "feature_id" extra, and if it is
 * absent the activity finishes. The fragment is loaded on each resume and refreshed with a null
 * event. A DataSource fragment reloads when the action is clicked.
 */
package io.aida.plato.activities.navigation;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import io.aida.plato.activities.base.DataSource;
import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.components.fragments.NavigationFragmentFactory;
import io.aida.plato.model.Feature;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;
import io.aida.plato.repository2.Callback;

public class FeatureModalActivity extends ModalActivity {

    private StarterFragment fragment;
    private Feature item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle intentParams = getIntent().getExtras();

        String featureId = intentParams.getString("feature_id");

        item = level.getStore(this).getSite().findFeatureByKey(featureId);

        if(item != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            fragment = NavigationFragmentFactory.createTabFragment(this, level, item);
            transaction.replace(R.id.fragment_container, fragment).commit();
            // Hides the action icon for fragments that are not a DataSource, since onActionClick
            // has nothing to load for them.
            if(!(fragment instanceof DataSource)) hideActionIcon();

            setTitle(getTitleText());

        } else {

            finish();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads the fragment each time the activity returns to the foreground.
        fragment.load();

    }

    @Override
    protected int getLayoutRes() {
        return R.layout.feature_modal;
    }

    @Override
    protected String getTitleText() {
        return item.getName();
    }

    @Override
    protected void onActionClick() {

        // The action reloads data only once the fragment has loaded at least once. In every other
        // case the action is just enabled again.
        if(fragment instanceof DataSource && fragment.isLoaded()) {

            ((DataSource)fragment).load(new Callback<Object>() {
                @Override
                public void onResult(boolean success, Object result) {
                    enableAction();
                }
            });

        } else {
            enableAction();
        }

    }

    @Override
    protected int getActionIconRes() {

        // Returns -1 when the fragment is not a DataSource.
        return fragment instanceof DataSource ? ((DataSource)fragment).getCount() : -1;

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
    protected void onRefresh() {
        fragment.onRefreshEvent(null);
    }
}
