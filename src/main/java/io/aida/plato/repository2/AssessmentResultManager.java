/*
 * Handles one attendee's results for one assessment. The store is keyed by the attendee identity
 * saved in preferences and by the assessment id, reads come straight from that store, and
 * submitted results are joined into one JSON array and handed to the base save.
 */
package io.aida.plato.repository2;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.PrefsStore;
import io.aida.plato.repository2.base.BaseItemManager;
import io.aida.plato.store.UserAssessmentQuestionStore;
import io.aida.plato.util.JsonArrayBuilder;

import java.util.List;

public class AssessmentResultManager extends BaseItemManager<List<String>> {

	public AssessmentResultManager(Context context, String siteId, Level apiConfig, String assessmentId) {
		super(context, siteId, apiConfig, new UserAssessmentQuestionStore(context, siteId, apiConfig, PrefsStore.getAttendeeIdentity(context), assessmentId));
	}

	protected String getResourceName() {
		return apiConfig.getFeatureJsonUrl(featureId, String.format("/assessments/%s/assessment_results"));
	}

	/** The question ids stored for this assessment, empty before any are saved. */
	public List<String> getQuestionIds() {
		return store.findOne();
	}

	/**
	 * Each string is added as one array element in list order, and the text of the built array is
	 * what save receives.
	 */
	public void submitResults(List<String> jsonResults) {
		JsonArrayBuilder arrayBuilder = new JsonArrayBuilder();
		for (String jsonResult : jsonResults) {
			arrayBuilder.add(jsonResult);
		}
		save(arrayBuilder.build().toString());
	}
}
