/*
 * Keeps the signed-in user's meeting slot requests in step between the server and the local
 * UserSlotRequestRepository, and schedules or cancels the reminder notifications that go with
 * confirmed requests. Each network method first reads the current user from UserManager and, when
 * there is none, reports false with null through the callback at once. Otherwise it sends an Ion
 * request built by HttpRequestFactory and, on success, writes the server's answer into the local
 * store before or after calling back. The local store is keyed by the current user's id and the
 * other party's user id, so most methods build a fresh repository for that pair. Reminders follow
 * confirmation: a request that becomes confirmed gets reminders, and one that loses confirmation
 * or disappears from the server loses them.
 */
package io.aida.plato.repository2;

import android.content.Context;
import android.os.Bundle;

import com.crashlytics.android.Crashlytics;
import com.koushikdutta.ion.builder.Builders;

import io.aida.plato.Level;
import io.aida.plato.components.notifications.NotificationScheduler;
import io.aida.plato.model.Appointment;
import io.aida.plato.model.AppointmentList;
import io.aida.plato.model.Attendee;
import io.aida.plato.activities.book_appointments.SendMeetingMorningReminder;
import io.aida.plato.activities.book_appointments.SendMeetingReconfirmationReminder;
import io.aida.plato.store.UserSlotRequestRepository;
import io.aida.plato.util.HttpRequestFactory;
import io.aida.plato.util.JsonCallback;
import io.aida.plato.util.JsonUtils;

import java.util.Date;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class MeetingSlotManager {

    private final Context context;
    private final Level level;
    /**
     * Resolves the signed-in attendee on each call; a null result is what sends every method down
     * its early failure path.
     */
    private final UserManager session;

    public MeetingSlotManager(Context context, Level level) {
        this.context = context;
        this.level = level;
        this.session = new UserManager(context, level);
    }

    /**
     * Cache-only read of the requests between the current user and the given attendee, with no
     * network call. It returns null, not an empty list, when nobody is signed in, unlike
     * getSlotRequests(String), which returns an empty AppointmentList.
     */
    public AppointmentList getSlotRequests(Attendee attendee) {

        final Attendee user = session.getCurrentUser();
        AppointmentList slotRequests = null;
        if (user != null) {
            slotRequests = (AppointmentList) new UserSlotRequestRepository(context, level, user.getId(), attendee.getId()).findByUser();
        }
        return slotRequests;
    }

    /**
     * Downloads the slot requests for userId and reconciles them with the local copy in two
     * passes. The first pass updates or inserts each server item, and the second deletes each
     * local item the server no longer returns. The callback gets the server list on success, or
     * false with null when no user is signed in or the request fails.
     */
    public void syncSlotRequests(final String userId, final Callback<AppointmentList> callback) {

        final Attendee user = session.getCurrentUser();
        if (user == null) {
            callback.onResult(false, null);
        } else {
            final String targetUrl = level.getJsonUrl(String.format("users/%s/slot_requests", userId));
            final Builders.Any.B httpRequest = HttpRequestFactory.create(context.getApplicationContext(), user).load(targetUrl);

            httpRequest.asString().withResponse().setCallback(new JsonCallback() {
                @Override
                protected void onFailure(int statusCode, String message) {
                    callback.onResult(false, null);
                }

                @Override
                protected void onSuccess(String body) {

                    // Keyed by the signed-in user and userId, the same pair
                    // getSlotRequests(String) reads, so the cache the screens read is the one
                    // being rewritten.
                    final UserSlotRequestRepository userSlotRequestRepository = new UserSlotRequestRepository(context, level, user.getId(), userId);
                    // Snapshot taken before any writes; both passes compare against this old
                    // state, which is what lets the reminder checks see the previous confirmation
                    // flag.
                    final AppointmentList requestList = (AppointmentList) userSlotRequestRepository.findByUser();
                    final AppointmentList retrievedAppointments = new AppointmentList(JsonUtils.parseArray(body));

                    for (final Appointment retrievedSlotRequest: retrievedAppointments) {

                        // Items are matched by item id, and the local row's sync id is reused on
                        // update so the existing record is overwritten rather than added again.
                        final Appointment currentRequest = requestList.findById(retrievedSlotRequest.getItemId());
                        if (currentRequest != null) {
                            //update
                            userSlotRequestRepository.update(retrievedSlotRequest, currentRequest.getSyncId(), true);
                            // Example: local unconfirmed and server confirmed schedules reminders;
                            // local confirmed and server unconfirmed cancels them; an unchanged
                            // flag leaves reminders as they are.
                            if (!currentRequest.isConfirmed() && retrievedSlotRequest.isConfirmed()) {
                                //NEW CONFIRMATION
                                scheduleReminders(retrievedSlotRequest);
                            } else if (currentRequest.isConfirmed() && !retrievedSlotRequest.isConfirmed()) {
                                // The local copy serves for cancelling because reminders are
                                // addressed by item id, which both copies share.
                                cancelReminders(currentRequest);
                            }
                        } else {
                            //insert
                            userSlotRequestRepository.save(retrievedSlotRequest, true);
                            // A newly inserted request needs reminders only if the server already
                            // reports it confirmed.
                            if (retrievedSlotRequest.isConfirmed()) {
                                scheduleReminders(retrievedSlotRequest);
                            }
                        }
                    }

                    //cancelled remotely
                    for (final Appointment currentRequest: requestList) {
                        // A local item that is missing from the server list is treated as
                        // cancelled remotely.
                        final Appointment deletionCandidate = retrievedAppointments.findById(currentRequest.getItemId());
                        if (deletionCandidate == null) {

                            userSlotRequestRepository.delete(currentRequest, currentRequest.getSyncId());
                            if (currentRequest.isConfirmed()) {
                                // This sync schedules reminders only for confirmed requests, so
                                // only those are cancelled here.
                                cancelReminders(currentRequest);
                            }
                        }
                    }

                    // Returns the server list rather than re-reading the store; it holds the items
                    // that were just written.
                    callback.onResult(true, retrievedAppointments);
                }
            });
        }
    }

    /**
     * Posts a new request for the owner's user id and slot id, sending each field of the
     * appointment's JSON form as a multipart parameter. On success the callback receives the
     * server's appointment first, and only afterwards is it saved locally and, if already
     * confirmed, given reminders. A caller that reads the cache inside the callback therefore does
     * not see it yet.
     */
    public void requestSlot(final Appointment appointment, final Callback<Appointment> callback) {

        final Attendee currentUser = session.getCurrentUser();

        if (currentUser == null) {
            callback.onResult(false, null);
        } else {
            final String targetUrl = level.getJsonUrl(String.format("users/%s/slots/%s/slot_requests", appointment.getUserId(), appointment.getSlotId()));
            final Builders.Any.B httpRequest = HttpRequestFactory.create(context.getApplicationContext(), currentUser).load("POST", targetUrl);

            try {
                // appointment.toString() is parsed back as JSON, and each top-level key becomes
                // one form field holding that value's string form.
                final JSONObject appointmentJson = new JSONObject(appointment.toString());
                final Iterator<String> iterator = appointmentJson.keys();
                while (iterator.hasNext()) {
                    final String key = iterator.next();
                    httpRequest.setMultipartParameter(key, appointmentJson.getString(key));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            httpRequest.asString().withResponse().setCallback(new JsonCallback() {
                @Override
                protected void onFailure(int statusCode, String message) {
                    callback.onResult(false, null);
                }

                @Override
                protected void onSuccess(String body) {

                    final Appointment newAppointment = new Appointment(JsonUtils.parseObject(body));
                    callback.onResult(true, newAppointment);

                    new UserSlotRequestRepository(context, level, currentUser.getId(), appointment.getUserId()).save(newAppointment, true);
                    if (newAppointment.isConfirmed()) {
                        scheduleReminders(newAppointment);
                    }
                }
            });
        }
    }


    /**
     * Schedules two notifications per meeting, a reconfirmation prompt and a morning reminder.
     * Both use the same tag and the appointment's item id and differ only in receiver class.
     * Nothing is scheduled once the request is reconfirmed.
     */
    public void scheduleReminders(Appointment appointment) {

        if (!appointment.isReconfirmed()) {
            final NotificationScheduler notificationScheduler = new NotificationScheduler(context);
            // The bundle carries the level, plus the user info and the appointment as JSON text,
            // so the receiver can rebuild them when the notification fires.
            final Bundle data = new Bundle();
            data.putParcelable("level", level);
            data.putString("user", appointment.getUserInfo().toString());
            data.putString("slot_request", appointment.toString());

            final Date appointmentDate = appointment.getStart();

            // one day before, and at 7:00 on the day of the meeting
            final long reconfirmTime = appointmentDate.getTime() - 86400000;
            // Example: a meeting starting at 15:30 gives a reconfirmation time of 15:30 the day
            // before and a morning time of 07:00 on the meeting day. The deprecated Date fields
            // work in local time, and the year-minus-1900 value from getYear is what this
            // constructor expects back.
            final long morningTime = new Date(appointmentDate.getYear(), appointmentDate.getMonth(), appointmentDate.getDate(), 7, 0).getTime();

            notificationScheduler.schedule(new Date(reconfirmTime), "AIDA_MEETING_NOTIFICATION", appointment.getItemId(), SendMeetingReconfirmationReminder.class, data);
            notificationScheduler.schedule(new Date(morningTime), "AIDA_MEETING_NOTIFICATION", appointment.getItemId(), SendMeetingMorningReminder.class, data);
        }
    }

    /**
     * Cancels both reminders using the same tag, item id and receiver class pairs that
     * scheduleReminders uses; these three values identify each notification.
     */
    public void cancelReminders(Appointment appointment) {

        final NotificationScheduler notificationScheduler = new NotificationScheduler(context);
        final Bundle data = new Bundle();
        data.putParcelable("level", level);
        data.putString("user", appointment.getUserInfo().toString());
        data.putString("slot_request", appointment.toString());

        notificationScheduler.cancel("AIDA_MEETING_NOTIFICATION", appointment.getItemId(), SendMeetingReconfirmationReminder.class);
        notificationScheduler.cancel("AIDA_MEETING_NOTIFICATION", appointment.getItemId(), SendMeetingMorningReminder.class);
    }


    /**
     * Posts a cancel for the request and, on success, cancels its reminders and deletes the local
     * row, using the sync id found by the returned item id. If no local row matches, the miss is
     * only logged and the callback still reports success.
     */
    public void cancelSlotRequest(final Appointment appointment, final Callback<Appointment> callback) {

        final Attendee currentUser = session.getCurrentUser();

        if (currentUser == null) {
            callback.onResult(false, null);
        } else {
            // The address names the slot owner, the slot and the request's item id.
            final String targetUrl = level.getJsonUrl(String.format("users/%s/slots/%s/slot_requests/%s/cancel", appointment.getUserId(), appointment.getSlotId(), appointment.getItemId()));
            final Builders.Any.B httpRequest = HttpRequestFactory.create(context.getApplicationContext(), currentUser).load("POST", targetUrl);
            httpRequest.asString().withResponse().setCallback(new JsonCallback() {
                @Override
                protected void onFailure(int statusCode, String message) {
                    callback.onResult(false, null);
                }

                @Override
                protected void onSuccess(String body) {
                    final Appointment cancelledAppointment = new Appointment(JsonUtils.parseObject(body));
                    final UserSlotRequestRepository userSlotRequestRepository = new UserSlotRequestRepository(context, level, currentUser.getId(), appointment.getUserId());
                    final AppointmentList slotRequests = (AppointmentList) userSlotRequestRepository.findByUser();
                    final Appointment currentRequest = slotRequests.findById(cancelledAppointment.getItemId());
                    // Reminders are cancelled before the lookup result is checked, so they are
                    // removed even when no local row exists.
                    cancelReminders(cancelledAppointment);
                    if (currentRequest != null) {
                        userSlotRequestRepository.delete(cancelledAppointment, currentRequest.getSyncId());
                    } else {
                        Crashlytics.log("Cancelled a non present request " + appointment.toString());
                    }
                    callback.onResult(true, cancelledAppointment);
                }
            });
        }


    }

    /**
     * Posts a reconfirmation; on success the local row matching the returned item id is
     * overwritten with the server copy. Reminders are not touched here, and scheduleReminders
     * skips a request once it is reconfirmed.
     */
    public void reconfirmSlotRequest(final Appointment appointment, final Callback<Appointment> callback) {

        final Attendee currentUser = session.getCurrentUser();

        if (currentUser == null) {
            callback.onResult(false, null);
        } else {
            final String targetUrl = level.getJsonUrl(String.format("users/%s/slots/%s/slot_requests/%s/reconfirm", appointment.getUserId(), appointment.getSlotId(), appointment.getItemId()));
            final Builders.Any.B httpRequest = HttpRequestFactory.create(context.getApplicationContext(), currentUser).load("POST", targetUrl);
            httpRequest.asString().withResponse().setCallback(new JsonCallback() {
                @Override
                protected void onFailure(int statusCode, String message) {
                    callback.onResult(false, null);
                }

                @Override
                protected void onSuccess(String body) {
                    final Appointment reConfirmedAppointment = new Appointment(JsonUtils.parseObject(body));
                    final UserSlotRequestRepository userSlotRequestRepository = new UserSlotRequestRepository(context, level, currentUser.getId(), appointment.getUserId());
                    final AppointmentList slotRequests = (AppointmentList) userSlotRequestRepository.findByUser();
                    final Appointment currentRequest = slotRequests.findById(reConfirmedAppointment.getItemId());
                    if (currentRequest != null) {
                        userSlotRequestRepository.update(reConfirmedAppointment, currentRequest.getSyncId(), true);
                    } else {
                        Crashlytics.log("Cancelled a non present request " + appointment.toString());
                    }
                    callback.onResult(true, reConfirmedAppointment);
                }
            });
        }


    }

    /**
     * Cache-only read for the pair of the current user and userId; returns an empty list when no
     * one is signed in.
     */
    public AppointmentList getSlotRequests(String userId) {
        final Attendee currentUser = session.getCurrentUser();
        return currentUser == null ? new AppointmentList() : (AppointmentList) new UserSlotRequestRepository(context, level, currentUser.getId(), userId).findByUser();
    }

    /**
     * Reads every cached slot request through findAll rather than findByUser; returns an empty
     * list when signed out.
     */
    public AppointmentList getAllSlotRequests() {
        final Attendee currentUser = session.getCurrentUser();
        return currentUser == null ? new AppointmentList() : (AppointmentList) new UserSlotRequestRepository(context, level, currentUser.getId(), "").findAll();
    }

    /**
     * Local-only write keyed by the appointment's own sync id; nothing is sent to the server, and
     * nothing happens when signed out.
     */
    public void saveSlotRequest(Appointment appointment) {
        final Attendee currentUser = session.getCurrentUser();
        if (currentUser != null) {
            final UserSlotRequestRepository userSlotRequestRepository = new UserSlotRequestRepository(context, level, currentUser.getId(), appointment.getUserId());
            userSlotRequestRepository.update(appointment, appointment.getSyncId(), true);
        }
    }

    /**
     * Local-only delete keyed by the appointment's own sync id; the server is not told, and
     * nothing happens when signed out.
     */
    public void deleteSlotRequest(Appointment appointment) {
        final Attendee currentUser = session.getCurrentUser();
        if (currentUser != null) {
            final UserSlotRequestRepository userSlotRequestRepository = new UserSlotRequestRepository(context, level, currentUser.getId(), appointment.getUserId());
            userSlotRequestRepository.delete(appointment, appointment.getSyncId());
        }
    }
}
