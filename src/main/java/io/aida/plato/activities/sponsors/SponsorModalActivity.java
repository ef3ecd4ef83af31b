/*
 * Modal screen that parses the sponsor JSON from its intent extras and uses it for the title. It
 * hosts a SponsorFragment, which is given the level and the sponsor again as a string. The
 * fragment is loaded on every resume, and closing finishes with a fade-in and a top-to-bottom exit
 * animation.
 */
package io.aida.plato.activities.sponsors;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.activities.navigation.ModalActivity;
import io.aida.plato.model.SponsorItem;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

public class SponsorModalActivity extends ModalActivity {

    private StarterFragment fragment;
    private SponsorItem sponsor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = this.getIntent().getExtras();
        sponsor = new SponsorItem(JsonUtils.parse(bundle.getString("sponsor")));
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        fragment = createFragment();
        // replace leaves this fragment as the only one in the container.
        transaction.replace(R.id.fragment_container, fragment).commit();
        hideActionIcon();
    }

    private StarterFragment createFragment() {
        StarterFragment fragment = new SponsorFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("level", level);
        // The fragment parses this string back into a SponsorItem with JsonUtils.parse.
        bundle.putString("sponsor",sponsor.toString());
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.feature_modal;
    }

    @Override
    protected String getTitleText() {
        return sponsor.getCompanyLinkedIn();
    }

    @Override
    protected void onActionClick() {
        enableAction();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the fragment each time the activity comes to the front, not only after creation.
        fragment.load();
    }

    @Override
    public void loadSettings() {

    }

    @Override
    protected void close() {
        finish();
        overridePendingTransition(R.anim.abc_fade_in,R.anim.top_to_bottom_exit);
    }

    @Override
    public void setupViews() {

    }

    @Override
    public void refresh() {

    }
}
