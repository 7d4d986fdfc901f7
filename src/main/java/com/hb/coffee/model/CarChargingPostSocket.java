/*
 * Holds one socket's identity, status and electrical readings as the strings they arrive as;
 * nothing is parsed, converted or checked, and each getter returns what its setter last stored, or
 * null. The class is Serializable without a declared serialVersionUID, so its ID is derived from
 * its fields. Changing the fields means an instance serialized earlier cannot be deserialized
 * afterwards.
 */
package com.hb.coffee.model;

import java.io.Serializable;

/**
 * One socket of a charging post. Passed between the charging screens in a Bundle.
 */
public class CarChargingPostSocket implements Serializable {

	private String socketNumber;
	private String socketCode;
	private String socketStatus;
	/**
	 * socketStatus and socketStatusLevel are separate strings that the class does not link, so
	 * keeping them consistent is up to whoever sets them.
	 */
	private String socketStatusLevel;
	private String socketStatusMessage;
	private String socketMode;
	/**
	 * Voltage, current and amperage are text, so any unit or number format is whatever the setter
	 * was given.
	 */
	private String socketVoltage;
	private String socketCurrent;
	private String socketAmperage;
	/**
	 * The carCharging fields describe a charge on this socket and are set independently of the
	 * socket fields.
	 */
	private String carChargingId;
	private String carChargingCost;
	private String carChargingStartTime;

	public String getSocketNumber() {
		return socketNumber;
	}

	public void setSocketNumber(String socketNumber) {
		this.socketNumber = socketNumber;
	}

	public String getSocketCode() {
		return socketCode;
	}

	public void setSocketCode(String socketCode) {
		this.socketCode = socketCode;
	}

	public String getSocketStatus() {
		return socketStatus;
	}

	public void setSocketStatus(String socketStatus) {
		this.socketStatus = socketStatus;
	}

	public String getSocketStatusLevel() {
		return socketStatusLevel;
	}

	public void setSocketStatusLevel(String socketStatusLevel) {
		this.socketStatusLevel = socketStatusLevel;
	}

	public String getSocketStatusMessage() {
		return socketStatusMessage;
	}

	public void setSocketStatusMessage(String socketStatusMessage) {
		this.socketStatusMessage = socketStatusMessage;
	}

	public String getSocketMode() {
		return socketMode;
	}

	public void setSocketMode(String socketMode) {
		this.socketMode = socketMode;
	}

	public String getSocketVoltage() {
		return socketVoltage;
	}

	public void setSocketVoltage(String socketVoltage) {
		this.socketVoltage = socketVoltage;
	}

	public String getSocketCurrent() {
		return socketCurrent;
	}

	public void setSocketCurrent(String socketCurrent) {
		this.socketCurrent = socketCurrent;
	}

	public String getSocketAmperage() {
		return socketAmperage;
	}

	public void setSocketAmperage(String socketAmperage) {
		this.socketAmperage = socketAmperage;
	}

	public String getCarChargingId() {
		return carChargingId;
	}

	public void setCarChargingId(String carChargingId) {
		this.carChargingId = carChargingId;
	}

	public String getCarChargingCost() {
		return carChargingCost;
	}

	public void setCarChargingCost(String carChargingCost) {
		this.carChargingCost = carChargingCost;
	}

	public String getCarChargingStartTime() {
		return carChargingStartTime;
	}

	public void setCarChargingStartTime(String carChargingStartTime) {
		this.carChargingStartTime = carChargingStartTime;
	}

}
