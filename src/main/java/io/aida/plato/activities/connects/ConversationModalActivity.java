/*
 * Hosts ConversationFragment in a modal screen titled with the "name" extra, passing
 * conversation_id, to_id and the level as arguments. When the fragment implements DataSource,
 * tapping the toolbar action loads through it and shows a muted or unmuted icon based on the
 * Boolean result. The icon is dimmed while the call runs, and the action is re-enabled once it
 * returns.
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

public class ConversationModalActivity extends ModalActivity {

    private String conversationName;

    private StarterFragment fragment;

    private Bundle intentExtras;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        intentExtras = getIntent().getExtras();
        // The name is kept only as the screen title.
        conversationName = intentExtras.getString("name");

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        fragment = openAuthorHome();
        ft.replace(R.id.fragment_container, fragment);
        ft.commit();

    }

    private StarterFragment openAuthorHome() {
        ConversationFragment f = new ConversationFragment();
        Bundle args = new Bundle();
        args.putParcelable("level", level);
        args.putString("conversation_id", intentExtras.getString("conversation_id"));
        args.putString("to_id", intentExtras.getString("to_id"));
        f.setArguments(args);

        return f;
    }

    /**
     * The fragment is loaded on every resume, not just the first.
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
        return this.conversationName;
    }


    @Override
    protected void onActionClick() {
        if (fragment instanceof DataSource) {
            // Half alpha marks the call as in progress; the callback restores full alpha whatever
            // the outcome.
            actionIcon.setAlpha(.5f);
            ((DataSource) fragment).load(new Callback<Object>() {
                @Override
                public void onResult(boolean success, Object entity) {
                    actionIcon.setAlpha(1f);
                    if (success) {
                        // On success the entity must be a Boolean: true shows the muted icon and
                        // false the unmuted one, tinted with the toolbar icon colour. On failure
                        // the icon is left as it was.
                        if ((Boolean) entity) {
                            actionIcon.setImageBitmap(ImageUtils.tintedBitmap(ConversationModalActivity.this,
                                    R.drawable.muted_black,
                                    theme.getToolbarIconColor()));
                        } else {
                            actionIcon.setImageBitmap(ImageUtils.tintedBitmap(ConversationModalActivity.this,
                                    R.drawable.unmuted_black,
                                    theme.getToolbarIconColor()));
                        }
                    }
                    // Runs after both success and failure, so the action can be tapped again.
                    enableAction();
                }
            });
        } else {
            // Without a DataSource there is nothing to load, so the action is re-enabled at once.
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
