/*
 * A poll parsed from JSON, with a title, description, cover images, a closed flag, a question bank
 * and a timestamp. It can be searched by title through StringMatcher. Its natural order puts later
 * times first. canAnswer combines the closed flag and the repeat-answer flag with the state of a
 * Survey2.
 */
package io.aida.plato.model;

import java.util.Date;

import org.json.JSONObject;

import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.StringUtils;

public class Poll2 extends JsonModel implements StringMatcher, Comparable {

    private final String identity;
    private final String title;
    private final String description;
    private final String featureSelectionId;
    private final CoverList cover;
    private final boolean closed;
    private final Survey questionBank;
    private final Date time;
    private final boolean canAnswerAgain;

    public Poll2(JSONObject jItem) {
        super(jItem.toString());
        this.identity = JsonUtils.getString(jItem, "identity");
        this.title = JsonUtils.getString(jItem, "title");
        this.description = JsonUtils.getString(jItem, "description");
        // A missing feature selection id becomes "" rather than null.
        this.featureSelectionId = JsonUtils.getOrDefault(jItem, "feature_selection_id", "");
        this.cover = new CoverList(JsonUtils.getArray(jItem, "cover"));
        this.closed = JsonUtils.getOrDefault(jItem, "is_closed", false);
        // A missing "question_bank" gives an empty Survey, so getQuestions and getQuestionCount
        // still have an object to call.
        this.questionBank = new Survey(JsonUtils.getOrDefault(jItem,"question_bank",new JSONObject()));
        this.time = JsonUtils.getDate(jItem,"time");
        this.canAnswerAgain = JsonUtils.getOrDefault(jItem,"can_answer_again", false);
    }

    public String getTitle() {
        return title;
    }


    public boolean isClosed() {
        return closed;
    }

    public String getIdentity(){
        return identity;
    }

    public QuestionList getQuestions(){
        return questionBank.getQuestions();
    }

    public Date getTime() {
        return time;
    }

    /**
     * Only an exact Poll2 may be compared; any other class, subclasses included, throws. Both
     * times must be non-null.
     */
    @Override
    public int compareTo(Object another) {
        Class myClass = Poll2.class;
        if (!another.getClass().equals(myClass))
            throw new RuntimeException("Incompatible comparison");
        Poll2 pollMap = (Poll2) another;
        // Ordering is newest first: if this time is before the other's, the result is 1, so this
        // poll sorts after the other. Equal times give 0.
        return getTime().equals(pollMap.getTime()) ? 0 : getTime().before(pollMap.getTime()) ? 1 : -1;
    }

    /**
     * True when the poll is closed, or when repeat answers are off and a non-null survey reports
     * complete. An open poll with a null survey gives false.
     */
    public boolean canAnswer(Survey2 second) {
        return closed || (!canAnswerAgain && second != null && second.isComplete());
    }

    public int getQuestionCount(){
        return getQuestions().size();
    }

    /**
     * Empty text matches every poll; otherwise the title must contain the text, ignoring case.
     */
    @Override
    public boolean matches(String text) {
        return StringUtils.isEmpty(text) || getTitle().toLowerCase().contains(text.toLowerCase());
    }

}
