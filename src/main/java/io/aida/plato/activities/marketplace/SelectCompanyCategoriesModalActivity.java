/*
 * Hosts an EventFilterFragment in a modal titled "Select Categories", passing it the level
 * together with the categories and company read from the intent extras. Both extras are parsed
 * from JSON strings in onCreate and turned back into strings for the fragment's arguments.
 * onResume asks the fragment to load. Activity results are handed on to the fragment after the
 * base handling.
 */
package io.aida.plato.activities.marketplace;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.activities.navigation.ModalActivity;
import io.aida.plato.model.Company;
import io.aida.plato.model.GroupList;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

public class SelectCompanyCategoriesModalActivity extends ModalActivity {

    private StarterFragment fragment;
    private GroupList categories;
    private Company company;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The "categories" extra must be a JSON list string and "company" a JSON object string.
        categories = new GroupList(JsonUtils.parseList(extras.getString("categories")));
        company = new Company(JsonUtils.parseObject(extras.getString("company")));
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        fragment = openAuthorHome();
        // replace leaves this one fragment in the container; onResume and onActivityResult both
        // use the fragment field set just above.
        ft.replace(R.id.fragment_container, fragment).commit();
        hideActionIcon();
    }

    private StarterFragment openAuthorHome() {
        StarterFragment fragment = new EventFilterFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("level", level);
        // Both values go to the fragment as their toString forms.
        bundle.putString("categories", this.categories.toString());
        bundle.putString("company", this.company.toString());
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the fragment loads again after each return to this screen.
        fragment.load();
    }

    @Override
    protected void close() {
        finish();
        // Fade in whatever is behind while this modal leaves downward.
        overridePendingTransition(R.anim.abc_fade_in, R.anim.top_to_bottom_exit);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.feature_modal;
    }

    @Override
    public void loadSettings() {

    }

    @Override
    public void setupViews() {

    }

    @Override
    protected String getTitleText() {
        return "Select Categories";
    }

    @Override
    public void refresh() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to the hosted fragment with its request code, result code and
        // data unchanged.
        fragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onActionClick() {
        enableAction();
    }
}
