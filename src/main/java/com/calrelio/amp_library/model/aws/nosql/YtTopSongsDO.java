/*
 * Maps the top-songs table onto a bean for DynamoDBMapper. Each item links one YouTube video to
 * one country code, so a country's chart is all of its items with that code. The setters let the
 * mapper fill scanned items.
 */
package com.calrelio.amp_library.model.aws.nosql;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBAttribute;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBHashKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBTable;

/**
 * A top song of the "yt_top_songs" table: country is the country key, videoId the YouTube id.
 */
@DynamoDBTable(tableName = "yt_top_songs")
public class YtTopSongsDO {

    /**
     * userId is the only key. The same video can therefore appear under several countries as
     * separate items.
     */
    private String _userId;
    private String _country;
    private String _videoId;

    @DynamoDBHashKey(attributeName = "userId")
    public String getUserId() {
        return _userId;
    }

    public void setUserId(final String _userId) {
        this._userId = _userId;
    }

    @DynamoDBAttribute(attributeName = "country")
    public String getCountry() {
        return _country;
    }

    public void setCountry(final String _country) {
        this._country = _country;
    }

    /**
     * Holds only the YouTube id; titles or thumbnails are not part of this table.
     */
    @DynamoDBAttribute(attributeName = "videoId")
    public String getVideoId() {
        return _videoId;
    }

    public void setVideoId(final String _videoId) {
        this._videoId = _videoId;
    }
}
