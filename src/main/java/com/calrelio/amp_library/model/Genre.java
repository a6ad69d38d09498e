/*
 * A plain id and name pair, Serializable so Java serialization can write it whole; its fields are
 * public and also have getters.
 */
package com.calrelio.amp_library.model;

import java.io.Serializable;

/**
 * A genre of the device's music library (MediaStore.Audio.Genres).
 */
public class Genre implements Serializable {

    public long id;
    public String name;

    public Genre(long id, String name) {
        this.id = id;
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
