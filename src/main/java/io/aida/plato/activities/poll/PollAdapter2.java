/*
 * Binds a paged, filterable list of polls to cards. Each card shows the question, an optional
 * image, the first two options with their vote percentages, a relative creation time and a status
 * label. The constructor sets up the theme helpers, a PrettyTime in the app's locale and two hue
 * shades for the percentage badges. onCreateViewHolder and onBindViewHolder route to
 * createPollViewHolder and bindPoll. Each holder styles itself once when it is created and opens
 * its current poll's modal on click, so bindPoll must reset every view it toggles before a
 * recycled holder is reused. For logged-in users, PollAnswerService tells whether an open poll has
 * been answered.
 */
package io.aida.plato.activities.poll;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import org.ocpsoft.prettytime.PrettyTime;

import io.aida.plato.AppConstants;
import io.aida.plato.Level;
import io.aida.plato.activities.base.BaseViewHolder;
import io.aida.plato.activities.base.StringResolver;
import io.aida.plato.activities.base.ThemeHelper;
import io.aida.plato.components.aspectviews.ImageViewTarget;
import io.aida.plato.components.cards.EndlessScrollListener;
import io.aida.plato.components.cards.PagedListAdapter;
import io.aida.plato.components.fragments.ItemFragmentFactory;
import io.aida.plato.model.Poll;
import io.aida.plato.model.PollList;
import io.aida.plato.model.PollOptionList;
import io.aida.plato.model.PollVote;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;
import io.aida.plato.repository2.PollAnswerService;
import io.aida.plato.util.ActionCallback;
import io.aida.plato.util.ImageUtils;
import io.aida.plato.util.LoginGate;
import io.aida.plato.util.StringUtils;

import java.text.DecimalFormat;
import java.util.Arrays;

public class PollAdapter2 extends PagedListAdapter {

    private final Level level;
    private final String featureId;
    private final PrettyTime prettyTime;
    private final LayoutInflater inflater;

    private final ThemeHelper theme;
    private Context context;
    private final StringResolver localizer;
    /**
     * Two shades built by theme.buildHueShades from the card color. Index 0 fills the first
     * percentage badge and index 1 fills the second.
     */
    private final int[] cardColors;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored; every row uses the poll_card layout.
        return this.createPollViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createPollViewHolder makes only PollViewHolder instances.
        bindPoll((PollViewHolder) holder, position);
    }

    public PollAdapter2(Context context, PollList polls, EndlessScrollListener scrollListener, View loadingContainer,
                        Level level, String featureId) {
        // PagedListAdapter receives the list, the scroll listener and the loading container, and
        // supplies getFilteredItems.
        super(polls, scrollListener, loadingContainer);

        this.level = level;
        this.featureId = featureId;

        inflater = LayoutInflater.from(context);
        this.context = context;

        theme = new ThemeHelper(context, this.level);

        prettyTime = new PrettyTime().setLocale(AppConstants.getLocale(context));

        localizer = new StringResolver(context, level);
        cardColors = theme.buildHueShades(theme.getCardColor(), 2);
    }

    public PollViewHolder createPollViewHolder(ViewGroup parent, int viewType) {
        return new PollViewHolder(inflater.inflate(R.layout.poll_card, parent, false));
    }

    public void bindPoll(final PollViewHolder holder, int position) {
        // position indexes the filtered items rather than the full list, so binding stays in step
        // with filtering.
        Poll poll = (Poll) getFilteredItems().get(position);

        // Stored on the holder so the click listener, which is set once in the constructor, opens
        // whichever poll the holder currently shows.
        holder.poll = poll;
        holder.questionText.setText(poll.getQuestion());

        // Hidden first; only the closed branch below shows them again.
        holder.percentage1Text.setVisibility(View.GONE);
        holder.percentage2Text.setVisibility(View.GONE);

        if (StringUtils.isNotEmpty(poll.getImageUrl())) {
            holder.contentImage.setVisibility(View.VISIBLE);
            Picasso.with(context)
                    .load(poll.getImageUrl())
                    .config(Bitmap.Config.RGB_565)
                    .into(new ImageViewTarget(context, holder.contentImage, true));
        } else {
            // Hiding the image when there is no URL stops a recycled card from showing the
            // previous poll's picture.
            holder.contentImage.setVisibility(View.GONE);
        }

        if (poll.isClosed()) {
            // A closed poll gets the card color at 80% alpha, hides the unchecked icons and shows
            // the percentages instead.
            holder.container.setBackgroundColor(ImageUtils.withAlpha(theme.getCardColor(), 0.8f));
            holder.statusText.setText(
                    localizer.getString("polls.labels.closed")
            );

            holder.status1Icon.setVisibility(View.GONE);
            holder.status2Icon.setVisibility(View.GONE);

            holder.percentage1Text.setVisibility(View.VISIBLE);
            holder.percentage2Text.setVisibility(View.VISIBLE);
        } else {
            holder.container.setBackgroundColor(theme.getCardColor());
            holder.status1Icon.setVisibility(View.VISIBLE);
            holder.status2Icon.setVisibility(View.VISIBLE);
            holder.percentage1Text.setVisibility(View.GONE);
            holder.percentage2Text.setVisibility(View.GONE);
        }

        // The second callback runs for logged-out users and blanks the status. For a logged-in
        // user and a closed poll, the first callback changes nothing, so the "closed" label set
        // above remains.
        LoginGate.ifLoggedIn(context, new ActionCallback() {
            @Override
            public void run() {
                if (!poll.isClosed()) {
                    PollAnswerService pollAnswer = new PollAnswerService(context, featureId, level);
                    // Looks up the user's vote by the poll's identity. A stored vote shows the
                    // "answered" label; no vote leaves the label blank.
                    PollVote answer = (PollVote) pollAnswer.findById(poll.getIdentity2());

                    if (answer != null) {
                        holder.statusText.setText(
                                localizer.getString("polls.labels.answered")
                        );
                    } else {
                        holder.statusText.setText("");
                    }
                }
            }
        }, new ActionCallback() {
            @Override
            public void run() {
                holder.statusText.setText("");
            }
        });

        PollOptionList pollOptions = poll.getPollOptions();

        // Only options 0 and 1 are read, so every poll bound here needs at least two options.
        holder.option1Text.setText(pollOptions.get(0).getOptionText());
        holder.option2Text.setText(pollOptions.get(1).getOptionText());

        Double percentage1 = poll.getPercentage(pollOptions.get(0).getOptionId());
        Double percentage2 = poll.getPercentage(pollOptions.get(1).getOptionId());

        // For example, 100.0 gives "100%", 33.333 gives "33.3%", and 99.96 gives "100.0%", because
        // only an exact 100 drops the decimal.
        holder.percentage1Text.setText(formatPercent(percentage1) + "%");
        holder.percentage2Text.setText(formatPercent(percentage2) + "%");

        holder.timeText.setText(prettyTime.format(poll.getCreatedAt()));

        // The "more" text appears only when the poll has options beyond the two shown on the card.
        if (pollOptions.size() > 2) {
            holder.moreText.setVisibility(View.VISIBLE);
        } else {
            holder.moreText.setVisibility(View.GONE);
        }
    }

    /**
     * "#0.0" always keeps one decimal and at least one integer digit, so 0 becomes "0.0" and 5
     * becomes "5.0". Only exactly 100.0 uses "#0" and prints "100". DecimalFormat rounds half-even
     * by default, so 12.25 gives "12.2".
     */
    private String formatPercent(double percent) {
        DecimalFormat df1d = new DecimalFormat("#0.0");
        DecimalFormat df = new DecimalFormat("#0");

        String result;
        if (percent == 100.0d) {
            result = df.format(percent);
        } else {
            result = df1d.format(percent);
        }

        return result;
    }

    /**
     * Looks up every card view once per inflated card. As a non-static inner class, it reads the
     * adapter's context, level, featureId, theme and cardColors.
     */
    public class PollViewHolder extends BaseViewHolder {

        public View itemView20;
        public LinearLayout container;
        private final ImageView pollImage;
        private final TextView pollLabel;
        private final TextView timeText;
        private final TextView statusText;
        private final TextView questionText;
        private final TextView option1Text;
        private final TextView option2Text;
        private final TextView moreText;
        private final ImageView status1Icon;
        private final ImageView status2Icon;
        private final ImageView contentImage;
        private final LinearLayout optionsContainer;
        private final TextView percentage1Text;
        private final TextView percentage2Text;

        public Poll poll;

        public PollViewHolder(View itemView) {
            super(itemView);
            itemView20 = itemView;

            container = (LinearLayout) itemView20.findViewById(R.id.container);
            pollImage = (ImageView) itemView20.findViewById(R.id.poll_image);
            pollLabel = (TextView) itemView20.findViewById(R.id.poll_label);
            timeText = (TextView) itemView20.findViewById(io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R.id.time);
            statusText = (TextView) itemView20.findViewById(R.id.status);
            questionText = (TextView) itemView20.findViewById(R.id.question);
            option1Text = (TextView) itemView20.findViewById(R.id.option_text1);
            option2Text = (TextView) itemView20.findViewById(R.id.option_text2);
            moreText = (TextView) itemView20.findViewById(R.id.more);
            status1Icon = (ImageView) itemView20.findViewById(R.id.status1);
            status2Icon = (ImageView) itemView20.findViewById(R.id.status2);
            contentImage = (ImageView) itemView20.findViewById(R.id.content_image);
            optionsContainer = (LinearLayout) itemView20.findViewById(R.id.options_container);

            percentage1Text = (TextView) this.itemView.findViewById(R.id.percentage_text1);
            percentage2Text = (TextView) this.itemView.findViewById(R.id.percentage_text2);

            itemView20.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads holder.poll when the click happens, so the modal always follows the
                    // most recent bind.
                    Intent intent = ItemFragmentFactory.createModalIntent(context, level,
                            featureId, poll.getIdentity2());
                    context.startActivity(intent);
                }
            });

            styleItem();

        }

        public void styleItem() {
            // applyCardStyle receives the container and the text views to recolor. The percentage
            // texts are colored separately below.
            theme.applyCardStyle(container, Arrays.asList(pollLabel, timeText, questionText, option1Text, option2Text,
                    moreText, statusText));

            pollImage.setImageBitmap(ImageUtils.tintedBitmap(context, R.drawable.polls, theme.getCardTextColor()));

            status1Icon.setImageBitmap(ImageUtils.tintedBitmap(context, R.drawable.poll_unchecked, theme.getCardTextColor()));
            // Both option icons use the unchecked poll image, tinted with the card text color at
            // half opacity. bindPoll only toggles their visibility.
            status1Icon.setAlpha(0.5f);

            status2Icon.setImageBitmap(ImageUtils.tintedBitmap(context, R.drawable.poll_unchecked, theme.getCardTextColor()));
            status2Icon.setAlpha(0.5f);

            ((GradientDrawable)percentage1Text.getBackground()).setColor(cardColors[0]);
            // The casts above require both percentage texts to have a GradientDrawable background
            // in poll_card. Their fill comes from cardColors, and their text is white.
            percentage1Text.setTextColor(theme.getWhite());
            ((GradientDrawable)percentage2Text.getBackground()).setColor(cardColors[1]);
            percentage2Text.setTextColor(theme.getWhite());

        }
    }

}
