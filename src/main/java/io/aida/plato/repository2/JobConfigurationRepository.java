/*
 * Fetches the job configuration under the "job_configuration" resource with an empty default
 * suffix, caching it in a JobStateTable. buildUrl ignores its arguments and picks one of two fixed
 * configuration URLs, depending on the serviceProvider flag set at construction. getJobConfig
 * reads the cached configuration back through a second JobStateTable built from the same
 * arguments.
 */
package io.aida.plato.repository2;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.JobConfig;
import io.aida.plato.repository2.base.BaseItemManager;
import io.aida.plato.store.JobStateTable;

public class JobConfigurationRepository extends BaseItemManager<JobConfig> {


    private final boolean serviceProvider;
    /**
     * This is a separate JobStateTable from the one passed to the base class, but it is built from
     * the same context, instance id and settings. getJobConfig reads through it.
     */
    private final JobStateTable configTable;

    @Override
    protected String getResourceName() {
        return "job_configuration";
    }

    public JobConfigurationRepository(Context context, String instanceId, Level settings, boolean serviceProvider) {
        super(context, instanceId, settings, new JobStateTable(context, instanceId, settings));
        this.serviceProvider = serviceProvider;
        this.configTable = new JobStateTable(context, instanceId, settings);
    }

    /** The configuration last synced, read from the local table. */
    public JobConfig getJobConfig() {
        // The stored record is cast to JobConfig, so whatever findOne returns must be of that type
        // or null.
        return (JobConfig) configTable.findOne();
    }

    @Override
    protected String defaultSuffix() {
        return "";
    }

    @Override
    protected String buildUrl(String instanceId, String itemId) {
        // Both branches use url rather than jsonUrl and give the ".json" path themselves. Only the
        // service-provider branch adds the query flag.
        return serviceProvider
                ? urlBuilder.url(settings, "jobs/configuration.json?service_provider=true")
                : urlBuilder.url(settings, "jobs/configuration.json");
    }
}
