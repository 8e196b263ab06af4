/*
 * Serializable set of readings with getters and setters, each starting at -1, plus a device id, an
 * update time as text and a long time value.
 */
package com.veltato.motor.model.entity;

import java.io.Serializable;

public class MotorExaminationEntity implements Serializable {

	/**
	 * With -1 as the start value, a reading left unassigned differs from one assigned 0.
	 */
	public int obdFault = -1;
	public int absFault = -1;
	public int oilPressure = -1;
	public int frontPressure = -1;
	public int rearPressure = -1;
	public int waterTemperature = -1;
	public int fuel = -1;
	public int totalDistance = -1;

	public int vehBatvol = -1;

	public String imei;


	public String updateAt;
	/**
	 * time is a long defaulting to 0 while updateAt is text; nothing here keeps the two in step.
	 */
	public long time;

	public int getObdFault() {
		return obdFault;
	}

	public int getMaintain() {
		return maintain;
	}

	public void setMaintain(int maintain) {
		this.maintain = maintain;
	}

	/**
	 * Declared after its accessors, which Java allows. It also starts at -1 and, being public, can
	 * be written without setMaintain.
	 */
	public int maintain = -1 ;


	public void setObdFault(int obdFault) {
		this.obdFault = obdFault;
	}

	public int getAbsFault() {
		return absFault;
	}

	public void setAbsFault(int absFault) {
		this.absFault = absFault;
	}

	public int getOilPressure() {
		return oilPressure;
	}

	public void setOilPressure(int oilPressure) {
		this.oilPressure = oilPressure;
	}

	public int getFrontPressure() {
		return frontPressure;
	}

	public void setFrontPressure(int frontPressure) {
		this.frontPressure = frontPressure;
	}

	public int getRearPressure() {
		return rearPressure;
	}

	public void setRearPressure(int rearPressure) {
		this.rearPressure = rearPressure;
	}

	public int getWaterTemperature() {
		return waterTemperature;
	}

	public void setWaterTemperature(int waterTemperature) {
		this.waterTemperature = waterTemperature;
	}

	public int getFuel() {
		return fuel;
	}

	public void setFuel(int fuel) {
		this.fuel = fuel;
	}

	public int getTotalDistance() {
		return totalDistance;
	}

	public void setTotalDistance(int totalDistance) {
		this.totalDistance = totalDistance;
	}

	public int getVehBatvol() {
		return vehBatvol;
	}

	public void setVehBatvol(int vehBatvol) {
		this.vehBatvol = vehBatvol;
	}

}
