/*
 * Hosts a FaqFragment in a modal screen for one FAQ entry that has sub-sections. onCreate parses
 * the faq_tab extra into a Section4, which supplies the title. It then passes the same text and
 * the inherited level to the fragment it places in fragment_container. Loading is triggered from
 * onResume, so the fragment loads again each time the modal returns to the foreground.
 */
package io.aida.plato.activities.faqs;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.activities.navigation.ModalActivity;
import io.aida.plato.model.Section4;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;
import io.aida.plato.util.JsonUtils;

public class FaqModalActivity extends ModalActivity {

    private Section4 faqTab;
    private StarterFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        this.faqTab = new Section4(JsonUtils.parseObject(extras.getString("faq_tab")), "faq");
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        fragment = createFragment();
        // Using replace rather than add keeps a single fragment in the container if onCreate runs
        // again, for example after the activity is recreated.
        ft.replace(R.id.fragment_container, fragment).commit();
        hideActionIcon();
    }

    private StarterFragment createFragment() {
        FaqFragment faqFragment = new FaqFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("level", level);
        bundle.putString("faq_tab", faqTab.toString());
        faqFragment.setArguments(bundle);
        return faqFragment;
    }

    @Override
    public void setupViews() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        fragment.load();
    }

    @Override
    public void refresh() {

    }

    @Override
    protected void close() {
        finish();
        // Applied right after finish, so the screen underneath fades in while this one leaves with
        // the top-to-bottom exit animation.
        overridePendingTransition(R.anim.abc_fade_in, R.anim.top_to_bottom_exit);
    }

    @Override
    public void loadSettings() {

    }

    @Override
    protected int getLayoutRes() {
        return R.layout.feature_modal;
    }

    @Override
    protected String getTitleText() {
        return faqTab.getTitle();
    }

    @Override
    protected void onActionClick() {
        enableAction();
    }

}
