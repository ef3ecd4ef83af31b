/*
 * List of Respondent entries with two linear lookups, each returning the first match or null.
 */
package io.aida.plato.model;

import java.util.ArrayList;
import java.util.Collection;

public class EntryList extends ArrayList<Respondent> {

    public EntryList() {
    }

    public EntryList(Collection<? extends Respondent> items) {
        super(items);
    }

    public Respondent findByIdentity(String entryId) {
        for (Respondent entry : this) {
            if (entry.getIdentity().equals(entryId)) return entry;
        }
        return null;
    }

    /**
     * Matches when any of an entry's answers has an id equal to questionId. Entries are scanned in
     * list order.
     */
    public Respondent findByAnswer(String questionId) {
        for (Respondent entry : this) {
            for (Attendee answer : entry.getAnswers()) {
                if (answer.getId().equals(questionId)) return entry;
            }
        }
        return null;
    }
}
