/*
 * Maps one item of the DynamoDB "artists" table to a bean that DynamoDBMapper builds with the
 * default constructor and fills through the setters. Each getter's annotation names the attribute
 * it maps; userId is the hash key and the other four are plain attributes. Numbers are boxed Long,
 * so a missing singerId or singerLikes stays null.
 */
package com.calrelio.amp_library.model.aws.nosql;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBAttribute;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBHashKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBTable;

/**
 * An artist of the "artists" table: singerId is the SoundCloud user id; singerLocation holds an
 * upper-case country code or GLOBAL.
 */
@DynamoDBTable(tableName = "artists")
public class ArtistDO {

    private String _userId;
    private Long _singerId;
    private String _singerName;
    private String _singerLocation;
    private Long _singerLikes;

    /**
     * The table's only key; a scan needs no value here, but a load or save needs it set.
     */
    @DynamoDBHashKey(attributeName = "userId")
    public String getUserId() {
        return _userId;
    }

    public void setUserId(final String _userId) {
        this._userId = _userId;
    }

    /**
     * A Long, so an item without a SoundCloud id leaves null and callers must check before
     * unboxing.
     */
    @DynamoDBAttribute(attributeName = "singerId")
    public Long getSingerId() {
        return _singerId;
    }

    public void setSingerId(final Long _singerId) {
        this._singerId = _singerId;
    }

    @DynamoDBAttribute(attributeName = "singerName")
    public String getSingerName() {
        return _singerName;
    }

    public void setSingerName(final String _singerName) {
        this._singerName = _singerName;
    }

    @DynamoDBAttribute(attributeName = "singerLocation")
    public String getSingerLocation() {
        return _singerLocation;
    }

    public void setSingerLocation(final String _singerLocation) {
        this._singerLocation = _singerLocation;
    }

    /**
     * Null rather than 0 when the item has no likes, which keeps a missing count apart from zero.
     */
    @DynamoDBAttribute(attributeName = "singerLikes")
    public Long getSingerLikes() {
        return _singerLikes;
    }

    public void setSingerLikes(final Long _singerLikes) {
        this._singerLikes = _singerLikes;
    }
}
