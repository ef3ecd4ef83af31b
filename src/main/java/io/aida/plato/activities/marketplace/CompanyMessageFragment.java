/*
 * Shows one company message with the sender's and the company's avatars and the comment thread
 * beneath it, and lets a signed-in user post a comment. onCreate rebuilds the CompanyMessage from
 * JSON in the fragment arguments and creates the repository, the string resolver and the avatar
 * loader. loadSettings binds the views, and only after that can setupViews, refresh and onReady
 * use them. onReady fills the message card and starts loadComments, which hides the list behind an
 * overlay spinner until the repository calls back. Posting goes through the same repository and,
 * on success, reloads the whole thread.
 */
package io.aida.plato.activities.marketplace;

import agency.tango.android.avatarview.views.AvatarView;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pnikosis.materialishprogress.ProgressWheel;

import de.greenrobot.event.EventBus;

import io.aida.plato.PrefsStore;
import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.activities.base.StringResolver;
import io.aida.plato.activities.posts.PostEvent;
import io.aida.plato.activities.posts.TimelineAdapter;
import io.aida.plato.model.Attendee;
import io.aida.plato.model.CommentList;
import io.aida.plato.model.CompanyMessage;
import io.aida.plato.repository2.Callback;
import io.aida.plato.repository2.CompanyMessageRepository;
import io.aida.plato.repository2.SocialService;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.StringUtils;
import io.aida.plato.util.Toaster;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

import java.util.Arrays;

public class CompanyMessageFragment extends StarterFragment {

    @BindView(R.id.comment_edit)
    EditText commentEdit;

    @BindView(R.id.edit_container)
    View editContainer;

    @BindView(R.id.posting_progress)
    ProgressWheel progress;

    @BindView(R.id.list)
    RecyclerView list;

    @BindView(R.id.overlay_progress)
    ProgressWheel overlayProgress;

    @BindView(R.id.overlay)
    View overlay;

    @BindView(R.id.person)
    TextView person;

    @BindView(R.id.subject)
    TextView subject;

    @BindView(R.id.message)
    TextView message;

    @BindView(R.id.profile_image)
    AvatarView profileImage;

    @BindView(R.id.company_image)
    AvatarView companyImage;

    @BindView(R.id.company_message_card)
    View companyMessageCard;

    private agency.tango.android.avatarview.loader.PicassoLoader avatarAdapter;
    /**
     * Declared as the SocialService interface but built as a CompanyMessageRepository. Both
     * loading and posting comments go through this one object.
     */
    private SocialService commentService;
    private StringResolver strings8;
    private CompanyMessage companyMessage;
    private TimelineAdapter commentsAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requires arguments that hold the message JSON under company_message, as
        // CompanyMessageModalActivity.openAuthorHome sets them.
        Bundle extras = getArguments();

        strings8 = new StringResolver(getActivity(), level);
        companyMessage = new CompanyMessage(JsonUtils.parse(extras.getString("company_message")));

        commentService = new CompanyMessageRepository(getActivity(), level);

        avatarAdapter = new agency.tango.android.avatarview.loader.PicassoLoader();
    }

    @Override
    protected void onReady() {
        // Relies on the views being bound by this point. It reads the user and the company from
        // the message with no null checks, so the message must carry both.
        subject.setText(companyMessage.getSubject());
        message.setText(companyMessage.getMessage());
        Attendee user = companyMessage.getUser();
        person.setText(user.getFullName());
        avatarAdapter.loadImage(profileImage, user.getPhotoUrl(), user.getFirstName());
        avatarAdapter.loadImage(companyImage, companyMessage.getCompany().getLogoUrl(), companyMessage.getCompany().getName());

        loadComments();
    }

    /**
     * The list is hidden and the overlay spinner shown until the load callback arrives. If the
     * load fails, the overlay is hidden and an error message is shown.
     */
    private void loadComments() {
        list.setVisibility(View.GONE);
        overlay.setVisibility(View.VISIBLE);
        overlayProgress.spin();
        commentService.loadComments(companyMessage.getIdentity(), new Callback<CommentList>() {
            @Override
            public void onResult(boolean success, CommentList result) {
                // isAttached guards against touching views after the fragment has gone away while the
                // request was still in flight.
                if (success && isAttached()) {
                    list.setVisibility(View.VISIBLE);
                    overlay.setVisibility(View.GONE);
                    showComments(result);
                } else if (isAttached()) {
                    // The list is made visible on failure too, so comments from an earlier
                    // successful load stay on screen alongside the error snackbar.
                    list.setVisibility(View.VISIBLE);
                    overlay.setVisibility(View.GONE);
                    Snackbar.make(getView(), strings8.getString("connection.message.error"), Snackbar.LENGTH_LONG).show();
                }
            }
        });
    }

    private void showComments(CommentList commentList) {
        // Builds a new adapter on every load, so a reload after posting replaces the earlier list
        // as a whole rather than appending to it. The adapter is passed through createAdapter
        // before it is set on the list.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        commentsAdapter = new TimelineAdapter(getActivity(), level, commentList);
        list.setLayoutManager(layoutManager);
        list.setHasFixedSize(true);
        list.setAdapter(createAdapter(commentsAdapter));
    }

    @Override
    public void refresh() {
        theme.applyTheme(getView());
        theme.applyBackground(editContainer);
        // applyTextColors takes a list, so the single EditText is wrapped in a one-element list.
        theme.applyTextColors(Arrays.asList(new TextView[]{commentEdit}));
        progress.setBarColor(theme.getAccentColor());
        commentEdit.setHint(strings8.getString("comment.labels.comments_hint"));
        theme.applyCardStyle(companyMessageCard, Arrays.asList(subject,message, person));
    }

    @Override
    public void loadSettings() {
        ButterKnife.bind(this, getView());
    }

    @Override
    public void setupViews() {
        progress.setVisibility(View.GONE);

        commentEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action triggers posting. Any other editor action falls through to
                // the return false below.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    String text = commentEdit.getText().toString();
                    // Blank input shows a validation toast and returns true, which consumes the
                    // action so that nothing further happens.
                    if (StringUtils.isBlank(text)) {
                        Toaster.show(getActivity(), strings8.getString("comment.message.validation"));
                        return true;
                    }
                    // Uses the small posting wheel rather than the overlay, so the comments
                    // already shown stay visible while a post is in flight.
                    progress.setVisibility(View.VISIBLE);
                    progress.spin();
                    commentService.commentOnItem(companyMessage.getIdentity(), text, new Callback<String>() {
                        @Override
                        public void onResult(boolean success, String commentId) {
                            // If the fragment has detached in the meantime, the result is dropped
                            // entirely, including hiding the wheel.
                            if (isAttached()) {
                                progress.setVisibility(View.GONE);
                                if (success) {
                                    // On success the field is cleared and the thread is fetched
                                    // again so that it includes the new comment. PostEvent carries
                                    // the new comment id and the item type CompanyMessage to
                                    // EventBus subscribers elsewhere.
                                    commentEdit.setText("");
                                    loadComments();
                                    EventBus.getDefault().post(new PostEvent(commentId, "CompanyMessage"));
                                    Snackbar.make(getView(), strings8.getString("comment.message.success"), Snackbar.LENGTH_LONG).show();
                                } else {
                                    Snackbar.make(getView(), strings8.getString("comment.message.error"), Snackbar.LENGTH_LONG).show();
                                }
                            }
                        }
                    });
                }
                // Returns false after starting a post, so the Done action is not reported as
                // handled and the editor's default handling of it still runs.
                return false;
            }
        });

        // Without a stored attendee identity the field is disabled and its hint replaced, so the
        // Done handler above cannot be reached by typing.
        if (!PrefsStore.hasAttendeeIdentity(getActivity())) {
            commentEdit.setEnabled(false);
            commentEdit.setHint(strings8.getString("comment.message.login_to_post"));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.company_message;
    }

    @Override
    protected void loadContent() {
        // Only plays the entry animation; the comments are loaded from onReady.
        animateIn();
    }

}
