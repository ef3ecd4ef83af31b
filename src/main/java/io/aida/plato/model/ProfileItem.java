/*
 * Supplies a fixed profile entry for a feed, with constant title, id, subtitle and identity and no
 * image.
 */
package io.aida.plato.model;

import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

import java.util.Date;

public class ProfileItem implements FeedEntry {

    public ProfileItem() {

    }

    @Override
    public Date getCreatedAt() {
        // A fresh Date is built on each call, so the entry always reports the current moment and,
        // under the newest-first ordering, sorts ahead of entries created earlier.
        return new Date();
    }

    @Override
    public Date getTimestamp() {
        return getCreatedAt();
    }

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public String getId() {
        return "";
    }

    @Override
    public int getPosition() {
        return R.drawable.profile_default;
    }

    @Override
    public String getSubtitle() {
        return "Profile";
    }

    @Override
    public String getImageUrl() {
        return null;
    }

    @Override
    public String getIdentity() {
        return "Profile";
    }

    @Override
    public int compareTo(Object another) {
        if (another instanceof FeedEntry) {
            FeedEntry other = (FeedEntry)another;

            return getCreatedAt().equals(other.getCreatedAt()) ? 0 :
                    (getCreatedAt().before(other.getCreatedAt()) ? 1 : -1);
        } else
            throw new RuntimeException("Incompatible comparison");

    }

    @Override
    public boolean equals(Object obj) {
        // All ProfileItem instances are equal to each other, matching the constant hashCode below.
        return this == obj || obj instanceof ProfileItem;
    }

    @Override
    public int hashCode() {
        return "Profile".hashCode();
    }
}
