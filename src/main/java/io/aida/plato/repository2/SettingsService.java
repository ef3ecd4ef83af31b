/*
 * Fetches the organisation's site settings, stores them in an OrganisationTable and keeps the
 * resulting Site in the shared ObjectCache under ObjectCache.apiVersion. fetchSettings makes the
 * request, saves the response inside a transaction in a background AsyncJob, then caches it and
 * hands it to the caller. getSettings reads the cache first and falls back to the table, so once
 * either holds settings it needs no network call.
 */
package io.aida.plato.repository2;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.Site;
import io.aida.plato.store.OrganisationTable;
import io.aida.plato.util.HttpRequestFactory;
import io.aida.plato.util.JsonCallback;

public class SettingsService {
    private final Context context;
    private final Level session;
    private final OrganisationTable settingsRepository;

    public SettingsService(Context context, Level session) {
        this.context = context;
        this.session = session;
        this.settingsRepository = new OrganisationTable(context, session);
    }

    public void fetchSettings(final Callback<Site> callback) {
        final String url = this.session.getOrganisationUrl();
        // No identity is passed to HttpRequestFactory.create here, unlike the other services'
        // requests.
        HttpRequestFactory.create(context.getApplicationContext()).load(url)
                .asString()
                .withResponse()
                .setCallback(new JsonCallback() {
                    @Override
                    protected void onFailure(int statusCode, String rawJsonData) {
                        callback.onResult(false, null);
                    }

                    @Override
                    protected void onSuccess(final String jsonData) {
                        // parse and store off the calling thread, then cache and hand the result back
                        new com.arasthel.asyncjob.AsyncJob.AsyncJobBuilder<>().doInBackground(new com.arasthel.asyncjob.AsyncJob.AsyncAction() {
                            @Override
                            public Object doAsync() {
                                return parse();
                            }

                            public Site parse() {
                                return parseSettings(jsonData);
                            }
                        }).doWhenFinished(new com.arasthel.asyncjob.AsyncJob.AsyncResultAction<Site>() {
                            @Override
                            public void onResult(Site settings) {
                                // Caching here lets a later getSettings return this Site without
                                // reading the table.
                                ObjectCache.getInstance().put(ObjectCache.apiVersion, settings);
                                callback.onResult(true, settings);
                            }
                        }).create().start();
                    }
                });
    }


    public Site getSettings() {
        ObjectCache cache = ObjectCache.getInstance();
        Site site;
        Object tmp = cache.get(ObjectCache.apiVersion);
        if (tmp != null) {
            site = (Site) tmp;
        } else {
            // On a cache miss the table's single row is read and put into the cache for later
            // calls.
            site = (Site) this.settingsRepository.findOne();
            cache.put(ObjectCache.apiVersion, site);
        }
        return site;
    }

    public Site getSite() {
        return getSettings();
    }

    /**
     * Parses and stores the settings inside one transaction. endTransaction always runs. If
     * save throws, commit is skipped and the exception propagates.
     */
    private Site parseSettings(String jsonString) {

        Site site;
        try{
            this.settingsRepository.beginTransaction();
            // save stores the JSON and returns the stored object, cast to Site.
            site = (Site) this.settingsRepository.save(jsonString);
            this.settingsRepository.commitTransaction();
        } finally {
            this.settingsRepository.endTransaction();
        }
        return site;
    }
}
