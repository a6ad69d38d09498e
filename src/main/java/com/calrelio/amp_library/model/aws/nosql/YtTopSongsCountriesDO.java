/*
 * Maps the countries table onto a bean for DynamoDBMapper: an item's hash key, its short code and
 * a name to show. Each annotated getter is paired with a setter the mapper uses when it reads
 * items.
 */
package com.calrelio.amp_library.model.aws.nosql;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBAttribute;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBHashKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBTable;

/**
 * A country of the "yt_top_countries" table: key is its code (e.g. US), name its display name.
 */
@DynamoDBTable(tableName = "yt_top_countries")
public class YtTopSongsCountriesDO {

    private String _userId;
    private String _key;
    private String _name;

    /**
     * userId is the hash key, separate from the country code, so the table does not enforce one
     * item per code.
     */
    @DynamoDBHashKey(attributeName = "userId")
    public String getUserId() {
        return _userId;
    }

    public void setUserId(final String _userId) {
        this._userId = _userId;
    }

    /**
     * The attribute is named "key" in the table, and the mapper uses that string, not the Java
     * property name.
     */
    @DynamoDBAttribute(attributeName = "key")
    public String getKey() {
        return _key;
    }

    public void setKey(final String _key) {
        this._key = _key;
    }

    @DynamoDBAttribute(attributeName = "name")
    public String getName() {
        return _name;
    }

    public void setName(final String _name) {
        this._name = _name;
    }
}
