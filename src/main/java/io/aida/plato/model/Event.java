/*
 * Contract for dated, located items that EventList filters and groups. It extends raw Comparable,
 * so implementers define their own ordering.
 */
package io.aida.plato.model;

import java.util.Date;

public interface Event extends Comparable {

    public Date getStart();

    public Date getEnd();

    public Location getLocation();

    public Labeled getOwner();

    public LabelList getAudience();

    public Date getCreated();

    public Date getUpdated();

    public String getTitle();

    public String getContent();

}
