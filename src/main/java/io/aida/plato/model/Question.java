/*
 * Represents one survey question parsed from JSON, with its option list, a numeric question_type
 * and a position used as its sort rank. It scores a chosen option by id, classifies the type code,
 * and checks a set of chosen option ids against the options flagged correct. Options are loaded in
 * array order without sorting.
 */
package io.aida.plato.model;

import java.util.List;

import io.aida.plato.util.JsonUtils;

import org.json.JSONObject;

public class Question extends RankedItem<Question> {

    // [
    //   {
    //     "options": [
    //       {
    //         "option": "The 'throw' statement",
    //         "is_correct_answer": null,
    //         "points": 0,
    //         "position": 2,
    //         "id": "d27eb6d7-d48b-4373-ae52-23c1339db097"
    //       },
    //       {
    //         "option": "The 'exception' statement",
    //         "is_correct_answer": null,
    //         "points": 1,
    //         "position": 3,
    //         "id": "45d8615c-c6b5-4ea5-9637-968bbdc8e1c0"
    //       },
    //       {
    //         "option": "The 'catch' statement",
    //         "is_correct_answer": null,
    //         "points": 2,
    //         "position": 4,
    //         "id": "7b051a71-f3f1-4a08-a111-79f5ee2fde63"
    //       }
    //     ],
    //     "question": "How can you handle exceptions for a SQL database in a Java Program?",
    //     "position": 6,
    //     "question_type": 1,
    //     "id": "893c7870-9361-4f93-ad69-8e1b334e1cd6"
    //   }
    // ]

    private final String id;
    private final String question;
    private int position;
    private int type;
    private final String imageUrl;

    private QuestionOptionList options;

    public Question(JSONObject json) {
        super(json.toString());

        this.id = JsonUtils.getString(json, "id");
        this.question = JsonUtils.getString(json, "question");
        this.position = JsonUtils.getInt(json, "position", 0);
        // Type codes: 0 single answer, 1 multiple choice, 2 open text; any other value leaves all
        // three checks below false.
        this.type = JsonUtils.getInt(json, "question_type", 0);
        // A missing image URL becomes the empty string instead of null.
        this.imageUrl = JsonUtils.getString(json, "question_image_url", "");
        this.options = new QuestionOptionList(JsonUtils.getJsonArray(json, "options"));
    }

    public String getId() {
        return id;
    }

    public QuestionOptionList getOptions() {
        return options;
    }

    public String getQuestion() {
        return question;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public boolean equals(Object obj) {
        // Equality rests only on compareRank returning 0, not on the id.
        return (obj instanceof Question) && (compareRank((Question)obj)==0);
    }

    @Override
    public int getRank() {
        return position;
    }

    public int getPointsFor(String questionOptionId) {
        // Scans options in order and takes the first one whose id matches; an unknown id scores 0.
        // With options worth 0, 1 and 2, passing the id of the third yields 2.
        int points = 0;

        for (QuestionOption option : options) {
            if (option.getId().equals(questionOptionId)) {
                points = option.getPoints();
                break;
            }
        }

        return points;
    }

    public boolean isSingleAnswer() {
        return type == 0;
    }

    public boolean isMultipleChoice() {
        return type == 1;
    }

    public boolean isOpenText() {
        return type == 2;
    }

    /**
     * The answer is right only when it holds every option flagged correct and no more ids than
     * there are correct options. With correct options A and B, [A, B] gives true, [A] fails on B,
     * and [A, B, C] has 3 ids against 2 correct so returns false. With no correct options, only an
     * empty list passes.
     */
    public boolean isCorrectlyAnswered(List<String> answerIds) {

        boolean correct = false;
        int correctOptions = 0;

        for (QuestionOption option : options) {
            if (option.isCorrect()) {
                correctOptions += 1;
                // Returning here stops the scan at the first correct option the answer lacks.
                if (!answerIds.contains(option.getId()))
                    return false;
            }

        }

        // Comparing sizes rejects extra ids, since the loop only checks that correct ones are
        // present.
        if (correctOptions == answerIds.size()) correct = true;

        return correct;
    }

}
