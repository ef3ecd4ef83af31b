/*
 * Lets like and comment code read counts and likers from any kind of item through one interface.
 */
package io.aida.plato.model;

/**
 * An item users can like and comment on. getId2 is the id likes are stored and sent under.
 */
public interface Notifiable {

    int getLikeCount();

    int getCommentCount();

    AttendeeList getTopLikers();

    String getId2();

    String getIdentity();
}
