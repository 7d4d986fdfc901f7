/*
 * Holds the details of one car charging linked to an order: ids, charger name, start and end times
 * and duration, energy and prices, address parts, coordinates, socket data, electrical readings,
 * model and timestamps. All 24 fields are text with plain getters and setters and no logic between
 * them. No value is derived from another, so any consistency among times, energy and prices
 * depends on how the setters are called. No serialVersionUID is declared, so the runtime derives
 * one from the class shape and field changes alter it.
 */
package com.hb.coffee.model;

import java.io.Serializable;

/**
 * The car charging of an order. Part of OrderHistory, which goes into a Bundle.
 */
public class OrderCarCharging implements Serializable {

	/**
	 * The field name is used as it stands; its getter and setter keep the same spelling.
	 */
	private String carCHargingId;
	private String orderId;
	private String userId;
	private String chargerName;
	private String chargingStartTime;
	private String chargingEndTime;
	/**
	 * chargingDuration is not computed from the start and end times here; each of the three is
	 * stored on its own.
	 */
	private String chargingDuration;
	private String usedKW;
	private String unitPrice;
	/**
	 * totalPrice is not derived from usedKW and unitPrice; setting usedKW to 12.5 and unitPrice to
	 * 0.40 leaves totalPrice at whatever was last set, not 5.00.
	 */
	private String totalPrice;
	private String chargingHouse;
	private String chargingStreet;
	private String chargingPostCod;
	/**
	 * The address parts are separate text fields, and nothing joins them into one line.
	 */
	private String chargingCity;
	private String latitude;
	/**
	 * Coordinates are text and must be parsed before numeric use.
	 */
	private String longitude;
	private String socketCode;
	/**
	 * socketCode and socketNumber are independent text fields.
	 */
	private String socketNumber;
	private String voltage;
	private String current;
	/**
	 * The electrical readings are text and are stored without units or checks.
	 */
	private String amperage;
	private String model;
	private String addedDateTime;
	/**
	 * Both timestamps are stored as given and never parsed here.
	 */
	private String modifiedDateTime;

	public String getCarCHargingId() {
		return carCHargingId;
	}

	public void setCarCHargingId(String carCHargingId) {
		this.carCHargingId = carCHargingId;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getChargerName() {
		return chargerName;
	}

	public void setChargerName(String chargerName) {
		this.chargerName = chargerName;
	}

	public String getChargingStartTime() {
		return chargingStartTime;
	}

	public void setChargingStartTime(String chargingStartTime) {
		this.chargingStartTime = chargingStartTime;
	}

	public String getChargingEndTime() {
		return chargingEndTime;
	}

	public void setChargingEndTime(String chargingEndTime) {
		this.chargingEndTime = chargingEndTime;
	}

	public String getChargingDuration() {
		return chargingDuration;
	}

	public void setChargingDuration(String chargingDuration) {
		this.chargingDuration = chargingDuration;
	}

	public String getUsedKW() {
		return usedKW;
	}

	public void setUsedKW(String usedKW) {
		this.usedKW = usedKW;
	}

	public String getUnitPrice() {
		return unitPrice;
	}

	public void setUnitPrice(String unitPrice) {
		this.unitPrice = unitPrice;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}

	public String getChargingHouse() {
		return chargingHouse;
	}

	public void setChargingHouse(String chargingHouse) {
		this.chargingHouse = chargingHouse;
	}

	public String getChargingStreet() {
		return chargingStreet;
	}

	public void setChargingStreet(String chargingStreet) {
		this.chargingStreet = chargingStreet;
	}

	public String getChargingPostCod() {
		return chargingPostCod;
	}

	public void setChargingPostCod(String chargingPostCod) {
		this.chargingPostCod = chargingPostCod;
	}

	public String getChargingCity() {
		return chargingCity;
	}

	public void setChargingCity(String chargingCity) {
		this.chargingCity = chargingCity;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getSocketCode() {
		return socketCode;
	}

	public void setSocketCode(String socketCode) {
		this.socketCode = socketCode;
	}

	public String getSocketNumber() {
		return socketNumber;
	}

	public void setSocketNumber(String socketNumber) {
		this.socketNumber = socketNumber;
	}

	public String getVoltage() {
		return voltage;
	}

	public void setVoltage(String voltage) {
		this.voltage = voltage;
	}

	public String getCurrent() {
		return current;
	}

	public void setCurrent(String current) {
		this.current = current;
	}

	public String getAmperage() {
		return amperage;
	}

	public void setAmperage(String amperage) {
		this.amperage = amperage;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getAddedDateTime() {
		return addedDateTime;
	}

	public void setAddedDateTime(String addedDateTime) {
		this.addedDateTime = addedDateTime;
	}

	public String getModifiedDateTime() {
		return modifiedDateTime;
	}

	public void setModifiedDateTime(String modifiedDateTime) {
		this.modifiedDateTime = modifiedDateTime;
	}

}
