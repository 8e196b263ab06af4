/*
 * Parcelable city node carrying an id, a name and a list of DistrictEntity children. writeToParcel
 * and the Parcel constructor must keep the same order (id, name, then the typed list), because
 * Parcel reads are positional. CREATOR rebuilds instances through that constructor.
 */
package com.veltato.motor.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class CityEntity implements Parcelable {
    private String id;
    private String name;
    private ArrayList<DistrictEntity> cityList;

    @Override
    public String toString() {
        // Returns the bare name so a list showing the object shows the city name; unlike getName
        // it can return null.
        return name;
    }

    public String getId() {
        // Null id and name are reported as empty strings by the getters, while the fields
        // themselves stay null.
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

    public ArrayList<DistrictEntity> getCityList() {
        return cityList;
    }

    public void setCityList(ArrayList<DistrictEntity> cityList) {
        this.cityList = cityList;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        // A null list is written as a null marker and createTypedArrayList reads it back as null,
        // so cityList can stay null across parcelling.
        dest.writeTypedList(this.cityList);
    }

    public CityEntity() {
    }

    protected CityEntity(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.cityList = in.createTypedArrayList(DistrictEntity.CREATOR);
    }

    public static final Creator<CityEntity> CREATOR = new Creator<CityEntity>() {
        @Override
        public CityEntity createFromParcel(Parcel source) {
            return new CityEntity(source);
        }

        @Override
        public CityEntity[] newArray(int size) {
            return new CityEntity[size];
        }
    };
}
