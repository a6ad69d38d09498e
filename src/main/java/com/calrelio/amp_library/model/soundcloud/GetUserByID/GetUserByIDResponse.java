package com.calrelio.amp_library.model.soundcloud.GetUserByID;

/**
 * A SoundCloud user (GET users/{id}).
 */
public class GetUserByIDResponse {

    private String avatar_url;
    private Long followers_count;
    private String permalink_url;

    public String getAvatar_url() {
        return avatar_url;
    }

    public Long getFollowers_count() {
        return followers_count;
    }

    public String getPermalink_url() {
        return permalink_url;
    }
}
