/*
 * Holds the shared logic for navigation screens. On creation it takes the cached site settings
 * from the level's settings service and creates a sync manager. Subclasses call showSettingsMenu,
 * switchMode and refreshCards, for example on a page change. The first two run at most once a
 * minute, using timestamps kept in PrefsStore. switchMode fetches fresh settings; when they differ
 * from the cached ones it either posts an event on the default EventBus or adopts them, downloads
 * resources and calls the subclass's openAuthorHome.
 */
package io.aida.plato.activities.navigation;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

import io.aida.plato.AppConstants;
import io.aida.plato.PrefsStore;
import io.aida.plato.activities.base.PreviewActivity;
import io.aida.plato.activities.login.ProfileEditEvent;
import io.aida.plato.activities.splash.LanguageSelectionEvent;
import io.aida.plato.activities.splash.LevelHolder;
import io.aida.plato.activities.splash.ResourceDownloadTask;
import io.aida.plato.components.gcm.RegistrationIntentService;
import io.aida.plato.model.Attendee;
import io.aida.plato.model.Site;
import io.aida.plato.repository2.AnalyticsService;
import io.aida.plato.repository2.Callback;
import io.aida.plato.repository2.SettingsService;
import io.aida.plato.repository2.SyncManager;
import io.aida.plato.repository2.UserManager;
import io.aida.plato.util.IntentBuilder;

import java.util.Date;

public abstract class BaseNavigationActivity extends PreviewActivity {

    /**
     * Cached settings. switchMode replaces them only after the version, language and profile
     * checks all pass.
     */
    protected Site appData;
    SettingsService dataManager;
    private SyncManager syncManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // dataManager must be assigned before appData is read from it, and subclasses read both
        // later.
        dataManager = level.getSettingsService(this);
        syncManager = new SyncManager();
        appData = dataManager.getSettings();
    }

    /*
     * Shared functions
     */

    void showSettingsMenu() {
        // Despite its name, this method only throttles and triggers an analytics sync. For
        // example, a last sync 45,000 ms ago is under 60,000, so it is skipped. A stored 0 means
        // no sync yet, and the sync proceeds.
        long lastSyncTime = PrefsStore.getLastAnalyticsSyncTime(BaseNavigationActivity.this);
        if (lastSyncTime != 0 && (new Date()).getTime() - lastSyncTime < 60*1000) {
            Log.d("TTNA", "less than a minute since last analytics sync");
        } else {
            // The timestamp is saved before the analytics flag is checked, so the one-minute
            // window restarts even when analytics is disabled.
            PrefsStore.setLastAnalyticsSyncTime(Long.valueOf(new Date().getTime()), BaseNavigationActivity.this);
            if (appData.getAppConfig().getAnalyticsEnabled()) {
                (new AnalyticsService(BaseNavigationActivity.this, level)).sync();
            }
        }
    }

    void switchMode() {
        long lastSyncTime = PrefsStore.getLastSyncTime(BaseNavigationActivity.this);
        if (lastSyncTime != 0 && (new Date()).getTime() - lastSyncTime < 60*1000) {
            Log.d("TTNA", "less than a minute since last sync");
        } else {
            // The time is recorded before the fetch starts, so a failed fetch still blocks a retry
            // for a minute.
            PrefsStore.setLastSyncTime(Long.valueOf(new Date().getTime()), BaseNavigationActivity.this);
            dataManager.fetchSettings(new Callback<Site>() {
                @Override
                public void onResult(boolean success, Site site) {
                    // A failed fetch is dropped with no event and no retry.
                    if (success) {
                        // Identical settings leave everything as it is. The checks below are
                        // ordered: version first, then language, then profile fields.
                        if (!site.equals(appData)) {
                            if (site.isBelowMinimumVersion(5)) {
                                de.greenrobot.event.EventBus.getDefault().post(new LevelHolder(level));
                            } else if (site.hasAppConfigEntries() && !site.hasAppConfigItem(PrefsStore.getLanguage(BaseNavigationActivity.this))) {
                                de.greenrobot.event.EventBus.getDefault().post(new LanguageSelectionEvent(level));
                            } else {
                                String userId = PrefsStore.getAttendeeIdentity(BaseNavigationActivity.this);
                                // With no stored attendee identity, the profile checks are skipped
                                // and the new settings are adopted at once.
                                if (userId != null) {
                                    Attendee currentUser = (new UserManager(BaseNavigationActivity.this, level)).getCurrentUser();
                                    if (site.hasAdditionalUserFields() && !currentUser.hasRequiredAdditionalFields(site.getAllUserFields())) {
                                        de.greenrobot.event.EventBus.getDefault().post(new ProfileEditEvent(level));
                                        // Returning here leaves appData unchanged, so the next
                                        // sync a minute later finds a difference again and posts
                                        // the event again.
                                        return;
                                    }
                                    if (site.hasDefaultUserFields() && !currentUser.hasRequiredProfileFields(site.copyDefaultUserFields())) {
                                        de.greenrobot.event.EventBus.getDefault().post(new ProfileEditEvent(level));
                                        return;
                                    }
                                }

                                // appData is replaced only here, before the download, so
                                // openAuthorHome sees the new settings.
                                appData = site;
                                new ResourceDownloadTask( BaseNavigationActivity.this, level, new Callback<Void>() {
                                    @Override
                                    public void onResult(boolean success, Void aVoid) {
                                        // The download's success flag is ignored, and
                                        // openAuthorHome runs either way.
                                        try {
                                            openAuthorHome();
                                        } catch (Exception e) {
                                            Crashlytics.logException(e);
                                            // If openAuthorHome throws, the exception is logged
                                            // and the app falls back to the launch activity for
                                            // this level. That activity is started with the level
                                            // extra and this one finishes.
                                            Intent intent = new Intent(BaseNavigationActivity.this, AppConstants.getLaunchActivity(BaseNavigationActivity.this, level));
                                            new IntentBuilder(intent).put("level", level).build();
                                            startActivity(intent);
                                            finish();
                                        }
                                    }
                                }).execute(new Integer[] {0});
                            }
                        }
                    }
                }
            });
            // Starts right after the fetch request without waiting for its callback, so both run
            // side by side.
            this.syncManager.sync(BaseNavigationActivity.this, level);
        }
    }

    void refreshCards() {
        // The flag defaults to false, so the registration service starts on each call until
        // something stores true under this key.
        boolean sentToken = PreferenceManager.getDefaultSharedPreferences(BaseNavigationActivity.this).getBoolean("sentTokenToServer", false);
        if (!sentToken) {
            Intent intent = new Intent(this, RegistrationIntentService.class);
            startService(intent);
        }
    }


    /**
     * Invoked from the resource-download callback once new settings are adopted. Each subclass
     * decides how to show them.
     */
    protected abstract void openAuthorHome();

}
