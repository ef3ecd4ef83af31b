/*
 * Lists challenges as cards, each with a title over a gradient and, for open challenges only, a
 * cover image. Each holder keeps the challenge from its last bind. A click goes through
 * LoginGate.requireLogin, and the callback it runs starts the challenge screen with that challenge
 * as text. Colors are applied once per holder when it is created, because they don't depend on the
 * challenge.
 */
package io.aida.plato.activities.challenges;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.aida.plato.Level;
import io.aida.plato.model.Challenge;
import io.aida.plato.model.ChallengeList;
import io.aida.plato.activities.base.BaseViewHolder;
import io.aida.plato.activities.base.ThemeHelper;
import io.aida.plato.components.aspectviews.CoverImageView;
import io.aida.plato.util.ActionCallback;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.util.LoginGate;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

/**
 * The card adapter
 */
public class ChallengesAdapter extends RecyclerView.Adapter<ChallengesAdapter.ChallengeViewHolder>{

    private final ChallengeList challenges;
    private final Level level;
    private final LayoutInflater inflater;
    private final Context context;
    private final ThemeHelper colors;
    private final String featureId;

    public ChallengesAdapter(Context context, ChallengeList challenges, Level level, String featureId) {
        this.challenges = challenges;
        this.level = level;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.featureId = featureId;
        colors = new ThemeHelper(context, this.level);
    }

    public class ChallengeViewHolder extends BaseViewHolder {

        private final View card;
        /**
         * Each bind overwrites this field. The click callback reads it when it runs, so it refers
         * to the challenge shown at that moment.
         */
        public Challenge challenge;
        public final CoverImageView coverImage;
        public final TextView titleView;
        public final View titleCard;

        public ChallengeViewHolder(View itemView) {
            super(itemView);

            titleView = (TextView) itemView.findViewById(R.id.title);
            titleCard = itemView.findViewById(R.id.title_card);
            card = itemView.findViewById(R.id.card);
            coverImage = (CoverImageView) itemView.findViewById(R.id.cover);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The intent is started only from this callback, and LoginGate decides whether
                    // and when the callback runs.
                    LoginGate.requireLogin(context, level, new ActionCallback() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(context, ChallengeModalActivity.class);
                            IntentBuilder builder = new IntentBuilder(intent);
                            // The feature_id and challenge keys match the argument names
                            // ChallengeTasksFragment reads, and that fragment parses the challenge
                            // text back with JsonUtils.
                            builder.put("level", level)
                                    .put("hide_toolbar", true)
                                    .put("feature_id", featureId)
                                    .put("challenge", challenge.toString())
                                    .build();

                            context.startActivity(intent);
                        }
                    });

                }
            });

            // Called once from the constructor, because none of these colors depend on the bound
            // challenge.
            applyColors();
        }

        public void applyColors() {
            colors.applyCardBackground(card);
            titleView.setTextColor(colors.getWhite());
            // The gradient fades from the overlay color at the bottom to clear at the top, behind
            // the white title.
            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                    new int[] {colors.getOverlayColor(),colors.getClearColor()});
            gradientDrawable.setCornerRadius(0f);
            titleCard.setBackground(gradientDrawable);
        }
    }
    @Override
    public ChallengeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ChallengeViewHolder(inflater.inflate(R.layout.challenges_card, parent, false));
    }

    @Override
    public void onBindViewHolder(ChallengeViewHolder holder, int position) {
        final Challenge challenge =  challenges.get(position);
        String title =  challenge.getTitle();
        holder.titleView.setText(title);
        holder.challenge = challenge;

        // Closed challenges hide the cover entirely. The else branch must set it VISIBLE again,
        // because a reused holder may have last shown a closed challenge.
        if(!challenge.isOpen()) {
            holder.coverImage.setVisibility(View.GONE);
        } else {
            holder.coverImage.setVisibility(View.VISIBLE);
            holder.coverImage.setCover(challenge.getCover());
        }
    }

    @Override
    public int getItemCount() {
        return challenges.size();
    }
}
