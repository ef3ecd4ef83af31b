/*
 * Edits the text of an existing post in a modal screen. onCreate parses the "post" extra as JSON
 * into a Post2 and builds a PostRepository for the "feature_id" extra and the inherited level.
 * loadSettings binds the message field, and setupViews pre-fills it with the post's title. The
 * action click sends the trimmed text through updatePost. On success it toasts, posts a PostEvent
 * on the default EventBus, sets RESULT_OK and closes.
 */
package io.aida.plato.activities.posts;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import de.greenrobot.event.EventBus;
import io.aida.plato.PrefsStore;
import io.aida.plato.activities.navigation.ModalActivity;
import io.aida.plato.model.Post2;
import io.aida.plato.repository2.Callback;
import io.aida.plato.repository2.PostRepository;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.Toaster;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

public class EditPostModalActivity extends ModalActivity {

    private PostRepository presenter;

    private Post2 post;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        String featureId = bundle.getString("feature_id");
        post = new Post2(JsonUtils.parse(bundle.getString("post")));
        presenter = new PostRepository(this, featureId, level);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.timeline_post_message;
    }

    /**
     * Bound in loadSettings; setupViews and onActionClick both assume that binding has already
     * happened.
     */
    private TextView messageView;

    @Override
    public void loadSettings() {

        messageView = (TextView) findViewById(R.id.message);
    }

    @Override
    protected String getTitleText() {
        return strings.getString("post.labels.edit");
    }

    @Override
    public void setupViews() {
        messageView.setText(post.getTitle());
    }

    @Override
    public void refresh() {

    }

    @Override
    protected void onActionClick() {
        // Each refusal or failure below calls enableAction so the user can press the action again;
        // only the success path skips it, because the screen closes.
        if (PrefsStore.hasAttendeeIdentity(this)) {
            String message = messageView.getText().toString().trim();
            // Whitespace-only input never reaches the repository: "   " trims to "" and shows the
            // validation toast instead.
            if (!message.isEmpty()) {
                presenter.updatePost(message, post, new Callback<Post2>() {
                    @Override
                    public void onResult(boolean success, Post2 result) {
                        if (success) {
                            Toaster.show(EditPostModalActivity.this, strings.getString("post.message.success"));
                            // Subscribers on the default bus receive the updated post as text with
                            // the label "Post"; setResult comes before close so the caller sees
                            // RESULT_OK.
                            EventBus.getDefault().post(new PostEvent(result.toString(), "Post"));
                            setResult(Activity.RESULT_OK);
                            close();
                        } else {
                            Toaster.show(EditPostModalActivity.this, strings.getString("post.message.error"));
                            enableAction();
                        }
                    }
                });
            } else {
                Toaster.show(this, strings.getString("post.message.validation"));
                enableAction();
            }
        } else {
            Toaster.show(this, strings.getString("login.alert.message"));
            enableAction();
        }
    }
}
