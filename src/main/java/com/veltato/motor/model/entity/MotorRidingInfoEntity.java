/*
 * Holds one record of fifteen fields, filled either through setters after the empty constructor or
 * all at once through the full constructor. Unlike sibling classes such as LockStatus, it does not
 * implement Serializable, so it cannot go through Java object serialization as they can.
 */
package com.veltato.motor.model.entity;

/**
 * One track point of a ride, kept per user and bike in the MOTOR_RIDING_INFO_ENTITY table. ts is in
 * milliseconds.
 */
public class MotorRidingInfoEntity {

    /**
     * A boxed Long, so it can be null. Unboxing a null getId() into a long throws
     * NullPointerException.
     */
    public Long id;
    public String userId;
    public String userMotorbikeId;
    public String imei;
    public double lat;
    public double lng;
    /**
     * altitude is a float while lat, lng, speed and totalDistance are doubles, so assigning a
     * double altitude needs an explicit cast that can lose precision.
     */
    public float altitude;
    public double speed;
    public int heading;
    public int mcc;
    public int checkInfenc;
    public int satellite;
    public long ts;
    /**
     * Nothing links address to lat and lng, so setting new coordinates leaves the old address in
     * place.
     */
    public String address;
    /**
     * totalDistance is stored as given on each point; nothing here adds up distances between
     * points.
     */
    public double totalDistance;

    public MotorRidingInfoEntity() {
    }

    /**
     * Arguments are positional, with runs of the same type: lat and lng are both double, and
     * heading, mcc, checkInfenc and satellite are all int. Misordering any of them compiles and
     * stores values in the wrong fields.
     */
    public MotorRidingInfoEntity(Long id, String userId, String userMotorbikeId, String imei, double lat, double lng,
                                 float altitude, double speed, int heading, int mcc, int checkInfenc, int satellite,
                                 long ts, String address, double totalDistance) {
        this.id = id;
        this.userId = userId;
        this.userMotorbikeId = userMotorbikeId;
        this.imei = imei;
        this.lat = lat;
        this.lng = lng;
        this.altitude = altitude;
        this.speed = speed;
        this.heading = heading;
        this.mcc = mcc;
        this.checkInfenc = checkInfenc;
        this.satellite = satellite;
        this.ts = ts;
        this.address = address;
        this.totalDistance = totalDistance;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserMotorbikeId() {
        return userMotorbikeId;
    }

    public void setUserMotorbikeId(String userMotorbikeId) {
        this.userMotorbikeId = userMotorbikeId;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public float getAltitude() {
        return altitude;
    }

    public void setAltitude(float altitude) {
        this.altitude = altitude;
    }

    public double getSpeed() {
        return speed;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public int getHeading() {
        return heading;
    }

    public void setHeading(int heading) {
        this.heading = heading;
    }

    public int getMcc() {
        return mcc;
    }

    public void setMcc(int mcc) {
        this.mcc = mcc;
    }

    public int getCheckInfenc() {
        return checkInfenc;
    }

    public void setCheckInfenc(int checkInfenc) {
        this.checkInfenc = checkInfenc;
    }

    public int getSatellite() {
        return satellite;
    }

    public void setSatellite(int satellite) {
        this.satellite = satellite;
    }

    public long getTs() {
        return ts;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getTotalDistance() {
        return totalDistance;
    }

    public void setTotalDistance(double totalDistance) {
        this.totalDistance = totalDistance;
    }
}
