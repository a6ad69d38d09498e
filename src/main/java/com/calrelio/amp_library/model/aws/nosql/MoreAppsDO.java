/*
 * Maps items of a DynamoDB table onto a bean that DynamoDBMapper reads and fills. The annotations
 * sit on the getters, and the attributeName strings, not the Java names, must match the stored
 * attributes. The mapper sets each scanned item's values through the public setters, so each
 * annotated getter needs its setter and the class needs its no-argument constructor.
 */
package com.calrelio.amp_library.model.aws.nosql;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBAttribute;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBHashKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBTable;

/**
 * An app of the "moreapps" table; appUrl is a web link or a package name.
 */
@DynamoDBTable(tableName = "moreapps")
public class MoreAppsDO {

    private String _userId;
    private String _appImage;
    private String _appName;
    private String _appUrl;

    /**
     * userId is the table's hash key. With no range key, it alone tells items apart, and each
     * mapped class has exactly one hash key.
     */
    @DynamoDBHashKey(attributeName = "userId")
    public String getUserId() {
        return _userId;
    }

    public void setUserId(final String _userId) {
        this._userId = _userId;
    }

    @DynamoDBAttribute(attributeName = "appImage")
    public String getAppImage() {
        return _appImage;
    }

    public void setAppImage(final String _appImage) {
        this._appImage = _appImage;
    }

    @DynamoDBAttribute(attributeName = "appName")
    public String getAppName() {
        return _appName;
    }

    public void setAppName(final String _appName) {
        this._appName = _appName;
    }

    @DynamoDBAttribute(attributeName = "appUrl")
    public String getAppUrl() {
        return _appUrl;
    }

    public void setAppUrl(final String _appUrl) {
        this._appUrl = _appUrl;
    }
}
