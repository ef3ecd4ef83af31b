/*
 * Holds a local picture's fields as given and adapts them to FeedEntry, so the picture can be
 * sorted in one feed with server entries. The creation date is parsed from its string on every
 * call, and compareTo orders entries by that date.
 */
package io.aida.plato.model;

import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

import java.util.Date;

import io.aida.plato.util.StringUtils;

/**
 * A picture the current user keeps on the device, shown in the feed as a "LocalUserImage" entry.
 * The identity is that of the user it belongs to; the date is stored as epoch seconds.
 */
public class LocalUserImage implements FeedEntry {
    private final String organisationId;
    private final String identity;
    private final String filePath;
    private final String caption;
    /**
     * Epoch seconds as text, possibly blank.
     */
    private final String date;

    public LocalUserImage(String organisationId, String identity, String filePath, String caption, String date) {
        this.organisationId = organisationId;
        this.identity = identity;
        this.filePath = filePath;
        this.caption = caption;
        this.date = date;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getUserId() {
        return identity;
    }

    @Override
    public Date getCreatedAt() {
        // A missing date sorts the image as the oldest entry.
        return StringUtils.isNotBlank(date) ? new Date(Long.parseLong(date.trim()) * 1000) : new Date(0);
    }

    @Override
    public Date getTimestamp() {
        return getCreatedAt();
    }

    @Override
    public String getTitle() {
        return caption;
    }

    @Override
    public String getId() {
        // Every local image reports the same empty id.
        return "";
    }

    @Override
    public int getPosition() {
        // Returns a drawable resource id, the default profile picture, not an index.
        return R.drawable.profile_default;
    }

    @Override
    public String getSubtitle() {
        // Fixed type string that names this kind of feed entry.
        return "LocalUserImage";
    }

    @Override
    public String getImageUrl() {
        return null;
    }

    @Override
    public String getIdentity() {
        return identity;
    }

    @Override
    public int compareTo(Object another) {
        if (another instanceof FeedEntry) {
            // A later date returns -1 so it sorts ahead: an image at 200 s compared with one at
            // 100 s gives -1.
            FeedEntry other = (FeedEntry) another;
            // Newest first, as in the other feed entries.
            return getCreatedAt().equals(other.getCreatedAt()) ? 0 :
                    (getCreatedAt().before(other.getCreatedAt()) ? 1 : -1);
        } else
            throw new RuntimeException("Incompatible comparison");
    }
}
