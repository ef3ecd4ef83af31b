/*
 * Opens a single item of a feature in a modal screen. onCreate looks up the feature in the level's
 * site by the "feature_id" extra. If it is found, the fragment that ItemFragmentFactory builds for
 * the item id and optional forced type is placed in the container; if not, the activity finishes.
 * The action icon is kept only for DataSource fragments. For those, getCount is returned as the
 * action icon value, and load runs on action click before the action is enabled again.
 */
package io.aida.plato.activities.navigation;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import io.aida.plato.activities.base.DataSource;
import io.aida.plato.activities.base.LoadingFragment;
import io.aida.plato.components.fragments.ItemFragmentFactory;
import io.aida.plato.model.Feature;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;
import io.aida.plato.repository2.Callback;

public class FeatureItemModalActivity extends ModalActivity {

    private LoadingFragment itemFragment;
    private Feature item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        Bundle intentParams = getIntent().getExtras();

        String featureId = intentParams.getString("feature_id");
        String itemId = intentParams.getString("item_id");
        String forceFeatureType = intentParams.getString("force_feature_type");
        item = level.getStore(this).getSite().findFeatureByKey(featureId);



        if(item != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            itemFragment = ItemFragmentFactory.createFragment(this, level, item, itemId, forceFeatureType);
            transaction.replace(R.id.fragment_container, itemFragment).commit();
            // A fragment that is not a DataSource has no action to run, so the icon is hidden.
            if(!(itemFragment instanceof DataSource)) hideActionIcon();



            setTitle(getTitleText());

        } else {

            finish();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // item is null only when onCreate has already called finish, so the fragment load is
        // skipped then.
        if(item != null)
            itemFragment.load();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.feature_modal;
    }

    @Override
    protected String getTitleText() {
        // Gives an empty title when the feature was not found.
        return item != null ? item.getName() : "";
    }

    @Override
    protected void onActionClick() {

        if(itemFragment instanceof DataSource) {

            ((DataSource) itemFragment).load(new Callback<Object>() {
                @Override
                public void onResult(boolean success, Object result) {
                    // The action is enabled again when the load reports back, whether or not it
                    // succeeded.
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
        return itemFragment instanceof DataSource ? ((DataSource)itemFragment).getCount() : -1;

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
        itemFragment.onRefreshEvent(null);
    }
}
