/*
 * A modal screen that hosts an EditProfileFragment in its fragment container. onCreate reads the
 * post_login extra, passes it and the level in the fragment's arguments, and hides the close
 * button when it is set. The fragment's load() runs on every resume. The action button calls load
 * with a callback that re-enables the action whatever the result. Activity results are passed on
 * to the fragment.
 */
package io.aida.plato.activities.profile;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import io.aida.plato.activities.navigation.ModalActivity;
import io.aida.plato.repository2.Callback;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

public class EditProfileModalActivity extends ModalActivity {

    private EditProfileFragment modalFragment;
    private boolean postLogin;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Edit your profile");
        // extras comes from ModalActivity, and Bundle.getBoolean gives false when the key is
        // missing.
        postLogin = extras.getBoolean("post_login");
        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        // The fragment is created here and used by onResume, onActionClick and onActivityResult,
        // so those rely on onCreate having run.
        modalFragment = createFragment();
        t.replace(R.id.fragment_container, modalFragment).commit();
        if (postLogin) {
            hideCloseButton();
        }
    }

    private EditProfileFragment createFragment() {

        EditProfileFragment f1 = new EditProfileFragment();
        Bundle b = new Bundle();
        b.putParcelable("level", level);
        b.putBoolean("post_login", postLogin);
        f1.setArguments(b);

        return f1;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloads every time the screen resumes, including on return from another activity.
        modalFragment.load();
    }

    @Override
    protected void close() {
        finish();
        // The screen underneath fades in while this one exits top to bottom.
        overridePendingTransition(io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R.anim.abc_fade_in, R.anim.top_to_bottom_exit);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.feature_modal;
    }

    @Override
    protected String getTitleText() {
        return strings.getString("edit_profile.action");
    }

    @Override
    protected void onActionClick() {
        // The callback ignores success and the result and only re-enables the action button.
        modalFragment.load(new Callback<Object>() {
            @Override
            public void onResult(boolean success, Object attendee) {
                enableAction();
            }
        });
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the fragment, including results for requests the activity itself
        // started.
        modalFragment.onActivityResult(requestCode, resultCode, data);
    }

}
