/*
 * Shows the options of one poll as tappable rows and submits the user's vote. While the poll is
 * open, each row shows a checked or unchecked icon. Once it is closed, rows show percentages, and
 * only the leading option and the user's own choice stay expanded. A tap goes through the login
 * gate and submits a PollVote through PollAnswerService. On success, the poll's options are
 * replaced with the returned list, the vote is recorded in userVote and every row is rebound.
 * userVote is shared by the constructor, the click handler and isSelected.
 */
package io.aida.plato.activities.poll;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.greenrobot.event.EventBus;
import io.aida.plato.Level;
import io.aida.plato.activities.base.BaseViewHolder;
import io.aida.plato.activities.base.StringResolver;
import io.aida.plato.activities.base.ThemeHelper;
import io.aida.plato.activities.posts.PostEvent;
import io.aida.plato.model.Poll;
import io.aida.plato.model.PollOption;
import io.aida.plato.model.PollOptionList;
import io.aida.plato.model.PollVote;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;
import io.aida.plato.repository2.Callback;
import io.aida.plato.repository2.PollAnswerService;
import io.aida.plato.util.ActionCallback;
import io.aida.plato.util.ImageUtils;
import io.aida.plato.util.JsonBuilder;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.LoginGate;

import java.text.DecimalFormat;
import java.util.Arrays;

import org.json.JSONObject;

/**
 * The raw RecyclerView.Adapter type means the bind callback has to cast to PollViewHolder, which
 * is the only holder type created here.
 */
public class PollAdapter extends RecyclerView.Adapter {

    private Level level;
    private final LayoutInflater inflater;
    private Poll poll;
    private final ThemeHelper themeHelper;
    private final PollAnswerService answerService;
    private final PollFragment fragment;
    /**
     * Both icons are tinted to the card text colour once and shared by all rows.
     */
    private final Bitmap checkedIcon;
    private final Bitmap uncheckedIcon;
    /**
     * Not final, because a successful vote replaces it. It stays null until a vote is known, and
     * while it is null no option counts as selected.
     */
    private PollVote userVote;
    private final StringResolver strings;
    /**
     * Holds one shade of the card colour per option and is indexed by row position to colour the
     * percentage badge.
     */
    private final int[] itemColors;
    private Context context;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder baseViewHolder, int i) {
        bindOption((PollViewHolder) baseViewHolder, i);
    }

    public class PollViewHolder extends BaseViewHolder {

        public final TextView title;
        public final TextView percentageText;
        public final TextView yourChoice;
        public final ImageView status;
        /**
         * Set on every bind, so the click handler votes for the option currently shown in this
         * row.
         */
        public PollOption option;
        private final View divider;
        private final LinearLayout choiceCard;
        private final RelativeLayout card;
        private final TextView topChoice;

        public PollViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R.id.title);
            percentageText = (TextView) itemView.findViewById(R.id.percentage_text);
            topChoice = (TextView) itemView.findViewById(R.id.top_choice);
            yourChoice = (TextView) itemView.findViewById(R.id.your_choice);
            status = (ImageView) itemView.findViewById(R.id.status);
            divider = itemView.findViewById(R.id.divider);
            choiceCard = (LinearLayout) itemView.findViewById(R.id.choice_card);
            card = (RelativeLayout) itemView.findViewById(R.id.card);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View clicked) {
                    LoginGate.requireLogin(context, level, new ActionCallback() {
                        @Override
                        public void run() {
                            // Checked when the gated action runs, so taps on a closed poll submit
                            // nothing.
                            if (!poll.isClosed()) {
                                // The request pairs the poll's identity with the tapped option's
                                // id. PollVote wraps the same JSON, so userVote later matches rows
                                // by that option id.
                                JSONObject data = new JsonBuilder().put("poll_identity", poll.getIdentity2()).put("poll_option_id", option.getOptionId()).build();
                                final PollVote vote = new PollVote(data);
                                // Dims the icon while the request is pending; the callback
                                // restores full opacity whether the request succeeds or fails.
                                status.setAlpha(0.5F);
                                answerService.submit(vote, new Callback<String>() {
                                    @Override
                                    public void onResult(boolean success, String resultJson) {
                                        status.setAlpha(1.0F);
                                        // A success flag alone is not enough: if the fragment is
                                        // no longer attached, this branch falls through to the
                                        // error message.
                                        if (success && clicked != null && fragment.isAttached()) {
                                            // The reply body is parsed as a JSON array and becomes
                                            // the poll's new option list before all rows are
                                            // rebound.
                                            poll.setPollOptions(new PollOptionList(JsonUtils.parseArray(resultJson)));
                                            userVote = vote;
                                            notifyDataSetChanged();
                                            // A duration of 0 equals Snackbar.LENGTH_LONG, so both
                                            // messages use the long display time.
                                            Snackbar.make(clicked, strings.resolve("poll_answer.message.success"), 0).show();
                                        } else {
                                            Snackbar.make(clicked, strings.resolve("poll_answer.message.error"), 0).show();
                                        }
                                    }
                                });
                                // Posted right after submitting, without waiting for the reply. It
                                // carries the poll's string form and the type label Poll.
                                EventBus.getDefault().post(new PostEvent(poll.toString(), "Poll"));
                            }
                        }
                    });
                }
            });

            bindStyle();
        }

        public void bindStyle() {
            status.setAlpha(1.0F);

            themeHelper.applyCardStyle(card,
                    Arrays.asList(new TextView[]{title, yourChoice, topChoice}));

            divider.setBackgroundColor(themeHelper.getCardTextColor());
            divider.setAlpha(0.1F);
            percentageText.setTextColor(themeHelper.getWhite());
        }

    }

    public PollAdapter(Context context, Poll poll, Level level, String featureId, PollFragment fragment) {
        this.poll = poll;
        this.level = level;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.themeHelper = new ThemeHelper(context, level);
        this.answerService = new PollAnswerService(context, featureId, level);
        this.fragment = fragment;
        // Restores the signed-in user's earlier vote for this poll
        LoginGate.ifLoggedIn(context, new ActionCallback() {
            @Override
            public void run() {
                userVote = (PollVote) answerService.findById(poll.getIdentity2());
            }
        });
        this.checkedIcon = ImageUtils.tintedBitmap(context, R.drawable.poll_checked, themeHelper.getCardTextColor());
        this.uncheckedIcon = ImageUtils.tintedBitmap(context, R.drawable.poll_unchecked, themeHelper.getCardTextColor());
        this.strings = new StringResolver(context, level);
        // Sized from getItemCount, that is, the option count at construction; bindOption indexes
        // it by position.
        this.itemColors = themeHelper.generateShades(themeHelper.getCardColor(), getItemCount());
    }

    public PollViewHolder inflateViewHolder(ViewGroup parent, int type) {
        return new PollViewHolder(inflater.inflate(R.layout.poll_option_card, parent, false));
    }

    public void bindOption(final PollViewHolder holder, final int position) {
        PollOption option = poll.getPollOptions().get(position);
        String title = option.getOptionText();
        holder.title.setText(title);
        holder.option = option;
        // Hidden first and shown again below only for a closed poll, so recycled rows do not keep
        // a stale percentage.
        holder.percentageText.setVisibility(View.GONE);

        if (position == 0) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }

        if (poll.isClosed()) {
            holder.status.setVisibility(View.GONE);
            holder.percentageText.setVisibility(View.VISIBLE);

            if (poll.isLeadingOption(option)) {
                holder.topChoice.setVisibility(View.VISIBLE);
            } else {
                holder.topChoice.setVisibility(View.GONE);
            }
            Double percentage = poll.getPercentage(option.getOptionId());
            holder.percentageText.setText(formatPercentage(percentage) + "%");

            if (isSelected(option)) {
                holder.yourChoice.setVisibility(View.VISIBLE);
            } else {
                holder.yourChoice.setVisibility(View.GONE);
            }

            // A closed poll collapses every option that is neither leading nor the user's choice.
            // For example, with three options where option 1 leads and the user picked option 2,
            // only option 3's choice card is hidden.
            if (!poll.isLeadingOption(option) && !isSelected(option)) {
                holder.choiceCard.setVisibility(View.GONE);
            } else {
                holder.choiceCard.setVisibility(View.VISIBLE);
            }

        } else {
            holder.status.setVisibility(View.VISIBLE);
            holder.yourChoice.setVisibility(View.GONE);
            holder.topChoice.setVisibility(View.GONE);
            holder.percentageText.setVisibility(View.GONE);
            holder.status.setImageBitmap(uncheckedIcon);

            if (isSelected(option)) {
                holder.status.setImageBitmap(checkedIcon);
            } else {
                holder.status.setImageBitmap(uncheckedIcon);
            }

        }

        ((GradientDrawable) holder.percentageText.getBackground()).setColor(itemColors[position]);
    }

    private boolean isSelected(PollOption option) {
        // A vote counts only while logged in: after signing out, no row shows as selected even if
        // userVote is still set. Option ids are matched with equals.
        return LoginGate.isLoggedIn(context) && userVote != null && option.getOptionId().equals(userVote.getPollOptionId());
    }

    private String formatPercentage(double percentage) {
        DecimalFormat decimalFormat = new DecimalFormat("#0.0");
        DecimalFormat wholeNumberFormat = new DecimalFormat("#0");

        // Exactly 100 drops the decimal, so 100.0 gives 100 while other values keep one digit, for
        // example 33.333 gives 33.3.
        if (percentage == 100.0) {
            return wholeNumberFormat.format(percentage);
        } else {
            return decimalFormat.format(percentage);
        }
    }

    @Override
    public int getItemCount() {
        // The row count follows the poll's current option list, so it changes when a vote reply
        // replaces the options.
        return poll.getPollOptions().size();
    }

}
