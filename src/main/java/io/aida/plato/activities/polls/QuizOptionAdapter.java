/*
 * Lists one question's options as rows and records the user's choice. Each bind first resets the
 * row to an unanswered look: hidden percentage, zero progress tinted with the primary color, and
 * an unchecked icon. Only for a logged-in user does it then read the stored answers for the quiz
 * and check the option saved for this question. On a closed poll, options with positive points get
 * accent styling and alternate-color icons. Tapping a row requires login; if the poll is open, the
 * tap replaces this question's answer with the tapped option, saves the answers and redraws every
 * row.
 */
package io.aida.plato.activities.polls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import io.aida.plato.model.Quiz;
import io.aida.plato.model.QuizAnswers;
import io.aida.plato.model.QuizOption;
import io.aida.plato.model.QuizQuestion;
import io.aida.plato.activities.base.BaseViewHolder;
import io.aida.plato.activities.base.StringResolver;
import io.aida.plato.activities.base.ThemeHelper;
import io.aida.plato.repository2.QuizResultRepository;
import io.aida.plato.util.ActionCallback;
import io.aida.plato.util.ImageUtils;
import io.aida.plato.util.JsonArrayBuilder;
import io.aida.plato.util.JsonBuilder;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.LoginGate;
import io.aida.plato.Level;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuizOptionAdapter extends RecyclerView.Adapter<QuizOptionAdapter.OptionHolder> {

    private final LayoutInflater inflater;
    private final ThemeHelper theme;
    private final StringResolver actionHelper;
    private final QuizResultRepository featureStore;
    /**
     * The four icons are rendered once in the constructor. The plain pair uses the card text
     * color; the Alt pair uses the secondary text color and is meant for scored options on closed
     * polls.
     */
    private final Bitmap checkedIcon;
    private final Bitmap uncheckedIcon;
    private final Bitmap checkedIconAlt;
    private final Bitmap uncheckedIconAlt;
    private Context context;
    private Level host;
    private Quiz poll;
    private QuizQuestion optionSource;
    /**
     * Shared by bind and click, and re-read from the store by each of them before use.
     */
    private QuizAnswers answers;

    public QuizOptionAdapter(Context context, Quiz poll, QuizQuestion optionSource, Level hostApp, String featureId){
        this.poll = poll;
        this.optionSource = optionSource;
        host = hostApp;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        theme = new ThemeHelper(context, hostApp);
        featureStore = new QuizResultRepository(context,featureId, hostApp);
        // Rendering here rather than per bind avoids decoding and tinting a bitmap for every row
        // shown.
        this.checkedIcon = ImageUtils.loadBitmap(context, R.drawable.poll_checked, theme.getCardTextColor());
        this.uncheckedIcon = ImageUtils.loadBitmap(context, R.drawable.poll_unchecked, theme.getCardTextColor());
        this.checkedIconAlt = ImageUtils.loadBitmap(context, R.drawable.poll_checked, theme.getSecondaryTextColor());
        this.uncheckedIconAlt = ImageUtils.loadBitmap(context, R.drawable.poll_unchecked, theme.getSecondaryTextColor());
        this.actionHelper = new StringResolver(context, hostApp);
    }

    public OptionHolder createHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.quiz_option_card, parent, false);
        return new OptionHolder(view);
    }

    public void bindOption(final OptionHolder holder, int positon){
        // positon indexes the same options list that getItemCount counts.
        final QuizOption option = optionSource.getOptions().get(positon);

        String optionTitle = option.getOption();
        holder.titleView.setText(optionTitle);
        holder.option = option;

        // Recycled holders may carry an earlier row's state, so every visual part is reset before
        // anything is decided for this option.
        holder.percentageText.setVisibility(View.GONE);

        // progress_bar_selected must have at least three layers. The third is tinted with the
        // primary color using SRC_ATOP, so only its painted pixels change color.
        LayerDrawable progressDrawable = (LayerDrawable)context.getResources().getDrawable(R.drawable.progress_bar_selected);
        Drawable progressLayer = progressDrawable.getDrawable(2);
        progressLayer.setColorFilter(theme.getPrimaryColor(), PorterDuff.Mode.SRC_ATOP);
        holder.percentageBar.setProgressDrawable(progressDrawable);
        holder.percentageBar.setProgress(0);

        // These defaults stand for users who are not logged in, because the block below runs only
        // after login.
        holder.statusIcon.setImageBitmap(uncheckedIcon);
        holder.applyTheme();

        // Every row but the last gets a colored divider. With 4 options, positions 0 to 2 are
        // colored and position 3 is not.
        if(positon != getItemCount()-1) {
            holder.dividerView.setBackgroundColor(theme.getCardTextColor());
        }

        // Marks the user's saved answer for this option
        LoginGate.ifLoggedIn(context, new ActionCallback() {
            @Override
            public void run() {
                // Scored options of a closed poll switch to accent styling with the Alt unchecked
                // icon. This also covers the case where the user never picked them.
                if(option.getPoints() > 0 && poll.isClosed()) {
                    theme.applyAccentStyle(holder.cardView, Arrays.asList(holder.titleView, holder.percentageText));
                    holder.statusIcon.setImageBitmap(uncheckedIconAlt);
                }

                // Answers are looked up by the quiz identity and stored per question id.
                answers = featureStore.findById(poll.getIdentity());
                if(answers != null){
                    // The array for this question holds option ids. Each entry is compared with
                    // this option, and a match swaps in the checked icon, using the Alt variant
                    // where the accent styling was applied above.
                    JSONArray checked = answers.getAnswerArray(optionSource.getId());
                    if(checked != null) {
                        for(int x = 0; x < checked.length(); x++){
                            if(option.getId().equals(JsonUtils.getString(checked, x))){
                                if(option.getPoints() > 0 && poll.isClosed()) {
                                    holder.statusIcon.setImageBitmap(checkedIconAlt);
                                } else {
                                    holder.statusIcon.setImageBitmap(checkedIcon);
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return optionSource.getOptions().size();
    }

    @Override
    public OptionHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(OptionHolder baseViewHolder, int i) {
        bindOption(baseViewHolder, i);
    }

    /**
     * Row views for one option. The click listener set here captures the holder's own option
     * field, which bind assigns each time the holder is reused.
     */
    public class OptionHolder extends BaseViewHolder{
        public final TextView titleView;
        public final TextView percentageText;
        public final ImageView statusIcon;
        public QuizOption option;
        private final View dividerView;
        private final ProgressBar percentageBar;
        private final View cardView;

        public OptionHolder(View someView){
            super(someView);
            this.titleView = (TextView)someView.findViewById(io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R.id.title);
            this.percentageText = (TextView)someView.findViewById(R.id.percentage_text);
            this.statusIcon = (ImageView)someView.findViewById(R.id.status);
            this.cardView = someView.findViewById(R.id.card);
            this.dividerView = someView.findViewById(R.id.divider);
            this.percentageBar = (ProgressBar)someView.findViewById(R.id.percentage_bar);
            someView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoginGate.requireLogin(context, host, new ActionCallback() {
                        @Override
                        public void run() {
                            // Taps on a closed poll do nothing.
                            if(!poll.isClosed()){

                                // Re-read on each tap so the latest saved answers are the base,
                                // not whatever an earlier bind left in the field.
                                answers = featureStore.findById(poll.getIdentity());
                                // With nothing saved yet for this quiz, the answers start from an
                                // empty quiz_answers object.
                                if(answers == null){
                                    JSONObject answersWrapper = new JsonBuilder()
                                            .put("quiz_id", poll.getIdentity())
                                            .put("quiz_answers", new JSONObject())
                                            .build();
                                    answers = new QuizAnswers(answersWrapper);
                                }

                                JSONObject checkedOptions = answers.getAnswers();

                                try {
                                    // put replaces any earlier array for this question, so only
                                    // one option per question is kept. {"q1":["a"]} becomes
                                    // {"q1":["b"]} after tapping option b, and other questions'
                                    // entries are untouched.
                                    checkedOptions.put(optionSource.getId(),
                                            new JsonArrayBuilder().add(option.getId())
                                                    .build());
                                } catch (JSONException e) {
                                    // run cannot throw checked exceptions, so the JSONException is
                                    // rethrown unchecked.
                                    throw new RuntimeException(e);
                                }

                                JSONObject results = new JsonBuilder()
                                        .put("quiz_id", poll.getIdentity())
                                        .put("quiz_answers", checkedOptions)
                                        .build();

                                // A new wrapper with the same quiz_id and the updated map is
                                // saved.
                                featureStore.save(new QuizAnswers(results));

                                // Every row is rebound so the checked icon moves off the
                                // previously chosen option.
                                notifyDataSetChanged();
                            }
                        }
                    });
                }
            });

            applyTheme();
        }

        /**
         * Restores the card style on the title and percentage text. Bind calls this so that accent
         * styling left on a recycled holder is undone.
         */
        public void applyTheme(){
            theme.applyCardStyle(cardView, Arrays.asList(
                    titleView,
                    percentageText
               )
            );
        }
    }
}
