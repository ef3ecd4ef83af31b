/*
 * Manages a job's log entries as a SyncItemList through BaseListManager. The local copy is kept in
 * a store keyed by the attendee identity and the instance id, with both base flags set to true.
 * getUrl builds each job's job_logs.json URL and adds a service-provider query when the
 * constructor flag is set.
 */
package io.aida.plato.repository2;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.PrefsStore;
import io.aida.plato.model.SyncItem;
import io.aida.plato.model.SyncItemList;
import io.aida.plato.repository2.base.BaseListManager;
import io.aida.plato.store.UserJobLogRepository;

public class JobLogRepository extends BaseListManager<SyncItem, SyncItemList> {
    private final boolean serviceProvider;

    public JobLogRepository(Context context, String instanceId, Level settings, boolean serviceProvider) {
        super(
                context,
                instanceId,
                settings,
                new UserJobLogRepository(context, settings, PrefsStore.getAttendeeIdentity(context), instanceId),
                true,
                true);
        this.serviceProvider = serviceProvider;
    }

    @Override
    public String getUrl(String itemId) {
        // Example: itemId "9" with serviceProvider true gives the "jobs" base URL followed by
        // "/9/job_logs.json?&service_provider=true". With the flag false it ends in
        // "/9/job_logs.json".
        String query = serviceProvider
                ? "/job_logs.json" + "?&service_provider=true"
                : "/job_logs.json" ;
        return urlBuilder.url(settings, "jobs") + "/" + itemId + query;
    }
}
