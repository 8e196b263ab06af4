/*
 * Holds one province's id, name and city list, and moves them between Android components through
 * Parcel. writeToParcel writes id, name and then the cities, and the protected Parcel constructor,
 * reached through CREATOR, reads them back in that same order, so both must change together.
 */
package com.veltato.motor.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 省份
 */

public class ProvinceEntity implements Parcelable {

    private String id;
    private String name;
    private ArrayList<CityEntity> cityList;

    @Override
    public String toString() {
        // Returns the raw name, which may be null, unlike getName.
        return name;
    }

    public String getId() {
        // A null id comes back as an empty string, so callers can compare or show it without a
        // null check; getName does the same for name.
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

    public ArrayList<CityEntity> getCityList() {
        // Returns the stored list itself, which stays null until it is set or restored from a
        // parcel.
        return cityList;
    }

    public void setCityList(ArrayList<CityEntity> cityList) {
        this.cityList = cityList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeTypedList(this.cityList);
    }

    public ProvinceEntity() {
    }

    protected ProvinceEntity(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        // Rebuilds each city with CityEntity.CREATOR, so CityEntity's own read order must match
        // its write order.
        this.cityList = in.createTypedArrayList(CityEntity.CREATOR);
    }

    public static final Parcelable.Creator<ProvinceEntity> CREATOR = new Parcelable.Creator<ProvinceEntity>() {
        @Override
        public ProvinceEntity createFromParcel(Parcel source) {
            return new ProvinceEntity(source);
        }

        @Override
        public ProvinceEntity[] newArray(int size) {
            return new ProvinceEntity[size];
        }
    };
}
