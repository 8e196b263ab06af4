/*
 * Plain serializable record of one position sample: altitude, fixType, heading, lat, lng, mcc,
 * satellite, speed, travelId and ts. Every field is public and also has a getter and setter that
 * read or write it unchanged, so direct field access and the accessors always see the same values.
 */
package com.veltato.motor.utils;

import java.io.Serializable;

public class MotorUpEntity implements Serializable {

	/**
	 * No constructor or setter validates or converts values, so fields stay at 0, 0.0 or null
	 * until they are set.
	 */
	public float altitude;
	public String fixType;
	public int heading;
	public double lat;
	public double lng;
	public int mcc;
	public int satellite;
	public double speed;
	public int travelId;
	public long ts;


	public float getAltitude() {
		return altitude;
	}

	public void setAltitude(float altitude) {
		this.altitude = altitude;
	}

	public String getFixType() {
		return fixType;
	}

	public void setFixType(String fixType) {
		this.fixType = fixType;
	}

	public int getHeading() {
		return heading;
	}

	public void setHeading(int heading) {
		this.heading = heading;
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

	public int getMcc() {
		return mcc;
	}

	public void setMcc(int mcc) {
		this.mcc = mcc;
	}

	public int getSatellite() {
		return satellite;
	}

	public void setSatellite(int satellite) {
		this.satellite = satellite;
	}

	public double getSpeed() {
		return speed;
	}

	public void setSpeed(double speed) {
		this.speed = speed;
	}

	public int getTravelId() {
		return travelId;
	}

	public void setTravelId(int travelId) {
		this.travelId = travelId;
	}

	public long getTs() {
		return ts;
	}

	public void setTs(long ts) {
		this.ts = ts;
	}
}
