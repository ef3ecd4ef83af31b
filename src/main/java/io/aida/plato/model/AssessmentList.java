/*
 * A paged collection of Assessments, kept sorted by Assessment.compareTo whether it is built from
 * a JSON array or from another collection. findByTitle matches on identity, not title.
 */
package io.aida.plato.model;

import static io.aida.plato.util.JsonUtils.*;

import java.util.Collection;
import java.util.Collections;

import org.json.JSONArray;

import io.aida.plato.components.cards.PagedCollection;

@SuppressWarnings("serial")
public class AssessmentList extends PagedCollection<Assessment> {
	
	public AssessmentList() {
		super();
	}

	// Returns a copy holding the same assessments.
	@Override
	public PagedCollection<Assessment> createEmpty() {
		// The copy constructor sorts again, so this returns a sorted copy.
		return new AssessmentList(this);
	}

	public AssessmentList(Collection<? extends Assessment> collection) {
		super(collection);
		Collections.sort(this);
	}
	
	public AssessmentList(JSONArray surveys) {
		super();
		
		int count = surveys.length();
		for(int i=0;i<count;i++) {
			add(new Assessment(getObject(surveys, i)));
		}
		
		Collections.sort(this);
	}

    public Assessment findByTitle(String assessmentId) {
        for (Assessment assessment: this) {
            // Returns the first assessment whose identity equals the argument, or null when none
            // match.
            if (assessment.getIdentity().equals(assessmentId)){
                return assessment;
            }
        }
        return null;
    }
}
