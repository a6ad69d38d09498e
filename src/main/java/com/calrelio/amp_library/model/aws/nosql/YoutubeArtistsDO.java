/*
 * Maps the artists table onto a bean that DynamoDBMapper fills. FetchYoutubeArtists scans it and
 * keeps only singerName and picture for the local cache.
 */
package com.calrelio.amp_library.model.aws.nosql;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBAttribute;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBHashKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBTable;

/**
 * An artist of the "youtube_artists" table; picture may be missing.
 */
@DynamoDBTable(tableName = "youtube_artists")
public class YoutubeArtistsDO {

    private String _userId;
    private String _singerName;
    private String _picture;

    /**
     * userId is the only key, so two artists with the same singerName are still separate items.
     */
    @DynamoDBHashKey(attributeName = "userId")
    public String getUserId() {
        return _userId;
    }

    public void setUserId(final String _userId) {
        this._userId = _userId;
    }

    @DynamoDBAttribute(attributeName = "singerName")
    public String getSingerName() {
        return _singerName;
    }

    public void setSingerName(final String _singerName) {
        this._singerName = _singerName;
    }

    /**
     * An item without this attribute leaves the field null. FetchYoutubeArtists turns that into ""
     * before caching, so readers of the cache never see null here.
     */
    @DynamoDBAttribute(attributeName = "picture")
    public String getPicture() {
        return _picture;
    }

    public void setPicture(final String _picture) {
        this._picture = _picture;
    }
}
