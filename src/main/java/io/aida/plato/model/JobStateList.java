/*
 * Holds the job states parsed from a JSON array and sorts them once. It looks states up by id and
 * gives the initial transition, which is the default state's transition back to itself.
 */
package io.aida.plato.model;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;

import io.aida.plato.util.JsonUtils;

public class JobStateList extends ArrayList<JobState>
{
    public JobStateList(){}

    public JobStateList(JSONArray json)
    {
        int len = json.length();
        for(int i = 0; i < len; i++)
        {
            add(new JobState(JsonUtils.getObject(json, i)));
        }

        // Sorting happens only here; states added later keep the position they were added at.
        Collections.sort(this);
    }

    /**
     * Linear search returning the first state with an equal id, or null.
     */
    public JobState findById(String id) {
        for (JobState jobState: this) {
            if (jobState.getId().equals(id)) {
                return jobState;
            }
        }
        return null;
    }

    private JobState findDefaultState() {
        for (JobState currentState: this) {
            if (currentState.isDefault()) {
                return currentState;
            }
        }
        return null;
    }

    public JobTransition getInitialTransition() {

        JobState defaultState = findDefaultState();
        // Null when no state is marked default or when the default state has no self-transition.
        return defaultState != null ? defaultState.findTransitionToSelf() : null;
    }

}
