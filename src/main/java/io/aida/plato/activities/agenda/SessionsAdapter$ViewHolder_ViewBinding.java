/*
 * Connects one SessionsAdapter.ViewHolder to its views by looking up each id under the source view
 * and assigning the result to the matching holder field. The constructor fills all fourteen fields
 * at once. unbind may run only once; it drops the holder reference and nulls the same fourteen
 * fields.
 */
package io.aida.plato.activities.agenda;

import agency.tango.android.avatarview.views.AvatarView;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

public class SessionsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SessionsAdapter.ViewHolder target;

  public SessionsAdapter$ViewHolder_ViewBinding(SessionsAdapter.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing under source or the view is not of the
    // given class. The quoted field name appears in that error.
    target.image = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.speaker1 = butterknife.internal.Utils.findRequiredViewAsType(source, io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R.id.speaker1, "field 'speaker1'", AvatarView.class);
    target.speaker2 = butterknife.internal.Utils.findRequiredViewAsType(source, io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R.id.speaker2, "field 'speaker2'", AvatarView.class);
    target.speaker3 = butterknife.internal.Utils.findRequiredViewAsType(source, io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R.id.speaker3, "field 'speaker3'", AvatarView.class);
    target.title = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.time = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.location = butterknife.internal.Utils.findRequiredViewAsType(source, io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R.id.location, "field 'location'", TextView.class);
    // The container views use findRequiredView, which checks only that the view is present, so
    // these fields stay typed as plain View.
    target.agendaDetailsContainer = butterknife.internal.Utils.findRequiredView(source, io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R.id.agenda_details_container, "field 'agendaDetailsContainer'");
    target.topSeparator = butterknife.internal.Utils.findRequiredView(source, io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R.id.top_separator, "field 'topSeparator'");
    target.rsvpBadge = butterknife.internal.Utils.findRequiredViewAsType(source, io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R.id.rsvp_badge, "field 'rsvpBadge'", TextView.class);
    target.locationImage = butterknife.internal.Utils.findRequiredViewAsType(source, io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R.id.location_image, "field 'locationImage'", ImageView.class);
    target.locationContainer = butterknife.internal.Utils.findRequiredView(source, io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R.id.location_container, "field 'locationContainer'");
    target.speakersContainer = butterknife.internal.Utils.findRequiredView(source, io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R.id.speakers_container, "field 'speakersContainer'");
    target.container = butterknife.internal.Utils.findRequiredView(source, io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R.id.container, "field 'container'");
  }

  @Override
  public void unbind() {
    SessionsAdapter.ViewHolder target = this.target;
    // A second unbind fails here instead of nulling a holder that was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first marks this binding as used before the fields are released.
    this.target = null;

    // Nulling each field releases the views even while the holder object itself is still
    // referenced elsewhere.
    target.image = null;
    target.speaker1 = null;
    target.speaker2 = null;
    target.speaker3 = null;
    target.title = null;
    target.time = null;
    target.location = null;
    target.agendaDetailsContainer = null;
    target.topSeparator = null;
    target.rsvpBadge = null;
    target.locationImage = null;
    target.locationContainer = null;
    target.speakersContainer = null;
    target.container = null;
  }
}
