/*
 * Hosts CompanyMessageFragment as the whole content of a modal screen titled Message. onCreate
 * parses the message JSON from the extras supplied by ModalActivity. It then builds a fresh
 * argument bundle holding the level and the message's string form, and puts the new fragment into
 * the fragment container. The fragment is reloaded on every resume. Closing finishes the activity
 * with a fade-in and a top-to-bottom exit animation.
 */
package io.aida.plato.activities.marketplace;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.activities.navigation.ModalActivity;
import io.aida.plato.model.CompanyMessage;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

public class CompanyMessageModalActivity extends ModalActivity {
    private StarterFragment contentFragment;
    private CompanyMessage companyMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        companyMessage = new CompanyMessage(JsonUtils.parse(extras.getString("company_message")));

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        contentFragment = openAuthorHome();
        transaction.replace(R.id.fragment_container, contentFragment).commit();

        hideActionIcon();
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

    private StarterFragment openAuthorHome() {
        StarterFragment fragment = new CompanyMessageFragment();
        Bundle extras = new Bundle();
        extras.putParcelable("level", level);
        // The fragment parses this string back with JsonUtils.parse, so CompanyMessage.toString
        // must produce the same JSON form that was read above.
        extras.putString("company_message", companyMessage.toString());
        fragment.setArguments(extras);
        return fragment;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.feature_modal;
    }

    @Override
    protected String getTitleText() {
        return "Message";
    }

    @Override
    protected void onActionClick() {
        enableAction();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate, so contentFragment must
        // already be assigned by then.
        contentFragment.load();
    }

    @Override
    protected void close() {
        finish();
        overridePendingTransition(io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R.anim.abc_fade_in, R.anim.top_to_bottom_exit);
    }
}
