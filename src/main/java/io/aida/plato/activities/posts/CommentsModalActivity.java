/*
 * Shows the comments for one item in a modal screen. onCreate reads the "type", "identity" and
 * "feature_id" extras, builds a PostCommentsFragment with those values plus the inherited level,
 * and places it in the fragment container. Each onResume asks that fragment to load, so the list
 * is fetched again whenever the screen comes back to the foreground. The action icon is hidden and
 * a click on it only re-enables the action. Closing finishes the activity with a fade-in and a
 * top-to-bottom exit animation.
 */
package io.aida.plato.activities.posts;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.activities.navigation.ModalActivity;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

public class CommentsModalActivity extends ModalActivity {

    private String type;

    private String identity;

    private String featureId;

    private StarterFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getExtras() is used without a check, so the starting intent must carry extras or
        // onCreate throws.
        Bundle bundle = getIntent().getExtras();
        type = bundle.getString("type");
        identity = bundle.getString("identity");
        featureId = bundle.getString("feature_id");

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragment = openAuthorHome();
        fragmentTransaction.replace(R.id.fragment_container, fragment).commit();
        hideActionIcon();

    }

    /**
     * Also assigns the field, which onResume relies on; onCreate must have run this before the
     * first load() call.
     */
    private StarterFragment openAuthorHome() {
        fragment = new PostCommentsFragment();
        Bundle params2 = new Bundle();
        params2.putParcelable("level", level);
        params2.putString("identity",identity);
        params2.putString("type",type);
        params2.putString("feature_id", featureId);
        fragment.setArguments(params2);
        return fragment;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume, not only in onCreate, refreshes the comments after returning
        // from another screen.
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
    public void loadSettings() {

    }

    @Override
    protected String getTitleText() {
        return strings.getString("comments.action");
    }

    @Override
    public void setupViews() {

    }

    @Override
    public void refresh() {

    }

    @Override
    protected void onActionClick() {
        enableAction();
    }
}
