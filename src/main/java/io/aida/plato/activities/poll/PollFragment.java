/*
 * Shows a single poll, chosen by itemId2, with its question, optional image, creation time and a
 * PollAdapter of options. loadContent first looks the poll up in the list from PollService.load.
 * If the poll is found, it is shown at once and retry(false) refetches it quietly; otherwise
 * retry(true) shows the loading overlay while fetching. retry replaces the poll and rebuilds the
 * views only when the fetched poll differs from the one shown. The poll field is shared by these
 * paths and by PollAdapter, which also receives this fragment to check attachment after a vote.
 */
package io.aida.plato.activities.poll;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import io.aida.plato.AppConstants;
import io.aida.plato.activities.base.LoadingFragment;
import io.aida.plato.activities.base.StringResolver;
import io.aida.plato.components.aspectviews.AspectImageView;
import io.aida.plato.components.aspectviews.ImageViewTarget;
import io.aida.plato.model.Poll;
import io.aida.plato.model.PollList;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;
import io.aida.plato.repository2.Callback;
import io.aida.plato.repository2.PollService;
import io.aida.plato.repository2.SafeCallback;
import io.aida.plato.util.ImageUtils;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.StringUtils;
import io.aida.plato.util.Toaster;

import java.util.Arrays;

import org.ocpsoft.prettytime.PrettyTime;

public class PollFragment extends LoadingFragment {

    private PollAdapter adapter;
    private PollService repository;
    private Poll poll;
    private AspectImageView contentImage;
    private TextView question;
    private RecyclerView options;
    private ImageView pollImage;
    private TextView pollLabel;
    private TextView time;
    private LinearLayout container;
    private StringResolver strings;
    private PrettyTime prettyTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // featureId2 and level come from the base fragment, and the service is tied to this
        // feature.
        this.repository = new PollService(getActivity(), featureId2, level);
        // Creation times are formatted as relative text in the app's locale.
        this.prettyTime = new PrettyTime().setLocale(AppConstants.getLocale(getActivity()));
        this.strings = new StringResolver(getActivity(), level);
    }

    @Override
    public void onReady() {
    }

    @Override
    public void loadSettings() {
        this.question = (TextView) getView().findViewById(R.id.question);
        this.contentImage = (AspectImageView) getView().findViewById(R.id.content_image);
        this.options = (RecyclerView) getView().findViewById(R.id.options);
        this.pollImage = (ImageView) getView().findViewById(R.id.poll_image);
        this.pollLabel = (TextView) getView().findViewById(R.id.poll_label);
        this.time = (TextView) getView().findViewById(io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R.id.time);
        this.container = (LinearLayout) getView().findViewById(R.id.container);
    }

    @Override
    public void setupViews() {

    }

    private void loadPoll() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());

        // A blank image URL hides the image view, so a previous poll's image does not linger when
        // the poll is rebuilt.
        if (StringUtils.isNotBlank(poll.getQuestionImage())) {
            contentImage.setVisibility(View.VISIBLE);
            Picasso.with(getActivity())
                    .load(poll.getQuestionImage())
                    .config(Bitmap.Config.RGB_565)
                    .into(new ImageViewTarget(getActivity(), contentImage, true));
        } else {
            contentImage.setVisibility(View.GONE);
        }

        question.setText(poll.getQuestion());
        // A new adapter is built on each loadPoll so that it captures the current poll and its
        // shade array matches the current option count.
        adapter = new PollAdapter(getActivity(), poll, level, featureId2, this);
        options.setLayoutManager(linearLayoutManager);
        options.setHasFixedSize(true);
        options.setAdapter(createAdapter(adapter));
        time.setText(prettyTime.format(poll.getCreatedAt()));
    }

    @Override
    public void refresh() {
        super.refresh();
        theme.applyTheme(getView());
        theme.applyCardStyle(container, Arrays.asList(new TextView[]{question, pollLabel, time}));
        this.pollImage.setImageBitmap(ImageUtils.tintedBitmap(getActivity(), R.drawable.polls, theme.getCardTextColor()));
    }

    @Override
    protected void retry(boolean showLoading) {
        // Only a blocking load swaps the content for the loading overlay; a quiet refresh leaves
        // the shown poll in place.
        if (showLoading) {
            container.setVisibility(View.GONE);
            retryOverlay.setVisibility(View.GONE);
            loadingOverlay.setVisibility(View.VISIBLE);
            progressWheel2.spin();
        }
        repository.fetch(itemId2, new Callback<String>() {

            @Override
            public void onResult(boolean success, String json) {
                // Results that arrive for a detached fragment are dropped without touching any
                // views.
                if (success && isAttached()) {
                    Poll _poll = new Poll(JsonUtils.parseObject(json));
                    // Skips loadPoll when the fetched poll equals the one shown, so a quiet
                    // refresh rebuilds views only when something changed.
                    if (!_poll.equals(poll)) {
                        poll = _poll;
                        loadPoll();
                    }
                    if (showLoading) {
                        loadingOverlay.setVisibility(View.GONE);
                        container.setVisibility(View.VISIBLE);
                    }
                } else if (isAttached()) {
                    // The error toast appears for both blocking and quiet fetches; only a blocking
                    // fetch also swaps to the retry overlay.
                    Toaster.show(getActivity(), strings.resolve("poll.message.error"));
                    if (showLoading) {
                        loadingOverlay.setVisibility(View.GONE);
                        retryOverlay.setVisibility(View.VISIBLE);
                    }
                }
            }

        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.poll;
    }

    @Override
    protected void loadContent() {
        repository.load(new SafeCallback<PollList>(this) {
            @Override
            public void onResult(boolean success, PollList polls) {
                // Null when the loaded list has no poll with identity itemId2, in which case
                // showing the poll waits on the fetch.
                poll = polls.findPollByIdentity(itemId2);
                if (poll == null) {
                    retry(true);
                } else {
                    loadPoll();
                    // The poll is already shown from the list, so the refetch runs without
                    // overlays.
                    retry(false);
                }
                // Runs straight after retry is started, not inside its callback, in both cases.
                animateIn();
            }
        });
    }

}
