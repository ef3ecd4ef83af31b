/*
 * Binds each task of a challenge to a row card that shows one of three states: the task's kind
 * icon with the current user's pulsing avatar, a lock, or an ok mark with points. The constructor
 * builds all icon drawables and the answer store once. onBindViewHolder then reads each task's
 * stored answer, and isOpenTask checks the previous task's answer to choose the state. The row's
 * click listener repeats that check on the position and answer saved in the holder before it
 * starts the task activity. Holders are recycled, so every bind first resets alpha, scale,
 * visibility and any running pulse.
 */
package io.aida.plato.activities.challenges;

import agency.tango.android.avatarview.views.AvatarView;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.InsetDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.hdodenhof.circleimageview.CircleImageView;

import io.aida.plato.Level;
import io.aida.plato.model.Attendee;
import io.aida.plato.model.Challenge;
import io.aida.plato.model.Submission;
import io.aida.plato.model.Task;
import io.aida.plato.model.TaskList;
import io.aida.plato.activities.base.BaseViewHolder;
import io.aida.plato.activities.base.ThemeHelper;
import io.aida.plato.repository2.ChallengeAnswerRepository;
import io.aida.plato.repository2.UserManager;
import io.aida.plato.util.ImageUtils;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

/**
 * Shows a challenge's tasks as a vertical chain in which a task can be opened only when it is
 * complete or is the first one after the last completed task. Which tasks are unlocked is worked
 * out from the stored progress of each task and the task before it.
 */
public class ChallengeTasksAdapter extends RecyclerView.Adapter<ChallengeTasksAdapter.ViewHolder> {

    /**
     * Tasks in display order. Position in this list is also the unlock order that isOpenTask
     * follows.
     */
    private final TaskList tasks;
    private final Level level;
    private final LayoutInflater inflater;
    private final Context context;
    private final Challenge challenge;
    /**
     * Answer store scoped by the feature id and challenge identity passed in the constructor.
     * Binding and isOpenTask look up task answers in it by task id.
     */
    private final ChallengeAnswerRepository progressManager;
    private final ThemeHelper colors;
    private final String featureId;
    /**
     * Loads the avatar shown on the open task from pulseSettings' photo URL and first name.
     */
    private final agency.tango.android.avatarview.loader.PicassoLoader pulseAnimator;
    /**
     * The current user, read once in the constructor. Its photo and name fill the open task's
     * avatar.
     */
    private final Attendee pulseSettings;

    private final Bitmap cameraIcon;
    private final Bitmap locationIcon;
    private final Bitmap qrIcon;
    private final Bitmap quizIcon;
    private final Bitmap lockIcon;
    private final Bitmap okIcon;

    private final InsetDrawable cameraDrawable;
    private final InsetDrawable locationDrawable;
    private final InsetDrawable qrDrawable;
    private final InsetDrawable quizDrawable;
    private final InsetDrawable lockDrawable;
    private final InsetDrawable okDrawable;


    public ChallengeTasksAdapter(Context context, Challenge challenge, TaskList tasks, Level level, String featureId) {
        this.challenge = challenge;
        this.tasks = tasks;
        this.level = level;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.featureId = featureId;
        this.colors = new ThemeHelper(context, level);

        // Each icon is tinted once here and shared by every row, so binding only swaps drawables.
        // The ok mark is tinted dark gray, and the others use the theme's primary text color.
        cameraIcon = ImageUtils.getTintedBitmap(context, R.drawable.camera, colors.getPrimaryTextColor());
        locationIcon = ImageUtils.getTintedBitmap(context, R.drawable.location_black_filled, colors.getPrimaryTextColor());
        qrIcon = ImageUtils.getTintedBitmap(context, R.drawable.qr_selected, colors.getPrimaryTextColor());
        quizIcon = ImageUtils.getTintedBitmap(context, R.drawable.quiz_selected, colors.getPrimaryTextColor());
        lockIcon = ImageUtils.getTintedBitmap(context, R.drawable.lock_filled, colors.getPrimaryTextColor());
        okIcon = ImageUtils.getTintedBitmap(context, R.drawable.ok, colors.getDarkGray());
        // Each bitmap is wrapped with a 16dp inset, so the glyph is drawn 16dp in from every edge
        // of the circular image.
        cameraDrawable = new InsetDrawable(new BitmapDrawable(context.getResources(),cameraIcon), ImageUtils.dpToPx(context, 16));
        locationDrawable = new InsetDrawable(new BitmapDrawable(context.getResources(),locationIcon), ImageUtils.dpToPx(context, 16));
        qrDrawable = new InsetDrawable(new BitmapDrawable(context.getResources(),qrIcon), ImageUtils.dpToPx(context, 16));
        quizDrawable = new InsetDrawable(new BitmapDrawable(context.getResources(),quizIcon), ImageUtils.dpToPx(context, 16));
        lockDrawable = new InsetDrawable(new BitmapDrawable(context.getResources(),lockIcon), ImageUtils.dpToPx(context, 16));
        okDrawable = new InsetDrawable(new BitmapDrawable(context.getResources(),okIcon), ImageUtils.dpToPx(context, 16));


        progressManager = new ChallengeAnswerRepository(context, featureId, challenge.getIdentity(), level);

        pulseAnimator = new agency.tango.android.avatarview.loader.PicassoLoader();

        UserManager userManager = new UserManager(context, level);
        pulseSettings = userManager.getCurrentUser();
    }

    /**
     * Holds the row views plus the task, position and answer saved by the most recent bind. The
     * click listener reads these values.
     */
    public class ViewHolder extends BaseViewHolder {

        public Task task;
        public int position;

        @BindView(R.id.task_image)
        public CircleImageView taskImage;

        @BindView(R.id.status_image)
        public CircleImageView statusImage;

        @BindView(R.id.profile_image)
        public AvatarView profileImage;

        @BindView(R.id.points)
        public TextView points;

        public Submission progress;

        /**
         * Kept so that the next bind of this holder can cancel a pulse still running from its
         * previous task.
         */
        public ObjectAnimator pulseAnimation;

        @BindView(R.id.top_bar)
        public View topBar;

        @BindView(R.id.bottom_bar)
        public View bottomBar;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            // Set once per holder. It reads task, position and progress from fields that each bind
            // overwrites, so it acts on the row currently shown.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // This repeats the unlock rule from binding, using the stored progress at
                    // click time.
                    if(progress.isComplete() || isOpenTask(position)) {
                        Intent intent = new Intent(context, ChallengeTaskModalActivity.class);
                        IntentBuilder builder = new IntentBuilder(intent);
                        // Task and challenge are passed as their toString() text, not as objects.
                        builder.put("level", level)
                                .put("challenge_task", task.toString())
                                .put("feature_id", featureId)
                                .put("hide_toolbar", true)
                                .put("challenge", challenge.toString())
                                .build();

                        context.startActivity(intent);
                    }
                }
            });
        }

        /**
         * Sets only the colors that don't depend on task state. onBindViewHolder calls it first,
         * so the state-specific border and alpha set later take precedence.
         */
        public void applyColors() {
            taskImage.setFillColor(colors.getPrimaryColor());
            taskImage.setBorderColor(colors.getPrimaryColor());
            topBar.setBackgroundColor(colors.getPrimaryTextColor());
            bottomBar.setBackgroundColor(colors.getPrimaryTextColor());
            points.setTextColor(colors.getWhite());
        }
    }

    @Override
    public ChallengeTasksAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.challenge_task_card, parent, false));
    }

    @Override
    public void onBindViewHolder(ChallengeTasksAdapter.ViewHolder holder, int position) {
        holder.applyColors();
        // A recycled holder may still be pulsing from its last task, so the pulse is cancelled and
        // the scale reset to 1. Without this, a locked or completed row could keep an enlarged,
        // animating avatar.
        holder.profileImage.clearAnimation();
        if(holder.pulseAnimation != null) {
            holder.pulseAnimation.cancel();
            holder.pulseAnimation = null;
        }
        holder.profileImage.setScaleX(1f);
        holder.profileImage.setScaleY(1f);
        // The first row has no task above it, so its connecting top bar is removed. Every other
        // row shows the bar.
        if(position == 0) {
            holder.topBar.setVisibility(View.GONE);
        } else {
            holder.topBar.setVisibility(View.VISIBLE);
        }
        holder.topBar.setAlpha(1f);
        holder.bottomBar.setAlpha(1f);

        final Task task =  tasks.get(position);
        // These defaults fit the open state. The complete and locked branches below hide the
        // avatar and show the status icon instead.
        holder.points.setVisibility(View.INVISIBLE);
        holder.statusImage.setVisibility(View.INVISIBLE);
        holder.profileImage.setVisibility(View.VISIBLE);
        holder.task = task;
        holder.taskImage.setAlpha(1f);
        holder.taskImage.setBorderColor(colors.getPrimaryColor());
        // Picks one icon per task kind, checked in this order. A task that matches none of these
        // checks keeps whatever drawable the reused view showed before.
        if(task.isSurvey()) {
            holder.taskImage.setImageDrawable(qrDrawable);
        } else if(task.isCheckin()) {
            holder.taskImage.setImageDrawable(cameraDrawable);
        } else if(task.isQuiz()) {
            holder.taskImage.setImageDrawable(quizDrawable);
        } else if(task.isPhoto()) {
            holder.taskImage.setImageDrawable(locationDrawable);
        }
        Submission progress = progressManager.getOrCreateAnswer(task.getId());
        // The answer and position are saved on the holder so the click handler later applies the
        // same unlock rule to the same data.
        holder.progress = progress;
        holder.position = position;

        // The states are chosen by priority. A completed task shows the ok mark and its score even
        // when the task before it is incomplete. Otherwise the task is open when isOpenTask allows
        // it, and locked when it doesn't.
        if(progress.isComplete()) {
            holder.taskImage.setBorderColor(colors.getWhite());
            holder.taskImage.setAlpha(.9f);
            holder.topBar.setAlpha(1f);
            holder.bottomBar.setAlpha(1f);
            holder.profileImage.setVisibility(View.INVISIBLE);
            holder.statusImage.setVisibility(View.VISIBLE);
            holder.statusImage.setImageDrawable(okDrawable);
            holder.points.setVisibility(View.VISIBLE);
            // For example, a scoreFor result of 20 is shown as "20 points".
            holder.points.setText(String.format("%s points", String.valueOf(task.scoreFor(progress))));
        } else if(isOpenTask(position)){
            holder.topBar.setAlpha(1f);
            // Only the bar below the open task is dimmed, marking where progress stops in the
            // chain.
            holder.bottomBar.setAlpha(.3f);


            pulseAnimator.loadImage(holder.profileImage, pulseSettings.getPhotoUrl(), pulseSettings.getFirstName());

            holder.taskImage.setBorderColor(colors.getWhite());
            // The scale runs from the current value to 1.08 and back every 1200ms for as long as
            // the view lives, unless the next bind of this holder cancels it.
            ObjectAnimator pulseAnimation = ObjectAnimator.ofPropertyValuesHolder(holder.profileImage,
                    PropertyValuesHolder.ofFloat("scaleX", 1.08f),
                    PropertyValuesHolder.ofFloat("scaleY", 1.08f));

            pulseAnimation.setDuration(1200);
            pulseAnimation.setRepeatCount(ObjectAnimator.INFINITE);
            pulseAnimation.setRepeatMode(ObjectAnimator.REVERSE);
            pulseAnimation.start();
            holder.pulseAnimation = pulseAnimation;
        } else {
            // Locked rows have both bars and the task icon dimmed to 30%, and the lock icon
            // replaces the avatar.
            holder.topBar.setAlpha(.3f);
            holder.bottomBar.setAlpha(.3f);
            holder.taskImage.setAlpha(.3f);
            holder.profileImage.setVisibility(View.INVISIBLE);
            holder.statusImage.setVisibility(View.VISIBLE);
            holder.statusImage.setImageDrawable(lockDrawable);
        }
    }

    /**
     * Returns true for position 0, or when the task just above this one is complete. For tasks A,
     * B and C with only A complete, position 0 is open, 1 is open because A is complete, and 2 is
     * locked because B is not. It calls tasks.get(position - 1), so position must be a valid
     * index.
     */
    private boolean isOpenTask(int position) {
        return position == 0 || progressManager.getOrCreateAnswer(tasks.get(position - 1).getId()).isComplete();
    }

    @Override
    public int getItemCount() {
        return tasks.size();
    }


}
