/*
 * Builds the signed-in user's personal schedule on a background thread and hands it to the
 * callback when done. It walks the site's enabled features. For agenda, event calendar and
 * presentation features, it matches the user's stored RSVPs or scheduled items against that
 * feature's locally stored content and adds each match. Meeting slot requests are appended after
 * all features, and the combined list is sorted.
 */
package io.aida.plato.repository2;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.activities.presentations.PresentationSettings;
import io.aida.plato.model.Announcement;
import io.aida.plato.model.AnnouncementList;
import io.aida.plato.model.Appointment;
import io.aida.plato.model.ConfirmationResponse;
import io.aida.plato.model.EventList;
import io.aida.plato.model.Feature;
import io.aida.plato.model.FeatureList;
import io.aida.plato.model.RsvpStatus;
import io.aida.plato.model.ScheduledItem;
import io.aida.plato.model.Session;
import io.aida.plato.model.Session2;
import io.aida.plato.model.SessionList;
import io.aida.plato.model.TopicList;
import io.aida.plato.store.EventCalendarTable;
import io.aida.plato.store.PresentationStore;
import io.aida.plato.store.SessionStore;

import java.util.Collections;

public class ScheduleLoader {

    private final Context context;
    private final Level settings;
    private final UserManager sessionStore;

    public ScheduleLoader(Context context, Level settings) {
        this.context = context;
        this.settings = settings;
        this.sessionStore = new UserManager(context, settings);
    }

    public void loadSchedule(final Callback<EventList> callback){
        new com.arasthel.asyncjob.AsyncJob.AsyncJobBuilder<EventList>().doInBackground(new com.arasthel.asyncjob.AsyncJob.AsyncAction<EventList>() {
            @Override
            public EventList doAsync() {
                return buildSchedule();
            }
        }).doWhenFinished(new com.arasthel.asyncjob.AsyncJob.AsyncResultAction<EventList>() {
            @Override
            public void onResult(EventList result) {
                // Always reports success; with no signed-in user the result is an empty list.
                callback.onResult(true, result);
            }
        }).create().start();
    }

    private EventList buildSchedule() {
        EventList schedule;
        // No user gives an empty schedule, not a failure.
        if(sessionStore.getCurrentUser() == null){
            schedule = new EventList();

        }else{
            FeatureList features = settings.getStore(context).getSite().getEnabledFeatures();
            schedule = new EventList();
            for(Feature feature: features){
                // Feature types are matched by exact string, so other types add nothing. Each type
                // string matches only one of the three blocks below.
                if(feature.getFeatureType().equals("Agenda")) {
                    SessionRsvpRepository rsvpRepository = new SessionRsvpRepository(context, feature.getId(), settings);
                    TopicList sessions = (TopicList) new SessionStore(context, feature.getId(), settings).findOne();
                    for (ConfirmationResponse response : rsvpRepository.findAll()) {
                        if (response.isYes()) {
                            // Agenda RSVPs are matched by session name, not id. RSVPs that are not
                            // yes, or whose session is not found, are skipped.
                            Session2 rsvpSession = sessions.findByName(response.getItemId());
                            if (rsvpSession != null) {
                                // Stores the feature id in the session's note.
                                rsvpSession.setNote(feature.getId());
                                schedule.add(rsvpSession);
                            }
                        }
                    }
                }

                if(feature.getFeatureType().equals("EventCalendar")){
                    EventRsvpRepository rsvpRepository = new EventRsvpRepository(context, feature.getId(), settings);
                    SessionList events = (SessionList) new EventCalendarTable(context, feature.getId(), settings).findOne();

                    for(RsvpStatus response: rsvpRepository.findAll()){
                        if(response.isAttending()){
                            // An event RSVP counts only when attending and is matched by event id.
                            // The feature id goes into the event's extra info.
                            Session e = events.findById(response.getEventId());
                            if(e != null){
                                e.setExtraInfo(feature.getId());
                                schedule.add(e);
                            }
                        }
                    }
                }

                if(feature.getFeatureType().equals("Presentations")){
                    PresentationSettings presentationSettings = new PresentationSettings(feature.getConfig());
                    // Presentations join the schedule only when the feature's config enables
                    // scheduling.
                    if(presentationSettings.isSchedulePresentationEnabled()){
                        PresentationScheduleRepository rsvpRepository =
                                new PresentationScheduleRepository(context, feature.getId(), settings);
                        AnnouncementList presentations = (AnnouncementList) new PresentationStore(context, feature.getId(), settings).findOne();

                        for(ScheduledItem item: rsvpRepository.findAll()){
                            Announcement presentation = presentations.findByIdentity(item.getItemId());
                            if(presentation != null){
                                // The scheduled item itself is added to the schedule, with the
                                // matched presentation attached to it.
                                schedule.add(item);
                                item.setAnnouncement(presentation);
                            }
                        }
                    }
                }
            }

            MeetingSlotManager meetingSlotManager = new MeetingSlotManager(context, settings);
            // Appointments come from MeetingSlotManager whatever features are enabled.
            for(Appointment appointment : meetingSlotManager.getAllSlotRequests()){
                schedule.add(appointment);
            }

            // Orders the mixed sessions, events, items and appointments by their natural ordering.
            Collections.sort(schedule);
        }
        return schedule;
    }
}
