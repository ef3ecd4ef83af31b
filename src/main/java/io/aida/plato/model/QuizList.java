/*
 * Holds a pageable, newest-first list of quizzes, built from a JSON array or copied from another
 * collection, with lookup by identity.
 */
package io.aida.plato.model;

import java.util.Collection;
import java.util.Collections;

import io.aida.plato.components.cards.PagedCollection;
import io.aida.plato.util.JsonUtils;

import org.json.JSONArray;

public class QuizList extends PagedCollection<Quiz> {

    public QuizList() {

    }

    @Override
    public PagedCollection<Quiz> createEmpty() {
        // Returns a sorted copy holding every quiz in this list.
        return new QuizList(this);
    }

    public QuizList(Collection<? extends Quiz> c) {
        super(c);
        // Sorting uses Quiz.compareTo, which places newer quizzes first.
        Collections.sort(this);
    }

    public QuizList(JSONArray json) {

        int l = json.length();
        for (int i = 0; i < l; i++) {
            add(new Quiz(JsonUtils.getJsonObjectAt(json, i)));
        }
        Collections.sort(this);
    }

    public Quiz findById(String quizId) {
        Quiz found = null;
        for (Quiz quiz : this) {
            // Matches on the "identity" field, not the id that getIdentity returns; null when
            // nothing matches.
            if (quiz.getIdentity3().equals(quizId)) {
                found = quiz;
                break;
            }
        }
        return found;
    }

}
