/*
 * Parses a timeline post from JSON: text, image URL, identity, author, like and comment counts,
 * top likers and two timestamps. For feed ordering it uses the updated time as its created date,
 * while getTimestamp returns the original time. Comparison sorts newest first, and equality
 * follows that ordering. Its content type is "image" when an image URL is present and "Post"
 * otherwise.
 */
package io.aida.plato.model;

import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;
import io.aida.plato.util.JsonBuilder;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.StringUtils;

import java.util.Date;

import org.json.JSONObject;

public class Post2 extends JsonModel implements StringMatcher, Notifiable, FeedEntry{


    final private String text;
    final private String imageUrl;
    final private String identity;
    final private LikeCount likes;
    final private Date time;
    final private Date updatedTime;
    final private Attendee user;
    final private int commentCount;
    final private AttendeeList topLikers;
    final private String featureSelectionId;

    public Post2(JSONObject jsonObject) {
        super(jsonObject.toString());
        text=JsonUtils.getString(jsonObject, "text");
        imageUrl=JsonUtils.getString(jsonObject,"image_url");
        identity = JsonUtils.getString(jsonObject, "identity");
        featureSelectionId = JsonUtils.getString(jsonObject,"feature_selection_id","");
        // A missing "likes" object is replaced by a built {"count":0}, so the like count becomes
        // 0.
        likes = new LikeCount(JsonUtils.getJSONObject(jsonObject,"likes",new JsonBuilder().put("count",0).build()));
        time = JsonUtils.getDate(jsonObject, "time");
        updatedTime = JsonUtils.getDate(jsonObject, "updated_time");
        // A missing "user" gives an Attendee built from an empty object, so user itself is never
        // null.
        user = new Attendee(JsonUtils.getJSONObject(jsonObject, "user", new JSONObject()));
        // Reads comments.count, which is 0 when either level is absent.
        commentCount = JsonUtils.getInt( JsonUtils.getJSONObject(jsonObject,"comments",new JsonBuilder().put("count",0).build()), "count",0);
        topLikers = new AttendeeList(JsonUtils.getJSONArray(jsonObject, "top_likers"));
    }

    public String getFeatureSelectionId() {
        return featureSelectionId;
    }


    @Override
    public int getLikeCount() {
        return likes.getCount();
    }

    @Override
    public String getId2() {
        return identity;
    }

    @Override
    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public String getIdentity() {
        return identity;
    }

    public Attendee getUser() {
        return user;
    }

    @Override
    public Date getCreatedAt() {
        // Feed ordering and equality use "updated_time" here, not "time".
        return updatedTime;
    }

    @Override
    public Date getTimestamp() {
        return time;
    }

    @Override
    public String getTitle() {
        return text;
    }

    @Override
    public String getId() {
        // Returns the author's first name.
        return user.getFirstName();
    }

    @Override
    public int getPosition() {
        // Returns the drawable resource id of the default profile image.
        return R.drawable.profile_default;
    }

    @Override
    public String getSubtitle() {
        return "Post";
    }

    @Override
    public int getCommentCount() {
        return commentCount;
    }

    @Override
    public AttendeeList getTopLikers() {
        return topLikers;
    }


    @Override
    public int compareTo(Object o) {
        if(!(o instanceof FeedEntry))throw new RuntimeException("Incompatible comparison");
        FeedEntry other = (FeedEntry)o;
        // A later updated time sorts first, and equal times give 0. Against a Poll, this compares
        // with that poll's time.
        return (this.getCreatedAt().equals(other.getCreatedAt()))?0:(
                (this.getCreatedAt().before(other.getCreatedAt()))?1:-1
        );
    }

    @Override
    public boolean equals(Object o) {
        if(!(o instanceof FeedEntry))return false;
        // Entries with equal created dates are equal, even a post and a poll.
        return (this.compareTo(o)==0);
    }

    @Override
    public boolean matches(String contentType) {
        // A post with an image URL matches only "image", never "Post".
        if(StringUtils.isNotEmpty(imageUrl)){
            return contentType.equals("image");
        }else {
            return contentType.equals("Post");
        }
    }
}
