/*
 * Holds job fields parsed from a JSON array and filters them in two ways: by a worker transition,
 * giving a yes/no answer, or by a job state, giving a new list. Each filter pairs a visibility
 * flag with a membership check. The "shown" variants test worker visibility and the "editable"
 * variants test customer visibility.
 */
package io.aida.plato.model;

import java.util.ArrayList;

import org.json.JSONArray;

import io.aida.plato.util.JsonUtils;

public class AdditionalJobFieldList extends ArrayList<JobField> {

    public AdditionalJobFieldList() {}

    /**
     * Builds one JobField per array element and keeps the array order.
     */
    public AdditionalJobFieldList(final JSONArray json) {
        int len = json.length();
        for (int i = 0; i < len; i++) {
            add(new JobField(JsonUtils.getObject(json, i)));
        }
    }

    /**
     * Stops at the first field that is both worker-visible and linked to the transition; an empty
     * list gives false.
     */
    public boolean hasShownFieldFor(final JobTransition workerTransition) {
        for (JobField jobField: this) {
            if (jobField.isVisibleToWorker() && jobField.hasTransition(workerTransition)) {
                return true;
            }
        }
        return false;
    }

    public boolean hasEditableFieldFor(final JobTransition workerTransition) {
        for (JobField jobField: this) {
            if (jobField.isVisibleToCustomer() && jobField.hasTransition(workerTransition)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns a fresh list in this list's order and leaves this list unchanged; the editable
     * variant below works the same way but tests customer visibility.
     */
    public AdditionalJobFieldList getShownFieldsFor(final JobState jobState) {
        AdditionalJobFieldList shownFields = new AdditionalJobFieldList();

        for (JobField jobField: this) {
            if (jobField.isVisibleToWorker() && jobField.hasJobState(jobState)) {
                shownFields.add(jobField);
            }
        }

        return shownFields;
    }

    public AdditionalJobFieldList getEditableFieldsFor(final JobState jobState) {
        AdditionalJobFieldList editableFields = new AdditionalJobFieldList();

        for (JobField jobField: this) {
            if (jobField.isVisibleToCustomer() && jobField.hasJobState(jobState)) {
                editableFields.add(jobField);
            }
        }

        return editableFields;
    }

}
