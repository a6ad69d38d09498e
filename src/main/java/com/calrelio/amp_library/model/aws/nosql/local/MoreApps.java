/*
 * A plain holder that Paper can serialize, carrying the same four values as the table bean without
 * any mapping annotations.
 */
package com.calrelio.amp_library.model.aws.nosql.local;

/**
 * Cached copy of a MoreAppsDO, stored with Paper under "moreapps".
 */
public class MoreApps {

    private String userId;
    private String appImage;
    private String appName;
    private String appUrl;

    /** For Paper (Kryo). */
    public MoreApps() {
    }

    /**
     * Takes the values as given. A null from the table stays null here, unlike the "" defaults of
     * the other cached models.
     */
    public MoreApps(String userId, String appImage, String appName, String appUrl) {
        this.userId = userId;
        this.appImage = appImage;
        this.appName = appName;
        this.appUrl = appUrl;
    }

    public String getAppImage() {
        return appImage;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppUrl() {
        return appUrl;
    }
}
