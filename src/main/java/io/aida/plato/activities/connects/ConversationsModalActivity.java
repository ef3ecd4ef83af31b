/*
 * Hosts ConversationsFragment in a modal screen titled from the "profile.labels.my_conversations"
 * string, passing only the level. The action icon is hidden after the fragment is placed.
 * onActionClick follows the same DataSource pattern as the single-conversation screen, switching
 * between muted and unmuted icons on the Boolean a load returns.
 */
package io.aida.plato.activities.connects;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import io.aida.plato.activities.base.DataSource;
import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.activities.navigation.ModalActivity;
import io.aida.plato.repository2.Callback;
import io.aida.plato.util.ImageUtils;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

public class ConversationsModalActivity extends ModalActivity {

    private StarterFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stores this intent's extras in the inherited extras field.
        extras = getIntent().getExtras();

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        fragment = openAuthorHome();
        ft.replace(R.id.fragment_container, fragment);
        ft.commit();
        hideActionIcon();
    }

    private StarterFragment openAuthorHome() {
        ConversationsFragment f = new ConversationsFragment();
        Bundle args = new Bundle();
        args.putParcelable("level", level);
        f.setArguments(args);

        return f;
    }

    /**
     * The fragment is loaded again on each resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        fragment.load();
    }

    @Override
    protected void close() {
        finish();
        overridePendingTransition(R.anim.abc_fade_in, R.anim.top_to_bottom_exit);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.feature_modal;
    }

    @Override
    protected String getTitleText() {
        return strings.getString("profile.labels.my_conversations");
    }

    @Override
    protected void onActionClick() {
        if (fragment instanceof DataSource) {
            // Dims the icon to half alpha until the DataSource callback returns.
            actionIcon.setAlpha(.5f);
            ((DataSource) fragment).load(new Callback<Object>() {
                @Override
                public void onResult(boolean success, Object entity) {
                    actionIcon.setAlpha(1f);
                    if (success) {
                        // A successful load must yield a Boolean: true means muted and false means
                        // unmuted. A failed load leaves the icon unchanged.
                        if ((Boolean) entity) {
                            actionIcon.setImageBitmap(ImageUtils.tintedBitmap(ConversationsModalActivity.this,
                                    R.drawable.muted_black,
                                    theme.getToolbarIconColor()));
                        } else {
                            actionIcon.setImageBitmap(ImageUtils.tintedBitmap(ConversationsModalActivity.this,
                                    R.drawable.unmuted_black,
                                    theme.getToolbarIconColor()));
                        }
                    }
                    // Re-enabled whether or not the load succeeded.
                    enableAction();
                }
            });
        } else {
            // A fragment that is not a DataSource has nothing to load, so the action is simply
            // re-enabled.
            enableAction();
        }
    }

    @Override
    protected int getActionIconRes() {
        return fragment instanceof DataSource ? ((DataSource) fragment).getCount() : -1;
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
