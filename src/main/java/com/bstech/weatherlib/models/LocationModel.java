/*
 * Plain mutable model of one place, carried between Android components as a Parcelable. The Parcel
 * constructor reads the fields in exactly the order writeToParcel writes them, and CREATOR exposes
 * that constructor to the framework. timeZone and position can be set but have no getter here.
 */
package com.bstech.weatherlib.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A place whose weather is loaded. type 0 is the home location, whose data goes to the home_*
 * cache files; status 1 means it was read from the cache, 2 that it moved far from the saved one.
 */
public class LocationModel implements Parcelable {
    public String name;
    public int status;
    /**
     * CachedRequest looks up the location's WeatherListener by this id.
     */
    private String id;
    /**
     * The forecast service's location key, set by WeatherLoader.load and used in every request URL
     * and in non-home cache file names.
     */
    private String key;
    private String timeZone;
    private double latitude;
    private double longitude;
    private int type;
    private int position;

    public LocationModel() {
    }

    public LocationModel(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Reads the same fields, in the same order and with the same types, as writeToParcel; adding a
     * field means changing both, or every later field is read shifted.
     */
    protected LocationModel(Parcel in) {
        name = in.readString();
        status = in.readInt();
        id = in.readString();
        key = in.readString();
        timeZone = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        type = in.readInt();
        position = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(status);
        dest.writeString(id);
        dest.writeString(key);
        dest.writeString(timeZone);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeInt(type);
        dest.writeInt(position);
    }

    /**
     * Zero says the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LocationModel> CREATOR = new Creator<LocationModel>() {
        @Override
        public LocationModel createFromParcel(Parcel in) {
            return new LocationModel(in);
        }

        @Override
        public LocationModel[] newArray(int size) {
            return new LocationModel[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
