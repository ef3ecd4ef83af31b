/*
 * Holds one assessment parsed from JSON: identity, title, cover, a question limit, flags, and a
 * question bank wrapped in a Survey. calculateScore walks the bank's questions and looks up the
 * user's answer to each in an AssessmentResponse. compareTo orders assessments by time, newest
 * first, with untimed ones last. getQuestionCount caps the number of questions by max_questions.
 */
package io.aida.plato.model;

import static io.aida.plato.util.JsonUtils.*;

import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class Assessment extends JsonModel implements Comparable {

    private final String identity;
    private final String title;
    private final String description;
    private final String featureSelectionId;
    private final CoverList cover;
    private final int maxQuestions;
    private final boolean jumbleQuestions;
    private final boolean closed;
    private final Boolean canViewAfterClosed;
    private final Boolean showCorrectAnswers;
    private final Survey questionBank;
    private final Date time;

    public Assessment(JSONObject json) {
        super(json.toString());
        this.identity = getString(json, "identity");
        this.title = getString(json, "title");
        this.description = getString(json, "description");
        this.featureSelectionId = getString(json, "feature_selection_id", "");
        this.cover = new CoverList(getNested(json, "cover"));
        // A value of -1 means no limit, and getQuestionCount treats it that way.
        this.maxQuestions = getInt(json, "max_questions", -1);
        this.jumbleQuestions = getBoolean(json, "jumble_questions", false);
        this.closed = getBoolean(json, "is_closed", false);
        this.canViewAfterClosed = getBoolean(json, "can_view_after_closed", false);
        this.showCorrectAnswers = getBoolean(json, "show_correct_answers", false);
        // A missing question_bank falls back to an empty object, so questionBank is never null.
        this.questionBank = new Survey(getObject(json, "question_bank", new JSONObject()));
        this.time = getDate(json, "time");
    }

    /**
     * The score is summed over every question in the bank, and each question kind is scored its
     * own way. A question that is not open text, single answer or multiple choice adds nothing.
     */
    public int calculateScore(AssessmentResponse assessmentResponse) {
        int score = 0;
        for(Question question: questionBank.getQuestions()) {
            int pointsPerQuestion = 0;
            // An unanswered question comes back as a Question2 built from an empty object, so
            // response is never null and its options list is never null.
            Question2 response = assessmentResponse.getQuestion(question.getId());

            List<String> selectedOptions = response.getOptions();
            String selectedText = response.getAnswerText();
            QuestionOptionList questionOptions = question.getOptions();
            if(question.isOpenText()) {
                // Open text: the typed answer must equal an option's text exactly, including case.
                // If several options match, the last one's points count, and no match scores 0.
                for(QuestionOption option: questionOptions) {
                    if (selectedText != null && selectedText.equals(option.getOption())) {
                        pointsPerQuestion = option.getPoints();
                    }
                }
                score = score + pointsPerQuestion;
            } else if(question.isSingleAnswer()) {
                // Single answer: the points for every selected option are added together.
                // Selecting options worth 2 and 0 gives 2.
                for(String option: selectedOptions) {
                    pointsPerQuestion =  pointsPerQuestion + question.getPointsFor(option);
                }
                score = score + pointsPerQuestion;
            } else if(question.isMultipleChoice()) {
                // One point only when every correct option was selected.
                boolean perfectMCQ = true;
                // Take options A and B correct and C wrong. Selecting A and B scores 1. Selecting
                // only A, or A, B and C, scores 0. Selected ids that are not among the options
                // have no effect.
                for(QuestionOption option: questionOptions) {
                    // Every correct option must be chosen and no wrong option may be chosen.
                    if (selectedOptions.contains(option.getId()) != option.isCorrect()) {
                        perfectMCQ = false;
                    }
                }
                if (perfectMCQ) {
                    score++;
                }
            }
        }
        return score;
    }

    public String getTitle() {
        return title;
    }

    public boolean isClosed() {
        return this.closed;
    }

    public String getIdentity() {
        return identity;
    }

    public QuestionList getQuestions() {
        return questionBank.getQuestions();
    }

    public Date getTime() {
        return time;
    }

    @Override
    public int compareTo(Object another) {
        // Only an exact Assessment can be compared; a subclass or any other type throws
        // RuntimeException.
        if (!another.getClass().equals(Assessment.class)) {
            throw new RuntimeException("Incompatible comparison");
        }

        Assessment anotherAssessment = (Assessment) another;
        // Assessments with a missing time sort after those that have one.
        if (this.getTime() == null || anotherAssessment.getTime() == null) {
            // When both times are missing the result is 0. When only one is missing, that
            // assessment compares as larger.
            return this.getTime() == anotherAssessment.getTime() ? 0 : (this.getTime() == null ? 1 : -1);
        }
        if (this.getTime().equals(anotherAssessment.getTime())) {
            return 0;
        } else {
            // An earlier time returns 1, so it sorts after a later one and the list runs newest
            // first.
            return this.getTime().before(anotherAssessment.getTime())? 1 : - 1;
        }
    }

    public int getMaxQuestions() {
        return maxQuestions;
    }

    public Boolean getCanViewAfterClosed() {
        return canViewAfterClosed;
    }

    public Boolean getShowCorrectAnswers() {
        return showCorrectAnswers;
    }

    public boolean isJumbleQuestions() {
        return jumbleQuestions;
    }

    public int getQuestionCount() {
        // With max 5 and 8 questions the count is 5. With max 10 and 8 questions it is 8. With -1
        // it is 8.
        return  (getMaxQuestions() != -1 && (getMaxQuestions() <= getQuestions().size())) ? getMaxQuestions() : getQuestions().size();
    }

}
