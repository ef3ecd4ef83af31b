/*
 * Parses a challenge task and scores submissions against it. challengeType selects the kind: 0
 * checkin (also the default), 1 photo, 2 quiz, 3 survey. Questions come from a Survey parsed from
 * question_bank, which is empty when absent. The checkin radius defaults to 10.
 */
package io.aida.plato.model;

import java.util.List;

import org.json.JSONObject;

import io.aida.plato.util.JsonUtils;

public class Task extends RankedItem<Task> {

    private final String id;
    private final String title;
    private final int points;
    private final String description;
    private final int position;
    private final int challengeType;
    private final int checkinRadius;
    private final String qrCodeText;
    private final Survey questionBank;
    private final Location location;

    public Task(JSONObject json) {
        super(json.toString());
        this.id = JsonUtils.getString(json, "id");
        this.title = JsonUtils.getString(json, "title");
        this.points = JsonUtils.optInt(json, "points", 0);
        this.description = JsonUtils.getString(json, "description");
        this.position = JsonUtils.optInt(json, "position", 0);
        this.challengeType = JsonUtils.optInt(json, "challenge_type", 0);
        this.checkinRadius = JsonUtils.optInt(json, "checkin_radius", 10);
        this.qrCodeText = JsonUtils.getString(json, "qr_code_text");
        this.questionBank = new Survey(JsonUtils.optObject(json, "question_bank", new JSONObject()));
        // The location is null when the JSON has none.
        this.location = JsonUtils.optObject(json, "location", (JSONObject)null) != null ? new Location(JsonUtils.optObject(json, "location", (JSONObject)null)) : null;
    }

    public int getCheckinRadius() {
        return checkinRadius;
    }

    /**
     * Tasks that are not quizzes score full points. A quiz counts open-text questions and
     * correctly answered ones, then scales by points with rounding. For example, 3 of 4 with 10
     * points gives 7.5, which rounds to 8.
     */
    public int scoreFor(Submission submission) {
        if (!isQuiz()) return this.points;
        int score = 0;
        final QuestionList questions = this.getQuestions();
        for (Question question : questions) {
            List<String> answers = submission.getAnswer(question.getId()).getOptions();
            if (question.isOpenText() || question.isCorrectlyAnswered(answers)) score++;
        }
        final Double points = new Double(this.points);
        // With no questions the ratio is 0/0, which is NaN. Math.round(NaN) returns 0, so an empty
        // quiz scores 0.
        return (int) Math.round((new Double(score) / new Double(questions.size())) * points);
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int getRank() {
        return position;
    }

    public String getDescription() {
        return description;
    }

    public Location getLocation() {
        return location;
    }

    public String getQrCodeText() {
        return qrCodeText;
    }

    public boolean isQuiz() {
        return challengeType == 2;
    }

    public int getQuestionCount() {
        return questionBank.getQuestions().size();
    }

    public QuestionList getQuestions() {
        return questionBank.getQuestions();
    }

    public boolean isSurvey() {
        return challengeType == 3;
    }

    public boolean isCheckin() {
        return challengeType == 0;
    }

    public boolean isPhoto() {
        return challengeType == 1;
    }
}
