/*
 * Parses a poll from JSON: its two ids, question, image, closed flag, author name, time and list
 * of options. The options' votes are then summed into totalVotes. That total is recomputed
 * whenever the option list is replaced, and getPercentage and isLeadingOption depend on it. As a
 * FeedEntry, a poll sorts newest first by its time, and equality follows that ordering rather than
 * either id.
 */
package io.aida.plato.model;

import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.collections.Reducer;
import io.aida.plato.util.collections.CollectionFilter;

import java.util.Date;

import org.json.JSONObject;

public class Poll extends JsonModel implements StringMatcher, FeedEntry {

    final private String pollId;
    final private String identity;
    final private String notificationAuthor;
    final private String question;
    /**
     * Not final, because setPollOptions replaces it, and totalVotes must be kept in step with it.
     */
    private PollOptionList pollOptions;
    final private boolean isClosed;
    final private String questionImageUrl;
    private int totalVotes;
    final private Date time;
    final private String featureSelectionId;

    public Poll(JSONObject jsonObject) {
        super(jsonObject.toString());
        pollId=JsonUtils.getString(jsonObject,"id");
        identity=JsonUtils.getString(jsonObject,"identity");
        featureSelectionId= JsonUtils.getString(jsonObject,"feature_selection_id","");
        question = JsonUtils.getString(jsonObject, "question");
        questionImageUrl = JsonUtils.getString(jsonObject,"question_image_url");
        pollOptions = new PollOptionList(JsonUtils.getJSONArray(jsonObject,"poll_options"));
        isClosed=JsonUtils.getBoolean(jsonObject,"is_closed",false);
        notificationAuthor=JsonUtils.getString(jsonObject,"notification_author","");
        time = JsonUtils.getDate(jsonObject,"time");
        // Must run after pollOptions is assigned, since it reads that list.
        computeTotalVotes();
    }

    public boolean isClosed() {
        return isClosed;
    }

    public String getFeatureSelectionId() {
        return featureSelectionId;
    }

    private void computeTotalVotes() {
        // Folds the options starting from 0, adding each option's votes. For example, votes of 3,
        // 5 and 2 give a total of 10.
        totalVotes = CollectionFilter.reduce(pollOptions, new Reducer<PollOption, Integer>() {
            @Override
            public Integer reduce(Integer integer, PollOption pollOption) {
                return pollOption.getVotes()+integer;
            }
        },0);
    }

    public boolean hasVotes(){
        return totalVotes>0;
    }

    public double getPercentage(String optionId){
        // Returning 0 when there are no votes avoids dividing by a zero total.
        if(!hasVotes())return 0;
        PollOption option = pollOptions.findOptionById(optionId);
        // For example, an option with 3 votes out of a total of 12 gives 25.0.
        return ((double)option.getVotes()/ (double)totalVotes)*100;
    }

    @Override
    public String getIdentity() {
        // getIdentity returns the "id" field, while getIdentity2 returns the separate "identity"
        // field.
        return pollId;
    }

    public void setPollOptions(PollOptionList pollOptions) {
        this.pollOptions = pollOptions;
        computeTotalVotes();
    }

    public PollOptionList getPollOptions() {
        return pollOptions;
    }

    public String getQuestion() {
        return question;
    }

    public String getIdentity2(){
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
        return question;
    }

    @Override
    public String getId() {
        // Returns the "notification_author" value, which defaults to "" when absent.
        return notificationAuthor;
    }

    @Override
    public int getPosition() {
        // Returns the drawable resource id of the polls icon.
        return R.drawable.polls;
    }

    @Override
    public String getSubtitle() {
        return "Poll";
    }

    @Override
    public String getImageUrl() {
        return questionImageUrl;
    }

    public String getQuestionImage() {
        return questionImageUrl;
    }

    @Override
    public int compareTo(Object o) {
        // Any argument that is not a FeedEntry throws a RuntimeException.
        if(!(o instanceof FeedEntry))throw new RuntimeException("Incompatible comparison");
        FeedEntry other = (FeedEntry)o;
        // The order is reversed so that a later created time sorts first (newest first). Equal
        // times give 0.
        return (this.getCreatedAt().equals(other.getCreatedAt()))?0:(
                (this.getCreatedAt().before(other.getCreatedAt()))?1:-1
        );
    }

    @Override
    public boolean equals(Object o) {
        if(!(o instanceof FeedEntry))return false;
        // Any two feed entries with the same created time are equal here, even if they are
        // different items.
        return (this.compareTo(o)==0);
    }

    @Override
    public boolean matches(String contentType) {
        // A case-sensitive match against the literal "Poll".
        return contentType.equals("Poll");
    }

    public boolean isLeadingOption(final PollOption option) {
        // When there are no votes, no option is leading.
        if(!hasVotes())return false;
        for(PollOption current: pollOptions){
            // An option leads when no option has more votes, so ties give several leaders. For
            // example, votes of 4, 4 and 1 make both 4-vote options leading.
            if(current.getVotes()>option.getVotes()){
                return false;
            }
        }
        return true;
    }
}
