/*
 * District record passed between Android components as a Parcelable. writeToParcel writes id and
 * then name, and the Parcel constructor reads them back in that same order. The two must therefore
 * change together.
 */
package com.veltato.motor.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 区县，CityEntity 的下级
 */
public class DistrictEntity implements Parcelable {
    private String id;
    private String name;

    @Override
    public String toString() {
        // Returns the raw name, which can be null, whereas getName replaces a null with an empty
        // string.
        return name;
    }

    public String getId() {
        // Never returns null: an unset id comes back as "".
        return id == null ? "" : id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
    }

    public DistrictEntity() {
    }

    protected DistrictEntity(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
    }

    /**
     * Required by Parcelable; rebuilding goes through the protected Parcel constructor.
     */
    public static final Creator<DistrictEntity> CREATOR = new Creator<DistrictEntity>() {
        @Override
        public DistrictEntity createFromParcel(Parcel source) {
            return new DistrictEntity(source);
        }

        @Override
        public DistrictEntity[] newArray(int size) {
            return new DistrictEntity[size];
        }
    };
}
