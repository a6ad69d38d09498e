/*
 * Carries one online genre through a Parcel, and through Paper by way of the no-argument
 * constructor. The parcel holds id, name, image, icon and colour in that order. Equality and
 * hashing use only the id, so copies with different colours or images still match in lists and
 * sets.
 */
package com.calrelio.amp_library.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A SoundCloud genre of the online catalogue: its id (e.g. "soundcloud:genres:ambient"), name,
 * image URL, the name of its icon drawable and the palette colour found for it (0 = none yet).
 * Two genres are equal when their ids are.
 */
public class MGenre implements Parcelable {

    private String id;
    private String name;
    private String image;
    private String icon;
    /**
     * The only field with a setter; it is left out of equals, so changing it does not move the
     * genre within a HashSet.
     */
    private int color;

    /** For Paper (Kryo). */
    public MGenre() {
    }

    public MGenre(String id, String name, String imageUrl, String iconDrawableName) {
        this.id = id;
        this.name = name;
        this.image = imageUrl;
        this.icon = iconDrawableName;
    }

    /**
     * Must read in writeToParcel's exact order, four strings and then the int; any mismatch shifts
     * every later field.
     */
    protected MGenre(Parcel in) {
        id = in.readString();
        name = in.readString();
        image = in.readString();
        icon = in.readString();
        color = in.readInt();
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getIcon() {
        return icon;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MGenre)) return false;
        MGenre other = (MGenre) o;
        // A null id equals only another null id; otherwise plain String equality.
        return id != null ? id.equals(other.id) : other.id == null;
    }

    @Override
    public int hashCode() {
        // 0 for a null id keeps hashCode in step with equals.
        return id != null ? id.hashCode() : 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(image);
        dest.writeString(icon);
        dest.writeInt(color);
    }

    public static final Creator<MGenre> CREATOR = new Creator<MGenre>() {
        @Override
        public MGenre createFromParcel(Parcel in) {
            return new MGenre(in);
        }

        @Override
        public MGenre[] newArray(int size) {
            return new MGenre[size];
        }
    };
}
