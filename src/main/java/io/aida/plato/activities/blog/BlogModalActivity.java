/*
 * Parses the post from the "blog" extra, then places a BlogFragment in the container with the
 * level, feature id, post JSON and identity as its arguments. The fragment loads again on every
 * resume, and closing plays a fade with a top-to-bottom exit. The action icon is hidden, and the
 * settings, view and refresh hooks do nothing.
 */
package io.aida.plato.activities.blog;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import io.aida.plato.activities.base.LoadingFragment;
import io.aida.plato.activities.navigation.ModalActivity;
import io.aida.plato.model.Post;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;
import io.aida.plato.util.JsonUtils;

/**
 * Modal that shows one blog post, passed as JSON under the "blog" extra with its identity under
 * "blog_identity"; the title is the post's title.
 */
public class BlogModalActivity extends ModalActivity {

    private LoadingFragment fragment;
    private Post blog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The parsed post serves only the title; the fragment receives the raw JSON string, not
        // this object.
        blog = new Post(JsonUtils.parse(extras.getString("blog")));
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        fragment = createBlogFragment();
        transaction.replace(R.id.fragment_container, fragment).commit();
        hideActionIcon();
    }

    // The post is handed on as the fragment's item, its identity as the item id.
    private LoadingFragment createBlogFragment() {
        BlogFragment fragment = new BlogFragment();
        Bundle args = new Bundle();
        args.putParcelable("level", level);
        args.putString("feature_id", extras.getString("feature_id"));
        args.putString("item", extras.getString("blog"));
        args.putString("item_id", extras.getString("blog_identity"));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the screen loads the post again.
        fragment.load();
    }

    @Override
    protected void close() {
        // finish comes first; overridePendingTransition then replaces the default exit animation
        // for it.
        finish();
        overridePendingTransition(R.anim.abc_fade_in, R.anim.top_to_bottom_exit);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.feature_modal;
    }

    @Override
    protected String getTitleText() {
        return blog.getTitle();
    }

    @Override
    protected void onActionClick() {
        enableAction();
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
