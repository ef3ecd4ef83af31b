/*
 * Contract for an entry with answers, searched by EntryList.
 */
package io.aida.plato.model;

public interface Respondent {

    public String getIdentity();

    public int getCount();

    public String getName();

    public AttendeeList getAnswers();

    public Attendee findAnswer(String id);
}
