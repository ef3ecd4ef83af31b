/*
 * Shows the comments on one item and lets the user post a new one. onCreate reads type, identity
 * and feature_id from the arguments and picks the SocialService implementation that matches the
 * type. loadComments is started from onReady and uses the views found in loadSettings, so those
 * views must be bound before it runs. Pressing Done in the editor sends the text through
 * commentOnItem; on success the field is cleared, the whole list is reloaded and a PostEvent is
 * posted on the default EventBus. Both network callbacks check isAttached before touching any
 * view.
 */
package io.aida.plato.activities.posts;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.pnikosis.materialishprogress.ProgressWheel;

import io.aida.plato.PrefsStore;
import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.activities.base.StringResolver;
import io.aida.plato.model.CommentList;
import io.aida.plato.repository2.BlogManager;
import io.aida.plato.repository2.Callback;
import io.aida.plato.repository2.NotificationService;
import io.aida.plato.repository2.PostService;
import io.aida.plato.repository2.PresentationEngagementRepository;
import io.aida.plato.repository2.PrivateMessageEngagementRepository;
import io.aida.plato.repository2.SocialService;
import io.aida.plato.util.StringUtils;
import io.aida.plato.util.Toaster;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

import java.util.Arrays;

public class PostCommentsFragment extends StarterFragment {
    private View overlay;
    private RecyclerView list;
    private TimelineAdapter adapter;
    /**
     * Chosen in onCreate from the type argument: Post, Notification, Presentation, PrivateMessage
     * or Blog. Any other type string matches no case and leaves this field unassigned.
     */
    private SocialService commentRepository;

    private EditText commentEdit;

    private View editContainer;


    private ProgressWheel overlayProgress, postingProgress;

    /**
     * Id of the item whose comments are shown. Both loadComments and commentOnItem receive it.
     */
    private String identity;

    private StringResolver translator;

    /**
     * The type string the repository was chosen by. It is also sent with every PostEvent, so
     * subscribers can tell which kind of item got a comment.
     */
    private String type;

    private String featureId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        translator = new StringResolver(getActivity(), level);
        type = bundle.getString("type");
        identity = bundle.getString("identity");
        featureId = bundle.getString("feature_id");
        // Switching on a String throws a NullPointerException when the type argument is missing.
        // An unknown value simply falls through every case.
        switch (type) {
            case "Post":
                // The Post, Presentation and Blog sources take the feature id; the Notification
                // and PrivateMessage ones are built without it.
                commentRepository = new PostService(getActivity(), level, featureId);
                break;
            case "Notification":
                commentRepository = new NotificationService(getActivity(), level);
                break;
            case "Presentation":
                commentRepository = new PresentationEngagementRepository(getActivity(), level, featureId);
                break;
            case "PrivateMessage":
                commentRepository = new PrivateMessageEngagementRepository(getActivity(), level);
                break;
            case "Blog":
                commentRepository = new BlogManager(getActivity(), level, featureId);
                break;
        }
    }

    @Override
    protected void onReady() {
        loadComments();
    }

    private void loadComments() {
        // The list is hidden behind the spinner overlay until the callback arrives. The callback
        // swaps them back whether the load succeeded or failed.
        list.setVisibility(View.GONE);
        overlay.setVisibility(View.VISIBLE);
        overlayProgress.spin();
        commentRepository.loadComments(identity, new Callback<CommentList>() {
            @Override
            public void onResult(boolean success, CommentList result) {
                // Failures hide the overlay and show an error; results are also dropped
                // once the fragment is no longer alive.
                if (isAttached()) {
                    list.setVisibility(View.VISIBLE);
                    overlay.setVisibility(View.GONE);
                    if (success) {
                        showComments(result);
                    } else {
                        Snackbar.make(getView(), translator.getString("connection.message.error"), Snackbar.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    private void showComments(CommentList items) {

        // Every load builds a new layout manager and a new TimelineAdapter over the fresh
        // CommentList instead of updating the old adapter. A reload after posting therefore
        // replaces the list wholesale.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        adapter = new TimelineAdapter(getActivity(), level, items);
        list.setLayoutManager(linearLayoutManager);
        list.setHasFixedSize(true);
        // The TimelineAdapter is passed through createAdapter, inherited from StarterFragment, and
        // the list displays whatever that call returns.
        list.setAdapter(createAdapter(adapter));
    }

    @Override
    public void refresh() {
        // Reapplies theme styling and sets the normal comment hint unconditionally. If this runs
        // after setupViews for a user with no attendee identity, it overwrites the login_to_post
        // hint.
        theme.applyGradientBackground(getView());
        theme.applyInputContainerStyle(editContainer);
        theme.applyInputTextStyle(Arrays.asList(new TextView[]{commentEdit}));
        postingProgress.setBarColor(theme.getCardTextColor());
        commentEdit.setHint(translator.getString("comment.labels.comments_hint"));
    }

    @Override
    public void loadSettings() {
        list = (RecyclerView) getView().findViewById(R.id.list);
        overlay = getView().findViewById(R.id.overlay);
        commentEdit = (EditText) getView().findViewById(R.id.comment_edit);
        postingProgress = (ProgressWheel) getView().findViewById(R.id.posting_progress);
        overlayProgress = (ProgressWheel) getView().findViewById(R.id.overlay_progress);
        editContainer = getView().findViewById(R.id.edit_container);
    }

    @Override
    public void setupViews() {
        postingProgress.setVisibility(View.GONE);
        commentEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // handled stays false for other IME actions and for a send that goes ahead, so the
                // editor's default handling still runs in those cases. Only the empty-text case
                // consumes the action.
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    String text = commentEdit.getText().toString();
                    // Empty input shows a validation toast and sends no request.
                    if (StringUtils.isEmpty(text)) {
                        Toaster.show(getActivity(), translator.getString("comment.message.validation"));
                        handled = true;
                    } else {
                        // Only the small posting spinner is shown while the request runs. The
                        // field itself stays editable during that time.
                        postingProgress.setVisibility(View.VISIBLE);
                        postingProgress.spin();
                        commentRepository.commentOnItem(identity, text, new Callback<String>() {
                            @Override
                            public void onResult(boolean success, String id) {
                                if (isAttached()) {
                                    postingProgress.setVisibility(View.GONE);
                                    if (success) {
                                        // The field is cleared before the reload so the same text
                                        // is not sent twice. The new comment's id and this
                                        // fragment's type then travel on the PostEvent.
                                        commentEdit.setText("");
                                        loadComments();
                                        de.greenrobot.event.EventBus.getDefault().post(new PostEvent(id, type));
                                        Snackbar.make(getView(), translator.getString("comment.message.success"), Snackbar.LENGTH_LONG).show();
                                    } else {
                                        Snackbar.make(getView(), translator.getString("comment.message.error"), Snackbar.LENGTH_LONG).show();
                                    }
                                }
                            }
                        });
                    }
                }
                return handled;
            }
        });
        // Users without an attendee identity get a disabled field with a login hint instead of the
        // normal one.
        if (!PrefsStore.hasAttendeeIdentity(getActivity())) {
            commentEdit.setEnabled(false);
            commentEdit.setHint(translator.getString("comment.message.login_to_post"));
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.post_comments;
    }

    @Override
    protected void loadContent() {
        // Only runs the entry animation; the data request is started from onReady.
        animateIn();
    }
}
