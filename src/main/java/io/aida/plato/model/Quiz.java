/*
 * Parses a quiz from JSON, including its cover, closed flag and questions with their point-bearing
 * options, and acts as a feed entry. computeScore looks up each question's chosen option ids in a
 * QuizAnswers object and sums their points, while getTotalPoints sums the points of every option
 * offered. Feed ordering puts newer quizzes first and equality follows creation time.
 */
package io.aida.plato.model;

import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;
import io.aida.plato.util.JsonUtils;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class Quiz extends JsonModel implements FeedEntry {

    private final String id;
    private final String identity;
    private final String title;
    private final String description;
    private final String featureSelectionId;
    private final CoverList cover;
    private final boolean closed;
    private final QuizQuestionList questions;
    private final Date time;

    public Quiz(JSONObject json) {
        super(json.toString());

        this.id = JsonUtils.getString(json, "id");
        // Two ids are kept: getIdentity returns "id" while getIdentity3 returns "identity", and
        // QuizList.findById matches on the latter.
        this.identity = JsonUtils.getString(json, "identity");
        this.title = JsonUtils.getString(json, "title");
        this.description = JsonUtils.getString(json, "description");
        this.featureSelectionId = JsonUtils.getString(json, "feature_selection_id", "");
        this.cover = new CoverList(JsonUtils.getJsonArray(json, "cover"));
        this.closed = JsonUtils.getBoolean(json, "is_closed", false);
        // Questions arrive sorted by rank, since QuizQuestionList sorts on construction.
        this.questions = new QuizQuestionList(JsonUtils.getJsonArray(json, "quiz_questions"));
        this.time = JsonUtils.getDate(json, "time");
    }

    /**
     * For each question the chosen ids are looked up by question id, and a question with no entry
     * adds nothing. Example: choosing options worth 1 and 2 on one question and none elsewhere
     * scores 3. An id listed twice counts twice, and an id not among the options adds 0.
     */
    public int computeScore(QuizAnswers answers) {

        int score = 0;
        for (QuizQuestion question : questions) {
            JSONArray optionIds = answers.getAnswerArray(question.getId());
            if (optionIds != null) {
                for (int i = 0; i < optionIds.length(); i++)
                    score += question.getPointsFor(JsonUtils.getStringAt(optionIds, i));
            }
        }
        return score;
    }


    public String getTitle3() {
        return title;
    }

    public CoverList getCover() {
        return cover;
    }

    public String getDescription() {
        return description;
    }

    public boolean isClosed() {
        return closed;
    }

    public String getFeatureSelectionId() {
        return featureSelectionId;
    }

    @Override
    public String getIdentity() {
        return id;
    }

    public String getIdentity3() {
        return identity;
    }

    @Override
    public Date getCreatedAt() {
        return time;
    }

    @Override
    public Date getTimestamp() {
        return getCreatedAt();
    }

    @Override
    public String getTitle() {
        // The feed title shows the description; the quiz title is available through getTitle3.
        return description;
    }

    @Override
    public String getId() {
        return "Quiz";
    }

    @Override
    public int getPosition() {
        return R.drawable.quiz;
    }

    @Override
    public String getSubtitle() {
        return "Quiz";
    }

    @Override
    public String getImageUrl() {
        return null;
    }

    @Override
    public int compareTo(Object another) {
        if (another instanceof FeedEntry) {
            FeedEntry other = (FeedEntry)another;

            return getCreatedAt().equals(other.getCreatedAt()) ? 0 :
                    (getCreatedAt().before(other.getCreatedAt()) ? 1 : -1);
        } else
            throw new RuntimeException("Incompatible comparison");

    }

    @Override
    public boolean equals(Object obj) {
        return (obj instanceof FeedEntry) && (this.compareTo(obj)==0);
    }

    public QuizQuestionList getQuestions() {
        return questions;
    }

    /**
     * Adds every option's points, not just those marked correct; one question with options worth
     * 0, 1 and 2 totals 3.
     */
    public int getTotalPoints() {

        int score = 0;
        for (QuizQuestion question : questions) {
            for (QuizOption option : question.getOptions()) {
                score += option.getPoints();
            }
        }

        return score;
    }
}
