/*
 * Maps one item of the DynamoDB "moods" table for DynamoDBMapper, which builds it with the default
 * constructor and fills it through the setters. FetchMoods scans the table, groups the items by
 * playlistTypeId and turns each into a MoodsData holding the playlist id, name and type.
 */
package com.calrelio.amp_library.model.aws.nosql;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBAttribute;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBHashKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBTable;

/**
 * A mood playlist of the "moods" table: the SoundCloud playlist id, its name and its mood type id.
 */
@DynamoDBTable(tableName = "moods")
public class MoodsDO {

    private String _userId;
    private String _playlistId;
    private String _playlistName;
    private String _playlistTypeId;

    /**
     * The hash key; FetchMoods does not copy it into MoodsData.
     */
    @DynamoDBHashKey(attributeName = "userId")
    public String getUserId() {
        return _userId;
    }

    public void setUserId(final String _userId) {
        this._userId = _userId;
    }

    @DynamoDBAttribute(attributeName = "playlistId")
    public String getPlaylistId() {
        return _playlistId;
    }

    public void setPlaylistId(final String _playlistId) {
        this._playlistId = _playlistId;
    }

    @DynamoDBAttribute(attributeName = "playlistName")
    public String getPlaylistName() {
        return _playlistName;
    }

    public void setPlaylistName(final String _playlistName) {
        this._playlistName = _playlistName;
    }

    /**
     * Items sharing this value form one mood type, and FetchMoods writes their list under this
     * value as the Paper key.
     */
    @DynamoDBAttribute(attributeName = "playlistTypeId")
    public String getPlaylistTypeId() {
        return _playlistTypeId;
    }

    public void setPlaylistTypeId(final String _playlistTypeId) {
        this._playlistTypeId = _playlistTypeId;
    }
}
