/*
 * Modal screen that shows one document by item id. onCreate puts a new DocumentFragment, given the
 * level and the item id from the intent, into the fragment container, and each onResume asks that
 * fragment to load. The action icon and the action click depend on whether the fragment is a
 * DataSource: if so, the icon comes from its count and a click loads it before re-enabling the
 * action; if not, the icon is hidden.
 */
package io.aida.plato.activities.documents;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import io.aida.plato.activities.base.DataSource;
import io.aida.plato.activities.navigation.ModalActivity;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;
import io.aida.plato.repository2.Callback;

public class DocumentDirectModalActivity extends ModalActivity {

    private DocumentFragment documentFragment;

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);

        // The launching intent must carry extras with item_id; the value is passed through
        // unchanged to the fragment.
        String itemId = getIntent().getExtras().getString("item_id");

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        documentFragment = new DocumentFragment();

        Bundle args = new Bundle();
        // The fragment reads item_id in its own onCreate, so these arguments must be set before
        // the transaction commits.
        args.putParcelable("level", level);
        args.putString("item_id", itemId);

        documentFragment.setArguments(args);

        fragmentTransaction.replace(R.id.fragment_container, documentFragment);

        fragmentTransaction.commit();

        // Hides the action icon when the fragment does not implement DataSource, matching the -1
        // returned by getActionIconRes.
        if(!(documentFragment instanceof DataSource)) {
            hideActionIcon();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Guards against onResume running before onCreate has created the fragment.
        if(documentFragment != null) {
            documentFragment.load();
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.feature_modal;
    }

    @Override
    protected String getTitleText() {

        // The modal has an empty title.
        return "";
    }

    @Override
    protected void onActionClick() {
        // The action is re-enabled once the load finishes, whether or not it succeeded.
        if(documentFragment instanceof DataSource) {
            ((DataSource) documentFragment).load(new Callback<Object>() {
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
        if(documentFragment instanceof DataSource) {
            // The DataSource count is what is returned as the icon value; -1 is returned when the
            // fragment is not a DataSource.
            return ((DataSource) documentFragment).getCount();
        } else {
            return -1;
        }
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
