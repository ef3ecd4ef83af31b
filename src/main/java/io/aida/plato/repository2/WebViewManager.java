/*
 * Lists web view links for a site through the base item manager, stored in a WebViewRepository and
 * loaded under the "web_views" resource name.
 */
package io.aida.plato.repository2;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.LinkList;
import io.aida.plato.repository2.base.BaseItemManager;
import io.aida.plato.store.WebViewRepository;

public class WebViewManager extends BaseItemManager<LinkList> {

	public WebViewManager(Context context, String siteId, Level apiConfig) {
		super(context, siteId, apiConfig, new WebViewRepository(context, siteId, apiConfig));
	}

	@Override
	protected String getResourceName() {
		return "web_views";
	}


}
