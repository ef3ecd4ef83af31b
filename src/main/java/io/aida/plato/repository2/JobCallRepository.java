/*
 * Syncs the user's call item for a job through BaseSyncManager. The local copy is kept in a store
 * keyed by the attendee identity and the instance id. getUrl maps a job id to that job's call JSON
 * endpoint.
 */
package io.aida.plato.repository2;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.PrefsStore;
import io.aida.plato.model.UserItem;
import io.aida.plato.repository2.base.BaseSyncManager;
import io.aida.plato.store.UserJobWorkerCallRepository;

public class JobCallRepository extends BaseSyncManager<UserItem> {
    public JobCallRepository(Context context, String instanceId, Level settings) {
        super(
                context,
                instanceId,
                settings,
                new UserJobWorkerCallRepository(context, settings, PrefsStore.getAttendeeIdentity(context), instanceId));
    }

    @Override
    public String getUrl(String instanceId) {
        // Example: instance id "15" passes "/jobs/15/call" to jsonUrl.
        return urlBuilder.jsonUrl(settings, String.format("/jobs/%s/call", instanceId));
    }
}
