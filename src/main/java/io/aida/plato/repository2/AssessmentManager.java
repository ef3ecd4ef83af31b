/*
 * Ties the base item manager to assessment lists, backed by an AssessmentStore for the same site
 * and level and loaded under the resource name "assessments".
 */
package io.aida.plato.repository2;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.AssessmentList;
import io.aida.plato.repository2.base.BaseItemManager;
import io.aida.plato.store.AssessmentStore;

public class AssessmentManager extends BaseItemManager<AssessmentList> {

	private final UserManager userManager;
	private final AuthorManager authorManager;

	public AssessmentManager(Context context, String siteId, Level apiConfig) {
		// The store gets the same context, site id and level as the manager itself.
		super(context, siteId, apiConfig, new AssessmentStore(context, siteId, apiConfig));
		this.userManager = new UserManager(context, apiConfig);
		this.authorManager = new AuthorManager(context);
	}

	protected String getResourceName() {
		return "assessments";
	}


}
