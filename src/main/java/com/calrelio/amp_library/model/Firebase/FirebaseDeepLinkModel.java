package com.calrelio.amp_library.model.Firebase;

/**
 * A parsed deep link: its share type (as the path segment, e.g. "1"), the item id and, for
 * artists and playlists, the name ("" otherwise).
 */
public class FirebaseDeepLinkModel {

    private final String type;
    private final String id;
    private final String name;

    public FirebaseDeepLinkModel(String type, String id, String name) {
        this.type = type;
        this.id = id;
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
