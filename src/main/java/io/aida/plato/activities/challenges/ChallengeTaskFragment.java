/*
 * Shows one task of a challenge: its title, description and type icon, and either a start button
 * or a completed badge with the score. Task, challenge and feature id arrive as arguments.
 * onCreate parses them and opens an answer repository, loadSettings binds the views, refresh
 * builds tinted icon drawables, and onReady fills the views from the stored answer. Tapping start
 * opens the modal that matches the task type, and tapping the badge closes the hosting activity.
 */
package io.aida.plato.activities.challenges;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import de.hdodenhof.circleimageview.CircleImageView;

import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.activities.challenges.gpscheckin.ChallengeTaskGpsCheckinModalActivity;
import io.aida.plato.activities.challenges.qrcode.ChallengeTaskQrCodeModalActivity;
import io.aida.plato.activities.challenges.quiz.ChallengeTaskQuizModalActivity;
import io.aida.plato.activities.challenges.takephoto.ChallengeTaskTakePhotoModalActivity;
import io.aida.plato.model.Challenge;
import io.aida.plato.model.Submission;
import io.aida.plato.model.Task;
import io.aida.plato.repository2.ChallengeAnswerRepository;
import io.aida.plato.util.ImageUtils;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

import java.util.Arrays;

public class ChallengeTaskFragment extends StarterFragment {

    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.description)
    TextView description;

    @BindView(R.id.task_image)
    CircleImageView taskImage;

    @BindView(R.id.completed_image)
    CircleImageView completedImage;

    @BindView(R.id.points)
    TextView points;

    @BindView(R.id.start)
    Button start;

    private Task challengeTask;
    private Challenge challenge;
    private Bitmap okBitmap;
    private Bitmap cameraBitmap;
    private Bitmap locationBitmap;
    private Bitmap qrBitmap;
    /**
     * Feature id from the arguments, passed on to the answer repository and to every task modal.
     */
    private String featureId10;
    /**
     * Answer store for this challenge; populateViews asks it for this task's submission.
     */
    private ChallengeAnswerRepository cardHelper;
    /**
     * Icon drawables, each a tinted bitmap inset by 16 dp; they are built in refresh and read by
     * populateViews, so they stay null until refresh runs.
     */
    private InsetDrawable okDrawable;
    private InsetDrawable cameraDrawable;
    private InsetDrawable locationDrawable;
    private InsetDrawable qrDrawable;
    private InsetDrawable quizDrawable;
    private Bitmap quizBitmap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        this.featureId10 = args.getString("feature_id");
        this.challengeTask = new Task(JsonUtils.parse(args.getString("challenge_task")));
        this.challenge = new Challenge(JsonUtils.parse(args.getString("challenge")));
        // Created here, before any view exists, so populateViews can query it as soon as onReady
        // runs.
        cardHelper = new ChallengeAnswerRepository(getActivity(), featureId10, challenge.getIdentity(), level);
    }

    @Override
    public void onReady() {
        populateViews();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.challenge_task;
    }

    @Override
    protected void loadContent() {
        animateIn();
    }

    @Override
    public void loadSettings() {
        // Binds the annotated fields and click handlers to the inflated view; those fields stay
        // null until this runs.
        ButterKnife.bind(this, getView());
    }

    @Override
    public void setupViews() {

    }

    @OnClick(R.id.start)
    void startTask() {
        // Type checks run in this order and the first match wins; a task of none of these types
        // does nothing on tap. Every branch passes the same extras with the toolbar hidden.
        if (challengeTask.isQuiz()) {
            Intent intent = new Intent(getActivity(), ChallengeTaskQuizModalActivity.class);
            new IntentBuilder(intent).put("level", level).put("hide_toolbar", true).put("challenge_task", challengeTask.toString()).put("feature_id", featureId10).put("challenge", challenge.toString()).build();
            getActivity().startActivity(intent);
        }
        else if (challengeTask.isSurvey()) {
            // A survey task opens the QR-code modal.
            Intent intent = new Intent(getActivity(), ChallengeTaskQrCodeModalActivity.class);
            new IntentBuilder(intent).put("level", level).put("hide_toolbar", true).put("challenge_task", challengeTask.toString()).put("feature_id", featureId10).put("challenge", challenge.toString()).build();
            getActivity().startActivity(intent);
        }
        else if (challengeTask.isPhoto()) {
            Intent intent = new Intent(getActivity(), ChallengeTaskTakePhotoModalActivity.class);
            new IntentBuilder(intent).put("level", level).put("hide_toolbar", true).put("challenge_task", challengeTask.toString()).put("feature_id", featureId10).put("challenge", challenge.toString()).build();
            getActivity().startActivity(intent);
        }
        else if (challengeTask.isCheckin()) {
            Intent intent = new Intent(getActivity(), ChallengeTaskGpsCheckinModalActivity.class);
            new IntentBuilder(intent).put("level", level).put("hide_toolbar", true).put("challenge_task", challengeTask.toString()).put("feature_id", featureId10).put("challenge", challenge.toString()).build();
            getActivity().startActivity(intent);
        }
    }

    @OnClick(R.id.completed_image)
    void onComplete() {
        // Closes the hosting activity and returns to the screen that started it.
        getActivity().finish();
    }

    private void populateViews() {
        this.title.setText(challengeTask.getTitle());
        this.description.setText(challengeTask.getDescription());
        // If no type matches, the icon and button text stay as the layout left them.
        if (challengeTask.isSurvey()) {
            this.taskImage.setImageDrawable(qrDrawable);
            this.start.setText("Scan!");
        }
        else if (challengeTask.isPhoto()) {
            this.taskImage.setImageDrawable(cameraDrawable);
            this.start.setText("Click a Photo");
        }
        else if (challengeTask.isQuiz()) {
            this.taskImage.setImageDrawable(quizDrawable);
            this.start.setText("Answer!");
        }
        else if (challengeTask.isCheckin())  {
            this.taskImage.setImageDrawable(locationDrawable);
            this.start.setText("Check In!");
        }
        // An open challenge uses its first cover item, cast to a URL string, as the background, so
        // its cover needs at least one item; other challenges get a gradient.
        if (challenge.isOpen()) {
            theme.loadBackgroundImage(getView(), (String) challenge.getCover().getItems().get(0));
        }
        else {
            theme.applyGradientBackground(getView());
        }
        // A null submission is handled like an incomplete one and shows the start button.
        Submission submission = cardHelper.getOrCreateAnswer(challengeTask.getId());
        if (submission != null && submission.isComplete()) {
            this.start.setVisibility(View.GONE);
            this.completedImage.setVisibility(View.VISIBLE);
            this.completedImage.setImageDrawable(okDrawable);
            this.points.setVisibility(View.VISIBLE);
            // A scoreFor result of 50, for example, shows "50 points".
            this.points.setText(String.format("%s points", String.valueOf(challengeTask.scoreFor(submission))));
        }
        else {
            this.start.setVisibility(View.VISIBLE);
            this.completedImage.setVisibility(View.GONE);
            this.points.setVisibility(View.GONE);
        }
    }

    @Override
    public void refresh() {
        title.setTextColor(theme.getWhite());
        description.setTextColor(theme.getWhite());
        points.setTextColor(theme.getWhite());
        theme.applySecondaryButtonStyle(Arrays.asList(start));
        taskImage.setFillColor(theme.getPrimaryColor());
        taskImage.setBorderColor(theme.getPrimaryTextColor());
        // The four task icons are tinted with the primary text colour and the tick with white,
        // matching the circle borders set below.
        cameraBitmap = ImageUtils.setColor(getActivity(), R.drawable.camera, theme.getPrimaryTextColor());
        locationBitmap = ImageUtils.setColor(getActivity(), R.drawable.location_black_filled, theme.getPrimaryTextColor());
        qrBitmap = ImageUtils.setColor(getActivity(), R.drawable.qr_selected, theme.getPrimaryTextColor());
        quizBitmap = ImageUtils.setColor(getActivity(), R.drawable.quiz_selected, theme.getPrimaryTextColor());
        okBitmap = ImageUtils.setColor(getActivity(), R.drawable.modal_ok, theme.getWhite());
        // Each bitmap is inset 16 dp on every side, leaving a margin inside the circle view.
        cameraDrawable =  new InsetDrawable(new BitmapDrawable(getActivity().getResources(), cameraBitmap), ImageUtils.dpToPx(getActivity(), 16));
        locationDrawable =  new InsetDrawable(new BitmapDrawable(getActivity().getResources(), locationBitmap), ImageUtils.dpToPx(getActivity(), 16));
        qrDrawable =  new InsetDrawable(new BitmapDrawable(getActivity().getResources(), qrBitmap), ImageUtils.dpToPx(getActivity(), 16));
        quizDrawable =  new InsetDrawable(new BitmapDrawable(getActivity().getResources(), quizBitmap), ImageUtils.dpToPx(getActivity(), 16));
        okDrawable =  new InsetDrawable(new BitmapDrawable(getActivity().getResources(), okBitmap), ImageUtils.dpToPx(getActivity(), 16));
        completedImage.setFillColor(theme.getGreen());
        completedImage.setBorderColor(theme.getWhite());
        // The completed badge gets its icon here; the task icon is chosen later in populateViews
        // by task type.
        completedImage.setImageDrawable(okDrawable);
        taskImage.setFillColor(theme.getPrimaryColor());
        taskImage.setBorderColor(theme.getPrimaryTextColor());
    }
}
